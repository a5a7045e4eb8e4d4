/*
 * Wraps the optional "MovimientoTransitoDetalle" object of a JSON node and hands its parsing to
 * MovimientoTransitoDetalle.getData; getData here only calls the constructor.
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;

import org.json.JSONObject;

public class DetalleMovimiento implements Serializable {
	
	private static final long serialVersionUID = 7443112819629749866L;
	private MovimientoTransitoDetalle movimientoTransitoDetalle;

	public DetalleMovimiento(JSONObject data){
		// The nested value is parsed only when it is a JSON object. If it is missing or of another
		// type, the field stays null, so callers must null-check it.
		if(data.optJSONObject("MovimientoTransitoDetalle") != null)
			setMovimientoTransitoDetalle(MovimientoTransitoDetalle.getData(data.optJSONObject("MovimientoTransitoDetalle")));
	}
	
	public static DetalleMovimiento getData(JSONObject data){
		return  new DetalleMovimiento(data);
	}

	/**
	 * @return the movimientoTransitoDetalle
	 */
	public MovimientoTransitoDetalle getMovimientoTransitoDetalle() {
		return movimientoTransitoDetalle;
	}

	/**
	 * @param movimientoTransitoDetalle the movimientoTransitoDetalle to set
	 */
	public void setMovimientoTransitoDetalle(
			MovimientoTransitoDetalle movimientoTransitoDetalle) {
		this.movimientoTransitoDetalle = movimientoTransitoDetalle;
	}
}
