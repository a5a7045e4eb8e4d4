/*
 * Stand-in for the company's middleware server (not reachable from here): login and account methods.
 * VerificaUsuario, RecuperaClave, CambiarClave and
 * AgregaMedioContacto (both the POST and the GET form), answered from data.json; and the
 * terms and privacy page the login screen opens in a WebView (R.string.EA_TERMS_POLITICS), from
 * settings.terms.
 */
package middleware;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.regex.Pattern;

import middleware.MiddlewareServer.Call;
import middleware.MiddlewareServer.Fault;
import middleware.MiddlewareServer.Shape;

public final class LoginMethods {

	static final int WRONG_CREDENTIALS = 100;
	static final int APP_TOO_OLD = 97;
	static final int USER_WITH_PRODUCTS_ELSEWHERE = 20;
	static final int USER_WITHOUT_PRODUCTS = 21;
	static final int UPDATE_PROBLEM = 108;
	static final int UNKNOWN_RUT = 101;
	static final int NO_EMAIL = 102;

	private static final Pattern EMAIL = Pattern.compile("^[^@\\s\"'{}\\\\]+@[^@\\s\"'{}\\\\]+\\.[A-Za-z]{2,}$");
	private static final Pattern PHONE = Pattern.compile("^\\+?\\d{8,12}$");
	/** The path of R.string.EA_TERMS_POLITICS. */
	static final String TERMS_PAGE = "/app/terminos-y-politicas";

	private LoginMethods() {
	}

	public static void register(MiddlewareServer s) {
		s.method("VerificaUsuario", Shape.RX, null, false, LoginMethods::verificaUsuario);
		s.method("RecuperaClave", Shape.RX, null, false, LoginMethods::recuperaClave);
		s.method("CambiarClave", Shape.RX, null, true, LoginMethods::cambiarClave);
		s.method("AgregaMedioContacto", Shape.RX, null, true, LoginMethods::agregaMedioContacto);
		s.path(TERMS_PAGE, (ex, path, body) -> termsPage(s, ex));
	}

	/** GET the terms page: an HTML page of settings.terms (title, paragraphs). */
	static void termsPage(MiddlewareServer s, HttpExchange ex) throws IOException {
		JsonObject terms = s.data.settings().getAsJsonObject("terms");
		if (terms == null) {
			MiddlewareServer.send(ex, 404, "text/html; charset=utf-8", "<html><body>No hay t&eacute;rminos publicados.</body></html>");
			return;
		}
		String title = html(Data.str(terms, "title"));
		StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(title).append("</title></head><body><h1>").append(title).append("</h1>");
		for (String p : Data.strings(terms, "paragraphs")) page.append("<p>").append(html(p)).append("</p>");
		MiddlewareServer.send(ex, 200, "text/html; charset=utf-8", page.append("</body></html>").toString());
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Login by RUT + password, or by the stored jwt when the password is the fingerprint sentinel "H". */
	static JsonObject verificaUsuario(Call call) {
		String version = call.str("version");
		tooOld(version, Data.str(call.data.settings(), "minVersion"));
		JsonObject c = call.data.customer(call.str("usuario"));
		String password = call.str("password");
		String jwt = call.str("jwt");
		boolean ok;
		if (c == null) {
			ok = false;
		} else if (password.equalsIgnoreCase("H") && !jwt.isEmpty()) {
			ok = jwt.equals(Data.str(c, "jwt"));
		} else {
			ok = !password.isEmpty() && password.equals(Data.str(c, "password"));
		}
		if (!ok) throw new Fault(WRONG_CREDENTIALS, "RUT o clave incorrecta");
		tooOld(version, Data.str(c, "minVersion"));
		JsonObject notice = c.getAsJsonObject("appMessage");
		if (notice != null) {
			throw new Fault(USER_WITH_PRODUCTS_ELSEWHERE, Data.str(notice, "description", "Sus productos se consultan en otra aplicación."))
					.with("storeLink", Data.str(notice, "storeLink"));
		}
		if (!HomeMethods.hasProducts(c)) {
			throw new Fault(USER_WITHOUT_PRODUCTS, "Usted no tiene productos vigentes con nosotros.<br>Gracias por preferirnos.");
		}
		if (Data.str(c, "jwt").isEmpty()) c.addProperty("jwt", MiddlewareServer.hex(20));
		String rut = Data.str(c, "rut");
		call.key = call.server.newSession(rut);
		JsonObject xml = new JsonObject();
		xml.addProperty("usuario", rut);
		xml.addProperty("usuarioApp", call.str("usuarioApp"));
		xml.addProperty("passApp", call.str("passApp"));
		call.input = new JsonObject();
		call.input.add("xml", xml);
		JsonObject out = new JsonObject();
		out.addProperty("jwt", Data.str(c, "jwt"));
		out.addProperty("ClaveTemporal", Boolean.toString(Data.bool(c, "claveTemporal")));
		out.addProperty("actualizaremail", Boolean.toString(Data.str(c, "email").isEmpty()));
		out.addProperty("actualizarcelular", Boolean.toString(Data.str(c, "celular").isEmpty()));
		out.addProperty("usuarioExiste", "true");
		return out;
	}

	/** Code 97 when the app's version is below the minimum (blank values are not compared). */
	private static void tooOld(String version, String minimum) {
		if (!version.isEmpty() && !minimum.isEmpty() && compareVersions(version, minimum) < 0) {
			throw new Fault(APP_TOO_OLD, "Existe una nueva versión de la aplicación (" + minimum
					+ "). Debe actualizarla para continuar."); // no <br>: the update dialog shows the text as is
		}
	}

	/** Compares dotted versions number by number: "1.10.0" > "1.9", "1.0" == "1.0.0". */
	static int compareVersions(String a, String b) {
		String[] x = a.split("[.\\-_ ]"), y = b.split("[.\\-_ ]");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? leadingNumber(x[i]) : 0, q = i < y.length ? leadingNumber(y[i]) : 0;
			if (p != q) return Long.compare(p, q);
		}
		return 0;
	}

