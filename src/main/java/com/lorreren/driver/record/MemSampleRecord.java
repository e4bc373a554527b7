/*
 * Represents one sample: a time, a quality code, a tag type and a value kept in the field matching
 * that type. init decodes a full record buffer, setValue decodes just a value buffer, the
 * constructor takes a double, and getBytes writes the record back in the layout init reads. Each
 * of these dispatches on the tag type through the same switch shape, so a type added to one switch
 * must be added to all of them, or that type's value is dropped or shown as null.
 */
package com.lorreren.driver.record;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.driver.util.DataWriteHandle;

import java.util.Date;

public class MemSampleRecord {

	/**
	 * Defaults to the epoch, so getBytes on a fresh record writes seconds and milliseconds of 0.
	 */
	Date timeStamp = new Date(0);
	short nQuality;
	byte nTagType;
	boolean nBool;
	
	/**
	 * Only the field for nTagType holds the current value; the others keep whatever an earlier
	 * call stored.
	 */
	byte nDigital;
	byte nInt8;
	short nInt16;
	int nInt32;
	long nInt64;
	float fFloat32;
	double fFloat64;
	
	public MemSampleRecord(){
	}
	
	public void init(byte[] buf){
		// seconds at offset 0, milliseconds at offset 4
		timeStamp = new Date(1000 * (long)DataReadHandle.signedInt_littleEndian(buf, 0) + (long)DataReadHandle.signedInt_littleEndian(buf, 4));
		
		// Quality is 2 bytes at offset 8 and the type a single byte at 10; byte 11 is not read and
		// the value starts at 12.
		nQuality = DataReadHandle.signedShort_littleEndian(buf, 8);
		nTagType = DataReadHandle.signedByte(buf, 10);
		
		// An unknown type leaves every value field unchanged.
		switch(nTagType){
		case ConstantValue.TAG_TYPE_FLOAT32:
			fFloat32 = DataReadHandle.signedFloat_littleEndian(buf, 12);
			break;
		case ConstantValue.TAG_TYPE_DIGITAL:
			nDigital = DataReadHandle.signedByte(buf, 12);
			break;
		case ConstantValue.TAG_TYPE_BOOL:
			nBool = DataReadHandle.signedByte(buf, 12)!=0;
			break;
		// Unsigned types share the signed field, so an unsigned 200 is held as the byte -56 and
		// reported that way by the getters and getValueString.
		case ConstantValue.TAG_TYPE_UINT8:
		case ConstantValue.TAG_TYPE_INT8:
			nInt8 = DataReadHandle.signedByte(buf, 12);
			break;
		case ConstantValue.TAG_TYPE_UINT16:
		case ConstantValue.TAG_TYPE_INT16:
			nInt16 = DataReadHandle.signedShort_littleEndian(buf, 12);
			break;
		case ConstantValue.TAG_TYPE_UINT32:
		case ConstantValue.TAG_TYPE_INT32:
			nInt32 = DataReadHandle.signedInt_littleEndian(buf, 12);
			break;
		case ConstantValue.TAG_TYPE_UINT64:
		case ConstantValue.TAG_TYPE_INT64:
		case ConstantValue.TAG_TYPE_TIME:
			nInt64 = DataReadHandle.signedLong_littleEndian(buf, 12);
			break;

		case ConstantValue.TAG_TYPE_FLOAT64:
			fFloat64 = DataReadHandle.signedFloat64_littleEndian(buf, 12);
			break;

				
		}
	}
	
