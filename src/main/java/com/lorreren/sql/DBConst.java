/*
 * Holds the name constants and lookup tables that describe the virtual tables and columns of this
 * SQL layer. A static initializer fills them once, when the class is first used. It builds one
 * field-name set per table kind and groups those sets by table name in tableMap. It also builds
 * ordered column lists and a single columnTypeMap that every table shares. DeleteAction looks a
 * table token up in tableMap to reject unknown tables; the field maps hold only empty strings, so
 * only their keys carry meaning, and the Vectors supply the column order that the unordered
 * HashMaps cannot.
 */
package com.lorreren.sql;

import java.util.HashMap;
import java.util.Vector;

public class DBConst {
	/**
	 * Keys are the seven table constants SYS_TABLE, RT_TABLE, HIS_TABLE, STAT_TABLE, DB_TABLE,
	 * T_TABLE and P_TABLE, and each value is one of the field maps below, held as a raw HashMap. A
	 * get that returns null is how a caller detects an unknown table name.
	 */
	static HashMap<String, HashMap> tableMap 	= new HashMap<String, HashMap>();
	/**
	 * Each field map works as a set of accepted column names: every value put into it is the empty
	 * string.
	 */
	static HashMap<String, String> sysFieldMap 	= new HashMap<String, String>();
	static HashMap<String, String> rtFieldMap 	= new HashMap<String, String>();
	static HashMap<String, String> htFieldMap 	= new HashMap<String, String>();
	static HashMap<String, String> dbFieldMap 	= new HashMap<String, String>();
	static HashMap<String, String> tFieldMap 	= new HashMap<String, String>();
	static HashMap<String, String> pFieldMap 	= new HashMap<String, String>();
	static HashMap<String, String> statFieldMap	= new HashMap<String, String>();
	
	public static Vector<String> tableNameList = new Vector<String>();
	
	/**
	 * Column order for RT_TABLE rows is ID_F, NAME_F, TIME_F, STATUS_F, QUALITY_F, VALUE_F,
	 * MESSAGE_F, DESC_F. rtFieldMap also accepts ALIAS_F, which this list leaves out, so
	 * membership and order come from different structures.
	 */
	public static Vector<String> rtColumnList = new Vector<String>();	
	
	/**
	 * Six columns: NAME_F, TIME_F, STATUS_F, QUALITY_F, VALUE_F and INTERVAL_F.
	 */
	public static Vector<String> hisSampleColumnList = new Vector<String>();	
	
	/**
	 * Seven columns: NAME_F, TIME_F, the FLOW_F, MAX_F, MIN_F and AVG_F aggregates, and
	 * INTERVAL_F. They are filled near the end of the static block, after pFieldMap.
	 */
	public static Vector<String> hisStatColumnList = new Vector<String>();	
	
	/**
	 * Four columns: NAME_F, TIME_F, STATUS_F and MESSAGE_F.
	 */
	public static Vector<String> hisMsgColumnList = new Vector<String>();	
	
	/**
	 * The 15 STAT_TABLE columns are added in step with the same keys in statFieldMap, so the list
	 * and the map hold identical names.
	 */
	public static Vector<String> statColumnList = new Vector<String>();	
	
	/**
	 * Holds one type name per column name across all tables, so a column such as VALUE_F is FLOAT
	 * wherever it appears. Not every accepted column has an entry: ALIAS_F is never put here, so
	 * get returns null for it.
	 */
	public static HashMap<String, String> columnTypeMap = new HashMap<String, String>();
		
	public static final String QUERY_HIS_TYPE_SAMPLE 	= "SAMPLE";
	public static final String QUERY_HIS_TYPE_STAT 		= "STAT";
	public static final String QUERY_HIS_TYPE_MSG		= "MESSAGE";
	
