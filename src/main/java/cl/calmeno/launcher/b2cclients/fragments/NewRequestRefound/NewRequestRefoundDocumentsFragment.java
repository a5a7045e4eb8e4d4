package cl.calmeno.launcher.b2cclients.fragments.NewRequestRefound;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.model.Beneficiario;
import cl.calmeno.launcher.b2cclients.model.SolicitudReembolso;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import java.util.ArrayList;

/**
 * Documents step of the refund request: shows the amount, lets the user pick the patient and hosts
 * the photo slots (PhotoHolderFragment children). The host activity counts the slots' states and
 * adds slots, turns the "Solicitar" button on and shows the upload error through the public
 * methods below.
 */
public class NewRequestRefoundDocumentsFragment extends Fragment {

    private static final String ARG_MONTO_REEMBOLSO = "MontoReembolso";
    private static final String ARG_SOLICITUD_REEMBOLSO = "SolicitudReembolso";

    private String mMontoReembolso;
    private SolicitudReembolso mSolicitudReembolso;

    private TextView tvMonto;
    private Spinner spinnerBeneficiarios;
    private TextView tvErrorCarga;
    private TextView tvFotoOk;
    private Button buttonSolicitar;

    private Beneficiario beneficiarioSelected;

    /**
     * Kept apart from the views so a view created again (back stack) shows the last state the host
     * set. The button starts disabled until at least one photo is uploaded.
     */
    private boolean mEnabled = false;
    private boolean mLoadError = false;

    private Callback mListener;

    public NewRequestRefoundDocumentsFragment() {
        // Required empty public constructor
    }

    /**
     * Values go through the arguments bundle so they are still there when the framework recreates
     * the fragment with the empty constructor.
     */
    public static NewRequestRefoundDocumentsFragment newInstance(String montoReembolso, SolicitudReembolso solicitudReembolso) {
        NewRequestRefoundDocumentsFragment fragment = new NewRequestRefoundDocumentsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MONTO_REEMBOLSO, montoReembolso);
        args.putSerializable(ARG_SOLICITUD_REEMBOLSO, solicitudReembolso);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMontoReembolso = getArguments().getString(ARG_MONTO_REEMBOLSO);
            mSolicitudReembolso = (SolicitudReembolso) getArguments().getSerializable(ARG_SOLICITUD_REEMBOLSO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_request_refound_documents, container, false);

        tvMonto = (TextView) view.findViewById(R.id.tvMonto);
        // In this pattern the quoted '$' is a literal prefix, and the commas group the digits.
        tvMonto.setText(GeneralUtils.stringFromStringNumber("'$'#,###,###", mMontoReembolso));

        // Slot 0 of the spinner holds the placeholder, so position n maps to beneficiary n - 1.
        final ArrayList<Beneficiario> beneficiarios = mSolicitudReembolso.getBeneficiarios();
        String[] nombresBeneficiarios = new String[beneficiarios.size() + 1];
        nombresBeneficiarios[0] = getString(R.string.seleccione_paciente);
        for (int i = 0; i < beneficiarios.size(); i++) {
            nombresBeneficiarios[i + 1] = beneficiarios.get(i).getNombreAsegurado();
        }

        ArrayAdapter<String> beneficiariosAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.item_spinner, nombresBeneficiarios) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // The placeholder is gray, the patients black.
                tv.setTextColor(position == 0 ? Color.GRAY : Color.BLACK);
                return view;
            }

            @Override
            public boolean isEnabled(int position) {
                // The placeholder can't be picked from the dropdown.
                return position != 0;
            }
        };
        beneficiariosAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerBeneficiarios = (Spinner) view.findViewById(R.id.spinnerBeneficiarios);
        spinnerBeneficiarios.setAdapter(beneficiariosAdapter);
        spinnerBeneficiarios.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                beneficiarioSelected = position == 0 ? null : beneficiarios.get(position - 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tvErrorCarga = (TextView) view.findViewById(R.id.tvErrorCarga);
        tvErrorCarga.setVisibility(mLoadError ? View.VISIBLE : View.GONE);

        tvFotoOk = (TextView) view.findViewById(R.id.tvFotoOk);
        tvFotoOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onFotoOkSelected();
            }
        });

        buttonSolicitar = (Button) view.findViewById(R.id.buttonSolicitar);
        buttonSolicitar.setEnabled(mEnabled);
        buttonSolicitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beneficiarioSelected == null) {
                    mListener.onValidatedRequestFailed(getString(R.string.error_debes_seleccionar_paciente));
                    return;
                }
                mListener.onSolicitarSelected(beneficiarioSelected);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host's counters start with one empty slot on screen, so slot "0" is added the first
        // time. Slots the child manager already holds (view created again, or restored) are kept.
        if (getChildFragmentManager().findFragmentById(R.id.llPhotoHolders) == null) {
            createPhotoHolder(0);
        }
    }

    /**
     * Adds one more photo slot after the existing ones. The index becomes the slot's idPhoto.
     */
    public void createPhotoHolder(int index) {
        getChildFragmentManager().beginTransaction()
                .add(R.id.llPhotoHolders, PhotoHolderFragment.newInstance(mSolicitudReembolso, String.valueOf(index)))
                .commit();
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (buttonSolicitar != null) {
            buttonSolicitar.setEnabled(enabled);
        }
    }

    public void showLoadErrorMessage() {
        mLoadError = true;
        if (tvErrorCarga != null) {
            tvErrorCarga.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadErrorMessage() {
        mLoadError = false;
        if (tvErrorCarga != null) {
            tvErrorCarga.setVisibility(View.GONE);
        }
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

        void onSolicitarSelected(Beneficiario beneficiario);

        void onValidatedRequestFailed(String errorMessage);

        void onFotoOkSelected();
    }
}
