/*
 * Parses a reply carrying a salt: the header first, then a 32-byte string at bytes 56–87. The
 * string is trimmed of leading and trailing whitespace and control characters.
 */
package com.lorreren.driver.common.message.ack;

import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.util.DataReadHandle;

public class SaltAck
{
	MessageHeader msgHeader; //消息头
	String salt; //salt


	public String getSalt() {
		return salt;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public MessageHeader getMsgHeader() {
		return msgHeader;
	}

	public void setMsgHeader(MessageHeader msgHeader) {
		this.msgHeader = msgHeader;
	}

	public SaltAck(byte[] buf)
	{

		this.msgHeader = new MessageHeader(buf);

		this.salt = DataReadHandle.parseString(buf, 56, 32);
		this.salt = this.salt.trim();
	}

}
