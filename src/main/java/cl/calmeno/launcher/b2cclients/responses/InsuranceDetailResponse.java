/*
 * Parses one insurance policy's detail answer from a JSON string into fields that callers read
 * through getters. The base class first checks the answer for errors under a key built from the
 * insurance type. Only when there are none does the constructor read the common fields and display
 * flags, fill the lists that belong to that type, and take the refreshed token last. Every list is
 * read the same way: a wrapper object holds an entry that may be an array or a single object, and
 * the matching model factory turns either form into an ArrayList. Absent data leaves the list
 * null.
 */
package cl.calmeno.launcher.b2cclients.responses;

import cl.calmeno.launcher.b2cclients.model.Beneficiario;
import cl.calmeno.launcher.b2cclients.model.Bonus;
import cl.calmeno.launcher.b2cclients.model.Client;
import cl.calmeno.launcher.b2cclients.model.Distribucion;
import cl.calmeno.launcher.b2cclients.model.Insurance.InsuranceType;
import cl.calmeno.launcher.b2cclients.model.Loan;
import cl.calmeno.launcher.b2cclients.model.Rescue;
import cl.calmeno.launcher.b2cclients.model.Revenue;
import cl.calmeno.launcher.b2cclients.model.Settlement;
import cl.calmeno.launcher.b2cclients.util.CRJSON;

import java.util.ArrayList;

import org.json.JSONObject;

public class InsuranceDetailResponse extends BaseResponse {

    private static final long serialVersionUID = -1880430858792251538L;
    /**
     * Most lists use a pair of keys: the first names the wrapper object inside the type's data
     * object, and the second names the entry inside that wrapper.
     */
    private static final String kInvestmentModeKey = "modalidadInversion";
    private static final String kSettlementsKey = "liquidaciones";
    private static final String kSettlementKey = "Liquidacion";
    private static final String kBonusesKey = "primas";
    private static final String kBonusKey = "Prima";
    private static final String kLoansKey = "prestamos";
    private static final String kLoanKey = "Prestamo";
    private static final String kRevenuesKey = "recaudaciones";
    private static final String kRevenueKey = "Recaudacion";
    private static final String kRateByYearKey = "tasaRealAnual";
    private static final String kRescuesKey = "rescates";
    private static final String kRescueKey = "Rescate";
    private static final String kMostrarTasa = "MostrarTasa";
    private static final String kMostrarSolicitudReembolso = "MostrarSolicitudReembolso";
    private static final String kDistribuciones = "Distribucion";

    private static final String kMostrarDistribucion = "MostrarDistribucion";
    private static final String kRecipientsCoveragesKey = "coberturasBeneficiarios";
    /**
     * As the constructor uses them, kBeneficiario and kDistribucion are the wrapper keys and
     * kBeneficiarios and kDistribuciones are the inner entry keys, the reverse of what their
     * plural forms suggest.
     */
    private static final String kBeneficiario = "BeneficiariosColectivoSalud";
    private static final String kBeneficiarios = "Beneficiario";
    private static final String kDistribucion = "distribuciones";
    private static final String kRecipientsCoverageKey = "CoberturaBeneficiario";
    private static final String kvigenciasInicial = "vigenciasInicial";
    private static final String kvigenciaInicial = "VigenciaInicial";


    private static final String kMostrarPDFCoberturas = "MostrarPDFCoberturas";
    private static final String kRutaPdfCoberturas = "RutaPdfCoberturas";



    /**
     * A flag counts as set only when the value read equals this text exactly. optString also turns
     * a JSON boolean true into "true", while "True" or "1" leave the flag false.
     */
    private final String TRUE = "true";

    /**
     * Both start false, and the constructor only ever raises them, so an answer with errors or
     * without the flag leaves them false.
     */
    private boolean mostrarTaza = false, mostrarDistribucion = false;

    /**
     * showRequestRefund comes from the insurance type (both collective types), not from the
     * answer, whereas mostrarSolicitudReembolso and mostrarPDFCoberturas come from flags in the
     * answer.
     */
    private boolean showRequestRefund = false, mostrarSolicitudReembolso = false, mostrarPDFCoberturas = false;

