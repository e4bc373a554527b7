/*
 * Holds the settings a client needs to reach a server: connection and database names, host, port,
 * credentials, a timeout and whether pooling is allowed. It has no behaviour beyond the
 * constructors and accessors.
 */
package com.lorreren.driver.common;

/**
 * Information for client access to the server.
 *
 */
public class ConnectInfo {
	String connectName; // connection name
	String databaseName; // database name
	String hostName;
	int hostPort;
	String userName;
	String password;
	/**
	 * Keeps 10 only with the no-arg constructor or until setTimeout is called, since both argument
	 * constructors overwrite it; the unit is not fixed here.
	 */
	int timeout = 10; // connection timeout
	/**
	 * Stays true unless the eight-argument constructor or setCacheable passes false.
	 */
	boolean cacheable = true; // enable connection pool
	
	public String getConnectName() {
		return connectName;
	}
	public void setConnectName(String connectName) {
		this.connectName = connectName;
	}
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getHostPort() {
		return hostPort;
	}
	public void setHostPort(int hostPort) {
		this.hostPort = hostPort;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public int getTimeout() {
		return timeout;
	}
	public boolean isCacheable() {
		return cacheable;
	}
	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}
	public String getDatabaseName() {
		return databaseName;
	}
	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}
	
	public ConnectInfo(String connectName, String databaseName, String hostName,
			int hostPort, String userName, String password,
			int timeout, boolean cacheable) {
		super();
		this.connectName = connectName;
		this.databaseName = databaseName;
		this.hostName = hostName;
		this.hostPort = hostPort;
		this.userName = userName;
		this.password = password;
		this.timeout = timeout;
		this.cacheable = cacheable;
	}

	/**
	 * Sets the same fields as the eight-argument form except cacheable, which keeps its default of
	 * true.
	 */
	public ConnectInfo(String connectName, String databaseName, String hostName,
			int hostPort, String userName, String password,
			int timeout) {
		super();
		this.connectName = connectName;
		this.databaseName = databaseName;
		this.hostName = hostName;
		this.hostPort = hostPort;
		this.userName = userName;
		this.password = password;
		this.timeout = timeout;
	}

	/**
	 * Leaves the strings null and hostPort 0, with timeout 10 and cacheable true, so callers are
	 * expected to fill it through the setters.
	 */
	public ConnectInfo() {
		super();
	}
}
