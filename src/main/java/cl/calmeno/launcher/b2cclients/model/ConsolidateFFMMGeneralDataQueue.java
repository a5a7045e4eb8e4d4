/*
 * Parses the name and value rows of the mutual funds report's general data block into a list: an
 * object gives one row, an array gives one row per element.
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One "fila" of the general data block of the mutual funds report: a name and its value.
 */
public class ConsolidateFFMMGeneralDataQueue implements Serializable {
	private static final long serialVersionUID = -2893417750623419836L;

	private String nombre;
	private String valor;

	public static ArrayList<ConsolidateFFMMGeneralDataQueue> getData(JSONObject jsonObject) {
		ArrayList<ConsolidateFFMMGeneralDataQueue> items = new ArrayList<>();
		items.add(new ConsolidateFFMMGeneralDataQueue(jsonObject));
		return items;
	}

	public static ArrayList<ConsolidateFFMMGeneralDataQueue> getData(JSONArray jsonArray) {
		ArrayList<ConsolidateFFMMGeneralDataQueue> items = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				// getJSONObject throws JSONException for an element that is not an object; it is
				// printed and skipped, so the list can be shorter than the array.
				items.add(new ConsolidateFFMMGeneralDataQueue(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return items;
	}

	/**
	 * Missing attributes become "", never null.
	 */
	private ConsolidateFFMMGeneralDataQueue(JSONObject jsonObject) {
		nombre = jsonObject.optString("@Nombre");
		valor = jsonObject.optString("@Valor");
	}
}
