/*
 * Fetches the movements of one FFMM item, chosen by idCode, for the stored user. The constructor
 * captures the saved token and rut along with the code. bodyRequest sends rut, code and token
 * under the keys rut, idCodigo and key, and loadDataFromNetwork posts it and parses a
 * MovementFFMMResponse. An error-free reply makes its new token replace the saved one.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.app.Activity;
import android.util.Log;

import cl.calmeno.launcher.b2cclients.responses.MovementFFMMResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;

public class MovementFFMMRequest extends SpiceRequest<MovementFFMMResponse> {

    private static final String TAG = "MovimientoFFMM";

    private final String mMethodValue = "MovimientoFFMM";
    private final String mMethodReqKey = "MovimientoFFMMRequest";

    private final String ID_CODIGO = "idCodigo";

    private Activity mActivity;
    private String mToken;
    private String mUserRut;
    private String mIdCode;
    private final int id = 3;

    public MovementFFMMRequest(Activity activity, String idCode){
        super(MovementFFMMResponse.class);
        mActivity = activity;
        mToken = CRSharedData.getStringPreference("api_token","", mActivity);
        mUserRut = CRSharedData.getStringPreference("user_rut","",mActivity);
        // Stored as given; bodyRequest places it in the JSON data without checks.
        mIdCode = idCode;
    }



    @Override
    public MovementFFMMResponse loadDataFromNetwork() throws Exception {
        Log.i(TAG, mMethodValue);

        MovementFFMMResponse data = new MovementFFMMResponse(BaseRequest.executePOST(bodyRequest()));

        //if no errors, save new token
        if (data.noErrors()){
            CRSharedData.setStringPreference("api_token",data.getNewToken(),mActivity);
        }

        return data;
    }

    private String bodyRequest() throws JSONException {

        String auditLogString = BaseRequest.buildAuditLogString(mUserRut, mToken, mActivity);

        String dataString = BaseRequest.JSONFromArrays(
                new String[]{"rut",ID_CODIGO,"key"},
                new String[]{mUserRut,mIdCode,mToken});

        // The last argument, 3, is the id passed on to BaseRequest.buildBody.
        return BaseRequest.buildBody(mMethodValue, mMethodReqKey, dataString, auditLogString, id);
    }
}
