/*
 * Stand-in for the app's update server: the inform and url addresses that
 * com.minetia.character.upgrade.UpdateService posts to (UpdateServiceImpl's own
 * http://api.updates.example/message/ws/rest/messages/inform.json and url.json; Contants.URL_UPDATE_* are unused).
 * Run: java stubs/updateserver/UpdateServer.java <port> <messages-file>   (port 0 picks a free port; prints it)
 * It listens on 127.0.0.1 only; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 * Tests: UpdateServer s = UpdateServer.start(0, path); ... s.getPort() ... s.stop();
 * The messages file (JSON, see messages.example) is read again for every request, so it may be changed between requests:
 *   { "<appId>": { "messages": [ {"id": 1, "type": 1, "message": "text", "content": "optional.package"} ],
 *                  "urls": { "<key>": "<value>" } } }
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests go through handle in a fixed order: the body is read first, then the path must end in
 * inform.json or url.json (else 404) and the method must be POST (else 405), and the body must be
 * a JSON object whose request.info holds a string appId (else 400). The messages file is then
 * parsed and that app's entry is picked, where an absent appId gives an empty entry and a read or
 * parse failure gives 500. inform.json also needs an integer lastNofitificationId and answers with
 * the newer messages sorted by id, or with NO_MESSAGE, while url.json answers with the app's urls
 * encoded again as a JSON string. The request, the file and both answers go through the nested
 * Json class, which reads only digit-only numbers as Long, so a message id written as 1.0 becomes
 * a Double and the request fails with 500.
 */
public class UpdateServer {
	/** The errorCode that UpdateService.analyzeJson takes as "nothing new"; the app then asks the url address. */
	private static final String NO_MESSAGE = "GB0205101";

	private final HttpServer server;
	private final Path messagesFile;

	private UpdateServer(int port, Path messagesFile) throws IOException {
		this.messagesFile = messagesFile;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
	}

