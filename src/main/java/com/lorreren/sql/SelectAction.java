/*
 * Turns a tokenized SELECT statement into stored query state, then runs that query against the
 * point database connection. parse finds the table named after FROM, checks the field list and
 * stores the table name, fields, conditions and a select-all flag in actionInfor. excute reads
 * that same state, so parse must run before it. The real-time, history and statistic tables
 * resolve points from the conditions and hand live values, a history record or a statistic record
 * to the SQLStatement. T_TABLE, DB_TABLE and P_TABLE instead list table, database or point
 * metadata that match the conditions.
 */
package com.lorreren.sql;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBPoint;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBTable;
import com.lorreren.connection.DBase;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.DatabaseInfo;
import com.lorreren.driver.common.FilterItem;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.common.PointsResultSet;
import com.lorreren.driver.common.QueryPointsParameter;
import com.lorreren.driver.common.TableInfo;
import com.lorreren.driver.dao.DBHistoryDataDao;
import com.lorreren.driver.dao.DBRealtimeDataDao;
import com.lorreren.driver.record.PointHistory;
import com.lorreren.exception.DBException;
import com.lorreren.sql.parser.Conditio;
import com.lorreren.sql.parser.ICondition;
import com.lorreren.sql.parser.PointAndTimeCond;
import com.lorreren.sql.parser.RealtimeDataEntity;
import com.lorreren.sql.parser.SearchCondition;
import com.lorreren.sql.parser.TimeCond;
import com.lorreren.sql.util.SelectConditioUtils;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class SelectAction implements IAction {

	/**
	 * Parses the time bounds of history and statistic conditions. One instance serves every excute
	 * call on this object. The pattern resolves to the second, which is why strict bounds below
	 * are moved by exactly 1000 ms.
	 */
	private  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Checks each requested column against the real-time, history, statistic and system field
	 * maps, in that order, and appends each known name to the field list. A name found in none of
	 * the four maps returns false at once, but the names before it stay appended. Example: for {A,
	 * X} where only A is known, A is added and then false is returned. Null entries are skipped.
	 */
	private boolean getSubField(String fileds[])
	{
		for(int j = 0; j < fileds.length; j++)
		{
			if(fileds[j] != null)
			{
				// A name only has to be a key in one of the maps; the mapped value is used only
				// for the null check.
				String value = DBConst.rtFieldMap.get(fileds[j]);
				if(value == null)
				{
					value = DBConst.htFieldMap.get(fileds[j]);
					if(value == null)
					{
						value = DBConst.statFieldMap.get(fileds[j]);
						if(value == null)
						{
							value = DBConst.sysFieldMap.get(fileds[j]);
							if(value == null)
								return false;
						}
					}				
				}
				actionInfor.getFieldList().add(fileds[j]);
			}
		}
		return true;
	}
	
	/**
	 * Consumes tokens from sqlElement as it goes, so the caller's list is changed in place. It
	 * always returns 0 and reports errors as SQLException. The real-time, statistic and history
	 * tables hand their WHERE part to ConditionAction. DB_TABLE cuts its condition text apart
	 * itself. T_TABLE and P_TABLE hand their condition tokens to SelectConditioUtils.
	 */
	@Override
	public int parse(List<String> sqlElement) throws SQLException {
		String fieldName = "";
		String fieldNameList = "";
		// Starts at 1 so that adding the index of the FROM token gives the index of the token
		// right after it.
		int tableNameArrayIndex = 1;
		boolean selectAllColumns = false;

		// Takes the first token that contains FROM as a substring. Example: tokens [*, FROM,
		// RT_TABLE, WHERE, ...] give i = 1, so the table name is read from index 2. If no token
		// contains FROM, index 1 is used unchanged.
		for(int i = 0; i < sqlElement.size(); i++){
			int tableNameIndex = sqlElement.get(i).indexOf("FROM");
			if(tableNameIndex != -1){
				tableNameArrayIndex += i;
				break;
			}
		}
		String tableName = sqlElement.get(tableNameArrayIndex);
		// The table token is removed so the loops below see only the field list, FROM and the
		// WHERE part.
		sqlElement.remove(tableNameArrayIndex);
		
		// The table name is checked against DBConst.tableMap and stored only when tokens remain
		// after the removal; with nothing left it is neither checked nor stored.
		if(sqlElement.size() > 0)
		{
			HashMap<String, String> tableMap = DBConst.tableMap.get(tableName);
			if(tableMap == null)
				throw new SQLException("SQL:table name: '" + tableName + "' not exit");
			actionInfor.setTableName(tableName);
		}

		// Real-time, statistic and history tables share one grammar: a comma-separated field list,
		// FROM, then an optional WHERE clause.
		if(tableName.equals("RT_TABLE") || tableName.equals("STAT_TABLE") || tableName.equals("HIS_TABLE"))
		{
			// a select without WHERE has no condition, not the previous statement's
			actionInfor.setCondition(new SearchCondition());
			// i++, i-- leaves i at 0, so every pass reads the first token, and removing it moves
			// the next token to index 0. Field tokens, commas included, are joined until FROM
			// reaches the front; FROM itself stays in the list.
			for(int i = 0; i < sqlElement.size(); i++, i--)
			{
				fieldName = sqlElement.get(i);
				if(fieldName.equals("FROM"))
				{
					break;
				}
				else
				{
					fieldNameList += fieldName;
					sqlElement.remove(i);
				}
			}
			// A leading or trailing comma rejects the whole field list. Example: the tokens A , B
			// join to "A,B", which splits into two names.
			if(fieldNameList.startsWith(",") || fieldNameList.endsWith(","))
				throw new SQLException("SQL:field name list error");
			// Clearing drops any fields left from an earlier parse before the new names are added.
			actionInfor.getFieldList().clear();
			String tmp[] = fieldNameList.split(",");
			
			if(tmp.length > 1) //select t1, t2, t1.avg from
			{
				// With several names, each is checked against all four field maps. A single name
				// in the else branch below is checked only against the real-time map.
				if(getSubField(tmp) == false)
					throw new SQLException("SQL:field name: " + fieldNameList + " not exit");
						
			}
			else if(tmp[0].equals("*")) // select * from
			{
				// With *, the field list stays empty and only this flag records the request. An
				// empty list also lets the history branches of excute fill in their default
				// columns.
				selectAllColumns = true;
			}
			else
			{
				String value = DBConst.rtFieldMap.get(tmp[0]);
				if(value == null)
					throw new SQLException("SQL:field name: '" + tmp[0] + "' not exit");
				// fieldNameList is added; with a single name it holds the same text as tmp[0].
				actionInfor.getFieldList().add(fieldNameList);
			}

			// If the next token is not FROM, parsing ends with 0 and the condition stays the empty
			// one set above.
			if(sqlElement.size() > 0)
			{
				String fromElement = sqlElement.get(0);
				sqlElement.remove(0);
				if(!fromElement.equals("FROM"))
					return 0;
			}

			// After FROM only WHERE may follow; any other token means the field list or the clause
			// is malformed.
			if(sqlElement.size() > 0)
			{
				String whereelement = sqlElement.get(0);
				sqlElement.remove(0);
				if(!whereelement.equals("WHERE"))
					throw new SQLException("SQL:field name error or need 'where' token");
			}
			// A statement that ends at FROM or WHERE keeps the empty SearchCondition.
			if(sqlElement.size() <= 0)
			   return 0;
			// ConditionAction consumes the remaining tokens and yields the SearchCondition that
			// excute walks as a list of PointAndTimeCond.
			ConditionAction conditionAction = new ConditionAction();
			if(conditionAction.parse(sqlElement) == false)
				throw new SQLException("SQL:condition error");
			actionInfor.setCondition(conditionAction.getSqlcondition());			
		}
		else if(tableName.equals("DB_TABLE"))
		{
			// Unlike the branch above, these loops read tokens without removing them, so later
			// indices still count the field tokens and FROM.
			String attr = "";
			for(int i = 0; i < sqlElement.size(); i++)
			{
				int attrIndex = sqlElement.get(i).indexOf("FROM");
				if(attrIndex != -1)
				{
					break;
				}
				else
				{
					attr = attr + sqlElement.get(i);
				}
			}
			// DB_TABLE field names are split from the joined text and are not checked against any
			// field map.
			String attrArray[] = attr.split(",");
			Vector<String> fieldList = new Vector<String>();
			
			for(int i = 0; i < attrArray.length; i++)
			{
				fieldList.add(attrArray[i]);
			}
			actionInfor.setFieldList(fieldList);
			
			String conditions = "";
			int whereIndex = 0;
			// The WHERE search starts at tableNameArrayIndex, the slot the table name held; after
			// the removal that slot holds the token that followed it. If no token contains WHERE,
			// whereIndex stays 0 and the text is collected from index 1.
			for(; tableNameArrayIndex < sqlElement.size(); tableNameArrayIndex++)
			{
				int conditionIndex = sqlElement.get(tableNameArrayIndex).indexOf("WHERE");
				if(conditionIndex != -1)
				{
					whereIndex = tableNameArrayIndex;
					break;
				}
			}
			whereIndex = whereIndex + 1;
			// Condition tokens are joined with no separator. For the tokens NAME_F, =, 'DB1', OR,
			// NAME_F, =, 'DB2' the text becomes NAME_F='DB1'ORNAME_F='DB2'.
			for(; whereIndex < sqlElement.size(); whereIndex++)
			{
				conditions = conditions + sqlElement.get(whereIndex);
			}

			List<Conditio> conditioList = new ArrayList<Conditio>();
			Conditio cond = null;
			// Splitting on 'OR separates the OR clauses but also removes the closing quote before
			// each OR, and the next step appends a quote again. For the text above the parts are
			// NAME_F='DB1 and NAME_F='DB2'. On the last part, which kept its own quote, the added
			// one sits after the first closing quote and is never read.
			String conditionArray[] = conditions.split("'OR");
			for(int i = 0; i < conditionArray.length; i++)
			{
				if(i != conditionArray.length)
				{
					conditionArray[i] = conditionArray[i] + "'";
				}
				
				cond = new Conditio();
				
				// The offsets follow the token text: NAME_F=' is 8 characters long. For
				// NAME_F='DB1' the value starts at nameIndex1 + 8, and the closing quote, searched
				// from nameIndex1 + 10, is found at 11, which yields DB1.
				int nameIndex1 = conditionArray[i].indexOf("NAME_F");
				int nameIndex2 = 0;
				if(nameIndex1 != -1){
					nameIndex2 = conditionArray[i].indexOf("'", nameIndex1 + 10);
					if(nameIndex2 == -1){
						throw new SQLException("SQL:field name error or need 'NAME_F' token !");
					}
					else{
						cond.getName_f().add(conditionArray[i].substring(nameIndex1 + 8, nameIndex2));
					}
				}
				// ALIAS_F=' is 9 characters long, so the value starts at aliasIndex1 + 9.
				int aliasIndex1 = conditionArray[i].indexOf("ALIAS_F");
				int aliasIndex2 = 0;
				if(aliasIndex1 != -1){
					aliasIndex2 = conditionArray[i].indexOf("'", aliasIndex1 + 11);
					if(aliasIndex2 == -1){
						throw new SQLException("SQL:field name error or need 'ALIAS_F' token !");
					}
					else{
						cond.getAlias_f().add(conditionArray[i].substring(aliasIndex1 + 9, aliasIndex2));
					}
				}
				
				// DESC_F=' is 8 characters long, like NAME_F=', so the value starts at descIndex1
				// + 8.
				int descIndex1 = conditionArray[i].indexOf("DESC_F");
				int descIndex2 = 0;
				if(descIndex1 != -1){
					descIndex2 = conditionArray[i].indexOf("'", descIndex1 + 9);
					if(descIndex2 == -1){
						throw new SQLException("SQL:field name error or need 'DESC_F' token !");
					}
					else{
						cond.getDesc_f().add(conditionArray[i].substring(descIndex1 + 8, descIndex2));
					}
				}
				// Each OR part becomes one Conditio; a part that names none of the three fields
				// still adds an empty one.
				conditioList.add(cond);
			}
			actionInfor.setConditioList(conditioList);

		}
		else if(tableName.equals("T_TABLE"))
		{
			//读数据库表点信息
			String fields = "";
			// -1 marks that no FROM was seen. Here a missing FROM is an error, while the real-time
			// branch just returns.
			int fromArrayIndex = -1;
			for(int i = 0; i < sqlElement.size(); i++)
			{
				int fromIndex = sqlElement.get(i).indexOf("FROM");
				if(fromIndex != -1){
					fromArrayIndex = i;
					break;
				}
				else{
					fields = fields + sqlElement.get(i); 
				}
			}
			if(fromArrayIndex == -1){
				throw new SQLException("SQL:field name error or need 'FROM' token !");
			}
			else{
				// T_TABLE field names are stored as written, without checking them against a field
				// map.
				String fieldArray[] = fields.split(",");
				Vector<String> fieldList = new Vector<String>();
				for(int i = 0; i < fieldArray.length; i++){
					
					fieldList.add(fieldArray[i]);
				}
				actionInfor.setFieldList(fieldList);
			}
			// Condition parsing starts at the token right after FROM; the indices count the list
			// after the table name was removed.
			List<Conditio> conditioList = SelectConditioUtils.conditioOfParsing(fromArrayIndex + 1, sqlElement);
			actionInfor.setConditioList(conditioList);
			
		}
		else if(tableName.equals("P_TABLE"))
		{
			//读数据点表点信息
			String fields = "";
			int fromArrayIndex = -1;
			for(int i = 0; i < sqlElement.size(); i++)
			{
				int fromIndex = sqlElement.get(i).indexOf("FROM");
				if(fromIndex != -1){
					fromArrayIndex = i;
					break;
				}
				else{
					fields = fields + sqlElement.get(i); 
				}
			}
			if(fromArrayIndex == -1){
				throw new SQLException("SQL:field name error or need 'FROM' token !");
			}
			else{
				String fieldArray[] = fields.split(",");
				Vector<String> fieldList = new Vector<String>();
				for(int i = 0; i < fieldArray.length; i++){
					// Each name must be a key in DBConst.pFieldMap; the first unknown name fails
					// the whole statement.
					if(DBConst.pFieldMap.get(fieldArray[i]) != null){
						fieldList.add(fieldArray[i]);
					}
					else{
						throw new SQLException("SQL:field name " + fieldArray[i] + " error !");
					}
						
				}
				actionInfor.setFieldList(fieldList);
			}
			List<Conditio> conditioList = SelectConditioUtils.conditioOfParsing(fromArrayIndex + 1, sqlElement);
			actionInfor.setConditioList(conditioList);
		}
		// Only the real-time, statistic and history branch can set this to true; every other table
		// stores false.
		actionInfor.setSelectAllColumns(selectAllColumns);
		
		return 0;
	}

	/**
	 * Runs the query stored by parse and puts the result into sqlStatement through the setter that
	 * fits the table. The real-time and statistic branches return the code from their DAO call.
	 * The history branch raises SQLException on a non-zero code and otherwise returns 0. Every
	 * other table returns 0.
	 */
	@Override
	public int excute(SQLStatement sqlStatement, DBConnect connection, Object[] para) throws SQLException {
		int code = 0;
		// Counts the "?" placeholders used so far in the history and statistic branches; the n-th
		// placeholder reads para[n - 1].
		int paraCount = 0;
		sqlStatement.setTableName(actionInfor.getTableName());

		if(actionInfor.getTableName().equals("RT_TABLE")){
			SearchCondition sqlcondition = actionInfor.getCondition();
			// Each condition adds points to pointList, either by id or by a database.table.point
			// name pattern.
			List<PointAndTimeCond> conditionList = sqlcondition.pointAndTimeCondList();

			Vector<DBPoint> pointList = new Vector<DBPoint>();
			
			PointAndTimeCond con;
			for(int i = 0; i < conditionList.size(); i++)
			{
				con = conditionList.get(i);
				// an ID_F condition names its point by id
				if("ID_F".equals(con.getCondType())){
					// The id is bound through sqlStatement and parsed as an int; a non-numeric
					// value throws NumberFormatException out of this method.
					pointList.add(connection.getDBPointByID(Integer.parseInt(sqlStatement.bind(con.getPointId(), para))));
					continue;
				}
				QueryPointsParameter queryPointsParameter = new QueryPointsParameter();
				// The bound name is split on dots into database, table and point parts. A part
				// that is * or absent adds no filter. Example: A.*.P gives the filters database
				// LIKE A and point LIKE P.
				String name[] = sqlStatement.bind(con.getPonitName(), para).split("\\.");
				if(name.length > 0 && !name[0].equals("*")){
					FilterItem f = new FilterItem();
					f.setItemID(ConstantValue.FilterType.FILTER_DB_NAME);
					f.setRelation(ConstantValue.RelationType.RELATION_LIKE);
					f.setValue(name[0]);
					queryPointsParameter.filterList.add(f);
				}
				if(name.length > 1 && !name[1].equals("*")){
					FilterItem f = new FilterItem();
					f.setItemID(ConstantValue.FilterType.FILTER_TABLE_NAME);
					f.setRelation(ConstantValue.RelationType.RELATION_LIKE);
					f.setValue(name[1]);
					queryPointsParameter.filterList.add(f);
				}
				if(name.length > 2 && !name[2].equals("*")){
					FilterItem f = new FilterItem();
					f.setItemID(ConstantValue.FilterType.FILTER_POINT_NAME);
					f.setRelation(ConstantValue.RelationType.RELATION_LIKE);
					f.setValue(name[2]);
					queryPointsParameter.filterList.add(f);
				}
				PointsResultSet pointResultSet = new PointsResultSet();
				// Every point the filters match is resolved to a DBPoint by its id and appended. A
				// name made only of * parts sends an empty filter list.
				DBRoot.getInstance(connection).queryPointsUseFilter(queryPointsParameter, pointResultSet);
				
				for(PointInfo p : pointResultSet.pointList){
					DBPoint point = connection.getDBPointByID(p.getPointId());
					pointList.add(point);
				}
			}
				
			try {
				// Loads the live values into the collected DBPoint objects; a DBException becomes
				// an SQLException with the same message and cause.
				code = DBRealtimeDataDao.queryPointRealtimeData(connection, pointList);
			} catch (DBException e) {
				throw new SQLException(e.getMessage(), e);
			}

			List<RealtimeDataEntity> realtimeDataEntityList = new ArrayList<RealtimeDataEntity>();
			
			if(actionInfor.getSelectAllColumns()){
				for(DBPoint point : pointList){
					// Each point becomes one entity whose attributes are all text. The time comes
					// from java.sql.Timestamp.toString, which gives yyyy-mm-dd hh:mm:ss.fffffffff.
					RealtimeDataEntity realtimeDataEntity = new RealtimeDataEntity();
					realtimeDataEntity.setId(point.getID() + "");
					realtimeDataEntity.setName(point.getFullName());
					realtimeDataEntity.setTime(new Timestamp(point.getTime().getTime()) + "");
					realtimeDataEntity.setStatus(point.getQuality() + "");
					// the value getter depends on the point's data type code
					switch(point.getDataType()){
					case ConstantValue.TAG_TYPE_FLOAT32:
						realtimeDataEntity.setValue(point.getFloat32() + "");
						break;
					case ConstantValue.TAG_TYPE_DIGITAL:
						realtimeDataEntity.setValue(point.getDigital() + "");
						break;
					case ConstantValue.TAG_TYPE_BOOL:
					case ConstantValue.TAG_TYPE_UINT8:
					case ConstantValue.TAG_TYPE_INT8:
						realtimeDataEntity.setValue(point.getInt8() + "");
						break;
					case ConstantValue.TAG_TYPE_UINT16:
					case ConstantValue.TAG_TYPE_INT16:
						realtimeDataEntity.setValue(point.getInt16() + "");
						break;
					case ConstantValue.TAG_TYPE_UINT32:
					case ConstantValue.TAG_TYPE_INT32:
						realtimeDataEntity.setValue(point.getInt32() + "");
						break;
					case ConstantValue.TAG_TYPE_UINT64:
					case ConstantValue.TAG_TYPE_INT64:
					case ConstantValue.TAG_TYPE_TIME:
						realtimeDataEntity.setValue(point.getInt64() + "");
						break;
					case ConstantValue.TAG_TYPE_FLOAT64:
						realtimeDataEntity.setValue(point.getFloat64() + "");
						break;
					case ConstantValue.TAG_TYPE_STRING:
						realtimeDataEntity.setValue(point.getString());
						break;
					case ConstantValue.TAG_TYPE_BLOB:
						realtimeDataEntity.setValue(point.getBlobHex());
						break;
					}
					// The quality text is stored apart from the numeric status above, and the
					// message always comes from getString, whatever the data type.
					realtimeDataEntity.setQuality(point.getQualityStr());
					realtimeDataEntity.setMessage(point.getString());
					realtimeDataEntity.setDesc(point.getDesc());
					
					realtimeDataEntityList.add(realtimeDataEntity);
				}
			}
			else{
				for(DBPoint point : pointList){
					RealtimeDataEntity realtimeDataEntity = new RealtimeDataEntity();
					realtimeDataEntity.setId(point.getID() + "");
					realtimeDataEntity.setName(point.getFullName());
					realtimeDataEntity.setTime(new Timestamp(point.getTime().getTime()) + "");
					realtimeDataEntity.setStatus(point.getQuality() + "");
					// A data type outside these cases leaves the entity's value unset.
					switch(point.getDataType()){
					case ConstantValue.TAG_TYPE_FLOAT32:
						realtimeDataEntity.setValue(point.getFloat32() + "");
						break;
					case ConstantValue.TAG_TYPE_DIGITAL:
						realtimeDataEntity.setValue(point.getDigital() + "");
						break;
					case ConstantValue.TAG_TYPE_BOOL:
					case ConstantValue.TAG_TYPE_UINT8:
					case ConstantValue.TAG_TYPE_INT8:
						realtimeDataEntity.setValue(point.getInt8() + "");
						break;
					case ConstantValue.TAG_TYPE_UINT16:
					case ConstantValue.TAG_TYPE_INT16:
						realtimeDataEntity.setValue(point.getInt16() + "");
						break;
					case ConstantValue.TAG_TYPE_UINT32:
					case ConstantValue.TAG_TYPE_INT32:
						realtimeDataEntity.setValue(point.getInt32() + "");
						break;
					case ConstantValue.TAG_TYPE_UINT64:
					case ConstantValue.TAG_TYPE_INT64:
					case ConstantValue.TAG_TYPE_TIME:
						realtimeDataEntity.setValue(point.getInt64() + "");
						break;
					case ConstantValue.TAG_TYPE_FLOAT64:
						realtimeDataEntity.setValue(point.getFloat64() + "");
						break;
					case ConstantValue.TAG_TYPE_STRING:
						realtimeDataEntity.setValue(point.getString());
						break;
					case ConstantValue.TAG_TYPE_BLOB:
						realtimeDataEntity.setValue(point.getBlobHex());
						break;
					}
					realtimeDataEntity.setQuality(point.getQualityStr());
					realtimeDataEntity.setMessage(point.getString());
					realtimeDataEntity.setDesc(point.getDesc());
					
					realtimeDataEntityList.add(realtimeDataEntity);
				}
			}
			// The entities replace the real-time result of the statement, one per collected point,
			// in collection order.
			sqlStatement.setRealtimePointList(realtimeDataEntityList);
		}
		else if(actionInfor.getTableName().equals("HIS_TABLE")) {
			// Conditions supply one point, the time window, the interval, the query kind and a
			// quality filter; any of these not given keeps the default set here.
			DBHistoryDataDao dbHisData = new DBHistoryDataDao(connection);

			int pointCount = 0;
			DBPoint dbpoint = null;
			Vector<DBPoint> pointList = new Vector<DBPoint>();
			// Used as the interval when no INTERVAL_F condition is given.
			int interval = 144;
			byte query_type = ConstantValue.HIS_VALUE_SAMPLE;
			Date begindate = null;
			Date enddate = null;
			// Quality filter code, set below: ALL 0, GOOD 1, INVALID 2, BAD 3, TIMEOUT 4; the
			// default is 0.
			byte quality = 0;
			
			SearchCondition sqlcondition = actionInfor.getCondition();
			List<PointAndTimeCond> conditionList = sqlcondition.pointAndTimeCondList();
			
			try {

				for(int i = 0; i < conditionList.size(); i++)
				{
					PointAndTimeCond con = conditionList.get(i);
					String condType = con.getCondType();
					
					// Every NAME_F or ID_F condition counts toward pointCount even when its lookup
					// finds nothing, and dbpoint keeps the result of the last lookup.
					if("NAME_F".equals(con.getCondType()))
					{						
						pointCount++;
						String pn = con.getPonitName().trim();
						if(pn.equals("?"))
						{
							paraCount++;
							// A "?" past the end of para throws ArrayIndexOutOfBoundsException,
							// which the catch below reports as an SQLException.
							if(para[paraCount - 1] != null)
							{
								pn = para[paraCount - 1].toString();
							}
							else
								throw new Exception("Para index[" + paraCount + "] is null");
						}
						// A name the connection does not know leaves dbpoint null, which later
						// ends the query with no result.
						dbpoint = connection.getPointByGlobalName(pn);
						if(dbpoint != null)
							pointList.add(dbpoint);
					}
					else if("ID_F".equals(con.getCondType()))
					{		 
						pointCount++;
						// The id text is trimmed and may also be a "?" placeholder, which uses the
						// next para entry.
						String pid = con.getPointId().trim();
						if(pid.equals("?"))
						{
							paraCount++;
							if(para[paraCount - 1] != null)
							{
								pid = para[paraCount - 1].toString();
							}
							else
								throw new Exception("Para index[" + paraCount + "] is null");
						}
						
						// A non-numeric ID throws NumberFormatException, which the catch below
						// reports as an SQLException.
						dbpoint = connection.getDBPointByID(Integer.parseInt(pid));
						if(dbpoint != null)
							pointList.add(dbpoint);
					}
					else if(condType != null && condType.equals("TIME_F")) {
						TimeCond timeCond = con.getTimeCond();

						// types 1 and 4 set the start time, types 2 and 5 the end time
						if((timeCond.getType() == ICondition.GR) || (timeCond.getType() == ICondition.GRE)) {
							String timeStr = timeCond.getTimeStr().trim();
							if(timeStr.equals("?"))
							{
								paraCount++;
								if(para[paraCount - 1] != null)
								{
									timeStr = para[paraCount - 1].toString();
								}
								else
									throw new Exception("Para index[" + paraCount + "] is null");					
							}
							// Quotes are removed so that both a quoted literal and a bound
							// parameter parse with the yyyy-MM-dd HH:mm:ss pattern. A parse
							// failure reaches the catch below as a ParseException.
							timeStr = timeStr.replaceAll("'", "");

							begindate = dateFormat.parse(timeStr);

							// A strict > leaves out the given second: with one-second precision, a
							// bound of 12:00:00 becomes a start of 12:00:01.
							if(timeCond.getType() == ICondition.GR)
								begindate = new Date(begindate.getTime() + 1000);
						} else if((timeCond.getType() == ICondition.LT) || (timeCond.getType() == ICondition.LTE)) {
							String timeStr = timeCond.getTimeStr().trim();
							if(timeStr.equals("?"))
							{
								paraCount++;
								if(para[paraCount - 1] != null)
								{
									timeStr = para[paraCount - 1].toString();
								}
								else
									throw new Exception("Para index[" + paraCount + "] is null");					
							}
													
							timeStr = timeStr.replaceAll("'", "");

							enddate = dateFormat.parse(timeStr);
							
							// A strict < ends one second earlier: a bound of 12:00:00 becomes an
							// end of 11:59:59.
							if(timeCond.getType() == ICondition.LT)
								enddate = new Date(enddate.getTime() - 1000);
						}
					}
					else if(condType != null && condType.equals("INTERVAL_F")) {
						String intStr = con.getHisInterval().trim();
						if(intStr.equals("?"))
						{
							paraCount++;
							if(para[paraCount - 1] != null)
							{
								intStr = para[paraCount - 1].toString();
							}
							else
								throw new Exception("Para index[" + paraCount + "] is null");					
						}
						// A non-numeric interval throws NumberFormatException, which the catch
						// below turns into SQLException.
						interval = Integer.parseInt(intStr);
					}
					else if(condType != null && condType.equals("QUERY_HIS_TYPE_F")) {
						String queryType = con.getQueryHisType().trim();
						
						if(queryType.equals("?"))
						{
							paraCount++;
							if(para[paraCount - 1] != null)
							{
								queryType = para[paraCount - 1].toString();
							}
							else
								throw new Exception("Para index[" + paraCount + "] is null");					
						}
						
						// The query kind also sets default columns, but only while no field was
						// named, for example after *. An unrecognized kind changes neither the
						// columns nor query_type.
						if(queryType.equals("SAMPLE")) {
							if(actionInfor.getFieldList().size() == 0)
							{
								for(int ii = 0; ii < DBConst.hisSampleColumnList.size(); ii++)
									actionInfor.getFieldList().add(DBConst.hisSampleColumnList.get(ii));
							}
							query_type = ConstantValue.HIS_VALUE_SAMPLE;
						} else if(queryType.equals("STAT")) {
							if(actionInfor.getFieldList().size() == 0)
							{
								for(int ii = 0; ii < DBConst.hisStatColumnList.size(); ii++)
									actionInfor.getFieldList().add(DBConst.hisStatColumnList.get(ii));
							}
							query_type = ConstantValue.HIS_VALUE_STAT;
						} else if(queryType.equals("MESSAGE")) {
							if(actionInfor.getFieldList().size() == 0)
							{
								for(int ii = 0; ii < DBConst.hisMsgColumnList.size(); ii++)
									actionInfor.getFieldList().add(DBConst.hisMsgColumnList.get(ii));
							}
							query_type = ConstantValue.HIS_MSG;
						}
					}
					else if(condType != null && condType.equals("QUALITY_F")) {
						String qualityStr = con.getQuality().trim();
						
						if(qualityStr.equals("?"))
						{
							paraCount++;
							if(para[paraCount - 1] != null)
							{
								qualityStr = para[paraCount - 1].toString();
							}
							else
								throw new Exception("Para index[" + paraCount + "] is null");					
						}
						
						
						// An unrecognized quality string keeps the value set so far.
						if(qualityStr.equals("ALL")) {
							quality = 0;
						} else if(qualityStr.equals("GOOD")) {
							quality = 1;
						} else if(qualityStr.equals("INVALID")) {
							quality = 2;
						} else if(qualityStr.equals("BAD")) {
							quality = 3;
						} else if(qualityStr.equals("TIMEOUT")) {
							quality = 4;
						}
					}
				}
				
				// Missing bounds default to 1970-01-01 08:00:00 local time and the current time.
				if(begindate == null)
					begindate = dateFormat.parse("1970-1-1 8:00:00");
				
				// With no upper bound, the window ends at the moment the query runs.
				if(enddate == null) {
					enddate = new Date();
				}

			} catch (Exception pe) { 
				// Every failure in the loop, including ParseException, NumberFormatException and
				// index errors, is rethrown with the SQL:condition error prefix and kept as the
				// cause.
				throw new SQLException("SQL:condition error: " + pe.getMessage(), pe);
			}

			
			// The point count is checked only after all conditions were read, so two point
			// conditions fail even when both lookups returned null.
			if(pointCount > 1) {
				throw new SQLException("Can only query one point name or point id one time.");
			}
			// With no resolved point the method returns without setting any history result.
			if(dbpoint == null)
				return code;

				// requestPointHistory takes a table keyed by global name, and the result is read
				// back with the same key below.
				Hashtable<String, PointHistory> phtable = new Hashtable<String, PointHistory>();
				
				// string and blob points only have message history
				if(dbpoint.getDataType() == ConstantValue.TAG_TYPE_STRING || dbpoint.getDataType() == ConstantValue.TAG_TYPE_BLOB)
					query_type = ConstantValue.HIS_MSG;
				// The request carries the window, interval, final query kind and quality filter.
				PointHistory ph = new PointHistory(dbpoint, begindate, enddate, interval, query_type, quality);
				phtable.put(dbpoint.getGlobalName(), ph);
				int res = dbHisData.requestPointHistory(phtable, 0);
				// A non-zero code from the request is raised as SQLException, so no result is
				// stored.
				if(res != 0)
					throw new SQLException("requestPointHistory: failed! code:" + res);
			PointHistory pointHistory = phtable.get(dbpoint.getGlobalName());
			// The query kind passed along is the final one, which may have been forced to HIS_MSG
			// above.
			sqlStatement.setPointHistoryResult(query_type, pointHistory);
		}
		else if(actionInfor.getTableName().equals("STAT_TABLE")) {
			
			// Reads its conditions like HIS_TABLE, but it has no QUALITY_F case, so such a
			// condition is skipped. It fetches one statistic record instead of a history list.
			DBHistoryDataDao dbHisData = new DBHistoryDataDao(connection);

			int pointCount = 0;
			DBPoint dbpoint = null;
			Vector<DBPoint> pointList = new Vector<DBPoint>();
			int interval = 144;
			byte query_type = ConstantValue.HIS_VALUE_SAMPLE;
			Date begindate = null;
			Date enddate = null;
			
			SearchCondition sqlcondition = actionInfor.getCondition();
			List<PointAndTimeCond> conditionList = sqlcondition.pointAndTimeCondList();
			
			try {

				for(int i = 0; i < conditionList.size(); i++)
				{
					PointAndTimeCond con = conditionList.get(i);
					String condType = con.getCondType();
					
					// Writes each condition type to standard output.
					System.out.println(con.getCondType());
					if("NAME_F".equals(con.getCondType()))
					{						
						pointCount++;
						String pn = con.getPonitName().trim();
						if(pn.equals("?"))
						{
							paraCount++;
							if(para[paraCount - 1] != null)
							{
								pn = para[paraCount - 1].toString();
							}
							else
								throw new Exception("Para index[" + paraCount + "] is null");
						}
						dbpoint = connection.getPointByGlobalName(pn);
						if(dbpoint != null)
							pointList.add(dbpoint);
					}
					else if("ID_F".equals(con.getCondType()))
					{		 
						pointCount++;
						String pid = con.getPointId().trim();
						if(pid.equals("?"))
						{
							paraCount++;
							if(para[paraCount - 1] != null)
							{
								pid = para[paraCount - 1].toString();
							}
							else
								throw new Exception("Para index[" + paraCount + "] is null");
						}
						
						dbpoint = connection.getDBPointByID(Integer.parseInt(pid));
						if(dbpoint != null)
							pointList.add(dbpoint);
					}
					else if(condType != null && condType.equals("TIME_F")) {
						TimeCond timeCond = con.getTimeCond();

						if((timeCond.getType() == ICondition.GR) || (timeCond.getType() == ICondition.GRE)) {
							String timeStr = timeCond.getTimeStr().trim();
							if(timeStr.equals("?"))
							{
								paraCount++;
								if(para[paraCount - 1] != null)
								{
									timeStr = para[paraCount - 1].toString();
								}
								else
									throw new Exception("Para index[" + paraCount + "] is null");					
							}
							timeStr = timeStr.replaceAll("'", "");

							begindate = dateFormat.parse(timeStr);

							if(timeCond.getType() == ICondition.GR)
								begindate = new Date(begindate.getTime() + 1000);
						} else if((timeCond.getType() == ICondition.LT) || (timeCond.getType() == ICondition.LTE)) {
							String timeStr = timeCond.getTimeStr().trim();
							if(timeStr.equals("?"))
							{
								paraCount++;
								if(para[paraCount - 1] != null)
								{
									timeStr = para[paraCount - 1].toString();
								}
								else
									throw new Exception("Para index[" + paraCount + "] is null");					
							}
													
							timeStr = timeStr.replaceAll("'", "");

							enddate = dateFormat.parse(timeStr);
							
							if(timeCond.getType() == ICondition.LT)
								enddate = new Date(enddate.getTime() - 1000);
						}
					}
					else if(condType != null && condType.equals("INTERVAL_F")) {
						String intStr = con.getHisInterval().trim();
						if(intStr.equals("?"))
						{
							paraCount++;
							if(para[paraCount - 1] != null)
							{
								intStr = para[paraCount - 1].toString();
							}
							else
								throw new Exception("Para index[" + paraCount + "] is null");					
						}
						interval = Integer.parseInt(intStr);
					}
					else if(condType != null && condType.equals("QUERY_HIS_TYPE_F")) {
						String queryType = con.getQueryHisType().trim();
						
						if(queryType.equals("?"))
						{
							paraCount++;
							if(para[paraCount - 1] != null)
							{
								queryType = para[paraCount - 1].toString();
							}
							else
								throw new Exception("Para index[" + paraCount + "] is null");					
						}
						
						if(queryType.equals("SAMPLE")) {
							if(actionInfor.getFieldList().size() == 0)
							{
								for(int ii = 0; ii < DBConst.hisSampleColumnList.size(); ii++)
									actionInfor.getFieldList().add(DBConst.hisSampleColumnList.get(ii));
							}
							query_type = ConstantValue.HIS_VALUE_SAMPLE;
						} else if(queryType.equals("STAT")) {
							if(actionInfor.getFieldList().size() == 0)
							{
								for(int ii = 0; ii < DBConst.hisStatColumnList.size(); ii++)
									actionInfor.getFieldList().add(DBConst.hisStatColumnList.get(ii));
							}
							query_type = ConstantValue.HIS_VALUE_STAT;
						} else if(queryType.equals("MESSAGE")) {
							if(actionInfor.getFieldList().size() == 0)
							{
								for(int ii = 0; ii < DBConst.hisMsgColumnList.size(); ii++)
									actionInfor.getFieldList().add(DBConst.hisMsgColumnList.get(ii));
							}
							query_type = ConstantValue.HIS_MSG;
						}
					}
				}
				
				if(begindate == null)
					begindate = dateFormat.parse("1970-1-1 8:00:00");
				
				if(enddate == null) {
					enddate = new Date();
				}

			} catch (Exception pe) { 
				throw new SQLException("SQL:condition error: " + pe.getMessage(), pe);
			}

			
			if(pointCount > 1) {
				throw new SQLException("Can only query one point name or point id one time.");
			}
			// With no resolved point the method returns 0 and sets no statistic result.
			if(dbpoint == null)
				return 0;

				// The constructor without quality is used. requestStatisticDValue fills the record
				// that getDValueRecord returns, and its code becomes this method's result.
				PointHistory ph = new PointHistory(dbpoint, begindate, enddate, interval, query_type);
				code = dbHisData.requestStatisticDValue(ph);
				sqlStatement.setPointDValueResult(ph.getDValueRecord());
		}
		else if(actionInfor.getTableName().equals("SYS_TABLE")) {
			// nothing is queried for the system table
		}
		else if(actionInfor.getTableName().equals("T_TABLE")){
			// Placeholders in each condition's NAME_F list are bound with para first. Then every
			// table of every database is tested against each condition.
			List<Conditio> conditioList = actionInfor.getConditioList();
			Vector<String> fieldList = actionInfor.getFieldList();
			for(Conditio cond : conditioList)
				sqlStatement.bind(cond.getName_f(), para);
			
			Vector<TableInfo> dbTableList = new Vector<TableInfo>();

			boolean fieldNameBool = false;
			boolean fieldAliasBool = false;
			boolean fieldDescBool = false;
			
			// Records which of NAME_F, ALIAS_F and DESC_F were selected.
			for(String field : fieldList){
				if(field.equals("NAME_F")){
					fieldNameBool = true;
					continue;
				}
				if(field.equals("ALIAS_F")){
					fieldAliasBool = true;
					continue;
				}
				if(field.equals("DESC_F")){
					fieldDescBool = true;
					continue;
				}
			}
			
			// Tables from all databases are gathered into one list before matching.
			Vector<DBTable> dbTableTempList = new Vector<DBTable>();
			Vector<DBase> dbaseVector = DBRoot.getInstance(connection).getDBases();
			for(DBase dbase : dbaseVector){
				
				for(DBTable table : dbase.getDBTables()){
					dbTableTempList.add(table);
				}
			}
			
			for(DBTable dbTable : dbTableTempList){
				for(Conditio cond : conditioList){
					
					// A condition matches when each of its non-empty criteria equals the table's
					// property. Only the first value of each list is compared, upper-cased,
					// against the table's stored text. A table that matches several conditions is
					// added once per match, and with no conditions no table is added.
					if((cond.getDb_name_f().size() != 0 && !dbTable.getParentName().equals(cond.getDb_name_f().get(0).toUpperCase())) ||
						(cond.getTable_name_f().size() != 0 && !dbTable.getName().equals(cond.getTable_name_f().get(0).toUpperCase())) ||
						(cond.getName_f().size() != 0 && !dbTable.getGlobalName().equals(cond.getName_f().get(0).toUpperCase())) ||
						(cond.getAlias_f().size() != 0 && !dbTable.getTableAliasName().equals(cond.getAlias_f().get(0).toUpperCase())) ||
						(cond.getDesc_f().size() != 0 && !dbTable.getDesc().equals(cond.getDesc_f().get(0).toUpperCase())) 
							)
					{
						continue;
					}
					else
					{
						dbTableList.add(dbTable.getTableInfo());
					}
						
				}
				sqlStatement.setDBTableList(dbTableList);
			}
			
			
		}
		else if(actionInfor.getTableName().equals("DB_TABLE")){
			
			// The first NAME_F value of each condition names one database, and the selected fields
			// decide which of its name, alias and description are copied.
			List<Conditio> conditioList = actionInfor.getConditioList();
			Vector<String> fieldList = actionInfor.getFieldList();
			
			Vector<DatabaseInfo> dBaseList = new Vector<DatabaseInfo>();
			DatabaseInfo dbaseInfo = null;
			
			boolean fieldNameBool = false;
			boolean fieldAliasBool = false;
			boolean fieldDescBool = false;
			
			for(String field : fieldList){
				if(field.equals("NAME_F")){
					fieldNameBool = true;
					continue;
				}
				if(field.equals("ALIAS_F")){
					fieldAliasBool = true;
					continue;
				}
				if(field.equals("DESC_F")){
					fieldDescBool = true;
					continue;
				}
			}
			
			for(Conditio cond : conditioList){
				cond.getName_f().indexOf(".");
				// Needs at least one NAME_F value per condition; an empty list throws
				// IndexOutOfBoundsException.
				DBase dbase = DBRoot.getInstance(connection).getDBaseByName(cond.getName_f().get(0));
				// a database that is not there gives no row
				if(dbase == null)
					continue;
				// Fields that were not selected stay at DatabaseInfo's defaults.
				dbaseInfo = new DatabaseInfo();
				if(fieldNameBool) dbaseInfo.setDatabaseName(dbase.getName());
				if(fieldAliasBool) dbaseInfo.setDatabaseAliasName(dbase.getAliasName());
				if(fieldDescBool) dbaseInfo.setDatabaseDesc(dbase.getDesc());
				dBaseList.add(dbaseInfo);
			}
			
			sqlStatement.setDBaseList(dBaseList);
		}
		else if(actionInfor.getTableName().equals("P_TABLE")){
			
			// The selected point attributes become flags. All conditions then become LIKE filters
			// in one QueryPointsParameter, and each matched point is copied with only the flagged
			// attributes.
			List<Conditio> conditioList = actionInfor.getConditioList();
			Vector<String> fieldList = actionInfor.getFieldList();

			boolean fieldNameBool = false;
			boolean fieldAliasBool = false;
			boolean fieldDescBool = false;
			boolean fieldAlarmAckTypeBool = false;
			boolean fieldAlarmHHBool = false;
			boolean fieldAlarmHighBool = false;
			boolean fieldAlarmLevelBool = false;
			boolean fieldAlarmLLBool = false;
			boolean fieldAlarmLowBool = false;
			boolean fieldAlarmSwitchBool = false;
			boolean fieldAlarmTimeDeadBandBool = false;
			boolean fieldAlarmTypeBool = false;
			boolean fieldAlarmValueDeadBandBool = false;
			boolean fieldArchivedBool = false;
			boolean fieldBottomScaleBool = false;
			boolean fieldCompressBool = false;
			boolean fieldCreateTimeBool = false;
			boolean fieldCreatorIdBool = false;
			boolean fieldDatabaseNameBool = false;
			boolean fieldDataTypeBool = false;
			boolean fieldDeviationBool = false;
			boolean fieldDevTypeBool = false;
			boolean fieldErasedBool = false;
			boolean fieldExpressionBool = false;
			boolean fieldFormatBool = false;
			boolean fieldIncrementBool = false;
			boolean fieldInitValueBool = false;
			boolean fieldIOTypeBool = false;
			boolean fieldOffsetBool = false;
			boolean fieldPeriodBool = false;
			boolean fieldPointIdBool = false;
			boolean fieldPointTypeBool = false;
			boolean fieldPriorityBool = false;					
			boolean fieldScaledBool = false;
			boolean fieldSpaceCompressBool = false;
			boolean fieldStatTypeBool = false;
			boolean fieldTableIdBool = false;
			boolean fieldTableNameBool = false;
			boolean fieldTimeUnitBool = false;
			boolean fieldTopScaleBool = false;
			boolean fieldUnitBool = false;
			
			// A name not listed here sets no flag; parse has already rejected any name missing
			// from DBConst.pFieldMap.
			for(String field : fieldList){
				if(field.equals("NAME_F")){
					fieldNameBool = true;
					continue;
				}
				if(field.equals("ALIAS_F")){
					fieldAliasBool = true;
					continue;
				}
				if(field.equals("DESC_F")){
					fieldDescBool = true;
					continue;
				}
				if(field.equals("ALARM_ACK_TYPE_F")){
					fieldAlarmAckTypeBool = true;
					continue;
				}
				if(field.equals("ALARM_HH_F")){
					fieldAlarmHHBool = true;
					continue;
				}
				if(field.equals("ALARM_HIGH_F")){
					fieldAlarmHighBool = true;
					continue;
				}
				if(field.equals("ALARM_LEVEL_F")){
					fieldAlarmLevelBool = true;
					continue;
				}
				if(field.equals("ALARM_LL_F")){
					fieldAlarmLLBool = true;
					continue;
				}
				if(field.equals("ALARM_LOW_F")){
					fieldAlarmLowBool = true;
					continue;
				}
				if(field.equals("ALARM_SWITCH_F")){
					fieldAlarmSwitchBool = true;
					continue;
				}
				if(field.equals("ALARM_TIME_DEAD_BAND_F")){
					fieldAlarmTimeDeadBandBool = true;
					continue;
				}
				if(field.equals("ALARM_TYPE_F")){
					fieldAlarmTypeBool = true;
					continue;
				}
				if(field.equals("ALARM_VALUE_DEAD_BAND_F")){
					fieldAlarmValueDeadBandBool = true;
					continue;
				}
				if(field.equals("ARCHIVED_F")){
					fieldArchivedBool = true;
					continue;
				}
				if(field.equals("BOTTOM_SCALE_F")){
					fieldBottomScaleBool = true;
					continue;
				}
				if(field.equals("COMPRESS_F")){
					fieldCompressBool = true;
					continue;
				}
				if(field.equals("CREATE_TIME_F")){
					fieldCreateTimeBool = true;
					continue;
				}
				if(field.equals("CREATOR_ID_F")){
					fieldCreatorIdBool = true;
					continue;
				}
				if(field.equals("DATABASE_NAME_F")){
					fieldDatabaseNameBool = true;
					continue;
				}
				if(field.equals("DATA_TYPE_F")){
					fieldDataTypeBool = true;
					continue;
				}
				if(field.equals("DEVIATION_F")){
					fieldDeviationBool = true;
					continue;
				}
				if(field.equals("DEV_TYPE_F")){
					fieldDevTypeBool = true;
					continue;
				}
				if(field.equals("ERASED_F")){
					fieldErasedBool = true;
					continue;
				}
				if(field.equals("EXPRESSION_F")){
					fieldExpressionBool = true;
					continue;
				}
				if(field.equals("FORMAT_F")){
					fieldFormatBool = true;
					continue;
				}
				if(field.equals("INCREMENT_F")){
					fieldIncrementBool = true;
					continue;
				}
				if(field.equals("INIT_VALUE_F")){
					fieldInitValueBool = true;
					continue;
				}
				if(field.equals("IO_TYPE_F")){
					fieldIOTypeBool = true;
					continue;
				}
				if(field.equals("OFFSET_F")){
					fieldOffsetBool = true;
					continue;
				}
				if(field.equals("PERIOD_F")){
					fieldPeriodBool = true;
					continue;
				}
				if(field.equals("POINT_ID_F")){
					fieldPointIdBool = true;
					continue;
				}
				if(field.equals("POINT_TYPE_F")){
					fieldPointTypeBool = true;
					continue;
				}
				if(field.equals("PRIORITY_F")){
					fieldPriorityBool = true;
					continue;
				}					
				if(field.equals("SCALED_F")){
					fieldScaledBool = true;
					continue;
				}
				if(field.equals("SPACE_COMPRESS_F")){
					fieldSpaceCompressBool = true;
					continue;
				}
				if(field.equals("STAT_TYPE_F")){
					fieldStatTypeBool = true;
					continue;
				}
				if(field.equals("TABLE_ID_F")){
					fieldTableIdBool = true;
					continue;
				}
				if(field.equals("TABLE_NAME_F")){
					fieldTableNameBool = true;
					continue;
				}
				if(field.equals("TIME_UNIT_F")){
					fieldTimeUnitBool = true;
					continue;
				}
				if(field.equals("TOP_SCALE_F")){
					fieldTopScaleBool = true;
					continue;
				}
				if(field.equals("UNIT_F")){
					fieldUnitBool = true;
					continue;
				}
			}
			QueryPointsParameter queryPointsParameter = new QueryPointsParameter();
			// split each global name "db.table.point" into its parts
			for(Conditio cond : conditioList){
				// bind is called on the NAME_F list with para before the split reads that list.
				sqlStatement.bind(cond.getName_f(), para);
				for(String glName : cond.getName_f()){
					// Example: A.T.* adds A to the database names and T to the table names, and
					// adds no point name.
					String[] name = glName.split("\\.");
					if(name.length > 0 && !name[0].equals("*")){
						cond.getDb_name_f().add(name[0]);
					}
					if(name.length > 1 && !name[1].equals("*")){
						cond.getTable_name_f().add(name[1]);
					}
					if(name.length > 2 && !name[2].equals("*")){
						cond.getPoint_name_f().add(name[2]);
					}
					
				}
			}
			// Filters from all conditions go into the same parameter object, so the conditions are
			// sent together as one filter list.
			for(Conditio cond : conditioList){
				for(String dbName : cond.getDb_name_f()){
					FilterItem f = new FilterItem();
					f.setItemID(ConstantValue.FilterType.FILTER_DB_NAME);
					f.setRelation(ConstantValue.RelationType.RELATION_LIKE);
					f.setValue(dbName);
					queryPointsParameter.filterList.add(f);
				}
				for(String asName : cond.getAlias_f()){
					FilterItem f = new FilterItem();
					f.setItemID(ConstantValue.FilterType.FILTER_POINT_ALIAS);
					f.setRelation(ConstantValue.RelationType.RELATION_LIKE);
					f.setValue(asName);
					queryPointsParameter.filterList.add(f);
				}
				for(String desc : cond.getDesc_f()){
					FilterItem f = new FilterItem();
					f.setItemID(ConstantValue.FilterType.FILTER_POINT_DESC);
					f.setRelation(ConstantValue.RelationType.RELATION_LIKE);
					f.setValue(desc);
					queryPointsParameter.filterList.add(f);
				}
				for(String pName : cond.getPoint_name_f()){
					FilterItem f = new FilterItem();
					f.setItemID(ConstantValue.FilterType.FILTER_POINT_NAME);
					f.setRelation(ConstantValue.RelationType.RELATION_LIKE);
					f.setValue(pName);
					queryPointsParameter.filterList.add(f);
				}
				for(String tName : cond.getTable_name_f()){
					FilterItem f = new FilterItem();
					f.setItemID(ConstantValue.FilterType.FILTER_TABLE_NAME);
					f.setRelation(ConstantValue.RelationType.RELATION_LIKE);
					f.setValue(tName);
					queryPointsParameter.filterList.add(f);
				}
			}
			PointsResultSet pointResultSet = new PointsResultSet();
			// The result set holds the PointInfo records that match the whole filter list.
			DBRoot.getInstance(connection).queryPointsUseFilter(queryPointsParameter, pointResultSet);
			Vector<PointInfo> pointList = new Vector<PointInfo>();
			for(PointInfo p : pointResultSet.pointList){
				// A new PointInfo gets only the flagged attributes; all others keep its defaults.
				PointInfo pointInfo = new PointInfo();
				if(fieldNameBool) pointInfo.setPointName(p.getPointName());
				if(fieldAliasBool) pointInfo.setPointAliasName(p.getPointAliasName());
				if(fieldDescBool) pointInfo.setPointDesc(p.getPointDesc());
				if(fieldAlarmAckTypeBool) pointInfo.setAlarmAckType(p.getAlarmAckType());
				if(fieldAlarmHHBool) pointInfo.setAlarmHH(p.getAlarmHH());
				if(fieldAlarmHighBool ) pointInfo.setAlarmHigh(p.getAlarmHigh());
				if(fieldAlarmLevelBool) pointInfo.setAlarmLevel(p.getAlarmLevel());
				if(fieldAlarmLLBool) pointInfo.setAlarmLL(p.getAlarmLL());
				if(fieldAlarmLowBool) pointInfo.setAlarmLow(p.getAlarmLow());
				if(fieldAlarmSwitchBool) pointInfo.setAlarmSwitch(p.getAlarmSwitch());
				if(fieldAlarmTimeDeadBandBool) pointInfo.setAlarmTimeDeadBand(p.getAlarmTimeDeadBand());
				if(fieldAlarmTypeBool) pointInfo.setAlarmType(p.getAlarmType());
				if(fieldAlarmValueDeadBandBool) pointInfo.setAlarmValueDeadBand(p.getAlarmValueDeadBand());
				if(fieldArchivedBool) pointInfo.setArchived(p.getArchived());
				if(fieldBottomScaleBool) pointInfo.setBottomScale(p.getBottomScale());
				if(fieldCompressBool) pointInfo.setCompress(p.getCompress());
				if(fieldCreateTimeBool) pointInfo.setCreateTime(p.getCreateTime());
				if(fieldCreatorIdBool) pointInfo.setCreatorId(p.getCreator_id());
				// When a full name exists, the database name is its first dot-separated part, A
				// for A.T.P; otherwise the stored database name is used.
				if(fieldDatabaseNameBool) {
					if(p.getFullName() != null){
						String[] nameArray = p.getFullName().split("\\.");
						pointInfo.setDatabaseName(nameArray[0]);
					}
					else{
						pointInfo.setDatabaseName(p.getDatabaseName());
					}
				}
				if(fieldDataTypeBool) pointInfo.setDataType(p.getDataType());
				if(fieldDeviationBool) pointInfo.setDeviation(p.getDeviation());
				if(fieldDevTypeBool) pointInfo.setDevType(p.getDevType());
				if(fieldErasedBool) pointInfo.setErased(p.getErased());
				if(fieldExpressionBool) pointInfo.setExpression(p.getExpression());
				if(fieldFormatBool) pointInfo.setFormat(p.getFormat());
				if(fieldIncrementBool) pointInfo.setIncrement(p.getIncrement());
				if(fieldInitValueBool) pointInfo.setInitValue(p.getInitValue());
				if(fieldIOTypeBool) pointInfo.setIOType(p.getIOType());
				if(fieldOffsetBool) pointInfo.setOffset(p.getOffset());
				if(fieldPeriodBool) pointInfo.setPeriod(p.getPeriod());
				if(fieldPointIdBool) pointInfo.setPointId(p.getPointId());
				if(fieldPointTypeBool) pointInfo.setPointType(p.getPointType());
				if(fieldPriorityBool) pointInfo.setPriority(p.getPriority());					
				if(fieldScaledBool) pointInfo.setScaled(p.getScaled());
				if(fieldSpaceCompressBool) pointInfo.setSpaceCompress(p.getSpaceCompress());
				if(fieldTableIdBool) pointInfo.setTableId(p.getTableId());
				// The table name is the second dot-separated part, T for A.T.P; a full name with
				// no dot throws ArrayIndexOutOfBoundsException here.
				if(fieldTableNameBool) {
					if(p.getFullName() != null){
						String[] nameArray = p.getFullName().split("\\.");
						pointInfo.setTableName(nameArray[1]);
					}
					else{
						pointInfo.setTableName(p.getTableName());
					}
				}
				if(fieldTimeUnitBool) pointInfo.setTimeUnit(p.getTimeUnit());
				if(fieldTopScaleBool) pointInfo.setTopScale(p.getTopScale());
				if(fieldUnitBool) pointInfo.setUnit(p.getUnit());
				
				pointList.add(pointInfo);
			}
			sqlStatement.setDbPointList(pointList);
		}
		return code;
	}
	
	/**
	 * Appends each table whose name is not yet in the results list, comparing names exactly. The
	 * results list grows during the loop, so of two input tables with the same name only the first
	 * is added.
	 */
	private void addDBTableParsing(Vector<DBTable> dbTableResultsList, Vector<DBTable> dbTableList){

		for(DBTable dbTable : dbTableList){
			boolean there = false;
			for(DBTable dbTableResults : dbTableResultsList){
				if(dbTableResults.getName().equals(dbTable.getName()))
				{
					there = true;
				}
			}
			if(!there) dbTableResultsList.add(dbTable);
		}
	
	}
	
	/**
	 * Appends the table unless a table with the same name is already in the results list; the scan
	 * runs through the whole list even after a match.
	 */
	private void addDBTableParsing(Vector<DBTable> dbTableResultsList, DBTable dbTable){
		
		boolean there = false;
		for(DBTable dbTableResults : dbTableResultsList){
			if(dbTableResults.getName().equals(dbTable.getName()))
			{
				there = true;
			}
		}
		if(!there) dbTableResultsList.add(dbTable);
	
	}
}
