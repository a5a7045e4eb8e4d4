/*
 * Reads the variable-income block: shares, simultaneous-operation and balance texts, plus the
 * shown flag and balance of the nested SimultaneasFinanciado object.
 */
package cl.calmeno.launcher.b2cclients.model;

import org.json.JSONObject;

public class RentaVariable {
    public RentaVariable(JSONObject json) {
        if (json == null) return;

        acciones = json.optString("Acciones");
        simultaneas = json.optString("simultaneas");
        saldoRentaVariable = json.optString("saldoRentaVariable");
        JSONObject finanTemp = json.optJSONObject("SimultaneasFinanciado");
        if (finanTemp != null) {
            mostrarSimultaneasFinanciado = finanTemp.optBoolean("@Mostrar");
            saldoSimultaneasFinanciado = finanTemp.optString("@Saldo");
        } else {
            mostrarSimultaneasFinanciado = false;
        }
    }

    public String acciones;
    public String simultaneas;
    public String saldoRentaVariable;
    public Boolean mostrarSimultaneasFinanciado;
    public String saldoSimultaneasFinanciado;
}
