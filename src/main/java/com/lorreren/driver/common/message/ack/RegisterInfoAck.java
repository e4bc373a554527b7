/*
 * Parses the fixed 188-byte register-info ack: the message header, a little-endian status int at
 * offset 56, and two 64-byte strings at offsets 60 and 124.
 */
package com.lorreren.driver.common.message.ack;

import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.util.DataReadHandle;

public class RegisterInfoAck {
	
	/**
	 * 头部
	 */
	MessageHeader msgHeader;
	
	int status;
	
	String machineInfo;
	
	String registerCode;
	
	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @return the machineInfo
	 */
	public String getMachineInfo() {
		return machineInfo;
	}

	/**
	 * @return the registerCode
	 */
	public String getRegisterCode() {
		return registerCode;
	}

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
	
	public RegisterInfoAck(byte[] buf){
		msgHeader = new MessageHeader(buf);
		status = DataReadHandle.signedInt_littleEndian(buf, 56);
		// The two strings sit back to back: 60 + 64 = 124, where registerCode begins.
		machineInfo = DataReadHandle.parseString(buf, 60, 64);
		registerCode = DataReadHandle.parseString(buf, 124, 64);
	}

}
