/*
 * Stand-in for the company's middleware server (not reachable from here): the home screen.
 * ProductosCliente, AccesoCS, the push RegisterDevice endpoint and the
 * campaign images the home data links to (solid-colour PNGs drawn here), all from data.json.
 */
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import middleware.MiddlewareServer.Call;
import middleware.MiddlewareServer.Fault;
import middleware.MiddlewareServer.Shape;

public final class HomeMethods {

	/**
	 * Fault code that accesoCS throws when the customer's home.BotonesHome does not list
	 * AccesoCS360.
	 */
	static final int NO_CS360_ACCESS = 30;
	/**
	 * Used both as the registered path prefix and to build the image URLs in productosCliente, and
	 * image strips it from the request path, so all three stay in step through this one constant.
	 */
	static final String IMAGES = "/imagenes/campana/";

	/** BotonesHome keys, in the order of the response. */
	private static final String[] BUTTONS = {"PagarSeguro", "AporteFFMM", "Formularios", "SolicitarReembolso", "Contacto",
			"VerSolicitudes", "AccesoCS360"};

	/** Brokerage position kinds (data "tipo") → label of their corredoras.Corredora row. */
	private static final Map<String, String> BROKERAGE_LABELS = new LinkedHashMap<>();

	static {
		// Insertion order matters: byKind is seeded in this order, so the corredoras rows follow
		// it, and a kind not listed here is added after these by merge and labelled with its raw
		// "tipo" text.
		BROKERAGE_LABELS.put("Acciones", "Acciones");
		BROKERAGE_LABELS.put("Simultaneas", "Simultáneas");
		BROKERAGE_LABELS.put("Intermediacion", "Intermediación");
		BROKERAGE_LABELS.put("Pactos", "Pactos");
		BROKERAGE_LABELS.put("Forward", "Forward");
		BROKERAGE_LABELS.put("Swap", "Swap");
		BROKERAGE_LABELS.put("Caja", "Saldo en caja");
		BROKERAGE_LABELS.put("CuotasCFI", "Cuotas CFI");
		BROKERAGE_LABELS.put("AdmCartera", "Administración de cartera");
		BROKERAGE_LABELS.put("Pershing", "Pershing");
	}

	/**
	 * No instances; every member is static.
	 */
	private HomeMethods() {
	}

	/**
	 * Each lambda captures s so the path handlers can reach s.data and the shared send helper.
	 */
	public static void register(MiddlewareServer s) {
		s.method("ProductosCliente", Shape.RM, "ProductosClienteResponse", true, HomeMethods::productosCliente);
		s.method("AccesoCS", Shape.RX, null, true, HomeMethods::accesoCS);
		s.path("/api/RegisterDevice", (ex, path, body) -> registerDevice(s, ex, body));
		s.path(IMAGES, (ex, path, body) -> image(s, ex, path));
	}

	/**
	 * True when at least one of the three lists holds an object; Data.list also counts a single
	 * object stored without an array.
	 */
	static boolean hasProducts(JsonObject c) {
		return !Data.list(c, "policies").isEmpty() || !Data.list(c, "funds").isEmpty() || !Data.list(c, "brokerage").isEmpty();
	}

