/*
 * Shows the refund amount and the maximum allowed for a SolicitudReembolso, with its email
 * prefilled. On the button press it sends a standard form request for the edited email through the
 * host ActivityNewRequestRefound's SpiceManager. If the response reports no errors, the host
 * activity is finished and a confirmation screen is started. An expired session, or any other
 * error, is reported through the host's dialogs.
 */
package cl.calmeno.launcher.b2cclients.fragments.NewRequestRefound;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.activities.ActivityNewRequestRefound;
import cl.calmeno.launcher.b2cclients.activities.FormRequestConfirmationActivity;
import cl.calmeno.launcher.b2cclients.model.SolicitudReembolso;
import cl.calmeno.launcher.b2cclients.networking.SendFormRequest;
import cl.calmeno.launcher.b2cclients.responses.BaseResponse;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class RequestFormFragment extends Fragment {
    private static final String ARG_SOLICITUD = "Solicitud";
    private static final String ARG_MONTO = "monto";
    private SolicitudReembolso mSolicitud;
    private String mMonto;

    private TextView tvMonto;
    private TextView tvSubtitle1;
    private EditText editTextEmail;
    /**
     * Form type codes; type starts as MEDICAL and is the value handed to SendFormRequest.
     */
    private final int MEDICAL = 1;
    private final int DENTAL = 2;
    private int type = MEDICAL;


    public RequestFormFragment() {
        // Required empty public constructor
    }


    /**
     * Arguments are kept in a Bundle so the framework can restore them on recreation; onCreate
     * reads them back.
     */
    public static RequestFormFragment newInstance(SolicitudReembolso solicitud, String monto) {
        RequestFormFragment fragment = new RequestFormFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SOLICITUD, solicitud);
        args.putString(ARG_MONTO, monto);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView uses mSolicitud and mMonto, so the fragment is meant to be created through
        // newInstance.
        if (getArguments() != null) {
            mSolicitud = (SolicitudReembolso) getArguments().getSerializable(ARG_SOLICITUD);
            mMonto = getArguments().getString(ARG_MONTO);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_request_form, container, false);

        tvMonto = (TextView) view.findViewById(R.id.tvMonto);
        // The pattern quotes the dollar sign as a literal prefix before the grouped digits.
        tvMonto.setText(GeneralUtils.
                stringFromStringNumber("'$'#,###,###",mMonto));
        // The subtitle shows the solicitation's maximum allowed amount in the same format.
        tvSubtitle1 = (TextView) view.findViewById(R.id.tvSubtitle1);
        tvSubtitle1.setText("Los reembolsos sobre montos que superen los " +
                GeneralUtils.stringFromStringNumber("'$'#,###,###",
                        mSolicitud.getMontoMaximoPermitido()) + " deberán solicitarse de forma tradicional, mediante un formulario impreso.");

        editTextEmail = (EditText) view.findViewById(R.id.editTextEmail);
        // Prefilled with the solicitation's email; the user may edit it before sending.
        editTextEmail.setText(mSolicitud.getEmail());

        Button solicitar = (Button) view.findViewById(R.id.buttonSolicitar);
        solicitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is read when the button is pressed, so edits made after the view was
                // built are the ones sent.
                sendStandartForm(editTextEmail.getText().toString());
            }
        });


        return view;
    }

    public void sendStandartForm(String email) {

        final ActivityNewRequestRefound main = (ActivityNewRequestRefound)getActivity();

        // The host shows a progress dialog while the request runs, and the success callback
        // dismisses it first.
        main.launchRingDialog(null, "Enviando Solicitud...");
        SendFormRequest request = new SendFormRequest(type, email, getActivity());
        main.getSpiceManager().execute(request, new RequestListener<String>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                main.showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(String jsonData) {
                main.getmRingProgressDialog().dismiss();
                BaseResponse response = new BaseResponse(jsonData);
                // finish() only schedules the close, so the confirmation activity can still be
                // started from this fragment right after it.
                if (response.noErrors()){
                    getActivity().finish();
                    startActivity(new Intent(getContext(), FormRequestConfirmationActivity.class));
                } else if(response.isSessionExpired()){
                    main.showSessionMessage("Error", response.getDescription());
                } else {
                    main.showErrorMessage(response.getDescription());
                }
            }
        });

    }

}
