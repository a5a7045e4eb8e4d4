/*
 * Collects an email address in a non-cancelable dialog and, once it passes validation, asks
 * FragmentForms to send the standard form to it. The constructor inflates the layout and wires the
 * two buttons, and display() builds and shows the dialog. The Send button routes through
 * validate(), which either forwards the address and dismisses or leaves the dialog open with an
 * error toast.
 */
package cl.calmeno.launcher.b2cclients.fragments.forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cl.calmeno.launcher.b2cclients.R;

public class DialogPutEmail implements View.OnClickListener {
    private Activity activity;
    private AlertDialog.Builder builder;
    private AlertDialog alert;

    private Button buttonCancelar;
    private Button buttonSend;
    private EditText editTextEmail;
    private FragmentForms fragmentForms;

    public DialogPutEmail(Activity activity, String name, FragmentForms fragmentForms) {
        this.activity = activity;
        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_form_email, null);
        this.fragmentForms = fragmentForms;

        editTextEmail = (EditText) view.findViewById(R.id.editTextEmail);

        buttonCancelar = (Button) view.findViewById(R.id.buttonCancelar);
        buttonSend = (Button) view.findViewById(R.id.buttonSend);

        buttonCancelar.setOnClickListener(this);
        buttonSend.setOnClickListener(this);

        builder.setView(view);
        builder.setCancelable(false);

    }

    public void display() {
        try {
            alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Accepts only non-empty text that matches the platform email pattern; for example, an input
     * with no at sign fails and shows the error toast, and the dialog stays open for another try.
     */
    private void validate() {
        if (editTextEmail.getText() != null) {
            if (editTextEmail.getText().length() > 0 && Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText()).matches()) {
                // The send request is started before the dialog is dismissed; the fragment's
                // current type field decides which form is sent.
                fragmentForms.sendStandartForm(editTextEmail.getText().toString());

                alert.dismiss();
                return;
            }
        }
        Toast.makeText(activity, R.string.error_email, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onClick(View v) {

        if (v == buttonSend) {
            validate();
        }
        if (v == buttonCancelar) {
            alert.dismiss();
        }

    }


}
