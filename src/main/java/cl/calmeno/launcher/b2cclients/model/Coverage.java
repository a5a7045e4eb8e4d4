/*
 * Maps JSON coverage nodes, read under "nombre", "condicionadoGeneral" and "capitalAsegurado",
 * into values exposed only through getters. The two Coverages overloads return a list for either a
 * single node or an array.
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Coverage implements Serializable{
	private static final long serialVersionUID = -3221484443025301972L;
	private static final String KNameKey 	   				= "nombre";
	private static final String KGeneralConditionKey 		= "condicionadoGeneral";
	private static final String KInsuredKey 				= "capitalAsegurado";
	
	private String name;
	private String generalCondition;
	private double insured;
	
	public Coverage(JSONObject data){
		name 		     = data.optString(KNameKey);
		generalCondition = data.optString(KGeneralConditionKey);
		// optDouble returns NaN when the key is missing or not numeric, so test getInsured with
		// Double.isNaN before doing arithmetic.
		insured 		 = data.optDouble(KInsuredKey);
	}
	
	public static ArrayList<Coverage> Coverages(JSONArray array){
		
		ArrayList<Coverage> list = new ArrayList<Coverage>();
		for (int i = 0; i < array.length(); i++) 
			list.add(new Coverage(array.optJSONObject(i)));
		
		return list;
	}
	
	public static ArrayList<Coverage> Coverages(JSONObject data){
		
		ArrayList<Coverage> list = new ArrayList<Coverage>();
		// A single node is wrapped in a list so callers handle one coverage and many the same way.
		list.add(new Coverage(data));
		
		return list;
	}
	
	public String getName(){
		return name;
	}
	
	public String getGeneralCondition(){
		return generalCondition;
	}
	
	public double getInsured(){
		return insured;
	}
}
