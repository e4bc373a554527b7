/*
 * Runs groups of API test steps against a database service: connection, databases, tables, points,
 * real-time data, history data and statistics. Each method that returns a TestInfoEntity puts a
 * new list in the static unitInfoList, runs its unit steps, and then returns that same list with a
 * summary text. Arguments left null fall back to a connection opened from TestCommon.connectInfo
 * and to the names d1, t1 and p1. Because the list is one static field, overlapping calls replace
 * each other's list. TestStatData instead checks written samples itself and reports the outcome in
 * a string.
 */
package example.API;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBase;
import com.lorreren.exception.DBException;

import example.API.connect.API0Connect;
import example.API.connect.UnitTestConnect;
import example.API.database.API1Database;
import example.API.database.UnitTestDatabase;
import example.API.historyData.API2HistoryData;
import example.API.historyData.UnitTestHistoryData;
import example.API.point.UnitTestPoint;
import example.API.realTimeData.UnitTestRealTimeData;
import example.API.table.API1Table;
import example.API.table.UnitTestTable;
import example.IntegrationTest.TestAttribute;
import example.common.TestCommon;
import example.entity.TestInfoEntity;
import example.entity.UnitTestInfoEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class APITestCaseAll extends TestAttribute {

	/**
	 * Each group method replaces this list before its steps and hands it to the returned entity,
	 * so it holds only what was added during the latest group call.
	 */
	public static List<UnitTestInfoEntity> unitInfoList = null;

	// 连接测试
	public static TestInfoEntity TestConnection(Object object) {

		unitInfoList = new ArrayList<>();

		UnitTestConnect.testConnectPort(null);
		UnitTestConnect.testConnectUserName(null);

		TestInfoEntity testInfoEntity = new TestInfoEntity();
		testInfoEntity.setUnitTestInfoList(unitInfoList);
		testInfoEntity.setIntegrationTestInfo("测试数据库连接");

		return testInfoEntity;

	}

	// 数据库测试
	public static TestInfoEntity TestDataBase(DBConnect dbConnect) throws DBException {
		// A null connection is replaced by one opened from the shared settings in TestCommon, as
		// in each later group.
		if (dbConnect == null) {
			dbConnect = API0Connect.connectProcessDB(TestCommon.connectInfo);
		}
		unitInfoList = new ArrayList<>();

		// Deletes the database described by TestCommon.databaseInfo before the add steps, so they
		// start without it.
		API1Database.deleteDataBase(dbConnect, TestCommon.databaseInfo);

		// Only the name-length step holds unitLock, which is inherited from TestAttribute; the
		// other steps run without the lock.
		synchronized (unitLock) {
			UnitTestDatabase.TestAddDatabaseNameLength(dbConnect, null); // 测试长度
		}
		UnitTestDatabase.TestAddDatabaseAliasLength(dbConnect, null); // 别名长度
		UnitTestDatabase.TestAddDatabaseDescLength(dbConnect, null); // 描述长度
		UnitTestDatabase.TestAddDatabaseNameRepeated(dbConnect, null); // 重复测试

		UnitTestDatabase.TestUpdateDatabaseAliasLength(dbConnect, null); // 修改别名长度
		UnitTestDatabase.TestUpdateDatabaseDescLength(dbConnect, null); // 修改描述测试
		UnitTestDatabase.TestUpdateDatabase(dbConnect, null); // 修改

		TestInfoEntity testInfoEntity = new TestInfoEntity();

		testInfoEntity.setUnitTestInfoList(unitInfoList);
		testInfoEntity.setIntegrationTestInfo("测试数据库成功");

		return testInfoEntity;
	}

	// 表测试
	public static TestInfoEntity TestTable(DBConnect dbConnect, String databaseName) throws DBException {

		if (dbConnect == null) {
			dbConnect = API0Connect.connectProcessDB(TestCommon.connectInfo);
		}
		if (databaseName == null) {
			databaseName = "d1";
		}

		// When the database is missing, addDataBase is called with null settings and the lookup is
		// repeated. When the database exists, only the table named t1 is dropped before the
		// add-table steps.
		DBase dbase = DBRoot.getInstance(dbConnect).getDBaseByName(databaseName);
		if (dbase == null) {
			API1Database.addDataBase(dbConnect, null);
			dbase = DBRoot.getInstance(dbConnect).getDBaseByName(databaseName);
		} else {
			API1Table.deleteTable(dbConnect, databaseName, "t1");
		}

		// The list is reset after the setup calls, so the returned entity holds nothing added
		// during setup.
		unitInfoList = new ArrayList<>();

		// 添加表测试
		UnitTestTable.TestAddTableNameLength(dbConnect, databaseName, null);
		UnitTestTable.TestAddTableAliasLength(dbConnect, databaseName, null);
		UnitTestTable.TestAddTableDescLength(dbConnect, databaseName, null);

		UnitTestTable.TestAddTableNameRepeated(dbConnect, databaseName, null);

		// 修改表测试
		UnitTestTable.TestUpdateTable(dbConnect, databaseName, null);

		UnitTestTable.TestUpdateTable(dbConnect, databaseName, null);

		TestInfoEntity testInfoEntity = new TestInfoEntity();

		testInfoEntity.setUnitTestInfoList(unitInfoList);
		testInfoEntity.setIntegrationTestInfo("测试表成功");

		return testInfoEntity;
	}

	public static TestInfoEntity TestPoint(DBConnect dbConnect, String databaseName, String tableName)
			throws DBException {
		if (dbConnect == null) {
			dbConnect = API0Connect.connectProcessDB(TestCommon.connectInfo);
		}
		if (databaseName == null) {
			databaseName = "d1";
		}
		if (tableName == null) {
			tableName = "t1";
		}

		// Unlike the database and table groups, no clean-up runs first, so the point steps act on
		// whatever the database and table already hold.
		unitInfoList = new ArrayList<>();

		// 添加点测试
		UnitTestPoint.TestAddPointNameLength(dbConnect, databaseName, tableName, null);

		UnitTestPoint.TestAddPointDataType(dbConnect, databaseName, tableName, null);

		UnitTestPoint.TestAddPoint(dbConnect, databaseName, tableName, null);

		TestInfoEntity testInfoEntity = new TestInfoEntity();

		testInfoEntity.setUnitTestInfoList(unitInfoList);
		testInfoEntity.setIntegrationTestInfo("测试点成功");

		return testInfoEntity;
	}

	// 实时数据测试
	public static TestInfoEntity TestRealTimeData(DBConnect dbConnect, String databaseName, String tableName,
			String pointName) throws DBException {
		if (dbConnect == null) {
			dbConnect = API0Connect.connectProcessDB(TestCommon.connectInfo);
		}
		if (databaseName == null) {
			databaseName = "d1";
		}
		if (tableName == null) {
			tableName = "t1";
		}
		if (pointName == null) {
			pointName = "p1";
		}

		TestInfoEntity testInfoEntity = new TestInfoEntity();
		unitInfoList = new ArrayList<>();

		// Only one unit step runs here, and unlike the structure groups it takes no trailing null
		// argument.
		UnitTestRealTimeData.TestUpdateRealTimeData(dbConnect, databaseName, tableName, pointName);

		testInfoEntity.setIntegrationTestInfo("测试实时数据成功");

		testInfoEntity.setUnitTestInfoList(unitInfoList);

		return testInfoEntity;
	}

	// 历史数据测试
	public static TestInfoEntity TestSampleData(DBConnect dbConnect, String databaseName, String tableName,
			String pointName) throws DBException {
		if (dbConnect == null) {
			dbConnect = API0Connect.connectProcessDB(TestCommon.connectInfo);
		}
		if (databaseName == null) {
			databaseName = "d1";
		}
		if (tableName == null) {
			tableName = "t1";
		}
		if (pointName == null) {
			pointName = "p1";
		}

		TestInfoEntity testInfoEntity = new TestInfoEntity();
		unitInfoList = new ArrayList<>();

		UnitTestHistoryData.testUpdateHistoryData(dbConnect, databaseName, tableName, pointName);

		testInfoEntity.setIntegrationTestInfo("测试历史数据成功");

		testInfoEntity.setUnitTestInfoList(unitInfoList);

		return testInfoEntity;
	}

	// 统计数据
	public static String TestStatData(DBConnect dbConnect, String databaseName, String tableName, String pointName)
			throws DBException {
		// Returns a message string rather than an entity and leaves unitInfoList untouched.
		if (dbConnect == null) {
			dbConnect = API0Connect.connectProcessDB(TestCommon.connectInfo);
		}
		if (databaseName == null) {
			databaseName = "d1";
		}
		if (tableName == null) {
			tableName = "t1";
		}
		if (pointName == null) {
			pointName = "p1";
		}

		// Both sample times lie in the past: with now at n ms, they are n − 60000 and n − 30000.
		Date date = new Date();
		Date startTime = new Date(date.getTime() - 60000);
		Date endTime = new Date(date.getTime() - 30000);
		List<Date> timeList = new ArrayList<>();
		timeList.add(startTime);
		timeList.add(endTime);

		// Each value is the text of 8.0f, which Java renders as 8.0.
		List<String> valueList = new ArrayList<>();
		float floatValue = 8.0f;
		valueList.add(floatValue + "");
		valueList.add(floatValue + "");

		// A non-zero return code ends the test early and is reported in the message.
		int updateSampleDataCode = API2HistoryData.updateSampleData(dbConnect, databaseName, tableName, pointName, timeList,
				valueList);

		if (updateSampleDataCode != 0) {
			return "update sample data error code : " + updateSampleDataCode;
		}

		// The query is bounded by the same startTime and endTime used for the writes.
		String[] statData = API2HistoryData.queryStatData(dbConnect, databaseName, tableName, pointName, startTime, endTime);

		// Both samples are 8.0, so the maximum and the minimum of the range must be 8.0 too.
		if (!valueList.get(0).equals(statData[1]) || !valueList.get(0).equals(statData[2])) {
			return "query stat data error max : " + statData[1] + ", min : " + statData[2];
		}

		// Reached only when the write succeeded and both checked statistics equal 8.0.
		return "test stat data success";
	}

}
