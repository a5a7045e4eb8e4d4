/*
 * Drives the insurance screens end to end under Robolectric. Each test logs in through home and
 * opens the Seguros screen, then follows policy cards into the detail, transactions, distribution,
 * revenue, coverage, dependents and settlement screens. It checks both the texts the views show
 * and the request bodies the server recorded. The helpers chain in a fixed order: seguros() lands
 * on the policy list, open() and card() walk from a plan text to its card's button, next() returns
 * the started screen, and texts() and find() read the visible view tree depth first. PDF tests go
 * through viewed(), which waits for a view intent and reads the cached file back.
 */
package cl.calmeno.launcher.b2cclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cl.calmeno.launcher.b2cclients.activities.ActivityBeneficiarios;
import cl.calmeno.launcher.b2cclients.activities.ActivityLoginScreen;
import cl.calmeno.launcher.b2cclients.activities.ActivityMainV2;
import cl.calmeno.launcher.b2cclients.activities.ActivityReembolsoSolicitado;
import cl.calmeno.launcher.b2cclients.activities.ActivitySeguros;
import cl.calmeno.launcher.b2cclients.activities.CoverageActivity;
import cl.calmeno.launcher.b2cclients.activities.DistributionActivity;
import cl.calmeno.launcher.b2cclients.activities.IndividualInsurancesActivity;
import cl.calmeno.launcher.b2cclients.activities.RevenueListActivity;
import cl.calmeno.launcher.b2cclients.activities.SavingsInsurancesActivity;
import cl.calmeno.launcher.b2cclients.activities.SettlementsActivity;
import cl.calmeno.launcher.b2cclients.activities.TransactionsActivity;
import cl.calmeno.launcher.b2cclients.adapters.ArrayAdapterBeneficiarios;
import cl.calmeno.launcher.b2cclients.adapters.RecicleViewAdapterSegurosIndividualesConAhorro;
import cl.calmeno.launcher.b2cclients.fragments.seguros.FragmentMainInsurances;
import cl.calmeno.launcher.b2cclients.fragments.seguros.FragmentProteccionYAhorro;
import cl.calmeno.launcher.b2cclients.model.Beneficiario;
import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.model.Settlement;
import cl.calmeno.launcher.b2cclients.networking.SendSettlementRequest;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;
import middleware.MiddlewareServer;

/** Insurance screens and a pending settlement's refund detail, from home's Seguros tile (a tall phone: every policy shows). */
@Config(qualifiers = "h1000dp")
public class InsuranceTest extends AppTest {

	/**
	 * Customer identifier used for every login in this file; tests compare request fields and the
	 * stored token against this exact string.
	 */
	private static final String RUT = "12345678-5";

	@Test
	public void policiesInTwoTabs_tappingOneLoadsItsDetail() {
		ActivitySeguros seguros = seguros();
		assertEquals("$ 15.000.000", text(seguros.findViewById(R.id.layoutPatrimonio), R.id.textViewPatrimonio));
		TabLayout tabs = seguros.findViewById(R.id.tabLayout);
		assertEquals("Protección y ahorro", tabs.getTabAt(0).getText().toString());
		assertEquals("Protección", tabs.getTabAt(1).getText().toString());
		// containsAll rather than equals, so the order across both tabs and any extra labels do
		// not matter, only that each plan and policy number reaches the pager.
		assertTrue(texts(seguros.findViewById(R.id.viewpager)).containsAll(List.of("Seguro con Ahorro", "Plan Ahorro Futuro",
				"Póliza N° 1234567", "$ 15.000.000", "Seguro Individual", "Vida Protegida", "Póliza N° 2345678",
				"Salud Colectivo", "Salud Total", "Vida Colectivo", "Vida Empresa", "Póliza N° 390001")));

		// Tapping a collective life policy sends DetalleSeguroColectivoVida with its policy number
		// as a string and the logged-in RUT.
		IndividualInsurancesActivity detail = open(seguros, "Vida Empresa", IndividualInsurancesActivity.class);
		JsonObject sent = last("DetalleSeguroColectivoVida");
		assertEquals("390001", sent.get("poliza").getAsString());
		assertEquals(RUT, sent.get("rut").getAsString());
		assertEquals("Nombre: Vida Empresa", row(detail, R.id.nosaving_insurance_plan));
		// After the detail has loaded, the stored api_token must still equal the token the server
		// holds for this RUT.
		assertEquals(server.tokenOf(RUT), CRSharedData.getStringPreference("api_token", "", app));
	}

