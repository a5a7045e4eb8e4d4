/*
 * Collects a refund amount and, for the "ambulatoria" benefit type, a health provider, then
 * reports the result to the host activity through Callback. newInstance packs the maximum amount,
 * deductible text, benefit type and request into the arguments, and onCreate unpacks them.
 * onCreateView picks one of two layouts by benefit type and wires the button, deductible label,
 * subtitle and, for ambulatoria only, the provider spinner. The spinner listener keeps
 * prestadorSaludSelected in step with the selection, and the button reads it together with the
 * amount. onAttach requires the host to implement Callback, and onDetach clears it.
 */
package cl.calmeno.launcher.b2cclients.fragments.NewRequestRefound;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.model.PrestadorSalud;
import cl.calmeno.launcher.b2cclients.model.SolicitudReembolso;

public class NewRequestRefountMontoFragment extends Fragment {

    private static final String ARG_MONTO_MAXIMO = "MontoMaximo";
    private static final String ARG_DEDUCIBLE = "Deducible";
    private static final String ARG_TIPO_PRESTACION = "TipoPrestacion";
    private static final String ARG_SOLICITUD_REEMBOLSO = "SolicitudReembolso";

    /**
     * Kept as text and parsed with Float.valueOf only when the button is pressed.
     */
    private String mMontoMaximoPermitido;
    private String mDeducible;
    private String mTipoPrestacion;
    private SolicitudReembolso mSolicitudReembolso;

    private TextView etMontoReembolso;
    private Button buttonSiguiente;
    private TextView tvDeducible;
    private TextView tvSubtitle1;
    private Spinner spinnerPrestadoresSalud;

    /**
     * Null while the placeholder row is selected, and it stays null for non-ambulatoria types,
     * which then pass null to onSiguienteSelected.
     */
    private PrestadorSalud prestadorSaludSelected;

    private Callback mListener;

    public NewRequestRefountMontoFragment() {
        // Required empty public constructor
    }

