/*
 * Seven JUnit tests each write one value into a point of the rt_table table through JDBC and pass
 * only when the statement hands back at least one row. Every test follows the same order: load the
 * driver class, open a connection to INST01, set a 30-second timeout, send an update string built
 * by concatenation, print each returned row, then assert a non-zero row count. Test 0001 uses the
 * SET value_f = '...' WHERE name_f = '...' form, while tests 0002 to 0007 use a parenthesised form
 * with no equals signs. The tests share no state, and each opens and closes its own connection, so
 * they do not depend on run order.
 */
package junit.jdbc.update;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Assert;
import org.junit.Test;

public class UpdateRealtimeDataCase {
	/**
	 * Writes integer 8 to the INT8 test point using the equals-sign syntax; it fails if the driver
	 * class is absent, if connecting or executing raises an SQLException, or if no row comes back.
	 */
	@Test
	public void UpdateRealtimeData_0001() {
		try {
			// Loading the driver class by name runs its static setup before DriverManager is asked
			// for a connection; if the class is not on the classpath, the ClassNotFoundException
			// goes straight to the outer catch and fails the test.
			Class.forName("com.lorreren.jdbc.JDBC");

			// Declared null outside the inner try so the finally block can tell whether
			// getConnection succeeded, and call close only in that case.
			Connection connection = null;
			try {
				connection = DriverManager.getConnection(
					"jdbc:processdb://localhost:8301/INST01", "root", "root");
				Statement statement = connection.createStatement();
				statement.setQueryTimeout(30); // set timeout to 30 sec.
				
				String table = "rt_table";
				String pointName = "INST01.TESTTABLE.TESTPOINTINT8";
				int pointValue = 8;


				System.out.println("Query realtime data from table: " + table+".");

				// With table rt_table, value 8 and the INT8 name, the concatenation yields: update
				// rt_table SET value_f = '8'  WHERE name_f ='INST01.TESTTABLE.TESTPOINTINT8' ,
				// with the number wrapped in single quotes.
				ResultSet rs = statement.executeQuery("update " + table
					+ " SET value_f = " + "\'" + pointValue + "\'"+
					"  WHERE name_f =" + "\'" + pointName + "\' ");

				// Incremented only inside the loop, so it stays 0 when the returned ResultSet is
				// empty, and the assertion below then fails.
				int rows = 0;
				// time_f is read with getTime, so java.sql.Time prints only its hh:mm:ss part and
				// the date is not shown.
				while (rs.next()) {
					rows++;
					// 将每一行的名、值打印在控制台上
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
				// Every SQLException, including a rejected statement or timeout, ends up printed
				// here and fails the test.
				System.err.println(e.getMessage());
				e.printStackTrace();
				// Assert.fail throws an AssertionError from inside the catch, but the finally
				// block below still runs, so the connection is closed whether the test passes,
				// fails on SQL, or fails the row-count assertion.
				Assert.fail(e.toString());
			} finally {
				// An error while closing is only printed to standard error and never fails the
				// test, so a test whose update succeeded still passes.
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
	/**
	 * Same steps as 0001 for the INT16 point and value 16; only the point name, the value and the
	 * statement syntax differ.
	 */
	@Test
	public void UpdateRealtimeData_0002() {
		try {
			Class.forName("com.lorreren.jdbc.JDBC");

			Connection connection = null;
			try {
				connection = DriverManager.getConnection(
					"jdbc:processdb://localhost:8301/INST01", "root", "root");
				Statement statement = connection.createStatement();
				statement.setQueryTimeout(30); // set timeout to 30 sec.
				
				String table = "rt_table";
				String pointName = "INST01.TESTTABLE.TESTPOINTINT16";
				// The int is concatenated as its decimal text, so the statement becomes: update
				// rt_table SET value_f('16') WHERE name_f ( 'INST01.TESTTABLE.TESTPOINTINT16') .
				int pointValue = 16;


				System.out.println("Query realtime data from table: " + table+".");

				// This form has no '=' signs. It only works if the server's dialect accepts the
				// parenthesised syntax, and otherwise the error fails the test below.
				ResultSet rs = statement.executeQuery("update " + table
					+ " SET value_f"+"(\'" + pointValue + "\')"+
					" WHERE name_f ( "  + "\'" + pointName + "\') ");

				int rows = 0;
				while (rs.next()) {
					rows++;
					// 将每一行的名、值打印在控制台上
					System.out.println("    name: " + rs.getString("name_f") +
						", time: " + rs.getTime("time_f") +
						", value: " + rs.getFloat("value_f") +
						", status: " + rs.getShort("status_f") +
						", message: " + rs.getString("message_f") +
						", desc: " + rs.getString("desc_f") +
						", quality: " + rs.getString("quality_f"));
					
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
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
	}
	/**
	 * Same as 0002, aimed at the INT32 point with value 32; the built statement differs only in
	 * those two strings.
	 */
	@Test
	public void UpdateRealtimeData_0003() {
		try {
			Class.forName("com.lorreren.jdbc.JDBC");

			Connection connection = null;
			try {
				connection = DriverManager.getConnection(
					"jdbc:processdb://localhost:8301/INST01", "root", "root");
				Statement statement = connection.createStatement();
				statement.setQueryTimeout(30); // set timeout to 30 sec.
				
				String table = "rt_table";
				String pointName = "INST01.TESTTABLE.TESTPOINTINT32";
				int pointValue = 32;


				System.out.println("Query realtime data from table: " + table+".");

				ResultSet rs = statement.executeQuery("update " + table
					+ " SET value_f"+"(\'" + pointValue + "\')"+
					" WHERE name_f ( "  + "\'" + pointName + "\') ");

				int rows = 0;
				while (rs.next()) {
					rows++;
					// 将每一行的名、值打印在控制台上
					System.out.println("    name: " + rs.getString("name_f") +
						", time: " + rs.getTime("time_f") +
						", value: " + rs.getFloat("value_f") +
						", status: " + rs.getShort("status_f") +
						", message: " + rs.getString("message_f") +
						", desc: " + rs.getString("desc_f") +
						", quality: " + rs.getString("quality_f"));
					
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
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
	}
	/**
	 * Same again for the INT64 point; the value 64 is held in a Java int, which covers it well
	 * within range.
	 */
	@Test
	public void UpdateRealtimeData_0004() {
		try {
			Class.forName("com.lorreren.jdbc.JDBC");

			Connection connection = null;
			try {
				connection = DriverManager.getConnection(
					"jdbc:processdb://localhost:8301/INST01", "root", "root");
				Statement statement = connection.createStatement();
				statement.setQueryTimeout(30); // set timeout to 30 sec.
				
				String table = "rt_table";
				String pointName = "INST01.TESTTABLE.TESTPOINTINT64";
				int pointValue = 64;


				System.out.println("Query realtime data from table: " + table+".");

				ResultSet rs = statement.executeQuery("update " + table
					+ " SET value_f"+"(\'" + pointValue + "\')"+
					" WHERE name_f ( "  + "\'" + pointName + "\') ");

				int rows = 0;
				while (rs.next()) {
					rows++;
					// 将每一行的名、值打印在控制台上
					System.out.println("    name: " + rs.getString("name_f") +
						", time: " + rs.getTime("time_f") +
						", value: " + rs.getFloat("value_f") +
						", status: " + rs.getShort("status_f") +
						", message: " + rs.getString("message_f") +
						", desc: " + rs.getString("desc_f") +
						", quality: " + rs.getString("quality_f"));
					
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
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
	}
	/**
	 * Writes a float value to the FLOAT32 point, so the statement text depends on how Java renders
	 * a float.
	 */
	@Test
	public void UpdateRealtimeData_0005() {
		try {
			Class.forName("com.lorreren.jdbc.JDBC");

			Connection connection = null;
			try {
				connection = DriverManager.getConnection(
					"jdbc:processdb://localhost:8301/INST01", "root", "root");
				Statement statement = connection.createStatement();
				statement.setQueryTimeout(30); // set timeout to 30 sec.
				
				String table = "rt_table";
				String pointName = "INST01.TESTTABLE.TESTPOINTFLOAT32";
				// The value is a float here, and string concatenation uses Float.toString, so 3.2f
				// is written as 3.2 rather than as the longer exact decimal of its binary value.
				float pointValue = 3.2f;


				System.out.println("Query realtime data from table: " + table+".");

				// Apart from the float text, this form differs from 0002 by a space before the
				// value's closing parenthesis: update rt_table SET value_f('3.2' ) WHERE name_f (
				// 'INST01.TESTTABLE.TESTPOINTFLOAT32') .
				ResultSet rs = statement.executeQuery("update " + table
					+ " SET value_f"+"('" + pointValue + "' )"+
					" WHERE name_f ( "  + "\'" + pointName + "\') ");

				int rows = 0;
				while (rs.next()) {
					rows++;
					// 将每一行的名、值打印在控制台上
					System.out.println("    name: " + rs.getString("name_f") +
						", time: " + rs.getTime("time_f") +
						", value: " + rs.getFloat("value_f") +
						", status: " + rs.getShort("status_f") +
						", message: " + rs.getString("message_f") +
						", desc: " + rs.getString("desc_f") +
						", quality: " + rs.getString("quality_f"));
					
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
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
	}
	/**
	 * Same steps as 0005 with a float value and the point name given on the following lines.
	 */
	@Test
	public void UpdateRealtimeData_0006() {
		try {
			Class.forName("com.lorreren.jdbc.JDBC");

			Connection connection = null;
			try {
				connection = DriverManager.getConnection(
					"jdbc:processdb://localhost:8301/INST01", "root", "root");
				Statement statement = connection.createStatement();
				statement.setQueryTimeout(30); // set timeout to 30 sec.
				
				String table = "rt_table";
				String pointName = "INST01.TESTTABLE.TESTTABLEFLOAT64";
				// Float.toString gives the shortest decimal that maps back to the same float, so
				// 6.4444f goes into the statement as '6.4444'.
				float pointValue = 6.4444f;


				System.out.println("Query realtime data from table: " + table+".");

				ResultSet rs = statement.executeQuery("update " + table
					+ " SET value_f"+"('" + pointValue + "' )"+
					" WHERE name_f ( "  + "\'" + pointName + "\') ");

				int rows = 0;
				while (rs.next()) {
					rows++;
					// 将每一行的名、值打印在控制台上
					System.out.println("    name: " + rs.getString("name_f") +
						", time: " + rs.getTime("time_f") +
						", value: " + rs.getFloat("value_f") +
						", status: " + rs.getShort("status_f") +
						", message: " + rs.getString("message_f") +
						", desc: " + rs.getString("desc_f") +
						", quality: " + rs.getString("quality_f"));
					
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
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
	}
	/**
	 * Writes 1 to the digital point through the parenthesised form, with the same checks and
	 * cleanup as the other tests.
	 */
	@Test
	public void UpdateRealtimeData_0007() {
		try {
			Class.forName("com.lorreren.jdbc.JDBC");

			Connection connection = null;
			try {
				connection = DriverManager.getConnection(
					"jdbc:processdb://localhost:8301/INST01", "root", "root");
				Statement statement = connection.createStatement();
				statement.setQueryTimeout(30); // set timeout to 30 sec.
				
				String table = "rt_table";
				String pointName = "INST01.TESTTABLE.TESTPOINTDIGITAL";
				int pointValue = 1;


				System.out.println("Query realtime data from table: " + table+".");

				// Traced: update rt_table SET value_f('1' ) WHERE name_f (
				// 'INST01.TESTTABLE.TESTPOINTDIGITAL' ) . The space before WHERE comes from the
				// end of the first literal, and here the name's opening parenthesis and quote sit
				// in one literal.
				ResultSet rs = statement.executeQuery("update " + table
					+ " SET value_f"+"(\'" + pointValue + "\' ) "+
					"WHERE name_f ( \'" + pointName + "\' ) ");

				int rows = 0;
				while (rs.next()) {
					rows++;
					// 将每一行的名、值打印在控制台上
					System.out.println("    name: " + rs.getString("name_f") +
						", time: " + rs.getTime("time_f") +
						", value: " + rs.getFloat("value_f") +
						", status: " + rs.getShort("status_f") +
						", message: " + rs.getString("message_f") +
						", desc: " + rs.getString("desc_f") +
						", quality: " + rs.getString("quality_f"));
					
				}
				
				// Returned rows are printed with getFloat on value_f, so a digital value of 1
				// would show as 1.0 in the output.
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
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
	}

}
