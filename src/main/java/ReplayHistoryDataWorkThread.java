/*
 * Runs one replay client per thread. Each run opens a connection through DBConnectManager and
 * collects the points of table 1_4 in database D1. It then steps through history from a fixed
 * start time in one-second increments, calling ReplayHistoryMultiThreads.hisdataReplay every 100
 * ms. Each thread builds its own tester and point list, so the call counter and date formatter are
 * not shared between threads.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.connection.DBPoint;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBTable;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.dao.DBHistoryDataDao;
import com.lorreren.exception.DBException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

class ReplayHistoryDataWorkThread extends Thread {

    /**
     * Goes into the header of every block the tester prints, so the output of different threads
     * can be told apart.
     */
    private String threadName;

    private int count;

    public ReplayHistoryDataWorkThread(String threadName, int count){

        this.threadName = threadName;

        this.count = count;

    }

    @Override

    public void run() {

		ConnectInfo host = new ConnectInfo();
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8303);
		host.setPassword("root");
		host.setUserName("root");
		
		DBConnect myConn = null;
		
		try {
			myConn = DBConnectManager.getInstance().getConnect(host);
		} catch (DBException e1) {
			e1.printStackTrace();

			return;
		}
		
		DBHistoryDataDao hisdataDao = new DBHistoryDataDao(myConn);
		// A new tester per thread gives each its own counter and SimpleDateFormat.
		ReplayHistoryMultiThreads tester = new ReplayHistoryMultiThreads();
		
		Vector pointList = new Vector();

		// Collect the points of table 1_4 in D1
		DBRoot root = DBRoot.getInstance(myConn);
		DBTable table = root.getDBaseByName("D1").getDBTableByName("1_4");
		Vector<DBPoint> pointList1 = table.getPoints();
			
		for(int k = 0; k < pointList1.size(); k++)
		{
			pointList.add(pointList1.get(k));
		}
		
		Date replayStartTime = null;
		try {
			SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			replayStartTime = dateFmt.parse("2021-04-03 09:21:00");
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		tester.hisdataReplay(threadName, pointList, hisdataDao, new Date(replayStartTime.getTime()));

		while(true)
		{
			try {
				for(int i = 0; i < 10000; i++)
				{
					long replayTime = replayStartTime.getTime() + i*1000;
					tester.hisdataReplay(threadName, pointList, hisdataDao, new Date(replayTime));
					// With 100 ms pauses, 10000 steps take at least 1000 seconds of wall time
					// while covering 10000 seconds of history.
					Thread.sleep(100);
					
				}
				// System.exit stops the whole JVM, so the first thread to finish its sweep also
				// ends the others.
				System.exit(0);
			} catch (Exception e) {
			}
			
		}


    }

}
