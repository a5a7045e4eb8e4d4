/*
 * Turns a refund-request reply from the server into a Serializable model. The constructor reads
 * the scalar fields from the object under "SolicitudReembolsoResponse" and then calls three
 * extract helpers, which build the Prestacion, Beneficiario and PrestadorSalud lists from that
 * same object. The string passed in beside the JSON is kept as data without being parsed. Getters
 * and setters read and replace fields after parsing. The list getters return the held lists
 * themselves, so a caller that edits a returned list changes this object.
 */
package cl.calmeno.launcher.b2cclients.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SolicitudReembolso implements Serializable {
    /**
     * Key of the wrapper object; every field below is read from inside it, not from the top level
     * of the reply.
     */
    private static final String kMethodResponseKey = "SolicitudReembolsoResponse";

    private String data, msjPreliminar, msjPrestacionNoPermitida, idSolicitud, email, deducible, msjTipoPrestacion;

    /**
     * The constructor always assigns this field from "MontoMaxReembolso" with optString, which
     * yields an empty string when that key is absent, so after construction this initial value is
     * gone.
     */
    private String montoMaximoPermitido = "70000";

    /**
     * optInt yields 0 when "ActivarFotoOK" is absent or not numeric.
     */
    private int activarFotoOK;

    private ArrayList<Prestacion> prestaciones;
    private ArrayList<Beneficiario> beneficiarios;

    private ArrayList<PrestadorSalud> prestadoresSalud;

    /**
     * Logs the whole reply, reads the scalar fields, then fills the three lists. A JSONException
     * from extractBeneficiarios leaves this constructor, so no object is built in that case.
     */
    public SolicitudReembolso(JSONObject json, String data) throws JSONException {
        Log.i("jsonString", json.toString());
        this.data = data;
        JSONObject reembolsoResponse = json.optJSONObject(kMethodResponseKey);
        msjPreliminar = reembolsoResponse.optString("MsjPreliminar");
        msjPrestacionNoPermitida = reembolsoResponse.optString("MsjPrestacionNoPermitida");
        idSolicitud = reembolsoResponse.optString("idSolicitud");
        // The email sits in the nested "DatosContacto" object rather than directly in the wrapper.
        email = reembolsoResponse.optJSONObject("DatosContacto").optString("Email");

        montoMaximoPermitido = reembolsoResponse.optString("MontoMaxReembolso");
        deducible = reembolsoResponse.optString("Deducible");

        activarFotoOK = reembolsoResponse.optInt("ActivarFotoOK");

        msjTipoPrestacion = reembolsoResponse.optString("MsjTipoPrestacion");

        // The prestaciones and prestadoresSalud helpers first assign a new empty list, so a
        // missing section gives an empty list rather than null.
        extractPrestaciones(reembolsoResponse);
        extractBeneficiarios(reembolsoResponse);
        extractPrestadoresSalud(reembolsoResponse);
    }

    /**
     * Reads only the array form of "Institucion". For example,
     * {"InstitucionesPrestadoresSalud":{"Institucion":[{...},{...}]}} yields two entries, while a
     * single object under "Institucion" leaves the list empty.
     */
    private void extractPrestadoresSalud(JSONObject reembolsoResponse) {
        prestadoresSalud = new ArrayList<PrestadorSalud>();
        JSONObject prestadoresObject = reembolsoResponse.optJSONObject("InstitucionesPrestadoresSalud");
        if (prestadoresObject == null) {
            return;
        }

        if (prestadoresObject.optJSONArray("Institucion") != null) {
            JSONArray prestadoresArray = prestadoresObject.optJSONArray("Institucion");
            for (int i = 0; i < prestadoresArray.length(); i++) {
                prestadoresSalud.add(new PrestadorSalud(prestadoresArray.optJSONObject(i)));
            }
        }
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsjPreliminar() {
        return msjPreliminar;
    }

    public void setMsjPreliminar(String msjPreliminar) {
        this.msjPreliminar = msjPreliminar;
    }

    public String getMsjPrestacionNoPermitida() {
        return msjPrestacionNoPermitida;
    }

    public void setMsjPrestacionNoPermitida(String msjPrestacionNoPermitida) {
        this.msjPrestacionNoPermitida = msjPrestacionNoPermitida;
    }

    public ArrayList<Prestacion> getPrestaciones() {
        return prestaciones;
    }

    public void setPrestaciones(ArrayList<Prestacion> prestaciones) {
        this.prestaciones = prestaciones;
    }

    /**
     * Same pattern as extractPrestadoresSalud: only an array under "Prestaciones"."Prestacion" is
     * read, and each element becomes one Prestacion in order.
     */
    private void extractPrestaciones(JSONObject reembolsoResponse) {
        prestaciones = new ArrayList<Prestacion>();
        JSONObject prestObject = reembolsoResponse.optJSONObject("Prestaciones");
        if (prestObject == null) {
            return;
        }

        if (prestObject.optJSONArray("Prestacion") != null) {
            JSONArray prestArray = prestObject.optJSONArray("Prestacion");
            for (int i=0; i<prestArray.length(); i++) {
                prestaciones.add(new Prestacion(prestArray.optJSONObject(i)));
            }
        }
    }

    /**
     * Accepts "Beneficiario" either as an array, which goes to Beneficiario.getData, or as one
     * object, which becomes a one-element list. For example, {"Beneficiario":{...}} gives a list
     * of size 1.
     */
    private void extractBeneficiarios(JSONObject jsonObject) throws JSONException {
        beneficiarios = new ArrayList<Beneficiario>();
        JSONObject beneficiariosObject = jsonObject.optJSONObject("BeneficiariosColectivoSalud");
        if (beneficiariosObject == null) {
            return;
        }

        // get, unlike the opt calls, throws JSONException when "Beneficiario" is missing from an
        // existing "BeneficiariosColectivoSalud" object.
        Object beneficiarioValue = beneficiariosObject.get("Beneficiario");
        if (beneficiarioValue instanceof JSONArray) {
            if (beneficiariosObject.optJSONArray("Beneficiario") != null) {
                beneficiarios = Beneficiario.getData(beneficiariosObject.optJSONArray("Beneficiario"));
            }
        } else if (beneficiarioValue instanceof JSONObject) {
            beneficiarios = new ArrayList<Beneficiario>();
            beneficiarios.add(new Beneficiario(beneficiariosObject.getJSONObject("Beneficiario")));
        }
    }

    public String getMontoMaximoPermitido() {
        return montoMaximoPermitido;
    }

    public void setMontoMaximoPermitido(String montoMaximoPermitido) {
        this.montoMaximoPermitido = montoMaximoPermitido;
    }

    public ArrayList<Beneficiario> getBeneficiarios() {
        return beneficiarios;
    }

    public String getIdSolicitud() {
        return idSolicitud;
    }

    public void setIdSolicitud(String idSolicitud) {
        this.idSolicitud = idSolicitud;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeducible() {
        return deducible;
    }

    public void setDeducible(String deducible) {
        this.deducible = deducible;
    }

    public int getActivarFotoOK() {
        return activarFotoOK;
    }

    public void setActivarFotoOK(int activarFotoOK) {
        this.activarFotoOK = activarFotoOK;
    }

    public String getMsjTipoPrestacion() {
        return msjTipoPrestacion;
    }

    public void setMsjTipoPrestacion(String msjTipoPrestacion) {
        this.msjTipoPrestacion = msjTipoPrestacion;
    }

    public ArrayList<PrestadorSalud> getPrestadoresSalud() {
        return prestadoresSalud;
    }

    public void setPrestadoresSalud(ArrayList<PrestadorSalud> prestadoresSalud) {
        this.prestadoresSalud = prestadoresSalud;
    }
}
