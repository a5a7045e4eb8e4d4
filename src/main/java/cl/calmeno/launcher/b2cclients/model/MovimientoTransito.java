/*
 * Represents one in-transit movement: its type string plus an optional DetalleMovimiento built
 * from the nested detalleMovimiento object. The static getData overloads accept one object or an
 * array and return a list.
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovimientoTransito implements Serializable
{
	private static final long serialVersionUID = -8016781662100035748L;
	private String tipoMovimiento;
	private DetalleMovimiento detalleMovimiento;
	
	/**
	 * The detail stays null when detalleMovimiento is absent or not an object, so callers must
	 * check getDetalleMovimiento before using it.
	 */
	public MovimientoTransito(JSONObject object)
	{
		tipoMovimiento = object.optString("tipoMovimiento");
		
		if (object.optJSONObject("detalleMovimiento") != null)
		{
			setDetalleMovimiento(DetalleMovimiento.getData(object.optJSONObject("detalleMovimiento")));
		}
	}
	
	public static ArrayList<MovimientoTransito> getData(JSONObject object)
	{
		ArrayList<MovimientoTransito> movements = new ArrayList<MovimientoTransito>();
		movements.add(new MovimientoTransito(object));
		return movements;
	}
	
	/**
	 * Entries that are not objects are printed and skipped, so the list can be shorter than the
	 * array.
	 */
	public static ArrayList<MovimientoTransito> getData(JSONArray array)
	{
		ArrayList<MovimientoTransito> movements = new ArrayList<MovimientoTransito>();
		for (int i = 0;i < array.length();i++)
		{
			try
			{
				movements.add(new MovimientoTransito(array.getJSONObject(i)));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return movements;
	}

	public String getTipoMovimiento() {
		return tipoMovimiento;
	}

	public void setTipoMovimiento(String tipoMovimiento) {
		this.tipoMovimiento = tipoMovimiento;
	}

	public DetalleMovimiento getDetalleMovimiento() {
		return detalleMovimiento;
	}

	public void setDetalleMovimiento(DetalleMovimiento detalleMovimiento) {
		this.detalleMovimiento = detalleMovimiento;
	}
}
