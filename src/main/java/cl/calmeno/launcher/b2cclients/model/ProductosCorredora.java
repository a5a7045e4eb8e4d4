/*
 * Gathers a brokerage client's product holdings from one JSON object: a cash balance as text plus
 * one sub-object per product family, each parsed by its own class. For a non-null input every
 * sub-object is created. A key that is missing, or is not an object, reaches its constructor as
 * null, so each of those constructors must accept null.
 */
package cl.calmeno.launcher.b2cclients.model;

import org.json.JSONObject;

public class ProductosCorredora {
    public ProductosCorredora(JSONObject json) {
        // A null object leaves every field null.
        if (json == null) return;

        // The key constants below are final fields set to literals, which makes them constant
        // expressions. They already hold their text here even though they are declared after this
        // constructor.
        saldoCajaECB = json.optString(SALDO_CAJA_ECB);
        rentaVariable = new RentaVariable(json.optJSONObject(RENTA_VARIABLE));
        rentaFija = new RentaFija(json.optJSONObject(RENTA_FIJA));
        derivados = new Derivados(json.optJSONObject(DERIVADOS));
        cuotasCFI = new CuotasCFI(json.optJSONObject(CUOTASCFI));
        forward = new Forward(json.optJSONObject(FORWARD));
        swap = new Swap(json.optJSONObject(SWAP));
        admCartera = new AdmCartera(json.optJSONObject(ADMCARTERA));
        pershing = new Pershing(json.optJSONObject(PERSHING));
    }

    private final String SALDO_CAJA_ECB   = "SaldoCajaECB";
    private final String RENTA_VARIABLE   = "RentaVariable";
    private final String RENTA_FIJA       = "RentaFija";
    private final String DERIVADOS        = "Derivados";
    private final String CUOTASCFI        = "CuotasCFI";
    /**
     * forward and swap are lowercase keys, unlike the rest.
     */
    private final String FORWARD          = "forward";
    private final String SWAP             = "swap";
    private final String ADMCARTERA       = "AdmCartera";
    private final String PERSHING         = "Pershing";

    public String saldoCajaECB;
    public RentaVariable rentaVariable;
    public RentaFija rentaFija;
    public Derivados derivados;
    public CuotasCFI cuotasCFI;
    public Forward forward;
    public Swap swap;
    public AdmCartera admCartera;
    public Pershing pershing;
}
