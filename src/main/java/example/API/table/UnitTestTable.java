/*
 * Static tests for adding and updating tables through API1Table. Each method first fills in
 * defaults for null arguments: a connection from API0Connect, database "d1", and a generated or
 * fixed TableInfo. It then checks the status code, where 0 means the call succeeded. Results
 * become UnitTestInfoEntity records in the inherited unitInfoList and are printed with errPrintln
 * or outPrintln. Most tests reuse the table name "t1", and only the name-length test deletes a
 * table it added, so the tests share state through the database and their order matters.
 */
package example.API.table;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBTable;
import com.lorreren.driver.common.TableInfo;
import com.lorreren.exception.DBException;

import example.API.APITestCaseAll;
import example.API.connect.API0Connect;
import example.common.TestCommon;
import example.entity.UnitTestInfoEntity;

/**
 * 数据库测试
 */
public class UnitTestTable extends APITestCaseAll {

	/**
	 * 测试增加表名，表名长度
	 * @param dbConnect  连接
	 * @param databaseName 数据库名称
	 * @param tableName  表名
	 */
	public static void TestAddTableNameLength(DBConnect dbConnect, String databaseName, String tableName) throws DBException {
		// 获取数据库连接
		if (dbConnect == null) {
			// A null connection is replaced by a new one, and that same object is used for both
			// the add and the clean-up delete.
			dbConnect = API0Connect.connectProcessDB(null);
		}
		// 数据库名称
		if (databaseName == null) {
			// The database name is fixed here so that the add and the delete after it target the
			// same database.
			databaseName = "d1";
		}
		// 表名称
		if (tableName == null) {
			// The default name is 16 'n' characters; this test expects such a name to be rejected,
			// so a code of 0 is recorded as a failure.
			tableName = "";
			// Each pass appends one character, so the loop ends with a length of 16, which the
			// failure message reports through tableName.length().
			for (int i = 0; i < 16; i++)
				tableName += "n";
		}
		// 表信息
		TableInfo tableInfo = new TableInfo();
		// 设置表名称
		tableInfo.setTableName(tableName);
		// 添加表
		int code = API1Table.addTable(dbConnect,databaseName, tableInfo);
		// 测试信息
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		// 添加表如果成功，失败
		if (code == 0) {
			// 删除表
			API1Table.deleteTable(dbConnect,databaseName, tableName);
			// 打印错误消息
			errPrintln("add table name length error name length : " + tableName.length());
			// 设置类型
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			// 设置测试信息
			unitTestInfoEntity.setUnitTestInfo("添加表，测试名称长度，失败，名称长度：" + tableName.length());
		} else {
			// 设置类型
			unitTestInfoEntity.setType(TestCommon.successLogType);
			// 打印输出消息
			outPrintln("add table name length success");
			// 设置测试信息
			unitTestInfoEntity.setUnitTestInfo("添加表，测试名称长度，成功");
		}
		// 添加测试信息
		unitInfoList.add(unitTestInfoEntity);
	}

	/**
	 * 测试表别名长度
	 * @param dbConnect 数据库连接
	 * @param databaseName 数据库名称
	 * @param alias 表别名
	 * @throws DBException 异常
	 */
	public static void TestAddTableAliasLength(DBConnect dbConnect, String databaseName, String alias)
			throws DBException {
		// 获取数据库连接
		if (dbConnect == null) {
			// A null connection is replaced with a new process connection before the add.
			dbConnect = API0Connect.connectProcessDB(null);
		}
		// 数据库名称
		if (databaseName == null) {
			databaseName = "d1";
		}
		// 表别名
		if (alias == null) {
			// The default alias is 16 'a' characters under the fixed name "t1"; an add that
			// succeeds is recorded as a failure, and the table is left in place.
			alias = "";
			for (int i = 0; i < 16; i++)
				alias += "a";
		}
		// 测试信息
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		// 表信息
		TableInfo tableInfo = new TableInfo();
		// 设置表名称
		tableInfo.setTableName("t1");
		// 设置表别名
		tableInfo.setTableAliasName(alias);
		// 获取添加表状态结果
		int testTableAliasLengthCode = API1Table.addTable(dbConnect,databaseName, tableInfo);
		// 添加表如果成功，失败
		if (testTableAliasLengthCode == 0) {
			// 设置测试类型
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			// 打印错误信息
			errPrintln("add table alias length error alias length : " + alias.length());
			// 设置测试消息
			unitTestInfoEntity.setUnitTestInfo("添加表，测试别名长度，失败，别名长度：" + alias.length());
		} else {
			// 打印输出消息
			outPrintln("add table alias length success");
			// 设置测试类型
			unitTestInfoEntity.setType(TestCommon.successLogType);
			// 设置测试消息
			unitTestInfoEntity.setUnitTestInfo("添加表，测试别名长度，成功");
		}
		// 添加测试信息
		unitInfoList.add(unitTestInfoEntity);
	}

