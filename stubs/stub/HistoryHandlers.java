package stub;

/**
 * Part of the stand-in server.
 */
public class HistoryHandlers {

	static void register(StubServer s) {
	}
}
