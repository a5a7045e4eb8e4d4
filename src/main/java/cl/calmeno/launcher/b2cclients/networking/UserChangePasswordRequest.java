/*
 * Sends a CambiarClave request that changes the user's password. The constructor captures the
 * stored rut and api_token plus the two passwords. loadDataFromNetwork POSTs the body built by
 * bodyRequest and wraps the reply in UserChangePasswordResponse. A reply without errors overwrites
 * the stored api_token with the token it returns. Missing preferences fall back to empty strings
 * rather than null.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.app.Activity;

import cl.calmeno.launcher.b2cclients.responses.UserChangePasswordResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;

public class UserChangePasswordRequest extends SpiceRequest<UserChangePasswordResponse> {

    private static final String kRequestMethodValue = "CambiarClave";
    private static final String kRequestMethodReqKey = "CambiarClaveRequest";
    private static final String kCurrentPasswordKey = "ClaveActual";
    private static final String kNewPasswordKey = "ClaveNueva";
    public  static final int CODE_UPDATE_PROBLEM = 108;

    private static final String TAG = "UserChangePassRequest" ;

    private String mUserRut;
    private String mCurrentPassword;
    private String mNewPassword;
    private String mToken;
    private Activity mActivity;

    public UserChangePasswordRequest(String currentPassword, String newPassword, Activity activity) {
        super(UserChangePasswordResponse.class);
        this.mUserRut = CRSharedData.getStringPreference("user_rut", "", activity);
        this.mCurrentPassword = currentPassword;
        this.mNewPassword = newPassword;
        this.mToken = CRSharedData.getStringPreference("api_token", "", activity);
        this.mActivity = activity;
    }

    @Override
    public UserChangePasswordResponse loadDataFromNetwork() throws Exception {
        String jsonRequestString = bodyRequest();
        UserChangePasswordResponse response = new UserChangePasswordResponse(BaseRequest.executePOST(jsonRequestString));
        // The stored token is replaced only when noErrors holds, so after a failed change later
        // requests still read the token that was used here.
        if (response.noErrors())
                CRSharedData.setStringPreference("api_token", response.getNewToken(), mActivity);
        return response;
    }

    private String bodyRequest() throws JSONException{

        String auditLogJson = BaseRequest.buildAuditLogString(mUserRut, mToken, mActivity);

        // The four names and four values pair by index: rut, then the current password, then the
        // new password, then the token under key.
        String jsonInputRequestString = BaseRequest.JSONFromArrays(new String[] {"rut", kCurrentPasswordKey, kNewPasswordKey, "key"},
                new String[] { mUserRut, mCurrentPassword, mNewPassword, mToken});

        // Unlike TransitFFMMRequest, the request key is applied here by wrapping the input JSON
        // under CambiarClaveRequest, and the result goes to the three-argument buildBody.
        return BaseRequest.buildBody(kRequestMethodValue,BaseRequest.JSONFromArrays(new String[] {kRequestMethodReqKey}, new String[] {jsonInputRequestString}), auditLogJson);
    }
}