	/**
	 * 测试添加表描述长度，表描述长度能否超过 32
	 * @param dbConnect 数据库连接
	 * @param databaseName 数据库名称
	 * @param desc 表描述
	 * @throws DBException 异常
	 */
	public static void TestAddTableDescLength(DBConnect dbConnect, String databaseName, String desc)
			throws DBException {
		// 获取数据库连接
		if (dbConnect == null) {
			// A null connection is replaced with a new process connection before the add.
			dbConnect = API0Connect.connectProcessDB(null);
		}
		// 数据库名称
		if (databaseName == null) {
			databaseName = "d1";
		}
		// 表描述
		if (desc == null) {
			// The description has 33 characters, one more than the 32 named in the method comment,
			// so the add is expected to be refused.
			desc = "";
			for (int i = 0; i < 33; i++)
				desc += "d";
		}
		// 测试信息
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		// 表信息
		TableInfo tableInfo = new TableInfo();
		// 设置表名称
		tableInfo.setTableName("t1");
		// 设置表描述
		tableInfo.setTableDesc(desc);
		// 获取添加表状态结果
		int code = API1Table.addTable(dbConnect,databaseName, tableInfo);
		// 添加表如果成功，失败
		if (code == 0) {
			// 设置测试类型
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			// 打印错误信息
			errPrintln("add table desc length error desc length : " + desc.length());
			// 设置测试消息
			unitTestInfoEntity.setUnitTestInfo("添加表，测试描述长度，失败，描述长度" + desc.length());
		} else {
			// 打印输出消息
			outPrintln("add table desc length success");
			// 设置测试类型
			unitTestInfoEntity.setType(TestCommon.successLogType);
			// 设置测试消息
			unitTestInfoEntity.setUnitTestInfo("添加表，测试描述长度，成功");
		}
		// 添加测试信息
		unitInfoList.add(unitTestInfoEntity);
	}

	/**
	 * 测试添加表名，表名是否重复
	 * @param dbConnect 数据库连接
	 * @param databaseName 数据库名称
	 * @param tableInfo 表信息
	 * @throws DBException 异常
	 */
	public static void TestAddTableNameRepeated(DBConnect dbConnect, String databaseName, TableInfo tableInfo)
			throws DBException {

		// 获取数据库连接
		if (dbConnect == null) {
			// A null connection is replaced with a new process connection, and both add calls
			// below use it.
			dbConnect = API0Connect.connectProcessDB(null);
		}
		// 数据库名称
		if (databaseName == null) {
			databaseName = "d1";
		}
		// 表信息
		if (tableInfo == null) {
			// The default holds only the name "t1"; the same object is passed to both adds, so the
			// second add repeats exactly the same name.
			tableInfo = new TableInfo();
			tableInfo.setTableName("t1");
		}
		// 测试信息对象
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		// 添加表
		int code = API1Table.addTable(dbConnect,databaseName, tableInfo);
		// 添加表如果失败
		if (code != 0) {
			// 错误类型
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			// 打印错误消息
			errPrintln("add table error code : " + code);
			// 添加错误消息
			unitTestInfoEntity.setUnitTestInfo("添加表，失败，状态码" + code);
			// 添加测试信息
			unitInfoList.add(unitTestInfoEntity);
		}
		// 再次添加表
		unitTestInfoEntity = new UnitTestInfoEntity();
		// The second add is expected to return a nonzero code. If the first add already failed,
		// for example because "t1" existed from an earlier test, that failure is recorded but the
		// test still goes on, and a refusal here is still logged as a success. The table is not
		// deleted afterwards.
		code = API1Table.addTable(dbConnect,databaseName, tableInfo);
		// 添加表如果成功，失败
		if (code == 0) {
			// 设置类型
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			// 打印错误消息
			errPrintln("add table name repeated error");
			// 设置测试信息
			unitTestInfoEntity.setUnitTestInfo("添加表，测试名称重复，失败");

		} else {
			// 打印输出消息
			outPrintln("add table name repeated success");
			// 设置类型
			unitTestInfoEntity.setType(TestCommon.successLogType);
			// 设置测试信息
			unitTestInfoEntity.setUnitTestInfo("添加表，测试名称重复，成功");
		}
		// 添加测试信息
		unitInfoList.add(unitTestInfoEntity);
	}

