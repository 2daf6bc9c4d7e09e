package obvatia.util;

/**
 * Stand-in for the app server's client library: the address of one application server.
 */
public class ServerConfiguration {

	private final String host;
	private final int port;

	public ServerConfiguration(String host, int port) {
		this.host = host;
		this.port = port;
	}

	@Override
	public String toString() {
		return host + ":" + port;
	}
}
