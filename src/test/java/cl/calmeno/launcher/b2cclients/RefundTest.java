/*
 * Robolectric tests drive the medical refund screens as a customer would and check both what the
 * screens show and what the server object recorded or kept. Each test logs in with home(), taps a
 * tile, and takes each newly started screen with next(). It then reads the server's request log
 * through server.requests() and its kept customer data through RefundMethods.kept() and
 * Data.list(). The helpers chain together: request() calls camera(), openRefund(), amount(),
 * documents() and photo(), photo() calls choose(), and choose() builds pictures with jpeg().
 * Clicks and spinner selections post work to the main looper, so idle() drains it before the next
 * step, while waitUntil() polls for answers that arrive asynchronously. Tests that use the camera
 * call camera() before opening the refund screen, and most grant the storage permission before
 * tapping a photo slot so the tap goes straight to the chooser.
 */
package cl.calmeno.launcher.b2cclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cl.calmeno.launcher.b2cclients.activities.ActivityLoginScreen;
import cl.calmeno.launcher.b2cclients.activities.ActivityMainV2;
import cl.calmeno.launcher.b2cclients.activities.ActivityMedicalServiceTypes;
import cl.calmeno.launcher.b2cclients.activities.ActivityNewRequestRefound;
import cl.calmeno.launcher.b2cclients.activities.ActivityReembolsoSolicitado;
import cl.calmeno.launcher.b2cclients.activities.ActivityRequestRefund;
import cl.calmeno.launcher.b2cclients.activities.ActivityUpdateUserData;
import cl.calmeno.launcher.b2cclients.activities.FormRequestConfirmationActivity;
import cl.calmeno.launcher.b2cclients.activities.FotoOKActivity;
import cl.calmeno.launcher.b2cclients.activities.MedicalServicesPerformedActivity;
import cl.calmeno.launcher.b2cclients.activities.NewRequestRefoundConfirmacionActivity;
import cl.calmeno.launcher.b2cclients.activities.ProfileActivity;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.fragments.NewRequestRefound.NewRequestRefoundDocumentsFragment;
import cl.calmeno.launcher.b2cclients.networking.SingletonRequestQueue;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import middleware.Data;
import middleware.RefundMethods;

/** Medical refunds: my requests, a new request with photos, the form by email, the confirmation. */
public class RefundTest extends AppTest {

	/**
	 * Login of the customer most tests use; refund(), draftDocuments() and every kept-data lookup
	 * also key on RUT, so changing it moves all of them to another customer.
	 */
	private static final String RUT = "12345678-5";
	private static final String PASSWORD = "Clave1234";

	@Test
	public void newRequestWithTwoPhotosGetsItsNumberAndShowsInMyRequests() throws Exception {
		ActivityMainV2 home = home(RUT, PASSWORD);
		NewRequestRefoundConfirmacionActivity done = request(home, "35000", 2);
		// This number links the three checks below: it must match the kept refund's id and the
		// title of the list's first row.
		String number = text(done, R.id.tvSubtitle4);
		// Only the first recorded confirmation is read; this test sends exactly one.
		JsonObject sent = server.requests("ConfirmarSolicitudReembolso").get(0);
		assertEquals("35000", sent.get("MontoSolicitud").getAsString());
		assertEquals("1", sent.get("CodigoTipoPrestacion").getAsString());
		assertEquals("12", sent.get("CodigoIsapre").getAsString());
		// The patient comes from selecting index 3 of the beneficiaries spinner in request().
		assertEquals("13579246-2", sent.get("RutPaciente").getAsString());
		JsonObject kept = refund(number);
		assertEquals("Pendiente", kept.get("tipoLiquidacion").getAsString());
		assertEquals(2, kept.getAsJsonArray("documentos").size());

		MedicalServicesPerformedActivity list = myRequests(home);
		// The new request is expected as child 0, ahead of the customer's existing requests.
		View first = ((ViewGroup) list.findViewById(R.id.llPerformedRequestsContent)).getChildAt(0);
		assertEquals("Solicitud N° " + number, text(first, R.id.tvTituloNuevo));
		assertEquals("Centro Médico Providencia · CAROLINA LOPEZ DIAZ", text(first, R.id.tvLinea1));
		// The amount is shown with a dot as the thousands separator: 35000 becomes "$ 35.000".
		assertEquals("Monto: $ 35.000", text(first, R.id.tvLinea2));
		assertEquals("En revisión", text(first, R.id.tvEstado));
	}

