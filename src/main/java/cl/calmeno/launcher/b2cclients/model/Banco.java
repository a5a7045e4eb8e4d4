/*
 * Holds a code and a name, built either directly or from a JSON object with "CodBanco" and
 * "Nombre".
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Banco implements Serializable {
    int codBanco;
    String nombre;

    public Banco(int id, String name){
        codBanco = id;
        nombre = name;
    }

    /**
     * Uses the strict getters, so a missing key or a non-integer code throws JSONException instead
     * of falling back to a default.
     */
    public Banco(JSONObject jsonObject) throws JSONException {
        codBanco = jsonObject.getInt("CodBanco");
        nombre = jsonObject.getString("Nombre");
    }




    public int getCodBanco() {
        return codBanco;
    }

    public void setCodBanco(int codBanco) {
        this.codBanco = codBanco;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
