/*
 * Reads and changes user records on a remote server over plain TCP, opening a new socket for each
 * request. Every method takes the address, port, read timeout and session id from the shared
 * DBConnect, sends one request, reads one reply, and closes the streams and socket in finally.
 * getUserList fetches every user into the cached userList; the constructor fills it once and both
 * lookups refresh it before scanning. addUser and modifyUser first send the user record, then bind
 * each role, action and object id with one addAToB request apiece, stopping at the first nonzero
 * code. The int-returning calls give 0 on success and wrap any thrown exception in a DBException.
 */
package com.lorreren.driver.security.model;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.message.ack.CommonAck;
import com.lorreren.driver.common.message.ack.ParseAcknowledge;
import com.lorreren.driver.common.message.ack.UserAddAck;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.driver.security.bean.User;
import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

public class UserDao {
	

	/**
	 * Cached User objects. Each successful read clears and refills this list, and getUserList
	 * returns this same instance, so a caller holding it sees later refreshes.
	 */
	@SuppressWarnings("rawtypes")
	private Vector userList = new Vector();
	/**
	 * Supplies the address, port, timeout and session id for every request this class sends.
	 */
	DBConnect myConn = null;

	/**
	 * 构造函数.初始化this.myConn并加载用户列表
	 */
	public UserDao(DBConnect connect) throws DBException {
		// Must be set before getUserList runs, because that call reads it; if the first fetch
		// fails, the constructor throws DBException.
		this.myConn = connect;
		getUserList();
	}

	/**
	 * 获取用户列表
	 * 
	 * @return Vector 用户列表
	 * @throws DBException
	 */
	@SuppressWarnings("unchecked")
	public Vector getUserList() throws DBException {
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			// A null address is turned into an exception here, so the catch below reports it as a
			// DBException.
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}
			/* 建立连接 */
			ioSocket = new Socket(inetaddr, myConn.port);
			// Each read blocks for at most this timeout; a timeout surfaces as a DBException
			// through the catch.
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest
					.BuildMessage_get_users_req(myConn.sessionid);

			// On a failed send the previously cached list is returned unchanged and no error is
			// raised.
			if (!BuildRequest.sendRequest(out, request)) {
				System.err
						.println("BuildMessage_get_users_req sendRequest failed!");
				return userList;
			}
			request = null;

			// The reply is an int count followed by that many records, each read in a fixed field
			// order; reading any field out of order would misread every later record.
			int usernum = in.readInt(); // 用户个数

