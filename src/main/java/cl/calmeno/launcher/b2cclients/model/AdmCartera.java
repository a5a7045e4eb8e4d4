/*
 * Parses a small JSON object with "@Mostrar" and "@Saldo". A null object leaves mostrar false and
 * saldo null.
 */
package cl.calmeno.launcher.b2cclients.model;

import org.json.JSONObject;

public class AdmCartera {
    public boolean mostrar;
    public String saldo;

    //    {"@Saldo":"$ 0","@Mostrar":false}
    AdmCartera(JSONObject jsonObject){
        if(jsonObject == null){
            return;
        }

        mostrar = jsonObject.optBoolean("@Mostrar");
        saldo = jsonObject.optString("@Saldo");
    }
}
