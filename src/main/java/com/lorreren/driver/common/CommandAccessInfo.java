package com.lorreren.driver.common;

import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.driver.util.DataWriteHandle;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Command control information.
 */
public class CommandAccessInfo {
	/**
	 * Decodes and partly encodes one command access record in a fixed little-endian layout of
	 * ConstantValue.COMMAND_ACCESS_INFO_LEN bytes. read fills every field from the stream;
	 * getBytes writes only the identifying part of the record.
	 */
	int id;
	short commandId;
	boolean isEnable; // enable status
	char pad;
	/**
	 * The request, deny and failure counters have no setters, so read is the only code that
	 * assigns them.
	 */
	int requestTimes;
	int denyTimes;
	int failedTimes;
	int max; // maximum execution time
	int min; // minimum execution time
	int total; // total execution time
	/**
	 * Kept exactly as read from the stream; nothing here derives it from total and requestTimes.
	 */
	int avg; // average execution time
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public short getCommandId() {
		return commandId;
	}
	public void setCommandId(short commandId) {
		this.commandId = commandId;
	}
	public boolean isEnable() {
		return isEnable;
	}
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	public char getPad() {
		return pad;
	}
	public void setPad(char pad) {
		this.pad = pad;
	}
	public int getRequestTimes() {
		return requestTimes;
	}
	public int getDenyTimes() {
		return denyTimes;
	}
	public int getFailedTimes() {
		return failedTimes;
	}
	public int getMax() {
		return max;
	}
	public void setMax(int max) {
		this.max = max;
	}
	public int getMin() {
		return min;
	}
	public void setMin(int min) {
		this.min = min;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getAvg() {
		return avg;
	}
	public void setAvg(int avg) {
		this.avg = avg;
	}
	
	/**
	 * Read command access from data stream.
	 * @param in Input stream
	 * @return Return code
	 */
	public int read(DataInputStream in) {
		// readFully runs before any field is set, so an IOException, including end of stream,
		// returns the error code with the fields untouched.
		byte[] buf = new byte[ConstantValue.COMMAND_ACCESS_INFO_LEN];
		try {
			int pos = 0;
			in.readFully(buf, 0, buf.length);
			this.id = DataReadHandle.signedInt_littleEndian(buf, pos);
			pos += 4;
			this.commandId = DataReadHandle.signedShort_littleEndian(buf, pos);
			pos += 2;
			// isEnable is the byte at offset 6, where any nonzero value reads true; pos skips two
			// bytes so the first counter starts at offset 8.
			this.isEnable = DataReadHandle.signedByte(buf, pos) != 0;
			pos += 2;
			this.requestTimes = DataReadHandle.signedInt_littleEndian(buf, pos);
			pos += 4;
			this.denyTimes = DataReadHandle.signedInt_littleEndian(buf, pos);
			pos += 4;
			this.failedTimes = DataReadHandle.signedInt_littleEndian(buf, pos);
			pos += 4;
			this.max = DataReadHandle.signedInt_littleEndian(buf, pos);
			pos += 4;
			this.min = DataReadHandle.signedInt_littleEndian(buf, pos);
			pos += 4;
			this.total = DataReadHandle.signedInt_littleEndian(buf, pos);
			pos += 4;
			this.avg = DataReadHandle.signedInt_littleEndian(buf, pos);
			pos += 4;
			// The nine fields end at byte 36: id 0, commandId 4, isEnable 6, then seven ints at 8,
			// 12, 16, 20, 24, 28 and 32.
			return 0;
		} catch (IOException ioe) {
			return ConstantValue.ERROR_SOCKET_IO_FAILED;
		}
	}
	
	/**
	 * Convert command access to bytes.
	 * @return Bytes
	 */
	public byte[] getBytes() throws DBException {
		int pos = 0;
		// Only bytes 0 through 7 are written (id, commandId and isEnable); the counter and timing
		// slots stay zero in the returned array.
		byte[] ret = new byte[ConstantValue.COMMAND_ACCESS_INFO_LEN];
		DataWriteHandle.put_littleEndian(ret, pos, id);
		pos += 4;
		DataWriteHandle.put_littleEndian(ret, pos, commandId);
		pos += 2;
		DataWriteHandle.put(ret, pos, isEnable);
		pos += 2;
		return ret;
	}
}
