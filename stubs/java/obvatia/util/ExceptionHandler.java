package obvatia.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Stand-in for the app server's client library: the client's error log.
 */
public class ExceptionHandler {

	private static PrintStream errorLog = System.err;
	private static int workingMode;

	public static void setLogFileName(String folder, String name, boolean append) {
		try {
			errorLog = new PrintStream(new FileOutputStream(folder + name + ".log", append), true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void setWorkingMode(int mode) {
		workingMode = mode;
	}

	public static PrintStream getErrorLog() {
		return errorLog;
	}
}
