/*
 * Reads a login message and two store links, one for Android and one for iOS, from a JSON answer,
 * after the base class finds no errors under the "response" key.
 */
package cl.calmeno.launcher.b2cclients.responses;

import cl.calmeno.launcher.b2cclients.util.CRJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class MensajeLoginResponse extends BaseResponse {

    private final static String kMethodResponseKey = "response";
    private final static String Mensaje = "Mensaje";
    private final static String LinkAndroid = "LinkAndroid";
    private final static String LinkiOS = "LinkiOS";

    private String mMensaje;
    private String mLinkAndroid;
    private String mLinkiOS;

    public MensajeLoginResponse(String responseJson) throws JSONException {
        super(responseJson,kMethodResponseKey);
        if (super.noErrors()) {
            // The data sits under "xml". getJSONObject throws JSONException if that object is
            // missing, and the constructor passes the exception on to its caller.
            JSONObject xmlJSON = CRJSON.newObj(responseJson).getJSONObject("xml");
            JSONObject responseObj = xmlJSON.optJSONObject(kMethodResponseKey);
            // getString throws when a key is absent, so all three values must be present or
            // construction fails; on an answer with errors all three stay null.
            mMensaje = responseObj.getString(Mensaje);
            mLinkAndroid = responseObj.getString(LinkAndroid);
            mLinkiOS = responseObj.getString(LinkiOS);
        }
    }

    public String getmMensaje() {
        return mMensaje;
    }

    public void setmMensaje(String mMensaje) {
        this.mMensaje = mMensaje;
    }

    public String getmLinkAndroid() {
        return mLinkAndroid;
    }

    public void setmLinkAndroid(String mLinkAndroid) {
        this.mLinkAndroid = mLinkAndroid;
    }

    public String getmLinkiOS() {
        return mLinkiOS;
    }

    public void setmLinkiOS(String mLinkiOS) {
        this.mLinkiOS = mLinkiOS;
    }
}
