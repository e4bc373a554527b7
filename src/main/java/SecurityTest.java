/*
 * Opens a connection to port 8301 with caching turned off, creates a UserDao on it and exits; a
 * connection failure prints the stack trace and returns.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.security.model.UserDao;
import com.lorreren.exception.DBException;

public class SecurityTest {

	static int counter = 0;	

	public SecurityTest()
	{		
	}
	
	public static void main(String[] args) {

		ConnectInfo host = new ConnectInfo();
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("root");
		host.setUserName("root");
		host.setCacheable(false);
		
		DBConnect myConn = null;
		
		try {
			myConn = DBConnectManager.getInstance().getConnect(host);
			UserDao userDao = new UserDao(myConn);
			// Exits right after construction, so no UserDao method runs.
			System.exit(0);
		} catch (DBException e1) {
			e1.printStackTrace();
			return;
		}

	}

}
