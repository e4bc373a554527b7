/*
 * Holds a user account's identity, credentials, portal, memo, flags, database link, expiry term
 * and three untyped lists, and serializes it through getBytes into a little-endian record of
 * ConstantValue.userInfoLen bytes. haveAction checks the action list by parsing each entry's text
 * as an integer. The setters only store values; the length checks happen in getBytes.
 */
package com.lorreren.driver.security.bean;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.util.DataWriteHandle;
import com.lorreren.exception.DBException;

import java.util.ArrayList;
import java.util.List;

public class User {
	private  int id;
	private  String userName;
	private  String password;
	private  String portal;
	private  String memo;
	private  boolean isCreateTable;
	private  int databaseID;
	private  int tableID;
	private  int status;
	private  String createDate;
	private  int expiryTerm;
	private List roleList=new ArrayList();
	private List actionList=new ArrayList();
	private List objectList=new ArrayList();
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public  String getMemo() {
		return this.memo;
	}

	public  void setMemo(String memo) {
		this.memo = memo;
	}
	
	public  int getStatus() {
		return status;
	}
	public  void setStatus(int status) {
		this.status = status;
	}
	public  String getPortal() {
		return portal;
	}
	public  void setPortal(String portal) {
		this.portal = portal;
	}
	public  String getUserName() {
		return userName;
	}
	public  void setUserName(String userName) {
		this.userName = userName;
	}
	public  String getPassword() {
		return password;
	}
	public  void setPassword(String password) {
		this.password = password;
	}
	/**
	 * Stores the database id that getBytes writes at offset 144 and getDatabaseID returns.
	 */
	public void setDatabaeID(int databaseID) {
		this.databaseID=databaseID;
		
	}
	public  List getActionList() {
		return actionList;
	}
	public  void setActionList(List actionList) {
		this.actionList = actionList;
	}
	public  List getRoleList() {
		return roleList;
	}
	public  void setRoleList(List roleList) {
		this.roleList = roleList;
	}
	public  String getCreateDate() {
		return this.createDate;
	}
	public  void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	
	public  int getExpiryTerm() {
		return expiryTerm;
	}
	public  void setExpiryTerm(int expiryTerm) {
		this.expiryTerm = expiryTerm;
	}
	
	public  List getObjectList() {
		return objectList;
	}
	public  void setObjectList(List objectList) {
		this.objectList = objectList;
	}
	/**
	 * Scans in list order and stops at the first entry equal to actionId; an empty list yields
	 * false and a non-numeric entry throws NumberFormatException.
	 */
	public  boolean haveAction(int actionId)
	{
		for(int i=0;i<actionList.size();i++)
		{
			if(Integer.parseInt(actionList.get(i).toString())==actionId)
				return true;
		}
			return false;
	}
	
	public byte[] getBytes() throws DBException
	{
		// Null fields become empty strings in the object itself, so serializing changes the object
		// as a side effect.
		if(userName==null)
			userName="";
		if(password==null)
			password="";
		if(portal==null)
			portal="";
		if(memo==null)
			memo="";
		
		// Name and memo may use 31 characters of their 32-byte slots, while password may fill all
		// 32; exceeding any of these limits throws DBException before the buffer is even
		// allocated.
		if(userName.length()>31)
			throw new DBException("User name is too long!");
		if(password.length()>32)
			throw new DBException("Password is too long!");
		if(memo.length()>31)
			throw new DBException("Memo is too long!");
		
		byte[] buf=new byte[ConstantValue.userInfoLen];
		DataWriteHandle.put_littleEndian(buf,0,id);
		DataWriteHandle.put(buf,4, 32, userName);
		DataWriteHandle.put(buf,36, 32, password);
		DataWriteHandle.put(buf,68, 32, portal);
		DataWriteHandle.put(buf,100, 32, memo);
		// Offset 132 gets the current time in whole seconds since the epoch, not createDate;
		// isCreateTable goes out below as the integer 1 or 0 at offset 140.
		DataWriteHandle.put_littleEndian(buf,132,(int)(System.currentTimeMillis()/1000));
		DataWriteHandle.put_littleEndian(buf,136,status);
		if(isCreateTable==true)
			DataWriteHandle.put_littleEndian(buf,140,1);
		else
			DataWriteHandle.put_littleEndian(buf,140,0);
		DataWriteHandle.put_littleEndian(buf,144,databaseID);
		DataWriteHandle.put_littleEndian(buf,152,expiryTerm);
		return buf;
	}
	
	public void setIsCreateTable(boolean isCreateTable) {
		this.isCreateTable=isCreateTable;
	}
	public boolean isCreateTable() {
		return this.isCreateTable;
	}
	public void setTableID(int tableID) {
		this.tableID=tableID;
	}
	public int getDatabaseID() {
		return databaseID;
	}
	
}
