/*
 * Fetches the consolidated FFMM data for the stored user as a RoboSpice request whose result is a
 * ConsolidateFFMMResponse. The constructor reads the saved API token and user rut, bodyRequest
 * packs them with an audit log into a POST body, and loadDataFromNetwork sends it and parses the
 * reply. After an error-free reply the returned new token overwrites the saved one, so later
 * requests that read the preference pick up the fresh value.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.app.Activity;
import android.util.Log;

import cl.calmeno.launcher.b2cclients.responses.ConsolidateFFMMResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;

public class ConsolidatedFFMMRequest extends SpiceRequest<ConsolidateFFMMResponse> {

    private static final String TAG = "ConsolidadoFFMM";

    /**
     * Method name and its request key, both handed to BaseRequest.buildBody.
     */
    private final String mMethodValue = "ConsolidadoFFMM";
    private final String mMethodReqKey = "ConsolidadoFFMMRequest";

    private Activity mActivity;
    private String mToken;
    private String mUserRut;
    private String mIdCode;

    private final int id = 3;

    public ConsolidatedFFMMRequest(Activity activity){
        super(ConsolidateFFMMResponse.class);
        mActivity = activity;
        // Both values fall back to the empty string when nothing has been saved, as is the case
        // before a LogInRequest succeeds.
        mToken = CRSharedData.getStringPreference("api_token","", mActivity);
        mUserRut = CRSharedData.getStringPreference("user_rut","",mActivity);
    }


    @Override
    public ConsolidateFFMMResponse loadDataFromNetwork() throws Exception {
        Log.i(TAG, mMethodValue);

        ConsolidateFFMMResponse data = new ConsolidateFFMMResponse(BaseRequest.executePOST(bodyRequest()));

        //if no errors, save new token
        if (data.noErrors()) CRSharedData.setStringPreference("api_token",data.getNewToken(),mActivity);

        return data;
    }

    private String bodyRequest() throws JSONException {

        String auditLogString = BaseRequest.buildAuditLogString(mUserRut, mToken, mActivity);

        String dataString = BaseRequest.JSONFromArrays(
                new String[]{"rut","key"},
                new String[]{mUserRut,mToken});

        // The last argument, 3, is the id passed on to BaseRequest.buildBody.
        return BaseRequest.buildBody(mMethodValue, mMethodReqKey, dataString, auditLogString, id);
    }
}
