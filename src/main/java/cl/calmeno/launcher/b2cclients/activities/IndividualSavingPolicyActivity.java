/*
 * Shows the individual saving policy screen by inflating its layout; the screen has no other
 * behaviour.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.app.Activity;
import android.os.Bundle;

import cl.calmeno.launcher.b2cclients.R;

public class IndividualSavingPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_saving_policy);

    }

}
