/*
 * Stand-in for the app's server, which can't be had here: its freebeta_script/*.php scripts and the
 * files it serves, written from the app's controllers. A small HTTP server on the JDK alone that
 * does the scripts' work from the tab-separated files of a data folder (testers, projects,
 * assignments, builds, app_version.txt, uploads/, assets/) and appends what the app reports to
 * devices.tsv, installs.tsv, feedback.tsv and mails.tsv there.
 * Run: java stubs/standin/BetaTestServer.java <port> <data folder>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BetaTestServer implements HttpHandler {

	private static HttpServer running;
	private final Path data;

	BetaTestServer(Path data) {
		this.data = data;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
	}

	public static HttpServer start(int port, Path data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new BetaTestServer(data));
		server.start();
		return server;
	}

	/** Serves a fresh copy of the sample folder on the port, in place of the one served before, and returns the copy. */
	public static Path serveCopy(int port, Path sample) throws IOException {
		if (running != null) {
			running.stop(0);
		}
		Path copy = Files.createTempDirectory("betatest");
		try (Stream<Path> files = Files.walk(sample)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, copy.resolve(sample.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		running = start(port, copy);
		return copy;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int code = 200;
		byte[] body;
		if (path.startsWith("/freebeta_script/")) {
			Map<String, String> form = new LinkedHashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				String[] nameValue = pair.split("=", 2);
				if (nameValue.length == 2) {
					// a name sent more than once: the last value wins
					form.put(URLDecoder.decode(nameValue[0], UTF_8), URLDecoder.decode(nameValue[1], UTF_8));
				}
			}
			body = json(script(path.substring("/freebeta_script/".length()), form)).getBytes(UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		} else {
			Path file = data.resolve(path.substring(1));
			if (Files.isRegularFile(file)) {
				body = Files.readAllBytes(file);
			} else {
				code = 404;
				body = "Not found".getBytes(UTF_8);
			}
		}
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private Map<String, Object> script(String name, Map<String, String> form) throws IOException {
		switch (name) {
		case "tester_login.php": {
			Map<String, String> tester = find("testers", "email", form.get("email"));
			if (tester == null || !tester.get("password").equals(form.get("password"))) {
				return reply("failure", "Wrong email or password");
			}
			return reply("success", null, "tester_detail", List.of(tester));
		}
		case "forgot_password.php": {
			Map<String, String> tester = find("testers", "email", form.get("email_address"));
			if (tester == null) {
				return reply("failure", "No tester has this email address");
			}
			append("mails", tester.get("email"), "Your password", "Your password is " + tester.get("password"));
			return reply("success", "Your password has been sent to " + tester.get("email"));
		}
		case "device_info.php": {
			String testerID = form.get("tester_id");
			Map<String, String> tester = find("testers", "tester_id", testerID);
			if (tester == null) {
				return reply("failure", "Unknown tester");
			}
			for (Map<String, String> device : table("devices")) {
				if (device.get("tester_id").equals(testerID) && device.get("device_udid").equals(form.get("device_udid"))) {
					return reply("failure", "This device is already registered");
				}
			}
			append("devices", testerID, form.get("device_name"), form.get("device_udid"));
			if ("yes".equals(form.get("email_option"))) {
				append("mails", tester.get("email"), "Welcome", "Your device " + form.get("device_name") + " is registered");
			}
			String appVersion = new String(Files.readAllBytes(data.resolve("app_version.txt")), UTF_8).trim();
			return reply("success", "Your device is registered", "app_version", appVersion);
		}
		case "project_list.php": {
			List<Object> projects = new ArrayList<>();
			for (Map<String, String> assignment : table("assignments")) {
				if (assignment.get("tester_id").equals(form.get("tester_id"))) {
					projects.add(find("projects", "project_id", assignment.get("project_id")));
				}
			}
			return reply("success", null, "projects", projects);
		}
		case "project_detail.php": {
			String projectID = form.get("project_id");
			Map<String, String> project = find("projects", "project_id", projectID);
			List<Object> builds = new ArrayList<>();
			for (Map<String, String> assignment : table("assignments")) {
				if (!assignment.get("tester_id").equals(form.get("tester_id")) || !assignment.get("project_id").equals(projectID)) {
					continue;
				}
				for (Map<String, String> build : table("builds")) {
					if (build.get("project_id").equals(projectID)) {
						Path apk = data.resolve("uploads").resolve(build.get("folder_name")).resolve(build.get("package_url"));
						build.put("project_name", project.get("project_name"));
						build.put("developer_name", project.get("developer_name"));
						build.put("package_size", new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US))
								.format(Files.size(apk) / 1024 / 1024f));
						builds.add(build);
					}
				}
			}
			if (builds.isEmpty()) {
				return reply("failure", "No test build for this project");
			}
			return reply("success", null, "project_detail", builds);
		}
		case "project_info.php":
			if (find("builds", "test_id", form.get("test_id")) == null) {
				return reply("failure", "Unknown test build");
			}
			append("installs", form.get("project_id"), form.get("tester_id"), form.get("test_id"), form.get("developer_id"));
			return reply("success", "Install recorded");
		case "send_feedback.php": {
			Map<String, String> project = find("projects", "project_id", form.get("project_id"));
			String description = form.get("description");
			if (project == null || description == null || description.trim().isEmpty()) {
				return reply("failure", "Feedback needs a known project and a description");
			}
			append("feedback", form.get("project_id"), form.get("project_name"), form.get("tester_id"), form.get("developer_id"),
					form.get("version_name"), form.get("os_name"), form.get("time_date"), form.get("feedback_type"),
					form.get("priority"), description, form.get("tester_name"));
			return reply("success", "Your feedback has been sent to " + project.get("developer_name"));
		}
		default:
			return reply("failure", "Unknown script " + name);
		}
	}

	private static Map<String, Object> reply(String status, String message, Object... more) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("status", status);
		if (message != null) {
			reply.put("message", message);
		}
		for (int i = 0; i < more.length; i += 2) {
			reply.put((String) more[i], more[i + 1]);
		}
		return reply;
	}

	/** The rows of <name>.tsv, each keyed by the names of its first line. */
	private List<Map<String, String>> table(String name) throws IOException {
		List<String> lines = Files.readAllLines(data.resolve(name + ".tsv"), UTF_8);
		String[] header = lines.get(0).split("\t");
		List<Map<String, String>> rows = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < header.length; i++) {
				row.put(header[i], i < values.length ? values[i] : "");
			}
			rows.add(row);
		}
		return rows;
	}

	private Map<String, String> find(String table, String key, String value) throws IOException {
		for (Map<String, String> row : table(table)) {
			if (row.get(key).equals(value)) {
				return row;
			}
		}
		return null;
	}

	private void append(String table, String... values) throws IOException {
		StringJoiner line = new StringJoiner("\t", "", "\n");
		for (String value : values) {
			line.add(String.valueOf(value).replaceAll("[\t\r\n]", " "));
		}
		Files.write(data.resolve(table + ".tsv"), line.toString().getBytes(UTF_8), StandardOpenOption.APPEND);
	}

	private static String json(Object value) {
		if (value instanceof Map) {
			StringJoiner out = new StringJoiner(",", "{", "}");
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				out.add(json(entry.getKey()) + ":" + json(entry.getValue()));
			}
			return out.toString();
		}
		if (value instanceof List) {
			StringJoiner out = new StringJoiner(",", "[", "]");
			for (Object item : (List<?>) value) {
				out.add(json(item));
			}
			return out.toString();
		}
		StringBuilder out = new StringBuilder("\"");
		for (char c : String.valueOf(value).toCharArray()) {
			out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return out.append('"').toString();
	}
}
