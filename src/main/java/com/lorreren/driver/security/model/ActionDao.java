/*
 * Fetches the list of actions from a server over a new TCP socket for each call, using the
 * address, port, timeout and session id held by the shared DBConnect. getActionList sends one
 * request built by BuildRequest, then reads a count followed by that many records. Each record
 * becomes an Action in a Vector kept on the instance, so every call returns the same Vector after
 * refilling it.
 */
package com.lorreren.driver.security.model;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.driver.security.bean.Action;
import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * Each instance keeps one list across calls; getActionList refills it from the reply.
 */
public class ActionDao {

	/**
	 * Returned by reference from getActionList, so callers share it with later calls that clear
	 * and refill it.
	 */
	private Vector actionList = new Vector();
	
	DBConnect myConn=null;
	public ActionDao(DBConnect connect){	
		myConn=connect;		
	}

	
	public Vector getActionList() throws DBException {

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
			// 构造获取动作列表的请求
			byte[] request = BuildRequest
					.BuildMessage_get_actions_req(myConn.sessionid);
			// 发送请求包到server端
			if (!BuildRequest.sendRequest(out, request)) {
				System.err
						.println("BuildMessage_get_actions_req sendRequest failed!");
				// The old contents come back unchanged here, because the list is cleared only
				// after the reply count is read.
				return actionList;
			}
			request = null;
			int nactions = in.readInt();
			actionList.clear();
			String actionname = null;
			String actionmemo = null;
			// A count of zero or less leaves the list empty after the clear above.
			for(int i=0;i<nactions;i++){
				int pid = in.readInt();//id
				// Records whose id is zero or negative are not added to the list.
				if(pid<=0){
					continue;
				}
				actionname = DataReadHandle.readCString(in);//action name
				if(actionname!=null){
					actionname = actionname.trim();				
				}
				actionmemo = DataReadHandle.readCString(in);//memo
				if(actionmemo!=null){
					actionmemo = actionmemo.trim();					
				}
				Action action = new Action();
				// The numeric id is stored as text, so 7 becomes "7".
				action.setId(pid+"");
				action.setActionName(actionname);
				action.setMemo(actionmemo);
				actionList.add(action);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only the message is kept in the DBException; a read timeout or a missing address
			// ends up here.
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
		return actionList;
	}
	
	public static void main(String[] arv) {

		System.exit(0);
	}

}
