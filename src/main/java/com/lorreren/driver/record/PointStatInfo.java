/*
 * Holds eight signed int statistics that init fills in one pass from a little-endian buffer. The
 * getters and setters only copy values, while init overwrites all eight at once.
 */
package com.lorreren.driver.record;

import com.lorreren.driver.util.DataReadHandle;

public class PointStatInfo {

	/**
	 * The fields are package-private, so other classes in this package can read or assign them
	 * without going through the accessors.
	 */
	int nuReadRTTimes;
	int nuWriteRTTimes;
	int nuForceWriteRTTimes;
	int nuCompressedTimes;
	int nuReadHistoryTimes;
	int nuReadHistoryCount;
	int nuWriteHistoryTimes;
	int nuWriteHistoryRecordCount;
	
	public int getReadRTTimes() {
		return nuReadRTTimes;
	}
	public void setReadRTTimes(int nuReadRTTimes) {
		this.nuReadRTTimes = nuReadRTTimes;
	}
	public int getWriteRTTimes() {
		return nuWriteRTTimes;
	}
	public void setWriteRTTimes(int nuWriteRTTimes) {
		this.nuWriteRTTimes = nuWriteRTTimes;
	}
	public int getForceWriteRTTimes() {
		return nuForceWriteRTTimes;
	}
	public void setForceWriteRTTimes(int nuForceWriteRTTimes) {
		this.nuForceWriteRTTimes = nuForceWriteRTTimes;
	}
	public int getCompressedTimes() {
		return nuCompressedTimes;
	}
	public void setCompressedTimes(int nuCompressedTimes) {
		this.nuCompressedTimes = nuCompressedTimes;
	}
	public int getReadHistoryTimes() {
		return nuReadHistoryTimes;
	}
	public void setReadHistoryTimes(int nuReadHistoryTimes) {
		this.nuReadHistoryTimes = nuReadHistoryTimes;
	}
	public int getReadHistoryCount() {
		return nuReadHistoryCount;
	}
	public void setReadHistoryCount(int nuReadHistoryCount) {
		this.nuReadHistoryCount = nuReadHistoryCount;
	}
	public int getWriteHistoryTimes() {
		return nuWriteHistoryTimes;
	}
	public void setWriteHistoryTimes(int nuWriteHistoryTimes) {
		this.nuWriteHistoryTimes = nuWriteHistoryTimes;
	}
	public int getWriteHistoryRecordCount() {
		return nuWriteHistoryRecordCount;
	}
	public void setWriteHistoryRecordCount(int nuWriteHistoryRecordCount) {
		this.nuWriteHistoryRecordCount = nuWriteHistoryRecordCount;
	}
	
	/**
	 * Expects at least 32 bytes. The eight counters are read in declaration order as consecutive
	 * 4-byte little-endian signed ints at offsets 0, 4, through 28, so this order must match the
	 * sender's layout. Any bytes past 32 are ignored.
	 */
	public void init(byte[] bytes) {
		int offset = 0;
		nuReadRTTimes = DataReadHandle.signedInt_littleEndian(bytes, offset);
		offset += 4;
		nuWriteRTTimes	= DataReadHandle.signedInt_littleEndian(bytes, offset);
		offset += 4;
		nuForceWriteRTTimes = DataReadHandle.signedInt_littleEndian(bytes, offset);
		offset += 4;
		nuCompressedTimes =	DataReadHandle.signedInt_littleEndian(bytes, offset);
		offset += 4;
		nuReadHistoryTimes = DataReadHandle.signedInt_littleEndian(bytes, offset);
		offset += 4;
		nuReadHistoryCount = DataReadHandle.signedInt_littleEndian(bytes, offset);
		offset += 4;
		nuWriteHistoryTimes = DataReadHandle.signedInt_littleEndian(bytes, offset);
		offset += 4;
		// The offset is not advanced after this last read, so a field added after it needs an
		// offset += 4 first.
		nuWriteHistoryRecordCount = DataReadHandle.signedInt_littleEndian(bytes, offset);
	}
	
	
}
