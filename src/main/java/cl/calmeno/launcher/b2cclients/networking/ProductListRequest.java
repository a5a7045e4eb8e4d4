/*
 * Fetches the list of products belonging to the stored user and parses the reply into a
 * ProductListResponse. The constructor captures the saved token and user rut. bodyRequest packs
 * them with an audit log into a POST body, and loadDataFromNetwork sends it. An error-free reply
 * makes its new token replace the saved one, keeping the token current for requests built
 * afterwards.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.app.Activity;
import android.util.Log;

import cl.calmeno.launcher.b2cclients.responses.ProductListResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;

public class ProductListRequest extends SpiceRequest<ProductListResponse> {

    private static final String TAG = "ProductListRequest";

    private static final String kRequestMethodReqKey = "ProductosClienteRequest";
    private static final String kRequestMethodValue = "ProductosCliente";


    private Activity mActivity;
    private String mToken;
    private String mUserRut;

    private final int id = 2;
    public ProductListRequest(Activity activity){
        super(ProductListResponse.class);
        mActivity = activity;
        mToken = CRSharedData.getStringPreference("api_token","", mActivity);
        // Both values default to the empty string until a LogInRequest has saved them.
        mUserRut = CRSharedData.getStringPreference("user_rut","",mActivity);
    }


    @Override
    public ProductListResponse loadDataFromNetwork() throws Exception {
        Log.i(TAG, kRequestMethodValue);

        ProductListResponse data = new ProductListResponse(BaseRequest.executePOST(bodyRequest()));

        //if no errors, save new token
        if (data.noErrors()){
            // Written only when the reply has no errors, so a failed call leaves the earlier token
            // in place.
            CRSharedData.setStringPreference("api_token",data.getNewToken(),mActivity);
        }

        return data;
    }

    private String bodyRequest() throws JSONException {

        String auditLogString = BaseRequest.buildAuditLogString(mUserRut, mToken, mActivity);

        String dataString = BaseRequest.JSONFromArrays(
                new String[]{"rut","key"},
                new String[]{mUserRut, mToken});

        // The last argument, 2, is the id passed on to BaseRequest.buildBody.
        return BaseRequest.buildBody(kRequestMethodValue, kRequestMethodReqKey, dataString, auditLogString, id);
    }



}
