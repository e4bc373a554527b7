/*
 * Runs add and update tests against the database API and records each outcome as a
 * UnitTestInfoEntity in the inherited unitInfoList. Every test method first gets a connection: it
 * opens one through API0Connect.connectProcessDB when none is given, and otherwise calls heartBeat
 * on the given one. It then builds a DatabaseInfo and calls API1Database. Length and duplicate
 * tests count any nonzero code from addDataBase or updateDataBase as a pass. Update tests work on
 * database "d1" and create it first when it is absent.
 */
package example.API.database;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBase;
import com.lorreren.driver.common.DatabaseInfo;
import com.lorreren.exception.DBException;

import example.API.APITestCaseAll;
import example.API.connect.API0Connect;
import example.common.TestCommon;
import example.entity.UnitTestInfoEntity;

/**
 * All methods are static and share no state except unitInfoList, so they can run in any order, but
 * they all touch the database named "d1" or the name the caller passes.
 */
public class UnitTestDatabase extends APITestCaseAll {
	public static void TestAddDatabaseNameLength(DBConnect dbConnect, String dataBaseName) throws DBException {
		// A null connection makes the method open its own; an existing connection is reused after
		// heartBeat.
		if (dbConnect == null) {
			dbConnect = API0Connect.connectProcessDB(null);
		} else {
			API0Connect.heartBeat(dbConnect);
		}

		DatabaseInfo databaseInfo = new DatabaseInfo();
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		// Only a null name gets the default of 17 'n' characters; an empty or short caller name is
		// sent unchanged.
		if(dataBaseName == null) {
			dataBaseName = "";
			for(int i = 0; i < 17; i++) {
				dataBaseName += "n";
			}
		}
		databaseInfo.setDatabaseName(dataBaseName);
		int code = API1Database.addDataBase(dbConnect, databaseInfo);
		// A return code of 0 means the server accepted the name, which counts as a failure; the
		// new database is deleted so it does not remain on the server.
		if (code == 0) {
			// add success return
			API1Database.deleteDataBase(dbConnect, databaseInfo);
			errPrintln("add dataBase name length failed name Length : " + dataBaseName.length());
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("添加数据库，测试名称长度，失败，名称长度：" + dataBaseName.length());
		} else {
			outPrintln("add dataBase name length success");
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("添加数据库，测试名称长度测试，成功");
		}
		// Exactly one entry is appended per call, whichever branch ran.
		unitInfoList.add(unitTestInfoEntity);
	}

