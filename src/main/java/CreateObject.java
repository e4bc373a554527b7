/*
 * Makes sure a three-level hierarchy exists on the server: database "D20", table "T2" inside it,
 * and point "P2" inside that table. A level is created only when its lookup by name returns null.
 * After each add the level is looked up again, so the next level is built on the object the server
 * reports. A failed database or table add prints the error code and returns, while a failed point
 * add only prints. main ends with System.exit(0).
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBPoint;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBTable;
import com.lorreren.connection.DBase;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.common.DatabaseInfo;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.common.TableInfo;
import com.lorreren.exception.DBException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;

public class CreateObject 
{	
	public static void main(String[] args)
	{
		// The parsed date is discarded; a ParseException is only printed and the run continues.
		SimpleDateFormat sDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
		try {
			sDF.parse("2010-07-27 13:10:00.000+0800");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Vector<TableInfo> tables  = new Vector<TableInfo>();
		ArrayList<Object> queryList = new ArrayList<Object>();
		ArrayList<Object> fullList = new ArrayList<Object>();
	
		String tableName;
		String pointName;
		String databaseName;		
		
		int res = 0;
		DBTable dbtable = null;
		DBPoint point = null;
		DBase dbase = null;
		TableInfo talbeInfo1 = new TableInfo();
		TableInfo talbeInfo = null;
		PointInfo pointInfo = null;
		DatabaseInfo databaseInfo = null;
		
        ConnectInfo host = new ConnectInfo();
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setUserName("root");
		host.setPassword("root");
		
		DBConnect myConn = null;
		
		try{
			// The connection is built directly rather than through the connection manager; if
			// construction throws, the trace is printed and main returns.
			myConn = new DBConnect(host);
		}
		catch (DBException e1){
			//get from DBException object
			e1.printStackTrace();
            return;
		}

		//{{ create database if not exists
		databaseName = "D20";			
		DBRoot root = DBRoot.getInstance(myConn);
        // A null result is treated as "not present" and selects the create branch below.
        dbase = root.getDBaseByName(databaseName);
       
        if (dbase==null)
        {
        	databaseInfo = new DatabaseInfo();
        	databaseInfo.setDatabaseName(databaseName);
        	// The alias is derived from the name, e.g. "D20" gives "D20_alias".
        	databaseInfo.setDatabaseAliasName(databaseName + "_alias");
        	
        	res = root.add(databaseInfo);
        	if (res!=0)
        	{
        		System.out.print("Create database failed, error code: " + res);
        		return;
        	}
        	
        	// The database is re-read after the add so that dbase refers to the server's object;
        	// the table steps below depend on it.
        	dbase = root.getDBaseByName(databaseName);
            System.out.print("Create database success.");
            
        }
        //}} create database if not exists
        
        //{{ create table if not exists
        res = dbase.addTableIdForName(talbeInfo1);        
        tableName = "T2";
        dbtable = dbase.getDBTableByName(tableName);
        
        if (dbtable==null)
        {
        	//add new table        
        	talbeInfo = new TableInfo();
        	talbeInfo.setTableName(tableName);
        	talbeInfo.setTableAliasName("t17");
        	// The table is tied to its parent by the database object's name, so it lands in the
        	// database just found or created.
        	talbeInfo.setDbName(dbase.getName());
        	
        	// Any non-zero code returns before the point step, which would otherwise call
        	// getPointByName on a null dbtable.
        	res = dbase.add(talbeInfo);
        	if (res!=0)
        	{
        		System.out.print("Create table failed, error code: " + res);
        		return;
        	}
        	
            dbtable = dbase.getDBTableByName(tableName);
            System.out.print("Create table success.");
        }
        //}} create table if not exists
        
        //{{ create point if not exists
        pointName = "P2";
        // dbtable is non-null here, since it was either found or re-read after a successful add.
        point = dbtable.getPointByName(pointName);
        if (point == null)
        {
	        //add point
	        pointInfo = new PointInfo();
	        pointInfo.setPointType("0");
	        pointInfo.setUnit("N/A");
	        // The scale and the alarm limits both span 0 to 100, so the alarm range covers the
	        // whole scale.
	        pointInfo.setBottomScale((float)0);
	        pointInfo.setTopScale((float)100);
	        pointInfo.setAlarmLow((float)0);
	        pointInfo.setAlarmHigh((float)100);	
	        pointInfo.setPointName(pointName);
	        pointInfo.setPointAliasName("");
	        pointInfo.setArchived("1");
	        pointInfo.setIOType("3");
	        pointInfo.setCompress("0");
	        pointInfo.setDevType("0");
	        pointInfo.setDeviation((float)0);
	        pointInfo.setExpression("");
	        // The point is tied to its table by the table object's name.
	        pointInfo.setTableName(dbtable.getName());
	
	        res = dbtable.add(pointInfo);
	        // A failed point add prints its code but does not return; both outcomes fall through
	        // to System.exit(0).
	        if (res!=0)
	        {
	        	System.out.print("Create point failed, error code: " + res);
	        }
	        else
	        {
		        point = dbtable.getPointByName(pointName);        
		        System.out.print("Create point success.");
	        }
        }
        //}} create point if not exists	

		System.exit(0);
	}
}
