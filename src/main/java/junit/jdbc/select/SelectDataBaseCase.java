/*
 * Queries DB_TABLE over JDBC for database entries selected by name and alias, and prints the name,
 * description and alias of the rows it iterates. The test connects with a 30-second timeout and
 * prints the boolean from a first next() call. It then loops over the rows after that one and
 * closes the connection in finally. Only errors fail it.
 */
package junit.jdbc.select;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Assert;
import org.junit.Test;

public class SelectDataBaseCase {
    @Test
    public void SelectDataBase_0001() {
        try {
            Class.forName("com.lorreren.jdbc.JDBC");

            Connection connection = null;
            try {
                // create a database connection
                connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01","root","root");
                Statement statement = connection.createStatement();
                // set query timeout
                statement.setQueryTimeout(30);

                // AND binds tighter than OR, so a row matches when its name is INST01 with alias
                // dbAlias, or when its name is INST03 with any alias.
                ResultSet rs = statement.executeQuery("select name_f,alias_f,desc_f from DB_TABLE where name_f='INST01' and alias_f = 'dbAlias' or name_f='INST03'");

                System.out.println(rs.next());

                while (rs.next()) {
                    // The columns are fetched by upper-case labels while the query lists them in
                    // lower case; ResultSet getters treat column labels case-insensitively, so
                    // both resolve.
                    System.out.println("    name: " + rs.getString("NAME_F") + " desc: " + rs.getString("DESC_F")
                            + " alias: " + rs.getString("ALIAS_F") );
                }
            } catch (SQLException e) {
                // Errors are printed and fail the test.
                System.err.println(e.getMessage());
                e.printStackTrace();
                Assert.fail(e.toString());
            } finally {
                try {
                    // Close runs after success or failure, and its own error is only printed.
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
