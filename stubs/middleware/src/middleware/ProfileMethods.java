/*
 * Stand-in for the company's middleware server (not reachable from here): forms, the profile and contact.
 * PerfilUsuario, CambiaFormaPagoColectivo and AccesoContacto, answered
 * from data.json. AgregaMedioContacto in its GET form is served by LoginMethods; EnviaFormulario
 * by RefundMethods.
 */
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import middleware.MiddlewareServer.Call;
import middleware.MiddlewareServer.Fault;
import middleware.MiddlewareServer.Shape;

public final class ProfileMethods {

	private ProfileMethods() {
	}

	static void register(MiddlewareServer s) {
		s.method("PerfilUsuario", Shape.RN, "PerfilUsuarioResponse", true, ProfileMethods::perfilUsuario);
		s.method("CambiaFormaPagoColectivo", Shape.RX, null, true, ProfileMethods::cambiaFormaPagoColectivo);
		s.method("AccesoContacto", Shape.RX, null, true, ProfileMethods::accesoContacto);
	}

	/**
	 * Contact data, and the account refunds are paid into: shown (MostrarCtaCte) when the policy sent is one of the
	 * customer's collective health policies. Banks and account types are the lists the app offers for an edit.
	 */
	static JsonObject perfilUsuario(Call call) {
		JsonObject c = call.customer();
		JsonObject contacto = new JsonObject();
		String email = Data.str(c, "email");
		if (email.isEmpty()) contacto.add("Email", JsonNull.INSTANCE);
		else contacto.addProperty("Email", email);
		contacto.addProperty("Celular", Data.str(c, "celular"));
		contacto.addProperty("NombreCliente", Data.str(c, "nombre"));

		JsonObject pago = new JsonObject();
		JsonObject account = c.getAsJsonObject("cuentaBancaria");
		if (account != null) {
			pago.addProperty("Banco", Data.str(find(call, "bancos", "CodBanco", Data.str(account, "CodBanco")), "Nombre"));
			pago.addProperty("TipoCuenta", Data.str(find(call, "tiposCuenta", "CodTipoCta", Data.str(account, "CodTipoCta")), "Nombre"));
			pago.addProperty("NumCuenta", Data.str(account, "NumCuenta"));
		}
		JsonObject tipos = new JsonObject();
		tipos.add("TipoCta", array(Data.list(call.data.settings(), "tiposCuenta")));
		pago.add("TiposCuentas", tipos);
		JsonObject bancos = new JsonObject();
		bancos.add("banco", array(Data.list(call.data.settings(), "bancos")));
		pago.add("ListaBancos", bancos);

		JsonObject node = new JsonObject();
		node.addProperty("MostrarCtaCte", Boolean.toString(!refundPolicies(c, call.str("poliza")).isEmpty()));
		node.add("DatosContacto", contacto);
		node.add("FormaPago", pago);
		JsonObject out = new JsonObject();
		out.add("PerfilUsuarioResponse", node);
		return out;
	}

	/** Replaces the account refunds of the policy are paid into: a known bank and account type, and a number of digits. */
	static JsonObject cambiaFormaPagoColectivo(Call call) {
		JsonObject c = call.customer();
		if (refundPolicies(c, call.str("Poliza")).isEmpty()) {
			throw new Fault(LoginMethods.UPDATE_PROBLEM, "La póliza indicada no tiene pago de reembolsos por cuenta bancaria.");
		}
		String bank = call.str("CodBanco").trim(), type = call.str("CodTipoCuenta").trim();
		if (find(call, "bancos", "CodBanco", bank) == null) throw new Fault(LoginMethods.UPDATE_PROBLEM, "El banco indicado no es válido.");
		if (find(call, "tiposCuenta", "CodTipoCta", type) == null) throw new Fault(LoginMethods.UPDATE_PROBLEM, "El tipo de cuenta indicado no es válido.");
		String number = call.str("lsNumeroCuenta").replaceAll("[\\s.\\-]", "");
		if (!number.matches("\\d{4,20}")) throw new Fault(LoginMethods.UPDATE_PROBLEM, "El número de cuenta indicado no es válido.");
		JsonObject account = new JsonObject();
		account.addProperty("CodBanco", Integer.parseInt(bank));
		account.addProperty("CodTipoCta", Integer.parseInt(type));
		account.addProperty("NumCuenta", number);
		c.add("cuentaBancaria", account);
		JsonObject out = new JsonObject();
		out.addProperty("cuentaActualizada", "true");
		return out;
	}

	/** A "call us" tap: kept in the customer's contact log. */
	static JsonObject accesoContacto(Call call) {
		JsonObject c = call.customer();
		JsonArray log = c.getAsJsonArray("accesosContacto");
		if (log == null) {
			log = new JsonArray();
			c.add("accesosContacto", log);
		}
		JsonObject entry = new JsonObject();
		entry.addProperty("version", call.str("version"));
		entry.addProperty("plataforma", call.str("plataforma"));
		log.add(entry);
		JsonObject out = new JsonObject();
		out.addProperty("registrado", "true");
		out.addProperty("accesos", log.size());
		return out;
	}

	/** The customer's collective health policies among those named in poliza (';'-separated, as the app sends it). */
	private static List<String> refundPolicies(JsonObject c, String poliza) {
		List<String> out = new ArrayList<>();
		for (String p : poliza.split(";")) {
			for (JsonObject policy : Data.list(c, "policies")) {
				if (Data.str(policy, "tipoPoliza").equals("ColectivoSalud") && Data.str(policy, "poliza").equals(p.trim())) out.add(p.trim());
			}
		}
		return out;
	}

	/** The entry of the settings list whose code field is code, or null. */
	private static JsonObject find(Call call, String list, String field, String code) {
		for (JsonObject o : Data.list(call.data.settings(), list)) if (Data.str(o, field).equals(code)) return o;
		return null;
	}

	private static JsonArray array(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items) a.add(o.deepCopy());
		return a;
	}
}
