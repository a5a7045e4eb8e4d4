package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One mutual fund of the client, a "FondoMutuo" item of ProductosClienteResponse. In a
 * parsed list, entry 0 holds the total and the later entries the single mutual funds.
 */
public class MutualFund implements Serializable {

	private static final long serialVersionUID = 6349271650182539417L;

	private static final String NOMBRE = "nombre";
	private static final String SALDO = "saldo";

	private String name;
	private String balance; // Saldo, thousands separated by dots: "1.234.567"

	/**
	 * A missing key gives null, which the screens check before showing or parsing the value.
	 */
	private MutualFund(JSONObject jsonMutualFund) {
		name = jsonMutualFund.optString(NOMBRE, null);
		balance = jsonMutualFund.optString(SALDO, null);
	}

	/**
	 * An element that is not an object stays in the list as null, so every entry keeps its
	 * position and entry 0 is still the total. The screens skip null entries.
	 */
	public static ArrayList<MutualFund> getMutualFunds(JSONArray jsonArray) {
		ArrayList<MutualFund> items = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item = jsonArray.optJSONObject(i);
			items.add(item == null ? null : new MutualFund(item));
		}
		return items;
	}

	/**
	 * Wraps a single object as a one-element list so callers can treat it like an array of one.
	 */
	public static ArrayList<MutualFund> getMutualFund(JSONObject jsonObject) {
		ArrayList<MutualFund> items = new ArrayList<>();
		items.add(new MutualFund(jsonObject));
		return items;
	}

	public String getName() {
		return name;
	}

	public String getBalance() {
		return balance;
	}
}
