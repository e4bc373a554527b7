/*
 * Represents one value for a point together with its timestamp, quality and tag type, and
 * serializes it into a fixed 24-byte little-endian record. There is one field per value width, and
 * the tag type decides which of them getBytes writes while the rest are ignored. Callers must
 * therefore set the field that matches the type before serializing. The signed and unsigned
 * accessors of the same width share one field, so setting either one changes what the other
 * returns.
 */
package com.lorreren.driver.record;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.util.DataWriteHandle;

import java.util.Date;

public class RecordData {

    private int pointId;
    /**
     * Must be non-null before getBytes is called, because getBytes dereferences it.
     */
    private Date timeStamp;
    private short nQuality;
    private byte nTagType;
    private byte nDigital;
    private boolean bBool;
    /**
     * nInt8, nInt16, nInt32 and nInt64 each back both the signed and the unsigned accessors of
     * their width, and nInt64 also supplies the time tag's value in getBytes.
     */
    private byte nInt8;
    private short nInt16;
    private int nInt32;
    private long nInt64;
    private float fFloat32;
    private double fFloat64;
    
    public RecordData(){};
    public RecordData(int pointId, byte type, Date ts, short quality, double value) {
        this.pointId = pointId;
        this.nTagType = type;
        this.timeStamp = ts;
        this.nQuality = quality;
    }
    
    public int getPointId() {
        return pointId;
    }
    public void setPointId(int pointId) {
        this.pointId = pointId;
    }
    public Date getTimeStamp() {
        return this.timeStamp;
    }
    public void setTimeStamp(Date ts) {
        this.timeStamp = ts;
    }
    public short getQuality() {
        return this.nQuality;
    }
    public void setQuality(short quality) {
        this.nQuality = quality;
    }
    /**
     * @return
     * NTAG_DIGITAL: 1;
NTAG_BOOL: 2;
NTAG_INT8: 3;
NTAG_UINT8: 4;
NTAG_INT16: 5;
NTAG_UINT16: 6;
NTAG_INT32: 7;
NTAG_UINT32: 8;
NTAG_INT64: 9;
NTAG_UINT64: 10;
NTAG_FLOAT32: 0;
NTAG_FLOAT64: 11;
NTAG_TIME: 12;
     */
    public byte getTagType() {
        return this.nTagType;
    }
    /**
     * 
     * @param type
     * NTAG_DIGITAL: 1;
NTAG_BOOL: 2;
NTAG_INT8: 3;
NTAG_UINT8: 4;
NTAG_INT16: 5;
NTAG_UINT16: 6;
NTAG_INT32: 7;
NTAG_UINT32: 8;
NTAG_INT64: 9;
NTAG_UINT64: 10;
NTAG_FLOAT32: 0;
NTAG_FLOAT64: 11;
NTAG_TIME: 12;
     */
    public void setTagType(byte type) {
        this.nTagType = type;
    }
    
    public byte getDigital() {
        return this.nDigital;
    }
    public void setDigital(byte digital) {
        this.nDigital = digital;
    }

    public boolean getnBool() {
        return this.bBool;
    }
    public void setnBool(boolean nBool) {
        this.bBool = nBool;
    }

    public byte getInt8() {
        return this.nInt8;
    }

    public void setInt8(byte nInt8) {
        this.nInt8 = nInt8;
    }

    public short getInt16() {
        return this.nInt16;
    }

    public void setInt16(short nInt16) {
        this.nInt16 = nInt16;
    }

    public int getInt32() {
        return this.nInt32;
    }

    public void setInt32(int nInt32) {
        this.nInt32 = nInt32;
    }

    public void setInt64(long nInt64) {
        this.nInt64 = nInt64;
    }

    /**
     * Unsigned getters widen the field without sign extension: a stored byte 0xFF reads as 255;
     * only uint64 above Long.MAX_VALUE, which no long holds, reads negative.
     */
    public short getUInt8() {
        return (short) (this.nInt8 & 0xFF);
    }

    public void setUInt8(byte uInt8) {
        this.nInt8 = uInt8;
    }

