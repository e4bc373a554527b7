/*
 * Connects to a local server through the shared connection manager with fixed credentials, prints
 * the value of getManupulateSequence, and exits. A failed connect returns early; a failed read
 * only prints its stack trace before the exit.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.exception.DBException;

public class MiscTest {


	public static void main(String[] args) {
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
		
		try {
			System.out.println("ManupulateSequence: "+myConn.getManupulateSequence());
		} catch (DBException e) {
			e.printStackTrace();
		}
		

		// 退出程序
		System.exit(0);
		
	}
}
