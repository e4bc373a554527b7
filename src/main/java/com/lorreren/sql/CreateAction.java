/*
 * Handles a CREATE whose first token names a table. parse checks that name against
 * DBConst.tableMap and, for DB_TABLE only, stores the database name followed by the field entries
 * in actionInfor. excute then reads those entries back and adds a DatabaseInfo through DBRoot.
 */
package com.lorreren.sql;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBRoot;
import com.lorreren.driver.common.DatabaseInfo;

import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

public class CreateAction implements IAction {
	public CreateAction() {
	}
	public int parse(List<String> sqlElement) throws SQLException {
		String tableName = sqlElement.get(0);
		// A name that is not a key in DBConst.tableMap is rejected before anything is stored.
		if (DBConst.tableMap.get(tableName) == null)
			throw new SQLException("SQL:field name " + "tableName error !");
		actionInfor.setTableName(tableName);

		int index1=-1;

		if (tableName.equals("DB_TABLE")) {
			// DB_TABLE (dataBaseName (ALIAS_F , DESC_F)) or DB_ (dataBaseName (
			// ALIAS_F , DESC_F)

			index1 = sqlElement.get(1).indexOf("(");
			String dataBaseName = "";
			if (index1 != -1) {
				// When the name and "(" share one token, the name is the part before the "(",
				// and the "(" part is prepended to element 2.
				dataBaseName = sqlElement.get(1).substring(0, index1);
				// For a token "mydb(ALIAS_F", the name becomes "mydb" and "(ALIAS_F" is prepended
				// to element 2, which must exist.
				sqlElement.set(2, sqlElement.get(1).substring(index1,
						sqlElement.get(1).length())
						+ sqlElement.get(2));
			} else {
				dataBaseName = sqlElement.get(1);
			}

			if (!sqlElement.get(2).substring(0, 1).equals("(")) {
				throw new SQLException("SQL:field name "
						+ "tableName error !");
			}

			String fields = "";

			for (int i = 2; i < sqlElement.size(); i++) {
				fields += sqlElement.get(i);
			}

			// "(ALIAS_F='a',DESC_F='b')" becomes "ALIAS_F=a,DESC_F=b" and splits into "ALIAS_F=a"
			// and "DESC_F=b".
			fields = fields.replace("(", "");
			fields = fields.replace(")", "");
			fields = fields.replace("\'", "");

			String[] fieldArray = fields.split(",");

			Vector<String> fieldList = new Vector<String>();
			// The database name must stay at index 0, because excute reads it from there.
			fieldList.add(dataBaseName);
			for (int i = 0; i < fieldArray.length; i++) {
				fieldList.add(fieldArray[i]);
			}

			actionInfor.setFieldList(fieldList);
		} else if (tableName.equals("T_TABLE")) {
			// to do
		} else if (tableName.equals("P_TABLE")) {
			// to do
		}

		// Returns 0 for every table name that passes the check.
		return 0;
	}

	public int excute(SQLStatement sqlStatement, DBConnect connection, Object[] para)
			throws SQLException {
		sqlStatement.setTableName(actionInfor.getTableName());
		int code = 0;

		if (actionInfor.getTableName().equals("DB_TABLE")) {
			Vector<String> fieldList = actionInfor.getFieldList();
			String dataBaseName = fieldList.get(0);
			String alias = "";
			String desc = "";
			// The offsets 8 and 7 skip "ALIAS_F=" and "DESC_F=", so "ALIAS_F=a" gives alias "a". A
			// later matching entry overwrites an earlier one.
			for (String field : fieldList) {
				if (field.indexOf("ALIAS_F") != -1) {
					alias = field.substring(8, field.length());
				} else if (field.indexOf("DESC_F") != -1) {
					desc = field.substring(7, field.length());
				}
			}

			DatabaseInfo dataBaseInfo = new DatabaseInfo();
			dataBaseInfo.setDatabaseName(dataBaseName);
			dataBaseInfo.setDatabaseAliasName(alias);
			dataBaseInfo.setDatabaseDesc(desc);
			// Only DB_TABLE reaches DBRoot, and for any other table code stays 0.
			code = DBRoot.getInstance(connection).add(
					dataBaseInfo);
		}


		return code;
	}

}
