/*
 * Builds an in-memory java.sql.ResultSet proxy from what an executed SQLStatement holds. create
 * copies the requested column names, and addRows chooses the result source by table name. addRows
 * turns each record into a map keyed by upper-case column names and returns the table's default
 * columns, which replace the select list when it is empty or contains "*". invoke then serves
 * cursor and getter calls: next moves a 1-based row pointer, value looks up the current row, and
 * number and timestamp convert the stored objects. Runtime errors from these calls are rethrown as
 * SQLException.
 */
package com.lorreren.jdbc;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.DatabaseInfo;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.common.TableInfo;
import com.lorreren.driver.common.message.ack.DValueAck;
import com.lorreren.driver.record.HistoryRecordSet;
import com.lorreren.driver.record.MessageRecord;
import com.lorreren.driver.record.PointHistory;
import com.lorreren.driver.record.StatsRecord;
import com.lorreren.sql.DBConst;
import com.lorreren.sql.SQLStatement;
import com.lorreren.sql.parser.RealtimeDataEntity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * java.sql.ResultSet 的实现: 内存中的结果行, 每行是 列名 -> 值。
 * 列按select列表的顺序, select * 时用该表的缺省列。列名不区分大小写, 序号从1开始。
 */
class JDBCResultSet implements InvocationHandler {

	/**
	 * Column names in output order. Lookups by name test membership here, so a key stored in a row
	 * but missing from this list cannot be read.
	 */
	private final List<String> columns;
	private final List<Map<String, Object>> rows;
	private int row = 0;	// 当前行号; 读完后停在最后一行

	private JDBCResultSet(List<String> columns, List<Map<String, Object>> rows) {
		this.columns = columns;
		this.rows = rows;
	}

	/**
	 * 由SQL层的执行结果生成结果集; 不是 SELECT 的语句得到空结果集。
	 */
	static ResultSet create(SQLStatement sqlStatement, boolean select) {
		List<String> columns = new ArrayList<String>();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// Non-select statements keep both lists empty, so next returns false at once and getRow
		// gives 0.
		if (select) {
			// The select list is copied into a new list, so clearing it for "*" leaves the
			// statement's own list alone.
			columns.addAll(sqlStatement.getFiledList());
			// addRows runs even for an explicit select list, because it both fills the rows and
			// returns the default columns.
			List<String> defaultColumns = addRows(sqlStatement, rows);
			// For a select list of [*], the columns become the table defaults. For [NAME_F,
			// VALUE_F], only those two are readable even though each row holds more keys.
			if (columns.isEmpty() || columns.contains("*")) {
				columns.clear();
				columns.addAll(defaultColumns);
			}
		}
		return (ResultSet) Proxy.newProxyInstance(JDBCResultSet.class.getClassLoader(),
				new Class<?>[] { ResultSet.class }, new JDBCResultSet(columns, rows));
	}

