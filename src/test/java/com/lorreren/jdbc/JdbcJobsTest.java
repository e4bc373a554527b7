/*
 * Runs SQL through the JDBC driver, obtained from DriverManager, against TestServer's instance
 * INST01 as root. The statements cover the realtime table rt_table, the history tables his_table
 * and STAT_TABLE, and the catalogue tables DB_TABLE, T_TABLE and P_TABLE. The helpers
 * writeHistory, rows and insertPoint wrap the statements that recur. executeUpdate reports 0 on
 * success here, and any refused statement surfaces as an SQLException. Tests that create rows
 * delete them again, often checking the result on a fresh connection.
 */
package com.lorreren.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBRoot;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.dao.DBRealtimeDataDao;

import stub.TestServer;

/**
 * SQL over JDBC: the samples' statements through DriverManager against the stand-in server.
 */
public class JdbcJobsTest {

	/**
	 * Set once by start, before any test connects.
	 */
	private static String url;

	@BeforeClass
	public static void start() throws Exception {
		// TestServer.start() supplies the port; after the driver's prefix, the URL names the host,
		// the port and instance INST01.
		url = JDBC.URL_PREFIX + "127.0.0.1:" + TestServer.start() + "/INST01";
		// Loading the class lets it register with DriverManager, which getConnection needs in
		// order to find a driver for this URL.
		Class.forName("com.lorreren.jdbc.JDBC");
	}

	private static Connection connect() throws SQLException {
		return DriverManager.getConnection(url, "root", "root");
	}

	/** The rows that a select of one name gives. */
	private static int rows(Connection c, String sql, String name) throws SQLException {
		// Binds name as the only parameter and counts the rows by walking the result to its end.
		PreparedStatement ps = c.prepareStatement(sql);
		ps.setString(1, name);
		ResultSet rs = ps.executeQuery();
		int n = 0;
		while (rs.next())
			n++;
		return n;
	}

	/** SQLHistoryData.updateSampleData: one history value of a point. */
	private static void writeHistory(Connection c, String name, String time, String value) throws SQLException {
		// Writes one sample, the value at the given name and time; the test expects 0 from
		// executeUpdate.
		PreparedStatement ps = c.prepareStatement("update HIS_TABLE SET value_f = ? WHERE name_f = ? and time_f = ?");
		ps.setString(1, value);
		ps.setString(2, name);
		ps.setString(3, time);
		assertEquals(0, ps.executeUpdate());
	}

	@Test
	public void selectRealtimeByNameAndId() throws Exception {
		Connection c = connect();
		// Three conditions joined by OR, each matching one point; the rows come back in that
		// order.
		PreparedStatement ps = c.prepareStatement("select * from rt_table where name_f=? or name_f=? or id_f=?");
		ps.setString(1, "public.sys.pdb_os_cpu_usage");
		ps.setString(2, "public.sys.pdb_os_mem_usage");
		ps.setInt(3, 1001000051);
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		// Names come back in upper case though given in lower case. Column 2 is the name and
		// column 1 the id, as the reads by index show.
		assertEquals("PUBLIC.SYS.PDB_OS_CPU_USAGE", rs.getString("name_f"));
		assertTrue(rs.next());
		assertEquals("PUBLIC.SYS.PDB_OS_MEM_USAGE", rs.getString(2));
		assertTrue(rs.next());
		assertEquals("1001000051", rs.getString(1));
		assertFalse(rs.next());
		// Once next() has returned false, getRow still reports the last row, 3.
		assertEquals(3, rs.getRow());
		c.close();
	}