	/**
	 * Unlike init, the value starts at offset 0, and the time and quality are left as they were.
	 */
	public void setValue(byte tagType, byte buf[]){
		nTagType = tagType;
		switch(nTagType){
		case ConstantValue.TAG_TYPE_FLOAT32:
			fFloat32 = DataReadHandle.signedFloat_littleEndian(buf, 0);
			break;
		case ConstantValue.TAG_TYPE_DIGITAL:
			nDigital = DataReadHandle.signedByte(buf, 0);
			break;
		case ConstantValue.TAG_TYPE_BOOL:
			nBool = DataReadHandle.signedByte(buf, 0)!=0;
			break;
		case ConstantValue.TAG_TYPE_UINT8:
		case ConstantValue.TAG_TYPE_INT8:
			nInt8 = DataReadHandle.signedByte(buf, 0);
			break;
		case ConstantValue.TAG_TYPE_UINT16:
		case ConstantValue.TAG_TYPE_INT16:
			nInt16 = DataReadHandle.signedShort_littleEndian(buf, 0);
			break;
		case ConstantValue.TAG_TYPE_UINT32:
		case ConstantValue.TAG_TYPE_INT32:
			nInt32 = DataReadHandle.signedInt_littleEndian(buf, 0);
			break;
		case ConstantValue.TAG_TYPE_UINT64:
		case ConstantValue.TAG_TYPE_INT64:
		case ConstantValue.TAG_TYPE_TIME:
			nInt64 = DataReadHandle.signedLong_littleEndian(buf, 0);
			break;

		case ConstantValue.TAG_TYPE_FLOAT64:
			fFloat64 = DataReadHandle.signedFloat64_littleEndian(buf, 0);
			break;
		}
	}
	
