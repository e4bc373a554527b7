package example.API.table;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBTable;
import com.lorreren.connection.DBase;
import com.lorreren.driver.common.TableInfo;
import com.lorreren.exception.DBException;

import example.API.connect.API0Connect;

import java.util.Vector;

/**
 * 表相关 API
 */
public class API1Table {

	/**
	 * 表相关 API 入口
	 * @param args
	 * @throws DBException
	 */
	public static void main(String[] args) throws DBException {
		// 获取数据库连接
		DBConnect dbConnect = API0Connect.connectProcessDB(null);
		// 添加表
		addTable(dbConnect, null,  null);
		// 删除表
		deleteTable(dbConnect, null,  "t1");
		// 更新表
		updateTable(dbConnect, null,  null);
		// 获取表列表
		queryTableList(dbConnect, null);
	}

	/**
	 * 添加表 API
	 * @param dbConnect 数据库连接
	 * @param dataBaseName 数据库名称
	 * @param tableInfo 表信息
	 * @return 返回状态码，0 表示成功
	 * @throws DBException
	 */
	public static int addTable(DBConnect dbConnect, String dataBaseName, TableInfo tableInfo) throws DBException {
		// 获取数据库连接
		if (dbConnect == null) {
			// A null connection opens a new one here, so each method can run alone. The caller
			// never receives that connection back.
			dbConnect = API0Connect.connectProcessDB(null);
		}
		// 数据库名称
		if (dataBaseName == null) {
			// A null database name falls back to "d1". Every defaulting method in this class and
			// its tests uses the same name.
			dataBaseName = "d1";
		}
		// 表信息
		if (tableInfo == null) {
			// With no table info, a table named "t1" is added with no alias or description. The
			// tests rely on that same name.
			tableInfo = new TableInfo();
			tableInfo.setTableName("t1");
		}
		// 获取数据库对象
		DBase dbase = DBRoot.getInstance(dbConnect).getDBaseByName(dataBaseName);
		// 添加表信息到数据库
		int code = dbase.add(tableInfo);
		// 返回代码
		return code;
	}


	/**
	 * 添加表 API
	 * @param dbConnect 数据库连接
	 * @param dataBaseName 数据库名称
	 * @param tableName 表名称
	 * @param alias 别名
	 * @param desc 描述
	 * @throws DBException
	 */
	public static void addTable(DBConnect dbConnect, String dataBaseName, String tableName, String alias, String desc) throws DBException {
		// 表信息
		TableInfo tableInfo = new TableInfo();
		// 设置表名称
		tableInfo.setTableName(tableName);
		// 设置表别名
		tableInfo.setTableAliasName(alias);
		// 设置表描述
		tableInfo.setTableDesc(desc);
		// 获取数据库对象
		DBase dbase = DBRoot.getInstance(dbConnect).getDBaseByName(dataBaseName);
		// 添加表到数据库
		dbase.add(tableInfo);
	}

	/**
	 * 删除表 API
	 * @param dbConnect 数据库连接
	 * @param dataBaseName 数据库名称
	 * @param tableName 表名称
	 * @return 返回状态码，0 表示成功
	 * @throws DBException
	 */
	public static int deleteTable(DBConnect dbConnect, String dataBaseName, String tableName) throws DBException {
		// 获取数据库连接
		if (dbConnect == null) {
			// When a new connection is opened here, it is used only for this one delete.
			dbConnect = API0Connect.connectProcessDB(null);
		}
		// 数据库名称
		if (dataBaseName == null) {
			// This must match the default in addTable, or a table added with the defaults would
			// not be found for deletion.
			dataBaseName = "d1";
		}
		// 获取数据库对象
		DBase dbase = DBRoot.getInstance(dbConnect).getDBaseByName(dataBaseName);
		// 从数据库删除表
		 int code = dbase.delete(tableName);
		 // 返回代码
		 return code;
	}

	/**
	 * 删除表 API
	 * @param dbConnect 数据库连接
	 * @param dataBaseName 数据库名称
	 * @param tableName 表名称
	 */
	public static void deleteTableTemp(DBConnect dbConnect, String dataBaseName, String tableName) {
		// 获取数据库对象
		DBase dbase = DBRoot.getInstance(dbConnect).getDBaseByName(dataBaseName);
		// 从数据库删除表
		dbase.delete(tableName);
	}

