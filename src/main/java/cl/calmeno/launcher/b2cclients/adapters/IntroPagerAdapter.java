/*
 * Shows three intro pages in a ViewPager. Each page inflates content_intro and fills its title and
 * description from string resources chosen by position. Pages are added to the container when
 * created and removed when destroyed. The page view itself is the key object, which
 * isViewFromObject compares by identity.
 */
package cl.calmeno.launcher.b2cclients.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;

public class IntroPagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater layoutInflater;

    public IntroPagerAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // Fixed at three, matching the cases below; a higher count would give pages that keep the
        // layout's own text.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = layoutInflater.inflate(R.layout.content_intro, null);
        TextView tvTitle = view.findViewById(R.id.intro_title);
        TextView tvDescription = view.findViewById(R.id.intro_description);

        // The position selects the paired resources; position 1, for example, shows title_intro_1
        // and description_intro_1.
        switch (position) {
            case 0:
                tvTitle.setText(context.getResources().getString(R.string.title_intro_0));
                tvDescription.setText(context.getResources().getString(R.string.description_intro_0));
                break;
            case 1:
                tvTitle.setText(context.getResources().getString(R.string.title_intro_1));
                tvDescription.setText(context.getResources().getString(R.string.description_intro_1));
                break;
            case 2:
                tvTitle.setText(context.getResources().getString(R.string.title_intro_2));
                tvDescription.setText(context.getResources().getString(R.string.description_intro_2));
                break;
        }

        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }
}
