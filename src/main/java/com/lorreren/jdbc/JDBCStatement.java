/*
 * Backs dynamic Statement or PreparedStatement proxies for one DBConnect. create chooses the
 * interface by whether SQL text is given, and invoke dispatches on method names. Parameter setters
 * fill para by 1-based index. executeQuery and executeUpdate pass the text and para to a new
 * SQLStatement under SQLStatement.lock, store its return code, and wrap the outcome with
 * JDBCResultSet.create.
 */
package com.lorreren.jdbc;

import com.lorreren.connection.DBConnect;
import com.lorreren.sql.SQLStatement;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * java.sql.Statement 和 java.sql.PreparedStatement 的实现。
 * 语句交给SQL层(SQLStatement.executeQuery)执行, PreparedStatement 的参数作为 para 传入。
 * executeUpdate 返回SQL层的状态码: 0 表示成功, 其他为错误码。
 */
class JDBCStatement implements InvocationHandler {

	private final DBConnect dbConnect;
	private final String sql;		// PreparedStatement 的语句, Statement 为 null
	private final Object[] para;	// 绑定的参数, 按 ? 的顺序
	private int queryTimeout = 0;
	private int code;				// 最近一次执行的SQL返回码

	private JDBCStatement(DBConnect dbConnect, String sql) {
		this.dbConnect = dbConnect;
		this.sql = sql;
		// The parameter count is the number of "?" characters, so "a=? and b=?" gives 2. Every "?"
		// counts, including one inside quotes.
		this.para = new Object[sql == null ? 0 : sql.length() - sql.replace("?", "").length()];
	}

	static Statement create(DBConnect dbConnect, String sql) {
		Class<?> type = sql == null ? Statement.class : PreparedStatement.class;
		return (Statement) Proxy.newProxyInstance(JDBCStatement.class.getClassLoader(),
				new Class<?>[] { type }, new JDBCStatement(dbConnect, sql));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		switch (method.getName()) {
		case "executeQuery":
			ResultSet rs = execute(args == null ? sql : (String) args[0]);
			// Only negative codes fail a query, so a positive code still returns the result set.
			if (code < 0)
				throw new SQLException("SQL error code: " + code, null, code);
			return rs;
		case "executeUpdate":
			// This covers executeUpdate(sql) and the prepared no-argument form. Variants with key
			// options fall through to notSupported.
			if (args == null || args.length == 1) {
				execute(args == null ? sql : (String) args[0]);
				return code;
			}
			break;
		case "setString":
		case "setInt":
		case "setObject":
			// Example: setString(1, "x") fills para[0]. An index of 0, or one beyond the "?"
			// count, throws ArrayIndexOutOfBoundsException.
			para[(Integer) args[0] - 1] = args[1];
			return null;
		case "setQueryTimeout":
			// The timeout is stored and returned but not passed to the SQL layer.
			queryTimeout = (Integer) args[0];
			return null;
		case "getQueryTimeout":
			return queryTimeout;
		case "close":
			return null;
		}
		return JDBCConnection.notSupported(this, proxy, method, args);
	}

	/**
	 * 执行一条语句; SELECT 返回结果行, 其他语句返回空结果集。
	 */
	private ResultSet execute(String sqlText) throws SQLException {
		// 动作和解析结果是SQL层的静态共享数据, 执行和读取结果都在同一把锁内
		synchronized (SQLStatement.lock) {
			SQLStatement sqlStatement = new SQLStatement();
			try {
				code = sqlStatement.executeQuery(dbConnect, sqlText, para);
				// A statement counts as a select when its trimmed text starts with SELECT in any
				// letter case.
				return JDBCResultSet.create(sqlStatement, sqlText.trim().toUpperCase().startsWith("SELECT"));
			} catch (RuntimeException e) {
				throw new SQLException(e.toString(), e);
			}
		}
	}
}