	public static void TestAddDatabaseAliasLength(DBConnect dbConnect, String alias) throws DBException {
		if (dbConnect == null) {
			dbConnect = API0Connect.connectProcessDB(null);
		} else {
			API0Connect.heartBeat(dbConnect);
		}
		// With a null argument, the alias defaults to 17 'a' characters.
		if(alias == null) {
			alias = "";
			for(int i = 0; i < 17; i++) {
				alias += "a";
			}
		}
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		DatabaseInfo databaseInfo = new DatabaseInfo();
		// The name is fixed at "d1", so any nonzero code counts as a pass, including one caused by
		// d1 already existing. On code 0, the delete below uses the same info and removes d1.
		databaseInfo.setDatabaseName("d1");
		databaseInfo.setDatabaseAliasName(alias);
		int code = API1Database.addDataBase(dbConnect, databaseInfo);
		if (code == 0) {
			// add success return
			API1Database.deleteDataBase(dbConnect, databaseInfo);
			errPrintln("add dataBase alias length failed alias length : " + alias.length());
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("添加数据库，测试别名长度，失败，别名长度：" + alias.length());
		} else {
			outPrintln("add dataBase alias length success");
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("添加数据库，测试别名长度，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
	}

	public static void TestAddDatabaseDescLength(DBConnect dbConnect, String desc) throws DBException {
		if (dbConnect == null) {
			dbConnect = API0Connect.connectProcessDB(null);
		} else {
			API0Connect.heartBeat(dbConnect);
		}
		// With a null argument, the description defaults to 33 'n' characters, longer than the
		// 17-character defaults used for names and aliases.
		if(desc == null) {
			desc = "";
			for(int i = 0; i < 33; ++i) {
				desc += "n";
			}
		}
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		DatabaseInfo databaseInfo = new DatabaseInfo();
		databaseInfo.setDatabaseName("d1");
		databaseInfo.setDatabaseDesc(desc);
		int code = API1Database.addDataBase(dbConnect, databaseInfo);
		if (code == 0) {
			// add success return
			API1Database.deleteDataBase(dbConnect, databaseInfo);
			errPrintln("add dataBase desc length failed desc length : " + desc.length());
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("添加数据库，测试描述长度，失败，描述长度：" + desc.length());
		} else {
			outPrintln("add dataBase desc length success");
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("添加数据库，测试描述长度，成功");
		}
		unitInfoList.add(unitTestInfoEntity);

	}

	public static void TestAddDatabaseNameRepeated(DBConnect dbConnect, String databaseName) throws DBException {
		if (dbConnect == null) {
			dbConnect = API0Connect.connectProcessDB(null);
		} else {
			API0Connect.heartBeat(dbConnect);
		}
		// A null name falls back to "d1", the same name used by the other tests.
		if(databaseName == null) {
			databaseName = "d1";
		}
		DatabaseInfo databaseInfo = new DatabaseInfo();
		databaseInfo.setDatabaseName(databaseName);
		// The first add is setup. A nonzero code logs a failure entry, but execution continues to
		// the duplicate add, so one call can append two entries. For example, if d1 already
		// exists, both adds return nonzero: a failure and then a success are recorded.
		int code = API1Database.addDataBase(dbConnect, databaseInfo);
		if (code != 0) {
			UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			errPrintln("add dataBase failed code : " + code);
			unitTestInfoEntity.setUnitTestInfo("添加数据库失败，状态码：" + code);
			unitInfoList.add(unitTestInfoEntity);
		}
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		// The same DatabaseInfo is added again; 0 means the duplicate was accepted.
		int nameRepeatedCode = API1Database.addDataBase(dbConnect, databaseInfo);
		if (nameRepeatedCode == 0) {
			// Only one delete is issued on this path, even though both adds returned 0.
			API1Database.deleteDataBase(dbConnect, databaseInfo);
			errPrintln("add dataBase name repeated failed code : " + nameRepeatedCode);
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("添加数据库，测试名称重复，失败，状态码：" + nameRepeatedCode);
		} else {
			outPrintln("add dataBase name repeated success");
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("添加数据库，测试名称重复，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
	}



	public static void TestUpdateDatabaseAliasLength(DBConnect connection, String alias) throws DBException {
		if (connection == null) {
			connection = API0Connect.connectProcessDB(null);
		} else {
			API0Connect.heartBeat(connection);
		}
		// With a null argument, the alias defaults to 17 'a' characters.
		if(alias == null) {
			alias = "";
			for(int i = 0; i < 17; ++i) {
				alias += "a";
			}
		}

		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		DatabaseInfo databaseInfo = new DatabaseInfo();

		// Test database exist ?
		DBase dbase = DBRoot.getInstance(connection).getDBaseByName("d1");
		if(dbase == null) {
			databaseInfo.setDatabaseName("d1");
			API1Database.addDataBase(connection, databaseInfo);
		}

		// The name is set again because it is only assigned inside the if above when d1 was
		// missing.
		databaseInfo.setDatabaseName("d1");
		databaseInfo.setDatabaseAliasName(alias);
		int code = API1Database.updateDataBase(connection, databaseInfo);
		// Code 0 means the long alias was stored. Nothing is rolled back, so d1 keeps that alias
		// after a failed test.
		if (code == 0) {
			// update success
			errPrintln("update database alias length failed alias length : " + alias.length());
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("修改数据库，测试别名长度，失败，别名长度：" + alias.length());
		} else {
			outPrintln("update dataBase alias length success");
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("修改数据库，测试别名长度，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
	}

	public static void TestUpdateDatabaseDescLength(DBConnect connection, String desc) throws DBException {
		if (connection == null) {
			connection = API0Connect.connectProcessDB(null);
		} else {
			API0Connect.heartBeat(connection);
		}
		if(desc == null) {
			desc = "";
			// With a null argument, the description defaults to 33 'd' characters.
			for(int i = 0; i < 33; ++i) {
				desc += "d";
			}
		}

		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		DatabaseInfo databaseInfo = new DatabaseInfo();

		// Test database exist ?
		DBase dbase = DBRoot.getInstance(connection).getDBaseByName("d1");
		if(dbase == null) {
			databaseInfo.setDatabaseName("d1");
			API1Database.addDataBase(connection, databaseInfo);
		}

		databaseInfo.setDatabaseName("d1");
		databaseInfo.setDatabaseDesc(desc);
		// Code 0 means the long description was stored and is left on d1; only a nonzero code is a
		// pass.
		int code = API1Database.updateDataBase(connection, databaseInfo);
		if (code == 0) {
			// update success
			errPrintln("update database desc length failed desc length : " + desc.length());
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("修改数据库，测试描述长度，失败，描述长度：" +desc.length());
		} else {
			outPrintln("update dataBase desc length success");
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("修改数据库，测试描述长度，成功");
		}
		unitInfoList.add(unitTestInfoEntity);
	}

	public static void TestUpdateDatabase(DBConnect dbConnect, DatabaseInfo databaseInfo) throws DBException {
		if (dbConnect == null) {
			dbConnect = API0Connect.connectProcessDB(null);
		} else {
			API0Connect.heartBeat(dbConnect);
		}
		// The default request renames nothing; it sets alias "alias01" and description "desc01" on
		// d1.
		if(databaseInfo == null) {
			databaseInfo = new DatabaseInfo();
			databaseInfo.setDatabaseName("d1");
			databaseInfo.setDatabaseAliasName("alias01");
			databaseInfo.setDatabaseDesc("desc01");
		}
		// The lookup uses the requested name, but setup always creates "d1". With a caller name
		// other than d1 that does not exist, d1 is created and the update below targets the
		// missing name.
		DBase dbaseTemp = API1Database.queryDataBase(dbConnect, databaseInfo.getDatabaseName());
		if(dbaseTemp == null) {
			DatabaseInfo databaseInfoTemp = new DatabaseInfo();
			databaseInfoTemp.setDatabaseName("d1");
			API1Database.addDataBase(dbConnect, databaseInfoTemp);
		}
		int code = API1Database.updateDataBase(dbConnect, databaseInfo);
		// An update error is recorded, but the stored values are still checked below.
		if(code != 0) {
			UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
			errPrintln("update database error code : " + code);
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("修改数据库，失败，状态码:" + code);
			unitInfoList.add(unitTestInfoEntity);
		}
		DBase dbase = API1Database.queryDataBase(dbConnect, databaseInfo.getDatabaseName());
		// Returning here adds no entry for the alias and description checks. The only entry
		// recorded may be the update error above.
		if(dbase == null) {
			errPrintln("update database error dbase is null");
			return;
		}
		// The comparisons below use the values read back from the server, not the request.
		DatabaseInfo checkUpdateDatabase = dbase.getDatabaseInfo();

		// For example, a requested alias "alias01" passes only if the server returns "ALIAS01".
		// Both aliases must be non-null or the comparison throws NullPointerException.
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		// Marks failure unless the stored alias equals the upper-cased requested alias.
		if(!checkUpdateDatabase.getDatabaseAliasName().equals(databaseInfo.getDatabaseAliasName().toUpperCase())) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			// "new" is the stored value and "old" is the upper-cased requested value.
			errPrintln("update database alias failed, new alias :" + checkUpdateDatabase.getDatabaseAliasName() +
					", old: " +databaseInfo.getDatabaseAliasName().toUpperCase());
			unitTestInfoEntity.setUnitTestInfo("修改数据库，测试别名，失败，新的别名：" + checkUpdateDatabase.getDatabaseAliasName() + ", 旧的别名: " +
					databaseInfo.getDatabaseAliasName().toUpperCase());
			unitInfoList.add(unitTestInfoEntity);
		} else {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("修改数据库，测试别名，成功");
			unitInfoList.add(unitTestInfoEntity);
		}

		// A fresh entry is made so the description result is recorded separately from the alias
		// result. With the default "desc01", the check passes only if "DESC01" is stored.
		unitTestInfoEntity = new UnitTestInfoEntity();
		// Same comparison as the alias check. getDatabaseDesc() on either side must be non-null, or
		// this throws NullPointerException.
		if(!checkUpdateDatabase.getDatabaseDesc().equals(databaseInfo.getDatabaseDesc().toUpperCase())) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			errPrintln("update database desc failed, new desc :" + checkUpdateDatabase.getDatabaseDesc() +
					", old: " +databaseInfo.getDatabaseDesc().toUpperCase());
			unitTestInfoEntity.setUnitTestInfo("修改数据库，测试描述，失败，新的描述：" + checkUpdateDatabase.getDatabaseDesc() + ", 旧的描述: " +
					databaseInfo.getDatabaseDesc().toUpperCase());
			unitInfoList.add(unitTestInfoEntity);
		} else {
			// A full pass appends two success entries, one for the alias and one for the
			// description.
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("修改数据库，测试描述，成功");
			unitInfoList.add(unitTestInfoEntity);
		}
	}
}
