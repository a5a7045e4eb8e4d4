/*
 * Reads the fixed-income block: intermediation, repo and balance texts, plus the shown flag and
 * balance of the nested SimultaneasFinancista object.
 */
package cl.calmeno.launcher.b2cclients.model;

import org.json.JSONObject;

public class RentaFija {
    public RentaFija(JSONObject json) {
        if (json == null) return;

        intermediacion = json.optString("intermediacion");
        pactos = json.optString("pactos");
        saldoRentaFija = json.optString("saldoRentaFija");
        JSONObject finanTemp = json.optJSONObject("SimultaneasFinancista");
        // Without SimultaneasFinancista the flag stays null rather than false, since it is a
        // Boolean object. RentaVariable sets false in the same case.
        if (finanTemp != null) {
            mostrarSimultaneasFinancista = finanTemp.optBoolean("@Mostrar");
            saldoSimultaneasFinancista = finanTemp.optString("@Saldo");
        }
    }

    public String intermediacion;
    public String pactos;
    public String saldoRentaFija;
    public Boolean mostrarSimultaneasFinancista;
    public String saldoSimultaneasFinancista;
}
