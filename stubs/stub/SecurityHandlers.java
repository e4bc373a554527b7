package stub;

/**
 * Part of the stand-in server.
 */
public class SecurityHandlers {

	static void register(StubServer s) {
	}
}
