/*
 * Decodes a login reply whose only parsed content is the message header built from the buffer.
 */
package com.lorreren.driver.common.message.ack;

import com.lorreren.driver.common.message.MessageHeader;

public class LoginAck {
	MessageHeader msgHeader;

	public MessageHeader getMsgHeader() {
		return msgHeader;
	}

	public void setMsgHeader(MessageHeader msgHeader) {
		this.msgHeader = msgHeader;
	}
	
	public LoginAck(byte[] buf){
		msgHeader = new MessageHeader(buf);
	}
}
