package com.lorreren.jdbc;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.exception.DBException;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

/**
 * JDBC驱动, 加载时向DriverManager注册自己。
 * 数据库URL: 同JdbcTest.java的URL, 其scheme后接//host:port/<instance_name>, 端口缺省为8301。
 */
public class JDBC implements Driver {

	public static final String URL_PREFIX = "jdbc:processdb://";

	/** 每个JDBC连接用一个不同的连接名, DBConnectManager按连接名区分连接 */
	private static final AtomicInteger connectCount = new AtomicInteger();

	static {
		try {
			// Registration sits in the static initializer, so loading this class is enough, and a
			// failure is rethrown unchecked because an initializer cannot throw SQLException.
			DriverManager.registerDriver(new JDBC());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		// Returning null for other URLs follows the Driver contract, so DriverManager can try
		// other drivers.
		if (!acceptsURL(url))
			return null;
		// host:port/instance
		String[] hostAndInstance = url.substring(URL_PREFIX.length()).split("/", 2);
		String[] hostAndPort = hostAndInstance[0].split(":");
		int port = hostAndPort.length > 1 ? Integer.parseInt(hostAndPort[1]) : 8301;
		String instance = hostAndInstance.length > 1 ? hostAndInstance[1] : "";
		// The counter suffix keeps each call distinct even for the same URL, such as url#1 and
		// then url#2, so DBConnectManager holds them as separate sessions.
		String connectName = url + "#" + connectCount.incrementAndGet();

		ConnectInfo connectInfo = new ConnectInfo(connectName, instance, hostAndPort[0], port,
				info.getProperty("user"), info.getProperty("password"), 10);
		DBConnect dbConnect;
		try {
			dbConnect = DBConnectManager.getInstance().getConnect(connectInfo);
		} catch (DBException e) {
			// SQLState 08001 is the standard class for failing to establish a connection.
			throw new SQLException(e.getMessage(), "08001", e);
		}
		if (dbConnect == null)
			throw new SQLException("Login failed: " + url, "08001");
		return JDBCConnection.create(dbConnect, connectName);
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(URL_PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("getParentLogger");
	}
}
