/*
 * Parses seven string settings from a JSON object by their capitalized keys into public fields
 * with no getters. A null object leaves every field null, while missing keys in a present object
 * become empty strings.
 */
package cl.calmeno.launcher.b2cclients.model;

import org.json.JSONObject;

public class BotonesHome {
    public String pagarSeguro;
    public String aporteFFMM;
    public String formularios;
    public String solicitarReembolso;
    public String contacto;
    public String verSolicitudes;
    public String accesoCS360;

    public BotonesHome(JSONObject jsonObject){

        if(jsonObject == null ){
            return;
        }

        pagarSeguro = jsonObject.optString("PagarSeguro");
        aporteFFMM = jsonObject.optString("AporteFFMM");
        formularios = jsonObject.optString("Formularios");
        solicitarReembolso = jsonObject.optString("SolicitarReembolso");
        contacto = jsonObject.optString("Contacto");
        verSolicitudes = jsonObject.optString("VerSolicitudes");
        accesoCS360 = jsonObject.optString("AccesoCS360");
    }
}
