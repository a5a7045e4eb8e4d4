/*
 * Builds investment tabs from a list of names. Each page's fragment is chosen by matching its name
 * against the ActivityInversiones name constants, and the page title is the name itself. Page
 * order and count follow the names list as passed, which is held by reference.
 */
package cl.calmeno.launcher.b2cclients.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cl.calmeno.launcher.b2cclients.activities.ActivityInversiones;
import cl.calmeno.launcher.b2cclients.fragments.inversiones.FragmentConsolidado;
import cl.calmeno.launcher.b2cclients.fragments.inversiones.FragmentDerivados;
import cl.calmeno.launcher.b2cclients.fragments.inversiones.FragmentFondosMutuos;
import cl.calmeno.launcher.b2cclients.fragments.inversiones.FragmentRentaFija;
import cl.calmeno.launcher.b2cclients.fragments.inversiones.FragmentRentaVariable;

import java.util.ArrayList;

public class PageAdapterSwipeInversiones extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<String> names;

    public PageAdapterSwipeInversiones(FragmentManager fm, Context context, ArrayList<String> names) {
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

        String name = names.get(position);

        // A compareTo result of 0 means an exact, case-sensitive match; a null name in the list
        // throws a NullPointerException here.
        if(name.compareTo(ActivityInversiones.NAME_CONSOLIDADO) == 0){
            // Each fragment gets a 1-based number, so position 0 passes 1.
            return FragmentConsolidado.newInstance(position + 1);
        } else if(name.compareTo(ActivityInversiones.NAME_FFMM) == 0){
            return FragmentFondosMutuos.newInstance(position + 1);
        } else if(name.compareTo(ActivityInversiones.NAME_RENTA_VARIABLE) == 0){
            return FragmentRentaVariable.newInstance(position + 1);
        } else if(name.compareTo(ActivityInversiones.NAME_RENTA_FIJA) == 0){
            return FragmentRentaFija.newInstance(position + 1);
        } else if(name.compareTo(ActivityInversiones.NAME_DERIVADOS) == 0){
            return FragmentDerivados.newInstance(position + 1);
        } else {
            // A name that matches no constant gives a null page.
            return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (names.get(position));
    }

}
