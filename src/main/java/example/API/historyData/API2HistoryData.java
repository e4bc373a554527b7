/*
 * Wraps a history-data client in static helpers that resolve a point by database, table and point
 * name, then read or write its history over a shared DBConnect. The read paths put one
 * PointHistory request into a Hashtable and pass it to DBHistoryDataDao.requestPointHistory. They
 * then read the results back from that same PointHistory, so the request object also holds the
 * result. Writes build one RecordData per value and insert them in a single batch, while replay
 * fills per-point replay fields on the DBPoint objects and prints them. Methods ending in Temp do
 * the same work without substituting defaults for null arguments.
 */
package example.API.historyData;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBPoint;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBTable;
import com.lorreren.connection.DBase;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.dao.DBHistoryDataDao;
import com.lorreren.driver.record.HistoryRecordSet;
import com.lorreren.driver.record.PointHistory;
import com.lorreren.driver.record.RecordData;
import com.lorreren.driver.record.StatsRecord;
import com.lorreren.exception.DBException;

import example.API.connect.API0Connect;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 历史数据查询典型处理过程
 *
 */
public class API2HistoryData {

	/**
	 * Demo entry point: connects with null connection info and runs one statistics query,
	 * discarding the returned array.
	 */
	public static void main(String[] args) throws DBException {
		// 连接processDB数据库
		DBConnect _conn = API0Connect.connectProcessDB(null);

		// One clock reading anchors both bounds, so the window is exactly 30 seconds wide, running
		// from 60 s to 30 s before now.
		Date date = new Date();
		// 查询历史数据
		API2HistoryData.queryStatData(_conn, "public", "sample", "sample_float32", new Date(date.getTime() - 60000), new Date(date.getTime() - 30000));
	}

