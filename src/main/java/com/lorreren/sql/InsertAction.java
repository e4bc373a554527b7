/*
 * Handles INSERT statements in two steps that share state through the static IAction.actionInfor.
 * First, parse checks the tokens that follow INSERT, splits the field and value lists and stores
 * them with the table name. Later, excute reads them back, binds any "?" parameters and adds one
 * record. For DB_TABLE that record is a database added through DBRoot; for T_TABLE it is a table
 * in a named database; for P_TABLE it is a point in a named table. A bad token, field or name, or
 * a non-zero add response, ends in an SQLException. Since actionInfor is shared, excute must run
 * after the parse of the same statement with no other parse between them.
 */
package com.lorreren.sql;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBTable;
import com.lorreren.connection.DBase;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.DatabaseInfo;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.common.TableInfo;
import com.lorreren.sql.util.CheckPointUtils;
import com.lorreren.sql.util.InsertUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

public class InsertAction implements IAction {

	/**
	 * Expects the tokens that follow INSERT, already upper-cased by SQLStatement, so both INTO and
	 * the field names are compared in upper case. InsertUtils.parsing yields the table name, the
	 * raw field text and the raw value text, in that order. Returns 0 whenever it does not throw.
	 */
	public int parse(List<String> sqlElement) throws SQLException {
		int code =0;
		String into = sqlElement.get(0);
		if(!into.equals("INTO")) {
			throw new SQLException("SQL:field name error or need 'INTO' token !");
		}
		String[] sqlInfo = InsertUtils.parsing(sqlElement);
		String tableName = sqlInfo[0];
		// Only table names known to DBConst.tableMap get past this check, and field names are then
		// checked only for the three tables handled below.
		if(DBConst.tableMap.get(tableName) == null) {
			throw new SQLException("SQL:field name tableName error !");
		}
		actionInfor.setTableName(tableName);
		
		String[] fieldArray = mySplit(sqlInfo[1]);
		String[] valueArray = mySplit(sqlInfo[2]);
		// The counts must match because excute pairs field i with value i by position; for
		// example, (NAME_F,ALIAS_F) with a single value fails here.
		if(fieldArray.length != valueArray.length) {
			throw new SQLException("SQL:field name data number error !");
		}
		
		if(tableName.equals("DB_TABLE")) {				
			for(int i = 0; i < fieldArray.length; i++) {
				if(!DBConst.dbFieldMap.containsKey(fieldArray[i]))
					throw new SQLException("SQL:field name "+fieldArray[i]+" error !");		
			}
		}else if(tableName.equals("T_TABLE")) {				
			for(int i = 0; i < fieldArray.length; i++) {
				if(!DBConst.tFieldMap.containsKey(fieldArray[i]))
					throw new SQLException("SQL:field name "+fieldArray[i]+" error !");		
			}
		}else if(tableName.equals("P_TABLE")) {				
			for(int i = 0; i < fieldArray.length; i++) {
				if(!DBConst.pFieldMap.containsKey(fieldArray[i]))
					throw new SQLException("SQL:field name "+fieldArray[i]+" error !");		
			}
		}
		// The lists are stored as Vectors, and excute rewrites the value list in place when it
		// binds parameters.
		Vector<String> fieldList = new Vector<String>();
		for(int i = 0; i < fieldArray.length; i++) {
			fieldList.add(fieldArray[i]);
		}
		actionInfor.setFieldList(fieldList);
		
		Vector<String> valueList = new Vector<String>();
		for(int i = 0; i < valueArray.length; i++) {
			valueList.add(valueArray[i]);
		}
		actionInfor.setValueList(valueList);

		return code;
	}

