/*
 * Decodes a statistics reply for one point from a raw byte buffer. The constructor parses the
 * message header from the same buffer, then reads a fixed sequence of little-endian fields from
 * offset 56 onward into plain fields that the getters expose. The point name is not in the buffer:
 * the caller supplies it afterwards through setPointName.
 */
package com.lorreren.driver.common.message.ack;

import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.util.DataReadHandle;

import java.util.Date;

public class DValueAck {
	
	MessageHeader msgHeader;
	/**
	 * Never filled by the constructor, so it stays null until setPointName is called.
	 */
	String pointName;
	Date firstTime;
	float  firstVal;
	Date lastTime;
	float  lastVal;
	float  minVal;
	float  maxVal;
	float  avgVal;
	float  flowVal;
	int    duration;
	float  dVal;
	float  stdDevVal;
	float  onDuration;
	int    switchTimes;
	
	
	public Date getFirstTime() {
		return firstTime;
	}
	public void setFirstTime(Date firstTime) {
		this.firstTime = firstTime;
	}
	public Date getLastTime() {
		return lastTime;
	}
	public void setLastTime(Date lastTime) {
		this.lastTime = lastTime;
	}
	
	public float getAvgVal() {
		return avgVal;
	}
	public void setAvgVal(float avg_val) {
		this.avgVal = avg_val;
	}
	public float getFlowVal() {
		return flowVal;
	}
	public void setFlowVal(float flow_val) {
		this.flowVal = flow_val;
	}
	
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getSwitchTimes() {
		return switchTimes;
	}
	public void setSwitchTimes(int switchTimes) {
		this.switchTimes = switchTimes;
	}
	public float getFirstVal() {
		return firstVal;
	}
	public void setFirstVal(float firstVal) {
		this.firstVal = firstVal;
	}
	public float getLastVal() {
		return lastVal;
	}
	public void setLastVal(float lastVal) {
		this.lastVal = lastVal;
	}
	public float getMinVal() {
		return minVal;
	}
	public void setMinVal(float minVal) {
		this.minVal = minVal;
	}
	public float getMaxVal() {
		return maxVal;
	}
	public void setMaxVal(float maxVal) {
		this.maxVal = maxVal;
	}
	public float getDVal() {
		return dVal;
	}
	public void setDVal(float dVal) {
		this.dVal = dVal;
	}
	public float getStdDevVal() {
		return stdDevVal;
	}
	public void setStdDevVal(float stdDevVal) {
		this.stdDevVal = stdDevVal;
	}
	public float getOnDuration() {
		return onDuration;
	}
	public void setOnDuration(float onDuration) {
		this.onDuration = onDuration;
	}
	
	
	public MessageHeader getMsgHeader() {
		return msgHeader;
	}
	public void setMsgHeader(MessageHeader msgHeader) {
		this.msgHeader = msgHeader;
	}
	
	/**
	 * The layout is fixed: firstTime at 56, firstVal at 64, lastTime at 68, lastVal 76, minVal 80,
	 * maxVal 84, avgVal 88, flowVal 92, duration 96, dVal 100, stdDevVal 104, onDuration 108,
	 * switchTimes 112. The buffer must therefore hold at least 116 bytes.
	 */
	public DValueAck(byte[] buf){
		// The payload starts at byte 56. Each field advances idx by its width: 8 bytes for a time,
		// 4 for a float or int.
		int idx=56;
		msgHeader = new MessageHeader(buf);
		// times are 8-byte seconds since the epoch
		firstTime = new Date(DataReadHandle.signedLong_littleEndian(buf, idx) * 1000); idx+=8;
		firstVal  = DataReadHandle.signedFloat_littleEndian(buf, idx);  idx+=4;
		// As with firstTime, the seconds are multiplied by 1000 because Date takes milliseconds;
		// for example, 1 becomes 1000.
		lastTime  = new Date(DataReadHandle.signedLong_littleEndian(buf, idx) * 1000); idx+=8;
		lastVal   = DataReadHandle.signedFloat_littleEndian(buf, idx);  idx+=4;
		minVal    = DataReadHandle.signedFloat_littleEndian(buf, idx);  idx+=4;
		maxVal    = DataReadHandle.signedFloat_littleEndian(buf, idx);  idx+=4;
		avgVal    = DataReadHandle.signedFloat_littleEndian(buf, idx);  idx+=4;
		flowVal   = DataReadHandle.signedFloat_littleEndian(buf, idx);  idx+=4;
		duration  = DataReadHandle.signedInt_littleEndian(buf, idx);    idx+=4;
		dVal      = DataReadHandle.signedFloat_littleEndian(buf, idx);  idx+=4;
		stdDevVal = DataReadHandle.signedFloat_littleEndian(buf, idx);  idx+=4;
		onDuration= DataReadHandle.signedFloat_littleEndian(buf, idx);  idx+=4;
		// This is the last field, so idx is not advanced after it.
		switchTimes=DataReadHandle.signedInt_littleEndian(buf, idx);
	}
	public void setPointName(String name) {
		pointName = name;
	}
	public String getPointName() {
		return pointName;
	}

}
