package com.lorreren.sql.util;

import java.sql.SQLException;
import java.util.List;

public class InsertUtils {

	/**
	 * Joins every element after the first (the keyword) into one string and splits it into {table
	 * part, field list, value list}, e.g. "T1(A,B)VALUES('x',2)" gives {"T1", "A,B", "x,2"}.
	 */
	public static String[] parsing(List<String> sqlElement) throws SQLException {

		String sql = "";
		for (int i = 1; i < sqlElement.size(); i++) {
			sql = new StringBuilder(sql).append(sqlElement.get(i)).toString();
		}
		// All single quotes are removed before searching for brackets, so a quoted value cannot
		// carry quotes, and a "(" or ")" inside a value moves the split points.
		sql = sql.replace("'", "");
		int index1 = sql.indexOf("(");

		if (index1 == -1) {
			throw new SQLException(new StringBuilder("SQL:field name ").append(sql).append(" error lack ( !").toString());
		}
		int index2 = sql.indexOf(")", index1);
		if (index2 == -1) {
			throw new SQLException(
					new StringBuilder("SQL:field name ").append(sql.substring(index1)).append(" error lack ) !").toString());
		}
		int index3 = sql.indexOf("(", index2);
		if (index3 == -1) {
			throw new SQLException(
					new StringBuilder("SQL:field name ").append(sql.substring(index2)).append(" error lack ) !").toString());
		}
		int index4 = sql.indexOf(")", index3);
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

}
