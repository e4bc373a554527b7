/*
 * Represents a scheduled task record: id and texts, an active flag, a trigger kind, a start time
 * and interval, a command code, two timestamps, one flag byte per weekday and per day of month,
 * and a last-day flag. read() fills every field from one fixed-length little-endian record taken
 * from a DataInputStream and returns a status code. getBytes() encodes the fields into a buffer of
 * the same length and throws DBException on oversize text. The two methods share one offset table,
 * so a field moved in one must move in the other. The accessors only store and return values; no
 * checking happens until getBytes().
 */
package com.lorreren.driver.common;

import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.driver.util.DataWriteHandle;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 预定任务信息
 *
 */

public class ScheduleTaskInfo {

	/**
	 * Stored little-endian in the first four bytes of the record.
	 */
	int id;
	/**
	 * name and memo each occupy a 32-byte field; getBytes() accepts at most 31 encoded bytes for
	 * either.
	 */
	String name;
	String memo;
	/**
	 * Serialized as a single byte; read() treats any nonzero value as true.
	 */
	boolean isActive;			//是否启用
	/**
	 * Kept as a raw signed byte that neither method interprets; in the record it is followed by
	 * two bytes that both methods skip.
	 */
	byte triggerType;			//激活类型
	/**
	 * Held in milliseconds but stored as whole seconds in a 4-byte field, so getBytes() drops any
	 * sub-second part.
	 */
	Date startTime;			//激活时间
	int interval;				//间隔时间
	int exeCommand;			//执行命令
	/**
	 * createDate and modifyDate are filled only by read(); getBytes() leaves their eight bytes at
	 * zero.
	 */
	Date createDate;			//创建时间
	Date modifyDate;			//修改时间
	
	/**
	 * Weekday flags, one byte each, start at byte 92 of the record.
	 */
	byte week1;					//周日   0：无效    1：有效
	byte week2;					//周一   0：无效    1：有效
	byte week3;					//周二   0：无效    1：有效
	byte week4;					//周三   0：无效    1：有效
	byte week5;					//周四   0：无效    1：有效
	byte week6;					//周五   0：无效    1：有效
	byte week7;					//周六   0：无效    1：有效
	
	/**
	 * Day-of-month flags, one byte each: monthN sits at byte 98+N of the record, e.g. month31 at
	 * 129, and monthLastDay follows at 130.
	 */
	byte month1;				//1号   0：无效    1：有效
	byte month2;				//2号   0：无效    1：有效
	byte month3;				//3号   0：无效    1：有效
	byte month4;				//4号   0：无效    1：有效
	byte month5;				//5号   0：无效    1：有效
	byte month6;				//6号   0：无效    1：有效
	byte month7;				//7号   0：无效    1：有效
	byte month8;				//8号   0：无效    1：有效
	byte month9;				//9号   0：无效    1：有效
	byte month10;				//10号   0：无效    1：有效
	byte month11;				//11号   0：无效    1：有效
	byte month12;				//12号   0：无效    1：有效
	byte month13;				//13号   0：无效    1：有效
	byte month14;				//14号   0：无效    1：有效
	byte month15;				//15号   0：无效    1：有效
	byte month16;				//16号   0：无效    1：有效
	byte month17;				//17号   0：无效    1：有效
	byte month18;				//18号   0：无效    1：有效
	byte month19;				//19号   0：无效    1：有效
	byte month20;				//20号   0：无效    1：有效
	byte month21;				//21号   0：无效    1：有效
	byte month22;				//22号   0：无效    1：有效
	byte month23;				//23号   0：无效    1：有效
	byte month24;				//24号   0：无效    1：有效
	byte month25;				//25号   0：无效    1：有效
	byte month26;				//26号   0：无效    1：有效
	byte month27;				//27号   0：无效    1：有效
	byte month28;				//28号   0：无效    1：有效
	byte month29;				//29号   0：无效    1：有效
	byte month30;				//30号   0：无效    1：有效
	byte month31;				//31号   0：无效    1：有效
	byte monthLastDay;		 //最后一天   0：无效    1：有效

