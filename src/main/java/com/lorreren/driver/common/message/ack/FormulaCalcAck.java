/*
 * Decodes a formula-calculation reply: a header, then a little-endian double result and a short
 * status from the payload.
 */
package com.lorreren.driver.common.message.ack;

import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.util.DataReadHandle;

public class FormulaCalcAck {
	MessageHeader msgHeader;
	double val;
	short status;
	public MessageHeader getMsgHeader() {
		return msgHeader;
	}
	public void setMsgHeader(MessageHeader msgHeader) {
		this.msgHeader = msgHeader;
	}
	public FormulaCalcAck(byte[] buf){
		msgHeader = new MessageHeader(buf);
		val = DataReadHandle.signedDouble_littleEndian(buf,56);
		// The status follows the 8-byte double, so it is read at offset 64 and is two bytes wide.
		status = DataReadHandle.signedShort_littleEndian(buf, 56+8); 
	}
	public double getValue() {
		return val;
	}
	public short getStatus(){
		return status;
	}
}
