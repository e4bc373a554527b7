package com.lorreren.driver.net;

import com.lorreren.connection.DBConnect;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <p>
 * 管理一个后台线程,由此线程来定期缓存点与公式的最新数据
 * </p>
 */
public class DBRefresher extends Thread {
	
	/**
	 * Holds the connection whose address, port and session state drive the worker loop.
	 */
	private DBConnect myConn = null;
	private DBRefresherManager refresherManager = null; //当前缓存对象
	/**
	 * The loop re-reads this flag on every cycle, so clearing it ends the thread after the current
	 * cycle rather than at once.
	 */
	private boolean activeFlag; //Refresher开始关闭的标志位
	private SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * 构造器, 创建后立即启动线程
	 * @param refresherManager
	 */
	public DBRefresher(DBRefresherManager refresherManager)
	{
		this.refresherManager = refresherManager;
		myConn = refresherManager.getConnect();
		activeFlag = true;
		// The thread starts inside the constructor, so the object must be fully set up before this
		// line.
		start();
	}
	
	/**
	 * 获取Refresher服务器的状态
	 * @return 如果为true, 表示Refresher服务器当前处于正常工作状态
	 * 			否则说明Refresher服务器已经关闭
	 */
	public boolean getStatus()
	{
		return activeFlag;
	}
	
	/**
	 * 关闭Refresher服务
	 */
	public void stopUpdates()
	{
		activeFlag = false;
	}
	
	/**
	 * 启动Refresher服务
	 */
	public void startUpdates()
	{
		activeFlag = true;
		// A Thread can be started only once; calling this on a thread that already ran or is
		// running throws IllegalThreadStateException.
		start();
	}
	
	/**
	 * 缓存服务工作线程，也是工作任务的具体实现代码
	 */
	@Override
	public void run()
	{
		int interval = 1000;
		int result;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		InetAddress inetaddr = null;
		try
		{
			inetaddr = myConn.getInetAddress(); //获取InetAddress
			if(inetaddr == null)
				throw new Exception("getInetAddress failed!");
			
			// Each refresher opens its own socket, separate from the main connection, so refresh
			// traffic does not mix with other requests.
			ioSocket = new Socket(inetaddr, myConn.port);
			//设置读取超时时间为30秒
			ioSocket.setSoTimeout(30000);
			ioSocket.setReuseAddress(true);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());
			
			//以上为初始化TCP连接
			long start = System.currentTimeMillis();
			long end = 0;
			while(activeFlag == true && myConn.isConnected())
			{
				end = System.currentTimeMillis();
				//在同一个interval周期内休眠,直到下一个周期到来
				while( (end / interval) == (start / interval) )
				{
					//去除系统处理时间以后的毫秒数。由于系统计时器的精度与需要设置
					//线程休眠的时间精度不一致，设置休眠时间的值后，系统计时器的
					//时间精度未必正好是interval的倍数，因此在设置休眠时间时再加上25毫秒
					long dt = interval - (end % interval) + 25; 
					try
					{
						Thread.sleep(dt);
					} catch (Exception e) {}
					
					end = System.currentTimeMillis();
				}
				
				// Start is reset to the actual wake time, so a cycle that runs long skips slots
				// instead of queuing up make-up cycles.
				start = end;
				try
				{
					// Points, formulas and the heartbeat share one request/response stream, so any
					// negative result leaves the stream state unknown and ends the loop.
					result = refresherManager.refreshCachePointData(in,out); //刷新已缓存的实时点数据
					if(result < 0)
					{
						System.err.println(dateformat.format(new Date())+", "+toString()+", "+"refreshCachePointData failed, error code: "+result);
						 
						break;
					}
					
					result = refresherManager.refreshCacheFormulaData(in,out); //刷新已缓存的公式数据
					if(result < 0)
					{
						System.err.println(dateformat.format(new Date())+", "+toString()+", "+"refreshCacheFormulaData failed, error code: "+result);
						break;
					}
					
					result = refresherManager.heartBeat(in,out); //保持一个与PROCESSDB的心跳信号
					if(result < 0)
					{
						System.err.println(dateformat.format(new Date())+", "+toString()+", "+"heartBeat failed, error code:"+result);
						break;
					}
				}
				catch(DBException dbEx)
				{
					dbEx.printStackTrace();
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		//如果程序到达此处，说明TCP的链接失败或 Refresher被停止
		finally
		{
			try
			{
				if(in	!=null)	in.close();
				
				if(out	!=null)	out.close();
				
				if(ioSocket	!=null)	ioSocket.close();
			}
			catch(Exception ex) { ex.printStackTrace(); }
		}
		
		// A refresher that is still the manager's own (it ended on a failure or a lost link, not on
		// stopRefresher) empties the caches, so no point or formula keeps stale values from a dead
		// link; the caches of a refresher started after a stop are left alone.
		if(refresherManager.getRefresh() == this)
		{
			refresherManager.removeAllScanPoint(); //移除所有在cache里的数据
			refresherManager.removeAllScanFormula(); //移除所有在cache里的数据
		}
		// The flag is cleared last, so startRefresher sees a false status and can build a new
		// refresher.
		activeFlag = false;
	}
}