	/**
	 * home may be absent: the Data readers treat a null object as empty, so missing home settings
	 * give empty strings, no buttons and no overrides.
	 */
	static JsonObject productosCliente(Call call) {
		JsonObject c = call.customer();
		JsonObject home = c.getAsJsonObject("home");
		List<JsonObject> policies = Data.list(c, "policies");
		List<JsonObject> funds = Data.list(c, "funds");
		List<JsonObject> brokerage = Data.list(c, "brokerage");
		JsonObject out = new JsonObject();
		out.addProperty("NombreCliente", Data.str(c, "nombre"));

		// policies: savings ones in segurosIndividualesConAhorro, the rest in otrosSeguros
		JsonArray saving = new JsonArray(), other = new JsonArray();
		// Sums every policy's saldo, savings or not, for TotalSeguros.
		BigDecimal totalSeguros = BigDecimal.ZERO;
		StringBuilder refundPolicies = new StringBuilder();
		for (JsonObject p : policies) {
			String type = Data.str(p, "tipoPoliza");
			JsonObject s = new JsonObject();
			s.addProperty("tipoPoliza", type);
			s.addProperty("NombreTipoPoliza", Data.str(p, "NombreTipoPoliza"));
			// A non-numeric policy number becomes 0, and longValue drops any fraction.
			s.addProperty("poliza", Data.num(p, "poliza").longValue());
			s.addProperty("plan", Data.str(p, "plan"));
			s.add("saldo", new JsonPrimitive(Data.num(p, "saldo")));
			s.addProperty("fechaSaldo", Data.str(p, "fechaSaldo"));
			(type.equals("IndividualConAhorro") ? saving : other).add(s);
			totalSeguros = totalSeguros.add(Data.num(p, "saldo"));
			// Builds a semicolon-joined list of the ColectivoSalud policy numbers as stored, e.g.
			// "101;205"; being non-empty is what turns on MostrarSolicitudReembolso.
			if (type.equals("ColectivoSalud")) refundPolicies.append(refundPolicies.length() == 0 ? "" : ";").append(Data.str(p, "poliza"));
		}
		wrap(out, "segurosIndividualesConAhorro", "Seguro", saving);
		wrap(out, "otrosSeguros", "Seguro", other);

		// mutual funds: entry 0 is the total, balances in Chilean format
		BigDecimal totalFondos = BigDecimal.ZERO;
		for (JsonObject f : funds) totalFondos = totalFondos.add(Data.num(f, "saldo"));
		JsonArray fundRows = new JsonArray();
		// The total row comes first and only when there are funds. Funds of 1000000 and 234567.5
		// give "1.234.568" (HALF_UP), then "1.000.000" and "234.568".
		if (!funds.isEmpty()) fundRows.add(row("Total Fondos Mutuos", totalFondos));
		for (JsonObject f : funds) fundRows.add(row(Data.str(f, "nombre"), Data.num(f, "saldo")));
		wrap(out, "fondosMutuos", "FondoMutuo", fundRows);

		// brokerage: sums by kind; entry 0 of corredoras is the total
		Map<String, BigDecimal> byKind = new LinkedHashMap<>();
		// Seeding every known kind with zero lets productosCorredora and SaldoCajaECB call
		// byKind.get(...) and add without ever meeting null; a customer with no Caja gets "0".
		for (String k : BROKERAGE_LABELS.keySet()) byKind.put(k, BigDecimal.ZERO);
		BigDecimal totalCorredora = BigDecimal.ZERO;
		for (JsonObject b : brokerage) {
			byKind.merge(Data.str(b, "tipo"), Data.num(b, "saldo"), BigDecimal::add);
			totalCorredora = totalCorredora.add(Data.num(b, "saldo"));
		}
		JsonArray traderRows = new JsonArray();
		if (!brokerage.isEmpty()) {
			traderRows.add(row("Total Corredora de Bolsa", totalCorredora));
			for (Map.Entry<String, BigDecimal> e : byKind.entrySet()) {
				// Only kinds that occur in the positions get a row, so seeded zeros are skipped,
				// while a kind present with saldo 0 still shows.
				if (has(brokerage, e.getKey())) traderRows.add(row(BROKERAGE_LABELS.getOrDefault(e.getKey(), e.getKey()), e.getValue()));
			}
		}
		wrap(out, "corredoras", "Corredora", traderRows);
		out.add("ProductosCorredora", productosCorredora(brokerage, byKind));

		JsonObject fondos = new JsonObject();
		// Plain digits, unlike the rows: 1234567.5 stays "1234567.5".
		fondos.addProperty("SaldoFondos", Data.plain(totalFondos));
		fondos.addProperty("SaldoFondosMutuos", Data.plain(totalFondos));
		fondos.addProperty("SaldoFondosdeInversion", "0");
		fondos.addProperty("SaldoAportes", "0");
		fondos.addProperty("SaldoRescates", "0");
		out.add("Fondos", fondos);

		// Policies 500, funds 300 and brokerage 200 give totalInversion "500" and TotalPatrimonio
		// "1000".
		BigDecimal totalInversion = totalFondos.add(totalCorredora);
		out.addProperty("TotalSeguros", Data.plain(totalSeguros));
		out.addProperty("totalInversion", Data.plain(totalInversion));
		out.addProperty("TotalPatrimonio", Data.plain(totalSeguros.add(totalInversion)));
		out.addProperty("SaldoCajaECB", Data.plain(byKind.get("Caja")));

		// flags: computed from the products, then overridden by home.flags
		boolean seguros = !policies.isEmpty(), inversiones = !funds.isEmpty() || !brokerage.isEmpty();
		flag(out, "MostrarSeguros", seguros);
		flag(out, "mostrarSaldoSeguros", seguros);
		flag(out, "MostrarInversiones", inversiones);
		flag(out, "mostrarSaldoInversiones", inversiones);
		flag(out, "MostrarFFMM", !funds.isEmpty());
		flag(out, "MostrarFondos", !funds.isEmpty());
		flag(out, "MostrarFondosInversion", false);
		flag(out, "MostrarCorredora", !brokerage.isEmpty());
		flag(out, "MostrarAcciones", has(brokerage, "Acciones"));
		flag(out, "MostrarSimultaneas", has(brokerage, "Simultaneas"));
		flag(out, "MostrarRentaVariable", has(brokerage, "Acciones") || has(brokerage, "Simultaneas"));
		// The key itself holds an accented ó, written as a Unicode escape.
		flag(out, "MostrarIntermediaci\u00f3n", has(brokerage, "Intermediacion"));
		flag(out, "MostrarPactos", has(brokerage, "Pactos"));
		flag(out, "MostrarRentaFija", has(brokerage, "Intermediacion") || has(brokerage, "Pactos"));
		flag(out, "MostrarForward", has(brokerage, "Forward"));
		flag(out, "MostrarSwap", has(brokerage, "Swap"));
		flag(out, "MostrarDerivados", has(brokerage, "Forward") || has(brokerage, "Swap"));
		flag(out, "MostrarSaldoCaja", has(brokerage, "Caja"));
		flag(out, "MostrarSolicitudAportes", false);
		flag(out, "MostrarSolicitudRescates", false);
		flag(out, "MostrarSolicitudReembolso", refundPolicies.length() > 0);
		out.addProperty("PolizaSolicitudReembolso", refundPolicies.toString());

		// messages, colour, banner, buttons: from the customer's home settings
		String block = Data.str(home, "MsjBloqueo");
		flag(out, "MostrarMsjBloqueo", !block.isEmpty());
		out.addProperty("MsjBloqueo", block);
		out.addProperty("MensajeGenericoAceptar", Data.str(home, "MensajeGenericoAceptar"));
		// Customer's own colour first, then settings.colorBarra, else "".
		out.addProperty("ColorBarra", Data.str(home, "ColorBarra", Data.str(call.data.settings(), "colorBarra")));
		JsonObject banners = call.data.settings().getAsJsonObject("banners");
		String banner = Data.str(home, "banner");
		// A banner name with no entry in settings.banners, including an empty one, gives no image
		// URL and an empty LinkBanner1.
		JsonObject bannerData = banners == null ? null : banners.getAsJsonObject(banner);
		out.addProperty("UrlImagenCampana", bannerData == null ? "" : call.baseUrl() + IMAGES + banner + ".png");
		out.addProperty("LinkBanner1", Data.str(bannerData, "link"));
		String formsImage = Data.str(home, "imagenFormularios");
		// Only checks that the key exists under banners; image later needs it to be an object.
		boolean formsImageKnown = banners != null && banners.has(formsImage);
		out.addProperty("ImagenFormulariosReembolsos", formsImageKnown ? call.baseUrl() + IMAGES + formsImage + ".png" : "");
		List<String> shown = Data.strings(home, "BotonesHome");
		JsonObject buttons = new JsonObject();
		// Every button key is always present; only those listed in home.BotonesHome are "true".
		for (String b : BUTTONS) buttons.addProperty(b, Boolean.toString(shown.contains(b)));
		out.add("BotonesHome", buttons);
		JsonObject overrides = home == null ? null : home.getAsJsonObject("flags");
		// Applied last, so an override replaces any computed key, flag or not, with its raw JSON
		// value, which may be a boolean or number rather than the string form flag writes.
		if (overrides != null) for (Map.Entry<String, JsonElement> e : overrides.entrySet()) out.add(e.getKey(), e.getValue());
		return out;
	}