	@Test
	public void updateRealtimeValue() throws Exception {
		Connection c = connect();
		Statement st = c.createStatement();
		assertEquals(0, st.executeUpdate("update rt_table SET value_f = '8' WHERE name_f ='INST01.TESTTABLE.TESTPOINTINT8'"));
		ResultSet rs = st.executeQuery("select name_f,value_f from rt_table where name_f='INST01.TESTTABLE.TESTPOINTINT8'");
		assertTrue(rs.next());
		assertEquals(8, rs.getInt("value_f"));
		// An alternative syntax, SET value_f('16') with name_f( ... ) and no equals signs, sent
		// through executeQuery.
		st.executeQuery("update rt_table SET value_f('16') WHERE name_f ( 'INST01.TESTTABLE.TESTPOINTINT16') ");
		rs = st.executeQuery("select name_f,value_f from rt_table where name_f='INST01.TESTTABLE.TESTPOINTINT16'");
		assertTrue(rs.next());
		assertEquals(16, rs.getInt("value_f"));
		// A non-numeric value for an integer point must throw, and the read after it shows the old
		// value 16 stays.
		try {
			st.executeUpdate("update rt_table SET value_f = 'high' WHERE name_f ='INST01.TESTTABLE.TESTPOINTINT16'");
			fail();
		} catch (SQLException e) {
		}
		rs = st.executeQuery("select name_f,value_f from rt_table where name_f='INST01.TESTTABLE.TESTPOINTINT16'");
		assertTrue(rs.next());
		assertEquals(16, rs.getInt("value_f"));
		// 9007199254740993 is 2^53+1, which a double cannot hold, so reading back the same string
		// shows the int64 path is exact.
		assertEquals(0, st.executeUpdate("update rt_table SET value_f = 9007199254740993 WHERE name_f ='INST01.TESTTABLE.TESTPOINTINT64'"));
		rs = st.executeQuery("select name_f,value_f from rt_table where name_f='INST01.TESTTABLE.TESTPOINTINT64'");
		assertTrue(rs.next());
		assertEquals("9007199254740993", rs.getString("value_f"));
		c.close();
	}

	@Test
	public void selectHistorySamples() throws Exception {
		Connection c = connect();
		writeHistory(c, "INST01.SAMPLE.SAMPLE_INT32", "2018-10-09 10:01:00", "1");
		writeHistory(c, "INST01.SAMPLE.SAMPLE_INT32", "2018-10-09 10:02:00", "16777217");
		// Strict bounds one second either side take in both samples, at 10:01 and 10:02, with
		// interval 60 and the SAMPLE type.
		PreparedStatement ps = c.prepareStatement("select time_f,value_f,status_f from his_table where name_f=? "
				+ "and interval_f = 60 and query_his_type_f = 'SAMPLE' and time_f>? and time_f<?");
		ps.setString(1, "INST01.SAMPLE.SAMPLE_INT32");
		ps.setString(2, "2018-10-09 10:00:59");
		ps.setString(3, "2018-10-09 10:02:01");
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		// The time comes back in Timestamp string form, with a trailing .0.
		assertEquals("2018-10-09 10:01:00.0", rs.getString("time_f"));
		assertEquals(1, rs.getInt("value_f"));
		assertTrue(rs.next());
		// 16777217 is 2^24+1, beyond exact float32, so this checks the int32 value is not passed
		// through a float.
		assertEquals(16777217, rs.getInt("value_f"));
		assertFalse(rs.next());
		c.close();
	}

	@Test
	public void historyConditionErrors() throws Exception {
		Connection c = connect();
		// Bounds given as dates without a time of day must be refused.
		PreparedStatement ps = c.prepareStatement("select time_f,value_f from his_table where time_f>=? and time_f<? and name_f=?");
		ps.setString(1, "2018-10-09");
		ps.setString(2, "2018-10-10");
		ps.setString(3, "INST01.SAMPLE.SAMPLE_INT32");
		try {
			ps.executeQuery();
			fail();
		} catch (SQLException e) {
		}
		// Parameter 2 is never set, so executing must throw.
		ps = c.prepareStatement("select NAME_F,FIRST_VAL_F from STAT_TABLE where time_f>=? and time_f<=? and name_f=?");
		ps.setString(1, "2018-09-30 09:00:00");
		ps.setString(3, "INST01.SAMPLE.SAMPLE_FLOAT32");
		try {
			ps.executeQuery();
			fail();
		} catch (SQLException e) {
		}
		c.close();
	}

	@Test
	public void conditionsAsWritten() throws Exception {
		Connection c = connect();
		// The point is inserted with a lower-case name; the select matches it and returns the name
		// in upper case.
		assertEquals(0, insertPoint(c, "dbase01.table01.motor1", 100f).executeUpdate());
		Statement st = c.createStatement();
		ResultSet rs = st.executeQuery("select * from rt_table where name_f='dbase01.table01.motor1'");
		assertTrue(rs.next());
		assertEquals("DBASE01.TABLE01.MOTOR1", rs.getString("name_f"));
		assertFalse(rs.next());
		// Conditions grouped in parentheses with OR are honored.
		rs = st.executeQuery("select * from rt_table where (name_f='public.sys.pdb_os_cpu_usage' or name_f='public.sys.pdb_os_mem_usage')");
		assertTrue(rs.next());
		assertEquals("PUBLIC.SYS.PDB_OS_CPU_USAGE", rs.getString("name_f"));
		assertTrue(rs.next());
		assertEquals("PUBLIC.SYS.PDB_OS_MEM_USAGE", rs.getString("name_f"));
		assertFalse(rs.next());
		writeHistory(c, "INST01.SAMPLE.SAMPLE_INT16", "2018-10-11 08:00:00", "5");
		// The desc_f literal contains "and", "or", commas and spaces. The row is still found, so
		// the literal is taken as one value and does not split the conditions around it.
		rs = st.executeQuery("select time_f,value_f from his_table where name_f='INST01.SAMPLE.SAMPLE_INT16' and desc_f = "
				+ "'the pump of the north basin and its motor, run on the grid or on the spare set, is checked every morning at eight' "
				+ "and time_f>='2018-10-11 08:00:00' and time_f<'2018-10-11 08:00:01'");
		assertTrue(rs.next());
		assertEquals(5, rs.getInt("value_f"));
		assertFalse(rs.next());
		// Removes the point inserted at the start of this test.
		c.createStatement().executeUpdate("delete from P_TABLE where name_f = 'dbase01.table01.motor1'");
		c.close();
	}

