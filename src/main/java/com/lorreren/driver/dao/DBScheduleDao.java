/*
 * Wraps each schedule-task operation in one short request and reply exchange with the server
 * behind a DBConnect. Every public method opens its own socket to the connection's address and
 * port and applies the connection's read timeout. It then sends a request built by BuildRequest
 * carrying the session id and parses the reply with ParseAcknowledge. No socket is kept between
 * calls, so the methods share only the myConn reference and this class imposes no call order.
 * Results come back as 0 or a negative code, while setup and I/O failures surface as DBException.
 */
package com.lorreren.driver.dao;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.ScheduleTaskInfo;
import com.lorreren.driver.common.message.ack.CommonAck;
import com.lorreren.driver.common.message.ack.ParseAcknowledge;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedList;

public class DBScheduleDao {

	/**
	 * Source of address, port, timeOut and sessionid for every call; the fields are read afresh
	 * each time, so changes to the connection take effect on the next request.
	 */
	DBConnect myConn = null;

	/**
	 * Stores the connection as given; with a null connection, each call's first statement fails
	 * inside its try and reaches the caller as DBException.
	 */
	public DBScheduleDao(DBConnect connect) {
		this.myConn = connect;
	}

	/**
	 * Fetches the schedule task list by handing the caller's list and the connection to
	 * receiveGetTaskListAck; this method itself neither clears nor reads the list. Returns 0 on
	 * success, ERROR_SOCKET_SEND_FAILED if sending fails, ERROR_SOCKET_RECIEVE_FAILED if the
	 * parser yields null, or the server's negative error code.
	 */
	public int getScheduleTaskList(LinkedList infoList) throws DBException {

		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			// Checked before any socket is built; the thrown message becomes the DBException
			// message.
			if (inetaddr == null)
				throw new Exception("getInetAddress failed!");
			ioSocket = new Socket(inetaddr, myConn.port);
			// Read timeout in milliseconds: a reply that stalls longer throws
			// SocketTimeoutException, which the catch below turns into DBException.
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest
					.BuildMessage_get_schedule_task_list_req(myConn.sessionid);

			// Returning here still runs the finally block, so the socket is closed on this path
			// too.
			if (!BuildRequest.sendRequest(out, request)) {
				System.err
						.println("BuildMessage_get_schedule_task_list_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			// Drops the reference to the request bytes before the wait for the reply.
			request = null;
			CommonAck ack = ParseAcknowledge.receiveGetTaskListAck(myConn, in,
					infoList);
			// A null ack is reported as a fixed code rather than as an exception.
			if (ack == null) {

				return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
			}

			// Any non-negative code counts as success and collapses to 0: an ack code of 3 returns
			// 0, while -5 is passed back as -5.
			if (ack.getMsgHeader().getErrCode() >= 0) {
				return result;
			} else {
				return ack.getMsgHeader().getErrCode();
			}

		} catch (Exception e) {

			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			// Every exception, including connect errors and timeouts, leaves as DBException
			// carrying only the message; the original stack trace is printed here.
			throw new DBException(e.getMessage());
		} finally {
			// One try covers all three closes, so an exception from an earlier close skips the
			// later ones and is only printed; the streams close before the socket.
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
	 * Sends one schedule task to be added and reads a common ack. Returns 0 on success,
	 * ERROR_SOCKET_SEND_FAILED if sending fails, or the server's negative error code.
	 */
	public int addSchedule(ScheduleTaskInfo info) throws DBException {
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

			byte[] request = BuildRequest.BuildMessage_add_schedule_task_req(
					info, myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err
						.println("BuildMessage_add_schedule_task_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;

			}

			// Read from the same socket right after the send; only the ack header's error code
			// decides the result below.
			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);

			if (ack.getMsgHeader().getErrCode() >= 0) {
				return result;
			} else {
				return ack.getMsgHeader().getErrCode();
			}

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
	 * Same exchange as addSchedule, but with a modify request built from info.
	 */
	public int modifySchedule(ScheduleTaskInfo info) throws DBException {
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

			byte[] request = BuildRequest.BuildMessage_modify_schedule_task_req(
					info, myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err
						.println("BuildMessage_modify_schedule_task_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);

			if (ack.getMsgHeader().getErrCode() >= 0) {
				return result;
			} else {
				return ack.getMsgHeader().getErrCode();
			}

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
	 * Deletes the task identified by id, following the same send-then-common-ack steps as
	 * addSchedule.
	 */
	public int deleteScheduleTask(int id) throws DBException {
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
					.BuildMessage_delete_schedule_task_req(id, myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err
						.println("BuildMessage_delete_schedule_task_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);

			if (ack.getMsgHeader().getErrCode() >= 0) {
				return result;
			} else {
				return ack.getMsgHeader().getErrCode();
			}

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
	 * Fetches the system task list: receiveGetTimerListAck gets the caller's list and the
	 * connection, and the return codes match getScheduleTaskList.
	 */
	public int getScheduleSystemTaskList(LinkedList infoList)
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
					.BuildMessage_get_system_task_list_req(myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err
						.println("BuildMessage_get_system_task_list_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null;
			CommonAck ack = ParseAcknowledge.receiveGetTimerListAck(myConn, in,
					infoList);
			if (ack == null) {

				return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
			}

			if (ack.getMsgHeader().getErrCode() >= 0) {
				return result;
			} else {
				return ack.getMsgHeader().getErrCode();
			}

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
	 * Same flow as getScheduleSystemTaskList, including the receiveGetTimerListAck parser, but it
	 * sends the to-process task list request.
	 */
	public int getScheduleToProcessTaskList(LinkedList infoList)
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
					.BuildMessage_get_to_process_task_list_req(myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err
						.println("BuildMessage_get_to_process_task_list_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null;
			CommonAck ack = ParseAcknowledge.receiveGetTimerListAck(myConn, in,
					infoList);
			if (ack == null) {

				return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
			}

			if (ack.getMsgHeader().getErrCode() >= 0) {
				return result;
			} else {
				return ack.getMsgHeader().getErrCode();
			}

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
