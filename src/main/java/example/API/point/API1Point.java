/*
 * Wraps point management in static calls, and each call walks the same chain:
 * DBRoot.getInstance(dbConnect), then the DBase by name, then the DBTable by name, then one table
 * operation (add, modify, delete, getPoints or getPointByName). Most methods replace a null
 * database with "d1" and a null table with "t1". The long addPoint, deletePointType and
 * updatePointTemp take their names as given. Return codes from the table are handed back
 * unchanged, so callers such as UnitTestPoint decide what each code means.
 */
package example.API.point;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBPoint;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBTable;
import com.lorreren.connection.DBase;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.exception.DBException;

import example.API.connect.API0Connect;

import java.util.Vector;

public class API1Point {
	
	/**
	 * Passes null for both names so that queryPointList's d1/t1 defaults apply, then prints the
	 * name of every point in that table.
	 */
	public static void main(String[] args) throws DBException {
		DBConnect dbConnect = API0Connect.connectProcessDB(null);
		Vector<DBPoint> dbPointVector = queryPointList(dbConnect, null, null);
		for (DBPoint dbPoint : dbPointVector) {
			System.out.println(dbPoint.getName());
		}
	}
	
	/**
	 * addPoint	参数设计：
	 * 1.当 pointInfo 为空时，在某表内新建点 p1，使用默认的单位、量程、数据类型、报警阈值
	 * 2.当 pointInfo 不空时按其中各属性新建点
	 * 3.dataBaseName，tableName 为空时添加到d1/t1
	 */
	public static int addPoint(DBConnect dbConnect,String dataBaseName,String tableName,PointInfo pointinfo) {
		
		// These defaults match those in deletePoint, updatePoint, queryPointList and queryPoint.
		if(dataBaseName == null)
			dataBaseName = "d1";
		
		if(tableName == null)
			tableName =  "t1";
		
		if(pointinfo == null)
		{
			// With no PointInfo, builds point p1 with unit %, scale 0 to 100, high and HH alarms
			// at 100, low and LL alarms at 0, and type float32; archived and description stay
			// unset.
			pointinfo = new PointInfo();
			pointinfo.setPointName("p1");
			pointinfo.setUnit("%");
			pointinfo.setTopScale(100);
			pointinfo.setBottomScale(0);
			pointinfo.setAlarmHigh(100);
			pointinfo.setAlarmHH(100);
			pointinfo.setAlarmLow(0);
			pointinfo.setAlarmLL(0);
			pointinfo.setDataType("float32");
		}
			
		// The named database and table must already exist, because both lookups are dereferenced
		// without a null check.
		DBase dbase = DBRoot.getInstance(dbConnect).getDBaseByName(dataBaseName);
		DBTable dbTable = dbase.getDBTableByName(tableName);
		// UnitTestPoint.TestAddPoint treats a return of 0 as success and any other value as a
		// failure code.
		return dbTable.add(pointinfo);
	}
	
	/**
	 * Applies no null defaults: every field comes from the arguments, including archived and
	 * description, which the short form's defaults leave unset.
	 */
	public static int addPoint(DBConnect dbConnect,String dataBaseName,
			 String tableName,String pointName,String unit,
			 float topScale,float bottomScale,float alarmHigh,float alarmHH,
			 float alarmLow,float alarmLL,String dataType,String archived,String desc) {
		
		PointInfo pointinfo = new PointInfo();
		pointinfo.setPointName(pointName);
		pointinfo.setUnit(unit);
		pointinfo.setTopScale(topScale);
		pointinfo.setBottomScale(bottomScale);
		pointinfo.setAlarmHigh(alarmHigh);
		pointinfo.setAlarmHH(alarmHH);
		pointinfo.setAlarmLow(alarmLow);
		pointinfo.setAlarmLL(alarmLL);
		pointinfo.setDataType(dataType);
		pointinfo.setArchived(archived);
		pointinfo.setPointDesc(desc);
		DBase dbase = DBRoot.getInstance(dbConnect).getDBaseByName(dataBaseName);
		DBTable dbTable = dbase.getDBTableByName(tableName);
		return dbTable.add(pointinfo);
	}
	
