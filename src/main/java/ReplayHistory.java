/*
 * Replays stored history for every point of every table in database D1, one second per step, and
 * prints replayed values with their quality. main connects through DBConnectManager and walks
 * DBRoot down to the tables of D1 to fill one point list. It then calls hisdataReplay for the
 * start time and for 10000 following seconds, one call per second. hisdataReplay sends one replay
 * request for the whole list and reads each DBPoint's replay fields only when that request
 * succeeds. 8-bit, 16-bit and 32-bit float points print on every step; the other listed types
 * print only when the record time differs from the requested time.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.connection.DBPoint;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBTable;
import com.lorreren.connection.DBase;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.dao.DBHistoryDataDao;
import com.lorreren.exception.DBException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ReplayHistory {

	static int counter = 0;	
	static SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public ReplayHistory()
	{
	}
	
	public int hisdataReplay(Vector pointList, DBHistoryDataDao hisdataReplay, Date replayTime)
	{		
		// Counted before the request, so failed calls still advance the block number.
		counter++;
		System.out.println("================" + counter + "(point count: " + pointList.size() + ")========================");
		System.out.println("Replay Time: " + dateFmt.format(replayTime));

		int res = hisdataReplay.requestHistoryReplay(pointList, replayTime);
		
		// A negative code abandons the step with -1 before any point is read; main ignores the
		// return value and moves on to the next second.
		if(res < 0)
		{
			System.out.println("Request replay history failed, error code: " + res);
			return -1;
		}
	
			for(int i = 0; i < pointList.size(); i++)
			{
				DBPoint dbp = (DBPoint)pointList.elementAt(i);
				byte dataType = dbp.getPointInfo().getDataType();
	
				switch(dataType)
				{
				case ConstantValue.TAG_TYPE_DIGITAL:
				case ConstantValue.TAG_TYPE_BOOL:
				case ConstantValue.TAG_TYPE_UINT8:
				case ConstantValue.TAG_TYPE_INT8:
					System.out.println(dbp.getGlobalName() + ", time: " + dbp.getReplayTime().getTime()/1000 + 
							", value: " + dbp.getReplayInt8() + ", quality: " + dbp.getReplayQuality());
					break;
				case ConstantValue.TAG_TYPE_UINT16:
				case ConstantValue.TAG_TYPE_INT16:
					System.out.println(dbp.getGlobalName() + ", time: " + dbp.getReplayTime().getTime()/1000 + 
							",  value: " + dbp.getReplayInt16() + ", quality: " + dbp.getReplayQuality());
					break;
				case ConstantValue.TAG_TYPE_UINT32:
				case ConstantValue.TAG_TYPE_INT32:
					// Printed only when the record found for the point is not stamped at exactly
					// the requested millisecond, e.g. a request for 10:56:03 answered by a record
					// from 10:56:00.
					if(replayTime.getTime() != dbp.getReplayTime().getTime())
					{
						System.out.println(dbp.getGlobalName() + ", time: " + dbp.getReplayTime().getTime()/1000 + 
								", value: " + dbp.getReplayInt32() + ", quality: " + dbp.getReplayQuality());
					}
					
					break;
				case ConstantValue.TAG_TYPE_UINT64:
				case ConstantValue.TAG_TYPE_INT64:
					if(replayTime.getTime() != dbp.getReplayTime().getTime())
					{
						System.out.println(dbp.getGlobalName() + ", time: " + dbp.getReplayTime().getTime()/1000 + 
								", value: " + dbp.getReplayInt64() + ", quality: " + dbp.getReplayQuality());
					}
					break;
				// Unlike the neighbouring numeric cases, float32 points print on every step.
				case ConstantValue.TAG_TYPE_FLOAT32:
					System.out.println(dbp.getGlobalName() + ", time: " + dbp.getReplayTime().getTime()/1000 + 
							", value: " + dbp.getReplayFloat32() + ", quality: " + dbp.getReplayQuality());
					
					break;
				case ConstantValue.TAG_TYPE_FLOAT64:
					if(replayTime.getTime() != dbp.getReplayTime().getTime())
					{
						System.out.println(dbp.getGlobalName() + ", time: " + dbp.getReplayTime().getTime()/1000 + 
								", value: " + dbp.getReplayFloat64() + ", quality: " + dbp.getReplayQuality());
					}
					break;
				case ConstantValue.TAG_TYPE_TIME:
					if(replayTime.getTime() != dbp.getReplayTime().getTime())
					{
						// For time points the value shown is the record's own timestamp in
						// seconds.
						System.out.println(dbp.getGlobalName() + ", time: " + dbp.getReplayTime().getTime()/1000 + 
								", value: " + dbp.getReplayTime().getTime()/1000 + ", quality: " + dbp.getReplayQuality());
					}
					
					break;
				// Types not listed print nothing.
				default:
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
		ReplayHistory tester = new ReplayHistory();
		
		// Raw Vector that receives the points of all tables in table order.
		Vector pointList = new Vector();

		// Collect the points of every table in D1
		DBRoot root = DBRoot.getInstance(myConn);
		DBase dbase = root.getDBaseByName("D1");
		Vector<DBTable> tableList = dbase.getDBTables();

		for(int j = 0; j < tableList.size(); j++)
		{
			DBTable table = tableList.get(j);
			Vector<DBPoint> pointList1 = table.getPoints();
			
			for(int k = 0; k < pointList1.size(); k++)
			{
				pointList.add(pointList1.get(k));
			}
		}
		
		Date replayStartTime = null;
		try {
			// Parsed in the JVM's default time zone, so the absolute instant depends on where the
			// program runs.
			replayStartTime = dateFmt.parse("2021-04-03 10:56:00");
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		tester.hisdataReplay(pointList, hisdataDao, new Date(replayStartTime.getTime()));

		while(true)
		{
			try {
				for(int i = 0; i < 10000; i++)
				{
					// The offset stays in int range: at most 9999*1000 = 9,999,000 ms.
					long replayTime = replayStartTime.getTime() + i*1000;
					tester.hisdataReplay(pointList, hisdataDao, new Date(replayTime));
					Thread.sleep(1000);
					
				}
				// Ends the process after the sweep; an exception thrown inside the sweep restarts
				// it from the start time.
				System.exit(0);
			} catch (Exception e) {
			}
			
		}

	}

}
