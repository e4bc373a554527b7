package junit.jdbc.select;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test that reads one row set from T_TABLE and prints it. It fails on an error, and passes even
 * when no row matches.
 */
public class SelectTableCase {
	@Test
	public void SelectTable_0001() {
		try {
			Class.forName("com.lorreren.jdbc.JDBC");
			Connection connection = null;
			try {
				connection = DriverManager
						.getConnection("jdbc:processdb://localhost:8301/INST01","root","root");
				Statement statement = connection.createStatement();
				// The filter literal starts with a space, so only a name_f stored with that
				// leading space will match. A zero-row result still passes.
				ResultSet rs = statement
						.executeQuery("select name_f,alias_f,desc_f from T_TABLE where name_f = ' dbase01.table01'");
				while (rs.next()) {
					// 将每一行的名、值打印在控制台上
					System.out.println("    name: " + rs.getString("NAME_F")
							+ " desc: " + rs.getString("DESC_F")+" alias: " + rs.getString("ALIAS_F"));
				}

			} catch (SQLException e) {
				// A connection or query failure is printed and fails this test.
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
