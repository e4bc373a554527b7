/*
 * Decodes a hot-standby status record read from a stream: flags, the peer's address and
 * credentials, and replication sequence and traffic counters. It has a read method but no encoder,
 * so the counters and ports can only be set from the stream.
 */
package com.lorreren.driver.common;

import com.lorreren.driver.util.DataReadHandle;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * read returns 0 on success or ConstantValue.ERROR_SOCKET_IO_FAILED, and on failure the fields
 * keep their previous values.
 */
public class HotStandbyInfo {
	boolean isUsing;
	boolean isShareStorage;
	boolean isActive;
	/**
	 * As a Java byte it can hold only -128 to 127.
	 */
	byte imageThreadCount;
	
	String peerIp;
	/**
	 * A short tops out at 32767, so a larger port number cannot come back here as a positive
	 * value.
	 */
	short peerTcpPort;
	short peerUdpPort;
	String userName;
	String password;
	short pad;
	
	/**
	 * The four manipulate sequence numbers, local and peer, are decoded in this order from offset
	 * 201.
	 */
	int localObjectManipulateSeq;
	int localDataManipulateSeq;
	int peerObjectManipulateSeq;
	int peerDataManipulateSeq;
	/**
	 * The traffic counters have no setters; only read assigns them.
	 */
	int tcpSentObjectCount;
	int tcpReceivedObjectCount;
	int udpSentDataCount;
	int udpReceivedDataCount;

	public boolean isUsing() {
		return isUsing;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean isShareStorage() {
		return isShareStorage;
	}

	public void setShareStorage(boolean isShareStorage) {
		this.isShareStorage = isShareStorage;
	}

	public byte getImageThreadCount() {
		return imageThreadCount;
	}

	public void setImageThreadCount(byte imageThreadCount) {
		this.imageThreadCount = imageThreadCount;
	}

	public String getPeerIp() {
		return peerIp;
	}

	public void setPeerIp(String peerIp) {
		this.peerIp = peerIp;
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

	public int getLocalObjectManipulateSeq() {
		return localObjectManipulateSeq;
	}

	public void setLocalObjectManipulateSeq(int localObjectManipulateSeq) {
		this.localObjectManipulateSeq = localObjectManipulateSeq;
	}

	public int getLocalDataManipulateSeq() {
		return localDataManipulateSeq;
	}

	public void setLocalDataManipulateSeq(int localDataManipulateSeq) {
		this.localDataManipulateSeq = localDataManipulateSeq;
	}

	public int getPeerObjectManipulateSeq() {
		return peerObjectManipulateSeq;
	}

	public void setPeerObjectManipulateSeq(int peerObjectManipulateSeq) {
		this.peerObjectManipulateSeq = peerObjectManipulateSeq;
	}

	public int getPeerDataManipulateSeq() {
		return peerDataManipulateSeq;
	}

	public void setPeerDataManipulateSeq(int peerDataManipulateSeq) {
		this.peerDataManipulateSeq = peerDataManipulateSeq;
	}

	public short getPeerTcpPort() {
		return peerTcpPort;
	}

	public short getPeerUdpPort() {
		return peerUdpPort;
	}

	public int getTcpSentObjectCount() {
		return tcpSentObjectCount;
	}

	public int getTcpReceivedObjectCount() {
		return tcpReceivedObjectCount;
	}

	public int getUdpSentDataCount() {
		return udpSentDataCount;
	}

	public int getUdpReceivedDataCount() {
		return udpReceivedDataCount;
	}

	public int read(DataInputStream in) {
		// readFully comes before any field is assigned, so an IOException, including end of
		// stream, leaves the object unchanged.
		byte[] buf = new byte[ConstantValue.HOT_STANDBY_INFO_LEN];
		try {
			int pos = 0;
			in.readFully(buf, 0, buf.length);
			this.isUsing = DataReadHandle.signedByte(buf, pos) != 0;
			pos++;
			this.isShareStorage = DataReadHandle.signedByte(buf, pos) != 0;
			pos++;
			this.isActive = DataReadHandle.signedByte(buf, pos) != 0;
			pos++;
			// Byte 3 is skipped, so imageThreadCount is at offset 4 and peerIp starts at 5.
			pos++;
			this.imageThreadCount = DataReadHandle.signedByte(buf, pos);
			pos++;
			// Text is decoded with the platform default charset across the full slot, padding
			// included, and is trimmed at the end.
			this.peerIp = new String(buf, pos, 128);
			pos += 128;
			// The two ports sit at offsets 133 and 135 in 2-byte slots with no padding, so
			// userName starts at 137.
			this.peerTcpPort = DataReadHandle.signedShort_littleEndian(buf, pos);
			pos += 2;
			this.peerUdpPort = DataReadHandle.signedShort_littleEndian(buf, pos);
			pos += 2;
			this.userName = new String(buf, pos, 32);
			pos += 32;
			this.password = new String(buf, pos, 32);
			pos += 32;
			// The eight ints run from offset 201 to 232, so the decoded fields span the first 233
			// bytes of the buffer.
			this.localObjectManipulateSeq = DataReadHandle.signedInt_littleEndian(buf, pos);
			pos += 4;
			this.localDataManipulateSeq = DataReadHandle.signedInt_littleEndian(buf, pos);
			pos += 4;
			this.peerObjectManipulateSeq = DataReadHandle.signedInt_littleEndian(buf, pos);
			pos += 4;
			this.peerDataManipulateSeq = DataReadHandle.signedInt_littleEndian(buf, pos);
			pos += 4;
			this.tcpSentObjectCount = DataReadHandle.signedInt_littleEndian(buf, pos);
			pos += 4;
			this.tcpReceivedObjectCount = DataReadHandle.signedInt_littleEndian(buf, pos);
			pos += 4;
			this.udpSentDataCount = DataReadHandle.signedInt_littleEndian(buf, pos);
			pos += 4;
			this.udpReceivedDataCount = DataReadHandle.signedInt_littleEndian(buf, pos);
			pos += 4;
			// trim strips NUL padding as well as spaces from the three text fields.
			this.peerIp = this.peerIp.trim();
			this.userName = this.userName.trim();
			this.password = this.password.trim();
			return 0;
		} catch (IOException ioe) {
			return ConstantValue.ERROR_SOCKET_IO_FAILED;
		}
	}
}
