package junit.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Assert;
import org.junit.Test;

/**
 * Each test loads the processdb JDBC driver, connects to instance INST01 on localhost:8301, sends
 * one update statement through executeQuery and prints any rows returned.
 */
public class UpdateHistoryDataCase {
	@Test
	public void UpdateHistoryData_0001() {
		try {
			// Loading the class by name registers the driver, so DriverManager can resolve the
			// jdbc:processdb URL. If the class is absent, the trace is printed and the test
			// fails.
			Class.forName("com.lorreren.jdbc.JDBC");
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			Assert.fail(e.toString());
		}

		Connection connection = null;
		try {
			// create a database connection
			connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");
			Statement statement = connection.createStatement();
			statement.setQueryTimeout(30);  // set timeout to 30 sec.

			System.out.println("Query realtime data from table: rt_table.");
			// time_f and value_f are parallel lists: the three timestamps pair with 9, 8 and 11 in
			// order, so both lists must keep the same length.
			ResultSet rs = statement.executeQuery("update HIS_TABLE SET time_f( '2018-10-12 09:47:04' ,' 2018-10-12 09:47:05','2018-10-12 09:47:06' )  ,value_f( '9','8','11' )WHERE name_f ( ' INST01.TESTTABLE.TESTPOINTINT8') ");
			int rows = 0;
			while (rs.next())
			{
				rows++;
				System.out.println(
						"    name: " + rs.getString("name_f") +    //Point (Tag) name
						", time: " + rs.getTime("time_f") +  //Time of the data
						", value: " + rs.getFloat("value_f") + //Value in float format
						", status: " + rs.getShort("status_f") +  //Data status in short format
						", message: " + rs.getString("message_f") +  //Status message of the data
						", desc: " + rs.getString("desc_f") +  //Description of the data
						", quality: " + rs.getString("quality_f"));  //Quality of the data
			}

			Assert.assertTrue(rows > 0);
		}
		catch (SQLException e)
		{
			System.err.println(e.getMessage());
			e.printStackTrace();
			Assert.fail(e.toString());
		}
		finally {
			try {
				if (connection != null)
					connection.close();
			}
			catch (SQLException e) {
				System.err.println(e);// connection close failed.
			}
		}
	}

}
