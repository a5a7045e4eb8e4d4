/*
 * Stand-in for the company's middleware server (not reachable from here): the data side.
 * Loads stubs/middleware/data.json into memory (one fresh copy per server instance), looks customers
 * up by RUT and keeps every change (passwords, contact data, registered devices) for the instance's life.
 */
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Data {

	/** One RegisterDevice call as received. userName is read from the personalData string (may be null). */
	public record Device(String appId, String deviceToken, String apid, String personalData, String userName) {
	}

	private final JsonObject root;
	private final Map<String, JsonObject> customers = new LinkedHashMap<>();
	final List<Device> devices = Collections.synchronizedList(new ArrayList<>());

	private Data(JsonObject root) {
		this.root = root;
		for (JsonObject c : list(root, "customers")) {
			customers.put(rut(str(c, "rut")), c);
		}
	}

	/** -Dmiddleware.data=FILE, else stubs/middleware/data.json under the working folder or one of its parents. */
	static Path defaultFile() {
		String prop = System.getProperty("middleware.data");
		if (prop != null && !prop.isEmpty()) return Paths.get(prop);
		for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
			Path p = dir.resolve("stubs/middleware/data.json");
			if (Files.isRegularFile(p)) return p;
			if (Files.isRegularFile(dir.resolve("data.json")) && dir.endsWith("middleware")) return dir.resolve("data.json");
		}
		throw new IllegalStateException("stubs/middleware/data.json not found from " + Paths.get("").toAbsolutePath()
				+ " (set -Dmiddleware.data=FILE)");
	}

	static Data load(Path file) {
		try {
			return new Data(JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public JsonObject settings() {
		JsonObject s = root.getAsJsonObject("settings");
		if (s == null) {
			s = new JsonObject();
			root.add("settings", s);
		}
		return s;
	}

	/** The customer with this RUT (any spelling: dots, lower-case k, no dash), or null. */
	public JsonObject customer(String rut) {
		return customers.get(rut(rut));
	}

	/** Strips dots and blanks, upper-cases K and puts the dash before the check digit: "12.345.678-k" → "12345678-K". */
	public static String rut(String raw) {
		if (raw == null) return "";
		String s = raw.replace(".", "").replace(" ", "").trim().toUpperCase(Locale.ROOT);
		if (s.length() > 1 && s.indexOf('-') < 0) s = s.substring(0, s.length() - 1) + "-" + s.charAt(s.length() - 1);
		return s;
	}

	// ---- small readers over the JSON tree, for every method class ----

	/** The value as text; "" when missing or null. */
	public static String str(JsonObject o, String key) {
		return str(o, key, "");
	}

	public static String str(JsonObject o, String key, String def) {
		if (o == null) return def;
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull()) return def;
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** true for JSON true or the text "true" (any case). */
	public static boolean bool(JsonObject o, String key) {
		return "true".equalsIgnoreCase(str(o, key));
	}

	/** A number stored as number or text ("1050000", "3.5"); 0 when missing or not a number. */
	public static BigDecimal num(JsonObject o, String key) {
		try {
			return new BigDecimal(str(o, key, "0").trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/** The objects of a list node, which may hold an array or a single object; empty when missing. */
	public static List<JsonObject> list(JsonObject o, String key) {
		List<JsonObject> out = new ArrayList<>();
		JsonElement e = o == null ? null : o.get(key);
		if (e == null || e.isJsonNull()) return out;
		if (e.isJsonObject()) {
			out.add(e.getAsJsonObject());
		} else if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) out.add(x.getAsJsonObject());
		}
		return out;
	}

	/** The texts of a string array; empty when missing. */
	public static List<String> strings(JsonObject o, String key) {
		List<String> out = new ArrayList<>();
		JsonElement e = o == null ? null : o.get(key);
		if (e != null && e.isJsonArray()) for (JsonElement x : (JsonArray) e) out.add(x.getAsString());
		return out;
	}

	/** Plain digits for the app's amounts: "15000000", "3.5" (no thousands separators). */
	public static String plain(BigDecimal n) {
		String s = n.stripTrailingZeros().toPlainString();
		return s.equals("-0") ? "0" : s;
	}

	/** Chilean integer format with dots as thousands separators: 1234567 → "1.234.567". */
	public static String chilean(BigDecimal n) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ROOT);
		symbols.setGroupingSeparator('.');
		return new DecimalFormat("#,##0", symbols).format(n.setScale(0, RoundingMode.HALF_UP));
	}
}
