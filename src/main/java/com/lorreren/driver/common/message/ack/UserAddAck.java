/*
 * Parses an add-user reply: the header from MessageHeader, plus the new user id as a little-endian
 * int at bytes 56–59.
 */
package com.lorreren.driver.common.message.ack;

import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.util.DataReadHandle;

public class UserAddAck
{
	MessageHeader msgHeader;//消息头
	int id;	//id

	public MessageHeader getMsgHeader() {
		return msgHeader;
	}

	public void setMsgHeader(MessageHeader msgHeader) {
		this.msgHeader = msgHeader;
	}

	public UserAddAck(byte[] buf)
	{
		this.msgHeader = new MessageHeader(buf);
		this.id = DataReadHandle.signedInt_littleEndian(buf, 56);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
