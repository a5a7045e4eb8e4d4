/*
 * Maps one loan payment entry from JSON into a Serializable value holding the collection date and
 * the paid amounts in UF and in pesos. The two static Loans overloads always return a list,
 * whether the payload holds one object or an array.
 */
package cl.calmeno.launcher.b2cclients.model;

import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Loan implements Serializable {

    private static final long serialVersionUID = -8601559240861956401L;

    private static final String KRaiseDateKey = "fechaRecaudacion";
    private static final String KPaidAmountUf = "montoPagadoUF";
    private static final String KPaidAmountCLP = "montoPagadoPesos";

    Date raiseDate;
    private double paidAmountUf;
    private double paidAmountClp;


    /**
     * optDouble turns an absent amount into NaN, and a missing date passes "" to the date parser.
     */
    public Loan(JSONObject jSONLoan) {
        super();

        raiseDate = GeneralUtils.dateFromString(jSONLoan.optString(KRaiseDateKey), "yyyy-MM-dd'T'HH:mm:ss");
        paidAmountClp = jSONLoan.optDouble(KPaidAmountCLP);
        paidAmountUf = jSONLoan.optDouble(KPaidAmountUf);
    }


    /**
     * The list keeps the array's order and length, with one Loan per index.
     */
    public static ArrayList<Loan> Loans(JSONArray jsonArray) {
        ArrayList<Loan> loans = new ArrayList<Loan>();
        for (int i = 0; i < jsonArray.length(); i++) {
            loans.add(new Loan(jsonArray.optJSONObject(i)));
        }
        return loans;
    }

    public static ArrayList<Loan> Loans(JSONObject jsonObject) {
        ArrayList<Loan> loans = new ArrayList<Loan>();
        loans.add(new Loan(jsonObject));
        return loans;
    }

    public double getPaidAmountUf() {
        return paidAmountUf;
    }

    public Date getRaiseDate() {
        return raiseDate;
    }

    public double getPaidAmountClp() {
        return paidAmountClp;
    }


}
