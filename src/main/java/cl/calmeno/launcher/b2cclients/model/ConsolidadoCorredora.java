/*
 * Holds a balance string plus two nested lists parsed from a JSON object. The constructor reads
 * "saldo" directly, then unwraps the "acciones" and "movimientos" containers, whose inner "Accion"
 * and "AccionMovimiento" values may be either one object or an array. Each extract helper hands
 * either shape to the matching getData overload. The static getData methods wrap the whole result
 * in a list the same way.
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsolidadoCorredora implements Serializable {
    private static final long serialVersionUID = 4230137807192348102L;

    /**
     * Key names are kept as instance constants. They are set before the constructor body runs, so
     * the constructor can use them.
     */
    private final String ACCIONES = "acciones";
    private final String ACCION = "Accion";

    private final String MOVIMIENTOS = "movimientos";
    private final String ACCION_MOVIMIENTO = "AccionMovimiento";

    private String saldo;
    private ArrayList<ConsolidadoCorredoraAccion> acciones;
    private ArrayList<ConsolidadoCorredoraMovimientos> movimientos;


    public static ArrayList<ConsolidadoCorredora> getData(JSONObject jsonObject) {
        ArrayList<ConsolidadoCorredora> items = new ArrayList<>();
        items.add(new ConsolidadoCorredora(jsonObject));
        return items;
    }

    public static ArrayList<ConsolidadoCorredora> getData(JSONArray jsonArray) {
        ArrayList<ConsolidadoCorredora> items = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            items.add(new ConsolidadoCorredora(jsonArray.optJSONObject(i)));
        }
        return items;
    }

    /**
     * Requires a non-null object, since a null argument throws NullPointerException at the first
     * read.
     */
    public ConsolidadoCorredora(JSONObject jsonObject) {
        setSaldo(jsonObject.optString("saldo"));

        setAcciones(extractAcciones(jsonObject.optJSONObject(ACCIONES), ACCION));
        setMovimientos(extractMovimientos(jsonObject.optJSONObject(MOVIMIENTOS), ACCION_MOVIMIENTO));

    }

    /**
     * Returns null when the container is missing or its child is neither an object nor an array,
     * so getAcciones can return null rather than an empty list. An object child gives a one-item
     * list.
     */
    private ArrayList<ConsolidadoCorredoraAccion> extractAcciones(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return null;
        }
        if (jsonObject.optJSONObject(key) != null) {
            return ConsolidadoCorredoraAccion.getData(jsonObject.optJSONObject(key));
        }
        if (jsonObject.optJSONArray(key) != null) {
            return ConsolidadoCorredoraAccion.getData(jsonObject.optJSONArray(key));
        }
        return null;

    }

    /**
     * Does the same lookup as extractAcciones for the movement entries, with the same null result
     * when nothing matches.
     */
    private ArrayList<ConsolidadoCorredoraMovimientos> extractMovimientos(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return null;
        }
        if (jsonObject.optJSONObject(key) != null) {
            return ConsolidadoCorredoraMovimientos.getData(jsonObject.optJSONObject(key));
        }
        if (jsonObject.optJSONArray(key) != null) {
            return ConsolidadoCorredoraMovimientos.getData(jsonObject.optJSONArray(key));
        }
        return null;

    }


    public String getSaldo() {
        return saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public ArrayList<ConsolidadoCorredoraAccion> getAcciones() {
        return acciones;
    }

    public void setAcciones(ArrayList<ConsolidadoCorredoraAccion> acciones) {
        this.acciones = acciones;
    }

    public ArrayList<ConsolidadoCorredoraMovimientos> getMovimientos() {
        return movimientos;
    }

    public void setMovimientos(ArrayList<ConsolidadoCorredoraMovimientos> movimientos) {
        this.movimientos = movimientos;
    }
}