	/**
	 * 查询但点SAMPLE历史数据
	 * 
	 * @param _conn
	 * @param dataBaseName
	 * @param tableName
	 * @param pointName
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static String querySampleData(DBConnect _conn, String dataBaseName, String tableName, String pointName, Date startTime, Date endTime) {
		// Only returned after being set inside the switch; any path that leaves the loop without a
		// match returns null instead.
		String value = "";
		// Each null name falls back to d1, t1 or p1, so a caller can pass null for any of them.
		if (dataBaseName == null) {
			dataBaseName = "d1";
		}
		if (tableName == null) {
			tableName = "t1";
		}
		if (pointName == null) {
			pointName = "p1";
		}
		// A null start defaults to ten minutes (600,000 ms) before now and a null end to now,
		// giving a ten-minute window when both are null.
		if (startTime == null) {
			Date date = new Date();
			long timeLong = date.getTime() - (10 * 60 * 1000);
			startTime = new Date(timeLong);
		}
		if (endTime == null) {
			endTime = new Date();
		}
		// Lookups chain database to table to point; the point supplies both the request key and
		// the data type that later selects the reader.
		DBase dBase = DBRoot.getInstance(_conn).getDBaseByName(dataBaseName);
		DBTable dbTable = dBase.getDBTableByName(tableName);
		DBPoint dbPoint = dbTable.getPointByName(pointName);

		// 取历史数据并显示
		DBHistoryDataDao dbHisData = new DBHistoryDataDao(_conn);

		// 要查询历史的数据点列表
		byte historyType = ConstantValue.HIS_VALUE_SAMPLE;
		// The request table holds one entry keyed by the point's short name; requestPointHistory
		// fills the PointHistory stored in it, which is then read back below.
		Hashtable<String, PointHistory> phtable = new Hashtable<String, PointHistory>();
		PointHistory ph = new PointHistory(dbPoint, startTime, endTime, 1, historyType);
		phtable.put(dbPoint.getName(), ph);

		// 向服务器请求历史数据
		dbHisData.requestPointHistory(phtable, 0);

		// Loops over the single entry; ph1 and ph refer to the same PointHistory here because only
		// one was added.
		Iterator it = phtable.entrySet().iterator(); // 获得phtable的实例
		while (it.hasNext()) { // 遍历每一个管理点对象
			Map.Entry entry = (Map.Entry) it.next();
			PointHistory ph1 = (PointHistory) entry.getValue();
			if (ph.getHistoryType() == ConstantValue.HIS_VALUE_SAMPLE) {
				HistoryRecordSet record = ph1.getSampleRecordSet();
				// If the server returned no samples, count is zero, the loop body never runs and
				// the method returns null.
				int count = record.getRecordNum();
				// Only record 0 is ever converted: each matching case returns on the first pass,
				// and a data type absent from the switch falls through every pass, ending in null.
				for (int i = 0; i < count; i++) {
					// 按照数据类型将采样值赋予不同采样值
					switch (dbPoint.getDataType()) {
					case ConstantValue.TAG_TYPE_DIGITAL:
						// Each case reads the sample with the accessor matching the point's type
						// and turns it into text by concatenation, e.g. a float32 sample 8.0
						// becomes "8.0".
						value = record.getDigital(i) + "";
						return value;
					case ConstantValue.TAG_TYPE_BOOL:
					case ConstantValue.TAG_TYPE_UINT8:
					case ConstantValue.TAG_TYPE_INT8:
						value = record.getInt8(i) + "";
						return value;
					case ConstantValue.TAG_TYPE_UINT16:
					case ConstantValue.TAG_TYPE_INT16:
						value = record.getInt16(i) + "";
						return value;
					case ConstantValue.TAG_TYPE_UINT32:
					case ConstantValue.TAG_TYPE_INT32:
						value = record.getInt32(i) + "";
						return value;
					case ConstantValue.TAG_TYPE_UINT64:
					case ConstantValue.TAG_TYPE_INT64:
					case ConstantValue.TAG_TYPE_TIME:
						value = record.getInt64(i) + "";
						return value;
					case ConstantValue.TAG_TYPE_FLOAT32:
						value = record.getFloat32(i) + "";
						return value;
					case ConstantValue.TAG_TYPE_FLOAT64:
						value = record.getFloat64(i) + "";
						return value;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same flow as querySampleData but with no defaults: null names or times are passed straight
	 * to the lookups and to PointHistory.
	 */
	public static String querySampleDataTemp(DBConnect _conn, String dataBaseName, String tableName, String pointName, Date startTime, Date endTime) {
		String value = "";
		// 获取数据库的实例
		DBase dBase = DBRoot.getInstance(_conn).getDBaseByName(dataBaseName);
		// 获取表的实例
		DBTable dbTable = dBase.getDBTableByName(tableName);
		// 获取数据点的实例
		DBPoint dbPoint = dbTable.getPointByName(pointName);

		// 取历史数据并显示
		DBHistoryDataDao dbHisData = new DBHistoryDataDao(_conn);

		// 要查询历史的数据点列表
		byte historyType = ConstantValue.HIS_VALUE_SAMPLE;
		Hashtable<String, PointHistory> phtable = new Hashtable<String, PointHistory>();
		PointHistory ph = new PointHistory(dbPoint, startTime, endTime, 1, historyType);
		phtable.put(dbPoint.getName(), ph);

		// 向服务器请求历史数据
		dbHisData.requestPointHistory(phtable, 0);

		Iterator it = phtable.entrySet().iterator(); // 获得phtable的实例
		while (it.hasNext()) { // 遍历每一个管理点对象
			Map.Entry entry = (Map.Entry) it.next();
			PointHistory ph1 = (PointHistory) entry.getValue();
			if (ph.getHistoryType() == ConstantValue.HIS_VALUE_SAMPLE) {
				HistoryRecordSet record = ph1.getSampleRecordSet();
				int count = record.getRecordNum();
				for (int i = 0; i < count; i++) {
					// 按照数据类型将采样值赋予不同采样值
					switch (dbPoint.getDataType()) {
					case ConstantValue.TAG_TYPE_DIGITAL:
						value = record.getDigital(i) + "";
						return value;
					case ConstantValue.TAG_TYPE_BOOL:
					case ConstantValue.TAG_TYPE_UINT8:
					case ConstantValue.TAG_TYPE_INT8:
						value = record.getInt8(i) + "";
						return value;
					case ConstantValue.TAG_TYPE_UINT16:
					case ConstantValue.TAG_TYPE_INT16:
						value = record.getInt16(i) + "";
						return value;
					case ConstantValue.TAG_TYPE_UINT32:
					case ConstantValue.TAG_TYPE_INT32:
						value = record.getInt32(i) + "";
						return value;
					case ConstantValue.TAG_TYPE_UINT64:
					case ConstantValue.TAG_TYPE_INT64:
					case ConstantValue.TAG_TYPE_TIME:
						value = record.getInt64(i) + "";
						return value;
					case ConstantValue.TAG_TYPE_FLOAT32:
						value = record.getFloat32(i) + "";
						return value;
					case ConstantValue.TAG_TYPE_FLOAT64:
						value = record.getFloat64(i) + "";
						return value;
					}
				}
			}
		}
		return null;
	}

