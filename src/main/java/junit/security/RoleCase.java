/*
 * Creates and then removes role_A through RoleDao; this is the same role that ModifyRoleCase
 * grants permissions to. addRole connects as testuser and inserts only when the name lookup finds
 * nothing. deleteRole connects as root and deletes only when it finds the role, and each requires
 * a return of 0. JUnit does not fix the order of test methods, so these guards let both tests pass
 * whichever runs first.
 */
package junit.security;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.security.bean.Role;
import com.lorreren.driver.security.model.RoleDao;
import com.lorreren.exception.DBException;

import org.junit.Assert;
import org.junit.Test;

public class RoleCase {
	//添加角色
	@Test
	public void addRole() {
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
			// 查看是否已经存在
			if (roleDao.getRoleByName(rolename) == null ) {
				// Only the name is set; the memo keeps whatever value Role starts with.
				Role role = new Role();
				role.setRoleName(rolename);
				res = roleDao.addRole(role);
				Assert.assertTrue(res == 0);
			} else {
				System.out.print("Role existed!" + res);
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

	//删除角色
	@Test
	public void deleteRole(){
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
		
			String rolename = "role_A";
			if (roleDao.getRoleByName(rolename) != null) {
				// deleteRole takes the full Role from a second lookup, not the name or id.
				res = roleDao.deleteRole(roleDao.getRoleByName(rolename));
				Assert.assertTrue(res == 0);
			} else {
				System.out.print("Role_ not existed!" + res);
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
