/*
 * Signs a user in with rut and password and, on success, saves the session token and the signed-in
 * user's rut for the other requests here to read. The constructor strips dots from the rut.
 * bodyRequest packs the credentials, app version, a device description and a platform code with an
 * audit log into the POST body. Requests that read api_token or user_rut in their constructors
 * therefore see empty strings until this request has succeeded.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.app.Activity;
import android.util.Log;

import cl.calmeno.launcher.b2cclients.responses.SigInResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;
import cl.calmeno.launcher.b2cclients.util.Device;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;

public class LogInRequest extends SpiceRequest<SigInResponse> {

    private static final String TAG = "LogInRequest";

    private static final String PLATAFORMA_ANDROID = "2";

    private static final String kRequestMethodValue = "VerificaUsuario";

    private static final String kUserNameKey = "usuario";
    private static final String kUserPasswordKey = "password";
    private static final String kPlataforma = "plataforma";
    private static final String kDeviceOS = "os";
    private static final String kVersion = "version";

    private Activity mActivity;
    private String mUserRut;
    private String mUserPassword;


    public LogInRequest(String rut, String password, Activity activity){
        super(SigInResponse.class);
        mUserPassword = password;
        // Only dots are removed, so "12.345.678-9" becomes "12345678-9" and the hyphen stays.
        mUserRut = rut.replace(".","");
        mActivity = activity;
    }




    @Override
    public SigInResponse loadDataFromNetwork() throws Exception {
        Log.i(TAG, kRequestMethodValue);

        SigInResponse data = new SigInResponse(BaseRequest.executePOST(bodyRequest()));

        if (data.noErrors()) {
            CRSharedData.setStringPreference("api_token", data.getToken(), mActivity);
            // The rut saved is the one the reply returns for the logged user, not the typed one.
            CRSharedData.setStringPreference("user_rut", data.getLoggedUser().getRut(), mActivity);
        }

        return data;
    }

    private String bodyRequest() throws JSONException {
        try {
            // No token exists yet, so the audit log gets an empty one.
            String auditLogString = BaseRequest.buildAuditLogString(mUserRut,"",mActivity);

            // The os value reads "Android <OS> <device name>", built from the Device helpers.
            String dataString = BaseRequest.JSONFromArrays(
                    new String[]{"usuarioApp", "passApp",kUserNameKey, kUserPasswordKey, kVersion, kDeviceOS, kPlataforma},
                    new String[]{"APP_USER_PLACEHOLDER", "APP_PASSWORD_PLACEHOLDER",mUserRut, mUserPassword,Device.getAppVersion(mActivity),"Android " + Device.getDeviceOS(mActivity) + " " + Device.getDeviceName(), PLATAFORMA_ANDROID});

            // This three-argument overload takes no request key or id, unlike the buildBody calls
            // of the other requests.
            return BaseRequest.buildBody(kRequestMethodValue, dataString, auditLogString);

        }catch (Exception e){
            // Exceptions thrown while building are printed and turned into a null return instead
            // of reaching loadDataFromNetwork.
            e.printStackTrace();
            return null;
        }


    }
}
