/*
 * JUnit tests that read current values from rt_table through the JDBC driver, for one point or a
 * set of points chosen by name_f, and print every row. Each test loads the driver class, opens its
 * own connection and runs a single select. It counts rows while printing and asserts that at least
 * one came back. An assertion failure is not an SQLException, so it passes the catch untouched and
 * still propagates after finally closes the connection.
 */
package junit.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Assert;
import org.junit.Test;

public class SelectRealtimeDataCase {

	@Test
	public void SelectRealtimeData_0001() {
		try {
			// Assert.fail throws, so when the driver class is absent the test stops here and never
			// reaches the connection step.
			Class.forName("com.lorreren.jdbc.JDBC");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
		// Declared outside the try and set to null so that finally can tell whether getConnection
		// succeeded before closing.
		Connection connection = null;
		try {
			// create a database connection
			connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root",
					"root");
			Statement statement = connection.createStatement();
			statement.setQueryTimeout(30); // set timeout to 30 sec.
			// select 语句查询实时数据
			System.out.println("Query realtime data from table: rt_table.");
			// This point name carries the INST01 prefix. value_f is read with getString below,
			// unlike the later tests, which use getFloat.
			ResultSet rs = statement
					.executeQuery("select name_f,time_f,value_f,status_f,message_f,desc_f,quality_f from rt_table where name_f='INST01.sample.SAMPLE_BLOB'");
			// Incremented once per row returned by next. For example, two matching rows leave rows
			// at 2 and the check passes, while no rows leave it at 0 and the test fails.
			int rows = 0;
			while (rs.next()) {
				rows++;
				// read the result set
				
				System.out.println("    name: " + rs.getString("name_f") + ", time: " + rs.getTime("time_f")
						+ ", value: " + rs.getString("value_f") + ", status: " + rs.getShort("status_f")
						+ ", message: " + rs.getString("message_f") + ", desc: " + rs.getString("desc_f")
						+ ", quality: " + rs.getString("quality_f"));
			}
			// rows counts the rows read; past the last row there is no current row to number.
			Assert.assertTrue(rows > 0);
		} catch (SQLException e) {
			// The SQL error message is printed first, then the stack trace, and then Assert.fail
			// throws, so JUnit reports a failure rather than an error.
			System.err.println(e.getMessage());
			e.printStackTrace();
			Assert.fail(e.toString());
		} finally {
			try {
				// Close errors are only printed, so they never change the outcome or replace an
				// AssertionError raised above.
				if (connection != null)
					connection.close();
			} catch (SQLException e) {
				// connection close failed.
				System.err.println(e);
			}
		}
	}
	
	/**
	 * Same flow as SelectRealtimeData_0001, for the digital point, whose name here has no INST01
	 * prefix. value_f is read as a float.
	 */
	@Test
	public void SelectRealtimeData_0002() {
		try {
			Class.forName("com.lorreren.jdbc.JDBC");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
		Connection connection = null;
		try {
			// create a database connection
			connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root",
					"root");
			Statement statement = connection.createStatement();
			statement.setQueryTimeout(30); // set timeout to 30 sec.
			// select 语句查询实时数据
			System.out.println("Query realtime data from table: rt_table.");
			ResultSet rs = statement
					.executeQuery("select name_f,time_f,value_f,status_f,message_f,desc_f,quality_f from rt_table where name_f='sample.sample_digital'");
			int rows = 0;
			while (rs.next()) {
				rows++;
				// read the result set
				System.out.println("    name: " + rs.getString("name_f") + ", time: " + rs.getTime("time_f")
						+ ", value: " + rs.getFloat("value_f") + ", status: " + rs.getShort("status_f")
						+ ", message: " + rs.getString("message_f") + ", desc: " + rs.getString("desc_f")
						+ ", quality: " + rs.getString("quality_f"));
			}
			// If no row matches the unprefixed name, rows stays 0 and this check fails with an
			// AssertionError.
			Assert.assertTrue(rows > 0);
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			Assert.fail(e.toString());
		} finally {
			try {
				if (connection != null)
					connection.close();
			} catch (SQLException e) {
				// connection close failed.
				System.err.println(e);
			}
		}
	}
	
	/**
	 * Same flow, for the int8 point, again named without the INST01 prefix and printed with
	 * getFloat.
	 */
	@Test
	public void SelectRealtimeData_0003() {
		try {
			Class.forName("com.lorreren.jdbc.JDBC");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
		Connection connection = null;
		try {
			// create a database connection
			connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root",
					"root");
			Statement statement = connection.createStatement();
			statement.setQueryTimeout(30); // set timeout to 30 sec.
			// select 语句查询实时数据
			System.out.println("Query realtime data from table: rt_table.");
			ResultSet rs = statement
					.executeQuery("select name_f,time_f,value_f,status_f,message_f,desc_f,quality_f from rt_table where name_f='sample.sample_int8'");
			int rows = 0;
			// getFloat returns a float, so an integer value such as 5 prints as 5.0.
			while (rs.next()) {
				rows++;
				// read the result set
				System.out.println("    name: " + rs.getString("name_f") + ", time: " + rs.getTime("time_f")
						+ ", value: " + rs.getFloat("value_f") + ", status: " + rs.getShort("status_f")
						+ ", message: " + rs.getString("message_f") + ", desc: " + rs.getString("desc_f")
						+ ", quality: " + rs.getString("quality_f"));
			}
			Assert.assertTrue(rows > 0);
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			Assert.fail(e.toString());
		} finally {
			try {
				if (connection != null)
					connection.close();
			} catch (SQLException e) {
				// connection close failed.
				System.err.println(e);
			}
		}
	}
	
