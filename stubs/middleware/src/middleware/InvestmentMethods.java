/*
 * Stand-in for the company's middleware server (not reachable from here): the investments.
 * ConsolidadoFFMM, MovimientoFFMM, MovimientoTransito,
 * ConsolidadoCorredora and AccionDetalle, computed from the customer's "funds"
 * (contracts with their movements), "fundsTransit", "fundsProfile", "fundsExecutive" and the
 * "Acciones" entries of "brokerage" in data.json.
 */
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import middleware.MiddlewareServer.Call;
import middleware.MiddlewareServer.Fault;
import middleware.MiddlewareServer.Shape;

public final class InvestmentMethods {

	static final int UNKNOWN_CONTRACT = 40;

	/** Fund "modalidad" → response node and tab title, in the app's tab order. */
	private static final Map<String, String[]> REGIMES = new LinkedHashMap<>();

	static {
		REGIMES.put("SB", new String[] {"ModalidadSB", "Sin beneficio tributario"});
		REGIMES.put("APV", new String[] {"ModalidadAPV", "APV"});
		REGIMES.put("57", new String[] {"Modalidad57", "57 BIS"});
		REGIMES.put("107", new String[] {"Modalidad107", "107 LIR"});
	}

	private static final DateTimeFormatter BROKER_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

	private InvestmentMethods() {
	}

	static void register(MiddlewareServer s) {
		s.method("ConsolidadoFFMM", Shape.RM, "ConsolidadoFFMMResponse", true, InvestmentMethods::consolidadoFFMM);
		s.method("MovimientoFFMM", Shape.RM, "MovimientoFFMMResponse", true, InvestmentMethods::movimientoFFMM);
		s.method("MovimientoTransito", Shape.RM, "MovimientoTransitoResponse", true, InvestmentMethods::movimientoTransito);
		s.method("ConsolidadoCorredora", Shape.RM, "ConsolidadoCorredoraResponse", true, InvestmentMethods::consolidadoCorredora);
		s.method("AccionDetalle", Shape.RM, "AccionDetalleResponse", true, InvestmentMethods::accionDetalle);
	}

	// ---- mutual funds ----

	/** The funds report: every regime node (rows only where the customer has contracts), profile, executive, general data. */
	static JsonObject consolidadoFFMM(Call call) {
		JsonObject c = call.customer();
		List<JsonObject> funds = Data.list(c, "funds");
		List<JsonObject> transit = Data.list(c, "fundsTransit");
		BigDecimal total = BigDecimal.ZERO;
		for (JsonObject f : funds) total = total.add(Data.num(f, "saldo"));

		JsonObject datos = new JsonObject();
		datos.add("Perfil", attr("@Resultado", Data.str(c, "fundsProfile")));
		JsonArray general = new JsonArray();
		general.add(pair("Cliente", Data.str(c, "nombre")));
		general.add(pair("RUT", Data.str(c, "rut")));
		general.add(pair("Saldo total", Data.plain(total)));
		datos.add("DatosGenerales", fila(general));
		JsonObject executive = c.getAsJsonObject("fundsExecutive");
		if (executive != null) {
			JsonObject e = attr("@EjecutivoNombre", Data.str(executive, "nombre"));
			e.addProperty("@EMail", Data.str(executive, "email"));
			JsonArray one = new JsonArray();
			one.add(e);
			datos.add("Ejecutivo", fila(one));
		}
		for (Map.Entry<String, String[]> r : REGIMES.entrySet()) {
			JsonArray rows = new JsonArray();
			for (JsonObject f : funds) {
				if (r.getKey().equals(Data.str(f, "modalidad"))) rows.add(fundRow(f, transit, total));
			}
			JsonObject node = rows.isEmpty() ? new JsonObject() : fila(rows);
			node.addProperty("@valor", r.getValue()[1]);
			datos.add(r.getValue()[0], node);
		}

		JsonObject report = attr("@Tipo", "C");
		report.addProperty("@TipoMoneda", funds.isEmpty() ? "CLP" : Data.str(funds.get(0), "moneda", "CLP"));
		report.add("Datos", datos);
		JsonObject consolidados = new JsonObject();
		consolidados.add("ReporteFFMM", report);
		JsonObject out = new JsonObject();
		out.add("consolidadosFFMM", consolidados);
		return out;
	}

