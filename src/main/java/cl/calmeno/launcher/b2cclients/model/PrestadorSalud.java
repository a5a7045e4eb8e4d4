package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A health provider institution ("Institucion" of InstitucionesPrestadoresSalud) the user picks on
 * the amount step. Its code is sent as CodigoIsapre.
 */
public class PrestadorSalud implements Serializable {

    private String codigo;
    private String nombre;

    /**
     * A null object leaves both fields null. Otherwise a missing key gives an empty string.
     */
    public PrestadorSalud(JSONObject json) {
        if (json == null) return;

        codigo = json.optString("Codigo");
        nombre = json.optString("Nombre");
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNombre() {
        return nombre;
    }
}
