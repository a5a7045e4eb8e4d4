/*
 * Reads the @Mostrar flag and @Saldo text of one Pershing block; a null object leaves false and
 * null.
 */
package cl.calmeno.launcher.b2cclients.model;

import org.json.JSONObject;

public class Pershing {
    public boolean mostrar;
    public String saldo;


    Pershing(JSONObject json) {
        if (json == null) return;

        mostrar = json.optBoolean("@Mostrar");
        saldo = json.optString("@Saldo");
    }
}
