/*
 * Robolectric tests that drive the login screen and the screens it leads to: home, password
 * change, contact-data update, password recovery, terms web view, dialer and the ending screen.
 * They run against the test server from AppTest and check dialogs, started intents, stored
 * preferences and what the server recorded. Each test builds activities, types through type,
 * clicks, then reads the app's message dialogs by fragment tag with dialog, message, title, accept
 * and dismissed. dialog polls through waitUntil until the tagged fragment is attached and showing,
 * so every reader waits for asynchronous replies. login stops right after the click, while home
 * from the base class yields an ActivityMainV2.
 */
package cl.calmeno.launcher.b2cclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cl.calmeno.launcher.b2cclients.activities.ActivityChangePassword;
import cl.calmeno.launcher.b2cclients.activities.ActivityLoginScreen;
import cl.calmeno.launcher.b2cclients.activities.ActivityMainV2;
import cl.calmeno.launcher.b2cclients.activities.ActivityRecoverPassword;
import cl.calmeno.launcher.b2cclients.activities.ActivityUpdateUserData;
import cl.calmeno.launcher.b2cclients.activities.ActivityWebViewTermsPolitics;
import cl.calmeno.launcher.b2cclients.activities.EndingActivity;
import cl.calmeno.launcher.b2cclients.networking.SingletonRequestQueue;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

public class LoginTest extends AppTest {

	@Test
	public void logInWithRutAndPasswordOpensHome() {
		ActivityLoginScreen login = Robolectric.buildActivity(ActivityLoginScreen.class).setup().get();
		EditText rut = login.findViewById(R.id.editTextRut);
		rut.requestFocus();
		// The nine characters are typed bare. The assertions then expect the field to show
		// 12.345.678-5 and the VerificaUsuario request to carry 12345678-5, so the field is
		// formatted for display while the server gets the undotted form.
		rut.setText("123456785");
		type(login, R.id.editTextPassword, "Clave1234");
		login.findViewById(R.id.buttonAceptar).performClick();

		ActivityMainV2 home = next(login, ActivityMainV2.class);
		assertEquals("12.345.678-5", rut.getText().toString());
		assertEquals("12345678-5", server.requests("VerificaUsuario").get(0).get("usuario").getAsString());
		// The stored api_token must equal the token the test server issued for this RUT, and
		// user_rut keeps the undotted form that was sent.
		assertEquals(server.tokenOf("12345678-5"), pref("api_token"));
		assertEquals("12345678-5", pref("user_rut"));
		assertEquals("4a7d1ed414474e4033ac29ccb8653d9b4a7d1ed4", pref("jwt"));
		TextView name = home.findViewById(R.id.textViewWelcomeName);
		// The welcome name only appears after the login reply is handled, so it is polled, and
		// compared in upper case so its capitalisation does not matter.
		waitUntil(() -> name.getText().toString().toUpperCase().contains("JUAN"));
	}

	@Test
	public void thePasswordGoesInTheBodyNotInTheUrl() {
		// Collects the URL of every request that finishes on the app's shared queue while the
		// login runs.
		List<String> urls = new CopyOnWriteArrayList<>();
		RequestQueue.RequestFinishedListener<Object> sent = r -> urls.add(r.getUrl());
		SingletonRequestQueue.getInstance(app).getRequestQueue().addRequestFinishedListener(sent);
		home("12345678-5", "Clave1234");
		// The listener is removed before asserting, so it does not keep collecting on the shared
		// queue after this test.
		SingletonRequestQueue.getInstance(app).getRequestQueue().removeRequestFinishedListener(sent);
		// A non-empty list proves requests really passed through the queue, so the absence of the
		// password in their URLs is not vacuous.
		assertFalse(urls.isEmpty());
		assertFalse(urls.toString().contains("Clave1234"));
	}

	@Test
	public void theErrorDialogOutlivesARotation() {
		ActivityController<ActivityLoginScreen> login = Robolectric.buildActivity(ActivityLoginScreen.class).setup();
		// Clicking accept with both fields empty raises fragDialogError; waiting for it before
		// recreate makes sure there is a fragment to restore.
		login.get().findViewById(R.id.buttonAceptar).performClick();
		dialog(login.get(), "fragDialogError");
		login.recreate();
		// The dialog is read from the recreated activity, so it must have been restored with its
		// message rather than lost with the old instance.
		assertEquals("Debe ingresar todos los campos.", dismissed(login.get()));
	}

