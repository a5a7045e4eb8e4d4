/*
 * Stand-in for the company's middleware server, which cannot be reached from here. A small working
 * server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson) that answers the app's calls from
 * stubs/middleware/data.json. This file: HTTP, decoding of the app's request encodings, the
 * method→handler table, the answer shapes and the session tokens.
 *
 * Adding methods: write a class like LoginMethods with a static register(MiddlewareServer) that calls
 * method(name, shape, node, needsToken, handler), and add one line for it in the constructor below.
 * A handler reads the unwrapped request fields from the Call, returns the body part of the answer and
 * throws Fault for a business error; the shape (RX/RM/RMI/RN) and the token check are done here.
 *
 * The public port is a small front door (acceptLoop/relay below) that hands each connection to the HttpServer:
 * the app's GET forms can put raw JSON ('{', '"', spaces) in the request target, which
 * com.sun.net.httpserver refuses with 400 before any handler runs.
 */
package middleware;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MiddlewareServer {

	/** Answer shapes. */
	public enum Shape {
		/** {"xml":{"exception":{…},"response":{"key","input","output"}}}: the handler returns output. */
		RX,
		/** {"exception":{…},"<node>":{"key",…}}: the handler returns the node's fields. */
		RM,
		/** {"<node>":{"exception":{…},"key",…}}: the handler returns the node's fields. */
		RMI,
		/** No error path: the handler returns the whole body. */
		RN
	}

	public interface Handler {
		JsonElement handle(Call call);
	}

	/** A non-middleware endpoint (RegisterDevice, images); it writes its own answer. */
	public interface PathHandler {
		void handle(HttpExchange exchange, String path, String body) throws IOException;
	}

	/** A business error: sent as HTTP 200 in the method's shape. extra goes to output (RX) or the node. */
	public static final class Fault extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final int number;
		public final String description;
		public final JsonObject extra = new JsonObject();

		public Fault(int number, String description) {
			super(number + " " + description);
			this.number = number;
			this.description = description == null ? "" : description;
		}

		public Fault with(String key, String value) {
			extra.addProperty(key, value);
			return this;
		}
	}

	/** One decoded middleware call. */
	public static final class Call {
		public final MiddlewareServer server;
		public final Data data;
		public final String method;
		/** The request key that wrapped the fields (e.g. "CambiarClaveRequest"), or "". */
		public final String requestKey;
		/** The request fields after unwrapping @xmlns / Entrada / <X>Request. */
		public final JsonObject in;
		public final JsonElement auditlog;
		/** The Host header ("127.0.0.1:8099"), for URLs that must point back at this server. */
		public final String host;
		/** Set for methods that take a token; its rut is the logged-in customer. */
		public Session session;
		/** Echoed as "key" in a successful answer (the session's token by default). */
		public String key;
		/** RX only: echoed as response.input. */
		public JsonObject input;

		Call(MiddlewareServer server, String method, String requestKey, JsonObject in, JsonElement auditlog, String host) {
			this.server = server;
			this.data = server.data;
			this.method = method;
			this.requestKey = requestKey;
			this.in = in;
			this.auditlog = auditlog;
			this.host = host;
		}

		/** A request field as text, matched ignoring case ("Rut" or "rut"); "" when missing. */
		public String str(String name) {
			for (Map.Entry<String, JsonElement> e : in.entrySet()) {
				if (e.getKey().equalsIgnoreCase(name)) {
					JsonElement v = e.getValue();
					return v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
				}
			}
			return "";
		}

		/** A request flag sent as JSON boolean or as "true"/"false". */
		public boolean flag(String name) {
			return "true".equalsIgnoreCase(str(name));
		}

		/** The logged-in customer (methods with a token). */
		public JsonObject customer() {
			JsonObject c = session == null ? null : data.customer(session.rut);
			if (c == null) throw new Fault(6, "Sesión inválida. Por favor ingrese nuevamente.");
			return c;
		}

		/** http://<host> of this server as the client reached it. */
		public String baseUrl() {
			return "http://" + host;
		}
	}

	/** A login session: one token per login, valid until idle for longer than the idle timeout. */
	public static final class Session {
		public final String token;
		public final String rut;
		volatile long lastUsed = System.currentTimeMillis();
		volatile boolean expired;

		Session(String token, String rut) {
			this.token = token;
			this.rut = rut;
		}
	}

	private record Route(Shape shape, String node, boolean token, Handler handler) {
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Pattern SINGLE_QUOTED = Pattern.compile(
			"^\\{\\s*\"id\"\\s*:\\s*\"?(\\d*)\"?\\s*,\\s*\"method\"\\s*:\\s*\"([^\"]*)\"\\s*,\\s*\"json\"\\s*:\\s*'(.*)'"
					+ "\\s*(?:,\\s*\"auditlog\"\\s*:\\s*(\\{.*\\}))?\\s*\\}$", Pattern.DOTALL);

	final Data data;
	private final HttpServer http;
	private final ServerSocket front;
	private final ExecutorService pool;
	private final Map<String, Route> methods = new ConcurrentHashMap<>();
	private final Map<String, PathHandler> paths = new LinkedHashMap<>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final Map<String, List<JsonObject>> received = new ConcurrentHashMap<>();
	private volatile long idleTimeoutMillis = 15 * 60 * 1000L;

	private MiddlewareServer(int port, Data data) throws IOException {
		this.data = data;
		LoginMethods.register(this);
		HomeMethods.register(this);
		InsuranceMethods.register(this);
		RefundMethods.register(this);
		ProfileMethods.register(this);
		InvestmentMethods.register(this);
		front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "middleware-stand-in");
			t.setDaemon(true);
			return t;
		});
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		} catch (IOException e) {
			front.close();
			pool.shutdown();
			throw e;
		}
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		http.start();
		Thread t = new Thread(this::acceptLoop, "middleware-stand-in-front");
		t.setDaemon(true);
		t.start();
	}

	/** Starts a server on 127.0.0.1 (port 0 = a free port) with a fresh copy of stubs/middleware/data.json. */
	public static MiddlewareServer start(int port) {
		return start(port, Data.defaultFile());
	}

	public static MiddlewareServer start(int port, Path dataFile) {
		try {
			return new MiddlewareServer(port, Data.load(dataFile));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return front.getLocalPort();
	}

	/** "http://127.0.0.1:PORT", the value for the app's middleware.url setting. */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException ignored) {
		}
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		MiddlewareServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Middleware stand-in listening on " + s.url() + " (data: " + Data.defaultFile() + ")");
		Thread.currentThread().join();
	}

	// ---- registration (used by the *Methods classes) ----

	/** Routes a middleware method name to its handler. node is the answer's "<X>Response" key (RM, RMI, RN), else null. */
	public void method(String name, Shape shape, String node, boolean needsToken, Handler handler) {
		methods.put(name, new Route(shape, node, needsToken, handler));
	}

	/** Routes request paths containing pathPart (outside /api/middleware/) to a handler. */
	public void path(String pathPart, PathHandler handler) {
		paths.put(pathPart, handler);
	}

	// ---- sessions ----

	/** Issues a new hex token for this customer (one per login). */
	public String newSession(String rut) {
		Session s = new Session(hex(16), Data.rut(rut));
		sessions.put(s.token, s);
		return s.token;
	}

	private Session checkToken(Call call) {
		Session s = sessions.get(call.str("key"));
		if (s == null) throw new Fault(6, "Sesión inválida. Por favor ingrese nuevamente.");
		long now = System.currentTimeMillis();
		if (s.expired || now - s.lastUsed > idleTimeoutMillis) {
			s.expired = true;
			throw new Fault(6, "Su sesión ha expirado. Por favor ingrese nuevamente.");
		}
		String rut = call.str("rut");
		if (!rut.isEmpty() && !Data.rut(rut).equals(s.rut)) throw new Fault(6, "La sesión no corresponde al RUT informado.");
		s.lastUsed = now;
		return s;
	}

	/** Random lower-case hex of this many bytes (tokens must not contain '"', '\\' or '{'). */
	public static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	/** Idle time after which a token is refused with code 6 (default 15 minutes). */
	public void setIdleTimeout(long millis) {
		idleTimeoutMillis = millis;
	}

	/** Makes every token issued so far expire: their next use answers code 6. */
	public void expireTokens() {
		for (Session s : sessions.values()) s.expired = true;
	}

	/** The newest live token of this customer, or null. */
	public String tokenOf(String rut) {
		Session last = null;
		for (Session s : sessions.values()) {
			boolean live = !s.expired && System.currentTimeMillis() - s.lastUsed <= idleTimeoutMillis;
			if (s.rut.equals(Data.rut(rut)) && live && (last == null || s.lastUsed >= last.lastUsed)) last = s;
		}
		return last == null ? null : last.token;
	}

	// ---- inspection for tests ----

	/** Minimum app version for every customer (VerificaUsuario answers 97 below it). */
	public void setMinVersion(String version) {
		synchronized (data) {
			data.settings().addProperty("minVersion", version);
		}
	}

	public String password(String rut) {
		return field(rut, "password");
	}

	public String email(String rut) {
		return field(rut, "email");
	}

	public String phone(String rut) {
		return field(rut, "celular");
	}

	public boolean temporaryPassword(String rut) {
		return "true".equals(field(rut, "claveTemporal"));
	}

	private String field(String rut, String name) {
		synchronized (data) {
			JsonObject c = data.customer(rut);
			return c == null ? null : Data.str(c, name);
		}
	}

	public List<Data.Device> registeredDevices() {
		synchronized (data.devices) {
			return new ArrayList<>(data.devices);
		}
	}

	/** The unwrapped request fields of every call of this method received so far, oldest first. */
	public List<JsonObject> requests(String method) {
		List<JsonObject> l = received.get(method);
		if (l == null) return new ArrayList<>();
		synchronized (l) {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject o : l) out.add(o.deepCopy());
			return out;
		}
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			// the request target as sent, e.g. //MiddlewareAppMF/api/middleware/1?method=…
			String raw = ex.getRequestHeaders().getFirst(RAW_TARGET);
			String target = raw != null ? new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
					: ex.getRequestURI().toString();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			int mw = path.indexOf("/api/middleware");
			if (mw >= 0) {
				String query = q < 0 ? "" : target.substring(q + 1);
				String rest = path.substring(mw + "/api/middleware".length());
				if (q < 0 && rest.contains("method=")) query = rest.substring(rest.indexOf('/') + 1); // …/middleware/id=2&method=X (no '?')
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(middleware(ex, query, body)));
				return;
			}
			for (Map.Entry<String, PathHandler> e : paths.entrySet()) {
				if (path.contains(e.getKey())) {
					synchronized (data) {
						e.getValue().handle(ex, path, body);
					}
					return;
				}
			}
			JsonObject err = new JsonObject();
			err.addProperty("error", "no such path: " + path);
			send(ex, 404, "application/json; charset=utf-8", GSON.toJson(err));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", GSON.toJson(exception(99, "Error interno: " + e)));
		}
	}

	public static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
		send(ex, status, contentType, text.getBytes(StandardCharsets.UTF_8));
	}

	public static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private JsonElement middleware(HttpExchange ex, String query, String body) {
		Map<String, Object> params = new LinkedHashMap<>(parseForm(query));
		String trimmed = body.trim();
		if (trimmed.startsWith("{")) params.putAll(parseEnvelope(trimmed));
		else if (!trimmed.isEmpty()) params.putAll(parseForm(trimmed));

		String method = params.get("method") == null ? "" : params.get("method").toString();
		JsonObject in = asObject(params.get("json"));
		String requestKey = "";
		for (int i = 0; i < 3; i++) { // @xmlns:* keys, then Entrada, then <X>Request
			for (String k : new ArrayList<>(in.keySet())) if (k.startsWith("@xmlns")) in.remove(k);
			if (in.size() != 1) break;
			String only = in.keySet().iterator().next();
			if (!in.get(only).isJsonObject() || !(only.equals("Entrada") || only.endsWith("Request"))) break;
			if (!only.equals("Entrada")) requestKey = only;
			in = in.getAsJsonObject(only);
		}
		received.computeIfAbsent(method, k -> new ArrayList<>());
		List<JsonObject> log = received.get(method);
		synchronized (log) {
			log.add(in.deepCopy());
		}
		Route route = methods.get(method);
		if (route == null) {
			System.err.println("middleware stand-in: no handler for method '" + method + "'");
			return render(new Route(Shape.RX, null, false, null), null,
					new Fault(method.isEmpty() ? 98 : 99, method.isEmpty() ? "Solicitud inválida: falta el método." : "Método no disponible: " + method));
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null || host.isEmpty()) host = "127.0.0.1:" + port();
		Call call = new Call(this, method, requestKey, in, asElement(params.get("auditlog")), host);
		try {
			synchronized (data) {
				if (route.token) {
					call.session = checkToken(call);
					call.key = call.session.token;
				}
				return render(route, call, route.handler.handle(call));
			}
		} catch (Fault f) {
			return render(route, call, f);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return render(route, call, new Fault(99, "Error interno del servicio."));
		}
	}

	/** result is the handler's answer, or a Fault. */
	private static JsonElement render(Route route, Call call, Object result) {
		Fault f = result instanceof Fault ? (Fault) result : null;
		JsonObject payload = f != null ? f.extra : result instanceof JsonObject ? (JsonObject) result : new JsonObject();
		JsonObject exc = exception(f == null ? 0 : f.number, f == null ? "" : f.description);
		String key = f == null && call != null ? call.key : null;
		JsonObject out = new JsonObject();
		switch (route.shape) {
		case RX: {
			JsonObject response = new JsonObject();
			if (key != null) response.addProperty("key", key);
			if (f == null && call.input != null) response.add("input", call.input);
			response.add("output", payload);
			JsonObject xml = new JsonObject();
			xml.add("exception", exc.get("exception"));
			xml.add("response", response);
			out.add("xml", xml);
			return out;
		}
		case RM: {
			out.add("exception", exc.get("exception"));
			out.add(route.node, withKey(key, payload));
			return out;
		}
		case RMI: {
			JsonObject node = new JsonObject();
			node.add("exception", exc.get("exception"));
			for (Map.Entry<String, JsonElement> e : withKey(key, payload).entrySet()) node.add(e.getKey(), e.getValue());
			out.add(route.node, node);
			return out;
		}
		default:
			if (f == null) return result == null ? new JsonObject() : (JsonElement) result;
			out.add("exception", exc.get("exception"));
			if (route.node != null) out.add(route.node, payload);
			return out;
		}
	}

	private static JsonObject withKey(String key, JsonObject payload) {
		JsonObject o = new JsonObject();
		if (key != null) o.addProperty("key", key);
		for (Map.Entry<String, JsonElement> e : payload.entrySet()) o.add(e.getKey(), e.getValue());
		return o;
	}

	private static JsonObject exception(int number, String description) {
		JsonObject e = new JsonObject();
		e.addProperty("number", number);
		e.addProperty("description", description);
		JsonObject o = new JsonObject();
		o.add("exception", e);
		return o;
	}

	// ---- front door: one request per connection, request target made acceptable to HttpServer ----

	private static final String RAW_TARGET = "X-Stand-In-Raw-Target";

	private void acceptLoop() {
		while (!front.isClosed()) {
			try {
				Socket client = front.accept();
				pool.execute(() -> relay(client));
			} catch (IOException | RuntimeException e) {
				if (front.isClosed()) return;
			}
		}
	}

	/** Forwards one request: target percent-encoded where java.net.URI needs it, the original in RAW_TARGET, Connection: close. */
	private void relay(Socket client) {
		try (client; Socket inner = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			String head = readHead(in);
			int eol = head.indexOf("\r\n");
			if (eol < 0) return;
			String line = head.substring(0, eol);
			int a = line.indexOf(' '), b = line.lastIndexOf(' ');
			if (a <= 0 || b <= a) return;
			String target = line.substring(a + 1, b);
			StringBuilder out = new StringBuilder(line.substring(0, a)).append(' ').append(uriSafe(target)).append(line.substring(b)).append("\r\n");
			out.append(RAW_TARGET).append(": ").append(target).append("\r\n");
			for (String h : head.substring(eol + 2).split("\r\n")) {
				if (!h.isEmpty() && !h.regionMatches(true, 0, "Connection:", 0, 11) && !h.regionMatches(true, 0, RAW_TARGET + ":", 0, RAW_TARGET.length() + 1)) {
					out.append(h).append("\r\n");
				}
			}
			out.append("Connection: close\r\n\r\n");
			OutputStream up = inner.getOutputStream();
			up.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
			up.flush();
			pool.execute(() -> pipe(in, up));
			pipe(inner.getInputStream(), client.getOutputStream());
		} catch (IOException | RuntimeException ignored) {
			// the client went away
		}
	}

	/** The request line and headers up to the blank line, one char per byte. */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int last4 = 0;
		for (int c; last4 != 0x0d0a0d0a && b.size() < (1 << 20) && (c = in.read()) >= 0;) {
			b.write(c);
			last4 = (last4 << 8) | c;
		}
		return b.toString(StandardCharsets.ISO_8859_1);
	}

	private static void pipe(InputStream from, OutputStream to) {
		byte[] buf = new byte[8192];
		try {
			for (int n; (n = from.read(buf)) >= 0;) {
				to.write(buf, 0, n);
				to.flush();
			}
		} catch (IOException ignored) {
			// closed
		}
	}

	/** Percent-encodes the bytes java.net.URI rejects (blank, quotes, braces, non-ASCII, a bare '%' …). */
	static String uriSafe(String target) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < target.length(); i++) {
			char c = target.charAt(i);
			boolean escape = c == '%' && i + 2 < target.length() && isHex(target.charAt(i + 1)) && isHex(target.charAt(i + 2));
			if (c == '%' && !escape) {
				sb.append("%25");
			} else if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}[]".indexOf(c) >= 0) {
				sb.append('%').append(String.format("%02X", (int) c & 0xff));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	// ---- decoding ----

	/** k=v&… from a query or form body. Only id/method/json/auditlog start a new pair, so raw JSON with '&' stays whole. */
	static Map<String, String> parseForm(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String part : s.split("&(?=(?:id|method|json|auditlog)=)")) {
			int eq = part.indexOf('=');
			if (eq <= 0) continue;
			m.put(part.substring(0, eq), decode(part.substring(eq + 1)));
		}
		return m;
	}

	/** URL-decodes; a raw JSON value (an auditlog or json parameter) keeps its '+'. */
	private static String decode(String v) {
		try {
			if (v.startsWith("{") || v.startsWith("[")) return URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8);
			return URLDecoder.decode(v, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return v;
		}
	}

	/** The JSON envelope: valid JSON first, then the single-quoted form, then a lenient parse. */
	static Map<String, Object> parseEnvelope(String body) {
		Map<String, Object> m = new LinkedHashMap<>();
		JsonElement e = null;
		try {
			JsonReader r = new JsonReader(new StringReader(body));
			r.setLenient(false);
			e = GSON.getAdapter(JsonElement.class).read(r);
			if (r.peek() != JsonToken.END_DOCUMENT) e = null;
		} catch (IOException | RuntimeException ignored) {
			e = null;
		}
		if (e == null) {
			Matcher x = SINGLE_QUOTED.matcher(body);
			if (x.matches()) {
				m.put("id", x.group(1));
				m.put("method", x.group(2));
				m.put("json", x.group(3));
				if (x.group(4) != null) m.put("auditlog", x.group(4));
				return m;
			}
			e = lenient(body);
		}
		if (e != null && e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				JsonElement v = en.getValue();
				m.put(en.getKey(), v.isJsonPrimitive() ? v.getAsString() : v);
			}
		}
		return m;
	}

	static JsonElement lenient(String s) {
		try {
			JsonReader r = new JsonReader(new StringReader(s));
			r.setLenient(true);
			return JsonParser.parseReader(r);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A json/auditlog parameter (text needing a second, lenient parse, or already an element). */
	private static JsonElement asElement(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement) return (JsonElement) v;
		JsonElement e = lenient(v.toString());
		return e == null ? new JsonPrimitive(v.toString()) : e;
	}

	private static JsonObject asObject(Object v) {
		JsonElement e = asElement(v);
		return e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
	}
}
