/*
 * Holds one client session with a database server. The constructor copies the host settings and
 * logs in, and later calls identify themselves by the stored session id rather than by a socket
 * kept open. Login, logout, heartbeat and sequence requests each open a fresh socket, send one
 * request built by BuildRequest, read one acknowledgement through ParseAcknowledge, and close
 * everything in finally. Name and ID lookups walk the DBase, DBTable and DBPoint tree that DBRoot
 * holds for this connection. The connected flag, session id and refresher manager are set by
 * loginEx and logout, which both hold the private lock, so login and logout never interleave on
 * one object.
 */
package com.lorreren.connection;

import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.message.ack.CommonAck;
import com.lorreren.driver.common.message.ack.LoginAck;
import com.lorreren.driver.common.message.ack.ParseAcknowledge;
import com.lorreren.driver.common.message.ack.SaltAck;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.driver.net.DBRefresherManager;
import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Vector;

/**
 * 数据库连接
 * 
 */
public class DBConnect {

	/**
	 * Default port, always overwritten by the ConnectInfo port in the constructor; logout and
	 * getManupulateSequence connect with it, and heartBeat passes it to InetSocketAddress.
	 */
	public int port = 8301;

	/**
	 * Socket read timeout in milliseconds once the constructor has converted the ConnectInfo
	 * seconds, e.g. 10 becomes 10000; logout, heartBeat and getManupulateSequence use it, while
	 * loginEx does its own conversion.
	 */
	public int timeOut = 10;

	public ConnectInfo hostInfo;

	/**
	 * Host name
	 */
	public String hostName = null;

	/**
	 * Session id taken from the salt acknowledgement and sent with every later request; logout
	 * resets it to 0.
	 */
	public long sessionid = 0;

	/**
	 * connected = 是否登录成功 connected = true 已登录成功, connected = false 未成功登录
	 */
	private boolean connected = false;

	/**
	 * 点刷新管理器
	 */
	private DBRefresherManager connRefresherManager = null;

	/**
	 * 数据库名称
	 */
	private String databaseName = null;

	/**
	 * 是否使用缓存
	 */
	private boolean cacheable = false;

	/**
	 * Guards connected, the refresher manager and the hostName read; loginEx calls logout while
	 * holding it, which works because Java monitors are reentrant.
	 */
	private Object lock = new Object();
	
	/**
	 * 心跳次数
	 */
	private long heartBeatTime = 0;

	/**
	 * 连接创建时间
	 */
	private Date createdTime = null;

	/**
	 * 连接上ProcessDB时间
	 */
	private Date connectedTime = null;

	public boolean isConnected() {
		// Read under the lock, so a caller waits for any login or logout in progress and then sees
		// its outcome.
		synchronized(this.lock){
			return this.connected;
		}
	}

	/**
	 * 构造方法。<br>
	 * 通过已有的本机Host 连接对象 创建一个新的ProcessDB 的Socket 连接
	 * 
	 * @throws DBException
	 *             Exception
	 */
	public DBConnect(ConnectInfo host) throws DBException {
		try {
			this.hostInfo = host;
			this.databaseName = host.getDatabaseName();
			this.hostName = host.getHostName();
			this.port = host.getHostPort();
			// Seconds to milliseconds: a timeout of 10 is stored as 10000, the unit
			// Socket.setSoTimeout expects.
			this.timeOut = host.getTimeout() * 1000;
			this.cacheable = host.isCacheable();

			// 创建连接的时间
			this.createdTime = new Date();
			// 连接失败
			int loginCode = this.loginEx(host);
			// Any nonzero code, whether a negative server error or ERROR_NETWORK_IO_FAILED, makes
			// construction fail, so a returned object has logged in at least once; createdTime is
			// stamped even when this throws.
			if (loginCode != 0) {
				throw new DBException("Login ProcessDB failed, " + "Host name: "
						+ host.getHostName() + ", " + "Host port: "
						+ host.getHostPort() + "," + "User name:"
						+ host.getUserName());
			
			}
		} catch (Exception e) {
			// Every failure, including the login DBException just above, is rethrown as a new
			// DBException carrying only the message, without the original cause attached.
			throw new DBException(e.getMessage());
		}
	}

	/**
	 * 此方法返回一个ConnectInfo对象
	 */
	public ConnectInfo getHostInfo() {
		return this.hostInfo;
	}

	/**
	 * 返回刷新管理器
	 */
	public DBRefresherManager getRefresherManager() {
		synchronized (this.lock) {
			return this.connRefresherManager;
		}
	}

	/**
	 * 返回DB Host
	 */
	public String getDBHost() {
		synchronized (this.lock) {
			return this.hostName;
		}
	}