	/**
	 * 测试修改表结构
	 * @param dbConnect 数据库连接
	 * @param databaseName 数据库名称
	 * @param tableInfo 表信息
	 * @throws DBException 异常
	 */
	public static void TestUpdateTable(DBConnect dbConnect, String databaseName, TableInfo tableInfo) throws DBException {
		// 获取数据库连接
		if (dbConnect == null) {
			// A null connection is replaced with a new process connection for the update and the
			// query that follows.
			dbConnect = API0Connect.connectProcessDB(null);
		}
		// 数据库名称
		if (databaseName == null) {
			databaseName = "d1";
		}
		// 表信息
		if (tableInfo == null) {
			// These defaults set the alias and description that the checks below read back after
			// the update.
			tableInfo = new TableInfo();
			tableInfo.setTableName("t1");
			tableInfo.setTableAliasName("alias01");
			tableInfo.setTableDesc("desc01");
		}
		// 测试信息
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		// 修改表
		int code = API1Table.updateTable(dbConnect,databaseName, tableInfo);

		// 修改表如果成功，检查结果
		if (code == 0) {
			// 查询表信息
			DBTable dbTable = API1Table.queryTable(dbConnect,databaseName, tableInfo.getTableName());
			// 测试别名
			if (!dbTable.getTableAliasName().equals(tableInfo.getTableAliasName().toUpperCase())) {
				// 测试类型
				unitTestInfoEntity.setType(TestCommon.failedLogType);
				// 测试错误信息
				errPrintln("update table alias failed, new alias : " + dbTable.getTableAliasName() + ", old: "
						+ tableInfo.getTableAliasName());
				// 设置测试消息
				unitTestInfoEntity.setUnitTestInfo("修改表，测试别名，失败，新的别名：" + dbTable.getTableAliasName() + ", 旧的别名: " + tableInfo.getTableAliasName());
				// 添加测试消息
				unitInfoList.add(unitTestInfoEntity);
			} else {
				// 测试信息
				unitTestInfoEntity.setType(TestCommon.successLogType);
				// 设置消息
				unitTestInfoEntity.setUnitTestInfo("修改表，测试别名，成功");
				// 添加测试信息
				unitInfoList.add(unitTestInfoEntity);
			}
			// 测试描述
			unitTestInfoEntity = new UnitTestInfoEntity();
			// Stored values are compared with the uppercase form of the input, so "desc01" must
			// come back as "DESC01". The alias and description results are separate entries, and
			// when the update returns nonzero nothing is recorded at all.
			if (!dbTable.getDesc().equals(tableInfo.getTableDesc().toUpperCase())) {
				// 设置测试类型
				unitTestInfoEntity.setType(TestCommon.failedLogType);
				// 打印错误信息
				errPrintln(
						"update table desc failed, new desc : " + dbTable.getDesc() + ", old: " + tableInfo.getTableDesc().toUpperCase());
				// 设置测试日志
				unitTestInfoEntity.setUnitTestInfo("修改表，测试描述，失败，新的描述：" + dbTable.getDesc() + ", 旧的描述: " + tableInfo.getTableDesc().toUpperCase());
				// 添加测试消息
				unitInfoList.add(unitTestInfoEntity);
			} else {
				// 设置测试类型
				unitTestInfoEntity.setType(TestCommon.successLogType);
				// 设置测试日志
				unitTestInfoEntity.setUnitTestInfo("修改表，测试描述，成功");
				// 添加消息
				unitInfoList.add(unitTestInfoEntity);
			}
		}

	}


}
