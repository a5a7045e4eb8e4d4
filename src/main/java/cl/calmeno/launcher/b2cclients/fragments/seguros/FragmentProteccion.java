/*
 * Lists the non-savings insurance policies in an expandable list grouped by policy type. The
 * constructor takes the list from LauncherApplicaction.data and substitutes an empty list for
 * null. onAttach stores the host as a MainInsuranceFragmentListener. onCreateView calls setViews,
 * which first builds insuranceGroups through createGroupList, then gives the groups and the
 * listener to the adapter and expands every group. Group headers consume taps so the groups stay
 * open, and tapping a policy shows its plan in a toast.
 */
package cl.calmeno.launcher.b2cclients.fragments.seguros;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.adapters.ExpandableAdapterSegurosProteccion;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.interfaces.MainInsuranceFragmentListener;
import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.model.InsuranceGroup;

import java.util.ArrayList;

public class FragmentProteccion extends Fragment {
    private View rootView;

    /*
   * Objects
   * */
    private MainInsuranceFragmentListener mMainInsurancesListener;

    private ArrayList<Insurance> otherInsurances;

    private ArrayList<InsuranceGroup> insuranceGroups;

    private ExpandableListView expandableListView;
    private ExpandableAdapterSegurosProteccion adapter;

    /*
    * Layout components
    * */

    private LinearLayoutManager mLayoutManager;

    public static FragmentProteccion newInstance(int page) {

        Bundle args = new Bundle();
        args.putInt("PAGE", page);
        FragmentProteccion fragment = new FragmentProteccion();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Replacing null with an empty list lets createGroupList loop with no null check; with no
     * policies the adapter receives zero groups.
     */
    public FragmentProteccion() {
        otherInsurances = LauncherApplicaction.data.getOtherInsurances();

        if (otherInsurances == null) {
            otherInsurances = new ArrayList<Insurance>();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener must be set before onCreateView, because setViews passes it to the adapter.
        // The framework calls onAttach first, and a host lacking the interface fails here.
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

        rootView = inflater.inflate(R.layout.fragment_seguros_proteccion, container, false);
        setViews();

        return rootView;
    }

    /**
     * Groups are built before the adapter, because the adapter is given the insuranceGroups list
     * when it is constructed.
     */
    private void setViews() {
        /*
         * Get objects
         * */
        createGroupList();

        /*
         * Find components
         * */
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);

        /*
         * Set data
         * */
        adapter = new ExpandableAdapterSegurosProteccion(getActivity(), insuranceGroups, mMainInsurancesListener);

        expandableListView.setAdapter(adapter);

        /*
         * Set item click
         * */
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child is fetched from the adapter by group and child position, and returning
                // true marks the click as handled.
                final Insurance selected = (Insurance) adapter.getChild(groupPosition, childPosition);
                Toast.makeText(getActivity().getBaseContext(), selected.getPlan(), Toast.LENGTH_LONG).show();
                return true;
            }
        });

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Consuming every group click stops a tap from collapsing or expanding a group, so
                // the groups opened below stay open.
                return true;
            }
        });

        // Expanding each group after setAdapter shows every policy without the user opening
        // anything.
        for (int i = 0; i < (adapter.getGroupCount()); i++)
            expandableListView.expandGroup(i);
    }

    /**
     * Groups follow each policy type's enum name in order of first appearance: types A, B, A give
     * A with two policies, then B with one. A new InsuranceGroup is built from a type's first
     * policy. Later policies join it only if its getName() equals that enum name; otherwise each
     * would start its own group.
     */
    private void createGroupList() {
        insuranceGroups = new ArrayList<InsuranceGroup>();
        boolean exist = false;

        for (int i = 0; i < otherInsurances.size(); i++) {
            // getPolicyType() must be non-null or name() throws, and nothing on this path catches
            // it.
            String policyType = otherInsurances.get(i).getPolicyType().name();
            exist = false;

            // The scan is linear over the existing groups and does not stop at the first match.
            for (int j = 0; j < insuranceGroups.size(); j++) {
                if (insuranceGroups.get(j).getName().compareTo(policyType) == 0) {
                    insuranceGroups.get(j).addInsurance(otherInsurances.get(i));
                    exist = true;
                }
            }

            if (!exist) {
                // getActivity() is non-null here because createGroupList is only called from
                // setViews during onCreateView.
                InsuranceGroup insuranceGroup = new InsuranceGroup(getActivity(), otherInsurances.get(i));
                insuranceGroups.add(insuranceGroup);
            }
        }
    }

    private void createCollection() {
    }
}
