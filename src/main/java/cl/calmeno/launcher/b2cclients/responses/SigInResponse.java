/*
 * Reads a sign-in reply given as JSON text from its nested xml.response object. When the base
 * class reports no errors, it stores a session key, a jwt and a User built from the echoed input
 * block. It then copies four true/false flags from the output block onto that user. When the
 * exception number equals ERROR_USUARIO_CON_PRODUCTOS, it keeps only the store link from the
 * output block, and every other field stays null.
 */
package cl.calmeno.launcher.b2cclients.responses;

import cl.calmeno.launcher.b2cclients.model.User;
import cl.calmeno.launcher.b2cclients.util.CRJSON;

import org.json.JSONObject;

public class SigInResponse extends BaseResponse {

	private static final long serialVersionUID = -2204956288583374352L;
	private String jwt;
	
	/**
	 * Codes for callers to compare with getExeptionNumber(); this constructor acts only on
	 * ERROR_USUARIO_CON_PRODUCTOS.
	 */
	public static final int ERROR_VERSION = 97;
	public static final int ERROR_USUARIO_CON_PRODUCTOS = 20;
	public static final int ERROR_USUARIO_SIN_PRODUCTOS = 21;
	
	private static final String kUserExistKey = "usuarioExiste";
	private static final String kTemporaryPasswordKey = "ClaveTemporal";
	private static final String kupdatePhoneKey = "actualizarcelular";
	private static final String kupdateEmailKey = "actualizaremail";
	private User loggedUser;
	private String token, storeLink;

	
	public SigInResponse(String response) {
		super(response);

		JSONObject xmljson = CRJSON.newObj(response);
		JSONObject responseJSON = CRJSON.getJSON(new String[]{"xml","response"}, xmljson);

		if (noErrors()) {

			//Obtengo el token de sesion asignado por el Backend
			this.token = CRJSON.getString(new String[]{"key"}, responseJSON);
			// CRJSON.getString returns null for a missing key, so token and jwt may be null even
			// while noErrors() holds.
			this.jwt = CRJSON.getString(new String[]{"output", "jwt"}, responseJSON);

			//Obtengo el usuario que se logeó desde el JSON
			loggedUser = new User(CRJSON.getJSON(new String[]{"input","xml"}, responseJSON));
			// Each flag is true only when its text under output reads "true" in any case; a
			// missing key or any other text gives false.
			loggedUser.setUpdatedEmail(CRJSON.getBoolean(new String[]{"output", kupdateEmailKey}, responseJSON));
			loggedUser.setUpdatedPhone(CRJSON.getBoolean(new String[]{"output", kupdatePhoneKey}, responseJSON));
			loggedUser.setUserExist(CRJSON.getBoolean(new String[]{"output", kUserExistKey}, responseJSON));

			//Obtengo el valor de si es o no es clave temporal
			loggedUser.setTemporaryPassword(CRJSON.getBoolean(new String[]{"output", kTemporaryPasswordKey}, responseJSON));

		} else if (getExeptionNumber() == ERROR_USUARIO_CON_PRODUCTOS) {
			JSONObject outputJSON = responseJSON.optJSONObject("output");
			if (outputJSON != null) {
				// optString gives an empty string when storeLink is absent, while for other error
				// codes storeLink stays null.
				storeLink = outputJSON.optString("storeLink");
			}
		}
	}
	
	public User getLoggedUser() {
		return loggedUser;
	}
	public void setLoggedUser(User loggedUser) {
		this.loggedUser = loggedUser;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getStoreLink() {
		return storeLink;
	}

	public String getJwt() {
		return jwt;
	}

	public void setJwt(String jwt) {
		this.jwt = jwt;
	}
}
