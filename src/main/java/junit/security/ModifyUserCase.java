/*
 * Grants a role, an action and an object to the user testuser through UserDao, connecting as root.
 * All three tests follow one pattern. Each looks the user up by name, looks it up again to read
 * its id, calls the matching add method with a fixed string code and requires a return of 0. A
 * missing user only prints a notice, so the test still passes.
 */
package junit.security;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.security.model.UserDao;
import com.lorreren.exception.DBException;

import org.junit.Assert;
import org.junit.Test;

public class ModifyUserCase {

	@Test
	public void addRoleToUser() {
		int res = 0;
		// 建立数据库连接
		ConnectInfo host = new ConnectInfo();

		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("root");
		host.setUserName("root");
		host.setCacheable(false);
		
		// Connect and DAO work share one try, so the null check in finally covers a failed connect
		// and close is never called on null.
		DBConnect myConn = null;
		try {
			myConn = new DBConnect(host);
			UserDao userDao = new UserDao(myConn);
			String UserName = "testuser";
			// 查看被操作的对象
			//查询操作是否执行成功
			if (userDao.getUserByName(UserName) != null) {
				// The id comes from a second lookup, so each grant costs two getUserByName calls.
				res = userDao.addRoleToUser(
		userDao.getUserByName(UserName).getId(), "2960");
				Assert.assertTrue(res == 0);
			} else {
				// res is still 0 here, so the notice always ends with 0.
				System.out.print("User not existed!" + res);
			}
		} catch (DBException e1) {
			e1.printStackTrace();
			Assert.fail(e1.toString());
		} finally {
			// 关闭连接
			if (myConn != null) {
				myConn.close();
			}
		}
	}

	@Test
	public void addActionToUser() {
		int res = 0;
		// 建立数据库连接
		ConnectInfo host = new ConnectInfo();

		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("root");
		host.setUserName("root");
		host.setCacheable(false);

		DBConnect myConn = null;
		try {
			myConn = new DBConnect(host);
			UserDao userDao = new UserDao(myConn);
			String UserName = "testuser";
			// 查看被操作的对象
			//查询操作是否执行成功
			if (userDao.getUserByName(UserName) != null) {
				// This passes the same action code that ModifyRoleCase passes for role_A.
				res = userDao.addActionToUser(userDao.getUserByName(UserName).getId(), "16");
				Assert.assertTrue(res == 0);
			} else {
				System.out.print("User not existed!" + res);
			}
		} catch (DBException e1) {
			e1.printStackTrace();
			Assert.fail(e1.toString());
		} finally {
			// 关闭连接
			if (myConn != null) {
				myConn.close();
			}
		}
	}
	
	@Test
	public void addObjectToUser() {
		int res = 0;
		// 建立数据库连接
		ConnectInfo host = new ConnectInfo();

		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("root");
		host.setUserName("root");
		host.setCacheable(false);

		DBConnect myConn = null;
		try {
			myConn = new DBConnect(host);
			UserDao userDao = new UserDao(myConn);
			String UserName = "testuser";
			// 查看被操作的对象
			//查询操作是否执行成功
			if (userDao.getUserByName(UserName) != null) {
				res = userDao.addObjectToUser(userDao.getUserByName(UserName).getId(), "1020001");
				Assert.assertTrue(res == 0);
			} else {
				System.out.print("User not existed!" + res);
			}
		} catch (DBException e1) {
			e1.printStackTrace();
			Assert.fail(e1.toString());
		} finally {
			// 关闭连接
			if (myConn != null) {
				myConn.close();
			}
		}
	}
}
