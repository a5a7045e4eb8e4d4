/*
 * Shows the user's insurance policies on two swipeable tabs and, when a policy is picked, fetches
 * its detail before opening a detail screen. onCreate sets up the toolbar and calls setViews,
 * which builds the tabs and pager through setTabs and then shows or hides the total balance read
 * from the shared LauncherApplicaction.data. The pager's current page is saved and restored across
 * instance-state changes under the POSITION key. onClickInsuranceItem, the
 * MainInsuranceFragmentListener callback, shows a loading dialog and runs an
 * InsuranceDetailRequest on spiceManager. On a clean response it hands off to openInsuranceDetail,
 * which chooses the target screen by policy type.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.adapters.PageAdapterSwipeSeguros;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.interfaces.MainInsuranceFragmentListener;
import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.networking.InsuranceDetailRequest;
import cl.calmeno.launcher.b2cclients.responses.InsuranceDetailResponse;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

public class ActivitySeguros extends BaseActivity implements View.OnClickListener, MainInsuranceFragmentListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Toolbar toolbar;

    /**
     * Bundle key under which onSaveInstanceState stores the pager page and onRestoreInstanceState
     * reads it back.
     */
    private static String POSITION = "position";
    public static final String TAG_TRADER = "tagTrader";
    public static final String TAG_MUTUAL_FUND = "tagMutualFund";
    public static final String TAG_CONSOLIDATE_FFMM = "tagConsolidateFFMM";
    public static final String CONSOLIDATE_DATA = "consolidate_data";
    private static final String kSessionFragmentTag = "EXPIRED_SESSION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seguros);

        toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });

        // Must come after setContentView, since setViews and setTabs look views up by id in the
        // inflated layout.
        setViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View view) {
    }


    private void setViews(){
        setTabs();

        LinearLayout layoutPatrimonio = (LinearLayout) findViewById(R.id.layoutPatrimonio);
        TextView textViewPatrimonio = (TextView) findViewById(R.id.textViewPatrimonio);

        // When the total is null, neither branch runs, so the balance row keeps whatever
        // visibility and text the layout gives it.
        if (LauncherApplicaction.data.getTotalSeguros() != null) {
            if (LauncherApplicaction.data.isMostrarSaldoSeguros()) {
                textViewPatrimonio.setText(GeneralUtils.stringFromStringNumber("'$' #,###,###", LauncherApplicaction.data.getTotalSeguros()));
                layoutPatrimonio.setVisibility(View.VISIBLE);
            } else {
                textViewPatrimonio.setText("");
                layoutPatrimonio.setVisibility(View.GONE);
            }
        }
    }

    private void setTabs(){
        ArrayList<String> aTabs = new ArrayList<>();
        aTabs.add(getString(R.string.proteccion_y_ahorro));
        aTabs.add(getString(R.string.proteccion));

        // Create the tab layout
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Tab order follows aTabs, and the same list goes to the pager adapter, so index 0 is
        // "protection and savings" and index 1 is "protection" in both.
        tabLayout.addTab(tabLayout.newTab().setText(aTabs.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(aTabs.get(1)));

        // Create the view pager
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        PageAdapterSwipeSeguros adapter = new PageAdapterSwipeSeguros(getSupportFragmentManager(), ActivitySeguros.this, aTabs);
        viewPager.setAdapter(adapter);

        // Opens on the second page only when getSaveInsurances is empty and getOtherInsurances is
        // not: with 0 and 3 items the pager shows page 1, and with 0 and 0, or 2 and 3, it shows
        // page 0.
        if((LauncherApplicaction.data.getSaveInsurances().size() == 0) && (LauncherApplicaction.data.getOtherInsurances().size() > 0)){
            viewPager.setCurrentItem(1);
        }
        else{
            viewPager.setCurrentItem(0);
        }

        // Runs after the adapter and start page are set, linking tab selection and page swipes so
        // that each one moves the other.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // viewPager is assigned in onCreate through setViews, so it is set by the time state is
        // saved.
        int position = viewPager.getCurrentItem();
        outState.putInt(POSITION, position);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, which puts the pager back on the first tab.
        int position = savedInstanceState.getInt(POSITION);
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onClickInsuranceItem(final Insurance insurance) {
        // The loading dialog is dismissed in onRequestSuccess before the response is inspected.
        launchRingDialog(null, this.getString(R.string.loading));

        InsuranceDetailRequest request = new InsuranceDetailRequest(insurance, this);
        spiceManager.execute(request, new RequestListener<InsuranceDetailResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(InsuranceDetailResponse insuranceDetailResponse) {
                mRingProgressDialog.dismiss();

                // noErrors is checked first, then session expiry; any other failure just shows the
                // server's description.
                if (insuranceDetailResponse.noErrors()) {
                    openInsuranceDetail(insurance, insuranceDetailResponse);
                } else if (insuranceDetailResponse.isSessionExpired()){
                    showSessionMessage(getString(R.string.error), insuranceDetailResponse.getDescription());
                }else{
                    displayMessage(insuranceDetailResponse.getDescription());
                }
            }
        });
    }

    private void openInsuranceDetail(Insurance insurance, InsuranceDetailResponse insuranceDetailResponse) {

        Intent intent;

        // Only SAVING policies open SavingsInsurancesActivity; every other policy type opens
        // IndividualInsurancesActivity.
        if (insurance.getPolicyType() == Insurance.InsuranceType.SAVING) {
            intent = new Intent(ActivitySeguros.this, SavingsInsurancesActivity.class);
        } else {
            intent = new Intent(ActivitySeguros.this, IndividualInsurancesActivity.class);
        }

        // Both objects travel as intent extras under these keys, so the detail screens have to
        // read the same keys.
        intent.putExtra("INSURANCE_DETAIL_DATA", insuranceDetailResponse);
        intent.putExtra("INSURANCE_DATA", insurance);
        startActivity(intent);
    }

}