	/**
	 * STATSAMPLE统计历史数据查询
	 * 
	 * @param _conn
	 * @param dataBaseName
	 * @param tableName
	 * @param pointName
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static String[] queryStatData(DBConnect _conn, String dataBaseName, String tableName, String pointName, Date startTime, Date endTime) {
		// Same null defaults as querySampleData: d1, t1, p1 and a ten-minute window ending now.
		if (dataBaseName == null) {
			dataBaseName = "d1";
		}
		if (tableName == null) {
			tableName = "t1";
		}
		if (pointName == null) {
			pointName = "p1";
		}
		if (startTime == null) {
			Date date = new Date();
			long timeLong = date.getTime() - (10 * 60 * 1000);
			startTime = new Date(timeLong);
		}
		if (endTime == null) {
			endTime = new Date();
		}
		// 获取数据库的实例
		DBase dBase = DBRoot.getInstance(_conn).getDBaseByName(dataBaseName);
		// 获取表的实例
		DBTable dbTable = dBase.getDBTableByName(tableName);
		// 获取数据点的实例
		DBPoint dbPoint = dbTable.getPointByName(pointName);
		// 获取历史数据实例
		DBHistoryDataDao dbHisData = new DBHistoryDataDao(_conn);
		// 声明历史数据点对象
		Hashtable<String, PointHistory> phtable = new Hashtable<String, PointHistory>();
		byte query_type = ConstantValue.HIS_VALUE_STAT;
		byte quality = 0;
		// Unlike the sample query, this uses the six-argument constructor with quality 0 and the
		// statistics history type.
		PointHistory ph = new PointHistory(dbPoint, startTime, endTime, 60, query_type, quality);
		// Keyed by the point's global name rather than its short name; the key is not read again,
		// since results are taken from ph directly.
		phtable.put(dbPoint.getGlobalName(), ph);
		dbHisData.requestPointHistory(phtable, 0);

		// Results are read from ph after the request, relying on requestPointHistory to fill the
		// object that was put into phtable.
		Vector<StatsRecord> statsRecordsList = ph.getStatsRecords();
		String[] valueArray = new String[3];
		// Each iteration overwrites the same three slots, so the array holds sum, max and min of
		// the last stats record only; with no records all three stay null.
		for (StatsRecord srecord : statsRecordsList) {
			valueArray[0] = srecord.getSumValue() + "";
			valueArray[1] = srecord.getMaxValue() + "";
			valueArray[2] = srecord.getMinValue() + "";
		}
		return valueArray;
	}

	/**
	 * Statistics query without null defaults; otherwise identical to queryStatData.
	 */
	public static String[] queryStatDataTemp(DBConnect _conn, String dataBaseName, String tableName, String pointName, Date startTime, Date endTime) {
		// 获取数据库的实例
		DBase dBase = DBRoot.getInstance(_conn).getDBaseByName(dataBaseName);
		// 获取表的实例
		DBTable dbTable = dBase.getDBTableByName(tableName);
		// 获取数据点的实例
		DBPoint dbPoint = dbTable.getPointByName(pointName);
		// 获取历史数据实例
		DBHistoryDataDao dbHisData = new DBHistoryDataDao(_conn);
		// 声明历史数据点对象
		Hashtable<String, PointHistory> phtable = new Hashtable<String, PointHistory>();
		byte query_type = ConstantValue.HIS_VALUE_STAT;
		byte quality = 0;
		PointHistory ph = new PointHistory(dbPoint, startTime, endTime, 60, query_type, quality);
		phtable.put(dbPoint.getGlobalName(), ph);
		dbHisData.requestPointHistory(phtable, 0);

		Vector<StatsRecord> statsRecordsList = ph.getStatsRecords();
		String[] valueArray = new String[3];
		for (StatsRecord srecord : statsRecordsList) {
			valueArray[0] = srecord.getSumValue() + "";
			valueArray[1] = srecord.getMaxValue() + "";
			valueArray[2] = srecord.getMinValue() + "";
		}
		return valueArray;
	}

