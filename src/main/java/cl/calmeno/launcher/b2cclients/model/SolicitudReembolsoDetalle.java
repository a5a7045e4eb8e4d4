/*
 * Parses the detail of a refund request from JSON into two document lists and two display flags.
 * The constructor logs the object, reads the "MostrarDevolucion" and "MostrarDoctos" flags, and
 * then runs the two extract helpers. Each helper accepts the "SRDocumento" entry either as an
 * array or as one object. Callers use the show methods to decide whether to present each list.
 */
package cl.calmeno.launcher.b2cclients.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SolicitudReembolsoDetalle implements Serializable {

    private ArrayList<SRDocumento> DocumentosSR;
    private ArrayList<SRDocumento> DocumentosDevolucion;
    private static final String KMostrarDevolucion="MostrarDevolucion";
    private static final String KMostrarDoctos="MostrarDoctos";
    /**
     * optBoolean leaves these false when the keys are absent.
     */
    private boolean mostrarDevolucion;
    private boolean mostrarDoctos;

    public SolicitudReembolsoDetalle(JSONObject jsonObject) {
        Log.v("jsonString", jsonObject.toString());
        mostrarDevolucion = jsonObject.optBoolean(KMostrarDevolucion);
        mostrarDoctos = jsonObject.optBoolean(KMostrarDoctos);
        extractDocumentosSR(jsonObject);
        extractDocumentosDevolucion(jsonObject);
    }

    /**
     * Starts from an empty list. An array under "SRDocumento" adds one document per element, and a
     * single object adds exactly one. For example, {"DocumentosSR":{"SRDocumento":{...}}} gives a
     * list of size 1, and a missing section gives an empty list.
     */
    private void extractDocumentosSR(JSONObject srd) {
        DocumentosSR = new ArrayList<SRDocumento>();
        JSONObject docObject = srd.optJSONObject("DocumentosSR");
        if (docObject == null) {
            return;
        }

        if (docObject.optJSONArray("SRDocumento") != null) {
            JSONArray docArray = docObject.optJSONArray("SRDocumento");
            for (int i=0; i<docArray.length(); i++) {
                DocumentosSR.add(new SRDocumento(docArray.optJSONObject(i)));
            }
        } else if (docObject.optJSONObject("SRDocumento") != null){
            DocumentosSR.add(new SRDocumento(docObject.optJSONObject("SRDocumento")));
        }
    }

    /**
     * Reads "DocumentosDevolucion" with the same rules as extractDocumentosSR. The inner key is
     * still "SRDocumento", not a devolution-specific key.
     */
    private void extractDocumentosDevolucion(JSONObject srd) {
        DocumentosDevolucion = new ArrayList<SRDocumento>();
        JSONObject docObject = srd.optJSONObject("DocumentosDevolucion");
        if (docObject == null) {
            return;
        }

        if (docObject.optJSONArray("SRDocumento") != null) {
            JSONArray docArray = docObject.optJSONArray("SRDocumento");
            for (int i=0; i<docArray.length(); i++) {
                DocumentosDevolucion.add(new SRDocumento(docArray.optJSONObject(i)));
            }
        } else if (docObject.optJSONObject("SRDocumento") != null){
            DocumentosDevolucion.add(new SRDocumento(docObject.optJSONObject("SRDocumento")));
        }
    }

    public ArrayList<SRDocumento> getDocumentosSR() {
        return DocumentosSR;
    }

    public ArrayList<SRDocumento> getDocumentosDevolucion() {
        return DocumentosDevolucion;
    }

    public boolean showDevolucion() {
        return mostrarDevolucion;
    }

    public boolean showDoctos() {
        return mostrarDoctos;
    }
}
