/*
 * Shows a splash layout for about three seconds on a background AsyncTask, then opens either the
 * intro or the login screen and closes itself. The choice uses the show_intro preference, which
 * counts as true when unset, so a first launch goes to the intro. getMensajeLogin routes the same
 * way after a login-message request; it also stores a successful response in
 * LauncherApplicaction.loginData, and on failure it still routes.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.networking.MensajeLoginRequest;
import cl.calmeno.launcher.b2cclients.responses.MensajeLoginResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class SplashActivity extends BaseActivity {

    private DisplaySplash displaySplash;

    @Override protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        displaySplash = new DisplaySplash();
        // The timer runs off the main thread, so the splash layout stays drawn while it waits.
        displaySplash.execute();
    }

    // A splash that is gone (rotated, or left with Back) opens nothing; a re-created one has its own timer.
    @Override protected void onDestroy() {
        displaySplash.cancel(true);
        super.onDestroy();
    }

    private class DisplaySplash extends AsyncTask<Void, Integer, Integer> {
        @Override protected Integer doInBackground(Void... progress) {

            // actualmente no realiza tareas en background.
            try {
                // cancel(true) from onDestroy interrupts this sleep; the catch then returns 0, and
                // because the task was cancelled AsyncTask skips onPostExecute.
                Thread.sleep(3000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override protected void onPostExecute(Integer result) {

            // Reads show_intro with true as the default, so the intro opens until some other code
            // stores false.
            Boolean firstTime = Boolean.valueOf(CRSharedData.getBooleanPreference("show_intro", true,SplashActivity.this));
            if(firstTime) {
                Intent i = new Intent(SplashActivity.this, IntroActivity.class);
                startActivity(i);
            } else
                startActivity(new Intent(SplashActivity.this, ActivityLoginScreen.class));

            // Finishing the splash removes it from the back stack, so Back from the next screen
            // does not return here.
            SplashActivity.this.finish();
        }
    }

    private void getMensajeLogin(){

        MensajeLoginRequest mensajeReq = new MensajeLoginRequest(this);

        spiceManager.execute(mensajeReq, new RequestListener<MensajeLoginResponse>() {
            @Override public void onRequestFailure(SpiceException spiceException) {
                Log.i(getClass().getSimpleName(), "Error obteniendo el Mensaje del login");
                Boolean firstTime = Boolean.valueOf(CRSharedData.getBooleanPreference("show_intro", true,SplashActivity.this));
                if(firstTime) {
                    Intent i = new Intent(SplashActivity.this, IntroActivity.class);
                    startActivity(i);
                }
                else {
                    startActivity(new Intent(SplashActivity.this, ActivityLoginScreen.class));
                }

                SplashActivity.this.finish();
            }

            @Override public void onRequestSuccess(MensajeLoginResponse loginData) {

                if (loginData.noErrors()) {
                    // Kept in a static field of the application class, where other screens can
                    // read it after the splash has finished.
                    LauncherApplicaction.loginData = loginData;
                    Boolean firstTime = Boolean.valueOf(CRSharedData.getBooleanPreference("show_intro", true,SplashActivity.this));
                    if(firstTime) {
                        Intent i = new Intent(SplashActivity.this, IntroActivity.class);
                        startActivity(i);
                    }
                    else {
                        startActivity(new Intent(SplashActivity.this, ActivityLoginScreen.class));
                    }

                    SplashActivity.this.finish();


                }

            }
        });

    }


}
