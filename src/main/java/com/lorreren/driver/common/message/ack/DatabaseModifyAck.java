/*
 * Decodes a database-modify reply: a header plus one int id read from the buffer.
 */
package com.lorreren.driver.common.message.ack;

import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.util.DataReadHandle;

public class DatabaseModifyAck {
	MessageHeader msgHeader;
	int id;
	
	public MessageHeader getMsgHeader() {
		return msgHeader;
	}

	public void setMsgHeader(MessageHeader msgHeader) {
		this.msgHeader = msgHeader;
	}
	
	public DatabaseModifyAck(byte[] buf){
		msgHeader = new MessageHeader(buf);
		// The id is the little-endian 4-byte int at offset 56, right where the header-parsed
		// region is followed by the payload.
		id=DataReadHandle.signedInt_littleEndian(buf, 56); 
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
}