	/**
	 * The value arrives as a double, so 64-bit integers beyond 2^53 lose their low digits before
	 * they are stored.
	 */
	public MemSampleRecord(byte dataType, Date t, short quality, double value){
		this.nTagType = dataType;
		this.timeStamp = t;
		this.nQuality = quality;
		// the value goes into the field of the data type, as setValue puts it
		switch(nTagType){
		case ConstantValue.TAG_TYPE_FLOAT32:
			fFloat32 = (float)value;
			break;
		case ConstantValue.TAG_TYPE_DIGITAL:
			// A double narrows to byte through int, so 300.7 becomes 300 and then 44.
			nDigital = (byte)value;
			break;
		case ConstantValue.TAG_TYPE_BOOL:
			nBool = value!=0;
			break;
		case ConstantValue.TAG_TYPE_UINT8:
		case ConstantValue.TAG_TYPE_INT8:
			// Truncates to long, then keeps the low 8 bits: 300.7 becomes 300 and then 44.
			nInt8 = (byte)(long)value;
			break;
		case ConstantValue.TAG_TYPE_UINT16:
		case ConstantValue.TAG_TYPE_INT16:
			nInt16 = (short)(long)value;
			break;
		case ConstantValue.TAG_TYPE_UINT32:
		case ConstantValue.TAG_TYPE_INT32:
			nInt32 = (int)(long)value;
			break;
		case ConstantValue.TAG_TYPE_UINT64:
		case ConstantValue.TAG_TYPE_INT64:
		case ConstantValue.TAG_TYPE_TIME:
			nInt64 = (long)value;
			break;

		case ConstantValue.TAG_TYPE_FLOAT64:
			fFloat64 = value;
			break;
		}
	}
	public Date getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}
	/**
	 * Prints the field chosen by the tag type; integers use Java's signed formatting.
	 */
	public String getValueString(){
		
		switch(nTagType){
		case ConstantValue.TAG_TYPE_FLOAT32:
			 return String.valueOf(fFloat32);
		case ConstantValue.TAG_TYPE_DIGITAL:
			 return String.valueOf(nDigital);
		case ConstantValue.TAG_TYPE_BOOL:
			 return String.valueOf(nBool);
		case ConstantValue.TAG_TYPE_UINT8:
		case ConstantValue.TAG_TYPE_INT8:
			 return String.valueOf(nInt8);
		case ConstantValue.TAG_TYPE_UINT16:
		case ConstantValue.TAG_TYPE_INT16:
			 return String.valueOf(nInt16);
		case ConstantValue.TAG_TYPE_UINT32:
		case ConstantValue.TAG_TYPE_INT32:
			 return String.valueOf(nInt32);
		case ConstantValue.TAG_TYPE_UINT64:
		case ConstantValue.TAG_TYPE_INT64:
		case ConstantValue.TAG_TYPE_TIME:
			 return String.valueOf(nInt64);
		case ConstantValue.TAG_TYPE_FLOAT64:
			 return String.valueOf(fFloat64);
		}
		// Reached only for a type none of the cases matches.
		return null;
	}
	public short getQuality() {
		return nQuality;
	}
	public void setQuality(short nQuality) {
		this.nQuality = nQuality;
	}
	public byte getTagType() {
		return nTagType;
	}
	public void setTagType(byte nTagType) {
		this.nTagType = nTagType;
	}
	public boolean getBool() {
		return nBool;
	}

	public byte getDigital() {
		return nDigital;
	}
	public void setDigital(byte nDigital) {
		this.nDigital = nDigital;
	}

	public byte getInt8() {
		return nInt8;
	}
	public void setInt8(byte nInt8) {
		this.nInt8 = nInt8;
	}

	public short getInt16() {
		return nInt16;
	}
	public void setInt16(short nInt16) {
		this.nInt16 = nInt16;
	}

	public int getInt32() {
		return nInt32;
	}
	public void setInt32(int nInt32) {
		this.nInt32 = nInt32;
	}

	public void setInt64(long nInt64) {
		this.nInt64 = nInt64;
	}

	public long getInt64() {
		return nInt64;
	}
	public float getFloat32() {
		return fFloat32;
	}
	public void setFloat32(float fFloat32) {
		this.fFloat32 = fFloat32;
	}
	public double getFloat64() {
		return fFloat64;
	}
	public void setFloat64(double fFloat64) {
		this.fFloat64 = fFloat64;
	}
	public byte[] getBytes(){
		// Bytes the chosen type does not write stay 0, and an unknown type writes only time,
		// quality and type.
		byte[] buf = new byte[ConstantValue.MAX_HIS_SAMPLE_RECORD_LEN];

		// seconds at offset 0, milliseconds at offset 4, as init reads them
		DataWriteHandle.put_littleEndian(buf, 0, (int)(timeStamp.getTime()/1000));
		// A time of 1234567 ms is split into 1234 seconds and 567 ms.
		DataWriteHandle.put_littleEndian(buf, 4, (int)(timeStamp.getTime()%1000));
		DataWriteHandle.put_littleEndian(buf, 8, nQuality);
		DataWriteHandle.put_littleEndian(buf, 10, nTagType);
		
		switch(nTagType){
		case ConstantValue.TAG_TYPE_FLOAT32:
			DataWriteHandle.put_littleEndian(buf, 12, fFloat32);
			break;
		case ConstantValue.TAG_TYPE_DIGITAL:
			DataWriteHandle.put(buf, 12, nDigital);
			break;
		case ConstantValue.TAG_TYPE_BOOL:
			DataWriteHandle.put(buf, 12, nBool);
			break;
		case ConstantValue.TAG_TYPE_UINT8:
		case ConstantValue.TAG_TYPE_INT8:
			DataWriteHandle.put(buf, 12, nInt8);
			break;
		case ConstantValue.TAG_TYPE_UINT16:
		case ConstantValue.TAG_TYPE_INT16:
			DataWriteHandle.put_littleEndian(buf, 12, nInt16);
			break;
		case ConstantValue.TAG_TYPE_UINT32:
		case ConstantValue.TAG_TYPE_INT32:
			DataWriteHandle.put_littleEndian(buf, 12, nInt32);
			break;
		case ConstantValue.TAG_TYPE_UINT64:
		case ConstantValue.TAG_TYPE_INT64:
		case ConstantValue.TAG_TYPE_TIME:
			DataWriteHandle.put_littleEndian(buf, 12, nInt64);
			break;

		case ConstantValue.TAG_TYPE_FLOAT64:
			DataWriteHandle.put_littleEndian(buf, 12, fFloat64);
			break;
		}		
		
		return buf;
	}
}
