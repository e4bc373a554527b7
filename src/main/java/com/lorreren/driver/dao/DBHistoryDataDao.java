/*
 * Reads and writes point history on the server: per-point history and statistic queries, batched
 * history inserts and batched replay lookups at a given time. Most methods open a fresh socket
 * from the shared DBConnect and send one request carrying its session id. They then parse the ack,
 * often filling the passed PointHistory or DBPoint objects in place, and close everything in
 * finally. Results are int codes: 0 for success, the server's negative error code, or
 * ERROR_NETWORK_IO_FAILED for any exception, and the batch loops stop at the first negative code.
 * One insert overload instead reuses a caller-owned DBClientSocket.
 */
package com.lorreren.driver.dao;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBPoint;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.message.ack.CommonAck;
import com.lorreren.driver.common.message.ack.DValueAck;
import com.lorreren.driver.common.message.ack.ParseAcknowledge;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.driver.net.DBClientSocket;
import com.lorreren.driver.record.PointHistory;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class DBHistoryDataDao {
	DBConnect myConn = null;
	public DBConnect getConnect()
	{
		return(myConn);
	}
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public DBHistoryDataDao(DBConnect connect)
	{
		myConn = connect;
	}
	
	/**
	 * Queries history for one point on its own socket; the ack parser writes the returned data
	 * into ph, so ph is both the query and the result holder.
	 */
	public int requestPointHistoryById(PointHistory ph)
	{
		int result = 0;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		try
		{
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null)
				throw new Exception("getInetAddress failed!");
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			ioSocket.setReuseAddress(true);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());
			byte[] request = BuildRequest.BuildMessage_query_his_by_id_req(ph,myConn.sessionid);
			if (!(BuildRequest.sendRequest(out, request)))
				throw new Exception("sendRequest failed!");
			request = null;
			CommonAck ack = ParseAcknowledge.recieveHisQueryAck(in, ph);
			if(ack == null)
				throw new Exception("receiveResponse failed!");

			// Only a negative server code is passed back; a non-negative one leaves the result at
			// 0.
			if (ack.getMsgHeader().getErrCode() < 0) {
				result = ack.getMsgHeader().getErrCode();
			}
		}
		catch (Exception e)
		{
			// A failed send, a missing ack and an unreachable host all end here and return this
			// one code.
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return(result);
		
	}
	
	/**
	 * Issues one request per table entry, each on its own socket, and returns the first negative
	 * result at once, leaving later entries unqueried. An empty table returns 0 without
	 * connecting.
	 */
	public int requestPointHistory(Hashtable<String,PointHistory> phtable,int uflag)
	{
		int count = phtable.size();
		if (count == 0)
		{
			return 0;
		}

		PointHistory ph = null;

		Iterator it = phtable.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			ph = (PointHistory) entry.getValue();
			int res = requestPointHistoryById(ph);
			if (res < 0) {
				return res;
			}
		}
		return 0;
	}
	
	/**
	 * Uses the caller's socket and leaves it open. A send failure returns -41301 and a missing
	 * reply -41302, while a server error code is thrown as DBException instead of returned.
	 */
	public int insertPointHistory(DBClientSocket dataSocket,Vector hisDataList)throws DBException
	{
		if (hisDataList.size() == 0)
			return(0);
		byte[] request = BuildRequest.BuildMessage_history_insert_req(hisDataList,myConn.sessionid);
		if (!(BuildRequest.sendRequest(dataSocket.getOut(),request)))
		{
			System.err.println("BuildMessage_history_insert_req sendRequest failed!");
			return(ConstantValue.ERROR_SOCKET_SEND_FAILED);
		}
		request = null;
		CommonAck ack = ParseAcknowledge.recieveCommonAck(dataSocket.getIn());
		if (ack == null)
			return(ConstantValue.ERROR_SOCKET_RECIEVE_FAILED);
		if (ack.getMsgHeader().getErrCode() < 0)
			throw new DBException("insert history failed, error code:"+ack.getMsgHeader().getErrCode());
		return(0);
	}
	/**
	 * Splits the list into chunks of 1024 records, each sent by insertPointHistoryDo on its own
	 * connection. For example, 2500 records go out as 1024, 1024 and a final 452. A failing chunk
	 * stops the rest, and earlier chunks are not undone here.
	 */
	public int insertPointHistory(Vector hisDataList)
	{
		int res = 0;
		Vector batch = new Vector();
		int i = 0;
		// send in batches of 1024 records
		while(i<hisDataList.size())
		{
			batch.add(hisDataList.get(i));
			if(batch.size()== 1024)
			{
				res = insertPointHistoryDo(batch);
				batch.clear();
				if(res<0)
					return(res);
			}
			i++;
		}
		// Sends the remainder below 1024; an exact multiple of 1024 leaves the batch empty and
		// skips this call.
		if(batch.size()!=0)
		{
			res = insertPointHistoryDo(batch);
			batch.clear();
			if(res<0)
				return(res);
		}
		return(0);
	}
	/**
	 * Sends one chunk on a fresh socket, mapping failures to codes the same way as the query
	 * methods.
	 */
	private int insertPointHistoryDo(Vector hisDataList)
	{
		if (hisDataList.size() == 0)
			return(0);
		int result = 0;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		try
		{
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null)
				throw new Exception("getInetAddress failed!");
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			ioSocket.setReuseAddress(true);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());
			byte[] request = BuildRequest.BuildMessage_history_insert_req(hisDataList,myConn.sessionid);
			if (!(BuildRequest.sendRequest(out, request)))
				throw new Exception("sendRequest failed!");
			request = null;
			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if(ack == null)
				throw new Exception("receiveResponse failed!");

			if (ack.getMsgHeader().getErrCode() < 0) {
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
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return(result);
	}
	
	/**
	 * Groups points into chunks of ConstantValue.EBASE_MAX_REPLAY_REQ and requests each chunk's
	 * values at replayTime. A chunk is sent as soon as it reaches that size and the remainder goes
	 * last; the first negative code stops further chunks.
	 */
	public int requestHistoryReplay(Vector<DBPoint> list,Date replayTime)
	{
		int res = 0;
		Vector<DBPoint> batch = new Vector<DBPoint>();
		int i = 0;
		// request in batches of 256 points
		while(i<list.size())
		{
			batch.add(list.get(i));
			if(batch.size()>= ConstantValue.EBASE_MAX_REPLAY_REQ)
			{
				res = requestHistoryReplayDo(batch,replayTime);
				batch.clear();
				if(res<0)
					return(res);
			}
			i++;
		}
		if(batch.size()!=0)
		{
			res = requestHistoryReplayDo(batch,replayTime);
			batch.clear();
			if(res<0)
				return(res);
		}
		return(0);
	}
	
	private int requestHistoryReplayDo(Vector<DBPoint> list,Date replayTime)
	{
		if (list.size() == 0)
			return(0);
		int result = 0;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		try
		{
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null)
				throw new Exception("getInetAddress failed!");
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			ioSocket.setReuseAddress(true);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());
			byte[] request = BuildRequest.BuildMessage_his_replay_query_byid_req(list,replayTime,myConn.sessionid);

			if (!(BuildRequest.sendRequest(out, request)))
				throw new Exception("sendRequest failed!");
			request = null;
			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if(ack == null)
				throw new Exception("receiveResponse failed!");

			// On success the values follow the header in the same stream, and the i-th value is
			// stored into the i-th point of the chunk, so replies are matched to points by
			// position.
			if (ack.getMsgHeader().getErrCode() >= 0) {
				// each replay value in the body takes 24 bytes
				int num = ack.getMsgHeader().getMsgBodyLen() / 24;
				// For example, a 96-byte body gives num 4, so points 0 to 3 are filled; a length
				// that is not a multiple of 24 drops the leftover bytes from the count.
				for(int i = 0;i<num;i++)
				{
					DBPoint dbpoint = list.elementAt(i);
					dbpoint.setReplayTime(replayTime);
					int res = dbpoint.readHisReplayValue(in);
					// A negative read result aborts the chunk as a network error; points already
					// read keep their values.
					if(res<0)
						throw new Exception("receiveResponse failed!");
				}
			}
			else
				result = ack.getMsgHeader().getErrCode();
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
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return(result);
	}

	/**
	 * Requests the statistic value described by ph on its own socket; the ack parser fills ph in
	 * place, and the return codes follow the same scheme as requestPointHistoryById.
	 */
	public int requestStatisticDValue(PointHistory ph)
	{
		int result = 0;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		try
		{
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null)
				throw new Exception("getInetAddress failed!");
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			ioSocket.setReuseAddress(true);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());
			byte[] request = BuildRequest.BuildMessage_query_his_dvalue_req(ph,myConn.sessionid);

			if (!(BuildRequest.sendRequest(out, request)))
				throw new Exception("sendRequest failed!");
			request = null;
			DValueAck ack = ParseAcknowledge.recieveHisDValueAck(in, ph);
			if(ack == null)
				throw new Exception("receiveResponse failed!");

			if (ack.getMsgHeader().getErrCode() < 0) {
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
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return(result);
	}
}
