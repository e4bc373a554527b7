/*
 * Groups the JDBC unit checks into integration steps, one public method per data kind, and each
 * method returns a TestInfoEntity for TestAttribute to print. Every method first replaces the
 * shared static unitInfoList with an empty list. It then calls the matching UnitTest helpers in a
 * fixed order, which append their pass or fail entries to that list, and stores the list in the
 * returned entity. The summary text on each entity is a constant, so whether a step passed is
 * carried only by the types of its unit entries. Calls must not overlap, since all methods and
 * helpers share the one static field.
 */
package example.JDBC;

import com.lorreren.driver.common.DatabaseInfo;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.common.TableInfo;

import example.IntegrationTest.TestAttribute;
import example.JDBC.database.UnitTestDatabase;
import example.JDBC.historyData.UnitTestHistoryData;
import example.JDBC.point.UnitTestPoint;
import example.JDBC.realTimeData.UnitTestRealTimeData;
import example.JDBC.table.UnitTestTable;
import example.entity.TestInfoEntity;
import example.entity.UnitTestInfoEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 所有测试用例的集合
 */
public class SQLTestCaseAll extends TestAttribute {

	/**
	 * Current sink for unit entries. It is replaced, not cleared, at the start of each step, so an
	 * entity returned earlier keeps its own list intact.
	 */
	public static List<UnitTestInfoEntity> unitInfoList = null;

	/**
	 * 测试数据库
	 * 
	 * @param databaseInfo
	 *            可以为空，空时使用默认数据库
	 */
	public static TestInfoEntity TestDataBase(DatabaseInfo databaseInfo) {
		// The same databaseInfo object goes to all three helpers. When it is not null, the name
		// default d1 set by the add step stays on it for select and update.
		unitInfoList = new ArrayList<UnitTestInfoEntity>();
		// 添加数据库
		UnitTestDatabase.testAddDatabaseInfo(databaseInfo);
		// 查询数据库
		UnitTestDatabase.testSelectDatabaseInfo(databaseInfo);
		// 修改数据库
		UnitTestDatabase.testUpdateDatabaseInfo(databaseInfo);

		TestInfoEntity testInfoEntity = new TestInfoEntity();
		testInfoEntity.setUnitTestInfoList(unitInfoList);
		testInfoEntity.setIntegrationTestInfo("测试数据库成功");
		return testInfoEntity;
	}

	/**
	 * 测试表
	 */
	public static TestInfoEntity TestTable(String databaseName, TableInfo tableInfo) {
		// Same pattern as TestDataBase: reset the sink before any helper appends to it.
		unitInfoList = new ArrayList<UnitTestInfoEntity>();
		TestInfoEntity testInfoEntity = new TestInfoEntity();

		// 添加表
		UnitTestTable.testAddTable(databaseName, tableInfo);
		// 查询表
		UnitTestTable.testSelectTable(databaseName, tableInfo);
		// 修改表
		UnitTestTable.testUpdateTable(databaseName, tableInfo);

		testInfoEntity.setUnitTestInfoList(unitInfoList);
		testInfoEntity.setIntegrationTestInfo("测试表成功");
		return testInfoEntity;

	}

	/**
	 * 测试点
	 */
	public static TestInfoEntity TestPoint(String databaseName, String tableName, PointInfo pointInfo) {
		unitInfoList = new ArrayList<UnitTestInfoEntity>();
		TestInfoEntity testInfoEntity = new TestInfoEntity();

		// 添加点
		UnitTestPoint.testAddPoint(databaseName, tableName, pointInfo);
		// 查询点
		UnitTestPoint.testSelectPoint(databaseName, tableName, pointInfo);
		// 修改点
		UnitTestPoint.testUpdatePoint(databaseName, tableName, pointInfo);

		testInfoEntity.setUnitTestInfoList(unitInfoList);
		testInfoEntity.setIntegrationTestInfo("测试点成功");
		return testInfoEntity;
	}

	/**
	 * 测试实时数据
	 */
	public static TestInfoEntity TestRealtimeData(String databaseName, String tableName, String pointName,
			String value) {
		unitInfoList = new ArrayList<UnitTestInfoEntity>();
		TestInfoEntity testInfoEntity = new TestInfoEntity();

		// 修改实时数据
		UnitTestRealTimeData.testUpdateRealtimeData(databaseName, tableName, pointName, value);
		// 查询实时数据
		UnitTestRealTimeData.testSelectRealtimeData(databaseName, tableName, pointName, value);

		testInfoEntity.setUnitTestInfoList(unitInfoList);
		testInfoEntity.setIntegrationTestInfo("测试实时数据成功");
		return testInfoEntity;
	}

	/**
	 * 测试历史数据
	 */
	public static TestInfoEntity TestHistoryData(String databaseName, String tableName, String pointName, Date startDate,
			Date endDate, String value) {
		// Update is called before select here, the reverse of the add-then-select order used for
		// databases, tables and points.
		unitInfoList = new ArrayList<UnitTestInfoEntity>();
		TestInfoEntity testInfoEntity = new TestInfoEntity();

		// 修改历史数据
		UnitTestHistoryData.testUpdateHistoryData(databaseName, tableName, pointName, startDate, endDate, value);
		// 查询历史数据
		UnitTestHistoryData.testSelectHistoryData(databaseName, tableName, pointName, startDate, endDate, value);

		testInfoEntity.setUnitTestInfoList(unitInfoList);
		testInfoEntity.setIntegrationTestInfo("测试历史数据成功");
		return testInfoEntity;

	}
}
