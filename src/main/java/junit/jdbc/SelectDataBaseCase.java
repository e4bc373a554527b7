/*
 * One JUnit test that queries DB_TABLE for database names, aliases and descriptions and prints
 * them. The getters use upper-case labels such as NAME_F while the select names the columns in
 * lower case. This works because JDBC specifies that column labels passed to ResultSet getters are
 * matched case-insensitively.
 */
package junit.jdbc;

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
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Assert.fail(e.toString());
		}
		Connection connection = null;
		try {
			// create a database connection
			connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root",
					"root");
			Statement statement = connection.createStatement();
			statement.setQueryTimeout(30); // set timeout to 30 sec.
			
			// In SQL, AND binds tighter than OR, so the filter reads (name_f='INST01' AND
			// alias_f='dbAlias') OR name_f='INST03'.
			ResultSet rs = statement.executeQuery("select name_f,alias_f,desc_f from DB_TABLE where name_f='INST01' and alias_f = 'dbAlias' or name_f='INST03'");
			System.out.println(rs.next());
			while (rs.next()) {
				// read the result set
				
				System.out.println("    name: " + rs.getString("NAME_F") + " desc: " + rs.getString("DESC_F")
						+ " alias: " + rs.getString("ALIAS_F"));
			}
		} catch (SQLException e) {
			// The exception is printed and fails the test.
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
	}
}
