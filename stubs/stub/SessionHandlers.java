package stub;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.security.bean.User;
import com.lorreren.driver.util.DataWriteHandle;

/**
 * Part of the stand-in server: salt and login, logout, heartbeat and the manipulate sequence.
 */
public class SessionHandlers {

	/** Requests that need no logged-in session. */
	static boolean isOpen(short requestId) {
		return requestId == ConstantValue.EV_EBASE_SALT_REQ || requestId == ConstantValue.EV_EBASE_SALT_LOGIN_EX_REQ
				|| requestId == ConstantValue.EV_EBASE_LOGOUT_REQ;
	}

	static void register(StubServer s) {
		final Store st = s.store;
		// body: user[32]; answer: salt[32], the new session id in the header
		s.on(ConstantValue.EV_EBASE_SALT_REQ, 32, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				User u = st.userByName(StubServer.strAt(body, 0, ConstantValue.USER_NAME_LEN));
				if (u == null)
					return c.server.refuse(req, StubServer.ERR_REFUSED);
				Store.Session sess = st.newSession(u);
				sess.salt = new BigInteger(120, new SecureRandom()).toString(36);
				sess.ip = c.socket.getInetAddress().getHostAddress();
				byte[] salt = new byte[ConstantValue.SALT_LEN];
				DataWriteHandle.put(salt, 0, ConstantValue.SALT_LEN, sess.salt);
				byte[] r = StubServer.fixed(req, 0, ConstantValue.SALT_LEN, salt);
				DataWriteHandle.put_littleEndian(r, 12, sess.id);
				return r;
			}
		});
		// body: hex MD5(password + salt)[32], salt[32]
		s.on(ConstantValue.EV_EBASE_SALT_LOGIN_EX_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				Store.Session sess = st.sessions.get((int) req.getSessionId());
				if (sess == null)
					return StubServer.ack(req, StubServer.ERR_NO_SESSION);
				String digest = StubServer.strAt(body, 0, 32);
				if (!digest.equals(md5(sess.user.getPassword() + sess.salt))) {
					st.sessions.remove(sess.id);
					return StubServer.ack(req, StubServer.ERR_REFUSED);
				}
				sess.loggedIn = true;
				return StubServer.ack(req, 0);
			}
		});
		s.on(ConstantValue.EV_EBASE_LOGOUT_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				return StubServer.ack(req, st.sessions.remove((int) req.getSessionId()) == null ? StubServer.ERR_NO_SESSION : 0);
			}
		});
		s.on(ConstantValue.EV_EBASE_HEART_BEAT_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				return StubServer.ack(req, 0);
			}
		});
		s.on(ConstantValue.EV_EBASE_GET_MANIPULATE_SEQ_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				return StubServer.header(req, 0, 0, st.manipulateSeq);
			}
		});
	}

	static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return String.format("%032x", new BigInteger(1, md.digest(s.getBytes())));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