	/**
	 * 得到主机IP
	 */
	public InetAddress getInetAddress(String host) {
		java.net.InetAddress inetaddr;
		try {
			// An unknown host yields null instead of an exception, and each caller turns that null
			// into its own failure.
			inetaddr = InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			inetaddr = null;
		}
		return inetaddr;
	}

	/**
	 * 得到主机IP
	 */
	public InetAddress getInetAddress() {
		java.net.InetAddress inetaddr;
		try {
			// Same resolution as the overload above, applied to the stored hostName.
			inetaddr = InetAddress.getByName(this.hostName);
		} catch (UnknownHostException e) {
			inetaddr = null;
		}
		return inetaddr;
	}

	/**
	 * 根据全局名获取表组
	 * 
	 * @param name
	 *            DBase information
	 * @return DBase
	 */
	public DBase getDBaseByName(String name) {
		return DBRoot.getInstance(this).getDBaseByName(name);
	}

	/**
	 * 根据全局名获取表
	 * 
	 * @param globalname
	 *            DBTable information
	 * @return DBTable
	 */
	public DBTable getDBTableByGlobalName(String globalname) {
		// Splits on '.' into two slots, e.g. "E1.SYS" gives "E1" and "SYS"; a null slot means a
		// part is missing. Unlike getPointByGlobalName, the name is not uppercased here.
		String[] ss = DataReadHandle.sscan(globalname, 2, '.');
		if (ss[0] == null || ss[1] == null) {
			return null;
		}

		DBase dbase;
		DBTable table;
		//删除空格
		String dbname = ss[0].trim();
		String tbname = ss[1].trim();

		// Parts that are blank after trimming, as in "E1. ", also return null.
		if (dbname.length() == 0 || tbname.length() == 0) {
			return null;
		}

		// 获得表组名
		dbase = DBRoot.getInstance(this).getDBaseByName(dbname);

		// 不存在表组
		if (dbase == null) {
			return null;
		}

		// 获得表名
		table = dbase.getDBTableByName(tbname);
		return table;
	}

	/**
	 * 根据ID获得数据库组
	 * 
	 * @param id
	 *            DBase id
	 * @return DBase
	 */
	public DBase getDBaseByID(int id) {

		// Linear scan over every DBase held by DBRoot; the first one whose ID matches is returned,
		// and null if none does.
		Vector databases = DBRoot.getInstance(this).getDBases();

		DBase dbase;
		for (int i = 0; i < databases.size(); i++) {
			dbase = (DBase) databases.elementAt(i);
			if (dbase.getID() == id)
				return dbase;
		}

		// 不存在
		return null;
	}

	/**
	 * 根据ID获得DBTable
	 * 
	 * @param id
	 *            DBTable id
	 * @return DBTable
	 */
	public DBTable getDBTableByID(int id) {

		Vector databases = DBRoot.getInstance(this).getDBases();

		DBase dbase;
		DBTable dbtable;
		// Walks every table of every DBase in order and returns the first ID match, so the cost
		// grows with the total number of tables.
		for (int i = 0; i < databases.size(); i++) {
			dbase = (DBase) databases.elementAt(i);
			Vector dbtables = dbase.getDBTables();
			for (int j = 0; j < dbtables.size(); j++) {
				dbtable = (DBTable) dbtables.elementAt(j);
				if (dbtable.getID() == id)
					return dbtable;
			}

		}

		// 不存在
		return null;
	}

	/**
	 * 根据ID获得Point
	 * 
	 * @param id
	 *            DBPoint id
	 * @return DBPoint
	 */
	public DBPoint getDBPointByID(int id) {

		Vector databases = DBRoot.getInstance(this).getDBases();

		DBase dbase;
		DBTable dbtable;
		DBPoint point;
		// Three nested scans over databases, tables and points; the first point with the ID wins,
		// and only points already in a table's point list can be found.
		for (int i = 0; i < databases.size(); i++) {
			dbase = (DBase) databases.elementAt(i);

			Vector dbtables = dbase.getDBTables();
			for (int j = 0; j < dbtables.size(); j++) {
				dbtable = (DBTable) dbtables.elementAt(j);

				Vector points = dbtable.getPoints();
				for (int k = 0; k < points.size(); k++) {
					point = (DBPoint) points.elementAt(k);

					if(point.getID() == id)
						return point;
				}

			}

		}

		// 不存在
		return null;
	}