	/**
	 * Leaves every field at its default (0, false, null references), so startTime must be set
	 * before getBytes() is called.
	 */
	public ScheduleTaskInfo() {
		return;
	}

	public int getId() {
		return this.id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isActive() {
		return this.isActive;
	}
	
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	public byte getTriggerType() {
		return this.triggerType;
	}
	
	public void setTriggerType(byte triggerType) {
		this.triggerType = triggerType;
	}

	public Date getStartTime() {
		return this.startTime;
	}
	
	/**
	 * getBytes() calls getTime() on this value, so it must be non-null when the record is encoded.
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	
	public int getInterval() {
		return this.interval;
	}
	
	/**
	 * Stored as a 4-byte little-endian int at bytes 76-79, with no unit conversion.
	 */
	public void setInterval(int dayInterval) {
		this.interval = dayInterval;
	}
	
	public int getExeCommand() {
		return this.exeCommand;
	}
	
	/**
	 * Written unchanged to bytes 80-83 of the record.
	 */
	public void setExeCommand(int exeCommand) {
		this.exeCommand = exeCommand;
	}
	
	public String getMemo() {
		return this.memo;
	}
	
	/**
	 * Checked against the 31-byte limit only in getBytes(), measured in the platform default
	 * charset.
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	public Date getCreateDate() {
		return this.createDate;
	}
	
	/**
	 * Has no effect on getBytes(), which writes neither the creation time nor the modification
	 * time.
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
	public Date getModifyDate() {
		return this.modifyDate;
	}
	
	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	public byte getWeek1() {
		return this.week1;
	}
	
	/**
	 * Like every week and month flag, the byte is copied to the record as is; no value is
	 * rejected.
	 */
	public void setWeek1(byte week1) {
		this.week1 = week1;
	}
	
	public byte getWeek2() {
		return this.week2;
	}
	
	public void setWeek2(byte week2) {
		this.week2 = week2;
	}
	
	public byte getWeek3() {
		return this.week3;
	}
	
	public void setWeek3(byte week3) {
		this.week3 = week3;
	}
	
	public byte getWeek4() {
		return this.week4;
	}
	
	public void setWeek4(byte week4) {
		this.week4 = week4;
	}
	
	public byte getWeek5() {
		return this.week5;
	}
	
	public void setWeek5(byte week5) {
		this.week5 = week5;
	}
	
	public byte getWeek6() {
		return this.week6;
	}
	
	public void setWeek6(byte week6) {
		this.week6 = week6;
	}
	
	public byte getWeek7() {
		return this.week7;
	}
	
	public void setWeek7(byte week7) {
		this.week7 = week7;
	}
	
	public byte getMonth1() {
		return this.month1;
	}
	
	public void setMonth1(byte month1) {
		this.month1 = month1;
	}
	
	public byte getMonth2() {
		return this.month2;
	}
	
	public void setMonth2(byte month2) {
		this.month2 = month2;
	}
	
	public byte getMonth3() {
		return this.month3;
	}
	
	public void setMonth3(byte month3) {
		this.month3 = month3;
	}
	
	public byte getMonth4() {
		return this.month4;
	}
	
	public void setMonth4(byte month4) {
		this.month4 = month4;
	}
	
	public byte getMonth5() {
		return this.month5;
	}
	
	public void setMonth5(byte month5) {
		this.month5 = month5;
	}
	
	public byte getMonth6() {
		return this.month6;
	}
	
	public void setMonth6(byte month6) {
		this.month6 = month6;
	}
	
	public byte getMonth7() {
		return this.month7;
	}
	
	public void setMonth7(byte month7) {
		this.month7 = month7;
	}
	
	public byte getMonth8() {
		return this.month8;
	}
	
	public void setMonth8(byte month8) {
		this.month8 = month8;
	}
	
	public byte getMonth9() {
		return this.month9;
	}
	
	public void setMonth9(byte month9) {
		this.month9 = month9;
	}
	
	public byte getMonth10() {
		return this.month10;
	}
	
	public void setMonth10(byte month10) {
		this.month10 = month10;
	}
	
	public byte getMonth11() {
		return this.month11;
	}
	
	public void setMonth11(byte month11) {
		this.month11 = month11;
	}
	
	public byte getMonth12() {
		return this.month12;
	}
	
	public void setMonth12(byte month12) {
		this.month12 = month12;
	}
	
	public byte getMonth13() {
		return this.month13;
	}
	
	public void setMonth13(byte month13) {
		this.month13 = month13;
	}
	
	public byte getMonth14() {
		return this.month14;
	}
	
	public void setMonth14(byte month14) {
		this.month14 = month14;
	}
	
	public byte getMonth15() {
		return this.month15;
	}
	
	public void setMonth15(byte month15) {
		this.month15 = month15;
	}
	
	public byte getMonth16() {
		return this.month16;
	}
	
	public void setMonth16(byte month16) {
		this.month16 = month16;
	}
	
	public byte getMonth17() {
		return this.month17;
	}
	
	public void setMonth17(byte month17) {
		this.month17 = month17;
	}
	
	public byte getMonth18() {
		return this.month18;
	}
	
	public void setMonth18(byte month18) {
		this.month18 = month18;
	}
	
	public byte getMonth19() {
		return this.month19;
	}
	
	public void setMonth19(byte month19) {
		this.month19 = month19;
	}
	
	public byte getMonth20() {
		return this.month20;
	}
	
	public void setMonth20(byte month20) {
		this.month20 = month20;
	}
	
	public byte getMonth21() {
		return this.month21;
	}
	
	public void setMonth21(byte month21) {
		this.month21 = month21;
	}
	
	public byte getMonth22() {
		return this.month22;
	}
	
	public void setMonth22(byte month22) {
		this.month22 = month22;
	}
	
	public byte getMonth23() {
		return this.month23;
	}
	
	public void setMonth23(byte month23) {
		this.month23 = month23;
	}
	
	public byte getMonth24() {
		return this.month24;
	}
	
	public void setMonth24(byte month24) {
		this.month24 = month24;
	}
	
	public byte getMonth25() {
		return this.month25;
	}
	
	public void setMonth25(byte month25) {
		this.month25 = month25;
	}
	
	public byte getMonth26() {
		return this.month26;
	}
	
	public void setMonth26(byte month26) {
		this.month26 = month26;
	}
	
	public byte getMonth27() {
		return this.month27;
	}
	
	public void setMonth27(byte month27) {
		this.month27 = month27;
	}
	
	public byte getMonth28() {
		return this.month28;
	}
	
	public void setMonth28(byte month28) {
		this.month28 = month28;
	}
	
	public byte getMonth29() {
		return this.month29;
	}
	
	public void setMonth29(byte month29) {
		this.month29 = month29;
	}
	
	public byte getMonth30() {
		return this.month30;
	}
	
	public void setMonth30(byte month30) {
		this.month30 = month30;
	}
	
	public byte getMonth31() {
		return this.month31;
	}
	
	public void setMonth31(byte month31) {
		this.month31 = month31;
	}
	
	public byte getMonthLastDay() {
		return this.monthLastDay;
	}
	
	/**
	 * Copied to the record unchanged, like the other flags; no accessor here relates it to month28
	 * through month31.
	 */
	public void setMonthLastDay(byte monthLastDay) {
		this.monthLastDay = monthLastDay;
	}
	

	/**
	 * Returns 0 after one full record is parsed, or ConstantValue.ERROR_SOCKET_IO_FAILED when the
	 * stream fails or ends early. Every field assignment comes after readFully, so a failed read
	 * changes nothing.
	 */
	public int read(DataInputStream in) {
		int offset = 0;	
		// The whole fixed-length record is consumed even though decoding stops at byte 131, so the
		// stream is left just past this record.
		byte buf[] = new byte[ConstantValue.SCHEDULE_TASK_INFO_LEN];

		try {
			in.readFully(buf, 0, buf.length);
			id = DataReadHandle.signedInt_littleEndian(buf, offset);    offset += 4;
			// Decoded with the platform default charset; the trim() calls at the end remove the
			// trailing NUL padding.
			name = new String(buf, offset, 32);                         offset += 32;
			memo = new String(buf, offset, 32);                         offset += 32;
			isActive = (DataReadHandle.signedByte(buf, offset) != 0);   offset += 1;
			// triggerType is at byte 69; adding 3 skips the two padding bytes so startTime begins
			// at byte 72.
			triggerType = DataReadHandle.signedByte(buf, offset); offset += 3;
			// The cast to long before multiplying keeps second counts above 2,147,483 from
			// overflowing int; e.g. 86400 gives 86,400,000 ms.
			startTime = new Date(1000 * (long) DataReadHandle.signedInt_littleEndian(buf, offset)); offset += 4;
			interval = DataReadHandle.signedInt_littleEndian(buf, offset);    offset += 4;
			exeCommand = DataReadHandle.signedInt_littleEndian(buf, offset);  offset += 4;
			createDate = new Date(1000 * (long) DataReadHandle.signedInt_littleEndian(buf, offset)); offset += 4;
			modifyDate = new Date(1000 * (long) DataReadHandle.signedInt_littleEndian(buf, offset)); offset += 4;
			// Offset is 92 here: 4 + 32 + 32 + 1 + 3 bytes, plus five 4-byte fields, precede the
			// weekday flags.
			week1 = DataReadHandle.signedByte(buf, offset); offset += 1;
			week2 = DataReadHandle.signedByte(buf, offset); offset += 1;
			week3 = DataReadHandle.signedByte(buf, offset); offset += 1;
			week4 = DataReadHandle.signedByte(buf, offset); offset += 1;
			week5 = DataReadHandle.signedByte(buf, offset); offset += 1;
			week6 = DataReadHandle.signedByte(buf, offset); offset += 1;
			week7 = DataReadHandle.signedByte(buf, offset); offset += 1;
			// month1 starts at byte 99, after the seven weekday bytes.
			month1 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month2 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month3 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month4 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month5 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month6 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month7 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month8 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month9 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month10 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month11 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month12 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month13 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month14 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month15 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month16 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month17 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month18 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month19 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month20 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month21 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month22 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month23 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month24 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month25 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month26 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month27 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month28 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month29 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month30 = DataReadHandle.signedByte(buf, offset); offset += 1;
			month31 = DataReadHandle.signedByte(buf, offset); offset += 1;
			// The offset ends at 131; the remaining bytes of the record are read but not decoded.
			monthLastDay = DataReadHandle.signedByte(buf, offset); offset += 1;
			// trim() removes the NUL padding and spaces left in the fixed-width fields, since it
			// strips every char up to U+0020.
			name = name.trim();
			memo = memo.trim();
		} catch (IOException ioe) {
			return ConstantValue.ERROR_SOCKET_IO_FAILED;
		}
		return 0;
	}

	/**
	 * Writes the 596-byte layout read() parses; null name or memo becomes empty, and a
	 * 31-byte limit on the encoded text keeps each inside its 32-byte field.
	 */
	public byte[] getBytes() throws DBException {
		// Null texts are replaced on the object itself, so a later getName() or getMemo() returns
		// "" rather than null.
		if (name == null)
			name = "";
		if (memo == null)
			memo = "";
		// Counts bytes in the platform default charset, so multibyte characters reach the limit
		// sooner: ten 3-byte characters (30 bytes) pass, eleven (33 bytes) fail.
		if (name.getBytes().length > 31)
			throw new DBException("name is too long!");
		if (memo.getBytes().length > 31)
			throw new DBException("memo is too long!");

		int offset = 0;
		byte buf[] = new byte[ConstantValue.SCHEDULE_TASK_INFO_LEN];
		// Each put uses the same offset read() expects; the buffer stays zero-filled wherever
		// nothing is written.
		DataWriteHandle.put_littleEndian(buf, offset, id);     offset += 4;
		DataWriteHandle.put(buf, offset, 32, name);            offset += 32;
		DataWriteHandle.put(buf, offset, 32, memo);            offset += 32;
		DataWriteHandle.put(buf, offset, isActive);            offset += 1;
		// Adding 3 skips the same two padding bytes as read(), and those bytes stay zero.
		DataWriteHandle.put(buf, offset, triggerType);         offset += 3;
		// Milliseconds are divided down to seconds and narrowed to int; e.g. 1,600,000,000,500 ms
		// is written as 1,600,000,000.
		DataWriteHandle.put_littleEndian(buf, offset, (int) (startTime.getTime() / 1000));       offset += 4;
		DataWriteHandle.put_littleEndian(buf, offset, interval);                                 offset += 4;
		// Offset jumps 12, from byte 80 to byte 92: four bytes for exeCommand and eight for the
		// createDate and modifyDate slots, which are not written.
		DataWriteHandle.put_littleEndian(buf, offset, exeCommand);                               offset += 12;
		// Weekday and day-of-month flags go out in the order read() expects, ending with
		// monthLastDay at byte 130.
		DataWriteHandle.put(buf, offset, week1);          offset += 1;
		DataWriteHandle.put(buf, offset, week2);          offset += 1;
		DataWriteHandle.put(buf, offset, week3);          offset += 1;
		DataWriteHandle.put(buf, offset, week4);          offset += 1;
		DataWriteHandle.put(buf, offset, week5);          offset += 1;
		DataWriteHandle.put(buf, offset, week6);          offset += 1;
		DataWriteHandle.put(buf, offset, week7);          offset += 1;
		DataWriteHandle.put(buf, offset, month1);         offset += 1;
		DataWriteHandle.put(buf, offset, month2);         offset += 1;
		DataWriteHandle.put(buf, offset, month3);         offset += 1;
		DataWriteHandle.put(buf, offset, month4);         offset += 1;
		DataWriteHandle.put(buf, offset, month5);         offset += 1;
		DataWriteHandle.put(buf, offset, month6);         offset += 1;
		DataWriteHandle.put(buf, offset, month7);         offset += 1;
		DataWriteHandle.put(buf, offset, month8);         offset += 1;
		DataWriteHandle.put(buf, offset, month9);         offset += 1;
		DataWriteHandle.put(buf, offset, month10);        offset += 1;
		DataWriteHandle.put(buf, offset, month11);        offset += 1;
		DataWriteHandle.put(buf, offset, month12);        offset += 1;
		DataWriteHandle.put(buf, offset, month13);        offset += 1;
		DataWriteHandle.put(buf, offset, month14);        offset += 1;
		DataWriteHandle.put(buf, offset, month15);        offset += 1;
		DataWriteHandle.put(buf, offset, month16);        offset += 1;
		DataWriteHandle.put(buf, offset, month17);        offset += 1;
		DataWriteHandle.put(buf, offset, month18);        offset += 1;
		DataWriteHandle.put(buf, offset, month19);        offset += 1;
		DataWriteHandle.put(buf, offset, month20);        offset += 1;
		DataWriteHandle.put(buf, offset, month21);        offset += 1;
		DataWriteHandle.put(buf, offset, month22);        offset += 1;
		DataWriteHandle.put(buf, offset, month23);        offset += 1;
		DataWriteHandle.put(buf, offset, month24);        offset += 1;
		DataWriteHandle.put(buf, offset, month25);        offset += 1;
		DataWriteHandle.put(buf, offset, month26);        offset += 1;
		DataWriteHandle.put(buf, offset, month27);        offset += 1;
		DataWriteHandle.put(buf, offset, month28);        offset += 1;
		DataWriteHandle.put(buf, offset, month29);        offset += 1;
		DataWriteHandle.put(buf, offset, month30);        offset += 1;
		DataWriteHandle.put(buf, offset, month31);        offset += 1;
		DataWriteHandle.put(buf, offset, monthLastDay);   offset += 1;


		return buf;
	}

}
