/*
 * Represents the fixed header sent before a message body and converts it to and from bytes. The
 * byte-array constructor decodes every field from little-endian offsets 0 through 51.
 * getMessageHeaderByte writes every field except reserved into the instance's own 56-byte buffer
 * and returns that same array. Headers built by the other constructors keep the default magic
 * number and endian value and get version 21.
 */
package com.lorreren.driver.common.message;

import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.driver.util.DataWriteHandle;

public class MessageHeader {

	/**
	 * Headers made by the non-decoding constructors send this value unchanged; the decoding
	 * constructor replaces it with whatever the incoming bytes hold.
	 */
	private int magicNumber = 0x12345678;
	private int msgBodyLen = 0;
	private short endian = 1;
	private short crc = 0;
	private long sessionId = 0;
	private int jobNo = 0;
	private int taskNo = 0;
	private int userId = 0;
	private int providerId = 0;
	private int transactionID = 0;
	private int seqNo = 0;
	private short errCode = 0;
	private byte controlCode = 0;
	private byte messageType;
	private short requestId = 0;
	private byte version = 0;
	private byte timeUnit = 0;

	private int reserved = 0;
	/**
	 * One buffer per header, rewritten by every getMessageHeaderByte call, so a caller holding an
	 * earlier result sees it change when the header is serialized again. Bytes 47 to 55 are never
	 * written and stay zero.
	 */
	byte[] buf = new byte[56];

	public MessageHeader() {
		version = 21;
	}

	public MessageHeader(short RequestId, long inSessionId) {
		sessionId = inSessionId;
		requestId = RequestId;
		version = 21;
	}

	public MessageHeader(int bodyLen, short RequestId, long inSessionId) {
		msgBodyLen = bodyLen;
		requestId = RequestId;
		sessionId = inSessionId;
		version = 21;
	}

	/**
	 * buf must hold at least 52 bytes. crc is read from the single byte at 46, so a decoded crc
	 * lies between -128 and 127. sessionId is a signed 4-byte value widened to long. The given
	 * array is not kept, and later serialization uses this header's own buffer.
	 */
	public MessageHeader(byte[] buf) {
		magicNumber = DataReadHandle.signedInt_littleEndian(buf, 0);
		msgBodyLen = DataReadHandle.signedInt_littleEndian(buf, 4);
		endian = DataReadHandle.signedShort_littleEndian(buf, 8);
		requestId = DataReadHandle.signedShort_littleEndian(buf, 10);
		sessionId = DataReadHandle.signedInt_littleEndian(buf, 12);
		jobNo = DataReadHandle.signedInt_littleEndian(buf, 16);
		taskNo = DataReadHandle.signedInt_littleEndian(buf, 20);
		userId = DataReadHandle.signedInt_littleEndian(buf, 24);
		providerId = DataReadHandle.signedInt_littleEndian(buf, 28);
		transactionID = DataReadHandle.signedInt_littleEndian(buf, 32);
		seqNo = DataReadHandle.signedInt_littleEndian(buf, 36);
		errCode = DataReadHandle.signedShort_littleEndian(buf, 40);
		controlCode = DataReadHandle.signedByte(buf, 42);
		messageType = DataReadHandle.signedByte(buf, 43);
		version = DataReadHandle.signedByte(buf, 44);
		timeUnit = DataReadHandle.signedByte(buf, 45);
		crc = DataReadHandle.signedByte(buf, 46);
		reserved = DataReadHandle.signedInt_littleEndian(buf, 48);
	}

	public int getCrc() {
		return crc;
	}

	public void setCrc(short crc) {
		this.crc = crc;
	}

	public int getEndian() {
		return endian;
	}

	public void setEndian(short endian) {
		this.endian = endian;
	}

	public int getMsgBodyLen() {
		return msgBodyLen;
	}

	public void setMsgBodyLen(int len) {
		msgBodyLen = len;
	}

	public short getRequestId() {
		return requestId;
	}

	public void setRequestId(short requestId) {
		this.requestId = requestId;
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}

	public byte getVersion() {
		return version;
	}

	public byte getTimeUnit() {
		return timeUnit;
	}

	public void setTimeUnit(byte timeUnit) {
		this.timeUnit = timeUnit;
	}

	/**
	 * Only the low 32 bits of sessionId are written, so a session id of 0x100000005 goes out as 5.
	 * reserved is not written, so a value set through setReserved never reaches the bytes.
	 */
	public byte[] getMessageHeaderByte() {

		DataWriteHandle.put_littleEndian(buf, 0, magicNumber);
		DataWriteHandle.put_littleEndian(buf, 4, msgBodyLen);
		DataWriteHandle.put_littleEndian(buf, 8, endian);
		DataWriteHandle.put_littleEndian(buf, 10, requestId);
		DataWriteHandle.put_littleEndian(buf, 12, (int) sessionId);
		DataWriteHandle.put_littleEndian(buf, 16, jobNo);
		DataWriteHandle.put_littleEndian(buf, 20, taskNo);
		DataWriteHandle.put_littleEndian(buf, 24, userId);
		DataWriteHandle.put_littleEndian(buf, 28, providerId);
		DataWriteHandle.put_littleEndian(buf, 32, transactionID);
		DataWriteHandle.put_littleEndian(buf, 36, seqNo);
		DataWriteHandle.put_littleEndian(buf, 40, errCode);
		DataWriteHandle.put(buf, 42, controlCode);
		DataWriteHandle.put(buf, 43, messageType);
		DataWriteHandle.put(buf, 44, version);
		DataWriteHandle.put(buf, 45, timeUnit);
		DataWriteHandle.put(buf, 46, crc);

		return buf;
	}

	public int getJobNo() {
		return jobNo;
	}

	public void setJobNo(int jobNo) {
		this.jobNo = jobNo;
	}

	public int getTaskNo() {
		return taskNo;
	}

	public void setTaskNo(int taskNo) {
		this.taskNo = taskNo;
	}

	public int getUerId() {
		return userId;
	}

	public void setUerId(int userId) {
		this.userId = userId;
	}

	public int getProviderId() {
		return providerId;
	}

	public void setProviderId(int providerId) {
		this.providerId = providerId;
	}

	public int getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(int transactionID) {
		this.transactionID = transactionID;
	}

	public int getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}

	public short getErrCode() {
		return errCode;
	}

	public void setErrCode(short errCode) {
		this.errCode = errCode;
	}

	public byte getControlCode() {
		return controlCode;
	}

	public void setControlCode(byte controlCode) {
		this.controlCode = controlCode;
	}

	public byte getMessageType() {
		return messageType;
	}

	public void setMessageType(byte messageType) {
		this.messageType = messageType;
	}

	public int getReserved() {
		return reserved;
	}

	public void setReserved(int reserved) {

		this.reserved = reserved;
	}

	/**
	 * Returns the same reserved field as getReserved.
	 */
	public int getIntDataValue() {
		return this.reserved;
	}

}
