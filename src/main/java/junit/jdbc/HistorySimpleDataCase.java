/*
 * JUnit tests that read sampled history rows for one point over a time window through the JDBC
 * driver and print them. Each test loads the driver class, opens its own connection and runs one
 * select on his_table, filtered by point name, interval and the SAMPLE type. It closes the
 * connection in finally. Neither test asserts on the rows, so only a missing driver class or an
 * SQLException fails it.
 */
package junit.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Assert;
import org.junit.Test;

public class HistorySimpleDataCase {
	@Test
	public void test1() {
		try {
			// Assert.fail throws AssertionError, so a missing driver class ends the test before
			// any connection is tried.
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
			// select 语句查询历史数据
			System.out.println("Query history sample data from table: his_table.");
			ResultSet rs = statement
					.executeQuery("select time_f,value_f,status_f from his_table where name_f='INST01.sample.SAMPLE_STRING' and interval_f = 60 and query_his_type_f = 'SAMPLE' and time_f>'2018-10-09 10:00:00' and time_f<'2018-10-09 10:10:00'");
			// Nothing is asserted on the rows, so an empty result still leaves the test passing.
			while (rs.next()) {
				// read the result set
				
				System.out.println("    time: " + rs.getTime("time_f") + ", value: " + rs.getString("value_f")
						+ ", status: " + rs.getShort("status_f"));
			}
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
			Assert.fail(e.toString());
		} finally {
			// A close failure is only printed, so it never changes the test result or hides an
			// earlier AssertionError.
			try {
				if (connection != null)
					connection.close();
			} catch (SQLException e) {
				// connection close failed.
				System.err.println(e);
			}
		}
	}
	
	@Test
	public void testAddHisData_0001() {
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
			// select 语句查询历史数据
			System.out.println("Query history sample data from table: his_table.");
			ResultSet rs = statement
					.executeQuery("select time_f,value_f,status_f from his_table where name_f='sys.pdb_os_cpu_usage' and interval_f = 60 and query_his_type_f = 'SAMPLE' and time_f>'2017-01-01 00:00:00' and time_f<'2017-03-01 12:00:00'");
			// getTime returns java.sql.Time, so each printed time shows only hh:mm:ss without the
			// date. Here value_f is read as a float, while test1 reads it as a string.
			while (rs.next()) {
				// read the result set
				
				System.out.println("    time: " + rs.getTime("time_f") + ", value: " + rs.getFloat("value_f")
						+ ", status: " + rs.getShort("status_f"));
			}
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
}
