/*
 * Turns SQLDataBase calls on the DB_TABLE row into pass or fail entries appended to the inherited
 * static unitInfoList, so SQLTestCaseAll.TestDataBase must reset that list first. Each method
 * fills missing input with defaults, runs its SQL helper, and records the outcome as a
 * UnitTestInfoEntity typed TestCommon.successLogType or failedLogType. Defaults are written into
 * the caller's DatabaseInfo object itself. As a result, a name set to d1 by one method is seen by
 * the next when the same object is passed along.
 */
package example.JDBC.database;

import com.lorreren.driver.common.DatabaseInfo;

import example.JDBC.SQLTestCaseAll;
import example.common.TestCommon;
import example.entity.UnitTestInfoEntity;

/**
 * 数据库单元测试用例，整理数据库测试得到的结果
 */
public class UnitTestDatabase extends SQLTestCaseAll {

	/**
	 * 先删除再添加数据库，记录成功/失败；名称为空时使用 d1
	 */
	public static void testAddDatabaseInfo(DatabaseInfo databaseInfo) {
		if (databaseInfo == null) {
			databaseInfo = new DatabaseInfo();
		}
		if (databaseInfo.getDatabaseName() == null) {
			databaseInfo.setDatabaseName("d1");
		}
		// The delete result is overwritten at once, so a missing row does not fail the add; only
		// the insert's code is judged.
		int code = SQLDataBase.deleteDataBase(databaseInfo.getDatabaseName());
		code = SQLDataBase.insertDataBase(databaseInfo);
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		// This treats 0 as success; insertDataBase returns -1 when an SQLException occurs.
		if (code != 0) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("添加数据库，失败，状态码：" + code);
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("添加数据库，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
	}

	/**
	 * 查询数据库，记录成功/失败；名称为空时使用 d1
	 */
	public static void testSelectDatabaseInfo(DatabaseInfo databaseInfo) {
		if (databaseInfo == null) {
			databaseInfo = new DatabaseInfo();
		}
		if (databaseInfo.getDatabaseName() == null) {
			databaseInfo.setDatabaseName("d1");
		}
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		// A null result covers both a missing row and an SQLException inside selectDataBase, so
		// both record the same failure.
		DatabaseInfo selectDatabaseInfo = SQLDataBase.selectDataBase(databaseInfo.getDatabaseName());
		if (selectDatabaseInfo == null) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("查询数据库，失败");
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("查询数据库，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
		return;
	}

	/**
	 * 修改数据库并校验别名和描述，记录成功/失败；空字段使用默认值
	 */
	public static void testUpdateDatabaseInfo(DatabaseInfo databaseInfo_new) {
		if (databaseInfo_new == null) {
			databaseInfo_new = new DatabaseInfo();
		}
		if (databaseInfo_new.getDatabaseName() == null) {
			databaseInfo_new.setDatabaseName("d1");
		}
		// An empty string counts as missing, so alias and desc are never null when passed to
		// updateDataBase, and both columns are always set.
		if (databaseInfo_new.getDatabaseAliasName() == null || databaseInfo_new.getDatabaseAliasName().equals("")) {
			databaseInfo_new.setDatabaseAliasName("alias01");
		}
		if (databaseInfo_new.getDatabaseDesc() == null || databaseInfo_new.getDatabaseDesc().equals("")) {
			databaseInfo_new.setDatabaseDesc("desc01");
		}
		DatabaseInfo selectDatabaseInfo = null;
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		// 修改数据
		int code = SQLDataBase.updateDataBase(databaseInfo_new.getDatabaseName(),
				databaseInfo_new.getDatabaseAliasName(), databaseInfo_new.getDatabaseDesc());
		if (code != 0) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("修改数据库，失败，状态码" + code);
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("修改数据库，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
		// 重新获取修改的库
		selectDatabaseInfo = SQLDataBase.selectDataBase(databaseInfo_new.getDatabaseName());
		// If the row cannot be read back, one failure entry is added and the value checks are
		// skipped. This method therefore adds two entries in that case and three otherwise.
		if (selectDatabaseInfo == null) {
			unitTestInfoEntity = new UnitTestInfoEntity();
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("修改数据库，数据库不存在，失败");
			unitInfoList.add(unitTestInfoEntity);
			return;
		}

		// 校验别名是否正确
		unitTestInfoEntity = new UnitTestInfoEntity();
		// The stored value is expected in upper case: a requested alias alias01 passes only if the
		// row reads back ALIAS01.
		if (!selectDatabaseInfo.getDatabaseAliasName().equals(databaseInfo_new.getDatabaseAliasName().toUpperCase())) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("修改数据库，校验别名，失败，新别名：" + selectDatabaseInfo.getDatabaseAliasName() + " 旧别名："
					+ databaseInfo_new.getDatabaseAliasName().toUpperCase());
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("修改数据库，校验别名，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
		// 校验描述是否正确
		unitTestInfoEntity = new UnitTestInfoEntity();
		// Same rule for the description: desc01 must come back as DESC01. This entry is added even
		// when the alias check failed.
		if (!selectDatabaseInfo.getDatabaseDesc().equals(databaseInfo_new.getDatabaseDesc().toUpperCase())) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("修改数据库，校验描述，失败，新描述：" + selectDatabaseInfo.getDatabaseDesc() + " 旧描述："
					+ databaseInfo_new.getDatabaseDesc().toUpperCase());
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("修改数据库，校验描述，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
	}
}
