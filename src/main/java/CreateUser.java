/*
 * Adds user "zl1" through UserDao. If that add does not return a negative code, it attaches a
 * role, an action and an object to the user by its id, printing success or the code for each.
 * Success here is any result of zero or more, unlike the role files, which test for exactly zero.
 * Each attach step runs whatever the previous one returned. A DBException prints the trace and
 * returns before System.exit.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.security.bean.User;
import com.lorreren.driver.security.model.UserDao;
import com.lorreren.exception.DBException;

/**
 * 创建用户
 * */
public class CreateUser {	
	public static void main(String[] args)
	{	

		int res = 0;
        ConnectInfo host = new ConnectInfo();
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("123456");
		host.setUserName("testuser");
		
		DBConnect myConn = null;	
		try{
			myConn = new DBConnect(host);
	
		  //测试添加用户
			UserDao userDao = new UserDao(myConn);
			
			String username = "zl1";    //用户名
			String password = "123456"; //密码
			
			User user = new User();
			user.setUserName(username);
			user.setPassword(password);		
			
			res = userDao.addUser(user);    //   res<0添加用户失败，res=0,user.getId()添加角色
			if(res<0){
				System.out.print("Add user failed!" + res);
				
			}			
			else{
				System.out.print("Add user success!");
				
				//测试用户添加角色
				res = userDao.addRoleToUser(user.getId(),"2960");
				if(res<0){
					System.out.print("User add role failed!" + res);
					
				}
				else{
					System.out.print("User add role success!");	
					
				}
				
				//测试添加用户操作
				res = userDao.addActionToUser(user.getId(), "16");
				if(res<0){
					System.out.print("User add action failed!" + res);
				}
				else{
					System.out.print("User add action success!");				
				}
				
				//测试添加用户对象
				res = userDao.addObjectToUser(user.getId(), "1020001");  
				if(res<0){
	                System.out.print("User add object failed!" + res);
				}
				else{
					System.out.print("User add object success!");	
					
				}				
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
