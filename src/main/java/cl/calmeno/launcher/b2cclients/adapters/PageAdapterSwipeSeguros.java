/*
 * Builds insurance tabs whose count and titles come from the names list, while the fragment is
 * chosen by position alone. The first page is FragmentProteccionYAhorro, and every later page is
 * FragmentProteccion.
 */
package cl.calmeno.launcher.b2cclients.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cl.calmeno.launcher.b2cclients.fragments.seguros.FragmentProteccion;
import cl.calmeno.launcher.b2cclients.fragments.seguros.FragmentProteccionYAhorro;

import java.util.ArrayList;

public class PageAdapterSwipeSeguros extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<String> names;

    public PageAdapterSwipeSeguros(FragmentManager fm, Context context, ArrayList<String> names) {
        super(fm);
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Fragment getItem(int position) {

        if(position == 0){
            return FragmentProteccionYAhorro.newInstance(position + 1);
        }else {
            // Numbers are 1-based; position 2 gives FragmentProteccion.newInstance(3).
            return FragmentProteccion.newInstance(position + 1);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (names.get(position));
    }

}
