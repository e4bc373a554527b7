/*
 * Writes one float sample for a point one minute in the past, reads it back through
 * API2HistoryData.querySampleData, and adds two pass/fail entries to the inherited unitInfoList:
 * one for the insert status, one for the value match.
 */
package example.API.historyData;

import com.lorreren.connection.DBConnect;
import com.lorreren.exception.DBException;

import example.API.APITestCaseAll;
import example.API.connect.API0Connect;
import example.common.TestCommon;
import example.entity.UnitTestInfoEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 历史数据API单元测试
 * 
 *
 */
public class UnitTestHistoryData extends APITestCaseAll {

	/**
	 * 测试更新历史数据
	 * 
	 * @param _conn,可以为null,为null时使用缺省的连接串
	 * @param databaseName,可以为null,为null时使用缺省的库名
	 * @param tableName,可以为null,为null时使用缺省的表名
	 * @param pointName,可以为null,为null时使用缺省的点名
	 */
	public static void testUpdateHistoryData(DBConnect _conn, String databaseName, String tableName, String pointName) throws DBException {
		// Null arguments fall back to a connection built from TestCommon.connectInfo and to d1,
		// t1, p1.
		if (_conn == null) {
			_conn = API0Connect.connectProcessDB(TestCommon.connectInfo);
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
		// 开始测试更新历史数据
		// 建立数据的list,更新float32为8
		List<String> valueList = new ArrayList<String>();
		float floatValue = 8.0f;
		// 8.0f concatenated gives "8.0", the exact text compared later, so the check matches only
		// when the read path also renders "8.0"; on an integer-typed point the write's parser
		// throws NumberFormatException on this text.
		String value = floatValue + "";
		valueList.add(value);
		// 建立时间的list,1分钟前
		List<Date> timeList = new ArrayList<Date>();
		Date dateTemp = new Date();
		// One timestamp 60,000 ms before now, reused below as both start and end of the query
		// window.
		Date date = new Date(dateTemp.getTime() - 1 * 60 * 1000);
		timeList.add(date);
		// 更新历史数据
		int res = API2HistoryData.updateSampleData(_conn, databaseName, tableName, pointName, timeList, valueList);
		// A non-zero insert result is logged as a failure with its code; zero counts as success.
		if (res != 0) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("更新历史数据，错误，状态码：" + res);
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("更新历史数据，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
		// 查询历史数据
		String valueLatest = API2HistoryData.querySampleData(_conn, databaseName, tableName, pointName, date, date);
		// A fresh entity keeps the first result, already added to the list, from being
		// overwritten.
		unitTestInfoEntity = new UnitTestInfoEntity();
		// 检查新值是否等于8
		if (!value.equals(valueLatest)) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("更新历史数据，错误，新值：" + value + " 旧值：" + valueLatest);
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("更新历史数据，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
	}

}
