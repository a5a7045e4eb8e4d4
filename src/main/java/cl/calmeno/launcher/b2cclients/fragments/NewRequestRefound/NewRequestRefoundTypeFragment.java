package cl.calmeno.launcher.b2cclients.fragments.NewRequestRefound;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.model.SolicitudReembolso;

/**
 * First step of the refund request: the user picks the kind of service, ambulatory or dental.
 * Without a request in the arguments (the placeholder shown while the request loads) the choices
 * stay hidden.
 */
public class NewRequestRefoundTypeFragment extends Fragment {

    private static final String ARG_SOLICITUD_REEMBOLSO = "SolicitudReembolso";

    private SolicitudReembolso mSolicitudReembolso;

    private Callback mListener;

    public NewRequestRefoundTypeFragment() {
        // Required empty public constructor
    }

    /**
     * The request goes through the arguments bundle so it is still there when the framework
     * recreates the fragment with the empty constructor.
     */
    public static NewRequestRefoundTypeFragment newInstance(SolicitudReembolso solicitudReembolso) {
        NewRequestRefoundTypeFragment fragment = new NewRequestRefoundTypeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SOLICITUD_REEMBOLSO, solicitudReembolso);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSolicitudReembolso = (SolicitudReembolso) getArguments().getSerializable(ARG_SOLICITUD_REEMBOLSO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_request_refound_type, container, false);

        if (mSolicitudReembolso == null) {
            view.findViewById(R.id.llTipoPrestacion).setVisibility(View.GONE);
            return view;
        }

        // The server's note on the kinds of service shows only when it has text. Any "<br>"
        // becomes a line break.
        TextView tvMsjTipoPrestacion = (TextView) view.findViewById(R.id.tvMsjTipoPrestacion);
        String msjTipoPrestacion = mSolicitudReembolso.getMsjTipoPrestacion();
        if (msjTipoPrestacion != null && msjTipoPrestacion.trim().length() > 0) {
            tvMsjTipoPrestacion.setText(msjTipoPrestacion.replace("<br>", "\n"));
            tvMsjTipoPrestacion.setVisibility(View.VISIBLE);
        }

        Button buttonAmbulatoria = (Button) view.findViewById(R.id.buttonAmbulatoria);
        buttonAmbulatoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAmbulatorioSelected();
            }
        });

        Button buttonDental = (Button) view.findViewById(R.id.buttonDental);
        buttonDental.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDentalSelected();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Callback. Attaching to any other context fails immediately.
        if (context instanceof Callback) {
            mListener = (Callback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement Callback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface Callback {

        void onAmbulatorioSelected();

        void onDentalSelected();
    }
}
