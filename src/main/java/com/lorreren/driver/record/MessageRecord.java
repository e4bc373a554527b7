/*
 * Pairs a TLV header, which supplies time and status, with a payload of len bytes that read loads
 * from the stream and the other methods return as raw bytes, text or hex.
 */
package com.lorreren.driver.record;

import com.lorreren.driver.common.message.TLVHeader;
import com.lorreren.driver.util.DataReadHandle;

import java.io.DataInputStream;
import java.util.Date;

public class MessageRecord {
	TLVHeader head;
	byte[] messageData;
	
	public MessageRecord(TLVHeader head){
		 this.head = head;
	}
	public int read(DataInputStream in, int len){
		messageData = new byte[len];
		int rev = DataReadHandle.readBytes(in, messageData, 0, len);
		
		return rev;
	}
	public Date getTime() {
		return head.getTime();
	}
	public String getMessage() {
		// Decodes with the platform default charset.
		return new String(messageData);
	}
	public byte[] getBlob() {
		return messageData;
	}
	public String getBlobHex() {
		if(messageData == null || messageData.length == 0){
			return null;
		}
		
		StringBuilder buf = new StringBuilder(messageData.length * 2);
		for(byte b: messageData){
			// Masking with 0xFF makes a byte of -1 print as FF, two uppercase digits per byte.
			buf.append(String.format("%02X", b & 0xFF));
		}
        return buf.toString();
	}

	public short getStatus() {
		return head.getStatus();
	}
}