	@Test
	public void serverDecidedOutcomesAtLogin() {
		// Each of these RUTs gets a different verdict from the test server: a required update, a
		// move to another app, or no products.
		ActivityLoginScreen tooOld = login("19999999-0", "Clave1234");
		assertEquals("Atención", title(tooOld, "UPDATE_APPLICATION"));
		assertEquals("Existe una nueva versión de la aplicación (99.0.0). Debe actualizarla para continuar.", message(tooOld, "UPDATE_APPLICATION"));
		accept(tooOld, "UPDATE_APPLICATION");
		// Accepting the update dialog opens the store page built from the app's own package name
		// and finishes the login screen.
		assertView(tooOld, "market://details?id=" + app.getPackageName());
		assertTrue(tooOld.isFinishing());

		ActivityLoginScreen moved = login("17777777-3", "Clave1234");
		assertEquals("Sus productos ahora se consultan en nuestra nueva aplicación.\nDescárguela desde la tienda.", message(moved, "USUARIO_FRAGMENT_TAG"));
		accept(moved, "USUARIO_FRAGMENT_TAG");
		assertView(moved, "https://apps.sample-insurer.example/nueva-app");
		assertTrue(moved.isFinishing());

		ActivityLoginScreen none = login("18888888-7", "Clave1234");
		assertEquals("Usted no tiene productos vigentes con nosotros.\nGracias por preferirnos.", message(none, "USUARIO_SIN_PRODUCTOS_FRAGMENT_TAG"));
		// Accepting the no-products dialog asks to end the process with status 0; exitStatusOf
		// records that request instead of letting it stop the test JVM.
		assertEquals(0, exitStatusOf(() -> accept(none, "USUARIO_SIN_PRODUCTOS_FRAGMENT_TAG")));
		assertNull(pref("api_token"));
	}

	@Test
	public void changeTheTemporaryPassword() {
		// A temporary password makes login lead to the change-password screen instead of home.
		ActivityChangePassword change = next(login("11111111-1", "Temp1234"), ActivityChangePassword.class);
		type(change, R.id.newPasswordEditText, "Nueva2024");
		type(change, R.id.repeatNewPasswordEditText, "Nueva2024");
		change.findViewById(R.id.buttonOk).performClick();
		// The title is read under UpdateSucessTag and the message under DIALOG_MESSAGE_AND_FINISH,
		// so both fragments must be showing at this point.
		assertEquals("Datos actualizados", title(change, "UpdateSucessTag"));
		assertEquals("Su contraseña ha sido actualizada", message(change, "DIALOG_MESSAGE_AND_FINISH"));
		accept(change, "DIALOG_MESSAGE_AND_FINISH");
		next(change, ActivityLoginScreen.class);
		assertTrue(change.isFinishing());
		// After the change, the server no longer marks the password as temporary.
		assertFalse(server.temporaryPassword("11111111-1"));

		// The old temporary password is now refused, and logging in to home with the new one
		// confirms it works.
		assertEquals("RUT o clave incorrecta", message(login("11111111-1", "Temp1234"), "fragDialogError"));
		home("11111111-1", "Nueva2024");
	}

