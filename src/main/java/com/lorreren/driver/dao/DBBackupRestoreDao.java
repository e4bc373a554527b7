/*
 * Sends realtime-table and history-table BRP commands (create, restore, list, delete) to the
 * server reached through the DBConnect in myConn. Each call opens its own TCP socket, sends one
 * request carrying myConn.sessionid, reads one acknowledgement and closes everything in finally.
 * The steps always run in this order: resolve the address, connect with the connection's port and
 * timeout, build the request, send it, read the ack, then check the header's error code. A call
 * returns 0 on success, the negative error code when the server reports one, or
 * ERROR_SOCKET_SEND_FAILED when sending returns false. Any exception leaves as a DBException.
 */
package com.lorreren.driver.dao;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.message.ack.CommonAck;
import com.lorreren.driver.common.message.ack.ParseAcknowledge;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

public class DBBackupRestoreDao {

	/**
	 * Shared by every method and only read after construction. If it is null, the first
	 * dereference inside try throws, and the caller sees that as a DBException.
	 */
	DBConnect myConn = null;

	/**
	 * Keeping the no-argument constructor private means an instance can only be built with a
	 * connection.
	 */
	@SuppressWarnings("unused")
	private DBBackupRestoreDao()
	{

	}

	public DBBackupRestoreDao(DBConnect connect)
	{
		this.myConn = connect;
	}
	
