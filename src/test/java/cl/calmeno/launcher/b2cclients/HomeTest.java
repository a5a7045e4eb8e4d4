/*
 * Drives the home screen end to end against the middleware server that AppTest starts. Each test
 * logs in through home() or builds ActivityMainV2 directly, then checks views, started intents,
 * stored preferences and the requests the server recorded. The helpers find dialogs by fragment
 * tag and read the grid of up to nine buttons by which parent layouts are visible. They also turn
 * fingerprint login on through Robolectric's fingerprint manager shadow. Tests that simulate a
 * restart call newProcess(), which resets the app's static login state while preferences written
 * earlier in the test stay.
 */
package cl.calmeno.launcher.b2cclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

import cl.calmeno.launcher.b2cclients.activities.ActivityChangePassword;
import cl.calmeno.launcher.b2cclients.activities.ActivityLoginScreen;
import cl.calmeno.launcher.b2cclients.activities.ActivityMainV2;
import cl.calmeno.launcher.b2cclients.activities.ActivityRecoverPassword;
import cl.calmeno.launcher.b2cclients.activities.EndingActivity;
import cl.calmeno.launcher.b2cclients.fcm.FcmMessagingService;
import cl.calmeno.launcher.b2cclients.fragments.FragmentDialogError;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;
import middleware.Data;

public class HomeTest extends AppTest {

