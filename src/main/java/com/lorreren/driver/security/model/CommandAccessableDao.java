/*
 * Reads and changes the server's command access settings, opening a new socket for each call from
 * the address, port, timeout and session id of the shared DBConnect. Each method builds one
 * request with BuildRequest, sends it, parses the reply through ParseAcknowledge, and closes the
 * streams and socket in its finally block on every exit path. Results are returned as int codes: 0
 * on success, ConstantValue error codes for a local send or receive failure, or the negative error
 * code from the reply header.
 */
package com.lorreren.driver.security.model;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.CommandAccessInfo;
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

public class CommandAccessableDao {

	DBConnect myConn=null;
	public CommandAccessableDao(DBConnect connect){
	
		myConn=connect;		
	}

	/**
	 * Passes infoList to receiveCommandAccessListAck together with the input stream. Returns 0
	 * when the reply header's error code is zero or above, and throws DBException on any
	 * exception, including a socket timeout.
	 */
	public int getCommandAccessList(LinkedList infoList) throws DBException {
		int result = 0;
		// InetAddress
		InetAddress inetaddr = null;
		// socket
		Socket ioSocket = null;
		// DataOutputStream对象，用于向server传送请求信息
		DataOutputStream out = null;
		// DataInputStream对象，用于从server读取返回信息
		DataInputStream in = null;
		
		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}
			// 得到ioSocket
			ioSocket = new Socket(inetaddr, myConn.port);
			// Reads that wait longer than timeOut milliseconds throw, and the catch below turns
			// that into a DBException.
			ioSocket.setSoTimeout(myConn.timeOut);
			// get out
			out = new DataOutputStream(ioSocket.getOutputStream());
			// get in
			in = new DataInputStream(ioSocket.getInputStream());
			// 构造获取命令访问列表的请求
			byte[] request = BuildRequest
					.BuildMessage_get_command_access_list_req(myConn.sessionid);
			// 发送请求包到server端
			if (!BuildRequest.sendRequest(out, request)) {
				System.err
						.println("BuildMessage_get_command_list_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}
			request = null;
			CommonAck ack = ParseAcknowledge
					.receiveCommandAccessListAck(myConn,in,infoList);
			// A null ack is reported as a receive failure rather than as an exception.
			if(ack==null){
				return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
			}
			if(ack.getMsgHeader().getErrCode()<0){
				return ack.getMsgHeader().getErrCode();
			}
		}
		catch (Exception e) {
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
		return result;		
	}
	
	/**
	 * Unlike the list call, this method does not throw. Any exception, such as a refused
	 * connection, is printed and returned as ERROR_NETWORK_IO_FAILED.
	 */
	public int enableCommandAccess(CommandAccessInfo info) {
		int result = 0;
		// InetAddress
		InetAddress inetaddr = null;
		// socket
		Socket ioSocket = null;
		// DataOutputStream对象，用于向server传送请求信息
		DataOutputStream out = null;
		// DataInputStream对象，用于从server读取返回信息
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}
			// 得到ioSocket
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			// get out
			out = new DataOutputStream(ioSocket.getOutputStream());
			// get in
			in = new DataInputStream(ioSocket.getInputStream());
			// 构造启用命令访问的请求
			byte[] request = BuildRequest
					.BuildMessage_enable_command_access_req(info,
							myConn.sessionid);
			// 发送请求包到server端
			if (!BuildRequest.sendRequest(out, request)) {
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}
			CommonAck ack = ParseAcknowledge
					.recieveCommonAck(in);
			// Any non-negative error code counts as success and gives 0; for example, -5 is
			// returned as -5 and 2 gives 0.
			if(ack.getMsgHeader().getErrCode()>=0){
				return result;
			}
			return ack.getMsgHeader().getErrCode();
		}
		catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			return result;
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
