/*
 * Asks the user to choose between the two form kinds with a pair of radio buttons and hands the
 * choice back to the owning FragmentForms. The constructor inflates the layout, wires every button
 * to this listener and prepares a non-cancelable builder. display() creates and shows the
 * AlertDialog, which onClick later dismisses. Send forwards the choice through setCustom, which
 * opens either the email dialog or the patient lookup. With neither option checked, a toast is
 * shown and the dialog stays open.
 */
package cl.calmeno.launcher.b2cclients.fragments.forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cl.calmeno.launcher.b2cclients.R;

public class DialogForm implements View.OnClickListener {
    private Activity activity;
    private AlertDialog.Builder builder;
    /**
     * Null until display() runs; onClick dismisses through it, so display() must be called before
     * any button can act.
     */
    private AlertDialog alert;

    private Button buttonCancelar;
    private Button buttonSend;

    private final int GET_LOGIN_FLAG = 13;
    private RadioButton radioButtonStandartForm;
    private RadioButton radioButtonCustomForm;
    private RadioGroup radioGroupForms;
    private FragmentForms fragmentForms;

    public DialogForm(Activity activity, String name, FragmentForms fragmentForms) {
        this.activity = activity;
        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_select_form, null);

        this.fragmentForms = fragmentForms;
        radioGroupForms = (RadioGroup) view.findViewById(R.id.radioGroupForms);
        radioButtonCustomForm = (RadioButton) view.findViewById(R.id.radioButtonCustomForm);
        radioButtonStandartForm = (RadioButton) view.findViewById(R.id.radioButtonStandartForm);

        // The radio buttons share this listener but match neither branch in onClick, so tapping
        // them only changes the checked state.
        radioButtonCustomForm.setOnClickListener(this);
        radioButtonStandartForm.setOnClickListener(this);

        buttonCancelar = (Button) view.findViewById(R.id.buttonCancelar);
        buttonSend = (Button) view.findViewById(R.id.buttonSend);

        buttonCancelar.setOnClickListener(this);
        buttonSend.setOnClickListener(this);

        builder.setView(view);
        // Because the dialog is not cancelable, back and outside taps do not close it; only Send
        // with a choice or Cancelar dismiss it.
        builder.setCancelable(false);

        setOptions();
    }

    public void display() {
        try {
            alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setOptions() {

    }


    @Override
    public void onClick(View v) {

        if (v == buttonSend) {
            if (radioButtonCustomForm.isChecked() || radioButtonStandartForm.isChecked()) {
                alert.dismiss();

                // Passes true for the custom option and false for the standard one; the check
                // above guarantees one of them is set.
                fragmentForms.setCustom(radioButtonCustomForm.isChecked());
                return;
            }
            Toast.makeText(activity, R.string.error_must_be_check_form_type, Toast.LENGTH_LONG).show();
        }

        if (v == buttonCancelar) {
            alert.dismiss();
        }

    }

}
