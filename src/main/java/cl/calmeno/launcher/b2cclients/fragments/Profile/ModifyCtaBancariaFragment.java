/*
 * Builds a screen for editing a bank account: newInstance stores the user profile in the
 * arguments, onCreate reads it back, and onCreateView fills two spinners from the profile's bank
 * and account-type lists and pre-fills the account number. Each spinner's listener keeps the
 * chosen model object in a field. The save button reads those fields and the typed number.
 * onAttach requires the host activity to implement ModifyCtaBancariaFragmentCallback. The fragment
 * then hands it either a validation message or the three values to save, and stores nothing
 * itself.
 */
package cl.calmeno.launcher.b2cclients.fragments.Profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.model.Banco;
import cl.calmeno.launcher.b2cclients.model.PerfilUsuario;
import cl.calmeno.launcher.b2cclients.model.TipoCuenta;

public class ModifyCtaBancariaFragment extends Fragment {
    private Spinner spinnerBancos;
    private Spinner spinnerTiposCuentas;
    private EditText editTextNumeroCuenta;

    /**
     * Last item reported by each spinner's selection listener; both stay null until a selection is
     * reported and are passed to the save callback unchanged.
     */
    private TipoCuenta tipoCuentaSelected;
    private Banco bancoSelected;

    /**
     * Key shared by newInstance and onCreate, so the profile written into the arguments is the one
     * read back.
     */
    private static final String ARG_PERFIL_USUARIO = "ARG_PERFIL_USUARIO";

    private ModifyCtaBancariaFragmentCallback mListener;
    private PerfilUsuario perfilUsuario;


    /**
     * The profile goes into the arguments Bundle rather than a field, so it is restored along with
     * the fragment; putSerializable requires PerfilUsuario to be Serializable.
     */
    public static ModifyCtaBancariaFragment newInstance(PerfilUsuario perfilUsuario) {
        ModifyCtaBancariaFragment fragment = new ModifyCtaBancariaFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PERFIL_USUARIO, perfilUsuario);
        fragment.setArguments(args);
        return fragment;
    }

    public ModifyCtaBancariaFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            perfilUsuario = (PerfilUsuario)getArguments().getSerializable(ARG_PERFIL_USUARIO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_modify_cta_bancaria, container, false);

        // These loaders read perfilUsuario, so onCreate must already have loaded it. They also
        // assign the view fields that the click handler reads later.
        loadSpinnerBancos(v);
        loadSpinnerTiposCuentas(v);
        loadNroCuenta(v);

        Button btGuardarcambios = (Button)v.findViewById(R.id.btGuardarCambios);

        btGuardarcambios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the account number is checked; an empty field reports a message to the host
                // and skips the save call entirely.
                if (editTextNumeroCuenta.getText().length() == 0) {
                    mListener.modifyCtaBancariaFragmentCallbackValidatedFailed("Debes ingresar una cuenta.");
                    return;
                }

                mListener.modifyCtaBancariaFragmentCallbackSaveChanges(tipoCuentaSelected,bancoSelected,editTextNumeroCuenta.getText().toString());
            }
        });

        return v;
    }



    private void loadNroCuenta(View v) {
        editTextNumeroCuenta = (EditText)v.findViewById(R.id.editTextNumeroCuenta);
        editTextNumeroCuenta.setText(perfilUsuario.getNumCuenta());
    }

    private void loadSpinnerTiposCuentas(View v) {

        // Labels are built in list order so a spinner position is also an index into
        // getTiposCuenta(); with three types, choosing position 1 selects the second TipoCuenta.
        String[] spinnerArray = new String[perfilUsuario.getTiposCuenta().size()];

        for (int i = 0; i < perfilUsuario.getTiposCuenta().size(); i++) {
            TipoCuenta tipoCuenta = perfilUsuario.getTiposCuenta().get(i);
            spinnerArray[i] = tipoCuenta.getNombre();
        }

        spinnerTiposCuentas = (Spinner) v.findViewById(R.id.spinnerTiposCuentas);
        ArrayAdapter<String> adapter = new ArrayAdapter(getContext(),R.layout.item_spinner,spinnerArray);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTiposCuentas.setAdapter(adapter);

        spinnerTiposCuentas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Maps the position back to the model object, relying on the label array having
                // the same order as the list.
                tipoCuentaSelected = perfilUsuario.getTiposCuenta().get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    private void loadSpinnerBancos(View v) {

        // Same order-preserving mapping as the account types: position i in the bank spinner
        // stands for getBancos().get(i).
        String[] spinnerArray = new String[perfilUsuario.getBancos().size()];

        for (int i = 0; i < perfilUsuario.getBancos().size(); i++) {
            Banco banco = perfilUsuario.getBancos().get(i);
            spinnerArray[i] = banco.getNombre();
        }

        spinnerBancos = (Spinner)v.findViewById(R.id.spinnerBancos);
        ArrayAdapter<String> adapterBancos = new ArrayAdapter(getContext(),R.layout.item_spinner,spinnerArray);

        adapterBancos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBancos.setAdapter(adapterBancos);
        spinnerBancos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                //Item seleccionado en i;
                bancoSelected = perfilUsuario.getBancos().get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callback fails as soon as it attaches, not later on
        // the first button click.
        if (context instanceof ModifyCtaBancariaFragmentCallback) {
            mListener = (ModifyCtaBancariaFragmentCallback) context;
        }
        else {
            throw new RuntimeException(context.toString()
                    + " must implement ModifyCtaBancariaFragmentCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment no longer holds a reference to the host activity.
        mListener = null;
    }

    /**
     * SaveChanges receives the chosen type, the bank and the raw account text, while
     * ValidatedFailed receives a message meant for the user.
     */
    public interface ModifyCtaBancariaFragmentCallback {
        void modifyCtaBancariaFragmentCallbackSaveChanges(TipoCuenta tipoCuenta, Banco banco, String numVuenta);
        void modifyCtaBancariaFragmentCallbackValidatedFailed(String msg);
    }
}
