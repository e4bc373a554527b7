package example.JDBC.table;

import com.lorreren.driver.common.TableInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Each method opens its own connection to the fixed local INST01 instance and closes it before
 * returning. Failures are printed, not thrown, so callers see only 0 or null.
 */
public class SQLTable {

	public static void main(String[] args) {

	}

	/**
	 * 往T_TABLE中添加一条记录
	 */
	public static int insertTable(String databaseName, String tableName, String alias, String desc) {
		// Stays 0 when the driver class is missing or any SQL step throws. So 0 means either that
		// no row was affected or that the call failed.
		int code = 0;
		try {
			// Loads the driver class so DriverManager can resolve the jdbc:processdb URL.
			Class.forName("com.lorreren.jdbc.JDBC");
			Connection connection = null;
			try {
				connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");

				// T_TABLE rows are keyed by "database.table". For example, "d1" and "t1" give
				// "d1.t1".
				String name = databaseName + "." + tableName;
				String sql = "INSERT INTO T_TABLE(name_f, desc_f ,  Alias_f)" + "VALUES(?,?,?)";
				PreparedStatement statement = connection.prepareStatement(sql);
				// Timeout in seconds.
				statement.setQueryTimeout(30);
				statement.setString(1, name);
				statement.setString(2, desc);
				statement.setString(3, alias);

				// Number of rows inserted.
				code = statement.executeUpdate();
			} catch (SQLException e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
			} finally {

				// Closing in finally releases the connection even when preparing or executing
				// fails. A failure to close is only printed.
				try {
					if (connection != null) {
						connection.close();
					}
				} catch (SQLException e) {

					System.err.println(e);
				}
			}

		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

		return code;
	}

	/**
	 * 删除T_TABLE中一条记录
	 */
	public static int deleteTable(String databaseName, String tableName) {
		// Stays 0 both on failure and when no row has that name.
		int code = 0;
		try {
			Class.forName("com.lorreren.jdbc.JDBC");
			Connection connection = null;
			try {
				connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");

				String name = databaseName + "." + tableName;
				String sql = "delete from T_TABLE where name_f = ?";
				PreparedStatement statement = connection.prepareStatement(sql);
				statement.setQueryTimeout(30);
				statement.setString(1, name);

				code = statement.executeUpdate();
			} catch (SQLException e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
			} finally {
				try {
					if (connection != null) {
						connection.close();
					}
				} catch (SQLException e) {

					System.err.println(e);
				}
			}

		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

		return code;
	}

	/**
	 * 修改T_TABLE中一条记录
	 */
	public static int updateTable(String databaseName, TableInfo tableInfo) {
		int code = 0;
		try {
			Class.forName("com.lorreren.jdbc.JDBC");
			Connection connection = null;
			try {
				connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");

				String name = databaseName + "." + tableInfo.getTableName();
				// The SET clause is built from whichever TableInfo fields are non-null.
				// Placeholders must be bound in the same order they are appended.
				String sql = "Update T_TABLE set";
				if (tableInfo.getTableAliasName() != null)
					sql += " alias_f = ?";

				if (tableInfo.getTableDesc() != null)
					sql += ", desc_f = 'desc02'";
				sql += " where name_f = ?";
				PreparedStatement statement = connection.prepareStatement(sql);
				statement.setQueryTimeout(30);
				// The name binds to index 2 when an alias was bound, otherwise to index 1.
				int index = 1;
				if (tableInfo.getTableAliasName() != null)
					statement.setString(index++, tableInfo.getTableAliasName());
				statement.setString(index, name);
				code = statement.executeUpdate();
			} catch (SQLException e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
			} finally {

				try {
					if (connection != null) {
						connection.close();
					}
				} catch (SQLException e) {

					System.err.println(e);
				}
			}

		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

		return code;
	}

	/**
	 * 查询T_TABLE表的一条记录
	 */
	public static TableInfo selectTable(String databaseName, String tableName) {
		// Stays null when no row matches or when any step fails.
		TableInfo tableInfo = null;
		try {
			Class.forName("com.lorreren.jdbc.JDBC");
			Connection connection = null;
			try {
				connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");

				String name = databaseName + "." + tableName;

				String sql = "select name_f,alias_f,desc_f from T_TABLE where name_f = ?";

				PreparedStatement statement = connection.prepareStatement(sql);
				statement.setString(1, name);

				ResultSet rs = statement.executeQuery();

				// Only the first matching row is read.
				if (rs.next()) {
					tableInfo = new TableInfo();
					// The database name comes from the argument; the table name comes from the
					// stored full "database.table" value.
					tableInfo.setDbName(databaseName);
					tableInfo.setTableName(rs.getString("NAME_F"));
					tableInfo.setTableAliasName(rs.getString("ALIAS_F"));
					tableInfo.setTableDesc(rs.getString("DESC_F"));
				}

			} catch (SQLException e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
			} finally {

				try {
					if (connection != null) {
						connection.close();
					}

				} catch (SQLException e) {

					System.err.println(e);
				}
			}

		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

		return tableInfo;
	}

}
