/*
 * Starts four worker threads named Thread1 to Thread4, each given 10000. main_do opens its own
 * DBConnect instead of going through the connection manager and looks up one system point by
 * global name. It then prints that point's value and quality, with the thread name and session id,
 * once a second for 10000 rounds, and closes the connection. refreshRealtimeData prints the index,
 * global name, float value and quality of each DBPoint in the list it receives.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBPoint;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.dao.DBRealtimeDataDao;
import com.lorreren.exception.DBException;

import java.text.SimpleDateFormat;
import java.util.Vector;

public class InsertAndQueryRealtimeDataMultiThreadTest {
	/**
	 * Static, so every tester instance and every thread adds to one shared count; each
	 * refreshRealtimeData call raises it by one.
	 */
	static int counter = 0;
	SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public int refreshRealtimeData(Vector pointList, 
			DBRealtimeDataDao realtimeDataDao, String name) {
		++counter;
		DBPoint dbp;
		int i;

		for (i = 0; i < pointList.size(); ++i) {
			dbp = (DBPoint) pointList.elementAt(i);
			float value = 0.0f;
			// 取数据可以使用点类自带的函数
			try {
				// If getFloat32 throws, the exception is dropped and the line below still prints,
				// with value 0.0.
				value = dbp.getFloat32();
			} catch (Exception e) {
			}

			System.out.println("ThreadName:"+name + " SessionID: " + realtimeDataDao.getDBConnect().sessionid + ", "
					+ "sequence: " + i
					+ "<<" + dbp.getGlobalName() + ": "
					+ value + ",status: "
					+ dbp.getQuality());
		}

		// Returns 1 in every case, including when the list is empty.
		return 1;
	}
	
	public static void main(String[] args) {
		
		RealtimeDataWorkThread mTh1=new RealtimeDataWorkThread("Thread1",10000);
		RealtimeDataWorkThread mTh2=new RealtimeDataWorkThread("Thread2",10000);
		RealtimeDataWorkThread mTh3=new RealtimeDataWorkThread("Thread3",10000);
		RealtimeDataWorkThread mTh4=new RealtimeDataWorkThread("Thread4",10000);
		mTh1.start();
		mTh2.start();
		mTh3.start();
		mTh4.start();
	}
	public static void main_do(String name) {
		
		ConnectInfo host = new ConnectInfo();
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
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
		
		DBRealtimeDataDao realtimeDataDao = new DBRealtimeDataDao(myConn);
		
		InsertAndQueryRealtimeDataMultiThreadTest tester = 
				new InsertAndQueryRealtimeDataMultiThreadTest();
		
		Vector pointList = new Vector();
		
		String[] pname1 = { "PUBLIC.SYS.PDB_OS_CPU_USAGE" };
		pointList.clear();
		for (int i=0;i<pname1.length;i++) {
			DBPoint dbpoint = myConn.getPointByGlobalName(pname1[i]);
			// Names that resolve to null are left out, so the list can end up empty, and each
			// refresh then prints nothing.
			if (dbpoint != null) {
				pointList.add(dbpoint);
			}
		}
		
		// An interrupt during the sleep ends all remaining rounds at once, and control still
		// reaches close below.
		try {
			int N = 10000;
			for (int i = 0; i < N; ++i) {
				tester.refreshRealtimeData(pointList, realtimeDataDao,name);
				
				// 延时
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
		}
		
		myConn.close();

	}

}
