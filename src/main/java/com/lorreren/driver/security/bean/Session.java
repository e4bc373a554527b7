/*
 * Decodes one session record read from a DataInputStream into string fields and a 999-slot table
 * of per-command request counts, then derives grouped request totals from fixed slots of that
 * table. read must run first; until then the strings are null and every count is zero. Numbers in
 * the record are little-endian, and times arrive as seconds and are stored as formatted date
 * strings in the default time zone.
 */
package com.lorreren.driver.security.bean;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.util.DataReadHandle;

import java.io.DataInputStream;
import java.text.SimpleDateFormat;

public class Session
{
	private String id;
	private String login_time;
	private String last_active_time;
	private String ip;
	private String user_id;
	private String table_id;
	private String status;
	private String user_name;
	private String prog_name;
	private String process_id;
	private String thread_id;
	private byte isSubcriber;
	
	/**
	 * Indexed by command slot; slot 0 holds the overall total, and the getters below add fixed
	 * slots together into categories.
	 */
	private int[] command_request_times = new int[999];
	
	
	/**
	 * One formatter is shared by all instances and SimpleDateFormat keeps mutable state, so read
	 * calls on different threads must not overlap.
	 */
	private static SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Reads exactly len bytes into a fresh buffer and returns what readBytes reported, or
	 * ERROR_SOCKET_READ_FAILED if anything throws; fields decoded before a failure keep their new
	 * values. The counter loop reaches offset 244+998*4 = 4236, so len must be at least 4240.
	 */
	public int read(DataInputStream in,int len)
	{
		int rev=-1;
		try
		{
			byte[] buf=new byte[len];
			rev=DataReadHandle.readBytes(in,buf,0,len);
			id=DataReadHandle.signedInt_littleEndian(buf, 0)+"";
			// The record holds seconds, which are multiplied by 1000 because
			// SimpleDateFormat.format takes milliseconds; for example 60 seconds becomes 60000 ms.
			this.login_time=dateformat.format(DataReadHandle.signedLong_littleEndian(buf, 4)*1000);
			this.last_active_time=dateformat.format(DataReadHandle.signedLong_littleEndian(buf, 12 )*1000);
			this.ip= DataReadHandle.parseString(buf, 20,16);		//null+15
			this.user_id=DataReadHandle.signedInt_littleEndian(buf, 36)+"";
			this.status=DataReadHandle.signedInt_littleEndian(buf, 48)+"";
			this.ip=DataReadHandle.parseString(buf, 20, 16);
			this.user_name=DataReadHandle.parseString(buf, 56, 32);
			this.prog_name=DataReadHandle.parseString(buf, 120, 64);
			this.process_id=DataReadHandle.signedLong_littleEndian(buf, 184)+"";
			this.thread_id=DataReadHandle.signedLong_littleEndian(buf, 192)+"";
			this.isSubcriber=DataReadHandle.signedByte(buf, 224);
			
			/// 读取命令请求统计数组
			for(int i= 0;i<999; i++)
				command_request_times[i] =DataReadHandle.signedInt_littleEndian(buf, 244+i*4); 
			
			
		}catch(Exception ioe){
			System.out.println("Session: Read value error!");
			return ConstantValue.ERROR_SOCKET_READ_FAILED;
		}
		return rev;
	}
	
	/**
	 * Returns the raw signed byte taken from offset 224 of the record, not a boolean.
	 */
	public byte isSubcriber()
	{
		return this.isSubcriber;
	}

	
	public String getProcessId()
	{
		return this.process_id;
	}
	public void setProcessId(String process_id)
	{
		this.process_id=process_id;
	}
	
	
	public String getThreadId()
	{
		return this.thread_id;
	}
	public void setThreadId(String thread_id)
	{
		this.thread_id=thread_id;
	}
	
	public String getProgName()
	{
		return this.prog_name;
	}
	public void setProgName(String prog_name)
	{
		this.prog_name=prog_name;
	}
	public String getId()
	{
		return this.id;
	}
	public void setId(String id)
	{
		this.id=id;
	}
	public String getIp()
	{
		return this.ip;
	}
	public void setIp(String ip)
	{
		this.ip=ip;
	}
	
	public String getLastActiveTime()
	{
		return this.last_active_time;
	}
	public void setLastActiveTime(String last_active_time)
	{
		this.last_active_time=last_active_time;
	}
	
	public String getLoginTime()
	{
		return this.login_time;
	}
	public void setLoginTime(String login_time)
	{
		this.login_time=login_time;
	}
	public String getUserId()
	{
		return this.user_id;
	}
	
	public void setUserId(String user_id)
	{
		this.user_id=user_id;
	}

	/**
	 * 获取用户名
	 * @return
	 */
	public String getUserName()
	{
		return this.user_name;
	}
	
	/**
	 * 设置用户名
	 * @param user_name
	 */
	public void setUserName(String user_name)
	{
		this.user_name=user_name;
	}
	
	/**
	 * 获取命令请求数总数
	 * @return int
	 */
	public int getTotalRequest() 
	{
		return command_request_times[0];
	}
	
	/**
	 * 获取读实时数据命令请求数总数
	 * @return int
	 */
	public int getReadRealtimeDataRequest()
	{
		return command_request_times[201]+command_request_times[202];
	} 
	
	/**
	 * 获取写实时数据命令请求数总数
	 * @return int
	 */
	public int getWriteRealtimeDataRequest()
	{
		return command_request_times[200]+command_request_times[204];
		
	}

	/**
	 * 获取读历史数据命令请求数总数
	 * @return int
	 */	
	public int getReadHistoryDataRequest()
	{
		// Three slots feed this total: 221, 222 and 224.
		return command_request_times [221]+command_request_times [222]+command_request_times [224];
	}
	
	/**
	 * 获取写历史数据命令请求数总数
	 * @return int
	 */
	public int getWriteHistoryDataRequest()
	{
		return command_request_times [220];
	}
	
	/**
	 * 获取心跳请求数总数
	 * @return int
	 */
	public int getHeatbeatRequest()
	{
		return command_request_times[420];
	}
	
	public int getModifyDatabaseRequestCount()
	{
		return command_request_times[110];
	}
	
	public int getModifyTableRequestCount()
	{
		return command_request_times[120];
	}
	
	public int getModifyPointRequestCount()
	{
		return command_request_times[130];
	}
	
	
	/**
	 * 获取其他命令请求下总数
	 * @return int
	 */	
	public int getOtherRequest()
	{
		// Subtracts the five category totals from slot 0; the modify-database, modify-table and
		// modify-point counts stay inside the result. Example: a total of 100 with 30, 20, 10, 5
		// and 15 in the five categories gives 20.
		return getTotalRequest()-getReadRealtimeDataRequest()-getWriteRealtimeDataRequest()
		                   -getReadHistoryDataRequest()-getWriteHistoryDataRequest()-getHeatbeatRequest();
	}
}
