/*
 * Wraps a reply buffer whose only parsed content is its message header; the constructor builds the
 * header, and getIntDataValue delegates to it.
 */
package com.lorreren.driver.common.message.ack;

import com.lorreren.driver.common.message.MessageHeader;

public class CommonAck {

	MessageHeader msgHeader;

	public MessageHeader getMsgHeader() {
		return msgHeader;
	}

	public void setMsgHeader(MessageHeader msgHeader) {
		this.msgHeader = msgHeader;
	}

	public CommonAck(byte[] buf){
		msgHeader = new MessageHeader(buf);
	}
	public int getIntDataValue(){
		return msgHeader.getIntDataValue();
	}
	
    
}
