/*
 * Lets the user edit a mobile number: onCreate reads the profile that newInstance put in the
 * arguments, and onCreateView pre-fills the field from it. The save button passes the entered text
 * to the host activity. The host must implement ModifyTelefonoFragmentCallback, which onAttach
 * checks, and receives either the number or a validation message.
 */
package cl.calmeno.launcher.b2cclients.fragments.Profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.model.PerfilUsuario;

public class ModifyTelefonoFragment extends Fragment {
    /**
     * Key used both when storing the profile in the arguments Bundle and when reading it back in
     * onCreate.
     */
    private static final String ARG_PERFIL_USUARIO = "PERFIL_USUARIO";

    private EditText etCelular;
    private Button btGuardarCambios;

    private ModifyTelefonoFragmentCallback mListener;

    private PerfilUsuario perfilUsuario;

    public ModifyTelefonoFragment() {
        // Required empty public constructor
    }

    public static ModifyTelefonoFragment newInstance(PerfilUsuario perfilUsuario) {
        ModifyTelefonoFragment fragment = new ModifyTelefonoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PERFIL_USUARIO, perfilUsuario);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.perfilUsuario = (PerfilUsuario)getArguments().getSerializable(ARG_PERFIL_USUARIO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_modify_telefono, container, false);

        etCelular = (EditText)v.findViewById(R.id.etCelular);


        // Only a non-null, non-empty number is shown; otherwise the field keeps its layout
        // default.
        if (perfilUsuario.getCelular() != null && perfilUsuario.getCelular().length() > 0) {
            etCelular.setText(perfilUsuario.getCelular());
        }

        btGuardarCambios = (Button)v.findViewById(R.id.btGuardarCambios);
        btGuardarCambios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty field is rejected. Any other text, including plain spaces, is sent
                // untrimmed and without format checks, so " 912 " reaches the host exactly as
                // typed.
                if (etCelular.getText().length() == 0) {
                    mListener.modifyTelefonoFragmentCallbackValidatedFailed("No se especifico\u0301 un celular.");
                    return;
                }

                mListener.modifyTelefonoFragmentCallbackSaveChanges(etCelular.getText().toString());
            }
        });
        return v;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callback fails as soon as it attaches.
        if (context instanceof ModifyTelefonoFragmentCallback) {
            mListener = (ModifyTelefonoFragmentCallback) context;
        }
        else {
            throw new RuntimeException(context.toString()
                    + " must implement ModifyTelefonoFragmentCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer references the host activity once it is detached.
        mListener = null;
    }

    /**
     * SaveChanges gets the raw entered text; ValidatedFailed gets a message meant for the user.
     */
    public interface ModifyTelefonoFragmentCallback {
        void modifyTelefonoFragmentCallbackSaveChanges(String phone);
        void modifyTelefonoFragmentCallbackValidatedFailed(String msg);
    }
}
