package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One distribution line. Every value, numeric ones included, is stored as the string received, and
 * a missing key gives an empty string.
 */
public class Distribucion implements Serializable {
	
	private static final long serialVersionUID = 3918501740082021837L;
	
	private String indice;
	private String fondo;
	private String cuotas;
	private String montoUf;
	private String montoPesos;
	private String monto;
	private String porcentaje;

	public Distribucion(JSONObject data){
		indice = data.optString("indice");
		fondo =  data.optString("fondo");
		cuotas = data.optString("cuotas");
		montoUf = data.optString("montoUf");
		montoPesos = data.optString("montoPesos");
		monto = data.optString("monto");
		porcentaje =  data.optString("porcentaje");
	}
	
	/**
	 * A single object becomes a one-element list, so callers handle both JSON shapes the same way.
	 */
	public static ArrayList<Distribucion> getArray(JSONObject data){
		
		ArrayList<Distribucion> list = new ArrayList<Distribucion>();
		list.add(new Distribucion(data));
		
		return list;
	}
	
	/**
	 * One entry per array element, kept in array order.
	 */
	public static ArrayList<Distribucion> getArray(JSONArray data){
		
		ArrayList<Distribucion> list = new ArrayList<Distribucion>();
		
		for (int i = 0; i < data.length(); i++) {
			
			list.add(new Distribucion(data.optJSONObject(i)));
		}
		
		return list;
	}

	/**
	 * @return the indice
	 */
	public String getIndice() {
		return indice;
	}

	/**
	 * @param indice the indice to set
	 */
	public void setIndice(String indice) {
		this.indice = indice;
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
	 * @return the cuotas
	 */
	public String getCuotas() {
		return cuotas;
	}

	/**
	 * @param cuotas the cuotas to set
	 */
	public void setCuotas(String cuotas) {
		this.cuotas = cuotas;
	}

	/**
	 * @return the montoUf
	 */
	public String getMontoUf() {
		return montoUf;
	}

	/**
	 * @param montoUf the montoUf to set
	 */
	public void setMontoUf(String montoUf) {
		this.montoUf = montoUf;
	}

	/**
	 * @return the montoPesos
	 */
	public String getMontoPesos() {
		return montoPesos;
	}

	/**
	 * @param montoPesos the montoPesos to set
	 */
	public void setMontoPesos(String montoPesos) {
		this.montoPesos = montoPesos;
	}

	/**
	 * @return the monto
	 */
	public String getMonto() {
		return monto;
	}

	/**
	 * @param monto the monto to set
	 */
	public void setMonto(String monto) {
		this.monto = monto;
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
	
	
}
