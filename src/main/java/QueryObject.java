/*
 * Looks up a database, a table and a point by name once a second, without end, and prints each
 * one's stored name. When a lookup returns null it prints a not-existed message on standard error
 * instead. The three lookups are independent, so a missing database doesn't stop the table and
 * point checks.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.connection.DBPoint;
import com.lorreren.connection.DBTable;
import com.lorreren.connection.DBase;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.exception.DBException;

public class QueryObject {
	public static void main(String[] args) {
		ConnectInfo host;
		DBConnect myConn = null;
		host = new ConnectInfo();
		//创建连接的结构体host
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8303);
		host.setPassword("root");
		host.setUserName("root");
		String databaseName;
		String tableName;
		String pointName;
		try {
			//获取与host指定的服务器的连接
			myConn = DBConnectManager.getInstance().getConnect(host);	
			// The names are assigned inside the try, and the catch returns, so they are definitely
			// assigned on the only path that reaches the loop.
			databaseName = "D4";
			tableName = "D4.T4";
			pointName = "D4.T4.P4";
		}catch(DBException e1){
			e1.printStackTrace();return;
		}
		
		while(true){
			DBase dbase = myConn.getDBaseByName(databaseName);
			if(dbase == null){
				System.err.println(databaseName + " not existed.");
			}else {
				System.out.println(databaseName + ": " + dbase.getDatabaseInfo().getDatabaseName());
			}
	
			DBTable dbtable = myConn.getDBTableByGlobalName(tableName);
			if(dbtable == null){
				System.err.println(tableName + " not existed.");
			}else {
				System.out.println(tableName + ": " + dbtable.getTableInfo().getTableName());
			}
	
			DBPoint dbpoint = myConn.getPointByGlobalName(pointName);
			if(dbpoint == null){
				System.err.println(pointName + " not existed.");
			}else {
				System.out.println(pointName + ": " + dbpoint.getPointInfo().getPointName());
			}
			
			// An interrupted sleep is printed, and the loop goes on to the next round without the
			// wait.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
