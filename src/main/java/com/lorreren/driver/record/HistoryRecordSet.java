/*
 * Decodes fields of a block of fixed-length history records held as raw little-endian bytes. read
 * stores the block, and the record count, record length and time unit must be set before the
 * getters are used, since each getter computes its offset from them. A record keeps 4-byte seconds
 * at offset 0, a sub-second part at 4, a 2-byte quality at 8 and the value from 12. Index 0
 * addresses the last record in the buffer, so records come back in reverse of their stored order.
 */
package com.lorreren.driver.record;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.util.DataReadHandle;

import java.io.DataInputStream;
import java.sql.Timestamp;
import java.util.Date;

public class HistoryRecordSet {
	/**
	 * Null until read stores a buffer; each getter checks it first and returns 0 or null instead
	 * of reading.
	 */
	byte[] recordData = null;
	int recordNum;
	int recordLen;
	/**
	 * The typed getters do not consult this, so the caller must choose the getter that matches it.
	 */
	int dataType;
	int timeUnit;
	
	public HistoryRecordSet(){
	}
	public HistoryRecordSet(Date t, byte[] data){
		recordData = data;
	}
	public Date getTime(int index){
		if(recordData == null){
			return null;
		}
		// With recordNum 3 and recordLen 20, index 0 reads from offset 40 and index 2 from offset
		// 0.
		int recordSecond = DataReadHandle.signedInt_littleEndian(recordData, (recordNum - 1 - index)*recordLen);
		// Unit 0 is whole seconds, 1 adds milliseconds and 2 adds microseconds from offset 4; any
		// other unit yields null.
		if(timeUnit == 0){
			return new Date(recordSecond * 1000L);
		}else if(timeUnit == 1){
			int recordMilliSecond = DataReadHandle.signedInt_littleEndian(recordData, (recordNum - 1 - index)*recordLen + 4);
			return new Date(recordSecond * 1000L+ recordMilliSecond);
		}else if(timeUnit == 2){
			int recordMicroSecond = DataReadHandle.signedInt_littleEndian(recordData, (recordNum - 1 - index)*recordLen + 4);
			// Integer division drops sub-millisecond precision, so 1500 microseconds adds only 1
			// ms.
			return new Date(recordSecond * 1000L+ recordMicroSecond / 1000);
		}else{
			return null;
		}
	}
	public Timestamp getMicrosecondTime(int index){
		if(recordData == null){
			return null;
		}
		int recordSecond = DataReadHandle.signedInt_littleEndian(recordData, (recordNum - 1 - index)*recordLen);
		if(timeUnit == 0){
			return new Timestamp(recordSecond * 1000L);
		}else if(timeUnit == 1){
			int recordMilliSecond = DataReadHandle.signedInt_littleEndian(recordData, (recordNum - 1 - index)*recordLen + 4);
			return new Timestamp(recordSecond * 1000L+ recordMilliSecond);
		}else if(timeUnit == 2){
			int recordMicroSecond = DataReadHandle.signedInt_littleEndian(recordData, (recordNum - 1 - index)*recordLen + 4);
			// setNanos replaces the fractional second, so 250000 microseconds becomes 250000000
			// nanos, a quarter second; setNanos accepts only 0 to 999999999, so the stored
			// microseconds must stay below 1000000.
			Timestamp tp = new Timestamp(recordSecond * 1000L);
			tp.setNanos(recordMicroSecond*1000);
			return tp;
		}else{
			return null;
		}
	}
	public byte getDigital(int index) {
		if(recordData == null)
			return 0;
		
		// Reads the same single byte as getInt8.
		byte digital = DataReadHandle.signedByte(recordData, (recordNum-1-index)*recordLen + 12);
		return digital;
	}
	public byte getInt8(int index) {
		if(recordData == null)
			return 0;
		byte value = DataReadHandle.signedByte(recordData, (recordNum-1-index)*recordLen + 12);
		return value;
	}

	public short getInt16(int index) {
		if(recordData == null)
			return 0;
		
		short value = DataReadHandle.signedShort_littleEndian(recordData, (recordNum-1-index)*recordLen + 12);
		return value;
	}
	
	public int getInt32(int index) {
		if(recordData == null)
			return 0;
		
		int value = DataReadHandle.signedInt_littleEndian(recordData, (recordNum-1-index)*recordLen + 12);
		return value;
	}

	public long getInt64(int index) {
		if(recordData == null)
			return 0;
		
		long longValue = DataReadHandle.signedLong_littleEndian(recordData, (recordNum-1-index)*recordLen + 12);
		return longValue;
	}
	
	public short getQuality(int index) {
		if(recordData == null)
			return 0;
		
		short quality = DataReadHandle.signedShort_littleEndian(recordData, (recordNum-1-index)*recordLen + 8);
		return quality;
	}
	
	public String getQualityStr(int index) {
		if(recordData == null)
			return null;
		
		short quality = DataReadHandle.signedShort_littleEndian(recordData, (recordNum-1-index)*recordLen + 8);
		switch(quality){
		case ConstantValue.Q_GOOD:
			return "GOOD";
		case ConstantValue.Q_DEVICE_OFFLINE:
			return "DEVICE_OFFLINE";
		case ConstantValue.Q_BAD:
			return "BAD";
		case ConstantValue.Q_TIMEOUT:
			return "TIMEOUT";
		}
		// Any quality code not matched above is reported as UNCERTAIN.
		return "UNCERTAIN";
	}
	public float getFloat32(int index) {
		if(recordData == null)
			return 0;

		// The four bytes are read as an int and reinterpreted as float bits, not converted
		// numerically.
		return Float.intBitsToFloat(DataReadHandle.signedInt_littleEndian(recordData, (recordNum-1-index)*recordLen + 12));
	}
	public double getFloat64(int index) {
		if(recordData == null)
			return 0;
		
		return DataReadHandle.signedDouble_littleEndian(recordData, (recordNum-1-index)*recordLen + 12);
	}

	public int read(DataInputStream in, int len){
		int rev = 0;
		try {
			byte[] buf = new byte[len];
			
			rev = (DataReadHandle.readBytes(in, buf, 0, len));
			// The buffer is kept whatever count readBytes returns; on an exception recordData
			// keeps its earlier value and the error code is returned instead of the count.
			recordData = buf;
		}catch(Exception ioe){
			System.out.println("HistoryRecord: Read value error!");
			
			return ConstantValue.ERROR_SOCKET_READ_FAILED;
		}
		return rev;
	}
	public int getRecordNum() {
		return recordNum;
	}
	public void setRecordNum(int recordNum) {
		this.recordNum = recordNum;
	}
	public int getRecordLen() {
		return recordLen;
	}
	public void setRecordLen(int recordLen) {
		this.recordLen = recordLen;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public int getDataType() {
		return dataType;
	}
	public int getTimeUnit() {
		return timeUnit;
	}
	public void setTimeUnit(int timeUnit) {
		this.timeUnit = timeUnit;
	}
}
