/*
 * Opens and closes database connections through the library's DBConnectManager singleton. Either
 * connectProcessDB overload fills a ConnectInfo and asks the manager for a DBConnect, and
 * heartBeat and logout then act on that connection.
 */
package example.API.connect;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.exception.DBException;

public class API0Connect {
    /**
     * Copies the five arguments into a new ConnectInfo so callers need not build one; a
     * DBException from the manager passes straight out.
     */
    public static DBConnect connectProcessDB(String connectName, String hostName, int port, String userName, String password) throws DBException{
        ConnectInfo connectInfo = new ConnectInfo();
        connectInfo.setConnectName(connectName);
        connectInfo.setHostName(hostName);
        connectInfo.setHostPort(port);
        connectInfo.setUserName(userName);
        connectInfo.setPassword(password);

        DBConnect dbConnect = DBConnectManager.getInstance().getConnect(connectInfo);
        return dbConnect;
  }
    public static DBConnect connectProcessDB(ConnectInfo connectInfo) throws DBException{
        DBConnect dbConnect=null;
        if(connectInfo==null){
            connectInfo = new ConnectInfo();
            connectInfo.setConnectName("connectName");
            connectInfo.setHostName("127.0.0.1");
            connectInfo.setHostPort(8301);
            connectInfo.setUserName("root");
            connectInfo.setPassword("root");
        }
        dbConnect = DBConnectManager.getInstance().getConnect(connectInfo);
      return dbConnect;
    }
    public static void heartBeat(DBConnect dbConnect)throws DBException{
        dbConnect.heartBeat();
    }
    public static void logout(DBConnect dbConnect){
        // Skips a null connection, unlike heartBeat, which has no such check.
        if(dbConnect!=null)
            dbConnect.logout();
    }

}