    /**
     * Read with optString, so each is an empty string rather than null when its key is absent, and
     * stays null only when the answer had errors.
     */
    private String investmentMode, vigenciaInicial, rutaPdfCoberturas;
    /**
     * Stays 0.0 unless the type is SAVING and the answer's text parses as a number.
     */
    private double rateByYear;

    /**
     * Each list stays null unless the constructor's branch for the type reads it and the answer
     * holds it; the constructor decides which type fills which list.
     */
    private ArrayList<Revenue> insuRevenues;
    private ArrayList<Bonus> insuBonuses;
    private ArrayList<Loan> insuLoans;
    private ArrayList<Rescue> insuRescues;
    private ArrayList<Beneficiario> beneficiarios;
    private ArrayList<Client> insuClients;
    private ArrayList<Settlement> insuSettlements;

    public ArrayList<Distribucion> getDistribuciones() {
        return distribuciones;
    }

    public void setDistribuciones(ArrayList<Distribucion> distribuciones) {
        this.distribuciones = distribuciones;
    }

    /**
     * Filled for every insurance type, unlike the other lists, and null when the wrapper or its
     * entry is absent.
     */
    private ArrayList<Distribucion> distribuciones;

    /**
     * One key serves three lookups: the base class's error check, the data object and the token.
     * Changing it moves all three together.
     */
    private static String responseKey(InsuranceType type) {
        return "Seguro" + type.getTextValue() + "Response";
    }

