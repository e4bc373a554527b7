/*
 * Inserts one point row into P_TABLE over JDBC and asserts on the value executeUpdate returns. The
 * single test loads the driver class, opens a connection, runs the insert with a 30-second query
 * timeout, and closes the connection in finally whether or not the insert succeeded.
 */
package junit.jdbc.insert;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Assert;
import org.junit.Test;

public class InsertPointCase {
    @Test
    public void CreateDataBase_0001() {
        try {
            // Loading the driver class has to happen before getConnection; if the class is absent,
            // ClassNotFoundException jumps to the outer catch and no connection is attempted.
            Class.forName("com.lorreren.jdbc.JDBC");

            // Declared outside the inner try so finally can reach it; it stays null when
            // getConnection throws, which the null check in finally allows for.
            Connection connection = null;
            try {
                // create a database connection
                connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");
                Statement statement = connection.createStatement();
                statement.setQueryTimeout(30);
                // The ten listed columns pair with the ten values by position: the name,
                // description and alias strings, then 1 and 0 for top and bottom scale, then 1, 1,
                // 0, 0 for ALARM_HIGH_F, ALARM_HH_F, ALARM_LOW_F and ALARM_LL_F, and 0 for
                // ARCHIVED_F. The point name is fixed, so every run inserts the same name, and any
                // SQLException the server raises for it fails the test.
                String sqlStr = "INSERT INTO P_TABLE(" +
                        "name_f," +
                        "desc_f , " +
                        "Alias_f , " +
                        "TOP_SCALE_F ," +
                        "BOTTOM_SCALE_F , " +
                        "ALARM_HIGH_F , " +
                        "ALARM_HH_F , " +
                        "ALARM_LOW_F , " +
                        "ALARM_LL_F , " +
                        "ARCHIVED_F " +
                        ")" +
                        "VALUES('DBASE01.table01.point03','desc03','alias03' ,1,0,1,1,0,0,0)";
                // executeUpdate returns the SQL layer's code, 0 on success; an SQLException is
                // printed and fails the test.
                Assert.assertEquals(0, statement.executeUpdate(sqlStr));
            } catch (SQLException e) {
                System.err.println(e.getMessage());
                e.printStackTrace();
                Assert.fail(e.toString());
            } finally {
                // A close failure is only printed, so it never changes the test outcome. An
                // AssertionError from the try block still propagates after this finally has run.
                try {
                    if (connection != null)
                        connection.close();
                } catch (SQLException e) {
                    // connection close failed.
                    System.err.println(e);
                }
            }
        } catch (ClassNotFoundException e) {
            // A missing driver class is printed and fails the test.
            e.printStackTrace();
            Assert.fail(e.toString());
        }
    }
}
