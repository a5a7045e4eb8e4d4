/*
 * Sends an AgregaMedioContacto request that updates the user's email and phone. The constructor
 * captures both values, the two update flags and the stored rut and api_token. loadDataFromNetwork
 * POSTs the body from bodyRequest and wraps the reply in UserDataUpdateResponse. A reply with no
 * errors stores the new api_token it carries.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.app.Activity;

import cl.calmeno.launcher.b2cclients.responses.UserDataUpdateResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;

public class UserUpdateDataRequest extends SpiceRequest<UserDataUpdateResponse> {

    private static final String kRequestMethodValue = "AgregaMedioContacto";
    public static final int CODE_UPDATE_PROBLEM = 108;
    private String mUserRut;
    private String mToken;
    private String mEmail;
    private String mPhone;
    private boolean mUpdateEmail;
    private boolean mUpdatePhone;

    private Activity mActivity;

    private static final String kUpdateEmailKey = "actualizaemail";
    private static final String kUpdatePhoneKey = "actualizacelular";
    private static final String kEmailKey = "email";
    private static final String kPhoneKey = "celular";

    private static final String TAG = "UserUpdateDataRequest";

    public UserUpdateDataRequest(String email, String phone, boolean updateEmail, boolean updatePhone, Activity activity) {
        super(UserDataUpdateResponse.class);

        this.mEmail = email;
        this.mPhone = phone;
        this.mUpdateEmail = updateEmail;
        this.mUpdatePhone = updatePhone;
        this.mToken = CRSharedData.getStringPreference("api_token", "", activity);
        this.mUserRut = CRSharedData.getStringPreference("user_rut", "", activity);

        this.mActivity = activity;
    }

    @Override
    public UserDataUpdateResponse loadDataFromNetwork() throws Exception {
        String jsonRequestString = bodyRequest();

        UserDataUpdateResponse response = new UserDataUpdateResponse(BaseRequest.executePOST(jsonRequestString));
        if (response.noErrors())
                CRSharedData.setStringPreference("api_token", response.getNewToken(), mActivity);
        return response;
    }

    private String bodyRequest() throws JSONException{
        String auditLogJson = BaseRequest.buildAuditLogString(mUserRut, mToken, mActivity);

        // Names and values pair by index across the two eight-element arrays. The flags go out as
        // the strings Boolean.toString gives, so updateEmail true and updatePhone false send
        // actualizaemail "true" and actualizacelular "false". email and celular are sent whatever
        // the flags say.
        String jsonInputRequestString = BaseRequest.JSONFromArrays(new String[] {"usuarioApp", "passApp", "key", "rut", kUpdateEmailKey, kUpdatePhoneKey, kEmailKey, kPhoneKey },
                new String[] {"YOUR_APP_USER", "YOUR_APP_PASSWORD", mToken, mUserRut, Boolean.toString(mUpdateEmail), Boolean.toString(mUpdatePhone), mEmail, mPhone });

        // Unlike the other requests, the input JSON is passed to buildBody without a wrapping
        // request key.
        return BaseRequest.buildBody(kRequestMethodValue, jsonInputRequestString, auditLogJson);
    }
}
