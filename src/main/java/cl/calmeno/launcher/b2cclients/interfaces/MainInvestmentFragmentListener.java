/*
 * Callback interface with a single method that receives an instrument id string.
 */
package cl.calmeno.launcher.b2cclients.interfaces;

public interface MainInvestmentFragmentListener {
    void onClickListener(String instrumentId);
}
