/*
 * In this stub the proxy connects to nothing: the constructor ignores withoutSession and only
 * checks the client's version and that a server is configured, and both monitor getters return one
 * shared instance.
 */
package obvatia.proxy;

import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ServerConfiguration;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the app server's client library: the proxy to the application server. The
 * stand-in's server runs in process and answers from its data file (see AppServerMgr).
 */
public class WebClientProxyAppServer {

	private final AppServerMgr appServerMgr = new AppServerMgr();
	private final UhfMonitorMgr uhfMonitorMgr = new UhfMonitorMgr();

	public WebClientProxyAppServer(IAppClient appClient, boolean withoutSession) throws Exception {
		appClient.fillAndCheckVersion();
		List<ServerConfiguration> servers = appClient.getAvailableServerConfigurations();
		if (servers == null || servers.isEmpty()) {
			throw new ServerArchipelException("No application server configured");
		}
	}

	/**
	 * Writes the health check: the time, the configured servers and the initial context factory.
	 */
	public static void logApplicationServers(String fileName, List<ServerConfiguration> servers, boolean defaultInitialContextFactory, String initialContextFactory, boolean append) {
		try (PrintWriter out = new PrintWriter(new FileWriter(fileName, append))) {
			out.println(new Date() + " application servers " + servers + ", initial context factory "
					+ (defaultInitialContextFactory ? "default (in process)" : initialContextFactory));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public AppServerMgr getAppServerMgr() {
		return appServerMgr;
	}

	public UhfMonitorMgr getUhfMgrWihtoutSession() {
		return uhfMonitorMgr;
	}

	public UhfMonitorMgr getUhfMonitorMgr() {
		return uhfMonitorMgr;
	}

	public String getStringSettingValue(Plant plant, String name) {
		return AppServerMgr.rows("setting").stream().filter(r -> Long.parseLong(r[1]) == plant.getID() && r[2].equals(name)).map(r -> r[3]).findFirst().orElse(null);
	}

	public boolean getBooleanSettingValue(Plant plant, String name) {
		return Boolean.parseBoolean(getStringSettingValue(plant, name));
	}

	public int getIntegerSettingValue(Plant plant, String name) {
		return Integer.parseInt(getStringSettingValue(plant, name));
	}
}
