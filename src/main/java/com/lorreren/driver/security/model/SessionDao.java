/*
 * Sends session and worker administration requests to the server: listing sessions, listing worker
 * statistics, closing a worker socket by the given fd number and deleting a session. Each method
 * opens a new socket from the shared DBConnect, sends one request carrying the connection's
 * session id, parses one acknowledgement and closes the streams and socket in finally. Unlike
 * RoleDao, none of these methods throw: a failed send or a missing acknowledgement is raised as an
 * exception inside the method and, like any other failure, comes back as ERROR_NETWORK_IO_FAILED.
 * A negative error code in the reply header is returned unchanged; otherwise the result is 0.
 */
package com.lorreren.driver.security.model;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.message.ack.CommonAck;
import com.lorreren.driver.common.message.ack.ParseAcknowledge;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.driver.security.bean.Session;
import com.lorreren.driver.security.bean.WorkerStat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;

public class SessionDao
{
    /**
     * Provides the address, port, timeout and session id for each request; it is set once by the
     * constructor.
     */
    DBConnect myConn = null;

	public SessionDao(DBConnect connect)
	{
		this.myConn = connect;
	}
	
	/**
	 * Sessions are delivered through the caller's vector, which ParseAcknowledge receives along
	 * with the connection. The return value is 0, a negative server code or
	 * ERROR_NETWORK_IO_FAILED.
	 */
	public int getSessionList(Vector<Session> sessionList)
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

              // Each call opens its own connection; an address that refuses or cannot be reached
              // throws here and ends as ERROR_NETWORK_IO_FAILED.
              ioSocket = new Socket(inetaddr, myConn.port);

              // A reply slower than timeOut makes the read throw, with the same outcome.
              ioSocket.setSoTimeout(myConn.timeOut);

              out = new DataOutputStream(ioSocket.getOutputStream());

              in = new DataInputStream(ioSocket.getInputStream());

              byte request[] = BuildRequest.BuildMessage_get_session_list_req(myConn.sessionid);

              // Turning a failed send into an exception routes it to the catch, so the caller gets
              // ERROR_NETWORK_IO_FAILED rather than a separate send code.
              if (!BuildRequest.sendRequest(out, request))
                   throw new Exception("sendRequest failed!");
              
              // Passes myConn and the caller's vector so the parser can place the sessions it
              // reads into that vector.
              CommonAck ack = ParseAcknowledge.recieveGetSessionListAck(myConn, in , sessionList);
               
              if (ack == null)
                   throw new Exception("receiveResponse failed!");

              // Only negative codes count as errors; zero or positive codes leave result at 0.
              if (ack.getMsgHeader().getErrCode() < 0)
                   result = ack.getMsgHeader().getErrCode();
              
              return result;
        }
        catch (Exception e)
        {
             // Every exception, including a read timeout, is printed and mapped to this one code.
             result = ConstantValue.ERROR_NETWORK_IO_FAILED;
             e.printStackTrace();
             return result;
        }
        finally {
             // This also runs after the return above; close failures are printed and do not change
             // the returned code.
             try {
                  if (in != null){
                       in.close();		
                  }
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
	 * Same flow as getSessionList, with worker statistics placed into the caller's vector.
	 */
	public int getWorkerStatList(Vector<WorkerStat> workerStatList)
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

              out = new DataOutputStream(ioSocket.getOutputStream());

              in = new DataInputStream(ioSocket.getInputStream());

              byte request[] = BuildRequest.BuildMessage_get_woker_stat_list_req(myConn.sessionid);

              if (!BuildRequest.sendRequest(out, request))
                   throw new Exception("sendRequest failed!");
              
              CommonAck ack = ParseAcknowledge.recieveGetWorkerStatListAck(myConn, in , workerStatList);               
              
              if (ack == null)
                   throw new Exception("receiveResponse failed!");

              if (ack.getMsgHeader().getErrCode() < 0)
                   result = ack.getMsgHeader().getErrCode();
              
              return result;
        }
        catch (Exception e)
        {
             result = ConstantValue.ERROR_NETWORK_IO_FAILED;
             e.printStackTrace();
             return result;
        }
        finally {
             try {
                  if (in != null){
                       in.close();		
                  }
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
	 * Asks the server to close the worker connection identified by fd; the reply is a plain
	 * acknowledgement, so only the result code comes back.
	 */
	public int closeWorkerSocket(int fd)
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

              out = new DataOutputStream(ioSocket.getOutputStream());

              in = new DataInputStream(ioSocket.getInputStream());

              byte request[] = BuildRequest.BuildMessage_close_worker_socket_req(fd, myConn.sessionid);

              if (!BuildRequest.sendRequest(out, request))
                   throw new Exception("sendRequest failed!");
              
              // This method and deleteSession read a plain CommonAck, and its header error code is
              // the only part checked.
              CommonAck ack = ParseAcknowledge.recieveCommonAck(in);

              if (ack == null) {
                   throw new Exception("receiveResponse failed!");
              }
              if (ack.getMsgHeader().getErrCode() < 0)
                   result = ack.getMsgHeader().getErrCode();
              
              return result;
        }
        catch (Exception e)
        {
             result = ConstantValue.ERROR_NETWORK_IO_FAILED;
             e.printStackTrace();
             return result;
        }
        finally {
             try {
                  if (in != null){
                       in.close();		
                  }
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
	 * sessionId names the session to remove, while myConn.sessionid is the session id sent with
	 * every request, as in the other methods.
	 */
	public int deleteSession(int sessionId)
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

              out = new DataOutputStream(ioSocket.getOutputStream());

              in = new DataInputStream(ioSocket.getInputStream());

              byte request[] = BuildRequest.BuildMessage_delete_session_req(sessionId, myConn.sessionid);

              if (!BuildRequest.sendRequest(out, request))
                   throw new Exception("sendRequest failed!");
              else{
                   request = null; 
                   CommonAck ack = ParseAcknowledge.recieveCommonAck(in);

                   if (ack == null) {
                        throw new Exception("receiveResponse failed!");
                   }
                   if (ack.getMsgHeader().getErrCode() < 0)
                        result = ack.getMsgHeader().getErrCode();
                   
                   return result;
              }
        }
        catch (Exception e)
        {
             result = ConstantValue.ERROR_NETWORK_IO_FAILED;
             e.printStackTrace();
             return result;
        }
        finally {
             try {
                  if (in != null){
                       in.close();		
                  }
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
	 * Empty; running it does nothing.
	 */
	public static void main(String args[])
	{ 
	}
}