    public InsuranceDetailResponse(String responseJson, InsuranceType type) {
        // The base constructor runs first and decides what noErrors reports, so nothing below is
        // read from an answer that carried errors.
        super(responseJson, responseKey(type));
        JSONObject obj = CRJSON.newObj(responseJson);
        // Looked up before the error check but used only inside it.
        JSONObject dataObj = obj.optJSONObject(responseKey(type));
        if (super.noErrors()) {
            investmentMode = dataObj.optString(kInvestmentModeKey);
            vigenciaInicial = dataObj.optString(kvigenciaInicial);
            rutaPdfCoberturas = dataObj.optString(kRutaPdfCoberturas);
            String mostrarTasa = dataObj.optString(kMostrarTasa);
            // Distributions are read before the type branch, so every insurance type gets them.
            setDistribuciones(this.extractDistribuciones(dataObj, kDistribucion, kDistribuciones));

            if (mostrarTasa != null && mostrarTasa.compareTo(TRUE) == 0) {
                mostrarTaza = true;
            }

            String mostrarDistri = dataObj.optString(kMostrarDistribucion);
            if (mostrarDistri != null && mostrarDistri.compareTo(TRUE) == 0) {
                mostrarDistribucion = true;
            }

            String mostrarSolicitudDeReembolso = dataObj.optString(kMostrarSolicitudReembolso);
            if (mostrarSolicitudDeReembolso != null && mostrarSolicitudDeReembolso.compareTo(TRUE) == 0) {
                mostrarSolicitudReembolso = true;
            }

            // The local variable shadows the field of the same name, so the assignment below needs
            // this. to reach the field.
            String mostrarPDFCoberturas = dataObj.optString(kMostrarPDFCoberturas);
            if (mostrarPDFCoberturas != null && mostrarPDFCoberturas.compareTo(TRUE) == 0) {
                this.mostrarPDFCoberturas = true;
            }

            // At most one branch runs; any other type leaves all the per-type lists null.
            if (type == InsuranceType.SAVING) {
                try {
                    // The rate may arrive with a decimal comma: "3,25" becomes "3.25" and then
                    // 3.25. An absent key gives an empty string, which makes Double.valueOf throw,
                    // and the catch prints the trace and leaves rateByYear at 0.0.
                    rateByYear = Double.valueOf(dataObj.optString(kRateByYearKey).replace(",", "."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                insuRevenues = extractRevenues(dataObj, kRevenuesKey, kRevenueKey);
                insuBonuses = extractBonuses(dataObj, kBonusesKey, kBonusKey);
                insuLoans = extractLoans(dataObj, kLoansKey, kLoanKey);
                insuRescues = extractRescues(dataObj, kRescuesKey, kRescueKey);
            } else if (type == InsuranceType.NOSAVING) {
                // Non-saving policies get only the revenue list.
                insuRevenues = extractRevenues(dataObj, kRevenuesKey, kRevenueKey);
            } else if (type == InsuranceType.COLLECTIVELIFE) {
                // Both collective types raise showRequestRefund and read beneficiaries. Life then
                // adds the coverage-by-recipient entries parsed as clients, and health adds
                // settlements.
                showRequestRefund = true;
                beneficiarios = extractBeneficiarios(dataObj, kBeneficiario, kBeneficiarios);
                insuClients = extractClients(dataObj, kRecipientsCoveragesKey, kRecipientsCoverageKey);
            } else if (type == InsuranceType.COLLECTIVEHEALTH) {
                showRequestRefund = true;
                beneficiarios = extractBeneficiarios(dataObj, kBeneficiario, kBeneficiarios);
                insuSettlements = extractSettlements(dataObj, kSettlementsKey, kSettlementKey);
            }
            // The token is taken last and only for an answer without errors; otherwise newToken is
            // not assigned here.
            super.newToken = super.getNewTokenKey(obj, responseKey(type));

        }
    }

    // The entry under keyName may come either as an array or as a single object
    private ArrayList<Distribucion> extractDistribuciones(JSONObject obj, String key, String keyName) {
        // Returns null when the wrapper is missing, so callers must treat null as no distributions
        // rather than expect an empty list.
        JSONObject rootObj = obj.optJSONObject(key);
        if (rootObj == null) {
            return null;
        }
        // The array form is checked first; a single object goes to the factory's object overload,
        // which returns the same list type.
        if (rootObj.optJSONArray(keyName) != null) {
            return Distribucion.getArray(rootObj.optJSONArray(keyName));
        } else if (rootObj.optJSONObject(keyName) != null) {
            return Distribucion.getArray(rootObj.optJSONObject(keyName));
        } else {
            // An entry of any other shape, such as a plain string, also ends here with null.
            return null;
        }
    }

    /**
     * Same wrapper-then-entry lookup as extractDistribuciones; the helpers below differ only in
     * the model factory they call.
     */
    private ArrayList<Beneficiario> extractBeneficiarios(JSONObject obj, String key, String keyName) {
        JSONObject rootObj = obj.optJSONObject(key);
        if (rootObj == null) {
            return null;
        }
        if (rootObj.optJSONArray(keyName) != null) {
            return Beneficiario.getData(rootObj.optJSONArray(keyName));
        } else if (rootObj.optJSONObject(keyName) != null) {
            return Beneficiario.getData(rootObj.optJSONObject(keyName));
        } else {
            return null;
        }
    }

    private ArrayList<Loan> extractLoans(JSONObject obj, String key, String keyName) {
        JSONObject rootObj = obj.optJSONObject(key);
        if (rootObj == null) {
            return null;
        }
        if (rootObj.optJSONArray(keyName) != null) {
            return Loan.Loans(rootObj.optJSONArray(keyName));
        } else if (rootObj.optJSONObject(keyName) != null) {
            return Loan.Loans(rootObj.optJSONObject(keyName));
        } else {
            return null;
        }
    }

    private ArrayList<Bonus> extractBonuses(JSONObject obj, String key, String keyName) {
        JSONObject rootObj = obj.optJSONObject(key);
        if (rootObj == null) {
            return null;
        }
        if (rootObj.optJSONArray(keyName) != null) {
            return Bonus.Bonuses(rootObj.optJSONArray(keyName));
        } else if (rootObj.optJSONObject(keyName) != null) {
            return Bonus.Bonuses(rootObj.optJSONObject(keyName));
        } else {
            return null;
        }
    }

    private ArrayList<Rescue> extractRescues(JSONObject obj, String key, String keyName) {
        JSONObject rootObj = obj.optJSONObject(key);
        if (rootObj == null) {
            return null;
        }
        if (rootObj.optJSONArray(keyName) != null) {
            return Rescue.Rescues(rootObj.optJSONArray(keyName));
        } else if (rootObj.optJSONObject(keyName) != null) {
            return Rescue.Rescues(rootObj.optJSONObject(keyName));
        } else {
            return null;
        }
    }

    private ArrayList<Revenue> extractRevenues(JSONObject obj, String key, String keyName) {
        JSONObject rootObj = obj.optJSONObject(key);
        if (rootObj == null) {
            return null;
        }
        if (rootObj.optJSONArray(keyName) != null) {
            return Revenue.Revenues(rootObj.optJSONArray(keyName));
        } else if (rootObj.optJSONObject(keyName) != null) {
            return Revenue.Revenues(rootObj.optJSONObject(keyName));
        } else {
            return null;
        }
    }

    /**
     * Coverage-by-recipient entries are parsed with the Client factory.
     */
    private ArrayList<Client> extractClients(JSONObject obj, String key, String keyName) {
        JSONObject rootObj = obj.optJSONObject(key);
        if (rootObj == null) {
            return null;
        }
        if (rootObj.optJSONArray(keyName) != null) {
            return Client.Clients(rootObj.optJSONArray(keyName));
        } else if (rootObj.optJSONObject(keyName) != null) {
            return Client.Clients(rootObj.optJSONObject(keyName));
        } else {
            return null;
        }
    }

    private ArrayList<Settlement> extractSettlements(JSONObject obj, String key, String keyName) {
        JSONObject rootObj = obj.optJSONObject(key);
        if (rootObj == null) {
            return null;
        }
        if (rootObj.optJSONArray(keyName) != null) {
            return Settlement.Settlements(rootObj.optJSONArray(keyName));
        } else if (rootObj.optJSONObject(keyName) != null) {
            return Settlement.Settlements(rootObj.optJSONObject(keyName));
        } else {
            return null;
        }
    }

    public String getInvestmentMode() {
        return investmentMode;
    }

    public double getRateByYear() {
        return rateByYear;
    }

    /**
     * Getters return the stored lists themselves, so a caller's changes show in this response, and
     * each may be null as the fields describe.
     */
    public ArrayList<Revenue> getInsuRevenues() {
        return insuRevenues;
    }

    public ArrayList<Loan> getInsuLoans() {
        return insuLoans;
    }

    public ArrayList<Rescue> getInsuRescues() {
        return insuRescues;
    }

    public ArrayList<Bonus> getInsuBonuses() {
        return insuBonuses;
    }

    public ArrayList<Client> getInsuClients() {
        return insuClients;
    }

    public ArrayList<Settlement> getInsuSettlements() {
        return insuSettlements;
    }

    public boolean isMostrarTaza() {
        return mostrarTaza;
    }

    public void setMostrarTaza(boolean mostrarTaza) {
        this.mostrarTaza = mostrarTaza;
    }

    public boolean isMostrarDistribucion() {
        return mostrarDistribucion;
    }

    public void setMostrarDistribucion(boolean mostrarDistribucion) {
        this.mostrarDistribucion = mostrarDistribucion;
    }

    public String getVigenciaInicial() {
        return vigenciaInicial;
    }

    public void setVigenciaInicial(String vigenciaInicial) {
        this.vigenciaInicial = vigenciaInicial;
    }

    public ArrayList<Beneficiario> getBeneficiarios() {
        return beneficiarios;
    }

    public void setBeneficiarios(ArrayList<Beneficiario> beneficiarios) {
        this.beneficiarios = beneficiarios;
    }

    /**
     * True for both collective types regardless of the answer's MostrarSolicitudReembolso flag,
     * which isMostrarSolicitudReembolso reports separately.
     */
    public boolean isShowRequestRefund() {
        return showRequestRefund;
    }

    public void setShowRequestRefund(boolean showRequestRefund) {
        this.showRequestRefund = showRequestRefund;
    }

    public boolean isMostrarSolicitudReembolso() {
        return mostrarSolicitudReembolso;
    }

    public void setMostrarSolicitudReembolso(boolean mostrarSolicitudReembolso) {
        this.mostrarSolicitudReembolso = mostrarSolicitudReembolso;
    }

    public void setMostrarPDFCoberturas(boolean mostrarPDFCoberturas) {
        this.mostrarPDFCoberturas = mostrarPDFCoberturas;
    }

    /**
     * An empty string when the answer has no RutaPdfCoberturas key.
     */
    public String getRutaPdfCoberturas() {
        return rutaPdfCoberturas;
    }

    public void setRutaPdfCoberturas(String rutaPdfCoberturas) {
        this.rutaPdfCoberturas = rutaPdfCoberturas;
    }

    public boolean isMostrarPDFCoberturas() {
        return mostrarPDFCoberturas;
    }
}
