/*
 * Connects to a local server through the shared connection manager with fixed credentials, sends
 * one heartbeat and prints "ok" or the returned code. If the connection fails, it prints the stack
 * trace and ends before any heartbeat.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.exception.DBException;

public class HeartBeatTest {
	static int counter = 0;
	
	public static void main(String[] args) throws DBException {
		ConnectInfo host = new ConnectInfo();
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("root");
		host.setUserName("root");
		
		// 返回<code>%DBConnect</code>连接类实例
		DBConnect myConn = null;
		try {
			myConn = DBConnectManager.getInstance().getConnect(host);
		} catch (DBException e1) {
			e1.printStackTrace();
			return;
		}
		
		// 心跳
		int res = myConn.heartBeat();
		// Only a negative result counts as an error; zero and positive results both print ok.
		if (res < 0) {
			System.out.print("Error code: " + res);
		} else {
			System.out.print("ok");
		}
	}

}
