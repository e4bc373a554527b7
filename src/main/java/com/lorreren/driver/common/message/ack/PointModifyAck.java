package com.lorreren.driver.common.message.ack;

import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.util.DataReadHandle;

/**
 *	接收对点位修改的应答报文
 *
 */
public class PointModifyAck {
	
	/**
	 * 头部
	 */
	MessageHeader msgHeader;	
	
	/**
	 * 点位的id
	 */
	int id;
	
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
	 * The point id is the little-endian int right after the 56-byte header, so the buffer needs at
	 * least 60 bytes.
	 */
	public PointModifyAck(byte[] buf){
		msgHeader = new MessageHeader(buf);
		this.id = DataReadHandle.signedInt_littleEndian(buf, 56);
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

}
