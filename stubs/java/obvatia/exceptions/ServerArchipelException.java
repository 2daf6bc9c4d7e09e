package obvatia.exceptions;

/**
 * Stand-in for the app server's client library: an error that the application server reports.
 */
public class ServerArchipelException extends Exception {

	public ServerArchipelException(String message) {
		super(message);
	}
}
