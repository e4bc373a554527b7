/*
 * Checks API1Point.addPoint and records each outcome as a UnitTestInfoEntity in the inherited
 * unitInfoList, marked with TestCommon's success or failed type. A null argument is replaced with
 * a fresh connection from API0Connect.connectProcessDB(null), database d1 or table t1. Each test
 * builds its own default PointInfo, so the short addPoint never applies its p1 defaults here. The
 * list must exist before a test adds to it, which is why main assigns it first.
 */
package example.API.point;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.exception.DBException;

import example.API.APITestCaseAll;
import example.API.connect.API0Connect;
import example.common.TestCommon;
import example.entity.UnitTestInfoEntity;

import java.util.ArrayList;

public class UnitTestPoint extends APITestCaseAll{

	public static void main(String[] args) throws DBException {
		unitInfoList = new ArrayList<UnitTestInfoEntity>();
		// All nulls, so the test opens its own connection and uses d1/t1 with a 99-character name.
		TestAddPointNameLength(null,null,null,null);
	}
	
	public static void TestAddPointNameLength(DBConnect dbConnect,String databaseName, String tableName,
			PointInfo addPointInfo) throws DBException {
				if (dbConnect == null) {
					dbConnect = API0Connect.connectProcessDB(null);
				}
				if (databaseName == null) {
					databaseName = "d1";
				}
				if (tableName == null) {
					tableName = "t1";
				}
				if (addPointInfo == null) {
					// Concatenates 99 copies of "n", giving a name of length 99; no other field is
					// set.
					String strPointName = "";
					for(int i=0;i<99;i++)
					{
						strPointName +="n";
					}
					addPointInfo = new PointInfo();
					addPointInfo.setPointName(strPointName);
				}
		
				int code = API1Point.addPoint(dbConnect, databaseName, tableName, addPointInfo);
				UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
				// The code check is the reverse of TestAddPoint: a return of 0 is logged as
				// failed, and any nonzero code as success.
				if (code == 0) {
					unitTestInfoEntity.setType(TestCommon.failedLogType);
					unitTestInfoEntity.setUnitTestInfo("添加测点，测试名称长度，失败，名称：" + addPointInfo.getPointName());
				}
				else {
					unitTestInfoEntity.setType(TestCommon.successLogType);
					unitTestInfoEntity.setUnitTestInfo("添加测点，测试名称长度，成功");
				}
				unitInfoList.add(unitTestInfoEntity);
	}
	
	public static void TestAddPointDataType(DBConnect dbConnect,String databaseName, String tableName,
			PointInfo addPointInfo) throws DBException {
		if (dbConnect == null) {
			dbConnect = API0Connect.connectProcessDB(null);
		}
		if (databaseName == null) {
			databaseName = "d1";
		}
		if (tableName == null) {
			tableName = "t1";
		}
		if (addPointInfo == null) {
			addPointInfo = new PointInfo();
			// Only the name and the data type string "Test" are set, instead of the float32 that
			// addPoint's defaults would use.
			addPointInfo.setPointName("p1");
			addPointInfo.setDataType("Test");
		}
		
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		int code = API1Point.addPoint(dbConnect, databaseName, tableName, addPointInfo);
		// As in TestAddPointNameLength, 0 is logged as failed and a nonzero code as success.
		if (code == 0) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("添加测点，测试数据类型，失败，数据类型：" + addPointInfo.getDataType());
		}
		else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("添加测点，测试数据类型，成功");
			unitTestInfoEntity.setType(TestCommon.successLogType);
		}
		unitInfoList.add(unitTestInfoEntity);
	}
	
	/**
	 * 添加测点
	 * @param dbConnect
	 * @param databaseName
	 * @param tableName
	 * @param addPointInfo
	 * @throws DBException
	 */
	public static void TestAddPoint(DBConnect dbConnect,String databaseName, String tableName,
			PointInfo addPointInfo) throws DBException {
		if (dbConnect == null) {
			dbConnect = API0Connect.connectProcessDB(null);
		}
		if (databaseName == null) {
			databaseName = "d1";
		}
		if (tableName == null) {
			tableName = "t1";
		}
		if (addPointInfo == null) {
			addPointInfo = new PointInfo();
			addPointInfo.setPointName("p1");
		}
		
		// These setters overwrite a caller-supplied PointInfo too, so only the name and fields not
		// set here (unit, description, alias) keep the caller's values.
		addPointInfo.setAlarmHH(100f);
		addPointInfo.setAlarmHigh(100f);
		addPointInfo.setAlarmLL(0f);
		addPointInfo.setAlarmLow(0f);
		addPointInfo.setArchived("存档");
		addPointInfo.setDataType("float32");
		addPointInfo.setBottomScale(0);
		addPointInfo.setTopScale(100);
		int code = API1Point.addPoint(dbConnect, databaseName, tableName, addPointInfo);
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		// Nonzero means failure here, and the code is appended to the message; for example, code 5
		// gives "…状态码：5".
		if (code != 0) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("添加测点，失败，状态码：" + code);
		}
		else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("添加测点，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
	}
}
