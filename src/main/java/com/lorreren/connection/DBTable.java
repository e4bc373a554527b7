/*
 * Keeps a client-side cache of one table's points, keyed by upper-cased point name, and keeps it
 * in step with a remote server. Each server operation (bulk load, reload, query by name or id,
 * single or batch add/modify/delete) opens its own socket to the parent connection's address and
 * port with its timeout. It sends a request carrying the session id, parses one acknowledgement
 * per request, and closes the streams in a finally block. Results come back as int codes: 0 on
 * success, the server's negative error code, or ERROR_NETWORK_IO_FAILED when transport fails. The
 * pointsLoaded flag drives lazy loading in getPoints, and exportToFile writes the cached points as
 * XML.
 */
package com.lorreren.connection;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.common.TableInfo;
import com.lorreren.driver.common.message.ack.CommonAck;
import com.lorreren.driver.common.message.ack.ParseAcknowledge;
import com.lorreren.driver.common.message.ack.PointModifyAck;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.driver.util.DataReadHandle;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class DBTable
{
	/**
	 * Table metadata; read and setTableInfo replace it with a new object, while reloadInfo updates
	 * it in place.
	 */
	private TableInfo tableInfo;	
	private DBase parent;
	/**
	 * Every insert path upper-cases the name before using it as a key, so each lookup must
	 * upper-case too; a point is reachable only under its upper-case name.
	 */
	private Hashtable<String,DBPoint> pointList = new Hashtable<String,DBPoint>();
	/**
	 * Set by loadPoints and reloadPoints, cleared only by getPointsAgain; getPoints calls
	 * loadPoints only while it is false.
	 */
	private boolean pointsLoaded = false;
	
	/**
	 * Starts with an empty TableInfo stamped with the owning database's id.
	 */
	public DBTable(DBase database)
	{
		tableInfo = new TableInfo();
		this.parent = database;
		this.tableInfo.setDatabaseId(database.getID());
	}
	
	/**
	 * Overwrites the database id in the supplied TableInfo, so the caller's object is changed as
	 * well.
	 */
	public DBTable(DBase database, TableInfo tableInfo)
	{
		this.parent = database;
		this.tableInfo = tableInfo;
		this.tableInfo.setDatabaseId(this.parent.getID());
	}
	
	
	public DBConnect getConnect()
	{
		return parent.getConnect();
	}
	
	/**
	 * Case-insensitive lookup with a server fallback: on a cache miss queryPoint caches whatever
	 * the server returns, then the cache is read again. Returns null for a null name, a failed
	 * query, or a reply that did not contain this name.
	 */
	public DBPoint getPointByName(String pointName)
	{
		if (pointName != null)
		{
			DBPoint point = pointList.get(pointName.toUpperCase());
			if (point != null) {
				return point;
			} else {
				int ret = queryPoint(pointName);
				if (ret == 0) {
					return pointList.get(pointName.toUpperCase());
				}
			}
		}

		return null;
	}

	public int getID()
	{
		return tableInfo.getTableId();
	}
	
	public void setID(int id)
	{  
		tableInfo.setTableId(id);
	}
	
	public String getName()
	{
		return tableInfo.getTableName();
	}
	public String getTableAliasName()
	{
		return tableInfo.getTableAliasName();
	}
	public int getStatusPointId()
	{
		return tableInfo.getStatusPointId();
	}
	public String getDesc()
	{
		return tableInfo.getTableDesc();
	}
	
	public int getParentID()
	{
		return tableInfo.getDatabaseId();
	}
	
	public void setName(String name)
	{
		this.tableInfo.setTableName(name.toUpperCase());
	}
	
	public void setDesc(String desc)
	{
		this.tableInfo.setTableDesc(desc);
	}
	
	/**
	 * Joins the parent's name and the table name, e.g. parent "DB1" and table "T1" give "DB1.T1";
	 * queryPoint builds its prefix from TableInfo.getDbName instead.
	 */
	public String getGlobalName()
	{
		String globalname = "";
		globalname = parent.getName() + "." + tableInfo.getTableName();
		return globalname;
	}
	
	public String getParentName()
	{
		return parent.getName();
	}
	
	/**
	 * Buffer holds packed fixed-size table records; offset 2 copies bytes 2*tableLen up to
	 * 3*tableLen. The new TableInfo replaces the old one, so the database id set by a constructor
	 * is whatever the record carries. An offset past the buffer makes arraycopy throw.
	 */
	public int read(int offset, byte[] buff)
	{
		byte [] tmp = new byte[ConstantValue.tableLen];
		System.arraycopy(buff, offset * ConstantValue.tableLen, tmp, 0, ConstantValue.tableLen);
		tableInfo = new TableInfo(tmp);
		
		return 0;
	}
	

	/**
	 * Same record slice as read, but fills the existing TableInfo so references already handed out
	 * see the new values.
	 */
	public int reloadInfo(int offset, byte[] buff) {
		byte [] tmp = new byte[ConstantValue.tableLen];
		System.arraycopy(buff, offset * ConstantValue.tableLen, tmp, 0, ConstantValue.tableLen);
		tableInfo.reloadInfo(tmp);
		return 0;
	}
	
	/**
	 * Cache-only: no server call, and an existing entry with the same name is replaced.
	 */
	public int addToCache(PointInfo point)
	{
		pointList.put(point.getPointName().toUpperCase(), new DBPoint(this, point, false));
		return 0;
	}
	public int addToCache(DBPoint dbpoint)
	{
		pointList.put(dbpoint.getName().toUpperCase(), dbpoint);
		return 0;
	}
	
	/**
	 * Batch add and modify share pointAdd; the action byte (1 here, 0 for modify, 2 for delete in
	 * pointModify) selects the server operation. Neither updates the cache.
	 */
	public int add(Vector pointList, Vector failedPoinstList){
		return pointAdd(pointList, failedPoinstList, (byte) 1);
	}
	
	public int modify(Vector pointList, Vector failedPoinstList){
		return pointAdd(pointList, failedPoinstList, (byte) 0);
	}
	
	/**
	 * On success pointModify has already written the server-assigned id into point, so the cached
	 * DBPoint carries it. On failure the cache is untouched and the server code is returned.
	 */
	public int add(PointInfo point)
	{
		int rc = 0;
		point.setTableId(getID());
		rc = pointModify(point, (byte) 1);
		if (rc != 0) return rc;
		
		DBPoint dbpoint = new DBPoint(this, point);
		dbpoint.setName(dbpoint.getName().toUpperCase());
		pointList.put(dbpoint.getName().toUpperCase(), dbpoint);
        return 0;
	}
	
	/**
	 * A name missing from the cache is rejected without contacting the server. The cached
	 * PointInfo is sent for deletion, and the entry is removed only after the server accepts it.
	 */
	public int delete(DBPoint dbpoint)
	{
		int rc = 0;
		DBPoint existing = pointList.get(dbpoint.getName().toUpperCase());
		if(existing == null) return ConstantValue.ERROR_OBJECT_POINT_NAME_NOT_EXISTED;
		dbpoint = existing;
		PointInfo pointInfo = existing.getPointInfo();
		rc = pointModify(pointInfo, (byte) 2);
		if (rc != 0)
			return rc;

		existing.setPointInfo(pointInfo);
		pointList.remove(dbpoint.getName().toUpperCase());
		return rc;
	}
	/**
	 * Cache-only removal; the server is not contacted.
	 */
	public int deleteFromCache(DBPoint dbpoint) {
		DBPoint existing = pointList.get(dbpoint.getName().toUpperCase());
		if (existing == null)
			return ConstantValue.ERROR_OBJECT_POINT_NAME_NOT_EXISTED;
		pointList.remove(dbpoint.getName().toUpperCase());
		return 0;
	}

	/**
	 * The cache entry is replaced and the point handed to the refresher manager only when the
	 * acknowledged id is positive. A positive-code reply with id 0 or less leaves the cache as it
	 * was.
	 */
	public int modify(PointInfo point)
	{
		DBPoint dbpoint;
		int rc = 0;
		point.setTableId(getID());
		rc = pointModify(point, (byte) 0);		
		if (rc != 0) return rc;
		if(point.getPointId()>0)
		{
			dbpoint = new DBPoint(this, point);
			pointList.remove(point.getPointName().toUpperCase());
			pointList.put(point.getPointName().toUpperCase(), dbpoint);
			parent.getConnect().getRefresherManager().addScanPoint(dbpoint);
		}
        return 0;
	}
	
	/**
	 * Clearing the flag makes loadPoints go to the server again, and loadPoints empties the cache
	 * before refilling it.
	 */
	public Vector getPointsAgain()
	{
		pointsLoaded = false;
		return getPoints();
	}
	
	/**
	 * Returns a new Vector in Hashtable enumeration order, not sorted. A key equal to the table
	 * name is skipped, so such an entry stays in the cache but is not returned.
	 */
	public Vector<DBPoint> getPoints()
	{
		if(!pointsLoaded)  {
			loadPoints();
		}
		Vector v = new Vector();
		Enumeration enu = pointList.keys();
		while(enu.hasMoreElements())
		{
			String key = (String)enu.nextElement();
			if(key!=null && key.equals(getName()))
				continue;
			DBPoint dbpoint = pointList.get(key.toUpperCase());
			if (dbpoint == null) {
				continue;
			}
			v.add(dbpoint);
		}		
		return v;
	}
	
	/**
	 * Returns 1 without network traffic when already loaded. The cache is cleared only after the
	 * socket opens, so a connect failure keeps the old entries, while a failure after the clear
	 * leaves it empty or partly filled.
	 */
	public int loadPoints()
	{
		if (pointsLoaded) {
			return 1;
		}
		int result = 0;
		
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try
		{
			inetaddr = parent.getConnect().getInetAddress();
			if (inetaddr == null)
			{
				throw (new Exception("getInetAddress failed!"));
			}
			ioSocket = new Socket(inetaddr, parent.getConnect().port);
			ioSocket.setSoTimeout(parent.getConnect().timeOut);
			
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());
			
			pointList.clear();
			
			byte[] request = BuildRequest.BuildMessage_table_child_req(tableInfo.getTableId(), getConnect().sessionid);
			if (!BuildRequest.sendRequest(out, request))
			{
				throw (new Exception("sendRequest failed!"));
			}
			
			request = null;
			
			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			
			if (ack == null)
			{
				throw (new Exception("receiveResponse failed!"));
			}
			
			if (ack.getMsgHeader().getErrCode() >= 0)
			{
				int len = ack.getMsgHeader().getMsgBodyLen();
				// Integer division: a body of 3*pointLen+5 bytes yields 3 records. readBody still
				// consumes all len bytes, so the trailing 5 are read and ignored.
				int point_num = len / ConstantValue.pointLen;
				byte[] buf = readBody(in, len);
				
				int  rev = 0; 
				
				for (int i=0; i<point_num; i++)
				{
					DBPoint dbPoint =  new DBPoint(this);
					// A nonzero result from readInfo drops that record silently; the loop
					// continues with the next one.
					rev = dbPoint.readInfo(i, buf);
					
					if (rev == 0)
					{
						if(dbPoint.getPointInfo().getPointType() == ConstantValue.POINT_CAL) {
							// Calculated points need a second request to fetch their expression
							// before being cached.
							DBPoint.getPointExpress(parent.getConnect(), dbPoint.getPointInfo());
						}
						pointList.put(dbPoint.getName().toUpperCase(), dbPoint);
					}
				}
			}
			else {
				result = ack.getMsgHeader().getErrCode();
			}
		}
		catch (Exception e)
		{
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (in != null) in.close();
				if (out != null) out.close();
				if (ioSocket != null) ioSocket.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// pointsLoaded is set even after a failure, so getPoints will not retry on its own.
		// getPointsAgain resets the flag to force a reload.
		pointsLoaded = true;
		return result;
	}

	/**
	 * Unlike loadPoints this never clears the cache: points already cached are updated in place,
	 * so DBPoint objects held by callers stay current. New names are added and names absent from
	 * the reply are pruned. An exception before the prune leaves stale entries in place.
	 */
	public int reloadPoints() {
		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = parent.getConnect().getInetAddress();
			if (inetaddr == null) {
				throw (new Exception("getInetAddress failed!"));
			}
			ioSocket = new Socket(inetaddr, parent.getConnect().port);
			ioSocket.setSoTimeout(parent.getConnect().timeOut);

			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_table_child_req(tableInfo.getTableId(), getConnect().sessionid);
			if (!BuildRequest.sendRequest(out, request)) {
				throw (new Exception("sendRequest failed!"));
			}

			request = null;

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);

			if (ack == null) {
				throw (new Exception("receiveResponse failed!"));
			}

			// This returns before pointsLoaded is set, so a server-side error leaves the cache state
			// unchanged. A transport failure instead marks it loaded.
			if (ack.getMsgHeader().getErrCode() < 0) {
				return result = ack.getMsgHeader().getErrCode();
			} else {
				int len = ack.getMsgHeader().getMsgBodyLen();
				int point_num = len / ConstantValue.pointLen;
				byte[] buf = readBody(in, len);

				int rev = 0;
				ArrayList<String> newDBPointNameArray = new ArrayList<String>();
				for (int i = 0; i < point_num; i++) {
					DBPoint dbPoint = new DBPoint(this);
					rev = dbPoint.readInfo(i, buf);

					if (rev == 0) {
						// Names are collected upper-cased to match the keys tested in the prune
						// loop; contains on an ArrayList is a linear scan per cached entry.
						newDBPointNameArray.add(dbPoint.getName().toUpperCase());
						if (dbPoint.getPointInfo().getPointType() == ConstantValue.POINT_CAL) {
							DBPoint.getPointExpress(parent.getConnect(), dbPoint.getPointInfo());
						}
						if (pointList.containsKey(dbPoint.getName().toUpperCase())) {
							// Re-reads record i of the same buffer into the existing DBPoint; the
							// expression is copied from the freshly built point because only that
							// one was filled by getPointExpress.
							pointList.get(dbPoint.getName().toUpperCase()).reloadInfo(i, buf);
							pointList.get(dbPoint.getName().toUpperCase()).setExpression(dbPoint.getPointInfo().getExpression());
						} else {
							pointList.put(dbPoint.getName().toUpperCase(), dbPoint);
						}
					}
				}
				// drop cached points the server no longer reports
				Iterator<Map.Entry<String, DBPoint>> it = pointList.entrySet().iterator();   
				while(it.hasNext()){   
					Map.Entry<String, DBPoint> item = it.next();   
					if(!newDBPointNameArray.contains(item.getKey().toUpperCase())){
						it.remove();
					}
				}
			}
		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		pointsLoaded = true;
		return result;
	}
	
	/**
	 * Action 1 adds, 0 modifies and 2 deletes, as the public callers use them. On success the
	 * acknowledged id is written back into newPoint, so the caller's object is changed. Transport
	 * errors are returned as ERROR_NETWORK_IO_FAILED without being printed.
	 */
	private int pointModify(PointInfo newPoint, byte action)
	{
		int result = 0;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try
		{
			inetaddr = parent.getConnect().getInetAddress();
			if (inetaddr == null)
			{
				throw (new Exception("getInetAddress failed!"));
			}
			ioSocket = new Socket(inetaddr, parent.getConnect().port);
			ioSocket.setSoTimeout(parent.getConnect().timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			// 通过消息传递点信息
			byte[] request = BuildRequest.BuildMessage_point_modify_req(newPoint, action, getConnect().sessionid);
			if (!BuildRequest.sendRequest(out, request)) {
				throw (new Exception("sendRequest failed!"));
			}

			request = null;

			int len = 0;
			byte[] expressbyte = null;
			// No expression is sent for a delete, but a calculated point still gets a zero length
			// word written after the request.
			if (action != 2 && newPoint.getExpression() != null) {
				expressbyte = newPoint.getExpression().getBytes();
				len = expressbyte.length;
			}

			// Calculated points (type 2) carry a trailing length-prefixed expression right after
			// the request; len counts the bytes written, so non-ASCII text keeps the stream whole.
			if (newPoint.getPointType() == ConstantValue.POINT_CAL) {
				out.writeInt(len);
				if (expressbyte != null)
					out.write(expressbyte);
			}

			// 接收消息

			PointModifyAck ack = ParseAcknowledge.recevePointModifyAck(in);

			if (ack == null)
			{
				throw (new Exception("receiveResponse failed!"));
			}
			
			if (ack.getMsgHeader().getErrCode() < 0)
			{
				result = ack.getMsgHeader().getErrCode();
			}
			else
			{
				newPoint.setPointId(ack.getId());
			}
		}
		catch (Exception e)
		{
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
		}
		finally
		{
			try
			{
				if (in != null) in.close();
				if (out != null) out.close();
				if (ioSocket != null) ioSocket.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * The point name goes out in the caller's case inside "db.table.point". Every record in the
	 * reply is cached, not only the one asked for. An empty body still returns 0, which leaves
	 * getPointByName with a null lookup.
	 */
	private int queryPoint(String pointName)
	{
		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try
		{
			inetaddr = parent.getConnect().getInetAddress();
			if (inetaddr == null)
			{
				throw (new Exception("getInetAddress failed!"));
			}
			ioSocket = new Socket(inetaddr, parent.getConnect().port);
			ioSocket.setSoTimeout(parent.getConnect().timeOut);
			
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());
			
			StringBuilder gloName = new StringBuilder();
			gloName.append(this.getTableInfo().getDbName());
			gloName.append(".");
			gloName.append(this.getTableInfo().getTableName());
			gloName.append(".");
			gloName.append(pointName);
			
			byte[] request = BuildRequest.BuildMessage_point_query_by_name_req(gloName.toString(), getConnect().sessionid);
			if (!BuildRequest.sendRequest(out, request))
			{
				throw (new Exception("sendRequest failed!"));
			}
			
			request = null;
			
			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			
			if (ack == null)
			{
				throw (new Exception("receiveResponse failed!"));
			}
			
			if (ack.getMsgHeader().getErrCode() >= 0)
			{
				int len = ack.getMsgHeader().getMsgBodyLen();
				int point_num = len / ConstantValue.pointLen;
				byte[] buf = readBody(in, len);
				
				int  rev = 0; 
				
				for (int i=0; i<point_num; i++)
				{
					DBPoint dbPoint =  new DBPoint(this);
					rev = dbPoint.readInfo(i, buf);
					
					if (rev == 0)
					{
						if(dbPoint.getPointInfo().getPointType() == ConstantValue.POINT_CAL) {
							DBPoint.getPointExpress(parent.getConnect(), dbPoint.getPointInfo());
						}
						pointList.put(dbPoint.getName().toUpperCase(), dbPoint);
					}
				}
			}
			else {
				result = ack.getMsgHeader().getErrCode();
			}
		}
		catch (Exception e)
		{
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
		}
		finally
		{
			try
			{
				if (in != null) in.close();
				if (out != null) out.close();
				if (ioSocket != null) ioSocket.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Same exchange as the name query but keyed by point id; records returned are cached by name.
	 */
	private int queryPoint(int pointId)
	{
		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try
		{
			inetaddr = parent.getConnect().getInetAddress();
			if (inetaddr == null)
			{
				throw (new Exception("getInetAddress failed!"));
			}
			ioSocket = new Socket(inetaddr, parent.getConnect().port);
			ioSocket.setSoTimeout(parent.getConnect().timeOut);
			
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());
			
			byte[] request = BuildRequest.BuildMessage_point_query_by_id_req(pointId, getConnect().sessionid);
			if (!BuildRequest.sendRequest(out, request))
			{
				throw (new Exception("sendRequest failed!"));
			}
			
			request = null;
			
			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			
			if (ack == null)
			{
				throw (new Exception("receiveResponse failed!"));
			}
			
			if (ack.getMsgHeader().getErrCode() >= 0)
			{
				int len = ack.getMsgHeader().getMsgBodyLen();
				int point_num = len / ConstantValue.pointLen;
				byte[] buf = readBody(in, len);
				
				int  rev = 0; 
				
				for (int i=0; i<point_num; i++)
				{
					DBPoint dbPoint =  new DBPoint(this);
					rev = dbPoint.readInfo(i, buf);
					
					if (rev == 0)
					{
						if(dbPoint.getPointInfo().getPointType() == ConstantValue.POINT_CAL) {
							DBPoint.getPointExpress(parent.getConnect(), dbPoint.getPointInfo());
						}
						pointList.put(dbPoint.getName().toUpperCase(), dbPoint);
					}
				}
			}
			else {
				result = ack.getMsgHeader().getErrCode();
			}
		}
		catch (Exception e)
		{
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
		}
		finally
		{
			try
			{
				if (in != null) in.close();
				if (out != null) out.close();
				if (ioSocket != null) ioSocket.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * The parameter pointList shadows the cache field, so this method never touches the cache. One
	 * socket serves the whole batch with one request/acknowledgement pair per point, in order. A
	 * rejected point goes to failedPoinstList and the loop continues. A transport error, or an
	 * element that is not a PointInfo, aborts the remaining points, while points already done keep
	 * their new ids.
	 */
	private int pointAdd(Vector pointList, Vector failedPoinstList, byte action)
	{
		int result = 0;
		
		
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try
		{
			inetaddr = parent.getConnect().getInetAddress();
			if (inetaddr == null)
			{
				throw (new Exception("getInetAddress failed!"));
			}
			ioSocket = new Socket(inetaddr, parent.getConnect().port);
			ioSocket.setSoTimeout(parent.getConnect().timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());


			for(int i = 0; i < pointList.size(); i++){
				PointInfo newPoint = (PointInfo)pointList.get(i);
				byte[] request = BuildRequest.BuildMessage_point_modify_req(newPoint, action, getConnect().sessionid);
				if (!BuildRequest.sendRequest(out, request))
				{
					throw (new Exception("sendRequest failed!"));
				}

				request = null;
				
				int len = 0; 
				byte[] expressbyte = null;
				// Unlike pointModify the expression is sent whatever the action, though it is
				// written only for calculated points.
				if(newPoint.getExpression()!=null)
				{
					expressbyte = newPoint.getExpression().getBytes();
					len = expressbyte.length;
				}
			
					

				if(newPoint.getPointType() == ConstantValue.POINT_CAL)
				{
					out.writeInt(len);
					if(expressbyte!=null)
						out.write(expressbyte);
				}			// 接收消息
				
				
				PointModifyAck ack = ParseAcknowledge.recevePointModifyAck(in);
				
				if (ack == null)
				{
					throw (new Exception("receiveResponse failed!"));
				}
				if (ack.getMsgHeader().getErrCode() < 0)
				{
					System.out.println(newPoint.getPointName() + " failed, error code: " + ack.getMsgHeader().getErrCode());
					failedPoinstList.add(newPoint);
				}else
				{
					int id = ack.getId();
					newPoint.setPointId(id);
				}
			}
		}
		catch (Exception e)
		{
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (in != null) in.close();
				if (out != null) out.close();
				if (ioSocket != null) ioSocket.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * Reads exactly len bytes in chunks of at most 8192, so memory grows with data actually
	 * received rather than with an unverified length. For example, 20000 is read as 8192, 8192 and
	 * 3616. Zero gives an empty array, and a negative length throws IOException, which callers
	 * turn into ERROR_NETWORK_IO_FAILED.
	 */
	private static byte[] readBody(DataInputStream in, int len) throws IOException
	{
		if (len < 0)
		{
			throw new IOException("invalid message body length: " + len);
		}
		byte[] chunk = new byte[8192];
		ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(len, chunk.length));
		int remaining = len;
		while (remaining > 0)
		{
			int n = Math.min(remaining, chunk.length);
			DataReadHandle.readBytes(in, chunk, 0, n);
			body.write(chunk, 0, n);
			remaining -= n;
		}
		return body.toByteArray();
	}
	
	public TableInfo getTableInfo()
	{
		return tableInfo;
	}


	/**
	 * Unlike the constructors, this does not stamp the parent database id onto the new TableInfo.
	 */
	public void setTableInfo(TableInfo tableInfo)
	{
		this.tableInfo = tableInfo; 
	}
	
	/**
	 * getPoints is called only to trigger loading; the loop then reads the cache directly, so an
	 * entry keyed by the table name is exported too. Ordinary points are written first, then
	 * calculated points, each group sorted by id. An IOException is printed, and the Table element
	 * may be left unclosed.
	 */
	public void exportToFile(FileWriter file)
	{
		getPoints();
		DBPoint dbpoint;
		Vector commonVector = new Vector();
		Vector calcVector = new Vector();
		try
		{
			file.write("\t\t<Table id=\"" + getID() +"\" name=\"" + 
				DBPoint.xmlAttr(getName()) + "\" aliasName=\"" + DBPoint.xmlAttr(getTableAliasName()) + "\" desc=\"" + DBPoint.xmlAttr(getDesc()) + "\">\n");
			Enumeration enu = pointList.keys();
			while(enu.hasMoreElements())
			{
				String key = (String)enu.nextElement();
				dbpoint = pointList.get(key.toUpperCase());
				if(dbpoint.getPointInfo().getPointType() == ConstantValue.POINT_CAL)
				{
					calcVector.add(dbpoint);
				}else
					commonVector.add(dbpoint);
			}
			Comparator ct = new PointCompare();
			Collections.sort(commonVector, ct);
			for(int i = 0; i < commonVector.size(); i++)
				{
					dbpoint = (DBPoint) commonVector.get(i);
					dbpoint.writeToFile(file);
				}
			Collections.sort(calcVector, ct);
			for(int i = 0; i < calcVector.size(); i++)
			{
				dbpoint = (DBPoint) calcVector.get(i);
				dbpoint.writeToFile(file);
			}
			file.write("\t\t</Table>\n");
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Orders points by ascending id using comparisons rather than subtraction, so widely separated
	 * ids cannot overflow into the wrong sign.
	 */
	class PointCompare implements Comparator
	{
		public int compare(Object o1, Object o2){
			DBPoint e1 = (DBPoint)o1;
			DBPoint e2 = (DBPoint)o2;
			if (e1.getID() > e2.getID())
				return 1;
			else if(e1.getID() < e2.getID())
				return -1;
			else
				return 0;
		}
	}


	public int getCreateTime() {
		return this.tableInfo.getCreateTime();
	}
}
