/*
 * Reads realtime rows from rt_table over JDBC for one or more point names and requires each test
 * to read at least one row. Each of the six tests loads the driver class, opens its own
 * connection, sets a 30-second timeout, counts and prints rows as it iterates, asserts the count
 * is positive and closes the connection in finally. The tests share no fields. They differ in the
 * point names, in whether columns are listed or taken with *, and in how value_f is read.
 */
package junit.jdbc.select;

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
            // A ClassNotFoundException here skips the connection and lands in the outer catch,
            // which fails the test.
            Class.forName("com.lorreren.jdbc.JDBC");

            Connection connection = null;
            try {
                // create a database connection
                connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");
                Statement statement = connection.createStatement();
                // set query timeout
                statement.setQueryTimeout(30);

                System.out.println("Query realtime data from table: rt_table.");

                // select * returns every column, and the loop reads seven of them by label. A
                // label the result does not contain makes its getter throw SQLException, which
                // fails the test.
                String str = "select *  from rt_table where name_f='INST01.sample.SAMPLE_BLOB'";

                ResultSet rs = statement.executeQuery(str);

                // Rows are counted as the cursor advances, because a default forward-only result
                // set offers no row count up front, and the assertion below needs the total.
                int rows = 0;
                while (rs.next()) {
                    rows++;
                    // value_f is read with getString here, so it prints the driver's text form of
                    // the value; the later tests read it with getFloat.
                    System.out.println("    name: " + rs.getString("name_f") + ", time: " + rs.getTime("time_f") + ", value: " + rs.getString("value_f") + ", status: " + rs.getShort("status_f")
                            + ", message: " + rs.getString("message_f") + ", desc: " + rs.getString("desc_f") + ", quality: " + rs.getString("quality_f"));
                }

                // If the name matched nothing, rows stays 0 and the assertion throws
                // AssertionError. The SQLException catch does not intercept it, so it reaches
                // JUnit after the connection closes.
                Assert.assertTrue(rows > 0);
            } catch (SQLException e) {
                // Query errors, such as an unreachable server or bad SQL, fail the test.
                System.err.println(e.getMessage());
                e.printStackTrace();
                Assert.fail(e.toString());
            } finally {
                try {
                    // Runs for both pass and fail; a close error is printed but not rethrown, so
                    // it cannot hide the assertion result.
                    if (connection != null)
                        connection.close();
                } catch (SQLException e) {
                    // connection close failed.
                    System.err.println(e);
                }
            }
        } catch (ClassNotFoundException e) {
            // A missing driver is printed and fails the test.
            e.printStackTrace();
            Assert.fail(e.toString());
        }
    }

    @Test
    public void SelectRealtimeData_0002() {
        try {
            Class.forName("com.lorreren.jdbc.JDBC");

            Connection connection = null;
            try {
                // create a database connection
                connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");
                Statement statement = connection.createStatement();
                // set query timeout
                statement.setQueryTimeout(30);

                System.out.println("Query realtime data from table: rt_table.");

                // The columns are listed explicitly. The name has no leading INST01 segment, so it
                // matches only rows whose name_f is exactly that two-part string.
                String str = "select name_f,time_f,value_f,status_f,message_f,desc_f,quality_f from rt_table where name_f='sample.sample_digital'";

                ResultSet rs = statement.executeQuery(str);

                int rows = 0;
                while (rs.next()) {
                    rows++;
                    // getFloat prints the value as a decimal, and getShort prints status as a
                    // plain integer.
                    System.out.println("    name: " + rs.getString("name_f") + ", time: " + rs.getTime("time_f") + ", value: " + rs.getFloat("value_f") + ", status: " + rs.getShort("status_f")
                            + ", message: " + rs.getString("message_f") + ", desc: " + rs.getString("desc_f") + ", quality: " + rs.getString("quality_f"));
                }

                // Fails when no row was read; SQL errors fail the test below.
                Assert.assertTrue(rows > 0);
            } catch (SQLException e) {
                System.err.println(e.getMessage());
                e.printStackTrace();
                Assert.fail(e.toString());
            } finally {
                try {
                    // The close error is swallowed after printing, leaving the test result as set
                    // in the try.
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
    public void SelectRealtimeData_0003() {
        try {
            Class.forName("com.lorreren.jdbc.JDBC");

            Connection connection = null;
            try {
                // create a database connection
                connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");
                Statement statement = connection.createStatement();
                // set query timeout
                statement.setQueryTimeout(30);

                System.out.println("Query realtime data from table: rt_table.");

                // Differs from SelectRealtimeData_0002 only in the point name.
                String str = "select name_f,time_f,value_f,status_f,message_f,desc_f,quality_f from rt_table where name_f='sample.sample_int8'";

                ResultSet rs = statement.executeQuery(str);

                int rows = 0;
                while (rs.next()) {
                    rows++;
                    System.out.println("    name: " + rs.getString("name_f") + ", time: " + rs.getTime("time_f") + ", value: " + rs.getFloat("value_f") + ", status: " + rs.getShort("status_f")
                            + ", message: " + rs.getString("message_f") + ", desc: " + rs.getString("desc_f") + ", quality: " + rs.getString("quality_f"));
                }

                // With one matching row, rows is 1 and the test passes; with none, it is 0 and the
                // test fails.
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

    @Test
    public void SelectRealtimeData_0004() {
        try {
            Class.forName("com.lorreren.jdbc.JDBC");

            Connection connection = null;
            try {
                // create a database connection
                connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");
                Statement statement = connection.createStatement();
                // set query timeout
                statement.setQueryTimeout(30);

                System.out.println("Query realtime data from table: rt_table.");

                // Differs from the two tests before it only in the point name.
                String str = "select name_f,time_f,value_f,status_f,message_f,desc_f,quality_f from rt_table where name_f='sample.sample_int16'";

                ResultSet rs = statement.executeQuery(str);

                int rows = 0;
                while (rs.next()) {
                    rows++;
                    System.out.println("    name: " + rs.getString("name_f") + ", time: " + rs.getTime("time_f") + ", value: " + rs.getFloat("value_f") + ", status: " + rs.getShort("status_f")
                            + ", message: " + rs.getString("message_f") + ", desc: " + rs.getString("desc_f") + ", quality: " + rs.getString("quality_f"));
                }

                // A point that has no realtime row fails here, even though the query itself
                // succeeded.
                Assert.assertTrue(rows > 0);
            } catch (SQLException e) {
                System.err.println(e.getMessage());
                e.printStackTrace();
                Assert.fail(e.toString());
            } finally {
                try {
                    // Close runs in every outcome, and its failure is only printed.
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
    public void SelectRealtimeData_0005() {
        try {
            Class.forName("com.lorreren.jdbc.JDBC");

            Connection connection = null;
            try {
                // create a database connection
                connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");
                Statement statement = connection.createStatement();
                // set query timeout
                statement.setQueryTimeout(30);

                System.out.println("Query realtime data from table: rt_table.");

                // One row for each of the int32, int8 and int16 points.
                String str = "select name_f,time_f,value_f,status_f,message_f,desc_f,quality_f from rt_table where name_f='INST01.sample.sample_int32' OR name_f='INST01.sample.sample_int8' OR name_f='INST01.sample.sample_int16'";

                ResultSet rs = statement.executeQuery(str);

                // One counter covers all three names together, so it cannot show which point
                // supplied the rows.
                int rows = 0;
                while (rs.next()) {
                    rows++;
                    // Rows from the three points print in whatever order the server returns them;
                    // the code does no sorting.
                    System.out.println("    name: " + rs.getString("name_f") + ", time: " + rs.getTime("time_f") + ", value: " + rs.getFloat("value_f") + ", status: " + rs.getShort("status_f")
                            + ", message: " + rs.getString("message_f") + ", desc: " + rs.getString("desc_f") + ", quality: " + rs.getString("quality_f"));
                }

                // Passes as long as one of the points returns a row.
                Assert.assertTrue(rows > 0);
            } catch (SQLException e) {
                System.err.println(e.getMessage());
                e.printStackTrace();
                Assert.fail(e.toString());
            } finally {
                try {
                    // The connection closes after success or failure, and a close error does not
                    // change the result.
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
    public void SelectRealtimeData_0006() {
        try {
            Class.forName("com.lorreren.jdbc.JDBC");

            Connection connection = null;
            try {
                // create a database connection
                connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");
                Statement statement = connection.createStatement();
                // set query timeout
                statement.setQueryTimeout(30);

                System.out.println("Query realtime data from table: rt_table.");

                // Sent through executeQuery, which expects a statement that returns a result set;
                // an error from the server fails the test in the catch below.
                String str = "insert name_f,time_f,value_f,status_f,message_f,desc_f,quality_f from rt_table where name_f='INST01.sample.sample_int32' AND name_f='INST01.sample.sample_int8' OR name_f='INST01.sample.sample_int16'";

                ResultSet rs = statement.executeQuery(str);

                int rows = 0;
                // If a result set does come back, the same loop and positive-count check apply as
                // in the select tests above.
                while (rs.next()) {
                    rows++;
                    System.out.println("    name: " + rs.getString("name_f") + ", time: " + rs.getTime("time_f") + ", value: " + rs.getFloat("value_f") + ", status: " + rs.getShort("status_f")
                            + ", message: " + rs.getString("message_f") + ", desc: " + rs.getString("desc_f") + ", quality: " + rs.getString("quality_f"));
                }

                Assert.assertTrue(rows > 0);
            } catch (SQLException e) {
                System.err.println(e.getMessage());
                e.printStackTrace();
                Assert.fail(e.toString());
            } finally {
                try {
                    // Close still runs when executeQuery threw, because connection was assigned
                    // before that call.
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
