/*
 * Plain holder for a policy number, its list of patients, its contractor and its holder, with no
 * parsing of its own. Each setter stores the given reference as is, so getPatient returns the same
 * list that was set. Every field stays null until set.
 */
package cl.calmeno.launcher.b2cclients.model;

import java.util.ArrayList;

public class Policy {
    private String number;
    private ArrayList<Patient> patient;
    private Contractor contractor;
    private Holder holder;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public ArrayList<Patient> getPatient() {
        return patient;
    }

    public void setPatient(ArrayList<Patient> patient) {
        this.patient = patient;
    }

    public Contractor getContractor() {
        return contractor;
    }

    public void setContractor(Contractor contractor) {
        this.contractor = contractor;
    }

    public Holder getHolder() {
        return holder;
    }

    public void setHolder(Holder holder) {
        this.holder = holder;
    }
}
