/*
 * Robolectric tests that start from a logged-in home screen and follow its grid buttons to forms,
 * the profile, the profile editor and contact. They check dialogs, toasts, started intents and the
 * JSON bodies the test server recorded per method name. tile finds a grid button by its label
 * text, and profile waits until the customer's name has loaded. Edits run in
 * ModifyProfileActivity, and save hands the editor's result to ProfileActivity through
 * receiveResult so the profile can update from it. dialog looks up only the fragDialogError
 * fragment without waiting, so callers wrap it in waitUntil.
 */
package cl.calmeno.launcher.b2cclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cl.calmeno.launcher.b2cclients.activities.ActivityContacto;
import cl.calmeno.launcher.b2cclients.activities.ActivityFormularios;
import cl.calmeno.launcher.b2cclients.activities.ActivityMainV2;
import cl.calmeno.launcher.b2cclients.activities.ModifyProfileActivity;
import cl.calmeno.launcher.b2cclients.activities.ProfileActivity;
import cl.calmeno.launcher.b2cclients.fragments.forms.DialogSelectPatient;
import cl.calmeno.launcher.b2cclients.fragments.forms.FragmentForms;
import cl.calmeno.launcher.b2cclients.responses.PatientResponse;

/** Forms by email, the profile and its edits, contact, each reached from home's buttons. */
public class ProfileTest extends AppTest {

	/**
	 * This user has contact data and a bank account on policy 280001.
	 */
	private static final String RUT = "12345678-5";

	// ---- forms ----

	@Test
	public void blankFormIsSentToTheEmailGiven() {
		ActivityFormularios forms = next(tile(home(RUT, "Clave1234"), R.string.formularios), ActivityFormularios.class);
		forms.findViewById(R.id.buttonMembershipRequest).performClick();
		// The email prompt is a plain AlertDialog, not a tagged fragment, so it is reached as the
		// latest dialog shown.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.editTextEmail)).setText("juan.perez@example.cl");
		ask.findViewById(R.id.buttonSend).performClick();

		// The confirmation appears only after the server reply, so it is polled.
		waitUntil(() -> dialog(forms) != null);
		assertEquals("Envio Existoso", text(dialog(forms), R.id.dialog_title));
		assertEquals(forms.getString(R.string.ok_form_send), text(dialog(forms), R.id.dialog_title_detail));
		JsonObject sent = last("EnviaFormulario");
		// The request must carry the form type, the typed email and the logged-in RUT.
		assertEquals("2", sent.get("tipoForm").getAsString());
		assertEquals("juan.perez@example.cl", sent.get("email").getAsString());
		assertEquals(RUT, sent.get("rut").getAsString());
	}