	private static JsonObject fundRow(JsonObject f, List<JsonObject> transit, BigDecimal total) {
		BigDecimal aportes = BigDecimal.ZERO, rescates = BigDecimal.ZERO;
		for (JsonObject m : Data.list(f, "movimientos")) {
			if (Data.str(m, "operacion").startsWith("Aporte")) aportes = aportes.add(Data.num(m, "monto"));
			else if (Data.str(m, "operacion").startsWith("Rescate")) rescates = rescates.add(Data.num(m, "monto"));
		}
		BigDecimal aportesTransito = BigDecimal.ZERO, rescatesTransito = BigDecimal.ZERO;
		for (JsonObject t : transit) {
			if (!Data.str(t, "fondo").equals(Data.str(f, "id"))) continue;
			if (Data.str(t, "tipo").startsWith("Aporte")) aportesTransito = aportesTransito.add(Data.num(t, "monto"));
			else if (Data.str(t, "tipo").startsWith("Rescate")) rescatesTransito = rescatesTransito.add(Data.num(t, "monto"));
		}
		BigDecimal saldo = Data.num(f, "saldo"), inicial = Data.num(f, "saldoInicial");
		JsonObject row = new JsonObject();
		row.addProperty("@Fondo", Data.str(f, "codigo") + " " + Data.str(f, "nombre"));
		row.addProperty("@idContrato", Data.str(f, "id"));
		row.addProperty("@nombreMoneda", Data.str(f, "moneda"));
		row.addProperty("@Cuenta", Data.str(f, "cuenta"));
		row.addProperty("@NombreSerie", Data.str(f, "serie"));
		row.addProperty("@Idfondo", Data.str(f, "codigo"));
		row.addProperty("@Saldoinicial", Data.plain(inicial));
		row.addProperty("@Aportes", Data.plain(aportes));
		row.addProperty("@Rescates", Data.plain(rescates));
		row.addProperty("@Dividendos", "0");
		row.addProperty("@SaldoFinal", Data.plain(saldo));
		row.addProperty("@Porcentaje", total.signum() == 0 ? "0"
				: Data.plain(saldo.multiply(BigDecimal.valueOf(100)).divide(total, 2, RoundingMode.HALF_UP)));
		row.addProperty("@GanaciaPerdida", Data.plain(saldo.subtract(inicial).subtract(aportes).add(rescates)));
		row.addProperty("@AportesTransito", Data.plain(aportesTransito));
		row.addProperty("@RescatesTransito", Data.plain(rescatesTransito));
		return row;
	}

	/** The movements of one of the customer's contracts (idCodigo), in data order; the app sorts them. */
	static JsonObject movimientoFFMM(Call call) {
		JsonObject c = call.customer();
		JsonObject fund = null;
		for (JsonObject f : Data.list(c, "funds")) if (Data.str(f, "id").equals(call.str("idCodigo"))) fund = f;
		if (fund == null) throw new Fault(UNKNOWN_CONTRACT, "El contrato " + call.str("idCodigo") + " no pertenece al cliente.");
		String[] regime = REGIMES.get(Data.str(fund, "modalidad"));
		JsonObject executive = c.getAsJsonObject("fundsExecutive");
		String executiveName = Data.str(executive, "nombre");
		String executiveInfo = executive == null ? ""
				: (executiveName.length() > 4 ? executiveName.substring(4) : executiveName) + " - " + Data.str(executive, "email");
		JsonArray list = new JsonArray();
		for (JsonObject m : Data.list(fund, "movimientos")) {
			JsonObject o = new JsonObject();
			o.addProperty("nombreFondo", Data.str(fund, "nombre"));
			o.addProperty("serie", Data.str(fund, "serie"));
			o.addProperty("cuenta", Data.str(fund, "cuenta"));
			o.addProperty("moneda", Data.str(fund, "moneda"));
			o.addProperty("beneficioTributario", regime == null ? Data.str(fund, "modalidad") : regime[1]);
			o.addProperty("informacionEjecutivo", executiveInfo);
			o.addProperty("materializacionFecha", Data.str(m, "fecha"));
			o.addProperty("operacion", Data.str(m, "operacion"));
			o.addProperty("cuotas", quotas(Data.num(m, "monto"), Data.num(m, "valorCuota")));
			o.addProperty("monto", Data.plain(Data.num(m, "monto")));
			o.addProperty("valorCuota", Data.plain(Data.num(m, "valorCuota")));
			list.add(o);
		}
		JsonObject out = new JsonObject();
		if (!list.isEmpty()) out.add("movimientosFFMM", wrap("MovimientoFFMM", list));
		return out;
	}

	/** Contributions and redemptions not yet applied; movimientosTransito is left out when there are none. */
	static JsonObject movimientoTransito(Call call) {
		JsonObject c = call.customer();
		Map<String, JsonObject> funds = new LinkedHashMap<>();
		for (JsonObject f : Data.list(c, "funds")) funds.put(Data.str(f, "id"), f);
		JsonArray list = new JsonArray();
		for (JsonObject t : Data.list(c, "fundsTransit")) {
			JsonObject fund = funds.get(Data.str(t, "fondo"));
			JsonObject d = new JsonObject();
			d.addProperty("fecha", Data.str(t, "fecha"));
			d.addProperty("folio", Data.str(t, "folio"));
			d.addProperty("tipoInversion", Data.str(t, "tipoInversion"));
			d.addProperty("montoCuota", quotas(Data.num(t, "monto"), Data.num(fund, "valorCuota")));
			d.addProperty("montoPesos", Data.plain(Data.num(t, "monto")));
			d.addProperty("tipoReceptor", Data.str(t, "receptor"));
			d.addProperty("NombreFondo", Data.str(fund, "nombre", Data.str(t, "fondo")));
			JsonObject detalle = new JsonObject();
			detalle.add("MovimientoTransitoDetalle", d);
			JsonObject m = new JsonObject();
			m.addProperty("tipoMovimiento", Data.str(t, "tipo"));
			m.add("detalleMovimiento", detalle);
			list.add(m);
		}
		JsonObject out = new JsonObject();
		if (!list.isEmpty()) out.add("movimientosTransito", wrap("MovimientoTransito", list));
		return out;
	}

