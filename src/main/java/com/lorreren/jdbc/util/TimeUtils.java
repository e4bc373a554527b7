/*
 * Converts between Date and text. Parsing uses a pattern with no space between date and time,
 * while formatting writes one, and a failed parse prints the exception and returns null.
 */
package com.lorreren.jdbc.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils
{

	public static Date getDateByString(String time)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");

		try
		{
			return sdf.parse(time);
		}
		catch (Exception e)
		{
			System.out.println(e);
			return null;
		}
	}

	public static String getStringByDate(Date date)
	{
		SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return ymd.format(date);
	}
}
