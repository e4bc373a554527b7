/*
 * Connects, has DBRoot.queryRoot fill a RootInfo, then prints its name, description and manipulate
 * sequence and exits. The three printed fields are read from that object after the query call.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.connection.DBRoot;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.common.RootInfo;
import com.lorreren.exception.DBException;

public class QueryRootInfo {

	public static void main(String[] args) {
		ConnectInfo host;
		DBConnect myConn = null;
		host = new ConnectInfo();
		//创建连接的结构体host
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("root");
		host.setUserName("root");
		
		try {
			//获取与host指定的服务器的连接
			myConn = DBConnectManager.getInstance().getConnect(host);		
		}catch(DBException e1){
			e1.printStackTrace();return;
		}
		
		DBRoot root = DBRoot.getInstance(myConn);
		
		RootInfo rootInfo = new RootInfo();
		root.queryRoot(rootInfo);
		System.out.println("Name: " + rootInfo.getName());
		System.out.println("Desc: " + rootInfo.getDesc());
		System.out.println("ManipulateSequence: " + rootInfo.getManipulateSequence());
		System.exit(0);
	}
}
