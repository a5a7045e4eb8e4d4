/*
 * Models an account type as a numeric code plus a name, built either directly or from a JSON
 * object with "CodTipoCta" and "Nombre".
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TipoCuenta implements Serializable {
    int codTipoCta;
    String nombre;

    public TipoCuenta(int codTipoCta, String nombre){
        this.codTipoCta = codTipoCta;
        this.nombre = nombre;
    }

    /**
     * Uses getInt and getString, so a missing key throws JSONException instead of falling back to
     * a default. getInt also accepts a numeric string such as "2".
     */
    public TipoCuenta(JSONObject tipoCtaObject) throws JSONException {
        codTipoCta = tipoCtaObject.getInt("CodTipoCta");
        nombre = tipoCtaObject.getString("Nombre");
    }

    public int getCodTipoCta() {
        return codTipoCta;
    }

    public void setCodTipoCta(int codTipoCta) {
        this.codTipoCta = codTipoCta;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
}