			int uid;
			String username;
			String usermemo;
			// The list is cleared only after the count arrives, so a failure before this point
			// keeps the old list, while a failure inside the loop leaves it partly filled.
			userList.clear();
			for (int i = 0; i < usernum; i++) {
				uid = in.readInt(); // 用户id
				// For a uid of zero or below, only the id is read, and the loop moves on without
				// adding a user.
				if (uid > 0) {
					// Each text field is read with readCString and trimmed when it is not null.
					username = DataReadHandle.readCString(in); // 用户名
					if (username != null) {
						username = username.trim();
					}
					User user = new User();
					user.setId(uid);
					user.setUserName(username);

					String portal = DataReadHandle.readCString(in);// 登录名
					if (portal != null) {
						portal = portal.trim();
					}
					user.setPortal(portal);

					usermemo = DataReadHandle.readCString(in); // 备注
					if (usermemo != null) {
						usermemo = usermemo.trim();
					}
					user.setMemo(usermemo);

					int status = in.readInt(); // 用户状态
					user.setStatus(status);

					// Only exactly 1 gives true; 0, 2 or -1 all give false.
					int isCreateTable = in.readInt(); // 用户是否可以建表 :1和0
														// 1能建 0不能
					user.setIsCreateTable(isCreateTable == 1);

					int databaseID = in.readInt(); // 数据库id
					user.setDatabaeID(databaseID);

					int tableID = in.readInt(); // 表头id
					user.setTableID(tableID);

					int expiryTerm = in.readInt(); // 失效日
					user.setExpiryTerm(expiryTerm);

					// Roles, actions and objects each come as an int count followed by that many
					// int ids; a count of 0 or less reads nothing for that list.
					int rolenum = in.readInt(); // 此用户所拥有的角色number
					for (int j = 0; j < rolenum; j++) {
						int roleid = in.readInt();// 此用户所拥有的角色Id
						user.getRoleList().add(roleid);
					}

					int actionnum = in.readInt(); // 此用户所拥有的权限number
					for (int j = 0; j < actionnum; j++) {
						int actionid = in.readInt();// 此用户所拥有的权限Id
						user.getActionList().add(actionid);
					}

					int objectnum = in.readInt(); // 此用户所拥有的对象number
					for (int j = 0; j < objectnum; j++) {
						int objectid = in.readInt();// 此用户所拥有的对象Id
						user.getObjectList().add(objectid);
					}
					userList.add(user);
				}
			}
		} catch (Exception e) {
			// Any failure, including a read timeout or a short stream, is rethrown as DBException
			// carrying the same message.
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			// Close errors are only printed, so they never replace the result or the exception.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (ioSocket != null) {
					ioSocket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userList;
	}

	/**
	 * 根据用户ID返回用户信息
	 * 
	 * @param userid
	 *            用户ID
	 * @return User
	 * @throws DBException
	 */
	public User getUserById(String userid) throws DBException {
		// Refreshes the cache from the server on every call, then compares the decimal text of
		// each id; for example, id 42 matches "42" but not "042" or " 42". Returns null when there
		// is no match.
		this.getUserList();
		User user;
		for (int i = 0; i < userList.size(); i++) {
			user = (User) userList.get(i);
			if (("" + user.getId()).equals(userid)) {
				return user;
			}
		}
		return null;
	}
	
	/**
	 * 根据用户名返回用户信息
	 * @param username 用户名
	 * @return User
	 * @throws DBException
	 */
	public User getUserByName(String username) throws DBException {
		// Refreshes the cache, then uses equals, so matching is exact and case-sensitive; the
		// first match is returned, otherwise null.
		this.getUserList();
		User user;
		for (int i = 0; i < userList.size(); i++) {
			user = (User) userList.get(i);
			if (user.getUserName().equals(username)) {
				return user;
			}
		}
		return null;
	}

	/**
	 * 添加用户，并绑定其角色、权限和对象
	 * 
	 * @param user
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public int addUser(User user) throws DBException {
		// addUserInfor stores the server-assigned id on the user, and the bindings below use that
		// id, so it must run first. Bindings stop at the first failure and earlier ones stay in
		// place: with roles [3, 5] and a failure on 5, role 3 stays bound and no action or object
		// requests are sent. A list entry that is not an integer string throws
		// NumberFormatException.
		int res = addUserInfor(user);
		if (res != 0) {
			return res;
		}
		List roleList = user.getRoleList();
		for (int i = 0; i < roleList.size(); i++) {
			res = this.addRoleToUser(user.getId(), roleList.get(i).toString());
			if (res != 0) {
				return res;
			}
		}
		List actionList = user.getActionList();
		for (int i = 0; i < actionList.size(); i++) {
			res = this.addActionToUser(user.getId(), actionList.get(i)
					.toString());
			if (res != 0) {
				return res;
			}
		}
		List objectList = user.getObjectList();
		for (int i = 0; i < objectList.size(); i++) {
			res = this
					.addObjectToUser(user.getId(), objectList.get(i).toString());
			if (res != 0) {
				return res;
			}
		}
		return 0;
	}

	private int addUserInfor(User user) throws DBException {
		int result = 0;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}
			/* 建立连接 */
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_user_add_req(user,
					myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}
			request = null;

			// A null ack is reported as a receive failure.
			UserAddAck ack = ParseAcknowledge.recieveUserAddAck(in);

			if (ack == null) {
				return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
			}
			// Only negative header codes count as errors; zero or a positive code lets the id be
			// taken.
			if (ack.getMsgHeader().getErrCode() < 0) {
				return ack.getMsgHeader().getErrCode();
			}

			// Writes the new id into the caller's User object, which addUser then relies on.
			int id = ack.getId();
			user.setId(id);

		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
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
	 * 删除用户
	 * 
	 * @param user
	 */
	public int deleteUser(User user) throws DBException {
		// Returns 0, the server's negative error code, or a send or receive failure constant. The
		// cached userList is not touched; it changes only at the next getUserList.
		int result = 0;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}
			/* 建立连接 */
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_user_delete_req(user,
					myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}
			request = null;

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);

			if (ack == null) {
				return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
			}
			if (ack.getMsgHeader().getErrCode() < 0) {
				result = ack.getMsgHeader().getErrCode();
			}

		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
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
	 * 修改用户
	 * 
	 * @param user
	 */
	public int modifyUserDo(User user) throws DBException {
		// Sends only the user record; modifyUser sends the role, action and object bindings
		// afterwards.
		int result = 0;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}
			/* 建立连接 */
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_user_modify_req(user,
					myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}
			request = null;

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);

			if (ack == null) {
				return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
			}
			if (ack.getMsgHeader().getErrCode() < 0) {
				result = ack.getMsgHeader().getErrCode();
			}

		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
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
	 * Bindings are sent only when the record update returned 0. Each listed id is added again, and
	 * these calls send no removals. The first nonzero binding code ends the method and is
	 * returned.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public int modifyUser(User user) throws DBException {
		int res = modifyUserDo(user);
		if (res == 0) {
			List roleList = user.getRoleList();
			for (int i = 0; i < roleList.size(); i++) {
				res = this.addRoleToUser(user.getId(), roleList.get(i)
						.toString());
				if (res != 0) {
					return res;
				}
			}
			List actionList = user.getActionList();
			for (int i = 0; i < actionList.size(); i++) {
				res = this.addActionToUser(user.getId(), actionList.get(i)
						.toString());
				if (res != 0) {
					return res;
				}
			}
			List objectList = user.getObjectList();
			for (int i = 0; i < objectList.size(); i++) {
				res = this.addObjectToUser(user.getId(), objectList.get(i)
						.toString());
				if (res != 0) {
					return res;
				}
			}
			return 0;
		}
		return res;
	}

	/**
	 * 用户和角色绑定 1361 security_add_a_to_b_req
	 * 
	 * @param userId
	 * @param roleId
	 */
	public int addRoleToUser(int userId, String roleId)
			throws NumberFormatException, DBException {
		// Integer.parseInt runs before any socket is opened, so a non-numeric roleId throws
		// NumberFormatException and sends nothing.
		return this.addAToB(userId, Integer.parseInt(roleId),
				ConstantValue.EV_EBASE_USER_ADD_ROLE_TO_USER_REQ);
	}

	/**
	 * 用户和权限绑定 1362 security_add_a_to_b_req
	 * 
	 * @param userId
	 * @param actionId
	 */
	public int addActionToUser(int userId, String actionId)
			throws NumberFormatException, DBException {
		// Same flow as addRoleToUser, using the action-binding request id.
		return this.addAToB(userId, Integer.parseInt(actionId),
				ConstantValue.EV_EBASE_USER_ADD_ACTION_TO_USER_REQ);
	}

	/**
	 * 用户和对象绑定 1363 security_add_a_to_b_req
	 * 
	 * @param userId
	 * @param objectId
	 * @return int
	 */
	public int addObjectToUser(int userId, String objectId)
			throws NumberFormatException, DBException {
		// Same flow as addRoleToUser, using the object-binding request id.
		return this
				.addAToB(userId, Integer.parseInt(objectId),
						ConstantValue.EV_EBASE_USER_ADD_OBJECT_TO_USER_REQ);
	}

	/**
	 * 常用的A绑定B，主要是用户绑定(角色，权限，对象)
	 * 
	 * @param idA
	 * @param idB
	 * @param requestId
	 * @throws DBException
	 */
	public int addAToB(int idA, int idB, short requestId) throws DBException {
		// requestId selects the kind of binding, and the role, action and object wrappers each
		// pass their own constant. idA is the user id and idB is the id being bound. Returns 0 on
		// success, the negative ack code, or a send or receive failure constant.
		int result = 0;
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}
			/* 建立连接 */
			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest
					.BuildMessage_security_add_a_to_b_req(idA, idB, requestId,
							myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}
			request = null;

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);

			if (ack == null) {
				return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
			}
			// Only a negative code is kept as the result; any other code leaves 0.
			if (ack.getMsgHeader().getErrCode() < 0) {
				result = ack.getMsgHeader().getErrCode();
			}
		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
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
}
