/*
 * Decodes one fixed-size schedule timer record from a stream into package-visible fields, which
 * the getters return unchanged. read pulls the whole record with readFully before any parsing. It
 * then moves an offset through little-endian ints, two timestamp slots, a fixed-width expression
 * text and a skipped 20-byte gap.
 */
package com.lorreren.driver.common;

import com.lorreren.driver.util.DataReadHandle;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

public class ScheduleTimerInfo {
	int pointId;
	int type;
	int interval;
	int timeout;
	Date expiredTime;
	int expiredTimes;
	String calcExpression;	
	Date nextExpiredTime;
	int timeoutTimes;

	public int getPointId() {
		return pointId;
	}

	public int getType() {
		return type;
	}

	public int getInterval() {
		return interval;
	}

	public int getTimeout() {
		return timeout;
	}

	public Date getExpiredTime() {
		return expiredTime;
	}

	public int getExpiredTimes() {
		return expiredTimes;
	}

	public Date getNextExpiredTime() {
		return nextExpiredTime;
	}

	public String getCalcExpression() {
		return calcExpression;
	}

	public int getTimeoutTimes() {
		return timeoutTimes;
	}

	/**
	 * Returns 0 on success, or ConstantValue.ERROR_SOCKET_IO_FAILED if the stream fails or ends
	 * early. Parsing starts only after readFully completes, so a failed read leaves every field as
	 * it was.
	 */
	public int read(DataInputStream in) {
		byte[] buf = new byte[ConstantValue.SCHEDULE_TIMER_INFO_LEN];
		try {
			int offset = 0;
			in.readFully(buf, 0, buf.length);

			pointId = DataReadHandle.signedInt_littleEndian(buf, offset);
			offset += 4;
			type = DataReadHandle.signedInt_littleEndian(buf, offset);
			offset += 4;
			interval = DataReadHandle.signedInt_littleEndian(buf, offset);
			offset += 4;
			timeout = DataReadHandle.signedInt_littleEndian(buf, offset);
			offset += 4;

			// read expiredTime
			expiredTime = new Date(DataReadHandle.signedInt_littleEndian(buf, offset) * 1000L);
			// Each timestamp slot is 8 bytes wide, but only its first 4 bytes are decoded, as
			// signed seconds multiplied by 1000L; a stored 60 becomes a Date 60000 ms after the
			// epoch.
			offset += 8;
			expiredTimes = DataReadHandle.signedInt_littleEndian(buf, offset);
			offset += 4;
			calcExpression = new String(buf, offset, ConstantValue.SCHEDULE_TIMER_CALC_EXPRESS_LEN);

			offset += ConstantValue.SCHEDULE_TIMER_CALC_EXPRESS_LEN;

			// read nextExpiredTime
			nextExpiredTime = new Date(DataReadHandle.signedInt_littleEndian(buf, offset) * 1000L);
			offset += 8;
			// These 20 bytes are not decoded, so timeoutTimes sits 28 bytes past the end of the
			// expression text.
			offset += 20;

			timeoutTimes = DataReadHandle.signedInt_littleEndian(buf, offset);
			offset += 4;

			// trim removes characters up to U+0020 at both ends, which includes NUL, so any NUL
			// still found lies inside the text and cuts it there.
			calcExpression = calcExpression.trim();
			int index = calcExpression.indexOf("\0");
			if (index > 0) {
				calcExpression = calcExpression.substring(0, index);
			}
		} catch (IOException ioe) {
			return ConstantValue.ERROR_SOCKET_IO_FAILED;
		}

		return 0;

	}
}
