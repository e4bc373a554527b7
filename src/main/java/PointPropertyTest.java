/*
 * Connects through the shared connection manager, sets the PE property of point D1.T1.CALC_1 to
 * 10, then reads the property back and prints it as a short. The read comes after the write, so
 * when both calls succeed the printed value shows the update.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.common.message.ack.ResultSetAck;
import com.lorreren.driver.dao.DBPointDao;
import com.lorreren.exception.DBException;

public class PointPropertyTest {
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
			// Nothing below can run without a connection, so the program prints the failure and
			// stops.
			e1.printStackTrace();return;
		}
		
		DBPointDao pointDao = new DBPointDao(myConn);
		pointDao.updatePointProperty("D1.T1.CALC_1","PE",(short)10);
		try {
			ResultSetAck ack = pointDao.queryPointProperty("D1.T1.CALC_1","PE");
			// A null acknowledgement means no result came back, and nothing is printed.
			if(ack != null)
				System.out.println("Point period: "+ack.getShort());
		} catch (DBException e) {
			e.printStackTrace();
		}
	}
}
