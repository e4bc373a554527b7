/*
 * Looks up role "role_A" by name and deletes it through RoleDao, printing success for 0 and the
 * error code otherwise; a DBException prints the trace and returns before System.exit.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.security.model.RoleDao;
import com.lorreren.exception.DBException;

/**
 * 删除角色对象
 * */
public class DeleteObject 
{	
	public static void main(String[] args)
	{	
        ConnectInfo host = new ConnectInfo();
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("123456");
		host.setUserName("testuser");
		
		DBConnect myConn = null;
		int res = 0;
		try{
			myConn = new DBConnect(host);
			
			//测试删除角色
			RoleDao roleDao = new RoleDao(myConn);			
			String rolename = "role_A";
			
			// The lookup result is passed to deleteRole without a check here, so a role that is
			// not found is left to deleteRole to report.
			res = roleDao.deleteRole(roleDao.getRoleByName(rolename));   //res=0,删除角色成功
			if(res==0){
				System.out.print("Delete Role succss!");
			}
			else {
				System.out.print("Delete Role failed!, error code:" + res);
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
