/*
 * Manages the server's IP access list: one method reads the list and three others add, modify or
 * delete one entry. Each method opens its own socket from the shared DBConnect's address, port and
 * timeout and puts the connection's session id into the request built by BuildRequest. A finally
 * block closes the input, output and socket on each return. Failures come back in two ways: as
 * returned int codes for a failed send, a missing reply or a negative error code in the reply
 * header, and as a DBException carrying only the message of any exception thrown along the way.
 */
package com.lorreren.driver.security.model;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.IpAccessInfo;
import com.lorreren.driver.common.message.ack.CommonAck;
import com.lorreren.driver.common.message.ack.ParseAcknowledge;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedList;

public class IpAddressAccessableDao {
	
	/**
	 * Shared with the caller. Each method reads its address, port, timeout and session id at call
	 * time, so changes to the connection apply to the next call.
	 */
	DBConnect myConn=null;
	
	public IpAddressAccessableDao(DBConnect connect){
	
		myConn=connect;		
	}

	/**
	 * Hands infoList to receiveIpAccessListAck along with the input stream, and returns 0 if the
	 * reply header's error code is non-negative. A null ack gives ERROR_SOCKET_RECIEVE_FAILED, and
	 * a negative code is returned unchanged.
	 */
	public int getIpAddressAccessableList(LinkedList infoList) throws DBException {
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
			// With the timeout set, a server that stops answering makes the read throw, which
			// reaches the caller as a DBException instead of blocking it.
			ioSocket.setSoTimeout(myConn.timeOut);
			// get out
			out = new DataOutputStream(ioSocket.getOutputStream());
			// get in
			in = new DataInputStream(ioSocket.getInputStream());
			// 构造获取IP访问列表的请求
			byte[] request = BuildRequest
					.BuildMessage_get_ip_access_list_req(myConn.sessionid);
			// 发送请求包到server端
			if (!BuildRequest.sendRequest(out, request)) {
				System.err
						.println("BuildMessage_get_ip_access_list_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}
			request = null;
			CommonAck ack = ParseAcknowledge
					.receiveIpAccessListAck(myConn,in,infoList);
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
	 * Sends the new entry and waits for a common acknowledgement. The exchange matches
	 * modifyIpAccess and deleteIpAccess, which differ only in the request builder they use.
	 */
	public int addIpAccess(IpAccessInfo info) throws DBException {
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
			// 构造添加IP访问的请求
			byte[] request = BuildRequest
					.BuildMessage_add_ip_access_req(info,
							myConn.sessionid);
			// 发送请求包到server端
			if (!BuildRequest.sendRequest(out, request)) {
				System.err
						.println("BuildMessage_add_ip_access_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}
			CommonAck ack = ParseAcknowledge
					.recieveCommonAck(in);
			// A header error code of 0 or above returns 0; for example, -2 is passed back as -2.
			if(ack.getMsgHeader().getErrCode()>=0){
				return result;
			}
			return ack.getMsgHeader().getErrCode();
		}
		catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			// An exception here, including one raised while reading the acknowledgement, reaches
			// the caller as a DBException with the original message.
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
	 * Uses the same exchange as addIpAccess, with the request built from info by the modify
	 * builder, so the same return codes apply.
	 */
	public int modifyIpAccess(IpAccessInfo info) throws DBException {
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
			// 构造修改IP访问的请求
			byte[] request = BuildRequest
					.BuildMessage_modify_ip_access_req(info,
							myConn.sessionid);
			// 发送请求包到server端
			if (!BuildRequest.sendRequest(out, request)) {
				System.err
						.println("BuildMessage_modify_ip_access_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}
			CommonAck ack = ParseAcknowledge
					.recieveCommonAck(in);
			if(ack.getMsgHeader().getErrCode()>=0){
				return result;
			}
			return ack.getMsgHeader().getErrCode();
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
	}

	/**
	 * The entry is identified only by its integer id, which goes into the request along with the
	 * session id.
	 */
	public int deleteIpAccess(int id) throws DBException {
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
			// 构造删除IP访问的请求
			byte[] request = BuildRequest
					.BuildMessage_delete_ip_access_req(id,
							myConn.sessionid);
			// 发送请求包到server端
			if (!BuildRequest.sendRequest(out, request)) {
				// The send failure is logged to standard error before its code is returned, and
				// the finally block still closes the socket.
				System.err
						.println("BuildMessage_delete_ip_access_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}
			CommonAck ack = ParseAcknowledge
					.recieveCommonAck(in);
			// Returns 0 for any non-negative error code in the reply header, and otherwise that
			// negative code.
			if(ack.getMsgHeader().getErrCode()>=0){
				return result;
			}
			return ack.getMsgHeader().getErrCode();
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
	}
}
