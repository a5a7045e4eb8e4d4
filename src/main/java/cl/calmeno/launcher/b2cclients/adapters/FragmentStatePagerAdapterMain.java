/*
 * Supplies the four pages of the main ViewPager: insurances, investments, home and forms, at
 * positions 0 to 3. The constructor reads lists, a total, display flags and a balance from
 * LauncherData once. Only the home page at position 2 receives them, each time getItem builds it.
 * Later reassignments inside LauncherData are not seen, while changes made inside the same list
 * objects are.
 */
package cl.calmeno.launcher.b2cclients.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cl.calmeno.launcher.b2cclients.app.LauncherData;
import cl.calmeno.launcher.b2cclients.fragments.FragmentMainHome;
import cl.calmeno.launcher.b2cclients.fragments.forms.FragmentForms;
import cl.calmeno.launcher.b2cclients.fragments.inversiones.FragmentMainInvestments;
import cl.calmeno.launcher.b2cclients.fragments.seguros.FragmentMainInsurances;
import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.model.MutualFund;
import cl.calmeno.launcher.b2cclients.model.Trader;

import java.util.ArrayList;

public class FragmentStatePagerAdapterMain extends FragmentStatePagerAdapter {

    /**
     * Must match the cases in getItem; a higher count would make getItem return null for the extra
     * pages.
     */
    final int PAGE_COUNT = 4;

    private ArrayList<Insurance> saveInsurances;
    private ArrayList<Insurance> otherInsurances;
    private ArrayList<Trader> traders;
    private ArrayList<MutualFund> mutualFunds;
    private String totalInversion;
    private boolean mostrarSeguros = false;
    private boolean mostrarFFMM = false;
    /**
     * These false defaults are always overwritten from LauncherData in the constructor.
     */
    private boolean mostrarCorredora = false;
    private String saldoCajaECB;

    public FragmentStatePagerAdapterMain(FragmentManager fm, LauncherData data) {
        super(fm);

        saveInsurances = data.getSaveInsurances();
        otherInsurances = data.getOtherInsurances();
        // Traders and mutual funds come from LauncherData's getOther getters.
        traders = data.getOtherTraders();
        mutualFunds = data.getOtherMutualFunds();
        totalInversion = data.getTotalInversion();
        mostrarSeguros = data.isMostrarSeguros();
        mostrarFFMM = data.isMostrarFFMM();
        mostrarCorredora = data.isMostrarCorredora();
        saldoCajaECB = data.getSaldoCajaECB();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FragmentMainInsurances();
            case 1:
                return new FragmentMainInvestments();
            case 2:
                // Arguments go in the order insurances, mutual funds, traders, total, the three
                // flags, then the balance.
                return new FragmentMainHome(saveInsurances, otherInsurances, mutualFunds, traders, totalInversion, mostrarSeguros, mostrarFFMM, mostrarCorredora, saldoCajaECB);
            case 3:
                return new FragmentForms();
        }
        // Only reached for a position outside 0 to 3.
        return null;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

}
