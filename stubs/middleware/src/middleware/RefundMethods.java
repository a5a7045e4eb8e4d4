/*
 * Stand-in for the company's middleware server (not reachable from here): the medical refunds.
 * SolicitudReembolso (SERVER.md §3.15) opens a draft request, DoctoSolicitudReembolsoIngresar and
 * DoctoSolicitudReembolsoEliminar (§3.16, §3.17) store and remove its documents,
 * ConfirmarSolicitudReembolso (§3.18) turns it into a submitted request with a remittance number,
 * SolicitudesRealizadas (§3.20) lists the submitted ones, VentanaCalificar (§3.19) keeps the app
 * ratings and EnviaFormulario (§3.26) "mails" a blank form of any kind settings.formularios lists.
 *
 * Data: settings.reembolso (limits, messages, health providers, form kinds, counters) and, per customer,
 * "reembolso" (overrides of those settings, "pacientes", "solicitudes"; drafts are kept in "borradores"),
 * "formulariosEnviados" and "calificaciones".
 * A submitted request: {id, remesa, fechaDenuncia, tipoLiquidacion (Pendiente|Pagada|Rechazada), tipoPrestacion
 * ("1" ambulatoria, "4" dental), monto, montoReembolso, rutPaciente, nombrePaciente, institucion, estado, subEstado,
 * detalle, formaPago, motivoRechazo, documentos[{idDocto, Titulo, Glosa, Extencion, contenido (base64)}]}.
 * Its liquidation PDF (Pagada/Rechazada) is offered as <base>/archivos/reembolsos/<id>.pdf and a document as
 * <base>/archivos/reembolsos/<id>/<idDocto>.<ext> (see url* below).
 */
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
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

	static final String FILES = "/archivos/reembolsos/";
	static final String PENDING = "Pendiente";

	private static final int MAX_DOCUMENTS = 5;
	private static final Pattern EMAIL = Pattern.compile("^[^@\\s\"'{}\\\\]+@[^@\\s\"'{}\\\\]+\\.[A-Za-z]{2,}$");
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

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

	// ---- inspection for tests ----

	/** A copy of what the stand-in keeps for this customer (its "reembolso" block, sent forms, ratings). */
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

	// ---- settings ----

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

	/** The next number of a counter in settings.reembolso (ids shared by all customers). */
	private static long next(Data data, String counter, long first) {
		JsonObject r = settings(data);
		long n = r.has(counter) ? Data.num(r, counter).longValue() : first;
		r.addProperty(counter, n + 1);
		return n;
	}

	/** The customer's "reembolso" block, created when missing. */
	static JsonObject refunds(JsonObject c) {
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

	/** The customer's ColectivoSalud policy numbers (the ones refunds are requested on). */
	static List<String> refundPolicies(JsonObject c) {
		List<String> out = new ArrayList<>();
		for (JsonObject p : Data.list(c, "policies")) {
			if ("ColectivoSalud".equals(Data.str(p, "tipoPoliza"))) out.add(Data.num(p, "poliza").toPlainString());
		}
		return out;
	}

	static List<JsonObject> pending(JsonObject c) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : Data.list(refunds(c), "solicitudes")) if (PENDING.equals(Data.str(r, "tipoLiquidacion"))) out.add(r);
		return out;
	}

	static String now() {
		return LocalDateTime.now().withNano(0).format(DATE);
	}

	static String pesos(BigDecimal n) {
		return "$ " + Data.chilean(n);
	}

	/** URL of a submitted request's liquidation PDF. */
	public static String urlPdf(Call call, JsonObject request) {
		return call.baseUrl() + FILES + Data.str(request, "id") + ".pdf";
	}

	/** URL of one document of a request. */
	public static String urlDocument(Call call, JsonObject request, JsonObject document) {
		return call.baseUrl() + FILES + Data.str(request, "id") + "/" + Data.str(document, "idDocto") + "."
				+ Data.str(document, "Extencion", "jpg").toLowerCase(Locale.ROOT);
	}

	// ---- SolicitudReembolso: a new draft and the catalogues of the form ----

	static JsonObject solicitudReembolso(Call call) {
		JsonObject c = call.customer();
		List<String> policies = refundPolicies(c);
		String poliza = call.str("poliza");
		boolean allowed = !poliza.isEmpty();
		for (String p : poliza.split(";")) allowed &= policies.contains(p.trim());
		if (!allowed) throw new Fault(NO_REFUND_POLICY, "La póliza " + poliza + " no permite solicitar reembolsos en línea.");

		JsonObject draft = new JsonObject();
		long id = next(call.data, "siguienteSolicitud", 5501);
		draft.addProperty("id", id);
		draft.addProperty("poliza", poliza);
		draft.addProperty("creada", now());
		draft.add("documentos", new JsonArray());
		array(refunds(c), "borradores").add(draft);

		JsonObject out = new JsonObject();
		out.addProperty("idSolicitud", Long.toString(id));
		JsonObject contact = new JsonObject();
		String email = Data.str(c, "email");
		contact.add("Email", email.isEmpty() ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(email));
		out.add("DatosContacto", contact);
		for (String m : new String[] {"MsjPreliminar", "MsjPrestacionNoPermitida", "MsjTipoPrestacion", "Deducible"}) {
			out.addProperty(m, setting(call, c, m));
		}
		out.addProperty("MontoMaxReembolso", Data.plain(new BigDecimal(setting(call, c, "MontoMaxReembolso"))));
		out.addProperty("ActivarFotoOK", "1".equals(setting(call, c, "ActivarFotoOK")) ? 1 : 0);
		JsonArray services = new JsonArray();
		for (JsonObject p : Data.list(settings(call.data), "prestaciones")) services.add(p.deepCopy());
		JsonObject prestaciones = new JsonObject();
		prestaciones.add("Prestacion", services);
		out.add("Prestaciones", prestaciones);
		JsonArray patients = new JsonArray();
		for (JsonObject p : Data.list(refunds(c), "pacientes")) patients.add(p.deepCopy());
		JsonObject beneficiarios = new JsonObject();
		beneficiarios.add("Beneficiario", patients);
		out.add("BeneficiariosColectivoSalud", beneficiarios);
		JsonArray providers = new JsonArray();
		for (JsonObject p : Data.list(settings(call.data), "instituciones")) providers.add(p.deepCopy());
		JsonObject instituciones = new JsonObject();
		instituciones.add("Institucion", providers);
		out.add("InstitucionesPrestadoresSalud", instituciones);

		// Too many requests still in review: a warning (code 100), and the app goes on with the same data.
		int limit = Data.num(settings(call.data), "avisoPendientes").intValue();
		int pending = pending(c).size();
		if (limit > 0 && pending >= limit) {
			Fault warning = new Fault(PENDING_WARNING, "Tiene " + pending + " solicitudes en revisión.<br>"
					+ "Puede ingresar una nueva; se revisará después de las anteriores.");
			for (String k : out.keySet()) warning.extra.add(k, out.get(k));
			throw warning;
		}
		return out;
	}

	/** The customer's open draft with this id. */
	static JsonObject draft(JsonObject c, String id) {
		for (JsonObject d : Data.list(refunds(c), "borradores")) if (Data.str(d, "id").equals(id)) return d;
		throw new Fault(NO_SUCH_DRAFT, "La solicitud " + id + " no existe o ya fue enviada.");
	}

	// ---- documents of a draft ----

	static JsonObject ingresarDocumento(Call call) {
		JsonObject d = draft(call.customer(), call.str("idSolicitud"));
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
		boolean pdf = bytes.length > 4 && new String(bytes, 0, 4, java.nio.charset.StandardCharsets.ISO_8859_1).equals("%PDF");
		if (!((ext.equals("jpg") || ext.equals("jpeg")) && jpeg || ext.equals("pdf") && pdf)) {
			throw new Fault(BAD_DOCUMENT, "El documento no es una imagen JPG o un PDF válido.");
		}
		long idDocto = next(call.data, "siguienteDocumento", 9001);
		JsonObject doc = new JsonObject();
		doc.addProperty("idDocto", Long.toString(idDocto));
		doc.addProperty("codTipoDoc", call.str("codTipoDoc"));
		doc.addProperty("Titulo", "Documento " + (docs.size() + 1));
		doc.addProperty("Glosa", ext.equals("pdf") ? "Documento PDF" : "Fotografía del documento");
		doc.addProperty("Extencion", ext.equals("pdf") ? "pdf" : "jpg");
		doc.addProperty("bytes", bytes.length);
		doc.addProperty("contenido", Base64.getEncoder().encodeToString(bytes));
		docs.add(doc);
		JsonObject output = new JsonObject();
		output.addProperty("idDocto", Long.toString(idDocto));
		JsonObject out = new JsonObject();
		out.add("output", output);
		return out;
	}

	static JsonObject eliminarDocumento(Call call) {
		JsonObject d = draft(call.customer(), call.str("idSolicitud"));
		JsonArray docs = array(d, "documentos");
		String id = call.str("idDocto");
		for (int i = 0; i < docs.size(); i++) {
			if (Data.str(docs.get(i).getAsJsonObject(), "idDocto").equals(id)) {
				docs.remove(i);
				JsonObject output = new JsonObject();
				output.addProperty("idDocto", id);
				output.addProperty("eliminado", "true");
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
		JsonObject refunds = refunds(c);
		String id = call.str("idSolicitud");
		JsonObject d = draft(c, id);
		JsonArray docs = array(d, "documentos");
		if (docs.isEmpty()) throw new Fault(NO_DOCUMENTS, "Debe adjuntar al menos un documento.");
		JsonObject patient = null;
		for (JsonObject p : Data.list(refunds, "pacientes")) {
			if (Data.rut(Data.str(p, "rutAsegurado")).equals(Data.rut(call.str("RutPaciente")))) patient = p;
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
		String providerCode = call.str("CodigoIsapre");
		JsonObject provider = null;
		for (JsonObject p : Data.list(settings(call.data), "instituciones")) if (Data.str(p, "Codigo").equals(providerCode)) provider = p;
		if (type.equals("1") && provider == null) throw new Fault(BAD_PROVIDER, "Debe indicar la institución de salud de la prestación.");

		long remesa = next(call.data, "siguienteRemesa", 778900);
		JsonObject r = new JsonObject();
		r.add("id", d.get("id"));
		r.addProperty("remesa", Long.toString(remesa));
		r.addProperty("poliza", Data.str(d, "poliza"));
		r.addProperty("fechaDenuncia", now());
		r.addProperty("tipoLiquidacion", PENDING);
		r.addProperty("tipoPrestacion", type);
		r.addProperty("monto", Data.plain(amount));
		r.addProperty("rutPaciente", Data.str(patient, "rutAsegurado"));
		r.addProperty("nombrePaciente", Data.str(patient, "nombreAsegurado"));
		r.addProperty("institucion", provider == null ? "" : Data.str(provider, "Nombre"));
		r.addProperty("estado", "En revisión");
		r.addProperty("subEstado", "Documentos recibidos (" + docs.size() + ")");
		r.addProperty("plataforma", call.str("plataforma"));
		r.add("documentos", docs);
		array(refunds, "solicitudes").add(r);
		array(refunds, "borradores").remove(d);

		JsonObject out = new JsonObject();
		out.addProperty("NumRemesa", Long.toString(remesa));
		int days = Data.num(settings(call.data), "diasLiquidacion").intValue();
		out.addProperty("MsjFechaEstimadaLiquidacion", "Tu solicitud será liquidada a más tardar el "
				+ LocalDateTime.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + ".");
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
		List<JsonObject> requests = Data.list(refunds(c), "solicitudes");
		JsonArray rows = new JsonArray();
		for (int i = requests.size() - 1; i >= 0; i--) rows.add(row(call, requests.get(i)));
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
		boolean dental = "4".equals(Data.str(r, "tipoPrestacion"));
		JsonObject o = new JsonObject();
		o.addProperty("id", Data.num(r, "id").longValue());
		o.addProperty("fechaDenuncia", Data.str(r, "fechaDenuncia"));
		o.addProperty("tipoLiquidacion", kind);
		o.addProperty("Titulo", dental ? "Reembolso dental" : "Reembolso ambulatorio");
		o.addProperty("TituloNuevo", "Solicitud N° " + Data.str(r, "remesa"));
		o.addProperty("Lienea1", "Paciente: " + Data.str(r, "nombrePaciente"));
		String amount = "Monto solicitado: " + pesos(Data.num(r, "monto"));
		if (!PENDING.equals(kind) && r.has("montoReembolso")) amount += " · reembolsado: " + pesos(Data.num(r, "montoReembolso"));
		o.addProperty("Linea2", amount);
		o.addProperty("Estado", Data.str(r, "estado", kind));
		o.addProperty("SubEstado", Data.str(r, "subEstado", Data.str(r, "motivoRechazo")));
		o.addProperty("Detalle", Data.str(r, "detalle", Data.str(r, "institucion")));
		o.addProperty("MostrarPDF", "true");
		o.addProperty("URLPDF", PENDING.equals(kind) ? "" : urlPdf(call, r));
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
		rating.addProperty("fecha", now());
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

	/** Any form kind listed in settings.formularios ({"1": "Formulario de reembolso", …}). */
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
		sent.addProperty("fecha", now());
		array(c, "formulariosEnviados").add(sent);
		System.out.println("middleware stand-in: EnviaFormulario " + Data.str(c, "rut") + " → \"" + name + "\" mailed to " + email);
		JsonObject out = new JsonObject();
		out.addProperty("formulario", name);
		out.addProperty("email", email);
		return out;
	}
}
