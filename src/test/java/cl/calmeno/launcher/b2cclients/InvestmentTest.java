/*
 * Covers the investments area. Tests log in, tap home's investments tile and walk the product
 * cards in the pager down to mutual funds, transit movements and stock holdings, checking the
 * shown texts and the fields sent to the server. Two customers split the cases: one holds every
 * product, the other only APV funds. Navigation chains investments(), then card() and find() to
 * locate a card by its title, then next() for the started screen; texts(), rowTexts() and
 * cardTexts() each read a different slice of the view tree, and none of them checks visibility.
 */
package cl.calmeno.launcher.b2cclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import cl.calmeno.launcher.b2cclients.activities.ActivityConsolidadoAcciones;
import cl.calmeno.launcher.b2cclients.activities.ActivityConsolidadoAccionesDetalle;
import cl.calmeno.launcher.b2cclients.activities.ActivityConsolidateFFMM;
import cl.calmeno.launcher.b2cclients.activities.ActivityInversiones;
import cl.calmeno.launcher.b2cclients.activities.ActivityMovementFFMM;
import cl.calmeno.launcher.b2cclients.activities.ActivityTransitMovement;
import cl.calmeno.launcher.b2cclients.activities.ActivityMainV2;
import cl.calmeno.launcher.b2cclients.adapters.ArrayAdapterDetalleAccion;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.model.AccionDetalle;
import cl.calmeno.launcher.b2cclients.model.ProductosCorredora;
import cl.calmeno.launcher.b2cclients.networking.MovementMutualFundRequest;

public class InvestmentTest extends AppTest {

	/**
	 * Customer with every product; the totals and tabs below depend on its data.
	 */
	private static final String RUT = "12345678-5";
	/** Mutual funds in APV only, no brokerage, nothing in transit. */
	private static final String FUNDS_ONLY = "14444444-2";

