/*
 * Lets the user set a new password. The two entry fields are checked locally before a
 * UserChangePasswordRequest is sent with the current password from the launch intent. The intent
 * also carries two flags saying whether email or phone still need updating. After a successful
 * change, those flags decide between opening ActivityUpdateUserData and showing a confirmation
 * before finishing. Server replies are split into success, an update-problem code, an expired
 * session and other errors, and each is shown through BaseActivity's dialog helpers.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.fragments.FragmentDialogError;
import cl.calmeno.launcher.b2cclients.networking.UserChangePasswordRequest;
import cl.calmeno.launcher.b2cclients.responses.UserChangePasswordResponse;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class ActivityChangePassword extends BaseActivity {

    private static final String KFragmentSuccessTag = "UpdateSucessTag";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setupActionBar();
        // The launch intent must carry extras, because getExtras() is dereferenced directly. A
        // missing boolean key reads as false and a missing password as null.
        updateEmail = getIntent().getExtras().getBoolean("USER_REQUIRE_UPDATE_EMAIL");
        updatePhone = getIntent().getExtras().getBoolean("USER_REQUIRE_UPDATE_PHONE");
        currentPassword = getIntent().getExtras().getString("CURRENT_PASSWORD");
        setViews();
        setListeners();
    }

    private boolean updateEmail;
    private boolean updatePhone;
    private String currentPassword;

    private void setViews() {
        newPasswordEditText = (EditText) findViewById(R.id.newPasswordEditText);
        repeatNewPasswordEditText =
                (EditText) findViewById(R.id.repeatNewPasswordEditText);
        okButton = (Button) findViewById(R.id.buttonOk);
    }

    private void setListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryUpdateData();
            }
        });
    }

    /**
     * Reuses FragmentDialogError with an "OK" button to show a notice rather than an error, under
     * KFragmentSuccessTag.
     */
    private void showSuccessMessage(String aTittle, String aMessage) {
        dialogError =
                new FragmentDialogError(aTittle, aMessage, "OK", null);
        dialogError.show(getFragmentManager(), KFragmentSuccessTag);
    }

    private void goLoginActivity() {
        Intent intent = new Intent(this, ActivityLoginScreen.class);
        startActivity(intent);
        finish();
    }

    private void goMainActivity() {
        Intent intent = new Intent(this, ActivityMainV2.class);
        startActivity(intent);
        finish();
    }

    private void goUpdateUserDataActivity() {
        Intent i = new Intent(this, ActivityUpdateUserData.class);
        i.putExtra("USER_REQUIRE_UPDATE_EMAIL", updateEmail);
        i.putExtra("USER_REQUIRE_UPDATE_PHONE", updatePhone);
        startActivity(i);
    }

    /**
     * Returns the first failing rule as a localized message, or null when the input passes. The
     * checks run in the order empty, mismatch, length.
     */
    private String validate() {
        if (newPasswordEditText.getText().length() == 0 ||
                repeatNewPasswordEditText.getText().length() == 0) {
            return getString(R.string.error_debe_ingresar_todos_los_campos);
        }

        if (!newPasswordEditText.getText().toString().equals(
                repeatNewPasswordEditText.getText().toString())) {
            return getString(R.string.error_passwords_not_equals);
        }

        // Both fields are already known to be equal here, so this bounds the password to 8 to 12
        // characters: 7 characters fail, 8 pass, 12 pass and 13 fail.
        if (newPasswordEditText.getText().length() < 8 ||
                repeatNewPasswordEditText.getText().length() > 12) {
            return getString(R.string.error_password_requirements);
        }

        return null;
    }

    /**
     * Called from the OK button. A null validation result sends the request; otherwise the message
     * is shown and nothing is sent.
     */
    public void tryUpdateData() {
        String localValidation = validate();
        if (localValidation == null) {
            requestUdpateData();
        } else {
            displayMessage(localValidation);
        }
    }

    private void requestUdpateData() {
        // A progress ring is shown while the request runs, and the success callback dismisses it
        // before handling the result.
        launchRingDialog(repeatNewPasswordEditText, "Enviando Solicitud");
        UserChangePasswordRequest request = new UserChangePasswordRequest(
                currentPassword, newPasswordEditText.getText().toString(), this);
        spiceManager.execute(request,
                new RequestListener<UserChangePasswordResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException e) {
                        showErrorMessage(getResources().getString(
                                R.string.error_server_error));
                    }

                    @Override
                    public void onRequestSuccess(
                            UserChangePasswordResponse result) {
                        mRingProgressDialog.dismiss();

                        // Both noErrors and isPasswordChanged must hold. A reply without errors
                        // but without the changed flag falls through to the branches below.
                        if (result.noErrors() && result.isPasswordChanged()) {
                            String title =
                                    getString(R.string.data_added_title);
                            String description =
                                    getString(R.string.data_added_desc);
                            showSuccessMessage(title, description);

                            // The success dialog is shown first. Then either the update-data
                            // screen is started, leaving this activity open, or a message is shown
                            // and the activity finishes.
                            if (updateEmail || updatePhone) {
                                goUpdateUserDataActivity();
                            } else {
                                displayMessageAndFinish("Su contraseña ha sido actualizada");
                            }
                        } else if (result.getExeptionNumber() == UserChangePasswordRequest.CODE_UPDATE_PROBLEM) {
                            showSuccessMessage(getString(R.string.dearClient),
                                    result.getDescription());
                        } else if (result.isSessionExpired()) {
                            showSessionMessage("Error", result.getDescription());
                        } else
                            displayMessage(result.getDescription());
                    }
                });
    }

    // PRIVATE FIELDS
    private EditText newPasswordEditText;
    private EditText repeatNewPasswordEditText;
    private Button okButton;
}
