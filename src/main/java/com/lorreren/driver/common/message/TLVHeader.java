package com.lorreren.driver.common.message;

import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.driver.util.DataWriteHandle;

import java.util.Date;

/**
 * The 16-byte TLV head before each string, blob or message payload, little-endian:
 * id int32 @0, len int32 @4, time int32 epoch seconds @8, status int16 @12, tag type byte @14
 * (13 string / 14 blob), byte 15 reserved as 0.
 */
public class TLVHeader {

	private int id;
	private int len;
	private int time;
	private short status;

	public TLVHeader(byte[] buf) {
		id = DataReadHandle.signedInt_littleEndian(buf, 0);
		len = DataReadHandle.signedInt_littleEndian(buf, 4);
		time = DataReadHandle.signedInt_littleEndian(buf, 8);
		// Bytes 14 and 15 are not read, so the tag type is not kept on a parsed header.
		status = DataReadHandle.signedShort_littleEndian(buf, 12);
	}

	/**
	 * 按上述布局生成16字节TLV头
	 */
	public static byte[] toBytes(int id, int len, int timeSec, short status, byte tagType) {
		byte[] buf = new byte[16];
		DataWriteHandle.put_littleEndian(buf, 0, id);
		DataWriteHandle.put_littleEndian(buf, 4, len);
		DataWriteHandle.put_littleEndian(buf, 8, timeSec);
		DataWriteHandle.put_littleEndian(buf, 12, status);
		// Byte 15 is never written and stays 0, because a new array is zero-filled.
		DataWriteHandle.put(buf, 14, tagType);
		return buf;
	}

	public int getId() {
		return id;
	}

	/**
	 * 后续负载的字节数
	 */
	public int getLen() {
		return len;
	}

	public Date getTime() {
		// The multiply is done in long, so an int seconds value cannot overflow on its way to
		// milliseconds; for example, time 1 gives 1000 ms.
		return new Date(time * 1000L);
	}

	public short getStatus() {
		return status;
	}
}
