/*
 * Reads and writes real-time point values as strings, switching on the point's data type.
 * queryRealtimeData resolves the points, fetches their values through
 * DBRealtimeDataDao.queryPointRealdata, and turns the first value with a handled type into text.
 * updateRealtimeData looks up the point, parses the text into a RecordData field chosen by the
 * point's type, stamps it with the current time and the point ID, and inserts it as a one-record
 * list. Null names fall back to d1, t1 and p1.
 */
package example.API.realTimeData;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBPoint;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBTable;
import com.lorreren.connection.DBase;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.dao.DBRealtimeDataDao;
import com.lorreren.driver.record.RecordData;
import com.lorreren.exception.DBException;

import example.API.connect.API0Connect;

import java.util.Date;
import java.util.Vector;

public class API2RealTimeData {
	
	public static void main(String[] args) throws DBException {
		// Only opens a connection; the returned DBConnect is not kept.
		API0Connect.connectProcessDB(null);
	}
	
	public static String queryRealtimeData(DBConnect dbConnect,String dataBaseName,String tableName,Vector<DBPoint> pointList) {
		
		if(dataBaseName == null)
			dataBaseName = "d1";
		
		if(tableName == null)
			tableName =  "t1";
		
		//添加需要查询的数据点
		if(pointList == null || pointList.size() == 0)
		{
			// A null or empty list is replaced with a one-element list holding p1 from the
			// resolved table.
			pointList = new Vector<DBPoint>();
			DBase dbase = DBRoot.getInstance(dbConnect).getDBaseByName(dataBaseName);
			DBTable dbTable = dbase.getDBTableByName(tableName);

			DBPoint dbPoint = dbTable.getPointByName("p1");
			pointList.add(dbPoint);
		}
		
		// The loop reads values from the same DBPoint objects passed to queryPointRealdata, so
		// that call must come first.
		try {
			//调用数据库接口查询
			DBRealtimeDataDao.queryPointRealdata(dbConnect, pointList);
			//返回数据值
			for (DBPoint dbPoint : pointList) {
				// Returns on the first point whose type has a case; a point with another type is
				// skipped. Unsigned types use the signed getter of the same width, BOOL uses
				// getInt8, and TIME uses getInt64. A float32 value of 8 comes back as "8.0". If no
				// point matches, or a DBException is caught, the method returns null.
				switch (dbPoint.getDataType()) {
				case ConstantValue.TAG_TYPE_FLOAT32:
					return String.valueOf(dbPoint.getFloat32());
				case ConstantValue.TAG_TYPE_DIGITAL:
					return String.valueOf(dbPoint.getDigital());
				case ConstantValue.TAG_TYPE_BOOL:
				case ConstantValue.TAG_TYPE_UINT8:
				case ConstantValue.TAG_TYPE_INT8:
					return String.valueOf(dbPoint.getInt8());
				case ConstantValue.TAG_TYPE_UINT16:
				case ConstantValue.TAG_TYPE_INT16:
					return String.valueOf(dbPoint.getInt16());
				case ConstantValue.TAG_TYPE_UINT32:
				case ConstantValue.TAG_TYPE_INT32:
					return String.valueOf(dbPoint.getInt32());
				case ConstantValue.TAG_TYPE_UINT64:
				case ConstantValue.TAG_TYPE_INT64:
				case ConstantValue.TAG_TYPE_TIME:
					return String.valueOf(dbPoint.getInt64());
				case ConstantValue.TAG_TYPE_FLOAT64:
					return String.valueOf(dbPoint.getFloat64());
				default:
				}
			}
		} catch (DBException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 使用 driver API 更新实时数据
	 * @param dbConnect
	 * @param dataBaseName
	 * @param tableName
	 * @param pointName
	 * @param pointValue
	 * @return
	 */
	public static int updateRealtimeData(DBConnect dbConnect,String dataBaseName,String tableName,
			 String pointName,String pointValue) {
		
		// Returns 0 only when the value is written: a point that is not found gives
		// ERROR_OBJECT_POINT_NAME_NOT_EXISTED, and an insert that throws gives ERROR_NETWORK_IO_FAILED.
		DBRealtimeDataDao realtimeDataDao = new DBRealtimeDataDao(dbConnect);
		// Holds a single record, because insertRealtimeData takes a list.
		Vector<RecordData> recordList = new Vector<RecordData>();
		if(dataBaseName == null)
			dataBaseName = "d1";
		
		if(tableName == null)
			tableName =  "t1";
		
		if(pointName == null)
			pointName =  "p1";
		
		// The default "8" becomes 8.0f on a float32 point and 8 on an int32 point.
		if(pointValue == null)
			pointValue =  "8";
		
		//查找到该点
		DBase dBase = DBRoot.getInstance(dbConnect).getDBaseByName(dataBaseName);
		DBTable dbTable = dBase.getDBTableByName(tableName);
		DBPoint dbPoint = dbTable.getPointByName(pointName);
		if(dbPoint == null)
			return ConstantValue.ERROR_OBJECT_POINT_NAME_NOT_EXISTED;
		
		// The record carries the point's own type, so the DAO reads the same field that the switch
		// fills.
		RecordData recordData = new RecordData();
		recordData.setTagType(dbPoint.getDataType());
		recordData.setTimeStamp(new Date());
		recordData.setPointId(dbPoint.getID());
		
		//数据解析 
		switch (dbPoint.getDataType()) {
			case ConstantValue.TAG_TYPE_FLOAT32:
				recordData.setFloat32(Float.parseFloat(pointValue));
				break;
			case ConstantValue.TAG_TYPE_DIGITAL:
				recordData.setDigital(Byte.parseByte(pointValue));
				break;
			case ConstantValue.TAG_TYPE_BOOL:
			case ConstantValue.TAG_TYPE_UINT8:
			case ConstantValue.TAG_TYPE_INT8:
				recordData.setInt8(Byte.parseByte(pointValue));
				break;
			case ConstantValue.TAG_TYPE_UINT16:
			case ConstantValue.TAG_TYPE_INT16:
				recordData.setInt16(Short.parseShort(pointValue));
				break;
			case ConstantValue.TAG_TYPE_UINT32:
			case ConstantValue.TAG_TYPE_INT32:
				recordData.setInt32(Integer.parseInt(pointValue));
				break;
			case ConstantValue.TAG_TYPE_UINT64:
			case ConstantValue.TAG_TYPE_INT64:
			case ConstantValue.TAG_TYPE_TIME:
				recordData.setInt64(Long.parseLong(pointValue));
				break;
			case ConstantValue.TAG_TYPE_FLOAT64:
				recordData.setFloat64(Double.parseDouble(pointValue));
				break;
			default:
			}
		
		recordList.add(recordData);
		
		// The initial 0 is always replaced, either by the insert's code or by the error code in
		// the catch.
		int code = 0;
		try {
			code = realtimeDataDao.insertRealtimeData(recordList);
		} catch (DBException e) {
			e.printStackTrace();
			code = ConstantValue.ERROR_NETWORK_IO_FAILED;
		}
		return code;
	}

}