	/** ProductosCorredora from the brokerage sums (plain numbers). */
	private static JsonObject productosCorredora(List<JsonObject> brokerage, Map<String, BigDecimal> byKind) {
		// All sums here are plain numbers from byKind; the two Simultaneas financing entries are
		// always hidden zeros.
		JsonObject pc = new JsonObject();
		pc.addProperty("SaldoCajaECB", Data.plain(byKind.get("Caja")));
		JsonObject rv = new JsonObject();
		rv.addProperty("Acciones", Data.plain(byKind.get("Acciones")));
		rv.addProperty("simultaneas", Data.plain(byKind.get("Simultaneas")));
		rv.addProperty("saldoRentaVariable", Data.plain(byKind.get("Acciones").add(byKind.get("Simultaneas"))));
		rv.add("SimultaneasFinanciado", shown(false, BigDecimal.ZERO));
		pc.add("RentaVariable", rv);
		JsonObject rf = new JsonObject();
		rf.addProperty("intermediacion", Data.plain(byKind.get("Intermediacion")));
		rf.addProperty("pactos", Data.plain(byKind.get("Pactos")));
		rf.addProperty("saldoRentaFija", Data.plain(byKind.get("Intermediacion").add(byKind.get("Pactos"))));
		rf.add("SimultaneasFinancista", shown(false, BigDecimal.ZERO));
		pc.add("RentaFija", rf);
		JsonObject der = new JsonObject();
		der.addProperty("forward", Data.plain(byKind.get("Forward")));
		der.addProperty("swap", Data.plain(byKind.get("Swap")));
		der.addProperty("saldoDerivados", Data.plain(byKind.get("Forward").add(byKind.get("Swap"))));
		pc.add("Derivados", der);
		pc.add("CuotasCFI", shown(has(brokerage, "CuotasCFI"), byKind.get("CuotasCFI")));
		pc.add("forward", shown(has(brokerage, "Forward"), byKind.get("Forward")));
		pc.add("swap", shown(has(brokerage, "Swap"), byKind.get("Swap")));
		pc.add("AdmCartera", shown(has(brokerage, "AdmCartera"), byKind.get("AdmCartera")));
		pc.add("Pershing", shown(has(brokerage, "Pershing"), byKind.get("Pershing")));
		return pc;
	}

