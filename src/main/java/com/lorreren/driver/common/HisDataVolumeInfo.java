/*
 * Holds one historical data volume record and converts it to and from a fixed little-endian layout
 * of ConstantValue.HIS_DATA_VOLUME_INFO_LEN bytes. read decodes the id, name, path and status at
 * fixed offsets and trims the text; getBytes checks the text lengths, throwing DBException if one
 * is too long, and then encodes the same offsets.
 */
package com.lorreren.driver.common;

import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.driver.util.DataWriteHandle;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Historical data volume information.
 *
 */
public class HisDataVolumeInfo {
	int id; // volume id
	String name; // volume name
	String path; // root path
	int status; // status
	
	/**
	 * Returns the int id widened to long, while setId takes an int.
	 */
	public long getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * Read historical data volume information from data stream.
	 * @param in Input stream
	 * @return Return code
	 */
	public int read(DataInputStream in) {
		// readFully comes first, so a failed or short read returns the error code without changing
		// any field.
		byte[] buf = new byte[ConstantValue.HIS_DATA_VOLUME_INFO_LEN];
		try {
			in.readFully(buf, 0, buf.length);
			this.id = DataReadHandle.signedInt_littleEndian(buf, 0);
			this.name = new String(buf, 4, ConstantValue.HIS_DATA_VOLUME_NAME_LEN);
			// The path slot is fixed at bytes 20 to 99 whatever HIS_DATA_VOLUME_NAME_LEN is, and
			// status follows at 100.
			this.path = new String(buf, 20, 80);
			this.status = DataReadHandle.signedInt_littleEndian(buf, 100);
			// trim strips NUL padding as well as spaces, since String.trim removes every character
			// up to U+0020.
			this.name = this.name.trim();
			this.path = this.path.trim();
			return 0;
		} catch (IOException ioe) {
			return ConstantValue.ERROR_SOCKET_IO_FAILED;
		}
	}
	
	/**
	 * Convert data volume information to bytes.
	 * @return bytes.
	 */
	public byte[] getBytes() throws DBException {
		if(this.name == null) this.name = "";
		if(this.path == null) this.path = "";
		// Limits are in default-charset bytes, one less than each slot: a name of 15 bytes fits,
		// while an 80-byte path throws.
		if(this.name.getBytes().length > 15) throw new DBException("volume name is too long!");
		if(this.path.getBytes().length > 79) throw new DBException("path is too long!");
		
		// The array starts zeroed, so the unused tail of each text slot serves as padding.
		byte[] ret = new byte[ConstantValue.HIS_DATA_VOLUME_INFO_LEN];
		DataWriteHandle.put_littleEndian(ret, 0, id);
		DataWriteHandle.put(ret, 4, ConstantValue.HIS_DATA_VOLUME_NAME_LEN, name);
		DataWriteHandle.put(ret, 20, 80, path);
		DataWriteHandle.put_littleEndian(ret, 100, status);
		return ret;
	}
}
