/*
 * Models one rescue parsed from JSON: the application and payment dates, the amount in UF and in
 * pesos, and the payment route. Two static factories return a list of rescues, one from an array
 * of objects and one wrapping a single object. Callers therefore get a list whichever shape the
 * JSON has. Fields can only be read after construction.
 */
package cl.calmeno.launcher.b2cclients.model;

import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rescue implements Serializable {
    private static final long serialVersionUID = -3497884564515237286L;

    private static final String KRequestDateKey       = "fechaAplicacion";
    private static final String KPayDateKey           = "fechaPago";
    private static final String KRescuedAmountCLPKey  = "montoRescatadoPesos";
    private static final String KRecuedAmountUfKey    = "montoRescatadoUF";
    private static final String KPayWayKey            = "viaPago";


    private Date requestDate;

    private Date payDate;

    private double rescuedAmountUf;

    private double recuedAmountCLP;

    private String payWay;

    /**
     * Expects a non-null object; unlike Prestacion or SRDocumento, there is no null check before
     * the first lookup.
     */
    public Rescue(JSONObject json) {
        // Both dates use the pattern yyyy-MM-dd'T'HH:mm:ss, and GeneralUtils.dateFromString turns
        // the text into a Date.
        requestDate         = GeneralUtils.dateFromString(json.optString(KRequestDateKey),"yyyy-MM-dd'T'HH:mm:ss");
        payDate             = GeneralUtils.dateFromString(json.optString(KPayDateKey),"yyyy-MM-dd'T'HH:mm:ss");
        // optDouble gives NaN when the amount key is missing, so an absent amount stays distinct
        // from zero.
        rescuedAmountUf     = json.optDouble(KRecuedAmountUfKey);
        recuedAmountCLP     = json.optDouble(KRescuedAmountCLPKey);
        payWay              = json.optString(KPayWayKey);
    }

    /**
     * Builds one Rescue per array index, in order. An empty array gives an empty list, and an
     * element that is not an object reaches the constructor as null.
     */
    public static ArrayList<Rescue> Rescues(JSONArray jsonArray) {
        ArrayList<Rescue> rescues = new ArrayList<Rescue>();
        for (int index = 0; index < jsonArray.length(); ++index) {
            rescues.add(new Rescue(jsonArray.optJSONObject(index)));
        }

        return rescues;
    }

    /**
     * Wraps a single object in a one-element list, matching the array overload's return type.
     */
    public static ArrayList<Rescue> Rescues(JSONObject json) {
        ArrayList<Rescue> rescues = new ArrayList<Rescue>();
        rescues.add(new Rescue(json));

        return rescues;
    }

    public Date getRequestDate()
    {
        return requestDate;
    }

    public Date getPayDate()
    {
        return payDate;
    }

    public double getRescuedAmountUf()
    {
        return rescuedAmountUf;
    }

    public double getRecuedAmountCLP()
    {
        return recuedAmountCLP;
    }

    public String getPayWay()
    {
        return payWay;
    }
}
