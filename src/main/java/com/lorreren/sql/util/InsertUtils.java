package com.lorreren.sql.util;

import java.sql.SQLException;
import java.util.List;

public class InsertUtils {

	/**
	 * Joins every element after the first (the keyword) into one string and splits it into {table
	 * part, field list, value list}, e.g. "T1(A,B)VALUES('x',2)" gives {"T1", "A,B", "'x',2"}. A
	 * space inside a quoted value is kept; others are dropped.
	 */
	public static String[] parsing(List<String> sqlElement) throws SQLException {

		String sql = "";
		for (int i = 1; i < sqlElement.size(); i++) {
			sql = append(sql, sqlElement.get(i));
		}
		// Brackets are searched for outside quoted values, which keep their quotes here.
		String mask = maskQuoted(sql);
		int index1 = mask.indexOf("(");

		if (index1 == -1) {
			throw new SQLException(new StringBuilder("SQL:field name ").append(sql).append(" error lack ( !").toString());
		}
		int index2 = mask.indexOf(")", index1);
		if (index2 == -1) {
			throw new SQLException(
					new StringBuilder("SQL:field name ").append(sql.substring(index1)).append(" error lack ) !").toString());
		}
		int index3 = mask.indexOf("(", index2);
		if (index3 == -1) {
			throw new SQLException(
					new StringBuilder("SQL:field name ").append(sql.substring(index2)).append(" error lack ) !").toString());
		}
		int index4 = mask.indexOf(")", index3);
		if (index4 == -1) {
			throw new SQLException(
					new StringBuilder("SQL:field name ").append(sql.substring(index3)).append(" error lack ) !").toString());
		}
		// Only the exact text "VALUES" may sit between the two bracket groups; any space or lower
		// case there is rejected.
		if (!sql.substring(index2 + 1, index3).equals("VALUES")) {
			throw new SQLException(new StringBuilder("SQL:field name ").append(sql).append(" error lack ").append("VALUES")
					.append(" !").toString());
		}

		String[] infoArray = { sql.substring(0, index1), sql.substring(index1 + 1, index2),
				sql.substring(index3 + 1, index4) };

		return infoArray;
	}

	/** Looks ahead for an even number of quotes to the end: the place is outside quoted values. */
	public static final String OUTSIDE_QUOTES = "(?=(?:[^']*'[^']*')*[^']*$)";

	/** Commas outside quoted values, where a list of SET items or values is split. */
	public static final String COMMA_OUTSIDE_QUOTES = "," + OUTSIDE_QUOTES;

	/**
	 * The text with the next token after it; the space that stood between them is kept only
	 * inside a quoted value.
	 */
	public static String append(String sql, String token) {
		boolean quoted = (sql.length() - sql.replace("'", "").length()) % 2 == 1;
		return new StringBuilder(sql).append(quoted ? " " : "").append(token).toString();
	}

	/**
	 * The text with every character inside a quoted value replaced by "_", so that a "(", ")" or ","
	 * there is not taken for the statement's own. A doubled quote ('') inside a value closes and
	 * reopens it.
	 */
	public static String maskQuoted(String sql) {
		char[] chars = sql.toCharArray();
		boolean quoted = false;
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\'')
				quoted = !quoted;
			else if (quoted)
				chars[i] = '_';
		}
		return new String(chars);
	}

}
