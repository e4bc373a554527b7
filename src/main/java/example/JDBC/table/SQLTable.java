/*
 * Adds, removes, edits and reads rows of T_TABLE, one per table, keyed by name_f in the form
 * databaseName.tableName. Each static method loads the driver class, opens a connection, prepares
 * and binds one statement, and turns the outcome into an int or a TableInfo. The methods share no
 * state and can be called in any order; only the key they build links them.
 */
package example.JDBC.table;

import com.lorreren.driver.common.TableInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Each method opens its own connection to the fixed local INST01 instance and closes it before
 * returning. Failures are printed, not thrown: an SQL error gives -1, or null from a select.
 */
public class SQLTable {

	public static void main(String[] args) {

	}

	/**
	 * 往T_TABLE中添加一条记录
	 */
	public static int insertTable(String databaseName, String tableName, String alias, String desc) {
		// Stays 0 when the driver class is missing; -1 when any SQL step throws.
		int code = 0;
		try {
			// Loading the driver class by name before getConnection lets DriverManager resolve the
			// processdb URL; if the class is absent, the catch at the end skips all SQL.
			Class.forName("com.lorreren.jdbc.JDBC");
			Connection connection = null;
			try {
				connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");

				// The key joins both names with a dot, e.g. "d1" and "t1" give "d1.t1"; delete,
				// update and select build it the same way, so they reach the row inserted here.
				String name = databaseName + "." + tableName;
				String sql = "INSERT INTO T_TABLE(name_f, desc_f ,  Alias_f)" + "VALUES(?,?,?)";
				PreparedStatement statement = connection.prepareStatement(sql);
				statement.setQueryTimeout(30);
				statement.setString(1, name);
				statement.setString(2, desc);
				statement.setString(3, alias);

				// executeUpdate returns the count of rows inserted, so a successful single-row
				// insert gives 1, and that count is what callers receive.
				code = statement.executeUpdate();
			} catch (SQLException e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
				code = -1;
			} finally {

				// Closing in finally releases the connection whether the insert succeeded or
				// threw; a failure to close is only printed and leaves code unchanged.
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
		// Stays 0 when the driver class is missing; -1 when the delete throws.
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

				// code becomes the number of rows deleted: 0 when no row has this key, 1 for one
				// matching row.
				code = statement.executeUpdate();
			} catch (SQLException e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
				code = -1;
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
				// The SET list holds only the non-null fields: alias "a" and desc "d" give "Update
				// T_TABLE set alias_f = ?, desc_f = ? where name_f = ?", only desc gives "Update
				// T_TABLE set desc_f = ? where name_f = ?".
				String sql = "Update T_TABLE set";
				if (tableInfo.getTableAliasName() != null)
					sql += " alias_f = ?";

				if (tableInfo.getTableDesc() != null)
					sql += (tableInfo.getTableAliasName() != null ? "," : "") + " desc_f = ?";
				sql += " where name_f = ?";
				PreparedStatement statement = connection.prepareStatement(sql);
				statement.setQueryTimeout(30);
				// The name binds after the alias and the description that were bound.
				int index = 1;
				// These checks must mirror the ones that built sql, or values land on the wrong
				// placeholders; with only desc set, desc binds to 1 and the name to 2.
				if (tableInfo.getTableAliasName() != null)
					statement.setString(index++, tableInfo.getTableAliasName());
				if (tableInfo.getTableDesc() != null)
					statement.setString(index++, tableInfo.getTableDesc());
				statement.setString(index, name);
				code = statement.executeUpdate();
			} catch (SQLException e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
				code = -1;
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

				// Only the first matching row is read; with no match tableInfo stays null, the
				// same result an SQL error gives.
				if (rs.next()) {
					tableInfo = new TableInfo();
					tableInfo.setDbName(databaseName);
					// The table name read back is the stored key, so it keeps its prefix, e.g.
					// "d1.t1" rather than "t1".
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
