package cl.calmeno.launcher.b2cclients.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.fragments.IntroFragment;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

/*
* Activity donde se le muestra el tutorial al usuario la primera vez que ejecuta la app
*
* */
public class IntroActivity extends AppCompatActivity implements IntroFragment.Callback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shown on first launch; on finishing the tutorial it hands over to the login screen.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        IntroFragment introFragment = new IntroFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.intro_content_frame, introFragment).commit();

    }

    /**
     * Al presionar el botón que indica que el tutorial terminó, se invoca al loginScreen
     */
    @Override
    public void onComenzarSelected() {
        // The flag is stored before login opens, so it stays set even if the user never completes
        // login.
        CRSharedData.setBooleanPreference("show_intro", false, this); // Establecemos que el tutorial ya fue mostrado una vez
        Log.i(getLocalClassName(), "Presionó comenzar");
        Intent loginIntent = new Intent(this, ActivityLoginScreen.class);
        startActivity(loginIntent);
        // finish() removes the tutorial from the back stack, so Back from login cannot return to
        // it.
        finish();
    }
}