	/** Units bought with this amount at this unit value (4 decimals); "0" without a unit value. */
	private static String quotas(BigDecimal amount, BigDecimal unitValue) {
		return unitValue.signum() == 0 ? "0" : Data.plain(amount.divide(unitValue, 4, RoundingMode.HALF_UP));
	}

	// ---- stock broker ----

	/** Stock holdings, their balance and every movement of them, newest first. */
	static JsonObject consolidadoCorredora(Call call) {
		List<JsonObject> stocks = stocks(call.customer());
		BigDecimal saldo = BigDecimal.ZERO;
		JsonArray acciones = new JsonArray();
		List<JsonObject> movements = new ArrayList<>();
		for (JsonObject s : stocks) {
			saldo = saldo.add(Data.num(s, "saldo"));
			acciones.add(accion(s));
			for (JsonObject m : Data.list(s, "movimientos")) {
				JsonObject o = new JsonObject();
				o.addProperty("operacion", Data.str(m, "operacion"));
				o.addProperty("instrumento", Data.str(s, "nombre"));
				o.addProperty("precio", Data.plain(Data.num(m, "precio")));
				o.addProperty("fecha", Data.str(m, "fecha"));
				o.addProperty("cantidad", Data.plain(Data.num(m, "cantidad")));
				o.addProperty("monto", Data.plain(Data.num(m, "precio").multiply(Data.num(m, "cantidad"))));
				movements.add(o);
			}
		}
		movements.sort(Comparator.comparing((JsonObject o) -> LocalDate.parse(Data.str(o, "fecha"), BROKER_DATE)).reversed());
		JsonObject item = new JsonObject();
		item.addProperty("saldo", Data.plain(saldo));
		if (!acciones.isEmpty()) item.add("acciones", wrap("Accion", acciones));
		JsonArray movementList = new JsonArray();
		for (JsonObject o : movements) movementList.add(o);
		if (!movementList.isEmpty()) item.add("movimientos", wrap("AccionMovimiento", movementList));
		JsonObject out = new JsonObject();
		out.add("consolidadoCorredora", item);
		return out;
	}

	/** The detail of every holding (the request names none; the app filters by instrument). */
	static JsonObject accionDetalle(Call call) {
		JsonArray list = new JsonArray();
		for (JsonObject s : stocks(call.customer())) {
			BigDecimal cantidad = Data.num(s, "cantidad");
			JsonObject d = new JsonObject();
			d.addProperty("garantia", Data.plain(Data.num(s, "garantia")));
			d.addProperty("dividendo", Data.plain(Data.num(s, "dividendo")));
			d.addProperty("precio", cantidad.signum() == 0 ? "0" : Data.plain(Data.num(s, "saldo").divide(cantidad, 2, RoundingMode.HALF_UP)));
			d.addProperty("precioFecha", Data.str(s, "saldoFecha"));
			d.add("accion", accion(s));
			list.add(d);
		}
		JsonObject out = new JsonObject();
		if (!list.isEmpty()) out.add("listaAccionDetalle", wrap("AccionDetalle", list));
		return out;
	}

	private static List<JsonObject> stocks(JsonObject c) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject b : Data.list(c, "brokerage")) if ("Acciones".equals(Data.str(b, "tipo"))) out.add(b);
		return out;
	}

	private static JsonObject accion(JsonObject s) {
		JsonObject a = new JsonObject();
		a.addProperty("instrumento", Data.str(s, "nombre"));
		a.addProperty("cantidad", Data.plain(Data.num(s, "cantidad")));
		a.addProperty("saldo", Data.plain(Data.num(s, "saldo")));
		a.addProperty("saldoFecha", Data.str(s, "saldoFecha"));
		return a;
	}

	// ---- small builders ----

	private static JsonObject attr(String key, String value) {
		JsonObject o = new JsonObject();
		o.addProperty(key, value);
		return o;
	}

	private static JsonObject pair(String name, String value) {
		JsonObject o = attr("@Nombre", name);
		o.addProperty("@Valor", value);
		return o;
	}

	private static JsonObject fila(JsonArray rows) {
		return wrap("fila", rows);
	}

	private static JsonObject wrap(String key, JsonArray items) {
		JsonObject o = new JsonObject();
		o.add(key, items);
		return o;
	}
}
