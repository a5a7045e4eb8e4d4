/*
 * Holds a record of eleven string fields, each read from the JSON key of the same name. The
 * getData overloads accept either a single JSON object or a JSON array and always return a list
 * with one entry per object or element. The constructor tolerates a null object, which matters
 * because array elements that are not objects arrive as null.
 */
package cl.calmeno.launcher.b2cclients.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Beneficiario implements Serializable {
    /**
     * Fixed serial version id, so serialized instances stay compatible while the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = 6145193242230884944L;

    private String poliza;
    private String codigoPlan;
    private String nombrePlan;
    private String rutAsegurado;
    private String nombreAsegurado;
    private String parentesco;
    private String fechaNacimiento;
    private String capitalTotal;
    private String estado;
    private String vigenteDesde;
    private String id;


    /**
     * Wraps one object in a one-item list. A null object still yields one item, with all fields
     * null.
     */
    public static ArrayList<Beneficiario> getData(JSONObject jsonObject) {
        ArrayList<Beneficiario> items = new ArrayList<>();
        items.add( new Beneficiario(jsonObject) );
        return items;
    }
    /**
     * Iterates by index, and optJSONObject returns null for a non-object element. For example,
     * [{...}, 7] gives two items, the second with every field null.
     */
    public static ArrayList<Beneficiario> getData(JSONArray jsonArray) {
        ArrayList<Beneficiario> items = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            items.add( new Beneficiario( jsonArray.optJSONObject(i) ) );
        }
        return items;
    }

    /**
     * Returning early on null leaves every field null instead of throwing, so later readers must
     * handle null values.
     */
    public Beneficiario(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        // optString yields an empty string for a missing key, so a present object gives empty
        // rather than null for absent fields.
        poliza= jsonObject.optString("poliza");
        codigoPlan = jsonObject.optString("codigoPlan");
        nombrePlan = jsonObject.optString("nombrePlan");
        poliza = jsonObject.optString("poliza");
        rutAsegurado = jsonObject.optString("rutAsegurado");
        nombreAsegurado = jsonObject.optString("nombreAsegurado");
        parentesco = jsonObject.optString("parentesco");
        fechaNacimiento = jsonObject.optString("fechaNacimiento");
        capitalTotal = jsonObject.optString("capitalTotal");
        estado = jsonObject.optString("estado");
        vigenteDesde = jsonObject.optString("vigenteDesde");
        id = jsonObject.optString("id");

    }



    public String getPoliza() {
        return poliza;
    }

    public void setPoliza(String poliza) {
        this.poliza = poliza;
    }

    public String getCodigoPlan() {
        return codigoPlan;
    }

    public void setCodigoPlan(String codigoPlan) {
        this.codigoPlan = codigoPlan;
    }

    public String getNombrePlan() {
        return nombrePlan;
    }

    public void setNombrePlan(String nombrePlan) {
        this.nombrePlan = nombrePlan;
    }

    public String getRutAsegurado() {
        return rutAsegurado;
    }

    public void setRutAsegurado(String rutAsegurado) {
        this.rutAsegurado = rutAsegurado;
    }

    public String getNombreAsegurado() {
        return nombreAsegurado;
    }

    public void setNombreAsegurado(String nombreAsegurado) {
        this.nombreAsegurado = nombreAsegurado;
    }

    public String getParentesco() {
        return parentesco;
    }

    public void setParentesco(String parentesco) {
        this.parentesco = parentesco;
    }

    public String getFechaNacimiento() {
        return fechaNacimiento;
    }

    public void setFechaNacimiento(String fechaNacimiento) {
        this.fechaNacimiento = fechaNacimiento;
    }

    public String getCapitalTotal() {
        return capitalTotal;
    }

    public void setCapitalTotal(String capitalTotal) {
        this.capitalTotal = capitalTotal;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getVigenteDesde() {
        return vigenteDesde;
    }

    public void setVigenteDesde(String vigenteDesde) {
        this.vigenteDesde = vigenteDesde;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
