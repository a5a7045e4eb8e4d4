/*
 * Models one settlement read from JSON, holding among others its date, status, amounts, rejection
 * reason, id, PDF link and flag, and title. The constructor maps the tipoLiquidacion text onto the
 * nested SettlementType enum. It turns the MostrarPDF text into a boolean and keeps other values
 * as read or parsed. Static factories return a list from either an array of objects or one object,
 * so both JSON shapes yield the same type.
 */
package cl.calmeno.launcher.b2cclients.model;

import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Settlement implements Serializable {

    private static final long serialVersionUID = 8441786002702093476L;

    private static final String KDateKey                = "fecha";
    private static final String KSettlementTypeKey      = "tipoLiquidacion";
    private static final String KRefundAmountKey        = "montoReembolso";
    private static final String KRejectReasonKeyKey     = "motivoRechazo";
    private static final String KId                     = "id";
    private static final String KurlPDF                     = "URLPDF";
    private static final String KmostrarPDF                     = "MostrarPDF";
    private static final String KTitleKey               = "Titulo";
    private static final String Kdetalle                = "Detalle";
    private static final String KComplaintDateKey       = "fechaDenuncia";
    private static final String KClaymedCopaymentKey    = "copagoReclamado";
    private static final String KMedicalServiceAmountKey = "montoPrestacion";
    private static final String KAmount                  = "Monto";

    private Date date;
    private SettlementType type;
    private double refundAmount;
    private String rejectionReason;
    private int id;
    private String urlPDF;
    /**
     * Defaults to false and becomes true only when MostrarPDF reads as true in the constructor.
     */
    private boolean mostrarPDF = false;
    private String monto;
    private String detalle;

    /**
     * Kept as raw text, unlike date, which is parsed into a Date.
     */
    private String complaintDate;
    private double medicalServiceAmount;
    private double claymedCopayment;
    private String title;

    /**
     * Status values, each carrying the Spanish text the JSON uses; NONE, with empty text, covers
     * anything unmatched.
     */
    public static enum SettlementType {
        NONE(""),
        PAID("Pagada"),
        REJECTED("Rechazada"),
        PENDING("Pendiente");

        private String textValue;

        SettlementType(String value)
        {
            textValue = value;
        }

        public String getTextValue()
        {
            return textValue;
        }

        /**
         * Compares the text exactly, case included, against each constant's text and returns NONE
         * for anything else. For example Rechazada gives REJECTED, while rechazada or an empty
         * string give NONE. A null argument throws NullPointerException.
         */
        public static Settlement.SettlementType typeFromString(String type)
        {
            Settlement.SettlementType type_ = NONE;
            if (type.equals(REJECTED.getTextValue()))
                type_ = REJECTED;
            else if (type.equals(PAID.getTextValue()))
                type_ = PAID;
            else if (type.equals(PENDING.getTextValue()))
                type_ = PENDING;

            return type_;
        }
    }

    /**
     * Requires a non-null object. Missing numeric keys give NaN for the doubles and 0 for id, and
     * missing text keys give empty strings.
     */
    public Settlement(JSONObject json) {
        date                = GeneralUtils.dateFromString(json.optString(KDateKey),"yyyy-MM-dd'T'HH:mm:ss");
        // A missing tipoLiquidacion gives optString's empty string, which typeFromString maps to
        // NONE instead of throwing.
        type                = SettlementType.typeFromString(json.optString(KSettlementTypeKey));
        refundAmount        = json.optDouble(KRefundAmountKey);
        rejectionReason     = json.optString(KRejectReasonKeyKey);
        id                  = json.optInt(KId);
        urlPDF               =  json.optString(KurlPDF);
        // Monto stays text, separate from the amounts parsed as doubles.
        monto                = json.optString(KAmount);
        detalle                = json.optString(Kdetalle);
        // Matches only the exact text true, so True, 1 or a missing key leave mostrarPDF false.
        if(json.optString(KmostrarPDF) != null && json.optString(KmostrarPDF).compareTo("true") == 0) {
            mostrarPDF = true;
        }

        claymedCopayment        = json.optDouble(KClaymedCopaymentKey);
        medicalServiceAmount    = json.optDouble(KMedicalServiceAmountKey);
        complaintDate           = json.optString(KComplaintDateKey);
        title                   = json.optString(KTitleKey);
    }

    /**
     * Creates one Settlement per index in order; an empty array gives an empty list.
     */
    public static ArrayList<Settlement> Settlements(JSONArray jsonArray) {
        ArrayList<Settlement> Settlements = new ArrayList<Settlement>();
        for (int index = 0; index < jsonArray.length(); ++index) {
            Settlements.add(new Settlement(jsonArray.optJSONObject(index)));
        }

        return Settlements;
    }

    /**
     * Wraps one object in a one-element list, giving the same return type as the array overload.
     */
    public static ArrayList<Settlement> Settlements(JSONObject json) {
        ArrayList<Settlement> Settlements = new ArrayList<Settlement>();
        Settlements.add(new Settlement(json));

        return Settlements;
    }

    public Date getDate()
    {
        return date;
    }

    public SettlementType getType()
    {
        return type;
    }

    public double getRefundAmount()
    {
        return refundAmount;
    }

    public String getRejectionReason()
    {
        return rejectionReason;
    }

    public int getId() {
        return id;
    }

    public boolean isMostrarPDF() {
        return mostrarPDF;
    }

    public void setMostrarPDF(boolean mostrarPDF) {
        this.mostrarPDF = mostrarPDF;
    }

    public String getUrlPDF() {
        return urlPDF;
    }

    public void setUrlPDF(String urlPDF) {
        this.urlPDF = urlPDF;
    }

    public String getMonto() {
        return monto;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public String getDetalle() {
        return detalle;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }

    public double getMedicalServiceAmount() {
        return medicalServiceAmount;
    }

    public double getClaymedCopayment() {
        return claymedCopayment;
    }

    public String getComplaintDate() {
        return complaintDate;
    }

    public String getTitle() {
        return title;
    }
}