    /**
     * Values go through setArguments, so the fragment can read them again in onCreate after the
     * framework recreates it.
     */
    public static NewRequestRefountMontoFragment newInstance(String montoMaximoPermitido, String deducible, String tipoPrestacion, SolicitudReembolso solicitudReembolso) {
        NewRequestRefountMontoFragment fragment = new NewRequestRefountMontoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MONTO_MAXIMO, montoMaximoPermitido);
        args.putString(ARG_DEDUCIBLE, deducible);
        args.putString(ARG_TIPO_PRESTACION, tipoPrestacion);
        args.putSerializable(ARG_SOLICITUD_REEMBOLSO, solicitudReembolso);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, yet onCreateView calls
        // mTipoPrestacion.equalsIgnoreCase, so the fragment must be built through newInstance with
        // a non-null type.
        if (getArguments() != null) {
            mMontoMaximoPermitido = getArguments().getString(ARG_MONTO_MAXIMO);
            mDeducible = getArguments().getString(ARG_DEDUCIBLE);
            mTipoPrestacion = getArguments().getString(ARG_TIPO_PRESTACION);
            mSolicitudReembolso = (SolicitudReembolso) getArguments().getSerializable(ARG_SOLICITUD_REEMBOLSO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;

        // The match ignores case, so "Ambulatoria" also gets the layout with the provider spinner.
        if (mTipoPrestacion.equalsIgnoreCase("ambulatoria"))
            view = inflater.inflate(R.layout.fragment_new_request_refount_monto, container, false);
        else view = inflater.inflate(R.layout.fragment_new_request_refound_monto_2, container, false);

        etMontoReembolso = (TextView) view.findViewById(R.id.etMontoReembolso);

        buttonSiguiente = (Button) view.findViewById(R.id.buttonSiguiente);
        buttonSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String error;

                // validate() checks presence and that the amount is a number. The numeric range is
                // checked after it passes.
                if ((error = validate()) == null) {

                    // Float.valueOf ignores leading and trailing spaces, so " 12 " parses as 12.
                    float montoIngresado = Float.valueOf(etMontoReembolso.getText().toString());

                    // Valid amounts lie in (0, max]. With max "50000", an entry of "50000" passes,
                    // while "0" or "50000.5" goes to onRequestForm. The regex in validate accepts
                    // "0", so zero is caught only here.
                    if (montoIngresado <= 0 || montoIngresado > Float.valueOf(mMontoMaximoPermitido)) {
                        Log.i(this.getClass().getSimpleName(), "Entro monto no válido");
                        // The host gets the raw text as entered, not the parsed float.
                        mListener.onRequestForm(etMontoReembolso.getText().toString());
                        return;
                    }

                    Log.i(this.getClass().getSimpleName(), "Entro por validación ok");

                    mListener.onSiguienteSelected(etMontoReembolso.getText().toString(), prestadorSaludSelected);
                } else {
                    mListener.onValidatedFailed(error);
                }

            }
        });

        tvDeducible = (TextView) view.findViewById(R.id.tvDeducible);
        // Hidden by default and shown only when the deductible text is non-empty and is neither
        // the literal "null" nor "0".
        tvDeducible.setVisibility(View.GONE);

        if (mDeducible != null && !mDeducible.equalsIgnoreCase("null") && !mDeducible.equalsIgnoreCase("0") && mDeducible.trim().length() > 0) {
            // Each "<br>" becomes a line break, because setText shows the string as plain text.
            tvDeducible.setText(mDeducible.replace("<br>", "\n"));
            tvDeducible.setVisibility(View.VISIBLE);
        }

        tvSubtitle1 = (TextView) view.findViewById(R.id.tvSubtitle1);
        // The subtitle names the benefit type when one was given.
        if (mTipoPrestacion != null)
            tvSubtitle1.setText("Ingresa el monto total sobre el cual quieres que reembolsemos la prestación " + mTipoPrestacion + ".");
        else
            tvSubtitle1.setText("Ingresa el monto total sobre el cual quieres que reembolsemos.");

        if (mTipoPrestacion.equalsIgnoreCase("ambulatoria")) {
            // Setear prestadores
            spinnerPrestadoresSalud = (Spinner) view.findViewById(R.id.spinnerPrestadoresSalud);

            // The array has one slot more than the provider list. Slot 0 holds the placeholder and
            // provider i sits at i + 1, so two providers give a length of 3.
            String[] prestadoresSalud = new String[mSolicitudReembolso.getPrestadoresSalud().size() + 1];

            prestadoresSalud[0] = "Seleccione Institución";

            for (int i = 0; i < mSolicitudReembolso.getPrestadoresSalud().size(); i++)
                prestadoresSalud[i + 1] = mSolicitudReembolso.getPrestadoresSalud().get(i).getNombre();

            ArrayAdapter<String> prestadoresAdapter = new ArrayAdapter<String>(getContext(),
                    R.layout.item_spinner, prestadoresSalud) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    // The cast relies on the dropdown row's root view being a TextView, as it is
                    // in the platform dropdown layout set below.
                    TextView tv = (TextView) view;
                    if (position == 0) {
                        // Set the hint text color gray
                        tv.setTextColor(Color.GRAY);
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return view;
                }

                @Override
                public boolean isEnabled(int position) {
                    // The placeholder cannot be picked from the dropdown, but the spinner still
                    // shows it at first and reports position 0.
                    return position != 0; // Disable the first item from Spinner
                    // First item will be use for hint
                }
            };

            prestadoresAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerPrestadoresSalud.setAdapter(prestadoresAdapter);

            spinnerPrestadoresSalud.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Going back to position 0 clears any earlier choice, so validate reports the
                    // provider as missing.
                    if (position == 0) {
                        prestadorSaludSelected = null;
                        return;
                    }

                    // Subtracts one to undo the placeholder offset and map back into the provider
                    // list.
                    prestadorSaludSelected = mSolicitudReembolso.getPrestadoresSalud().get(position - 1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        return view;
    }

    /**
     * Returns null when the form is complete, otherwise the message to show. The provider is
     * checked before the amount, so its error comes first. An amount that is not a number, such
     * as only spaces or a lone ".", counts as missing.
     */
    private String validate() {
        // Only ambulatoria requires a provider. For other types the spinner is never set up.
        if (mTipoPrestacion.equalsIgnoreCase("ambulatoria")) {
            if (prestadorSaludSelected == null)
                return getString(R.string.error_debes_ingresar_prestador_salud);
        }

        // Accepts "12", "12.", "12.5" and ".5", and rejects "1,5", "-3" and ".". The maximum is
        // not checked here.
        if (etMontoReembolso.getText().length() == 0 || !etMontoReembolso.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+"))
            return getString(R.string.error_debes_ingresar_monto);

        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement Callback fails as soon as it attaches the fragment.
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
        // Dropped so the fragment no longer holds the activity once detached.
        mListener = null;
    }

    /**
     * onSiguienteSelected receives an amount that passed every check along with the chosen
     * provider, onValidatedFailed receives the message from validate, and onRequestForm receives
     * an amount outside the allowed range.
     */
    public interface Callback {

        void onSiguienteSelected(String monto, PrestadorSalud prestadorSalud);

        void onValidatedFailed(String error);

        void onRequestForm(String montoReembolso);
    }
}
