/*
 * One JUnit test that reads statistical history rows for a single point over a time window and
 * prints each row. It queries his_table with query_his_type_f set to STAT. It follows the same
 * pattern as the other JDBC tests: load the driver class, open a connection, query, then close in
 * finally.
 */
package junit.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Assert;
import org.junit.Test;

public class HistoryStaticDataCase {
	
	@Test
	public void SelectRealtimeData_0001() {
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
			// select 语句查询历史统计数据
			System.out.println("Query history stats data from table: his_table.");
			// Unlike the SAMPLE queries, this one selects flow_f, max_f, min_f and duration_f
			// rather than value_f and status_f. duration_f is read with getInt.
			ResultSet rs = statement
					.executeQuery("select time_f,flow_f,max_f,min_f,duration_f from his_table where name_f='INST01.sample.sample_float32' and interval_f = 60 and query_his_type_f = 'STAT' and time_f>'2018-09-30 09:00:00' and time_f<'2018-09-30 11:00:00'");
			// Prints every row without asserting; a failure is logged and fails the test.
			while (rs.next()) {
				// read the result set
				
				System.out.println("    time: " + rs.getTime("time_f") + ", flow: " + rs.getFloat("flow_f")
						+ ", max: " + rs.getFloat("max_f") + ", min: " + rs.getFloat("min_f") + ", duration: "
						+ rs.getInt("duration_f"));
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
