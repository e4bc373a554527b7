/*
 * Builds 100 float history records for one fixed point id, with timestamps that step forward
 * cumulatively, and writes them all in a single insertPointHistory call. getHistoryData returns 1
 * when that call returns 0 and -1 otherwise. main connects through the connection manager, runs it
 * once and exits.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.dao.DBHistoryDataDao;
import com.lorreren.driver.record.RecordData;
import com.lorreren.exception.DBException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class InsertHistoryDataTest {
	
	DBConnect myConn = null;
	SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private DBHistoryDataDao dbHisData;
	
	public InsertHistoryDataTest(DBConnect connect) {
		this.myConn = connect;
		dbHisData = new DBHistoryDataDao(myConn);
	}
	
	public int getHistoryData(String[] pnames) {
		
		Date curTime = null;
		try {
			curTime = dateFmt.parse("2018-01-18 00:00:00");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		Vector hisDataList = new Vector();
		
		// Offsets accumulate, so record i lies i(i+1)/2 seconds after the parsed start, and the
		// last record (i=99) is 4950 s later. Dividing by 1000 before the add and multiplying back
		// drops any milliseconds.
		for (int i=0;i<100;i++) {
			// Each step builds on the previous time: i=0 adds 0 s, i=1 adds 1 s, i=2 adds 2 s.
			curTime = new Date((curTime.getTime()/1000+i)*1000);
			
			RecordData recorData = new RecordData();
			recorData.setPointId(1001000051);
			recorData.setTimeStamp(curTime);
			recorData.setQuality(ConstantValue.Q_GOOD);
			recorData.setTagType(ConstantValue.TAG_TYPE_FLOAT32);
			// Values run 0, 1.1, 2.2 and so on up to about 108.9 at i=99, with the rounding that
			// float products carry.
			recorData.setFloat32(1.1f*i);
			
			hisDataList.add(recorData);
		}
		
		// Any nonzero result counts as failure.
		int res = dbHisData.insertPointHistory(hisDataList);
		if (res != 0) {
			System.out.println("insertPointHistory: failed!");
			return -1;
		}
		
		return 1;
	}
	
	public static void main(String[] args) {
		
		ConnectInfo host = new ConnectInfo();
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("root");
		host.setUserName("root");
		
		// 返回<code>%DBConnect</code>连接类实例
		DBConnect myConn = null;
		try {
			myConn = DBConnectManager.getInstance().getConnect(host);
		} catch (DBException e1) {
			e1.printStackTrace();
		}
		
		InsertHistoryDataTest tester = new InsertHistoryDataTest(myConn);
		
		//历史表中的对应的点名
		String[] pname1 = { "d1.t1.p10" }; 
		
		// 被中断时重新执行
		while (true) {
			// If the sleep is interrupted, the whole pass runs again, so the same 100 records are
			// sent a second time.
			try {
				int N = 1;
				for (int i = 0; i < N; ++i) {
					tester.getHistoryData(pname1);
					
					// 延时
					Thread.sleep(1000);
				}
				
				// Exiting here is what ends the outer while(true) after one uninterrupted pass.
				System.exit(0);
			} catch (InterruptedException e) {
			}
		}
	}

}
