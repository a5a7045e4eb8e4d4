/*
 * Turns one policy record from a JSON payload into an Insurance value. Each field is read with
 * org.json opt getters, so absent keys give default values instead of exceptions. The two static
 * Insurances overloads always return a list, whether the policies arrive as an array or as a
 * single object. The nested InsuranceType enum maps the tipoPoliza text onto a fixed set of
 * constants and falls back to NONE.
 */
package cl.calmeno.launcher.b2cclients.model;

import cl.calmeno.launcher.b2cclients.util.CRJSON;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Insurance implements Serializable {


	/**
	 * Keep this value fixed so Insurance objects already serialized can still be read back;
	 * changing it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = -741834592020829277L;

	private static final String NOMBRE_TIPO_POLIZA = "NombreTipoPoliza";
	private static final String TIPO_POLIZA = "tipoPoliza";
	private static final String POLIZA = "poliza";
	private static final String FECHA_SALDO = "fechaSaldo";
	private static final String SALDO = "saldo";
	private static final String PLAN = "plan";


	private InsuranceType policyType; // Tipo de poliza
	private String nombreTipoPoliza;
	private int policyNumber; // Numero de poliza
	private double balanc; // Saldo
	private Date balanDate; // Fecha saldo
	private String plan;


	/**
	 * Missing keys leave defaults: optString gives "", optInt gives 0 and optDouble gives NaN. For
	 * example, a record without saldo reports a balance of NaN, not zero.
	 */
	public Insurance(JSONObject jSONPolicy) {
		nombreTipoPoliza = jSONPolicy.optString(NOMBRE_TIPO_POLIZA);
		policyType = InsuranceType.TypeFromString(jSONPolicy.optString(TIPO_POLIZA));
		policyNumber = jSONPolicy.optInt(POLIZA);
		plan = jSONPolicy.optString(PLAN);
		balanc = jSONPolicy.optDouble(SALDO);
		balanDate = GeneralUtils.dateFromString(jSONPolicy.optString(FECHA_SALDO),
				"yyyy-MM-dd'T'HH:mm:ss");
	}

	public Insurance(String jsonString) {
		this(CRJSON.newObj(jsonString));
	}

	/**
	 * Element i becomes entry i, so the list keeps the array's order and length.
	 */
	public static ArrayList<Insurance> Insurances(JSONArray jsonArray) {
		ArrayList<Insurance> insurances = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			insurances.add(new Insurance(jsonArray.optJSONObject(i)));
		}
		return insurances;
	}

	/**
	 * Wraps a single policy in a one-element list, so callers handle a lone object and an array
	 * the same way.
	 */
	public static ArrayList<Insurance> Insurances(JSONObject jsonObject) {
		ArrayList<Insurance> insurances = new ArrayList<>();
		insurances.add(new Insurance(jsonObject));
		return insurances;
	}

	public Insurance() {
	}

	public String getPlan() {
		return plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public Date getBalanDate() {
		return balanDate;
	}

	public double getBalanc() {
		return balanc;
	}

	public int getPolicyNumber() {
		return policyNumber;
	}

	public void setBalanDate(Date balanDate) {
		this.balanDate = balanDate;
	}

	public void setBalanc(double balanc) {
		this.balanc = balanc;
	}

	public void setPolicyNumber(int policyNumber) {
		this.policyNumber = policyNumber;
	}

	public InsuranceType getPolicyType() {
		return policyType;
	}

	public String getNombreTipoPoliza() {
		return nombreTipoPoliza;
	}

	public void setNombreTipoPoliza(String nombreTipoPoliza) {
		this.nombreTipoPoliza = nombreTipoPoliza;
	}

	public enum InsuranceType {
		NONE(""), SAVING("IndividualConAhorro"), NOSAVING("IndividualSinAhorro"), COLLECTIVEHEALTH(
				"ColectivoSalud"), COLLECTIVELIFE("ColectivoVida");

		private String textValue;

		InsuranceType(String newTextValue) {
			textValue = newTextValue;
		}

		public String getTextValue() {
			return textValue;
		}

		/**
		 * The comparison is exact and case-sensitive. For example, "ColectivoVida" gives
		 * COLLECTIVELIFE, while "colectivovida", "" or an unknown label falls through to NONE. The
		 * constructor passes optString output, which is never null.
		 */
		public static InsuranceType TypeFromString(String textValue) {
			if (textValue.equals(SAVING.getTextValue())) {
				return SAVING;
			} else if (textValue.equals(NOSAVING.getTextValue())) {
				return NOSAVING;
			} else if (textValue.equals(COLLECTIVEHEALTH.getTextValue())) {
				return COLLECTIVEHEALTH;
			} else if (textValue.equals(COLLECTIVELIFE.getTextValue())) {
				return COLLECTIVELIFE;
			} else {
				return NONE;
			}
		}
	}
}
