/*
 * Reports history-replay timestamp mismatches for a list of points and launches four worker
 * threads that drive the reporting. main only starts ReplayHistoryDataWorkThread instances; each
 * thread builds its own instance of this class and calls hisdataReplay once per requested second.
 * hisdataReplay sends one replay request for the whole list. If the request succeeds, it prints a
 * line for each point whose record timestamp differs from the requested time, showing both times
 * in seconds and the replayed value. Points whose record matches exactly print nothing.
 */
import com.lorreren.connection.DBPoint;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.dao.DBHistoryDataDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class ReplayHistoryMultiThreads {

	/**
	 * These are instance fields, not static, so each worker's tester keeps its own count and its
	 * own formatter.
	 */
	int counter = 0;	
	SimpleDateFormat dateFmt;

	public ReplayHistoryMultiThreads()
	{
		dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * Returns -1 when the request code is negative and 1 otherwise; the thread name only labels
	 * the header line.
	 */
	public int hisdataReplay(String threadName, Vector pointList, DBHistoryDataDao hisdataReplay, Date replayTime)
	{		
		counter++;
		System.out.println("================" + threadName + " " + counter + "(point count: " + pointList.size() + ")========================");

		int res = hisdataReplay.requestHistoryReplay(pointList, replayTime);
		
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
					// The comparison is exact to the millisecond: a request for 09:21:05 answered
					// by a record from 09:21:00 prints request and record seconds five apart.
					if(replayTime.getTime() != dbp.getReplayTime().getTime())
					{
						System.out.println(dbp.getGlobalName() + ", request time: " + replayTime.getTime()/1000 + ", record time: " + dbp.getReplayTime().getTime()/1000 + 
								", value: " + dbp.getReplayInt8());
					}
					break;
				case ConstantValue.TAG_TYPE_UINT16:
				case ConstantValue.TAG_TYPE_INT16:
					if(replayTime.getTime() != dbp.getReplayTime().getTime())
					{
						System.out.println(dbp.getGlobalName() + ", request time: " + replayTime.getTime()/1000 + ", record time: " + dbp.getReplayTime().getTime()/1000 + 
								",  value: " + dbp.getReplayInt16());
					}
					break;
				case ConstantValue.TAG_TYPE_UINT32:
				case ConstantValue.TAG_TYPE_INT32:
					if(replayTime.getTime() != dbp.getReplayTime().getTime())
					{
						System.out.println(dbp.getGlobalName() + ", request time: " + replayTime.getTime()/1000 + ", record time: " + dbp.getReplayTime().getTime()/1000 + 
								", value: " + dbp.getReplayInt32());
					}
					
					break;
				case ConstantValue.TAG_TYPE_UINT64:
				case ConstantValue.TAG_TYPE_INT64:
					if(replayTime.getTime() != dbp.getReplayTime().getTime())
					{
						System.out.println(dbp.getGlobalName() + ", request time: " + replayTime.getTime()/1000 + ", record time: " + dbp.getReplayTime().getTime()/1000 + 
								", value: " + dbp.getReplayInt64());
					}
					break;
				case ConstantValue.TAG_TYPE_FLOAT32:
					if(replayTime.getTime() != dbp.getReplayTime().getTime())
					{
						System.out.println(dbp.getGlobalName() + ", request time: " + replayTime.getTime()/1000 + ", record time: " + dbp.getReplayTime().getTime()/1000 + 
								", value: " + dbp.getReplayFloat32());
					}
					
					break;
				case ConstantValue.TAG_TYPE_FLOAT64:
					if(replayTime.getTime() != dbp.getReplayTime().getTime())
					{
						System.out.println(dbp.getGlobalName() + ", request time: " + replayTime.getTime()/1000 + ", record time: " + dbp.getReplayTime().getTime()/1000 + 
								", value: " + dbp.getReplayFloat64());
					}
					
					break;
				case ConstantValue.TAG_TYPE_TIME:
					if(replayTime.getTime() != dbp.getReplayTime().getTime())
					{
						System.out.println(dbp.getGlobalName() + ", request time: " + replayTime.getTime()/1000 + ", record time: " + dbp.getReplayTime().getTime()/1000 + 
								", value: " + dbp.getReplayTime().getTime()/1000);
					}
					
					break;
				// Points of other types print nothing.
				default:
					break;
				}
			}
		return 1;

	}

	
	/**
	 * Returns right after starting the workers; the JVM stays up because they are ordinary
	 * non-daemon threads, until one of them calls System.exit.
	 */
	public static void main(String[] args) {

		ReplayHistoryDataWorkThread mTh1=new ReplayHistoryDataWorkThread("Thread1", 10000);
        ReplayHistoryDataWorkThread mTh2=new ReplayHistoryDataWorkThread("Thread2", 10000);
        ReplayHistoryDataWorkThread mTh3=new ReplayHistoryDataWorkThread("Thread3", 10000);
        
        ReplayHistoryDataWorkThread mTh4=new ReplayHistoryDataWorkThread("Thread4", 10000);
        
        //启动线程,并不一定会立即执行
        mTh1.start();

        mTh2.start();

        mTh3.start();

        mTh4.start();

    }

}
