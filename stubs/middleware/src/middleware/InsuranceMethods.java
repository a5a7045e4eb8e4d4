/*
 * Stand-in for the company's middleware server (not reachable from here): the insurance screens: policy details, files and refund details.
 * DetalleSeguro<Tipo> for the four policy kinds, ObtenerArchivo and SolicitudReembolsoDetalle,
 * answered from the customer's "policies" and "refunds" in data.json.
 *
 * Data read here (besides the ProductosCliente fields of a policy):
 * - policy: vigenciaInicial, modalidadInversion, tasaRealAnual (text, comma decimal), codigoPlan; lists distribucion
 *   {fondo, porcentaje, valorCuota}, primas {fecha, montoUF}, prestamos {fechaRecaudacion, montoUF}, rescates {fechaAplicacion,
 *   fechaPago, montoUF, viaPago}, recaudaciones {fecha, montoPrima, montoTransito, viaPago}, asegurados {rut, nombre, parentesco,
 *   fechaNacimiento, estado, vigenteDesde, coberturas: [{nombre, condicionadoGeneral, capitalUF}]}, planCoberturas {nombre,
 *   capitalUF | porcentaje} (the lines of the coverage plan PDF; the PDF is offered when there are any). UF amounts become pesos
 *   with settings.valorUF.
 * - customer "refunds" (refund requests and their settlements): {id, poliza, tipoLiquidacion Pendiente|Pagada|Rechazada, fecha,
 *   fechaDenuncia, Titulo, Detalle, montoPrestacion, copagoReclamado, montoReembolso, motivoRechazo, MostrarPDF (default true),
 *   documentos and devolucion: [{id, Titulo, Glosa, Extencion, base64?}]}. A document holding "base64" (an uploaded photo) is
 *   sent back as stored; the others are made here (a small PDF, or a solid-colour JPEG for "jpg").
 *
 * Files are named by URLs this stand-in hands out, <base>/archivos/...:
 *   coberturas/<poliza>.pdf, liquidaciones/<refund id>.pdf, solicitudes/<refund id>/<document id>.<ext>;
 * ObtenerArchivo serves them to their owner only.
 */
package middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import static middleware.HomeMethods.flag;
import static middleware.HomeMethods.wrap;

import middleware.MiddlewareServer.Call;
import middleware.MiddlewareServer.Fault;
import middleware.MiddlewareServer.Shape;

public final class InsuranceMethods {

	static final int POLICY_NOT_FOUND = 40;
	static final int FILE_NOT_FOUND = 41;
	static final int REFUND_NOT_FOUND = 42;
	static final String FILES = "/archivos/";

	private static final String[] TYPES = {"IndividualConAhorro", "IndividualSinAhorro", "ColectivoSalud", "ColectivoVida"};

	private InsuranceMethods() {
	}

	static void register(MiddlewareServer s) {
		for (String type : TYPES) {
			s.method("DetalleSeguro" + type, Shape.RM, "Seguro" + type + "Response", true, call -> detalleSeguro(call, type));
		}
		s.method("ObtenerArchivo", Shape.RM, "ObtenerArchivoResponse", true, InsuranceMethods::obtenerArchivo);
		s.method("SolicitudReembolsoDetalle", Shape.RM, "SolicitudReembolsoDetalleResponse", true, InsuranceMethods::solicitudReembolsoDetalle);
	}

	// ---- DetalleSeguro<Tipo> ----

