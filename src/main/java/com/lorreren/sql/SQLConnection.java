/*
 * Holds a single lazily created instance and a static current database name; getTableList and
 * getPointList return null.
 */
package com.lorreren.sql;

import com.lorreren.connection.DBConnect;

import java.util.List;

public class SQLConnection {
	public static SQLConnection instance = null;
	public static String curDbName;
	private static DBConnect connect = null;
	public static SQLConnection getInstance() {
		// The instance is created on the first call, and later calls return that same object.
		if(instance == null) {
			instance = new SQLConnection();
		}
		return instance;
	}
	
	private SQLConnection() {
	}
	
	public static List getTableList() {

		return null;
	}
	
	public static List getPointList(String tableName) {

		return null;
	}
	
	
}
