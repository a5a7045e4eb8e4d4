/*
 * Shows the savings-linked insurance policies in a vertical RecyclerView, under a section title
 * taken from the first policy. The constructor reads the list from LauncherApplicaction.data and
 * substitutes an empty list for null. onAttach stores the host as a MainInsuranceFragmentListener.
 * onCreateView's setViews passes both the list and that listener to the adapter, which builds the
 * rows.
 */
package cl.calmeno.launcher.b2cclients.fragments.seguros;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.adapters.RecicleViewAdapterSegurosIndividualesConAhorro;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.interfaces.MainInsuranceFragmentListener;
import cl.calmeno.launcher.b2cclients.model.Insurance;

import java.util.ArrayList;

public class FragmentProteccionYAhorro extends Fragment{

	private View rootView;
	
	/*
	 * Objects
	 * */
	private MainInsuranceFragmentListener mMainInsurancesListener;
	
	private ArrayList<Insurance> saveInsurance;
	
	/*
	 * Layout components
	 * */
	private TextView titlesection;
	private RecyclerView recView;
	private LinearLayoutManager mLayoutManager;
	private RecicleViewAdapterSegurosIndividualesConAhorro adapter;
	
	public static FragmentProteccionYAhorro newInstance(int page) {
		
		Bundle args = new Bundle();
		args.putInt("PAGE", page);
		FragmentProteccionYAhorro fragment = new FragmentProteccionYAhorro();
		fragment.setArguments(args);
		
		return fragment;
	}
	
	/**
	 * Replacing null with an empty list gives the adapter a list object in every case; an empty
	 * one shows no rows.
	 */
	public FragmentProteccionYAhorro() {
		saveInsurance = LauncherApplicaction.data.getSaveInsurances();
		
		if (saveInsurance == null)
			saveInsurance = new ArrayList<Insurance>();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails fast with a ClassCastException when the host activity does not implement the
		// listener the adapter needs.
		try {
			mMainInsurancesListener = (MainInsuranceFragmentListener) activity;
		} catch (ClassCastException e) {
			
			throw new ClassCastException(activity.toString() + " must implement ListSelectionListener");
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Detaches a root left from an earlier onCreateView on this instance before inflating a
		// new one.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		rootView = inflater.inflate(R.layout.fragment_seguros_proteccion_y_ahorro, container, false);
		setViews();
		
		return rootView;
	}
	
	private void setViews() {
		/*
		 * Find components
		 * */
		titlesection = (TextView) rootView.findViewById(R.id.seccionName);
		
		// With no policies, get(0) throws IndexOutOfBoundsException, which is caught and printed,
		// leaving the title as the layout defines it.
		try {
			titlesection.setText(saveInsurance.get(0).getNombreTipoPoliza());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		recView = (RecyclerView) rootView.findViewById(R.id.RecView);
	    // A fixed size tells the RecyclerView that adapter content changes do not change its own
	    // dimensions, so item updates can skip a full relayout.
	    recView.setHasFixedSize(true);
	    
	    mLayoutManager = new LinearLayoutManager(getActivity());
	    // Vertical is the LinearLayoutManager default, so this line only makes the orientation
	    // explicit.
	    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
	    recView.setLayoutManager(mLayoutManager);

	    // The listener passed here is the one set in onAttach, which the framework calls before
	    // onCreateView.
	    adapter = new RecicleViewAdapterSegurosIndividualesConAhorro(getActivity(), saveInsurance, mMainInsurancesListener);
	    recView.setAdapter(adapter);
	}

}
