/*
 * Holds a display flag and a balance string read from the "@Mostrar" and "@Saldo" attributes; a
 * null object leaves false and null.
 */
package cl.calmeno.launcher.b2cclients.model;

import org.json.JSONObject;

public class Swap {
    public boolean mostrar;
    public String saldo;

    Swap(JSONObject object) {
        if (object == null)
            return;
        mostrar = object.optBoolean("@Mostrar");
        saldo = object.optString("@Saldo");
    }
}
