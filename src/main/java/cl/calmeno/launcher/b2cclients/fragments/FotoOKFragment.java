/*
 * Shows a swipeable series of pages from FotoOKAdapter. Left and right arrow buttons step one page
 * back or forward. A page-change listener shows or hides the arrows and the Comenzar button, and
 * Comenzar finishes the host activity. All the views are looked up once in onCreateView, and the
 * listeners read them through the fields.
 */
package cl.calmeno.launcher.b2cclients.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.adapters.FotoOKAdapter;

public class FotoOKFragment extends Fragment {

    private ViewPager fotoOkViewPager;

    private ImageButton buttonLeft;
    private ImageButton buttonRight;

    private Button buttonComenzar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_foto_ok, container, false);


        fotoOkViewPager = rootView.findViewById(R.id.fotoOk_view_pager);
        fotoOkViewPager.setAdapter(new FotoOKAdapter(getContext()));
        // Up to five pages on each side of the current one stay built, so moving between nearby
        // pages does not rebuild them.
        fotoOkViewPager.setOffscreenPageLimit(5);

        buttonLeft = rootView.findViewById(R.id.buttonLeft);
        buttonRight = rootView.findViewById(R.id.buttonRight);

        buttonComenzar = rootView.findViewById(R.id.buttonComenzar);


        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProductFragment", "ViewPager Item:" + fotoOkViewPager.getCurrentItem());
                // On the first page this asks for index -1, and ViewPager clamps out-of-range
                // indexes to the first or last page.
                fotoOkViewPager.setCurrentItem(fotoOkViewPager.getCurrentItem() - 1);
            }
        });
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ProductFragment", "ViewPager Item:" + fotoOkViewPager.getCurrentItem());
                fotoOkViewPager.setCurrentItem(fotoOkViewPager.getCurrentItem() + 1);
            }
        });

        buttonComenzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity ends the whole flow, not just this fragment.
                getActivity().finish();
            }
        });



        fotoOkViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("onPageSelected", String.valueOf(position));
                // The first page hides the left arrow and index 5 hides the right arrow; for
                // example, index 3 shows both.
                if (position == 0) {
                    buttonLeft.setVisibility(View.GONE);
                    buttonRight.setVisibility(View.VISIBLE);
                } else if (position == 5) {
                    buttonLeft.setVisibility(View.VISIBLE);
                    buttonRight.setVisibility(View.GONE);
                } else {
                    buttonLeft.setVisibility(View.VISIBLE);
                    buttonRight.setVisibility(View.VISIBLE);
                }

                // Comenzar appears from the third page on: index 1 hides it and index 2 shows it.
                if (position > 1) {
                    buttonComenzar.setVisibility(View.VISIBLE);
                } else {
                    buttonComenzar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return rootView;
    }
}
