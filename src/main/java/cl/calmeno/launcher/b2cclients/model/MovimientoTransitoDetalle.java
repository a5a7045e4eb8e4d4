/*
 * Holds the detail of an in-transit movement as raw strings: date, folio, investment type, amounts
 * in quotas and in pesos, receiver type and fund name. getData is a static factory that simply
 * calls the constructor.
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MovimientoTransitoDetalle implements Serializable
{
	/**
	 * Keep this value fixed, or previously serialized details will fail to deserialize.
	 */
	private static final long serialVersionUID = 4958599281162121007L;

	private String fecha;
	private String folio;
	private String tipoInversion;
	private String montoCuota;
	private String montoPesos;
	private String tipoReceptor;
	private String nombreFondo;
	
	/**
	 * Fields are filled through the setters, and optString turns any missing key into "". The fund
	 * name key is NombreFondo with a capital N and the lookup is case-sensitive, so a payload
	 * using nombreFondo leaves the field empty.
	 */
	public MovimientoTransitoDetalle(JSONObject data)
	{
		setFecha(data.optString("fecha"));
		setFolio(data.optString("folio"));
		setTipoInversion(data.optString("tipoInversion"));
		setMontoCuota(data.optString("montoCuota"));
		setMontoPesos(data.optString("montoPesos"));
		setTipoReceptor(data.optString("tipoReceptor"));
		setNombreFondo(data.optString("NombreFondo"));
	}
	
	/**
	 * Gives the same result as the constructor. There is no null check, so the object passed must
	 * be non-null.
	 */
	public static MovimientoTransitoDetalle getData(JSONObject object)
	{
		return new MovimientoTransitoDetalle(object);
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public String getTipoInversion() {
		return tipoInversion;
	}

	public void setTipoInversion(String tipoInversion) {
		this.tipoInversion = tipoInversion;
	}

	public String getMontoCuota() {
		return montoCuota;
	}

	public void setMontoCuota(String montoCuota) {
		this.montoCuota = montoCuota;
	}

	public String getMontoPesos() {
		return montoPesos;
	}

	public void setMontoPesos(String montoPesos) {
		this.montoPesos = montoPesos;
	}

	public String getTipoReceptor() {
		return tipoReceptor;
	}

	public void setTipoReceptor(String tipoReceptor) {
		this.tipoReceptor = tipoReceptor;
	}

	public String getNombreFondo() {
		return nombreFondo;
	}

	public void setNombreFondo(String nombreFondo) {
		this.nombreFondo = nombreFondo;
	}
	
	
}
