/*
 * Shared constants for a database, a table and a point, each with a name, alias and description,
 * plus connection settings. The database and connection values are also bundled into ready-built
 * info objects.
 */
package example.common;

import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.common.DatabaseInfo;

public class TestCommon { 
	//数据库
	public static final String dataBaseName = "d1"; 
	public static final String dataBaseAlias = "alias01"; 
	public static final String dataBaseDesc = "desc01"; 
	/**
	 * Built once at class load from the three constants above. The table and point values get no
	 * such object.
	 */
	public static final DatabaseInfo databaseInfo = new DatabaseInfo(dataBaseName,dataBaseAlias,dataBaseDesc);
	//表
	public static final String tableName = "t1"; 
	public static final String tableAlias = "alias01"; 
	public static final String tableDesc = "desc01"; 
	//测点
	public static final String pointName = "p1"; 
	public static final String pointAlias = "alias01"; 
	public static final String pointDesc = "desc01"; 
	
	//连接
	public static final String connectName = "connectName"; 
	public static final String hostName = "127.0.0.1"; 
	public static final int port = 8301;
	public static final String userName = "root"; 
	public static final String password = "root"; 
	public static final ConnectInfo connectInfo = new ConnectInfo(connectName,null,hostName,port,userName,password,30);
	/**
	 * The values 0 and 1 match the success and failure codes noted on UnitTestInfoEntity's type
	 * field.
	 */
	public static final int successLogType = 0; 
	public static final int failedLogType = 1; 
	
}
