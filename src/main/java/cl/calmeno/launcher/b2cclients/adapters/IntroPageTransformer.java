/*
 * Page transformer for a ViewPager whose transformPage reads the page height and applies no
 * change, so pages keep the pager's default motion.
 */
package cl.calmeno.launcher.b2cclients.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

public class IntroPageTransformer implements ViewPager.PageTransformer {

    Context mContext;
    private ImageView imageView;

    public IntroPageTransformer(Context context) {
        mContext = context;
    }

    @Override
    public void transformPage(View page, float position) {
        page.getHeight();
    }
}