	public static UpdateServer start(int port, Path messagesFile) throws IOException {
		UpdateServer s = new UpdateServer(port, messagesFile);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java UpdateServer.java <port> <messages-file>");
			System.exit(2);
		}
		UpdateServer s = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("UpdateServer listening on 127.0.0.1:" + s.getPort());
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			byte[] body;
			try (InputStream in = exchange.getRequestBody()) {
				body = in.readAllBytes();
			}
			// Behind a proxy setting the request line holds the absolute URI; only its path counts.
			String path = exchange.getRequestURI().getPath();
			if (path == null || !(path.endsWith("inform.json") || path.endsWith("url.json"))) {
				send(exchange, 404, "no such address: " + exchange.getRequestURI());
				return;
			}
			if (!"POST".equals(exchange.getRequestMethod())) {
				send(exchange, 405, "POST only");
				return;
			}
			Map<String, Object> info;
			try {
				Object request = new Json(new String(body, StandardCharsets.UTF_8)).parse();
				info = asObject(asObject(request, "request").get("info"), "info");
			} catch (IllegalArgumentException e) {
				send(exchange, 400, "bad request body: " + e.getMessage());
				return;
			}
			Object appId = info.get("appId");
			if (!(appId instanceof String)) {
				send(exchange, 400, "appId missing");
				return;
			}
			Map<String, Object> app;
			try {
				Map<String, Object> all = asObject(new Json(Files.readString(messagesFile, StandardCharsets.UTF_8)).parse(),
						"messages file");
				app = all.containsKey(appId) ? asObject(all.get(appId), "app " + appId) : new LinkedHashMap<>();
			} catch (IOException | IllegalArgumentException e) {
				System.err.println("UpdateServer: cannot read " + messagesFile + ": " + e.getMessage());
				send(exchange, 500, "messages file: " + e.getMessage());
				return;
			}
			String answer;
			try {
				if (path.endsWith("inform.json")) {
					Object last = info.get("lastNofitificationId");
					if (!(last instanceof Long)) {
						send(exchange, 400, "lastNofitificationId missing or not an integer");
						return;
					}
					answer = inform(app, (Long) last);
				} else {
					answer = url(app);
				}
			} catch (IllegalArgumentException e) {
				System.err.println("UpdateServer: bad entry for " + appId + " in " + messagesFile + ": " + e.getMessage());
				send(exchange, 500, "messages file: " + e.getMessage());
				return;
			}
			System.out.println("UpdateServer: " + path.substring(path.lastIndexOf('/') + 1) + " " + appId + " -> " + answer);
			send(exchange, 200, answer);
		} finally {
			exchange.close();
		}
	}

	/**
	 * The app's messages with an id above last, oldest first: analyzeJson keeps the fields of the last element, so
	 * the newest one is shown and its id stored as the next lastNofitificationId. None: the "nothing new" code (an
	 * empty array would make analyzeJson report a forced update with no text).
	 */
	private static String inform(Map<String, Object> app, long last) {
		List<Map<String, Object>> found = new ArrayList<>();
		Object list = app.get("messages");
		if (list != null) {
			if (!(list instanceof List)) {
				throw new IllegalArgumentException("messages is not an array");
			}
			for (Object o : (List<?>) list) {
				Map<String, Object> m = asObject(o, "message");
				if (!(m.get("id") instanceof Long) || !(m.get("type") instanceof Long)
						|| !(m.get("message") instanceof String)) {
					throw new IllegalArgumentException("a message needs integer id, integer type and string message: "
							+ Json.write(m));
				}
				long type = (Long) m.get("type");
				if (type < 0 || type > 2) {
					throw new IllegalArgumentException("type must be 0, 1 or 2: " + Json.write(m));
				}
				if (m.containsKey("content") && !(m.get("content") instanceof String)) {
					throw new IllegalArgumentException("content must be a string: " + Json.write(m));
				}
				if ((Long) m.get("id") > last) {
					Map<String, Object> out = new LinkedHashMap<>();
					out.put("id", m.get("id"));
					out.put("type", m.get("type"));
					out.put("message", m.get("message"));
					if (m.containsKey("content")) {
						out.put("content", m.get("content"));
					}
					found.add(out);
				}
			}
		}
		found.sort(Comparator.comparingLong(m -> (Long) m.get("id")));
		Map<String, Object> data = new LinkedHashMap<>();
		if (found.isEmpty()) {
			data.put("errorCode", NO_MESSAGE);
		} else {
			data.put("errorCode", "success");
			data.put("messages", found);
		}
		Map<String, Object> root = new LinkedHashMap<>();
		root.put("data", data);
		return Json.write(root);
	}

	/** The app's url map, as the JSON text inside urlMessage that analyzeNewUrl parses again. */
	private static String url(Map<String, Object> app) {
		Map<String, Object> urls = app.containsKey("urls") ? asObject(app.get("urls"), "urls") : new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : urls.entrySet()) {
			if (!(e.getValue() instanceof String)) {
				throw new IllegalArgumentException("url " + e.getKey() + " is not a string");
			}
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("errorCode", "success");
		data.put("urlMessage", Json.write(urls));
		Map<String, Object> root = new LinkedHashMap<>();
		root.put("data", data);
		return Json.write(root);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> asObject(Object o, String what) {
		if (!(o instanceof Map)) {
			throw new IllegalArgumentException(what + " is not a JSON object");
		}
		return (Map<String, Object>) o;
	}

	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				status == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * A small JSON reader and writer. The reader also takes unquoted keys, as getUpdateData sends them. Objects come
	 * back as Map, arrays as List, integers as Long, other numbers as Double.
	 */
	static final class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object parse() {
			Object v = value();
			space();
			if (i != s.length()) {
				throw error("text after the value");
			}
			return v;
		}

		private Object value() {
			space();
			if (i >= s.length()) {
				throw error("value expected");
			}
			char c = s.charAt(i);
			if (c == '{') {
				i++;
				Map<String, Object> map = new LinkedHashMap<>();
				space();
				if (peek('}')) {
					return map;
				}
				do {
					space();
					String key = i < s.length() && s.charAt(i) == '"' ? string() : word();
					space();
					expect(':');
					map.put(key, value());
					space();
				} while (peek(','));
				expect('}');
				return map;
			}
			if (c == '[') {
				i++;
				List<Object> list = new ArrayList<>();
				space();
				if (peek(']')) {
					return list;
				}
				do {
					list.add(value());
					space();
				} while (peek(','));
				expect(']');
				return list;
			}
			if (c == '"') {
				return string();
			}
			if (c == '-' || (c >= '0' && c <= '9')) {
				int start = i;
				while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) {
					i++;
				}
				String n = s.substring(start, i);
				try {
					return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
				} catch (NumberFormatException e) {
					throw error("bad number " + n);
				}
			}
			String w = word();
			switch (w) {
			case "true":
				return Boolean.TRUE;
			case "false":
				return Boolean.FALSE;
			case "null":
				return null;
			default:
				throw error("unexpected " + w);
			}
		}

		private String word() {
			int start = i;
			while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_' || s.charAt(i) == '$')) {
				i++;
			}
			if (start == i) {
				throw error("unexpected character");
			}
			return s.substring(start, i);
		}

		private String string() {
			expect('"');
			StringBuilder b = new StringBuilder();
			while (true) {
				if (i >= s.length()) {
					throw error("unterminated string");
				}
				char c = s.charAt(i++);
				if (c == '"') {
					return b.toString();
				}
				if (c != '\\') {
					b.append(c);
					continue;
				}
				if (i >= s.length()) {
					throw error("unterminated string");
				}
				char e = s.charAt(i++);
				switch (e) {
				case 'b': b.append('\b'); break;
				case 'f': b.append('\f'); break;
				case 'n': b.append('\n'); break;
				case 'r': b.append('\r'); break;
				case 't': b.append('\t'); break;
				case 'u':
					if (i + 4 > s.length()) {
						throw error("bad \\u escape");
					}
					try {
						b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
					} catch (NumberFormatException x) {
						throw error("bad \\u escape");
					}
					i += 4;
					break;
				default: b.append(e); break;
				}
			}
		}

		private void space() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		private boolean peek(char c) {
			if (i < s.length() && s.charAt(i) == c) {
				i++;
				return true;
			}
			return false;
		}

		private void expect(char c) {
			if (!peek(c)) {
				throw error("'" + c + "' expected");
			}
		}

		private IllegalArgumentException error(String what) {
			return new IllegalArgumentException(what + " at offset " + i);
		}

		static String write(Object v) {
			StringBuilder b = new StringBuilder();
			write(v, b);
			return b.toString();
		}

		private static void write(Object v, StringBuilder b) {
			if (v instanceof Map) {
				b.append('{');
				boolean first = true;
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
					if (!first) {
						b.append(',');
					}
					first = false;
					write(String.valueOf(e.getKey()), b);
					b.append(':');
					write(e.getValue(), b);
				}
				b.append('}');
			} else if (v instanceof List) {
				b.append('[');
				boolean first = true;
				for (Object o : (List<?>) v) {
					if (!first) {
						b.append(',');
					}
					first = false;
					write(o, b);
				}
				b.append(']');
			} else if (v instanceof String) {
				String str = (String) v;
				b.append('"');
				for (int k = 0; k < str.length(); k++) {
					char c = str.charAt(k);
					if (c == '"' || c == '\\') {
						b.append('\\').append(c);
					} else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
						b.append(String.format("\\u%04x", (int) c));
					} else {
						b.append(c);
					}
				}
				b.append('"');
			} else {
				b.append(String.valueOf(v));
			}
		}
	}
}
