/*
 * Pages through six fixed images in a ViewPager, one page per image. Each page inflates
 * content_foto_ok and shows the drawable that matches its position, 0 to 5. Pages are added to the
 * container when created and removed when destroyed. The page view itself serves as the key
 * object, which isViewFromObject matches by identity.
 */
package cl.calmeno.launcher.b2cclients.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cl.calmeno.launcher.b2cclients.R;

public class FotoOKAdapter extends PagerAdapter {

    Context context;
    LayoutInflater layoutInflater;

    public FotoOKAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // Fixed at six, matching the cases in instantiateItem; raising it without adding cases
        // gives pages with no image set.
        return 6;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent, then added to the pager by hand below.
        View view = layoutInflater.inflate(R.layout.content_foto_ok, null);
        ImageView imageView = view.findViewById(R.id.iv_foto_ok);

        // A position outside 0 to 5 matches no case and leaves the image as the layout defines it.
        switch (position) {
            case 0:
                imageView.setImageDrawable(context.getDrawable(R.drawable.anim_sr_1));
                break;
            case 1:
                imageView.setImageDrawable(context.getDrawable(R.drawable.anim_sr_2));
                break;
            case 2:
                imageView.setImageDrawable(context.getDrawable(R.drawable.anim_sr_3));
                break;
            case 3:
                imageView.setImageDrawable(context.getDrawable(R.drawable.anim_sr_4));
                break;
            case 4:
                imageView.setImageDrawable(context.getDrawable(R.drawable.anim_sr_5));
                break;
            case 5:
                imageView.setImageDrawable(context.getDrawable(R.drawable.anim_sr_6));
                break;
        }

        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so removing it undoes that addView.
        container.removeView((View) object);
    }
}
