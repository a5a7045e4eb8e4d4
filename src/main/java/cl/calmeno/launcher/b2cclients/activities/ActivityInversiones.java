/*
 * Shows the investments screen: a tab pager of investment categories plus a header with the total
 * invested, both read from the shared LauncherApplicaction.data. setTabs builds the ordered list
 * of page titles, and onClick later looks titles up in that same list to jump to a page. Fragments
 * call back through onClickListener, which starts a network request on spiceManager under a
 * loading dialog. On success the response is passed as an Intent extra to a detail activity, or
 * written back into the shared data before the views are rebuilt.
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
import cl.calmeno.launcher.b2cclients.adapters.PageAdapterSwipeInversiones;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.interfaces.MainInvestmentFragmentListener;
import cl.calmeno.launcher.b2cclients.networking.ConsolidadoCorredoraRequest;
import cl.calmeno.launcher.b2cclients.networking.ConsolidatedFFMMRequest;
import cl.calmeno.launcher.b2cclients.networking.ProductListRequest;
import cl.calmeno.launcher.b2cclients.responses.ConsolidadoCorredoraResponse;
import cl.calmeno.launcher.b2cclients.responses.ConsolidateFFMMResponse;
import cl.calmeno.launcher.b2cclients.responses.ProductListResponse;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

public class ActivityInversiones extends BaseActivity implements View.OnClickListener, MainInvestmentFragmentListener {

	private static final String kSessionFragmentTag = "EXPIRED_SESSION";

	/**
	 * Solicita toda la informacion de Fondos Mutuos mas detallada
	 */
	public static final String TAG_FONDO_MUTUO = "TAG_FONDO_MUTUO";
	/**
	 * Solicita toda la informacion de Renta variable
	 */
	public static final String TAG_RENTA_VARIABLE = "TAG_RENTA_VARIABLE";
	/**
	 * Solicita toda la informacion de Renta fija
	 */
	public static final String TAG_RENTA_FIJA = "TAG_RENTA_FIJA";
	/**
	 * Solicita toda la informacion de Derivados
	 */
	public static final String TAG_DERIVADOS = "TAG_DERIVADOS";

	/**
	 * These are static, so setTabs overwrites the first four from string resources each time it
	 * runs; NAME_DERIVADOS is not assigned in this class.
	 */
	public static String NAME_CONSOLIDADO = "";
	public static String NAME_FFMM = "";
	public static String NAME_RENTA_VARIABLE = "";
	public static String NAME_RENTA_FIJA = "";
	public static String NAME_DERIVADOS = "";

	public static final String TAG_CONSOLIDATE_FFMM = "tagConsolidateFFMM";
	public static final String CONSOLIDATE_DATA = "consolidate_data";
	public static final String TAG_TRADER = "tagTrader";
	public static final String TAG_MUTUAL_FUND = "tagMutualFund";
	/**
	 * Page titles in pager order. onClick turns a title into a page index with indexOf, so a title
	 * missing from this list means no page to jump to.
	 */
	private ArrayList<String> names;
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inversiones);
		toolbar = (Toolbar) findViewById(R.id.appbar); // Attaching the layout
		// to the toolbar
		// object
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back action is run first and finish is then called on this activity as well.
				onBackPressed();
				finish();
			}
		});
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

	private void setViews() {
		// Tabs are built before the total is set, so a refresh through setViews rebuilds both.
		setTabs();
		TextView textView = (TextView) findViewById(R.id.textViewPatrimonio);
		LinearLayout layout = (LinearLayout) findViewById(R.id.layoutPatrimonio);
		// A null total leaves the header text and visibility as the layout defines them; only a
		// non-null total lets the flag show or hide it.
		if (LauncherApplicaction.data.getTotalInversion() != null) {
			if (LauncherApplicaction.data.isMostrarSaldoInversiones()) {
				// The pattern quotes '$' so it is printed literally, followed by the grouped
				// number, for example "$ 1,234,567".
				textView.setText(GeneralUtils.stringFromStringNumber("'$' #,###,###",LauncherApplicaction.data.getTotalInversion()));
				layout.setVisibility(View.VISIBLE);
			} else {
				textView.setText("");
				layout.setVisibility(View.GONE);
			}
		}
	}

	private void setTabs() {
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		// A new list and a new adapter are made on every call, so flags changed in the shared data
		// take effect on the next rebuild.
		names = new ArrayList<>();
		names.add(getString(R.string.consolidado));
		// The consolidated page is always first, at index 0.
		tabLayout.addTab(tabLayout.newTab().setText(names.get(0)));

		NAME_CONSOLIDADO = getString(R.string.consolidado);
		NAME_FFMM = getString(R.string.fondos);
		NAME_RENTA_VARIABLE = getString(R.string.renta_variable);
		NAME_RENTA_FIJA = getString(R.string.renta_fija);

		if (LauncherApplicaction.data.isMostrarFondos()) {
			names.add(getString(R.string.fondos));
			tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.fondos)));
		}

		// Variable and fixed income join the page list only when their flags are set, in that
		// order. With funds off and both flags on, the list is [consolidado, renta variable, renta
		// fija], at indices 0 to 2.
		if (LauncherApplicaction.data.isMostrarRentaVariable()) {
			names.add(getString(R.string.renta_variable));
		}

		if (LauncherApplicaction.data.isMostrarRentaFija()) {
			names.add(getString(R.string.renta_fija));
		}

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PageAdapterSwipeInversiones(getSupportFragmentManager(),this, names));
		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	public void onClick(View view) {
		try {
			// A view without a tag gives null here, and the compareTo below then throws; the catch
			// prints the trace and ignores the click.
			String tag = (String) view.getTag();
			// Stays -1 when the tag matches none of the four constants or its page is absent, so
			// the pager does not move.
			int index = -1;
			if (tag.compareTo(TAG_FONDO_MUTUO) == 0) {
				index = names.indexOf(getString(R.string.fondos));
			}
			if (tag.compareTo(TAG_RENTA_VARIABLE) == 0) {
				index = names.indexOf(getString(R.string.renta_variable));
			}
			if (tag.compareTo(TAG_RENTA_FIJA) == 0) {
				index = names.indexOf(getString(R.string.renta_fija));
			}
			if (tag.compareTo(TAG_DERIVADOS) == 0) {
				index = names.indexOf(getString(R.string.derivados));
			}
			// Example: tag TAG_RENTA_FIJA with the list [consolidado, renta variable, renta fija]
			// gives index 2, and the pager scrolls there with animation.
			if (index >= 0) {
				viewPager.setCurrentItem(index, true);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public void onClickListener(String urlName) {
		if (urlName.compareTo(TAG_MUTUAL_FUND) == 0) {
		}
		if (urlName.compareTo(TAG_CONSOLIDATE_FFMM) == 0) {
			getConsolidateFFMM();
		}
		if (urlName.compareTo(TAG_TRADER) == 0) {
			getConsolidadoAcciones();
		}
	}

	/*
	 * Consolidado Fondos Mutuos
	 */

	private void getConsolidateFFMM() {
		// The loading dialog is opened before the request; the success path closes it before it
		// looks at the result.
		launchRingDialog(null, getString(R.string.loading));
		ConsolidatedFFMMRequest request = new ConsolidatedFFMMRequest(this);
		spiceManager.execute(request, new RequestListener<ConsolidateFFMMResponse>() {
			@Override
			public void onRequestFailure(SpiceException e) {
				showErrorMessage(getResources().getString(R.string.error_server_error));
			}
			@Override
			public void onRequestSuccess(ConsolidateFFMMResponse result) {
				mRingProgressDialog.dismiss();
				// Three outcomes: no errors opens the detail screen, an expired session shows the
				// session message titled "Error", and any other error shows the server's
				// description.
				if (result.noErrors()) {
					displayConsolidateFFMM(result);
				} else {
					if (result.isSessionExpired()) {
						showSessionMessage("Error", result.getDescription());
					} else {
						displayMessage(result.getDescription());
					}
				}
			}
		});
	}

	private void displayConsolidateFFMM(ConsolidateFFMMResponse data) {
		Intent intent = new Intent(this, ActivityConsolidateFFMM.class);
		// The whole response travels under CONSOLIDATE_DATA, so the receiving activity must read
		// that same key.
		intent.putExtra(CONSOLIDATE_DATA, data);
		startActivity(intent);
	}

	/*
	 * Show Consolidado del trader
	 */
	private void getConsolidadoAcciones() {
		launchRingDialog(null, getString(R.string.loading));
		ConsolidadoCorredoraRequest request = new ConsolidadoCorredoraRequest(this);
		spiceManager.execute(request, new RequestListener<ConsolidadoCorredoraResponse>() {
			@Override
			public void onRequestFailure(SpiceException e) {
				showErrorMessage(getResources().getString(R.string.error_server_error));
			}

			@Override
			public void onRequestSuccess(ConsolidadoCorredoraResponse result) {
				mRingProgressDialog.dismiss();
				if (result.noErrors()) {
					displayConsolidadoAcciones(result);
				} else {
					if (result.isSessionExpired()) {
						showSessionMessage("Error", result.getDescription());
					} else {
						displayMessage(result.getDescription());
					}
				}
			}
		});
	}

	private void displayConsolidadoAcciones(ConsolidadoCorredoraResponse data) {
		Intent intent = new Intent(this, ActivityConsolidadoAcciones.class);
		// This key is a literal rather than a constant, so the activity that reads it must use the
		// identical string.
		intent.putExtra("ConsolidadoCorredora", data);
		startActivity(intent);
	}

	/**
	 *  Reloads the product list into the shared data and refreshes the views
	 */
	private void displayMovementFFMM() {
		launchRingDialog(null, getString(R.string.loading));
		ProductListRequest request = new ProductListRequest(this);
		spiceManager.execute(request, new RequestListener<ProductListResponse>() {

			@Override
			public void onRequestFailure(SpiceException e) {
				showErrorMessage(getResources().getString(R.string.error_server_error));

			}

			@Override
			public void onRequestSuccess(ProductListResponse result) {
				mRingProgressDialog.dismiss();
				if (result.noErrors()) {
					// All five fields are stored before setViews, because setViews and setTabs
					// read the shared data to rebuild the header and the tab list.
					LauncherApplicaction.data.setOtherInsurances(result.getOtherInsurances());
					LauncherApplicaction.data.setSaveInsurances(result.getSaveInsurances());
					LauncherApplicaction.data.setMutualFunds(result.getMutualFunds());
					LauncherApplicaction.data.setTrader(result.getTraders());
					LauncherApplicaction.data.setTotalInversion(result.getTotalInversion());
					setViews();
				} else {
					if (result.isSessionExpired()) {
						showSessionMessage("Error", result.getDescription());
					} else {
						displayMessage(result.getDescription());
					}
				}

			}
		});
	}
}
