/*
 * Walks the in-memory tree from the root through every database and each of its tables, and prints
 * the global name of every point, one per line, in list order. DBRoot.getInstance builds the tree
 * from the connection obtained first. If connecting fails, the program returns before touching the
 * tree.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.connection.DBPoint;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBTable;
import com.lorreren.connection.DBase;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.exception.DBException;

import java.util.Vector;

public class ReadAllObject {
	public static void main(String[] args) {
		ConnectInfo host;
		host = new ConnectInfo();
		//创建连接的结构体host
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("root");
		host.setUserName("root");
		DBConnect myConn = null;
		try {
			//获取与host指定的服务器的连接
			myConn = DBConnectManager.getInstance().getConnect(host);	
		}catch(DBException e1){
			e1.printStackTrace();return;
		}
		
		//获取内存数据库树根
		DBRoot root = DBRoot.getInstance(myConn);
		
		//获取所有数据库
		Vector dblist = root.getDBases();
		for(int i=0;i<dblist.size();i++){
			DBase dbase = (DBase)dblist.get(i);
			Vector tableList = dbase.getDBTables();
			for(int j=0;j<tableList.size();j++){
				DBTable table = (DBTable) tableList.get(j);
				Vector<DBPoint> pointList = table.getPoints();
				for(int k=0;k<pointList.size();k++){
					DBPoint point = pointList.get(k);
					System.out.println(point.getGlobalName());
				}
			}
		}
	}
}
