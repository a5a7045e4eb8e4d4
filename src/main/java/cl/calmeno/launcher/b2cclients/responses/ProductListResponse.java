/*
 * Turns the JSON reply of the client-products call into a read model. The base class checks the
 * reply against the method key, and the constructor parses the method node only when the base
 * reports no errors. From that node it builds four lists (two insurance groups, mutual funds and
 * traders), three nested sections handed to model constructors, and the reimbursement policy
 * string. setGlobalData then fills the totals, texts and boolean display flags from the same node.
 * Afterwards each list is non-null, while the nested sections and strings stay null when the reply
 * had errors, and public setters let callers overwrite any parsed value.
 */
package cl.calmeno.launcher.b2cclients.responses;

import android.util.Log;

import cl.calmeno.launcher.b2cclients.model.BotonesHome;
import cl.calmeno.launcher.b2cclients.model.Fondos;
import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.model.MutualFund;
import cl.calmeno.launcher.b2cclients.model.ProductosCorredora;
import cl.calmeno.launcher.b2cclients.model.Trader;
import cl.calmeno.launcher.b2cclients.util.CRJSON;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListResponse extends BaseResponse {

	private static final long serialVersionUID = -2964894446025148198L;
	// Method key
	private static final String kMethodResponseKey = "ProductosClienteResponse";
	// Keys for nodes
	private static final String SEGURO = "Seguro";
	/**
	 * Inner element keys: each group node holds its items under one of these, either as a JSON
	 * array or as a single object.
	 */
	private static final String FONDO_MUTUO = "FondoMutuo";
	private static final String CORREDORA = "Corredora";
	/**
	 * Group keys looked up directly on the method node; org.json lookups are case-sensitive, so
	 * the lowercase first letter must match the reply exactly.
	 */
	private static final String SEGUROS_INDIVIDUALES_CON_AHORRO = "segurosIndividualesConAhorro";
	private static final String OTROS_SEGUROS = "otrosSeguros";
	private static final String FONDOS_MUTUOS = "fondosMutuos";
	private static final String CORREDORAS = "corredoras";
	/**
	 * Section keys whose whole object is passed to the matching model constructor.
	 */
	private static final String PRODUCTOS_CORREDORA = "ProductosCorredora";
	private static final String FONDOS = "Fondos";
	/**
	 * Read with getString instead of optString, so a missing key raises JSONException, which the
	 * constructor catches.
	 */
	private static final String POLIZA_SOLICITUD_REEMBOLSO = "PolizaSolicitudReembolso";
	private static final String BOTONES_HOME = "BotonesHome";
	// keys for global values
	private static final String TOTAL_INVERSION = "totalInversion";
	/**
	 * Keys read by setGlobalData from the same method node that holds the product groups; each one
	 * feeds a single field below.
	 */
	private static final String TOTAL_PATRIMONIO = "TotalPatrimonio";
	private static final String TOTAL_SEGUROS = "TotalSeguros";
	private static final String IMAGEN_FORMULARIOS_REEMBOLSOS = "ImagenFormulariosReembolsos";
	private static final String NOMBRE_CLIENTE = "NombreCliente";
	private static final String SALDO_CAJA_ECB = "SaldoCajaECB";
	private static final String MOSTRAR_SEGUROS = "MostrarSeguros";
	private static final String MOSTRAR_FFMM = "MostrarFFMM";
	private static final String MOSTRAR_CORREDORA = "MostrarCorredora";
	private static final String MOSTRAR_SOLICITUD_APORTES = "MostrarSolicitudAportes";
	private static final String MOSTRAR_SOLICITUD_RESCATES = "MostrarSolicitudRescates";
	private static final String MOSTRAR_INVERSIONES = "MostrarInversiones";
	private static final String MOSTRAR_ACCIONES = "MostrarAcciones";
	private static final String MOSTRAR_RENTA_VARIABLE = "MostrarRentaVariable";
	private static final String MOSTRAR_SIMULTANEAS = "MostrarSimultaneas";
	private static final String MOSTRAR_RENTA_FIJA = "MostrarRentaFija";
	/**
	 * The key contains an accented ó written as a Unicode escape; the reply must use that exact
	 * character or the flag reads as false.
	 */
	private static final String MOSTRAR_INTERMEDIACION = "MostrarIntermediaci\u00f3n";
	private static final String MOSTRAR_PACTOS = "MostrarPactos";
	private static final String MOSTRAR_DERIVADOS = "MostrarDerivados";
	private static final String MOSTRAR_FORWARD = "MostrarForward";
	private static final String MOSTRAR_SWAP = "MostrarSwap";
	private static final String MOSTRAR_FONDOS = "MostrarFondos";
	private static final String MOSTRAR_SALDO_CAJA = "MostrarSaldoCaja";
	private static final String MOSTRAR_FONDOS_INVERSION = "MostrarFondosInversion";
	private static final String MOSTRAR_SOLICITUD_REEMBOLSO = "MostrarSolicitudReembolso";
	private static final String MOSTRAR_MENSAJE_BLOQUEO = "MostrarMsjBloqueo";
	private static final String MENSAJE_BLOQUEO = "MsjBloqueo";
	/**
	 * These two start lowercase, unlike the other Mostrar keys, and a lookup with the wrong case
	 * finds nothing and gives false.
	 */
	private static final String MOSTRAR_SALDO_SEGUROS = "mostrarSaldoSeguros";
	private static final String MOSTRAR_SALDO_INVERSIONES = "mostrarSaldoInversiones";
	private static final String IMAGEN_CAMPA_HOME = "UrlImagenCampana";
	private static final String COLOR_BARRA = "ColorBarra";
	private static final String LINK_BANNER_1 = "LinkBanner1";
	private static final String MOSTRAR_BANNER_1 = "MostrarBanner1";
	private static final String MENSAJE_GENERICO_ACEPTAR = "MensajeGenericoAceptar";
	
	
	
	/**
	 * The only text getBoolean treats as true; for example "True", "TRUE" or "1" all give false.
	 */
	private final String TRUE = "true";

	// Instance variables
	private ArrayList<Insurance> saveInsurances;
	/**
	 * List fields stay null until parsed and are swapped for empty lists at the end of the
	 * constructor if still null.
	 */
	private ArrayList<Insurance> otherInsurances;
	private ArrayList<MutualFund> mutualFunds;
	private ArrayList<Trader> traders;
	private String totalInversion;
	private String totalSeguros;
	private String nombreCliente;
	private String saldoEnCaja;
	/**
	 * Display flags start false and keep that value when the reply has errors or setGlobalData
	 * finds no method node.
	 */
	private boolean mostrarSeguros = false;
	private boolean mostrarFFMM = false;
	private boolean mostrarCorredora = false;
	private boolean mostrarAcciones = false;
	private boolean mostrarRentaVariable=false;
	private boolean mostrarSimultaneas=false; 
	private boolean mostrarRentaFija=false;
	private boolean mostrarIntermediacion=false; 
	private boolean mostrarPactos=false;
	private boolean mostrarDerivados=false; 
	private boolean mostrarForward=false;
	private boolean mostrarSwap=false; 
	private boolean mostrarFondos=false;
	private boolean mostrarFondosInversion=false;
	private boolean mostrarSaldoCaja=false;
	private boolean mostrarInversiones = false;
	private boolean mostrarSolicitudAportes = false;
	private boolean mostrarSolicitudRescates = false;
	private String totalPatrimonio;
	private boolean mostrarSaldoSeguros = false;
	private boolean mostrarSaldoInversiones = false;
	private boolean mostrarMensajeBloqueo = false;
	private String mensajeBloqueo;
	private boolean mostrarSolicitudReembolso = false;
	/**
	 * Starts as "" and keeps it when the key is missing, because the JSONException from getString
	 * is only logged.
	 */
	private String polizaSolicitudReembolso = "";
	private String imagenFormulariosReembolso;
	/**
	 * Null when the reply had errors; otherwise always assigned, even when their JSON section is
	 * absent.
	 */
	private ProductosCorredora productosCorredora;
	private Fondos fondos;
	private BotonesHome botonesHome;
	private String colorBarra;
	private String imagenCampaHome;
	private String mensajeGenericoAceptar;
	private String linkBanner1;
	
	

	public ProductListResponse(String jsonString) {
		super(jsonString, kMethodResponseKey);
		// All parsing is skipped when the base class reports errors, so every field keeps its
		// declared default.
		if (super.noErrors()) {
			JSONObject json = CRJSON.newObj(jsonString);
			// The extract helpers call data.optJSONObject directly, so this node is expected to be
			// present whenever noErrors() is true.
			JSONObject data = json
					.optJSONObject(ProductListResponse.kMethodResponseKey);
			// Stores the renewed token in the inherited newToken field; getNewTokenKey receives
			// the root object and the method key, not data.
			this.newToken = super.getNewTokenKey(json,
					ProductListResponse.kMethodResponseKey);
			// Each list helper returns null when its group node or inner element is missing; those
			// nulls are replaced after the if block.
			this.saveInsurances = this.extractInsurances(data,
					SEGUROS_INDIVIDUALES_CON_AHORRO);
			this.otherInsurances = this.extractInsurances(data, OTROS_SEGUROS);
			this.mutualFunds = this.extractMutualFunds(data, FONDOS_MUTUOS);
			this.traders = this.extractTraders(data, CORREDORAS);
			// These three helpers always return a new model object, passing null to its
			// constructor when the section is absent or not an object.
			this.productosCorredora = this.extractProductosCorredora(data,
					PRODUCTOS_CORREDORA);
			this.fondos = this.extractFondos(data, FONDOS);
			this.botonesHome = this.extractBotonesHome(data, BOTONES_HOME);
			try {
				// Throws when the key is missing; the catch logs at verbose level and parsing
				// continues with the fields below.
				this.polizaSolicitudReembolso = data.getString(POLIZA_SOLICITUD_REEMBOLSO);
			} catch (JSONException e) {
				Log.v("ProductListResponse", e.getMessage());
			}
			// Reads the method node again from the root for totals, texts and flags; the returned
			// total is discarded here.
			this.setGlobalData(json, kMethodResponseKey);
		}
		// Runs on both paths, so the four list getters never return null after construction unless
		// a setter later stores null.
		if (this.saveInsurances == null)
			this.saveInsurances = new ArrayList<Insurance>();
		if (this.otherInsurances == null)
			this.otherInsurances = new ArrayList<Insurance>();
		if (this.mutualFunds == null)
			this.mutualFunds = new ArrayList<MutualFund>();
		if (this.traders == null)
			this.traders = new ArrayList<Trader>();
	}

	/**
	 * optJSONObject yields null both for a missing key and for a value that is not an object, and
	 * that null goes straight to the constructor.
	 */
	private ProductosCorredora extractProductosCorredora(JSONObject json,
			String keyProductosCorredora) {
		
		JSONObject productosCorredoraObj = json.optJSONObject(keyProductosCorredora);
		return new ProductosCorredora(productosCorredoraObj);
	}
	
	

	/**
	 * Same pattern as extractProductosCorredora for the Fondos section; this method itself never
	 * returns null.
	 */
	private Fondos extractFondos(JSONObject json, String keyFondos) {
		JSONObject fondosObj = json.optJSONObject(keyFondos);
		return new Fondos(fondosObj);
	}

	
	/**
	 * Same pattern for the BotonesHome section; the result is stored even when the section is
	 * absent.
	 */
	private BotonesHome extractBotonesHome(JSONObject json,
			String keyBotonesHome) {
		JSONObject botonesHomeObj = json.optJSONObject(keyBotonesHome);
		return new BotonesHome(botonesHomeObj);
	}
	
	/**
	 * @return the mostrarRentaVariable
	 */
	public boolean isMostrarRentaVariable() {
		return mostrarRentaVariable;
	}

	/**
	 * @param mostrarRentaVariable the mostrarRentaVariable to set
	 */
	public void setMostrarRentaVariable(boolean mostrarRentaVariable) {
		this.mostrarRentaVariable = mostrarRentaVariable;
	}

	/**
	 * @return the mostrarSimultaneas
	 */
	public boolean isMostrarSimultaneas() {
		return mostrarSimultaneas;
	}

	/**
	 * @param mostrarSimultaneas the mostrarSimultaneas to set
	 */
	public void setMostrarSimultaneas(boolean mostrarSimultaneas) {
		this.mostrarSimultaneas = mostrarSimultaneas;
	}

	/**
	 * @return the mostrarRentaFija
	 */
	public boolean isMostrarRentaFija() {
		return mostrarRentaFija;
	}

	/**
	 * @param mostrarRentaFija the mostrarRentaFija to set
	 */
	public void setMostrarRentaFija(boolean mostrarRentaFija) {
		this.mostrarRentaFija = mostrarRentaFija;
	}

	/**
	 * @return the mostrarIntermediacion
	 */
	public boolean isMostrarIntermediacion() {
		return mostrarIntermediacion;
	}

	/**
	 * @param mostrarIntermediacion the mostrarIntermediacion to set
	 */
	public void setMostrarIntermediacion(boolean mostrarIntermediacion) {
		this.mostrarIntermediacion = mostrarIntermediacion;
	}

	/**
	 * @return the mostrarPactos
	 */
	public boolean isMostrarPactos() {
		return mostrarPactos;
	}

	/**
	 * @param mostrarPactos the mostrarPactos to set
	 */
	public void setMostrarPactos(boolean mostrarPactos) {
		this.mostrarPactos = mostrarPactos;
	}

	/**
	 * @return the mostrarDerivados
	 */
	public boolean isMostrarDerivados() {
		return mostrarDerivados;
	}

	/**
	 * @param mostrarDerivados the mostrarDerivados to set
	 */
	public void setMostrarDerivados(boolean mostrarDerivados) {
		this.mostrarDerivados = mostrarDerivados;
	}

	/**
	 * @return the mostrarForward
	 */
	public boolean isMostrarForward() {
		return mostrarForward;
	}

	/**
	 * @param mostrarForward the mostrarForward to set
	 */
	public void setMostrarForward(boolean mostrarForward) {
		this.mostrarForward = mostrarForward;
	}

	/**
	 * @return the mostrarSwap
	 */
	public boolean isMostrarSwap() {
		return mostrarSwap;
	}

	/**
	 * @param mostrarSwap the mostrarSwap to set
	 */
	public void setMostrarSwap(boolean mostrarSwap) {
		this.mostrarSwap = mostrarSwap;
	}

	/**
	 * @return the mostrarFondos
	 */
	public boolean isMostrarFondos() {
		return mostrarFondos;
	}

	/**
	 * @param mostrarFondos the mostrarFondos to set
	 */
	public void setMostrarFondos(boolean mostrarFondos) {
		this.mostrarFondos = mostrarFondos;
	}

	public boolean isMostrarFondosInversion() {
		return mostrarFondosInversion;
	}

	public void setMostrarFondosInversion(boolean mostrarFondosInversion) {
		this.mostrarFondosInversion = mostrarFondosInversion;
	}
	
	/**
	 * @return the mostrarSaldoCaja
	 */
	public boolean isMostrarSaldoCaja() {
		return mostrarSaldoCaja;
	}

	/**
	 * @param mostrarSaldoCaja the mostrarSaldoCaja to set
	 */
	public void setMostrarSaldoCaja(boolean mostrarSaldoCaja) {
		this.mostrarSaldoCaja = mostrarSaldoCaja;
	}

	/**
	 * Reads totals, texts and display flags from root[jsonKey]. When that node is missing, no
	 * field changes and null is returned. Otherwise optString yields "" for each missing key, so
	 * absent strings become "" rather than null, and the raw totalInversion string is returned.
	 */
	private String setGlobalData(JSONObject root, String jsonKey) {
		JSONObject json = root.optJSONObject(jsonKey);
		// Stays null only when the method node is missing, which is the one case that returns
		// null.
		String total = null;
		if (json != null) {
			// The field and the return value come from the same key, so they always match.
			total = json.optString(TOTAL_INVERSION);
			this.totalInversion = json.optString(TOTAL_INVERSION);
			this.saldoEnCaja = json.optString(SALDO_CAJA_ECB);
			this.nombreCliente = json.optString(NOMBRE_CLIENTE);
			this.totalSeguros = json.optString(TOTAL_SEGUROS);
			this.totalPatrimonio = json.optString(TOTAL_PATRIMONIO);
			// A missing key makes optString return "", which getBoolean maps to false; a JSON
			// boolean true comes back from optString as "true" and maps to true.
			this.mostrarSeguros = this.getBoolean(json.optString(MOSTRAR_SEGUROS));
			this.mostrarAcciones = this.getBoolean(json.optString(MOSTRAR_ACCIONES));
			this.mostrarFFMM = this.getBoolean(json.optString(MOSTRAR_FFMM));
			this.mostrarCorredora = this.getBoolean(json.optString(MOSTRAR_CORREDORA));
			this.mostrarRentaVariable = this.getBoolean(json.optString(MOSTRAR_RENTA_VARIABLE));
			this.mostrarSimultaneas = this.getBoolean(json.optString(MOSTRAR_SIMULTANEAS));
			this.mostrarRentaFija = this.getBoolean(json.optString(MOSTRAR_RENTA_FIJA));
			this.mostrarIntermediacion = this.getBoolean(json.optString(MOSTRAR_INTERMEDIACION));
			this.mostrarPactos = this.getBoolean(json.optString(MOSTRAR_PACTOS));
			this.mostrarDerivados = this.getBoolean(json.optString(MOSTRAR_DERIVADOS));
			this.mostrarForward = this.getBoolean(json.optString(MOSTRAR_FORWARD));
			this.mostrarSwap = this.getBoolean(json.optString(MOSTRAR_SWAP));
			this.mostrarFondos = this.getBoolean(json.optString(MOSTRAR_FONDOS));
			this.mostrarFondosInversion = this.getBoolean(json.optString(MOSTRAR_FONDOS_INVERSION));
			this.mostrarSaldoCaja = this.getBoolean(json.optString(MOSTRAR_SALDO_CAJA));
			this.mostrarInversiones = this.getBoolean(json.optString(MOSTRAR_INVERSIONES));
			this.mostrarSolicitudAportes = this.getBoolean(json.optString(MOSTRAR_SOLICITUD_APORTES));
			this.mostrarSolicitudRescates = this.getBoolean(json.optString(MOSTRAR_SOLICITUD_RESCATES));
			this.mostrarMensajeBloqueo = this.getBoolean(json.optString(MOSTRAR_MENSAJE_BLOQUEO));
			// Read whether or not MostrarMsjBloqueo is true, so the text can be present while the
			// flag is false.
			this.mensajeBloqueo = json.optString(MENSAJE_BLOQUEO);
			this.mostrarSaldoSeguros= this.getBoolean(json.optString(MOSTRAR_SALDO_SEGUROS));
			this.mostrarSaldoInversiones = this.getBoolean(json.optString(MOSTRAR_SALDO_INVERSIONES));
			this.mostrarSolicitudReembolso = this.getBoolean(json.optString(MOSTRAR_SOLICITUD_REEMBOLSO));
			this.imagenFormulariosReembolso = json.optString(IMAGEN_FORMULARIOS_REEMBOLSOS);
			this.colorBarra = json.optString(COLOR_BARRA);
			this.imagenCampaHome = json.optString(IMAGEN_CAMPA_HOME);
			// The explicit "" default gives the same result as the one-argument optString calls
			// above for a missing key.
			this.mensajeGenericoAceptar = json.optString(MENSAJE_GENERICO_ACEPTAR, "");
			this.linkBanner1 = json.optString(LINK_BANNER_1);

		}
		return total;
	}
	
	/**
	 * Case-sensitive exact comparison with TRUE, where compareTo returning 0 means equal; null and
	 * any other text give false.
	 */
	private boolean getBoolean(String booleanStr) {
		boolean bool = false;
		if (booleanStr != null) {
			bool = (booleanStr.compareTo(this.TRUE) == 0);
		}
		return bool;
	}

	/**
	 * Returns null when data[key] is missing or has neither an array nor an object under Seguro.
	 * The array form is checked first, and a lone item sent as an object still becomes a list
	 * through the object overload of Insurance.Insurances.
	 */
	private ArrayList<Insurance> extractInsurances(JSONObject data, String key) {
		ArrayList<Insurance> arrayInsurance = null;
		JSONObject json = data.optJSONObject(key);
		if (json == null)
			return arrayInsurance;
		if (json.optJSONArray(ProductListResponse.SEGURO) != null)
			arrayInsurance = Insurance.Insurances(json
					.optJSONArray(ProductListResponse.SEGURO));
		else if (json.optJSONObject(ProductListResponse.SEGURO) != null)
			arrayInsurance = Insurance.Insurances(json
					.optJSONObject(ProductListResponse.SEGURO));
		return arrayInsurance;
	}

	/**
	 * Same array-or-object choice as extractInsurances, under FondoMutuo, using getMutualFunds for
	 * an array and getMutualFund for a single object.
	 */
	private ArrayList<MutualFund> extractMutualFunds(JSONObject data,
			String key) {
		ArrayList<MutualFund> arrayMutualFunds = null;
		JSONObject json = data.optJSONObject(key);
		if (json == null)
			return arrayMutualFunds;
		if (json.optJSONArray(ProductListResponse.FONDO_MUTUO) != null)
			arrayMutualFunds = MutualFund.getMutualFunds(json
					.optJSONArray(ProductListResponse.FONDO_MUTUO));
		else if (json.optJSONObject(ProductListResponse.FONDO_MUTUO) != null)
			arrayMutualFunds = MutualFund.getMutualFund(json
					.optJSONObject(ProductListResponse.FONDO_MUTUO));
		return arrayMutualFunds;
	}

	/**
	 * Same array-or-object choice for trader entries under Corredora, with getTraders for an array
	 * and getTrader for a single object.
	 */
	private ArrayList<Trader> extractTraders(JSONObject data, String key) {
		ArrayList<Trader> arrayTraders = null;
		JSONObject json = data.optJSONObject(key);
		if (json == null)
			return arrayTraders;
		if (json.optJSONArray(ProductListResponse.CORREDORA) != null)
			arrayTraders = Trader.getTraders(json
					.optJSONArray(ProductListResponse.CORREDORA));
		else if (json.optJSONObject(ProductListResponse.CORREDORA) != null)
			arrayTraders = Trader.getTrader(json
					.optJSONObject(ProductListResponse.CORREDORA));
		return arrayTraders;
	}

	/**
	 * Empty rather than null when the group was absent or the reply had errors.
	 */
	public ArrayList<Insurance> getSaveInsurances() {
		return saveInsurances;
	}

	public ArrayList<Insurance> getOtherInsurances() {
		return otherInsurances;
	}

	public ArrayList<MutualFund> getMutualFunds() {
		return mutualFunds;
	}

	public ArrayList<Trader> getTraders() {
		return traders;
	}

	/**
	 * Null when the reply had errors or lacked the method node; "" when the node exists but the
	 * key does not.
	 */
	public String getTotalInversion() {
		return totalInversion;
	}

	public void setTotalInversion(String totalInversion) {
		this.totalInversion = totalInversion;
	}

	/**
	 * Filled from the SaldoCajaECB key, with the same null and "" cases as totalInversion.
	 */
	public String getSaldoEnCaja() {
		return saldoEnCaja;
	}

	public void setSaldoEnCaja(String saldoEnCaja) {
		this.saldoEnCaja = saldoEnCaja;
	}

	public boolean isMostrarSeguros() {
		return mostrarSeguros;
	}

	public void setMostrarSeguros(boolean mostrarSeguros) {
		this.mostrarSeguros = mostrarSeguros;
	}

	public boolean isMostrarFFMM() {
		return mostrarFFMM;
	}

	public void setMostrarFFMM(boolean mostrarFFMM) {
		this.mostrarFFMM = mostrarFFMM;
	}

	public boolean isMostrarCorredora() {
		return mostrarCorredora;
	}

	public void setMostrarCorredora(boolean mostrarCorredora) {
		this.mostrarCorredora = mostrarCorredora;
	}

	/**
	 * Setters store the reference as given, so passing null undoes the non-null guarantee the
	 * constructor gives the lists.
	 */
	public void setSaveInsurances(ArrayList<Insurance> saveInsurances) {
		this.saveInsurances = saveInsurances;
	}

	public void setOtherInsurances(ArrayList<Insurance> otherInsurances) {
		this.otherInsurances = otherInsurances;
	}

	public void setMutualFunds(ArrayList<MutualFund> mutualFunds) {
		this.mutualFunds = mutualFunds;
	}

	public void setTraders(ArrayList<Trader> traders) {
		this.traders = traders;
	}

	public String getTotalSeguros() {
		return totalSeguros;
	}

	public void setTotalSeguros(String totalSeguros) {
		this.totalSeguros = totalSeguros;
	}

	public String getNombreCliente() {
		return nombreCliente;
	}

	public void setNombreCliente(String nombreCliente) {
		this.nombreCliente = nombreCliente;
	}

	public String getTotalPatrimonio() {
		return totalPatrimonio;
	}

	public void setTotalPatrimonio(String totalPatrimonio) {
		this.totalPatrimonio = totalPatrimonio;
	}

	/**
	 * @return the mostrarAcciones
	 */
	public boolean isMostrarAcciones() {
		return mostrarAcciones;
	}

	/**
	 * @return the productosCorredora
	 */
	public ProductosCorredora getProductosCorredora() {
		// Null only when the reply had errors, so callers reading a reply with errors must check
		// for null first.
		return productosCorredora;
	}

	/**
	 * @param productosCorredora the productosCorredora to set
	 */
	public void setProductosCorredora(ProductosCorredora productosCorredora) {
		this.productosCorredora = productosCorredora;
	}

	/**
	 * @return the fondos
	 */
	public Fondos getFondos() {
		return fondos;
	}

	/**
	 * @param fondos the fondos to set
	 */
	public void setFondos(Fondos fondos) {
		this.fondos = fondos;
	}

	/**
	 * @param mostrarAcciones the mostrarAcciones to set
	 */
	public void setMostrarAcciones(boolean mostrarAcciones) {
		this.mostrarAcciones = mostrarAcciones;
	}

	public boolean isMostrarInversiones() {
		return mostrarInversiones;
	}

	public void setMostrarInversiones(boolean mostrarInversiones) {
		this.mostrarInversiones = mostrarInversiones;
	}

	public boolean isMostrarSolicitudAportes() {
		return mostrarSolicitudAportes;
	}

	public void setMostrarSolicitudAportes(boolean mostrarSolicitudAportes) {
		this.mostrarSolicitudAportes = mostrarSolicitudAportes;
	}

	public boolean isMostrarSolicitudRescates() {
		return mostrarSolicitudRescates;
	}

	public void setMostrarSolicitudRescates(boolean mostrarSolicitudRescates) {
		this.mostrarSolicitudRescates = mostrarSolicitudRescates;
	}

	public boolean isMostrarSaldoSeguros() {
		return mostrarSaldoSeguros;
	}

	public void setMostrarSaldoSeguros(boolean mostrarSaldoSeguros) {
		this.mostrarSaldoSeguros = mostrarSaldoSeguros;
	}

	public boolean isMostrarSaldoInversiones() {
		return mostrarSaldoInversiones;
	}

	public void setMostrarSaldoInversiones(boolean mostrarSaldoInversiones) {
		this.mostrarSaldoInversiones = mostrarSaldoInversiones;
	}

	public boolean isMostrarMensajeBloqueo() {
		return mostrarMensajeBloqueo;
	}

	public void setMostrarMensajeBloqueo(boolean mostrarMensajeBloqueo) {
		this.mostrarMensajeBloqueo = mostrarMensajeBloqueo;
	}

	/**
	 * Null on a reply with errors, and "" when the node lacks MsjBloqueo.
	 */
	public String getMensajeBloqueo() {
		return mensajeBloqueo;
	}

	public void setMensajeBloqueo(String mensajeBloqueo) {
		this.mensajeBloqueo = mensajeBloqueo;
	}

	/**
	 * @return the polizaSolicitudReembolso
	 */
	public String getPolizaSolicitudReembolso() {
		// Holds "" when the key was missing or the reply had errors.
		return polizaSolicitudReembolso;
	}

	/**
	 * @param polizaSolicitudReembolso the polizaSolicitudReembolso to set
	 */
	public void setPolizaSolicitudReembolso(String polizaSolicitudReembolso) {
		this.polizaSolicitudReembolso = polizaSolicitudReembolso;
	}

	/**
	 * @return the mostrarSolicitudReembolso
	 */
	public boolean isMostrarSolicitudReembolso() {
		return mostrarSolicitudReembolso;
	}

	/**
	 * @param mostrarSolicitudReembolso the mostrarSolicitudReembolso to set
	 */
	public void setMostrarSolicitudReembolso(boolean mostrarSolicitudReembolso) {
		this.mostrarSolicitudReembolso = mostrarSolicitudReembolso;
	}

	/**
	 * Filled from the plural ImagenFormulariosReembolsos key.
	 */
	public String getImagenFormulariosReembolso() {
		return imagenFormulariosReembolso;
	}

	public void setImagenFormulariosReembolso(String imagenFormulariosReembolso) {
		this.imagenFormulariosReembolso = imagenFormulariosReembolso;
	}

	/**
	 * @return the botonesHome
	 */
	public BotonesHome getBotonesHome() {
		// Null when the reply had errors, like the other section getters.
		return botonesHome;
	}

	/**
	 * @param botonesHome the botonesHome to set
	 */
	public void setBotonesHome(BotonesHome botonesHome) {
		this.botonesHome = botonesHome;
	}

	/**
	 * @return the colorBarra
	 */
	public String getColorBarra() {
		// Raw string from ColorBarra; no parsing or checking of its format happens here.
		return colorBarra;
	}

	/**
	 * @param colorBarra the colorBarra to set
	 */
	public void setColorBarra(String colorBarra) {
		this.colorBarra = colorBarra;
	}

	/**
	 * @return the imagenCampaHome
	 */
	public String getImagenCampaHome() {
		// Filled from the UrlImagenCampana key.
		return imagenCampaHome;
	}

	/**
	 * @param imagenCampaHome the imagenCampaHome to set
	 */
	public void setImagenCampaHome(String imagenCampaHome) {
		this.imagenCampaHome = imagenCampaHome;
	}

	/**
	 * @return the mensajeGenericoAceptar
	 */
	public String getMensajeGenericoAceptar() {
		// "" when the key is missing, null when the reply had errors.
		return mensajeGenericoAceptar;
	}

	/**
	 * @param mensajeGenericoAceptar the mensajeGenericoAceptar to set
	 */
	public void setMensajeGenericoAceptar(String mensajeGenericoAceptar) {
		this.mensajeGenericoAceptar = mensajeGenericoAceptar;
	}

	/**
	 * Raw string from LinkBanner1, null when the reply had errors.
	 */
	public String getLinkBanner1() {
		return linkBanner1;
	}

	public void setLinkBanner1(String linkBanner1) {
		this.linkBanner1 = linkBanner1;
	}	
	
}
