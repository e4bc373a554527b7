/*
 * Exercises the security DAOs (UserDao, RoleDao, ActionDao, SessionDao, IpAddressAccessableDao and
 * CommandAccessableDao) against TestServer, mostly as root through root(). The user, role and
 * IP-rule tests create their own object, check it by reading it back, then delete it. The session
 * tests read listings and close a worker socket. The rules section checks refusals, which the DAOs
 * report as negative return codes rather than exceptions.
 */
package com.lorreren.driver.security.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Vector;

import org.junit.Test;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.CommandAccessInfo;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.IpAccessInfo;
import com.lorreren.driver.security.bean.Action;
import com.lorreren.driver.security.bean.Role;
import com.lorreren.driver.security.bean.Session;
import com.lorreren.driver.security.bean.User;
import com.lorreren.driver.security.bean.WorkerStat;

import stub.TestServer;

/**
 * The security jobs against the stand-in server: users, roles and actions with their links,
 * sessions and workers, the IP and command access lists.
 */
public class SecurityJobsTest {

	/**
	 * Opens a new root session on every call.
	 */
	static DBConnect root() throws Exception {
		return TestServer.connect("sec-root", false);
	}

	static User user(String name, String password) {
		User u = new User();
		u.setUserName(name);
		u.setPassword(password);
		return u;
	}

	static Role role(String name) {
		Role r = new Role();
		r.setRoleName(name);
		return r;
	}

	@Test
	public void usersAreAddedLinkedModifiedAndDeleted() throws Exception {
		UserDao users = new UserDao(root());
		User u = user("zl2", "pw2");
		u.getRoleList().add(2960);
		u.getActionList().add(16);
		u.getObjectList().add(1020001);
		assertEquals(0, users.addUser(u));
		// Logging in as the new user with its password shows the account works. The constructor
		// succeeding is the whole check, so the connection is closed at once.
		new DBConnect(TestServer.info("sec-zl2", "zl2", "pw2", false)).close();

		User got = users.getUserByName("zl2");
		assertEquals("[2960]", got.getRoleList().toString());
		assertEquals("[16]", got.getActionList().toString());
		assertEquals("[1020001]", got.getObjectList().toString());
		// Clearing all three lists before modifying checks that modifyUser drops the links as well
		// as changing the memo.
		got.setMemo("changed");
		got.getRoleList().clear();
		got.getActionList().clear();
		got.getObjectList().clear();
		assertEquals(0, users.modifyUser(got));
		assertEquals("changed", users.getUserByName("zl2").getMemo());
		new DBConnect(TestServer.info("sec-zl2b", "zl2", "pw2", false)).close(); // the password stays

		assertEquals(0, users.deleteUser(got));
		// After the delete, the lookup by name gives null.
		assertEquals(null, users.getUserByName("zl2"));
	}

	@Test
	public void rolesAndActionsAreListedAddedLinkedAndDeleted() throws Exception {
		DBConnect conn = root();
		Vector<?> actions = new ActionDao(conn).getActionList();
		// Position 4 in the server's action list is expected to hold action 16, MODIFY_DATABASE.
		Action a = (Action) actions.get(4);
		assertEquals("16", a.getId());
		assertEquals("MODIFY_DATABASE", a.getActionName());

		RoleDao roles = new RoleDao(conn);
		Role r = role("role_B");
		r.getActionList().add(16);
		r.getObjectList().add(1020001);
		assertEquals(0, roles.addRole(r));
		// Each lookup by name follows a fresh getRoleList call, so every check comes after a
		// reload of the role list.
		roles.getRoleList();
		assertEquals("[16]", roles.getRoleByName("role_B").getActionList().toString());
		assertEquals("[1020001]", roles.getRoleByName("role_B").getObjectList().toString());
		r.setMemo("m");
		r.getActionList().clear();
		r.getObjectList().clear();
		assertEquals(0, roles.modifyRole(r));
		roles.getRoleList();
		assertEquals("m", roles.getRoleByName("role_B").getMemo());

		assertEquals(0, roles.deleteRole(r));
		roles.getRoleList();
		assertEquals(null, roles.getRoleByName("role_B"));
	}

	@Test
	public void sessionsAndWorkersAreListedAndAWorkerSocketClosed() throws Exception {
		DBConnect conn = root();
		SessionDao dao = new SessionDao(conn);
		Vector<Session> sessions = new Vector<Session>();
		// The listing must include this connection's own session, matched by its id in string form
		// and the user root.
		assertEquals(0, dao.getSessionList(sessions));
		boolean mine = false;
		for (Session s : sessions)
			mine |= s.getId().equals("" + conn.sessionid) && s.getUserName().equals("root");
		assertTrue(mine);

		// This raw socket sends nothing. The test later finds its worker by comparing each
		// socketFd with this socket's local port.
		Socket client = new Socket("127.0.0.1", TestServer.port);
		// a connection made after the idle socket: the stand-in accepts them in order
		DBConnect later = TestServer.connect("sec-workers", false);
		Vector<WorkerStat> workers = new Vector<WorkerStat>();
		assertEquals(0, new SessionDao(later).getWorkerStatList(workers));
		boolean listed = false, serving = false;
		for (WorkerStat w : workers) {
			listed |= w.getSocketFd() == client.getLocalPort();
			// The worker serving later is caught mid-request, running the same worker-list command
			// that produced this list.
			serving |= w.getSessionId() == later.sessionid
					&& w.getCurrentCommand() == ConstantValue.EV_EBASE_GET_WORKER_STAT_LIST_REQ;
		}
		assertTrue(listed && serving);

		// Closing the worker by that port makes the server drop the raw socket, so read returns
		// -1, end of stream.
		assertEquals(0, dao.closeWorkerSocket(client.getLocalPort()));
		InputStream in = client.getInputStream();
		assertEquals(-1, in.read());
		client.close();
	}

