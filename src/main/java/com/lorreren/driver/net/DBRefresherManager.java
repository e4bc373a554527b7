/*
 * Keeps the lists of points and formulas whose values are refreshed in the background, and owns
 * the DBRefresher thread that drives that refresh. Adding an item starts a refresher when the
 * connection is cacheable and none is running, and removing the last point and formula stops it.
 * In each cycle the refresher thread calls refreshCachePointData, refreshCacheFormulaData and
 * heartBeat in that order over its own socket streams, and a negative result ends its loop. The
 * point list is guarded by the lock object, and the formula list by this manager's monitor. Each
 * successful read raises an item's idleTime, and an item past MAX_IDLE_TIME is dropped at the
 * start of a later cycle.
 */
package com.lorreren.driver.net;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBFormula;
import com.lorreren.connection.DBPoint;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.message.TLVHeader;
import com.lorreren.driver.common.message.ack.CommonAck;
import com.lorreren.driver.common.message.ack.FormulaCalcAck;
import com.lorreren.driver.common.message.ack.ParseAcknowledge;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * <p>
 * 管理Refresher对象
 * </p>
 */
public class DBRefresherManager {
	
	/**
	 * Shared with the refresher, which opens its socket from this connection's address and port
	 * and stops once the connection reports it is not connected.
	 */
	private DBConnect myConn = null;
	private Vector<DBPoint> cachedPointList = new Vector<>();//自动缓存的实时数据
	/**
	 * Guards cachedPointList only; the formula methods synchronize on this manager instead, so the
	 * two lists are protected by different monitors.
	 */
	private Object lock = new Object();
	private Vector<DBFormula> cachedFormulaList = new Vector<>();//自动缓存的公式数据
	/**
	 * Null before the first start and after stopRefresher; a refresher that ended by itself stays
	 * here with getStatus() false until startRefresher replaces it.
	 */
	private DBRefresher dbRefresh = null; //Refresher本身
	private SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Private, so every manager is built with a connection, which startRefresher and the request
	 * builders dereference.
	 */
	private DBRefresherManager(){}
	
	/**
	 * 构造此缓存实现类的默认构造器
	 */
	public DBRefresherManager(DBConnect conn)
	{
		myConn = conn;
	}
	
	/**
	 * 在点或公式有缓存时启动Refresher
	 */
	public void startRefresher()
	{
		// Nothing is started for a connection that is not cacheable, though items are still added
		// to the lists.
		if(myConn.isCacheable() == true)
		{
			// A running refresher is reused, so repeated adds start at most one thread;
			// DBRefresher's constructor starts its thread at once.
			if(dbRefresh == null)
				dbRefresh = new DBRefresher(this);
			else if(dbRefresh.getStatus()==false)
			{
				dbRefresh = null;
				dbRefresh = new DBRefresher(this);
			}
		}
	}
	
	/**
	 * 在点或公式自动缓存数目为零时,停止Refresher
	 */
	public void stopRefresher()
	{
		if(dbRefresh != null)
		{
			// Only clears the flag: the thread finishes the cycle it is in and leaves its loop at
			// the next check, and dropping the reference keeps it from clearing the caches on
			// exit.
			dbRefresh.stopUpdates();
			dbRefresh = null;
		}
	}
	
	/**
	 * 获取已经被缓存点的数量,调试时使用
	 * @return 返回已缓存的点的数量
	 */
	public int getScanCount()
	{
		synchronized(lock)
		{
			return cachedPointList.size();
		}
	}
	
	/**
	 * 添加被缓存的点
	 * @param dbpoint 被缓存的点
	 */
	public void addScanPoint(DBPoint dbpoint)
	{
		// Holding lock across startRefresher means two concurrent addScanPoint calls cannot both
		// see no refresher and start two threads.
		synchronized(lock)
		{
			//点还必须在点对照缓存中存在才能被缓存
			if(dbpoint.getParent().getPointByName(dbpoint.getName()) != null)
			{
				// contains uses DBPoint.equals, so a duplicate is not added twice, but
				// startRefresher still runs for it.
				if (cachedPointList.contains(dbpoint) == false)
				{
					// A point whose table name equals its own name is never cached, and this early
					// return also skips startRefresher.
					if (dbpoint.getTableName().equals(dbpoint.getName())) {
						return;
					}
					
					cachedPointList.addElement(dbpoint);
				}
				
				startRefresher(); //继续启动Refresher, 因为Refresher可能已经因为与数据服务器
									//通信链路不通而停止运行
			}
		}
	}
	
