/*
 * Maps one database record to and from a fixed-length little-endian buffer of
 * ConstantValue.databaseLen bytes. init decodes a record at fixed offsets and is shared by the
 * byte[] constructor and reloadInfo. getBytes validates the text fields and encodes a record, and
 * the static getName reads only the name from the record at a given index in a buffer of several
 * records.
 */
package com.lorreren.driver.common;

import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.driver.util.DataWriteHandle;
import com.lorreren.exception.DBException;

/**
 * Database information
 *
 */
public class DatabaseInfo {
	int databaseId; // database id
	/**
	 * Slot widths are 16, 16 and 32 bytes; getBytes limits the two names to 15 encoded bytes and the
	 * description to 32.
	 */
	String databaseName; // database name（0~15 bytes）
	String databaseAliasName = ""; // alias name（0~15 bytes）
	String databaseDesc = ""; // description（0~32 bytes）
	/**
	 * Read from and written at offset 80.
	 */
	int erased; // permanently erased tag
	int createrId; // creator id
	int sequence; // sequence no.
	/**
	 * createrId, createTime and sequence are set only by init, from offsets 84, 88 and 92;
	 * getBytes does not write them.
	 */
	int createTime; // create time
	
	public DatabaseInfo(String databaseName, String databaseAliasName,
			String databaseDesc) {
		super();
		this.databaseName = databaseName;
		this.databaseAliasName = databaseAliasName;
		this.databaseDesc = databaseDesc;
	}

	/**
	 * The alias and description keep their "" initializers and the name is null; getBytes turns a
	 * null into "" before encoding.
	 */
	public DatabaseInfo() {
		super();
		this.databaseId = 0;
		this.databaseName = null;
		this.erased = 0;
	}
	
	/**
	 * A null buffer returns at once and changes nothing. The two names are trimmed but the
	 * description is stored as parseString returns it. The buffer must reach offset 96, or the
	 * last int read runs past its end.
	 */
	private void init(byte[] dbbuf) {
		if(dbbuf == null) return;
		databaseId = DataReadHandle.signedInt_littleEndian(dbbuf, 0);
		databaseName = DataReadHandle.parseString(dbbuf, 16, 16);
		databaseName = databaseName.trim();
		databaseAliasName = DataReadHandle.parseString(dbbuf, 32, 16);
		databaseAliasName = databaseAliasName.trim();
		databaseDesc = DataReadHandle.parseString(dbbuf, 48, 32);
		erased = DataReadHandle.signedInt_littleEndian(dbbuf, 80);
		createrId = DataReadHandle.signedInt_littleEndian(dbbuf, 84);
		createTime = DataReadHandle.signedInt_littleEndian(dbbuf, 88);
		sequence = DataReadHandle.signedInt_littleEndian(dbbuf, 92);
	}

	/**
	 * Field initializers run before init, so a null buffer leaves the alias and description as ""
	 * and the name null.
	 */
	public DatabaseInfo(byte[] dbbuf) {
		init(dbbuf);
	}

	/**
	 * Overwrites every field that init reads, which lets one object be refreshed from a new
	 * record; a null buffer leaves it as it was.
	 */
	public void reloadInfo(byte[] dbbuf) {
		init(dbbuf);
	}

	/**
	 * The buffer holds consecutive 148-byte records and position is a zero-based index; index 2
	 * copies bytes 296 to 443 and reads the name at offset 16 of that record.
	 */
	public static String getName(int position, byte[] dbbuf) {
		// dbbuf must hold at least (position + 1) * databaseLen bytes, or arraycopy throws
		// IndexOutOfBoundsException; unlike init, the result is not trimmed.
		byte[] temp = new byte[ConstantValue.databaseLen];
		System.arraycopy(dbbuf, position*ConstantValue.databaseLen, temp, 0, temp.length);
		return DataReadHandle.parseString(temp,16,16);
	}
	
	public int getErased() {
		return erased;
	}

	public void setErased(int erased) {
		this.erased = erased;
	}

	public String getDatabaseDesc() {
		return databaseDesc;
	}

	public void setDatabaseDesc(String databaseDesc) {
		this.databaseDesc = databaseDesc;
	}

	public int getDatabaseId() {
		return databaseId;
	}

	public void setDatabaseId(int databaseId) {
		this.databaseId = databaseId;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public String getDatabaseAliasName() {
		return databaseAliasName;
	}

	public void setDatabaseAliasName(String databaseAliasName) {
		this.databaseAliasName = databaseAliasName;
	}

	public byte[] getBytes() throws DBException {
		// Nulls are replaced on this object itself, so the getters return "" afterwards.
		if(this.databaseName == null) this.databaseName = "";
		if(this.databaseDesc == null) this.databaseDesc = "";
		if(this.databaseAliasName == null) this.databaseAliasName = "";
		if(this.databaseName.getBytes().length > 15) throw new DBException("database name is too long!");
		if(this.databaseAliasName.getBytes().length > 15) throw new DBException("database name is too long!");
		if(this.databaseDesc.getBytes().length > 32) throw new DBException("description is too long!");

		// The zero-filled array means the slots from offset 84 on (creator, create time and
		// sequence) go out as zero.
		byte[] ret = new byte[ConstantValue.databaseLen];
		DataWriteHandle.put_littleEndian(ret, 0, databaseId); // id
		// Bytes 4 to 15 hold a zero int followed by the database id twice more, at offsets 8 and
		// 12.
		DataWriteHandle.put_littleEndian(ret, 4, 0);
		DataWriteHandle.put_littleEndian(ret, 8, databaseId);
		DataWriteHandle.put_littleEndian(ret, 12, databaseId);
		DataWriteHandle.put(ret, 16, 16, databaseName);
		DataWriteHandle.put(ret, 32, 16, databaseAliasName);
		DataWriteHandle.put(ret, 48, 32, databaseDesc);
		DataWriteHandle.put(ret, 80, erased);
		return ret;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setCreateTime(int create_time) {
		this.createTime = create_time;
	}
}
