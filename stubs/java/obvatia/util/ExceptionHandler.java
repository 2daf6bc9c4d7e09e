package obvatia.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Stand-in for the app server's client library: the client's error log.
 */
public class ExceptionHandler {

	private static PrintStream errorLog = System.err;

	public static void setLogFileName(String folder, String name, boolean append) {
		try {
			errorLog = new PrintStream(new FileOutputStream(folder + name + ".log", append), true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/** The mode steers the real client's console and dialogs; the stand-in has neither. */
	public static void setWorkingMode(int mode) {
	}

	public static PrintStream getErrorLog() {
		return errorLog;
	}
}
