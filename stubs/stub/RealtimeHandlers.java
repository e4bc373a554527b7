package stub;

/**
 * Part of the stand-in server.
 */
public class RealtimeHandlers {

	static void register(StubServer s) {
	}
}
