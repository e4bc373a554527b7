/*
 * Logs in, adds role "role_A" through RoleDao, and only when that add returns 0 attaches one
 * action id and one object id to the new role, printing each outcome. The action and object steps
 * are independent, so a failed action add does not stop the object add. A DBException at any step
 * prints the trace and returns before System.exit is reached.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.common.TableInfo;
import com.lorreren.driver.security.bean.Role;
import com.lorreren.driver.security.model.RoleDao;
import com.lorreren.exception.DBException;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 创建角色
 * */
public class CreateRole 
{	
	public static void main(String[] args)
	{	
		Vector<TableInfo> tables  = new Vector<TableInfo>();
		ArrayList<Object> queryList = new ArrayList<Object>();
		ArrayList<Object> fullList = new ArrayList<Object>();
	
		int res = 0;

		//连接登录
        ConnectInfo host = new ConnectInfo();
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("123456");    //登录密码
		host.setUserName("testuser");
		
		DBConnect myConn = null;	
		try{
			myConn = new DBConnect(host);
			
		  //测试添加角色
			RoleDao roleDao = new RoleDao(myConn);			
			String rolename = "role_A";		//角色账号
			Role role = new Role();
			role.setRoleName(rolename);
			
			res = roleDao.addRole(role);    //res=0,添加成功
			if(res==0){
				System.out.print("Add Role succss!");
				
				//测试角色添加操作
				res = roleDao.addActionToRole(role.getId(), "16");
				if(res==0){
					System.out.print("Role add action succss!");
				}
				else {
					System.out.print("Role add action failed!, error code:" + res);
				}
				
				//测试角色添加对象
				res = roleDao.addObjectToRole(role.getId(), "1020001");
				if(res==0){
					System.out.print("Role add object succss!");
				}
				else {
					System.out.print("Role add object failed!, error code:" + res);
				}
			}
			else {
				System.out.print("Add Role failed!, error code:" + res);
			}

			System.exit(0);

		}
		catch (DBException e1){
			//get from DBException object
			e1.printStackTrace();
           return;
		}
		
	}

}
