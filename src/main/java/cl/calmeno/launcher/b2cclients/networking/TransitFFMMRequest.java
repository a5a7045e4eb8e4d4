/*
 * Fetches MovimientoTransito data as a RoboSpice request. The constructor reads the stored rut and
 * api_token once. loadDataFromNetwork builds the body, POSTs it through BaseRequest and wraps the
 * reply in TransitFFMMResponse. When that reply has no errors, it replaces the stored token.
 * Because the credentials are captured at construction, an instance built before another request
 * rotates the token still sends the older one.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.app.Activity;

import cl.calmeno.launcher.b2cclients.responses.TransitFFMMResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;

public class TransitFFMMRequest extends SpiceRequest<TransitFFMMResponse> {

    private final String mMethodValue = "MovimientoTransito";
    private final String mMethodReqKey = "MovimientoTransitoRequest";
    private static final String TAG = "MovimientoTransito";
    /**
     * Passed as the last argument of the five-argument buildBody, together with the method name
     * and request key.
     */
    private final int id = 3;

    private Activity mActivity;
    private String mUserRut;
    private String mToken;

    public TransitFFMMRequest(Activity activity) {
        super(TransitFFMMResponse.class);
        this.mActivity = activity;

        this.mToken  = CRSharedData.getStringPreference("api_token", "", mActivity);
        this.mUserRut  = CRSharedData.getStringPreference("user_rut", "", mActivity);
    }

    @Override
    public TransitFFMMResponse loadDataFromNetwork() throws Exception {
        String jsonRequestString = bodyRequest();
        TransitFFMMResponse response = new TransitFFMMResponse(BaseRequest.executePOST(jsonRequestString));
        if(response.noErrors())
            CRSharedData.setStringPreference("api_token", response.getNewToken(), mActivity);
        return response;
    }

    private String bodyRequest() throws JSONException{
        String auditLogJson = BaseRequest.buildAuditLogString(mUserRut, mToken, mActivity);
        String jsonInputRequestString;

        // keys[i] pairs with values[i], so both arrays must keep the same length and order.
        String keys[] = new String[2];
        String values[] = new String[2];
        keys[0] = "rut";
        keys[1] = "key";
        values[0] = this.mUserRut;
        values[1] = mToken;

        jsonInputRequestString = BaseRequest.JSONFromArrays(keys, values);

        return BaseRequest.buildBody(mMethodValue, mMethodReqKey, jsonInputRequestString, auditLogJson, id);
    }
}
