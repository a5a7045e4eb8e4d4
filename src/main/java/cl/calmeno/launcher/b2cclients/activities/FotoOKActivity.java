/*
 * Hosts FotoOKFragment: onCreate sets the layout and then places a new instance of the fragment in
 * the fotoOk_content_frame container through a support fragment transaction.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.fragments.FotoOKFragment;

public class FotoOKActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_ok);
        // Create the fragment and add it to the activity
        // using a fragment transaction.


        FotoOKFragment fragment_fotoOk = new FotoOKFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the frame; this runs on every onCreate, so a
        // recreated activity gets a fresh fragment.
        ft.replace(R.id.fotoOk_content_frame, fragment_fotoOk);
        ft.commit();
    }

}
