/*
 * Looks up points in P_TABLE over JDBC by an exact name literal and prints each matching row's
 * name, description and alias. The test loads the driver class, connects, runs the query and
 * closes the connection in finally. Unlike the other cases, it sets no query timeout on the
 * statement.
 */
package junit.jdbc.select;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Assert;
import org.junit.Test;

public class SelectPointCase {
    @Test
    public void SelectPoint_0001() {
        try {
            Class.forName("com.lorreren.jdbc.JDBC");

            Connection connection = null;
            try {
                // create a database connection
                connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01","root","root");
                Statement statement = connection.createStatement();

                String str ="select name_f,alias_f,desc_f from P_TABLE where name_f = ' dbase01.table01.point01'";
                ResultSet rs = statement.executeQuery(str);

                // Every matching row is printed. A name that matches nothing leaves the loop body
                // unrun and prints nothing.
                while (rs.next()) {
                    System.out.println("    name: " + rs.getString("NAME_F") + " desc: " + rs.getString("DESC_F")
                            + " alias: " + rs.getString("ALIAS_F") );
                }

            } catch (SQLException e) {
                // Failures are logged and fail the test; it asserts nothing else.
                System.err.println(e.getMessage());
                e.printStackTrace();
                Assert.fail(e.toString());
            } finally {
                try {
                    // Runs even after Assert.fail has thrown; a close error is printed and not
                    // rethrown, so the assertion still reaches JUnit.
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