	@Test
	public void addTheMissingEmailAndMobile() {
		home("12345678-5", "Clave1234"); // an earlier session of this process
		// The login above leaves stored preferences from another user, yet this login must still
		// show 16666666-K's data.
		ActivityUpdateUserData update = next(login("16666666-K", "Clave1234"), ActivityUpdateUserData.class);
		assertEquals(View.VISIBLE, update.findViewById(R.id.editTextEmail).getVisibility());
		assertEquals(View.VISIBLE, update.findViewById(R.id.linearLayoutPhone).getVisibility());
		// +569 is shown as a fixed prefix; the server later stores 56 plus the eight typed digits,
		// so 87654321 becomes 56987654321.
		assertEquals("+569", ((TextView) update.findViewById(R.id.textViewAreaCode)).getText().toString());
		// With a tag other than fragDialogError, save only waits for that dialog and returns null.
		assertNull(save(update, "pedro.soto@example.cl", "87654321", "UpdateSucessTag"));
		assertEquals("Tus datos fueron actualizados correctamente.", message(update, "UpdateSucessTag"));
		accept(update, "UpdateSucessTag");
		TextView name = next(update, ActivityMainV2.class).findViewById(R.id.textViewWelcomeName);
		waitUntil(() -> name.getText().toString().equals("Pedro Soto Munoz"));
		assertEquals("pedro.soto@example.cl", server.email("16666666-K"));
		assertEquals("56987654321", server.phone("16666666-K"));
	}

	@Test
	public void recoverThePasswordByRut() {
		ActivityLoginScreen login = Robolectric.buildActivity(ActivityLoginScreen.class).setup().get();
		login.findViewById(R.id.textViewPasswordForget).performClick();
		ActivityRecoverPassword recover = next(login, ActivityRecoverPassword.class);
		// The RUT is typed bare here too and is expected back in the dotted form.
		type(recover, R.id.editTextRut, "123456785");
		recover.findViewById(R.id.buttonSend).performClick();
		assertEquals("Contraseña enviada", title(recover, "fragDialogError"));
		assertEquals("Te enviamos una nueva contraseña a tu correo electrónico. juan.perez@example.cl", message(recover, "fragDialogError"));
		assertEquals("12.345.678-5", ((EditText) recover.findViewById(R.id.editTextRut)).getText().toString());
		assertTrue(server.temporaryPassword("12345678-5"));
		// The server replaced the password with a new temporary one, so the old one no longer
		// matches.
		assertNotEquals("Clave1234", server.password("12345678-5"));
	}

