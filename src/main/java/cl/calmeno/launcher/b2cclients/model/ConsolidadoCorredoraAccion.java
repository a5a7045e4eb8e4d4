/*
 * Holds one entry of four string fields, set through the setters from JSON keys of the same names.
 * The getData overloads map a JSON array element by element, or turn a lone object into a one-item
 * list, matching how ConsolidadoCorredora passes either payload shape.
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsolidadoCorredoraAccion implements Serializable {
    private static final long serialVersionUID = -2475390346327737772L;
    private String instrumento;
    private String saldo;
    private String cantidad;
    private String saldoFecha;

    /**
     * A non-object element reaches the constructor as null and throws NullPointerException there,
     * which stops the whole list.
     */
    public static ArrayList<ConsolidadoCorredoraAccion> getData(JSONArray jsonArray) {
        ArrayList<ConsolidadoCorredoraAccion> items = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            items.add( new ConsolidadoCorredoraAccion(jsonArray.optJSONObject(i)) );
        }
        return items;
    }


    /**
     * Used when the payload holds a single object instead of an array.
     */
    public static ArrayList<ConsolidadoCorredoraAccion> getData(JSONObject jsonObject) {
        ArrayList<ConsolidadoCorredoraAccion> items = new ArrayList<>();
        items.add( new ConsolidadoCorredoraAccion( jsonObject ) );
        return items;
    }

    /**
     * Absent keys become empty strings through optString, so every field is non-null after
     * construction.
     */
    public ConsolidadoCorredoraAccion(JSONObject jsonObject){
        setInstrumento(jsonObject.optString("instrumento"));
        setSaldo(jsonObject.optString("saldo"));
        setCantidad(jsonObject.optString("cantidad"));
        setSaldoFecha(jsonObject.optString("saldoFecha"));
    }

    public String getSaldo() {
        return saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public String getSaldoFecha() {
        return saldoFecha;
    }

    public void setSaldoFecha(String saldoFecha) {
        this.saldoFecha = saldoFecha;
    }

    public String getInstrumento() {
        return instrumento;
    }

    public void setInstrumento(String instrumento) {
        this.instrumento = instrumento;
    }
}
