/*
 * Sends point-property update and query requests to a server, opening a fresh socket for each call
 * from the address, port, timeout and session id held by a shared DBConnect. Each public method
 * builds the request bytes with BuildRequest and passes them to a matching Do method. That method
 * connects, sends, parses the acknowledgement with ParseAcknowledge, and closes the streams and
 * socket in finally. Update reports failure as an int code, while query throws DBException.
 */
package com.lorreren.driver.dao;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.message.ack.CommonAck;
import com.lorreren.driver.common.message.ack.ParseAcknowledge;
import com.lorreren.driver.common.message.ack.ResultSetAck;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class DBPointDao {
	/**
	 * Connection settings read on every request; assigned only by the constructor.
	 */
	DBConnect myConn = null;	
	
	public DBPointDao(DBConnect connect){
		this.myConn = connect;
	}	
	
	public int updatePointProperty(String pointName,String propertyName,short propertyValue){
		byte[] request = BuildRequest.BuildMessage_update_point_property_req(pointName,propertyName,propertyValue,myConn.sessionid);
		return updatePointPropertyDo(request);
	}
	/**
	 * Returns 0 when the acknowledgement's error code is zero or positive, the server's own code
	 * when it is negative, or ERROR_NETWORK_IO_FAILED when any exception occurs along the way.
	 */
	public int updatePointPropertyDo(byte[] request){
		int result = 0;		
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
				
		try { 
			inetaddr = myConn.getInetAddress();
			if(inetaddr==null){		
				throw(new Exception("getInetAddress failed!"));	
			}
			
			ioSocket = new Socket(inetaddr,myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());
			// sendRequest signals failure by returning false rather than throwing, so it is turned
			// into an exception to reach the shared catch path.
			if(!BuildRequest.sendRequest(out, request)){
				throw(new Exception("sendRequest failed!"));
			}
			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if(ack==null){
				throw(new Exception("receiveResponse failed!"));
			}
			if(ack.getMsgHeader().getErrCode()<0)
			{
				result = ack.getMsgHeader().getErrCode();
			}
		} catch (Exception e) {			
			// error code returned for any failure while talking to the server
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
		}finally{
			// Only the streams and socket that were actually created are closed; they stay null if
			// a failure came before them.
			try{
				if(in!=null){
					in.close();
				}
				if(out!=null){
					out.close();
				}
				if(ioSocket!=null){
					ioSocket.close();	
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public ResultSetAck queryPointProperty(String pointName,String propertyName) throws DBException{
		byte[] request = BuildRequest.BuildMessage_query_point_property_req(pointName,propertyName,myConn.sessionid);
		return queryPointPropertyDo(request);
	}
	
	/**
	 * Failures are held in exception instead of being thrown at once, so cleanup in finally runs
	 * before the caller sees a DBException carrying just the message.
	 */
	private ResultSetAck queryPointPropertyDo(byte[] request) throws DBException{
		ResultSetAck ack = null;
		Exception exception = null;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
				
		try { 
			inetaddr = myConn.getInetAddress();
			if(inetaddr==null){		
				throw(new Exception("getInetAddress failed!"));	
			}
			
			ioSocket = new Socket(inetaddr,myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());
			if(!BuildRequest.sendRequest(out, request)){
				throw(new Exception("sendRequest failed!"));
			}
			ack = ParseAcknowledge.recieveResultSetAck(in);
			if(ack==null){
				throw(new Exception("receiveResponse failed!"));
			}
			if(ack.getMsgHeader().getErrCode()<0)
			{
				// For example, an error code of -3 becomes the message "error code:-3", while the
				// parsed ack is discarded in favour of the throw.
				exception = new Exception("error code:"+ack.getMsgHeader().getErrCode());
			}
		} catch (Exception e) {	
			exception = e;
			e.printStackTrace();
		}finally{
			try{
				if(in!=null){
					in.close();
				}
				if(out!=null){
					out.close();
				}
				if(ioSocket!=null){
					ioSocket.close();	
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(exception!=null){
			throw new DBException(exception.getMessage());
		}
		return ack;
	}
}
