package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Consolidate ffmm executive queue.
 */
public class ConsolidateFFMMExecutiveQueue implements Serializable {
    private static final long serialVersionUID = -5588502872763084511L;

    private String ejecutivoNombre;
    private String id;
    private String nameWithOutId;
    private String email;


    /**
     * Get data array list.
     *
     * @param jsonObject the json object
     * @return the array list
     */
    public static ArrayList<ConsolidateFFMMExecutiveQueue> getData(JSONObject jsonObject) {
        ArrayList<ConsolidateFFMMExecutiveQueue> items = new ArrayList<>();
        items.add(new ConsolidateFFMMExecutiveQueue(jsonObject));
        return items;
    }

    /**
     * Get data array list.
     *
     * @param jsonArray the json array
     * @return the array list
     */
    public static ArrayList<ConsolidateFFMMExecutiveQueue> getData(JSONArray jsonArray) {
        ArrayList<ConsolidateFFMMExecutiveQueue> items = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Non-object entries throw here. They are logged and skipped, so the list can be
                // shorter than the array.
                items.add(new ConsolidateFFMMExecutiveQueue(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    public ConsolidateFFMMExecutiveQueue(JSONObject jsonObject) {
        // Setting the name also derives id and nameWithOutId. Nothing reads those from the JSON
        // directly.
        setEjecutivoNombre(jsonObject.optString("@EjecutivoNombre"));
        setEmail(jsonObject.optString("@EMail"));
    }

    /**
     * Gets ejecutivo nombre.
     *
     * @return the ejecutivo nombre
     */
    public String getEjecutivoNombre() {
        return ejecutivoNombre;
    }

    /**
     * Sets ejecutivo nombre.
     *
     * @param ejecutivoNombre the ejecutivo nombre
     */
    public void setEjecutivoNombre(String ejecutivoNombre) {
        // Every call overwrites id and nameWithOutId. Call setId or setNameWithOutId afterwards to
        // override them.
        this.ejecutivoNombre = ejecutivoNombre;
        setId(this.ejecutivoNombre);
        setNameWithOutId(this.ejecutivoNombre);

    }

    /**
     * Gets email.
     *
     * @return the email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Sets email.
     *
     * @param email the email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets id.
     *
     * @param name the name
     */
    public void setId(String name) {
        try{
            // Takes the first three characters: "ABC-DEF" gives "ABC". Text shorter than three
            // characters, including "" from a missing key, or null throws, and id becomes "".
            id = name.substring(0, 3);

        }catch (Exception e){
            e.printStackTrace();
            id = "";
        }
    }

    /**
     * Gets name with out id.
     *
     * @return the name with out id
     */
    public String getNameWithOutId() {
        return nameWithOutId;
    }

    /**
     * Sets name with out id.
     *
     * @param name the name
     */
    public void setNameWithOutId(String name) {
        try{
            // Skips index 3 and keeps the rest: "ABC-DEF" gives "DEF". A four-character name gives
            // "". Shorter or null input throws, and the result becomes "".
            nameWithOutId = name.substring(4, name.length());
        }catch(Exception e){
            nameWithOutId = "";

        }
    }
}
