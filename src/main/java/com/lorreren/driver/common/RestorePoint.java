/*
 * Decodes one restore point record (id, file name, creation time, type) from a little-endian byte
 * buffer and exposes the values through getters and setters.
 */
package com.lorreren.driver.common;

import com.lorreren.driver.util.DataReadHandle;

/**
 * 还原点信息
 *
 */
public class RestorePoint {

	int id;
	String filename;
	long create_tm;
	int type;
	

	public int getId() {
		return id;
	}
	
	public void setId(int tid) {
		id = tid;
	}
	
	public String getFilename() {
		return filename;
	}
	
	public void setFilename(String name) {
		filename = name;
	}
	
	public long getCreate_tm() {
		return create_tm;
	}
	
	public void setCreate_tm(long tm) {
		create_tm = tm;
	}
	
	public int getType() {
		return type;
	}	

	public void setType(byte t) {
		type = t;
	}
	
	/**
	 * A null buffer, or one shorter than ConstantValue.resotorepointRecordLen, leaves every field
	 * at its default: 0 and a null filename.
	 */
	public RestorePoint(byte[] buf) {
		if (buf == null) return;
		if (buf.length < ConstantValue.resotorepointRecordLen) return;
		int off = 0;

		id = DataReadHandle.signedInt_littleEndian(buf, off);	off += 4;
		filename = DataReadHandle.parseString(buf, off, ConstantValue.resotorepointFilenameLen);			
		filename = filename.trim();		off += ConstantValue.resotorepointFilenameLen;
		// The record holds seconds in 8 bytes; multiplying by 1000 gives milliseconds, e.g. 100
		// becomes 100000.
		create_tm = (long)1000 * DataReadHandle.signedLong_littleEndian(buf, off);	off += 8;
		type = DataReadHandle.signedByte(buf, off);	off += 1;
	}
	
}
