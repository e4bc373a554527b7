/*
 * Checked exception carrying only a message for database operation failures.
 */
package com.lorreren.exception;

/**
 * 数据库操作异常
 */
public class DBException extends Exception {

	private static final long serialVersionUID = 1L;

	public DBException(String message) {
		super(message);
	}
}
