/*
 * Runs two realtime-data checks over plain JDBC and appends one pass or fail entry per call to the
 * inherited unitInfoList. Each public check replaces null arguments with the defaults d1, t1, p1
 * and "8.0". It then calls a private helper that loads the driver, opens its own connection and
 * runs one parameterised statement against RT_TABLE. That statement is keyed by the dotted name
 * database.table.point, and the helper closes the connection in finally. The select check compares
 * the stored text with the expected value, so it can only pass after that value has been written.
 */
package example.JDBC.realTimeData;

import example.JDBC.SQLTestCaseAll;
import example.common.TestCommon;
import example.entity.UnitTestInfoEntity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 实时数据，测试用例。No SQL helper class exists for realtime data, so the small JDBC code lives
 * here, modelled on SQLHistoryData.
 */
public class UnitTestRealTimeData extends SQLTestCaseAll {

	// 数据库URL: 同JdbcTest.java的URL, 其scheme后接//host:port/<instance_name>
	private static final String url = "jdbc:processdb://localhost:8301/INST01";
	/**
	 * Both helpers pass these to DriverManager.getConnection together with the URL, and each
	 * helper call opens a fresh connection with them.
	 */
	private static final String user = "root";
	private static final String password = "root";

	/** 更新一条实时数据，默认点位为d1.t1.p1，默认值为"8.0" */
	public static void testUpdateRealtimeData(String databaseName, String tableName, String pointName, String value) {
		// Null parts fall back to d1, t1 and p1, which the helper joins with dots into the name_f
		// key "d1.t1.p1".
		if (databaseName == null) databaseName = "d1";
		if (tableName == null) tableName = "t1";
		if (pointName == null) pointName = "p1";
		if (value == null) {
			// Concatenating the float 8 with an empty string gives "8.0", so the default text
			// carries a decimal part.
			float floatValue = 8;
			value = floatValue + "";
		}

		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		// Any result other than 0 is logged as a failure together with the code; -1 comes from a
		// driver or SQL exception caught in the helper.
		int code = updateRealtimeData(databaseName, tableName, pointName, value);
		if (code != 0) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("更新实时数据，失败，状态码：" + code);
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("更新实时数据，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
	}

	/** 查询实时数据，并与value比较 */
	public static void testSelectRealtimeData(String databaseName, String tableName, String pointName, String value) {
		if (databaseName == null) databaseName = "d1";
		if (tableName == null) tableName = "t1";
		if (pointName == null) pointName = "p1";
		if (value == null) {
			// This is the same default as in the update check, so calls to both checks without a
			// value use the same "8.0".
			float floatValue = 8;
			value = floatValue + "";
		}

		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		String queryValue = selectRealtimeData(databaseName, tableName, pointName);
		// value is never null here, so equals also runs when the helper returned "" for a missing
		// row or a caught exception.
		if (!value.equals(queryValue)) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("查询实时数据，校验值，失败，新值：" + value + " 旧值：" + queryValue);
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("查询实时数据，校验值，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
	}

	/**
	 * 更新实时数据
	 * @return executeUpdate的返回值，0表示成功；驱动加载失败或SQL异常时为-1
	 */
	private static int updateRealtimeData(String databaseName, String tableName, String pointName, String value) {
		// This stays -1 when loading the driver or any SQL step throws, because it is only
		// assigned after executeUpdate returns.
		int code = -1;
		Connection connection = null;
		try {
			// 加载数据库驱动类
			Class.forName("com.lorreren.jdbc.JDBC");
			connection = DriverManager.getConnection(url, user, password);

			String sql = "update RT_TABLE SET value_f = ? WHERE name_f = ?";
			PreparedStatement stmt = connection.prepareStatement(sql);
			// 设置超时时间为30秒
			stmt.setQueryTimeout(30);
			stmt.setString(1, value);
			stmt.setString(2, databaseName + "." + tableName + "." + pointName);
			code = stmt.executeUpdate();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		} finally {
			// 释放连接资源
			try {
				// connection is still null if the driver class or getConnection failed, and the
				// check keeps close from being called on it.
				if (connection != null)
					connection.close();
			} catch (SQLException e) {
				System.err.println(e);
			}
		}
		return code;
	}

	/**
	 * 查询实时数据
	 * @return 点位的值，没有数据或出错时返回空字符串
	 */
	private static String selectRealtimeData(String databaseName, String tableName, String pointName) {
		// Starts empty so that a missing row or any caught exception returns "" rather than null.
		String value = "";
		Connection connection = null;
		try {
			// 加载数据库驱动类
			Class.forName("com.lorreren.jdbc.JDBC");
			connection = DriverManager.getConnection(url, user, password);

			String sql = "select value_f from RT_TABLE where name_f = ?";
			PreparedStatement stmt = connection.prepareStatement(sql);
			stmt.setQueryTimeout(30);
			stmt.setString(1, databaseName + "." + tableName + "." + pointName);
			ResultSet rs = stmt.executeQuery();
			// Only the first matching row is read; any further rows for the same name are ignored.
			if (rs.next()) {
				value = rs.getString("value_f");
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (connection != null)
					connection.close();
			} catch (SQLException e) {
				System.err.println(e);
			}
		}
		return value;
	}
}
