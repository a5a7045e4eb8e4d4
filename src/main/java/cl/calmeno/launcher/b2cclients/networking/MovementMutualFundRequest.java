/*
 * Fetches movements for one item selected by idCode and parses them into a MovementFFMMResponse.
 * It sends the same method name, request key and data fields as MovementFFMMRequest, and differs
 * in the id of 2 passed to BaseRequest.buildBody and in its log text. The constructor captures the
 * saved token and rut. After an error-free reply the response's new token is saved in place of the
 * old one.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.app.Activity;
import android.util.Log;

import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.responses.MovementFFMMResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;

public class MovementMutualFundRequest extends SpiceRequest<MovementFFMMResponse> {

    private static final String TAG = "InsuranceDetailRequest";

    private static final String kPolicyKey = "poliza";
    private static final String kIdCode = "idCodigo";

    /**
     * Non-final fields read by bodyRequest; they start with the movement method name and its
     * request key.
     */
    private String mMethodValue = "MovimientoFFMM";
    private String mMethodReqKey = "MovimientoFFMMRequest";

    private Activity mActivity;
    private String mToken;
    private String mUserRut;
    private String mIdCode;

    private final int id = 2;

    public MovementMutualFundRequest(Activity activity, String idCode){
        super(MovementFFMMResponse.class);
        mActivity = activity;
        // Token and rut are read once, so a token refreshed after construction is not seen by this
        // instance.
        mToken = CRSharedData.getStringPreference("api_token","", mActivity);
        mUserRut = CRSharedData.getStringPreference("user_rut","",mActivity);
        mIdCode = idCode;

    }


    @Override
    public MovementFFMMResponse loadDataFromNetwork() throws Exception {
        Log.i(TAG, "loadDataFromNetwork");

        MovementFFMMResponse data = new MovementFFMMResponse(BaseRequest.executePOST(bodyRequest()));

        //if no errors, save new token
        if (data.noErrors()) CRSharedData.setStringPreference("api_token",data.getNewToken(),mActivity);

        return data;
    }

    private String bodyRequest() throws JSONException {

        String auditLogString = BaseRequest.buildAuditLogString(mUserRut, mToken, mActivity);

        // Keys and values pair by position: rut with the user rut, idCodigo with the code, key
        // with the token.
        String dataString = BaseRequest.JSONFromArrays(
                new String[]{"rut","idCodigo","key"},
                new String[]{mUserRut,mIdCode,mToken});

        // The last argument, 2, is the id passed on to BaseRequest.buildBody.
        return BaseRequest.buildBody(mMethodValue, mMethodReqKey, dataString, auditLogString, id);
    }

    private void setMethodValues(Insurance.InsuranceType type){
        mMethodValue = "DetalleSeguro" +  type.getTextValue();

        mMethodReqKey = "Seguro" + type.getTextValue()+"Request";



    }


}
