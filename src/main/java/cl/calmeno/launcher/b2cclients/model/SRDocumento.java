/*
 * Holds a document's title, description, file extension and link read from JSON; a null object
 * leaves all four null.
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SRDocumento implements Serializable {
    public SRDocumento(JSONObject json) {
        if (json == null) return;

        titulo = json.optString("Titulo");
        glosa = json.optString("Glosa");
        // The lookup uses the key spelled Extencion, while the field is named extension.
        extension = json.optString("Extencion");
        url = json.optString("URL");
    }

    public String titulo;
    public String glosa;
    public String extension;
    public String url;

    public String getUrl() {
        return url;
    }
}