	/**
	 * 移除被缓存的点
	 * @param dbpoint 要移除的点
	 */
	public void removeScanPoint(DBPoint dbpoint)
	{
		synchronized(lock)
		{
			//由于在下面的for循环中使用remove函数,破坏了list的索引,所以不能使用List for循环了
			for(int i=0; i<cachedPointList.size(); i++)
			{
				// Points are matched by ID rather than by reference, and only the first match is
				// removed.
				if(cachedPointList.elementAt(i).getPointId() == dbpoint.getPointId())
				{
					cachedPointList.remove(i);
					break;
				}
			}
			
			if(cachedPointList.isEmpty() == true && cachedFormulaList.isEmpty() == true)
			{
				// The refresher stops only when neither points nor formulas remain cached.
				stopRefresher(); //缓存项目已经全部移除,停止Refresher
			}
		}
	}
	
	/**
	 * 移除所有的被缓存的点
	 */
	public void removeAllScanPoint()
	{
		synchronized(lock)
		{
			// Called by the refresher as it exits; the refresher is not stopped from here.
			cachedPointList.removeAllElements();
		}
	}
	
	/**
	 * 获取当前所有的缓存点
	 * @param pointList 输出参数,用来存放所以缓存点
	 */
	public void getAllScanPoint(Vector<DBPoint> pointList)
	{
		synchronized(lock)
		{
			for(int i=0; i<cachedPointList.size(); i++)
			{
				// Appends to the caller's vector without clearing it, giving the caller a snapshot
				// it can walk while the cached list changes.
				pointList.add(cachedPointList.elementAt(i));
			}
		}
	}
	
	/**
	 * 从PDB的数据服务器批量刷新点的实时数据
	 * @param in 数据输入流
	 * @param out 数据输出流
	 * @return 成功返回0, 失败返回错误数值
	 * @throws DBException 参数错误
	 */
	public int refreshCachePointData(DataInputStream in,DataOutputStream out) throws DBException
	{
		Vector<DBPoint> pointList = new Vector<>();
		Vector<DBPoint> notExistedPointList = new Vector<>();
		// pointList is a snapshot; the idle removals below change only the cached list.
		getAllScanPoint(pointList);
		
		//处理PointIdleTime，如果超过10次没人用，就不缓存了，进入按需取值状态。
		for(int i=pointList.size();i>0;)
		{
			DBPoint point=pointList.elementAt(--i);
			// A point leaves the cache and is marked invalid only once its idleTime is strictly
			// greater than MAX_IDLE_TIME.
			if(point.idleTime>ConstantValue.MAX_IDLE_TIME)
			{
				removeScanPoint(point);
				point.isDataValid=false;
			}
		}
		
		// Returns 0 only when nothing was cached; the formula step and heartbeat still run
		// afterwards.
		if(pointList.size() == 0)
			return 0;
		
		Vector numberPointList = new Vector();
		Vector messagePointList = new Vector();//文本消息点
		for(int i=0; i<pointList.size(); i++)
		{
			DBPoint point = pointList.elementAt(i);
			// String and blob points go through the message query with TLV records; every other
			// type goes through the fixed-length ex3 query.
			if (point.getDataType() == ConstantValue.TAG_TYPE_STRING || point.getDataType() == ConstantValue.TAG_TYPE_BLOB) {
				messagePointList.add(point);
				// Requests are sent in batches of at most 256 points; a failed full batch ends the
				// cycle with its error, as the last batch does.
				if (messagePointList.size() == ConstantValue.EBASE_MAX_REALDATA_REQ) {
					int res = refreshCachePointMessageDo(in, out, messagePointList);
					messagePointList.clear();
					if (res < 0)
						return res;
				}
			} else {
				numberPointList.add(point);
				if (numberPointList.size() == ConstantValue.EBASE_MAX_REALDATA_REQ) {
					int res = refreshCachePointDataEx3Do(in, out, numberPointList, notExistedPointList);
					numberPointList.clear();
					if (res < 0)
						return res;
				}
			}
		}
		
		int res = 0;
	
		// The remaining partial batches, each smaller than EBASE_MAX_REALDATA_REQ, are sent here,
		// message points first.
		res = refreshCachePointMessageDo(in, out, messagePointList);
		if (res < 0) {
			messagePointList.clear();
			numberPointList.clear();
			return res;
		}
		
		// An empty numeric remainder, as after an exactly full last batch, returns 0 without
		// sending a request.
		res = refreshCachePointDataEx3Do(in, out, numberPointList, notExistedPointList);
		if (res < 0) {
			messagePointList.clear();
			numberPointList.clear();
			return res;
		}
				
		return 0;
	}