	@Test
	public void myRequestsShowTheirStatusDotsAndAPaidOneOpensItsPdf() throws Exception {
		// The permission is granted before any tap, so opening the paid row's PDF raises no
		// prompt, unlike the detail test below.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityMainV2 home = home(RUT, PASSWORD);
		MedicalServicesPerformedActivity list = myRequests(home);
		ViewGroup rows = list.findViewById(R.id.llPerformedRequestsContent);
		// Four existing requests, newest number first (5501, 5410, 5322, 5120).
		assertEquals(4, rows.getChildCount());
		// row() checks the title, the status and the drawable resource the status dot was built
		// from: gray for in review, green for paid, red for rejected.
		row(rows.getChildAt(0), "Solicitud N° 5501", "En revisión", R.drawable.gray_circle);
		row(rows.getChildAt(1), "Solicitud N° 5410", "Pagada", R.drawable.green_circle);
		row(rows.getChildAt(2), "Solicitud N° 5322", "Rechazada", R.drawable.red_circle);
		row(rows.getChildAt(3), "Solicitud N° 5120", "Pagada", R.drawable.green_circle);
		// A paid row adds the reimbursed amount to its amount line.
		assertEquals("Monto: $ 40.000 · reembolsado: $ 28.000", text(rows.getChildAt(1), R.id.tvLinea2));
		assertEquals("Prestación sin cobertura en el plan", text(rows.getChildAt(2), R.id.tvSubEstado));
		// Only the arrow of the last row is checked, and it must be disabled.
		assertFalse(rows.getChildAt(3).findViewById(R.id.imArrow).isEnabled());

		// A paid row goes straight to a viewer with the PDF instead of opening the detail screen.
		rows.getChildAt(1).performClick();
		byte[] pdf = viewed(list, "temporal.pdf", "application/pdf");
		// ISO-8859-1 maps each byte to one char, so the raw PDF can be searched for its literal
		// text; the parentheses are the PDF delimiters of a literal string.
		assertTrue(new String(pdf, StandardCharsets.ISO_8859_1).contains("(Liquidación N° 5410)"));

		list.findViewById(R.id.buttonSolicitarReembolso).performClick();
		next(home, ActivityNewRequestRefound.class);
	}

	@Test
	public void pendingRequestDetailHandsItsDocumentsToAViewer() throws Exception {
		ActivityMainV2 home = home(RUT, PASSWORD);
		MedicalServicesPerformedActivity list = myRequests(home);
		((ViewGroup) list.findViewById(R.id.llPerformedRequestsContent)).getChildAt(0).performClick();
		ActivityReembolsoSolicitado detail = next(list, ActivityReembolsoSolicitado.class);
		// The detail load must name the tapped request.
		assertEquals("5501", server.requests("SolicitudReembolsoDetalle").get(0).get("idSolicitud").getAsString());
		ViewGroup docs = detail.findViewById(R.id.main_content_documents_submitted);
		// Two submitted documents, listed in the order the detail answer gives them.
		assertEquals(2, docs.getChildCount());
		assertEquals("Boleta", text(docs.getChildAt(0), R.id.textViewTitle));
		assertEquals("Orden médica", text(docs.getChildAt(1), R.id.textViewTitle));

		// The permission is not granted yet, so the first "see" tap only requests it.
		docs.getChildAt(0).findViewById(R.id.button_detail_see).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
		shadowOf(detail).getNextStartedActivity(); // the permission prompt
		// The grant happens before the callback is called by hand, as the system would after the
		// user accepts.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		byte[] jpg = viewed(detail, "temporal.jpg", "image/*");
		// Every JPEG starts with the marker bytes FF D8, so byte 1 is 0xD8.
		assertEquals(0xd8, jpg[1] & 0xff);

		// The second document needs no new prompt because the permission is now held.
		docs.getChildAt(1).findViewById(R.id.button_detail_see).performClick();
		byte[] pdf = viewed(detail, "temporal.pdf", "application/pdf");
		assertTrue(new String(pdf, StandardCharsets.ISO_8859_1).contains("(Orden médica)"));
	}