	@Test
	public void investmentsShowTheTotalTheProductCardsAndATabPerShownProduct() {
		ActivityInversiones inv = investments(RUT);
		// The total equals the four cards summed: 3.550.000 + 1.750.000 + 500.000 + 120.000 =
		// 5.920.000.
		assertEquals("$ 5.920.000", text(inv, R.id.textViewPatrimonio));
		TabLayout tabs = inv.findViewById(R.id.tabLayout);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
		assertEquals(List.of("Consolidado", "Fondos", "Renta variable", "Renta fija"), titles);
		ViewPager pager = inv.findViewById(R.id.viewpager);
		// cardTexts reads only the title and data pairs from the pager's first child.
		assertEquals(List.of("FONDOS", "$ 3.550.000", "RENTA VARIABLE", "$ 1.750.000", "RENTA FIJA", "$ 500.000",
				"SALDO CAJA ECB", "$ 120.000"), cardTexts(pager.getChildAt(0)));
		card(pager, "RENTA VARIABLE").findViewById(R.id.button).performClick();
		// This tap switches pages rather than starting a screen; once the ACCIONES card exists,
		// the current item must be 2, the Renta variable tab.
		waitUntil(() -> find(pager, "ACCIONES") != null);
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void mutualFundsOpenOnTheFirstRegimeWithFundsAndEachRegimeTabShowsItsFunds() {
		ActivityConsolidateFFMM ffmm = mutualFunds(RUT);
		// The consolidated funds request carries the login RUT.
		assertEquals(RUT, server.requests("ConsolidadoFFMM").get(0).get("rut").getAsString());
		// Opens on the no-tax-benefit regime because it is the first regime holding funds for this
		// customer; FUNDS_ONLY opens on APV instead.
		assertEquals("Sin beneficio tributario", text(ffmm, R.id.textViewLabelTittle));
		// Fund card amounts are ungrouped ("$ 1050000"), unlike the grouped totals on the
		// investments cards.
		assertEquals(List.of("Fondo Renta Local", "$ 1050000"), cardTexts(ffmm.findViewById(R.id.linearLayoutFFMMItems)));
		ffmm.findViewById(R.id.textViewTabAPV).performClick();
		assertEquals("APV", text(ffmm, R.id.textViewLabelTittle));
		assertEquals(List.of("Fondo Acciones Chile", "$ 2500000"), cardTexts(ffmm.findViewById(R.id.linearLayoutFFMMItems)));
	}

	@Test
	public void aFundContractShowsItsMovementsNewestFirst() {
		ActivityConsolidateFFMM ffmm = mutualFunds(RUT);
		card(ffmm.findViewById(R.id.linearLayoutFFMMItems), "Fondo Renta Local").findViewById(R.id.button).performClick();
		ActivityMovementFFMM movements = next(ffmm, ActivityMovementFFMM.class);
		// The tapped contract's code, 100200, is sent as idCodigo.
		assertEquals("100200", server.requests("MovimientoFFMM").get(0).get("idCodigo").getAsString());
		assertEquals("Fondo Renta Local", text(movements, R.id.textViewFFMMName));
		assertEquals("A", text(movements, R.id.textViewSerie));
		assertEquals("1-0045872", text(movements, R.id.textViewCuenta));
		assertEquals("Sin beneficio tributario", text(movements, R.id.textViewBeneficioTributario));
		assertEquals("Maria Gonzalez - maria.gonzalez@sample-insurer.example", text(movements, R.id.textViewInformacionEjecutivo));
		ListView list = movements.findViewById(R.id.listView);
		// Newest first puts the 2019-03-20 redemption at position 0, ahead of 2019-02-11 and
		// 2019-01-15.
		assertEquals(List.of("2019-03-20", "Rescate", "33.0011", "1515.1", "50000"), rowTexts(list, 0));
		// Rows 1 and 2 are built fresh from the adapter with no convertView, so positions off
		// screen can be read too.
		assertEquals("2019-02-11", texts(list.getAdapter().getView(1, null, list), R.id.textViewMaterializacionFecha).get(0));
		assertEquals("2019-01-15", texts(list.getAdapter().getView(2, null, list), R.id.textViewMaterializacionFecha).get(0));
	}

	@Test
	public void movementsInTransitAreShownGroupedByType() {
		ActivityConsolidateFFMM ffmm = mutualFunds(RUT);
		ffmm.findViewById(R.id.buttonTransitMovement).performClick();
		ActivityTransitMovement transit = next(ffmm, ActivityTransitMovement.class);
		View items = transit.findViewById(R.id.linearLayoutMainItems);
		// Each transit field starts with a leading space; all three movements are listed, and only
		// the first one's other fields are checked.
		assertEquals(List.of(" 884512", " 884561", " 884530"), texts(items, R.id.textViewFolio));
		assertEquals(List.of(" Fondo Renta Local", " Fondo Acciones Chile", " Fondo Acciones Chile"), texts(items, R.id.textFFMMName));
		assertEquals(" 2019-04-02", texts(items, R.id.textViewDate).get(0));
		assertEquals(" Titular", texts(items, R.id.textViewTitle).get(0));
		assertEquals(" Aporte directo", texts(items, R.id.textViewType).get(0));
		assertEquals(" 196.9215", texts(items, R.id.textViewCuote).get(0));
		assertEquals(" $300.000", texts(items, R.id.textViewCuoteAmount).get(0));
	}

	@Test
	public void stockHoldingsShowTheirBalanceAndMovementsNewestFirst() {
		ActivityConsolidadoAcciones stocks = stocks(RUT);
		// The stock balance matches the RENTA VARIABLE card on the investments screen.
		assertEquals("$ 1.750.000", text(stocks, R.id.buttonSaldo));
		assertEquals("Saldo al 31/03/2019", text(stocks, R.id.textViewDate));
		View holdings = stocks.findViewById(R.id.linearLayoutMainItems);
		assertEquals(List.of("COPEC", "FALABELLA"), texts(holdings, R.id.textViewInstrumento));
		assertEquals(List.of("100", "250"), texts(holdings, R.id.textViewCantidad));
		View moves = stocks.findViewById(R.id.linearLayoutMovimientos);
		// Here textViewCLP holds the movement date, newest first.
		assertEquals(List.of("18/03/2019", "05/03/2019", "12/02/2019"), texts(moves, R.id.textViewCLP));
		assertEquals(List.of("Venta", "Compra", "Compra"), texts(moves, R.id.textViewOperacion));
		assertEquals(List.of("FALABELLA", "COPEC", "COPEC"), texts(moves, R.id.textViewEmisor));
		assertEquals(List.of("3100", "9950", "9800"), texts(moves, R.id.textViewPrecio));
		assertEquals(List.of("50", "40", "60"), texts(moves, R.id.textViewCantidad));
		// Each amount is price times quantity: 3100 × 50 = 155000, 9950 × 40 = 398000 and 9800 ×
		// 60 = 588000.
		assertEquals(List.of("155000", "398000", "588000"), texts(moves, R.id.textViewMonto));
	}

	@Test
	public void aHoldingOpensTheDetailOfThatInstrumentOnly() {
		ActivityConsolidadoAcciones stocks = stocks(RUT);
		ViewGroup holdings = stocks.findViewById(R.id.linearLayoutMainItems);
		// Taps the second holding, FALABELLA; the detail list must hold only that instrument's
		// row.
		holdings.getChildAt(1).findViewById(R.id.button).performClick();
		ActivityConsolidadoAccionesDetalle detail = next(stocks, ActivityConsolidadoAccionesDetalle.class);
		assertEquals("FALABELLA", detail.getTitle().toString());
		ListView list = detail.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		// The last field is the market value, 250 shares × 3000 = 750000.
		assertEquals(List.of("FALABELLA", "Precio al 31/03/2019", "250", " 3000", " 0", " 0", " 750000"), rowTexts(list, 0));
	}

	// ---- rules and error paths ----

	@Test
	public void onlyShownProductsGetATabAndFundsOpenOnTheFirstRegimeThatHasFunds() {
		ActivityInversiones inv = investments(FUNDS_ONLY);
		TabLayout tabs = inv.findViewById(R.id.tabLayout);
		// A customer whose only product is funds gets just Consolidado and Fondos.
		assertEquals(2, tabs.getTabCount());
		assertEquals("Fondos", tabs.getTabAt(1).getText().toString());
		assertEquals(List.of("FONDOS", "$ 800.000"), cardTexts(((ViewPager) inv.findViewById(R.id.viewpager)).getChildAt(0)));
		// Funds open on APV because the no-tax-benefit regime has nothing for this customer.
		ActivityConsolidateFFMM ffmm = mutualFunds(inv);
		assertEquals("APV", text(ffmm, R.id.textViewLabelTittle));
		assertEquals(List.of("Fondo Ahorro Previsional", "$ 800000"), cardTexts(ffmm.findViewById(R.id.linearLayoutFFMMItems)));
	}

	@Test
	public void withNoMovementsInTransitTheNoInformationMessageIsShown() {
		ActivityConsolidateFFMM ffmm = mutualFunds(investments(FUNDS_ONLY));
		ffmm.findViewById(R.id.buttonTransitMovement).performClick();
		waitUntil(() -> ffmm.getFragmentManager().findFragmentByTag("fragDialogError") != null);
		DialogFragment dialog = (DialogFragment) ffmm.getFragmentManager().findFragmentByTag("fragDialogError");
		assertEquals("No posee información", ((TextView) dialog.getDialog().findViewById(R.id.dialog_title_detail)).getText().toString());
		// With nothing in transit the tap shows an error dialog and starts no screen, after
		// exactly one MovimientoTransito call.
		assertNull(shadowOf(ffmm).getNextStartedActivity());
		assertEquals(1, server.requests("MovimientoTransito").size());
	}

	@Test
	public void withoutBrokerageProductsTheConsolidatedTabShowsTheFundsCard() {
		ActivityMainV2 home = home(FUNDS_ONLY, "Clave1234");
		// as ProductListResponse builds it from an answer without ProductosCorredora
		LauncherApplicaction.data.setProductosCorredora(new ProductosCorredora(null));
		// The brokerage products are replaced after login and before the tile tap, so the
		// investments screen is built from the null-backed object.
		home.findViewById(R.id.layoutInversion).performClick();
		ActivityInversiones inv = next(home, ActivityInversiones.class);
		waitUntil(() -> ((ViewPager) inv.findViewById(R.id.viewpager)).getChildCount() > 0);
		assertEquals(List.of("FONDOS", "$ 800.000"), cardTexts(((ViewPager) inv.findViewById(R.id.viewpager)).getChildAt(0)));
	}

	@Test
	public void mutualFundsOpenedWithoutDataIgnoreATabTap() {
		// Built with no extras and no loaded data; a tab tap must leave the item list empty rather
		// than throw.
		ActivityConsolidateFFMM ffmm = Robolectric.buildActivity(ActivityConsolidateFFMM.class).setup().get();
		ffmm.findViewById(R.id.textViewTabAPV).performClick();
		assertEquals(0, ((ViewGroup) ffmm.findViewById(R.id.linearLayoutFFMMItems)).getChildCount());
	}

	@Test
	public void theMutualFundMovementRequestGetsTheContractsMovements() throws Exception {
		ActivityMainV2 home = home(RUT, "Clave1234");
		// Calls the request directly; contract 100200 has three movements, as in
		// aFundContractShowsItsMovementsNewestFirst.
		assertEquals(3, new MovementMutualFundRequest(home, "100200").loadDataFromNetwork().getMovementFFMMs().size());
	}

	@Test
	public void aRecycledStockDetailRowShowsOnlyItsOwnInstrument() throws Exception {
		// The second item has a price but no accion object.
		ArrayList<AccionDetalle> items = new ArrayList<>(List.of(
				new AccionDetalle(new JSONObject("{\"precio\":\"3000\",\"accion\":{\"instrumento\":\"COPEC\",\"cantidad\":\"100\",\"saldo\":\"300000\"}}")),
				new AccionDetalle(new JSONObject("{\"precio\":\"3100\"}"))));
		ListView list = new ListView(app);
		list.setAdapter(new ArrayAdapterDetalleAccion(app, R.layout.activity_detalle_acciones, items));
		// getView(0) creates the COPEC row, which getView(1) then reuses as convertView; name,
		// quantity and market value must come back blank while the item's own price shows.
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(List.of("", "", " 3100", ""), List.of(texts(row, R.id.textViewLabelTittle).get(0), texts(row, R.id.textViewCantidad).get(0),
				texts(row, R.id.textViewPrecio).get(0), texts(row, R.id.textViewValorDeMercado).get(0)));
	}

	// ---- helpers ----

	private ActivityConsolidateFFMM mutualFunds(String rut) {
		return mutualFunds(investments(rut));
	}

	private ActivityConsolidateFFMM mutualFunds(ActivityInversiones inv) {
		ViewPager pager = inv.findViewById(R.id.viewpager);
		// Two taps: FONDOS on the consolidated page moves the pager to the funds page, where the
		// FONDOS MUTUOS card starts the screen.
		card(pager, "FONDOS").findViewById(R.id.button).performClick();
		// find() searches the whole pager, pages off screen included, so this waits until the card
		// exists, not until it is shown.
		waitUntil(() -> find(pager, "FONDOS MUTUOS") != null);
		card(pager, "FONDOS MUTUOS").findViewById(R.id.button).performClick();
		return next(inv, ActivityConsolidateFFMM.class);
	}

	private ActivityConsolidadoAcciones stocks(String rut) {
		ActivityInversiones inv = investments(rut);
		ViewPager pager = inv.findViewById(R.id.viewpager);
		// Same two-step path as mutualFunds(), through RENTA VARIABLE to ACCIONES.
		card(pager, "RENTA VARIABLE").findViewById(R.id.button).performClick();
		waitUntil(() -> find(pager, "ACCIONES") != null);
		card(pager, "ACCIONES").findViewById(R.id.button).performClick();
		return next(inv, ActivityConsolidadoAcciones.class);
	}

	/** Every text of the row the list shows at this position. */
	private static List<String> rowTexts(ListView list, int position) {
		List<String> out = new ArrayList<>();
		collectAll(list.getAdapter().getView(position, null, list), out);
		return out;
	}

	private static void collectAll(View v, List<String> out) {
		// TextViews without an id are skipped, so the row's fixed labels are left out.
		if (v instanceof TextView && v.getId() != View.NO_ID) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectAll(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** The texts of every view with this id under root, in order. */
	private static List<String> texts(View root, int id) {
		List<String> out = new ArrayList<>();
		collectId(root, id, out);
		return out;
	}

	private static void collectId(View v, int id, List<String> out) {
		// Whatever view has the id is cast to TextView; a non-text view with that id throws
		// ClassCastException.
		if (v.getId() == id) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectId(((ViewGroup) v).getChildAt(i), id, out);
		}
	}

	private ActivityInversiones investments(String rut) {
		ActivityMainV2 home = home(rut, "Clave1234");
		home.findViewById(R.id.layoutInversion).performClick();
		ActivityInversiones inv = next(home, ActivityInversiones.class);
		// Waits until the pager has at least one child, so the first page exists before its cards
		// are searched.
		waitUntil(() -> ((ViewPager) inv.findViewById(R.id.viewpager)).getChildCount() > 0);
		return inv;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Title and data of every card (textViewTitle/textViewData pairs) under root, in order. */
	private static List<String> cardTexts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Any view with either id is cast to TextView; pairs come out in tree order, title before
		// data.
		if (v.getId() == R.id.textViewTitle || v.getId() == R.id.textViewData) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** The card whose title is this text. */
	private static View card(View root, String title) {
		View t = find(root, title);
		// Fails naming the title when no card matches; otherwise the loop below climbs to the
		// first ancestor that contains a button.
		assertNotNull("no card " + title, t);
		View card = t;
		while (card.findViewById(R.id.button) == null) card = (View) card.getParent();
		return card;
	}

	private static View find(View v, String title) {
		// Depth first, returns the first textViewTitle with exactly this text, or null when none
		// matches.
		if (v.getId() == R.id.textViewTitle && title.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), title);
				if (f != null) return f;
			}
		}
		return null;
	}
}
