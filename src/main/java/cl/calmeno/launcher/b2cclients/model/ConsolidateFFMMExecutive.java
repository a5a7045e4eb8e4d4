/*
 * Wraps a list of queue entries parsed from a "fila" value that may be either one JSON object or
 * an array. Instances come only from the getData overloads, because the constructor is private.
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Consolidate ffmm executive.
 */
public class ConsolidateFFMMExecutive implements Serializable {
    private static final long serialVersionUID = 9143714370326830858L;

    /**
     * The key name is held as a per-instance field, not a static constant.
     */
    private String FILA = "fila";

    private ArrayList<ConsolidateFFMMExecutiveQueue> filas;


    /**
     * Get data array list.
     *
     * @param jsonObject the json object
     * @return the array list
     */
    public static ArrayList<ConsolidateFFMMExecutive> getData(JSONObject jsonObject) {
        ArrayList<ConsolidateFFMMExecutive> items = new ArrayList<>();
        items.add(new ConsolidateFFMMExecutive(jsonObject));
        return items;
    }

    /**
     * Get data array list.
     *
     * @param jsonArray the json array
     * @return the array list
     */
    public static ArrayList<ConsolidateFFMMExecutive> getData(JSONArray jsonArray) {
        // getJSONObject throws for a non-object element, and that element is logged and skipped,
        // so the list can be shorter than the array. For example, [{...}, 5, {...}] yields two
        // items.
        ArrayList<ConsolidateFFMMExecutive> items = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                items.add(new ConsolidateFFMMExecutive(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    private ConsolidateFFMMExecutive(JSONObject jsonObject) {
        // The array form is checked first and the object form second. If "fila" is missing or is a
        // primitive, filas stays null. A null argument throws NullPointerException.
        if (jsonObject.optJSONArray(FILA) != null) {
            filas = ConsolidateFFMMExecutiveQueue.getData(jsonObject.optJSONArray(FILA));
        }

        if(jsonObject.optJSONObject(FILA)!= null){
            filas = ConsolidateFFMMExecutiveQueue.getData(jsonObject.optJSONObject(FILA));
        }
    }

    public ArrayList<ConsolidateFFMMExecutiveQueue> getFilas() {
        return filas;
    }

    public void setFilas(ArrayList<ConsolidateFFMMExecutiveQueue> filas) {
        this.filas = filas;
    }
}
