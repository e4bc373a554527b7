/*
 * Decodes one fixed-layout worker statistics record from a DataInputStream into counters, stage,
 * socket descriptor and four timestamps, and exposes them through read-only getters. read must be
 * called before the getters mean anything; until then counts are zero and time strings null. Each
 * timestamp is kept twice: as milliseconds and as a date string formatted in the default time
 * zone.
 */
package com.lorreren.driver.security.bean;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.util.DataReadHandle;

import java.io.DataInputStream;
import java.text.SimpleDateFormat;

public class WorkerStat
{
	private short id;
	private byte stage;
	private int socketFd;
	private int dispachedCount;
	private int totalCommandCount;
	private int sessionCommandCount;
	private int invalidCommandCount;
	private int currentCommand;
	private String sessionStartTime;
	private String sessionEndTime;
	private long sessionStartTimeLong;
	private long sessionEndTimeLong;
	private String commandStartTime;
	private String commandEndTime;
	private long commandStartTimeLong;
	private long commandEndTimeLong;
	private int totalBusyTime;
	private int sessionBusyTime;
	private int sessionId;
	
	/**
	 * Shared by every instance; SimpleDateFormat keeps mutable state, so concurrent read calls
	 * must not overlap.
	 */
	private static SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Reads len bytes into a new buffer and decodes fields at fixed offsets; the last field ends
	 * at offset 72, so len must be at least 72. Returns the result of readBytes, or
	 * ERROR_SOCKET_READ_FAILED on any exception, leaving the fields decoded so far updated.
	 */
	public int read(DataInputStream in,int len)
	{
		int rev=-1;
		try
		{
			byte[] buf=new byte[len];
			rev=DataReadHandle.readBytes(in,buf,0,len);
			id=DataReadHandle.signedShort_littleEndian(buf, 0);
			stage=DataReadHandle.signedByte(buf, 2);
			socketFd=DataReadHandle.signedInt_littleEndian(buf, 4);
			dispachedCount=DataReadHandle.signedInt_littleEndian(buf, 8);
			totalCommandCount=DataReadHandle.signedInt_littleEndian(buf, 12);
			sessionCommandCount=DataReadHandle.signedInt_littleEndian(buf, 16);
			invalidCommandCount=DataReadHandle.signedInt_littleEndian(buf, 20 );
			currentCommand=DataReadHandle.signedInt_littleEndian(buf, 24);
			// Record times are seconds and are multiplied by 1000 to give the milliseconds that
			// format and the Long getters use; for example 1 becomes 1000.
			sessionStartTimeLong=DataReadHandle.signedLong_littleEndian(buf, 28)*1000;
			sessionStartTime=dateformat.format(sessionStartTimeLong);
			sessionEndTimeLong=DataReadHandle.signedLong_littleEndian(buf, 36)*1000;
			sessionEndTime=dateformat.format(sessionEndTimeLong);
			commandStartTimeLong=DataReadHandle.signedLong_littleEndian(buf, 44)*1000;
			commandStartTime=dateformat.format(commandStartTimeLong);
			commandEndTimeLong=DataReadHandle.signedLong_littleEndian(buf, 52)*1000;
			commandEndTime=dateformat.format(commandEndTimeLong);
			totalBusyTime=DataReadHandle.signedInt_littleEndian(buf, 60);
			sessionBusyTime=DataReadHandle.signedInt_littleEndian(buf, 64);
			sessionId=DataReadHandle.signedInt_littleEndian(buf, 68);
			
		}catch(Exception ioe){
			System.out.println("Session: Read value error!");
			return ConstantValue.ERROR_SOCKET_READ_FAILED;
		}
		return rev;
	}

	/**
	 * The 16-bit id and the 8-bit stage are widened to int by their getters, keeping their sign.
	 */
	public int getId() {
		return id;
	}

	public int getStage() {
		return stage;
	}

	public int getSocketFd() {
		return socketFd;
	}

	public int getDispachedCount() {
		return dispachedCount;
	}

	public int getTotalCommandCount() {
		return totalCommandCount;
	}

	public int getSessionCommandCount() {
		return sessionCommandCount;
	}

	public int getInvalidCommandCount() {
		return invalidCommandCount;
	}

	public int getCurrentCommand() {
		return currentCommand;
	}

	public String getSessionStartTime() {
		return sessionStartTime;
	}

	public long getSessionEndTimeLong() {
		return sessionEndTimeLong;
	}

	public String getSessionEndTime() {
		return sessionEndTime;
	}

	public String getCommandStartTime() {
		return commandStartTime;
	}

	public long getCommandEndTimeLong() {
		return commandEndTimeLong;
	}

	public String getCommandEndTime() {
		return commandEndTime;
	}

	public int getTotalBusyTime() {
		return totalBusyTime;
	}

	public int getSessionBusyTime() {
		return sessionBusyTime;
	}

	public long getSessionStartTimeLong() {
		return sessionStartTimeLong;
	}

	public long getCommandStartTimeLong() {
		return commandStartTimeLong;
	}

	public int getSessionId() {
		return sessionId;
	}
	
}
