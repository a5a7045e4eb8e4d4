package cl.calmeno.launcher.b2cclients;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import cl.calmeno.launcher.b2cclients.util.CRSharedData;

/**
 * Starts the app in Robolectric as a launcher would (mvn -Pstart test, see README): the activity
 * of the manifest's MAIN/LAUNCHER entry, its splash timer let run, then prints the screen shown.
 * -Dreturning=true starts it as a returning user, who has already seen the intro.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		if (Boolean.getBoolean("returning")) {
			CRSharedData.setBooleanPreference("show_intro", false, app);
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(app, launcher.activityInfo.name);
		Activity shown = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Showing: " + shown.getClass().getSimpleName());
		Intent[] next = new Intent[1];
		Activity from = shown;
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		shown = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
		System.out.println("Showing: " + shown.getClass().getSimpleName());
	}
}
