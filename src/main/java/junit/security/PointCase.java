/*
 * Adds and removes point P2 in table T2 of database D20 over a testuser connection. Both tests
 * walk the same chain: DBRoot, then the database by name, the table by name and the point by name.
 * They act only at the last step, addPoint when the point is missing and deletePoint when it
 * exists, and each requires a return of 0. A missing database or table only prints a message, so
 * the tests need D20 and T2 to exist already, as TableCase creates them.
 */
package junit.security;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBPoint;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBTable;
import com.lorreren.connection.DBase;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.exception.DBException;

import org.junit.Assert;
import org.junit.Test;

public class PointCase {

	@Test
	public void addPoint() {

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
		
		if (dbase != null) {

			String tableName = "T2";

			DBTable dbtable = dbase.getDBTableByName(tableName);

			if (dbtable != null) {

				String pointName = "P2";

				DBPoint point = dbtable.getPointByName(pointName);

				if (point == null) {

					PointInfo pointInfo = new PointInfo();

					// The alarm limits equal the scale bounds, 0.0 and 100.0.
					pointInfo.setPointType("0");
					pointInfo.setUnit("N/A");
					pointInfo.setBottomScale(0.0f);
					pointInfo.setTopScale(100.0f);
					pointInfo.setAlarmLow(0.0f);
					pointInfo.setAlarmHigh(100.0f);
					pointInfo.setPointName(pointName);
					pointInfo.setPointAliasName("");

					pointInfo.setArchived("1");
					pointInfo.setIOType("3");
					pointInfo.setCompress("0");
					pointInfo.setDevType("0");
					pointInfo.setDeviation(0.0f);
					pointInfo.setExpression("");
					// The table name is copied from the looked-up table, so the point names the
					// same table that add is called on.
					pointInfo.setTableName(dbtable.getName());

					res = dbtable.add(pointInfo);
					Assert.assertTrue(res == 0);
				} else {
					System.out.print("Point has existed!, error code: " + res);
				}
			} else {
				// dbtable is null on this path, so the message ends in null rather than a numeric
				// code; the database branch below works the same way with dbase.
				System.out.print("Table not found!, error code: " + dbtable);
			}
		} else {
			System.out.print("Database not found!, error code: " + dbase);
		}

		myConn.close();
	}

	@Test
	public void deletePoint() {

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
		
		if (dbase != null) {

			String tableName = "T2";

			DBTable dbtable = dbase.getDBTableByName(tableName);

			if (dbtable != null) {

				String pointName = "P2";

				DBPoint point = dbtable.getPointByName(pointName);

				if (point != null) {

					// Deletion takes the point object returned by the lookup, not its name.
					res = dbtable.delete(point);
					Assert.assertTrue(res == 0);
				} else {
					System.out.print("Point_ not found!, error code: " + res);
				}
			} else {
				System.out.print("Table_ not found!, error code: " + dbtable);
			}
		} else {
			System.out.print("Database_ not found!, error code: " + dbase);
		}

		myConn.close();
	}
}
