/*
 * Drives the app's first screens in Robolectric. Each test builds a SplashActivity, lets it move
 * on through the inherited next helper, and checks which activity follows and what it shows. The
 * show_intro preference decides the route. When it is unset on a first run, the splash opens
 * IntroActivity, whose start button stores false and opens the login screen. When it is already
 * false, the splash goes straight to login.
 */
package cl.calmeno.launcher.b2cclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cl.calmeno.launcher.b2cclients.activities.ActivityLoginScreen;
import cl.calmeno.launcher.b2cclients.activities.IntroActivity;
import cl.calmeno.launcher.b2cclients.activities.SplashActivity;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

public class StartTest extends AppTest {

	@Test
	public void firstRunShowsTheIntroThenLogin() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		IntroActivity intro = next(splash, IntroActivity.class);
		assertTrue(splash.isFinishing());

		ViewPager pager = intro.findViewById(R.id.intro_view_pager);
		RadioGroup dots = intro.findViewById(R.id.intro_radiogroup);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// The expected ids are 100 plus the page index set on the line before, so the dots must
		// follow the pager's current page.
		assertEquals(101, dots.getCheckedRadioButtonId());
		pager.setCurrentItem(2);
		assertEquals(102, dots.getCheckedRadioButtonId());

		intro.findViewById(R.id.buttonComenzar).performClick();
		assertFalse(CRSharedData.getBooleanPreference("show_intro", true, app));
		ActivityLoginScreen login = next(intro, ActivityLoginScreen.class);
		assertEquals(View.VISIBLE, login.findViewById(R.id.editTextRut).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.buttonAceptar).getVisibility());
	}

	@Test
	public void aRotatedSplashOpensTheNextScreenOnceAndOneLeftWithBackNone() {
		ActivityController<SplashActivity> rotated = Robolectric.buildActivity(SplashActivity.class).setup();
		// recreate stands in for a rotation. The same controller gets a new activity instance, and
		// the test expects only this splash to open the intro.
		rotated.recreate();
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		next(rotated.get(), IntroActivity.class);
		long later = System.nanoTime() + 4_000_000_000L; // past any other splash's 3 s
		waitUntil(() -> System.nanoTime() > later);
		// Once the wait is over, no further start may be recorded for the rotated splash. This is
		// how the test checks that the next screen opened once.
		assertNull(shadowOf(rotated.get()).getNextStartedActivity());
	}

	@Test
	public void returningUserGoesFromTheSplashToLogin() {
		CRSharedData.setBooleanPreference("show_intro", false, app);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		next(splash, ActivityLoginScreen.class);
	}
}
