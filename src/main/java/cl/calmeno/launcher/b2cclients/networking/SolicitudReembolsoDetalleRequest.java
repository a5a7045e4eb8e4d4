/*
 * Fetches the detail of one refund request with a GET (method SolicitudReembolsoDetalle) and
 * parses the reply into a SolicitudReembolsoDetalleResponse. The constructor stores the request
 * id, complaint date and URLCartaDev value and reads the token and user RUT. requestURL then
 * builds a nested JSON object and appends it, together with the method name, as query parameters.
 */
package cl.calmeno.launcher.b2cclients.networking;

import cl.calmeno.launcher.b2cclients.constants.URLConstants;
import android.app.Activity;
import android.net.Uri;

import cl.calmeno.launcher.b2cclients.responses.SolicitudReembolsoDetalleResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SolicitudReembolsoDetalleRequest extends 
    SpiceRequest<SolicitudReembolsoDetalleResponse> {

  private static final String TAG = "GetSRD";
  private static final String kRequestMethodValue = "SolicitudReembolsoDetalle";
  private static final String kURLCartaDev = "URLCartaDev";
  private static final String kRefundId = "idSolicitud";
  private static final String kComplaintDate = "fechaDenuncia";
  private Activity mActivity;
  private String idSolicitud;
  private String fechaDenuncia;
  private String uRLCartaDev;
  private String mToken;
  private String mUserRut;
  
  /**
   * urlCartaDev must be non-null, because requestURL calls equals on it.
   */
  public SolicitudReembolsoDetalleRequest(Activity activity,
		                                  String idSolicitud,
		                                  String fechaDenuncia,
		                                  String urlCartaDev) {
    super(SolicitudReembolsoDetalleResponse.class);
    
    mActivity = activity;
    this.idSolicitud = idSolicitud;
    this.fechaDenuncia = fechaDenuncia;
    uRLCartaDev = urlCartaDev;
    	
    //Get the Token
    mToken = CRSharedData.getStringPreference(
          "api_token", "", mActivity);
    //Get the UserRut.
    mUserRut = CRSharedData.getStringPreference(
          "user_rut", "", mActivity);
  }

  @Override
  public SolicitudReembolsoDetalleResponse loadDataFromNetwork() throws Exception {
    
    return new SolicitudReembolsoDetalleResponse(
        BaseRequest.executeGET(requestURL()));
  }

  private String requestURL() throws JSONException {
    
    //Create JSON container object.
    JSONObject request = new JSONObject();
    
    //Add key and userRut.
    request.put("key", mToken);
    request.put("rut", mUserRut);
    
    //Add idSolicitud and fechaDenuncia
    request.put(kRefundId, idSolicitud);
    // JSONObject.put removes the key when the value is null. A null idSolicitud or fechaDenuncia
    // therefore leaves that field out of the request.
    request.put(kComplaintDate, fechaDenuncia);
    
    //Add URLCartaDev, empty when it holds the text "null"
    if (uRLCartaDev.equals("null")) {
		request.put(kURLCartaDev, "");
	} else {
		request.put(kURLCartaDev, uRLCartaDev);
	}
    
    //Wrap it under the method's request key
    JSONObject fullRequest = new JSONObject();
    // The key becomes SolicitudReembolsoDetalleRequest, so the JSON reads
    // {SolicitudReembolsoDetalleRequest:{key, rut, idSolicitud, fechaDenuncia, URLCartaDev}}, with
    // member order left to JSONObject.
    fullRequest.put(kRequestMethodValue + "Request", request);
    String json = fullRequest.toString();
    
    //Build the URL
    Uri.Builder uriBuilder = Uri.parse(URLConstants.server("https://middleware.example:9443//MiddlewareAppMF/api/middleware/2")).buildUpon();
    uriBuilder.appendQueryParameter("method", kRequestMethodValue);
    // Uri.Builder percent-encodes the JSON, giving the base URL followed by
    // ?method=SolicitudReembolsoDetalle&json=<encoded JSON>.
    uriBuilder.appendQueryParameter("json", json);

    return uriBuilder.toString();
  }
}
