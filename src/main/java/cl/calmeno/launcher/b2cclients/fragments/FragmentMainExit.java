/*
 * Shows the exit layout. The last inflated view is kept in a field, and each onCreateView detaches
 * that old view from its parent before inflating a new one.
 */
package cl.calmeno.launcher.b2cclients.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cl.calmeno.launcher.b2cclients.R;

public class FragmentMainExit extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is null on the first call, and it may no longer have a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // The old view may already have been detached from its container
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        rootView = inflater.inflate(R.layout.fragment_exit, container, false);

        return rootView;
    }

}
