package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of a fund consolidation. Every value, amounts and percentages included, is kept as the
 * string received, and nothing is parsed or checked here.
 */
public class ConsolidateFFMMMethodQueue implements Serializable {
	
	private static final long serialVersionUID = -6551263773089866280L;
	
	private String fondo;
	private String idContrato;
	private String nombreMoneda;
	private String cuenta;
	private String nombreSerie;
	private String idFondo;
	private String saldoInicial;
	private String aportes;
	private String rescates;
	private String dividendos;
	private String saldoFinal;
	private String porcentaje;
	private String gananciaPerdida;
	private String aportesTransito;
	private String rescatesTransito;
	
	/**
	 * A missing key yields an empty string rather than null, so code reading these fields sees ""
	 * for absent data.
	 */
	public ConsolidateFFMMMethodQueue(JSONObject data){
		
		// Keys are matched exactly, case included. Spellings such as "@Idfondo", "@Saldoinicial"
		// and "@GanaciaPerdida" must match the incoming attribute names, not the field names, or
		// the value silently comes back empty.
		setFondo(data.optString("@Fondo"));
		setIdContrato(data.optString("@idContrato"));
		setNombreMoneda(data.optString("@nombreMoneda"));
		setCuenta(data.optString("@Cuenta"));
		setNombreSerie(data.optString("@NombreSerie"));
		setIdFondo(data.optString("@Idfondo"));
		setSaldoInicial(data.optString("@Saldoinicial"));
		setAportes(data.optString("@Aportes"));
		setRescates(data.optString("@Rescates"));
		setDividendos(data.optString("@Dividendos"));
		setSaldoFinal(data.optString("@SaldoFinal"));
		setPorcentaje(data.optString("@Porcentaje"));
		setGananciaPerdida(data.optString("@GanaciaPerdida"));
		setAportesTransito(data.optString("@AportesTransito"));
		setRescatesTransito(data.optString("@RescatesTransito"));
		
	}
	
	/**
	 * A lone "fila" object becomes a one-element list, matching the array case so callers need
	 * only one code path.
	 */
	public static ArrayList<ConsolidateFFMMMethodQueue> getData(JSONObject data){
		
		ArrayList<ConsolidateFFMMMethodQueue> list = new ArrayList<ConsolidateFFMMMethodQueue>();
		list.add(new ConsolidateFFMMMethodQueue(data));
		
		return list;
	}
	
	public static ArrayList<ConsolidateFFMMMethodQueue> getData(JSONArray array){
		
		ArrayList<ConsolidateFFMMMethodQueue> list = new ArrayList<ConsolidateFFMMMethodQueue>();
		// Elements that are not objects are logged and skipped. The rest keep their array order.
		for(int i = 0; i < array.length(); i++){
			try {
				list.add(new ConsolidateFFMMMethodQueue(array.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * @return the fondo
	 */
	public String getFondo() {
		return fondo;
	}
	
	/**
	 * @param fondo the fondo to set
	 */
	public void setFondo(String fondo) {
		this.fondo = fondo;
	}

	/**
	 * @return the idContrato
	 */
	public String getIdContrato() {
		return idContrato;
	}

	/**
	 * @param idContrato the idContrato to set
	 */
	public void setIdContrato(String idContrato) {
		this.idContrato = idContrato;
	}

	/**
	 * @return the nombreMoneda
	 */
	public String getNombreMoneda() {
		return nombreMoneda;
	}

	/**
	 * @param nombreMoneda the nombreMoneda to set
	 */
	public void setNombreMoneda(String nombreMoneda) {
		this.nombreMoneda = nombreMoneda;
	}

	/**
	 * @return the cuenta
	 */
	public String getCuenta() {
		return cuenta;
	}

	/**
	 * @param cuenta the cuenta to set
	 */
	public void setCuenta(String cuenta) {
		this.cuenta = cuenta;
	}

	/**
	 * @return the nombreSerie
	 */
	public String getNombreSerie() {
		return nombreSerie;
	}

	/**
	 * @param nombreSerie the nombreSerie to set
	 */
	public void setNombreSerie(String nombreSerie) {
		this.nombreSerie = nombreSerie;
	}

	/**
	 * @return the idFondo
	 */
	public String getIdFondo() {
		return idFondo;
	}

	/**
	 * @param idFondo the idFondo to set
	 */
	public void setIdFondo(String idFondo) {
		this.idFondo = idFondo;
	}

	/**
	 * @return the saldoInicial
	 */
	public String getSaldoInicial() {
		return saldoInicial;
	}

	/**
	 * @param saldoInicial the saldoInicial to set
	 */
	public void setSaldoInicial(String saldoInicial) {
		this.saldoInicial = saldoInicial;
	}

	/**
	 * @return the aportes
	 */
	public String getAportes() {
		return aportes;
	}

	/**
	 * @param aportes the aportes to set
	 */
	public void setAportes(String aportes) {
		this.aportes = aportes;
	}

	/**
	 * @return the rescates
	 */
	public String getRescates() {
		return rescates;
	}

	/**
	 * @param rescates the rescates to set
	 */
	public void setRescates(String rescates) {
		this.rescates = rescates;
	}

	/**
	 * @return the dividendos
	 */
	public String getDividendos() {
		return dividendos;
	}

	/**
	 * @param dividendos the dividendos to set
	 */
	public void setDividendos(String dividendos) {
		this.dividendos = dividendos;
	}

	/**
	 * @return the saldoFinal
	 */
	public String getSaldoFinal() {
		return saldoFinal;
	}

	/**
	 * @param saldoFinal the saldoFinal to set
	 */
	public void setSaldoFinal(String saldoFinal) {
		this.saldoFinal = saldoFinal;
	}

	/**
	 * @return the porcentaje
	 */
	public String getPorcentaje() {
		return porcentaje;
	}

	/**
	 * @param porcentaje the porcentaje to set
	 */
	public void setPorcentaje(String porcentaje) {
		this.porcentaje = porcentaje;
	}

	/**
	 * @return the gananciaPerdida
	 */
	public String getGananciaPerdida() {
		return gananciaPerdida;
	}

	/**
	 * @param gananciaPerdida the gananciaPerdida to set
	 */
	public void setGananciaPerdida(String gananciaPerdida) {
		this.gananciaPerdida = gananciaPerdida;
	}

	/**
	 * @return the aportesTransito
	 */
	public String getAportesTransito() {
		return aportesTransito;
	}

	/**
	 * @param aportesTransito the aportesTransito to set
	 */
	public void setAportesTransito(String aportesTransito) {
		this.aportesTransito = aportesTransito;
	}

	/**
	 * @return the rescatesTransito
	 */
	public String getRescatesTransito() {
		return rescatesTransito;
	}

	/**
	 * @param rescatesTransito the rescatesTransito to set
	 */
	public void setRescatesTransito(String rescatesTransito) {
		this.rescatesTransito = rescatesTransito;
	}
}