	/**
	 * 更新采样历史数据
	 * 
	 * @param _conn
	 * @param dataBaseName
	 * @param tableName
	 * @param pointName
	 * @param timeList
	 * @param valueList
	 */
	public static int updateSampleData(DBConnect _conn, String dataBaseName, String tableName, String pointName, List<Date> timeList, List<String> valueList) {
		// Applies d1, t1, p1 defaults for null names before building records.
		if (dataBaseName == null) {
			dataBaseName = "d1";
		}
		if (tableName == null) {
			tableName = "t1";
		}
		if (pointName == null) {
			pointName = "p1";
		}
		// A null time list becomes ten stamps one second apart going backwards: now, now-1000 ms,
		// and so on down to now-9000 ms.
		if (timeList == null) {
			timeList = new ArrayList<Date>();
			Date date = new Date();
			long timeLong = date.getTime();
			for (int i = 0; i < 10; i++) {
				timeList.add(new Date(timeLong - i * 1000));
			}
		}
		// A null value list becomes "1" to "10", so by index value 1 pairs with now and value 10
		// with now-9 s.
		if (valueList == null) {
			valueList = new ArrayList<String>();
			for (int i = 1; i <= 10; i++) {
				valueList.add(i + "");
			}
		}

		DBHistoryDataDao dbHistoryDataDao = new DBHistoryDataDao(_conn);
		Vector hisDataList = new Vector();
		// 获取数据库的实例
		DBase dBase = DBRoot.getInstance(_conn).getDBaseByName(dataBaseName);
		// 获取表的实例
		DBTable dbTable = dBase.getDBTableByName(tableName);
		// 获取数据点的实例
		DBPoint dbPoint = dbTable.getPointByName(pointName);
		// 按数据类型组装待写入的历史记录
		for (int i = 0; i < valueList.size(); i++) {
			// One record per value; valueList.size() drives the loop, so timeList needs at least
			// as many entries or get(i) throws IndexOutOfBoundsException, while extra times are
			// ignored.
			RecordData recorData = new RecordData();
			recorData.setPointId(dbPoint.getID());
			recorData.setTimeStamp(timeList.get(i));
			recorData.setTagType(dbPoint.getDataType());
			// The point's data type picks the parser; text that does not parse or is out of range
			// for the type, such as "200" for a byte, throws NumberFormatException before anything
			// is inserted. A type not listed leaves the record with only id, time and type set.
			switch (dbPoint.getDataType()) {
			case ConstantValue.TAG_TYPE_BOOL:
			case ConstantValue.TAG_TYPE_UINT8:
			case ConstantValue.TAG_TYPE_INT8:
				// Unsigned and signed 8-bit types share Byte.parseByte, so input must fit
				// -128..127 even for UINT8; the 16-, 32- and 64-bit pairs below likewise use the
				// signed parsers.
				recorData.setInt8(Byte.parseByte(valueList.get(i)));
				break;
			case ConstantValue.TAG_TYPE_UINT16:
			case ConstantValue.TAG_TYPE_INT16:
				recorData.setInt16(Short.parseShort(valueList.get(i)));
				break;
			case ConstantValue.TAG_TYPE_UINT32:
			case ConstantValue.TAG_TYPE_INT32:
				recorData.setInt32(Integer.parseInt(valueList.get(i)));
				break;
			case ConstantValue.TAG_TYPE_UINT64:
			case ConstantValue.TAG_TYPE_INT64:
			case ConstantValue.TAG_TYPE_TIME:
				recorData.setInt64(Long.parseLong(valueList.get(i)));
				break;
			case ConstantValue.TAG_TYPE_FLOAT32:
				recorData.setFloat32(Float.parseFloat(valueList.get(i)));
				break;
			case ConstantValue.TAG_TYPE_FLOAT64:
				recorData.setFloat64(Double.parseDouble(valueList.get(i)));
				break;
			case ConstantValue.TAG_TYPE_DIGITAL:
				recorData.setDigital(Byte.parseByte(valueList.get(i)));
				break;
			}
			hisDataList.add(recorData);
		}
		// All records go in one insertPointHistory call; its int result is returned unchanged, and
		// the unit test treats 0 as success.
		int res = dbHistoryDataDao.insertPointHistory(hisDataList);
		return res;
	}

