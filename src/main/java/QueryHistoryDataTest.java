/*
 * Fetches one fixed day of sampled history for named points and prints it. getHistoryData resolves
 * the names to point objects and builds one PointHistory request per point, keyed by global name.
 * It sends the whole table in a single requestPointHistory call, then walks the same table and
 * prints each point's records by history type and data type. The DAO is built once in the
 * constructor and shared by every call. main runs one query, waits a second and exits.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.connection.DBPoint;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.dao.DBHistoryDataDao;
import com.lorreren.driver.record.HistoryRecordSet;
import com.lorreren.driver.record.MessageRecord;
import com.lorreren.driver.record.PointHistory;
import com.lorreren.driver.record.StatsRecord;
import com.lorreren.exception.DBException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class QueryHistoryDataTest {
	DBConnect myConn = null;
	/**
	 * Two formats: seconds for most timestamps, milliseconds for 64-bit float samples.
	 */
	SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat dateFmt1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private DBHistoryDataDao dbHisData ;
	
	public QueryHistoryDataTest(DBConnect connect){
		myConn = connect;
		dbHisData = new DBHistoryDataDao(myConn);
	}

	/**
	 * Returns 1 once the results are printed, and -1 when the fixed dates fail to parse or the
	 * request returns a nonzero status. Names that resolve to no point are skipped without a
	 * message, so a list of only unknown names still calls requestPointHistory, with an empty
	 * table.
	 */
	public int getHistoryData(String[] pnames){
		Date begindate= null;
		Date enddate = null;
		try{
			// The window is fixed: from midnight on one day to midnight on the next, a 24-hour
			// span.
			begindate = dateFmt.parse("2021-06-08 00:00:00");
			enddate = dateFmt.parse("2021-06-09 00:00:00");
		}catch(Exception pe){
			pe.printStackTrace();
			return -1;
		}
		//采样间隔
		int interval = 0;
		//固定的SAMPLE
		byte query_type = ConstantValue.HIS_VALUE_SAMPLE; 		
		
		Vector pointList = new Vector();
		for(int i=0;i<pnames.length;i++){
			DBPoint dbpoint = myConn.getPointByGlobalName(pnames[i]);
			if(dbpoint!=null)
				pointList.add(dbpoint);
		}
		
		// Keying by global name means two requested names that resolve to the same point collapse
		// into one entry, with the later PointHistory replacing the earlier one.
		Hashtable<String ,PointHistory> phtable= new Hashtable<String ,PointHistory>();;
		for(int i=0;i<pointList.size(); i++){
			DBPoint dbpoint = (DBPoint)pointList.elementAt(i);		
			//创建PointHistory对象，初始化开始时间，结束时间，采样间隔，查询类型
			PointHistory ph = new PointHistory(dbpoint, begindate, enddate,interval,query_type);
			//将需要查询的所有的点的ph放到Hashtable中
			phtable.put(dbpoint.getGlobalName(), ph);
		}
			
		//请求历史记录,按点查询解析
		if(dbHisData.requestPointHistory(phtable,0) != 0){
			System.out.println("requestPointHistory: failed!");
			return -1;
		}
		
		//解析历史记录
		Iterator it = phtable.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();			
			PointHistory ph = (PointHistory)entry.getValue();	
			DBPoint dbpoint = ph.getDBPoint();
			
			//输出Sample
			if(ph.getHistoryType()==ConstantValue.HIS_VALUE_SAMPLE){
				//得到Sample记录集
				HistoryRecordSet record = ph.getSampleRecordSet();
				int count = record.getRecordNum();				
				System.out.println("Point Name: "+dbpoint.getGlobalName());
				System.out.println("Sample Record Count = "+count);
				for(int i=0;i<count;i++){
					if(dbpoint.getDataType() == ConstantValue.TAG_TYPE_FLOAT32){
						Date t = record.getTime(i);
						float value = record.getFloat32(i);
						short quality = record.getQuality(i);
						System.out.println((i+1) + "\t" + dateFmt.format(t) + "\t"+ value + "\t" + quality);
					}else if(dbpoint.getDataType() == ConstantValue.TAG_TYPE_DIGITAL){
						Date t = record.getTime(i);
						short digital = record.getDigital(i);
						short quality = record.getQuality(i);
						System.out.println((i+1) + "\t" + dateFmt.format(t) + "\t"+ digital + "\t" + quality);
					}else if(dbpoint.getDataType() == ConstantValue.TAG_TYPE_FLOAT64){
						Date t = record.getTime(i);
						double value = record.getFloat64(i);
						short quality = record.getQuality(i);
						// Float64 rows use the millisecond format, so a time of 12:00:00.250
						// prints with .250 instead of being cut to whole seconds.
						System.out.println((i+1) + "\t" + dateFmt1.format(t) + "\t"+ value + "\t" + quality);
					}
				}
			}
			
			// The three type checks are separate ifs, so each PointHistory prints only the section
			// for the type it reports. Each statistic row prints time, duration, average and sum,
			// then the maximum and the minimum, each after the time it occurred.
			if(ph.getHistoryType()==ConstantValue.HIS_VALUE_STAT){
				//获取统计记录
				Vector statsRecodList = ph.getStatsRecords();
				int counts = statsRecodList.size();
				System.out.println("Point Name: "+dbpoint.getGlobalName());
				System.out.println("Statistic Record Count = "+counts);

				System.out.println("No\tDate Time          \tAverage   \tFlow   \tMaximum\tMinimum");
				for(int i=0;i<counts;i++){
					StatsRecord srecord = (StatsRecord)statsRecodList.elementAt(i);
					Date t = srecord.getTime();
					double flow = srecord.getSumValue();
					double max = srecord.getMaxValue();
					double min = srecord.getMinValue();
					double duration = srecord.getDuration();
					double avg = srecord.getAvg();
					Date maxValueTime = srecord.getMaxValueTime();
					Date minValueTime = srecord.getMinValueTime();
					System.out.println((i+1) + "\t" + dateFmt.format(t) + "\t"+ duration + "\t" + avg + "\t" +flow + "\t" +
							dateFmt.format(maxValueTime) + "\t" + max + "\t"
							+ dateFmt.format(minValueTime) + "\t" + min);
				}
			}
					
			//获取报警记录
			if(ph.getHistoryType()==ConstantValue.HIS_MSG){
				Vector<MessageRecord> messageRecodList = ph.getMessageRecords();
				int counts = messageRecodList.size();
				System.out.println("Point Name: "+dbpoint.getGlobalName());
				System.out.println("Message Record Count = "+counts);

				System.out.println("No\tDate Time          \tmessage");
				for(int i=0;i<counts;i++){
					MessageRecord record = messageRecodList.elementAt(i);
					Date t = record.getTime();
					short status = record.getStatus();
					String message = record.getMessage();
					System.out.println((i+1) + "\t" + dateFmt.format(t) + "\t"+ status + "\t" + message);
				}
			}
		}
		return 1;
	}

	/**
	 * Connects, then queries one point. The inner loop runs once and System.exit follows it, so
	 * the outer while(true) repeats the query only when the sleep is interrupted.
	 */
	public static void main(String[] args){
		ConnectInfo host;
		DBConnect myConn = null;
		host = new ConnectInfo();
		//创建连接的结构体host
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8302);
		host.setPassword("root");
		host.setUserName("root");
		try {
			//获取与host指定的服务器的连接
			myConn = DBConnectManager.getInstance().getConnect(host);		
		}catch(DBException e1){
			e1.printStackTrace();
		}
		
		QueryHistoryDataTest tester = new QueryHistoryDataTest(myConn);

		String[] pname1 = new String[]{"D1.T1.P1"}; 
		
		while(true){
			try{
				for(int i=0; i< 1; i++){
					tester.getHistoryData(pname1);
					Thread.sleep(1000);
				}
				System.exit(0);
			}catch(InterruptedException e){}
		}
	}	
}
