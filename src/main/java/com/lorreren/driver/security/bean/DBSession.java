/*
 * Holds per-database state: a database name, the current user name, a checked flag and a Swing
 * tree node for its tables. It only stores values and does no checking.
 */
package com.lorreren.driver.security.bean;

import javax.swing.tree.DefaultMutableTreeNode;

public class DBSession {
	private String dbname;
	private String curUserName;
	private boolean isChecked;
	private DefaultMutableTreeNode tableNode;
	
	/**
	 * Only dbname is set here; the user name and table node stay null and the flag stays false
	 * until their setters are called.
	 */
	public DBSession(String dbname)
	{
		this.dbname=dbname;
	}

	public String getDbname() {
		return dbname;
	}

	public void setDbname(String dbname) {
		this.dbname = dbname;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getCurUserName() {
		return curUserName;
	}

	public void setCurUserName(String curUserName) {
		this.curUserName = curUserName;
	}

	public DefaultMutableTreeNode getTableNode() {
		return tableNode;
	}

	public void setTableNode(DefaultMutableTreeNode tableNode) {
		this.tableNode = tableNode;
	}
}
