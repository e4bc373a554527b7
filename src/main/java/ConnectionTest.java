/*
 * Gets a connection from the manager, logs it out, requests a connection again with the same
 * settings, and prints the int returned by heartBeat; a DBException at any step prints its trace
 * and ends the run.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.exception.DBException;

public class ConnectionTest 
{
	public static void main(String[] args) 
	{
		ConnectInfo host = new ConnectInfo();
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("root");
		host.setUserName("root");
		
		DBConnect myConn = null;
		int res = 0;
		try {
			myConn = DBConnectManager.getInstance().getConnect(host);
			myConn.logout();
			
			// This reconnect after logout goes through the same manager and host settings, so the
			// heartbeat result shows whether a connection handed out after logout answers.
			myConn = DBConnectManager.getInstance().getConnect(host);
			res = myConn.heartBeat();

			System.out.println(res);

		} catch (DBException e1) {
			// get from DBException object
			e1.printStackTrace();
		}
	}
}