	/**
	 * 按表名把结果对象转成行, 返回该表 select * 的缺省列。
	 */
	private static List<String> addRows(SQLStatement sqlStatement, List<Map<String, Object>> rows) {
		// Table names are matched exactly and with case. An unknown table adds no rows and returns
		// an empty column list.
		String tableName = sqlStatement.getTableName();
		if ("RT_TABLE".equals(tableName)) {
			// A null point list adds no rows instead of failing.
			if (sqlStatement.getRealtimePointList() != null)
				for (RealtimeDataEntity entity : sqlStatement.getRealtimePointList()) {
					Map<String, Object> m = newRow(rows);
					// Every RT value is stored as the entity's text, which is why number and
					// timestamp also accept strings.
					m.put("ID_F", entity.getId());
					m.put("NAME_F", entity.getName());
					m.put("TIME_F", entity.getTime());
					m.put("STATUS_F", entity.getStatus());
					m.put("QUALITY_F", entity.getQuality());
					m.put("VALUE_F", entity.getValue());
					m.put("MESSAGE_F", entity.getMessage());
					m.put("DESC_F", entity.getDesc());
				}
			return DBConst.rtColumnList;
		} else if ("HIS_TABLE".equals(tableName)) {
			PointHistory ph = sqlStatement.getPointHistoryResult();
			short type = sqlStatement.getQueryHisType();
			// A sample row needs both the sample type and a non-null sample set. Otherwise the
			// statistic and message branches are tried, and a null history adds no rows.
			if (ph != null && type == ConstantValue.HIS_VALUE_SAMPLE && ph.getSampleRecordSet() != null) {	// 样本数据
				HistoryRecordSet r = ph.getSampleRecordSet();
				// Each index i is one sample: STATUS_F holds the raw quality and QUALITY_F its
				// text form.
				for (int i = 0; i < r.getRecordNum(); i++) {
					Map<String, Object> m = newHisRow(rows, ph);
					m.put("TIME_F", r.getMicrosecondTime(i));
					m.put("STATUS_F", r.getQuality(i));
					m.put("QUALITY_F", r.getQualityStr(i));
					m.put("VALUE_F", sampleValue(r, i));
				}
			} else if (ph != null && type == ConstantValue.HIS_VALUE_STAT) {	// 统计数据
				for (StatsRecord r : ph.getStatsRecords()) {
					Map<String, Object> m = newHisRow(rows, ph);
					m.put("TIME_F", r.getTime());
					// For statistics, STATUS_F and QUALITY_F carry the same quality value.
					m.put("STATUS_F", r.getQuality());
					m.put("QUALITY_F", r.getQuality());
					m.put("FLOW_F", r.getSumValue());
					m.put("MAX_F", r.getMaxValue());
					m.put("MIN_F", r.getMinValue());
					m.put("AVG_F", r.getAvg());
					m.put("DURATION_F", r.getDuration());
				}
			} else if (ph != null && type == ConstantValue.HIS_MSG) {	// 消息数据, 字符串和BLOB点的值也是消息
				for (MessageRecord r : ph.getMessageRecords()) {
					Map<String, Object> m = newHisRow(rows, ph);
					// BLOB points report their bytes as hex text and other points their message
					// string. The same text fills both MESSAGE_F and VALUE_F.
					String message = ph.getDBPoint().getDataType() == ConstantValue.TAG_TYPE_BLOB ? r.getBlobHex() : r.getMessage();
					m.put("TIME_F", r.getTime());
					m.put("STATUS_F", r.getStatus());
					m.put("MESSAGE_F", message);
					m.put("VALUE_F", message);
				}
			}
			// The default columns depend only on the query type, even when no rows were added. Any
			// type other than statistic or message gets the sample columns.
			return type == ConstantValue.HIS_VALUE_STAT ? DBConst.hisStatColumnList : type == ConstantValue.HIS_MSG ? DBConst.hisMsgColumnList : DBConst.hisSampleColumnList;
		} else if ("STAT_TABLE".equals(tableName)) {
			// STAT_TABLE yields at most one row, built from a single DValueAck.
			DValueAck a = sqlStatement.getPointDValueResult();
			if (a != null) {
				Map<String, Object> m = newRow(rows);
				m.put("NAME_F", a.getPointName());
				m.put("FIRST_TIME_F", a.getFirstTime());
				m.put("FIRST_VAL_F", a.getFirstVal());
				m.put("LAST_TIME_F", a.getLastTime());
				m.put("LAST_VAL_F", a.getLastVal());
				m.put("MIN_VAL_F", a.getMinVal());
				m.put("MAX_VAL_F", a.getMaxVal());
				m.put("AVG_VAL_F", a.getAvgVal());
				m.put("FLOW_F", a.getFlowVal());
				m.put("DURATION_F", a.getDuration());
				m.put("D_VAL_F", a.getDVal());
				m.put("STD_DEV_VAL_F", a.getStdDevVal());
				m.put("ON_DURATION_F", a.getOnDuration());
				m.put("SWITCH_TIMES_F", a.getSwitchTimes());
			}
			return DBConst.statColumnList;
		} else if ("DB_TABLE".equals(tableName)) {
			if (sqlStatement.getDBaseList() != null)
				for (DatabaseInfo d : sqlStatement.getDBaseList()) {
					Map<String, Object> m = newRow(rows);
					m.put("NAME_F", d.getDatabaseName());
					m.put("ALIAS_F", d.getDatabaseAliasName());
					m.put("DESC_F", d.getDatabaseDesc());
				}
			return Arrays.asList("NAME_F", "ALIAS_F", "DESC_F");
		} else if ("T_TABLE".equals(tableName)) {
			if (sqlStatement.getDBTableList() != null)
				for (TableInfo t : sqlStatement.getDBTableList()) {
					Map<String, Object> m = newRow(rows);
					m.put("DATABASE_F", t.getDbName());
					m.put("NAME_F", t.getTableName());
					m.put("ALIAS_F", t.getTableAliasName());
					m.put("DESC_F", t.getTableDesc());
				}
			return Arrays.asList("DATABASE_F", "NAME_F", "ALIAS_F", "DESC_F");
		} else if ("P_TABLE".equals(tableName)) {
			if (sqlStatement.getDbPointList() != null)
				for (PointInfo p : sqlStatement.getDbPointList()) {
					Map<String, Object> m = newRow(rows);
					m.put("NAME_F", p.getPointName());
					m.put("ALIAS_F", p.getPointAliasName());
					m.put("DESC_F", p.getPointDesc());
					m.put("ALARM_ACK_TYPE_F", p.getAlarmAckType());
					m.put("ALARM_HH_F", p.getAlarmHH());
					m.put("ALARM_HIGH_F", p.getAlarmHigh());
					m.put("ALARM_LEVEL_F", p.getAlarmLevel());
					m.put("ALARM_LL_F", p.getAlarmLL());
					m.put("ALARM_LOW_F", p.getAlarmLow());
					m.put("ALARM_SWITCH_F", p.getAlarmSwitch());
					m.put("ALARM_TIME_DEAD_BAND_F", p.getAlarmTimeDeadBand());
					m.put("ALARM_TYPE_F", p.getAlarmType());
					m.put("ALARM_VALUE_DEAD_BAND_F", p.getAlarmValueDeadBand());
					m.put("ARCHIVED_F", p.getArchived());
					m.put("BOTTOM_SCALE_F", p.getBottomScale());
					m.put("COMPRESS_F", p.getCompress());
					m.put("CREATE_TIME_F", p.getCreateTime());
					m.put("CREATOR_ID_F", p.getCreator_id());
					m.put("DATABASE_NAME_F", p.getDatabaseName());
					m.put("DATA_TYPE_F", p.getDataType());
					m.put("DEVIATION_F", p.getDeviation());
					m.put("DEV_TYPE_F", p.getDevType());
					m.put("ERASED_F", p.getErased());
					m.put("EXPRESSION_F", p.getExpression());
					m.put("FORMAT_F", p.getFormat());
					m.put("INCREMENT_F", p.getIncrement());
					m.put("INIT_VALUE_F", p.getInitValue());
					m.put("IO_TYPE_F", p.getIOType());
					m.put("OFFSET_F", p.getOffset());
					m.put("PERIOD_F", p.getPeriod());
					m.put("POINT_ID_F", p.getPointId());
					m.put("POINT_TYPE_F", p.getPointType());
					m.put("PRIORITY_F", p.getPriority());
					m.put("SCALED_F", p.getScaled());
					m.put("SPACE_COMPRESS_F", p.getSpaceCompress());
					m.put("TABLE_ID_F", p.getTableId());
					m.put("TABLE_NAME_F", p.getTableName());
					m.put("TIME_UNIT_F", p.getTimeUnit());
					m.put("TOP_SCALE_F", p.getTopScale());
					m.put("UNIT_F", p.getUnit());
				}
		}
		// P_TABLE rows also reach this return, so P_TABLE's default column list is empty and only
		// explicitly selected columns can be read.
		return Collections.emptyList();
	}

