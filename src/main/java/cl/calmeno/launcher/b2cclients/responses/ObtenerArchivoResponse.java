package cl.calmeno.launcher.b2cclients.responses;

import cl.calmeno.launcher.b2cclients.util.CRJSON;

import java.io.Serializable;

import org.json.JSONObject;

public class ObtenerArchivoResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 6749804411604579111L;
    private final String kMethodResponseKey = "ObtenerArchivoResponse";
    private final String kArchivoBase64 = "ArchivoBase64";
    private String archivoBase64;

    public ObtenerArchivoResponse(String responseJson) {
        // The base class gets an empty key rather than kMethodResponseKey, and there is no
        // noErrors check, so the token and the file are read whenever the answer has them.
        super(responseJson, "");
        JSONObject obj = CRJSON.newObj(responseJson);
        super.newToken = super.getNewTokenKey(obj, kMethodResponseKey);
        JSONObject dataObj = obj.optJSONObject(kMethodResponseKey);
        // An error answer may come without the method's object; the file then stays null.
        // Otherwise optString gives an empty string when ArchivoBase64 is absent.
        if (dataObj != null) archivoBase64 = dataObj.optString(kArchivoBase64);
    }

    public String getArchivoBase64() {
        return archivoBase64;
    }

    public void setArchivoBase64(String archivoBase64) {
        this.archivoBase64 = archivoBase64;
    }
}