	//按","分割数据
	private String[] mySplit(String string) {
		// Finds comma positions in the masked copy but cuts the pieces from the original string,
		// so a piece after the first still starts with its comma. For example, "A,'B,C',D" gives
		// "A", ",'B,C'" and ",D", which the cleanup below turns into A, B,C and D. An empty string
		// skips the loop and yields no pieces.
		String[] stringArray = new String[0];
		String mask = InsertUtils.maskQuoted(string);	// commas inside quoted values do not split
		int charIndex1 = 0, charIndex2=0;
		for(int i = 0; i < string.length(); i++) {
			// The search starts one past the last cut, which steps over the comma found the time
			// before; each new piece grows the array by one copy.
			charIndex2 = mask.indexOf(",", charIndex1+1);
			// With no comma left, the rest of the string becomes the last piece and the loop
			// stops.
			if(charIndex2 == -1) {
				String[] stringArrayTemp = new String[stringArray.length +1];
				for(int ii = 0; ii < stringArray.length; ii++) {
					stringArrayTemp[ii] = stringArray[ii];
				}
				stringArrayTemp[stringArrayTemp.length-1] = string.substring(charIndex1, string.length());
				stringArray = stringArrayTemp;
				charIndex1 = string.length();
				break;
			}
			String[] stringArrayTemp = new String[stringArray.length +1];
			for(int ii = 0; ii < stringArray.length; ii++) {
				stringArrayTemp[ii] = stringArray[ii];
			}
			stringArrayTemp[stringArrayTemp.length-1] = string.substring(charIndex1, charIndex2);
			stringArray = stringArrayTemp;
			charIndex1 = charIndex2;
		}
		// Removes the leading comma left by the cut point, then the quotes of a quoted value; a
		// doubled quote inside it stands for one quote.
		for(int i = 0; i < stringArray.length; i++) {
			stringArray[i] = stringArray[i].replaceFirst("^,", "").replaceAll("^'|'$", "").replace("''", "'");
		}
		return stringArray;
	}