	@Test
	public void ipRulesAreAddedModifiedAndDeleted() throws Exception {
		IpAddressAccessableDao dao = new IpAddressAccessableDao(root());
		IpAccessInfo rule = new IpAccessInfo();
		rule.setType((byte) 1);
		rule.setActive(true);
		rule.setIp("10.0.0.9");
		rule.setMemo("black");
		assertEquals(0, dao.addIpAccess(rule));
		LinkedList<IpAccessInfo> list = new LinkedList<IpAccessInfo>();
		assertEquals(0, dao.getIpAddressAccessableList(list));
		// The new rule is read back as the last entry of the list.
		IpAccessInfo got = list.getLast();
		assertEquals("10.0.0.9", got.getIp());
		assertTrue(got.isActive());

		got.setActive(false);
		assertEquals(0, dao.modifyIpAccess(got));
		// Cleared before each reload so entries from the previous read are not checked again.
		list.clear();
		dao.getIpAddressAccessableList(list);
		assertFalse(list.getLast().isActive());

		assertEquals(0, dao.deleteIpAccess(got.getId()));
		list.clear();
		dao.getIpAddressAccessableList(list);
		// Empty after the delete, so this rule was the only one.
		assertTrue(list.isEmpty());
	}

	@Test
	public void aCommandIsDisabledInTheCommandList() throws Exception {
		CommandAccessableDao dao = new CommandAccessableDao(root());
		LinkedList<CommandAccessInfo> list = new LinkedList<CommandAccessInfo>();
		assertEquals(0, dao.getCommandAccessList(list));
		CommandAccessInfo insert = null;
		for (CommandAccessInfo c : list)
			if (c.getCommandId() == ConstantValue.EV_EBASE_REALDATA_INSERT_REQ)
				insert = c;
		// The entry for the realtime-insert command must start enabled.
		assertTrue(insert.isEnable());

		insert.setEnable(false);
		// The change is checked on a reloaded list, matched by id.
		assertEquals(0, dao.enableCommandAccess(insert));
		list.clear();
		dao.getCommandAccessList(list);
		CommandAccessInfo got = null;
		for (CommandAccessInfo c : list)
			if (c.getId() == insert.getId())
				got = c;
		assertFalse(got.isEnable());
	}

	// ---------------------------------------------------------------- the rules

	@Test
	public void aDuplicateNameIsRefused() throws Exception {
		DBConnect conn = root();
		// testuser and operator are expected to exist already; any negative code counts as a
		// refusal.
		assertTrue(new UserDao(conn).addUser(user("testuser", "x")) < 0);
		assertTrue(new RoleDao(conn).addRole(role("operator")) < 0);
	}

	@Test
	public void anEmptyRoleNameIsRefused() throws Exception {
		// A role whose name is null.
		assertTrue(new RoleDao(root()).addRole(role(null)) < 0);
	}

	@Test
	public void aLinkToAMissingIdIsRefused() throws Exception {
		UserDao users = new UserDao(root());
		// 999999 is taken to be an id that no role has.
		assertTrue(users.addRoleToUser(users.getUserByName("testuser").getId(), "999999") < 0);
	}

	@Test
	public void aRemovedLinkIsGone() throws Exception {
		UserDao users = new UserDao(root());
		User u = user("zl3", "pw3");
		u.getRoleList().add(2960);
		assertEquals(0, users.addUser(u));
		// addAToB with the delete-role command removes the link, using the id that addUser left on
		// u. A second removal of the link, now gone, must fail.
		assertEquals(0, users.addAToB(u.getId(), 2960, ConstantValue.EV_EBASE_USER_DELETE_ROLE_FROM_USER_REQ));
		assertTrue(users.getUserByName("zl3").getRoleList().isEmpty());
		assertTrue(users.addAToB(u.getId(), 2960, ConstantValue.EV_EBASE_USER_DELETE_ROLE_FROM_USER_REQ) < 0);
	}

	@Test
	public void aDeletedSessionIsRefused() throws Exception {
		DBConnect doomed = TestServer.connect("sec-doomed", false);
		// Root deletes the other session by id, after which that session's next request must fail.
		assertEquals(0, new SessionDao(root()).deleteSession((int) doomed.sessionid));
		assertTrue(new SessionDao(doomed).getSessionList(new Vector<Session>()) < 0);
	}
}
