/*
 * Sends a tokenized statement to its action according to the first token, keeping one shared
 * action object for each keyword.
 */
package com.lorreren.sql;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class SQLParser {
	
	private static HashMap<String, IAction> firstHashMap= new HashMap<String, IAction>();
	
	private static SelectAction selectAction = new SelectAction() ;
	private static InsertAction insertAction = new InsertAction() ;
	private static DeleteAction deleteAction = new DeleteAction() ;
	private static UpdateAction updateAction = new UpdateAction() ;
	private static CreateAction createAction = new CreateAction() ;
	
	static{
		firstHashMap.put("SELECT", selectAction);
		firstHashMap.put("INSERT", insertAction);
		firstHashMap.put("DELETE", deleteAction);
		firstHashMap.put("UPDATE", updateAction);
		firstHashMap.put("CREATE", createAction);
	}
	

	public IAction parse(List<String> sqlElement) throws SQLException {
		// The keyword is removed from the list, so the action parses only what follows; "INSERT
		// INTO ..." reaches InsertAction as "INTO ...". An empty list throws here.
		String first = sqlElement.get(0);
		sqlElement.remove(0);

		// The lookup is case-insensitive. Because actions are static and reused, every statement
		// of one kind parses into the same object.
		IAction  action = firstHashMap.get(first.toUpperCase());
		if(action != null)
			action.parse(sqlElement);
		else {
			throw new SQLException("SQL:first token error!");
		}
		return action;
	}
}
