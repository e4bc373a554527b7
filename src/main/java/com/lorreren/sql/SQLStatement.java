/*
 * Runs one SQL text against a DBConnect. The text is upper-cased, semicolons are replaced by
 * spaces and it is split on spaces into tokens. SQLParser then picks the action and parses the
 * tokens, and the action's excute fills this object's result fields through the setters. Both
 * execute methods run under the static lock, and parsing and execution go through the shared
 * IAction.actionInfor and shared action objects. Bound parameters are consumed in order by bind,
 * which counts them in paraCount.
 */
package com.lorreren.sql;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.DatabaseInfo;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.common.TableInfo;
import com.lorreren.driver.common.message.ack.DValueAck;
import com.lorreren.driver.record.PointHistory;
import com.lorreren.sql.parser.RealtimeDataEntity;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class SQLStatement {
	public static final String lock = "";
	private List<String> sqlElement = new LinkedList<String>(); // sql粗语法单元
	private IAction action; // SQL操作（select，update ，insert，delete）
	private int code; // SQL返回码
	private int paraCount; // 已取用的绑定参数个数

	Vector<DatabaseInfo> DBaseList;
	Vector<TableInfo> DBTableList;
	PointHistory pointHistoryResult;
	String tableName; //表名
	short queryHisType; //历史查询类型
	List<RealtimeDataEntity>	pointList;
	DValueAck dValueRecord;//点实时数据
	Vector<PointInfo> dbPointList;
	Vector<String> fieldList; // 本语句的字段列表

	public int executeQuery(DBConnect connection, String sql, Object[] para) throws SQLException {
		synchronized (lock) {
			// Upper-cases the whole text, quoted values included, so stored names and values come
			// out in upper case.
			sql = sql.toUpperCase();
			sql = sql.replace(';', ' ');
			sqlElement.clear();
			// Runs of spaces leave empty tokens, and the check below drops them.
			String[] element = sql.split(" ");
			for (int i = 0; i < element.length; i++) {
				if (element[i] != null && element[i].length() > 0) {
					sqlElement.add(element[i]);
				}
			}
			SQLParser sQLParser = new SQLParser();
			// Reset so that the first "?" takes para[0].
			paraCount = 0;
			action = sQLParser.parse(sqlElement);
			code = action.excute(this, connection, para);
			// Copied while the lock is still held, because the next statement overwrites the
			// shared actionInfor.
			fieldList = new Vector<String>(IAction.actionInfor.getFieldList());
			return code;
		}
	}

	/**
	 * Like executeQuery, a parse or execution error is thrown as an SQLException.
	 */
	public int executeUpdate(DBConnect connection, String sql, Object[] para) throws SQLException {
		int code = 0;
		synchronized (lock) {
			sql = sql.toUpperCase();
			sql = sql.replace(';', ' ');
			sqlElement.clear();
			String[] element = sql.split(" ");
			for (int i = 0; i < element.length; i++) {
				if (element[i] != null && element[i].length() > 0) {
					sqlElement.add(element[i]);
				}
			}
			SQLParser sQLParser = new SQLParser();
			try {
				action = sQLParser.parse(sqlElement);
				code = action.excute(this, connection, para);
				fieldList = new Vector<String>(IAction.actionInfor.getFieldList());
			} catch (RuntimeException e) {
				throw new SQLException(e.toString(), e);
			}
			return code;
		}
	}

	/**
	 * A value that is the placeholder "?", or a SET item ending in "=?", gets the next bound
	 * parameter in place of the "?", upper-cased like the rest of the statement.
	 */
	public String bind(String value, Object[] para) {
		// For example, "?" with para {"abc"} becomes "ABC", and "X=?" becomes "X=ABC". A null
		// parameter becomes "NULL", and asking for more parameters than para holds throws
		// ArrayIndexOutOfBoundsException.
		if (value == null || !(value.equals("?") || value.endsWith("=?")))
			return value;
		return value.substring(0, value.length() - 1) + String.valueOf(para[paraCount++]).toUpperCase();
	}

	public void bind(List<String> valueList, Object[] para) {
		// Rewrites each element in place, so the caller's list holds the bound values afterwards.
		for (int i = 0; i < valueList.size(); i++)
			valueList.set(i, bind(valueList.get(i), para));
	}

	public static void main(String[] args) {
		SQLStatement sS = new SQLStatement();
	}

	public Vector<PointInfo> getDbPointList() {
		return dbPointList;
	}

	public void setDbPointList(Vector<PointInfo> dbPointList) {
		this.dbPointList = dbPointList;
	}

	public Vector<TableInfo> getDBTableList() {
		return DBTableList;
	}

	public void setDBTableList(Vector<TableInfo> dBTableList) {
		DBTableList = dBTableList;
	}

	public void setPointHistoryResult(short queryHisType,PointHistory ph) {
		// The query type is kept with the history result so that callers can read both.
		this.queryHisType=queryHisType;
		pointHistoryResult=ph;
	}

	public PointHistory getPointHistoryResult() {
		return pointHistoryResult;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getTableName() {
		return tableName;
	}

	public short getQueryHisType() {
		return queryHisType;
	}

	public void setRealtimePointList(List<RealtimeDataEntity> pointList) {
		this.pointList=pointList;
	}

	public List<RealtimeDataEntity> getRealtimePointList() {
		return pointList;
	}

	/**
	 * The field list of this statement, copied from the shared actionInfor while the lock is held.
	 */
	public Vector<String> getFiledList() {
		return fieldList;
	}
	
	public void setPointDValueResult(DValueAck dValueRecord) {
		this.dValueRecord=dValueRecord;
	}

	public DValueAck getPointDValueResult() {
		return dValueRecord;
	}

	public Vector<DatabaseInfo> getDBaseList() {
		return DBaseList;
	}

	public void setDBaseList(Vector<DatabaseInfo> dBaseList) {
		DBaseList = dBaseList;
	}
}
