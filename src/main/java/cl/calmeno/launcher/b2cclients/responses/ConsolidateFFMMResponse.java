/*
 * Parses the ConsolidadoFFMMResponse reply into a fund report. After the two-argument BaseResponse
 * constructor reads any top-level exception, a successful reply yields the new token and the @Tipo
 * and @TipoMoneda attributes of consolidadosFFMM.ReporteFFMM. From the Datos object inside it come
 * the Perfil result, lists of general data and executives, and one object each for the 107, 57,
 * APV and SB modalities. Each extract helper returns null when its key is absent. Failures while
 * walking Datos are caught and printed, and any field not yet set stays null.
 */
package cl.calmeno.launcher.b2cclients.responses;

import cl.calmeno.launcher.b2cclients.model.ConsolidateFFMMExecutive;
import cl.calmeno.launcher.b2cclients.model.ConsolidateFFMMGeneralData;
import cl.calmeno.launcher.b2cclients.model.ConsolidateFFMMMethod107;
import cl.calmeno.launcher.b2cclients.model.ConsolidateFFMMMethod57;
import cl.calmeno.launcher.b2cclients.model.ConsolidateFFMMMethodAPV;
import cl.calmeno.launcher.b2cclients.model.ConsolidateFFMMMethodSB;
import cl.calmeno.launcher.b2cclients.util.CRJSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class ConsolidateFFMMResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -9056980134550009288L;
    private static final String kMethodResponseKey = "ConsolidadoFFMMResponse";

    private static final String TYPE           = "@Tipo";
    private static final String PERFIL         = "Perfil";
    private static final String CONSOLIDADOS_FFMM = "consolidadosFFMM";
    private static final String MONEY_TYPE     = "@TipoMoneda";
    private static final String RESULTADO      = "@Resultado";
    private static final String REPORTE_FMMM   = "ReporteFFMM";
    private static final String DATOS          = "Datos";

    private static final String DATOS_GENERALES = "DatosGenerales";
    private static final String EJECUTIVO       = "Ejecutivo";
    private static final String MODALIDAD_107   = "Modalidad107";
    private static final String MODALIDAD_57    = "Modalidad57";
    private static final String MODALIDAD_APV   = "ModalidadAPV";
    private static final String MODALIDAD_SB    = "ModalidadSB";

    /**
     * type and moneyType come from ReporteFFMM attributes, and perfil from
     * Datos.Perfil.@Resultado. Each stays null when its section is missing.
     */
    private String moneyType;
    private String type;
    private String perfil;
    /**
     * These are lists because DatosGenerales and Ejecutivo may appear as an array or as a single
     * object. The four modality fields hold one object each.
     */
    private ArrayList<ConsolidateFFMMGeneralData> generalData;
    private ArrayList<ConsolidateFFMMExecutive>   ejecutivo;
    private ConsolidateFFMMMethod107              consolidateFFMMMethod107;
    private ConsolidateFFMMMethod57               consolidateFFMMMethod57;
    private ConsolidateFFMMMethodAPV              consolidateFFMMMethodAPV;
    private ConsolidateFFMMMethodSB               consolidateFFMMMethodSB;

    /**
     * Extraccion de datos de los elementos JSON del response del método ConsolidadoFFMM.
     * @param responseString
     */
    public ConsolidateFFMMResponse(String responseString) {
        super(responseString, kMethodResponseKey);

        JSONObject json = CRJSON.newObj(responseString);

        // On an error reply no field beyond the exception data is filled, and newToken stays null.
        if (super.noErrors()) {

            JSONObject jsonResponse = json.optJSONObject(kMethodResponseKey);
            newToken = super.getNewTokenKey(json, kMethodResponseKey);

            // Type and currency are read from the same consolidadosFFMM.ReporteFFMM section as
            // the data below. The keys keep their "@" prefix and must match exactly.
            this.extractTypes(jsonResponse.optJSONObject(CONSOLIDADOS_FFMM), REPORTE_FMMM);

            try {
                // Walks consolidadosFFMM.ReporteFFMM.Datos with casts. A missing level yields
                // null, which throws NullPointerException here, or in setProfile when Datos itself
                // is missing. A value of another type throws ClassCastException. Either way the
                // catch leaves every field below null.
                JSONObject rootData = (JSONObject)(((JSONObject)(((JSONObject)jsonResponse.opt(CONSOLIDADOS_FFMM)).opt(REPORTE_FMMM))).opt(DATOS));
                // setProfile dereferences rootData first, so a null Datos stops the block before
                // any extractor runs.
                this.setProfile(rootData, PERFIL);
                // The steps run in order, and an exception in any one skips the rest. For example,
                // a failure while parsing Modalidad57 leaves the APV and SB fields null, while the
                // earlier fields keep their values.
                this.setGeneralData(this.extractGeneralData(rootData, DATOS_GENERALES));
                this.setEjecutivo(this.extractEjecutivo(rootData, EJECUTIVO));
                this.setConsolidateFFMMMethod107(this.extractConsolidateFFMMMethod107(rootData, MODALIDAD_107));
                this.setConsolidateFFMMMethod57(this.extractConsolidateFFMMMethod57(rootData, MODALIDAD_57));
                this.setConsolidateFFMMMethodAPV(this.extractConsolidateFFMMMethodAPV(rootData, MODALIDAD_APV));
                this.setConsolidateFFMMMethodSB(this.extractConsolidateFFMMMethodSB(rootData, MODALIDAD_SB));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Extracción del objeto JSON correspondiente a modalidad 107
     * @param json
     * @param selector
     * @return <code>ConsolidateFFMMMethod107</code>
     */
    private ConsolidateFFMMMethod107 extractConsolidateFFMMMethod107(JSONObject json, String selector) {
        // Returns null when the selector is absent or not an object. json must be non-null; the
        // constructor ensures this by calling setProfile on it first.
        JSONObject jsonObj = json.optJSONObject(selector);
        if (jsonObj == null)
            return null;
        return ConsolidateFFMMMethod107.getData(jsonObj);
    }

    /**
     * Extracción del objeto JSON correspondiente a modalidad 57
     * @param json
     * @param selector
     * @return <code>ConsolidateFFMMMethod57</code>
     */
    private ConsolidateFFMMMethod57 extractConsolidateFFMMMethod57(JSONObject json, String selector){
        // Same contract as the 107 extractor: null for a missing or non-object selector, and json
        // must be non-null.
        JSONObject jsonObj = json.optJSONObject(selector);
        if(jsonObj==null)
            return null;
        return ConsolidateFFMMMethod57.getData(jsonObj);
    }

    /**
     * Extracción del objeto JSON correspondiente a modalidad APV
     * @param json
     * @param selector
     * @return <code>ConsolidateFFMMMethodAPV</code>
     */
    private ConsolidateFFMMMethodAPV extractConsolidateFFMMMethodAPV(JSONObject json, String selector){
        JSONObject jsonObj = json.optJSONObject(selector);
        if(jsonObj==null)
            return null;
        return ConsolidateFFMMMethodAPV.getData(jsonObj);
    }

    /**
     * Extracción del objeto JSON correspondiente a modalidad SB
     * @param json
     * @param selector
     * @return <code>ConsolidateFFMMMethodSB</code>
     */
    private ConsolidateFFMMMethodSB extractConsolidateFFMMMethodSB(JSONObject json, String selector){
        // Returns null when ModalidadSB is absent or holds an array rather than an object;
        // otherwise the object goes whole to getData.
        JSONObject jsonObj = json.optJSONObject(selector);
        if(jsonObj==null)
            return null;
        return ConsolidateFFMMMethodSB.getData(jsonObj);
    }

    /**
     * Leaves type and moneyType null when json or the selector is missing. A missing attribute
     * gives "" from optString instead.
     */
    private void extractTypes(JSONObject json, String selector){
        if(json == null)
            return;
        // optJSONObject also returns null when ReporteFFMM is present but is not an object, so
        // that case counts as missing.
        JSONObject jsonObj = json.optJSONObject(selector);
        if(jsonObj == null)
            return;
        this.setType(jsonObj.optString(TYPE));
        this.setMoneyType(jsonObj.optString(MONEY_TYPE));
    }

    private void setProfile(JSONObject json, String selector) {
        // Reads Datos.Perfil.@Resultado. A missing Perfil leaves perfil null, while a Perfil
        // without @Resultado sets it to "". json is dereferenced unchecked, so it must be
        // non-null.
        JSONObject jsonObj = json.optJSONObject(selector);
        if(jsonObj == null)
            return;
        this.setPerfil(jsonObj.optString(RESULTADO));
    }

    private ArrayList<ConsolidateFFMMGeneralData> extractGeneralData(JSONObject json, String selector){
        if(json==null)
            return null;

        // The array form is tried first. For example, a DatosGenerales array of two entries goes
        // to the JSONArray overload, while a single object misses here and reaches the JSONObject
        // overload below.
        if(json.optJSONArray(selector)!=null)
            return ConsolidateFFMMGeneralData.getData(json.optJSONArray(selector));

        if(json.optJSONObject(selector)!=null)
            return ConsolidateFFMMGeneralData.getData(json.optJSONObject(selector));

        // If neither form is present, or the value is a scalar, generalData stays null.
        return null;
    }

    private ArrayList<ConsolidateFFMMExecutive> extractEjecutivo(JSONObject json, String selector){
        if(json==null)
            return null;

        // Same order as extractGeneralData, array first and then a lone object. A key holds only
        // one of the two, so the order does not change which overload runs.
        if(json.optJSONArray(selector)!=null)
            return ConsolidateFFMMExecutive.getData(json.optJSONArray(selector));

        if(json.optJSONObject(selector)!=null)
            return ConsolidateFFMMExecutive.getData(json.optJSONObject(selector));

        // A missing Ejecutivo key leaves ejecutivo null rather than an empty list.
        return null;
    }

    public ArrayList<ConsolidateFFMMGeneralData> getGeneralData() {
        return generalData;
    }

    public void setGeneralData(ArrayList<ConsolidateFFMMGeneralData> generalData) {
        this.generalData = generalData;
    }

    public ArrayList<ConsolidateFFMMExecutive> getEjecutivo() {
        return ejecutivo;
    }

    public void setEjecutivo(ArrayList<ConsolidateFFMMExecutive> ejecutivo) {
        this.ejecutivo = ejecutivo;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPerfil() {
        return perfil;
    }

    public void setPerfil(String perfil) {
        this.perfil = perfil;
    }

    public ConsolidateFFMMMethod107 getConsolidateFFMMMethod107() {
        return consolidateFFMMMethod107;
    }

    public void setConsolidateFFMMMethod107(ConsolidateFFMMMethod107 consolidateFFMMMethod107) {
        this.consolidateFFMMMethod107 = consolidateFFMMMethod107;
    }

    public ConsolidateFFMMMethod57 getConsolidateFFMMMethod57() {
        return consolidateFFMMMethod57;
    }

    public void setConsolidateFFMMMethod57(ConsolidateFFMMMethod57 consolidateFFMMMethod57) {
        this.consolidateFFMMMethod57 = consolidateFFMMMethod57;
    }

    public ConsolidateFFMMMethodAPV getConsolidateFFMMMethodAPV() {
        return consolidateFFMMMethodAPV;
    }

    public void setConsolidateFFMMMethodAPV(ConsolidateFFMMMethodAPV consolidateFFMMMethodAPV) {
        this.consolidateFFMMMethodAPV = consolidateFFMMMethodAPV;
    }

    public ConsolidateFFMMMethodSB getConsolidateFFMMMethodSB() {
        return consolidateFFMMMethodSB;
    }

    public void setConsolidateFFMMMethodSB(ConsolidateFFMMMethodSB consolidateFFMMMethodSB) {
        this.consolidateFFMMMethodSB = consolidateFFMMMethodSB;
    }
}
