package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One brokerage account of the client, a "Corredora" item of ProductosClienteResponse. In a
 * parsed list, entry 0 holds the total and the later entries the single brokerage accounts.
 */
public class Trader implements Serializable {

	private static final long serialVersionUID = -4120583721938457730L;

	private static final String NOMBRE = "nombre";
	private static final String SALDO = "saldo";

	private String name;
	private String balance; // Saldo, thousands separated by dots: "1.234.567"

	/**
	 * A missing key gives null, which the screens check before showing or parsing the value.
	 */
	private Trader(JSONObject jsonTrader) {
		name = jsonTrader.optString(NOMBRE, null);
		balance = jsonTrader.optString(SALDO, null);
	}

	/**
	 * An element that is not an object stays in the list as null, so every entry keeps its
	 * position and entry 0 is still the total. The screens skip null entries.
	 */
	public static ArrayList<Trader> getTraders(JSONArray jsonArray) {
		ArrayList<Trader> items = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item = jsonArray.optJSONObject(i);
			items.add(item == null ? null : new Trader(item));
		}
		return items;
	}

	/**
	 * Wraps a single object as a one-element list so callers can treat it like an array of one.
	 */
	public static ArrayList<Trader> getTrader(JSONObject jsonObject) {
		ArrayList<Trader> items = new ArrayList<>();
		items.add(new Trader(jsonObject));
		return items;
	}

	public String getName() {
		return name;
	}

	public String getBalance() {
		return balance;
	}
}
