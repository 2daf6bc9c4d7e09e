package obvatia.proxy;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for the app server's client library: the application server's own data. The stand-in
 * reads it from one plain-text file, the one that the system property uhfmonitor.data names or
 * else uhfmonitor-data.txt on the class path: a record a line, fields separated by ';', the first
 * field naming the record's type.
 */
public class AppServerMgr {

	private static final Map<String, List<String[]>> DATA = load();

	private static Map<String, List<String[]>> load() {
		String file = System.getProperty("uhfmonitor.data");
		try (BufferedReader in = new BufferedReader(file != null ? new FileReader(file, StandardCharsets.UTF_8)
				: new InputStreamReader(AppServerMgr.class.getResourceAsStream("/uhfmonitor-data.txt"), StandardCharsets.UTF_8))) {
			return in.lines().filter(line -> !line.isBlank() && !line.startsWith("#")).map(line -> line.split(";", -1)).collect(Collectors.groupingBy(r -> r[0]));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static List<String[]> rows(String type) {
		return DATA.getOrDefault(type, List.of());
	}

	public String getServerVersion() {
		return rows("version").get(0)[1];
	}
}
