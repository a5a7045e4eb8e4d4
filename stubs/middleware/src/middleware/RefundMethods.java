/*
 * Stand-in for the company's middleware server (not reachable from here): the medical refunds.
 * SolicitudReembolso opens a draft request, DoctoSolicitudReembolsoIngresar and
 * DoctoSolicitudReembolsoEliminar store and remove its documents,
 * ConfirmarSolicitudReembolso turns it into a submitted request with its number,
 * SolicitudesRealizadas lists the submitted ones, VentanaCalificar keeps the app
 * ratings and EnviaFormulario "mails" a blank form of any kind settings.formularios lists.
 *
 * Data: settings.reembolso (limits, messages, kinds of service, health providers) with per-customer overrides in
 * the customer's "reembolso" block, which also keeps the open drafts ("borradores"); the patients are the
 * "asegurados" of the customer's ColectivoSalud policies; submitted requests join the customer's "refunds"
 * (the list InsuranceMethods answers the settlements, the refund detail and their files from), and a request's
 * number is its id. Sent forms go to the customer's "formulariosEnviados", ratings to "calificaciones".
 */
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import middleware.MiddlewareServer.Call;
import middleware.MiddlewareServer.Fault;
import middleware.MiddlewareServer.Shape;

public final class RefundMethods {

	static final int PENDING_WARNING = 100;
	static final int NO_REFUND_POLICY = 130;
	static final int NO_SUCH_DRAFT = 131;
	static final int BAD_DOCUMENT = 132;
	static final int TOO_MANY_DOCUMENTS = 133;
	static final int NO_DOCUMENTS = 134;
	static final int NOT_A_PATIENT = 135;
	static final int BAD_AMOUNT = 136;
	static final int BAD_SERVICE_TYPE = 137;
	static final int BAD_PROVIDER = 138;
	static final int UNKNOWN_RUT = 140;
	static final int BAD_FORM = 141;
	static final int BAD_EMAIL = 142;
	static final int EMPTY_COMMENT = 143;
	static final int STORAGE_DOWN = 150;

	static final String PENDING = "Pendiente";

	private static final int MAX_DOCUMENTS = 5;
	private static final Pattern EMAIL = Pattern.compile("^[^@\\s\"'{}\\\\]+@[^@\\s\"'{}\\\\]+\\.[A-Za-z]{2,}$");
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy");

	private RefundMethods() {
	}

	static void register(MiddlewareServer s) {
		s.method("SolicitudReembolso", Shape.RMI, "SolicitudReembolsoResponse", true, RefundMethods::solicitudReembolso);
		s.method("DoctoSolicitudReembolsoIngresar", Shape.RMI, "DoctoSolicitudReembolsoIngresarResponse", true, RefundMethods::ingresarDocumento);
		s.method("DoctoSolicitudReembolsoEliminar", Shape.RMI, "DoctoSolicitudReembolsoEliminarResponse", true, RefundMethods::eliminarDocumento);
		s.method("ConfirmarSolicitudReembolso", Shape.RX, null, true, RefundMethods::confirmar);
		s.method("SolicitudesRealizadas", Shape.RN, "SR_SolicitadasResponse", true, RefundMethods::solicitudesRealizadas);
		s.method("VentanaCalificar", Shape.RN, null, false, RefundMethods::ventanaCalificar);
		s.method("EnviaFormulario", Shape.RX, null, false, RefundMethods::enviaFormulario);
	}

	// ---- for tests ----

	/** A copy of what the stand-in keeps for this customer (refunds, open drafts, sent forms, ratings). */
	public static JsonObject kept(MiddlewareServer s, String rut) {
		synchronized (s.data) {
			JsonObject c = s.data.customer(rut);
			return c == null ? null : c.deepCopy();
		}
	}

	/** Takes the document storage down (uploads then fail with code 150) or back up. */
	public static void setDocumentStorage(MiddlewareServer s, boolean up) {
		synchronized (s.data) {
			settings(s.data).addProperty("repositorioDocumentos", up);
		}
	}

	// ---- settings and data ----

	/** A refund setting: the customer's own value, else settings.reembolso's. */
	static String setting(Call call, JsonObject c, String name) {
		JsonObject own = c.getAsJsonObject("reembolso");
		if (own != null && own.has(name)) return Data.str(own, name);
		return Data.str(settings(call.data), name);
	}

	static JsonObject settings(Data data) {
		JsonObject r = data.settings().getAsJsonObject("reembolso");
		if (r == null) {
			r = new JsonObject();
			data.settings().add("reembolso", r);
		}
		return r;
	}