	@Test
	public void customerWithoutEmailIsSentToTheProfileFirst() {
		// The login screen is built directly because this customer has no email and takes the
		// profile route.
		ActivityLoginScreen login = Robolectric.buildActivity(ActivityLoginScreen.class).setup().get();
		((EditText) login.findViewById(R.id.editTextRut)).setText("15555555-6");
		((EditText) login.findViewById(R.id.editTextPassword)).setText(PASSWORD);
		login.findViewById(R.id.buttonAceptar).performClick();
		// Login leads to the update-data screen, and cancelling it leads on to home.
		ActivityUpdateUserData update = next(login, ActivityUpdateUserData.class);
		update.findViewById(R.id.buttonCancelar).performClick();
		ActivityMainV2 home = next(update, ActivityMainV2.class);
		// Waits until home's own user data has arrived (the welcome name is set) before opening
		// the refund.
		waitUntil(() -> ((TextView) home.findViewById(R.id.textViewWelcomeName)).getText().length() > 0);

		ActivityNewRequestRefound refund = openRefund(home);
		// Opening the refund without a stored email shows this dialog instead of the form.
		Dialog dialog = dialog(refund, "MESSAGE_FRAGMENT_TAG");
		assertEquals("Atención", text(dialog, R.id.dialog_title));
		assertEquals("Para solicitar reembolsos en línea debes registrar un email de contacto.", text(dialog, R.id.dialog_title_detail));
		Button go = dialog.findViewById(R.id.dialog_error_accept_button);
		assertEquals("Ingresar datos de contacto", go.getText().toString());
		go.performClick();
		next(refund, ProfileActivity.class);
		// Accepting the dialog opens the profile and finishes the refund screen.
		assertTrue(refund.isFinishing());
	}

	@Test
	public void photosFromGalleryAndCameraCanBeRetriedAndDeleted() throws IOException {
		ActivityMainV2 home = home(RUT, PASSWORD);
		camera();
		ActivityNewRequestRefound refund = openRefund(home);
		amount(refund, "20000");
		View solicitar = refund.findViewById(R.id.buttonSolicitar);

		// the first tap asks for the storage permission, then offers the gallery or the camera
		slot(refund, 0).performClick();
		// The slot tap only asked for the permission; granting it and calling the callback opens
		// the chooser.
		ShadowActivity.PermissionsRequest asked = shadowOf(refund).getLastRequestedPermission();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		refund.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		// Item 0 of the chooser is the gallery.
		choose(refund, 0, false);
		// Solicitar becomes enabled only after the upload has answered.
		waitUntil(solicitar::isEnabled);
		assertEquals(1, draftDocuments().size());
		// One photo leaves two holders: the filled one and an empty one for the next photo.
		assertEquals(2, ((ViewGroup) refund.findViewById(R.id.llPhotoHolders)).getChildCount());

		// Tapping a filled slot offers deletion instead of the chooser.
		slot(refund, 0).performClick();
		AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("¿Deseas eliminar esta foto?", text(delete, android.R.id.message));
		delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the delete request is recorded, then drains its answer before reading the
		// draft.
		waitUntil(() -> !server.requests("DoctoSolicitudReembolsoEliminar").isEmpty());
		idle();
		assertEquals(0, draftDocuments().size());
		// With no document left, Solicitar is disabled again.
		assertFalse(solicitar.isEnabled());

		// With document storage switched off, the next upload fails; this one goes to slot 1
		// through the camera.
		RefundMethods.setDocumentStorage(server, false);
		photo(refund, 1, true);
		View error = refund.findViewById(R.id.tvErrorCarga);
		waitUntil(() -> error.getVisibility() == View.VISIBLE);
		assertFalse(solicitar.isEnabled());

		// Storage is switched back on before the retry, so the second attempt succeeds.
		RefundMethods.setDocumentStorage(server, true);
		// Tapping a slot whose upload failed offers a retry instead of deletion.
		slot(refund, 1).performClick();
		AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("No se pudo subir la foto", text(retry, android.R.id.message));
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(solicitar::isEnabled);
		// A successful retry hides the error label and leaves exactly one document in the draft.
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(1, draftDocuments().size());
	}

