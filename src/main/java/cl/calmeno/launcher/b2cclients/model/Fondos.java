/*
 * Copies five balance strings from a JSON node's capitalised keys. A null node leaves every field
 * null, while a missing key gives an empty string.
 */
package cl.calmeno.launcher.b2cclients.model;

import org.json.JSONObject;

public class Fondos {
	public String saldoFondos;
	public String saldoFondosMutuos;
	public String saldoFondosdeInversion;
	public String saldoAportes;
	public String saldoRescates;
	
	public Fondos(JSONObject object){
		if(object == null) return;
		
		saldoFondos 			= object.optString("SaldoFondos");
		saldoFondosMutuos 		= object.optString("SaldoFondosMutuos");
		saldoFondosdeInversion	= object.optString("SaldoFondosdeInversion");
		saldoAportes 			= object.optString("SaldoAportes");
		saldoRescates 			= object.optString("SaldoRescates");
	}
}
