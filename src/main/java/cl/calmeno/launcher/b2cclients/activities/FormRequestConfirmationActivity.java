package cl.calmeno.launcher.b2cclients.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cl.calmeno.launcher.b2cclients.R;

/**
 * Confirmation screen shown after the refund form was sent by email (amounts above the online
 * maximum). It reads no extras.
 */
public class FormRequestConfirmationActivity extends BaseActivity {

    private Button buttonVolver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_request_confirmation);

        buttonVolver = (Button) findViewById(R.id.buttonVolver);
        buttonVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ActivityMainV2.class);
                // CLEAR_TOP finishes every activity above an existing ActivityMainV2 in the back
                // stack, this one included.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }
}
