/*
 * Holds one IP access entry and converts it to and from a fixed-length little-endian record.
 * read() fills the fields from exactly one record taken off a DataInputStream and reports failure
 * with a status code. getBytes() encodes the fields back into a buffer of the same length and
 * throws DBException on oversize text. Both use one offset table: the id, a type byte, an active
 * byte plus two skipped bytes, the ip field, the memo field, then two 4-byte second counts.
 */
package com.lorreren.driver.common;

import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.driver.util.DataWriteHandle;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * IP Access Info
 *
 */
public class IpAccessInfo {
	int id;
	byte type;
	boolean isActive;
	String ip;
	String memo;
	Date createDate;
	Date modifyDate;

	public IpAccessInfo() {
		return;
	}

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public byte getType() {
		return type;
	}
	
	public void setType(byte type) {
		this.type = type;
	}
	
	public boolean isActive() {
		return isActive;
	}
	
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	public String getIp() {
		return ip;
	}
	
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	public String getMemo() {
		return memo;
	}
	
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	public Date getCreateDate() {
		return createDate;
	}
	
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
	public Date getModifyDate() {
		return modifyDate;
	}
	
	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}
	
	/**
	 * Returns 0, or ConstantValue.ERROR_SOCKET_IO_FAILED when the stream fails or ends before a
	 * full record. Fields are assigned only after readFully succeeds, so a failed read leaves them
	 * as they were.
	 */
	public int read(DataInputStream in) {
		int offset = 0;
		byte buf[] = new byte[ConstantValue.IPADDRESS_ACCESS_INFO_LEN];

		try {
			in.readFully(buf, 0, buf.length);
			id = DataReadHandle.signedInt_littleEndian(buf, offset);    offset += 4;
			type = DataReadHandle.signedByte(buf, offset);        offset += 1;
			// Any nonzero byte means active; the two bytes after it are skipped, so ip starts at
			// byte 8 (4 + 1 + 3).
			isActive = (DataReadHandle.signedByte(buf, offset) != 0);   offset += 3;
			ip = new String(buf, offset, ConstantValue.IPADDRESS_ACCESS_IP_LEN);   offset += ConstantValue.IPADDRESS_ACCESS_IP_LEN;
			memo = new String(buf, offset, ConstantValue.IPADDRESS_ACCESS_DESC_LEN); offset += ConstantValue.IPADDRESS_ACCESS_DESC_LEN;
			// The record holds seconds, which become milliseconds here; the long cast avoids int
			// overflow, e.g. 1,600,000,000 s gives 1,600,000,000,000 ms.
			createDate = new Date(1000 * (long) DataReadHandle.signedInt_littleEndian(buf, offset));     offset += 4;
			modifyDate = new Date(1000 * (long) DataReadHandle.signedInt_littleEndian(buf, offset));     offset += 4;
			// trim() also drops the NUL padding of the fixed fields, since it strips every char up
			// to U+0020.
			ip = ip.trim();
			memo = memo.trim();
		} catch (IOException ioe) {
			return ConstantValue.ERROR_SOCKET_IO_FAILED;
		}
		return 0;
	}


	/**
	 * Builds the same 304-byte layout read() consumes; null ip or memo is stored as empty, and
	 * limits of 127 and 31 encoded bytes keep the text inside the 128- and 32-byte fields.
	 */
	public byte[] getBytes() throws DBException {
		if (ip == null)
			ip = "";
		if (memo == null)
			memo = "";
		if (ip.getBytes().length > 127)
			throw new DBException("ip is too long!");
		if (memo.getBytes().length > 31)
			throw new DBException("memo is too long!");

		int offset = 0;
		byte buf[] = new byte[ConstantValue.IPADDRESS_ACCESS_INFO_LEN];
		// Nothing is written after memo, so the two time fields in the buffer stay zero.
		DataWriteHandle.put_littleEndian(buf, offset, id);     offset += 4;
		DataWriteHandle.put(buf, offset, type);                offset += 1;
		DataWriteHandle.put(buf, offset, isActive);            offset += 3;
		DataWriteHandle.put(buf, offset, ConstantValue.IPADDRESS_ACCESS_IP_LEN, ip);     offset += ConstantValue.IPADDRESS_ACCESS_IP_LEN;
		DataWriteHandle.put(buf, offset, ConstantValue.IPADDRESS_ACCESS_DESC_LEN, memo); offset += ConstantValue.IPADDRESS_ACCESS_DESC_LEN;

		return buf;
	}
}
