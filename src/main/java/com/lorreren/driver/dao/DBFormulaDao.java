/*
 * Sends formula-calculation requests to the server over short-lived TCP sockets and turns the
 * acknowledgements into FormulaResult values. The instance methods delegate to static forms that
 * take the connection explicitly, so callers without a DAO instance can use them. Each static call
 * opens one socket from the connection's address, port and timeout. It writes requests built with
 * the session id, reads the matching acks, and closes the streams and socket in finally. Failures
 * are collected into one exception and rethrown as DBException only after cleanup.
 */
package com.lorreren.driver.dao;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.message.ack.FormulaCalcAck;
import com.lorreren.driver.common.message.ack.ParseAcknowledge;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

public class DBFormulaDao {
	/**
	 * Connection supplying address, port, timeout and session id; the instance overloads pass it
	 * to the static ones.
	 */
	DBConnect myConn = null;

	public DBFormulaDao(DBConnect connect)
	{
		myConn = connect;
	}

    public FormulaResult calcFormula(String formula)throws DBException
    {
    	return calcFormula(myConn,formula);
    }
    
    public static FormulaResult calcFormula(DBConnect dbConn,String formula)throws DBException
    {
		FormulaResult result = new FormulaResult();
		// Holds the failure to report, whether from I/O or a server error code, so it is thrown
		// only after the finally block has closed the socket.
		Exception exception = null;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		try
		{
			inetaddr = dbConn.getInetAddress();
			if (inetaddr == null)
				throw new Exception("getInetAddress failed!");
			ioSocket = new Socket(inetaddr, dbConn.port);
			ioSocket.setSoTimeout(dbConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());
			byte[] request = BuildRequest.BuildMessage_formula_calc_req(formula,dbConn.sessionid);
			if (!(BuildRequest.sendRequest(out, request)))
				throw new Exception("sendRequest failed!");
			request = null;
			FormulaCalcAck ack = ParseAcknowledge.receveFormulaCalcAck(in);
			if(ack == null)
				throw new Exception("sendRequest failed!");

			// A negative header error code means the server rejected the formula; the code is
			// stored as the status but also reported through the exception, so the caller sees
			// only the DBException.
			if (ack.getMsgHeader().getErrCode() < 0)
			{
				result.setStatus(ack.getMsgHeader().getErrCode());
				exception = new Exception("Formula:" + formula + ", error code:" + ack.getMsgHeader().getErrCode());
			}
			else
			{
				result.setStatus(ack.getStatus());
				result.setValue(ack.getValue());
			}

		}
		catch (Exception e)
		{
			exception = e;
			e.printStackTrace();
		}
		finally
		{
			// Closed in the reverse order of opening; a close failure is only printed, so it
			// cannot replace the exception recorded above.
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
		// Throwing here rather than in the catch means the socket is already released; only the
		// message is carried over, not the original cause.
		if(exception != null)
			throw new DBException(exception.getMessage());
		else
			return result;
    }
    
    public Hashtable<String,FormulaResult> calcFormula(ArrayList<String> list)throws DBException
    {
    	return calcFormula(myConn,list);
    }
    
    /**
     * Evaluates every formula over one socket, sending each request and reading its ack before the
     * next, so replies pair with requests by order. Results are keyed by formula text, so a
     * repeated formula keeps only its last result.
     */
    public static Hashtable<String,FormulaResult> calcFormula(DBConnect dbConn,ArrayList<String> list)throws DBException
    {
    	Hashtable<String,FormulaResult> res = new Hashtable<String,FormulaResult>();
		Exception exception = null;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		try
		{
			inetaddr = dbConn.getInetAddress();
			if (inetaddr == null)
				throw new Exception("getInetAddress failed!");
			ioSocket = new Socket(inetaddr, dbConn.port);
			ioSocket.setSoTimeout(dbConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			for(int i = 0;i<list.size();i++) {
				String formula = list.get(i);
				byte[] request = BuildRequest.BuildMessage_formula_calc_req(formula,dbConn.sessionid);
				if (!(BuildRequest.sendRequest(out, request)))
					exception = new Exception("sendRequest failed!");
				request = null;
				FormulaCalcAck ack = ParseAcknowledge.receveFormulaCalcAck(in);
				if(ack == null)
					throw new Exception("receiveResponse failed!");

				// A rejected formula gets no entry and its error overwrites any earlier one while
				// the loop goes on; after the loop any recorded error throws DBException instead
				// of returning the partial table.
				if (ack.getMsgHeader().getErrCode() < 0) {
					exception = new Exception("Formula:" + formula + ", error code:" + ack.getMsgHeader().getErrCode());
				} else {
					FormulaResult result = new FormulaResult();
					result.setStatus(ack.getStatus());
					result.setValue(ack.getValue());
					res.put(formula,result);
				}
			}
		}
		catch (Exception e)
		{
			exception = e;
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
		if(exception != null)
			throw new DBException(exception.getMessage());
		else
			return res;
    }

}
