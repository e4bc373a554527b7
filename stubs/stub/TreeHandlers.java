package stub;

/**
 * Part of the stand-in server.
 */
public class TreeHandlers {

	static void register(StubServer s) {
	}
}