	/**
	 * Values are read in the order of pointList, so the reply's records must come in the order the
	 * IDs were requested; the refresh cycle in this class calls the ex3 variant instead.
	 */
	public synchronized int refreshCachePointDataDo(DataInputStream in, DataOutputStream out, Vector pointList) throws DBException
	{
		if(pointList.size() == 0)
			return 0;

		byte[] request = BuildRequest.BuildMessage_realdata_query_byid_req(pointList, myConn.sessionid);
		if(BuildRequest.sendRequest(out, request) == false)
			return ConstantValue.ERROR_SOCKET_SEND_FAILED;
		request = null;

		CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
		if(ack == null)
			return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
		if(ack.getMsgHeader().getErrCode() < 0)
			return ack.getMsgHeader().getErrCode();
		
		//每个点的数据占24字节
		int num = ack.getMsgHeader().getMsgBodyLen() / ConstantValue.MAX_REALDATA_RECORD_LEN;
		// Example: a body holding ten records for eight requested points gives num 10 > 8, and the
		// reply is rejected before any value is read; fewer records than points leaves the rest
		// with their old values.
		if(num > pointList.size())
		{
			System.err.println("refreshCachePointDataDo(): unexpected message body length: " + ack.getMsgHeader().getMsgBodyLen());
			return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
		}
		for(int i=0; i<num; i++)
		{
			DBPoint dbpoint = (DBPoint)pointList.elementAt(i);
			int res=dbpoint.readValue(in); //读取点值
			if(res<0)
			{
				pointList.clear();
				System.err.println("refreshCachePointDataDo():readValue failed! ");
				return res;
			}
			// idleTime is only ever raised in this class; nothing here lowers it.
			dbpoint.idleTime++;
		}
		return 0;
	}
	
	public int refreshCachePointDataEx3Do(DataInputStream in, DataOutputStream out, Vector pointList, Vector<DBPoint> notExistedPointList) throws DBException
	{
		if(pointList.size() == 0)
			return 0;
		
		byte[] request = BuildRequest.BuildMessage_realdata_query_byid_ex3_req(pointList, myConn.sessionid);
		if(BuildRequest.sendRequest(out, request) == false)
			return ConstantValue.ERROR_SOCKET_SEND_FAILED;
		request = null;

		CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
		if(ack == null)
			return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
		// A reply carrying EBASE_PART_ERROR is still read record by record, and each point's own
		// status below decides whether it stays cached.
		if(ack.getMsgHeader().getErrCode() < 0 && ack.getMsgHeader().getErrCode()!=ConstantValue.EBASE_PART_ERROR)
			return ack.getMsgHeader().getErrCode();
		
		//每个点的数据占24字节
		int num = ack.getMsgHeader().getMsgBodyLen() / ConstantValue.MAX_REALDATA_RECORD_LEN;
		if(num > pointList.size())
		{
			System.err.println("refreshCachePointDataEx3Do(): unexpected message body length: " + ack.getMsgHeader().getMsgBodyLen());
			return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
		}
		for(int i=0; i<num; i++)
		{
			DBPoint dbpoint = (DBPoint)pointList.elementAt(i);
			int res=dbpoint.readValue(in); //读取点值
			// A failed read aborts the batch; a point with a negative status is dropped from the
			// scan list and its parent's cache and is not counted, while one with getJustStatus()
			// negative but getStatus() not negative is counted like a good one.
			if(res<0||dbpoint.getJustStatus()<0)
			{
				if(res<0)
				{
					pointList.clear();
					System.err.println("refreshCachePointDataEx3Do():readValue failed! ");
					return res;
				}
				else if(dbpoint.getStatus()<0)
				{
					System.err.println(this.dateformat.format(new Date())+", "+Thread.currentThread().getId()+", "+toString()+", "+ "refreshCachePointDataEx3Do():readValue failed, error code: "+dbpoint.getStatus());
					
					// removeScanPoint takes lock and may stop the refresher if this was the last
					// cached item.
					removeScanPoint(dbpoint);
					dbpoint.getParent().deleteFromCache(dbpoint); //从点缓存中删除
					dbpoint.isDataValid=false;
					continue;
				}
			}
			
			dbpoint.idleTime++;
		}
		return 0;
	}
	
