/*
 * Loads the detail of one insurance policy through a POST whose method name depends on the
 * policy's type. The constructor captures the saved token and rut, the policy number as text and
 * the type, then derives the method name and request key. loadDataFromNetwork posts the body and
 * hands both the raw reply and the type to InsuranceDetailResponse. After an error-free reply the
 * new token replaces the saved one.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.app.Activity;
import android.util.Log;

import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.responses.InsuranceDetailResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;

public class InsuranceDetailRequest extends SpiceRequest<InsuranceDetailResponse> {

    private static final String TAG = "InsuranceDetailRequest";

    private static final String kPolicyKey = "poliza";

    private String mMethodValue;
    private String mMethodReqKey;

    private Activity mActivity;
    private String mToken;
    private String mUserRut;
    private String mPolicy;
    private Insurance.InsuranceType insType;

    private final int id = 2;

    public InsuranceDetailRequest(Insurance insurance,Activity activity){
        super(InsuranceDetailResponse.class);
        mActivity = activity;
        mToken = CRSharedData.getStringPreference("api_token","", mActivity);
        mUserRut = CRSharedData.getStringPreference("user_rut","",mActivity);
        // String concatenation turns a number into text, e.g. 12345 becomes "12345"; a null
        // reference would become the text null.
        mPolicy = "" + insurance.getPolicyNumber();
        insType = insurance.getPolicyType();
        // Runs last so both method fields are set before any body is built.
        setMethodValues(insurance.getPolicyType());

    }


    @Override
    public InsuranceDetailResponse loadDataFromNetwork() throws Exception {
        Log.i(TAG, mMethodValue);

        // The response is constructed with the policy type as well as the raw reply.
        InsuranceDetailResponse data = new InsuranceDetailResponse(BaseRequest.executePOST(bodyRequest()),insType);

        //if no errors, save new token
        if (data.noErrors()) CRSharedData.setStringPreference("api_token",data.getNewToken(),mActivity);

        return data;
    }

    private String bodyRequest() throws JSONException {

        String auditLogString = BaseRequest.buildAuditLogString(mUserRut, mToken, mActivity);

        String dataString = BaseRequest.JSONFromArrays(
                new String[]{kPolicyKey,"rut","key"},
                new String[]{mPolicy,mUserRut,mToken});

        return BaseRequest.buildBody(mMethodValue, mMethodReqKey, dataString, auditLogString, id);

    }

    /**
     * Both names come from the same text value: for a text value T the method is "DetalleSeguroT"
     * and the key "SeguroTRequest".
     */
    private void setMethodValues(Insurance.InsuranceType type){
        mMethodValue = "DetalleSeguro" +  type.getTextValue();

        mMethodReqKey = "Seguro" + type.getTextValue()+"Request";



    }


}