	/**
	 * The map is added to rows before it is filled, so callers fill it in place.
	 */
	private static Map<String, Object> newRow(List<Map<String, Object>> rows) {
		Map<String, Object> m = new HashMap<String, Object>();
		rows.add(m);
		return m;
	}

	/** 历史数据的每一行都带点名、点ID和时间间隔 */
	private static Map<String, Object> newHisRow(List<Map<String, Object>> rows, PointHistory ph) {
		Map<String, Object> m = newRow(rows);
		m.put("NAME_F", ph.getDBPoint().getGlobalName());
		m.put("ID_F", ph.getDBPoint().getID());
		m.put("INTERVAL_F", ph.getInterval());
		return m;
	}

	/** 样本值按点的数据类型读取 */
	private static Object sampleValue(HistoryRecordSet r, int i) {
		// Unsigned types share the reader of the signed type of the same width, and TIME samples
		// are read as 64-bit integers.
		switch (r.getDataType()) {
		case ConstantValue.TAG_TYPE_DIGITAL:
			return r.getDigital(i);
		case ConstantValue.TAG_TYPE_BOOL:
		case ConstantValue.TAG_TYPE_UINT8:
		case ConstantValue.TAG_TYPE_INT8:
			return r.getInt8(i);
		case ConstantValue.TAG_TYPE_UINT16:
		case ConstantValue.TAG_TYPE_INT16:
			return r.getInt16(i);
		case ConstantValue.TAG_TYPE_UINT32:
		case ConstantValue.TAG_TYPE_INT32:
			return r.getInt32(i);
		case ConstantValue.TAG_TYPE_UINT64:
		case ConstantValue.TAG_TYPE_INT64:
		case ConstantValue.TAG_TYPE_TIME:
			return r.getInt64(i);
		case ConstantValue.TAG_TYPE_FLOAT64:
			return r.getFloat64(i);
		default:	// 0: float32
			return r.getFloat32(i);
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		try {
			switch (method.getName()) {
			case "next":
				// 读完最后一行后不再后移, 调用者在循环之后用 getRow() 取行数
				if (row >= rows.size())
					return false;
				// Example: with 2 rows, next gives true (row 1), then true (row 2), then false
				// with row kept at 2, so getRow returns 2.
				row++;
				return true;
			case "getRow":
				return row;
			// Closing does nothing, and the rows stay readable.
			case "close":
				return null;
			case "getString":
				Object value = value(args[0]);
				// Date values print through Timestamp.toString, which includes fractional seconds.
				// A null value stays null rather than becoming the text "null".
				return value instanceof Date ? timestamp(value).toString() : value == null ? null : value.toString();
			case "getShort":
				// Numeric getters go through double, so a null column gives 0 and non-numeric text
				// throws NumberFormatException, which the catch below rethrows. Narrowing wraps:
				// (short) 70000.0 becomes 4464.
				return (short) number(value(args[0]));
			case "getInt":
				return (int) number(value(args[0]));
			case "getFloat":
				return (float) number(value(args[0]));
			case "getTimestamp":
				return timestamp(value(args[0]));
			case "getTime":
				Timestamp timestamp = timestamp(value(args[0]));
				// The Time keeps the full millisecond instant, date part included.
				return timestamp == null ? null : new Time(timestamp.getTime());
			}
		} catch (RuntimeException e) {
			// Failures inside a getter, such as a bad column index or unparsable text, surface as
			// SQLException.
			throw new SQLException(e.toString(), e);
		}
		// Unhandled methods end here, including getters such as getLong and getDouble.
		return JDBCConnection.notSupported(this, proxy, method, args);
	}

	/** 当前行中按列名(不区分大小写)或列序号(从1开始)取值 */
	private Object value(Object column) throws SQLException {
		// Example: with columns [NAME_F, VALUE_F], getString(2) resolves to VALUE_F and
		// getString("value_f") is upper-cased to VALUE_F. An index outside 1..size throws, and
		// invoke turns that into SQLException.
		String name = column instanceof Integer ? columns.get((Integer) column - 1) : column.toString().toUpperCase();
		if (!columns.contains(name))
			throw new SQLException("Column not found: " + column);
		// Before the first next, row is 0, so this reads index -1 and throws. A getter must
		// therefore follow a successful next.
		return rows.get(row - 1).get(name);
	}

	/** 数值列可能是字符串(实时数据)或各种数值类型, null 为0 */
	private static double number(Object value) {
		if (value == null)
			return 0;
		// Text is trimmed first, so " 12.5 " parses to 12.5.
		return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
	}

	/** 时间列是 Date, 或实时数据中 Timestamp.toString() 形式的字符串 */
	private static Timestamp timestamp(Object value) {
		if (value == null || value instanceof Timestamp)
			return (Timestamp) value;
		// Text must match Timestamp.valueOf's yyyy-[m]m-[d]d hh:mm:ss[.f...] form, or it throws
		// IllegalArgumentException.
		return value instanceof Date ? new Timestamp(((Date) value).getTime()) : Timestamp.valueOf(value.toString().trim());
	}
}
