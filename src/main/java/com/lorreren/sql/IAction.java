/*
 * Contract for SQL actions: parse stores its result in the static actionInfor shared by all
 * implementations, and excute then runs it.
 */
package com.lorreren.sql;

import com.lorreren.connection.DBConnect;

import java.sql.SQLException;
import java.util.List;

public interface IAction {
	
	public static ActionInfor actionInfor = new ActionInfor();
	
	public int parse(List<String> sqlElementList) throws SQLException;
	
	public int excute(SQLStatement sqlStatement, DBConnect connection, Object[] para) throws SQLException;


}
