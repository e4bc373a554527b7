/*
 * Holds one cluster instance record and converts it to and from a fixed-length little-endian byte
 * layout of ConstantValue.CLUSTER_INSTANCE_INFO_LEN bytes. read pulls exactly one record from a
 * DataInputStream, decodes the fields at fixed offsets and trims the text fields, reporting
 * failure as a return code rather than an exception. getBytes goes the other way: it validates
 * text lengths first and throws DBException when one does not fit its slot. Both methods must keep
 * the same offsets and padding, so a change to one slot width has to be made in both.
 */
package com.lorreren.driver.common;

import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.driver.util.DataWriteHandle;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Cluster instance information.
 */
public class ClusterInstanceInfo {
	int id; // instance id
	int instanceId; // instance id
	String ip; // login ip address
	/**
	 * Takes a 4-byte slot in the record: the short is decoded from its start and pos then skips
	 * all four bytes.
	 */
	short port; // login port
	String userName;
	String password;
	/**
	 * Decoded from a single byte, where any nonzero value means true, and the byte sits in a
	 * 4-byte slot.
	 */
	boolean isOnline; // online status
	char pad1;
	String version; // db version
	/**
	 * The five timestamps arrive as signed 32-bit second counts and become Date values in
	 * milliseconds; getBytes does not write them.
	 */
	Date startTime; // db start time
	Date upTime; // up time
	Date lastBroadcastTime; // last broadcast time
	Date createTime; // create time
	Date modifyTime; // modify time

	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getInstanceId() {
		return instanceId;
	}
	public void setInstanceId(int instanceId) {
		this.instanceId = instanceId;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public short getPort() {
		return port;
	}
	public void setPort(short port) {
		this.port = port;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public boolean isOnline() {
		return isOnline;
	}
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	public char getPad1() {
		return pad1;
	}
	public void setPad1(char pad1) {
		this.pad1 = pad1;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getUpTime() {
		return upTime;
	}
	public void setUpTime(Date upTime) {
		this.upTime = upTime;
	}
	public Date getLastBroadcastTime() {
		return lastBroadcastTime;
	}
	public void setLastBroadcastTime(Date lastBroadcastTime) {
		this.lastBroadcastTime = lastBroadcastTime;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public Date getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}
	
	/**
	 * Read instance information from data stream.
	 * @param in Input stream
	 * @return Return code
	 */
	public int read(DataInputStream in) {
		// The buffer covers the whole record, and readFully either fills it or throws
		// EOFException, which is an IOException. Every field is assigned only after that call, so
		// a short stream returns the error code and leaves this object unchanged.
		byte[] buf = new byte[ConstantValue.CLUSTER_INSTANCE_INFO_LEN];
		try {
			int pos = 0;
			in.readFully(buf, 0, buf.length);
			this.id = DataReadHandle.signedInt_littleEndian(buf, pos);
			pos += 4;
			this.instanceId = DataReadHandle.signedInt_littleEndian(buf, pos);
			pos += 4;
			// Text fields are decoded with the platform default charset across the full slot
			// width, padding bytes included, and are trimmed only after all offsets are consumed.
			this.ip = new String(buf, pos, 128);
			pos += 128;
			this.port = DataReadHandle.signedShort_littleEndian(buf, pos);
			// The port is a 2-byte value but its slot is 4 bytes, so userName starts at offset
			// 140, not 138.
			pos += 4;
			this.userName = new String(buf, pos, 32);
			pos += 32;
			this.password = new String(buf, pos, 32);
			pos += 32;
			this.isOnline = DataReadHandle.signedByte(buf, pos) != 0;
			pos += 4;
			this.version = new String(buf, pos, ConstantValue.CLUSTER_INSTANCE_VERSION_LEN);
			pos += ConstantValue.CLUSTER_INSTANCE_VERSION_LEN;
			// The 1000L literal makes the multiply a long one, so large second counts cannot
			// overflow int; for example, a stored 60 becomes Date(60000), one minute after the
			// epoch.
			this.startTime = new Date(1000L * DataReadHandle.signedInt_littleEndian(buf, pos));
			pos += 4;
			this.upTime = new Date(1000L * DataReadHandle.signedInt_littleEndian(buf, pos));
			pos += 4;
			this.lastBroadcastTime = new Date(1000L * DataReadHandle.signedInt_littleEndian(buf, pos));
			pos += 4;
			this.createTime = new Date(1000L * DataReadHandle.signedInt_littleEndian(buf, pos));
			pos += 4;
			this.modifyTime = new Date(1000L * DataReadHandle.signedInt_littleEndian(buf, pos));
			pos += 4;
			
			// String.trim drops leading and trailing characters up to U+0020, which removes NUL
			// padding as well as spaces.
			this.ip = this.ip.trim();
			this.userName = this.userName.trim();
			this.password = this.password.trim();
			this.version = this.version.trim();
			return 0;
		} catch (IOException ioe) {
			return ConstantValue.ERROR_SOCKET_IO_FAILED;
		}
	}
	
	/**
	 * Convert instance information to bytes.
	 * @return Bytes
	 */
	public byte[] getBytes() throws DBException {
		// Nulls are replaced on this object itself, so after getBytes the getters return ""
		// instead of null.
		if(this.ip == null) this.ip = "";
		if(this.userName == null) this.userName = "";
		if(this.password == null) this.password = "";
		if(this.version == null) this.version = "";
		// Each limit is checked against default-charset bytes and is one less than the slot width,
		// so the slot always ends in at least one zero byte; a 128-byte ip throws.
		if(this.ip.getBytes().length > 127) throw new DBException("ip is too long!");
		if(this.userName.getBytes().length > 31) throw new DBException("user name is too long!");
		if(this.password.getBytes().length > 31) throw new DBException("password is too long!");
		if(this.version.getBytes().length > 31) throw new DBException("version is too long!");
		
		int pos = 0;
		// New arrays are zero-filled, so padding bytes and the timestamp slots that follow version
		// stay zero.
		byte[] ret = new byte[ConstantValue.CLUSTER_INSTANCE_INFO_LEN];
		DataWriteHandle.put_littleEndian(ret, pos, id);
		pos += 4;
		DataWriteHandle.put_littleEndian(ret, pos, instanceId);
		pos += 4;
		DataWriteHandle.put(ret, pos, 128, ip);
		pos += 128;
		// pos advances 4 here to match the port slot width used by read.
		DataWriteHandle.put_littleEndian(ret, pos, port);
		pos += 4;
		DataWriteHandle.put(ret, pos, 32, userName);
		pos += 32;
		DataWriteHandle.put(ret, pos, 32, password);
		pos += 32;
		DataWriteHandle.put(ret, pos, isOnline);
		pos += 4;
		DataWriteHandle.put(ret, pos, ConstantValue.CLUSTER_INSTANCE_VERSION_LEN, version);
		pos += ConstantValue.CLUSTER_INSTANCE_VERSION_LEN;
		return ret;
	}
}
