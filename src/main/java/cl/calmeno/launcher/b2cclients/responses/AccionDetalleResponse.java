/*
 * Parses an AccionDetalleResponse reply. The two-argument BaseResponse constructor reads a
 * top-level exception. On success, the new token comes from AccionDetalleResponse.key and the list
 * from its listaAccionDetalle section. extractData accepts the AccionDetalle entry either as an
 * array or as a single object, and hands either form to AccionDetalle.getData.
 */
package cl.calmeno.launcher.b2cclients.responses;

import cl.calmeno.launcher.b2cclients.model.AccionDetalle;
import cl.calmeno.launcher.b2cclients.util.CRJSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccionDetalleResponse extends BaseResponse implements Serializable{


	private static final long serialVersionUID = 3408700666820796497L;

	private static final String kMethodResponseKey = "AccionDetalleResponse";	
	
	private static final String LISTA_ACCION_DETALLE = "listaAccionDetalle";
	private static final String ACCION_DETALLE = "AccionDetalle";
	
	private ArrayList<AccionDetalle> detalles;
	
	// Constructor
	public AccionDetalleResponse(String responseString) {
		super(responseString, kMethodResponseKey);

		JSONObject json = CRJSON.newObj(responseString);
		
		if (super.noErrors()) {

			JSONObject jsonAccionDetalleResponse = json.optJSONObject(kMethodResponseKey);
			newToken = super.getNewTokenKey(json, kMethodResponseKey);
			this.setDetalles( this.extractData(jsonAccionDetalleResponse, LISTA_ACCION_DETALLE) );
		}
		
	}
	
	private ArrayList<AccionDetalle> extractData(JSONObject json, String selector){
		JSONObject jsonDetalleAccionSection = json.optJSONObject(selector);
		// A missing listaAccionDetalle section leaves detalles null rather than an empty list.
		if(jsonDetalleAccionSection==null)
				return null;
		
		JSONArray jsonDetalleAccion;
		JSONObject jsonDetalleAccionObj;

		//Verificar si es un JSONArray de un element o un JSONObject
		jsonDetalleAccion = jsonDetalleAccionSection.optJSONArray(ACCION_DETALLE);
		// The array form is tried first. optJSONArray returns null for a lone object, so
		// {"AccionDetalle": {...}} misses this check and is handled by the object branch below.
		// Anything else leaves the result null.
		if(jsonDetalleAccion!=null)
			return AccionDetalle.getData(jsonDetalleAccionSection.optJSONArray(ACCION_DETALLE));
		
		jsonDetalleAccionObj = jsonDetalleAccionSection.optJSONObject(ACCION_DETALLE);
		if(jsonDetalleAccionObj!=null)
			return AccionDetalle.getData(jsonDetalleAccionSection.optJSONObject(ACCION_DETALLE));
		
		return null;
	}	
	
	public ArrayList<AccionDetalle> getDetalles() {
		return detalles;
	}

	public void setDetalles(ArrayList<AccionDetalle> detalles) {
		this.detalles = detalles;
	}
	
}
