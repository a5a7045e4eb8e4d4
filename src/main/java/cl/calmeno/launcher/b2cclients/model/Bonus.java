package cl.calmeno.launcher.b2cclients.model;

import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bonus implements Serializable {
    private static final long serialVersionUID = 7065646058748383752L;

    private static final String KpaidAmountUfKey = "montoPagadoUF";
    private static final String KpaidAmountCLPKey = "montoPagadoPesos";
    private static final String KDateKey = "fecha";

    private Date bonusDate;
    private double paidAmountUf;
    private double paidAmountClp;

    /**
     * Instantiates a new bonus.
     *
     * @param jsonObject the json object
     */
    public Bonus(JSONObject jsonObject) {
        // The date text must follow the pattern given here. How a mismatch is handled depends on
        // GeneralUtils.dateFromString.
        bonusDate= GeneralUtils.dateFromString(jsonObject.optString(KDateKey), "yyyy-MM-dd'T'HH:mm:ss");
        // optDouble returns NaN, not 0, for a missing or non-numeric value. Totals over these
        // amounts must test Double.isNaN or the sum becomes NaN.
        paidAmountClp=jsonObject.optDouble(KpaidAmountCLPKey);
        // Same NaN rule as the peso amount.
        paidAmountUf=jsonObject.optDouble(KpaidAmountUfKey);
    }

    /**
     * Bonuses.
     *
     * @param jsonArray the json array
     * @return the array list
     */
    public static ArrayList<Bonus> Bonuses(JSONArray jsonArray){
        ArrayList<Bonus> items = new ArrayList<Bonus>();
        for (int i = 0; i < jsonArray.length(); i ++){
            items.add(new Bonus(jsonArray.optJSONObject(i)));
        }
        return items;
    }
    /**
     * Bonuses.
     *
     * @param jsonObject the json object
     * @return the array list
     */
    public static ArrayList<Bonus> Bonuses(JSONObject jsonObject){
        ArrayList<Bonus> items = new ArrayList<Bonus>();
        items.add(new Bonus(jsonObject));
        return items;
    }

    /**
     * Gets the fecha del bono.
     *
     * @return the fecha del bono
     */
    public Date getBonusDate() {
        return bonusDate;
    }

    /**
     * Gets the monto efectivamente pagado uf.
     *
     * @return the monto efectivamente pagado uf
     */
    public double getPaidAmountUf() {
        return paidAmountUf;
    }

    /**
     * Gets the monto efectivamente pagado clp.
     *
     * @return the monto efectivamente pagado clp
     */
    public double getPaidAmountCLP() {
        return paidAmountClp;
    }
}
