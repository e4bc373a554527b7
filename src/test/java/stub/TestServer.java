package stub;

import java.io.IOException;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.exception.DBException;

/**
 * The stand-in server started in-process on a free port, once for a test class (each test class
 * runs in its own JVM), and connections to it through the library as a program makes them.
 */
public class TestServer {
	public static StubServer server;
	public static int port;

	/**
	 * Synchronized with the null check, so concurrent first calls start one server only. Port 0
	 * leaves the choice of a free port to listen, and the port chosen is kept so every later
	 * connection reaches the same server.
	 */
	public static synchronized int start() throws IOException {
		if (server == null) {
			server = new StubServer();
			port = server.listen(0);
		}
		return port;
	}

	public static ConnectInfo info(String connectName, String user, String password, boolean cacheable) throws IOException {
		ConnectInfo host = new ConnectInfo();
		host.setConnectName(connectName);
		host.setHostName("127.0.0.1");
		// This calls start(), so building a ConnectInfo is enough to bring the server up.
		host.setHostPort(start());
		host.setUserName(user);
		host.setPassword(password);
		host.setTimeout(10);
		host.setCacheable(cacheable);
		return host;
	}

	/** A connection as root through DBConnectManager. */
	public static DBConnect connect(String connectName, boolean cacheable) throws IOException, DBException {
		return DBConnectManager.getInstance().getConnect(info(connectName, "root", "root", cacheable));
	}
}