	@Test
	public void termsAndPoliciesOpenInTheWebView() throws Exception {
		ActivityLoginScreen login = Robolectric.buildActivity(ActivityLoginScreen.class).setup().get();
		login.findViewById(R.id.textViewServiceCondition).performClick();
		ActivityWebViewTermsPolitics terms = next(login, ActivityWebViewTermsPolitics.class);
		String url = shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl();
		// The page must come from the test server's base URL, and fetching it directly checks that
		// the page exists there, not only that the address was built.
		assertEquals(server.url() + "/app/terminos-y-politicas", url);
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
				.contains("<h1>Términos y condiciones y política de privacidad</h1>"));
	}

	@Test
	public void callTheCompanyFromLogin() {
		ActivityLoginScreen login = Robolectric.buildActivity(ActivityLoginScreen.class).setup().get();
		login.findViewById(R.id.layoutContacto).performClick();
		// Only a dial intent is started; ACTION_DIAL opens the dialer with the number and leaves
		// placing the call to the user.
		Intent dial = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:6003901000", dial.getDataString());
	}

	@Test
	public void backOnLoginEndsTheApp() {
		ActivityLoginScreen login = Robolectric.buildActivity(ActivityLoginScreen.class).setup().get();
		login.onBackPressed();
		EndingActivity ending = next(login, EndingActivity.class);
		// The two flags start EndingActivity in a fresh task with the old one cleared, and it
		// finishes at once, so back leaves no screen behind.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, ending.getIntent().getFlags());
		assertTrue(ending.isFinishing());
	}

	@Test
	public void expiredSessionReturnsToLogin() {
		ActivityUpdateUserData update = next(login("16666666-K", "Clave1234"), ActivityUpdateUserData.class);
		// Tokens are invalidated after login, so the save request is the one that meets the
		// expired session.
		server.expireTokens();
		assertNull(save(update, "pedro.soto@example.cl", "87654321", "EXPIRED_SESSION"));
		assertEquals("Error", title(update, "EXPIRED_SESSION"));
		assertEquals("Su sesión ha expirado. Por favor ingrese nuevamente.", message(update, "EXPIRED_SESSION"));
		accept(update, "EXPIRED_SESSION");
		// The stored token is dropped as part of returning to login.
		assertNull(pref("api_token"));
		next(update, ActivityLoginScreen.class);
		assertTrue(update.isFinishing());
		// The refused save never reached the stored data, so the server's email stays empty.
		assertEquals("", server.email("16666666-K"));
	}

	// ---- rules and error paths ----

	@Test
	public void loginRefusesEmptyFieldsQuotesAndAWrongPassword() {
		// The empty password and the password with a quote are both refused on the device, which
		// is why no VerificaUsuario request is recorded.
		assertEquals("Debe ingresar todos los campos.", message(login("12345678-5", ""), "fragDialogError"));
		assertEquals("La contraseña contiene caracteres no válidos.", message(login("12345678-5", "Cla've1234"), "fragDialogError"));
		assertTrue(server.requests("VerificaUsuario").isEmpty());
		// Only the wrong password reaches the server, and no token is kept afterwards.
		assertEquals("RUT o clave incorrecta", message(login("12345678-5", "Clave9999"), "fragDialogError"));
		assertNull(pref("api_token"));
	}

	@Test
	public void newPasswordChecks() {
		ActivityChangePassword change = next(login("11111111-1", "Temp1234"), ActivityChangePassword.class);
		assertEquals("Debe ingresar todos los campos.", changeTo(change, "Nueva2024", ""));
		assertEquals("Las contraseñas no coinciden.", changeTo(change, "Nueva2024", "Nueva2025"));
		// The 7-character and 13-character passwords both fail while the 9-character Nueva2024
		// passes elsewhere, so the length rule has limits on both sides.
		assertEquals("La contraseña no cumple los requisitos.", changeTo(change, "Nueva20", "Nueva20"));
		assertEquals("La contraseña no cumple los requisitos.", changeTo(change, "Nueva20241234", "Nueva20241234"));
		// None of the refusals above contacted the server.
		assertTrue(server.requests("CambiarClave").isEmpty());
		// Reusing the current password passes the device checks and is refused by the server
		// instead, under UpdateSucessTag with its own title.
		type(change, R.id.newPasswordEditText, "Temp1234");
		type(change, R.id.repeatNewPasswordEditText, "Temp1234");
		change.findViewById(R.id.buttonOk).performClick();
		assertEquals("Estimado cliente", title(change, "UpdateSucessTag"));
		assertEquals("La nueva clave debe ser distinta de la actual.", message(change, "UpdateSucessTag"));
		// After that refusal, the password is still marked temporary.
		assertTrue(server.temporaryPassword("11111111-1"));
	}

	@Test
	public void contactDataChecks() {
		ActivityUpdateUserData update = next(login("16666666-K", "Clave1234"), ActivityUpdateUserData.class);
		// Each case is refused before any request; both empty cases share the generic message.
		assertEquals("Debe ingresar todos los campos.", save(update, "", "87654321", "fragDialogError"));
		assertEquals("El correo electrónico no es válido.", save(update, "pedro.soto@example", "87654321", "fragDialogError"));
		assertEquals("Debe ingresar todos los campos.", save(update, "pedro.soto@example.cl", "", "fragDialogError"));
		// Seven digits are too few, where eight are accepted in the other tests.
		assertEquals("El teléfono no es válido.", save(update, "pedro.soto@example.cl", "8765432", "fragDialogError"));
		assertTrue(server.requests("AgregaMedioContacto").isEmpty());
	}

	@Test
	public void recoverPasswordChecks() {
		ActivityRecoverPassword recover = Robolectric.buildActivity(ActivityRecoverPassword.class).setup().get();
		recover.findViewById(R.id.buttonSend).performClick();
		assertEquals("Debe ingresar todos los campos.", dismissed(recover));
		type(recover, R.id.editTextRut, "99999999-9");
		recover.findViewById(R.id.buttonSend).performClick();
		// A well-formed RUT the server does not know gets the not-registered message.
		assertEquals("El RUT ingresado no se encuentra registrado.", dismissed(recover));
	}

	@Test
	public void aRutOfOnlySpacesIsSentAsTyped() {
		ActivityRecoverPassword recover = Robolectric.buildActivity(ActivityRecoverPassword.class).setup().get();
		type(recover, R.id.editTextRut, "  ");
		recover.findViewById(R.id.buttonSend).performClick();
		assertEquals("El RUT ingresado no se encuentra registrado.", dismissed(recover));
	}

	// ---- helpers ----

	private ActivityLoginScreen login(String rut, String password) {
		// Stops right after the click and returns the login screen, so the caller can read its
		// dialogs or follow it with next.
		ActivityLoginScreen login = Robolectric.buildActivity(ActivityLoginScreen.class).setup().get();
		type(login, R.id.editTextRut, rut);
		type(login, R.id.editTextPassword, password);
		login.findViewById(R.id.buttonAceptar).performClick();
		return login;
	}

	/** Enters both new passwords, sends them and returns the message shown (its dialog closed). */
	private String changeTo(ActivityChangePassword change, String password, String repeated) {
		type(change, R.id.newPasswordEditText, password);
		type(change, R.id.repeatNewPasswordEditText, repeated);
		change.findViewById(R.id.buttonOk).performClick();
		return dismissed(change);
	}

	/** Enters email and mobile, sends them; for the message dialog returns its text (dialog closed), otherwise waits for tag. */
	private String save(ActivityUpdateUserData update, String email, String mobile, String tag) {
		type(update, R.id.editTextEmail, email);
		type(update, R.id.editTextCellular, mobile);
		update.findViewById(R.id.buttonAceptar).performClick();
		// Only fragDialogError is read and closed here; other tags belong to dialogs the caller
		// still inspects and accepts itself.
		if (!tag.equals("fragDialogError")) {
			dialog(update, tag);
			return null;
		}
		return dismissed(update);
	}

	/** The text of the app's message dialog, which is then closed with its button. */
	private String dismissed(Activity a) {
		// The message is read before accept, because clicking the button closes the dialog.
		String text = message(a, "fragDialogError");
		accept(a, "fragDialogError");
		return text;
	}

	/** Runs action with System.exit refused (Java 17's SecurityManager); returns the status asked for, or -1. */
	private static int exitStatusOf(Runnable action) {
		// A one-element array lets the anonymous class write the status; it stays -1 if exit is
		// never requested.
		int[] status = {-1};
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything so installing this manager blocks nothing else; only
		// checkExit refuses.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int asked) {
				status[0] = asked;
				// Throwing turns System.exit into an exception that unwinds back into exitStatusOf
				// instead of stopping the JVM.
				throw new SecurityException("exit " + asked);
			}
		});
		try {
			action.run();
		} catch (SecurityException refused) {
			// the app tried to end the process
		} finally {
			// The previous manager is restored even if the action fails in some other way.
			System.setSecurityManager(before);
		}
		return status[0];
	}

	private void assertView(Activity a, String uri) {
		// getNextStartedActivity removes the intent it returns, so successive calls check the
		// started activities in order.
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(uri, view.getDataString());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private String pref(String name) {
		// Defaults to null, so a missing preference reads as null, which the assertNull checks
		// rely on.
		return CRSharedData.getStringPreference(name, null, app);
	}

	/** Waits for the app's message dialog shown under tag and returns it. */
	private DialogFragment dialog(Activity a, String tag) {
		DialogFragment[] d = new DialogFragment[1];
		// The fragment is captured inside the condition and reused. It must also have a dialog
		// that is showing, since the fragment can exist before its dialog is shown or after it is
		// dismissed.
		waitUntil(() -> (d[0] = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag)) != null
				&& d[0].getDialog() != null && d[0].getDialog().isShowing());
		return d[0];
	}

	private String message(Activity a, String tag) {
		// dialog_title_detail holds the body text of the app's message dialog, and dialog_title
		// holds its heading.
		return ((TextView) dialog(a, tag).getDialog().findViewById(R.id.dialog_title_detail)).getText().toString();
	}

	private String title(Activity a, String tag) {
		return ((TextView) dialog(a, tag).getDialog().findViewById(R.id.dialog_title)).getText().toString();
	}

	private void accept(Activity a, String tag) {
		dialog(a, tag).getDialog().findViewById(R.id.dialog_error_accept_button).performClick();
	}
}
