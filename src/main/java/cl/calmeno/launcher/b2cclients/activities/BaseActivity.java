/*
 * Base screen for the other activities: it owns a network request manager tied to the start and
 * stop lifecycle, a blocking progress dialog, and a family of FragmentDialogError dialogs. Each
 * display method shows its dialog under a distinct fragment tag, and onDialogPositiveClick later
 * reads that tag back to choose a follow-up, such as returning to login, opening a store page, or
 * ending the process. The latest dialog is also kept in dialogError, so the click handlers can
 * dismiss it. Every user interaction additionally calls touch() on the application object.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.app.ActionBar;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.fragments.FragmentDialogError;
import cl.calmeno.launcher.b2cclients.responses.SigInResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.UncachedSpiceService;

public class BaseActivity extends AppCompatActivity implements FragmentDialogError.NoticeDialogListener {

    /**
     * The tag a dialog is shown with decides what its positive button does in
     * onDialogPositiveClick; kDialogFragmentTag matches no branch there, so confirming such a
     * dialog only dismisses it.
     */
    private static final String kDialogFragmentTag = "fragDialogError";
    private static final String kSessionFragmentTag = "EXPIRED_SESSION";
    private static final String kUpdateFragmentTag = "UPDATE_APPLICATION";
    private static final String kMessageFragmentTag = "MESSAGE_FRAGMENT_TAG";
    private static final String kDialogMessageAndFinishTag = "DIALOG_MESSAGE_AND_FINISH";
    private static final String kFatalErrorFragmentTag = "FATAL_ERROR_FRAGMENT_TAG";
    private static final String kUsuarioFragmentTag = "USUARIO_FRAGMENT_TAG";
    private static final String kUsuarioSinProductosFragmentTag = "USUARIO_SIN_PRODUCTOS_FRAGMENT_TAG";

    /**
     * One manager per activity instance; subclasses run their requests on it between onStart and
     * onStop.
     */
    protected SpiceManager spiceManager = new SpiceManager(UncachedSpiceService.class);
    /**
     * Stays null until launchRingDialog runs, so every dismiss of it is guarded by a null check.
     */
    protected ProgressDialog mRingProgressDialog;
    /**
     * Overwritten by each display method, so it refers to the most recently shown dialog, not
     * necessarily the one a callback reports.
     */
    protected FragmentDialogError dialogError;
    /**
     * Filled from the sign-in response just before its dialog is shown, and read only when that
     * dialog's positive button is pressed.
     */
    private String storeLink;

    @Override
    protected void onStart() {
        // The manager is started here and asked to stop in onStop, so requests are bound to the
        // period when the activity is visible.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();

        // Closing the progress dialog here keeps it from staying attached to a stopped activity.
        if(mRingProgressDialog != null) {
            mRingProgressDialog.dismiss();
        }

        super.onStop();
    }

    public void launchRingDialog(View view, String message) {
        // The view argument is not read; the dialog is indeterminate and is reassigned on every
        // call.
        mRingProgressDialog = ProgressDialog.show(this, "", message, true);
        mRingProgressDialog.setCancelable(false);
        mRingProgressDialog.show();
    }

    protected void displayMessage(String message){

        // Dialog text is plain, so HTML line breaks from the server become newlines, e.g. "a<br>b"
        // shows as "a" and "b" on two lines.
        message = message.replace("<br>", "\n");

        dialogError = new FragmentDialogError(getString(R.string.important), message, "Aceptar", null);

        dialogError.show(getFragmentManager(), kDialogFragmentTag);

    }

    protected void displayUserMessage(SigInResponse response){

        // Saved before showing so a positive click on the kUsuarioFragmentTag dialog can open this
        // link.
        storeLink = response.getStoreLink();

        String message = response.getDescription().replace("<br>", "\n");

        dialogError = new FragmentDialogError(getString(R.string.important), message, "Aceptar", null);

        dialogError.show(getFragmentManager(), kUsuarioFragmentTag);

    }

    protected void displayUserWithoutProductsMessage(SigInResponse response){

        // Same flow as displayUserMessage, but confirming this dialog ends the whole process
        // instead of opening the link.
        storeLink = response.getStoreLink();

        String message = response.getDescription().replace("<br>", "\n");

        dialogError = new FragmentDialogError(getString(R.string.important), message, "Aceptar", null);

        dialogError.show(getFragmentManager(), kUsuarioSinProductosFragmentTag);

    }

    protected void displayUpdateMessage(String message){

        dialogError = new FragmentDialogError(getString(R.string.atention), message, getString(R.string.update_title), null);
        // Not cancelable, so the only way out is the update button, which opens the store page for
        // this package and finishes.
        dialogError.setCancelable(false);
        dialogError.show(getFragmentManager(), kUpdateFragmentTag);

    }

    /**
     * Caller supplies the title here, and unlike the one-argument version the text gets no "<br>"
     * conversion.
     */
    public void displayMessage(String title, String message){

        dialogError = new FragmentDialogError(title, message, "Aceptar", null);

        dialogError.show(getFragmentManager(), kDialogFragmentTag);

    }

    /**
     * Positive click on this tag opens ProfileActivity and finishes the current screen.
     */
    public void displayCustomMessage(String title, String message, String textPositive, String textNegative) {

        dialogError = new FragmentDialogError(title, message, textPositive, textNegative);

        dialogError.show(getFragmentManager(), kMessageFragmentTag);
    }

    /**
     * Positive click on this tag brings up ActivityMainV2 with FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void displayFatalError(String message) {
        message = message.replace("<br>", "\n");

        dialogError = new FragmentDialogError("Error", message, "Aceptar", null);

        dialogError.show(getFragmentManager(), kFatalErrorFragmentTag);
    }

    public void showErrorMessage(String errorMessage){
        // The progress dialog is closed first so the error message is not hidden behind it.
        if(mRingProgressDialog != null) {
            mRingProgressDialog.dismiss();
        }
        displayMessage(errorMessage);
    }

    /**
     * Positive click on this tag opens the login screen and finishes the current one.
     */
    public void displayMessageAndFinish(String message) {

        message = message.replace("<br>", "\n");

        dialogError = new FragmentDialogError(getString(R.string.important), message, "Aceptar", null);

        dialogError.show(getFragmentManager(), kDialogMessageAndFinishTag);
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // Dismisses the latest dialog held in dialogError, not the dialog argument.
        dialogError.dismiss();
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {

        // The tags are distinct strings, so at most one of these independent if blocks matches a
        // given dialog.
        if (dialog.getTag().equals(kSessionFragmentTag)) {
            // The stored api_token is cleared before going to login, so the expired session is not
            // reused.
            CRSharedData.setStringPreference("api_token",null,this);
            Intent intent = new Intent(this, ActivityLoginScreen.class);
            startActivity(intent);
            finish();
        }


        if (dialog.getTag().equals(kUpdateFragmentTag)){

            // Store URL is the google_play string resource with this app's package name appended.
            String url = getString(R.string.google_play)+getPackageName();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            finish();

        }

        if(dialog.getTag().equals(kMessageFragmentTag)){

            Intent intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);
            finish();
        }

        if(dialog.getTag().equals(kUsuarioFragmentTag)){
            // Uses the link saved by displayUserMessage or displayUserWithoutProductsMessage; only
            // the first of those uses this tag.
            String url = storeLink;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            finish();
        }

        if(dialog.getTag().equals(kUsuarioSinProductosFragmentTag)){
            // Ends the process at once, so the dismiss calls below never run for this tag.
            System.exit(0);
        }

        if (dialog.getTag().equals(kDialogMessageAndFinishTag)) {
            Intent intent = new Intent(this, ActivityLoginScreen.class);
            startActivity(intent);
            finish();
        }

        if (dialog.getTag().equals(kFatalErrorFragmentTag)) {
            Intent intent = new Intent(this, ActivityMainV2.class);
            // CLEAR_TOP removes the activities above an existing ActivityMainV2 in the task; this
            // branch does not call finish itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // Both are dismissed because dialogError may point to a newer dialog than the one that was
        // clicked. It is null when the clicked dialog was re-created with this screen.
        dialog.dismiss();
        if (dialogError != null) {
            dialogError.dismiss();
        }
    }

    protected void setupActionBar() {
        // Framework action bar, not the support one; with a toolbar-based AppCompat theme this can
        // be null, hence the early return.
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(getResources().getDrawable(R.drawable.lanzador_movil));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the home item finishes the screen, but true is returned for every item.
        if (id == android.R.id.home) {
            finish();
        }
        return true;

    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    public ProgressDialog getmRingProgressDialog() {
        return mRingProgressDialog;
    }

    public void showSessionMessage(String title, String message) {

        dialogError = new FragmentDialogError(title, message, "OK", null);

        // Positive click on this tag clears the stored token and returns to the login screen.
        dialogError.show(getFragmentManager(), kSessionFragmentTag);
    }

    public LauncherApplicaction getApp() {
        return (LauncherApplicaction) getApplication();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        Log.d("TAG", "User interaction to " + toString());
        getApp().touch();
    }
}
