/*
 * Replays stored history for five fixed points one second at a time and checks each replayed value
 * against its own record timestamp. After each check it also reads the point's realtime value.
 * main opens one connection through DBConnectManager, builds the point list and calls
 * hisdataReplay for the start time and then for 10000 following seconds, pausing a second between
 * calls. hisdataReplay first asks DBHistoryDataDao to fill the points' replay fields and then
 * reads those fields back from each DBPoint, so the request must come before the loop.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.connection.DBPoint;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.dao.DBHistoryDataDao;
import com.lorreren.driver.dao.DBRealtimeDataDao;
import com.lorreren.exception.DBException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ReplayAndRealtimeTest {

	/**
	 * Shared by every call in the process; it numbers each printed block, starting at 1.
	 */
	static int counter = 0;	
	static SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public ReplayAndRealtimeTest()
	{
	}
	
	/**
	 * Always returns 1 and does not look at the result of requestHistoryReplay.
	 */
	public int hisdataReplay(Vector pointList, DBHistoryDataDao hisdataReplay, Date replayTime, DBRealtimeDataDao realtimeDataDao)
	{		
		boolean accessRealtime = true;

		counter++;
		System.out.println("================" + counter + "========================");
		System.out.println("Replay Time: " + dateFmt.format(replayTime) + ", Current Time: " + (dateFmt.format(new Date())));

		hisdataReplay.requestHistoryReplay(pointList, replayTime);
	
			for(int i = 0; i < pointList.size(); i++)
			{
				DBPoint dbp = (DBPoint)pointList.elementAt(i);
				byte dataType = dbp.getPointInfo().getDataType();
	
				switch(dataType)
				{
				case ConstantValue.TAG_TYPE_UINT32:
				case ConstantValue.TAG_TYPE_INT32:
					// The check expects each stored value to equal its record time in whole
					// seconds; getTime()/1000 truncates, so a record at 1,000,000,000,500 ms
					// expects the value 1,000,000,000. A mismatch goes to standard error.
					if(dbp.getReplayInt32() != (dbp.getReplayTime().getTime()/1000))
					{
						System.err.println(dbp.getGlobalName() + ", time: " + dbp.getReplayTime().getTime()/1000 + ", not equals value: " + dbp.getReplayInt32());
					}

					// accessRealtime is fixed at true, so the realtime getter runs for every
					// handled type; the value read is discarded.
					if(accessRealtime)
					{
						int val = dbp.getInt32();
					}
					
					break;
				case ConstantValue.TAG_TYPE_UINT64:
				case ConstantValue.TAG_TYPE_INT64:
					if(dbp.getReplayInt64() != (dbp.getReplayTime().getTime()/1000))
					{
						System.err.println(dbp.getGlobalName() + ", time: " + dbp.getReplayTime().getTime()/1000 + ", not equals value: " + dbp.getReplayInt64());
					}

					if(accessRealtime)
					{
						long val = dbp.getInt64();
					}
					break;
				case ConstantValue.TAG_TYPE_FLOAT32:
					// The long seconds count is widened to float before comparing, so this check
					// runs at float precision.
					if(dbp.getReplayFloat32() != (dbp.getReplayTime().getTime()/1000))
					{
						System.err.println(dbp.getGlobalName() + ", time: " + dbp.getReplayTime().getTime()/1000 + ", not equals value: " + dbp.getReplayFloat32());
					}
					
					if(accessRealtime)
					{
					float val = dbp.getFloat32();
					}
					
					break;
				case ConstantValue.TAG_TYPE_FLOAT64:
					if(dbp.getReplayFloat64() != (dbp.getReplayTime().getTime()/1000))
					{
						System.err.println(dbp.getGlobalName() + ", time: " + dbp.getReplayTime().getTime()/1000 + ", not equals value: " + dbp.getReplayFloat64());
					}
					
					if(accessRealtime)
					{
					double val = dbp.getFloat64();
					}
					break;
				case ConstantValue.TAG_TYPE_TIME:
					if(dbp.getReplayTime().getTime()/1000 != (dbp.getReplayTime().getTime()/1000))
					{
						System.err.println(dbp.getGlobalName() + ", time: " + dbp.getReplayTime().getTime()/1000 + ", not equals value: " + dbp.getReplayTime().getTime()/1000);
					}
					
					if(accessRealtime)
					{
					Date val = dbp.getTime();
					}
					break;
				default:
					System.out.println(dbp.getGlobalName() + ", time: " + dbp.getReplayTime().getTime()/1000);
					break;
				}
			}
		System.out.println("----------------------------------------" + "\n");
		
		return 1;

	}

	
	public static void main(String[] args) {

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
		DBRealtimeDataDao realtimeDataDao = new DBRealtimeDataDao(myConn);
		ReplayAndRealtimeTest tester = new ReplayAndRealtimeTest();
		
		Vector pointList = new Vector();
		pointList.add(myConn.getPointByGlobalName("D1.T1.P2"));
		pointList.add(myConn.getPointByGlobalName("D1.T1.P3"));
		pointList.add(myConn.getPointByGlobalName("D1.T1.P4"));
		pointList.add(myConn.getPointByGlobalName("D1.T1.P5"));
		pointList.add(myConn.getPointByGlobalName("D1.T1.P8"));

		Date replayStartTime = null;
		try {
			replayStartTime = dateFmt.parse("2020-11-20 15:00:00");
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		// The start time is replayed here and again at i = 0 below, so it appears twice in the
		// output.
		tester.hisdataReplay(pointList, hisdataDao, new Date(replayStartTime.getTime()), realtimeDataDao);

		while(true)
		{
			try {
				for(int i = 0; i < 10000; i++)
				{
					// i*1000 is int arithmetic; the largest step, 9999*1000 = 9,999,000, fits
					// before it is added to the long start time.
					long replayTime = replayStartTime.getTime() + i*1000;
					tester.hisdataReplay(pointList, hisdataDao, new Date(replayTime), realtimeDataDao);
					Thread.sleep(1000);
					
				}
				// Exits after the full sweep; an exception from the loop body is swallowed and the
				// enclosing while restarts the sweep from i = 0.
				System.exit(0);
			} catch (Exception e) {
			}
			
		}

	}

}
