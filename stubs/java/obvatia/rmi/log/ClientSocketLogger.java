package obvatia.rmi.log;

/**
 * Stand-in for the app server's client library: the real logger sends the client's log lines to
 * the application server over a socket; the in-process stand-in sends none, so stopping is empty.
 */
public class ClientSocketLogger {

	private static final ClientSocketLogger INSTANCE = new ClientSocketLogger();

	public static ClientSocketLogger getInstance() {
		return INSTANCE;
	}

	public void stopLogging() {
	}
}
