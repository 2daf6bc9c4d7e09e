package obvatia.util;

import java.util.ArrayList;

/**
 * Stand-in for the app server's client library: helpers for the client's configuration.
 */
public class ABSUtil {

	/** The client library was loaded before a library that it overrides. */
	public static class WrongClassPathOrder extends Exception {
	}

	/**
	 * Parses a list of "host:port" or "host" entries, separated by commas or semicolons; a bare
	 * host takes nsPort. Entries without a host or a numeric port are left out.
	 */
	public static ArrayList<ServerConfiguration> parseAvailableServers(String nsServer, String nsPort) {
		ArrayList<ServerConfiguration> servers = new ArrayList<>();
		if (nsServer == null) {
			return servers;
		}
		for (String entry : nsServer.split("[,;]")) {
			String[] hostPort = entry.trim().split(":");
			String port = hostPort.length > 1 ? hostPort[1] : nsPort;
			if (!hostPort[0].isEmpty() && port != null && port.matches("\\d{1,5}")) {
				servers.add(new ServerConfiguration(hostPort[0], Integer.parseInt(port)));
			}
		}
		return servers;
	}
}
