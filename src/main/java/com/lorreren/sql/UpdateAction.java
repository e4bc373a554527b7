/*
 * Turns a tokenized SQL UPDATE statement into a write against one of five targets, chosen by the
 * table name: RT_TABLE for a realtime value, HIS_TABLE for a history value, DB_TABLE for a
 * database's description or alias, T_TABLE for a table's description or alias, and P_TABLE for a
 * point's settings. parse reads the token list and stores the table name, the SET items and the
 * WHERE names and times in actionInfor. excute must run after parse, because it binds the call's
 * parameters into those stored lists and then hands the change to a DAO or connection object. Two
 * helpers at the end turn a quoted, comma-separated time list into a Date array.
 */
package com.lorreren.sql;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBPoint;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBTable;
import com.lorreren.connection.DBase;
import com.lorreren.driver.common.DatabaseInfo;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.dao.DBHistoryDataDao;
import com.lorreren.driver.dao.DBRealtimeDataDao;
import com.lorreren.driver.record.RecordData;
import com.lorreren.exception.DBException;
import com.lorreren.sql.parser.Conditio;
import com.lorreren.sql.util.CheckPointUtils;
import com.lorreren.sql.util.InsertUtils;
import com.lorreren.sql.util.TimeUtils;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class UpdateAction implements IAction{

		/**
		 * Dispatches on token 0, the table name, and returns 0 on every successful branch; a
		 * malformed statement or an unknown table name raises SQLException. The DB_TABLE, T_TABLE
		 * and P_TABLE branches overwrite one element of the caller's list while reading the WHERE
		 * part, so the list no longer matches the original tokens afterwards.
		 */
		@Override
		public int parse(List<String> sqlElementList) throws SQLException {
			int code = 0;
			int tableNameArrayIndex = 0;
			String tableName = sqlElementList.get(tableNameArrayIndex);
			this.actionInfor.setTableName(tableName);		
			if (tableName.equals("RT_TABLE") || tableName.equals("HIS_TABLE")){
				boolean setBool = false;
				String attr = "";		
				int whereIndex = -1;
				
				// Any token containing SET turns collection on, and later tokens are joined with
				// no separator until a token containing WHERE ends the loop. whereIndex keeps the
				// character offset returned by indexOf, not a list position, and stays -1 if no
				// token holds WHERE.
				for (int i=0; i< sqlElementList.size(); i++){
					int attrIndex = sqlElementList.get(i).indexOf("SET");
					if (attrIndex != -1){
						setBool = true;
					} else {
						whereIndex = sqlElementList.get(i).indexOf("WHERE");
						if (whereIndex != -1){
							break;
						}
						if (setBool){
							attr +=  sqlElementList.get(i);
						}
					}
				}
				// Because attr was joined with no separator, items are split only at commas, so a
				// comma inside a value splits it too. For example, "VALUE_F='5'" gives one item,
				// and excute reads only the first item.
				String[] attrArray = attr.split(",");
				Vector<String> fieldList = new Vector<String>(); 
				for (int i = 0; i < attrArray.length; i++){
					fieldList.add(attrArray[i]);
				}
				actionInfor.setFieldList(fieldList);
				String conditions = "";

				// Condition tokens are taken from list position whereIndex + 1. For a token that
				// is exactly "WHERE" the offset is 0, so collection starts at position 1; with no
				// WHERE token it starts at position 0.
				whereIndex ++;
				for (;whereIndex < sqlElementList.size(); whereIndex++){
					conditions +=  sqlElementList.get(whereIndex);
				}
				List<Conditio> conditioList = new ArrayList<Conditio>();
				Conditio cond = null;
				// Splitting on the closing quote plus OR separates alternatives. For example,
				// "NAME_F='a.b.c'ORNAME_F='d.e.f'" becomes "NAME_F='a.b.c" and "NAME_F='d.e.f'".
				String[] conditionArray = conditions.split("'OR");
				for (int i = 0; i < conditionArray.length; i++){
					// The test is always true, so every piece gets a quote appended. This restores
					// the quote consumed by the split; the last piece, which kept its own quote,
					// ends with two, and the closing-quote search stops at the first one.
					if (i != conditionArray.length){
						conditionArray[i] = conditionArray[i] + "'";
					}
					cond = new Conditio();
					int nameIndex1 = conditionArray[i].indexOf("NAME_F");
					int nameIndex2 = 0;
					// "?" values are bound parameters, taken at execution
					if (conditionArray[i].indexOf("NAME_F=?") != -1){
						cond.getName_f().add("?");
					} else if (nameIndex1 != -1){
						// The value starts 8 characters after NAME_F, just past "NAME_F='". In
						// "NAME_F='a.b.c'" the value starts at offset 8 and the closing quote is
						// at 13, giving "a.b.c". The search begins at offset 10, so the value must
						// be at least 2 characters long for its own closing quote to be found.
						nameIndex2 = conditionArray[i].indexOf("'", nameIndex1 + 10);
						if (nameIndex2 == -1){
							throw new SQLException("SQL:field name error or need 'NAME_F' token !");
						}
						cond.getName_f().add(conditionArray[i].substring((nameIndex1 + 8), nameIndex2));
					}
					int timeIndex1 = conditionArray[i].indexOf("TIME_F");
					int timeIndex2 = 0;
					if (conditionArray[i].indexOf("TIME_F=?") != -1){
						cond.getTime_f().add("?");
					} else if (timeIndex1 != -1){
						// Works as for the name: a TIME_F value of n characters closes at offset 8
						// + n. Because the search starts at offset 11, only values of at least 3
						// characters end at their own quote.
						timeIndex2 = conditionArray[i].indexOf("'", timeIndex1 + 11);
						if (timeIndex2 == -1){
							throw new SQLException("SQL:field name error or need 'TIME_F' token !");
						}
						cond.getTime_f().add(conditionArray[i].substring((timeIndex1 + 8), timeIndex2));
					}	
					conditioList.add(cond);
				}
				actionInfor.setConditioList(conditioList);
				return 0;
			} else if (tableName.equals("DB_TABLE")){
				
				if (!sqlElementList.get(1).equals("SET")){
					throw new SQLException("SQL:field name error or need 'SET' token !");
				}
				// For DB_TABLE, T_TABLE and P_TABLE, element 1 must be exactly "SET" and a token
				// exactly equal to "WHERE" must follow. The SET part is split at commas outside quoted
				// values, and then the quotes are stripped, a doubled one standing for one quote. For
				// example, DESC_F='x, z' , ALIAS_F='y' becomes ["DESC_F=x, z", "ALIAS_F=y"].
				String fields = "";
				// Zero doubles as "not found": the scan starts at position 2, so a WHERE token
				// always sets whereIndex to at least 3.
				int whereIndex = 0;
				for (int i = 2; i < sqlElementList.size(); i++){
					if (sqlElementList.get(i).equals("WHERE")){
						whereIndex = i + 1;
						break;
					} else {
						fields = InsertUtils.append(fields, sqlElementList.get(i));
					}
				}
				if (whereIndex == 0){
					throw new SQLException("SQL:field name error or need 'WHERE' token !");
				}				
				String[] fieldArray = fields.split(InsertUtils.COMMA_OUTSIDE_QUOTES);
				Vector<String> fieldList = new Vector<String>();
				for (int i = 0; i < fieldArray.length; i++){
					fieldList.add(fieldArray[i].replaceAll("'(')?", "$1"));
				}
				actionInfor.setFieldList(fieldList);

				List<Conditio> conditioList = new ArrayList<Conditio>();
				String nameConditio = "";
				int nameConditioArrayIndex = -1;
				int nameConditioEnd = -1;				
				// Tokens after WHERE are joined until the text contains "NAME_F='". The tail after
				// that marker is then written into the next list element, or into the current one
				// if it is the last token, so the loop below can finish the quoted name from
				// there.
				while (whereIndex < sqlElementList.size()){
					nameConditio += sqlElementList.get(whereIndex);
					
					int index = nameConditio.indexOf("NAME_F='");
					if (index == -1){
						whereIndex++;
						continue;
					}
					if (whereIndex == sqlElementList.size() - 1){
						nameConditioArrayIndex =whereIndex;
					} else {
						nameConditioArrayIndex = whereIndex + 1;
					}					
					String nameConditioBehind = nameConditio.substring(index + 8, nameConditio.length());
					sqlElementList.set(nameConditioArrayIndex, nameConditioBehind);
					
					break;
				}
				if (nameConditioArrayIndex == -1){
					throw new SQLException("SQL:field name error or need 'NAME_F' token !");
				}
				nameConditioEnd = -1;				
				// The name is the first token, from nameConditioArrayIndex on, that holds a quote,
				// with its last character dropped. For example, tokens "WHERE", "NAME_F='db1'"
				// rewrite the last element to "db1'", and the name becomes "db1".
				for (;nameConditioArrayIndex < sqlElementList.size(); nameConditioArrayIndex++){
					nameConditioEnd = sqlElementList.get(nameConditioArrayIndex).indexOf("'");
					if (nameConditioEnd != -1){
						nameConditio = sqlElementList.get(nameConditioArrayIndex).substring(0, sqlElementList.get(nameConditioArrayIndex).length() - 1);
						break;
					} else {
						nameConditio += sqlElementList.get(nameConditioArrayIndex);
					}
				}
				// Reached when no token from the marker onward contains a closing quote.
				if (nameConditioEnd == -1){
					throw new SQLException("SQL:field name error or need 'WHERE' token !");
				}				
				Conditio conditio = new Conditio();
				conditio.getName_f().add(nameConditio);
				conditioList.add(conditio);
				this.actionInfor.setConditioList(conditioList);
				
				return 0;
			} else if (tableName.equals("T_TABLE")){
				
				if (!sqlElementList.get(1).equals("SET")){
					throw new SQLException("SQL:field name error or need 'SET' token !");
				}
				String fields = "";
				int whereIndex = 0;
				for (int i = 2; i < sqlElementList.size(); i++){
					if (sqlElementList.get(i).equals("WHERE")){
						whereIndex = i + 1;
						break;
					} else {
						fields = InsertUtils.append(fields, sqlElementList.get(i));
					}
				}
				if (whereIndex == 0){
					throw new SQLException("SQL:field name error or need 'WHERE' token !");
				}				
				String[] fieldArray = fields.split(InsertUtils.COMMA_OUTSIDE_QUOTES);
				Vector<String> fieldList = new Vector<String>();
				for (int i = 0; i < fieldArray.length; i++){
					fieldList.add(fieldArray[i].replaceAll("'(')?", "$1"));
				}
				actionInfor.setFieldList(fieldList);

				List<Conditio> conditioList = new ArrayList<Conditio>();
				String nameConditio = "";
				int nameConditioArrayIndex = -1;
				int nameConditioEnd = -1;				
				// Same scan as the DB_TABLE branch, except that a bare "?" token is read as a
				// quoted name.
				while (whereIndex < sqlElementList.size()){
					// a bound "?" reads as the quoted name '?'
					nameConditio += sqlElementList.get(whereIndex).equals("?") ? "'?'" : sqlElementList.get(whereIndex);
					
					int index = nameConditio.indexOf("NAME_F='");
					if (index == -1){
						whereIndex++;
						continue;
					}
					if (whereIndex == sqlElementList.size() - 1){
						nameConditioArrayIndex =whereIndex;
					} else {
						nameConditioArrayIndex = whereIndex + 1;
					}					
					String nameConditioBehind = nameConditio.substring(index + 8, nameConditio.length());
					// For example, tokens "NAME_F=" and "?" join to "NAME_F='?'". The last element
					// becomes "?'", and the stored name is "?", which excute later replaces
					// through bind.
					sqlElementList.set(nameConditioArrayIndex, nameConditioBehind);
					
					break;
				}
				if (nameConditioArrayIndex == -1){
					throw new SQLException("SQL:field name error or need 'NAME_F' token !");
				}
				nameConditioEnd = -1;				
				for (;nameConditioArrayIndex < sqlElementList.size(); nameConditioArrayIndex++){
					nameConditioEnd = sqlElementList.get(nameConditioArrayIndex).indexOf("'");
					if (nameConditioEnd != -1){
						nameConditio = sqlElementList.get(nameConditioArrayIndex).substring(0, sqlElementList.get(nameConditioArrayIndex).length() - 1);
						break;
					} else {
						nameConditio += sqlElementList.get(nameConditioArrayIndex);
					}
				}
				if (nameConditioEnd == -1){
					throw new SQLException("SQL:field name error or need 'WHERE' token !");
				}				
				Conditio conditio = new Conditio();
				conditio.getName_f().add(nameConditio);
				conditioList.add(conditio);
				this.actionInfor.setConditioList(conditioList);
				
				return 0;
			} else if (tableName.equals("P_TABLE")){
				
				// Same parsing as T_TABLE; only this message text differs.
				if (!sqlElementList.get(1).equals("SET")){ throw new SQLException("SQL:field name: lack 'set'");}
				String fields = "";
				int whereIndex = 0;
				for (int i = 2; i < sqlElementList.size(); i++){
					if (sqlElementList.get(i).equals("WHERE")){
						whereIndex = i + 1;
						break;
					} else {
						fields = InsertUtils.append(fields, sqlElementList.get(i));
					}
				}
				if (whereIndex == 0){
					throw new SQLException("SQL:field name error or need 'WHERE' token !");
				}				
				String[] fieldArray = fields.split(InsertUtils.COMMA_OUTSIDE_QUOTES);
				Vector<String> fieldList = new Vector<String>();
				for (int i = 0; i < fieldArray.length; i++){
					fieldList.add(fieldArray[i].replaceAll("'(')?", "$1"));
				}
				actionInfor.setFieldList(fieldList);

				List<Conditio> conditioList = new ArrayList<Conditio>();
				String nameConditio = "";
				int nameConditioArrayIndex = -1;
				int nameConditioEnd = -1;				
				while (whereIndex < sqlElementList.size()){
					// a bound "?" reads as the quoted name '?'
					nameConditio += sqlElementList.get(whereIndex).equals("?") ? "'?'" : sqlElementList.get(whereIndex);
					
					int index = nameConditio.indexOf("NAME_F='");
					if (index == -1){
						whereIndex++;
						continue;
					}
					if (whereIndex == sqlElementList.size() - 1){
						nameConditioArrayIndex =whereIndex;
					} else {
						nameConditioArrayIndex = whereIndex + 1;
					}					
					String nameConditioBehind = nameConditio.substring(index + 8, nameConditio.length());
					sqlElementList.set(nameConditioArrayIndex, nameConditioBehind);
					
					break;
				}
				if (nameConditioArrayIndex == -1){
					throw new SQLException("SQL:field name error or need 'NAME_F' token !");
				}
				nameConditioEnd = -1;				
				for (;nameConditioArrayIndex < sqlElementList.size(); nameConditioArrayIndex++){
					nameConditioEnd = sqlElementList.get(nameConditioArrayIndex).indexOf("'");
					if (nameConditioEnd != -1){
						nameConditio = sqlElementList.get(nameConditioArrayIndex).substring(0, sqlElementList.get(nameConditioArrayIndex).length() - 1);
						break;
					} else {
						nameConditio += sqlElementList.get(nameConditioArrayIndex);
					}
				}
				if (nameConditioEnd == -1){
					throw new SQLException("SQL:field name error or need 'WHERE' token !");
				}				
				Conditio conditio = new Conditio();
				conditio.getName_f().add(nameConditio);
				conditioList.add(conditio);
				this.actionInfor.setConditioList(conditioList);
				
				return 0;
			}
			// Reached only when token 0 names none of the five supported tables.
			throw new SQLException("SQL:table name: '" + tableName + "' error !");
		}

		/**
		 * Needs parse to have filled actionInfor first. Each branch reads only the first
		 * condition's first name, except DB_TABLE, which loops over the conditions; parse always
		 * stores exactly one condition for DB_TABLE.
		 */
		@SuppressWarnings("unused")
		@Override
		public int excute(SQLStatement sqlStatement, DBConnect connection, Object[] para) throws SQLException {
			// The return value is whatever the chosen writer returns. The HIS_TABLE branch leaves
			// it at 0 after a successful insert.
			int code = 0;
			sqlStatement.setTableName(this.actionInfor.getTableName());
			// "?" takes the bound values in text order: SET values first, then WHERE values
			sqlStatement.bind(this.actionInfor.getFieldList(), para);
			for (Conditio conditio : this.actionInfor.getConditioList()){
				sqlStatement.bind(conditio.getName_f(), para);
				sqlStatement.bind(conditio.getTime_f(), para);
			}
			// realtime table
			if (this.actionInfor.getTableName().equals("RT_TABLE")){
				List<Conditio> conditioList = this.actionInfor.getConditioList();
				List<String> fieldList = this.actionInfor.getFieldList();
				if (conditioList.get(0).getName_f().get(0) == null || conditioList.get(0).getName_f().get(0).equals("")){
					throw new SQLException("SQL:field name error or need 'NAME_F' token !");
				}
				// A point name must have exactly three dot-separated parts, for example
				// "db.tb.pt"; more or fewer parts are rejected before any lookup.
				String[] namesArray = conditioList.get(0).getName_f().get(0).split("\\.");
				if (namesArray.length != 3){
					throw new SQLException("SQL:field name:  NAME_F error !");
				}
				String values = fieldList.get(0);
				int valueIndex = values.indexOf("VALUE_F");
				if (valueIndex == -1){
					throw new SQLException("SQL:field name error or need 'VALUE_F' token !");
				}
				// The SET item begins with "VALUE_F=" or "VALUE_F(". The value is everything after
				// its 8 characters, without quotes and the closing bracket.
				String valueStr = values.substring(8, values.length()).replaceAll("[')]", "");
				
				DBRealtimeDataDao realtimeDataDao = new DBRealtimeDataDao(connection);
				Vector<RecordData> recordList = new Vector<RecordData>();
				RecordData recorData = null;
				DBPoint dbPoint = connection.getPointByGlobalName(conditioList.get(0).getName_f().get(0));				
				if (dbPoint == null){throw new SQLException("SQL:field name:  NAME_F error !");}
				recorData = new RecordData();
				recorData.setPointId(dbPoint.getID());
				// A realtime write is stamped with the current time; the statement supplies no
				// time for it.
				recorData.setTimeStamp(new Date());
				recorData.setTagType(dbPoint.getDataType());	
				try{
					Double value = null;
					// store the value in the slot matching the point's data type code
					switch(dbPoint.getDataType()){
				    case ConstantValue.TAG_TYPE_BOOL:
				    case ConstantValue.TAG_TYPE_UINT8:
				    case ConstantValue.TAG_TYPE_INT8:
				    	// Narrowing from double truncates and then wraps: "1.9" stores 1, and
				    	// "300" stores 44 (300 − 256).
				    	value = Double.parseDouble(valueStr);
				    	recorData.setInt8(value.byteValue());
				        break;
				    case ConstantValue.TAG_TYPE_DIGITAL:
				    	value = Double.parseDouble(valueStr);
				    	recorData.setDigital(value.byteValue());
				    	break;
				    case ConstantValue.TAG_TYPE_UINT16:
				    case ConstantValue.TAG_TYPE_INT16:
				    	// Values wrap into 16 bits; for example, "70000" stores 4464 (70000 −
				    	// 65536).
				    	value = Double.parseDouble(valueStr);
				    	recorData.setInt16(value.shortValue());
				    	break;
				    case ConstantValue.TAG_TYPE_UINT32:
				    case ConstantValue.TAG_TYPE_INT32:
				    	value = Double.parseDouble(valueStr);
				    	recorData.setInt32(value.intValue());
				        break;
				    case ConstantValue.TAG_TYPE_UINT64:
				    case ConstantValue.TAG_TYPE_INT64:
				    case ConstantValue.TAG_TYPE_TIME:
				    	// The double parse only validates the text, while BigDecimal keeps every
				    	// digit of large values and drops any fraction: "12.7" stores 12.
				    	value = Double.parseDouble(valueStr);
				    	recorData.setInt64(new BigDecimal(valueStr).longValue());	
				    	break;
				    case ConstantValue.TAG_TYPE_FLOAT32:
				    	value = Double.parseDouble(valueStr);
				    	recorData.setFloat32(value.floatValue());
				    	break;
				    case ConstantValue.TAG_TYPE_FLOAT64:
				    	value = Double.parseDouble(valueStr);
				    	recorData.setFloat64(value);
				    	break;
				    // A data type code outside the listed ones sets no value slot, and the record
				    // is still inserted.
				    default:	
				    	break;
				    }
				} catch(Exception e){
					throw new SQLException("SQL:field name: VALUE_F error ! " + valueStr);
				}
				recordList.add(recorData); 
				try {					
					code = realtimeDataDao.insertRealtimeData(recordList);
				} catch (DBException e) {
					throw new SQLException(e.getMessage(), e);
				}				
			// history table
			} else if (this.actionInfor.getTableName().equals("HIS_TABLE")){
				
				List<Conditio> conditioList = this.actionInfor.getConditioList();
				List<String> fieldList = this.actionInfor.getFieldList();
				
				if (conditioList.get(0).getName_f().get(0) == null || conditioList.get(0).getName_f().get(0).equals("")){
					throw new SQLException("SQL:field name error or need 'NAME_F' token !");
				}
				String[] namesArray = conditioList.get(0).getName_f().get(0).split("\\.");
				if (namesArray.length != 3){
					throw new SQLException("SQL:field name:  NAME_F error !");
				}
				String time = conditioList.get(0).getTime_f().get(0);
				if (time == null || time.equals("")){
					throw new SQLException("SQL:field name error or need 'TIME_F' token !");
				}	
				String values = fieldList.get(0);
				int valueIndex = values.indexOf("VALUE_F");
				if (valueIndex == -1){
					throw new SQLException("SQL:field name error or need 'VALUE_F' token !");
				}
				// Unlike the realtime branch, quotes and brackets are not removed here, so the
				// text after the first 8 characters is parsed as it stands.
				String value = values.substring(8, values.length());
				
				Date times = TimeUtils.getDateByString(time);
				DBHistoryDataDao dbHistoryDataDao = new DBHistoryDataDao(connection);
	            Vector hisDataList = new Vector();
	            DBPoint dbPoint = connection.getPointByGlobalName(conditioList.get(0).getName_f().get(0));
	            
	            if (dbPoint == null){throw new SQLException("SQL:field name:  NAME_F error !");}
	            
	            RecordData recorData = new RecordData();
	            recorData.setPointId(dbPoint.getID());
	            recorData.setTimeStamp(times);
	            recorData.setTagType(dbPoint.getDataType());
	            // Integer types are parsed through double, as for a realtime write, so every int32
	            // value is kept; int64 values through BigDecimal, so every digit is kept.
	            switch(dbPoint.getDataType()){
			    case ConstantValue.TAG_TYPE_BOOL:
			    case ConstantValue.TAG_TYPE_UINT8:
			    case ConstantValue.TAG_TYPE_INT8:
			    	// Parse errors in this switch are not caught, so a non-numeric value leaves as
			    	// the parse call's runtime exception instead of a SQLException.
			    	recorData.setInt8((byte) Double.parseDouble(value));
			        break;
			    case ConstantValue.TAG_TYPE_DIGITAL:
			    	recorData.setDigital((byte) Double.parseDouble(value));
			    	break;
			    case ConstantValue.TAG_TYPE_UINT16:
			    case ConstantValue.TAG_TYPE_INT16:
			    	recorData.setInt16((short) Double.parseDouble(value));
			    	break;
			    case ConstantValue.TAG_TYPE_UINT32:
			    case ConstantValue.TAG_TYPE_INT32:
			    	recorData.setInt32((int) Double.parseDouble(value));
			        break;
			    case ConstantValue.TAG_TYPE_UINT64:
			    case ConstantValue.TAG_TYPE_INT64:
			    case ConstantValue.TAG_TYPE_TIME:
			    	// BigDecimal keeps every digit; any fraction is dropped, so "12.7" stores 12.
			    	recorData.setInt64(new BigDecimal(value).longValue());	
			    	break;
			    case ConstantValue.TAG_TYPE_FLOAT32:
			    	recorData.setFloat32(Float.parseFloat(value));
			    	break;
			    case ConstantValue.TAG_TYPE_FLOAT64:
			    	recorData.setFloat64(Double.parseDouble(value));
			    	break;
			    default:	
			    	break;
			    }	            
	            hisDataList.add(recorData);
	            
	            int res = dbHistoryDataDao.insertPointHistory(hisDataList);
	            // A nonzero result from the history insert is reported as an error carrying that
	            // code.
	            if (res != 0){throw new SQLException("SQL:field name: error code " + res);}
	            
		// database table
			}else if (this.actionInfor.getTableName().equals("DB_TABLE")){
				
				List<String> fieldList = this.actionInfor.getFieldList();
				List<Conditio> conditioList = this.actionInfor.getConditioList();
				for (Conditio conditio : conditioList){
					// Each condition's name is looked up as a database name, and all matching SET
					// items are applied to that database's info before it is modified.
					DBase dBase = DBRoot.getInstance(connection).getDBaseByName(conditio.getName_f().get(0));
					if (dBase == null){throw new SQLException("SQL:field name:  NAME_F error !");}
					DatabaseInfo dataBaseInfo = dBase.getDatabaseInfo();
					for (String field : fieldList){
						// The substring offsets assume each item begins with its prefix: "DESC_F="
						// is 7 characters and "ALIAS_F=" is 8, so "DESC_F=x, z" sets "x, z". Items
						// matching neither prefix are ignored.
						if (field.indexOf("DESC_F=") != -1){
							dataBaseInfo.setDatabaseDesc(field.substring(7, field.length()));
							continue;
						} else if (field.indexOf("ALIAS_F=") != -1){
							dataBaseInfo.setDatabaseAliasName(field.substring(8, field.length()));
						}					
					}				
					// When there are several conditions, code keeps only the last modifyDatabase
					// result.
					code = DBRoot.getInstance(connection).modifyDatabase(dataBaseInfo, (byte) 0);
				}
				
		// table
			} else if (this.actionInfor.getTableName().equals("T_TABLE")){
				List<String> fieldList = this.actionInfor.getFieldList();
				List<Conditio> conditioList = this.actionInfor.getConditioList();
				DBTable dbTable = connection.getDBTableByGlobalName(conditioList.get(0).getName_f().get(0));
				if (dbTable == null){throw new SQLException("SQL:field name:  NAME_F error !");}
				for (String field : fieldList){
					if (field.indexOf("DESC_F=") != -1){
						dbTable.getTableInfo().setTableDesc(field.substring(7, field.length()));
						continue;
					} else if (field.indexOf("ALIAS_F=") != -1){
						dbTable.getTableInfo().setTableAliasName(field.substring(8, field.length()));
					}			
				}
				// The owning database is the first dot-separated part of the table name, for
				// example "db" in "db.tb".
				String dbaseStr = conditioList.get(0).getName_f().get(0);
				String[] dbaseStrArray = dbaseStr.split("\\.");
				DBase dbase = DBRoot.getInstance(connection).getDBaseByName(dbaseStrArray[0]);
				code = dbase.update(dbTable.getTableInfo());
				
			// point table
			} else if (this.actionInfor.getTableName().equals("P_TABLE")){
				List<String> fieldList = this.actionInfor.getFieldList();
				List<Conditio> conditioList = this.actionInfor.getConditioList();				
				String[] pointGlobalNameArray = conditioList.get(0).getName_f().get(0).split("\\.");
				if (pointGlobalNameArray.length != 3){
					throw new SQLException("SQL:field name: conditio error ! '" + conditioList.get(0).getName_f().get(0));
				}
				
				DBPoint dbPoint = connection.getPointByGlobalName(conditioList.get(0).getName_f().get(0));
				if (dbPoint == null){throw new SQLException("SQL:field name:  NAME_F error !");}
				// The owning table is the point name without its last part, for example "db.tb"
				// for "db.tb.pt".
				String tableGlobalName = pointGlobalNameArray[0] + "." + pointGlobalNameArray[1];
				DBTable dbTable = connection.getDBTableByGlobalName(tableGlobalName);
				PointInfo pointInfo = dbPoint.getPointInfo();
				// CheckPointUtils applies the SET items to the point's info, and the owning table
				// then writes the changed info back.
				CheckPointUtils.checkAndAssignmentPointByField(fieldList, pointInfo);
				code = dbTable.modify(pointInfo);
			}
			return code;
		}
		/**
		 * 
		 * description: turn a string to a Date array
		 */
		public Date[] getDateArrayByString(String timesStr){
			// All quotes are removed before splitting, so "'t1','t2'" becomes the two strings t1
			// and t2, each converted by TimeUtils in order.
			timesStr = timesStr.replace("'", "");
			String[] timesStrArray = timesStr.split(",");
			Date[] dateArray = new Date[0];
			for (int i = 0; i < timesStrArray.length; i++){
				Date date = TimeUtils.getDateByString(timesStrArray[i]);
				// insert to array
				dateArray = insertDateArray(dateArray, date);
			}
			return dateArray;
		}
		/**
		 * 
		 * description: insert a Date to a Date array
		 */
		public Date[] insertDateArray(Date[] arr, Date l) {
			   // The input array is left unchanged; the result is a new array one slot longer,
			   // with l in the last slot.
			   Date arr1 [] = new Date[arr.length + 1];            
			   for (int j = 0; j < arr.length; j++){
				   arr1[j] = arr[j];
			   }
			   arr1[arr.length] = l;
			   return arr1;
			}
}
