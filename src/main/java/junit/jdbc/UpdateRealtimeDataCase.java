package junit.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Assert;
import org.junit.Test;

/**
 * Every test follows the same steps: load the driver, connect to INST01, update one point in
 * rt_table, print any returned rows and check that rows were read. Only the value and the point name
 * change between tests.
 */
public class UpdateRealtimeDataCase {
	@Test
	public void UpdateRealtimeData_0001() {
		try {
			// The driver must be registered before getConnection, or the jdbc:processdb URL finds
			// no driver. When the class is missing, the test fails.
			Class.forName("com.lorreren.jdbc.JDBC");
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			Assert.fail(e.toString());
		}

		// Declared outside the try so the finally block can close it. It stays null if
		// getConnection throws, which is why the null check is needed.
		Connection connection = null;
		try {
			// create a database connection
			connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");
			Statement statement = connection.createStatement();
			// The statement is abandoned after 30 seconds, so an unreachable server fails the call
			// instead of hanging the test run.
			statement.setQueryTimeout(30);  // set timeout to 30 sec.

			System.out.println("Query realtime data from table: rt_table.");
			// The point name literal starts with a space, unlike the other tests, so the lookup
			// relies on how the server treats that space.
			ResultSet rs = statement.executeQuery("update rt_table SET value_f('8' ) WHERE name_f ( ' INST01.TESTTABLE.TESTPOINTINT8') ");
			// The row loop reads the same seven columns as a realtime query. It only works if the
			// update returns a result set with those column names.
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

			// rows counts the rows read; past the last row there is no current row to number.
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

	@Test
	public void UpdateRealtimeData_0002() {
		try {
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
			// Sets the 16-bit integer test point to 16. The value is passed as a quoted string, so
			// the server does the conversion.
			ResultSet rs = statement.executeQuery("update rt_table SET value_f('16') WHERE name_f ( 'INST01.TESTTABLE.TESTPOINTINT16') ");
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

	@Test
	public void UpdateRealtimeData_0003() {
		try {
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
			// Sets the 32-bit integer test point to 32, following the same pattern as the 8- and
			// 16-bit tests.
			ResultSet rs = statement.executeQuery("update rt_table SET value_f('32') WHERE name_f ( 'INST01.TESTTABLE.TESTPOINTINT32') ");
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

	@Test
	public void UpdateRealtimeData_0004() {
		try {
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
			// Sets the 64-bit integer test point to 64. The column is read back with getFloat, so
			// large 64-bit values would lose precision in the printed line.
			ResultSet rs = statement.executeQuery("update rt_table SET value_f('64') WHERE name_f ( 'INST01.TESTTABLE.TESTPOINTINT64') ");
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

	@Test
	public void UpdateRealtimeData_0005() {
		try {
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
			// Writes 3.2 to the 32-bit float point. The printed value comes from getFloat, so it
			// shows the nearest float rather than an exact decimal.
			ResultSet rs = statement.executeQuery("update rt_table SET value_f('3.2' ) WHERE name_f ( 'INST01.TESTTABLE.TESTPOINTFLOAT32') ");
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

	@Test
	public void UpdateRealtimeData_0006() {
		try {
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
			// The target name is TESTTABLEFLOAT64, not a TESTPOINT name like the other tests. The
			// update only hits a row if a point with exactly that name exists.
			ResultSet rs = statement.executeQuery("update rt_table SET value_f('6.4444' ) WHERE name_f ( 'INST01.TESTTABLE.TESTTABLEFLOAT64') ");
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

	@Test
	public void UpdateRealtimeData_0007() {
		try {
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
			// Writes 1 to the digital point. The value is still read back through getFloat, so it
			// prints as 1.0.
			ResultSet rs = statement.executeQuery("update rt_table SET value_f('1' ) WHERE name_f ( 'INST01.TESTTABLE.TESTPOINTDIGITAL' ) ");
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