	@Test
	public void selectHistoryStatistics() throws Exception {
		Connection c = connect();
		writeHistory(c, "INST01.SAMPLE.SAMPLE_FLOAT32", "2018-09-30 09:10:00", "2");
		writeHistory(c, "INST01.SAMPLE.SAMPLE_FLOAT32", "2018-09-30 09:20:00", "6");
		Statement st = c.createStatement();
		// A 3600 s STAT step over the hour holding samples of 2 at 09:10 and 6 at 09:20 gives one
		// row, with max 6 and min 2. The name is given in mixed case.
		ResultSet rs = st.executeQuery("select time_f,flow_f,max_f,min_f,duration_f from his_table where name_f='INST01.sample.sample_float32' "
				+ "and interval_f = 3600 and query_his_type_f = 'STAT' and time_f>='2018-09-30 09:00:00' and time_f<'2018-09-30 10:00:00'");
		assertTrue(rs.next());
		assertEquals(6, rs.getFloat("max_f"), 0);
		assertEquals(2, rs.getFloat("MIN_F"), 0);
		assertFalse(rs.next());
		rs = st.executeQuery("select NAME_F,FIRST_VAL_F,LAST_VAL_F,MAX_VAL_F from STAT_TABLE where name_f='INST01.sample.sample_float32' "
				+ "and time_f>='2018-09-30 09:00:00' and time_f<='2018-09-30 10:00:00'");
		assertTrue(rs.next());
		// STAT_TABLE gives only the last part of the point's name, unlike rt_table's full name.
		// The first and last values are the two samples, 2 and 6.
		assertEquals("SAMPLE_FLOAT32", rs.getString("name_f"));
		assertEquals(2, rs.getFloat("FIRST_VAL_F"), 0);
		assertEquals(6, rs.getFloat("LAST_VAL_F"), 0);
		c.close();
	}

	@Test
	public void selectHistoryMessages() throws Exception {
		DBConnect dbc = TestServer.connect("jdbc-msg", false);
		// The message is written through the native API on its own connection and read back
		// through SQL.
		assertEquals(0, DBRealtimeDataDao.insertRealtimeMessage(dbc, "public.t1.p1", ConstantValue.MessageType.ERROR, "pump 2 stopped"));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		Connection c = connect();
		PreparedStatement ps = c.prepareStatement("select time_f,status_f,message_f from his_table where name_f='public.t1.p1' "
				+ "and query_his_type_f = 'MESSAGE' and time_f>=? and time_f<=?");
		// The window is now ±60 s, formatted in the local time zone as text for time_f.
		ps.setString(1, f.format(new Date(now - 60000)));
		ps.setString(2, f.format(new Date(now + 60000)));
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertTrue(Math.abs(rs.getTimestamp("time_f").getTime() - now) < 5000);
		// status_f holds the message type as the enum's ordinal.
		assertEquals(ConstantValue.MessageType.ERROR.ordinal(), rs.getShort("status_f"));
		assertEquals("pump 2 stopped", rs.getString("message_f"));
		assertFalse(rs.next());
		c.close();
	}

