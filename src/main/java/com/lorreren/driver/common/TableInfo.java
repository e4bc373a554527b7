/*
 * Holds one table's metadata and converts it to and from a fixed little-endian byte record. init
 * decodes ints, trimmed fixed-width strings and two one-byte flags from fixed offsets. It serves
 * both the byte-array constructor and reloadInfo. getBytes writes the record back at the same
 * offsets. Setters store values without checks, and length limits are enforced only when getBytes
 * runs.
 */
package com.lorreren.driver.common;

import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.driver.util.DataWriteHandle;
import com.lorreren.exception.DBException;

public class TableInfo {
	private int databaseId = 0; // 4-7
	private int tableId = 0; // 0-3
	private int statusPointId = 0; // 8-11
	private int erased = 0; // 12-15 is Erased
	private String tableName = null;// 16-31
	private String tableAliasName = ""; // 32-47
	private String tableDesc = null;// 48-79
	private int createrId = 0; // 84-87
	private int createTime = 0; // 88-91
	private int timeout = 0; // 92-95

	private String dbName = null; // 96-111
	/**
	 * Stored at bytes 112-115 of the record.
	 */
	private int defaultFrequency = 0;
	/**
	 * This flag is byte 116 of the record and isNotCreateOnlieFlag is byte 117.
	 */
	private boolean isDefaultName = false;
	private boolean isNotCreateOnlieFlag = false;
	

	/**
	 * Leaves tableName, tableDesc and dbName null and tableAliasName empty until they are set or
	 * decoded.
	 */
	public TableInfo() {
	}

	/**
	 * buf must reach at least byte 117. Each string is parsed from its fixed slot and then
	 * trimmed, so spaces around a name in the record are lost.
	 */
	private void init(byte[] buf) {
		tableId = DataReadHandle.signedInt_littleEndian(buf, 0);
		databaseId = DataReadHandle.signedInt_littleEndian(buf, 4);
		statusPointId = DataReadHandle.signedInt_littleEndian(buf, 8);
		erased = DataReadHandle.signedInt_littleEndian(buf, 12);
		tableName = DataReadHandle.parseString(buf, 16, 16);
		tableName = tableName.trim();
		tableAliasName = DataReadHandle.parseString(buf, 32, 16);
		tableAliasName = tableAliasName.trim();
		tableDesc = DataReadHandle.parseString(buf, 48, 32);
		tableDesc = tableDesc.trim();
		createrId = DataReadHandle.signedInt_littleEndian(buf, 84);
		createTime = DataReadHandle.signedInt_littleEndian(buf, 88);
		timeout = DataReadHandle.signedInt_littleEndian(buf, 92);
		dbName = DataReadHandle.parseString(buf, 96, 16);
		dbName = dbName.trim();
		defaultFrequency = DataReadHandle.signedInt_littleEndian(buf, 112);
		// A flag is true only when its byte equals exactly 1; 0, 2 or -1 all read as false.
		isDefaultName = DataReadHandle.signedByte(buf, 116) == 1;
		isNotCreateOnlieFlag = DataReadHandle.signedByte(buf, 117) == 1;
	
	}

	public TableInfo(byte[] buf) {
		init(buf);
	}

	/**
	 * Runs the same decoding as the byte-array constructor, and every field is decoded there, so
	 * values set earlier through setters are all replaced.
	 */
	public void reloadInfo(byte[] buf) {
		init(buf);
	}

	public int getErased() {
		return erased;
	}

	public void setErased(int erased) {
		this.erased = erased;
	}

	public String getTableDesc() {
		return tableDesc;
	}

	/**
	 * Stores the value as given; an over-long description is rejected only later, by getBytes.
	 */
	public void setTableDesc(String tableDesc) {

		this.tableDesc = tableDesc;
	}

	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableAliasName() {
		return tableAliasName;
	}

	public void setTableAliasName(String tableAliasName) {
		this.tableAliasName = tableAliasName;
	}

	public int getStatusPointId() {
		return statusPointId;
	}

	public void setStatusPointId(int pointId) {
		this.statusPointId = pointId;
	}

	public int getDatabaseId() {
		return databaseId;
	}

	public void setDatabaseId(int databaseId) {
		this.databaseId = databaseId;
	}

	/**
	 * Builds the 152-byte record. A null name, description or alias is replaced by "" on this
	 * object itself. The lengths are checked in encoded bytes before anything is written. Name and
	 * alias allow 15 in 16-byte slots, and the description allows 32 in its 32-byte slot.
	 * createrId and dbName are not written, so their bytes stay zero.
	 */
	public byte[] getBytes() throws DBException {
		byte[] buf = new byte[ConstantValue.tableLen];
		if (tableName == null) {
			tableName = "";
		}
		if (tableDesc == null) {
			tableDesc = "";
		}
		if (tableAliasName == null) {
			tableAliasName = "";
		}
		// getBytes() uses the platform default charset, so the limit counts encoded bytes: five
		// characters that take three bytes each make 15 and pass, and a sixth makes 18 and throws.
		if (tableName.getBytes().length > 15) {
			throw new DBException("Table name is too long!");
		}
		if (tableDesc.getBytes().length > 32) {
			throw new DBException("description is too long!");
		}
		if (tableAliasName.getBytes().length > 15) {
			throw new DBException("table alias is too long!");
		}
		// Offsets mirror those read in init; bytes 80-83 are neither read nor written by this
		// class.
		DataWriteHandle.put_littleEndian(buf, 0, tableId);
		DataWriteHandle.put_littleEndian(buf, 4, databaseId);
		DataWriteHandle.put_littleEndian(buf, 8, statusPointId);
		DataWriteHandle.put_littleEndian(buf, 12, erased);
		DataWriteHandle.put(buf, 16, 16, tableName);
		DataWriteHandle.put(buf, 32, 16, tableAliasName);
		DataWriteHandle.put(buf, 48, 32, tableDesc);
		DataWriteHandle.put_littleEndian(buf, 88, createTime);
		DataWriteHandle.put_littleEndian(buf, 92, timeout);
		DataWriteHandle.put_littleEndian(buf, 112, defaultFrequency);
		// Each flag goes in as 1 or 0 at the offset init reads it back from.
		DataWriteHandle.put_littleEndian(buf, 116, isDefaultName ? 1 : 0);
		DataWriteHandle.put_littleEndian(buf, 117, isNotCreateOnlieFlag ? 1 : 0);		
		return buf;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public int getCreateTime() {
		return createTime;
	}

	/**
	 * @param timeout
	 *            the timeout to set
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * @return the timeout
	 */
	public int getTimeout() {
		return timeout;
	}

	public int getDefaultFrequency() {
		return defaultFrequency;
	}

	public void setDefaultFrequency(int defaultFrequency) {
		this.defaultFrequency = defaultFrequency;
	}

	/**
	 * @return the isDefaultName
	 */
	public boolean isDefaultName() {
		return isDefaultName;
	}

	/**
	 * @param isDefaultName
	 *            the isDefaultName to set
	 */
	public void setDefaultName(boolean isDefaultName) {
		this.isDefaultName = isDefaultName;
	}

	/**
	 * @return the isNotCreateOnlieFlag
	 */
	public boolean isNotCreateOnlieFlag() {
		return isNotCreateOnlieFlag;
	}

	/**
	 * @param isNotCreateOnlieFlag
	 *            the isNotCreateOnlieFlag to set
	 */
	public void setNotCreateOnlieFlag(boolean isNotCreateOnlieFlag) {
		this.isNotCreateOnlieFlag = isNotCreateOnlieFlag;
	}

	

}
