/*
 * Lets the user edit an e-mail address: the profile read from the arguments in onCreate pre-fills
 * the field, and the save button validates the text before handing it to the host activity. Both
 * outcomes go through ModifyMailFragmentCallback, which onAttach requires the host to implement;
 * the fragment persists nothing itself.
 */
package cl.calmeno.launcher.b2cclients.fragments.Profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.model.PerfilUsuario;

public class ModifyMailFragment extends Fragment {

    /**
     * Key used both when newInstance writes the profile and when onCreate reads it back.
     */
    private static final String ARG_PERFIL_USUARIO = "PERFIL_USUARIO";

    private EditText editTextEmail;

    private Button btGuardarCambios;
    private PerfilUsuario perfilUsuario;

    private ModifyMailFragmentCallback mListener;

    public ModifyMailFragment() {
        // Required empty public constructor
    }

    public static ModifyMailFragment newInstance(PerfilUsuario perfilUsuario) {
        ModifyMailFragment fragment = new ModifyMailFragment();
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
        View v = inflater.inflate(R.layout.fragment_modify_mail, container, false);
        editTextEmail = (EditText)v.findViewById(R.id.editTextEmail);

        // When the profile's e-mail is null or empty, the field keeps whatever its layout
        // provides.
        if (perfilUsuario.getEmail() != null && perfilUsuario.getEmail().length() > 0) {
            editTextEmail.setText(perfilUsuario.getEmail());
        }

        btGuardarCambios = (Button)v.findViewById(R.id.btGuardarCambios);

        btGuardarCambios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check runs on the untrimmed text, so a value of only spaces passes here. It
                // is then rejected by the pattern check below, because it trims to an empty
                // string.
                if (editTextEmail.getText().length() == 0) {
                    mListener.modifyMailFragmentCallbackValidatedFailed("Debes ingresar un email");
                    return;
                }

                String regex = Patterns.EMAIL_ADDRESS.pattern();

                if (!(editTextEmail.getText().toString().trim().matches(regex))) {
                    mListener.modifyMailFragmentCallbackValidatedFailed("El e-mail que ingresaste no es válido.");
                    return;
                }

                // The trimmed value is sent, so surrounding spaces never reach the host.
                mListener.modifyMailFragmentCallbackSaveChanges(editTextEmail.getText().toString().trim());
            }
        });

        return v;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the callback fails as soon as it attaches.
        if (context instanceof ModifyMailFragmentCallback) {
            mListener = (ModifyMailFragmentCallback) context;
        }
        else {
            throw new RuntimeException(context.toString()
                    + " must implement ModifyMailFragmentCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment stops referencing the host activity after detaching.
        mListener = null;
    }

    public interface ModifyMailFragmentCallback {

        void modifyMailFragmentCallbackSaveChanges(String mail);

        void modifyMailFragmentCallbackValidatedFailed(String msg);
    }
}
