package obvatia.bl;

/**
 * Stand-in for the app server's client library: the client applications that carry a version.
 */
public enum VersionEnum {
	UHFMONITOR
}