	/**
	 * 根据全局名获得点
	 * 
	 * @param globalname
	 *            DBPoint information
	 * @return DBPoint
	 *         局名定义为：databaseName.dbtableName.pointName dbase->dbtable->point
	 */
	public DBPoint getPointByGlobalName(String globalname) {
		if (globalname == null) {
			return null;
		}

		DBase dbase = null;
		DBTable table = null;
		DBPoint point;

		// 转换为大写
		globalname = globalname.toUpperCase();

		point = null;

		// The name has already been uppercased, so "e1.sys.cpuusage" and "E1.SYS.CPUUSAGE" both
		// split into E1, SYS and CPUUSAGE, and any point created below carries the uppercase name.
		String[] ss = DataReadHandle.sscan(globalname, 3, '.');
		if (ss[0] == null || ss[1] == null || ss[2] == null) {
			return null;
		}

		String dbname = ss[0].trim();
		String tbname = ss[1].trim();
		String pname = ss[2].trim();

		if (dbname.length() == 0 || tbname.length() == 0 || pname.length() == 0) {
			return null;
		}

		// 获得表组名
		dbase = DBRoot.getInstance(this).getDBaseByName(dbname);

		// 不存在表组
		if (dbase == null) {
			return null;
		}

		// 获得表名
		table = dbase.getDBTableByName(tbname);

		// 不存在表名
		if (table == null) {
			return null;
		}

		// 从缓存中查找点定义
		point = table.getPointByName(pname);

		// A cached point is returned as is; otherwise a DBPoint is built and added to the cache.
		// Repeated lookups therefore return the same object, and any name whose database and table
		// resolve gets a non-null point.
		if (point != null) // 缓存中有点定义
		{
			return point;
		}

		// 创建一个新点对象
		point = new DBPoint(table, pname);

		// 放入表内部定义点列表
		table.addToCache(point);

		return point;
	}

	/**
	 * 连接断开后重新连接
	 * 
	 * @param host
	 *            ConnectInfo information
	 * @return int
	 */
	public int relogin(ConnectInfo host) {
		// Runs the full two-step login again on this object; a success replaces the session id,
		// stamps connectedTime and restarts the refresher manager.
		return this.loginEx(host);
	}

