/*
 * Hosts the forms screen, where three buttons pick which form type to request and start the email
 * dialog; the dialogs then call back here to send the request through the activity's request
 * manager. The type field, set by the button click, is shared state read by sendStandartForm and
 * sendCustomForm, so it must be set before either dialog sends. setCustom routes the form-kind
 * choice either to the email dialog or to getPatient, which fetches patients and opens
 * DialogSelectPatient with the parsed response. Every network call casts the host to
 * ActivityFormularios, shows its progress ring first and reports results through that activity's
 * message methods.
 */
package cl.calmeno.launcher.b2cclients.fragments.forms;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.activities.ActivityFormularios;
import cl.calmeno.launcher.b2cclients.model.BankAccount;
import cl.calmeno.launcher.b2cclients.model.Contractor;
import cl.calmeno.launcher.b2cclients.model.Holder;
import cl.calmeno.launcher.b2cclients.model.JSONPatient;
import cl.calmeno.launcher.b2cclients.model.Patient;
import cl.calmeno.launcher.b2cclients.networking.GetPatientsRequest;
import cl.calmeno.launcher.b2cclients.networking.SendCustomFormRequest;
import cl.calmeno.launcher.b2cclients.networking.SendFormRequest;
import cl.calmeno.launcher.b2cclients.responses.BaseResponse;
import cl.calmeno.launcher.b2cclients.responses.PatientResponse;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class FragmentForms extends Fragment implements View.OnClickListener{


    public static final String KPlolicy = "policy";

    FragmentFormsListener mFormListener;
    private View view;
    private Button buttonFormsRefund;
    private Button buttonMembershipRequest;
    private Button buttonLifeBeneficiary;

    /**
     * Form type codes passed as type to both send requests.
     */
    private final int FORMSREFUND = 1;
    private final int MEMBERSHIPREQUEST = 2;
    private final int LIFEBENEFICIARY = 3;
    private boolean custom;

    /**
     * Holds the last chosen code, one of 1 to 3; it stays 0 until a form button is tapped.
     */
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A root view from an earlier call is detached from its parent, if it still has one, then
        // replaced by a freshly inflated one.
        if (view != null && view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }


        view =   inflater.inflate(
                R.layout.fragment_forms, container, false);

        // setView must run before setListeners, which uses the button fields it assigns.
        setView();
        setListeners();
        return view;
    }

    private void setView(){
        buttonFormsRefund = (Button) view.findViewById(R.id.buttonFormsRefund);
        buttonMembershipRequest = (Button) view.findViewById(R.id.buttonMembershipRequest);
        buttonLifeBeneficiary = (Button) view.findViewById(R.id.buttonLifeBeneficiary);
    }

    private void setListeners(){
        buttonFormsRefund.setOnClickListener(this);
        buttonMembershipRequest.setOnClickListener(this);
        buttonLifeBeneficiary.setOnClickListener(this);
    }

    /**
     * Opens the chooser whose Send calls setCustom with the picked form kind.
     */
    public void displayForm() {
        new DialogForm(getActivity(), null, this).display();
    }

    public void displayPutEmail(){
        new DialogPutEmail(getActivity(), null, this).display();
    }

    @Override
    public void onClick(View v) {
        // Each button stores its code before the dialog opens, so tapping the refund button and
        // then sending an email sends type 1.
        if (v == buttonFormsRefund){
            type = FORMSREFUND;
            displayPutEmail();
        }

        if (v == buttonMembershipRequest){
            type = MEMBERSHIPREQUEST;
            displayPutEmail();
        }

        if (v == buttonLifeBeneficiary){
            type = LIFEBENEFICIARY;
            displayPutEmail();
        }

    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
        // false goes to the email-only dialog and the standard send; true first loads the patients
        // for the custom dialog.
        if (!this.custom){
            displayPutEmail();
        }else {
            getPatient();
        }
    }

    public void getPatient(){
        // Throws a ClassCastException if the host activity is not ActivityFormularios, and a
        // NullPointerException if the fragment is detached.
        final ActivityFormularios main = (ActivityFormularios) getActivity();
        main.launchRingDialog(null, "Cargando");

        GetPatientsRequest getPatientsRequest = new GetPatientsRequest(main);

        main.getSpiceManager().execute(getPatientsRequest, new RequestListener<String>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // The failure path reports a generic server error rather than any response text.
                main.showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(String jsonData) {
                main.getmRingProgressDialog().dismiss();

                // The body is first read as a generic response to check for errors; only a
                // response without errors is parsed again as patient data.
                BaseResponse responseError = new BaseResponse(jsonData);
                if (responseError.noErrors()) {
                    JSONPatient jsonPatient = new JSONPatient(jsonData);
                    PatientResponse patientResponse = jsonPatient.getPatientResponse();
                    displaySelectPatient(patientResponse);

                } else {
                    // An expired session gets the activity's session message and any other error
                    // its plain error message, both with the server's description.
                    if (responseError.isSessionExpired()) {
                        main.showSessionMessage("Error", responseError.getDescription());
                    } else {
                        main.showErrorMessage(responseError.getDescription());
                    }
                }
            }
        });
    }

    private void displaySelectPatient(PatientResponse patientResponse) {
        new DialogSelectPatient(getActivity(), null, this, patientResponse).display();
    }


    public interface FragmentFormsListener {
        public void onClickGetPatients();
    }

    /**
     * Sends the form selected by type to the given address; the email dialog validates the address
     * before calling.
     */
    public void sendStandartForm(String emailAddress){
        final ActivityFormularios main = (ActivityFormularios) getActivity();
        main.launchRingDialog(null, "Cargando");


        SendFormRequest sendForm = new SendFormRequest(type, emailAddress, getActivity());

        main.getSpiceManager().execute(sendForm, new RequestListener<String>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                main.showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(String jsonData) {
                main.getmRingProgressDialog().dismiss();

                BaseResponse responseError = new BaseResponse(jsonData);
                if (responseError.noErrors()) {
                    // On errors other than an expired session, this path uses displayMessage with
                    // an error title, while sendCustomForm uses showErrorMessage.
                    main.displayMessage("Envio Existoso",  getString(R.string.ok_form_send));

                } else {
                    if (responseError.isSessionExpired())
                        main.showSessionMessage("Error", responseError.getDescription());

                    else
                        main.displayMessage(getString(R.string.error), responseError.getDescription());
                }
            }
        });

    }

    /**
     * Sends the custom form for one patient; DialogSelectPatient passes a null bankAccount
     * whenever withBankAccount is false. The request takes bankAccount before withBankAccount, the
     * reverse of this method's parameter order.
     */
    public void sendCustomForm(String emailAddress, String policy, Patient patient, Contractor contractor, Holder holder, Boolean withBankAccount, BankAccount bankAccount){
        final ActivityFormularios main = (ActivityFormularios) getActivity();
        main.launchRingDialog(null, "Cargando");


        SendCustomFormRequest sendCustomFormRequest = new SendCustomFormRequest(type, emailAddress, policy, patient, contractor, holder, bankAccount, withBankAccount, getActivity());

        main.getSpiceManager().execute(sendCustomFormRequest, new RequestListener<String>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                main.showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(String jsonData) {

                main.getmRingProgressDialog().dismiss();

                BaseResponse responseError = new BaseResponse(jsonData);
                if (responseError.noErrors()) {
                    main.displayMessage("Envio Existoso",  getString(R.string.ok_form_send));

                } else {
                    if (responseError.isSessionExpired())
                        main.showSessionMessage("Error", responseError.getDescription());

                    else
                        main.showErrorMessage(responseError.getDescription());
                }
            }
        });
    }

}
