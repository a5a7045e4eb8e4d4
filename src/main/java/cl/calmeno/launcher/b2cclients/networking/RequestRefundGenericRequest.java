/*
 * Sends a refund-related middleware call built from a JSON object the caller supplies, either as a
 * form-encoded POST or as a GET appended to the middleware base URL. The constructors read the
 * stored API token and user RUT from shared preferences. loadDataFromNetwork calls bodyRequest,
 * which adds an audit log entry to the data and flattens it into key=value pairs with
 * buildRestBody. The request type chosen at construction decides both the transport and the shape
 * of the parameter string.
 */
package cl.calmeno.launcher.b2cclients.networking;

import cl.calmeno.launcher.b2cclients.constants.URLConstants;
import android.app.Activity;
import android.util.Log;

import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestProgressListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestRefundGenericRequest extends SpiceRequest<String> {

    private static final String TAG = "AccionRefundRequest";
    private final String mMethodValue = "DoctoSolicitudReembolsoIngresar";
    private final String mMethodReqKey = "DoctoSolicitudReembolsoIngresarRequest";
    private Activity mActivity;
    private String mToken;
    private String mUserRut;
    private final String mRequestIdKey = "idSolicitud";
    private final String mTypeDocumentCodeKey = "codTipoDoc";
    private final String mByteArrayKey = "ByteArray";
    private final String mDoctoExtensionKey = "extensionDocto";
    private JSONObject mJsonData;
    /**
     * Per request: a GET whose data holds "id" sets it for its own URL only.
     */
    private int id = 2;
    public static final String REQUEST_GET = "get";
    public static final String REQUEST_POST = "post";
    private String mRequestType = REQUEST_POST;


    /**
     * Defaults to a POST. The data object is kept by reference, so the auditlog key that
     * bodyRequest adds later also appears in the caller's object.
     */
    public RequestRefundGenericRequest(Activity activity, JSONObject data) {
        super(String.class);

        mActivity = activity;
        mToken = CRSharedData.getStringPreference(
                "api_token", "", mActivity);
        mUserRut = CRSharedData.getStringPreference(
                "user_rut", "", mActivity);
        mJsonData = data;
    }

    /**
     * Any type other than REQUEST_POST is sent as a GET, but only REQUEST_GET gets the id path
     * segment; any other value sends the plain pair string straight after the base URL.
     */
    public RequestRefundGenericRequest(Activity activity, JSONObject data, String requestType) {
        super(String.class);

        mActivity = activity;
        mToken = CRSharedData.getStringPreference(
                "api_token", "", mActivity);
        mUserRut = CRSharedData.getStringPreference(
                "user_rut", "", mActivity);
        mJsonData = data;
        mRequestType = requestType;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {

        String params = bodyRequest();

        if (REQUEST_POST.equals(mRequestType)) {
            return BaseRequest.executePOST(params,
                    "application/x-www-form-urlencoded");
        }
        else {
            // The parameter string is appended to the base URL as is. For a GET whose data is
            // {"id":7} it reads 7?id=7&auditlog=..., with the pair order following the JSON
            // object's key iteration.
            return BaseRequest.executeGET(URLConstants.server("https://middleware.example:9443//MiddlewareAppMF/api/middleware/") + params,
                    "application/x-www-form-urlencoded");
        }
    }


    @Override
    protected void setRequestProgressListener(RequestProgressListener requestProgressListener) {
        super.setRequestProgressListener(requestProgressListener);
    }

    private String bodyRequest() throws JSONException {

        String endpoint = "";
        String auditLog = BaseRequest.buildAuditLogString(mUserRut, mToken,
                mActivity);
        try {
            // Only the audit log is URL-encoded here; the other values enter the string unencoded,
            // so they must already be valid inside a query or form body.
            auditLog = URLEncoder.encode(auditLog, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.v("AccionRefundRequest", e.getMessage());
        }

        mJsonData.put("auditlog", auditLog);
        if (mRequestType.equals(REQUEST_GET))
        {
           // A GET whose data lacks id returns an empty string, so the call goes to the bare base
           // URL. The id key stays in the data and is repeated among the pairs.
           if (mJsonData.length() > 0 && mJsonData.has("id"))
           {
               id = mJsonData.getInt("id");
               endpoint = Integer.toString(id) + "?";
               endpoint += buildRestBody(mJsonData);
           }
        }
        else
        {
            endpoint = buildRestBody(mJsonData);
        }

        return endpoint;
    }

    /**
     * Joins every key and value as key=value separated by &, in the object's key iteration order,
     * so {a:1,b:"x"} gives a=1&b=x. An empty object gives an empty string, and a JSONException
     * ends the loop and returns the pairs built so far.
     */
    public static String buildRestBody(JSONObject data) {
        String body = "";
        int index = 0;
        try {
            Iterator<?> keys;

            keys = data.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = data.get(key);

                if (index == 0) {
                    body = key + "=" + value;
                } else {
                    body = body + "&" + key + "=" + value;
                }
                index++;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }


}
