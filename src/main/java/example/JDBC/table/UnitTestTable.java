/*
 * Runs the SQLTable helpers against T_TABLE and appends one UnitTestInfoEntity per check to the
 * inherited unitInfoList, each marked with the success or failure log type and a message. Each
 * test fills in defaults (database "d1", table "t1") for null input and writes them into the
 * caller's TableInfo, so that object changes. The select and update checks expect the row to
 * exist, as testAddTable leaves it for the same names, and testUpdateTable overwrites the stored
 * alias and description.
 */
package example.JDBC.table;

import com.lorreren.driver.common.TableInfo;

import example.JDBC.SQLTestCaseAll;
import example.common.TestCommon;
import example.entity.UnitTestInfoEntity;

public class UnitTestTable extends SQLTestCaseAll {

	/**
	 * 添加表
	 */
	public static void testAddTable(String databaseName, TableInfo tableInfo) {

		if (databaseName == null)
			databaseName = "d1";
		// A null TableInfo is replaced by a fresh one, so in that case the caller never sees the
		// defaults set below.
		if (tableInfo == null)
			tableInfo = new TableInfo();
		if (tableInfo.getTableName() == null) {
			tableInfo.setTableName("t1");
		}

		// Deletes first so the insert starts from an absent row. Any nonzero status code is
		// recorded as type 1.
		int code = SQLTable.deleteTable(databaseName, tableInfo.getTableName());
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		if (code != 0) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("添加表，先删除表失败，错误码：" + code);
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("添加表，先删除表，成功");
		}
		unitInfoList.add(unitTestInfoEntity);

		// Empty strings replace a null alias and description so the insert binds text values; they
		// are also written into the caller's TableInfo.
		if (tableInfo.getTableAliasName() == null)
			tableInfo.setTableAliasName("");

		if (tableInfo.getTableDesc() == null)
			tableInfo.setTableDesc("");

		// insertTable returns the driver's status code, 0 on success, and any nonzero value is
		// recorded as type 1.
		unitTestInfoEntity = new UnitTestInfoEntity();
		code = SQLTable.insertTable(databaseName, tableInfo.getTableName(), tableInfo.getTableAliasName(),
				tableInfo.getTableDesc());

		if (code != 0) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("添加表，失败，错误码：" + code);
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("添加表，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
	}

	/**
	 * 查询表
	 */
	public static void testSelectTable(String databaseName, TableInfo tableInfo) {
		if (databaseName == null)
			databaseName = "d1";
		if (tableInfo == null)
			tableInfo = new TableInfo();
		if (tableInfo.getTableName() == null) {
			tableInfo.setTableName("t1");
		}
		// A null result means either no row under the key or an SQL or driver failure; both log
		// the same failure.
		TableInfo selectTableInfo = SQLTable.selectTable(databaseName, tableInfo.getTableName());

		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		if (selectTableInfo == null) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("查询表，失败");
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("查询表，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
	}

	/**
	 * 修改表
	 */
	public static void testUpdateTable(String databaseName, TableInfo tableInfo) {
		if (databaseName == null)
			databaseName = "d1";
		if (tableInfo == null)
			tableInfo = new TableInfo();
		if (tableInfo.getTableName() == null) {
			tableInfo.setTableName("t1");
		}
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		// Fixed values overwrite whatever the caller passed, so both SET clauses are always built
		// and the read-back below has known values to compare against.
		tableInfo.setTableAliasName("alias01");
		tableInfo.setTableDesc("desc01");

		int code = SQLTable.updateTable(databaseName, tableInfo);
		if (code != 0) {
			errPrintln("update table error ,code:" + code);
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("修改表，失败，状态码：" + code);
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("修改表，成功");
		}
		unitInfoList.add(unitTestInfoEntity);

		// Reading the row back shows the update did not remove it and supplies the stored values
		// for the comparisons below.
		TableInfo selectTableInfo = SQLTable.selectTable(databaseName, tableInfo.getTableName());
		unitTestInfoEntity = new UnitTestInfoEntity();

		if (selectTableInfo == null) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("修改表，表不存在，失败");
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("修改表，查询表信息，成功");
		}
		unitInfoList.add(unitTestInfoEntity);

		// nothing left to verify when the table could not be read back
		if (selectTableInfo == null)
			return;

		unitTestInfoEntity = new UnitTestInfoEntity();
		// The stored alias is expected in upper case, so "alias01" must come back as "ALIAS01";
		// any other stored text is logged with both values.
		if (!selectTableInfo.getTableAliasName().equals(tableInfo.getTableAliasName().toUpperCase())) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("修改表，校验别名，失败，新别名：" + selectTableInfo.getTableAliasName() + " 旧别名："
					+ tableInfo.getTableAliasName().toUpperCase());
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("修改表，校验别名，成功");
		}

		unitInfoList.add(unitTestInfoEntity);

		unitTestInfoEntity = new UnitTestInfoEntity();
		// Same check for the description: "desc01" must come back as "DESC01".
		if (!selectTableInfo.getTableDesc().equals(tableInfo.getTableDesc().toUpperCase())) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("修改表，校验描述，失败，新描述：" + selectTableInfo.getTableDesc() + " 旧描述："
					+ tableInfo.getTableDesc().toUpperCase());
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("修改表，校验描述，成功");
		}

		unitInfoList.add(unitTestInfoEntity);

	}

}
