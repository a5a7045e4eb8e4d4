/*
 * Parses a password-reset reply. When the base class reports no errors, the constructor reads the
 * registered email and three boolean flags from the nested xml, response, output node through
 * CRJSON path lookups. When the base reports errors, the fields keep their Java defaults, null and
 * false, and unlike the other responses no token is read.
 */
package cl.calmeno.launcher.b2cclients.responses;

import cl.calmeno.launcher.b2cclients.util.CRJSON;

import org.json.JSONObject;

public class ResetPasswordResponse extends BaseResponse {

	private static final long serialVersionUID = -871847920149023921L;
	private static final String kEmailRegisterKey = "emailRegistrado";
	private static final String kHasEmailRegisterKey = "tieneEmailRegistrado";
	private static final String kIsCollectiveKey = "esRV";
	private static final String kIsRVKey = "esRV";
	private String emailRegistered;
	private boolean hasEmailRegistered;
	private boolean isCollective;
	private boolean isRV;

	public ResetPasswordResponse(String jsonString) {
		super(jsonString);
		if (super.noErrors()) {
			JSONObject json = CRJSON.newObj(jsonString);
			// The three-level path is resolved from the root, and each later lookup takes a
			// one-element path relative to output.
			JSONObject output = CRJSON.getJSON(new String[] { "xml",
					"response", "output" }, json);
			this.emailRegistered = CRJSON
					.getString(
							new String[] { ResetPasswordResponse.kEmailRegisterKey },
							output);
			this.hasEmailRegistered = CRJSON
					.getBoolean(
							new String[] { ResetPasswordResponse.kHasEmailRegisterKey },
							output);
			this.isCollective = CRJSON.getBoolean(
					new String[] { ResetPasswordResponse.kIsCollectiveKey },
					output);
			this.isRV = CRJSON.getBoolean(new String[] { ResetPasswordResponse.kIsRVKey }, output);
		}
	}

	public boolean isHasEmailRegistered() {
		return hasEmailRegistered;
	}

	public String getEmailRegistered() {
		return emailRegistered;
	}

	public boolean isCollective() {
		return isCollective;
	}
	
	public boolean isRV() {
		return isRV;
	}
}
