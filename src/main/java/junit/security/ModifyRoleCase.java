/*
 * Grants permissions to the role role_A through RoleDao, connecting as testuser. Each test looks
 * the role up by name, then calls getRoleByName again to read its id. It passes that id and a
 * fixed string code to an add method and requires a return of 0. When the role is absent it only
 * prints a notice, so the test still passes.
 */
package junit.security;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.security.model.RoleDao;
import com.lorreren.exception.DBException;

import org.junit.Assert;
import org.junit.Test;

public class ModifyRoleCase {

	@Test
	public void addActionToRole() {
		int res = 0;
		// 建立数据库连接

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

		try {
			RoleDao roleDao = new RoleDao(myConn);
	
			String rolename = "role_A";
			// 查看被操作的对象
			//查询操作是否执行成功
			if (roleDao.getRoleByName(rolename) != null) {
				// The second lookup is a separate call; if the role vanished between the two
				// calls, getId would throw a NullPointerException that the DBException catch does
				// not handle.
				res = roleDao.addActionToRole(
		roleDao.getRoleByName(rolename).getId(), "16");
				Assert.assertTrue(res == 0);
			} else {
				System.out.print("Role not existed!" + res);
			}
		} catch (DBException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		} finally {
			// 关闭连接
			myConn.close();
		}
	}
	
	@Test
	public void deleteRole() {
		int res = 0;
		// 建立数据库连接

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
			RoleDao roleDao = new RoleDao(myConn);
			String rolename = "role_A";
			// 查看被操作的对象
			if (roleDao.getRoleByName(rolename) != null) {
				// Despite the test's name, this attaches an object code to the role and removes
				// nothing.
				res = roleDao.addObjectToRole(
						roleDao.getRoleByName(rolename).getId(), "1020001");
				Assert.assertTrue(res == 0);
			} else {
				System.out.print("Role not existed!" + res);
			}
		} catch (DBException e1) {
			e1.printStackTrace();
			Assert.fail(e1.toString());
		} finally{
			if (myConn != null) {
				myConn.close();
			}
		}
		
		
	}
}
