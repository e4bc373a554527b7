/*
 * Parses text in the pattern yyyy-MM-ddHH:mm:ss, with no separator between date and time, and
 * returns null after printing any parse failure.
 */
package com.lorreren.sql.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/**
	 * 将字符串时间转换成date
	 */
	public static Date getDateByString(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
		try {
			return sdf.parse(time);
		} catch (Exception e) {
			System.out.println(e);
		}
		return null;
	}

}