	@Test
	public void databaseRows() throws Exception {
		Connection c = connect();
		Statement st = c.createStatement();
		assertEquals(0, st.executeUpdate("INSERT INTO DB_TABLE ( name_f ,  desc_f ,  Alias_f)VALUES('jdb1','desc1','alias1')"));
		assertEquals(0, st.executeUpdate("Update DB_TABLE set Alias_f = 'alias2', desc_f = 'desc2'  where name_f = 'jdb1'"));
		c.close();
		// The row is read on a new connection after the first one is closed.
		c = connect();
		ResultSet rs = c.createStatement().executeQuery("select name_f,alias_f,desc_f from DB_TABLE where name_f='jdb1'");
		assertTrue(rs.next());
		assertEquals("JDB1 ALIAS2 DESC2", rs.getString("NAME_F") + " " + rs.getString(2) + " " + rs.getString("desc_f"));
		assertEquals(0, c.createStatement().executeUpdate("delete from DB_TABLE where name_f = 'jdb1'"));
		c.close();
		// The native API no longer finds the database once the delete has run.
		assertNull(DBRoot.getInstance(TestServer.connect("jdbc-db", false)).getDBaseByName("JDB1"));
	}

	@Test
	public void databaseValuesAsWritten() throws Exception {
		Connection c = connect();
		Statement st = c.createStatement();
		// Values containing parentheses, commas and a doubled quote; the doubled quote must come
		// back as a single one (O'BRIEN).
		assertEquals(0, st.executeUpdate("INSERT INTO DB_TABLE ( name_f ,  desc_f ,  Alias_f)VALUES('jdb2','pump (north), 2','o''brien')"));
		// create DB_TABLE name(...) is a second way to add a row.
		assertEquals(0, st.executeUpdate("create DB_TABLE jdb3(alias_f='alias3', desc_f='desc3')"));
		assertEquals(0, st.executeUpdate("Update DB_TABLE set desc_f = 'desc (3), o''neil' , alias_f = 'alias 3' where name_f = 'jdb3'"));
		c.close();
		c = connect();
		st = c.createStatement();
		ResultSet rs = st.executeQuery("select name_f,alias_f,desc_f from DB_TABLE where name_f='jdb2' or name_f='jdb3'");
		assertTrue(rs.next());
		// Values come back in upper case, with each literal otherwise intact.
		assertEquals("JDB2|O'BRIEN|PUMP (NORTH), 2", rs.getString("NAME_F") + "|" + rs.getString(2) + "|" + rs.getString("desc_f"));
		assertTrue(rs.next());
		assertEquals("JDB3|ALIAS 3|DESC (3), O'NEIL", rs.getString("NAME_F") + "|" + rs.getString(2) + "|" + rs.getString("desc_f"));
		assertFalse(rs.next());
		assertEquals(0, st.executeUpdate("delete from DB_TABLE where name_f = 'jdb2'"));
		assertEquals(0, st.executeUpdate("delete from DB_TABLE where name_f = 'jdb3'"));
		c.close();
	}

