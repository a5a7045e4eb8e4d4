/*
 * Sends the "SolicitudReembolso" call as a form-encoded POST and returns the raw reply text
 * without parsing it. The body nests rut, token and policy inside "SolicitudReembolsoRequest"
 * inside "Entrada". It then URL-encodes that JSON and the audit log, and joins them with id 2 and
 * the method name into key=value pairs. Unlike the JSON-body requests, this one does not store a
 * new token.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.app.Activity;
import android.util.Log;

import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class ActivityRequestRefundReq extends SpiceRequest<String> {

    private final int id = 2;
    private static final String TAG = "AccionRefundRequest";
    private final String mMethodValue = "SolicitudReembolso";
    private final String mMethodReqKey = "SolicitudReembolsoRequest";
    private final String mMethodEntrada = "Entrada";

    private Activity mActivity;
    private String mToken, mUserRut, mPolicy;

    public ActivityRequestRefundReq(Activity activity, String policy) {
        super(String.class);
        mActivity = activity;
        mToken = CRSharedData.getStringPreference("api_token", "", mActivity);
        mUserRut = CRSharedData.getStringPreference("user_rut", "", mActivity);
        mPolicy = policy;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        // Overrides the content type so the server reads the body as form fields rather than JSON.
        return BaseRequest.executePOST(bodyRequest(), "application/x-www-form-urlencoded");
    }

    private String bodyRequest() throws JSONException {
        String auditLogJson = BaseRequest.buildAuditLogString(mUserRut, mToken, mActivity);

        String[] json_request = { "rut", "key", "poliza" };
        String[] json_request_data = {
                mUserRut,
                mToken,
                mPolicy
        };

        // Each wrap embeds the previous string raw because it contains "{", giving
        // {"Entrada":{"SolicitudReembolsoRequest":{"rut":"...","key":"...","poliza":"..."}}}.
        String requestDataJSON = BaseRequest.JSONFromArrays(json_request, json_request_data);
        String requestJSON = BaseRequest.JSONFromArrays(new String[]{mMethodReqKey}, new String[]{requestDataJSON});
        String json = BaseRequest.JSONFromArrays(new String[] {mMethodEntrada}, new String[]{requestJSON});

        // Encoding keeps characters such as &, = and quotes inside the JSON from splitting or
        // corrupting the form fields. If encoding fails, the plain strings are sent instead.
        try {
            String encJson = URLEncoder.encode(json, "UTF-8");
            String encLog = URLEncoder.encode(auditLogJson, "UTF-8");

            json = encJson;
            auditLogJson = encLog;
        } catch (UnsupportedEncodingException e) {
            Log.v("Exception: ", e.getMessage());
        }

        return buildRestBody(mMethodValue, mMethodReqKey, json, auditLogJson, this.id);
    }

    /**
     * Produces, for example, "id=2&method=SolicitudReembolso&json=<encoded>&auditlog=<encoded>".
     * The values are joined as given, so callers must encode them first.
     */
    public static String buildRestBody(String method, String requestKey, String requestData, String log, int id) {
        return "id=" + id + "&method=" + method + "&json=" + requestData + "&auditlog=" + log;
    }
}
