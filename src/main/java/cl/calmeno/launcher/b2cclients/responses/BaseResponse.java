/*
 * Holds the error state and rotated token shared by the response parsers. Each constructor reads
 * the exception from a different place: the one-argument form from xml.exception, the two-argument
 * form from a top-level exception, and the boolean form reads nothing and marks success.
 * Subclasses set newToken themselves through one of the getNewTokenKey helpers. noErrors,
 * isSessionExpired and isUserLockedUp all compare exeptionNumber against fixed values.
 */
package cl.calmeno.launcher.b2cclients.responses;

import cl.calmeno.launcher.b2cclients.util.CRJSON;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseResponse implements Serializable{

	private static final long serialVersionUID = 850157405227418087L;
	protected static final String kTokenKey = "key";
    protected static final String kDataFormatKey = "xml";
    protected static final String kOutPutKey = "output";
    public static final String kUserNameKey = "usuario";
    protected static final String kResponseKey = "response";
    protected static final String kInputKey = "input";
    protected static final String kExceptionKey = "exception";
    protected static final String kNumberExceptionKey = "number";
    protected static final String kDesExceptionKey = "description";
    
    protected static final String kJwt = "jwt";

    protected int exeptionNumber;
    protected String newToken;
    protected String description;
    
    public BaseResponse(String responseString) {
        super();
        JSONObject jsonResponse = CRJSON.newObj(responseString);

        JSONObject exceptionJson = CRJSON.getJSON(new String[] {kDataFormatKey, kExceptionKey}, jsonResponse);

        this.exeptionNumber = CRJSON.getInt(kNumberExceptionKey, exceptionJson);
        this.description    = CRJSON.getString(new String[] { kDesExceptionKey }, exceptionJson);
    }
    
    public BaseResponse(String responseString, String methodResponseKey) {
        super();
        
        JSONObject jsonResponse = CRJSON.newObj(responseString);
        // When no top-level exception object is present, exeptionNumber keeps its default 0 and
        // description stays null, so noErrors reports success.
        JSONObject exceptionJson = CRJSON.getJSON( new String[]{ kExceptionKey }, jsonResponse);
        
        if( exceptionJson!=null ){
        	this.exeptionNumber = CRJSON.getInt(kNumberExceptionKey, exceptionJson);
        	this.description    = CRJSON.getString(new String[] { kDesExceptionKey }, exceptionJson);

		}
        
    }
    
    /**
     * Ignores both arguments and reports success, with exception number 0 and description EXITO,
     * without parsing anything.
     */
    public BaseResponse(String responseString, boolean flag){
    	exeptionNumber = 0;
    	description = "EXITO";    	
    }

    /**
     * Looks up xml.response.key, the same layout the one-argument constructor reads.
     */
    protected String getNewTokenKey(JSONObject jsonResponse) {
        return CRJSON.getString(new String[] { kDataFormatKey, kResponseKey, kTokenKey }, jsonResponse);
    }
    
    /**
     * Looks up responseKey.key at the top level, the same layout the two-argument constructor
     * reads. For example, responseKey AccionDetalleResponse reads AccionDetalleResponse.key.
     */
    protected String getNewTokenKey(JSONObject jsonResponse, String responseKey){
        return CRJSON.getString(new String[] { responseKey, kTokenKey }, jsonResponse);
    }
    
    public boolean noErrors() {
        return this.exeptionNumber == 0;
    }

    public boolean isSessionExpired() {
        return this.exeptionNumber == 6;
    }
    
    public String getDescription() {
        return description;
    }
    public int getExeptionNumber() {
        return exeptionNumber;
    }
    
    public boolean isUserLockedUp() {
        return this.exeptionNumber == 100;
    }

    public String getNewToken() {
        return newToken;
    }
}