	/**
	 * 修改表 API
	 * @param dbConnect 数据库连接
	 * @param dataBaseName 数据库名称
	 * @param tableInfo 表信息
	 * @return 返回状态码，0 表示成功
	 * @throws DBException
	 */
	public static int updateTable(DBConnect dbConnect, String dataBaseName, TableInfo tableInfo) throws DBException {
		// 获取数据库连接
		if (dbConnect == null) {
			// A null connection opens a new one, as in addTable.
			dbConnect = API0Connect.connectProcessDB(null);
		}
		// 数据库名称
		if (dataBaseName == null) {
			// Same default database as the other methods, so update targets the table that
			// addTable created.
			dataBaseName = "d1";
		}
		// 表信息
		if (tableInfo == null) {
			// The default update targets "t1", so that table must already exist in "d1". Otherwise
			// the returned code is not 0.
			tableInfo = new TableInfo();
			tableInfo.setTableName("t1");
			// TestUpdateTable compares these values in upper case after the update. Keep the two
			// sets of defaults in step.
			tableInfo.setTableAliasName("alias01");
			tableInfo.setTableDesc("desc01");
		}
		// 获取数据库对象
		DBase dbase = DBRoot.getInstance(dbConnect).getDBaseByName(dataBaseName);
		// 从数据库更新表
		int code = dbase.update(tableInfo);
		// 返回代码
		return code;
	}

	/**
	 * 修改表 API
	 * @param dbConnect 数据库连接
	 * @param dataBaseName 数据库名称
	 * @param tableName 表名称
	 * @param alias 别名
	 * @param desc 描述
	 * @throws DBException
	 */
	public static void updateTable(DBConnect dbConnect, String dataBaseName, String tableName, String alias, String desc) throws DBException {
		// 表信息
		TableInfo tableInfo = new TableInfo();
		// 设置表名称
		tableInfo.setTableName(tableName);
		// 设置表别名
		tableInfo.setTableAliasName(alias);
		// 设置表描述
		tableInfo.setTableDesc(desc);
		// 获取数据库对象
		DBase dbase = DBRoot.getInstance(dbConnect).getDBaseByName(dataBaseName);
		// 从数据库更新表
		dbase.update(tableInfo);
	}

	/**
	 * 获取数据库表列表
	 * @param dbConnect 数据库连接
	 * @param dataBaseName 数据库名称
	 * @return 返回表列表
	 * @throws DBException
	 */
	public static Vector<DBTable> queryTableList(DBConnect dbConnect, String dataBaseName) throws DBException {
		// 获取数据库连接
		if (dbConnect == null) {
			// A null connection opens a new one just for this listing.
			dbConnect = API0Connect.connectProcessDB(null);
		}
		// 数据库名称
		if (dataBaseName == null) {
			// Lists the tables of "d1" when no database is named.
			dataBaseName = "d1";
		}
		// 获取数据库对象
		DBase dbase = DBRoot.getInstance(dbConnect).getDBaseByName(dataBaseName);

		// 获取数据库表信息列表
		return dbase.getDBTables();
	}

	/**
	 * 查询表信息
	 * @param dbConnect 数据库连接
	 * @param dataBaseName 数据库名称
	 * @param tableName 查询的表
	 * @return 返回表信息
	 * @throws DBException
	 */
	public static DBTable queryTable(DBConnect dbConnect, String dataBaseName, String tableName) throws DBException {
		// 获取数据库连接
		if (dbConnect == null) {
			// A null connection opens a new one just for this lookup.
			dbConnect = API0Connect.connectProcessDB(null);
		}
		// 数据库名称
		if (dataBaseName == null) {
			// Same default database as addTable and updateTable.
			dataBaseName = "d1";
		}
		// 表名称
		if (tableName == null) {
			// The default lookup is "t1", the table that the default add and update calls work on.
			tableName = "t1";
		}
		// 获取数据库对象
		DBase dbase = DBRoot.getInstance(dbConnect).getDBaseByName(dataBaseName);

		// 获取表信息
		return dbase.getDBTableByName(tableName);
	}





}