	/**
	 * Hidden or not, the balance is still sent, as plain text.
	 */
	private static JsonObject shown(boolean show, BigDecimal saldo) {
		JsonObject o = new JsonObject();
		o.addProperty("@Mostrar", show);
		o.addProperty("@Saldo", Data.plain(saldo));
		return o;
	}

	/**
	 * Exact, case-sensitive match on "tipo".
	 */
	private static boolean has(List<JsonObject> positions, String kind) {
		for (JsonObject p : positions) if (kind.equals(Data.str(p, "tipo"))) return true;
		return false;
	}

	/**
	 * Rounds to whole units and groups with dots, e.g. 1234567 → "1.234.567".
	 */
	private static JsonObject row(String nombre, BigDecimal saldo) {
		JsonObject o = new JsonObject();
		o.addProperty("nombre", nombre);
		o.addProperty("saldo", Data.chilean(saldo));
		return o;
	}

	/** out.node = {"key": [items…]}; left out when there are no items (the app then keeps an empty list). */
	static void wrap(JsonObject out, String node, String key, JsonArray items) {
		// The node is left out rather than sent with an empty array.
		if (items.isEmpty()) return;
		JsonObject o = new JsonObject();
		o.add(key, items);
		out.add(node, o);
	}

	static void flag(JsonObject out, String key, boolean value) {
		out.addProperty(key, Boolean.toString(value));
	}

