/*
 * Builds a SolicitudReembolsoDetalle from the object under SolicitudReembolsoDetalleResponse at
 * the top of the JSON reply, only when the base class reports no errors; otherwise the public
 * field stays null.
 */
package cl.calmeno.launcher.b2cclients.responses;

import cl.calmeno.launcher.b2cclients.model.SolicitudReembolsoDetalle;
import cl.calmeno.launcher.b2cclients.util.CRJSON;

import org.json.JSONObject;

public class SolicitudReembolsoDetalleResponse extends BaseResponse {
	
	private static final String kMethodResponseKey = "SolicitudReembolsoDetalleResponse";
	public SolicitudReembolsoDetalle solicitudReembolsoDetalle;
	
	public SolicitudReembolsoDetalleResponse(String response) {
		super(response, true);
		if (super.noErrors()) {
			JSONObject mainJSON = CRJSON.newObj(response);
			// optJSONObject returns null when the key is absent, and that null is passed on as is.
			JSONObject innerJSON = mainJSON.optJSONObject(kMethodResponseKey);
			solicitudReembolsoDetalle = new SolicitudReembolsoDetalle(innerJSON);
		}
	}
}