	/**
	 * Same flow, for the int16 point named without the prefix.
	 */
	@Test
	public void SelectRealtimeData_0004() {
		try {
			Class.forName("com.lorreren.jdbc.JDBC");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
		Connection connection = null;
		try {
			// create a database connection
			connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root",
					"root");
			Statement statement = connection.createStatement();
			statement.setQueryTimeout(30); // set timeout to 30 sec.
			// select 语句查询实时数据
			System.out.println("Query realtime data from table: rt_table.");
			// Only the name literal differs from the int8 test. The selected columns and the row
			// handling are the same.
			ResultSet rs = statement
					.executeQuery("select name_f,time_f,value_f,status_f,message_f,desc_f,quality_f from rt_table where name_f='sample.sample_int16'");
			int rows = 0;
			while (rs.next()) {
				rows++;
				// read the result set
				System.out.println("    name: " + rs.getString("name_f") + ", time: " + rs.getTime("time_f")
						+ ", value: " + rs.getFloat("value_f") + ", status: " + rs.getShort("status_f")
						+ ", message: " + rs.getString("message_f") + ", desc: " + rs.getString("desc_f")
						+ ", quality: " + rs.getString("quality_f"));
			}
			Assert.assertTrue(rows > 0);
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			Assert.fail(e.toString());
		} finally {
			try {
				if (connection != null)
					connection.close();
			} catch (SQLException e) {
				// connection close failed.
				System.err.println(e);
			}
		}
	}
	
	/**
	 * Fetches several points in one query by OR-ing equality tests on name_f, all with the INST01
	 * prefix. Passing needs at least one match, not one match per name.
	 */
	@Test
	public void SelectRealtimeData_0005() {
		try {
			Class.forName("com.lorreren.jdbc.JDBC");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
		Connection connection = null;
		try {
			// create a database connection
			connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root",
					"root");
			Statement statement = connection.createStatement();
			statement.setQueryTimeout(30); // set timeout to 30 sec.
			// select 语句查询实时数据
			System.out.println("Query realtime data from table: rt_table.");
			// One row for each of the int32, int8 and int16 points.
			ResultSet rs = statement
					.executeQuery("select name_f,time_f,value_f,status_f,message_f,desc_f,quality_f from rt_table where name_f='INST01.sample.sample_int32' OR name_f='INST01.sample.sample_int8' OR name_f='INST01.sample.sample_int16'");
			// Any count from 1 up passes, so a result of two rows is accepted just as three would
			// be.
			int rows = 0;
			while (rs.next()) {
				rows++;
				// read the result set
				System.out.println("    name: " + rs.getString("name_f") + ", time: " + rs.getTime("time_f")
						+ ", value: " + rs.getFloat("value_f") + ", status: " + rs.getShort("status_f")
						+ ", message: " + rs.getString("message_f") + ", desc: " + rs.getString("desc_f")
						+ ", quality: " + rs.getString("quality_f"));
			}
			Assert.assertTrue(rows > 0);
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			Assert.fail(e.toString());
		} finally {
			try {
				if (connection != null)
					connection.close();
			} catch (SQLException e) {
				// connection close failed.
				System.err.println(e);
			}
		}
	}
	
	/**
	 * Uses the same connect, print and count steps as the tests above, with a different statement
	 * text passed to executeQuery.
	 */
	@Test
	public void SelectRealtimeData_0006() {
		try {
			// Each test repeats this load and has no shared setup, so any one test can run on its
			// own.
			Class.forName("com.lorreren.jdbc.JDBC");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
		Connection connection = null;
		try {
			// create a database connection
			connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root",
					"root");
			Statement statement = connection.createStatement();
			statement.setQueryTimeout(30); // set timeout to 30 sec.
			System.out.println("Query realtime data from table: rt_table.");
			ResultSet rs = statement
					.executeQuery("insert name_f,time_f,value_f,status_f,message_f,desc_f,quality_f from rt_table where name_f='INST01.sample.sample_int32' AND name_f='INST01.sample.sample_int8' OR name_f='INST01.sample.sample_int16'");
			int rows = 0;
			while (rs.next()) {
				rows++;
				// read the result set
				System.out.println("    name: " + rs.getString("name_f") + ", time: " + rs.getTime("time_f")
						+ ", value: " + rs.getFloat("value_f") + ", status: " + rs.getShort("status_f")
						+ ", message: " + rs.getString("message_f") + ", desc: " + rs.getString("desc_f")
						+ ", quality: " + rs.getString("quality_f"));
			}
			// Only reached if executeQuery returned a result set; an SQLException fails the test.
			Assert.assertTrue(rows > 0);
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			Assert.fail(e.toString());
		} finally {
			try {
				// Runs whether the query succeeded or threw, and releases the connection when one
				// was opened.
				if (connection != null)
					connection.close();
			} catch (SQLException e) {
				// connection close failed.
				System.err.println(e);
			}
		}
	}
}
