/*
 * Holds the parsed parts of one SQL statement for the actions that run it: the target table, the
 * selected fields, the inserted values, and a condition. The condition takes one of two forms
 * depending on the table. Apart from fieldList, every reference field starts null until a setter
 * fills it.
 */
package com.lorreren.sql;

import com.lorreren.sql.parser.Conditio;
import com.lorreren.sql.parser.SearchCondition;

import java.util.List;
import java.util.Vector;

/**
 * Parse results of the current statement, shared by all actions through IAction.actionInfor.
 * The field list starts empty, never null.
 */
public class ActionInfor {

	private String tableName;					//表名
	private Vector<String> fieldList = new Vector<String>();	//字段列表
	private Vector<String> valueList;			//插入的值
	private List<Conditio> conditioList;		//DB、T、P表的条件
	private SearchCondition condition;			//RT、HIS、STAT表的条件
	private boolean selectAllColumns;			//是否为 select *

	/**
	 * Leaves every field but fieldList null, and selectAllColumns false.
	 */
	public ActionInfor() {
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public Vector<String> getFieldList() {
		return fieldList;
	}

	/**
	 * The vector is stored as given, so later changes by the caller show through getFieldList.
	 */
	public void setFieldList(Vector<String> fieldList) {
		this.fieldList = fieldList;
	}

	public Vector<String> getValueList() {
		return valueList;
	}

	public void setValueList(Vector<String> valueList) {
		this.valueList = valueList;
	}

	public List<Conditio> getConditioList() {
		return conditioList;
	}

	public void setConditioList(List<Conditio> conditioList) {
		this.conditioList = conditioList;
	}

	public SearchCondition getCondition() {
		return condition;
	}

	public void setCondition(SearchCondition condition) {
		this.condition = condition;
	}

	public boolean getSelectAllColumns() {
		return selectAllColumns;
	}

	public void setSelectAllColumns(boolean selectAllColumns) {
		this.selectAllColumns = selectAllColumns;
	}
}
