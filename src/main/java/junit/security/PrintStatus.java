/*
 * Prints the readable properties of user zl1 to standard output, one per line, over a root
 * connection. Nothing is asserted, so the test passes unless an exception is raised.
 */
package junit.security;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.security.model.UserDao;
import com.lorreren.exception.DBException;

import org.junit.Assert;
import org.junit.Test;

public class PrintStatus {
	@Test
	public void modifyUser() {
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
		UserDao userDao = null;
		try {
			myConn = new DBConnect(host);
			userDao = new UserDao(myConn);
			// Each print below calls getUserByName again, so the user is fetched once per
			// property. If a lookup yields null, the getter throws a NullPointerException that the
			// DBException catch does not handle, though finally still closes the connection.
			String UserName = "zl1";
			// 查看被操作的对象
			System.out.print(userDao.getUserByName(UserName).getStatus());
			System.out.print("\n");
			System.out.print(userDao.getUserByName(UserName).getCreateDate());
			System.out.print("\n");
			System.out.print(userDao.getUserByName(UserName).getDatabaseID());
			System.out.print("\n");
			System.out.print(userDao.getUserByName(UserName).getExpiryTerm());
			System.out.print("\n");
			System.out.print(userDao.getUserByName(UserName).getId());
			System.out.print("\n");
			System.out.print(userDao.getUserByName(UserName).getMemo());
			System.out.print("\n");
			System.out.print(userDao.getUserByName(UserName).getPassword());
			System.out.print("\n");
			System.out.print(userDao.getUserByName(UserName).getPortal());
			System.out.print("\n");
			System.out.print(userDao.getUserByName(UserName).getUserName());
			System.out.print("\n");
			System.out.print(userDao.getUserByName(UserName).getActionList());
			System.out.print("\n");
			System.out.print(userDao.getUserByName(UserName).getBytes());
			System.out.print("\n");
			// getClass is Object's method, so this prints the runtime class of the returned user
			// object, not stored data.
			System.out.print(userDao.getUserByName(UserName).getClass());
			System.out.print("\n");
			System.out.print(userDao.getUserByName(UserName).getObjectList());
			System.out.print("\n");
			System.out.print(userDao.getUserByName(UserName).getRoleList());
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
