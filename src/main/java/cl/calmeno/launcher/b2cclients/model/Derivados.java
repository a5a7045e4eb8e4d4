/*
 * Copies the forward, swap and saldoDerivados strings from a JSON node. A null node leaves all
 * three null, and a missing key gives an empty string.
 */
package cl.calmeno.launcher.b2cclients.model;

import org.json.JSONObject;

public class Derivados {
	public String forward;
	public String swap;
	public String saldoDerivados;
	
	public Derivados(JSONObject object){
		if(object == null) return;
		
		forward 		= object.optString("forward");
		swap 			= object.optString("swap");
		saldoDerivados 	= object.optString("saldoDerivados");
	}
}