	/**
	 * 登录一个主机,获得socket连接信息并将此信息存入公共区
	 * 
	 * @param host
	 *            ConnectInfo information
	 * @return int
	 */
	private int loginEx(ConnectInfo host) {
		// The whole login runs under the lock, so logout, close and other logins on this object
		// wait until it returns.
		synchronized (this.lock) {
			int result = 0;
			String usrname = host.getUserName();
			String password = host.getPassword();

			String hostname = host.getHostName();
			int port = host.getHostPort();
			int timeout = host.getTimeout();
			java.net.InetAddress inetaddr = this.getInetAddress(hostname);
			byte[] request = null;
			Socket ioSocket = null;
			DataOutputStream dos = null;
			DataInputStream dis = null;
			try {
				if (inetaddr == null) {
					throw new Exception("getInetAddress failed!");
				}
				ioSocket = new Socket(inetaddr, port);
				// The timeout is read in seconds from ConnectInfo and multiplied by 1000 here,
				// matching the constructor's conversion.
				ioSocket.setSoTimeout(timeout * 1000);
				dos = new DataOutputStream(ioSocket.getOutputStream());
				dis = new DataInputStream(ioSocket.getInputStream());

				// 构造盐验证请求
				request = BuildRequest.BuildMessage_salt_req(usrname);

				// 发送请求包
				boolean bReturn = BuildRequest.sendRequest(dos, request);

				// 发送失败
				if (!bReturn) {
					throw new Exception("sendRequest failed!");
				}

				// 释放空间
				request = null;

				// 接收服务器的应答
				SaltAck ack = ParseAcknowledge.receveSaltAck(dis);
				// A null acknowledgement means no reply could be read; logout resets the state
				// before the catch below turns this into ERROR_NETWORK_IO_FAILED.
				if (ack == null) {
					logout();
					throw new Exception("receiveResponse failed!");
				}
				// | 验证失败,返回ServerPort | 验证成功,返回SessionId
				// | 用于标识会话的唯一性
				if (ack.getMsgHeader().getErrCode() < 0) {
					// A negative server code ends the login with that code and no second request;
					// zero or above goes on to the password step on the same socket.
					result = ack.getMsgHeader().getErrCode();
				} else {
					// 取SessionId
					this.sessionid = ack.getMsgHeader().getSessionId();

					// 构造验证登陆请求
					request = BuildRequest.BuildMessage_salt_login_ex_req(password, ack.getSalt(),this.sessionid);

					// 发送请求包
					bReturn = BuildRequest.sendRequest(dos, request);

					// 发送失败
					if (!bReturn) {
						throw new Exception("sendRequest failed!");
					}

					// 释放空间
					request = null;

					// 接收服务器的应答
					LoginAck loginAck = ParseAcknowledge.receveLoginAck(dis);
					// This reply answers the request built from the password, the salt from the
					// first reply and the session id; a null reply is handled the same way as in
					// the salt step.
					if (loginAck == null) {
						logout();
						throw new Exception("receiveResponse failed!");
					}

					if (loginAck.getMsgHeader().getErrCode() < 0) {
						result = loginAck.getMsgHeader().getErrCode();
					} else {
						// 设置连接时间
						this.connectedTime = new Date();

						if (this.cacheable == true) {
							DBRoot.getInstance(this);
						}
					}
				}
			} catch (Exception ioe) {
				// A failed resolve, send or read lands here; it logs out and reports
				// ERROR_NETWORK_IO_FAILED.
				this.logout();
				result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			} finally {
				// 释放
				try {
					// The socket is closed after every login, success or not; later requests open
					// new sockets and rely on the session id alone.
					if (dis != null) {
						dis.close();
					}
					if (dos != null) {
						dos.close();
					}
					if (ioSocket != null) {
						ioSocket.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Only a zero result marks the object connected; any earlier refresher manager is
			// stopped before a new one is built, so a relogin does not leave the old one running.
			if (result == 0) {
				this.connected = true;

				// 停止刷新
				// 重启刷新
				if (this.connRefresherManager != null) {
					this.connRefresherManager.stopRefresher();
				}
				this.connRefresherManager = new DBRefresherManager(this);
			}
			return result;
		}
	}

	/**
	 * 登出一个主机
	 * 
	 * @return int
	 */
	public int logout() {
		synchronized (this.lock) {
			int result = 0;
			// Logout goes over a fresh socket using the stored hostName, port and millisecond
			// timeout.
			java.net.InetAddress inetaddr = this.getInetAddress();
			byte request[] = null;
			
			Socket ioSocket = null;
			DataOutputStream dos = null;
			DataInputStream dis = null;
			try {
				if (inetaddr == null) {
					throw new Exception("getInetAddress failed!");
				}

				// 连接Socket
				ioSocket = new Socket(inetaddr, this.port);
				ioSocket.setSoTimeout(this.timeOut);

				// 构造登出请求
				dos = new DataOutputStream(ioSocket.getOutputStream());
				dis = new DataInputStream(ioSocket.getInputStream());
				request = BuildRequest.BuildMessage_logout(this.sessionid);

				// 发送请求包
				boolean bReturn = BuildRequest.sendRequest(dos, request);

				// 发送失败
				if (!bReturn) {
					throw new Exception("sendRequest failed!");
				}

				// 释放空间
				request = null;

				// 接收服务器的应答
				CommonAck ack = ParseAcknowledge.recieveCommonAck(dis);
				if (ack == null) {
					throw new Exception("receiveResponse failed!");
				}

				// A negative server code is returned as is; a failure to resolve, send or read
				// gives ERROR_NETWORK_IO_FAILED instead.
				if (ack.getMsgHeader().getErrCode() < 0) {
					result = ack.getMsgHeader().getErrCode();
				}
			} catch (Exception ioe) {
				result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			} finally {
				try {
					if (dis != null) {
						dis.close();
					}
					if (dos != null) {
						dos.close();
					}
					if (ioSocket != null) {
						ioSocket.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// State is cleared whatever the outcome: the refresher stops, connected becomes false
			// and the session id returns to 0, so even a failed logout leaves the object needing a
			// relogin.
			if (this.connRefresherManager != null) {
				this.connRefresherManager.stopRefresher();
			}

			// 设置状态
			this.connected = false;
			this.sessionid = 0;

			return result;
		}
	}

	/**
	 * 心跳
	 * 
	 * @return int 返回结果
	 * @throws DBException
	 */
	public int heartBeat() throws DBException {
		DBException exception = null;

		int result = 0;
		Socket ioSocket = null;
		DataOutputStream dos = null;
		DataInputStream dis = null;
		try {
			
			// 连接Socket
			ioSocket = new Socket();
			ioSocket.setReuseAddress(true);
			// Unlike the other requests, the address is built from hostName with InetSocketAddress
			// rather than through getInetAddress, and the read timeout is set only after connect
			// returns.
			SocketAddress remoteAddr = new InetSocketAddress(this.hostName, this.port);
			ioSocket.connect(remoteAddr);
			ioSocket.setSoTimeout(this.timeOut);

			// 构造心跳请求
			dos = new DataOutputStream(ioSocket.getOutputStream());
			dis = new DataInputStream(ioSocket.getInputStream());
			byte request[] = BuildRequest.BuildMessage_heart_beat(this.sessionid);

			// 发送请求包
			boolean bReturn = BuildRequest.sendRequest(dos, request);

			// 发送失败
			if (!bReturn) {
				String errorDetail = "Send request failed.";
				throw new DBException(errorDetail);
			}

			// 释放空间
			request = null;

			// 接收服务器的应答
			CommonAck ack = ParseAcknowledge.recieveCommonAck(dis);
			if (ack == null) {
				String errorDetail = "Receive response failed.";
				throw new DBException(errorDetail);
			}

			// A negative server code is returned as the result; 0 means the server accepted the
			// heartbeat for this session id.
			if (ack.getMsgHeader().getErrCode() < 0) {
				result = ack.getMsgHeader().getErrCode();
			}
		} catch (Exception e) {
			// Every failure is rethrown as a DBException carrying the original message, after
			// finally has closed the streams and socket.
			exception = new DBException(e.getMessage());
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(exception.getMessage());
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
				if (dos != null) {
					dos.close();
				}
				if (ioSocket != null) {
					ioSocket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	/**
	 * 获取操作序列号
	 * 
	 * @return 序列号
	 * @throws DBException
	 */
	public int getManupulateSequence() throws DBException {
		// The exception is kept here so that finally closes the streams and socket before it is
		// thrown at the end.
		DBException exception = null;

		int manupulateSeq = 0;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream dos = null;
		DataInputStream dis = null;
		
		try {
			inetaddr = this.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			// 连接Socket
			ioSocket = new Socket(inetaddr, this.port);
			ioSocket.setSoTimeout(this.timeOut);
			dos = new DataOutputStream(ioSocket.getOutputStream());
			dis = new DataInputStream(ioSocket.getInputStream());

			// 构造获取操作序列号请求
			byte request[] = BuildRequest
					.BuildMessage_ManupulateSequence_req(this.sessionid);

			// 发送请求包
			boolean bReturn = BuildRequest.sendRequest(dos, request);

			// 发送失败
			if (!bReturn) {
				String errorDetail = "Send request failed.";
				throw new DBException(errorDetail);
			}

			// 释放空间
			request = null;

			// 接收服务器的应答
			CommonAck ack = ParseAcknowledge.recieveCommonAck(dis);
			if (ack == null) {
				String errorDetail = "Receive response failed.";
				throw new DBException(errorDetail);
			}

			// On success the sequence number comes from the reserved header field; on failure the
			// negative error code is returned instead, so callers must treat values below zero as
			// errors.
			if (ack.getMsgHeader().getErrCode() < 0) {
				manupulateSeq = ack.getMsgHeader().getErrCode();
			} else {
				manupulateSeq = ack.getMsgHeader().getReserved();
			}
		} catch (Exception e) {
			exception = new DBException(e.getMessage());
			manupulateSeq = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
				if (dos != null) {
					dos.close();
				}
				if (ioSocket != null) {
					ioSocket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 异常抛出
		if (exception != null) {
			throw new DBException(exception.getMessage());
		}

		return manupulateSeq;
	}

	/**
	 * 此方法返回数据库名称
	 */
	public String getDatabaseName() {
		return this.databaseName;
	}

	/**
	 * 设置数据库名称
	 */
	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	/**
	 * 是否开启缓存模式
	 */
	public boolean isCacheable() {
		return cacheable;
	}

	/**
	 * 关闭当前连接
	 */
	public void close() {
		synchronized (this.lock) {
			// Logs out only while connected, so calling close twice sends a single logout.
			if (this.connected) { // 连接仍处于打开状态
				this.logout();
			}
		}
	}

	/**
	 * 析构函数
	 */
	@Override
	public void finalize() throws Exception {
		// 关闭连接
		this.close();
	}

	
	/**
	 * 获得心跳次数
	 * 
	 * @return 心跳次数
	 */
	public long getHeartBeatTimes(){
		return this.heartBeatTime;
	}
	
	/**
	 * 增加心跳
	 */
	public void increaseHeartBeatTime(){
		// The counter changes only through this method; nothing in this class calls it.
		this.heartBeatTime++;
	}
	
	/**
	 * 获得连接创建时间
	 * 
	 * @return 创建时间
	 */
	public Date getCreatedTime(){
		return this.createdTime;
	}
	
	/**
	 * 获得连接上ProcessDB的时间
	 * 
	 * @return 连接上ProcessDB时间
	 */
	public Date getConnectedTime(){
		return this.connectedTime;
	}
}