	static JsonObject detalleSeguro(Call call, String type) {
		JsonObject c = call.customer();
		JsonObject p = find(Data.list(c, "policies"), "poliza", call.str("poliza"));
		if (p == null || !type.equals(Data.str(p, "tipoPoliza"))) {
			throw new Fault(POLICY_NOT_FOUND, "La póliza " + call.str("poliza") + " no figura entre sus seguros.");
		}
		BigDecimal uf = Data.num(call.data.settings(), "valorUF");
		String poliza = Data.str(p, "poliza");
		JsonObject out = new JsonObject();
		out.addProperty("modalidadInversion", Data.str(p, "modalidadInversion"));
		out.addProperty("VigenciaInicial", Data.str(p, "vigenciaInicial"));
		boolean pdf = !Data.list(p, "planCoberturas").isEmpty();
		flag(out, "MostrarPDFCoberturas", pdf);
		out.addProperty("RutaPdfCoberturas", pdf ? call.baseUrl() + FILES + "coberturas/" + poliza + ".pdf" : "");
		flag(out, "MostrarSolicitudReembolso", type.equals("ColectivoSalud"));
		String rate = Data.str(p, "tasaRealAnual");
		flag(out, "MostrarTasa", !rate.isEmpty());
		if (!rate.isEmpty()) out.addProperty("tasaRealAnual", rate);

		// value distribution: the balance split by percentage
		JsonArray dist = new JsonArray();
		int index = 1;
		for (JsonObject d : Data.list(p, "distribucion")) {
			BigDecimal pesos = Data.num(p, "saldo").multiply(Data.num(d, "porcentaje")).divide(BigDecimal.valueOf(100), 0, RoundingMode.HALF_UP);
			BigDecimal cuota = Data.num(d, "valorCuota");
			JsonObject o = new JsonObject();
			o.addProperty("indice", Integer.toString(index++));
			o.addProperty("fondo", Data.str(d, "fondo"));
			o.addProperty("cuotas", cuota.signum() == 0 ? "0" : Data.plain(pesos.divide(cuota, 4, RoundingMode.HALF_UP)));
			o.addProperty("montoUf", uf.signum() == 0 ? "0" : Data.plain(pesos.divide(uf, 2, RoundingMode.HALF_UP)));
			o.addProperty("montoPesos", Data.plain(pesos));
			o.addProperty("monto", "$ " + Data.chilean(pesos));
			o.addProperty("porcentaje", Data.num(d, "porcentaje").setScale(2, RoundingMode.HALF_UP).toPlainString());
			dist.add(o);
		}
		flag(out, "MostrarDistribucion", !dist.isEmpty());
		wrap(out, "distribuciones", "Distribucion", dist);

		switch (type) {
		case "IndividualConAhorro":
			wrap(out, "primas", "Prima", payments(Data.list(p, "primas"), "fecha", uf));
			wrap(out, "prestamos", "Prestamo", payments(Data.list(p, "prestamos"), "fechaRecaudacion", uf));
			wrap(out, "rescates", "Rescate", rescues(Data.list(p, "rescates"), uf));
			wrap(out, "recaudaciones", "Recaudacion", revenues(Data.list(p, "recaudaciones")));
			break;
		case "IndividualSinAhorro":
			wrap(out, "recaudaciones", "Recaudacion", revenues(Data.list(p, "recaudaciones")));
			break;
		case "ColectivoVida":
			wrap(out, "BeneficiariosColectivoSalud", "Beneficiario", insured(p));
			wrap(out, "coberturasBeneficiarios", "CoberturaBeneficiario", coverages(p));
			break;
		default: // ColectivoSalud
			wrap(out, "BeneficiariosColectivoSalud", "Beneficiario", insured(p));
			JsonArray settlements = new JsonArray();
			for (JsonObject r : Data.list(c, "refunds")) {
				if (Data.str(r, "poliza").equals(poliza)) settlements.add(settlement(call, r));
			}
			wrap(out, "liquidaciones", "Liquidacion", settlements);
			break;
		}
		return out;
	}

	/** Primas and préstamos: the UF amount and its peso value. */
	private static JsonArray payments(List<JsonObject> list, String dateKey, BigDecimal uf) {
		JsonArray a = new JsonArray();
		for (JsonObject x : list) {
			JsonObject o = new JsonObject();
			o.addProperty(dateKey, Data.str(x, dateKey));
			o.addProperty("montoPagadoUF", Data.plain(Data.num(x, "montoUF")));
			o.addProperty("montoPagadoPesos", Data.plain(pesos(Data.num(x, "montoUF"), uf)));
			a.add(o);
		}
		return a;
	}

	private static JsonArray rescues(List<JsonObject> list, BigDecimal uf) {
		JsonArray a = new JsonArray();
		for (JsonObject x : list) {
			JsonObject o = new JsonObject();
			o.addProperty("fechaAplicacion", Data.str(x, "fechaAplicacion"));
			o.addProperty("fechaPago", Data.str(x, "fechaPago"));
			o.addProperty("montoRescatadoUF", Data.plain(Data.num(x, "montoUF")));
			o.addProperty("montoRescatadoPesos", Data.plain(pesos(Data.num(x, "montoUF"), uf)));
			o.addProperty("viaPago", Data.str(x, "viaPago"));
			a.add(o);
		}
		return a;
	}

