/*
 * Reads history sample rows from his_table over JDBC and prints them, one point and time window
 * per test. Each test loads the driver class, opens its own connection, sets a 30-second timeout,
 * prints the result set row by row to standard output and closes the connection in finally.
 * Neither test asserts on the rows it reads, so an empty result passes. Only driver, connection or
 * SQL errors fail them.
 */
package junit.jdbc.select;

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
            // Must run before getConnection; a missing class goes to the outer catch and fails the
            // test without contacting the server.
            Class.forName("com.lorreren.jdbc.JDBC");

            Connection connection = null;
            try {
                // create a database connection
                connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");
                Statement statement = connection.createStatement();
                // set query timeout
                statement.setQueryTimeout(30);

                System.out.println("Query history sample data from table: his_table.");

                // Both time bounds are strict. For the 10:00:00 to 10:10:00 window, a sample
                // stamped exactly 10:00:00 or 10:10:00 is not returned. The point name must match
                // name_f exactly, and query_his_type_f is 'SAMPLE' here, where the stats test uses
                // 'STAT'.
                String sql = "select time_f,value_f,status_f from his_table where name_f='INST01.sample.SAMPLE_STRING' and interval_f = 60 and query_his_type_f = 'SAMPLE' and time_f>'2018-10-09 10:00:00' and time_f<'2018-10-09 10:10:00'";
                ResultSet rs = statement.executeQuery(sql);

                while (rs.next()) {
                    // getTime yields a java.sql.Time, which prints only the time of day, so rows
                    // from different days print alike. value_f is read with getString here;
                    // testAddHisData_0001 reads it with getFloat.
                    System.out.println("    time: " + rs.getTime("time_f") + ", value: " + rs.getString("value_f") + ", status: " + rs.getShort("status_f"));
                }
            } catch (SQLException e) {
                // Query errors are printed and fail the test.
                System.err.println(e.getMessage());
                e.printStackTrace();
                Assert.fail(e.toString());
            } finally {
                // Runs on success and on failure alike; a close error is printed only and leaves
                // the test result as it was.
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

    @Test
    public void testAddHisData_0001() {
        try {
            Class.forName("com.lorreren.jdbc.JDBC");

            Connection connection = null;
            try {
                // create a database connection
                connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");
                Statement statement = connection.createStatement();
                // set query timeout
                statement.setQueryTimeout(30);

                System.out.println("Query history sample data from table: his_table.");
                // Same query shape as test1 with a different point name and a much wider window;
                // the bounds are again strict, and every matching row is printed.
                String sql = "select time_f,value_f,status_f from his_table where name_f='sys.pdb_os_cpu_usage' and interval_f = 60 and query_his_type_f = 'SAMPLE' and time_f>'2017-01-01 00:00:00' and time_f<'2017-03-01 12:00:00'";
                ResultSet rs = statement.executeQuery(sql);

                while (rs.next()) {
                    // Reading value_f with getFloat prints whole values with a trailing ".0", for
                    // example 12 as 12.0, unlike the string read in test1.
                    System.out.println("    time: " + rs.getTime("time_f") + ", value: " + rs.getFloat("value_f") + ", status: " + rs.getShort("status_f"));
                }
            } catch (SQLException e) {
                // An empty window prints nothing; a query error fails the test.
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