	@Test
	public void fotoOkTipsPageThroughSixPicturesAndComenzarCloses() {
		ActivityMainV2 home = home(RUT, PASSWORD);
		ActivityNewRequestRefound refund = openRefund(home);
		amount(refund, "20000");
		refund.findViewById(R.id.tvFotoOk).performClick();
		FotoOKActivity tips = next(refund, FotoOKActivity.class);
		ViewPager pager = tips.findViewById(R.id.fotoOk_view_pager);
		View comenzar = tips.findViewById(R.id.buttonComenzar);
		View right = tips.findViewById(R.id.buttonRight);
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(View.GONE, comenzar.getVisibility());
		right.performClick();
		right.performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.VISIBLE, comenzar.getVisibility());
		// Three more taps take the pager from page 2 to page 5.
		for (int i = 0; i < 3; i++) right.performClick();
		assertEquals(5, pager.getCurrentItem());
		assertEquals(View.GONE, right.getVisibility());
		comenzar.performClick();
		assertTrue(tips.isFinishing());
	}

	@Test
	public void overTheMaximumThePaperFormIsMailed() {
		ActivityMainV2 home = home(RUT, PASSWORD);
		ActivityNewRequestRefound refund = openRefund(home);
		amount(refund, "90000");
		// The pattern accepts a dot or a comma as the separator, so the check holds whichever the
		// locale formats.
		assertTrue(text(refund, R.id.tvMonto).matches("\\$90[.,]000"));
		// The subtitle must mention the limit, which starts with "$70".
		assertTrue(text(refund, R.id.tvSubtitle1).contains("$70"));
		EditText email = refund.findViewById(R.id.editTextEmail);
		// The field is prefilled with the customer's stored email before the user edits it.
		assertEquals("juan.perez@example.cl", email.getText().toString());
		email.setText("juan.trabajo@example.cl");
		refund.findViewById(R.id.buttonSolicitar).performClick();
		FormRequestConfirmationActivity ok = next(refund, FormRequestConfirmationActivity.class);
		assertTrue(refund.isFinishing());
		// The sent form is kept under "formulariosEnviados" with the edited email, not the stored
		// one.
		JsonObject sent = Data.list(RefundMethods.kept(server, RUT), "formulariosEnviados").get(0);
		assertEquals("1", sent.get("tipoForm").getAsString());
		assertEquals("juan.trabajo@example.cl", sent.get("email").getAsString());

		ok.findViewById(R.id.buttonVolver).performClick();
		Intent back = shadowOf(ok).getNextStartedActivity();
		assertEquals(ActivityMainV2.class.getName(), back.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP brings back the existing home and drops the screens above it.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void confirmationShowsTheNumberAndTheRatingLeadsToTheStoreReview() throws IOException {
		ActivityMainV2 home = home(RUT, PASSWORD);
		NewRequestRefoundConfirmacionActivity done = request(home, "20000", 1);
		assertEquals("Pendiente", refund(text(done, R.id.tvSubtitle4)).get("tipoLiquidacion").getAsString());
		assertTrue(text(done, R.id.tvSubtitle5).startsWith("Tu solicitud será liquidada a más tardar el "));

		// The confirmation screen opens a rating dialog. Accepting it shows a second dialog, and
		// accepting that one opens the store page and posts the rating.
		Dialog first = ShadowDialog.getLatestDialog();
		assertEquals("¿Te gustó solicitar tu reembolso desde la app?", text(first, R.id.tvTitle1));
		first.findViewById(R.id.btAceptar).performClick();
		Dialog second = ShadowDialog.getLatestDialog();
		assertEquals("¡Gracias! ¿Nos dejas tu opinión en la tienda de aplicaciones?", text(second, R.id.tvTitle1));
		second.findViewById(R.id.btAceptar).performClick();
		Intent store = shadowOf(done).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://store.sample-insurer.example/app/comentarios", store.getDataString());
		// The rating is posted asynchronously, so the test waits until it is kept.
		waitUntil(() -> !Data.list(RefundMethods.kept(server, RUT), "calificaciones").isEmpty());
		JsonObject rating = Data.list(RefundMethods.kept(server, RUT), "calificaciones").get(0);
		assertEquals("T", rating.get("comentarios").getAsString());
		assertTrue(rating.get("aceptaCalificar").getAsBoolean());

		done.findViewById(R.id.buttonVolver).performClick();
		Intent back = shadowOf(done).getNextStartedActivity();
		assertEquals(ActivityMainV2.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	// ---- rules and error paths ----

	@Test
	public void amountAndDocumentStepsAskForProviderAmountAndPatient() throws IOException {
		// Checks the validation order: the provider and the amount are checked at "Siguiente", and
		// the patient at "Solicitar".
		ActivityMainV2 home = home(RUT, PASSWORD);
		ActivityNewRequestRefound refund = openRefund(home);
		refund.findViewById(R.id.buttonAmbulatoria).performClick();
		idle();
		refund.findViewById(R.id.buttonSiguiente).performClick();
		assertEquals(refund.getString(R.string.error_debes_ingresar_prestador_salud), message(refund));
		((Spinner) refund.findViewById(R.id.spinnerPrestadoresSalud)).setSelection(1);
		// Spinner selections are delivered through the looper, so the test drains it before
		// clicking.
		idle();
		refund.findViewById(R.id.buttonSiguiente).performClick();
		assertEquals(refund.getString(R.string.error_debes_ingresar_monto), message(refund));

		((EditText) refund.findViewById(R.id.etMontoReembolso)).setText("15000");
		refund.findViewById(R.id.buttonSiguiente).performClick();
		idle();
		// A gallery photo makes Solicitar enabled, but no patient has been selected yet.
		photo(refund, 0, false);
		View solicitar = refund.findViewById(R.id.buttonSolicitar);
		waitUntil(solicitar::isEnabled);
		solicitar.performClick();
		assertEquals(refund.getString(R.string.error_debes_seleccionar_paciente), message(refund));
		// The patient check stops the request before any confirmation is sent.
		assertTrue(server.requests("ConfirmarSolicitudReembolso").isEmpty());
	}

	@Test
	public void ratingCommentMustNotBeEmpty() throws IOException {
		ActivityMainV2 home = home(RUT, PASSWORD);
		NewRequestRefoundConfirmacionActivity done = request(home, "20000", 1);
		// Cancel on the first dialog leads to the comment dialog instead of the store.
		ShadowDialog.getLatestDialog().findViewById(R.id.btCancelar).performClick();
		Dialog comment = ShadowDialog.getLatestDialog();
		assertEquals("Cuéntanos qué podemos mejorar:", text(comment, R.id.tvTitle1));
		comment.findViewById(R.id.btAceptar).performClick();
		// An empty comment raises the error dialog and leaves the comment dialog open for another
		// try.
		assertEquals("IMPORTANTE", text(dialog(done, "fragDialogError"), R.id.dialog_title));
		assertEquals("Ingrese un comentario", message(done));
		assertTrue(comment.isShowing());
		((EditText) comment.findViewById(R.id.etCalificar)).setText("Muy rápido");
		comment.findViewById(R.id.btAceptar).performClick();
		waitUntil(() -> !Data.list(RefundMethods.kept(server, RUT), "calificaciones").isEmpty());
		JsonObject rating = Data.list(RefundMethods.kept(server, RUT), "calificaciones").get(0);
		assertEquals("Muy rápido", rating.get("comentarios").getAsString());
		// A rating sent through the comment path is kept with aceptaCalificar false.
		assertFalse(rating.get("aceptaCalificar").getAsBoolean());
	}

	@Test
	public void expiredSessionWhenTheRefundLoadsLeadsToLogin() {
		ActivityMainV2 home = home(RUT, PASSWORD);
		// The tokens expire before the refund screen loads, so its first call fails on the
		// session.
		server.expireTokens();
		tile(home, R.string.reembolso_web).performClick();
		ActivityNewRequestRefound refund = next(home, ActivityNewRequestRefound.class);
		waitUntil(() -> refund.getFragmentManager().findFragmentByTag("EXPIRED_SESSION") != null);
		dialog(refund, "EXPIRED_SESSION").findViewById(R.id.dialog_error_accept_button).performClick();
		next(refund, ActivityLoginScreen.class);
		// The stored token is cleared; the empty default cannot tell a removed key from an empty
		// value.
		assertEquals("", CRSharedData.getStringPreference("api_token", "", app));
	}

	@Test
	public void refusedConfirmationIsFatalAndReturnsHome() throws IOException {
		ActivityMainV2 home = home(RUT, PASSWORD);
		ActivityNewRequestRefound refund = openRefund(home);
		amount(refund, "20000");
		photo(refund, 0, false);
		View solicitar = refund.findViewById(R.id.buttonSolicitar);
		waitUntil(solicitar::isEnabled);
		((Spinner) refund.findViewById(R.id.spinnerBeneficiarios)).setSelection(1);
		idle();
		server.expireTokens();
		solicitar.performClick();
		waitUntil(() -> refund.getFragmentManager().findFragmentByTag("FATAL_ERROR_FRAGMENT_TAG") != null);
		Dialog fatal = dialog(refund, "FATAL_ERROR_FRAGMENT_TAG");
		assertEquals("Su sesión ha expirado. Por favor ingrese nuevamente.", text(fatal, R.id.dialog_title_detail));
		fatal.findViewById(R.id.dialog_error_accept_button).performClick();
		Intent back = shadowOf(refund).getNextStartedActivity();
		assertEquals(ActivityMainV2.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Still the four requests from the list, so the refused confirmation added none.
		assertEquals(4, Data.list(RefundMethods.kept(server, RUT), "refunds").size());
	}

	@Test
	public void paperFormToAMistypedEmailIsRefusedByTheServer() {
		ActivityMainV2 home = home(RUT, PASSWORD);
		ActivityNewRequestRefound refund = openRefund(home);
		amount(refund, "90000");
		((EditText) refund.findViewById(R.id.editTextEmail)).setText("juan@@example");
		refund.findViewById(R.id.buttonSolicitar).performClick();
		waitUntil(() -> refund.getFragmentManager().findFragmentByTag("fragDialogError") != null);
		assertEquals("El email ingresado no es válido.", message(refund));
		assertFalse(refund.isFinishing());
		assertTrue(Data.list(RefundMethods.kept(server, RUT), "formulariosEnviados").isEmpty());
	}

	@Test
	public void amountThatIsNoNumberAndAnUnreadableCameraPhotoAreRefused() throws IOException {
		ActivityMainV2 home = home(RUT, PASSWORD);
		camera();
		ActivityNewRequestRefound refund = openRefund(home);
		amount(refund, " ");
		assertEquals(refund.getString(R.string.error_debes_ingresar_monto), message(refund));
		((EditText) refund.findViewById(R.id.etMontoReembolso)).setText("20000");
		refund.findViewById(R.id.buttonSiguiente).performClick();
		idle();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With invalid data disallowed, Robolectric's BitmapFactory returns no bitmap for bytes
		// that are not an image, as a real decoder would.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		slot(refund, 0).performClick();
		choose(refund, 0, true, new byte[0]); // the camera app wrote no picture
		assertEquals(View.VISIBLE, refund.findViewById(R.id.tvErrorCarga).getVisibility());
		assertTrue(server.requests("DoctoSolicitudReembolsoIngresar").isEmpty());
	}

	@Test
	public void ratingIsPostedWithoutItsDataInTheUrl() throws IOException {
		ActivityMainV2 home = home(RUT, PASSWORD);
		request(home, "20000", 1);
		List<String> sent = new ArrayList<>();
		// The listener is added after request(), so only requests that finish later are recorded,
		// as method and URL.
		SingletonRequestQueue.getInstance(app).getRequestQueue().addRequestFinishedListener(r -> sent.add(r.getMethod() + " " + r.getUrl()));
		ShadowDialog.getLatestDialog().findViewById(R.id.btAceptar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btAceptar).performClick();
		// The two accepts lead to the rating post, which must be the first request to finish.
		waitUntil(() -> !sent.isEmpty());
		assertEquals(Request.Method.POST + " " + server.url() + "//MiddlewareAppMF/api/middleware/2", sent.get(0));
		// Exactly one rating is kept, so the post was not repeated.
		assertEquals(1, Data.list(RefundMethods.kept(server, RUT), "calificaciones").size());
	}

	@Test
	public void serviceTypePagesOpenWebLinksOutsideAndFailedLoadsAreShown() {
		home(RUT, PASSWORD);
		ActivityMedicalServiceTypes types = serviceTypes();
		WebView message = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
		// Returning true means the web view does not load the link itself; the activity starts a
		// viewer for it.
		assertTrue(shadowOf(message).getWebViewClient().shouldOverrideUrlLoading(message, "https://www.example.cl/aranceles"));
		assertEquals("https://www.example.cl/aranceles", shadowOf(types).getNextStartedActivity().getDataString());

		((ViewGroup) types.findViewById(R.id.main_content_medical_service_types)).getChildAt(0).performClick();
		ActivityRequestRefund form = next(types, ActivityRequestRefund.class);
		WebView page = form.findViewById(R.id.webview);
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.cl/aranceles"));
		assertEquals("https://www.example.cl/aranceles", shadowOf(form).getNextStartedActivity().getDataString());

		// the page asks for a gallery picture; the media provider has no row for the one picked
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		((ActivityRequestRefund.JSINterface) shadowOf(page).getJavascriptInterface("JSConnection")).showCamera(2, "5601", "6");
		// The JavaScript call starts a picker for a result; the answer names a media row that has
		// no registered stream.
		ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/100")));
		// After the result is drained, nothing may have been uploaded.
		idle();
		assertTrue(server.requests("DoctoSolicitudReembolsoIngresar").isEmpty());

		// The second types screen loads with expired tokens and must show the generic server
		// error.
		server.expireTokens();
		ActivityMedicalServiceTypes again = serviceTypes();
		assertEquals(again.getString(R.string.error_server_error), message(again));
	}

	// ---- helpers ----

	/** The service types screen for the customer's refund policy, once its load has answered. */
	private ActivityMedicalServiceTypes serviceTypes() {
		// The policy comes from LauncherApplicaction.data; every caller has logged in with home()
		// first.
		Intent intent = new Intent(app, ActivityMedicalServiceTypes.class).putExtra("policy", LauncherApplicaction.data.getPolizaSolicitudReembolso());
		ActivityMedicalServiceTypes types = Robolectric.buildActivity(ActivityMedicalServiceTypes.class, intent).setup().get();
		ViewGroup rows = types.findViewById(R.id.main_content_medical_service_types);
		// Returns on either outcome: rows from a successful load, or the error dialog from a
		// failed one.
		waitUntil(() -> rows.getChildCount() > 0 || types.getFragmentManager().findFragmentByTag("fragDialogError") != null);
		return types;
	}

	/** Home's "Ver solicitudes": the list of my requests. */
	private MedicalServicesPerformedActivity myRequests(ActivityMainV2 home) {
		// The tile is found by its label, not by its position on home.
		tile(home, R.string.ver_solicitudes).performClick();
		return next(home, MedicalServicesPerformedActivity.class);
	}

	/** The customer's refund with this number, as the stand-in keeps it. */
	private JsonObject refund(String number) {
		// Linear search by id; a missing refund fails the test with the number asked for.
		for (JsonObject r : Data.list(RefundMethods.kept(server, RUT), "refunds")) if (r.get("id").getAsString().equals(number)) return r;
		throw new AssertionError("no refund " + number);
	}

	/** Waits for the viewer intent: the written file handed over the FileProvider, with its type; returns the file. */
	private byte[] viewed(Activity from, String fileName, String type) throws IOException {
		// The one-element array lets the lambda hand out the intent it took. Each
		// getNextStartedActivity() call consumes one intent, so the first one started must be the
		// viewer intent.
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals(type, started[0].getType());
		// The URI goes through the app's FileProvider cache path, and the same name is then read
		// from getCacheDir(), so the file must exist there.
		assertEquals("content://cl.calmeno.launcher.b2cclients.fileprovider/cache/" + fileName, started[0].getDataString());
		return Files.readAllBytes(new File(from.getCacheDir(), fileName).toPath());
	}

	/** Home tile by its label. */
	private View tile(ActivityMainV2 home, int label) {
		String wanted = home.getString(label);
		// Label i pairs with button i; both arrays list the nine tiles in the same order.
		int[] texts = {R.id.textButton1, R.id.textButton2, R.id.textButton3, R.id.textButton4, R.id.textButton5,
				R.id.textButton6, R.id.textButton7, R.id.textButton8, R.id.textButton9};
		int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
				R.id.button7, R.id.button8, R.id.button9};
		for (int i = 0; i < texts.length; i++) {
			// contentEquals compares with the label's CharSequence, including any spans.
			if (wanted.contentEquals(((TextView) home.findViewById(texts[i])).getText())) return home.findViewById(buttons[i]);
		}
		throw new AssertionError("no tile " + wanted);
	}

	private static void row(View row, String title, String status, int dot) {
		assertEquals(title, text(row, R.id.tvTituloNuevo));
		assertEquals(status, text(row, R.id.tvEstado));
		// Robolectric's drawable shadow reports the resource id the drawable was created from.
		assertEquals(dot, shadowOf(((ImageView) row.findViewById(R.id.ivCircle)).getDrawable()).getCreatedFromResId());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The shown dialog of the app's FragmentDialogError with this tag. */
	private Dialog dialog(Activity activity, String tag) {
		// Drains the looper first so a pending show transaction is committed before the lookup; a
		// missing fragment fails with the tag as its message.
		idle();
		DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, f);
		return f.getDialog();
	}

	/** The text of the last plain message dialog (displayMessage). */
	private String message(Activity activity) {
		// Fails when no "fragDialogError" is shown, so it also asserts that an error appeared.
		return text(dialog(activity, "fragDialogError"), R.id.dialog_title_detail);
	}

	/** The documents of the customer's open draft. */
	private List<JsonObject> draftDocuments() {
		// Reads the first draft under "reembolso", "borradores"; the tests keep a single open
		// draft.
		JsonObject draft = Data.list(RefundMethods.kept(server, RUT).getAsJsonObject("reembolso"), "borradores").get(0);
		return Data.list(draft, "documentos");
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Opens the refund screen from home and waits for the type step. */
	private ActivityNewRequestRefound openRefund(ActivityMainV2 home) {
		tile(home, R.string.reembolso_web).performClick();
		ActivityNewRequestRefound refund = next(home, ActivityNewRequestRefound.class);
		// One back stack entry means the first step (the type choice) has been added.
		waitUntil(() -> refund.getSupportFragmentManager().getBackStackEntryCount() == 1);
		return refund;
	}

	/** Type ambulatoria, the second provider and this amount, then "Siguiente". */
	private void amount(ActivityNewRequestRefound refund, String amount) {
		// Every action is followed by idle() because clicks and selections post work that must run
		// before the next field is set.
		refund.findViewById(R.id.buttonAmbulatoria).performClick();
		idle();
		((Spinner) refund.findViewById(R.id.spinnerPrestadoresSalud)).setSelection(2);
		((EditText) refund.findViewById(R.id.etMontoReembolso)).setText(amount);
		idle();
		refund.findViewById(R.id.buttonSiguiente).performClick();
		idle();
	}

	private NewRequestRefoundDocumentsFragment documents(ActivityNewRequestRefound refund) {
		// Null when the documents step has not been added yet.
		return (NewRequestRefoundDocumentsFragment) refund.getSupportFragmentManager().findFragmentByTag("DocumentsFragment");
	}

	private View slot(ActivityNewRequestRefound refund, int i) {
		// The holders are the children of llPhotoHolders in slot order.
		return ((ViewGroup) refund.findViewById(R.id.llPhotoHolders)).getChildAt(i);
	}

	/** Taps slot i (storage permission already granted), picks the gallery or the camera and answers with a picture made here. */
	private void photo(ActivityNewRequestRefound refund, int i, boolean camera) throws IOException {
		// The permission is granted before the tap, so the tap opens the chooser without a prompt.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		slot(refund, i).performClick();
		choose(refund, i, camera);
	}

	private void choose(ActivityNewRequestRefound refund, int i, boolean camera) throws IOException {
		// Camera pictures are portrait 1200x1600 and light gray; gallery pictures are landscape
		// 1600x1200 and white.
		choose(refund, i, camera, camera ? jpeg(1200, 1600, Color.LIGHT_GRAY) : jpeg(1600, 1200, Color.WHITE));
	}

	/** In the open chooser picks the gallery or the camera, then answers its intent with this picture. */
	private void choose(ActivityNewRequestRefound refund, int i, boolean camera, byte[] picture) throws IOException {
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = chooser.getListView();
		// In the chooser, item 0 is the gallery and item 1 is the camera.
		int which = camera ? 1 : 0;
		items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
		idle();
		// The camera case starts the capture intent directly, while the gallery case starts a
		// chooser that wraps ACTION_PICK in EXTRA_INTENT.
		ShadowActivity.IntentForResult asked = shadowOf(refund).getNextStartedActivityForResult();
		shadowOf(refund).getNextStartedActivity(); // the same intent, also kept as "started"
		Intent result = new Intent();
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
			Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// Writes the picture where the capture intent asked, as a camera app would; the result
			// intent carries no data.
			Files.write(new File(out.getPath()).toPath(), picture);
		} else {
			Intent pick = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			// Media id 100 + i gives each slot its own content URI with its own registered stream.
			Uri picked = Uri.parse("content://media/external/images/media/" + (100 + i));
			shadowOf(refund.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
			result.setData(picked);
		}
		// The result answers the intent the app started, so the app's result handling runs on the
		// next idle().
		shadowOf(refund).receiveResult(asked.intent, Activity.RESULT_OK, result);
		idle();
	}

	/** Lets the camera intent resolve and its output folder exist. */
	private void camera() {
		// Registers a matching activity so queries for ACTION_IMAGE_CAPTURE resolve, and creates
		// the public Pictures folder.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.camera";
		info.activityInfo.name = "com.example.camera.Capture";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), info);
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
	}

	/** From home: ambulatoria, provider, amount, the given number of photos (gallery then camera), the child as patient, Solicitar. */
	private NewRequestRefoundConfirmacionActivity request(ActivityMainV2 home, String amount, int photos) throws IOException {
		// camera() runs before the screen opens, since odd photo indexes use the camera.
		camera();
		ActivityNewRequestRefound refund = openRefund(home);
		amount(refund, amount);
		NewRequestRefoundDocumentsFragment docs = documents(refund);
		assertNotNull(docs);
		for (int i = 0; i < photos; i++) {
			photo(refund, i, i % 2 == 1);
			// A final copy of the count is needed for the lambda. Waiting for i + 1 recorded
			// uploads makes each upload finish before the next slot is tapped.
			int uploaded = i + 1;
			waitUntil(() -> server.requests("DoctoSolicitudReembolsoIngresar").size() == uploaded
					&& refund.findViewById(R.id.buttonSolicitar).isEnabled());
		}
		((Spinner) refund.findViewById(R.id.spinnerBeneficiarios)).setSelection(3);
		idle();
		refund.findViewById(R.id.buttonSolicitar).performClick();
		return next(refund, NewRequestRefoundConfirmacionActivity.class);
	}

	private void idle() {
		// Runs every task that is due on the main looper.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Builds a real JPEG with ImageIO: a filled rectangle with black text drawn on it, so the
	 * bytes decode as an image.
	 */
	static byte[] jpeg(int width, int height, Color color) {
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		g.drawString("BOLETA 1234", width / 4, height / 4);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "jpg", out);
		} catch (IOException e) {
			// The IOException is wrapped as unchecked so callers need no try block.
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
