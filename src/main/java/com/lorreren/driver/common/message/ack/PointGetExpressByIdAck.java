package com.lorreren.driver.common.message.ack;

import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.util.DataReadHandle;

public class PointGetExpressByIdAck {
	MessageHeader msgHeader;

	int num;

	/**
	 * @return the msgHeader
	 */
	public MessageHeader getMsgHeader() {
		return msgHeader;
	}

	/**
	 * @param msgHeader
	 *            the msgHeader to set
	 */
	public void setMsgHeader(MessageHeader msgHeader) {
		this.msgHeader = msgHeader;
	}

	/**
	 * @return the num
	 */
	public int getNum() {
		return num;
	}

	/**
	 * @param num
	 *            the num to set
	 */
	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * The buffer must hold at least 60 bytes: the 56-byte header, then num as a little-endian int
	 * at offset 56.
	 */
	public PointGetExpressByIdAck(byte[] buf) {
		msgHeader = new MessageHeader(buf);
		num = DataReadHandle.signedInt_littleEndian(buf, 56);
	}

}
