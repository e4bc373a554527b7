/*
 * Parses a table-modify reply: the header plus the table id as a little-endian int at bytes 56–59.
 * The setters change only this object.
 */
package com.lorreren.driver.common.message.ack;

import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.util.DataReadHandle;

public class TableModifyAck {
	
	MessageHeader msgHeader;							//消息头
	int id;												//表的id	
	
	public MessageHeader getMsgHeader() {
		return msgHeader;
	}

	public void setMsgHeader(MessageHeader msgHeader) {
		this.msgHeader = msgHeader;
	}
	
	public TableModifyAck(byte[] buf)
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
