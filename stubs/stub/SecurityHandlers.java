package stub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.lorreren.driver.common.CommandAccessInfo;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.IpAccessInfo;
import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.security.bean.Action;
import com.lorreren.driver.security.bean.Role;
import com.lorreren.driver.security.bean.User;
import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.driver.util.DataWriteHandle;

/**
 * Part of the stand-in server: users, roles, the built-in actions and the links between them
 * (users in Store.users, roles and actions here, from the seed lines "role NAME id=N" and
 * "action NAME id=N"), the sessions and the worker connections, and the IP and command access
 * lists.
 */
public class SecurityHandlers {

	final Store st;
	final Map<Integer, Role> roles = new LinkedHashMap<Integer, Role>();
	final Map<Integer, Action> actions = new LinkedHashMap<Integer, Action>();
	final Map<Integer, IpAccessInfo> ipRules = new LinkedHashMap<Integer, IpAccessInfo>();
	/** One entry per command that ConstantValue.getCommandName names, keyed by id (= the request id). */
	final Map<Integer, CommandAccessInfo> commands = new LinkedHashMap<Integer, CommandAccessInfo>();
	int nextRoleId = 1, nextIpId = 1;

	SecurityHandlers(Store st) {
		this.st = st;
		for (String[] w : st.seedLines) {
			int id = 0;
			for (String t : w)
				if (t.startsWith("id="))
					id = Integer.parseInt(t.substring(3));
			if (w[0].equals("role")) {
				Role r = new Role();
				r.setId(id > 0 ? id : nextRoleId);
				r.setRoleName(w[1]);
				r.setMemo("");
				roles.put(r.getId(), r);
				nextRoleId = Math.max(nextRoleId, r.getId() + 1);
			} else if (w[0].equals("action")) {
				Action a = new Action();
				a.setId(String.valueOf(id));
				a.setActionName(w[1]);
				a.setMemo("");
				actions.put(id, a);
			}
		}
		for (int i = ConstantValue.EV_EBASE_REQUEST_BEGIN + 1; i < ConstantValue.EV_EBASE_REQUEST_BEGIN + 999; i++)
			if (!ConstantValue.getCommandName((short) i).equals("Unknown")) {
				CommandAccessInfo info = new CommandAccessInfo();
				info.setId(i);
				info.setCommandId((short) i);
				info.setEnable(true);
				commands.put(i, info);
			}
	}

	/** A user or role name needs a letter or a digit: "", "  " and ",,," are refused. */
	static boolean named(String name) {
		return name.matches(".*[\\p{L}\\p{N}].*");
	}

