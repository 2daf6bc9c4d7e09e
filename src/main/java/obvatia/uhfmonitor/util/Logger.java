/*
 * Static helpers that send messages to one named java.util.logging logger: plain ones at INFO,
 * ones with a throwable at SEVERE.
 */
package obvatia.uhfmonitor.util;

import java.util.logging.Level;

/**
 * Writes to the container's log through java.util.logging.
 */
public final class Logger {

	private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger("obvatia.uhfmonitor");

	private Logger() {
	}

	public static void log(String message) {
		LOGGER.info(message);
	}

	public static void log(String message, Throwable throwable) {
		LOGGER.log(Level.SEVERE, message, throwable);
	}
}
