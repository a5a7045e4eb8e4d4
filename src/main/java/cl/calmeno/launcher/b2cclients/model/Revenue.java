/*
 * Models one collection record parsed from JSON: its date, collected amount, premium amount,
 * amount in transit and payment route. Two static factories build a list either from an array of
 * objects or from a lone object. Both JSON shapes thus give callers the same list type. Values are
 * read-only, with no setters.
 */
package cl.calmeno.launcher.b2cclients.model;

import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Revenue implements Serializable {

    private static final long serialVersionUID = -2888643755809745998L;

    private static final String KDateKey            = "fecha";
    private static final String KRevenueAmountKey   = "montoRecaudado";
    private static final String KBonusAmountKey     = "montoPrima";
    private static final String KTransitionAmountKey = "montoTransito";
    private static final String KPayWayKey          = "viaPago";

    private Date   revenueDate;
    private double revenueAmount;
    private double bonusAmount;
    private double transitionAmount;
    private String payWay;

    /**
     * Needs a non-null object, since a null one fails on the first lookup.
     */
    public Revenue(JSONObject json) {
        // The fecha text is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss through
        // GeneralUtils.dateFromString.
        revenueDate         = GeneralUtils.dateFromString(json.optString(KDateKey),"yyyy-MM-dd'T'HH:mm:ss");
        // Each amount is NaN when its key is absent, because optDouble is called with no other
        // fallback.
        revenueAmount       = json.optDouble(KRevenueAmountKey);
        bonusAmount         = json.optDouble(KBonusAmountKey);
        transitionAmount    = json.optDouble(KTransitionAmountKey);
        payWay              = json.optString(KPayWayKey);
    }

    /**
     * One Revenue per array index, in order; an empty array returns an empty list.
     */
    public static ArrayList<Revenue> Revenues(JSONArray jsonArray) {
        ArrayList<Revenue> Revenues = new ArrayList<Revenue>();
        for (int index = 0; index < jsonArray.length(); ++index) {
            Revenues.add(new Revenue(jsonArray.optJSONObject(index)));
        }

        return Revenues;
    }

    /**
     * Returns a list of exactly one element built from the given object.
     */
    public static ArrayList<Revenue> Revenues(JSONObject json) {
        ArrayList<Revenue> Revenues = new ArrayList<Revenue>();
        Revenues.add(new Revenue(json));

        return Revenues;
    }

    public Date getRevenueDate()
    {
        return revenueDate;
    }

    public double getRevenueAmount()
    {
        return revenueAmount;
    }

    public double getBonusAmount()
    {
        return bonusAmount;
    }

    public double getTransitionAmount()
    {
        return transitionAmount;
    }

    public String getPayWay()
    {
        return payWay;
    }
}
