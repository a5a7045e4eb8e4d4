package cl.calmeno.launcher.b2cclients.fragments.Authentication;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.constants.GeneralConstants;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

/**
 * Asks for the fingerprint once from the home screen. A recognised fingerprint turns on the
 * fingerprint login (the preference the login screen reads), closes the dialog and tells the host.
 */
public class AuthenticationDialogFragment extends DialogFragment implements FingerprintUiHelper.Callback {

    private FingerprintUiHelper.Callback mCallback;
    private FingerprintUiHelper mFingerprintUiHelper;

    /**
     * Used by the framework when it recreates the dialog. onAttach then takes the host activity
     * as the callback.
     */
    public AuthenticationDialogFragment() {
    }

    public AuthenticationDialogFragment(FingerprintUiHelper.Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mCallback == null && context instanceof FingerprintUiHelper.Callback) {
            mCallback = (FingerprintUiHelper.Callback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.autenticar);
        View view = inflater.inflate(R.layout.dialog_fingerprint, container, false);

        Button buttonCancelar = (Button) view.findViewById(R.id.buttonCancelar);
        buttonCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mFingerprintUiHelper = new FingerprintUiHelper(
                getContext().getSystemService(FingerprintManager.class),
                (ImageView) view.findViewById(R.id.fingerprint_icon),
                (TextView) view.findViewById(R.id.fingerprint_status), this);
        return view;
    }

    /**
     * The sensor is listened to only while the dialog is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        mFingerprintUiHelper.startListening(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        mFingerprintUiHelper.stopListening();
    }

    @Override
    public void onAuthenticated() {
        // Stored before the host is told, because the host rebuilds its buttons from this
        // preference and the fingerprint button then goes away.
        CRSharedData.setBooleanPreference(GeneralConstants.KFINGERPRINTAUTHENTICATIONENABLE, true, getContext());
        dismiss();
        if (mCallback != null) {
            mCallback.onAuthenticated();
        }
    }

    /**
     * The dialog stays open with the error on its status line until the user cancels it.
     */
    @Override
    public void onError() {
        if (mCallback != null) {
            mCallback.onError();
        }
    }

    /**
     * A fingerprint that was not recognised only updates the status line; the sensor keeps
     * listening for another try.
     */
    @Override
    public void onAuthenticationFailed() {
        if (mCallback != null) {
            mCallback.onAuthenticationFailed();
        }
    }
}
