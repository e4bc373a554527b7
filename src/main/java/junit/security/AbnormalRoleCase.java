/*
 * Checks that RoleDao.addRole refuses malformed roles. Each test opens its own connection to the
 * local server on port 8301 as root and builds a Role with one bad field. It then expects a
 * negative return code, because a thrown DBException would fail the test. The cases are a null
 * name, a blank name, a comma-only name, a long name and a long memo, and each closes its
 * connection in finally.
 */
package junit.security;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.security.bean.Role;
import com.lorreren.driver.security.model.RoleDao;
import com.lorreren.exception.DBException;

import org.junit.Assert;
import org.junit.Test;

public class AbnormalRoleCase {

	/**
	 * The connection setup is repeated inline in every test, so a change of host, port or login
	 * must be made in each method.
	 */
	@Test
	public void UserNameAbnormal1() {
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
		} catch (DBException e1) {
			e1.printStackTrace();
			Assert.fail(e1.toString());
		}

		// The finally block closes myConn without a null check; that is reachable only because the
		// connect failure above already failed the test.
		try {
			RoleDao roleDao = new RoleDao(myConn);
			
			// A null name goes straight into the Role; to pass, addRole must report the failure
			// through its return code rather than by throwing.
			String rolename = null;
			String memo = "rl";
			Role role = new Role();
			role.setRoleName(rolename);
			role.setMemo(memo);
			// A negative code is the only passing result: 0 or any positive value trips
			// assertFalse, and a DBException reaches Assert.fail.
			res = roleDao.addRole(role);
			//查看操作是否执行成功
			Assert.assertFalse(res >= 0);
		} catch (DBException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		} finally {
			// 关闭连接
			myConn.close();								
		}
	}
	@Test
	public void UserNameAbnormal2() {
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
		} catch (DBException e1) {
			e1.printStackTrace();
			Assert.fail(e1.toString());
		}

		try {
			RoleDao roleDao = new RoleDao(myConn);
		
			// The name is two spaces, so a name that is not empty but is blank must still be
			// refused.
			String rolename = "  ";
			String memo = "r2";
			Role role = new Role();
			role.setRoleName(rolename);
			role.setMemo(memo);
			res = roleDao.addRole(role);
			// 查看操作是否执行成功
			Assert.assertFalse(res >= 0);
		} catch (DBException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		} finally {
			// 关闭连接
			myConn.close();
		}
	}

	@Test
	public void UserNameAbnormal3() {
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
				// Unlike the first two tests, connect and insert share one try, so the null check
				// in finally keeps a failed connect from throwing a NullPointerException there.
				try {
					myConn = new DBConnect(host);
					RoleDao roleDao = new RoleDao(myConn);
										
					String rolename = ",,,";
					String memo = "r3";
					Role role = new Role();
					role.setRoleName(rolename);
					role.setMemo(memo);
					res = roleDao.addRole(role);
					//查看操作是否执行成功
					Assert.assertFalse(res >= 0);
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
	public void UserNameAbnormal4() {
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
					RoleDao roleDao = new RoleDao(myConn);
					
					// A long name made of one repeated pair of letters; addRole is expected to
					// refuse it with a negative code.
					String rolename = "zlzlzlzlzlzlzlzlzlzlzlzlzlzlzlzlzlzl";
					String memo = "r4";
					Role role = new Role();
					role.setRoleName(rolename);
					role.setMemo(memo);
					res = roleDao.addRole(role);
					//查看操作是否执行成功
					Assert.assertFalse(res >= 0);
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
	public void UserNameAbnormal8() {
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
					RoleDao roleDao = new RoleDao(myConn);
					
					String rolename = "role1";
					// Here the name is ordinary and only the memo is long, so a rejection can come
					// only from the memo field.
					String memo = "hphphphphphphphphphphphphphphphphph";
					Role role = new Role();
					role.setRoleName(rolename);
					role.setMemo(memo);
					res = roleDao.addRole(role);
					//查看操作是否执行成功
					Assert.assertFalse(res >= 0);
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