	public synchronized int refreshCachePointMessageDo(DataInputStream in, DataOutputStream out,Vector<DBPoint> pointList) throws DBException
	{
		byte[] request = BuildRequest.BuildMessage_message_query_realtime_req(pointList, myConn.sessionid);
		if(BuildRequest.sendRequest(out, request) == false)
			return ConstantValue.ERROR_SOCKET_SEND_FAILED;
		request = null;
		
		CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
		if(ack == null)
			return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
		if(ack.getMsgHeader().getErrCode() < 0)
			return ack.getMsgHeader().getErrCode();
		
		// Example: two records with payloads of 10 and 6 bytes give a body of 48; the first leaves
		// 22, the second leaves 0, and the loop ends.
		int messageBodyLen = ack.getMsgHeader().getMsgBodyLen();
		
		// Each record is a 16-byte TLV header followed by len payload bytes. A record whose ID
		// matches no requested point is skipped, so the body length shrinks for every record.
		while(messageBodyLen > 0)
		{
			//每条消息以16字节的TLV头开始
			byte[] headBuff=new byte[ConstantValue.TLV_HEAD_LEN];
			int rev=DataReadHandle.readBytes(in, headBuff, 0, headBuff.length);
			if(rev<0){
				System.err.println("refreshCachePointMessageDo():readValue failed! ");
				return rev;	
			}
			
			TLVHeader tlvHead=new TLVHeader(headBuff);
			
			boolean matched = false;
			for(DBPoint p:pointList)
			{
				if(p.getID()==tlvHead.getId())
				{
					// The matching point reads the len payload bytes itself, keeping the stream
					// aligned on the next header.
					int res=p.readString(in, tlvHead.getLen(),tlvHead);
					if(res<0){
						System.err.println("refreshCachePointMessageDo():readValue failed! ");
						return res;
					}
					else{
						p.idleTime++;
						messageBodyLen -= (ConstantValue.TLV_HEAD_LEN + tlvHead.getLen());
						matched = true;
					}
				}
			}
			if(matched == false)
			{
				// A record of no requested point: its payload is skipped.
				rev=DataReadHandle.readBytes(in, new byte[tlvHead.getLen()], 0, tlvHead.getLen());
				if(rev<0){
					System.err.println("refreshCachePointMessageDo():readValue failed! ");
					return rev;
				}
				messageBodyLen -= (ConstantValue.TLV_HEAD_LEN + tlvHead.getLen());
			}
		}
		
		
		return 0;
	}

	/**
	 * 添加一个转储的公式项
	 * @param formula 待转储的公式
	 */
	public synchronized void addScanFormula(DBFormula formula)
	{
		// Membership uses DBFormula.equals; startRefresher runs even for a formula already
		// present.
		if(cachedFormulaList.contains(formula) == false)
		{
			cachedFormulaList.addElement(formula);
			formula.onScan = true;
		}
		startRefresher();
	}
	
	/**
	 * 移除一个被转储的公式项
	 * @param formula 待移除的公式
	 */
	public synchronized void removeScanFormula(DBFormula formula)
	{
		// A formula not in the list is ignored, and its onScan flag is left unchanged.
		if(cachedFormulaList.removeElement(formula) == true)
		{
			formula.onScan = false;
			if(cachedFormulaList.isEmpty() == true && cachedPointList.isEmpty() == true)
				stopRefresher(); //当缓存里已经没有公式项和点时,停止Refresher
		}
	}
	