	/**
	 * Needs no argument besides the session. The int result is widened to long on return, so the
	 * values match the int-returning methods.
	 */
	public long createRealtimeTableBRP() throws DBException
	{
		int result = 0;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		try {

			inetaddr = myConn.getInetAddress();
			// A null address is turned into an exception so that it goes down the same DBException
			// path as network errors.
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}
			ioSocket = new Socket(inetaddr, myConn.port);
			// Each read on this socket blocks for at most timeOut milliseconds, and 0 means wait
			// forever. A timeout throws and becomes a DBException.
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest
					.BuildMessage_create_RealtimeTableBRP_req(myConn.sessionid);

			// A false send is reported as a return code, not an exception. The finally block still
			// closes the streams and socket before the value is returned.
			if (BuildRequest.sendRequest(out, request) == false) {
				System.err.println("BuildMessage_create_RealtimeTableBRP_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null;

			// Blocks until one acknowledgement is read or the socket timeout fires.
			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack == null) {
				throw new DBException("Receive response failed.");
			}
			
			// Only negative codes are passed on. For example, errCode -5 returns -5, while errCode
			// 0 or 3 leaves result at 0.
			if (ack.getMsgHeader().getErrCode() < 0)
			{
				result = ack.getMsgHeader().getErrCode();
			}

		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			// Every exception, including the DBException for a missing ack and socket timeouts, is
			// printed and then rethrown as a new DBException that keeps only the message.
			throw new DBException(e.getMessage());
		} 
		finally 
		{
			// Closing order is input, output, then socket. Close errors are printed and swallowed,
			// so they never replace the method's return value or exception.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (ioSocket != null) {
					ioSocket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Reached only when no exception was thrown: 0, or the server's negative error code.
		return result;
	}

	/**
	 * Same flow as the create call, but id picks which realtime-table BRP the request asks to
	 * restore.
	 */
	public int restoreRealtimeTableBRP(int id) throws DBException
	{
		int result = 0;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		try {

			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest
					.BuildMessage_restore_RealtimeTableBRP_req(id, myConn.sessionid);

			if (BuildRequest.sendRequest(out, request) == false) {
				System.err.println("BuildMessage_restore_RealtimeTableBRP_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null;

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack == null) {
				throw new DBException("Receive response failed.");
			}
			
			if (ack.getMsgHeader().getErrCode() < 0)
			{
				result = ack.getMsgHeader().getErrCode();
			}

		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} 
		finally 
		{
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (ioSocket != null) {
					ioSocket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Same flow, but the reply is read by recieveBRPQueryAck together with the caller's Vector.
	 * What the Vector holds afterwards depends on that call.
	 */
	public int getRealtimeTableBRP(Vector list) throws DBException
	{
		int result = 0;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		try {

			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest
					.BuildMessage_get_RealtimeTableBRP_req(myConn.sessionid);

			if (BuildRequest.sendRequest(out, request) == false) {
				System.err.println("BuildMessage_get_RealtimeTableBRP_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null;

			// Uses the BRP query reader instead of recieveCommonAck, since this reply comes with a
			// list.
			CommonAck ack = ParseAcknowledge.recieveBRPQueryAck(in, list);
			if (ack == null) {
				throw new DBException("Receive response failed.");
			}
			
			if (ack.getMsgHeader().getErrCode() < 0)
			{
				result = ack.getMsgHeader().getErrCode();
			}

		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} 
		finally 
		{
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (ioSocket != null) {
					ioSocket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}


	/**
	 * History-table counterpart of createRealtimeTableBRP. It also returns the int result widened
	 * to long.
	 */
	public long createHistoryTableBRP() throws DBException
	{
		int result = 0;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		try {

			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest
					.BuildMessage_create_HistoryTableBRP_req(myConn.sessionid);

			if (BuildRequest.sendRequest(out, request) == false) {
				System.err.println("BuildMessage_create_HistoryTableBRP_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null;

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack == null) {
				throw new DBException("Receive response failed.");
			}
			
			if (ack.getMsgHeader().getErrCode() < 0)
			{
				result = ack.getMsgHeader().getErrCode();
			}

		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} 
		finally 
		{
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (ioSocket != null) {
					ioSocket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * History-table counterpart of restoreRealtimeTableBRP; id selects the BRP to restore.
	 */
	public int restoreHistoryTableBRP(int id) throws DBException
	{
		int result = 0;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		try {

			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest
					.BuildMessage_restore_HistoryTableBRP_req(id, myConn.sessionid);

			if (BuildRequest.sendRequest(out, request) == false) {
				System.err.println("BuildMessage_restore_HistoryTableBRP_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null;

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack == null) {
				throw new DBException("Receive response failed.");
			}
			
			if (ack.getMsgHeader().getErrCode() < 0)
			{
				result = ack.getMsgHeader().getErrCode();
			}

		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} 
		finally 
		{
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (ioSocket != null) {
					ioSocket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * History-table counterpart of getRealtimeTableBRP; list is handed to recieveBRPQueryAck in
	 * the same way.
	 */
	public int getHistoryTableBRP(Vector list) throws DBException
	{
		int result = 0;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		try {

			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest
					.BuildMessage_get_HistoryTableBRP_req(myConn.sessionid);

			if (BuildRequest.sendRequest(out, request) == false) {
				System.err.println("BuildMessage_get_HistoryTableBRP_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null;

			CommonAck ack = ParseAcknowledge.recieveBRPQueryAck(in, list);
			if (ack == null) {
				throw new DBException("Receive response failed.");
			}
			
			if (ack.getMsgHeader().getErrCode() < 0)
			{
				result = ack.getMsgHeader().getErrCode();
			}

		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} 
		finally 
		{
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (ioSocket != null) {
					ioSocket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Sends both type and id in one request, so one method serves either table kind. The reply is
	 * a plain common ack.
	 */
	public int deleteBRP(int type, int id) throws DBException
	{
		int result = 0;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		try {

			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_delete_BRP_req(type,
					id, myConn.sessionid);

			if (BuildRequest.sendRequest(out, request) == false) {
				// The message names the method, not the builder, unlike the other methods in this
				// class.
				System.err.println("deleteBRP sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null;

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack == null) {
				throw new DBException("Receive response failed.");
			}
			
			if (ack.getMsgHeader().getErrCode() < 0)
			{
				result = ack.getMsgHeader().getErrCode();
			}

		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} 
		finally 
		{
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (ioSocket != null) {
					ioSocket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 0 unless the server returned a negative error code.
		return result;
	}

}
