/*
 * Lets the user request a password reset from the text entered in editTextRut. Pressing the send
 * button formats the field and checks that it is not empty, then runs a ResetPasswordRequest
 * through spiceManager behind a progress dialog. The reply shows either the server's error
 * description or a success message that ends with the registered email.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.networking.ResetPasswordRequest;
import cl.calmeno.launcher.b2cclients.responses.ResetPasswordResponse;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class ActivityRecoverPassword extends BaseActivity implements View.OnClickListener {
    private EditText editTextRut;
    private Button buttonSend;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_password);
        toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Calls onBackPressed and then finish, so this screen closes from the toolbar either way.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        setViews();
        setListeners();
    }


    private void setViews() {
        editTextRut = (EditText) findViewById(R.id.editTextRut);
        buttonSend = (Button) findViewById(R.id.buttonSend);
    }

    /**
     * Returns null when the input is acceptable and an error message otherwise. The only check is
     * that the field is not empty.
     */
    private String validate() {
        if (editTextRut.getText().length() ==  0 ) {
            return getString(R.string.error_debe_ingresar_todos_los_campos);
        }
        return null;
    }

    private void tryRequestPassword() {
        // Runs before validate, so both the check and the request use the field's text as it
        // stands after this call.
        GeneralUtils.formatEditText(editTextRut, false);
        String msg = validate();
        if (msg == null) {
            sendRequestPassword();
        } else {
            displayMessage(msg);
        }
    }

    private void sendRequestPassword() {
        launchRingDialog(buttonSend, "Enviando Solicitud");
        ResetPasswordRequest resetPasswordRequest = new ResetPasswordRequest(editTextRut.getText().toString(), this);
        // On success, the dialog is dismissed first. When noErrors is false the server's
        // description is shown; otherwise the success text is joined by a space to the registered
        // email.
        spiceManager.execute(resetPasswordRequest, new RequestListener<ResetPasswordResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(ResetPasswordResponse resetPasswordResponse) {
                mRingProgressDialog.dismiss();
                if (!resetPasswordResponse.noErrors()) {
                    displayMessage(resetPasswordResponse.getDescription());
                } else {
                    String title = getString(R.string.user_info_success_title);
                    String message = getString(R.string.user_info_success_detail) + " " + resetPasswordResponse.getEmailRegistered();
                    displayMessage(title, message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Compares by identity with buttonSend, the only view this listener is registered on.
        if (v == buttonSend) {
            tryRequestPassword();
        }
    }

    private void setListeners() {
        buttonSend.setOnClickListener(this);
    }
}
