/*
 * Builds and sends the "AccionDetalle" call and wraps the reply in an AccionDetalleResponse. The
 * token and rut are taken from shared preferences when the request is constructed. bodyRequest
 * combines them with an audit log into the body format built by BaseRequest. After a reply without
 * errors, the new token replaces the stored one, so the next request built anywhere picks it up.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.app.Activity;

import cl.calmeno.launcher.b2cclients.responses.AccionDetalleResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;

public class AccionDetalleRequest extends SpiceRequest<AccionDetalleResponse> {
    private static final String TAG = "AccionDetalle";
    private final String mMethodValue = "AccionDetalle";
    private final String mMethodReqKey = "AccionDetalleRequest";
    private final int id = 3;

    private Activity mActivity;
    private String mToken;
    private String mUserRut;

    /**
     * Token and rut are read once here, so a token stored after construction does not reach this
     * instance.
     */
    public AccionDetalleRequest(Activity activity) {
        super(AccionDetalleResponse.class);
        mActivity = activity;
        mToken = CRSharedData.getStringPreference("api_token", "", mActivity);
        mUserRut = CRSharedData.getStringPreference("user_rut", "", mActivity);
    }

    @Override
    public AccionDetalleResponse loadDataFromNetwork() throws Exception {
        // The token is rotated only when noErrors holds; after a failed call the old token stays
        // in preferences.
        AccionDetalleResponse response = new AccionDetalleResponse(BaseRequest.executePOST(bodyRequest()));

        if (response.noErrors())
            CRSharedData.setStringPreference("api_token", response.getNewToken(), mActivity);

        return response;
    }

    private String bodyRequest() throws JSONException {
        String auditLogJson = BaseRequest.buildAuditLogString(mUserRut, mToken, mActivity);

        // Keys and values are paired by position, giving {"rut":"<rut>","key":"<token>"}.
        String[] json_request = { "rut", "key" };
        String[] json_request_data = {
                mUserRut,
                mToken
        };

        String requestJSON = BaseRequest.JSONFromArrays(json_request, json_request_data);
        return BaseRequest.buildBody(mMethodValue, mMethodReqKey, requestJSON, auditLogJson, this.id);
    }
}
