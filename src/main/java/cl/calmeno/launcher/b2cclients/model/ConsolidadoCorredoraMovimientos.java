/*
 * Builds the stock movements of the brokerage report from JSON. The two getData overloads accept
 * an array of movements or a single movement object and both return a list, so callers read either
 * shape the same way. The constructor is private, so getData is the only way to create an
 * instance, and the fields are set once there and only read afterwards.
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One stock movement ("AccionMovimiento") of the brokerage consolidated report.
 */
public class ConsolidadoCorredoraMovimientos implements Serializable {
    private static final long serialVersionUID = 3851906472215340917L;
    private String operacion;
    private String instrumento;
    private String precio;
    private String fecha;
    private String cantidad;
    private String monto;

    /**
     * Entries that are not objects are skipped, so the list can be shorter than the array.
     */
    public static ArrayList<ConsolidadoCorredoraMovimientos> getData(JSONArray jsonArray) {
        ArrayList<ConsolidadoCorredoraMovimientos> items = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item != null) {
                items.add( new ConsolidadoCorredoraMovimientos(item) );
            }
        }
        return items;
    }


    /**
     * A lone object becomes a one-entry list, so a reply that carries one movement as an object
     * and not inside an array reads like an array with one element.
     */
    public static ArrayList<ConsolidadoCorredoraMovimientos> getData(JSONObject jsonObject) {
        ArrayList<ConsolidadoCorredoraMovimientos> items = new ArrayList<>();
        items.add( new ConsolidadoCorredoraMovimientos( jsonObject ) );
        return items;
    }

    /**
     * optString gives an empty string, never null, for a missing key, and a value that is not a
     * string is stored as its text, so every getter returns a string.
     */
    private ConsolidadoCorredoraMovimientos(JSONObject jsonObject){
        operacion = jsonObject.optString("operacion");
        instrumento = jsonObject.optString("instrumento");
        precio = jsonObject.optString("precio");
        fecha = jsonObject.optString("fecha");
        cantidad = jsonObject.optString("cantidad");
        monto = jsonObject.optString("monto");
    }

    public String getOperacion() {
        return operacion;
    }

    public String getInstrumento() {
        return instrumento;
    }

    public String getPrecio() {
        return precio;
    }

    public String getFecha() {
        return fecha;
    }

    public String getCantidad() {
        return cantidad;
    }

    public String getMonto() {
        return monto;
    }
}
