/*
 * Contract for any object that can build and return a support-library Fragment.
 */
package cl.calmeno.launcher.b2cclients.interfaces;

import android.support.v4.app.Fragment;

public interface FragmentInstanceable {
    Fragment newInstance();
}