    public int getUInt16() {
        return this.nInt16 & 0xFFFF;
    }

    public void setUInt16(short uInt16) {
        this.nInt16 = uInt16;
    }

    public long getUInt32() {
        return this.nInt32 & 0xFFFFFFFFL;
    }

    public void setUInt32(int uInt32) {
        this.nInt32 = uInt32;
    }

    public long getUInt64() {
        return this.nInt64;
    }

    public void setUInt64(long uInt64) {
        this.nInt64 = uInt64;
    }

    public float getFloat32() {
        return this.fFloat32;
    }

    public void setFloat32(float fFloat32) {
        this.fFloat32 = fFloat32;
    }

    public double getFloat64() {
        return this.fFloat64;
    }

    public void setFloat64(double fFloat64) {
        this.fFloat64 = fFloat64;
    }

    /**
     * Layout: point id at 0; the timestamp at 4 as a long of whole seconds (5999 ms gives 5);
     * quality at 12; tag type at 14; and the value starting at 16. Byte 15 is never written and
     * stays zero, and value bytes beyond the written width also stay zero: an int32 fills 16 to 19
     * and leaves 20 to 23 zero.
     */
    public byte[] getBytes() {

        byte[] bytes = new byte[4 + 8 + 2 + 1 + 1 + 8];
        DataWriteHandle.put_littleEndian(bytes, 0, pointId);
        DataWriteHandle.put_littleEndian(bytes, 4, timeStamp.getTime()/1000);
        DataWriteHandle.put_littleEndian(bytes, 12, nQuality);
        DataWriteHandle.put_littleEndian(bytes, 14, nTagType);
        // Each unsigned tag writes the same field as its signed twin, since the stored bit pattern
        // is what goes out. A tag type with no matching case falls to the default and leaves all
        // eight value bytes zero.
        switch(nTagType) {
        	case ConstantValue.TAG_TYPE_BOOL:
        		DataWriteHandle.put(bytes, 16, bBool);
        		break;
        	case ConstantValue.TAG_TYPE_DIGITAL:
        		DataWriteHandle.put(bytes, 16, nDigital);
        		break;
        	case ConstantValue.TAG_TYPE_FLOAT32:
        		DataWriteHandle.put_littleEndian(bytes, 16,fFloat32);
        		break;
        	case ConstantValue.TAG_TYPE_FLOAT64:
        		DataWriteHandle.put_littleEndian(bytes, 16, fFloat64);
        		break;
        	case ConstantValue.TAG_TYPE_UINT16:
        		DataWriteHandle.put_littleEndian(bytes, 16, nInt16);
        		break;
        	case ConstantValue.TAG_TYPE_UINT32:
        		DataWriteHandle.put_littleEndian(bytes, 16,nInt32);
        		break;
        	case ConstantValue.TAG_TYPE_UINT64:
        		DataWriteHandle.put_littleEndian(bytes, 16, nInt64);
        		break;
        	case ConstantValue.TAG_TYPE_UINT8:
        		DataWriteHandle.put_littleEndian(bytes, 16, nInt8);
        		break;
        	// The time tag takes its value from nInt64, the same field used by int64 and uint64,
        	// so setInt64 or setUInt64 is how a time value is supplied.
        	case ConstantValue.TAG_TYPE_TIME:
        		DataWriteHandle.put_littleEndian(bytes, 16, nInt64);
        		break;
        	case ConstantValue.TAG_TYPE_INT16:
        		DataWriteHandle.put_littleEndian(bytes, 16, nInt16);
        		break;
        	case ConstantValue.TAG_TYPE_INT32:
        		DataWriteHandle.put_littleEndian(bytes, 16, nInt32);
        		break;
        	case ConstantValue.TAG_TYPE_INT64:
        		DataWriteHandle.put_littleEndian(bytes, 16, nInt64);
        		break;
        	case ConstantValue.TAG_TYPE_INT8:
        		DataWriteHandle.put(bytes, 16, nInt8);
        		break;
        	default:
        		break;
        }
        return bytes;
    }
}
