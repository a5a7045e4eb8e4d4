package cl.calmeno.launcher.b2cclients.interfaces;

import cl.calmeno.launcher.b2cclients.model.Insurance;

/**
 * Implemented by the host so it can receive the insurance item the user tapped.
 */
public interface MainInsuranceFragmentListener {
    /**
     * On click insurance item.
     *
     * @param insurance the insurance
     */
    void onClickInsuranceItem(Insurance insurance);
}
