package stub;

/**
 * Part of the stand-in server.
 */
public class AdminHandlers {

	static void register(StubServer s) {
	}
}
