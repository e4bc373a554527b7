/*
 * Copies every point in the PUBLIC.SYS table into a list. Once a second it has DBRealtimeDataDao
 * query real-time data for the whole list, then prints heap use in megabytes. The static counter i
 * drives the loop and is also the printed round number. testGetRealDataEx3 does the same through
 * queryPointRealtimeDataEx3 with a new status list each time; main calls only testGetRealData.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.connection.DBPoint;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBTable;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.dao.DBRealtimeDataDao;
import com.lorreren.exception.DBException;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Vector;

public class RealTimeWithoutCacheTest {
	private static OperatingSystemMXBean osmxb = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
	/**
	 * Advanced only by main's loop; both test methods print it and leave it unchanged.
	 */
	private static int i=0;
	SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * A DBException is printed and the memory line still follows; the method returns 1 either way.
	 */
	public int testGetRealData(DBConnect dbConn, Vector pointList){
        try {
			DBRealtimeDataDao.queryPointRealdata(dbConn, pointList);
		} catch (DBException e1) {
			e1.printStackTrace();
		}
        double usedMem=(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())/(1024*1024.0);
        double totalvirtualMemory = osmxb.getTotalPhysicalMemorySize();
		double freePhysicalMemorySize = osmxb.getFreePhysicalMemorySize();
		double usedMemory = totalvirtualMemory - freePhysicalMemorySize;
		System.out.println(i + " used mem: " + usedMem + "M");
        return 1;
	}
	
	public int testGetRealDataEx3(DBConnect dbConn, Vector pointList){
		try {
			Vector statusList = new Vector();
			DBRealtimeDataDao.queryPointRealtimeDataEx3(dbConn, pointList, statusList);
		} catch (DBException e1) {
			e1.printStackTrace();
		}
        double usedMem=(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())/(1024*1024.0);
        double totalvirtualMemory = osmxb.getTotalPhysicalMemorySize();
		double freePhysicalMemorySize = osmxb.getFreePhysicalMemorySize();
		double usedMemory = totalvirtualMemory - freePhysicalMemorySize;
		System.out.println(i + " used mem: " + usedMem + "M");
        return 1;
	}
		
	public static void main(String[] args) {
		ConnectInfo host;
		DBConnect dbConn = null;
		host = new ConnectInfo();
		//创建连接的结构体host
		host.setConnectName("testConn");
		// The host name comes from the host system property when it is set, otherwise from the
		// default given here.
		host.setHostName(System.getProperty("host", "192.168.157.141"));
		host.setHostPort(8399);
		host.setPassword("root");
		host.setUserName("root");	
		try {
			//获取与host指定的服务器的连接
			dbConn = DBConnectManager.getInstance().getConnect(host);	
		}catch(DBException e1){
			e1.printStackTrace();
		}
		DBRoot root = DBRoot.getInstance(dbConn);

		RealTimeWithoutCacheTest tester = new RealTimeWithoutCacheTest();
		
		Vector pointList = new Vector();
		
		// The PUBLIC database and its SYS table must both exist for this chain to reach getPoints.
		DBTable table = root.getDBaseByName("PUBLIC").getDBTableByName("SYS");
		Vector<DBPoint> pointList1 = table.getPoints();
		for(int k=0;k<pointList1.size();k++){
			pointList.add(pointList1.get(k));
		}
		
		while(true){
			try{
				// i goes up only after a completed sleep, so an interrupted round runs again with
				// the same number; after 1,000,000,000 rounds the program exits.
				while(i < 1000000000){
					tester.testGetRealData(dbConn, pointList);
					Thread.sleep(1000);
					i++;
				}	
				
				System.exit(0);
			}catch(InterruptedException e){}
		}
	}

}