	/** Recaudaciones: the amount collected is the premium plus the amount in transit. */
	private static JsonArray revenues(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject x : list) {
			JsonObject o = new JsonObject();
			o.addProperty("fecha", Data.str(x, "fecha"));
			o.addProperty("montoRecaudado", Data.plain(Data.num(x, "montoPrima").add(Data.num(x, "montoTransito"))));
			o.addProperty("montoPrima", Data.plain(Data.num(x, "montoPrima")));
			o.addProperty("montoTransito", Data.plain(Data.num(x, "montoTransito")));
			o.addProperty("viaPago", Data.str(x, "viaPago"));
			a.add(o);
		}
		return a;
	}

	/** The insured people of a collective policy; capitalTotal sums their coverages (UF). */
	private static JsonArray insured(JsonObject p) {
		JsonArray a = new JsonArray();
		int id = 1;
		for (JsonObject x : Data.list(p, "asegurados")) {
			BigDecimal total = BigDecimal.ZERO;
			for (JsonObject cov : Data.list(x, "coberturas")) total = total.add(Data.num(cov, "capitalUF"));
			JsonObject o = person(p, x);
			o.addProperty("capitalTotal", Data.plain(total));
			o.addProperty("id", Integer.toString(id++));
			a.add(o);
		}
		return a;
	}

	/** One insured person of policy p, as both the insured list and the refund's patients show it. */
	static JsonObject person(JsonObject p, JsonObject x) {
		JsonObject o = new JsonObject();
		o.addProperty("poliza", Data.str(p, "poliza"));
		o.addProperty("codigoPlan", Data.str(p, "codigoPlan"));
		o.addProperty("nombrePlan", Data.str(p, "plan"));
		o.addProperty("rutAsegurado", Data.str(x, "rut"));
		o.addProperty("nombreAsegurado", Data.str(x, "nombre"));
		o.addProperty("parentesco", Data.str(x, "parentesco"));
		o.addProperty("fechaNacimiento", Data.str(x, "fechaNacimiento"));
		o.addProperty("estado", Data.str(x, "estado"));
		o.addProperty("vigenteDesde", Data.str(x, "vigenteDesde"));
		return o;
	}

	/** Coverages per insured person (life policies); capitalAsegurado is a number of UF. */
	private static JsonArray coverages(JsonObject p) {
		JsonArray a = new JsonArray();
		for (JsonObject x : Data.list(p, "asegurados")) {
			JsonArray covs = new JsonArray();
			for (JsonObject cov : Data.list(x, "coberturas")) {
				JsonObject o = new JsonObject();
				o.addProperty("nombre", Data.str(cov, "nombre"));
				o.addProperty("condicionadoGeneral", Data.str(cov, "condicionadoGeneral"));
				o.add("capitalAsegurado", new JsonPrimitive(Data.num(cov, "capitalUF")));
				covs.add(o);
			}
			JsonObject o = new JsonObject();
			o.addProperty("nombreBeneficiario", Data.str(x, "nombre"));
			o.addProperty("rutBeneficiario", Data.str(x, "rut"));
			wrap(o, "coberturas", "Cobertura", covs);
			a.add(o);
		}
		return a;
	}

	/** A refund as a Liquidacion: the amount shown is the one paid, or the one claimed while not paid. */
	static JsonObject settlement(Call call, JsonObject r) {
		String type = Data.str(r, "tipoLiquidacion");
		boolean pdf = !Data.str(r, "MostrarPDF").equalsIgnoreCase("false");
		JsonObject o = new JsonObject();
		o.addProperty("id", Data.num(r, "id").intValue());
		o.addProperty("fecha", Data.str(r, "fecha"));
		o.addProperty("tipoLiquidacion", type);
		o.addProperty("montoReembolso", Data.plain(Data.num(r, "montoReembolso")));
		o.addProperty("motivoRechazo", Data.str(r, "motivoRechazo"));
		o.addProperty("URLPDF", pdf && settled(r) ? call.baseUrl() + FILES + "liquidaciones/" + Data.str(r, "id") + ".pdf" : "");
		flag(o, "MostrarPDF", pdf);
		o.addProperty("Monto", "$ " + Data.chilean(Data.num(r, type.equals("Pagada") ? "montoReembolso" : "montoPrestacion")));
		o.addProperty("Detalle", Data.str(r, "Detalle"));
		o.addProperty("fechaDenuncia", Data.str(r, "fechaDenuncia"));
		o.addProperty("copagoReclamado", Data.plain(Data.num(r, "copagoReclamado")));
		o.addProperty("montoPrestacion", Data.plain(Data.num(r, "montoPrestacion")));
		o.addProperty("Titulo", Data.str(r, "Titulo"));
		return o;
	}

	private static boolean settled(JsonObject r) {
		String type = Data.str(r, "tipoLiquidacion");
		return type.equals("Pagada") || type.equals("Rechazada");
	}

	// ---- SolicitudReembolsoDetalle ----

	/** The documents of one of the customer's refund requests, by idSolicitud. */
	static JsonObject solicitudReembolsoDetalle(Call call) {
		String id = call.str("idSolicitud");
		JsonObject r = find(Data.list(call.customer(), "refunds"), "id", id);
		if (r == null) throw new Fault(REFUND_NOT_FOUND, "No encontramos la solicitud " + id + ".");
		JsonArray docs = documents(call, r, "documentos"), back = documents(call, r, "devolucion");
		JsonObject out = new JsonObject();
		out.addProperty("MostrarDoctos", !docs.isEmpty());
		out.addProperty("MostrarDevolucion", !back.isEmpty());
		wrap(out, "DocumentosSR", "SRDocumento", docs);
		wrap(out, "DocumentosDevolucion", "SRDocumento", back);
		return out;
	}

	private static JsonArray documents(Call call, JsonObject r, String key) {
		JsonArray a = new JsonArray();
		for (JsonObject d : Data.list(r, key)) {
			String ext = Data.str(d, "Extencion", "pdf").toLowerCase(Locale.ROOT);
			JsonObject o = new JsonObject();
			o.addProperty("Titulo", Data.str(d, "Titulo"));
			o.addProperty("Glosa", Data.str(d, "Glosa"));
			o.addProperty("Extencion", Data.str(d, "Extencion", "pdf"));
			o.addProperty("URL", call.baseUrl() + FILES + "solicitudes/" + Data.str(r, "id") + "/" + Data.str(d, "id") + "." + ext);
			a.add(o);
		}
		return a;
	}

	// ---- ObtenerArchivo ----

	static JsonObject obtenerArchivo(Call call) {
		byte[] bytes = file(call.data, call.customer(), call.str("URLArchivo"));
		if (bytes == null) throw new Fault(FILE_NOT_FOUND, "El documento solicitado no está disponible.");
		JsonObject out = new JsonObject();
		out.addProperty("ArchivoBase64", Base64.getEncoder().encodeToString(bytes));
		return out;
	}

	/** The bytes of a file this stand-in named, if it belongs to the customer; else null. */
	static byte[] file(Data data, JsonObject c, String url) {
		int at = url.indexOf(FILES);
		if (at < 0) return null;
		String[] part = url.substring(at + FILES.length()).split("/");
		if (part[0].equals("coberturas") && part.length == 2) {
			JsonObject p = find(Data.list(c, "policies"), "poliza", base(part[1]));
			return p == null || Data.list(p, "planCoberturas").isEmpty() ? null : coveragePdf(data, c, p);
		}
		if (part[0].equals("liquidaciones") && part.length == 2) {
			JsonObject r = find(Data.list(c, "refunds"), "id", base(part[1]));
			return r == null || !settled(r) || Data.str(r, "MostrarPDF").equalsIgnoreCase("false") ? null : settlementPdf(c, r);
		}
		if (part[0].equals("solicitudes") && part.length == 3) {
			JsonObject r = find(Data.list(c, "refunds"), "id", part[1]);
			if (r == null) return null;
			List<JsonObject> docs = new ArrayList<>(Data.list(r, "documentos"));
			docs.addAll(Data.list(r, "devolucion"));
			JsonObject d = find(docs, "id", base(part[2]));
			if (d == null) return null;
			if (!Data.str(d, "base64").isEmpty()) return Base64.getMimeDecoder().decode(Data.str(d, "base64"));
			if (Data.str(d, "Extencion").equalsIgnoreCase("jpg")) return jpeg(480, 640, new Color(0xE3, 0xF2, 0xFD));
			return pdf(Data.str(d, "Titulo"), List.of("Solicitud de reembolso N° " + Data.str(r, "id"), Data.str(d, "Glosa"),
					"Asegurado: " + Data.str(c, "nombre") + " (" + Data.str(c, "rut") + ")"));
		}
		return null;
	}

	private static byte[] coveragePdf(Data data, JsonObject c, JsonObject p) {
		List<String> lines = new ArrayList<>();
		lines.add("Póliza N° " + Data.str(p, "poliza") + " - " + Data.str(p, "NombreTipoPoliza"));
		lines.add("Contratante: " + Data.str(c, "nombre") + " (" + Data.str(c, "rut") + ")");
		lines.add("Vigencia desde: " + Data.str(p, "vigenciaInicial").split("T")[0]);
		for (JsonObject cov : Data.list(p, "planCoberturas")) {
			String amount = cov.has("capitalUF") ? "UF " + Data.plain(Data.num(cov, "capitalUF")) : Data.plain(Data.num(cov, "porcentaje")) + " %";
			lines.add(Data.str(cov, "nombre") + ": " + amount);
		}
		return pdf("Plan de coberturas " + Data.str(p, "plan"), lines);
	}

	private static byte[] settlementPdf(JsonObject c, JsonObject r) {
		List<String> lines = new ArrayList<>();
		lines.add("Póliza N° " + Data.str(r, "poliza") + " - " + Data.str(r, "Titulo"));
		lines.add("Asegurado: " + Data.str(c, "nombre") + " (" + Data.str(c, "rut") + ")");
		lines.add("Fecha: " + Data.str(r, "fecha").split("T")[0] + "  Estado: " + Data.str(r, "tipoLiquidacion"));
		lines.add("Prestación: " + Data.str(r, "Detalle") + "  $ " + Data.chilean(Data.num(r, "montoPrestacion")));
		lines.add("Copago: $ " + Data.chilean(Data.num(r, "copagoReclamado")));
		lines.add("Monto reembolsado: $ " + Data.chilean(Data.num(r, "montoReembolso")));
		if (!Data.str(r, "motivoRechazo").isEmpty()) lines.add("Motivo de rechazo: " + Data.str(r, "motivoRechazo"));
		return pdf("Liquidación N° " + Data.str(r, "id"), lines);
	}

	// ---- file makers ----

	/** A one-page PDF 1.4 with a title and lines of text (Helvetica, WinAnsi/Latin-1). */
	static byte[] pdf(String title, List<String> lines) {
		StringBuilder text = new StringBuilder("BT /F1 16 Tf 56 780 Td (").append(pdfText(title)).append(") Tj /F1 11 Tf");
		for (String line : lines) text.append(" 0 -20 Td (").append(pdfText(line)).append(") Tj");
		text.append(" ET");
		byte[] stream = text.toString().getBytes(StandardCharsets.ISO_8859_1);
		String[] objects = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
				"<< /Length " + stream.length + " >>\nstream\n" + new String(stream, StandardCharsets.ISO_8859_1) + "\nendstream"};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
		int[] offsets = new int[objects.length];
		for (int i = 0; i < objects.length; i++) {
			offsets[i] = out.size();
			write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
		}
		int xref = out.size();
		StringBuilder tail = new StringBuilder("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int off : offsets) tail.append(String.format("%010d 00000 n \n", off));
		tail.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		write(out, tail.toString());
		return out.toByteArray();
	}

	private static String pdfText(String s) {
		StringBuilder b = new StringBuilder();
		for (char ch : s.toCharArray()) {
			if (ch == '(' || ch == ')' || ch == '\\') b.append('\\');
			b.append(ch <= 0xff ? ch : '?');
		}
		return b.toString();
	}

	private static void write(ByteArrayOutputStream out, String s) {
		byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
		out.write(b, 0, b.length);
	}

	static byte[] jpeg(int width, int height, Color color) {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int rgb = color.getRGB();
		for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", bytes);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	// ---- helpers ----

	private static BigDecimal pesos(BigDecimal ufAmount, BigDecimal uf) {
		return ufAmount.multiply(uf).setScale(0, RoundingMode.HALF_UP);
	}

	/** The entry whose key holds this number or text ("280001" matches 280001). */
	private static JsonObject find(List<JsonObject> list, String key, String value) {
		for (JsonObject o : list) if (same(Data.str(o, key), value)) return o;
		return null;
	}

	private static boolean same(String a, String b) {
		if (a.equals(b)) return true;
		try {
			return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim())) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static String base(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}
}
