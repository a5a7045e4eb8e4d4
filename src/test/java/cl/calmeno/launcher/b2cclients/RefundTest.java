package cl.calmeno.launcher.b2cclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import cl.calmeno.launcher.b2cclients.activities.ActivityMainV2;
import cl.calmeno.launcher.b2cclients.activities.ActivityNewRequestRefound;
import cl.calmeno.launcher.b2cclients.activities.MedicalServicesPerformedActivity;
import cl.calmeno.launcher.b2cclients.activities.NewRequestRefoundConfirmacionActivity;
import cl.calmeno.launcher.b2cclients.fragments.NewRequestRefound.NewRequestRefoundDocumentsFragment;
import middleware.Data;
import middleware.RefundMethods;

/** Medical refunds (J30-J37): my requests, a new request with photos, the form by email, the confirmation. */
public class RefundTest extends AppTest {

	private static final String RUT = "12345678-5";
	private static final String PASSWORD = "Clave1234";

	@Test
	public void newRequestWithTwoPhotosGetsItsNumberAndShowsInMyRequests() throws Exception {
		ActivityMainV2 home = home(RUT, PASSWORD);
		NewRequestRefoundConfirmacionActivity done = request(home, "35000", 2);
		TextView number = done.findViewById(R.id.tvSubtitle4);
		List<JsonObject> sent = server.requests("ConfirmarSolicitudReembolso");
		assertEquals(1, sent.size());
		assertEquals("35000", sent.get(0).get("MontoSolicitud").getAsString());
		assertEquals("1", sent.get(0).get("CodigoTipoPrestacion").getAsString());
		assertEquals("12", sent.get(0).get("CodigoIsapre").getAsString());
		JsonObject kept = Data.list(RefundMethods.kept(server, RUT).getAsJsonObject("reembolso"), "solicitudes").get(3);
		assertEquals(kept.get("remesa").getAsString(), number.getText().toString());
		assertEquals(2, kept.getAsJsonArray("documentos").size());

		tile(home, R.string.ver_solicitudes).performClick();
		MedicalServicesPerformedActivity list = next(home, MedicalServicesPerformedActivity.class);
		View first = ((ViewGroup) list.findViewById(R.id.llPerformedRequestsContent)).getChildAt(0);
		assertEquals("Solicitud N° " + number.getText(), text(first, R.id.tvTituloNuevo));
		assertEquals("Paciente: TOMAS PEREZ ROJAS", text(first, R.id.tvLinea1));
	}

	// ---- helpers ----

	/** Home tile by its label. */
	private View tile(ActivityMainV2 home, int label) {
		String wanted = home.getString(label);
		int[] texts = {R.id.textButton1, R.id.textButton2, R.id.textButton3, R.id.textButton4, R.id.textButton5,
				R.id.textButton6, R.id.textButton7, R.id.textButton8, R.id.textButton9};
		int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
				R.id.button7, R.id.button8, R.id.button9};
		for (int i = 0; i < texts.length; i++) {
			if (wanted.contentEquals(((TextView) home.findViewById(texts[i])).getText())) return home.findViewById(buttons[i]);
		}
		throw new AssertionError("no tile " + wanted);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Opens the refund screen from home and waits for the type step. */
	private ActivityNewRequestRefound openRefund(ActivityMainV2 home) {
		tile(home, R.string.reembolso_web).performClick();
		ActivityNewRequestRefound refund = next(home, ActivityNewRequestRefound.class);
		waitUntil(() -> refund.getSupportFragmentManager().getBackStackEntryCount() == 1);
		return refund;
	}

	/** Type ambulatoria, the second provider and this amount, then "Siguiente". */
	private void amount(ActivityNewRequestRefound refund, String amount) {
		refund.findViewById(R.id.buttonAmbulatoria).performClick();
		idle();
		((Spinner) refund.findViewById(R.id.spinnerPrestadoresSalud)).setSelection(2);
		((EditText) refund.findViewById(R.id.etMontoReembolso)).setText(amount);
		idle();
		refund.findViewById(R.id.buttonSiguiente).performClick();
		idle();
	}

	private NewRequestRefoundDocumentsFragment documents(ActivityNewRequestRefound refund) {
		return (NewRequestRefoundDocumentsFragment) refund.getSupportFragmentManager().findFragmentByTag("DocumentsFragment");
	}

	private View slot(ActivityNewRequestRefound refund, int i) {
		return ((ViewGroup) refund.findViewById(R.id.llPhotoHolders)).getChildAt(i);
	}

	/** Taps slot i, picks the gallery or the camera in the chooser and answers with a picture made here. */
	private void photo(ActivityNewRequestRefound refund, int i, boolean camera) throws IOException {
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		slot(refund, i).performClick();
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = chooser.getListView();
		int which = camera ? 1 : 0;
		items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
		idle();
		ShadowActivity.IntentForResult asked = shadowOf(refund).getNextStartedActivityForResult();
		shadowOf(refund).getNextStartedActivity(); // the same intent, also kept as "started"
		Intent result = new Intent();
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
			Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Files.write(new File(out.getPath()).toPath(), jpeg(1200, 1600, Color.LIGHT_GRAY));
		} else {
			Intent pick = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			Uri picked = Uri.parse("content://media/external/images/media/" + (100 + i));
			shadowOf(refund.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(jpeg(1600, 1200, Color.WHITE)));
			result.setData(picked);
		}
		shadowOf(refund).receiveResult(asked.intent, Activity.RESULT_OK, result);
		idle();
	}

	/** Lets the camera intent resolve and its output folder exist. */
	private void camera() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.camera";
		info.activityInfo.name = "com.example.camera.Capture";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), info);
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
	}

	/** From home: ambulatoria, provider, amount, the given number of photos (gallery then camera), the child as patient, Solicitar. */
	private NewRequestRefoundConfirmacionActivity request(ActivityMainV2 home, String amount, int photos) throws IOException {
		camera();
		ActivityNewRequestRefound refund = openRefund(home);
		amount(refund, amount);
		NewRequestRefoundDocumentsFragment docs = documents(refund);
		assertNotNull(docs);
		for (int i = 0; i < photos; i++) {
			photo(refund, i, i % 2 == 1);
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
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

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
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
