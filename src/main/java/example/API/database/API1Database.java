/*
 * Calls that manage databases over a DBConnect through DBRoot.getInstance(connection). main opens
 * the default connection from API0Connect, then adds, modifies, looks up and deletes a database
 * named d1, in that order. The later steps therefore depend on the add succeeding. Each
 * null-argument overload fills in d1 so these calls line up. Integer results come straight from
 * DBRoot, and main prints only the update's.
 */
package example.API.database;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBase;
import com.lorreren.driver.common.DatabaseInfo;
import com.lorreren.exception.DBException;

import example.API.connect.API0Connect;

import java.util.Vector;

public class API1Database {
    public static void main(String[]args) throws DBException {
        DBConnect dbConnect= API0Connect.connectProcessDB(null);


        //添加数据库
        API1Database.addDataBase(dbConnect,null);
        //修改数据库
        System.out.println(API1Database.updateDataBase(dbConnect,null));

        //查询数据库
        DBase dBase= API1Database.queryDataBase(dbConnect,null);
        // Prints the DBase found by name, so the alias01 and desc01 set by the default update
        // should show here.
        System.out.println("DBase info : id = "+dBase.getID()+" name = "+dBase.getName()
        		+" alias = "+dBase.getAliasName()+" desc = "+dBase.getDesc());
        //删除数据库
        API1Database.deleteDataBase(dbConnect,null);

    }

    /**
     * 数据库增加接口
     */
    public static int addDataBase(DBConnect connection ,String name,String alias,String desc){
        DatabaseInfo databaseInfo=new DatabaseInfo();
        databaseInfo.setDatabaseName(name);
        databaseInfo.setDatabaseAliasName(alias);
        databaseInfo.setDatabaseDesc(desc);
        // Builds a DatabaseInfo from the three strings and returns DBRoot's add result unchanged.
        return DBRoot.getInstance(connection).add(databaseInfo);
    }

    public static int addDataBase(DBConnect connection, DatabaseInfo databaseInfo){
    	// Null falls back to a DatabaseInfo holding only the name d1, the name every default in
    	// this class uses.
    	if(databaseInfo==null){
    		databaseInfo=new DatabaseInfo();
        	databaseInfo.setDatabaseName("d1");
    	}
    	
        return DBRoot.getInstance(connection).add(databaseInfo);
    }

    /**
     * 数据库删除接口
     */
    public static int deleteDataBase(DBConnect connection, DatabaseInfo databaseInfo){
    	if(databaseInfo==null){
    		databaseInfo=new DatabaseInfo();
        	databaseInfo.setDatabaseName("d1");
    	}
        return DBRoot.getInstance(connection).delete(databaseInfo);
    }

    /**
     * 数据库修改接口
     */
    public static int updateDataBase(DBConnect connection, DatabaseInfo databaseInfo){
    	if(databaseInfo==null)
    	{
    		databaseInfo=new DatabaseInfo();
        	databaseInfo.setDatabaseName("d1");
        	databaseInfo.setDatabaseAliasName("alias01");
        	databaseInfo.setDatabaseDesc("desc01");
    	}
        // This overload always passes type 0 to modifyDatabase, while the five-argument overload
        // lets the caller choose the type.
        return DBRoot.getInstance(connection).modifyDatabase(databaseInfo,(byte)0);
    }

    public static void updateDataBase(DBConnect connection, String name,String alias,String desc,byte type){
        DatabaseInfo databaseInfo=new DatabaseInfo();
        databaseInfo.setDatabaseName(name);
        databaseInfo.setDatabaseAliasName(alias);
        databaseInfo.setDatabaseDesc(desc);
        DBRoot.getInstance(connection).modifyDatabase(databaseInfo,type);
    }

    /**
     * 批量查询接口
     */
    public static Vector<DBase> queryDataBaseList(DBConnect connection){
    	
    // Returns DBRoot's Vector of DBase objects as it is.
    return DBRoot.getInstance(connection).getDBases();
    }

    public static DBase queryDataBase(DBConnect connection,String databaseName){
    	// A null name looks up d1, the database main creates.
    	if(databaseName==null)
    		databaseName="d1";
    	return DBRoot.getInstance(connection).getDBaseByName(databaseName);
     }

}
