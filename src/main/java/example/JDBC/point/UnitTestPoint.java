/*
 * Runs point add, select and update checks through SQLPoint, using d1, t1 and p1 when arguments
 * are null. Each check turns a result into a UnitTestInfoEntity marked with TestCommon's failed or
 * success type and appends it to the inherited unitInfoList, which records the steps in call
 * order. testAddPoint deletes before inserting so a run can be repeated. testUpdatePoint writes a
 * new alias and description, reads the point back, and compares the fields with the expected text
 * upper-cased.
 */
package example.JDBC.point;

import com.lorreren.driver.common.PointInfo;

import example.JDBC.SQLTestCaseAll;
import example.common.TestCommon;
import example.entity.UnitTestInfoEntity;

/**
 * 点位单元测试用例。Each step appends one entry to the inherited unitInfoList: type 1 marks a
 * failure and type 0 a success.
 */
public class UnitTestPoint extends SQLTestCaseAll {

	/**
	 * 添加点：先删除再添加；参数为空时使用 d1.t1.p1
	 */
	public static void testAddPoint(String databaseName, String tableName, PointInfo pointInfo) {
		if (databaseName == null)
			databaseName = "d1";
		if (tableName == null)
			tableName = "t1";
		if (pointInfo == null) {
			// Scale 0 to 100 with both high alarms at 100: the SQL layer refuses a point whose top
			// scale is not above its bottom scale.
			pointInfo = new PointInfo();
			pointInfo.setTopScale(100);
			pointInfo.setAlarmHigh(100);
			pointInfo.setAlarmHH(100);
		}
		// This also covers a caller's PointInfo without a name, which gets p1.
		if (pointInfo.getPointName() == null)
			pointInfo.setPointName("p1");

		// The delete runs first so the insert does not clash with a point left from an earlier
		// run. A non-zero delete code is recorded as a failure, but the insert is still attempted.
		int code = SQLPoint.deletePoint(databaseName, tableName, pointInfo.getPointName());
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		if (code != 0) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("添加点，先删除点失败，错误码：" + code);
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("添加点，先删除点，成功");
		}
		unitInfoList.add(unitTestInfoEntity);

		// Code 0 means success, and any other value is put into the entry text.
		code = SQLPoint.insertPoint(databaseName, tableName, pointInfo);
		unitTestInfoEntity = new UnitTestInfoEntity();
		if (code != 0) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("添加点，失败，错误码：" + code);
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("添加点，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
	}

	/**
	 * 查询点
	 */
	public static void testSelectPoint(String databaseName, String tableName, PointInfo pointInfo) {
		if (databaseName == null)
			databaseName = "d1";
		if (tableName == null)
			tableName = "t1";
		// Only the point name is read from pointInfo here.
		if (pointInfo == null)
			pointInfo = new PointInfo();
		if (pointInfo.getPointName() == null)
			pointInfo.setPointName("p1");

		// A null return is the only failure signal, and the returned fields are not checked.
		PointInfo selectPointInfo = SQLPoint.selectPoint(databaseName, tableName, pointInfo.getPointName());
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		if (selectPointInfo == null) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("查询点，失败");
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("查询点，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
	}

	/**
	 * 修改点：修改别名和描述，再查询校验（SQL层会把整条语句转为大写）
	 */
	public static void testUpdatePoint(String databaseName, String tableName, PointInfo pointInfo) {
		if (databaseName == null)
			databaseName = "d1";
		if (tableName == null)
			tableName = "t1";
		if (pointInfo == null)
			pointInfo = new PointInfo();
		if (pointInfo.getPointName() == null)
			pointInfo.setPointName("p1");

		// These overwrite the caller's PointInfo, so an object that was passed in keeps alias01
		// and desc01 afterwards.
		pointInfo.setPointAliasName("alias01");
		pointInfo.setPointDesc("desc01");

		int code = SQLPoint.updatePoint(databaseName, tableName, pointInfo);
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		if (code != 0) {
			// Unlike the other failures, this one is also printed to the error stream.
			errPrintln("update point error ,code:" + code);
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("修改点，失败，状态码：" + code);
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("修改点，成功");
		}
		unitInfoList.add(unitTestInfoEntity);

		// The point is read back whether or not the update succeeded.
		PointInfo selectPointInfo = SQLPoint.selectPoint(databaseName, tableName, pointInfo.getPointName());
		unitTestInfoEntity = new UnitTestInfoEntity();
		if (selectPointInfo == null) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("修改点，点不存在，失败");
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("修改点，查询点信息，成功");
		}
		unitInfoList.add(unitTestInfoEntity);

		// nothing left to verify when the point could not be read back
		if (selectPointInfo == null)
			return;

		// Example: alias01 is expected back as ALIAS01, so a lower-case read-back counts as a
		// failure.
		String expectAlias = pointInfo.getPointAliasName().toUpperCase();
		unitTestInfoEntity = new UnitTestInfoEntity();
		if (!expectAlias.equals(selectPointInfo.getPointAliasName())) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			// The message labels the read-back value as new and the expected value as old.
			unitTestInfoEntity.setUnitTestInfo("修改点，校验别名，失败，新别名：" + selectPointInfo.getPointAliasName() + " 旧别名："
					+ expectAlias);
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("修改点，校验别名，成功");
		}
		unitInfoList.add(unitTestInfoEntity);

		// The description check mirrors the alias check, so desc01 must come back as DESC01.
		String expectDesc = pointInfo.getPointDesc().toUpperCase();
		unitTestInfoEntity = new UnitTestInfoEntity();
		if (!expectDesc.equals(selectPointInfo.getPointDesc())) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("修改点，校验描述，失败，新描述：" + selectPointInfo.getPointDesc() + " 旧描述："
					+ expectDesc);
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("修改点，校验描述，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
	}

}