	@Test
	public void statementsOnMissingObjects() throws Exception {
		Connection c = connect();
		Statement st = c.createStatement();
		// Each statement names a point, table or database that does not exist, or an unknown
		// table. Each must throw an SQLException whose message begins with "SQL:".
		for (String sql : new String[] { "update rt_table SET value_f = '8' WHERE name_f ='INST01.NOTABLE.NOPOINT'",
				"Update P_TABLE set desc_f = 'desc02' where name_f = 'dbase01.notable.nopoint'",
				"Update T_TABLE set desc_f = 'desc02' where name_f = 'd20.notable'",
				"Update DB_TABLE set desc_f = 'desc02' where name_f = 'nodb'",
				"update xx_table SET value_f = '8' WHERE name_f ='INST01.TESTTABLE.TESTPOINTINT8'" })
			try {
				st.executeUpdate(sql);
				fail(sql);
			} catch (SQLException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("SQL:"));
			}
		// The failed update did not create database nodb.
		assertFalse(st.executeQuery("select name_f,alias_f,desc_f from DB_TABLE where name_f='nodb'").next());
		c.close();
	}

	@Test
	public void tableRows() throws Exception {
		Connection c = connect();
		PreparedStatement ps = c.prepareStatement("INSERT INTO T_TABLE(name_f, desc_f ,  Alias_f)VALUES(?,?,?)");
		// T_TABLE names take the form database.table; the select below returns only the table
		// part, JT1.
		ps.setString(1, "d20.jt1");
		ps.setString(2, "desc01");
		ps.setString(3, "alias01");
		assertEquals(0, ps.executeUpdate());
		ps = c.prepareStatement("Update T_TABLE set alias_f = ?, desc_f = 'desc02' where name_f = ?");
		ps.setString(1, "alias02");
		ps.setString(2, "d20.jt1");
		assertEquals(0, ps.executeUpdate());
		c.close();
		c = connect();
		ps = c.prepareStatement("select name_f,alias_f,desc_f from T_TABLE where name_f = ?");
		ps.setString(1, "d20.jt1");
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertEquals("JT1 ALIAS02 DESC02", rs.getString("NAME_F") + " " + rs.getString("ALIAS_F") + " " + rs.getString("DESC_F"));
		ps = c.prepareStatement("delete from T_TABLE where name_f = ?");
		ps.setString(1, "d20.jt1");
		assertEquals(0, ps.executeUpdate());
		c.close();
		// A further connection confirms the delete: no rows remain.
		assertEquals(0, rows(connect(), "select name_f from T_TABLE where name_f = ?", "d20.jt1"));
	}

	/** SQLPoint.insertPoint's statement with the point's values bound as objects. */
	private static PreparedStatement insertPoint(Connection c, String name, Object topScale) throws SQLException {
		// Ten placeholders bound by setObject in column order. topScale is an Object so that a
		// test can pass a value that does not fit the column.
		PreparedStatement ps = c.prepareStatement("INSERT INTO P_TABLE(name_f,desc_f , Alias_f , TOP_SCALE_F ,BOTTOM_SCALE_F , "
				+ "ALARM_HIGH_F , ALARM_HH_F , ALARM_LOW_F , ALARM_LL_F , ARCHIVED_F  )VALUES(?,?,?,?,?,?,?,?,?,?)");
		// Floats for the scales and alarm limits, and a byte for ARCHIVED_F.
		Object[] values = { name, "desc01", "alias01", topScale, 0f, 80f, 90f, 20f, 10f, (byte) 1 };
		for (int i = 0; i < values.length; i++)
			ps.setObject(i + 1, values[i]);
		return ps;
	}

	@Test
	public void pointRows() throws Exception {
		Connection c = connect();
		assertEquals(0, insertPoint(c, "dbase01.table01.jp1", 100f).executeUpdate());
		PreparedStatement ps = c.prepareStatement("Update P_TABLE set desc_f = ? ,  Alias_f = ? where name_f = ?");
		ps.setString(1, "desc02");
		ps.setString(2, "alias02");
		ps.setString(3, "dbase01.table01.jp1");
		assertEquals(0, ps.executeUpdate());
		// Read through the native API to check the values setObject bound: top scale 100 and
		// archived 1.
		PointInfo p = TestServer.connect("jdbc-point", false).getPointByGlobalName("DBASE01.TABLE01.JP1").getPointInfo();
		assertEquals(100, p.getTopScale(), 0);
		assertEquals(1, p.getArchived());
		ps = c.prepareStatement("select name_f,alias_f,desc_f from P_TABLE where name_f = ?");
		ps.setString(1, "dbase01.table01.jp1");
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertEquals("JP1 ALIAS02 DESC02", rs.getString("NAME_F") + " " + rs.getString("ALIAS_F") + " " + rs.getString("DESC_F"));
		assertFalse(rs.next());
		ps = c.prepareStatement("delete from P_TABLE where name_f = ?");
		ps.setString(1, "dbase01.table01.jp1");
		assertEquals(0, ps.executeUpdate());
		c.close();
		assertEquals(0, rows(connect(), "select name_f from P_TABLE where name_f = ?", "dbase01.table01.jp1"));
	}

	@Test
	public void unknownTableOrColumn() throws Exception {
		Connection c = connect();
		Statement st = c.createStatement();
		// An unknown table and an unknown column in the select list must both throw.
		for (String sql : new String[] { "select * from xx_table where name_f='PUBLIC.SYS.PDB_OS_CPU_USAGE'",
				"select foo_f from rt_table where name_f='PUBLIC.SYS.PDB_OS_CPU_USAGE'" })
			try {
				st.executeQuery(sql);
				fail(sql);
			} catch (SQLException e) {
			}
		ResultSet rs = st.executeQuery("select name_f,value_f from rt_table where name_f='PUBLIC.SYS.PDB_OS_CPU_USAGE'");
		assertTrue(rs.next());
		try {
			// Reading a column that is not in the select list must throw as well.
			rs.getString("time_f");
			fail();
		} catch (SQLException e) {
		}
		c.close();
	}

	@Test
	public void preparedValueNotFittingItsColumn() throws Exception {
		Connection c = connect();
		try {
			// The string "high" for TOP_SCALE_F, a numeric column, must be refused.
			insertPoint(c, "dbase01.table01.jp2", "high").executeUpdate();
			fail();
		} catch (SQLException e) {
		}
		c.close();
		// The refused insert leaves no row behind.
		assertEquals(0, rows(connect(), "select name_f from P_TABLE where name_f = ?", "dbase01.table01.jp2"));
	}
}