	private static final String FULL = "12345678-5";
	/**
	 * The login whose home comes back with the block message and both tiles disabled, as the first
	 * test asserts.
	 */
	private static final String BLOCKED = "13131313-6";
	private static final String PASSWORD = "Clave1234";
	/**
	 * LABELS[i] is the text view of BUTTONS[i]; grid() and button() rely on both arrays having the
	 * same length and order.
	 */
	private static final int[] LABELS = {R.id.textButton1, R.id.textButton2, R.id.textButton3, R.id.textButton4,
			R.id.textButton5, R.id.textButton6, R.id.textButton7, R.id.textButton8, R.id.textButton9};
	private static final int[] BUTTONS = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
			R.id.button6, R.id.button7, R.id.button8, R.id.button9};

	// ---- home, push and fingerprint login ----

	@Test
	public void homeShowsNameTotalsBlockAndGenericMessagesAndTheServersButtons() {
		ActivityMainV2 home = home(BLOCKED, PASSWORD);
		assertEquals("Maria Lopez Fuentes", text(home, R.id.textViewWelcomeName));
		// Totals are compared as the displayed text, currency sign and separators included.
		assertEquals("$0", text(home, R.id.textViewSeguros));
		assertEquals("$300.000", text(home, R.id.textViewInversion));
		assertEquals(View.VISIBLE, home.findViewById(R.id.layoutSeguros).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.layoutInversion).getVisibility());
		TextView block = home.findViewById(R.id.textMensajeBloqueo);
		assertEquals(View.VISIBLE, block.getVisibility());
		assertTrue(block.getText().toString().startsWith("Su póliza presenta primas impagas."));
		// A block message disables both tiles although they stay visible.
		assertFalse(home.findViewById(R.id.layoutSeguros).isEnabled());
		assertFalse(home.findViewById(R.id.layoutInversion).isEnabled());
		// The generic message arrives in a dialog tagged fragDialogError, which dialog() polls for
		// until it exists.
		assertEquals("Recuerde actualizar sus datos de contacto en Perfil.", text(dialog(home, "fragDialogError"), R.id.dialog_title_detail));
		assertEquals(List.of("Paga tu seguro", "Contacto", "Mi perfil"), grid(home));
		// "Paga tu seguro" shows and does nothing
		button(home, "Paga tu seguro").performClick();
		// No activity started after the click is how the test shows the button does nothing.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void campaignBannerIsDownloadedAndItsLinkOpens() {
		ActivityMainV2 home = home(FULL, PASSWORD);
		ImageView banner = home.findViewById(R.id.imagenCampaHome);
		// The banner loads off the main thread, so the test polls for a drawable; AppTest's
		// content handler is what lets the download arrive as a byte stream that can be decoded.
		waitUntil(() -> banner.getDrawable() != null);
		Drawable image = banner.getDrawable();
		assertEquals(720, image.getIntrinsicWidth());
		assertEquals(240, image.getIntrinsicHeight());
		home.findViewById(R.id.ll_banner).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("https://www.sample-insurer.example/campanas/ahorro", open.getDataString());
	}

	@Test
	public void facebookPageOpensOnTheWebOrInTheFacebookApp() {
		ActivityMainV2 home = home(FULL, PASSWORD);
		home.findViewById(R.id.imagenFacebook).performClick();
		assertEquals("https://www.facebook.com/Sample-Insurer/", shadowOf(home).getNextStartedActivity().getDataString());

		// Without that package installed the click opens the page's web URL; once a package with
		// this name is installed through the package manager shadow, the same click yields the
		// in-app link form.
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		facebook.versionCode = 3002850;
		shadowOf(app.getPackageManager()).installPackage(facebook);
		home.findViewById(R.id.imagenFacebook).performClick();
		assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/Sample-Insurer/",
				shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void accesoCs360OpensTheLinkTheServerGives() {
		ActivityMainV2 home = home(FULL, PASSWORD);
		button(home, "Acceso CS360").performClick();
		Intent[] open = new Intent[1];
		// The link comes from an AccesoCS request, so the started activity is polled for rather
		// than read right after the click.
		waitUntil(() -> (open[0] = shadowOf(home).getNextStartedActivity()) != null);
		String token = CRSharedData.getStringPreference("token_cs", "", home);
		assertEquals(Intent.ACTION_VIEW, open[0].getAction());
		// The t parameter must equal the token stored under token_cs, which ties the opened URL to
		// the server's answer.
		assertEquals("https://cs360.sample-insurer.example/sso?rut=12345678-5&t=" + token, open[0].getDataString());
		assertEquals(FULL, server.requests("AccesoCS").get(0).get("rut").getAsString());
	}

	@Test
	public void openingHomeSubscribesToAllAndRegistersTheDevice() {
		home(FULL, PASSWORD);
		// Registration happens after home has shown, so the test waits until the server has
		// recorded a device.
		waitUntil(() -> !server.registeredDevices().isEmpty());
		Data.Device device = server.registeredDevices().get(0);
		assertTrue(FirebaseMessaging.getInstance().isSubscribed("all"));
		// The token sent must be the current Firebase instance token.
		assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), device.deviceToken());
		assertEquals("clb2cclientesandroid", device.appId());
		assertEquals(FULL, device.userName());
	}

	@Test
	public void pushMessageShowsItsNotificationAndTappingItOpensHome() throws Exception {
		home(FULL, PASSWORD); // FCM hands the notification part to the app while it is in the foreground
		Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
				.putExtra("from", "/topics/all")
				.putExtra("gcm.notification.title", "Nuevo beneficio")
				.putExtra("gcm.notification.body", "Revise su correo");
		// Starting FcmMessagingService with a MESSAGING_EVENT intent feeds it a topic message as
		// FCM delivery would; the notification is then looked up under id 0.
		Robolectric.buildService(FcmMessagingService.class, push).create().startCommand(0, 1);
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		Notification shown = shadowOf(manager).getNotification(0);
		assertEquals("Nuevo beneficio", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Revise su correo", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("444", shown.getChannelId());

		// Sending the content intent replays the tap; its activity start is recorded on the
		// application, not on an activity.
		shown.contentIntent.send();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityMainV2.class.getName(), tap.getComponent().getClassName());
		// CLEAR_TOP makes the tap reuse a home already in the task instead of stacking another.
		assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		ActivityMainV2 home = Robolectric.buildActivity(ActivityMainV2.class, tap).setup().get();
		assertFalse(home.isFinishing());
		// A home opened from the tap must neither finish nor send the user elsewhere, such as to
		// login.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void fingerprintLoginIsTurnedOnFromItsHomeButton() {
		ActivityMainV2 home = fingerprintTurnedOn();
		assertTrue(CRSharedData.getBooleanPreference("finger_print_authentication_enabled", false, app));
		// Once fingerprint login is enabled, its button leaves the grid.
		assertFalse(grid(home).contains("Huella digital"));
	}

	@Test
	public void nextLoginIsByFingerprintAndCerrarSesionGoesBackToThePassword() {
		fingerprintTurnedOn();
		// The preference set above survives newProcess, so the login screen must offer the
		// fingerprint path and hide the password form.
		newProcess();
		ActivityLoginScreen login = Robolectric.buildActivity(ActivityLoginScreen.class).setup().get();
		assertEquals(View.GONE, login.findViewById(R.id.loginAuthentication).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.fingerprintAuthentication).getVisibility());
		fingerprints().authenticationSucceeds();
		ActivityMainV2 home = next(login, ActivityMainV2.class);
		waitUntil(() -> text(home, R.id.textViewWelcomeName).length() > 0);
		assertEquals("Juan Perez Soto", text(home, R.id.textViewWelcomeName));
		List<JsonObject> logins = server.requests("VerificaUsuario");
		JsonObject last = logins.get(logins.size() - 1);
		// A fingerprint login sends this fixed password value with the jwt saved in preferences in
		// place of a typed password.
		assertEquals("H", last.get("password").getAsString());
		assertEquals(CRSharedData.getStringPreference("jwt", null, app), last.get("jwt").getAsString());
		// The first registration came from the login in fingerprintTurnedOn, the second from this
		// fingerprint login.
		waitUntil(() -> server.registeredDevices().size() == 2);
		assertEquals(FULL, server.registeredDevices().get(1).userName());

		login = Robolectric.buildActivity(ActivityLoginScreen.class).setup().get();
		login.findViewById(R.id.buttonCerrarSesion).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.loginAuthentication).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.fingerprintAuthentication).getVisibility());
		assertEquals("", text(login, R.id.editTextRut));
		// The default is true so that a missing preference fails the check; only a stored false
		// passes.
		assertFalse(CRSharedData.getBooleanPreference("finger_print_authentication_enabled", true, app));
	}

	@Test
	public void fingerprintLoginAfterAPasswordResetOpensThePasswordChange() {
		fingerprintTurnedOn();
		ActivityRecoverPassword recover = Robolectric.buildActivity(ActivityRecoverPassword.class).setup().get();
		((TextView) recover.findViewById(R.id.editTextRut)).setText(FULL);
		recover.findViewById(R.id.buttonSend).performClick();
		// Waits until the server has set a temporary password for the rut; the next fingerprint
		// login must then open the password change instead of home.
		waitUntil(() -> server.temporaryPassword(FULL));
		newProcess();
		ActivityLoginScreen login = Robolectric.buildActivity(ActivityLoginScreen.class).setup().get();
		fingerprints().authenticationSucceeds();
		next(login, ActivityChangePassword.class);
	}

	@Test
	public void logOutAsksThenClearsTheTokenAndOpensLogin() {
		ActivityMainV2 home = home(FULL, PASSWORD);
		home.findViewById(R.id.imageButtonLogout).performClick();
		// The logout confirmation uses the EXPIRED_SESSION tag, so it is found by that tag.
		FragmentDialogError confirm = dialog(home, "EXPIRED_SESSION");
		assertEquals("¿Deseas cerrar la sesión?", text(confirm, R.id.dialog_title_detail));
		confirm.getDialog().findViewById(R.id.dialog_error_accept_button).performClick();
		// The token is already gone right after accept, before the login screen is built.
		assertNull(CRSharedData.getStringPreference("api_token", null, app));
		next(home, ActivityLoginScreen.class);
		assertTrue(home.isFinishing());
	}

	@Test
	public void backOnHomeEndsTheApp() {
		ActivityMainV2 home = home(FULL, PASSWORD);
		home.onBackPressed();
		Intent end = shadowOf(home).peekNextStartedActivity();
		// Back starts EndingActivity in a fresh task with the old one cleared; peek leaves the
		// intent queued so next() can still take it.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, end.getFlags());
		assertTrue(next(home, EndingActivity.class).isFinishing());
	}

	// ---- rules and branches ----

	@Test
	public void tilesAndBalancesFollowTheServersFlagsAndNoBlockLeavesThemEnabled() {
		// This login gets a visible, enabled insurance tile with an empty total, no investment
		// tile, no block text and no generic dialog, which shows that each server flag acts on its
		// own.
		ActivityMainV2 home = home("15151515-0", PASSWORD);
		assertEquals(View.VISIBLE, home.findViewById(R.id.layoutSeguros).getVisibility());
		assertTrue(home.findViewById(R.id.layoutSeguros).isEnabled());
		assertEquals("", text(home, R.id.textViewSeguros));
		assertEquals(View.GONE, home.findViewById(R.id.layoutInversion).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.textMensajeBloqueo).getVisibility());
		assertNull(home.getFragmentManager().findFragmentByTag("fragDialogError"));
		assertEquals(List.of("Contacto", "Mi perfil"), grid(home));
	}

	@Test
	public void logOutCancelledStaysOnHome() {
		ActivityMainV2 home = home(FULL, PASSWORD);
		String token = CRSharedData.getStringPreference("api_token", null, app);
		home.findViewById(R.id.imageButtonLogout).performClick();
		dialog(home, "EXPIRED_SESSION").getDialog().findViewById(R.id.dialog_error_cancel_button).performClick();
		// The dialog is removed asynchronously, so the test polls until its tag is gone.
		waitUntil(() -> home.getFragmentManager().findFragmentByTag("EXPIRED_SESSION") == null);
		// Cancelling leaves the same api token in place.
		assertEquals(token, CRSharedData.getStringPreference("api_token", null, app));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void expiredSessionOnLoadingHomeLeadsBackToLogin() {
		home(FULL, PASSWORD);
		// Once the server rejects the stored token, building home directly without a new login
		// must show the expired-session dialog, whose accept leads to login.
		server.expireTokens();
		newProcess();
		ActivityMainV2 home = Robolectric.buildActivity(ActivityMainV2.class).setup().get();
		dialog(home, "EXPIRED_SESSION").getDialog().findViewById(R.id.dialog_error_accept_button).performClick();
		next(home, ActivityLoginScreen.class);
	}

	@Test
	public void noConnectionOnLoadingHomeLeadsBackToLogin() {
		home(FULL, PASSWORD);
		newProcess();
		// Nothing is expected to listen on port 1, so the requests fail and home shows the
		// no-connection dialog.
		System.setProperty("middleware.url", "http://127.0.0.1:1");
		ActivityMainV2 home = Robolectric.buildActivity(ActivityMainV2.class).setup().get();
		FragmentDialogError noConnection = dialog(home, "DIALOG_MESSAGE_AND_FINISH");
		assertEquals(app.getString(R.string.error_no_connection), text(noConnection, R.id.dialog_title_detail));
		noConnection.getDialog().findViewById(R.id.dialog_error_accept_button).performClick();
		next(home, ActivityLoginScreen.class);
	}

	@Test
	public void unreadFingerprintKeepsTheDialogOpenAndTheLoginByPassword() {
		ActivityMainV2 home = withFingerprintHardware();
		button(home, "Huella digital").performClick();
		waitUntil(() -> authDialog(home) != null);
		// A failed read only changes the status text; the dialog stays until cancelled and the
		// preference stays off.
		fingerprints().authenticationFails();
		assertEquals(app.getString(R.string.fingerprint_not_recognized), text(authDialog(home), R.id.fingerprint_status));
		authDialog(home).getView().findViewById(R.id.buttonCancelar).performClick();
		waitUntil(() -> authDialog(home) == null);
		assertFalse(CRSharedData.getBooleanPreference("finger_print_authentication_enabled", false, app));
		assertTrue(grid(home).contains("Huella digital"));
	}

	// ---- helpers ----

	private ActivityMainV2 withFingerprintHardware() {
		// Hardware and one enrolled fingerprint are set before login so that home, built
		// afterwards, offers the fingerprint button.
		fingerprints().setIsHardwareDetected(true);
		fingerprints().setDefaultFingerprints(1);
		return home(FULL, PASSWORD);
	}

	private ActivityMainV2 fingerprintTurnedOn() {
		ActivityMainV2 home = withFingerprintHardware();
		assertTrue(grid(home).contains("Huella digital"));
		button(home, "Huella digital").performClick();
		// Waits for the dialog to be resumed, not just added, so its view and status text exist
		// before authentication is simulated.
		waitUntil(() -> authDialog(home) != null && authDialog(home).isResumed());
		TextView status = authDialog(home).getView().findViewById(R.id.fingerprint_status);
		assertEquals(app.getString(R.string.fingerprint_hint), status.getText().toString());
		fingerprints().authenticationSucceeds();
		waitUntil(() -> authDialog(home) == null);
		// status is the view taken before the dialog closed; it still holds the text set when
		// authentication succeeded.
		assertEquals(app.getString(R.string.fingerprint_success), status.getText().toString());
		return home;
	}

	private ShadowFingerprintManager fingerprints() {
		return Shadow.extract(app.getSystemService(FingerprintManager.class));
	}

	private static DialogFragment authDialog(ActivityMainV2 home) {
		// This dialog lives in the support fragment manager under this tag, while
		// FragmentDialogError is looked up in the framework fragment manager.
		return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("My Fragment");
	}

	private FragmentDialogError dialog(Activity a, String tag) {
		// The one-slot array lets the lambda pass the found fragment out of waitUntil.
		FragmentDialogError[] d = new FragmentDialogError[1];
		waitUntil(() -> (d[0] = (FragmentDialogError) a.getFragmentManager().findFragmentByTag(tag)) != null);
		return d[0];
	}

	private static String text(FragmentDialogError d, int id) {
		return ((TextView) d.getDialog().findViewById(id)).getText().toString();
	}

	private static String text(DialogFragment d, int id) {
		return ((TextView) d.getView().findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The labels of the home grid's visible buttons, in order. */
	private static List<String> grid(Activity home) {
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < LABELS.length; i++) {
			// A button counts as shown when its parent layout is visible; labels are collected in
			// grid order.
			if (((View) home.findViewById(BUTTONS[i]).getParent()).getVisibility() == View.VISIBLE) labels.add(text(home, LABELS[i]));
		}
		return labels;
	}

	private static View button(Activity home, String label) {
		int i = grid(home).indexOf(label);
		assertTrue(label + " not on the grid", i >= 0);
		return home.findViewById(BUTTONS[i]);
	}
}
