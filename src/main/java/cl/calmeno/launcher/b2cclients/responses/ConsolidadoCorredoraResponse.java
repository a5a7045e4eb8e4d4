/*
 * Parses a ConsolidadoCorredoraResponse reply. After the two-argument BaseResponse constructor
 * reads any top-level exception, a successful reply yields the new token from
 * ConsolidadoCorredoraResponse.key and the consolidadoCorredora list. That list may arrive as a
 * single object or as an array.
 */
package cl.calmeno.launcher.b2cclients.responses;

import cl.calmeno.launcher.b2cclients.model.ConsolidadoCorredora;
import cl.calmeno.launcher.b2cclients.util.CRJSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class ConsolidadoCorredoraResponse extends BaseResponse implements Serializable{

	private static final long serialVersionUID = -5590025281771366716L;
	private static final String kMethodResponseKey = "ConsolidadoCorredoraResponse";	
	
	private static final String CONSOLIDADO_CORREDORA = "consolidadoCorredora";
	
	private ArrayList<ConsolidadoCorredora> consolidadoCorredora;
	
	// Constructor
	public ConsolidadoCorredoraResponse(String responseString) {
		super(responseString,kMethodResponseKey);

		JSONObject json = CRJSON.newObj(responseString);
		
		if (super.noErrors()) {

			JSONObject jsonObj = json.optJSONObject(kMethodResponseKey);
			newToken = super.getNewTokenKey(json, kMethodResponseKey);

			this.setConsolidadoCorredora( this.extractConsolidadoCorredora(jsonObj, CONSOLIDADO_CORREDORA) );
		}
		
	}
	
	private ArrayList<ConsolidadoCorredora> extractConsolidadoCorredora(JSONObject json, String selector){
		// This branch is taken when the ConsolidadoCorredoraResponse object itself is absent.
		if(json==null)
			return null;
		
		// The single-object form is checked first. A key holds either an object or an array, so
		// the order does not change the result. If both are missing, the list stays null.
		if(json.optJSONObject(selector)!=null)
			return ConsolidadoCorredora.getData(json.optJSONObject(selector));
		if(json.optJSONArray(selector)!=null)
			return ConsolidadoCorredora.getData(json.optJSONArray(selector));
		return null;
	}
		
	public ArrayList<ConsolidadoCorredora> getConsolidadoCorredora() {
		return consolidadoCorredora;
	}

	public void setConsolidadoCorredora(ArrayList<ConsolidadoCorredora> consolidadoCorredora) {
		this.consolidadoCorredora = consolidadoCorredora;
	}
	
}
