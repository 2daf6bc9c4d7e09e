/*
 * A single, lazily created client object fulfils the IAppClient contract with minimal behaviour.
 * Version checking does nothing, and the client version is null. Exceptions are only written to
 * the log. The list of server configurations is plain state, stored and returned through the
 * interface setter and getter.
 */
package obvatia.uhfmonitor;

import obvatia.exceptions.InvalidVersionException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.IAppClient;
import obvatia.uhfmonitor.util.Logger;
import obvatia.util.ABSUtil;
import obvatia.util.ServerConfiguration;

import java.util.List;

/**
 * The UHFMonitor client to application server configuration.
 */
public class AppClient implements IAppClient {

	/**
	 * Null until setAvailableServerConfigurations is called; the getter returns whatever reference
	 * was last stored.
	 */
	private List<ServerConfiguration> availableServerConfigurations;

	private static class InstanceHolder {
		/**
		 * The JVM initialises the holder class on the first getInstance call, so the one instance
		 * is built then, once, without explicit locking.
		 */
		private static final AppClient INSTANCE = new AppClient();
	}

	private AppClient() {
	}

	public static AppClient getInstance() {
		return InstanceHolder.INSTANCE;
	}

	@Override
	public void fillAndCheckVersion() throws ABSUtil.WrongClassPathOrder, InvalidVersionException, ServerArchipelException {
		// Nothing to do
	}

	@Override
	public String getClientVersion() {
		return null;
	}

	@Override
	public void handleException(Exception e, boolean logOnly, boolean exitOnFinally) {
		// Both flags are ignored, so every exception passed here is only logged.
		Logger.log("Cannot process your request : " + e + " Exception message: " + e.getMessage());
	}

	public void handleWithLogOnly(Exception e, String message) {
		Logger.log(message + " " + e.getMessage());
	}

	@Override
	public List<ServerConfiguration> getAvailableServerConfigurations() {
		return availableServerConfigurations;
	}

	@Override
	public void setAvailableServerConfigurations(List<ServerConfiguration> serverConfigurations) {
		availableServerConfigurations = serverConfigurations;
	}
}
