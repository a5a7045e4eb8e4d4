package cl.calmeno.launcher.b2cclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;

import com.octo.android.robospice.UncachedSpiceService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import cl.calmeno.launcher.b2cclients.activities.ActivityLoginScreen;
import cl.calmeno.launcher.b2cclients.activities.ActivityMainV2;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import middleware.MiddlewareServer;

/**
 * Runs the real app in Robolectric against the middleware stand-in, started on a free port of
 * 127.0.0.1 and set as the app's server address.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static {
		// Android's URL.getContent() hands an image over as a stream of its bytes, which the app's
		// image loaders read; the JDK's would give an image producer. Set once per JVM, before any
		// test reaches an image.
		try {
			URLConnection.setContentHandlerFactory(type -> !type.startsWith("image/") ? null : new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
			// set when another sandbox loaded this class
		}
	}

	protected Application app;
	protected MiddlewareServer server;

	@Before
	public void startAppAndServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		newProcess();
		UncachedSpiceService spice = Robolectric.buildService(UncachedSpiceService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, UncachedSpiceService.class), spice.onBind(new Intent()));
		// FileProvider keeps its roots in a static cache, and each test has its own external storage folder.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		server = MiddlewareServer.start(0);
		System.setProperty("middleware.url", "http://127.0.0.1:" + server.port());
	}

	@After
	public void stopServer() {
		System.clearProperty("middleware.url");
		server.stop();
	}

	/** Sets the app's static state as a freshly started process has it. */
	protected void newProcess() {
		ActivityMainV2.started = false;
		LauncherApplicaction.RUT = null;
	}

	/**
	 * Lets the main looper, its clock and the app's worker threads run until done holds (at most
	 * ~20 s of real time).
	 */
	protected void waitUntil(BooleanSupplier done) {
		boolean reached = done.getAsBoolean();
		for (int i = 0; i < 1000 && !reached; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			LockSupport.parkNanos(20_000_000);
			reached = done.getAsBoolean();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", reached);
	}

	/** Logs in from the login screen as a user would and returns the home screen, its products shown. */
	protected ActivityMainV2 home(String rut, String password) {
		ActivityLoginScreen login = Robolectric.buildActivity(ActivityLoginScreen.class).setup().get();
		((EditText) login.findViewById(R.id.editTextRut)).setText(rut);
		((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
		login.findViewById(R.id.buttonAceptar).performClick();
		ActivityMainV2 home = next(login, ActivityMainV2.class);
		TextView name = home.findViewById(R.id.textViewWelcomeName);
		waitUntil(() -> name.getText().length() > 0);
		return home;
	}

	/** Waits for the activity to start another one, checks which, and builds it. */
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(started[0].getComponent());
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}
}