	/** The customer's "reembolso" block (settings overrides and open drafts), created when missing. */
	static JsonObject own(JsonObject c) {
		JsonObject r = c.getAsJsonObject("reembolso");
		if (r == null) {
			r = new JsonObject();
			c.add("reembolso", r);
		}
		return r;
	}

	static JsonArray array(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || !e.isJsonArray()) {
			JsonArray a = new JsonArray();
			if (e != null && e.isJsonObject()) a.add(e);
			o.add(key, a);
			return a;
		}
		return e.getAsJsonArray();
	}

	/** The customer's ColectivoSalud policies (the ones refunds are requested on). */
	static List<JsonObject> refundPolicies(JsonObject c) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : Data.list(c, "policies")) if ("ColectivoSalud".equals(Data.str(p, "tipoPoliza"))) out.add(p);
		return out;
	}

	/** The refund policies named in a request's poliza ("280001", or several joined by ';'); empty if any is not one. */
	static List<JsonObject> namedPolicies(JsonObject c, String poliza) {
		List<JsonObject> out = new ArrayList<>();
		for (String number : poliza.split(";")) {
			JsonObject found = null;
			for (JsonObject p : refundPolicies(c)) if (Data.num(p, "poliza").toPlainString().equals(number.trim())) found = p;
			if (found == null) return new ArrayList<>();
			out.add(found);
		}
		return out;
	}

	/**
	 * The next number of a counter kept in settings.reembolso (shared by all customers), above every id the
	 * customer already has among its refunds and drafts (documents = false) or their documents (documents = true).
	 */
	private static long nextId(Data data, JsonObject c, String counter, boolean documents, long first) {
		long max = Math.max(first, Data.num(settings(data), counter).longValue()) - 1;
		List<JsonObject> requests = new ArrayList<>(Data.list(c, "refunds"));
		requests.addAll(Data.list(c.getAsJsonObject("reembolso"), "borradores"));
		for (JsonObject r : requests) {
			if (!documents) max = Math.max(max, Data.num(r, "id").longValue());
			else for (String list : new String[] {"documentos", "devolucion"}) {
				for (JsonObject d : Data.list(r, list)) max = Math.max(max, Data.num(d, "id").longValue());
			}
		}
		settings(data).addProperty(counter, max + 2);
		return max + 1;
	}

	static int pendingCount(JsonObject c) {
		int n = 0;
		for (JsonObject r : Data.list(c, "refunds")) if (PENDING.equals(Data.str(r, "tipoLiquidacion"))) n++;
		return n;
	}

	static String pesos(BigDecimal n) {
		return "$ " + Data.chilean(n);
	}

	/** "2019-03-18" or "2019-03-18T00:00:00" as 18/03/2019. */
	static String shown(String date) {
		return date.length() < 10 ? date : LocalDate.parse(date.substring(0, 10)).format(SHOWN);
	}

	// ---- SolicitudReembolso: a new draft and the catalogues of the form ----

	static JsonObject solicitudReembolso(Call call) {
		JsonObject c = call.customer();
		String poliza = call.str("poliza");
		List<JsonObject> policies = namedPolicies(c, poliza);
		if (policies.isEmpty()) throw new Fault(NO_REFUND_POLICY, "La póliza " + poliza + " no permite solicitar reembolsos en línea.");

		JsonObject draft = new JsonObject();
		long id = nextId(call.data, c, "siguienteSolicitud", false, 5601);
		draft.addProperty("id", id);
		draft.addProperty("poliza", poliza);
		draft.addProperty("creada", LocalDateTime.now().withNano(0).format(DATE_TIME));
		draft.add("documentos", new JsonArray());
		array(own(c), "borradores").add(draft);

		JsonObject out = new JsonObject();
		out.addProperty("idSolicitud", Long.toString(id));
		JsonObject contact = new JsonObject();
		String email = Data.str(c, "email");
		contact.add("Email", email.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(email));
		out.add("DatosContacto", contact);
		for (String m : new String[] {"MsjPreliminar", "MsjPrestacionNoPermitida", "MsjTipoPrestacion", "Deducible"}) {
			out.addProperty(m, setting(call, c, m));
		}
		out.addProperty("MontoMaxReembolso", Data.plain(new BigDecimal(setting(call, c, "MontoMaxReembolso"))));
		out.addProperty("ActivarFotoOK", "1".equals(setting(call, c, "ActivarFotoOK")) ? 1 : 0);
		out.add("Prestaciones", wrap("Prestacion", Data.list(settings(call.data), "prestaciones")));
		List<JsonObject> patients = new ArrayList<>();
		for (JsonObject p : policies) {
			for (JsonObject a : Data.list(p, "asegurados")) patients.add(InsuranceMethods.person(p, a));
		}
		out.add("BeneficiariosColectivoSalud", wrap("Beneficiario", patients));
		out.add("InstitucionesPrestadoresSalud", wrap("Institucion", Data.list(settings(call.data), "instituciones")));

		// Too many requests still in review: a warning (code 100), and the app goes on with the same data.
		int limit = Data.num(settings(call.data), "avisoPendientes").intValue();
		int pending = pendingCount(c);
		if (limit > 0 && pending >= limit) {
			Fault warning = new Fault(PENDING_WARNING, "Tiene " + pending + " solicitudes en revisión.<br>"
					+ "Puede ingresar una nueva; se revisará después de las anteriores.");
			for (String k : out.keySet()) warning.extra.add(k, out.get(k));
			throw warning;
		}
		return out;
	}

	/** {key: [copies of the items]} (always an array: the app reads only arrays here). */
	private static JsonObject wrap(String key, List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items) a.add(o.deepCopy());
		JsonObject w = new JsonObject();
		w.add(key, a);
		return w;
	}

	/** The customer's open draft with this id. */
	static JsonObject draft(JsonObject c, String id) {
		for (JsonObject d : Data.list(own(c), "borradores")) if (Data.str(d, "id").equals(id)) return d;
		throw new Fault(NO_SUCH_DRAFT, "La solicitud " + id + " no existe o ya fue enviada.");
	}

	// ---- documents of a draft ----

	static JsonObject ingresarDocumento(Call call) {
		JsonObject c = call.customer();
		JsonObject d = draft(c, call.str("idSolicitud"));
		if ("false".equals(Data.str(settings(call.data), "repositorioDocumentos"))) {
			throw new Fault(STORAGE_DOWN, "El servicio de documentos no está disponible. Inténtelo nuevamente.");
		}
		JsonArray docs = array(d, "documentos");
		if (docs.size() >= MAX_DOCUMENTS) throw new Fault(TOO_MANY_DOCUMENTS, "Puede adjuntar hasta " + MAX_DOCUMENTS + " documentos.");
		String ext = call.str("extensionDocto").toLowerCase(Locale.ROOT);
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(call.str("ByteArray"));
		} catch (IllegalArgumentException e) {
			bytes = new byte[0];
		}
		boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
		boolean pdf = bytes.length > 4 && new String(bytes, 0, 4, StandardCharsets.ISO_8859_1).equals("%PDF");
		if (!((ext.equals("jpg") || ext.equals("jpeg")) && jpeg || ext.equals("pdf") && pdf)) {
			throw new Fault(BAD_DOCUMENT, "El documento no es una imagen JPG o un PDF válido.");
		}
		long id = nextId(call.data, c, "siguienteDocumento", true, 9501);
		JsonObject doc = new JsonObject();
		doc.addProperty("id", id);
		doc.addProperty("codTipoDoc", call.str("codTipoDoc"));
		doc.addProperty("Titulo", "Documento " + (docs.size() + 1));
		doc.addProperty("Glosa", pdf ? "Documento PDF" : "Fotografía del documento");
		doc.addProperty("Extencion", pdf ? "pdf" : "jpg");
		doc.addProperty("base64", Base64.getEncoder().encodeToString(bytes));
		docs.add(doc);
		JsonObject output = new JsonObject();
		output.addProperty("idDocto", Long.toString(id));
		JsonObject out = new JsonObject();
		out.add("output", output);
		return out;
	}

	static JsonObject eliminarDocumento(Call call) {
		JsonObject d = draft(call.customer(), call.str("idSolicitud"));
		JsonArray docs = array(d, "documentos");
		String id = call.str("idDocto");
		for (int i = 0; i < docs.size(); i++) {
			if (Data.str(docs.get(i).getAsJsonObject(), "id").equals(id)) {
				docs.remove(i);
				JsonObject output = new JsonObject();
				output.addProperty("idDocto", id);
				JsonObject out = new JsonObject();
				out.add("output", output);
				return out;
			}
		}
		throw new Fault(BAD_DOCUMENT, "El documento " + id + " no pertenece a la solicitud.");
	}

	// ---- confirmation ----

	static JsonObject confirmar(Call call) {
		JsonObject c = call.customer();
		JsonObject d = draft(c, call.str("idSolicitud"));
		JsonArray docs = array(d, "documentos");
		if (docs.isEmpty()) throw new Fault(NO_DOCUMENTS, "Debe adjuntar al menos un documento.");
		JsonObject policy = null, patient = null;
		for (JsonObject p : namedPolicies(c, Data.str(d, "poliza"))) {
			for (JsonObject a : Data.list(p, "asegurados")) {
				if (patient == null && Data.rut(Data.str(a, "rut")).equals(Data.rut(call.str("RutPaciente")))) {
					policy = p;
					patient = a;
				}
			}
		}
		if (patient == null) throw new Fault(NOT_A_PATIENT, "El paciente no es asegurado de la póliza.");
		BigDecimal max = new BigDecimal(setting(call, c, "MontoMaxReembolso"));
		BigDecimal amount;
		try {
			amount = new BigDecimal(call.str("MontoSolicitud").trim());
		} catch (NumberFormatException e) {
			amount = BigDecimal.ZERO;
		}
		if (amount.signum() <= 0 || amount.compareTo(max) > 0) {
			throw new Fault(BAD_AMOUNT, "El monto debe ser mayor que $ 0 y no superar " + pesos(max) + ".");
		}
		String type = call.str("CodigoTipoPrestacion");
		JsonObject service = null;
		for (JsonObject p : Data.list(settings(call.data), "prestaciones")) if (Data.str(p, "CodPrestacion").equals(type)) service = p;
		if (service == null || "0".equals(Data.str(service, "Permitido"))) throw new Fault(BAD_SERVICE_TYPE, "El tipo de prestación no es válido.");
		JsonObject provider = null;
		for (JsonObject p : Data.list(settings(call.data), "instituciones")) if (Data.str(p, "Codigo").equals(call.str("CodigoIsapre"))) provider = p;
		if (type.equals("1") && provider == null) throw new Fault(BAD_PROVIDER, "Debe indicar la institución de salud de la prestación.");

		// the draft becomes one of the customer's refunds (InsuranceMethods' shape), numbered by its id
		JsonObject r = new JsonObject();
		r.add("id", d.get("id"));
		r.add("poliza", policy.get("poliza"));
		r.addProperty("tipoLiquidacion", PENDING);
		r.addProperty("fecha", LocalDateTime.now().withNano(0).format(DATE_TIME));
		r.addProperty("fechaDenuncia", LocalDate.now().toString());
		r.addProperty("Titulo", type.equals("4") ? "Reembolso dental" : "Reembolso ambulatorio");
		r.addProperty("Detalle", provider != null ? Data.str(provider, "Nombre") : Data.str(service, "Glosa"));
		r.addProperty("montoPrestacion", amount);
		r.addProperty("copagoReclamado", 0);
		r.addProperty("montoReembolso", 0);
		r.addProperty("MostrarPDF", true);
		r.addProperty("tipoPrestacion", type);
		r.addProperty("CodigoIsapre", call.str("CodigoIsapre"));
		r.addProperty("rutPaciente", Data.str(patient, "rut"));
		r.addProperty("nombrePaciente", Data.str(patient, "nombre"));
		r.addProperty("plataforma", call.str("plataforma"));
		r.add("documentos", docs);
		array(c, "refunds").add(r);
		array(own(c), "borradores").remove(d);

		JsonObject out = new JsonObject();
		out.addProperty("NumRemesa", Data.str(r, "id"));
		int days = Data.num(settings(call.data), "diasLiquidacion").intValue();
		out.addProperty("MsjFechaEstimadaLiquidacion", "Tu solicitud será liquidada a más tardar el "
				+ LocalDate.now().plusDays(days).format(SHOWN) + ".");
		boolean rate = "1".equals(setting(call, c, "ActivarVentanaCalificar")) && Data.list(c, "calificaciones").isEmpty();
		out.addProperty("ActivarVentanaCalificar", rate ? 1 : 0);
		for (String m : new String[] {"MsjCalificarP01", "MsjCalificarP02", "MsjCalificarP03", "StoreCommentsLink"}) {
			out.addProperty(m, setting(call, c, m));
		}
		return out;
	}

	// ---- the submitted requests ----

	static JsonObject solicitudesRealizadas(Call call) {
		JsonObject c = call.customer();
		List<JsonObject> refunds = new ArrayList<>(Data.list(c, "refunds"));
		refunds.sort((a, b) -> Data.str(b, "fechaDenuncia").compareTo(Data.str(a, "fechaDenuncia")));
		JsonArray rows = new JsonArray();
		for (JsonObject r : refunds) rows.add(row(call, r));
		JsonObject node = new JsonObject();
		node.addProperty("MostrarSolicitudReembolso", !refundPolicies(c).isEmpty());
		if (!rows.isEmpty()) {
			JsonObject liquidaciones = new JsonObject();
			liquidaciones.add("Liquidacion", rows);
			node.add("liquidaciones", liquidaciones);
		}
		JsonObject out = new JsonObject();
		out.add("SR_SolicitadasResponse", node);
		return out;
	}

	/** One PerformedRequest row: pending ones open their detail, paid and rejected ones their PDF. */
	static JsonObject row(Call call, JsonObject r) {
		String kind = Data.str(r, "tipoLiquidacion");
		JsonObject settlement = InsuranceMethods.settlement(call, r);
		String patient = Data.str(r, "nombrePaciente");
		String amount = "Monto: " + pesos(Data.num(r, "montoPrestacion"));
		if (kind.equals("Pagada")) amount += " · reembolsado: " + pesos(Data.num(r, "montoReembolso"));
		JsonObject o = new JsonObject();
		o.add("id", settlement.get("id"));
		o.addProperty("fechaDenuncia", Data.str(r, "fechaDenuncia"));
		o.addProperty("tipoLiquidacion", kind);
		o.addProperty("Titulo", Data.str(r, "Titulo"));
		o.addProperty("TituloNuevo", "Solicitud N° " + Data.str(r, "id"));
		o.addProperty("Lienea1", Data.str(r, "Detalle") + (patient.isEmpty() ? "" : " · " + patient));
		o.addProperty("Linea2", amount);
		o.addProperty("Estado", kind.equals(PENDING) ? "En revisión" : kind);
		o.addProperty("SubEstado", kind.equals(PENDING) ? "Ingresada el " + shown(Data.str(r, "fechaDenuncia"))
				: kind.equals("Pagada") ? "Pagada el " + shown(Data.str(r, "fecha")) : Data.str(r, "motivoRechazo"));
		o.addProperty("Detalle", Data.str(r, "Detalle"));
		o.add("MostrarPDF", settlement.get("MostrarPDF"));
		o.add("URLPDF", settlement.get("URLPDF"));
		o.addProperty("FormaPago", Data.str(r, "formaPago"));
		return o;
	}

	// ---- app rating ----

	static JsonObject ventanaCalificar(Call call) {
		JsonObject c = call.data.customer(call.str("rut"));
		if (c == null) throw new Fault(UNKNOWN_RUT, "El RUT informado no se encuentra registrado.");
		String comment = call.str("comentarios").trim();
		if (comment.isEmpty()) throw new Fault(EMPTY_COMMENT, "Debe ingresar un comentario.");
		JsonObject rating = new JsonObject();
		rating.addProperty("comentarios", comment);
		rating.addProperty("aceptaCalificar", "1".equals(call.str("AceptaCalificar")));
		rating.addProperty("version", call.str("version"));
		rating.addProperty("plataforma", call.str("plataforma"));
		rating.addProperty("fecha", LocalDateTime.now().withNano(0).format(DATE_TIME));
		array(c, "calificaciones").add(rating);
		JsonObject exception = new JsonObject();
		exception.addProperty("number", 0);
		exception.addProperty("description", "");
		JsonObject xml = new JsonObject();
		xml.add("exception", exception);
		JsonObject out = new JsonObject();
		out.add("xml", xml);
		return out;
	}

	// ---- a blank form by email ----

	/** Any form kind listed in settings.formularios ({"1": "Formulario de solicitud de reembolso", …}). */
	static JsonObject enviaFormulario(Call call) {
		JsonObject c = call.data.customer(call.str("rut"));
		if (c == null) throw new Fault(UNKNOWN_RUT, "El RUT informado no se encuentra registrado.");
		JsonObject kinds = call.data.settings().getAsJsonObject("formularios");
		String kind = call.str("tipoForm");
		String name = kinds == null ? "" : Data.str(kinds, kind);
		if (name.isEmpty()) throw new Fault(BAD_FORM, "El tipo de formulario " + kind + " no existe.");
		String email = call.str("email").trim();
		if (!EMAIL.matcher(email).matches()) throw new Fault(BAD_EMAIL, "El email ingresado no es válido.");
		JsonObject sent = new JsonObject();
		sent.addProperty("tipoForm", kind);
		sent.addProperty("formulario", name);
		sent.addProperty("email", email);
		sent.addProperty("fecha", LocalDateTime.now().withNano(0).format(DATE_TIME));
		array(c, "formulariosEnviados").add(sent);
		System.out.println("middleware stand-in: EnviaFormulario " + Data.str(c, "rut") + " → \"" + name + "\" mailed to " + email);
		JsonObject out = new JsonObject();
		out.addProperty("formulario", name);
		out.addProperty("email", email);
		return out;
	}
}
