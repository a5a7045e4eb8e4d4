package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class Client.
 */
public class Client implements Serializable {
    private static final long serialVersionUID = -4257341850178277640L;

    private static final String KNameKey = "nombreBeneficiario";
    private static final String KRutKey = "rutBeneficiario";
    private static final String KCoveragesKey = "coberturas";
    private static final String KCoverageKey = "Cobertura";

    private String name;
    private String rut;
    private ArrayList<Coverage> coverages;

    /**
     * Instantiates a new client.
     *
     * @param jsonObject the json object
     */
    public Client(JSONObject jsonObject) {
        // The argument must not be null. Missing name or rut become "".
        name = jsonObject.optString(KNameKey);
        rut = jsonObject.optString(KRutKey);
        coverages = extractCoverages(jsonObject, KCoveragesKey, KCoverageKey);
    }

    /**
     * Extract coverages.
     *
     * @param jsonObject  the json object
     * @param parentKey  the parent key
     * @param contentKey the content key
     * @return the array list
     */
    private ArrayList<Coverage> extractCoverages(JSONObject jsonObject, String parentKey, String contentKey) {
        JSONObject content = jsonObject.optJSONObject(parentKey);
        if (content == null) {
            return null;
        }
        // The order of these checks does not matter: a value is either an array or an object, and
        // the other getter returns null.
        if (content.optJSONArray(contentKey) != null) {
            return Coverage.Coverages(content.optJSONArray(contentKey));
        }
        if (content.optJSONObject(contentKey) != null) {
            return Coverage.Coverages(content.optJSONObject(contentKey));
        }
        // The result is null, not an empty list, when the parent or content key is absent or holds
        // neither shape.
        return null;
    }

    /**
     * Clients.
     *
     * @param jsonArray the json array
     * @return the array list
     */
    public static ArrayList<Client> Clients(JSONArray jsonArray) {
        ArrayList<Client> items = new ArrayList<Client>();
        for (int i = 0; i < jsonArray.length(); i++) {
            items.add(new Client(jsonArray.optJSONObject(i)));
        }
        return items;
    }

    /**
     * Clients.
     *
     * @param jsonObject the json object
     * @return the array list
     */
    public static ArrayList<Client> Clients(JSONObject jsonObject) {
        ArrayList<Client> items = new ArrayList<Client>();
        items.add(new Client(jsonObject));
        return items;
    }

    /**
     * Gets the nombre.
     *
     * @return the nombre
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the rut.
     *
     * @return the rut
     */
    public String getRut() {
        return rut;
    }

    /**
     * Gets the coberturas.
     *
     * @return the coberturas
     */
    public ArrayList<Coverage> getCoverages() {
        return coverages;
    }
}
