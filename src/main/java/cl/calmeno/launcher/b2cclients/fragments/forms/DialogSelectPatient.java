/*
 * Lets the user pick one insured person from a patient lookup response, confirm an email and
 * optionally include a bank account, then asks FragmentForms to send the custom form. The
 * constructor flattens every policy's patients into one list, fills a spinner with their names in
 * the same order and decides whether to show the bank account checkbox. If that setup throws,
 * builder is cleared and display() does nothing. Spinner selection stores the chosen entry and
 * pre-fills the holder's email. Send runs validate(), which builds the patient, contractor and
 * holder arguments from that entry.
 */
package cl.calmeno.launcher.b2cclients.fragments.forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.model.BankAccount;
import cl.calmeno.launcher.b2cclients.model.Contractor;
import cl.calmeno.launcher.b2cclients.model.Holder;
import cl.calmeno.launcher.b2cclients.model.Patient;
import cl.calmeno.launcher.b2cclients.model.PatientWithPolicy;
import cl.calmeno.launcher.b2cclients.responses.PatientResponse;

import java.util.ArrayList;

public class DialogSelectPatient implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Activity activity;
    private AlertDialog.Builder builder;
    private AlertDialog alert;

    private Button buttonCancelar;
    private Button buttonSend;
    private EditText editTextEmail;
    private FragmentForms fragmentForms;
    private Spinner spinnerPatient;
    private AlertDialog alertDialog;
    private CheckBox checkBoxAccount;
    /**
     * One entry per patient per policy, in response order; its indexes match the spinner
     * positions, which onItemSelected relies on.
     */
    private ArrayList<PatientWithPolicy> patientWithPolicyList;
    /**
     * Set only by onItemSelected; stays null when the spinner has no items.
     */
    private PatientWithPolicy patientWithPolicySelected;
    private PatientResponse patientResponse;

    public DialogSelectPatient(Activity activity, String name, FragmentForms fragmentForms, PatientResponse patientResponse) {
        this.activity = activity;
        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        this.patientResponse = patientResponse;
        View view = inflater.inflate(R.layout.dialog_form_patients, null);
        this.fragmentForms = fragmentForms;

        editTextEmail = (EditText) view.findViewById(R.id.editTextEmail);

        // If anything here throws, a toast is shown and the rest of the setup, including
        // builder.setView, is skipped; builder is then dropped so that display() shows nothing.
        try {
            /* Retrieve data from response */
            patientWithPolicyList = new ArrayList<>();
            // Example: two policies with two and one patients give three entries, the first two
            // sharing the first policy object and the third pointing at the second.
            for (int i = 0; i < this.patientResponse.getPolicies().size(); i++) {
                ArrayList<Patient> patientList = this.patientResponse.getPolicies().get(i).getPatient();
                for (int j = 0; j < patientList.size(); j++) {
                    PatientWithPolicy patientWithPolicy = new PatientWithPolicy();
                    patientWithPolicy.setName(patientList.get(j).getName());
                    patientWithPolicy.setRut(patientList.get(j).getRut());
                    patientWithPolicy.setPolicy(this.patientResponse.getPolicies().get(i));

                    patientWithPolicyList.add(patientWithPolicy);
                }
            }

            // Labels are copied in list order, so spinner position i is entry i.
            String[] arraySpinnerPatient = new String[patientWithPolicyList.size()];

            for (int i = 0; i < patientWithPolicyList.size(); i++) {
                arraySpinnerPatient[i] = patientWithPolicyList.get(i).getName();
            }

            spinnerPatient = (Spinner) view.findViewById(R.id.spinnerPatient);

            ArrayAdapter<String> adapterPatient = new ArrayAdapter<String>(activity, R.layout.item_spinner, arraySpinnerPatient);
            adapterPatient.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerPatient.setAdapter(adapterPatient);
            spinnerPatient.setOnItemSelectedListener(this);

            buttonCancelar = (Button) view.findViewById(R.id.buttonCancelar);
            buttonSend = (Button) view.findViewById(R.id.buttonSend);

            buttonCancelar.setOnClickListener(this);
            buttonSend.setOnClickListener(this);

            checkBoxAccount = (CheckBox) view.findViewById(R.id.checkBoxAccount);
            // The bank account option is only offered when the account data is complete
            if (patientResponse.getBankAccount().isHaveAccount() && patientResponse.getBankAccount().getAccountNumber() != null && patientResponse.getBankAccount().getAccountType() != null && patientResponse.getBankAccount().getName() != null) {
                checkBoxAccount.setVisibility(View.VISIBLE);
                // Builds the label as name, type and number, each preceded by a space, so the text
                // starts with a blank; the null checks below always pass here because the
                // condition above already required all three.
                String nameBankAccount = "";
                if (patientResponse.getBankAccount().getName() != null) {
                    nameBankAccount = nameBankAccount + " " + patientResponse.getBankAccount().getName();
                }

                if (patientResponse.getBankAccount().getAccountType() != null) {
                    nameBankAccount = nameBankAccount + " " + patientResponse.getBankAccount().getAccountType();
                }

                if (patientResponse.getBankAccount().getAccountNumber() != null) {
                    nameBankAccount = nameBankAccount + " " + patientResponse.getBankAccount().getAccountNumber();
                }

                checkBoxAccount.setText(nameBankAccount);

            }else {
                // Clears the flag on the response object itself, so later reads of the same
                // BankAccount see no account.
                patientResponse.getBankAccount().setHaveAccount(false);
                checkBoxAccount.setVisibility(View.GONE);
            }
            builder.setView(view);
            builder.setCancelable(false);
        } catch (Exception ex) {
            Toast.makeText(activity, R.string.NO_POLICY_DATA, Toast.LENGTH_LONG).show();
            ex.printStackTrace();
            builder = null;
        }

        patientResponse.getBankAccount().isHaveAccount();
    }

    /**
     * Shows a separate untitled dialog with the no-bank notice; its single button closes it and
     * does nothing else.
     */
    private void displayBankMessage(){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_message);
        Button dialogButton = (Button) dialog.findViewById(R.id.button);
        TextView title = (TextView) dialog.findViewById(R.id.textViewTitle);
        TextView message = (TextView) dialog.findViewById(R.id.textViewDetail);

        dialogButton.setText(activity.getString(R.string.continues));
        title.setText(activity.getString(R.string.dearClient));

        message.setText(activity.getString(R.string.noBankMessage));

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void display() {
        if (builder == null) {
            return;
        }
        try {
            alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Checks run in order: bank account choice, patient selection, then email. The dialog is
     * dismissed and the send started only when all of them pass; otherwise a toast explains the
     * problem and the dialog stays open.
     */
    private void validate() {

        BankAccount bankAccount = null;
        Boolean withBankAccount = false;
        // The account is sent only when the checkbox is both shown and checked; a hidden checkbox
        // means the account data was incomplete.
        if (checkBoxAccount.getVisibility() == View.VISIBLE && checkBoxAccount.isChecked()) {
            bankAccount = patientResponse.getBankAccount();
            withBankAccount = true;
        }

        // With no patient in the response nothing was ever selected, so there is nothing to send.
        if (patientWithPolicySelected == null) {
            Toast.makeText(activity, R.string.NO_POLICY_DATA, Toast.LENGTH_LONG).show();
            return;
        }

        if (editTextEmail.getText() != null) {
            if (editTextEmail.getText().length() > 0 && Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText()).matches()) {

                // Dismissed before the request starts, unlike DialogPutEmail, which sends first.
                alert.dismiss();

                // A fresh Patient carries only the name and rut copied from the selection, not the
                // original object.
                Patient patient = new Patient();
                patient.setName(patientWithPolicySelected.getName());
                patient.setRut(patientWithPolicySelected.getRut());

                Contractor contractor = patientWithPolicySelected.getPolicy().getContractor();

                Holder holder = patientWithPolicySelected.getPolicy().getHolder();

                // The policy number, contractor and holder all come from the selected entry's
                // policy, so they always match the chosen patient.
                fragmentForms.sendCustomForm(editTextEmail.getText().toString(), patientWithPolicySelected.getPolicy().getNumber(), patient, contractor, holder, withBankAccount, bankAccount);

                return;
            }
        }
        Toast.makeText(activity, R.string.error_email, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onClick(View v) {
        if (v == buttonSend) {
            validate();
        }
        if (v == buttonCancelar) {
            // alert exists only after display() succeeded, which requires the constructor setup to
            // have succeeded too.
            alert.dismiss();
        }
    }

    /**
     * The spinner also reports its initial position, so with a non-empty list the first entry is
     * selected without user action.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            patientWithPolicySelected = patientWithPolicyList.get(position);
            // The email field is overwritten only when the holder has an email; otherwise a
            // previous value or the user's typing remains.
            if (patientWithPolicySelected.getPolicy().getHolder().getEmail() != null) {
                editTextEmail.setText(patientWithPolicySelected.getPolicy().getHolder().getEmail());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
