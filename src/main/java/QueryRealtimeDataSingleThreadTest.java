/*
 * Opens its own connection directly and resolves a fixed list of system points. It then prints
 * each point's float value and quality once a second, for up to 10000 rounds, and closes the
 * connection. The connection sits in a static field so refreshRealtimeData can print its user name
 * and session id. A static counter numbers each round, printed next to the JVM heap in use.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBPoint;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.dao.DBRealtimeDataDao;
import com.lorreren.exception.DBException;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class QueryRealtimeDataSingleThreadTest {
	private static OperatingSystemMXBean osmxb = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
	static int counter = 0;
	SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	static DBConnect myConn = null;

	/**
	 * Prints the values the DBPoint objects already hold, one line per point with its index in the
	 * list. A getFloat32 call that throws is swallowed, and 0 is printed for that point. Always
	 * returns 1.
	 */
	public int refreshRealtimeData(Vector pointList, DBRealtimeDataDao realtimeDataDao){
		counter ++;
		DBPoint dbp = null;
		Date tim = new Date(System.currentTimeMillis());
		
		for(int i=0;i<pointList.size(); i++){
			dbp = (DBPoint)pointList.elementAt(i);
			float value=0;
			try{value = dbp.getFloat32();}catch(Exception e){}
			System.out.println("UserName:" + myConn.hostInfo.getUserName() + 
					" SessionID: " + myConn.sessionid + ", sequence: " + i + "<<" + dbp.getGlobalName() + ": "+ value + ",quality: "+dbp.getQuality());
		}
		// Heap in use in megabytes is (total - free) / 1048576; for example, 50331648 bytes prints
		// 48.0M.
		double usedMem=(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())/(1024*1024.0);
		double totalvirtualMemory = osmxb.getTotalPhysicalMemorySize();
		double freePhysicalMemorySize = osmxb.getFreePhysicalMemorySize();
		double usedMemory = totalvirtualMemory - freePhysicalMemorySize;
		System.out.println(counter + " used mem: " + usedMem  + "M");
		return 1;
	}

	public static void main_do(){
		ConnectInfo host;
		host = new ConnectInfo();
		//创建连接的结构体host
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("root");
		host.setUserName("root");
		// A timeout of 30 is set on the connection info before connecting.
		host.setTimeout(30);
		try {
			//获取与host指定的服务器的连接
			myConn = new DBConnect(host);		
		}catch(DBException e1){
			e1.printStackTrace();return;
		}
		
		DBRealtimeDataDao realtimeDataDao = new DBRealtimeDataDao(myConn);
		
		QueryRealtimeDataSingleThreadTest tester = new QueryRealtimeDataSingleThreadTest();
		
		Vector pointList = new Vector();
		DBPoint dbpoint11 = null;

		String[] pname1 = new String[]{ 
				"PUBLIC.SYS.PDB_OS_CPU_USAGE",
				"PUBLIC.SYS.PDB_OS_MEM_USAGE",
				"PUBLIC.SYS.PDB_DISK_READ_SPEED",
				"PUBLIC.SYS.PDB_DISK_WRITE_SPEED",
				"PUBLIC.SYS.PDB_PROC_CPU_USAGE",
				"PUBLIC.SYS.PDB_PROC_MEM_USED",
				"PUBLIC.SYS.PDB_FREE_DISK"};

		pointList.clear();

		//add points
		for(int i=0;i<pname1.length;i++){
			dbpoint11 = myConn.getPointByGlobalName(pname1[i]);
			// Names that don't resolve are left out, so a round may print fewer than seven points.
			if(dbpoint11!=null)
				pointList.add(dbpoint11);
		}

		try{
			for(int i=0; i< 10000; i++){
				tester.refreshRealtimeData(pointList, realtimeDataDao);
				Thread.sleep(1000);
			}				
		}catch(InterruptedException e){}
		// Close also runs when a sleep is interrupted, which ends the remaining rounds early.
		myConn.close();
	}

	public static void main(String[] args){
		main_do();
	}
}
