package com.lorreren.driver.common.message.ack;

import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.util.DataReadHandle;

/**
 *	返回的查询点位报文
 *
 */
public class PointQueryByNameAck {
	
	/**
	 * 头部
	 */
	MessageHeader msgHeader;
	
	/**
	 * 包交互数据长度
	 */
	int bodyLen;

	/**
	 * @return the msgHeader
	 */
	public MessageHeader getMsgHeader() {
		return msgHeader;
	}

	/**
	 * @param msgHeader the msgHeader to set
	 */
	public void setMsgHeader(MessageHeader msgHeader) {
		this.msgHeader = msgHeader;
	}

	/**
	 * @return the bodyLen
	 */
	public int getBodyLen() {
		return bodyLen;
	}

	/**
	 * @param bodyLen the bodyLen to set
	 */
	public void setBodyLen(int bodyLen) {
		this.bodyLen = bodyLen;
	}

	/**
	 * The body length is read from offset 56, after the header, as a little-endian int; it is
	 * separate from the header's own length field.
	 */
	public PointQueryByNameAck(byte[] buf){
		msgHeader = new MessageHeader(buf);
		bodyLen = DataReadHandle.signedInt_littleEndian(buf,  56);
	}
	
}
