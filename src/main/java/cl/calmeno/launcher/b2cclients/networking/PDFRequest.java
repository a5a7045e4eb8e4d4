/*
 * Retrieves a file, identified by a URL string, through the ObtenerArchivo method and parses the
 * reply into an ObtenerArchivoResponse. The constructor captures the saved token and rut, then
 * fixes the method name and key. bodyRequest sends only the file URL and token as data, while the
 * rut goes into the audit log. After an error-free reply the new token replaces the saved one.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.app.Activity;
import android.util.Log;

import cl.calmeno.launcher.b2cclients.responses.ObtenerArchivoResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;

public class PDFRequest extends SpiceRequest<ObtenerArchivoResponse> {

    private static final String TAG = "InsuranceDetailRequest";

    private static final String kPDF = "URLArchivo";


    private String mMethodValue;
    private String mMethodReqKey;

    private Activity mActivity;
    private String mToken;
    private String mPDF;
    private String mUserRut;

    private final int id = 4;

    public PDFRequest(String pdf, Activity activity){

        super(ObtenerArchivoResponse.class);
        mActivity = activity;
        mToken = CRSharedData.getStringPreference("api_token","", mActivity);
        mPDF = pdf;
        mUserRut = CRSharedData.getStringPreference("user_rut","",mActivity);
        // Sets both method fields here so they are not null when loadDataFromNetwork logs and
        // builds the body.
        setMethodValues();


    }


    @Override
    public ObtenerArchivoResponse loadDataFromNetwork() throws Exception {
        Log.i(TAG, mMethodValue);

        ObtenerArchivoResponse data = new ObtenerArchivoResponse(BaseRequest.executePOST(bodyRequest()));

        //if no errors, save new token
        if (data.noErrors()) CRSharedData.setStringPreference("api_token",data.getNewToken(),mActivity);

        return data;
    }

    private String bodyRequest() throws JSONException {

        String auditLogString = BaseRequest.buildAuditLogString(mUserRut, mToken, mActivity);

        // The data holds URLArchivo and key only; the rut appears only in the audit log.
        String dataString = BaseRequest.JSONFromArrays(
                new String[]{kPDF,"key"},
                new String[]{mPDF,mToken});

        // The last argument, 4, is the id passed on to BaseRequest.buildBody.
        return BaseRequest.buildBody(mMethodValue, mMethodReqKey, dataString, auditLogString, id);

    }

    private void setMethodValues() {
        mMethodValue = "ObtenerArchivo";

        mMethodReqKey = "ObtenerArchivoRequest";



    }

}
