/*
 * Holds the shared networking helpers used by the request classes, as static methods.
 * JSONFromArrays assembles JSON text by string concatenation, and buildAuditLogString and the
 * five-argument buildBody use it to produce the audit log and the nested request body. executeGET
 * and executePOST open an HttpURLConnection with 60-second timeouts and delegate the write and
 * read to send. They then log the reply in chunks through longInfo. The instance side of the class
 * does no work of its own.
 */
package cl.calmeno.launcher.b2cclients.networking;

import cl.calmeno.launcher.b2cclients.constants.URLConstants;
import android.app.Activity;
import android.util.Log;

import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest extends SpiceRequest<Object> {
    private static final String TAG = "BaseRequest";

    public BaseRequest(Class<Object> resultType) {
        super(resultType);
    }

    /**
     * Pairs keys[i] with data[i] without escaping. A value containing "{" is embedded raw as
     * nested JSON, and any other value is quoted. For example, keys {"a","b"} and data
     * {"1","{\"x\":2}"} give {"a":"1","b":{"x":2}}. data needs at least keys.length non-null
     * entries.
     */
    public static String JSONFromArrays(String[] keys, String[] data){
        String[] pairs = new String[keys.length];
        for (int i = 0; i < keys.length; i++){
            String pre = "\"";
            String post = "\"";
            if (data[i].contains("{")) {
                pre = "";
                post = "";
            }
            pairs[i] = "\"" + keys[i] + "\":" + pre + data[i] + post;
        }
        return "{" + StringUtils.join(pairs, ",") + "}";
    }

    /**
     * Unlike the five-argument overload, JSONObject escapes requestJSON as a plain string value,
     * and id is always "1".
     */
    public static String buildBody(String method, String requestJSON, String auditLogJson) throws JSONException {
        JSONObject requestObject = new JSONObject();
        requestObject.put("method", method);
        requestObject.put("json", requestJSON);
        requestObject.put("id", "1");
        requestObject.put("auditlog", auditLogJson);
        return requestObject.toString();
    }

    public static String executeGET(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(60000);
        conn.setReadTimeout(60000);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestMethod("GET");

        // A null body makes send skip writing, so only the reply is read.
        String requestResponse = send(conn, null);
        longInfo(requestResponse);
        return requestResponse;
    }

    public static String executeGET(String url, String contentType) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(60000);
        conn.setReadTimeout(60000);
        conn.setRequestProperty("Content-Type", contentType);
        conn.setRequestMethod("GET");

        String requestResponse = send(conn, null);
        longInfo(requestResponse);
        return requestResponse;
    }

    /**
     * Sends the body as UTF-8, when there is one, and reads the answer as text. The streams close
     * and the connection is let go also when the server answers with an error status.
     */
    private static String send(HttpURLConnection conn, String body) throws IOException {
        try {
            if (body != null) {
                try (OutputStream outputStream = conn.getOutputStream()) {
                    outputStream.write(body.getBytes("UTF-8"));
                }
            }
            try (InputStream inputStream = conn.getInputStream()) {
                return IOUtils.toString(inputStream);
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Logs in pieces of at most 4000 characters by recursing on the remainder. For example, a
     * 9000-character reply logs as 4000, 4000 and 1000. str must be non-null.
     */
    public static void longInfo(String str) {
        if(str.length() > 4000) {
            Log.i(TAG, str.substring(0, 4000));
            longInfo(str.substring(4000));
        } else
            Log.i(TAG, str);
    }

    /**
     * Returns null; callers use the static helpers rather than running this request.
     */
    @Override
    public String loadDataFromNetwork() throws Exception {
        return null;
    }

    /**
     * Posts to the fixed middleware address passed through URLConstants.server. setDoOutput must
     * come before send so that getOutputStream can write the body.
     */
    public static String executePOST(String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(URLConstants.server("https://services.middleware.example:9443//MiddlewareAppMF/api/middleware/")).openConnection();
        conn.setConnectTimeout(60000);
        conn.setReadTimeout(60000);
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        String requestResponse = send(conn, body);
        longInfo(requestResponse);
        return requestResponse;
    }

    public static String executePOST(String body, String contentType) throws Exception {

        HttpURLConnection conn = (HttpURLConnection) new URL(URLConstants.server("https://services.middleware.example:9443//MiddlewareAppMF/api/middleware/")).openConnection();
        conn.setConnectTimeout(60000);
        conn.setReadTimeout(60000);
        conn.setRequestProperty("Content-Type", contentType);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        String requestResponse = send(conn, body);
        Log.v(TAG, "result: " + requestResponse);
        longInfo(requestResponse);
        return requestResponse;
    }

    /**
     * Keys and values line up by position. Device data and app version come from shared
     * preferences and default to an empty string, which still yields a quoted "" field. Only user
     * and token come from the caller.
     */
    public static String buildAuditLogString(String user, String apiToken, Activity activity) throws JSONException {
        String[] auditLogKeys = {
                "usuario", "aplicacion", "version", "devicemac", "deviceos", "token"};
        String deviceMac = CRSharedData.getStringPreference("DEVICE_MAC", "", activity);
        String deviceOs = CRSharedData.getStringPreference("DEVICE_OS", "", activity);
        String accountAppVersion = CRSharedData.getStringPreference("APP_VERSION", "", activity);
        String[] auditLogData = {
                user,
                "EASF",
                accountAppVersion,
                deviceMac,
                deviceOs,
                apiToken
        };

        return BaseRequest.JSONFromArrays(auditLogKeys, auditLogData);
    }

    public static String buildBody(String method, String requestKey, String requestJSON, String auditLogJson, int id) {
        String[] restBodyKeys = {"id", "method", "json", "auditlog"};
        String[] restBodyData = {
                id + "",
                method,
                "'" + buildSOAPBody(requestKey, requestJSON) + "'",
                auditLogJson};
        return BaseRequest.JSONFromArrays(restBodyKeys, restBodyData);
    }

    private static String buildSOAPBody(String methodValue, String content){
        String[] keys = {"@xmlns:xsi", "@xmlns:xsd", methodValue};

        String   schema = "http://www.w3.org/2001/XMLSchema";
        String[] data = {"http://www.w3.org/2001/XMLSchema-instance", schema, content};

        return BaseRequest.JSONFromArrays(keys, data);
    }
}
