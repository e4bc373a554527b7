/*
 * Checks that connecting fails on bad settings and that logout works, recording each outcome in
 * the unitInfoList inherited from APITestCaseAll. Given null, each connect test uses the same
 * settings as API0Connect's defaults with one field spoiled, then calls connectProcessDB. In those
 * tests a DBException counts as success and a returned connection counts as failure. testLogout
 * reverses this, because it needs a real connection built from the defaults. main resets the list
 * and runs the five tests in turn, and each test appends one UnitTestInfoEntity.
 */
package example.API.connect;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.exception.DBException;

import example.API.APITestCaseAll;
import example.common.TestCommon;
import example.entity.UnitTestInfoEntity;

import java.util.ArrayList;

public class UnitTestConnect extends APITestCaseAll {
	public static void main(String args[]){
		// The list is replaced before any test runs because every test appends to it, so each run
		// starts from an empty list.
		unitInfoList = new ArrayList<UnitTestInfoEntity>();
		testConnectIp(null);
		testConnectPort(null);
		testConnectUserName(null);
		testConnectPassword(null);
		testLogout(null);
	}

	public static void testConnectIp(ConnectInfo connectInfo){
		if(connectInfo==null){
			connectInfo = new ConnectInfo();
			connectInfo.setConnectName("connectName");
			connectInfo.setHostName("127.0.0.1error");
			connectInfo.setHostPort(8301);
			connectInfo.setUserName("root");
			connectInfo.setPassword("root");
		}
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		try {
			API0Connect.connectProcessDB(connectInfo);
			// Reaching this line means a connection came back for the bad host, so the entry is
			// marked failed.
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("连接数据库，测试ip，失败，IP："+connectInfo.getHostName());
			errPrintln("connect processDB test ip failed! ip : "+connectInfo.getHostName());
		} catch (DBException e) {
			// This is the expected path, and any DBException, whatever its cause, is taken as the
			// bad host being refused.
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("连接数据库，测试ip，成功");
			outPrintln("connect processDB test ip success! ip : "+connectInfo.getHostName());
		}
		// Runs after either branch, so each call adds exactly one entry.
		unitInfoList.add(unitTestInfoEntity);

	}
	/**
	 * Only the port is broken: port 0, on which no server can be reached.
	 */
	public static void testConnectPort(ConnectInfo connectInfo){
		if(connectInfo==null){
			connectInfo = new ConnectInfo();
			connectInfo.setConnectName("connectName");
			connectInfo.setHostName("127.0.0.1");
			connectInfo.setHostPort(0);
			connectInfo.setUserName("root");
			connectInfo.setPassword("root");
		}
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		try {
			API0Connect.connectProcessDB(connectInfo);
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("连接数据库，测试端口，失败，端口："+connectInfo.getHostPort());
			errPrintln("connect processDB test port failed! port : "+connectInfo.getHostPort());
		} catch (DBException e) {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("连接数据库，测试端口，成功");
			outPrintln("connect processDB test port success! port : "+connectInfo.getHostPort());
		}
		unitInfoList.add(unitTestInfoEntity);
	}
	public static void testConnectUserName(ConnectInfo connectInfo){
		if(connectInfo==null){
			connectInfo = new ConnectInfo();
			connectInfo.setConnectName("connectName");
			connectInfo.setHostName("127.0.0.1");
			connectInfo.setHostPort(8301);
			// Only the user name differs from the defaults, so a refusal points at the user name.
			connectInfo.setUserName("rooterror");
			connectInfo.setPassword("root");
		}
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		try {
			API0Connect.connectProcessDB(connectInfo);
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("连接数据库，测试用户名，失败，用户名："+connectInfo.getUserName());
			errPrintln("connect processDB test userName failed! userName : "+connectInfo.getUserName());
		} catch (DBException e) {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("连接数据库，测试用户名，成功");
			outPrintln("connect processDB test userName success! userName : "+connectInfo.getUserName());
		}
		unitInfoList.add(unitTestInfoEntity);

	}
	public static void testConnectPassword(ConnectInfo connectInfo){
		if(connectInfo==null){
			connectInfo = new ConnectInfo();
			connectInfo.setConnectName("connectName");
			connectInfo.setHostName("127.0.0.1");
			connectInfo.setHostPort(8301);
			connectInfo.setUserName("root");
			// Only the password differs from the defaults, so a refusal points at the password.
			connectInfo.setPassword("rooterror");
		}
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		try {
			API0Connect.connectProcessDB(connectInfo);
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("连接数据库，测试密码，失败，密码："+connectInfo.getPassword());
			// The console line masks the password with asterisks.
			errPrintln("connect processDB test password failed! password : ******");
		} catch (DBException e) {
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("连接数据库，测试密码，成功");
			outPrintln("connect processDB test password success! password : ******");
		}
		unitInfoList.add(unitTestInfoEntity);
	}

	public static void testLogout(DBConnect dbConnect){
		UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
		try {
			// The dbConnect argument is overwritten with a connection built from API0Connect's
			// defaults, so the value passed in has no effect; main passes null.
			dbConnect = API0Connect.connectProcessDB(null);
			API0Connect.logout(dbConnect);
			// Success means the default connect and the logout both finished without a
			// DBException. Because logout declares none, a failure here can only come from
			// connecting.
			unitTestInfoEntity.setType(TestCommon.successLogType);
			unitTestInfoEntity.setUnitTestInfo("连接数据库，登出，成功");
			outPrintln("connect processDB test logout success.");
		} catch (DBException e) {
			unitTestInfoEntity.setType(TestCommon.failedLogType);
			unitTestInfoEntity.setUnitTestInfo("连接数据库，登出，失败");
			errPrintln("connect processDB test logout failed.");
		}
		unitInfoList.add(unitTestInfoEntity);

	}
}
