/*
 * Adds and removes table T2 in database D20 over a testuser connection, with D20 found through
 * DBRoot by name. addTable creates T2 with the alias t2 only when the name lookup finds nothing,
 * and deleteTable removes it by name. Both require a return of 0.
 */
package junit.security;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBTable;
import com.lorreren.connection.DBase;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.common.TableInfo;
import com.lorreren.exception.DBException;

import org.junit.Assert;
import org.junit.Test;

public class TableCase {

	@Test
	public void addTable() {

		int res = 0;

		ConnectInfo host = new ConnectInfo();

		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("password");
		host.setUserName("testuser");
		host.setCacheable(false);

		DBConnect myConn = null;
		try {
			myConn = new DBConnect(host);
		} catch (DBException e1) {
			e1.printStackTrace();
			Assert.fail(e1.toString());
		}

		DBRoot root = DBRoot.getInstance(myConn);

		String databaseName = "D20";

		DBase dbase = root.getDBaseByName(databaseName);
		
		String tableName = "T2";
		DBTable dbtable = dbase.getDBTableByName(tableName);

		if (dbtable == null) {
			TableInfo talbeInfo = new TableInfo();
			talbeInfo.setTableName(tableName);
			talbeInfo.setTableAliasName("t2");
			// The database name is read back from the found DBase through getName rather than
			// reusing the literal.
			talbeInfo.setDbName(dbase.getName());
		
			//添加数据表
			res = dbase.add(talbeInfo);
			Assert.assertTrue(res == 0);
		} else {
			System.out.print("Table has existed!, error code: " + res);
		}
		
		myConn.close();
	}
	
	@Test
	public void deleteTable(){
		int res = 0;
		
		ConnectInfo host = new ConnectInfo();

		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("password");
		host.setUserName("testuser");
		host.setCacheable(false);

		DBConnect myConn = null;
		try {
			myConn = new DBConnect(host);
		} catch (DBException e1) {
			e1.printStackTrace();
			Assert.fail(e1.toString());
		}
		
		DBRoot root = DBRoot.getInstance(myConn);
		
		String databaseName = "D20";
		
		DBase dbase = root.getDBaseByName(databaseName);
		
		if(dbase != null){
			
			String tbname = "T2";
			
			// Deletion goes by table name alone with no table lookup first, so when T2 is absent
			// the test passes only if delete still returns 0 for that name.
			res = dbase.delete(tbname);
			Assert.assertTrue(res == 0);
		}else{
			System.out.print("Database not found!, error code: " + res);
		}
			myConn.close();
	}
}
