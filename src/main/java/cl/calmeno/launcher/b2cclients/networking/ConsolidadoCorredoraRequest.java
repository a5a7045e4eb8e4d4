/*
 * Performs the "ConsolidadoCorredora" call and wraps the reply in a ConsolidadoCorredoraResponse.
 * Construction captures the current token and rut from shared preferences. loadDataFromNetwork
 * posts the body from bodyRequest through BaseRequest.executePOST as JSON, and parses the reply.
 * When the reply carries no errors, its new token overwrites the stored one, so each successful
 * call rotates the token for later requests.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.app.Activity;

import cl.calmeno.launcher.b2cclients.responses.ConsolidadoCorredoraResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;

public class ConsolidadoCorredoraRequest extends SpiceRequest<ConsolidadoCorredoraResponse> {
    private static final String TAG = "ConsolidadoCorredora";
    private final String mMethodValue = "ConsolidadoCorredora";
    private final String mMethodReqKey = "ConsolidadoCorredoraRequest";
    private final int id = 3;

    private Activity mActivity;
    private String mToken;
    private String mUserRut;

    /**
     * The captured token goes both into the request data and into the audit log, so both carry the
     * same value.
     */
    public ConsolidadoCorredoraRequest(Activity activity) {
        super(ConsolidadoCorredoraResponse.class);
        mActivity = activity;
        mToken = CRSharedData.getStringPreference("api_token", "", mActivity);
        mUserRut = CRSharedData.getStringPreference("user_rut", "", mActivity);
    }

    @Override
    public ConsolidadoCorredoraResponse loadDataFromNetwork() throws Exception {
        // If executePOST throws, the exception leaves this method before any token is written.
        ConsolidadoCorredoraResponse response = new ConsolidadoCorredoraResponse(BaseRequest.executePOST(bodyRequest()));

        if (response.noErrors())
            CRSharedData.setStringPreference("api_token", response.getNewToken(), mActivity);

        return response;
    }

    private String bodyRequest() throws JSONException {
        String auditLogJson = BaseRequest.buildAuditLogString(mUserRut, mToken, mActivity);

        // Produces {"rut":"<rut>","key":"<token>"}, which buildBody nests under
        // "ConsolidadoCorredoraRequest" with id 3.
        String[] json_request = { "rut", "key" };
        String[] json_request_data = {
                mUserRut,
                mToken
        };

        String requestJSON = BaseRequest.JSONFromArrays(json_request, json_request_data);
        return BaseRequest.buildBody(mMethodValue, mMethodReqKey, requestJSON, auditLogJson, this.id);
    }
}
