/*
 * Holds a JSON node's "@Mostrar" flag and "@Saldo" string; a null node leaves false and null.
 */
package cl.calmeno.launcher.b2cclients.model;

import org.json.JSONObject;

public class CuotasCFI {
	public boolean mostrar;
	public String saldo;

    CuotasCFI(JSONObject object){
        if(object == null) return;

        mostrar = object.optBoolean("@Mostrar");
        saldo   = object.optString("@Saldo");
    }
}
