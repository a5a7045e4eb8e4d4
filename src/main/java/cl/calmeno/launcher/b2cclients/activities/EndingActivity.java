/*
 * Inflates its layout and finishes inside onCreate, so the screen closes as soon as it is created.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import cl.calmeno.launcher.b2cclients.R;

public class EndingActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ending);

        finish();
    }

}
