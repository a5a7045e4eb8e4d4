/*
 * Holds one mutual fund movement as read from JSON, keeping every field, amounts and dates
 * included, as the raw string the service sent. The getMovements overloads turn either an array of
 * movements or a single movement object into a list, so callers need not check which shape
 * arrived. Setters let callers adjust fields after parsing.
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovementFFMM implements Serializable
{
	/**
	 * Changing this value makes movements serialized with the current one fail to deserialize.
	 */
	private static final long serialVersionUID = 3107279653679224513L;
	private String nombreFondo;
	private String serie;
	private String cuenta;
	private String moneda;
	private String beneficioTributario;
	private String informacionEjecutivo;
	private String materializacionFecha;
	private String operacion;
	private String cuotas;
	private String monto;
	private String valorCuota;
	
	/**
	 * Every field is read with optString, so a missing key becomes "" and numbers are kept in
	 * their text form; nothing is parsed or checked here.
	 */
	public MovementFFMM(JSONObject object)
	{
		nombreFondo = object.optString("nombreFondo");
		serie = object.optString("serie");
		cuenta = object.optString("cuenta");
		moneda = object.optString("moneda");
		beneficioTributario = object.optString("beneficioTributario");
		informacionEjecutivo = object.optString("informacionEjecutivo");
		materializacionFecha = object.optString("materializacionFecha");
		operacion= object.optString("operacion");
		cuotas = object.optString("cuotas");
		monto = object.optString("monto");
		valorCuota = object.optString("valorCuota");
	}
	
	/**
	 * An entry that is not a JSON object throws in getJSONObject; the exception is printed and
	 * that entry is skipped. The list can therefore be shorter than the array: for example, [obj,
	 * 5, obj] gives two movements.
	 */
	public static ArrayList<MovementFFMM> getMovements(JSONArray arrayMovements)
	{
		ArrayList<MovementFFMM> movements = new ArrayList<MovementFFMM>();
		for (int i =0; i < arrayMovements.length();i++)
		{
				try
				{
					movements.add(new MovementFFMM(arrayMovements.getJSONObject(i)));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			
		}
		return movements;
	}
	
	/**
	 * Handles a payload that holds one movement as an object rather than a one-element array; the
	 * result always has exactly one entry.
	 */
	public static ArrayList<MovementFFMM> getMovements(JSONObject objectMovement)
	{
		ArrayList<MovementFFMM> movements = new ArrayList<MovementFFMM>();
		movements.add(new MovementFFMM(objectMovement));

		return movements;
	}

	public String getNombreFondo() {
		return nombreFondo;
	}

	public void setNombreFondo(String nombreFondo) {
		this.nombreFondo = nombreFondo;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getCuenta() {
		return cuenta;
	}

	public void setCuenta(String cuenta) {
		this.cuenta = cuenta;
	}

	public String getMoneda() {
		return moneda;
	}

	public void setMoneda(String moneda) {
		this.moneda = moneda;
	}

	public String getBeneficioTributario() {
		return beneficioTributario;
	}

	public void setBeneficioTributario(String beneficioTributario) {
		this.beneficioTributario = beneficioTributario;
	}

	public String getInformacionEjecutivo() {
		return informacionEjecutivo;
	}

	public void setInformacionEjecutivo(String informacionEjecutivo) {
		this.informacionEjecutivo = informacionEjecutivo;
	}

	public String getMaterializacionFecha() {
		return materializacionFecha;
	}

	public void setMaterializacionFecha(String materializacionFecha) {
		this.materializacionFecha = materializacionFecha;
	}

	public String getOperacion() {
		return operacion;
	}

	public void setOperacion(String operacion) {
		this.operacion = operacion;
	}

	public String getCuotas() {
		return cuotas;
	}

	public void setCuotas(String cuotas) {
		this.cuotas = cuotas;
	}

	public String getMonto() {
		return monto;
	}

	public void setMonto(String monto) {
		this.monto = monto;
	}

	public String getValorCuota() {
		return valorCuota;
	}

	public void setValorCuota(String valorCuota) {
		this.valorCuota = valorCuota;
	}
	
	
}