	/**
	 * Names of the database, table and point catalogues; DeleteAction only performs deletes for
	 * these three.
	 */
	public static final String DB_TABLE							= "DB_TABLE";
	public static final String T_TABLE							= "T_TABLE";
	public static final String P_TABLE							= "P_TABLE";
	
	/**
	 * Column names of P_TABLE, which match the keys of pFieldMap one for one. The static block
	 * puts string literals rather than these constants, so renaming a value here does not change
	 * the map.
	 */
	public static final String P_NAME_F							= "NAME_F";
	public static final String P_ALIAS_F						= "ALIAS_F";
	public static final String P_DESC_F							= "DESC_F";
	public static final String P_ALARM_ACK_TYPE_F				= "ALARM_ACK_TYPE_F";
	public static final String P_ALARM_HH_F						= "ALARM_HH_F";	
	public static final String P_ALARM_HIGH_F					= "ALARM_HIGH_F";
	public static final String P_ALARM_LEVEL_F					= "ALARM_LEVEL_F";
	public static final String P_ALARM_LL_F						= "ALARM_LL_F";
	public static final String P_ALARM_LOW_F					= "ALARM_LOW_F";
	public static final String P_ALARM_SWITCH_F					= "ALARM_SWITCH_F";
	public static final String P_ALARM_TIME_DEAD_BAND_F			= "ALARM_TIME_DEAD_BAND_F";
	public static final String P_ALARM_TYPE_F					= "ALARM_TYPE_F";
	public static final String P_ALARM_VALUE_DEAD_BAND_F		= "ALARM_VALUE_DEAD_BAND_F";
	public static final String P_ARCHIVED_F						= "ARCHIVED_F";
	public static final String P_BOTTOM_SCALE_F					= "BOTTOM_SCALE_F";
	public static final String P_COMPRESS_F						= "COMPRESS_F";
	public static final String P_CREATE_TIME_F					= "CREATE_TIME_F";
	public static final String P_CREATOR_ID_F					= "CREATOR_ID_F";
	public static final String P_DATABASE_NAME_F				= "DATABASE_NAME_F";
	public static final String P_DATA_TYPE_F					= "DATA_TYPE_F";
	public static final String P_DEVIATION_F					= "DEVIATION_F";
	public static final String P_DEV_TYPE_F						= "DEV_TYPE_F";
	public static final String P_ERASED_F						= "ERASED_F";
	public static final String P_EXPRESSION_F					= "EXPRESSION_F";	
	public static final String P_FORMAT_F						= "FORMAT_F";
	public static final String P_INCREMENT_F					= "INCREMENT_F";
	public static final String P_INIT_VALUE_F					= "INIT_VALUE_F";
	public static final String P_IO_TYPE_F						= "IO_TYPE_F";
	public static final String P_OFFSET_F						= "OFFSET_F";
	public static final String P_PERIOD_F						= "PERIOD_F";
	public static final String P_POINT_ID_F						= "POINT_ID_F";
	public static final String P_POINT_TYPE_F					= "POINT_TYPE_F";
	public static final String P_PRIORITY_F						= "PRIORITY_F";
	public static final String P_SCALED_F						= "SCALED_F";
	public static final String P_SPACE_COMPRESS_F				= "SPACE_COMPRESS_F";
	public static final String P_STAT_TYPE_F					= "STAT_TYPE_F";
	public static final String P_TABLE_ID_F						= "TABLE_ID_F";
	public static final String P_TABLE_NAME_F					= "TABLE_NAME_F";
	public static final String P_TIME_UNIT_F					= "TIME_UNIT_F";
	public static final String P_TOP_SCALE_F					= "TOP_SCALE_F";
	public static final String P_UNIT_F							= "UNIT_F";
	
	/**
	 * Several constants in this class share the value "NAME_F": P_NAME_F, HIS_NAME_F, DB_NAME,
	 * NAME_F and POINT_NAME. They are therefore interchangeable in string comparisons.
	 */
	public static final String HIS_NAME_F					= "NAME_F";
	public static final String HIS_TIME_F					= "TIME_F";
	public static final String HIS_VALUE_F					= "VALUE_F";
	
