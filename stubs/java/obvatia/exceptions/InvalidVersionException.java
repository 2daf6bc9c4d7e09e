package obvatia.exceptions;

/**
 * Stand-in for the app server's client library: the web application's version does not fit the
 * application server's.
 */
public class InvalidVersionException extends Exception {

	public InvalidVersionException(String message) {
		super(message);
	}

	public String getOriginalMessage() {
		return getMessage();
	}
}
