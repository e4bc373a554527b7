/*
 * Holds a database root entry and maps it to and from a fixed little-endian record. The byte
 * constructor decodes the id (bytes 0-3), a 16-byte name, a 32-byte description and
 * manipulateSequence. getBytes() writes the id, name and description back into a
 * ConstantValue.rootLen buffer and rejects oversize text with DBException. The count, status and
 * time fields have no accessors in this class, so they keep their zero defaults.
 */
package com.lorreren.driver.common;

import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.driver.util.DataWriteHandle;
import com.lorreren.exception.DBException;

/**
 * 数据库信息
 *
 */
public class RootInfo {

	int id;
	String name;
	String desc;
	String regInfo;
	int maxDatabase;
	int maxTable;
	int maxPoint;
	int regStatus;
	int trialStatus;
	int manipulateSequence;
	int erased;
	int createTime;

	public RootInfo() {
		desc = "";
		regInfo = "";
		id = 0;
		name = null;
		erased = 0;
		manipulateSequence=0;
	}
	
	/**
	 * A null buffer leaves id at 0, name null, and desc and regInfo empty.
	 */
	public RootInfo(byte[] buf) {
		desc = "";
		regInfo = "";
		if (buf == null) return;
		int off = 0;
		
		id = DataReadHandle.signedInt_littleEndian(buf, off);			off += 4;		
		name = DataReadHandle.parseString(buf, off, 16);	off += 16;				
		name = name.trim();
		desc = DataReadHandle.parseString(buf, off, 32);	off += 32;
		desc = desc.trim();
		// off is 52 here, so the sequence comes from byte 116; the 64 bytes in between are not
		// decoded.
		manipulateSequence = DataReadHandle.signedInt_littleEndian(buf, off+64);			off += 4;
	}
	
	public int getErased() {
		return erased;
	}
	
	public void setErased(int erased_) {
		erased = erased_;
	}

	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc_) {
		desc = desc_;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id_) {
		id = id_;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name_) {
		name = name_;
	}
	
	/**
	 * A null name or desc is replaced by "" on the object itself before encoding. Bytes after the
	 * first 52 written stay zero, so manipulateSequence is not part of the output.
	 */
	public byte[] getBytes() throws DBException {
		int off = 0;
		if (name == null)
			name = "";
		if (desc == null)
			desc = "";
		// Name must leave room in its 16-byte field, so at most 15 encoded bytes; desc may fill all
		// 32 bytes.
		if (name.getBytes().length > 15)
			throw new DBException("root name is too long!");
		if (desc.getBytes().length > 32)
			throw new DBException("description is too long!");
		
		byte[] buf = new byte[ConstantValue.rootLen];
		DataWriteHandle.put_littleEndian(buf, 0, id);		off += 4;
		DataWriteHandle.put(buf, off, 16, name);			off += 16;
		DataWriteHandle.put(buf, off, 32, desc);			off += 32;
		
		return buf;
	}

	public void setManipulateSequence(int manipulateSequence_) {
		this.manipulateSequence = manipulateSequence_;
	}

	public int getManipulateSequence() {
		return this.manipulateSequence;
	}


}
