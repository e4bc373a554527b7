/*
 * Reads history statistics rows for one point from his_table over JDBC and prints each row's time,
 * flow, max, min and duration. The test loads the driver class, connects, sets a 30-second
 * timeout, runs one STAT query over a two-hour window, and closes the connection in finally. Rows
 * are not asserted on, so an empty result passes and only errors fail the test.
 */
package junit.jdbc.select;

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

            Connection connection = null;
            try {
                // create a database connection
                connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");
                Statement statement = connection.createStatement();
                // set query timeout
                statement.setQueryTimeout(30);

                System.out.println("Query history stats data from table: his_table.");

                // The string is joined across two lines, so the trailing space after 60 matters:
                // without it the number would run into the next "and". Bounds are strict, so over
                // 09:00:00 to 11:00:00 a row stamped exactly 09:00:00 is left out.
                String str = "select time_f,flow_f,max_f,min_f,duration_f from his_table where name_f='INST01.sample.sample_float32' and interval_f = 60 " +
                        "and query_his_type_f = 'STAT' and time_f>'2018-11-16 09:00:00' and time_f<'2018-11-16 11:00:00'";
                ResultSet rs = statement.executeQuery(str);
                while (rs.next()) {
                    // flow, max and min are read as float and duration_f as int, and getTime
                    // prints only the time of day for each row.
                    System.out.println("    time: " + rs.getTime("time_f") + ", flow: " + rs.getFloat("flow_f") + ", max: " + rs.getFloat("max_f") + ", min: " + rs.getFloat("min_f") + ", duration: " + rs.getInt("duration_f"));
                }
            } catch (SQLException e) {
                // SQL errors are logged and fail the test.
                System.err.println(e.getMessage());
                e.printStackTrace();
                Assert.fail(e.toString());
            } finally {
                try {
                    // A close error is printed but not rethrown, so it cannot replace a failure
                    // already raised in the try block.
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