	/** CS360 single sign-on: the link comes from data; the CS token is kept while the app sends it back. */
	static JsonObject accesoCS(Call call) {
		// A customer with no home object has no buttons and so gets the fault.
		JsonObject c = call.customer();
		if (!Data.strings(c.getAsJsonObject("home"), "BotonesHome").contains("AccesoCS360")) {
			throw new Fault(NO_CS360_ACCESS, "Su perfil no tiene acceso a CS360.");
		}
		String sent = call.str("tokencsentrada");
		// Confirmed only when the app sends back the token currently stored; otherwise a new one
		// is stored on the customer object. First call with "" gives a new token T and "false";
		// the next call sending T gives "true" and keeps T.
		boolean confirmed = !sent.isEmpty() && sent.equals(Data.str(c, "tokenCS"));
		if (!confirmed) c.addProperty("tokenCS", MiddlewareServer.hex(12));
		String token = Data.str(c, "tokenCS");
		String link = Data.str(c, "cs360Link", Data.str(call.data.settings(), "cs360Link"));
		JsonObject out = new JsonObject();
		// A link without "?" gets "?rut=…&t=…", one with a query gets "&rut=…&t=…"; the rut is the
		// stored text, not normalised.
		out.addProperty("Link", link + (link.contains("?") ? "&" : "?") + "rut=" + Data.str(c, "rut") + "&t=" + token);
		out.addProperty("tokencssalida", token);
		out.addProperty("Confirmado", Boolean.toString(confirmed));
		return out;
	}

	/** Push registration (not middleware): records what was sent and answers a JSON object. */
	static void registerDevice(MiddlewareServer s, HttpExchange ex, String body) throws IOException {
		// Anything that does not parse to an object with a non-empty deviceToken gets a 400 and
		// nothing is recorded.
		JsonElement e = MiddlewareServer.lenient(body);
		JsonObject answer = new JsonObject();
		if (e == null || !e.isJsonObject() || Data.str(e.getAsJsonObject(), "deviceToken").isEmpty()) {
			answer.addProperty("ok", false);
			answer.addProperty("error", "Se requiere un objeto JSON con deviceToken.");
			MiddlewareServer.send(ex, 400, "application/json; charset=utf-8", MiddlewareServer.GSON.toJson(answer));
			return;
		}
		JsonObject in = e.getAsJsonObject();
		String personalData = Data.str(in, "personalData");
		// personalData is a JSON text inside the JSON; userName is null when it does not parse to
		// an object or lacks the key.
		JsonElement pd = MiddlewareServer.lenient(personalData);
		String userName = pd != null && pd.isJsonObject() ? Data.str(pd.getAsJsonObject(), "userName", null) : null;
		Data.Device d = new Data.Device(Data.str(in, "app_id"), Data.str(in, "deviceToken"), Data.str(in, "apid"), personalData, userName);
		// Every call appends, so the same token registered twice counts twice in registrations.
		s.data.devices.add(d);
		answer.addProperty("ok", true);
		answer.addProperty("deviceToken", d.deviceToken());
		answer.addProperty("registrations", s.data.devices.size());
		MiddlewareServer.send(ex, 200, "application/json; charset=utf-8", MiddlewareServer.GSON.toJson(answer));
	}

	/** GET /imagenes/campana/<banner>.png: a solid PNG in the banner's colour and size from settings.banners. */
	static void image(MiddlewareServer s, HttpExchange ex, String path) throws IOException {
		// Everything after the prefix with a trailing ".png" removed, e.g.
		// "/imagenes/campana/promo.png" → "promo".
		String name = path.substring(path.indexOf(IMAGES) + IMAGES.length()).replaceAll("\\.png$", "");
		JsonObject banners = s.data.settings().getAsJsonObject("banners");
		JsonObject b = banners == null ? null : banners.getAsJsonObject(name);
		if (b == null) {
			MiddlewareServer.send(ex, 404, "application/json; charset=utf-8", "{\"error\":\"no such image\"}");
			return;
		}
		// A missing width or height reads as 0 and png widens it to 1; a colour text Color.decode
		// cannot read throws NumberFormatException.
		MiddlewareServer.send(ex, 200, "image/png", png(Data.num(b, "width").intValue(), Data.num(b, "height").intValue(),
				Color.decode(Data.str(b, "color", "#808080"))));
	}

	static byte[] png(int width, int height, Color color) {
		// Clamped to at least 1×1 because BufferedImage rejects zero or negative sizes.
		BufferedImage img = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
		int rgb = color.getRGB();
		for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			// Writing to a memory stream only declares IOException; it is rethrown unchecked so
			// png can be called without a throws clause.
			ImageIO.write(img, "png", bytes);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}
}