	@Test
	public void formEmailIsCheckedBeforeSending() {
		ActivityFormularios forms = next(tile(home(RUT, "Clave1234"), R.string.formularios), ActivityFormularios.class);
		// Both an empty address and one without a domain ending are refused with a toast while the
		// prompt stays open; cancel then closes it, so the next round gets a fresh prompt.
		for (String typed : new String[] {"", "juan.perez@example"}) {
			forms.findViewById(R.id.buttonFormsRefund).performClick();
			AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) ask.findViewById(R.id.editTextEmail)).setText(typed);
			ask.findViewById(R.id.buttonSend).performClick();
			assertEquals(forms.getString(R.string.error_email), ShadowToast.getTextOfLatestToast());
			assertTrue(ask.isShowing());
			ask.findViewById(R.id.buttonCancelar).performClick();
		}
		assertTrue(server.requests("EnviaFormulario").isEmpty());
	}

	@Test
	public void formsStillOpenAfterTheirViewIsRebuilt() {
		ActivityFormularios forms = next(tile(home(RUT, "Clave1234"), R.string.formularios), ActivityFormularios.class);
		Fragment fragment = forms.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Detaching and reattaching with commitNow rebuilds the fragment's view at once, and the
		// button must still open the prompt with its email field.
		forms.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
		forms.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
		forms.findViewById(R.id.buttonMembershipRequest).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.editTextEmail));
	}

	@Test
	public void patientFormWithNoPatientsIsNotSent() {
		ActivityFormularios forms = next(tile(home(RUT, "Clave1234"), R.string.formularios), ActivityFormularios.class);
		FragmentForms fragment = (FragmentForms) forms.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// Built with an empty PatientResponse, so there is no policy for the prefilled form;
		// sending shows NO_POLICY_DATA and makes no request.
		new DialogSelectPatient(forms, null, fragment, new PatientResponse()).display();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.editTextEmail)).setText("juan.perez@example.cl");
		ask.findViewById(R.id.buttonSend).performClick();
		assertEquals(forms.getString(R.string.NO_POLICY_DATA), ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests("EnviaFormularioPrellenado").isEmpty());
	}

	// ---- profile ----

	@Test
	public void profileShowsContactDataAndTheBankAccount() {
		ProfileActivity profile = profile(home(RUT, "Clave1234"));
		assertEquals("JUAN PEREZ SOTO", text(profile, R.id.tvNombreCliente));
		// The RUT is shown dotted, with the holder role in front.
		assertEquals("Titular - 12.345.678-5", text(profile, R.id.tvRut));
		assertEquals("56912345678", text(profile, R.id.tvCelular));
		assertEquals("juan.perez@example.cl", text(profile, R.id.tvEmail));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_cuenta_bancaria).getVisibility());
		assertEquals("000123456", text(profile, R.id.tvNumCuenta));
		assertEquals("Cuenta Corriente - Banco Ejemplo", text(profile, R.id.tvDatosCuenta));
		// The profile data was requested for this user's policy.
		assertEquals("280001", last("PerfilUsuario").get("poliza").getAsString());
	}

	@Test
	public void noBankAccountBlockWithoutACollectiveHealthPolicy() {
		ProfileActivity profile = profile(home("13131313-6", "Clave1234"));
		assertEquals("MARIA LOPEZ FUENTES", text(profile, R.id.tvNombreCliente));
		// A user without that policy gets no bank block at all.
		assertEquals(View.GONE, profile.findViewById(R.id.ll_cuenta_bancaria).getVisibility());
	}

	// ---- profile edits ----

	@Test
	public void mobileIsChanged() {
		ActivityMainV2 home = home(RUT, "Clave1234");
		ProfileActivity profile = profile(home);
		ModifyProfileActivity edit = edit(profile, R.id.ibEditarTelefono);
		EditText phone = edit.findViewById(R.id.etCelular);
		assertEquals("56912345678", phone.getText().toString());
		phone.setText("56998765432");
		save(profile, edit);

		assertEquals("56998765432", text(profile, R.id.tvCelular));
		// Only the edited field changes, and the email stays as it was.
		assertEquals("juan.perez@example.cl", text(profile, R.id.tvEmail));
		assertEquals("56998765432", server.phone(RUT));
		// Opening the profile again from home shows the new number, so it was stored and not just
		// shown locally.
		assertEquals("56998765432", text(profile(home), R.id.tvCelular));
	}

	@Test
	public void emailWithCapitalsAndASubdomainIsChanged() {
		ActivityMainV2 home = home(RUT, "Clave1234");
		ProfileActivity profile = profile(home);
		ModifyProfileActivity edit = edit(profile, R.id.ibEditarMail);
		EditText email = edit.findViewById(R.id.editTextEmail);
		assertEquals("juan.perez@example.cl", email.getText().toString());
		// Capitals and a hyphenated subdomain are accepted and kept exactly as typed.
		email.setText("Juan.Perez@Correo.Empresa-2.CL");
		save(profile, edit);

		assertEquals("Juan.Perez@Correo.Empresa-2.CL", text(profile, R.id.tvEmail));
		assertEquals("56912345678", text(profile, R.id.tvCelular));
		assertEquals("Juan.Perez@Correo.Empresa-2.CL", server.email(RUT));
		assertEquals("Juan.Perez@Correo.Empresa-2.CL", text(profile(home), R.id.tvEmail));
	}

	@Test
	public void bankAccountIsChangedFromTheProfilesLists() {
		ActivityMainV2 home = home(RUT, "Clave1234");
		ProfileActivity profile = profile(home);
		ModifyProfileActivity edit = edit(profile, R.id.ibEditarCuenta);
		Spinner banks = edit.findViewById(R.id.spinnerBancos);
		Spinner types = edit.findViewById(R.id.spinnerTiposCuentas);
		assertEquals(4, banks.getCount());
		assertEquals(3, types.getCount());
		banks.setSelection(2);
		types.setSelection(1);
		// Idling the main looper lets the spinners' selection callbacks run before the number is
		// typed and saved.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) edit.findViewById(R.id.editTextNumeroCuenta)).setText("987654321");
		save(profile, edit);

		assertEquals("987654321", text(profile, R.id.tvNumCuenta));
		assertEquals("Cuenta Vista - Banco Andino", text(profile, R.id.tvDatosCuenta));
		JsonObject sent = last("CambiaFormaPagoColectivo");
		// In the test server's lists, positions 2 and 1 give bank code 16 and account type 2,
		// displayed as Cuenta Vista - Banco Andino.
		assertEquals("16", sent.get("CodBanco").getAsString());
		assertEquals("2", sent.get("CodTipoCuenta").getAsString());
		assertEquals("280001", sent.get("Poliza").getAsString());
		// A reloaded profile shows the same account, so the change was stored on the server.
		ProfileActivity reloaded = profile(home);
		assertEquals("987654321", text(reloaded, R.id.tvNumCuenta));
		assertEquals("Cuenta Vista - Banco Andino", text(reloaded, R.id.tvDatosCuenta));
	}

	@Test
	public void editorsRefuseEmptyOrMalformedInputWithoutCallingTheServer() {
		ProfileActivity profile = profile(home(RUT, "Clave1234"));
		// Each editor is opened fresh, and on refusal it is left open.
		refused(edit(profile, R.id.ibEditarTelefono), R.id.etCelular, "", "No se especifico\u0301 un celular.");
		refused(edit(profile, R.id.ibEditarMail), R.id.editTextEmail, "", "Debes ingresar un email");
		refused(edit(profile, R.id.ibEditarMail), R.id.editTextEmail, "juan.perez@example", "El e-mail que ingresaste no es válido.");
		refused(edit(profile, R.id.ibEditarCuenta), R.id.editTextNumeroCuenta, "", "Debes ingresar una cuenta.");
		// No request was made for any of these, so every check ran on the device.
		assertTrue(server.requests("AgregaMedioContacto").isEmpty());
		assertTrue(server.requests("CambiaFormaPagoColectivo").isEmpty());
	}

	@Test
	public void editsTheServerRefusesKeepTheScreenOpenWithItsMessage() {
		ProfileActivity profile = profile(home(RUT, "Clave1234"));
		// These values pass the device checks, so the server's own messages are shown, the editor
		// stays open and the stored phone is unchanged.
		refused(edit(profile, R.id.ibEditarTelefono), R.id.etCelular, "123", "El celular ingresado no es válido.");
		refused(edit(profile, R.id.ibEditarCuenta), R.id.editTextNumeroCuenta, "12", "El número de cuenta indicado no es válido.");
		assertEquals("56912345678", server.phone(RUT));
	}

	// ---- contact ----

	@Test
	public void callUsLogsTheContactAndDials() {
		ActivityContacto contact = next(tile(home(RUT, "Clave1234"), R.string.contacto), ActivityContacto.class);
		contact.findViewById(R.id.buttonLlamenos).performClick();
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + contact.getString(R.string.ZURICH_PHONE), dial.getDataString());
		// The dial intent is started at once while the AccesoContacto log is sent in the
		// background, so its arrival is polled; exactly one is expected.
		waitUntil(() -> server.requests("AccesoContacto").size() == 1);
		assertEquals(RUT, last("AccesoContacto").get("rut").getAsString());
		assertEquals("2", last("AccesoContacto").get("plataforma").getAsString());
	}

	@Test
	public void facebookOpensThePage() {
		ActivityContacto contact = next(tile(home(RUT, "Clave1234"), R.string.contacto), ActivityContacto.class);
		contact.findViewById(R.id.buttonFacebook).performClick();
		Intent view = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// With no such package installed, the page is opened as a plain view of FACEBOOK_URL.
		assertEquals(ActivityContacto.FACEBOOK_URL, view.getDataString());
	}

	@Test
	public void facebookAppOpensThePageInsideTheApp() {
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		facebook.versionCode = 3002850;
		shadowOf(app.getPackageManager()).installPackage(facebook);
		ActivityContacto contact = next(tile(home(RUT, "Clave1234"), R.string.contacto), ActivityContacto.class);
		contact.findViewById(R.id.buttonFacebook).performClick();
		assertEquals("fb://facewebmodal/f?href=" + ActivityContacto.FACEBOOK_URL,
				shadowOf(contact).getNextStartedActivity().getDataString());
	}

	// ---- helpers ----

	/** Clicks the home grid button labelled with this string. */
	private ActivityMainV2 tile(ActivityMainV2 home, int label) {
		// Label ids and button ids are paired by index; the label text decides which button is
		// clicked, so the grid's order does not matter.
		int[] texts = {R.id.textButton1, R.id.textButton2, R.id.textButton3, R.id.textButton4, R.id.textButton5,
				R.id.textButton6, R.id.textButton7, R.id.textButton8, R.id.textButton9};
		int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
				R.id.button7, R.id.button8, R.id.button9};
		for (int i = 0; i < texts.length; i++) {
			// contentEquals compares the String with the view's CharSequence, which need not be a
			// String.
			if (home.getString(label).contentEquals(((TextView) home.findViewById(texts[i])).getText())) {
				home.findViewById(buttons[i]).performClick();
				return home;
			}
		}
		// Fails with the missing label's text instead of leaving a null view for later.
		throw new AssertionError("no home button " + home.getString(label));
	}

	private ProfileActivity profile(ActivityMainV2 home) {
		ProfileActivity profile = next(tile(home, R.string.profile), ProfileActivity.class);
		// The name field becomes non-empty only once the profile data has loaded.
		waitUntil(() -> text(profile, R.id.tvNombreCliente).length() > 0);
		return profile;
	}

	private ModifyProfileActivity edit(ProfileActivity profile, int button) {
		profile.findViewById(button).performClick();
		return next(profile, ModifyProfileActivity.class);
	}

	/** Saves the edit, waits for it to close and hands its result back to the profile. */
	private void save(ProfileActivity profile, ModifyProfileActivity edit) {
		edit.findViewById(R.id.btGuardarCambios).performClick();
		// The editor finishes itself only after the server accepts the change.
		waitUntil(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// Passes the editor's intent, result code and result data to the profile's result
		// handling, so the profile updates from them.
		shadowOf(profile).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	private void refused(ModifyProfileActivity edit, int field, String typed, String message) {
		((EditText) edit.findViewById(field)).setText(typed);
		edit.findViewById(R.id.btGuardarCambios).performClick();
		waitUntil(() -> dialog(edit) != null);
		assertEquals(message, text(dialog(edit), R.id.dialog_title_detail));
		// Staying unfinished keeps the editor on screen for the user to correct the value.
		assertFalse(edit.isFinishing());
	}

	private static DialogFragment dialog(Activity a) {
		// Pending fragment transactions are run first so a just-shown dialog can be found; null is
		// returned if none exists yet.
		a.getFragmentManager().executePendingTransactions();
		return (DialogFragment) a.getFragmentManager().findFragmentByTag("fragDialogError");
	}

	private static String text(DialogFragment d, int id) {
		return ((TextView) d.getDialog().findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private JsonObject last(String method) {
		List<JsonObject> sent = server.requests(method);
		// Fails with the method name if nothing was received, otherwise returns the most recent
		// body.
		assertTrue(method + " not received", !sent.isEmpty());
		return sent.get(sent.size() - 1);
	}
}
