/*
 * Shows a three-page intro in a ViewPager, with an image that slides with page swipes, a row of
 * radio buttons as page markers and a start button. The page transformer moves the image according
 * to the swipe offset and the last selected page, which onPageSelected stores in a field.
 * onPageSelected also checks the matching radio button, loads that page's image and starts a
 * bounce and a vertical move. The start button reports to a callback that onAttach takes from the
 * host context.
 */
package cl.calmeno.launcher.b2cclients.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.adapters.IntroPagerAdapter;

import com.squareup.picasso.Picasso;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link IntroFragment.Callback} interface
 * to handle interaction events.
 * Use the {@link IntroFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class IntroFragment extends Fragment {

    private ViewPager introViewPager;
    /**
     * Three page markers whose ids are 100, 101 and 102, so page n maps to id n + 100.
     */
    private RadioButton[] mRadioButtons;
    private ImageView ivIntro;
    /**
     * Last selected page, written in onPageSelected and read by the page transformer to choose the
     * image offset.
     */
    private int page = 0;

    public IntroFragment() {
        // Required empty public constructor
    }

    /**
     * The callback passed here is replaced by the host in onAttach, which throws if the host does
     * not implement Callback.
     */
    public IntroFragment(Callback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment IntroFragment.
     */
    public static IntroFragment newInstance() {
        // Creates the fragment with the no-argument constructor; the callback then comes from
        // onAttach.
        return new IntroFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_intro, container, false);
        final RadioGroup radioGroup = (RadioGroup) root.findViewById(R.id.intro_radiogroup);
        introViewPager = (ViewPager) root.findViewById(R.id.intro_view_pager);
        ivIntro = (ImageView) root.findViewById(R.id.iv_intro);

        introViewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Only the pager's child at index 1 moves the image; transforms of other children
                // are ignored.
                if (introViewPager.getChildAt(1).equals(page)) {

                    int pageWidth = page.getWidth();

                    // Off-screen positions just reset alpha to 1; positions from -1 to 1 never
                    // touch alpha.
                    if (position < -1) { // [-Infinity,-1)
                        // This page is way off-screen to the left.
                        page.setAlpha(1);

                    } else if (position <= 1) { // [-1,1]
                        if (IntroFragment.this.page == 0 ) {
                            // The offset depends on the selected page: with width 1000 and
                            // position 0.5, page 0 gives x = -500, page 1 gives x = 500 and page 2
                            // gives x = 1500.
                            ivIntro.setX((position - 1) * pageWidth);
                        } else if (IntroFragment.this.page == 1) {
                            ivIntro.setX(position * pageWidth);
                        } else if (IntroFragment.this.page == 2) {
                            ivIntro.setX((1 + position) * pageWidth);
                        }

                    } else { // (1,+Infinity]
                        // This page is way off-screen to the right.
                        page.setAlpha(1);
                    }
                }
            }
        });

        introViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored before the image is reset to x = 0, so later transforms use the new page.
                page = position;
                ivIntro.setX(0);
                // Works because the markers got ids 100 to 102 in the loop below.
                radioGroup.check(position + 100);
                // Positions other than 0, 1 and 2 load no image and keep the previous one.
                switch (position) {
                    case 0:
                        Picasso.with(getContext()).load(R.drawable.intro1).into(ivIntro);

                        break;
                    case 1:
                        Picasso.with(getContext()).load(R.drawable.intro2).into(ivIntro);
                        break;
                    case 2:
                        Picasso.with(getContext()).load(R.drawable.intro3).into(ivIntro);
                        break;
                }

                Animation bounce = AnimationUtils.loadAnimation(getContext(), R.anim.image_bounce);
                ivIntro.startAnimation(bounce);

                // With one value, the animator runs from the image's current y to 240 pixels.
                ObjectAnimator animationY = ObjectAnimator.ofFloat(ivIntro, "y", 240);
                bounce.setDuration(750);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animationY);
                animatorSet.start();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener and transformer are registered before the adapter is set.
        introViewPager.setAdapter(new IntroPagerAdapter(getContext()));

        // Three markers, matching the three pages handled in onPageSelected.
        mRadioButtons = new RadioButton[3];
        for (int i = 0; i < 3; i++) {
            mRadioButtons[i] = new RadioButton(getContext());
            mRadioButtons[i].setId(i + 100);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.radio_button_background);
            // mutate stops the background drawables of the three buttons from sharing drawable
            // state.
            drawable.mutate();
            mRadioButtons[i].setBackground(drawable);
            mRadioButtons[i].setButtonDrawable(R.drawable.null_selector);
            // Size and margin are in pixels: 25 by 25, with 15 to the right.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(25, 25);
            layoutParams.setMargins(0, 0, 15, 0);
            mRadioButtons[i].setLayoutParams(layoutParams);
            // The first marker starts checked to match page 0.
            if (i == 0)
                mRadioButtons[i].setChecked(true);
            radioGroup.addView(mRadioButtons[i]);
        }

        Button buttonComenzar = (Button) root.findViewById(R.id.buttonComenzar);
        buttonComenzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.onComenzarSelected();
            }
        });

        return root;
    }

    /**
     * Set by the constructor or onAttach and cleared in onDetach.
     */
    private Callback mCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement Callback makes attaching throw a RuntimeException.
        if (context instanceof IntroFragment.Callback)
            mCallback = (Callback) context;
        else
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    /**
     * Implemented by the host to receive the start button press.
     */
    public interface Callback {
        void onComenzarSelected();
    }
}
