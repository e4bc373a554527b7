/*
 * Writes a value to one point and reads it back, adding one entry for the write's code and a
 * second for the lookup or value check. The connection comes from TestCommon.connectInfo, unlike
 * UnitTestPoint, which passes null. The update must run before the query, because the query's
 * result is compared against the text that was sent.
 */
package example.API.realTimeData;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBPoint;
import com.lorreren.exception.DBException;

import example.API.APITestCaseAll;
import example.API.connect.API0Connect;
import example.API.point.API1Point;
import example.common.TestCommon;
import example.entity.UnitTestInfoEntity;

import java.util.Vector;

public class UnitTestRealTimeData extends APITestCaseAll {

	public static void TestUpdateRealTimeData(DBConnect dbConnect, String databaseName, String tableName, String pointName) throws DBException {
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
		
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		float updateValue = 8f;
		// String.valueOf(8f) gives "8.0". On a float32 point, queryRealtimeData returns
		// String.valueOf(getFloat32()), which is also "8.0", so the two match. On an integer
		// point, Integer.parseInt("8.0") throws NumberFormatException.
		String pointValue = String.valueOf(updateValue);
		int updateCode = API2RealTimeData.updateRealtimeData(dbConnect, databaseName, tableName, pointName, pointValue);
		if (updateCode != 0) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("测试实时数据，更新实时数据，失败，状态码：" + updateCode);
			unitInfoList.add(unitTestInfoEntity);
		}
		else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("测试实时数据，更新实时数据，成功");
			unitInfoList.add(unitTestInfoEntity);
		}
		
		// A fresh entity, so the read-back result becomes its own list entry.
		unitTestInfoEntity = new UnitTestInfoEntity();
		Vector<DBPoint> list = new Vector<DBPoint>();
		// The lookup is done again here so that a missing point is reported separately from the
		// update's error code.
		DBPoint dbPoint = API1Point.queryPoint(dbConnect, databaseName, tableName, pointName);
		if (dbPoint == null) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("测试实时数据，点不存在，失败");
			unitInfoList.add(unitTestInfoEntity);
		}
		else {
			list.add(dbPoint);
			String strValue = API2RealTimeData.queryRealtimeData(dbConnect, databaseName, tableName, list);
			// The comparison is on strings, so "8" against "8.0" fails, and a null result from the
			// query also fails. The message labels the queried value as new and the sent value as
			// old.
			if (!pointValue.equals(strValue)) {
				unitTestInfoEntity.setType(TestCommon.failedLogType);
				unitTestInfoEntity.setUnitTestInfo("测试实时数据，数值错误，失败，新值：" + strValue + " 旧值: "  + pointValue);
				unitInfoList.add(unitTestInfoEntity);
			}
			else {
				unitTestInfoEntity.setType(TestCommon.successLogType);
				unitTestInfoEntity.setUnitTestInfo("测试实时数据，查询实时数据，成功");
				unitInfoList.add(unitTestInfoEntity);
			}
		}
	}
}
