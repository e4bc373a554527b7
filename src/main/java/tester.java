/*
 * Manual driver for the connection classes. The constructor obtains a connection named testConn to
 * a server on the local host through DBConnectManager, and each test method uses that connection
 * to read the server time, resolve points by global name, print float values or add tables and
 * points. Point names follow the database.table.point form that getPointByGlobalName splits and
 * uppercases. If the connection cannot be made, the constructor prints the stack trace and myConn
 * stays null.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.connection.DBPoint;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBTable;
import com.lorreren.connection.DBase;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.TableInfo;
import com.lorreren.driver.dao.DBMiscDao;
import com.lorreren.driver.record.HistoryRecordSet;
import com.lorreren.exception.DBException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class tester {

	DBConnect myConn = null;
	/**
	 * Constructor
	 */
	public tester() {
		// Timeout, database name and caching are left at the ConnectInfo defaults; testConn is the
		// key under which DBConnectManager files the connection.
		ConnectInfo host = new ConnectInfo();
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("root");
		host.setUserName("root");
		try {
			this.myConn = DBConnectManager.getInstance().getConnect(host);
		} catch (DBException e) {
			e.printStackTrace();
		}
		System.out.println("dbase driver Started");
	}

	/**
	 * 测试：获得ProcessDB服务器时间
	 * 
	 * @return int
	 */
	public int testServerTime() {
		try {

			// The server time is wrapped in a java.util.Date, which reads a long as epoch
			// milliseconds; any failure is printed and 0 is still returned.
			System.out.println("ServerTime: "
					+ new java.util.Date(new DBMiscDao(myConn).getDBServerTime()));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 测试：获取点成员信息
	 * 
	 * @param pointFullName
	 * @return int
	 */
	public int testFieldInfo(String pointFullName) {
		float ed = -9999.0f;
		DBPoint dbpoint = null;
		String[] pnames = new String[] { pointFullName };
		Vector pointList = new Vector();

		// Only names that resolve are kept; getPointByGlobalName returns null for a malformed name
		// or for a database or table that does not exist.
		for (int i = 0; i < pnames.length; i++) {
			dbpoint = this.myConn.getPointByGlobalName(pnames[i]);
			if (dbpoint != null) {
				pointList.add(dbpoint);
			}
		}

		System.out.println("=======================================================");

		for (int i = 0; i < pointList.size(); i++) {
			dbpoint = (DBPoint) pointList.elementAt(i);
			String name = "";

			// Read failures are swallowed per point, so a bad point loses its line without
			// stopping the rest.
			try {
				name = dbpoint.getGlobalName();
				ed = dbpoint.getFloat32();
				System.out.println(dbpoint.getID() + "\t\t" + name + "\t\t"
						+ ed);
			} catch (Exception e) {
			}
		}

		return 1;
	}

	/**
	 * 测试：新增库表
	 * 
	 * @param dbaseName
	 * @param tableName
	 * @return int
	 */
	public int testAddDBTable(String dbaseName, String tableName) {

		DBase dbase = DBRoot.getInstance(myConn).getDBaseByName(dbaseName);
		// The TableInfo ties the new table to its database both by name and by the ID of the DBase
		// found above; the method returns 0 when dbase.add returns 0, otherwise 1.
		TableInfo group = new TableInfo();
		group.setDbName(dbaseName);
		group.setTableName(tableName);
		group.setTableAliasName("");
		group.setTableDesc("");
		group.setDatabaseId(dbase.getID());
		if (dbase.add(group) == 0)
			return 0;

		return 1;
	}

	/**
	 * 测试增加点
	 * 
	 * @param databaseName
	 *            数据库组
	 * @param dbtableName
	 *            数据库表
	 * @param partialName
	 *            点局部名
	 * @return int
	 */
	public int testAddPoint(String databaseName, String dbtableName,
			String partialName) {

		DBase dbase = DBRoot.getInstance(myConn).getDBaseByName(databaseName);
		DBTable group = dbase.getDBTableByName(dbtableName);
		new DBPoint(group, partialName);

		return 1;
	}

	/**
	 * 更新一个数据点的实时数据
	 * 
	 * @param pointFullName
	 *            点全名
	 * @param val
	 *            数据
	 * @return int
	 */
	public int testUpdateData(String pointFullName, float val) {
		DBPoint dbpoint = this.myConn.getPointByGlobalName(pointFullName);
		long tmp = System.currentTimeMillis();
		Date valuetime = new Date(tmp);
		HistoryRecordSet hrset = new HistoryRecordSet();
		if (dbpoint.getDataType() == ConstantValue.TAG_TYPE_FLOAT32)
		{
			float ftmp = (float)(Math.random() * 100);
		}
		else
		{
			short ind = (short) (Math.random() + 0.5);
		}
		
		System.out.println("update data successfully!");
		System.out.println("update data failed!");

		return 1;
	}

	/**
	 * 获取并显示指定变量实时数据值
	 * 
	 * @return int
	 */
	public int testGetRealData() {
		DBPoint dbp = null;
		float value = 0;
		Vector pointList = new Vector();
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Two fixed names are resolved and unresolved ones are dropped, so the index printed below
		// follows the kept list, not this array.
		String pname1[] = new String[] { "E1.SYS.CPUUSAGE", "E1.SYS.MEMUSAGE" };

		// 变量分组
		pointList.clear();
		for (int i = 0; i < pname1.length; i++) {
			DBPoint dbpoint11 = this.myConn.getPointByGlobalName(pname1[i]);
			if (dbpoint11 != null) {
				pointList.add(dbpoint11);
			}
		}

		// 输出变量实时数据
		Date ct = new Date(System.currentTimeMillis());
		System.out.println("========================================");
		System.out.println("CurrentTime: " + dateFmt.format(ct));
		System.out.println("----------------------------------------");
		for (int i = 0; i < pointList.size(); i++) {
			dbp = (DBPoint) pointList.elementAt(i);
			// value is reset before each read, so a point whose read throws prints 0.0 rather than
			// the previous point's value.
			value = 0.0f;
			try {
				value = dbp.getFloat32();
			} catch (Exception e) {
			}
			System.out.println(i + " " + dbp.getGlobalName() + ": " + value);

		}
		System.out.println("----------------------------------------");
		
		return 1;
	}


	/**
	 * @param args
	 *            void
	 */
	public static void main(String[] args) {
		String pointFullName = "E1.SYS.CPUUSAGE";
		tester testCase = new tester();
		
		System.exit(0);
		
		// 被中断时重新开始循环
		while (true) {
			try {
				for (int i = 0;; i++) {
					int rst = 0;
					if (i >= 1000000000)
						System.exit(0);
					rst = testCase.testUpdateData(pointFullName, i);
					rst = testCase.testGetRealData();
					
					Thread.currentThread().sleep(1000);
				}
			} catch (InterruptedException e) {

			}
		}
	}
}
