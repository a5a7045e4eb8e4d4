/*
 * Parses a JSON reply whose payload sits under MovimientoTransitoResponse into a list of
 * MovimientoTransito items. Once the base class reports no errors, it stores the renewed token and
 * hands the movimientosTransito object to a helper that accepts either one entry or many. Failures
 * in that step are printed and leave the list null.
 */
package cl.calmeno.launcher.b2cclients.responses;

import cl.calmeno.launcher.b2cclients.model.MovimientoTransito;
import cl.calmeno.launcher.b2cclients.util.CRJSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class TransitFFMMResponse extends BaseResponse implements Serializable {
	
	private static final long serialVersionUID = 4292220636139567973L;
	private static final String kMethodResponseKey = "MovimientoTransitoResponse";
	private static final String MOVIMIENTOS_TRANSITO = "movimientosTransito";
	private static final String MOVIMIENTO_TRANSITO = "MovimientoTransito";
	private ArrayList<MovimientoTransito> movimientosTransito;
	
	
	public TransitFFMMResponse(String response) {
		super(response, kMethodResponseKey);

		if (super.noErrors()) {
			JSONObject mainJSON = CRJSON.newObj(response);
			JSONObject innerJSON = mainJSON.optJSONObject(kMethodResponseKey);
			this.newToken = super.getNewTokenKey(mainJSON, kMethodResponseKey);	
			
			JSONObject movimientosJSON = innerJSON.optJSONObject(MOVIMIENTOS_TRANSITO);
			
			try {
				setMovimientosTransito(extractMovimientoTransito(movimientosJSON,MOVIMIENTO_TRANSITO));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * MovimientoTransito may arrive as a single object or as an array, so the object form is tried
	 * first and the array form second. Null is returned when the container is missing or holds
	 * neither shape.
	 */
	private ArrayList<MovimientoTransito> extractMovimientoTransito(JSONObject movimientosJSON, String key) {
		ArrayList<MovimientoTransito> movimientosTransito = null;
		if (movimientosJSON != null) {
			if (movimientosJSON.optJSONObject(key) != null) {
				movimientosTransito = MovimientoTransito.getData(movimientosJSON.optJSONObject(key));
			} else if (movimientosJSON.optJSONArray(key) != null) {
				movimientosTransito = MovimientoTransito.getData(movimientosJSON.optJSONArray(key));
			}
		}
		return movimientosTransito;
	}

	public ArrayList<MovimientoTransito> getMovimientosTransito() {
		return movimientosTransito;
	}

	public void setMovimientosTransito(
			ArrayList<MovimientoTransito> movimientosTransito) {
		this.movimientosTransito = movimientosTransito;
	}	

}
