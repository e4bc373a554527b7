package example.JDBC.database;

import com.lorreren.driver.common.DatabaseInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 通过 JDBC 操作数据库表 DB_TABLE
 */
public class SQLDataBase {

	/**
	 * Manual check that looks up database "d1" on the local instance.
	 */
	public static void main(String[] args) {
		SQLDataBase.selectDataBase("d1");
	}

	/**
	 * 转义 SQL 字符串字面量中的单引号
	 */
	private static String quote(String value) {
		// String.valueOf turns null into the text "null", so a null value is stored as that word
		// and never as SQL NULL. Doubling quotes keeps a value such as O'Brien inside its literal.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 插入数据库
	 * 
	 * @param databaseInfo
	 * @return executeUpdate 的结果
	 */
	public static int insertDataBase(DatabaseInfo databaseInfo) {
		int code = 0;
		try {
			// This loads the driver class so DriverManager can resolve the jdbc:processdb URL. If
			// the class is missing, the method returns 0.
			Class.forName("com.lorreren.jdbc.JDBC");
			Connection connection = null;
			try {
				connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");
				Statement statement = connection.createStatement();
				statement.setQueryTimeout(30); // set timeout to 30 sec.
				String sql = "INSERT INTO DB_TABLE ( name_f ,  desc_f ,  Alias_f)" + "VALUES" + "('"
						+ quote(databaseInfo.getDatabaseName()) + "'," + "'" + quote(databaseInfo.getDatabaseDesc())
						+ "'," + "'" + quote(databaseInfo.getDatabaseAliasName()) + "'" + ")";
				// An SQLException sets code to -1.
				code = statement.executeUpdate(sql);
			} catch (SQLException e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
				code = -1;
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
		}

		return code;
	}

	/**
	 * 删除数据库
	 * 
	 * @param databaseName
	 * @return executeUpdate 的结果
	 */
	public static int deleteDataBase(String databaseName) {
		int code = 0;
		try {
			Class.forName("com.lorreren.jdbc.JDBC");
			Connection connection = null;
			try {
				connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");
				Statement statement = connection.createStatement();
				statement.setQueryTimeout(30); // set timeout to 30 sec.
				String sql = "delete from DB_TABLE where name_f = '" + quote(databaseName) + "'";
				// Deleting a name that does not exist fails (-1); testAddDatabaseInfo ignores that.
				code = statement.executeUpdate(sql);
			} catch (SQLException e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
				code = -1;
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
		}

		return code;
	}

	/**
	 * 查询数据库
	 * 
	 * @param dataBaseName
	 *            为空时查询 d1
	 * @return 未找到或出错时为 null
	 */
	public static DatabaseInfo selectDataBase(String dataBaseName) {

		DatabaseInfo dataBaseInfo = null;
		if (dataBaseName == null) {
			// A null name is replaced with "d1", so this method never queries for a null name.
			dataBaseName = "d1";
		}
		try {
			Class.forName("com.lorreren.jdbc.JDBC");
			Connection connection = null;
			try {
				connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");
				Statement statement = connection.createStatement();
				statement.setQueryTimeout(30); // set timeout to 30 sec.
				String sql = "select name_f,alias_f,desc_f from DB_TABLE where name_f='" + quote(dataBaseName) + "'";
				ResultSet rs = statement.executeQuery(sql);
				// Only the first matching row is read. Columns are fetched by their upper-case
				// names.
				if (rs.next()) {
					dataBaseInfo = new DatabaseInfo();
					dataBaseInfo.setDatabaseName(rs.getString("NAME_F"));
					dataBaseInfo.setDatabaseAliasName(rs.getString("ALIAS_F"));
					dataBaseInfo.setDatabaseDesc(rs.getString("DESC_F"));
				}
			} catch (SQLException e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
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
		}
		return dataBaseInfo;
	}

	/**
	 * 修改数据库
	 * 
	 * @param databaseName
	 *            需要修改的数据库名称
	 * @param alias
	 *            数据库别名
	 * @param desc
	 *            数据库描述
	 * @return
	 *         <p>
	 *         -1:数据库名称为null,错误参数,或SQL异常
	 *         </p>
	 *         <p>
	 *         其他:executeUpdate 的结果
	 *         </p>
	 */
	public static int updateDataBase(String databaseName, String alias, String desc) {
		int code = 0;
		try {
			Class.forName("com.lorreren.jdbc.JDBC");
			Connection connection = null;
			try {
				connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/INST01", "root", "root");
				Statement statement = connection.createStatement();
				statement.setQueryTimeout(30); // set timeout to 30 sec.
				String sql = "Update DB_TABLE set";
				// If both alias and desc are null, the statement becomes "Update DB_TABLE set
				// where ..." and the driver rejects it. That SQLException is only logged, and -1 is
				// returned.
				if (alias != null) {
					sql += " Alias_f = '" + quote(alias) + "'";
				}
				if (desc != null) {
					sql += (alias != null ? "," : "") + " desc_f = '" + quote(desc) + "' ";
				}
				if (databaseName == null) {
					// This return still runs the finally block, so the open connection is closed.
					return -1;
				} else {
					sql += " where name_f = '" + quote(databaseName) + "'";
				}
				code = statement.executeUpdate(sql);
			} catch (SQLException e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
				code = -1;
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
		}

		return code;
	}

}
