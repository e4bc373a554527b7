package com.lorreren.driver.security.bean;

/**
 * Action (permission) entry as listed by ActionDao; the id is kept as its decimal text.
 */
public class Action {
	/**
	 * This is a plain bean. Every field starts null, and no setter checks its input.
	 */
	private  String id;
	private  String actionName;
	private  String memo;

	public  String getId() {
		return id;
	}
	public  void setId(String id) {
		this.id = id;
	}
	public  String getActionName() {
		return actionName;
	}
	public  void setActionName(String actionName) {
		this.actionName = actionName;
	}
	public  String getMemo() {
		return memo;
	}
	public  void setMemo(String memo) {
		this.memo = memo;
	}
}
