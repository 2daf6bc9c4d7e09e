package obvatia.proxy;

import obvatia.exceptions.InvalidVersionException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.ServerConfiguration;

import java.util.List;

/**
 * Stand-in for the app server's client library: the client application that a proxy serves.
 */
public interface IAppClient {

	void fillAndCheckVersion() throws ABSUtil.WrongClassPathOrder, InvalidVersionException, ServerArchipelException;

	String getClientVersion();

	void handleException(Exception e, boolean logOnly, boolean exitOnFinally);

	List<ServerConfiguration> getAvailableServerConfigurations();

	void setAvailableServerConfigurations(List<ServerConfiguration> serverConfigurations);
}
