package com.lorreren.sql.parser;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A TIME_F leaf: the time text as written in the statement (quotes kept, or "?") and the compare
 * code from ICondition.
 */
public class TimeCond {

	private String timeStr;
	private int type;

	public TimeCond(String timeStr, int compareType) {
		this.timeStr = timeStr;
		this.type = compareType;
	}

	/**
	 * 日期按 "yyyy-MM-dd HH:mm:ss" 转为字符串保存
	 */
	public TimeCond(Date time, int compareType) {
		// This uses the local time zone with whole seconds, so 12:00:00.750 gives "... 12:00:00".
		// No quotes are added.
		this.timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
		this.type = compareType;
	}

	public int getType() {
		return type;
	}

	public String getTimeStr() {
		return timeStr;
	}
}