	@Test
	public void savingsPolicyDetail() {
		// Each row() joins a property name and its value with ": ", so these strings pin both the
		// label and the formatting of the value.
		SavingsInsurancesActivity savings = open(seguros(), "Plan Ahorro Futuro", SavingsInsurancesActivity.class);
		assertEquals("Póliza: 1234567", row(savings, R.id.saving_insurance_policy_number));
		assertEquals("Plan: Plan Ahorro Futuro", row(savings, R.id.saving_insurance_plan));
		// The balance row has no space after "$", unlike the list card's "$ 15.000.000".
		assertEquals("Saldo al 31/03/2019: $15.000.000", row(savings, R.id.saving_insurance_balance));
		assertEquals("Modalidad de inversión: Conservador", row(savings, R.id.saving_insurance_mode));
		assertEquals("Tasa anual: 3,5%", row(savings, R.id.saving_insurance_rate_by_year));
		assertEquals("Vigencia inicial: 2015-01-01", row(savings, R.id.saving_insurance_initial_validity));
		assertEquals(View.VISIBLE, savings.findViewById(R.id.buttonDistribucionValorPoliza).getVisibility());
	}

	@Test
	public void savingsTransactions() {
		SavingsInsurancesActivity savings = open(seguros(), "Plan Ahorro Futuro", SavingsInsurancesActivity.class);
		savings.findViewById(R.id.buttonMovimientos).performClick();
		TransactionsActivity moves = next(savings, TransactionsActivity.class);
		LinearLayout rows = moves.findViewById(R.id.savings_insurance_transactions);
		// Each movement row ends with one empty text; texts() keeps it because find() collects
		// every visible TextView, blank or not.
		assertEquals(List.of("Bonificaciones", "05/01/19", "UF 2,5", "$ 68.914", ""), texts(rows.getChildAt(0)));
		assertEquals(List.of("Préstamos", "20/11/18", "UF 10", "$ 275.658", ""), texts(rows.getChildAt(2)));
		// Row 3 is read field by field; its UF text keeps a decimal point, "UF 20.0".
		assertEquals("15/06/18", text(rows.getChildAt(3), R.id.textViewDate));
		assertEquals("$ 551.316", text(rows.getChildAt(3), R.id.textViewPesos));
		assertEquals("UF 20.0", text(rows.getChildAt(3), R.id.textViewUF));
		// Row 4 is a section header holding only its title; the collection row under it has a
		// date, an amount and a payment method, with no UF column.
		assertEquals(List.of("Recaudación"), texts(rows.getChildAt(4)));
		assertEquals(List.of("05/03/19", "$ 68.914", "PAC Banco Estado"), texts(rows.getChildAt(5)));
		// The count pins the whole list, so a row added or dropped fails here even though child 1
		// is never read.
		assertEquals(6, rows.getChildCount());
	}

	@Test
	public void policyValueDistribution() {
		SavingsInsurancesActivity savings = open(seguros(), "Plan Ahorro Futuro", SavingsInsurancesActivity.class);
		savings.findViewById(R.id.buttonDistribucionValorPoliza).performClick();
		DistributionActivity distribution = next(savings, DistributionActivity.class);
		ListView list = distribution.findViewById(R.id.listView);
		// The amounts agree with the percentages of the 15.000.000 balance: 60 % gives 9.000.000
		// and 40 % gives 6.000.000.
		assertEquals(List.of("Fondo Renta Fija Local", "60 %", "$ 9.000.000"), texts(list.getChildAt(0)));
		assertEquals(List.of("Fondo Acciones Globales", "40 %", "$ 6.000.000"), texts(list.getChildAt(1)));
	}

