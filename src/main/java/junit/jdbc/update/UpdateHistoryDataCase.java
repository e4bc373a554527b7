package junit.jdbc.update;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test that runs an UPDATE on HIS_TABLE through executeQuery and then reads columns from the
 * returned ResultSet.
 */
public class UpdateHistoryDataCase {
	@Test
	public void UpdateHistoryData_0001() {
		try {
			Class.forName("com.lorreren.jdbc.JDBC");

			Connection connection = null;
			try {
				connection = DriverManager.getConnection(
					"jdbc:processdb://localhost:8301/INST01", "root", "root");
				Statement statement = connection.createStatement();
				statement.setQueryTimeout(30); // set timeout to 30 sec.
				
				String table = "HIS_TABLE";
				String pointName = "INST01.TESTTABLE.TESTPOINTINT8";
				// Used as a quoted literal for time_f. A match needs a stored row with exactly
				// this name and timestamp.
				String pointTime = "2018-10-12 09:47:04";
				int pointValue = 9;


				System.out.println("Query realtime data from table: rt_table.");

				// The values are concatenated into the SQL text, so a quote inside pointName or
				// pointTime changes the statement.
				ResultSet rs = statement.executeQuery("update " + table
					+ " SET value_f = " + pointValue +
					" WHERE name_f = \'" + pointName + "\' and time_f = \'" + pointTime + "\'");

				int rows = 0;
				while (rs.next()) {
					rows++;
					System.out.println("    name: " + rs.getString("name_f") +
						", time: " + rs.getTime("time_f") +
						", value: " + rs.getFloat("value_f") +
						", status: " + rs.getShort("status_f") +
						", message: " + rs.getString("message_f") +
						", desc: " + rs.getString("desc_f") +
						", quality: " + rs.getString("quality_f"));
					
				}
				
				// rows counts the rows read; past the last row there is no current row to number.
				Assert.assertTrue(rows > 0);
				
			} catch (SQLException e) {
				// An SQLException fails the test here. AssertionError is not an SQLException, so
				// it propagates as it is.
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
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
	}
}
