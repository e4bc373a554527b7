/*
 * Handles a DELETE against the catalogue tables. parse checks the token list and records the
 * target table and a single name condition in the shared IAction.actionInfor. excute later reads
 * that state and removes a database, a table or a point through DBRoot. Only DB_TABLE, T_TABLE and
 * P_TABLE do any work; the other known tables pass both steps and return 0. Lookup failures and
 * nonzero delete codes surface as SQLException.
 */
package com.lorreren.sql;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBPoint;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBTable;
import com.lorreren.connection.DBase;
import com.lorreren.sql.parser.Conditio;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeleteAction implements IAction {

	@Override
	public int parse(List<String> sqlElementList) throws SQLException {
		int code = 0;
		// Tokens must start with FROM, followed by the table name, WHERE and the condition tokens.
		// A list shorter than the index being read makes get throw IndexOutOfBoundsException
		// instead of SQLException.
		if (!sqlElementList.get(0).equals(DBConst.FROM)) {
			throw new SQLException("SQL:field name error or need 'FROM' token !");
		}
		// Any of the seven tableMap keys passes this check, including the tables this class never
		// deletes from.
		HashMap tableMap = DBConst.tableMap.get(sqlElementList.get(1));
		if (tableMap==null) {
			throw new SQLException("SQL:field name error or need 'tableName' token !");
		}
		actionInfor.setTableName(sqlElementList.get(1));
		if (actionInfor.getTableName().equals(DBConst.DB_TABLE)) {
			if (!sqlElementList.get(2).equals(DBConst.WHERE)) {
				throw new SQLException("SQL:field name error or need 'WHERE' token !");
			}

			// Condition tokens are joined with no separator and single quotes are stripped. For
			// example, [NAME_F, =, 'db1'] becomes NAME_F=db1, and spaces between tokens are not
			// restored.
			String field = "";
			for(int i=3;i<sqlElementList.size();i++)
			{
				field+= sqlElementList.get(i);
			}
			
			field = field.replace("'", "");
			
			List<Conditio> conditioList = new ArrayList<Conditio>();
			List<String> conditiosList = new ArrayList<String>();
			Conditio conditio = new Conditio();
			// skip the "NAME_F=" prefix
			conditiosList.add(field.substring(DBConst.DB_NAME.length()+1));
			conditio.setName_f(conditiosList);
			conditioList.add(conditio);
			// This replaces whatever list the shared actionInfor held, leaving exactly one
			// condition for excute.
			actionInfor.setConditioList(conditioList);
			return code;
		}else if (actionInfor.getTableName().equals(DBConst.T_TABLE)) {
			if (!sqlElementList.get(2).equals(DBConst.WHERE)) {
				throw new SQLException("SQL:field name error or need 'WHERE' token !");
			}

			String field = "";
			for(int i=3;i<sqlElementList.size();i++)
			{
				field+= sqlElementList.get(i);
			}
			
			field = field.replace("'", "");
			
			List<Conditio> conditioList = new ArrayList<Conditio>();
			List<String> conditiosList = new ArrayList<String>();
			Conditio conditio = new Conditio();
			// Cuts a fixed 7 characters (the 6 of NAME_F plus the '='), so NAME_F=db1.t1 yields
			// db1.t1. The column name itself is not checked, and text shorter than 7 characters
			// throws StringIndexOutOfBoundsException.
			conditiosList.add(field.substring(DBConst.NAME_F.length()+1));
			conditio.setName_f(conditiosList);
			conditioList.add(conditio);
			actionInfor.setConditioList(conditioList);
			return code;
		}else if (actionInfor.getTableName().equals(DBConst.P_TABLE)) {
			if (!sqlElementList.get(2).equals(DBConst.WHERE)) {
				throw new SQLException("SQL:field name error or need 'WHERE' token !");
			}

			String field = "";
			for(int i=3;i<sqlElementList.size();i++)
			{
				field+= sqlElementList.get(i);
			}
			
			field = field.replace("'", "");
			
			List<Conditio> conditioList = new ArrayList<Conditio>();
			List<String> conditiosList = new ArrayList<String>();
			Conditio conditio = new Conditio();
			conditiosList.add(field.substring(DBConst.NAME_F.length()+1));
			conditio.setName_f(conditiosList);
			conditioList.add(conditio);
			actionInfor.setConditioList(conditioList);
			return code;
		}
		// Other known tables reach here with only the table name set in actionInfor.
		return code;
	}

	@Override
	public int excute(SQLStatement sqlStatement, DBConnect connection,Object[] para) throws SQLException {
		int code = 0;
		// The table name is set before branching, so the statement carries it even when a lookup
		// below throws.
		sqlStatement.setTableName(actionInfor.getTableName());
		if (actionInfor.getTableName().equals(DBConst.DB_TABLE)) {
			
			for(Conditio conditio:actionInfor.getConditioList())
			{
				// The database name is used as parsed; unlike the T and P branches, it does not go
				// through sqlStatement.bind with para.
				DBase dBase = DBRoot.getInstance(connection).getDBaseByName(conditio.getName_f().get(0));
				code = DBRoot.getInstance(connection).delete(dBase);
				// A nonzero code aborts at once, so deletes already done for earlier conditions
				// remain. With the single condition that parse creates, the method returns 0 on
				// success.
				if(code!=0){
				throw new SQLException("SQL:field name: delete dataBase error response code : "+code);
				}
			}
			
			return code;
		}else if (actionInfor.getTableName().equals(DBConst.T_TABLE)) {
			for(Conditio conditio:actionInfor.getConditioList())
			{
				// expected form: database.table
				String conditioStr =sqlStatement.bind(conditio.getName_f().get(0), para);
				// split takes a regex, hence the escaped dot. db1.t1 gives [db1, t1], while a name
				// with more or fewer dots fails the length check.
				String[] conditioArray = conditioStr.split("\\.");
				
				if(conditioArray.length!=2){
					throw new SQLException("SQL:field name: "+conditio.getName_f().get(0)+" error !");
				}
				
				DBase dbase = DBRoot.getInstance(connection).getDBaseByName(conditioArray[0]);
				if(dbase==null){
					throw new SQLException("SQL:field name: "+conditioArray[0]+" error !");	
				}
				DBTable dbTable = dbase.getDBTableByName(conditioArray[1]);
				if(dbTable==null){
					throw new SQLException("SQL:field name: "+conditioArray[1]+" error !");	
				}
				// The table is deleted through its owning database, which is passed the table info
				// rather than the DBTable.
				code = dbase.delete(dbTable.getTableInfo());
				if(code!=0){
				throw new SQLException("SQL:field name: delete table error response code : "+code);
				}
			}
			
			return code;
		}else if (actionInfor.getTableName().equals(DBConst.P_TABLE)) {
			
			for(Conditio conditio:actionInfor.getConditioList())
			{
				// expected form: database.table.point
				String conditioStr =sqlStatement.bind(conditio.getName_f().get(0), para);
				// db1.t1.p1 splits into three parts, resolved in turn as database, then table,
				// then point. The first part that is missing is named in the exception.
				String[] conditioArray = conditioStr.split("\\.");
				if(conditioArray.length!=3){
					throw new SQLException("SQL:field name: "+conditio.getName_f().get(0)+" error !");
				}
				
				DBase dbase = DBRoot.getInstance(connection).getDBaseByName(conditioArray[0]);
				if(dbase==null){
					throw new SQLException("SQL:field name: "+conditioArray[0]+" error !");	
				}
				
				DBTable dbTable = dbase.getDBTableByName(conditioArray[1]);
				if(dbTable==null){
					throw new SQLException("SQL:field name: "+conditioArray[1]+" error !");	
				}
				DBPoint dbPoint = dbTable.getPointByName(conditioArray[2]);
				if(dbPoint==null){
					throw new SQLException("SQL:field name: "+conditioArray[2]+" error !");	
				}
				
				// The point is removed through the table that holds it.
				code = dbTable.delete(dbPoint);
				if(code!=0){
				throw new SQLException("SQL:field name: delete point error response code : "+code);
				}
			}
			
			return code;
		}
		return code;
	}

}