	public static int deletePoint(DBConnect dbConnect,String dataBaseName,String tableName,String pointName) {
		
		if(dataBaseName == null)
			dataBaseName = "d1";
		
		if(tableName == null)
			tableName =  "t1";
		
		DBase dbase = DBRoot.getInstance(dbConnect).getDBaseByName(dataBaseName);
		DBTable dbTable = dbase.getDBTableByName(tableName);
	
		// The looked-up point goes straight to delete, and delete's code is returned.
		DBPoint dbPoint = dbTable.getPointByName(pointName);
		return dbTable.delete(dbPoint);
	}
	
	/**
	 * Same steps as deletePoint, but without the d1/t1 defaults, and the delete code is discarded.
	 */
	public static void deletePointType(DBConnect dbConnect,String dataBaseName,String tableName,String pointName) {
		//删除现有点
		
		DBase dbase = DBRoot.getInstance(dbConnect).getDBaseByName(dataBaseName);
		DBTable dbTable = dbase.getDBTableByName(tableName);
	
		
		DBPoint dbPoint = dbTable.getPointByName(pointName);
		dbTable.delete(dbPoint);
	}
	
	
	
	public static int updatePoint(DBConnect dbConnect,String dataBaseName,String tableName,PointInfo pointinfo)
	{
		if(dataBaseName == null)
			dataBaseName = "d1";
		
		if(tableName == null)
			tableName =  "t1";
		
		// A null pointinfo sends the same p1 defaults that addPoint uses to modify.
		if(pointinfo == null)
		{
			pointinfo = new PointInfo();
			pointinfo.setPointName("p1");
			pointinfo.setUnit("%");
			pointinfo.setTopScale(100);
			pointinfo.setBottomScale(0);
			pointinfo.setAlarmHigh(100);
			pointinfo.setAlarmHH(100);
			pointinfo.setAlarmLow(0);
			pointinfo.setAlarmLL(0);
			pointinfo.setDataType("float32");
		}
			
		DBase dbase = DBRoot.getInstance(dbConnect).getDBaseByName(dataBaseName);
		DBTable dbTable = dbase.getDBTableByName(tableName);
		return dbTable.modify(pointinfo);
	}
	
	public static void updatePointTemp(DBConnect dbConnect,String dataBaseName,String tableName,
			String pointName,String alias,String desc)
	{
		// Only the name, alias and description are set here; all other PointInfo fields are left
		// as a new PointInfo has them when passed to modify.
		PointInfo pointinfo = new PointInfo();
		pointinfo.setPointName(pointName);
		pointinfo.setPointAliasName(alias);
		pointinfo.setPointDesc(desc);
		
		DBase dbase = DBRoot.getInstance(dbConnect).getDBaseByName(dataBaseName);
		DBTable dbTable = dbase.getDBTableByName(tableName);
		dbTable.modify(pointinfo);
	}
	
	public static Vector<DBPoint> queryPointList(DBConnect dbConnect,String dataBaseName,String tableName){
		if(dataBaseName == null)
			dataBaseName = "d1";
		
		if(tableName == null)
			tableName =  "t1";
		
		DBase dbase = DBRoot.getInstance(dbConnect).getDBaseByName(dataBaseName);
		DBTable dbTable = dbase.getDBTableByName(tableName);
		// Returns the table's own Vector, which main iterates.
		return dbTable.getPoints();
	}
	
	public static DBPoint queryPoint(DBConnect dbConnect,String dataBaseName,String tableName,String pointName){
		if(dataBaseName == null)
			dataBaseName = "d1";
		
		if(tableName == null)
			tableName =  "t1";
		
		// Unlike the other lookups, this one also defaults the point name to p1;
		// UnitTestRealTimeData checks the result for null.
		if(pointName == null)
			pointName =  "p1";
		
		DBase dbase = DBRoot.getInstance(dbConnect).getDBaseByName(dataBaseName);
		DBTable dbTable = dbase.getDBTableByName(tableName);
		return dbTable.getPointByName(pointName);
	}
}