	/**
	 * 查询时间回放，获取采样值
	 * 
	 * @param _conn
	 * @param dataBaseName
	 * @param tableName
	 * @param pointNameList
	 * @param time
	 * @param valueList
	 */
	public static void queryDataReplay(DBConnect _conn, String dataBaseName, String tableName, List<String> pointNameList, Date time, List<String> valueList) {
		// Null defaults: d1, t1 and a single-point list holding p1.
		if (dataBaseName == null) {
			dataBaseName = "d1";
		}
		if (tableName == null) {
			tableName = "t1";
		}
		if (pointNameList == null) {
			pointNameList = new ArrayList<String>();
			pointNameList.add("p1");
		}
		// The loop reassigns time on each pass and keeps only the last, so a null time becomes now
		// minus 9000 ms (i = 9).
		if (time == null) {
			Date date = new Date();
			long timeLong = date.getTime();
			for (int i = 0; i < 10; i++) {
				time = new Date(timeLong - i * 1000);
			}
		}
		// 获取数据库的实例
		DBase dBase = DBRoot.getInstance(_conn).getDBaseByName(dataBaseName);
		// 获取表的实例
		DBTable dbTable = dBase.getDBTableByName(tableName);
		// 获取数据点的实例
		Vector<DBPoint> dbPointList = new Vector<DBPoint>();
		// Points are collected in the caller's order; a repeated name is looked up and added
		// again.
		for (String pointName : pointNameList) {
			DBPoint dbPoint = dbTable.getPointByName(pointName);
			dbPointList.add(dbPoint);
		}

		// 仿真回放
		DBHistoryDataDao hisdataReplay = new DBHistoryDataDao(_conn);
		// requestHistoryReplay takes every point and one instant together; values are then read
		// from each DBPoint's replay getters, so this call must come before the printing loop.
		hisdataReplay.requestHistoryReplay(dbPointList, time);

		// Prints one line per point using the getter for its type; a type not listed prints
		// nothing, and no value is returned to the caller.
		for (DBPoint dbPoint : dbPointList) {
			// 按照数据类型将采样值赋予不同采样值
			switch (dbPoint.getDataType()) {
			case ConstantValue.TAG_TYPE_DIGITAL:
				System.out.println(dbPoint.getReplayDigital());
				break;
			case ConstantValue.TAG_TYPE_BOOL:
			case ConstantValue.TAG_TYPE_UINT8:
			case ConstantValue.TAG_TYPE_INT8:
				System.out.println(dbPoint.getReplayInt8());
				break;
			case ConstantValue.TAG_TYPE_UINT16:
			case ConstantValue.TAG_TYPE_INT16:
				System.out.println(dbPoint.getReplayInt16());
				break;
			case ConstantValue.TAG_TYPE_UINT32:
			case ConstantValue.TAG_TYPE_INT32:
				System.out.println(dbPoint.getReplayInt32());
				break;
			case ConstantValue.TAG_TYPE_UINT64:
			case ConstantValue.TAG_TYPE_INT64:
			case ConstantValue.TAG_TYPE_TIME:
				System.out.println(dbPoint.getReplayInt64());
				break;
			case ConstantValue.TAG_TYPE_FLOAT32:
				System.out.println(dbPoint.getReplayFloat32());
				break;
			case ConstantValue.TAG_TYPE_FLOAT64:
				System.out.println(dbPoint.getReplayFloat64());
				break;
			}
		}
	}

	/**
	 * Replay without null defaults; the point list and time are used exactly as passed.
	 */
	public static void queryDataReplayTemp(DBConnect _conn, String dataBaseName, String tableName, List<String> pointNameList, Date time, List<String> valueList) {
		// 获取数据库的实例
		DBase dBase = DBRoot.getInstance(_conn).getDBaseByName(dataBaseName);
		// 获取表的实例
		DBTable dbTable = dBase.getDBTableByName(tableName);
		// 获取数据点的实例
		Vector<DBPoint> dbPointList = new Vector<DBPoint>();
		for (String pointName : pointNameList) {
			DBPoint dbPoint = dbTable.getPointByName(pointName);
			dbPointList.add(dbPoint);
		}

		// 仿真回放
		DBHistoryDataDao hisdataReplay = new DBHistoryDataDao(_conn);
		hisdataReplay.requestHistoryReplay(dbPointList, time);

		for (DBPoint dbPoint : dbPointList) {
			// 按照数据类型将采样值赋予不同采样值
			switch (dbPoint.getDataType()) {
			case ConstantValue.TAG_TYPE_DIGITAL:
				System.out.println(dbPoint.getReplayDigital());
				break;
			case ConstantValue.TAG_TYPE_BOOL:
			case ConstantValue.TAG_TYPE_UINT8:
			case ConstantValue.TAG_TYPE_INT8:
				System.out.println(dbPoint.getReplayInt8());
				break;
			case ConstantValue.TAG_TYPE_UINT16:
			case ConstantValue.TAG_TYPE_INT16:
				System.out.println(dbPoint.getReplayInt16());
				break;
			case ConstantValue.TAG_TYPE_UINT32:
			case ConstantValue.TAG_TYPE_INT32:
				System.out.println(dbPoint.getReplayInt32());
				break;
			case ConstantValue.TAG_TYPE_UINT64:
			case ConstantValue.TAG_TYPE_INT64:
			case ConstantValue.TAG_TYPE_TIME:
				System.out.println(dbPoint.getReplayInt64());
				break;
			case ConstantValue.TAG_TYPE_FLOAT32:
				System.out.println(dbPoint.getReplayFloat32());
				break;
			case ConstantValue.TAG_TYPE_FLOAT64:
				System.out.println(dbPoint.getReplayFloat64());
				break;
			}
		}
	}

}
