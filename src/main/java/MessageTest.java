/*
 * Connects directly with a DBConnect to the host named by the "host" system property, or a fixed
 * default, then repeats 100 times. Each round inserts a WARN realtime message for point d1.t1.p1
 * that carries the current time. It then reads that point back with queryPointRealtimeData and
 * prints its time, quality and string value. A DBException thrown inside the loop leaves it at
 * once, and close still runs afterwards.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBPoint;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.dao.DBRealtimeDataDao;
import com.lorreren.exception.DBException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class MessageTest {
	static int counter = 0;


	public static void main(String[] args) {

		ConnectInfo host = new ConnectInfo();
		host.setConnectName("testConn");
		host.setHostName(System.getProperty("host", "192.168.157.133"));
		host.setHostPort(8301);
		host.setPassword("root");
		host.setUserName("root");
		
		// 返回<code>%DBConnect</code>连接类实例
		DBConnect myConn = null;
		try {
			myConn = new DBConnect(host);
		} catch (DBException e1) {
			e1.printStackTrace();
			return;
		}
		
	    SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int res;
		try {
			int count = 0;
			while (count < 100) {
				count++;
				Date t = new Date();

				// 插入实时消息
				res = DBRealtimeDataDao.insertRealtimeMessage(myConn,"d1.t1.p1",ConstantValue.MessageType.WARN ,"Time stamp string " + dateFmt.format(t));
				// A negative insert result is printed, but the round carries on to the read.
				if(res<0){
					System.err.println("Error code: "+res);
				}
				// 查询同一点类型中字符串类型的值
				Vector<DBPoint> pointList = new Vector<DBPoint>();
				
				// The point is looked up again on every round. If it is not found, an empty list
				// goes to the query.
				DBPoint point = myConn.getPointByGlobalName("d1.t1.p1");
				if (point != null)
					pointList.add(point);
				res = DBRealtimeDataDao.queryPointRealtimeData(myConn, pointList);
				// Non-negative results count as success. The points are printed after the call,
				// from the same list that was passed in.
				if (res >= 0) {
					for (int i = 0; i < pointList.size(); ++i) {
						DBPoint dbpoint = pointList.get(i);
						if (dbpoint != null) {
							System.out.println("Point Name: " + dbpoint.getGlobalName() + ", time: " + dateFmt.format(dbpoint.getTime()) + ", status: " + dbpoint.getQuality() + ", message: " + dbpoint.getString());
						}
					}
				} else {
					System.err.println("Error code: " + res);
				}
				

				// 延时
				try {
					// With a 10 ms pause, the 100 rounds spend at least one second in sleep alone.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (DBException e) {
			e.printStackTrace();
		}
		myConn.close();
	}
}
