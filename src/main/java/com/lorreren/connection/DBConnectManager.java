/*
 * Keeps one process-wide registry of DBConnect objects keyed by connection name, split into a live
 * table and a logged-out table. getConnect with a ConnectInfo reuses a live entry, logs a
 * logged-out one back in, or creates a new connection. disconnect logs an entry out and moves it
 * to the logged-out table. Every method synchronizes on the same static lock, so lookups, moves
 * between the two tables and the network calls they trigger run one at a time.
 */
package com.lorreren.connection;

import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.exception.DBException;

import java.util.Hashtable;

/**
 * 连接管理
 * 
 */
public class DBConnectManager {

	private static DBConnectManager instance = null;

	/**
	 * Static lock shared by getInstance and every instance method, so logins are serialized across
	 * all connections.
	 */
	private static Object lock = new Object();
	
	/**
	 * 已经断开的连接
	 */
	private Hashtable<String, DBConnect> disconnectHash = new Hashtable<String, DBConnect>();
	
	/**
	 * 现有的连接
	 */
	private Hashtable<String, DBConnect> connectHash = new Hashtable<String, DBConnect>();

	/**
	 * 默认构造方法
	 */
	private DBConnectManager() {
	}

	/**
	 * 获取连接管理器的唯一实例
	 * 
	 * @return DBConnectManager
	 */
	public static DBConnectManager getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new DBConnectManager();
			}

			return instance;
		}
	}

	/**
	 * 根据连接名获取一个连接
	 * 
	 * @param connectName
	 *            String
	 * @return 数据库连接
	 */
	public DBConnect getConnect(String connectName) {
		synchronized (lock) {
			DBConnect connect = null;
			
			// Searches only the live table; entries in the logged-out table are never returned by
			// name.
			if (connectName == null) {
				return null;
			}
			// 查找连接
			connect = connectHash.get(connectName);

			return connect;
		}
	}

	/**
	 * 获得一个数据库连接
	 * @param host
	 *            ConnectInfo
	 * @return DBConnect
	 * @throws DBException
	 */
	public DBConnect getConnect(ConnectInfo host) throws DBException {
		// Lookup order: the live table, then the logged-out table, then a new DBConnect, whose
		// constructor throws DBException when login fails.
		synchronized (lock) {
			DBConnect connect = null;

			if(host == null) {
				return null;
			}
			
			if (host.getConnectName() == null) {
				return null;
			}

			//查找连接
			connect = connectHash.get(host.getConnectName());
			
			//map中未查到
			if(connect == null) {
				connect = disconnectHash.get(host.getConnectName());
				
				//已断开的map中也未发现
				if(connect == null) {
					connect = new DBConnect(host);
					// 连接成功,并将此连接放入Hashtable（只有在连接成功才放入Hashtable）
					if (connect.isConnected()){
						connectHash.put(host.getConnectName(), connect);
					}else{
						connect = null;
					}
				}
				//断开的map中发现
				else {
					// A logged-out entry is logged in again with the given host settings; success
					// moves it back to the live table, while failure leaves it in place and
					// returns null.
					int res = connect.relogin(host);
					if(res == 0) {
						connectHash.put(host.getConnectName(), connect);
						disconnectHash.remove(host.getConnectName());
					}else{
						connect = null;
					}
				}
			}else if(!connect.isConnected()){
				//连接连上,但验证相应信息后发现并未连接上.
				int res = connect.relogin(host);		
				// A live entry found disconnected is logged in again; on failure it moves to the
				// logged-out table and null is returned, and on success the same object is
				// returned.
				if(res != 0){
					disconnectHash.put(host.getConnectName(), connect);
					connectHash.remove(host.getConnectName());
					connect = null;
				}
			}
			
						
			return connect;
		}
	}

	/**
	 * 删除一个连接信息
	 * 
	 * @param connectInfo
	 *            ConnectInfo
	 */
	public boolean disconnect(ConnectInfo connectInfo) {
		synchronized (lock) {
			DBConnect connect = this.connectHash.get(connectInfo.getConnectName());
			if(connect == null){
				return false;
			}else{
				// The entry is filed as logged out before logout runs, and it is moved even if the
				// server reports an error.
				disconnectHash.put(connectInfo.getConnectName(), connect);
				connect.logout();
				connectHash.remove(connectInfo.getConnectName());
				return true;
			}
		}
	}
	

	/**
	 * 删除一个连接信息
	 * 
	 * @param connectName
	 *            String
	 */
	public boolean disconnect(String connectName) {
		synchronized (lock) {
			DBConnect connect = this.connectHash.get(connectName);
			if(connect == null){
				return false;
			}else{
				disconnectHash.put(connectName, connect);
				connect.logout();
				connectHash.remove(connectName);
				return true;
			}
		}
	}
}
