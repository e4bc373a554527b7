/*
 * Holds the aggregate statistics of one record, parsed from a fixed-size little-endian block by
 * read. These cover sum, maximum, minimum, first and last values, four value times, standard
 * deviation, change rate, limit counts, count and duration. The caller passes a stream positioned
 * at a record, and read requests ConstantValue.MAX_HIS_STAT_RECORD_LEN bytes and assigns every
 * field in turn. The getters expose those fields, and getAvg derives a mean from sum and duration.
 */
package com.lorreren.driver.record;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.util.DataReadHandle;

import java.io.DataInputStream;
import java.util.Date;

public class StatsRecord {
	
	Date recordTime = null;
	short quality;
	double sumValue;
	double maxValue;
	double minValue;
	double firstValue;
	double lastValue;
	float stdDev;
	float changeRate;//change rate
	int count;
	int duration;//Record duration
	int ultraLimitCount;
	int ultraLimitDuration;//Out-of-limit duration
	Date maxValueTime = null;
	Date minValueTime = null;
	Date firstValueTime = null;
	Date lastValueTime = null;
	
	public StatsRecord() {}
	
	public StatsRecord(Date recordTime, short quality, float sum, float max, float min, int duration, Date maxTime, Date minTime) {
		this.recordTime = recordTime;
		this.quality = quality;
		this.sumValue = sum;
		this.maxValue = max;
		this.minValue = min;
		this.duration = duration;
	}
	
	public Date getTime() {
		return recordTime;
	}
	public short getQuality() {
		return quality;
	}
	public float getStdDev() {
		return stdDev;
	}
	public float getChangeRate() {
		return changeRate;
	}
	public double getFirstValue() {
		return firstValue;
	}
	public double getLastValue() {
		return lastValue;
	}
	
	public double getMaxValue() {
		return maxValue;
	}
	
	public double getMinValue() {
		return minValue;
	}
	public double getSumValue(){
		return sumValue;
	}
	/**
	 * Divides the sum by duration rather than by count, so a sum of 120 over a duration of 60
	 * gives 2.0. A zero duration returns 0.0 instead of the infinity or NaN that double division
	 * would produce.
	 */
	public double getAvg() {
		if(duration == 0) return 0.0;
		return sumValue/duration;
	}
	public int getCount() {
		return count;
	}
	public int getDuration() {
		return duration;
	}
	
	public Date getMaxValueTime() {
		return maxValueTime;
	}
	
	public Date getMinValueTime() {
		return minValueTime;
	}
	public Date getFirstValueTime() {
		return firstValueTime;
	}
	
	public Date getLastValueTime() {
		return lastValueTime;
	}
	public int getUltraLimitCount() {
		return ultraLimitCount;
	}
	
	public int getUltraLimitDuration() {
		return ultraLimitDuration;
	}
	
	/**
	 * Returns what DataReadHandle.readBytes reported, or ConstantValue.ERROR_SOCKET_READ_FAILED if
	 * any exception arises while reading or parsing. That includes index errors from a buffer too
	 * short for the offsets below. Fields assigned before such a failure keep their new values.
	 */
	public int read(DataInputStream dis) {
		int nReadN = 0;
		try {
			byte[] bytes = new byte[ConstantValue.MAX_HIS_STAT_RECORD_LEN];
			nReadN = DataReadHandle.readBytes(dis, bytes, 0, bytes.length);
			int offset = 0;
			long timeLong = DataReadHandle.signedLong_littleEndian(bytes, offset);
			// Each time arrives as signed 64-bit seconds and is scaled to milliseconds for Date,
			// so 90 becomes 90000 ms.
			recordTime = new Date(timeLong*1000);
			offset += 8;
			quality = DataReadHandle.signedShort_littleEndian(bytes, offset);
			// Quality is a two-byte short but occupies a four-byte slot, so the sum starts at 12
			// rather than 10.
			offset += 4;
			sumValue = DataReadHandle.signedDouble_littleEndian(bytes, offset);
			offset += 8;
			maxValue = DataReadHandle.signedDouble_littleEndian(bytes, offset);
			offset += 8;
			minValue = DataReadHandle.signedDouble_littleEndian(bytes, offset);
			offset += 8;
			firstValue = DataReadHandle.signedDouble_littleEndian(bytes, offset);
			offset += 8;
			lastValue = DataReadHandle.signedDouble_littleEndian(bytes, offset);
			offset += 8;
			stdDev = DataReadHandle.signedFloat_littleEndian(bytes, offset);
			offset += 4;
			changeRate = DataReadHandle.signedFloat_littleEndian(bytes, offset);
			offset += 4;
			timeLong = DataReadHandle.signedLong_littleEndian(bytes, offset);
			maxValueTime = new Date(timeLong*1000);
			offset += 8;
			timeLong = DataReadHandle.signedLong_littleEndian(bytes, offset);
			minValueTime = new Date(timeLong*1000);
			offset += 8;
			timeLong = DataReadHandle.signedLong_littleEndian(bytes, offset);
			firstValueTime = new Date(timeLong*1000);
			offset += 8;
			timeLong = DataReadHandle.signedLong_littleEndian(bytes, offset);
			lastValueTime = new Date(timeLong*1000);
			offset += 8;
			ultraLimitCount = DataReadHandle.signedInt_littleEndian(bytes, offset);
			offset += 4;
			// After ultraLimitDuration at 96 to 99, bytes 100 to 187 are skipped. Reading count at
			// 188 and duration at 192 requires the buffer to hold at least 196 bytes.
			ultraLimitDuration = DataReadHandle.signedInt_littleEndian(bytes, offset);
			// count and duration sit at the end of the record
			offset = 188;
			count = DataReadHandle.signedInt_littleEndian(bytes, offset);
			offset += 4;
			duration = DataReadHandle.signedInt_littleEndian(bytes, offset);
		} catch (Exception ioe) {
			return ConstantValue.ERROR_SOCKET_READ_FAILED;
		}
		return nReadN;
	}
}
