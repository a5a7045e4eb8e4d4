/*
 * Describes one benefit with a code, a description, a permission value and an icon link, all kept
 * as text. It is built either from a JSON object or from four explicit strings.
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Prestacion implements Serializable {

    private String codPrestacion;
    private String glosa;
    private String permitido;
    private String urlIcono;

    public Prestacion(JSONObject json){
        // A null object yields an instance whose four fields are all null. A non-null object that
        // lacks a key gets an empty string for that key.
        if (json == null) return;

        codPrestacion = json.optString("CodPrestacion");
        glosa = json.optString("Glosa");
        permitido = json.optString("Permitido");
        // The key is the lowercase urlIcono, unlike the capitalised keys above, and lookups are
        // case-sensitive.
        urlIcono = json.optString("urlIcono");
    }

    public Prestacion(String codPrestacion, String glosa, String permitido, String urlIcono) {
        this.codPrestacion = codPrestacion;
        this.glosa = glosa;
        this.permitido = permitido;
        this.urlIcono = urlIcono;
    }

    public String getCodPrestacion() {
        return codPrestacion;
    }

    public void setCodPrestacion(String codPrestacion) {
        this.codPrestacion = codPrestacion;
    }

    public String getGlosa() {
        return glosa;
    }

    public void setGlosa(String glosa) {
        this.glosa = glosa;
    }

    public String getPermitido() {
        return permitido;
    }

    public void setPermitido(String permitido) {
        this.permitido = permitido;
    }

    public String getUrlIcono() {
        return urlIcono;
    }

    public void setUrlIcono(String urlIcono) {
        this.urlIcono = urlIcono;
    }
}
