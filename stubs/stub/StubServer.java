package stub;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.driver.util.DataWriteHandle;
import com.lorreren.exception.DBException;

/**
 * STAND-IN SERVER, not the real database server. The real-time database server is not part of this
 * project; this small program speaks the same wire protocol on 127.0.0.1 so that the library, its
 * samples and its tests can run. It keeps all its data in memory (see {@link Store}), starts with
 * the server's built-ins plus the objects of stubs/seed.txt, and computes every answer from what it
 * holds.
 *
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=stub.StubServer [-Dexec.args="8301 8302 8303"]
 */
public class StubServer {

	/** Error codes the stand-in answers with; they fit the 16-bit errCode of the header. */
	public static final short ERR_FAILED = -1;
	public static final short ERR_NOT_FOUND = -2;
	public static final short ERR_EXISTS = -3;
	public static final short ERR_REFUSED = -4;
	public static final short ERR_BAD_REQUEST = -5;
	public static final short ERR_UNKNOWN_REQUEST = -6;
	public static final short ERR_NO_SESSION = -7;

	/** A record's serializer (getBytes), which throws DBException when a field does not fit. */
	public interface Record {
		byte[] getBytes() throws DBException;
	}

	/** A record's bytes; a field that does not fit ends the connection, as any handler failure does. */
	public static byte[] bytes(Record r) {
		try {
			return r.getBytes();
		} catch (DBException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	/** One request handler: returns the whole answer (header and body), or null to answer nothing. */
	public interface Handler {
		byte[] handle(Conn c, MessageHeader req, byte[] body) throws IOException;
	}

	/** One client socket, with the session that its requests carry. */
	public static class Conn {
		public final StubServer server;
		public final Socket socket;
		public final DataInputStream in;
		public final DataOutputStream out;
		/** The worker statistics of this connection: requests served, the last one and its times (s). */
		public int commands, lastRequest, lastSession;
		public final long started = System.currentTimeMillis() / 1000;
		public long commandStart, commandEnd;

		Conn(StubServer server, Socket socket) throws IOException {
			this.server = server;
			this.socket = socket;
			this.in = new DataInputStream(socket.getInputStream());
			this.out = new DataOutputStream(socket.getOutputStream());
		}
	}

	public final Store store;
	private final Map<Short, Handler> handlers = new HashMap<Short, Handler>();
	/** The body size that a request's fixed-size reader takes even on error; -1: a headerless list. */
	private final Map<Short, Integer> errorSizes = new HashMap<Short, Integer>();
	private final List<ServerSocket> listeners = new CopyOnWriteArrayList<ServerSocket>();
	final List<Conn> conns = new CopyOnWriteArrayList<Conn>();

	public StubServer() throws IOException {
		this(Store.seeded());
	}

	public StubServer(Store store) {
		this.store = store;
		SessionHandlers.register(this);
		TreeHandlers.register(this);
		RealtimeHandlers.register(this);
		HistoryHandlers.register(this);
		SecurityHandlers.register(this);
		AdminHandlers.register(this);
	}

	public void on(short requestId, Handler h) {
		handlers.put(requestId, h);
	}

	/** Registers a handler whose answer is read by a fixed-size reader of errorSize body bytes. */
	public void on(short requestId, int errorSize, Handler h) {
		handlers.put(requestId, h);
		errorSizes.put(requestId, errorSize);
	}

	/** The whole answer that refuses a request: sized for the reader that waits for it. */
	public byte[] refuse(MessageHeader req, int errCode) {
		Integer size = errorSizes.get(req.getRequestId());
		if (size == null)
			return ack(req, errCode);
		if (size < 0)
			return new byte[4]; // a headerless big-endian list: count 0
		return fixed(req, errCode, size, null);
	}

	/** Listens on 127.0.0.1; port 0 takes a free port. Returns the port. */
	public int listen(int port) throws IOException {
		final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		listeners.add(ss);
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (!ss.isClosed()) {
					try {
						Socket s = ss.accept();
						// listed before any later connection's request is read
						final Conn c = new Conn(StubServer.this, s);
						conns.add(c);
						Thread w = new Thread(new Runnable() {
							public void run() {
								serve(c);
							}
						}, "stub-conn");
						w.setDaemon(true);
						w.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		}, "stub-accept-" + ss.getLocalPort());
		t.setDaemon(true);
		t.start();
		return ss.getLocalPort();
	}

	public void close() {
		for (ServerSocket ss : listeners) {
			try {
				ss.close();
			} catch (IOException e) {
			}
		}
		for (Conn c : conns) {
			try {
				c.socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** The loop of one connection: read a request, write its answer, until the client closes. */
	void serve(Conn c) {
		try {
			byte[] head = new byte[ConstantValue.msgHeadLen];
			while (true) {
				try {
					c.in.readFully(head);
				} catch (EOFException e) {
					break;
				}
				MessageHeader req = new MessageHeader(head);
				int len = req.getMsgBodyLen();
				if (len < 0 || len > 64 * 1024 * 1024)
					break;
				byte[] body = new byte[len];
				c.in.readFully(body);
				c.commands++;
				c.lastRequest = req.getRequestId();
				c.lastSession = (int) req.getSessionId();
				c.commandStart = System.currentTimeMillis() / 1000;
				byte[] answer = dispatch(c, req, body);
				c.commandEnd = System.currentTimeMillis() / 1000;
				if (answer != null) {
					c.out.write(answer);
					c.out.flush();
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			conns.remove(c);
			try {
				c.socket.close();
			} catch (IOException e) {
			}
		}
	}

	byte[] dispatch(Conn c, MessageHeader req, byte[] body) throws IOException {
		Handler h = handlers.get(req.getRequestId());
		if (h == null)
			return refuse(req, ERR_UNKNOWN_REQUEST);
		synchronized (store) {
			if (!SessionHandlers.isOpen(req.getRequestId())) {
				Store.Session sess = store.sessions.get((int) req.getSessionId());
				if (sess == null || !sess.loggedIn)
					return refuse(req, ERR_NO_SESSION);
				sess.touch(req.getRequestId());
			}
			return h.handle(c, req, body);
		}
	}

	// ---------------------------------------------------------------- answers

	/** The 56-byte answer header: the request's id and session echoed, with errCode and body length. */
	public static byte[] header(MessageHeader req, int errCode, int bodyLen, int reserved) {
		MessageHeader h = new MessageHeader(bodyLen, req.getRequestId(), req.getSessionId());
		h.setErrCode((short) errCode);
		byte[] b = new byte[ConstantValue.msgHeadLen];
		System.arraycopy(h.getMessageHeaderByte(), 0, b, 0, b.length);
		DataWriteHandle.put_littleEndian(b, 48, reserved);
		return b;
	}

	/** A header-only answer. */
	public static byte[] ack(MessageHeader req, int errCode) {
		return header(req, errCode, 0, 0);
	}

	/** An answer whose body is the given bytes. */
	public static byte[] ack(MessageHeader req, int errCode, byte[] body) {
		return concat(header(req, errCode, body.length, 0), body);
	}

	/** An answer for a fixed-size reader: the payload padded or cut to size, sent even on error. */
	public static byte[] fixed(MessageHeader req, int errCode, int size, byte[] payload) {
		byte[] body = new byte[size];
		if (payload != null)
			System.arraycopy(payload, 0, body, 0, Math.min(size, payload.length));
		return concat(header(req, errCode, size, 0), body);
	}

	/** An answer with the records laid one after another. */
	public static byte[] records(MessageHeader req, int errCode, List<byte[]> recs) {
		return ack(req, errCode, concat(recs.toArray(new byte[recs.size()][])));
	}

	public static byte[] concat(byte[]... parts) {
		int n = 0;
		for (byte[] p : parts)
			n += p.length;
		byte[] r = new byte[n];
		n = 0;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, r, n, p.length);
			n += p.length;
		}
		return r;
	}

	/** The int32 that an id-only request carries at the start of its body. */
	public static int intAt(byte[] body, int off) {
		return body.length >= off + 4 ? DataReadHandle.signedInt_littleEndian(body, off) : 0;
	}

	public static String strAt(byte[] body, int off, int len) {
		return body.length > off ? DataReadHandle.parseString(body, off, Math.min(len, body.length - off)).trim() : "";
	}

	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer();
		Vector<String> ports = new Vector<String>();
		for (String a : args)
			ports.add(a);
		if (ports.isEmpty())
			ports.add("8301");
		for (String p : ports) {
			server.listen(Integer.parseInt(p.trim()));
			System.out.println("stand-in server listening on 127.0.0.1:" + p.trim());
		}
		server.store.startMeasuring();
		Object forever = new Object();
		synchronized (forever) {
			try {
				forever.wait();
			} catch (InterruptedException e) {
			}
		}
	}
}
