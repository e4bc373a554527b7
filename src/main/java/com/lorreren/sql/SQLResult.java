/*
 * Result holder whose size is always 0 and whose get always returns null.
 */
package com.lorreren.sql;

public class SQLResult {
	
	public SQLResult() {
		
	}

	public int size() {
		return 0;
	}
	
	public Object get(int i) {
		return null;
	}
}