	/**
	 * Keys of tableMap for the four data-table kinds.
	 */
	public static final String SYS_TABLE	= "SYS_TABLE";
	public static final String RT_TABLE		= "RT_TABLE";
	public static final String HIS_TABLE	= "HIS_TABLE";
	public static final String STAT_TABLE	= "STAT_TABLE";
	
	/**
	 * Numeric codes 0 to 6 for the seven table kinds; nothing in this class maps between these
	 * codes and the string names above.
	 */
	public static final int SYS_TABLE_TYPE 		= 0;
	public static final int RT_TABLE_TYPE 		= 1;
	public static final int HIS_TABLE_TYPE 		= 2;
	public static final int STAT_TABLE_TYPE 	= 3;
	public static final int DB_TABLE_TYPE 		= 4;
	public static final int T_TABLE_TYPE 		= 5;
	public static final int P_TABLE_TYPE 		= 6;
	
	/**
	 * DeleteAction uses the length of this value, 6, plus one for the '=' to cut the column prefix
	 * off a DB_TABLE WHERE clause.
	 */
	public static final String DB_NAME	= "NAME_F";

	public static final String NAME_F			= "NAME_F";
	public static final String ALIAS_F			= "ALIAS_F";
	public static final String POINT_NAME		= "NAME_F";
	/**
	 * The value is "ID_F", not POINT_ID_F; rtFieldMap and htFieldMap accept ID_F, and
	 * columnTypeMap types it INTEGER.
	 */
	public static final String POINT_ID			= "ID_F";	
	public static final String QUERY_HIS_TYPE_F	= "QUERY_HIS_TYPE_F";
	public static final String INTERVAL_F 		= "INTERVAL_F";
	
	public static final String POINTTYPE		= "POINTTYPE";
	public static final String RECORDTYPE		= "RECORDTYPE";
	
	public static final String STATUS_F = "STATUS_F";
	public static final String VALUE_F 	= "VALUE_F";
	public static final String QUALITY_F 	= "QUALITY_F";
	
	/**
	 * The value is MESSAGE_F, the column name used in rtFieldMap, htFieldMap and hisMsgColumnList.
	 */
	public static final String MASSAGE_F 	= "MESSAGE_F";
	public static final String TIME_F		= "TIME_F";
	public static final String DESC_F	 	= "DESC_F";
	public static final String FLOW_F 	= "FLOW_F";
	public static final String MAX_F	 	= "MAX_F";
	public static final String MIN_F	 	= "MIN_F";
	public static final String AVG_F 	= "AVG_F";
	
	public static final String FIRST_TIME_F = "FIRST_TIME_F";
	public static final String FIRST_VAL_F 	= "FIRST_VAL_F";
	public static final String LAST_TIME_F 	= "LAST_TIME_F";
	public static final String LAST_VAL_F 	= "LAST_VAL_F";
	public static final String MIN_VAL_F 	= "MIN_VAL_F";
	public static final String MAX_VAL_F 	= "MAX_VAL_F";
	public static final String AVG_VAL_F 	= "AVG_VAL_F";
	public static final String DURATION_F 	= "DURATION_F";
	public static final String COUNT_F		= "COUNT_F";
	public static final String D_VAL_F		= "D_VAL_F";
	public static final String	STD_DEV_VAL_F 	= "STD_DEV_VAL_F";
	public static final String ON_DURATION_F = "ON_DURATION_F";
	public static final String SWITCH_TIMES_F = "SWITCH_TIMES_F";
		
	
	/**
	 * Keywords are compared against tokens with String.equals, so a token matches only in this
	 * exact upper case. DeleteAction checks FROM and WHERE this way.
	 */
	public static final String SELECT	= "SELECT";
	public static final String DELETE	= "DELETE";
	public static final String INSERT	= "INSERT";
	public static final String UPDATE	= "UPDATE";
	public static final String CREATE	= "CREATE";
	public static final String FROM		= "FROM";
	public static final String SET 		= "SET";
	public static final String WHERE	= "WHERE";	
	public static final String INTO		= "INTO";
	public static final String VALUES	= "VALUES";
	