	/**
	 * 移除一个被转储的公式项
	 * @param formula 待移除的公式
	 */
	public synchronized void removeScanFormulaFromCache(String formula)
	{
		// Counting down keeps the indices not yet visited valid after removeScanFormula shifts
		// later elements, and every formula with this text is removed, not only the first.
		for(int i=cachedFormulaList.size(); i>0;)
		{
			DBFormula formula_ = cachedFormulaList.elementAt(--i);
			if(formula_.getFormula().equals(formula))
			{
				removeScanFormula(formula_);
			}
		}
	}
	
	/**
	 * 移除一个被转储的公式项
	 * @param id 待移除公式的ID
	 */
	public synchronized void removeScanFormulaFromCacheByID(String id)
	{
		// Same downward walk as above, matching on getId() instead of the formula text.
		for(int i=cachedFormulaList.size(); i>0;)
		{
			DBFormula formula_ = cachedFormulaList.elementAt(--i);
			if(formula_.getId().equals(id))
			{
				removeScanFormula(formula_);
			}
		}
	}
	
	/**
	 * 移除所有被转储的公式项
	 */
	public synchronized void removeAllScanFormula()
	{
		// Called by the refresher as it exits.
		cachedFormulaList.removeAllElements();
	}
	
	/**
	 * 刷新已缓存的公式数据
	 * @param in 数据输入流
	 * @param out 数据输出流
	 * @return 如果成功返回0, 否则返回错误数值
	 * @throws DBException 参数错误
	 */
	public synchronized int refreshCacheFormulaData(DataInputStream in, DataOutputStream out) throws DBException
	{
		//移除闲置次数超过10的公式
		for(int i=cachedFormulaList.size();i>0;)
		{
			// The whole method holds the manager's monitor, so formula adds and removes wait until
			// every formula has been sent and answered.
			DBFormula formula=cachedFormulaList.elementAt(--i);
			if(formula.idleTime>ConstantValue.MAX_IDLE_TIME)
			{
				removeScanFormula(formula);
				// Set after removal, so a status of -1 here marks a formula dropped for idleness.
				formula.status=-1;
			}
		}
	
		if(cachedFormulaList.size() == 0)
			return 0;
		
		for(int i=0; i<cachedFormulaList.size(); i++)
		{
			DBFormula formula = cachedFormulaList.get(i);
			// One request and one reply per formula in list order; a send failure returns at once
			// and the later formulas keep their previous result.
			byte[] request = BuildRequest.BuildMessage_formula_calc_req(formula.getFormula(), myConn.sessionid);
			if(BuildRequest.sendRequest(out, request) == false)
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			request = null;


			FormulaCalcAck ack = ParseAcknowledge.receveFormulaCalcAck(in);
			if(ack == null)
			{
				// A missing reply empties the whole formula list, and the negative return then
				// ends the refresher loop.
				cachedFormulaList.clear();
				return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
			}
	
			if(ack.getMsgHeader().getErrCode() < 0)
			{
				// A server error becomes this formula's status; the formulas after it are still
				// refreshed in this cycle.
				formula.status = ack.getMsgHeader().getErrCode();
			}
			else
			{
				// result and status are replaced only on success; on a server error the old result
				// stays.
				formula.result = ack.getValue();
				formula.status = ack.getStatus();
			}
			formula.idleTime++;
		}
	
		return 0;
	}
	
	/**
	 * DBRefresher compares this with itself on exit to decide whether to clear the caches.
	 */
	public DBRefresher getRefresh() {
		return dbRefresh;
	}
	
	public DBConnect getConnect() {
		return myConn;
	}

	/**
	 * 定时维持与数据服务器的心跳信号,维持已打开的点处于可用状态
	 * @param in 数据输入流
	 * @param out 数据输出流
	 * @return 如果正常则返回0, 否则返回错误数值
	 */
	public int heartBeat(DataInputStream in, DataOutputStream out)
	{
		// Called by the refresher thread last in each cycle; a negative result ends that thread's
		// loop.
		byte[] request = BuildRequest.BuildMessage_heart_beat(myConn.sessionid);
		if(BuildRequest.sendRequest(out, request) == false)
			return ConstantValue.ERROR_SOCKET_SEND_FAILED;
		request = null;
	
		CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
		if(ack == null)
			return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
	
		if(ack.getMsgHeader().getErrCode() < 0)
			return ack.getMsgHeader().getErrCode();
		
		return 0;
	}
}