	static void register(StubServer s) {
		final SecurityHandlers h = new SecurityHandlers(s.store);
		final Store st = s.store;

		// ------------------------------------------------------------ lists: no header, big-endian
		s.on(ConstantValue.EV_EBASE_ALL_USERS_REQ, -1, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) throws IOException {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(b);
				out.writeInt(st.users.size());
				for (User u : st.users.values()) {
					out.writeInt(u.getId());
					DataReadHandle.writeCString(out, u.getUserName());
					DataReadHandle.writeCString(out, u.getPortal());
					DataReadHandle.writeCString(out, u.getMemo());
					out.writeInt(u.getStatus());
					out.writeInt(u.isCreateTable() ? 1 : 0);
					out.writeInt(u.getDatabaseID());
					out.writeInt(0); // tableID: the User record carries none
					out.writeInt(u.getExpiryTerm());
					writeIds(out, u.getRoleList());
					writeIds(out, u.getActionList());
					writeIds(out, u.getObjectList());
				}
				return b.toByteArray();
			}
		});
		s.on(ConstantValue.EV_EBASE_ALL_ROLES_REQ, -1, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) throws IOException {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(b);
				out.writeInt(h.roles.size());
				for (Role r : h.roles.values()) {
					out.writeInt(r.getId());
					DataReadHandle.writeCString(out, r.getRoleName());
					DataReadHandle.writeCString(out, r.getMemo());
					out.writeInt(r.getStatus());
					writeIds(out, r.getRoleList());
					writeIds(out, r.getActionList());
					writeIds(out, r.getObjectList());
				}
				return b.toByteArray();
			}
		});
		s.on(ConstantValue.EV_EBASE_ALL_ACTIONS_REQ, -1, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) throws IOException {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(b);
				out.writeInt(h.actions.size());
				for (Map.Entry<Integer, Action> e : h.actions.entrySet()) {
					out.writeInt(e.getKey());
					DataReadHandle.writeCString(out, e.getValue().getActionName());
					DataReadHandle.writeCString(out, e.getValue().getMemo());
				}
				return b.toByteArray();
			}
		});

		// ------------------------------------------------------------ users: body the 268-byte User
		s.on(ConstantValue.EV_EBASE_USER_ADD_REQ, 4, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				String name = StubServer.strAt(body, 4, 32);
				if (!named(name))
					return c.server.refuse(req, StubServer.ERR_BAD_REQUEST);
				if (st.userByName(name) != null)
					return c.server.refuse(req, StubServer.ERR_EXISTS);
				User u = new User();
				u.setId(st.nextUserId++);
				u.setUserName(name);
				readUser(u, body);
				st.users.put(u.getId(), u);
				byte[] id = new byte[4];
				DataWriteHandle.put_littleEndian(id, 0, u.getId());
				return StubServer.fixed(req, 0, 4, id);
			}
		});
		s.on(ConstantValue.EV_EBASE_USER_DELETE_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				return StubServer.ack(req, st.users.remove(StubServer.intAt(body, 0)) == null ? StubServer.ERR_NOT_FOUND : 0);
			}
		});
		s.on(ConstantValue.EV_EBASE_USER_MODIFY_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				User u = st.users.get(StubServer.intAt(body, 0));
				if (u == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				String name = StubServer.strAt(body, 4, 32);
				if (!named(name))
					return StubServer.ack(req, StubServer.ERR_BAD_REQUEST);
				User other = st.userByName(name);
				if (other != null && other != u)
					return StubServer.ack(req, StubServer.ERR_EXISTS);
				u.setUserName(name);
				readUser(u, body);
				return StubServer.ack(req, 0);
			}
		});

		// ------------------------------------------------------------ roles: body the 268-byte Role
		s.on(ConstantValue.EV_EBASE_ROLE_ADD_REQ, 4, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				String name = StubServer.strAt(body, 4, 32);
				if (!named(name))
					return c.server.refuse(req, StubServer.ERR_BAD_REQUEST);
				if (h.roleByName(name) != null)
					return c.server.refuse(req, StubServer.ERR_EXISTS);
				Role r = new Role();
				r.setId(h.nextRoleId++);
				r.setRoleName(name);
				r.setMemo(StubServer.strAt(body, 36, 32));
				r.setStatus(StubServer.intAt(body, 136));
				h.roles.put(r.getId(), r);
				byte[] id = new byte[4];
				DataWriteHandle.put_littleEndian(id, 0, r.getId());
				return StubServer.fixed(req, 0, 4, id);
			}
		});
		s.on(ConstantValue.EV_EBASE_ROLE_DELETE_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				Integer id = StubServer.intAt(body, 0);
				if (h.roles.remove(id) == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				// its links go with it
				for (User u : st.users.values())
					u.getRoleList().remove(id);
				for (Role r : h.roles.values())
					r.getRoleList().remove(id);
				return StubServer.ack(req, 0);
			}
		});
		s.on(ConstantValue.EV_EBASE_ROLE_MODIFY_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				Role r = h.roles.get(StubServer.intAt(body, 0));
				if (r == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				String name = StubServer.strAt(body, 4, 32);
				if (!named(name))
					return StubServer.ack(req, StubServer.ERR_BAD_REQUEST);
				Role other = h.roleByName(name);
				if (other != null && other != r)
					return StubServer.ack(req, StubServer.ERR_EXISTS);
				r.setRoleName(name);
				r.setMemo(StubServer.strAt(body, 36, 32));
				r.setStatus(StubServer.intAt(body, 136));
				return StubServer.ack(req, 0);
			}
		});

		// ------------------------------------------------------------ links: body int32 a, int32 b
		StubServer.Handler link = new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				return StubServer.ack(req, h.link(req.getRequestId(), StubServer.intAt(body, 0), StubServer.intAt(body, 4)));
			}
		};
		for (int id = ConstantValue.EV_EBASE_USER_ADD_ROLE_TO_USER_REQ; id <= ConstantValue.EV_EBASE_ROLE_DELETE_OBJECT_FROM_ROLE_REQ; id++)
			s.on((short) id, link);

		// ------------------------------------------------------------ sessions and workers
		s.on(ConstantValue.EV_EBASE_GET_SESSION_LIST_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				List<byte[]> recs = new ArrayList<byte[]>();
				for (Store.Session sess : new TreeMap<Integer, Store.Session>(st.sessions).values())
					if (sess.loggedIn)
						recs.add(sessionBytes(sess));
				return StubServer.records(req, 0, recs);
			}
		});
		s.on(ConstantValue.EV_EBASE_DELETE_SESSION_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				return StubServer.ack(req, st.sessions.remove(StubServer.intAt(body, 0)) == null ? StubServer.ERR_NOT_FOUND : 0);
			}
		});
		// one worker a live connection; its socket fd is the client's port
		s.on(ConstantValue.EV_EBASE_GET_WORKER_STAT_LIST_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				List<byte[]> recs = new ArrayList<byte[]>();
				int i = 0;
				for (StubServer.Conn w : c.server.conns) {
					byte[] b = new byte[72];
					DataWriteHandle.put_littleEndian(b, 0, (short) ++i);
					DataWriteHandle.put_littleEndian(b, 2, (byte) (w == c ? 1 : 0)); // the one at work serves this request
					DataWriteHandle.put_littleEndian(b, 4, w.socket.getPort());
					DataWriteHandle.put_littleEndian(b, 8, w.commands);
					DataWriteHandle.put_littleEndian(b, 12, w.commands);
					DataWriteHandle.put_littleEndian(b, 16, w.commands);
					DataWriteHandle.put_littleEndian(b, 24, w.lastRequest);
					DataWriteHandle.put_littleEndian(b, 28, w.started);
					DataWriteHandle.put_littleEndian(b, 44, w.commandStart);
					DataWriteHandle.put_littleEndian(b, 52, w.commandEnd);
					DataWriteHandle.put_littleEndian(b, 68, w.lastSession);
					recs.add(b);
				}
				return StubServer.records(req, 0, recs);
			}
		});
		s.on(ConstantValue.EV_EBASE_CLOSE_WORKER_SOCKET_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) throws IOException {
				int fd = StubServer.intAt(body, 0);
				for (StubServer.Conn w : c.server.conns)
					if (w.socket.getPort() == fd) {
						w.socket.close();
						return StubServer.ack(req, 0);
					}
				return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
			}
		});

		// ------------------------------------------------------------ IP access list: 304-byte IpAccessInfo
		s.on(ConstantValue.EV_EBASE_GET_IP_ACCESS_LIST_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				List<byte[]> recs = new ArrayList<byte[]>();
				for (IpAccessInfo r : h.ipRules.values()) {
					byte[] b = StubServer.bytes(r::getBytes);
					DataWriteHandle.put_littleEndian(b, 168, (int) (r.getCreateDate().getTime() / 1000));
					DataWriteHandle.put_littleEndian(b, 172, (int) (r.getModifyDate().getTime() / 1000));
					recs.add(b);
				}
				return StubServer.records(req, 0, recs);
			}
		});
		s.on(ConstantValue.EV_EBASE_ADD_IP_ACCESS_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				IpAccessInfo r = ipAccess(body);
				if (r.getIp().length() == 0)
					return StubServer.ack(req, StubServer.ERR_BAD_REQUEST);
				r.setId(h.nextIpId++);
				r.setCreateDate(new Date());
				r.setModifyDate(r.getCreateDate());
				h.ipRules.put(r.getId(), r);
				return StubServer.ack(req, 0);
			}
		});
		s.on(ConstantValue.EV_EBASE_MODIFY_IP_ACCESS_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				IpAccessInfo r = ipAccess(body);
				IpAccessInfo old = h.ipRules.get(r.getId());
				if (old == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				if (r.getIp().length() == 0)
					return StubServer.ack(req, StubServer.ERR_BAD_REQUEST);
				r.setCreateDate(old.getCreateDate());
				r.setModifyDate(new Date());
				h.ipRules.put(r.getId(), r);
				return StubServer.ack(req, 0);
			}
		});
		s.on(ConstantValue.EV_EBASE_DELETE_IP_ACCESS_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				return StubServer.ack(req, h.ipRules.remove(StubServer.intAt(body, 0)) == null ? StubServer.ERR_NOT_FOUND : 0);
			}
		});

		// ------------------------------------------------------------ command access list: 156-byte CommandAccessInfo
		s.on(ConstantValue.EV_EBASE_GET_COMMAND_ACCESS_LIST_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				List<byte[]> recs = new ArrayList<byte[]>();
				for (CommandAccessInfo info : h.commands.values()) {
					byte[] b = StubServer.bytes(info::getBytes);
					int n = 0; // the requests of the live sessions
					for (Store.Session sess : st.sessions.values())
						n += sess.requestTimes[info.getId() - ConstantValue.EV_EBASE_REQUEST_BEGIN];
					DataWriteHandle.put_littleEndian(b, 8, n);
					recs.add(b);
				}
				return StubServer.records(req, 0, recs);
			}
		});
		s.on(ConstantValue.EV_EBASE_ENABLE_COMMAND_ACCESS_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				CommandAccessInfo info = h.commands.get(StubServer.intAt(body, 0));
				if (info == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				info.setEnable(body[6] != 0);
				return StubServer.ack(req, 0);
			}
		});
	}

	// ---------------------------------------------------------------- helpers

	Role roleByName(String name) {
		for (Role r : roles.values())
			if (r.getRoleName().equals(name))
				return r;
		return null;
	}

	/** Requests 1361..1372: who owns the link (u user, r role) and what it links (r role, a action, o object). */
	static final String[] LINKS = { "ur", "ua", "uo", "rr", "ra", "ro", "ur", "rr", "ua", "uo", "ra", "ro" };

	/**
	 * Adds (1361..1366) or removes (1367..1372) the link of b to a. a is a user or a role, b a role,
	 * an action or an object (a database, table or point id); both must exist, and a removed link
	 * must be there.
	 */
	@SuppressWarnings("unchecked")
	short link(short requestId, int a, int b) {
		String k = LINKS[requestId - ConstantValue.EV_EBASE_USER_ADD_ROLE_TO_USER_REQ];
		User u = k.charAt(0) == 'u' ? st.users.get(a) : null;
		Role r = k.charAt(0) == 'r' ? roles.get(a) : null;
		if (u == null && r == null)
			return StubServer.ERR_NOT_FOUND;
		char kind = k.charAt(1);
		List<Object> ids = kind == 'r' ? (u != null ? u.getRoleList() : r.getRoleList())
				: kind == 'a' ? (u != null ? u.getActionList() : r.getActionList())
						: (u != null ? u.getObjectList() : r.getObjectList());
		Integer id = b;
		if (requestId >= ConstantValue.EV_EBASE_USER_DELETE_ROLE_FROM_USER_REQ)
			return ids.remove(id) ? 0 : StubServer.ERR_NOT_FOUND;
		boolean exists = kind == 'r' ? roles.containsKey(b) && (u != null || b != a)
				: kind == 'a' ? actions.containsKey(b)
						: st.dbs.containsKey(b) || st.tables.containsKey(b) || st.points.containsKey(b);
		if (!exists)
			return StubServer.ERR_NOT_FOUND;
		if (!ids.contains(id))
			ids.add(id);
		return 0;
	}

	/** The fields of a 268-byte User record other than id and name; an empty password keeps the old one. */
	static void readUser(User u, byte[] body) {
		String password = StubServer.strAt(body, 36, 32);
		if (password.length() > 0 || u.getPassword() == null)
			u.setPassword(password);
		u.setPortal(StubServer.strAt(body, 68, 32));
		u.setMemo(StubServer.strAt(body, 100, 32));
		u.setStatus(StubServer.intAt(body, 136));
		u.setIsCreateTable(StubServer.intAt(body, 140) == 1);
		u.setDatabaeID(StubServer.intAt(body, 144));
		u.setExpiryTerm(StubServer.intAt(body, 152));
	}

	static void writeIds(DataOutputStream out, List<?> ids) throws IOException {
		out.writeInt(ids.size());
		for (Object id : ids)
			out.writeInt(Integer.parseInt(id.toString()));
	}

	/** The 4240-byte Session record. */
	static byte[] sessionBytes(Store.Session sess) {
		byte[] b = new byte[ConstantValue.SESSION_INFO_LEN];
		DataWriteHandle.put_littleEndian(b, 0, sess.id);
		DataWriteHandle.put_littleEndian(b, 4, sess.loginTime);
		DataWriteHandle.put_littleEndian(b, 12, sess.lastActive);
		DataWriteHandle.put(b, 20, 16, sess.ip);
		DataWriteHandle.put_littleEndian(b, 36, sess.user.getId());
		DataWriteHandle.put_littleEndian(b, 48, 1); // logged in
		DataWriteHandle.put(b, 56, 32, sess.user.getUserName());
		for (int i = 0; i < sess.requestTimes.length; i++)
			DataWriteHandle.put_littleEndian(b, 244 + 4 * i, sess.requestTimes[i]);
		return b;
	}

	static IpAccessInfo ipAccess(byte[] body) {
		IpAccessInfo r = new IpAccessInfo();
		r.read(new DataInputStream(new ByteArrayInputStream(body)));
		return r;
	}
}