	@Test
	public void collectivePolicyDetailWithTheButtonsItsFlagsAllow() {
		IndividualInsurancesActivity detail = open(seguros(), "Salud Total", IndividualInsurancesActivity.class);
		assertEquals("Seguros colectivos", text(detail.getWindow().getDecorView(), R.id.nosaving_insurance_title_section));
		assertEquals("Póliza: 280001", row(detail, R.id.nosaving_insurance_policy_number));
		// For a health policy buttonSegurosMas reads Liquidaciones; the same id opens revenues for
		// Vida Protegida and coverages for Vida Empresa further down.
		assertEquals("Liquidaciones", text(detail.getWindow().getDecorView(), R.id.buttonSegurosMas));
		// This health policy shows all three buttons; revenuePayments checks that an individual
		// policy hides two of them.
		for (int id : new int[] {R.id.buttonBeneficiarios, R.id.buttonRequestRefund, R.id.buttonPlanCoberturas}) {
			assertEquals(View.VISIBLE, detail.findViewById(id).getVisibility());
		}
		assertEquals("SOLICITAR REEMBOLSO", text(detail.getWindow().getDecorView(), R.id.buttonRequestRefund));
	}

	@Test
	public void revenuePayments() {
		IndividualInsurancesActivity detail = open(seguros(), "Vida Protegida", IndividualInsurancesActivity.class);
		// An individual policy hides the dependents and refund buttons, and its buttonSegurosMas
		// opens the revenue list.
		assertEquals(View.GONE, detail.findViewById(R.id.buttonBeneficiarios).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.buttonRequestRefund).getVisibility());
		detail.findViewById(R.id.buttonSegurosMas).performClick();
		RevenueListActivity revenues = next(detail, RevenueListActivity.class);
		assertEquals("Vida Protegida", text(revenues.getWindow().getDecorView(), R.id.textViewTitle));
		assertEquals("Póliza N° 2345678", text(revenues.getWindow().getDecorView(), R.id.textViewData));
		ViewGroup list = revenues.findViewById(R.id.nosavings_insurance_revenues);
		// Child 0 is not read; child 1 holds the single payment as label, value pairs.
		assertEquals(2, list.getChildCount());
		assertEquals(List.of("Fecha", "01/03/2019", "Monto recaudado", "$ 25.700", "Forma de pago", "PAT Visa",
				"Monto bonificación", "$ 24.500", "Tránsito", "$ 1.200"), texts(list.getChildAt(1)));
	}

	@Test
	public void coveragesPerInsuredPerson() {
		IndividualInsurancesActivity detail = open(seguros(), "Vida Empresa", IndividualInsurancesActivity.class);
		// On this collective life policy the same button leads to coverages, one block per insured
		// person.
		detail.findViewById(R.id.buttonSegurosMas).performClick();
		CoverageActivity coverage = next(detail, CoverageActivity.class);
		ViewGroup clients = coverage.findViewById(R.id.client_content_layout);
		assertEquals(List.of("JUAN PEREZ SOTO", "Cobertura", "Muerte natural", "Condicionado general", "POL 2 2013 0123",
				"Capital asegurado", "UF 1500", "Cobertura", "Muerte accidental", "Condicionado general", "CAD 3 2013 0456",
				"Capital asegurado", "UF 750,5"), texts(clients.getChildAt(0)));
		// no name: the RUT is shown instead
		assertEquals(List.of("13579246-2", "Cobertura", "Muerte natural", "Condicionado general", "POL 2 2013 0123",
				"Capital asegurado", "UF 500"), texts(clients.getChildAt(1)));
	}

	@Test
	public void healthSettlementsPaidPendingAndRejected() {
		SettlementsActivity settlements = settlements();
		// Reading from the parent of the paid container pins the group order Pagadas, Pendientes,
		// Rechazadas and each settlement's date, id, type and amount.
		assertEquals(List.of("Pagadas", "15/02/2019 - 5410", "Exámenes de laboratorio", "$ 28.000", "Ver detalle",
				"10/09/2018 - 5120", "Consulta médica", "$ 24.500", "Ver detalle",
				"Pendientes", "20/03/2019 - 5501", "Consulta médica", "$ 45.000", "Ver detalle",
				"Rechazadas", "20/01/2019 - 5322", "Consulta dental", "$ 30.000", "Ver detalle"),
				texts((View) settlements.findViewById(R.id.main_content_paid_settlements).getParent()));
		// MostrarPDF false: the button is there but disabled and drawn at half alpha
		View archived = settlementButton(settlements, "10/09/2018 - 5120");
		assertFalse(archived.isEnabled());
		assertEquals(0.5f, archived.getAlpha(), 0.001f);
		// A paid settlement whose PDF is available keeps its button enabled.
		assertTrue(settlementButton(settlements, "15/02/2019 - 5410").isEnabled());
	}

	@Test
	public void insuredDependents() {
		IndividualInsurancesActivity detail = open(seguros(), "Salud Total", IndividualInsurancesActivity.class);
		detail.findViewById(R.id.buttonBeneficiarios).performClick();
		ActivityBeneficiarios dependents = next(detail, ActivityBeneficiarios.class);
		ListView list = dependents.findViewById(R.id.listView);
		// The adapter holds three dependents; the row at position 1 is read from the laid-out
		// children, which works because the tall screen qualifier lays out every row.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(List.of("MARIA PEREZ LOPEZ", "RUT", "20123456-5", "Parentesco", "Hija", "Fecha de nacimiento", "02/09/2008",
				"Estado", "Vigente", "Fecha de ingreso", "01/03/2017"),
				texts(list.getChildAt(1)));
	}

	@Test
	public void coveragePlanPdfGoesToAViewer() throws Exception {
		IndividualInsurancesActivity detail = open(seguros(), "Vida Protegida", IndividualInsurancesActivity.class);
		detail.findViewById(R.id.buttonPlanCoberturas).performClick();
		// viewed() checks the view intent and returns the cached file, so text written inside the
		// PDF can be searched as plain strings.
		String pdf = viewed(detail, "temporal.pdf", "application/pdf");
		// The file request names the policy's coverage document by its number; only the path
		// suffix is checked.
		assertTrue(last("ObtenerArchivo").get("URLArchivo").getAsString().endsWith("/coberturas/2345678.pdf"));
		assertTrue(pdf.contains("(Plan de coberturas Vida Protegida)"));
		assertTrue(pdf.contains("(Fallecimiento: UF 1000)"));
	}

	@Test
	public void aPolicyPdfStaysInTheAppsOwnStorage() throws Exception {
		IndividualInsurancesActivity detail = open(seguros(), "Vida Protegida", IndividualInsurancesActivity.class);
		detail.findViewById(R.id.buttonPlanCoberturas).performClick();
		viewed(detail, "temporal.pdf", "application/pdf");
		// The PDF goes to the cache directory, as the /cache/ URI path checked in viewed() shows,
		// and no copy lands at the root of external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "temporal.pdf").exists());
	}

	@Test
	public void settlementPdfWithTheStoragePermission() throws Exception {
		// Granting the permission up front lets the tap go straight to download and view, with no
		// request round trip.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SettlementsActivity settlements = settlements();
		settlementButton(settlements, "15/02/2019 - 5410").performClick();
		String pdf = viewed(settlements, "temporal.pdf", "application/pdf");
		assertTrue(pdf.contains("(Liquidación N° 5410)"));
		assertTrue(pdf.contains("(Monto reembolsado: $ 28.000)"));
	}

	@Test
	public void pendingSettlementOpensItsRefundDetail() {
		SettlementsActivity settlements = settlements();
		settlementButton(settlements, "20/03/2019 - 5501").performClick();
		ActivityReembolsoSolicitado refund = next(settlements, ActivityReembolsoSolicitado.class);
		// The detail request carries the settlement id and a filing date as strings; the list
		// showed 20/03/2019 while fechaDenuncia is 2019-03-18, so the two dates are different
		// fields.
		JsonObject sent = last("SolicitudReembolsoDetalle");
		assertEquals("5501", sent.get("idSolicitud").getAsString());
		assertEquals("2019-03-18", sent.get("fechaDenuncia").getAsString());
		// Documents and the return detail are read from the parent of the submitted-documents
		// container, with one "Ver" after each document.
		assertEquals(List.of("Documentos presentados", "Boleta", "Boleta consulta médica", "Ver", "Orden médica",
				"Orden de exámenes", "Ver", "Detalle Devolución", "Carta de devolución", "Boleta ilegible: envíela de nuevo", "Ver"),
				texts((View) refund.findViewById(R.id.main_content_documents_submitted).getParent()));
	}

	// ---- rules and error paths ----

	@Test
	public void withoutTheStoragePermissionTheSettlementPdfWaitsForTheGrant() throws Exception {
		SettlementsActivity settlements = settlements();
		// With no permission granted, tapping the rejected settlement only requests
		// WRITE_EXTERNAL_STORAGE.
		settlementButton(settlements, "20/01/2019 - 5322").performClick();
		waitUntil(() -> shadowOf(settlements).getLastRequestedPermission() != null);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(settlements).getLastRequestedPermission().requestedPermissions[0]);
		// Robolectric records the permission prompt as a started REQUEST_PERMISSIONS activity;
		// consuming it here leaves the viewer intent as the next one viewed() takes.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(settlements).getNextStartedActivity().getAction());
		// Delivers the grant by hand with request code 1; the rejected settlement's PDF is written
		// only after this call.
		settlements.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		assertTrue(viewed(settlements, "temporal.pdf", "application/pdf").contains("(Motivo de rechazo: Prestación sin cobertura en el plan)"));
	}

	@Test
	public void anExpiredSessionOnAPolicyOrItsFileSendsBackToLogin() {
		ActivitySeguros seguros = seguros();
		IndividualInsurancesActivity detail = open(seguros, "Vida Protegida", IndividualInsurancesActivity.class);
		// After expireTokens() the next call from either screen is answered as an expired session.
		server.expireTokens();
		detail.findViewById(R.id.buttonPlanCoberturas).performClick();
		// The dialog is found by its tag on the framework fragment manager.
		DialogFragment dialog = dialog(detail, "EXPIRED_SESSION");
		assertEquals("Su sesión ha expirado. Por favor ingrese nuevamente.", text(dialog.getDialog().getWindow().getDecorView(), R.id.dialog_title_detail));

		// The list screen behind is still live: tapping another card also meets the expired
		// session, and accepting that dialog leads to the login screen.
		card(seguros, "Salud Total").findViewById(R.id.button).performClick();
		dialog(seguros, "EXPIRED_SESSION").getDialog().findViewById(R.id.dialog_error_accept_button).performClick();
		next(seguros, ActivityLoginScreen.class);
		// Going back to login clears the stored api_token to an empty string.
		assertEquals("", CRSharedData.getStringPreference("api_token", "", app));
	}

	@Test
	public void aProtectionPolicyRowPickedFromTheListShowsItsPlan() {
		ActivitySeguros seguros = seguros();
		ExpandableListView list = (ExpandableListView) find(seguros.findViewById(R.id.viewpager), v -> v instanceof ExpandableListView).get(0);
		// getPackedPositionForChild(1, 0) is the first child of group 1; subtracting the first
		// visible position turns its flat position into a child index of the list view.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
		// Tapping a protection row shows its plan name as a toast.
		assertEquals("Salud Total", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSavingsTabRebuiltByThePagerShowsItsPolicyAgain() {
		ActivitySeguros seguros = seguros();
		FragmentManager fm = seguros.getSupportFragmentManager();
		Fragment page = fm.getFragments().stream().filter(f -> f instanceof FragmentProteccionYAhorro).findFirst().get();
		// Detaching and reattaching the page tears down and recreates its view, as a pager does
		// with a page it drops; idling the main looper lets posted work finish before the new view
		// is read.
		fm.beginTransaction().detach(page).commitNow();
		fm.beginTransaction().attach(page).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(page.getView()).containsAll(List.of("Plan Ahorro Futuro", "Póliza N° 1234567")));
	}

	@Test
	public void homesInsurancePageListsSavingsUnderTheirOwnTitle() {
		ActivityMainV2 home = home(RUT, "Clave1234");
		FragmentMainInsurances page = new FragmentMainInsurances();
		// The fragment is added straight onto home's content view; savings must appear in the
		// protect-and-save section and not in the general list.
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		assertTrue(texts(page.getView().findViewById(R.id.linearLayoutProtectAndSave)).contains("Plan Ahorro Futuro"));
		assertFalse(texts(page.getView().findViewById(R.id.linearLayoutList)).contains("Plan Ahorro Futuro"));
	}

	@Test
	public void reusedRowsShowNothingOfTheirPreviousItem() throws Exception {
		Insurance full = new Insurance();
		full.setPlan("Plan Ahorro Futuro");
		full.setPolicyNumber(1234567);
		full.setBalanc(15000000);
		RecicleViewAdapterSegurosIndividualesConAhorro cards = new RecicleViewAdapterSegurosIndividualesConAhorro(app,
				new ArrayList<>(List.of(full, new Insurance())), null);
		// One holder is bound to two items in turn, as a RecyclerView reuses it.
		RecicleViewAdapterSegurosIndividualesConAhorro.InsuranceViewHolder card = cards.onCreateViewHolder(new FrameLayout(app), 0);
		cards.onBindViewHolder(card, 0);
		assertEquals(List.of("Plan Ahorro Futuro", "Póliza N° 1234567", "$ 15.000.000"), texts(card.itemView));
		// Binding an empty Insurance must blank all three texts rather than leave the previous
		// plan, number and balance.
		cards.onBindViewHolder(card, 1);
		assertEquals(List.of("", "", ""), texts(card.itemView));

		// a dependents' list entry that is no object has no fields
		ArrayAdapterBeneficiarios dependents = new ArrayAdapterBeneficiarios(null, app, 0, List.of(
				new Beneficiario(new JSONObject("{\"nombreAsegurado\":\"MARIA PEREZ LOPEZ\",\"rutAsegurado\":\"20123456-5\"}")),
				new Beneficiario((JSONObject) null)));
		View row = dependents.getView(0, null, new ListView(app));
		assertTrue(texts(row).containsAll(List.of("MARIA PEREZ LOPEZ", "20123456-5")));
		// Passing the first row back as convertView makes the adapter reuse it for the entry built
		// from a null JSONObject.
		row = dependents.getView(1, row, new ListView(app));
		assertFalse(texts(row).contains("MARIA PEREZ LOPEZ") || texts(row).contains("20123456-5"));
	}

	@Test
	public void aFileErrorAnsweredWithoutTheFileObjectShowsTheServersMessage() {
		IndividualInsurancesActivity detail = open(seguros(), "Vida Protegida", IndividualInsurancesActivity.class);
		// Replaces the ObtenerArchivo handler with one that throws a Fault; the error dialog must
		// show the fault's message text.
		server.method("ObtenerArchivo", MiddlewareServer.Shape.RN, null, true, call -> {
			throw new MiddlewareServer.Fault(99, "Documento no disponible por ahora.");
		});
		detail.findViewById(R.id.buttonPlanCoberturas).performClick();
		assertEquals("Documento no disponible por ahora.", text(dialog(detail, "fragDialogError").getDialog().getWindow().getDecorView(), R.id.dialog_title_detail));
	}

	@Test
	public void aSettlementSentByEmailNamesItsPolicy() throws Exception {
		// Only the policy number is set on the Insurance and only the id on the Settlement; the
		// request body must carry both as strings.
		Insurance policy = new Insurance();
		policy.setPolicyNumber(280001);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// the stand-in serves no such method: only what is sent counts here
		new SendSettlementRequest(policy, new Settlement(new JSONObject("{\"id\":5410}")), "juan@example.cl", screen).loadDataFromNetwork();
		JsonObject sent = last("EnviarLiquidacion");
		assertEquals("280001", sent.get("poliza").getAsString());
		assertEquals("5410", sent.get("idLiquidacion").getAsString());
	}

	// ---- helpers ----

	/** Logs in and taps home's Seguros tile. */
	private ActivitySeguros seguros() {
		// Every insurance test starts here, so each one logs in fresh with the same RUT and
		// password.
		ActivityMainV2 home = home(RUT, "Clave1234");
		home.findViewById(R.id.layoutSeguros).performClick();
		ActivitySeguros seguros = next(home, ActivitySeguros.class);
		// Idling the main looper lets the pager build its pages before the tests search them.
		shadowOf(Looper.getMainLooper()).idle();
		return seguros;
	}

	/** Taps the arrow of the policy card showing this plan and waits for the detail screen. */
	private <T extends Activity> T open(ActivitySeguros seguros, String plan, Class<T> screen) {
		card(seguros, plan).findViewById(R.id.button).performClick();
		return next(seguros, screen);
	}

	private View card(ActivitySeguros seguros, String plan) {
		// Takes the first visible textViewPlan with exactly this text and climbs parents until one
		// contains a view with id button; that ancestor is the card. No match throws
		// IndexOutOfBoundsException.
		View v = find(seguros.findViewById(R.id.viewpager), x -> x.getId() == R.id.textViewPlan && plan.equals(((TextView) x).getText().toString())).get(0);
		while (v.findViewById(R.id.button) == null) v = (View) v.getParent();
		return v;
	}

	/** Salud Total → Liquidaciones. */
	private SettlementsActivity settlements() {
		// Salud Total is used because it is the health policy whose button opens Liquidaciones.
		IndividualInsurancesActivity detail = open(seguros(), "Salud Total", IndividualInsurancesActivity.class);
		detail.findViewById(R.id.buttonSegurosMas).performClick();
		return next(detail, SettlementsActivity.class);
	}

	private View settlementButton(SettlementsActivity settlements, String dateAndId) {
		// Same climb as card(), keyed on the settlement's "date - id" text; the button found is
		// the one the tests tap both to fetch a PDF and to open a pending settlement's refund
		// detail.
		View v = find(settlements.getWindow().getDecorView(), x -> x.getId() == R.id.textViewDate && dateAndId.equals(((TextView) x).getText().toString())).get(0);
		while (v.findViewById(R.id.button_send_settlement_by_email) == null) v = (View) v.getParent();
		return v.findViewById(R.id.button_send_settlement_by_email);
	}

	/** Waits for the viewer intent; checks it hands the written file over the FileProvider and returns the file's text. */
	private String viewed(Activity from, String fileName, String type) throws Exception {
		// A one-slot array lets the lambda keep the intent it polls for; getNextStartedActivity
		// consumes each intent, so the value seen by the condition must be kept rather than
		// fetched again.
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		Intent view = started[0];
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(type, view.getType());
		Uri uri = view.getData();
		assertEquals("content", uri.getScheme());
		assertEquals("cl.calmeno.launcher.b2cclients.fileprovider", uri.getAuthority());
		// The path /cache/<name> ties the URI to the file read below from getCacheDir().
		assertEquals("/cache/" + fileName, uri.getPath());
		// Without the read grant flag a viewer app could not open the content URI.
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		byte[] bytes = Files.readAllBytes(new File(from.getCacheDir(), fileName).toPath());
		// ISO-8859-1 maps each byte to exactly one char, so binary PDF bytes survive the
		// conversion.
		String text = new String(bytes, StandardCharsets.ISO_8859_1);
		// Checking header and trailer requires a complete PDF file, not a partial write.
		assertTrue(text.startsWith("%PDF-1.4") && text.trim().endsWith("%%EOF"));
		return text;
	}

	private DialogFragment dialog(Activity a, String tag) {
		// These dialogs are android.app fragments, so the framework fragment manager is polled; a
		// null getDialog() would mean the fragment exists but is not shown as a dialog.
		waitUntil(() -> a.getFragmentManager().findFragmentByTag(tag) != null);
		DialogFragment d = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
		assertNotNull(d.getDialog());
		return d;
	}

	private JsonObject last(String method) {
		List<JsonObject> sent = server.requests(method);
		// Fails with the method name when the server recorded no call; otherwise returns the last
		// body in the list.
		assertFalse(method + " not called", sent.isEmpty());
		return sent.get(sent.size() - 1);
	}

	private static String row(Activity a, int rowId) {
		View row = a.findViewById(rowId);
		// text() casts the found view to TextView, so a missing id throws instead of returning an
		// empty string.
		return text(row, R.id.property_name) + ": " + text(row, R.id.property_value);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The texts of the visible TextViews under v, depth first. */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		for (View t : find(v, x -> x instanceof TextView)) out.add(((TextView) t).getText().toString());
		return out;
	}

	private static List<View> find(View v, java.util.function.Predicate<View> match) {
		List<View> out = new ArrayList<>();
		// A view that is not VISIBLE is skipped together with its whole subtree, so GONE buttons
		// add nothing; a null root gives an empty list.
		if (v == null || v.getVisibility() != View.VISIBLE) return out;
		// Each match is added before its children, which keeps the depth-first order that the text
		// lists above depend on.
		if (match.test(v)) out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), match));
		}
		return out;
	}
}
