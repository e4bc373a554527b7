/*
 * Holds a reply whose body is an opaque byte block. That block is either everything after the
 * first 56 bytes of a received buffer or a caller-supplied array paired with a ready header.
 * getShort reads the block's first two bytes as a little-endian signed short.
 */
package com.lorreren.driver.common.message.ack;

import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.util.DataReadHandle;

public class ResultSetAck 
{
	MessageHeader msgHeader;      //消息头
	byte[] resultSet;



	public MessageHeader getMsgHeader() {
		return msgHeader;
	}


	public void setMsgHeader(MessageHeader msgHeader) {
		this.msgHeader = msgHeader;
	}


	public ResultSetAck(byte[] buf)
	{
		this.msgHeader = new MessageHeader(buf);

		// A buffer shorter than 56 bytes makes this length negative, and the allocation throws. A
		// buffer of exactly 56 bytes gives an empty result set.
		this.resultSet = new byte[buf.length - 56];
		System.arraycopy(buf, 56, 
				resultSet, 0, buf.length - 56);
	}

	public ResultSetAck(MessageHeader header, byte[] resultSetByte)
	{
		this.msgHeader = header;	
		// Stores the given array itself, so later changes by the caller show through getResultSet.
		this.resultSet = resultSetByte;
	}


	public byte[] getResultSet()
	{
		return this.resultSet;
	}
	
	
	/**
	 * Needs at least two bytes in the result set.
	 */
	public short getShort()
	{
		return DataReadHandle.signedShort_littleEndian(this.resultSet, 0);
	}

}
