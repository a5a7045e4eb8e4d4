package cl.calmeno.launcher.b2cclients.sessionController;

import android.os.SystemClock;

/**
 * Keeps the time of the user's last touch, from which the inactivity lock is measured.
 */
public class ApplockManager {

	private static ApplockManager instance;

	private long lastTouch = SystemClock.elapsedRealtime();

	public static synchronized ApplockManager getInstance() {
		if (instance == null) {
			instance = new ApplockManager();
		}
		return instance;
	}

	/** Resets the inactivity timer. */
	public void updateTouch() {
		lastTouch = SystemClock.elapsedRealtime();
	}
}