	static {
		// This block runs once during class initialization, so the maps and lists are filled
		// before other classes can read them. Field maps receive empty-string values, and types go
		// into the one shared columnTypeMap.
		sysFieldMap.put("TABLE_CAT", "");
		columnTypeMap.put("TABLE_CAT", "CHAR");
		sysFieldMap.put("TABLE_SCHEM", "");	
		columnTypeMap.put("TABLE_SCHEM", "CHAR");
		sysFieldMap.put("TABLE_NAME", "");
		columnTypeMap.put("TABLE_NAME", "CHAR");
		
		rtFieldMap.put("NAME_F", "");
		rtFieldMap.put("ALIAS_F", "");		
		rtFieldMap.put("DESC_F", "");
		
		columnTypeMap.put("NAME_F", "CHAR");
		
		rtFieldMap.put("ID_F", "");
		rtFieldMap.put("TIME_F", "");		
		rtFieldMap.put("STATUS_F", "");		
		
		columnTypeMap.put("ID_F", "INTEGER");
		columnTypeMap.put("TIME_F", "DATETIME");
		columnTypeMap.put("STATUS_F", "INTEGER");
		columnTypeMap.put("VALUE_F", "FLOAT");
		columnTypeMap.put("MESSAGE_F", "TEXT");
		columnTypeMap.put("DESC_F", "TEXT");
		
		rtFieldMap.put("VALUE_F", "");
		rtFieldMap.put("MESSAGE_F", "");
		// DESC_F was already added above, so this second put only overwrites the same empty value.
		rtFieldMap.put("DESC_F", "");
		rtFieldMap.put("QUALITY_F", "");
		
		
		// Insertion order here becomes the column order exposed by rtColumnList.
		rtColumnList.add("ID_F");
		rtColumnList.add("NAME_F");
		rtColumnList.add("TIME_F");
		rtColumnList.add("STATUS_F");
		rtColumnList.add("QUALITY_F");
		rtColumnList.add("VALUE_F");
		rtColumnList.add("MESSAGE_F");
		rtColumnList.add("DESC_F");
		
		
		// htFieldMap ends up holding the union of the columns of hisSampleColumnList,
		// hisMsgColumnList and hisStatColumnList, plus ID_F and QUERY_HIS_TYPE_F. HIS_TABLE
		// therefore accepts every history column in one set.
		htFieldMap.put("TIME_F", "");
		htFieldMap.put("QUERY_HIS_TYPE_F", "");
		
		columnTypeMap.put("QUERY_HIS_TYPE_F", "INTEGER");
		htFieldMap.put("INTERVAL_F", "");
		columnTypeMap.put("INTERVAL_F", "INTEGER");
		
		htFieldMap.put("ID_F", "");
		htFieldMap.put("NAME_F", "");
		
		htFieldMap.put("STATUS_F", "");
		htFieldMap.put("QUALITY_F", "");
		columnTypeMap.put("QUALITY_F", "TEXT");
		htFieldMap.put("MESSAGE_F", "");
		htFieldMap.put("VALUE_F", "");
		
		hisSampleColumnList.add("NAME_F");
		hisSampleColumnList.add("TIME_F");
		hisSampleColumnList.add("STATUS_F");
		hisSampleColumnList.add("QUALITY_F");
		hisSampleColumnList.add("VALUE_F");
		hisSampleColumnList.add("INTERVAL_F");
		
		hisMsgColumnList.add("NAME_F");
		hisMsgColumnList.add("TIME_F");
		hisMsgColumnList.add("STATUS_F");
		hisMsgColumnList.add("MESSAGE_F");
		
		// Each statistics column is added to statColumnList and statFieldMap together and, where
		// it has a type, typed right after. NAME_F, TIME_F and FLOW_F take types set elsewhere;
		// the type for FLOW_F is set further down.
		statColumnList.add("NAME_F");
		statFieldMap.put("NAME_F", "");
		statColumnList.add("TIME_F");
		statFieldMap.put("TIME_F", "");
		statColumnList.add("FIRST_TIME_F");
		statFieldMap.put("FIRST_TIME_F", "");
		columnTypeMap.put("FIRST_TIME_F", "DATETIME");
		statColumnList.add("FIRST_VAL_F");
		statFieldMap.put("FIRST_VAL_F", "");
		columnTypeMap.put("FIRST_VAL_F", "FLOAT");
		statColumnList.add("LAST_TIME_F");
		statFieldMap.put("LAST_TIME_F", "");
		columnTypeMap.put("LAST_TIME_F", "DATETIME");
		statColumnList.add("LAST_VAL_F");
		statFieldMap.put("LAST_VAL_F", "");
		columnTypeMap.put("LAST_VAL_F", "FLOAT");
		statColumnList.add("MIN_VAL_F");
		statFieldMap.put("MIN_VAL_F", "");
		columnTypeMap.put("MIN_VAL_F", "FLOAT");
		statColumnList.add("MAX_VAL_F");
		statFieldMap.put("MAX_VAL_F", "");
		columnTypeMap.put("MAX_VAL_F", "FLOAT");
		statColumnList.add("AVG_VAL_F");
		statFieldMap.put("AVG_VAL_F", "");
		columnTypeMap.put("AVG_VAL_F", "FLOAT");
		statColumnList.add("FLOW_F");
		statFieldMap.put("FLOW_F", "");
		statColumnList.add("DURATION_F");
		statFieldMap.put("DURATION_F", "");
		columnTypeMap.put("DURATION_F", "INTEGER");
		statColumnList.add("D_VAL_F");
		statFieldMap.put("D_VAL_F", "");
		columnTypeMap.put("D_VAL_F", "FLOAT");
		statColumnList.add("STD_DEV_VAL_F");
		statFieldMap.put("STD_DEV_VAL_F", "");
		columnTypeMap.put("STD_DEV_VAL_F", "FLOAT");
		statColumnList.add("ON_DURATION_F");
		statFieldMap.put("ON_DURATION_F", "");
		columnTypeMap.put("ON_DURATION_F", "FLOAT");
		statColumnList.add("SWITCH_TIMES_F");
		statFieldMap.put("SWITCH_TIMES_F", "");
		columnTypeMap.put("SWITCH_TIMES_F", "INTEGER");
		
		
		dbFieldMap.put("NAME_F", "");
		dbFieldMap.put("ALIAS_F", "");
		dbFieldMap.put("DESC_F", "");
		
		// The database column of T_TABLE is DATABASE_F, unlike DATABASE_NAME_F in pFieldMap, and
		// no constant in this class holds DATABASE_F.
		tFieldMap.put("DATABASE_F", "");
		tFieldMap.put("NAME_F", "");
		tFieldMap.put("ALIAS_F", "");
		tFieldMap.put("DESC_F", "");
		
		pFieldMap.put("NAME_F", "");
		pFieldMap.put("ALIAS_F", "");
		pFieldMap.put("DESC_F", "");
		pFieldMap.put("ALARM_ACK_TYPE_F", "");
		pFieldMap.put("ALARM_HH_F", "");
		pFieldMap.put("ALARM_HIGH_F", "");
		pFieldMap.put("ALARM_LEVEL_F", "");
		pFieldMap.put("ALARM_LL_F", "");
		pFieldMap.put("ALARM_LOW_F", "");
		pFieldMap.put("ALARM_SWITCH_F", "");
		pFieldMap.put("ALARM_TIME_DEAD_BAND_F", "");
		pFieldMap.put("ALARM_TYPE_F", "");
		pFieldMap.put("ALARM_VALUE_DEAD_BAND_F", "");
		pFieldMap.put("ARCHIVED_F", "");
		pFieldMap.put("BOTTOM_SCALE_F", "");
		pFieldMap.put("COMPRESS_F", "");
		pFieldMap.put("CREATE_TIME_F", "");
		pFieldMap.put("CREATOR_ID_F", "");
		pFieldMap.put("DATABASE_NAME_F", "");
		pFieldMap.put("DATA_TYPE_F", "");
		pFieldMap.put("DEVIATION_F", "");
		pFieldMap.put("DEV_TYPE_F", "");
		pFieldMap.put("ERASED_F", "");
		pFieldMap.put("EXPRESSION_F", "");
		pFieldMap.put("FORMAT_F", "");
		pFieldMap.put("INCREMENT_F", "");
		pFieldMap.put("INIT_VALUE_F", "");
		pFieldMap.put("IO_TYPE_F", "");
		pFieldMap.put("OFFSET_F", "");
		pFieldMap.put("PERIOD_F", "");
		pFieldMap.put("POINT_ID_F", "");
		pFieldMap.put("POINT_TYPE_F", "");
		pFieldMap.put("PRIORITY_F", "");
		pFieldMap.put("SCALED_F", "");
		pFieldMap.put("SPACE_COMPRESS_F", "");
		pFieldMap.put("STAT_TYPE_F", "");
		pFieldMap.put("TABLE_ID_F", "");
		pFieldMap.put("TABLE_NAME_F", "");
		pFieldMap.put("TIME_UNIT_F", "");
		pFieldMap.put("TOP_SCALE_F", "");
		pFieldMap.put("UNIT_F", "");

		// These history aggregates join htFieldMap late. The FLOAT type set here for FLOW_F also
		// covers the STAT_TABLE column of the same name.
		htFieldMap.put("FLOW_F", "");
		columnTypeMap.put("FLOW_F", "FLOAT");
		htFieldMap.put("MAX_F", "");
		columnTypeMap.put("MAX_F", "FLOAT");
		htFieldMap.put("MIN_F", "");
		columnTypeMap.put("MIN_F", "FLOAT");
		htFieldMap.put("AVG_F", "");
		columnTypeMap.put("AVG_F", "FLOAT");
		
		// INTERVAL_F was already put into htFieldMap and columnTypeMap with the same values, so
		// these two puts change nothing.
		htFieldMap.put("INTERVAL_F", "");
		columnTypeMap.put("INTERVAL_F", "INTEGER");
		
		hisStatColumnList.add("NAME_F");
		hisStatColumnList.add("TIME_F");
		hisStatColumnList.add("FLOW_F");
		hisStatColumnList.add("MAX_F");
		hisStatColumnList.add("MIN_F");
		hisStatColumnList.add("AVG_F");
		hisStatColumnList.add("INTERVAL_F");
		
		
		
		// The inner maps are stored by reference, so a later change to, say, rtFieldMap is also
		// seen through tableMap.
		tableMap.put(SYS_TABLE, sysFieldMap);
		
		tableMap.put(RT_TABLE, rtFieldMap);
		
		tableMap.put(HIS_TABLE, htFieldMap);
		
		tableMap.put(STAT_TABLE, statFieldMap);
		
		tableMap.put(DB_TABLE, dbFieldMap);
		
		tableMap.put(T_TABLE, tFieldMap);
		
		tableMap.put(P_TABLE, pFieldMap);		
		
		// Only these three data tables are listed. The SYS, DB, T and P tables are reachable
		// through tableMap but not through tableNameList.
		tableNameList.add(RT_TABLE);
		tableNameList.add(HIS_TABLE);
		tableNameList.add(STAT_TABLE);
		
		
	}
}
