/*
 * Carries cluster-instance and hot-standby operations to the server behind a DBConnect, using one
 * socket per call. Each method connects to the connection's address and port, sets its read
 * timeout, sends a BuildRequest message tagged with the session id, and parses the reply with
 * ParseAcknowledge. Nothing but the myConn reference is kept between calls. A method returns 0
 * when the reply's error code is non-negative and the negative code otherwise, or a fixed constant
 * when sending or list parsing fails. Any exception is rethrown as DBException, and the socket and
 * streams are closed before it reaches the caller.
 */
package com.lorreren.driver.dao;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ClusterInstanceInfo;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.message.ack.CommonAck;
import com.lorreren.driver.common.message.ack.ParseAcknowledge;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedList;

public class HighAvailableDao {

	/**
	 * Supplies address, port, timeOut and sessionid, read fresh on each call.
	 */
	DBConnect myConn = null;

	/**
	 * Stored as given; with a null connection, each call's first statement fails inside the try
	 * and reaches the caller as DBException.
	 */
	public HighAvailableDao(DBConnect connect) {
		this.myConn = connect;
	}

	/**
	 * Fetches the cluster instance list by handing the caller's list and the connection to
	 * receiveGetClusterInstanceListAck. Returns ERROR_SOCKET_RECIEVE_FAILED when that parser
	 * yields null.
	 */
	public int getClusterInstanceList(LinkedList infoList) throws DBException {
		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null)
				throw new Exception("getInetAddress failed!");
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest
					.BuildMessage_get_cluster_instance_list_req(myConn.sessionid);

			// Here a send failure prints nothing; the finally block still closes the socket.
			if (!BuildRequest.sendRequest(out, request))
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;

			request = null;

			CommonAck ack = ParseAcknowledge
					.receiveGetClusterInstanceListAck(myConn, in, infoList);
			if (ack == null)
				return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;

			// Example: an ack code of 0 or 2 returns 0, and an ack code of -7 returns -7.
			if (ack.getMsgHeader().getErrCode() >= 0)
				return result;
			else
				return ack.getMsgHeader().getErrCode();

		} catch (Exception e) {

			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			// Timeouts from setSoTimeout, connect failures and parse exceptions all arrive here
			// and leave as DBException with the message only.
			throw new DBException(e.getMessage());
		} finally {
			// Streams close before the socket; an exception from one close skips the rest of this
			// try and is only printed.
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

	}

	/**
	 * Sends info as an add request and reads a common ack; only the ack header's error code is
	 * inspected.
	 */
	public int addClusterInstance(ClusterInstanceInfo info) throws DBException {
		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null)
				throw new Exception("getInetAddress failed!");
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest
					.BuildMessage_add_cluster_instance_req(info,
							myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request))
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);

			if (ack.getMsgHeader().getErrCode() >= 0)
				return result;
			else
				return ack.getMsgHeader().getErrCode();

		} catch (Exception e) {

			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());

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
	}

	/**
	 * Same exchange as addClusterInstance, with a modify request built from info.
	 */
	public int modifyClusterInstance(ClusterInstanceInfo info)
			throws DBException {
		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null)
				throw new Exception("getInetAddress failed!");
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest
					.BuildMessage_modify_cluster_instance_req(info,
							myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request))
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);

			if (ack.getMsgHeader().getErrCode() >= 0)
				return result;
			else
				return ack.getMsgHeader().getErrCode();

		} catch (Exception e) {

			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());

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
	}

	/**
	 * Removes the instance identified by id using the same send-then-common-ack steps.
	 */
	public int deleteCLusterInstance(int id) throws DBException {
		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null)
				throw new Exception("getInetAddress failed!");
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest
					.BuildMessage_delete_cluster_instance_req(id,
							myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request))
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);

			if (ack.getMsgHeader().getErrCode() >= 0)
				return result;
			else
				return ack.getMsgHeader().getErrCode();

		} catch (Exception e) {

			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());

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
	}

	/**
	 * Fetches the hot standby list through receiveHotStandbyListAck, which gets the connection and
	 * the caller's list. A send failure is logged to stderr before its code is returned.
	 */
	public int getHotStandbyList(LinkedList infoList) throws DBException {
		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null)
				throw new Exception("getInetAddress failed!");
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest
					.BuildMessage_get_hot_standby_list_req(myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err
						.println("BuildMessage_get_hot_standby_list_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null;
			CommonAck ack = ParseAcknowledge.receiveHotStandbyListAck(myConn,
					in, infoList);

			// Null from the parser is reported as ERROR_SOCKET_RECIEVE_FAILED rather than thrown.
			if (ack == null)
				return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;

			if (ack.getMsgHeader().getErrCode() >= 0)
				return result;
			else
				return ack.getMsgHeader().getErrCode();

		} catch (Exception e) {

			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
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

	}

}
