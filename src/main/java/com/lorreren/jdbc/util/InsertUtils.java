/*
 * Splits the tokens of an INSERT into table name, column list and value list, throwing an
 * Exception when a parenthesis or the VALUES keyword between the two groups is missing.
 */
package com.lorreren.jdbc.util;

import java.util.List;

public class InsertUtils {


	/**
	 * Splits an INSERT statement into table name, field list and value list.
	 */
	public static String[] parsing(List<String> sqlElement) throws Exception {
		String sql = "";
		// Element 0 is skipped, and the rest are joined with no separators, so spacing between
		// tokens is lost.
		for (int i = 1; i < sqlElement.size(); i++) {
			sql += sqlElement.get(i);
		}
		// All single quotes are removed, so the returned values carry no quoting.
		sql = sql.replace("\'", "");

		int index1 = sql.indexOf("(");
		if (index1 == -1) {
			throw new Exception(new StringBuilder("SQL:field name ")
					.append(sql).append(" error lack ").append("(").append(" !")
					.toString());
		}

		int index2 = sql.indexOf(")", index1);
		if (index2 == -1) {
			throw new Exception(new StringBuilder("SQL:field name ")
					.append(sql.substring(index1)).append(" error lack ")
					.append(")").append(" !").toString());
		}

		int index3 = sql.indexOf("(", index2);
		if (index3 == -1) {
			throw new Exception(new StringBuilder("SQL:field name ")
					.append(sql.substring(index2)).append(" error lack ")
					.append(")").append(" !").toString());
		}

		int index4 = sql.indexOf(")", index3);
		if (index4 == -1) {
			throw new Exception(new StringBuilder("SQL:field name ")
					.append(sql.substring(index3)).append(" error lack ")
					.append(")").append(" !").toString());
		}

		// Exactly the text between the first ")" and the next "(" must be VALUES.
		if (!sql.substring(index2 + 1, index3).equals("VALUES")) {
			throw new Exception(new StringBuilder("SQL:field name ")
					.append(sql).append(" error lack ").append("VALUES")
					.append(" !").toString());
		}
		// For elements after the first "T(A,B)", "VALUES", "('x','y')", sql is
		// "T(A,B)VALUES(x,y)", the indexes are 1, 5, 12 and 16, and the result is {"T", "A,B",
		// "x,y"}.
		String[] infoArray = { sql.substring(0, index1),
				sql.substring(index1 + 1, index2),
				sql.substring(index3 + 1, index4) };

		return infoArray;
	}

}
