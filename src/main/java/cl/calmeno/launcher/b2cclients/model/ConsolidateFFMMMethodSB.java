/*
 * Converts a JSON node into a list of ConsolidateFFMMMethodQueue rows taken from "fila" and the
 * string stored under "@valor". The private constructor parses; getData returns one instance for a
 * node, or a list with one per object element of an array.
 */
package cl.calmeno.launcher.b2cclients.model;

import cl.calmeno.launcher.b2cclients.activities.FFMMModalidad;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsolidateFFMMMethodSB implements Serializable,FFMMModalidad{
	
	private static final long serialVersionUID = -223200534413231281L;
	private final String FILA 					= "fila"; 
	private final String VALOR					= "@valor";
	
	private ArrayList<ConsolidateFFMMMethodQueue> filas;
	private String valor;
	
	private ConsolidateFFMMMethodSB(JSONObject data){
		
		// At most one branch runs, since each opt call returns null for the other type: a single
		// object gives one row, an array gives one row per element, and a missing key leaves filas
		// null.
		if(data.optJSONArray(FILA) != null)
			filas = ConsolidateFFMMMethodQueue.getData(data.optJSONArray(FILA));
		
		if(data.optJSONObject(FILA) != null)
			filas = ConsolidateFFMMMethodQueue.getData(data.optJSONObject(FILA));
		
		// A missing "@valor" becomes an empty string.
		setValor(data.optString(VALOR));
		
	}

	public static ConsolidateFFMMMethodSB getData(JSONObject data){
		return new ConsolidateFFMMMethodSB(data);
	}
	
	public static ArrayList<ConsolidateFFMMMethodSB> getData(JSONArray array){
		
		ArrayList<ConsolidateFFMMMethodSB> list = new ArrayList<ConsolidateFFMMMethodSB>();
		for(int i = 0; i < array.length(); i++){
			try {
				list.add(new ConsolidateFFMMMethodSB(array.getJSONObject(i)));
			} catch (JSONException e) {
				// Elements that are not objects are logged and skipped, so the list can come out
				// shorter.
				e.printStackTrace();
			}
		}
		return list;
	}

	public ArrayList<ConsolidateFFMMMethodQueue> getFilas() {
		return filas;
	}

	public void setFilas(ArrayList<ConsolidateFFMMMethodQueue> filas) {
		this.filas = filas;
	}

	/**
	 * @return the valor
	 */
	public String getValor() {
		return valor;
	}

	/**
	 * @param valor the valor to set
	 */
	public void setValor(String valor) {
		this.valor = valor;
	}

}
