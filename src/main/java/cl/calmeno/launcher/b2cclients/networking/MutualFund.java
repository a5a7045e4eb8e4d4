/*
 * Builds the same policy-detail request as InsuranceDetailRequest, with the same fields, keys, id
 * and parsing. The constructor captures the saved token and rut, the policy number as text and the
 * policy type, and derives the method name and key from that type. loadDataFromNetwork posts the
 * body, parses it with the type into an InsuranceDetailResponse and, on an error-free reply, saves
 * the new token.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.app.Activity;
import android.util.Log;

import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.responses.InsuranceDetailResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;

public class MutualFund extends SpiceRequest<InsuranceDetailResponse> {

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

    public MutualFund(Insurance insurance, Activity activity){
        super(InsuranceDetailResponse.class);
        mActivity = activity;
        mToken = CRSharedData.getStringPreference("api_token","", mActivity);
        mUserRut = CRSharedData.getStringPreference("user_rut","",mActivity);
        // Concatenation with "" turns the number into text, e.g. 12345 becomes "12345".
        mPolicy = "" + insurance.getPolicyNumber();
        insType = insurance.getPolicyType();
        // Sets both method fields before any body is built, since loadDataFromNetwork logs
        // mMethodValue and bodyRequest sends both.
        setMethodValues(insurance.getPolicyType());

    }


    @Override
    public InsuranceDetailResponse loadDataFromNetwork() throws Exception {
        Log.i(TAG, mMethodValue);

        // The policy type is passed to the response together with the raw reply.
        InsuranceDetailResponse data = new InsuranceDetailResponse(BaseRequest.executePOST(bodyRequest()),insType);

        //if no errors, save new token
        if (data.noErrors()) CRSharedData.setStringPreference("api_token",data.getNewToken(),mActivity);

        return data;
    }

    private String bodyRequest() throws JSONException {

        String auditLogString = BaseRequest.buildAuditLogString(mUserRut, mToken, mActivity);

        // Keys and values pair by position: poliza, rut and key.
        String dataString = BaseRequest.JSONFromArrays(
                new String[]{kPolicyKey,"rut","key"},
                new String[]{mPolicy,mUserRut,mToken});

        return BaseRequest.buildBody(mMethodValue, mMethodReqKey, dataString, auditLogString, id);

    }

    /**
     * For a type whose text value is T, the method becomes "DetalleSeguroT" and the request key
     * "SeguroTRequest".
     */
    private void setMethodValues(Insurance.InsuranceType type){
        mMethodValue = "DetalleSeguro" +  type.getTextValue();

        mMethodReqKey = "Seguro" + type.getTextValue()+"Request";



    }


}
