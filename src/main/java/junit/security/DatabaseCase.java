/*
 * Creates and removes databases through the DBRoot taken from a connection as testuser. Each test
 * first looks the database up by name and acts only when that lookup makes the action possible;
 * otherwise it prints a message. addDatabase targets D40 and deleteDatabase targets D6, so the two
 * tests do not undo each other.
 */
package junit.security;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBase;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.common.DatabaseInfo;
import com.lorreren.exception.DBException;

import org.junit.Assert;
import org.junit.Test;

public class DatabaseCase {

	@Test
	public void addDatabase() {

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

		String databaseName = "D40";
		
		DBase dbase = DBRoot.getInstance(myConn).getDBaseByName(databaseName);
		
		if (dbase == null) {
			DatabaseInfo databaseInfo = new DatabaseInfo();
			databaseInfo.setDatabaseName(databaseName);
			// The alias is the name plus a suffix, so D40 gets the alias D40_alias.
			databaseInfo.setDatabaseAliasName(databaseName + "_alias");
			res = DBRoot.getInstance(myConn).add(databaseInfo);
			Assert.assertTrue(res == 0);
		} else {
			// res is still 0 on this path, so the message always ends in 0.
			System.out.print("Database has existed!" + res);
		}
		
		myConn.close();
	}
	@Test
	public void deleteDatabase()
	{
		int res = 0;
		
		ConnectInfo host = new ConnectInfo();

		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("password");
		host.setUserName("testuser");

		DBConnect myConn = null;
		try {
			myConn = new DBConnect(host);
		} catch (DBException e1) {
			e1.printStackTrace();
			Assert.fail(e1.toString());
		}
		
		DBRoot root = DBRoot.getInstance(myConn);
		
		String databaseName = "D6";
		
		DBase dbase = root.getDBaseByName(databaseName);
		
		// delete must return 0 to pass the assertion; any other code fails the test.
		if(dbase != null){
			res = root.delete(dbase);
			Assert.assertTrue(res == 0);
		}else{
			System.out.print("Database not found!" + ", error code: " + res);		
		}
		
		myConn.close();
	}

}
