/*
 * Asks the server for summary statistics of a point's sampled history over a fixed window and
 * prints them. main opens a DBConnect directly, calls getDValue for a CPU-usage and a memory-usage
 * system point, waits one second and exits. getDValue resolves the point by global name and wraps
 * it, with the window, in a PointHistory. It passes that PointHistory to requestStatisticDValue
 * and, on success, reads the DValueAck stored in the same object.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBPoint;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.message.ack.DValueAck;
import com.lorreren.driver.dao.DBHistoryDataDao;
import com.lorreren.driver.record.PointHistory;
import com.lorreren.exception.DBException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatisticDValueTest {
	SimpleDateFormat dateFmt;
	private DBHistoryDataDao dbHisData = null;
	

	public StatisticDValueTest(DBConnect connect)
	{
		dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dbHisData = new DBHistoryDataDao(connect);
	}
	
	public int getDValue(String pname)
	{
		Date begindate = null;
		Date enddate = null;
		
		try {
			// The month is written with one digit; SimpleDateFormat still parses it with the MM
			// pattern, giving June 4, 2019, and a 13-hour window.
			begindate = dateFmt.parse("2019-6-04 09:12:00");
			enddate = dateFmt.parse("2019-6-04 22:12:00");
		}
		catch(Exception pe) {
			pe.printStackTrace();
			return -1;
		}

		int interval = 1;
		byte query_type = ConstantValue.HIS_VALUE_SAMPLE;

		DBPoint dbpoint = dbHisData.getConnect().getPointByGlobalName(pname);
		// An unknown name ends the call with -1 before any request is sent.
		if(dbpoint == null)
		{
			System.err.println("Point name " + pname + " not existed.");
			return -1;
		}
		
		PointHistory ph = new PointHistory(dbpoint, begindate, enddate, interval, query_type);
		int res = dbHisData.requestStatisticDValue(ph);
	
		// Only 0 counts as success; any other code returns -1 without reading the record.
		if(res != 0) {
			System.out.println("requestPointHistory: failed, error cod: " + res);
			return -1;
		}
		
		DValueAck record = ph.getDValueRecord();
		System.out.println("First value: " + record.getFirstVal() + ", Last value: " + record.getLastVal() 
			+ ", Min value: " + record.getMinVal() + ", Max value: " + record.getMaxVal() + ", DValue value: " + record.getDVal() + ", Stand dev value: " + record.getStdDevVal() + ", On duration: " + record.getOnDuration());

		return 1;
	}

	public static void main(String[] args) {
		ConnectInfo host = new ConnectInfo();
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("root");
		host.setUserName("root");

		DBConnect connect = null;
		
		try {
			connect = new DBConnect(host);
		} catch (DBException e1) {
			e1.printStackTrace();
		}

		StatisticDValueTest tester = new StatisticDValueTest(connect);
		String pname1 = "PUBLIC.SYS.PDB_OS_CPU_USAGE";
		String pname2 = "PUBLIC.SYS.PDB_OS_MEM_USAGE";

		while(true)
		{
			try {
				// The inner loop runs once, so each point is queried a single time before exit.
				for(int i = 0; i < 1; i++)
				{
					tester.getDValue(pname1);
					tester.getDValue(pname2);
					Thread.sleep(1000);
				}
				System.exit(0);
			} catch (InterruptedException e) {
			}
			
		}
	}

}
