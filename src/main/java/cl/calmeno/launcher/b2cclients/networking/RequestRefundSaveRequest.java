/*
 * Uploads a refund document to the middleware as a form-encoded POST. The constructor captures the
 * stored token and user RUT together with the request id, document type code, document bytes held
 * as a string, and file extension. loadDataFromNetwork then builds the body through bodyRequest
 * and buildRestBody. The document fields are nested under the
 * DoctoSolicitudReembolsoIngresarRequest key and sent with method DoctoSolicitudReembolsoIngresar.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.app.Activity;
import android.util.Log;

import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class RequestRefundSaveRequest extends SpiceRequest<String> {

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
    /**
     * Sent as the id form field; fixed at 2 for this call.
     */
    private final int id = 2;
    private String mRequestId;
    private String mTypeDocumentCode;
    private String mByteArray;
    private String mDoctoExtension;

    public RequestRefundSaveRequest(Activity activity, String requestId, String typeDocumentCode, String byteArray, String doctoExtension) {
        super(String.class);

        mActivity = activity;
        mToken = CRSharedData.getStringPreference(
                "api_token", "", mActivity);
        mUserRut = CRSharedData.getStringPreference(
                "user_rut", "", mActivity);

        mRequestId = requestId;
        mTypeDocumentCode = typeDocumentCode;
        mByteArray = byteArray;
        mDoctoExtension = doctoExtension;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {

        String params = bodyRequest();
        return BaseRequest.executePOST(params,
                "application/x-www-form-urlencoded");

    }

    private String bodyRequest() throws JSONException {

        String auditLog = BaseRequest.buildAuditLogString(mUserRut, mToken,
                mActivity);

        // Keys and values are listed in matching positions. Adding a field means adding it at the
        // same index in both arrays.
        String arraysStr = BaseRequest.JSONFromArrays(
                new String[]{"rut",
                        "key",
                        mRequestIdKey,
                        mTypeDocumentCodeKey,
                        mByteArrayKey,
                        mDoctoExtensionKey
                },
                new String[]{mUserRut,
                        mToken,
                        mRequestId,
                        mTypeDocumentCode,
                        mByteArray,
                        mDoctoExtension
                });

        // Wraps the inner JSON string as the only entry under the method request key.
        String requestStr = BaseRequest.JSONFromArrays(new String[]{mMethodReqKey}, new String[]{arraysStr});

        try {
            // The encoded wrapper replaces arraysStr, so the json field carries the wrapped form.
            // UTF-8 is always supported, so the catch branch does not run in practice.
            arraysStr = URLEncoder.encode(requestStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.v("Exception: ", e.getMessage());
        }

        return buildRestBody(mMethodValue, mMethodReqKey, arraysStr, auditLog,
                id);
    }

    /**
     * Concatenates the fields without further encoding. Id 2 and method X give
     * id=2&method=X&json=<encoded json>&auditlog=<log>.
     */
    public static String buildRestBody(String method, String nombreMetodo,
                                       String json, String auditLog, int id) {
        StringBuilder body = new StringBuilder();
        body.append("id=");
        body.append(id);
        body.append("&method=");
        body.append(method);
        body.append("&json=");
        body.append(json);
        body.append("&auditlog=");
        body.append(auditLog);
        return body.toString();
    }


}