	private static long leadingNumber(String s) {
		int n = 0;
		while (n < s.length() && n < 15 && Character.isDigit(s.charAt(n))) n++;
		return n == 0 ? 0 : Long.parseLong(s.substring(0, n));
	}

	/** Forgotten password: sets a new temporary password and tells where it was sent. */
	static JsonObject recuperaClave(Call call) {
		JsonObject c = call.data.customer(call.str("rut"));
		if (c == null) throw new Fault(UNKNOWN_RUT, "El RUT ingresado no se encuentra registrado.");
		String email = Data.str(c, "email");
		if (email.isEmpty()) {
			throw new Fault(NO_EMAIL, "No tiene un email registrado.<br>Comuníquese con nuestro call center para recuperar su clave.");
		}
		String temporary = "T" + MiddlewareServer.hex(4).substring(1);
		c.addProperty("password", temporary);
		c.addProperty("claveTemporal", "true");
		System.out.println("middleware stand-in: RecuperaClave " + Data.str(c, "rut") + " → temporary password " + temporary + " (mailed to " + email + ")");
		JsonObject out = new JsonObject();
		out.addProperty("emailRegistrado", email);
		out.addProperty("tieneEmailRegistrado", "true");
		out.addProperty("esRV", Boolean.toString(Data.bool(c, "esRV")));
		return out;
	}

	static JsonObject cambiarClave(Call call) {
		JsonObject c = call.customer();
		String current = call.str("ClaveActual");
		String next = call.str("ClaveNueva");
		if (!current.equals(Data.str(c, "password"))) throw new Fault(UPDATE_PROBLEM, "La clave actual ingresada no es correcta.");
		if (next.length() < 8 || next.length() > 12) throw new Fault(UPDATE_PROBLEM, "La nueva clave debe tener entre 8 y 12 caracteres.");
		if (next.contains("\"") || next.contains("'")) throw new Fault(UPDATE_PROBLEM, "La nueva clave contiene caracteres no permitidos.");
		if (next.equals(current)) throw new Fault(UPDATE_PROBLEM, "La nueva clave debe ser distinta de la actual.");
		c.addProperty("password", next);
		c.addProperty("claveTemporal", "false");
		JsonObject out = new JsonObject();
		out.addProperty("ClaveActualizada", "true");
		return out;
	}

	/**
	 * Flags arrive as "true"/"false" (POST) or JSON booleans (GET, where both are always true and the value
	 * not being edited is resent, possibly empty): a flagged non-empty value is validated and stored.
	 */
	static JsonObject agregaMedioContacto(Call call) {
		JsonObject c = call.customer();
		String email = call.str("email").trim();
		String phone = call.str("celular").replaceAll("[\\s()\\-]", "");
		boolean updateEmail = call.flag("actualizaemail") && !email.isEmpty();
		boolean updatePhone = call.flag("actualizacelular") && !phone.isEmpty();
		if (!updateEmail && !updatePhone) throw new Fault(UPDATE_PROBLEM, "Debe indicar el email o el celular a actualizar.");
		if (updateEmail && !EMAIL.matcher(email).matches()) throw new Fault(UPDATE_PROBLEM, "El email ingresado no es válido.");
		if (updatePhone && !PHONE.matcher(phone).matches()) throw new Fault(UPDATE_PROBLEM, "El celular ingresado no es válido.");
		if (updateEmail) c.addProperty("email", email);
		if (updatePhone) c.addProperty("celular", phone);
		JsonObject out = new JsonObject();
		out.addProperty("contactoAgregado", "true");
		return out;
	}
}
