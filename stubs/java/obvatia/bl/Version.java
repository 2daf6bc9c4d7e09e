package obvatia.bl;

import obvatia.exceptions.InvalidVersionException;
import obvatia.proxy.AppServerMgr;

import java.io.PrintStream;
import java.util.Arrays;

/**
 * Stand-in for the app server's client library: the versions of the web application and of the
 * application server, and whether they fit.
 */
public class Version {

	/** The version of this client library, which the web application carries. */
	private static final String WEB_VERSION = "7.3.1";

	private static String serverVersion;
	private static VersionEnum application;

	public static void fillVersion(AppServerMgr appServerMgr, PrintStream errorLog, boolean verbose, String realPath, VersionEnum versionEnum) {
		application = versionEnum;
		serverVersion = appServerMgr.getServerVersion();
		errorLog.println(versionEnum + " " + WEB_VERSION + " in " + realPath + ", application server " + serverVersion);
	}

	public static String getAbsWebVersion() {
		return WEB_VERSION;
	}

	public static String getAbsWebVersionFull() {
		return application + " " + WEB_VERSION + " (application server " + serverVersion + ")";
	}

	/**
	 * The web version's major number must be the given one, and major and minor, with the revision
	 * unless noRevision, must equal the server's.
	 */
	public static void checkVersion(int major, boolean noRevision) throws InvalidVersionException {
		String[] web = WEB_VERSION.split("\\.");
		String[] server = Arrays.copyOf(serverVersion.split("\\."), 3);
		int parts = noRevision ? 2 : 3;
		if (!web[0].equals(String.valueOf(major)) || !Arrays.equals(web, 0, parts, server, 0, parts)) {
			throw new InvalidVersionException("Web version " + WEB_VERSION + " does not fit application server version " + serverVersion + ".\nInstall the web application of the server's version.");
		}
	}
}
