/*
 * Backs a dynamic java.sql.Connection proxy in which every call lands in invoke and is dispatched
 * by method name alone. createStatement with no arguments and prepareStatement with one SQL string
 * create JDBCStatement proxies that share this DBConnect. close unregisters the session name once,
 * and isClosed reports that flag. Everything else goes to notSupported, which the statement and
 * result set proxies also use.
 */
package com.lorreren.jdbc;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLFeatureNotSupportedException;

/**
 * java.sql.Connection 的实现: 一个数据库会话(DBConnect)。
 * 只实现调用者用到的方法, 其余方法抛 SQLFeatureNotSupportedException。
 */
class JDBCConnection implements InvocationHandler {

	private final DBConnect dbConnect;
	private final String connectName;
	private boolean closed = false;

	private JDBCConnection(DBConnect dbConnect, String connectName) {
		this.dbConnect = dbConnect;
		this.connectName = connectName;
	}

	static Connection create(DBConnect dbConnect, String connectName) {
		return (Connection) Proxy.newProxyInstance(JDBCConnection.class.getClassLoader(),
				new Class<?>[] { Connection.class }, new JDBCConnection(dbConnect, connectName));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		switch (method.getName()) {
		case "createStatement":
			if (args == null)
				return JDBCStatement.create(dbConnect, null);
			// Overloads with other argument lists fall through to notSupported.
			break;
		case "prepareStatement":
			if (args.length == 1)
				return JDBCStatement.create(dbConnect, (String) args[0]);
			break;
		case "close":
			// 注销会话
			if (!closed)
				DBConnectManager.getInstance().disconnect(connectName);
			closed = true;
			return null;
		case "isClosed":
			return closed;
		}
		return notSupported(this, proxy, method, args);
	}

	/**
	 * Object 的方法(toString, hashCode, equals)交给处理器本身, 其余方法不支持。
	 */
	static Object notSupported(Object handler, Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() != Object.class)
			throw new SQLFeatureNotSupportedException(method.getName());
		// equals is answered by proxy identity, because forwarding it would compare the handler
		// object with a proxy.
		if (method.getName().equals("equals"))
			return proxy == args[0];
		return method.invoke(handler, args);
	}
}
