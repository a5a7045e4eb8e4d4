/*
 * startListening opens one authentication session with a fresh CancellationSignal, and
 * stopListening cancels it; the framework then reports through the four overrides below.
 * mSelfCancelled marks a cancel the helper asked for, so the error the framework raises for it is
 * neither shown nor passed on. Each outcome recolours the icon and the status text together
 * through showStatus.
 */
package cl.calmeno.launcher.b2cclients.fragments.Authentication;

import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;

/**
 * Listens to the fingerprint sensor and shows the state of the reading on the given icon and
 * status text; each outcome is handed on to the Callback.
 */
public class FingerprintUiHelper extends FingerprintManager.AuthenticationCallback {

	public interface Callback {
		void onAuthenticated();

		void onError();

		void onAuthenticationFailed();
	}

	private final FingerprintManager mFingerprintManager;
	private final ImageView mIcon;
	private final TextView mErrorTextView;
	private final Callback mCallback;
	private CancellationSignal mCancellationSignal;
	/**
	 * True from stopListening until the next startListening.
	 */
	private boolean mSelfCancelled;

	public FingerprintUiHelper(FingerprintManager fingerprintManager, ImageView icon, TextView errorTextView, Callback callback) {
		mFingerprintManager = fingerprintManager;
		mIcon = icon;
		mErrorTextView = errorTextView;
		mCallback = callback;
	}

	public boolean isFingerprintAuthAvailable() {
		try {
			// False when there is no manager, no sensor or no enrolled fingerprint, and also when
			// the check throws SecurityException.
			return mFingerprintManager != null && mFingerprintManager.isHardwareDetected()
					&& mFingerprintManager.hasEnrolledFingerprints();
		} catch (SecurityException e) {
			return false;
		}
	}

	public void startListening(FingerprintManager.CryptoObject cryptoObject) {
		// Without a usable sensor the status line keeps its text and no callback ever arrives.
		if (!isFingerprintAuthAvailable()) {
			return;
		}
		mCancellationSignal = new CancellationSignal();
		mSelfCancelled = false;
		mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0, this, null);
		showStatus(R.string.fingerprint_hint, Color.GRAY);
	}

	public void stopListening() {
		// Does nothing when no session is open, such as on a second call or after a success
		// cleared the signal.
		if (mCancellationSignal != null) {
			mSelfCancelled = true;
			mCancellationSignal.cancel();
			mCancellationSignal = null;
		}
	}

	@Override
	public void onAuthenticationError(int errMsgId, CharSequence errString) {
		if (!mSelfCancelled) {
			showStatus(errString, Color.RED);
			mCallback.onError();
		}
	}

	@Override
	public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
		// Help hints only change the status line; the callback is not told.
		showStatus(helpString, Color.RED);
	}

	@Override
	public void onAuthenticationFailed() {
		showStatus(R.string.fingerprint_not_recognized, Color.RED);
		mCallback.onAuthenticationFailed();
	}

	@Override
	public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
		// Cleared so a later stopListening does not cancel a session that has already ended.
		mCancellationSignal = null;
		showStatus(R.string.fingerprint_success, Color.rgb(0, 128, 0));
		mCallback.onAuthenticated();
	}

	private void showStatus(int text, int color) {
		showStatus(mErrorTextView.getResources().getString(text), color);
	}

	private void showStatus(CharSequence text, int color) {
		mErrorTextView.setText(text);
		mErrorTextView.setTextColor(color);
		mIcon.setColorFilter(color);
	}
}
