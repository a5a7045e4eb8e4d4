/*
 * Collects a new email address and/or mobile number, as asked for by two boolean intent extras,
 * checks them, and sends them with UserUpdateDataRequest. setData hides whichever input is not
 * required. Accept runs tryUpdateData, which calls validate and, if nothing fails,
 * requestUdpateData. Cancel returns to ActivityMainV2. The server reply leads either to a dialog
 * tagged KFragmentSuccessTag, whose positive click also returns to the main screen, to a session
 * dialog, or to a plain message.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.fragments.FragmentDialogError;
import cl.calmeno.launcher.b2cclients.networking.UserUpdateDataRequest;
import cl.calmeno.launcher.b2cclients.responses.UserDataUpdateResponse;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class ActivityUpdateUserData extends BaseActivity {

    private Button buttonAceptar;

    private Button buttonCancelar;
    private LinearLayout linearLayoutPhone;

    private EditText editTextEmail;
    private EditText editTextCellular;
    private TextView textViewAreaCode;

    private boolean updateEmail;
    private boolean updatePhone;

    /**
     * Shown as "+569" and prepended to the typed number, so typing 12345678 sends 56912345678.
     */
    private static final String KAreaCode = "569";

    private static final String KFragmentSuccessTag = "UpdateSucessTag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_userdata_update);
        setupActionBar();

        setViews();
        setData();
        setListeners();
    }

    private void setViews(){
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextCellular = (EditText) findViewById(R.id.editTextCellular);

        linearLayoutPhone = (LinearLayout) findViewById(R.id.linearLayoutPhone);
        textViewAreaCode =  ((TextView) findViewById(R.id.textViewAreaCode));
        buttonAceptar = (Button) findViewById(R.id.buttonAceptar);
        buttonCancelar = (Button) findViewById(R.id.buttonCancelar);
    }

    private void setData(){
        textViewAreaCode.setText("+" + KAreaCode);
        // getExtras must be non-null here; a missing flag reads as false, which hides the matching
        // input and skips its validation.
        updateEmail = getIntent().getExtras().getBoolean("USER_REQUIRE_UPDATE_EMAIL");
        updatePhone = getIntent().getExtras().getBoolean("USER_REQUIRE_UPDATE_PHONE");

        if(!updateEmail){
            editTextEmail.setVisibility(View.GONE);
        }

        if(!updatePhone){
            linearLayoutPhone.setVisibility(View.GONE);
        }
    }

    private void setListeners(){
        buttonAceptar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryUpdateData();
            }
        });

        buttonCancelar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMainActivity();
            }
        });
    }

    private void showSuccessMessage(String title, String message){
        // Reuses the inherited dialogError field and dialog class with a single "OK" button; the
        // tag lets onDialogPositiveClick tell this dialog apart.
        dialogError = new FragmentDialogError(title,message, "OK", null);
        dialogError.show(getFragmentManager(), KFragmentSuccessTag);
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Only the success dialog leads to the main screen; any other dialog's positive click goes
        // to BaseActivity's handling.
        if(dialog.getTag().equals(KFragmentSuccessTag)){
            dialog.dismiss();
            goMainActivity();
        }else {
            super.onDialogPositiveClick(dialog);
        }

    }

    private void goMainActivity(){
        // The static flag is reset before launching, and finish removes this screen so that back
        // does not return to it.
        ActivityMainV2.started = false;
        Intent intent = new Intent(this, ActivityMainV2.class);
        startActivity(intent);
        finish();
    }

    /**
     * Returns the first error message found, or null when the required fields pass; fields that
     * were not requested are never checked.
     */
    private String validate(){
        if(updateEmail) {
            if (editTextEmail.getText().length() == 0) {
                return getString(R.string.error_debe_ingresar_todos_los_campos);
            }

            if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText()).matches()) {
                return getString(R.string.error_email);
            }
        }

        if(updatePhone) {
            if (editTextCellular.getText().length() == 0) {
                return getString(R.string.error_debe_ingresar_todos_los_campos);
            }

            // Only a minimum length is enforced: "1234567" (7 chars) fails, and any input of 8 or
            // more characters passes with no upper bound.
            if (editTextCellular.getText().length() < 8) {
                return getString(R.string.error_phone);
            }
        }

        return null;
    }

    public void tryUpdateData(){
        String strError = validate();

        if(strError == null){
            requestUdpateData();
        }else{
            displayMessage(strError);
        }

    }

    private void requestUdpateData(){

        // Dismissed in onRequestSuccess before the response is inspected.
        launchRingDialog(editTextEmail, "Enviando Solicitud");

        // Both values are always read and sent; updateEmail and updatePhone travel with them to
        // say which ones were requested.
        String email    =  editTextEmail.getText().toString();
        String phone    =  KAreaCode +  editTextCellular.getText().toString();

        UserUpdateDataRequest request = new UserUpdateDataRequest(email, phone, updateEmail, updatePhone, this);
        spiceManager.execute(request, new RequestListener<UserDataUpdateResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(getResources().getString(R.string.error_server_error));

            }

            @Override
            public void onRequestSuccess(UserDataUpdateResponse userDataUpdateResponse) {
                mRingProgressDialog.dismiss();

                // Counts as success only when there are no errors and the contact was added.
                if(userDataUpdateResponse.noErrors() && userDataUpdateResponse.isContactAdded()){
                    String title = getString(R.string.data_added_title);
                    String desc = getString(R.string.data_added_desc);
                    showSuccessMessage(title, desc);
                } else if(userDataUpdateResponse.getExeptionNumber() == UserUpdateDataRequest.CODE_UPDATE_PROBLEM){

                    showSuccessMessage(getString(R.string.dearClient), userDataUpdateResponse.getDescription());

                }else if(userDataUpdateResponse.isSessionExpired()){
                    showSessionMessage("Error", userDataUpdateResponse.getDescription());
                }else {
                    displayMessage(userDataUpdateResponse.getDescription());
                }
            }
        });

    }
}
