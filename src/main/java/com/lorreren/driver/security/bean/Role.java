/*
 * Carries a role's id, name, memo, create date, status and three untyped lists, and turns the role
 * into a fixed 268-byte little-endian record through getBytes. haveAction tests membership by
 * parsing each action-list entry as an integer, so entries may be numbers or numeric strings.
 */
package com.lorreren.driver.security.bean;

import com.lorreren.driver.util.DataWriteHandle;
import com.lorreren.exception.DBException;

import java.util.ArrayList;
import java.util.List;

public class Role {
	private  int id;
	private  String roleName;
	private  String memo;
	private  String createDate;
	private  int status;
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
	public  String getRoleName() {
		return roleName;
	}
	public  void setRoleName(String roleName) {
		this.roleName = roleName;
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
	public  List getObjectList() {
		return objectList;
	}
	public  void setObjectList(List objectList) {
		this.objectList = objectList;
	}
	/**
	 * Returns true at the first entry whose text parses to actionId; an empty list gives false,
	 * and a non-numeric entry throws NumberFormatException. Example: entries 3 and 7 with actionId
	 * 7 match on the second pass.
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
		// A null name or memo is replaced in the fields themselves, so after this call the getters
		// return an empty string rather than null.
		if(roleName==null)
			roleName="";
		if(memo==null)
			memo="";
		
		if(roleName.length()>31)
			throw new DBException("Role name is too long!");
		if(memo.length()>31)
			throw new DBException("Memo is too long!");
		byte[] buf=new byte[268];
		DataWriteHandle.put_littleEndian(buf,0,id);
		DataWriteHandle.put(buf,4, 32, roleName);
		DataWriteHandle.put(buf,36, 32, memo);
		// The value written is the current time in whole seconds since the epoch, not createDate;
		// offsets 4 to 67 hold the two 32-byte text fields.
		DataWriteHandle.put_littleEndian(buf,132,(int)(System.currentTimeMillis()/1000));
		DataWriteHandle.put_littleEndian(buf,136,status);
		return buf;
	}
	
}