	/**
	 * Reads the table, fields and values that parse left in actionInfor. Binding replaces each "?"
	 * value with the next element of para, so values ("?","?") with para {"d1","x"} become D1 and
	 * X. Returns 0, since any non-zero response from an add is thrown.
	 */
	@SuppressWarnings({ "unused", "null", "resource" })
	@Override
	public int excute(SQLStatement sqlStatement, DBConnect connection, Object[] para) throws SQLException{
		int code =0;
		Vector<String> fieldList = actionInfor.getFieldList();		//插入字段
		Vector<String> valueList = actionInfor.getValueList();		//插入字段的值
		sqlStatement.bind(valueList, para);
		
		String tableName = actionInfor.getTableName();				//表名
		sqlStatement.setTableName(tableName);
		if(tableName.equals("DB_TABLE")) {//数据库表
			DatabaseInfo dbInfo = new DatabaseInfo();
			// Fields are matched to values by position. Other names that dbFieldMap allowed are
			// ignored here, and a repeated field keeps its last value.
			for(int i = 0; i < fieldList.size(); i++) {
				if(fieldList.get(i).equals("NAME_F")) {
					dbInfo.setDatabaseName(valueList.get(i));
				}else if(fieldList.get(i).equals("ALIAS_F")) {
					dbInfo.setDatabaseAliasName(valueList.get(i));
				}else if(fieldList.get(i).equals("DESC_F")) {
					dbInfo.setDatabaseDesc(valueList.get(i));
				}
			}
			code = DBRoot.getInstance(connection).add(dbInfo);
			if(code !=0) {
				throw new SQLException("SQL:field name: insert dataBase response code : "+code);
			}
		}else if(tableName.equals("T_TABLE")) {//T表
			TableInfo tableInfo = new TableInfo();

			String name = "";
			for(int i = 0; i < fieldList.size(); i++) {
				if(fieldList.get(i).equals("NAME_F")) {
					name = valueList.get(i);
				}else if(fieldList.get(i).equals("ALIAS_F")) {
					tableInfo.setTableAliasName(valueList.get(i));
				}else if(fieldList.get(i).equals("DESC_F")) {
					tableInfo.setTableDesc(valueList.get(i));
				}
			}
			// NAME_F is required and must be "database.table". For example, "D1.T1" gives D1,
			// which is looked up through DBRoot, and T1, whose length is checked against
			// TABLE_NAME_LEN. Both "D1" and "D1.T1.X" fail the count check.
			if(name.equals(""))
				throw new SQLException("SQL:field name error or need 'NAME_F' token !");
			
			String[] dbTableNameArray = name.split("\\.");
			if(dbTableNameArray.length != 2 ) {
				throw new SQLException("SQL:field name: NAME_F error !");
			}
			DBase dbase = DBRoot.getInstance(connection).getDBaseByName(dbTableNameArray[0]);
			if(dbase == null)
				throw new SQLException("SQL:field name: NAME_F error !");
			if(dbTableNameArray[1].length() > ConstantValue.TABLE_NAME_LEN)
				throw new SQLException("SQL:field name: NAME_F error !");
			tableInfo.setTableName(dbTableNameArray[1]);			
			code = dbase.add(tableInfo);
			if(code !=0) {
				throw new SQLException("SQL:field name: insert table response code : "+code);
			}
			//增加一个数据库表
		}else if(tableName.equals("P_TABLE")) {///P表								
			PointInfo pointInfo = new PointInfo();			
			String pointGlobalName = "";
			// Only the first NAME_F is used, and it must name the database, table and point, as in
			// D1.T1.P1.
			for(int i = 0; i < fieldList.size(); i++) {
				if(fieldList.get(i).equals("NAME_F")) {//库名.表名.点名
					pointGlobalName = valueList.get(i);
					break;
				}
			}
			if(pointGlobalName.equals(""))
				throw new SQLException("SQL:field name: NAME_F error ! ");
			String[] pointNameArray = pointGlobalName.split("\\.");
			if(pointNameArray.length != 3 ) {
				throw new SQLException("SQL:field name: NAME_F, format invalid, should like: D1.T1.P1.");
			}

			DBase dbase = DBRoot.getInstance(connection).getDBaseByName(pointNameArray[0]);
			if(dbase == null)
				throw new SQLException("SQL:field name: NAME_F error ! ");
			
			DBTable dbTable = dbase.getDBTableByName(pointNameArray[1]);			
			if(dbTable == null)
				throw new SQLException("SQL:field name: NAME_F error ! ");

			// The database and the table must both exist before the point name is checked and set.
			pointInfo.setPointName(CheckPointUtils.checkPointName(pointNameArray[2]));
			
			// Each field goes through its CheckPointUtils check before it is set. NAME_F was
			// handled above, and DATABASE_NAME_F, STAT_TYPE_F, TABLE_ID_F and TABLE_NAME_F are
			// accepted but ignored. A name that pFieldMap allowed in parse but that has no branch
			// here reaches the final else and throws.
			for(int i = 0; i < fieldList.size(); i++) {
				if(fieldList.get(i).equals("NAME_F")) {
				}else if(fieldList.get(i).equals("ALIAS_F")) {
					pointInfo.setPointAliasName(valueList.get(i));
				}else if(fieldList.get(i).equals("DESC_F")) {
					pointInfo.setPointDesc(CheckPointUtils.checkDesc(valueList.get(i)));
				}else if(fieldList.get(i).equals("ALARM_ACK_TYPE_F")) {
					pointInfo.setAlarmAckType(CheckPointUtils.checkAlarmAckType(valueList.get(i)));
				}else if(fieldList.get(i).equals("ALARM_HH_F")) {
					pointInfo.setAlarmHH(CheckPointUtils.checkAlarmHH(valueList.get(i)));
				}else if(fieldList.get(i).equals("ALARM_HIGH_F")) {
					pointInfo.setAlarmHigh(CheckPointUtils.checkAlarmHigh(valueList.get(i)));
				}else if(fieldList.get(i).equals("ALARM_LEVEL_F")) {
					pointInfo.setAlarmLevel(CheckPointUtils.checkAlarmLevel(valueList.get(i)));
				}else if(fieldList.get(i).equals("ALARM_LL_F")) {
					pointInfo.setAlarmLL(CheckPointUtils.checkAlarmLL(valueList.get(i)));
				}else if(fieldList.get(i).equals("ALARM_LOW_F")) {
					pointInfo.setAlarmLow(CheckPointUtils.checkAlarmLow(valueList.get(i)));
				}else if(fieldList.get(i).equals("ALARM_SWITCH_F")) {
					pointInfo.setAlarmSwitch(CheckPointUtils.checkAlarmSwitch(valueList.get(i)));
				}else if(fieldList.get(i).equals("ALARM_TIME_DEAD_BAND_F")) {
					pointInfo.setAlarmTimeDeadBand(CheckPointUtils.checkAlarmTimeDeadBand(valueList.get(i)));
				}else if(fieldList.get(i).equals("ALARM_TYPE_F")) {
					pointInfo.setAlarmType(CheckPointUtils.checkAlarmType(valueList.get(i)));
				}else if(fieldList.get(i).equals("ALARM_VALUE_DEAD_BAND_F")) {
					pointInfo.setAlarmValueDeadBand(CheckPointUtils.checkAlarmValueDeadBand(valueList.get(i)));
				}else if(fieldList.get(i).equals("ARCHIVED_F")) {
					pointInfo.setArchived(CheckPointUtils.checkArchived(valueList.get(i)));
				}else if(fieldList.get(i).equals("BOTTOM_SCALE_F")) {
					pointInfo.setBottomScale(CheckPointUtils.checkBottomScale(valueList.get(i)));
				}else if(fieldList.get(i).equals("COMPRESS_F")) {
					pointInfo.setCompress(CheckPointUtils.checkCompress(valueList.get(i)));
				}else if(fieldList.get(i).equals("CREATE_TIME_F")) {
					pointInfo.setCreateTime(CheckPointUtils.checkCreateTime(valueList.get(i)));
				}else if(fieldList.get(i).equals("DATABASE_NAME_F")) {					
				}else if(fieldList.get(i).equals("DATA_TYPE_F")) {
					pointInfo.setDataType(CheckPointUtils.checkDataType(valueList.get(i)));
				}else if(fieldList.get(i).equals("DEVIATION_F")) {
					pointInfo.setDeviation(CheckPointUtils.checkDeviation(valueList.get(i)));
				}else if(fieldList.get(i).equals("DEV_TYPE_F")) {
					pointInfo.setDevType(CheckPointUtils.checkDevType(valueList.get(i)));
				}else if(fieldList.get(i).equals("ERASED_F")) {
					pointInfo.setErased(CheckPointUtils.checkErased(valueList.get(i)));
				}else if(fieldList.get(i).equals("EXPRESSION_F")) {
					pointInfo.setExpression(CheckPointUtils.checkExpression(valueList.get(i)));
				}else if(fieldList.get(i).equals("FORMAT_F")) {
					pointInfo.setFormat(CheckPointUtils.checkFormat(valueList.get(i)));
				}else if(fieldList.get(i).equals("INCREMENT_F")) {
					pointInfo.setIncrement(CheckPointUtils.checkIncrement(valueList.get(i)));
				}else if(fieldList.get(i).equals("INIT_VALUE_F")) {
					pointInfo.setInitValue(CheckPointUtils.checkInitValue(valueList.get(i)));
				}else if(fieldList.get(i).equals("IO_TYPE_F")) {
					pointInfo.setIOType(CheckPointUtils.checkIoType(valueList.get(i)));
				}else if(fieldList.get(i).equals("OFFSET_F")) {
					pointInfo.setOffset(CheckPointUtils.checkOffset(valueList.get(i)));
				}else if(fieldList.get(i).equals("PERIOD_F")) {
					pointInfo.setPeriod(CheckPointUtils.checkPeriod(valueList.get(i)));
				}else if(fieldList.get(i).equals("POINT_ID_F")) {
					pointInfo.setPointId(CheckPointUtils.checkPeriod(valueList.get(i)));
				}else if(fieldList.get(i).equals("POINT_TYPE_F")) {
					pointInfo.setPointType(CheckPointUtils.checkPointType(valueList.get(i)));
				}else if(fieldList.get(i).equals("PRIORITY_F")) {
					pointInfo.setPriority(CheckPointUtils.checkPriority(valueList.get(i)));
				}else if(fieldList.get(i).equals("SCALED_F")) {
					pointInfo.setScaled(CheckPointUtils.checkScaled(valueList.get(i)));
				}else if(fieldList.get(i).equals("SPACE_COMPRESS_F")) {
					pointInfo.setSpaceCompress(CheckPointUtils.checkSpaceCompress(valueList.get(i)));
				}else if(fieldList.get(i).equals("STAT_TYPE_F")) {					
				}else if(fieldList.get(i).equals("TABLE_ID_F")) {					
				}else if(fieldList.get(i).equals("TABLE_NAME_F")) {					
				}else if(fieldList.get(i).equals("TIME_UNIT_F")) {
					pointInfo.setTimeUnit(CheckPointUtils.checkTimeUnit(valueList.get(i)));
				}else if(fieldList.get(i).equals("TOP_SCALE_F")) {
					pointInfo.setTopScale(CheckPointUtils.checkTopScale(valueList.get(i)));
				}else if(fieldList.get(i).equals("UNIT_F")) {
					pointInfo.setUnit(valueList.get(i));
				}else{
					throw new SQLException("SQL:field name: fiold error ! unable to identify : "+fieldList.get(i));
				}
			}
			// Runs once every field has been set, and before the point is added to the table.
			CheckPointUtils.checkPointInfo(pointInfo);
			code = dbTable.add(pointInfo);		
			if(code !=0) {
				throw new SQLException("SQL:field name: add point response code : "+code);
			}
		}

		// A table name other than the three handled falls through and returns 0 without adding
		// anything.
		return code;
	}

}
