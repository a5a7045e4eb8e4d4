/*
 * Turns a parsed JSON node whose "fila" member holds either one row object or an array of rows
 * into a list of ConsolidateFFMMGeneralDataQueue entries. The private constructor does the
 * parsing, and both getData overloads return a list, so callers treat one node and many nodes
 * alike.
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsolidateFFMMGeneralData implements Serializable{
	
	private static final long serialVersionUID = -7092853817947244756L;
	private String FILA = "fila";
	private ArrayList<ConsolidateFFMMGeneralDataQueue> filas;
	
	private ConsolidateFFMMGeneralData(JSONObject data){
		
		// optJSONArray and optJSONObject return null for a value of the other type, so at most one
		// branch runs. With no "fila" key, filas stays null.
		if(data.optJSONArray(FILA) != null)
			filas = ConsolidateFFMMGeneralDataQueue.getData(data.optJSONArray(FILA));
		
		if(data.optJSONObject(FILA) != null)
			filas = ConsolidateFFMMGeneralDataQueue.getData(data.optJSONObject(FILA));
		
	}

	public static ArrayList<ConsolidateFFMMGeneralData> getData(JSONObject data){
		
		ArrayList<ConsolidateFFMMGeneralData> list = new ArrayList<ConsolidateFFMMGeneralData>();
		list.add(new ConsolidateFFMMGeneralData(data));
		
		return list;
	}
	
	public static ArrayList<ConsolidateFFMMGeneralData> getData(JSONArray array){
		
		ArrayList<ConsolidateFFMMGeneralData> list = new ArrayList<ConsolidateFFMMGeneralData>();
		for(int i = 0; i < array.length(); i++){
			try {
				list.add(new ConsolidateFFMMGeneralData(array.getJSONObject(i)));
			} catch (JSONException e) {
				// An element that is not an object is logged and skipped, so [{}, 5] yields one
				// entry.
				e.printStackTrace();
			}
		}
		return list;
	}
	/**
	 * @return the filas
	 */
	public ArrayList<ConsolidateFFMMGeneralDataQueue> getFilas() {
		return filas;
	}
	/**
	 * @param filas the filas to set
	 */
	public void setFilas(ArrayList<ConsolidateFFMMGeneralDataQueue> filas) {
		this.filas = filas;
	}

}
