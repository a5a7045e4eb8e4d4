/*
 * Parses a JSON node into the ConsolidateFFMMMethodQueue rows under its "fila" member plus the
 * string under "@valor". The private constructor does the work; getData(JSONObject) returns one
 * instance and getData(JSONArray) returns one instance per object element.
 */
package cl.calmeno.launcher.b2cclients.model;

import cl.calmeno.launcher.b2cclients.activities.FFMMModalidad;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsolidateFFMMMethod107 implements Serializable,FFMMModalidad{
	
	private static final long serialVersionUID = -223200534413231281L;
	private final String FILA 					= "fila"; 
	private final String VALOR					= "@valor";
	
	private ArrayList<ConsolidateFFMMMethodQueue> filas;
	private String valor;
	
	private ConsolidateFFMMMethod107(JSONObject data){
		
		// Each opt call returns null for the other type, so at most one branch runs:
		// {"fila":{...}} gives one row, {"fila":[{...},{...}]} gives two, and no "fila" leaves
		// filas null.
		if(data.optJSONArray(FILA) != null)
			filas = ConsolidateFFMMMethodQueue.getData(data.optJSONArray(FILA));
		
		if(data.optJSONObject(FILA) != null)
			filas = ConsolidateFFMMMethodQueue.getData(data.optJSONObject(FILA));
		
		// optString gives an empty string when "@valor" is missing.
		setValor(data.optString(VALOR));
		
	}

	public static ConsolidateFFMMMethod107 getData(JSONObject data){
		return new ConsolidateFFMMMethod107(data);
	}
	
	public static ArrayList<ConsolidateFFMMMethod107> getData(JSONArray array){
		
		ArrayList<ConsolidateFFMMMethod107> list = new ArrayList<ConsolidateFFMMMethod107>();
		for(int i = 0; i < array.length(); i++){
			try {
				list.add(new ConsolidateFFMMMethod107(array.getJSONObject(i)));
			} catch (JSONException e) {
				// Non-object elements are logged and dropped, so the list can be shorter than the
				// array.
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
