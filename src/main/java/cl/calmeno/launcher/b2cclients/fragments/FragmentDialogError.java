/*
 * Shows a non-cancelable dialog with a title, a message and up to two buttons, and reports clicks
 * to the host activity. The four-text constructor stores the texts in the arguments bundle, and
 * onCreate reads them back under the same keys. onCreateDialog then inflates the layout and fills
 * the views. onAttach requires the host to implement NoticeDialogListener. Because of this, the
 * order onAttach, onCreate, onCreateDialog leaves the listener and all four texts set before any
 * view is filled.
 */
package cl.calmeno.launcher.b2cclients.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;


public class FragmentDialogError extends android.app.DialogFragment implements View.OnClickListener{

    private String mMessage;
    private String mTitle;
    private String negText;
    private String posText;

    private Button mGoBackButton;
    private Button mSendButton;
    private TextView mMessageTextView;
    private TextView mTitleTextView;


    /**
     * Each callback receives the dialog itself, and onClick never dismisses it, so the host must
     * close it.
     */
    public interface NoticeDialogListener {
        public void onDialogPositiveClick(DialogFragment dialog);

        public void onDialogNegativeClick(DialogFragment dialog);
    }
    // Use this instance of the interface to deliver action events
    FragmentDialogError.NoticeDialogListener mListener;

    // The system re-creates the dialog (after a rotation or a restored process) through this one.
    public FragmentDialogError() {
    }

    // The texts go in the arguments, which the system keeps when it re-creates the dialog.
    public FragmentDialogError(String title, String message,String posText,String negText) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("posText", posText);
        args.putString("negText", negText);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            mListener = (FragmentDialogError.NoticeDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set; if the empty constructor is used without setArguments,
        // getArguments() returns null and this line throws.
        this.mMessage = getArguments().getString("message");
        this.mTitle = getArguments().getString("title");
        this.negText = getArguments().getString("negText");
        this.posText = getArguments().getString("posText");

        // Back presses and taps outside the dialog do not close it, so only the buttons lead out.
        this.setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // The view is inflated without a parent because the AlertDialog builder attaches it.
        View v = inflater.inflate(R.layout.dialog_fragment_error_message,null);

        initViews(v);
        assignValues();

        builder.setView(v);

        return builder.create();
    }

    private void initViews(View v){

        mGoBackButton = v.findViewById(R.id.dialog_error_cancel_button);
        mGoBackButton.setOnClickListener(this);
        mSendButton = v.findViewById(R.id.dialog_error_accept_button);
        mSendButton.setOnClickListener(this);
        mTitleTextView = v.findViewById(R.id.dialog_title);
        mMessageTextView = v.findViewById(R.id.dialog_title_detail);

        mGoBackButton.setText(negText);
        mSendButton.setText(posText);

        // A null text leaves the button empty and then hides it, so a single-button dialog passes
        // null for the other label.
        if (negText ==  null){
            mGoBackButton.setVisibility(View.GONE);
        }

        if (posText ==  null){
            mSendButton.setVisibility(View.GONE);
        }


    }

    private  void assignValues(){
        mMessageTextView.setText(mMessage);
        mTitleTextView.setText(mTitle);
    }

    @Override
    public void onClick(View v) {
        // Matching is by view id, and the cancel button is checked first.
        if(mGoBackButton.getId()  == v.getId()){
            mListener.onDialogNegativeClick(this);
        }else if(mSendButton.getId() == v.getId()){
            mListener.onDialogPositiveClick(this);
        }
    }

}
