package junit.jdbc.update;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test that changes description, alias, scale and unit of one point in P_TABLE. Only the update's
 * result code is checked.
 */
public class UpdatePointCase {
	@Test
	public void UpdatePoint_0001() {
		try {
			Class.forName("com.lorreren.jdbc.JDBC");

			Connection connection = null;
			try {
				connection = DriverManager
						.getConnection("jdbc:processdb://localhost:8301/INST01","root","root");
				Statement statement = connection.createStatement();
				statement.setQueryTimeout(30); // set timeout to 30 sec.
		
				// TOP_SCALE_F is given as the quoted text '100', so the server must accept a
				// string for that column.
				String sql = "Update P_TABLE set desc_f = 'desc0' ,  Alias_f = 'alias0' , TOP_SCALE_F = '100' ,  UNIT_F = \'%\'  where name_f = 'dbase01.Table01.point03'";		
				// executeUpdate returns the SQL layer's code, 0 on success; an SQLException is
				// printed and fails the test.
				Assert.assertEquals(0, statement.executeUpdate(sql));
				
		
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
