package junit.security;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.security.bean.User;
import com.lorreren.driver.security.model.UserDao;
import com.lorreren.exception.DBException;

import org.junit.Assert;
import org.junit.Test;

public class UserCase {

	@Test
	public void addUser(){
		// Stays 0 when the existence check skips the DAO call, so the printed message shows 0.
		int res = 0;
		ConnectInfo host = new ConnectInfo();
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("root");
		host.setUserName("root");
		host.setCacheable(false);
		// Stays null until the constructor succeeds, so finally closes only a connection that was
		// opened.
		DBConnect myConn = null;
		try {
			myConn = new DBConnect(host);
			UserDao userDao = new UserDao(myConn);
			String username = "testuser1";
			String password = "123456";
			// Skipping an existing user lets reruns pass without asserting anything.
			if (userDao.getUserByName(username) == null) {
				User user = new User();
				user.setUserName(username);
				user.setPassword(password);
				res = userDao.addUser(user);
				Assert.assertTrue(res==0);
			} else {
				System.out.print("User existed!"+ res);
			}
		} catch (DBException e1) {
			e1.printStackTrace();
			// Reports a database error as a test failure that carries the exception's text.
			Assert.fail(e1.toString());
		} finally {
			if (myConn != null) {
				myConn.close();
			}
		}
	}
	@Test
	public void deleteUser(){
		int res = 0;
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
			String username = "testuser1";
			if (userDao.getUserByName(username) != null) {
				// Fetches the user again and deletes that instance; as with addUser, 0 is the
				// expected result.
				res =  userDao.deleteUser(userDao.getUserByName(username));
				Assert.assertTrue(res==0);
			} else {
				System.out.print("User_ not existed!" + res);
			}
		} catch (DBException e1) {
			e1.printStackTrace();
			Assert.fail(e1.toString());
		} finally {
			if (myConn != null) {
				myConn.close();
			}
		}
	}
}
