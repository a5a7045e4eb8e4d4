/*
 * Parses the settlement-send reply, which has no payload of its own.
 */
package cl.calmeno.launcher.b2cclients.responses;

import cl.calmeno.launcher.b2cclients.util.CRJSON;

import org.json.JSONObject;

public class SendSettlementResponse extends BaseResponse {

	private static final long serialVersionUID = -6885448899657138490L;
	 //Method key
    private final static String kMethodResponseKey = "EnviarLiquidacionResponse";
	
	public SendSettlementResponse(String jsonString) {
		super(jsonString,kMethodResponseKey);
		if (super.noErrors()) {
            JSONObject json = CRJSON.newObj(jsonString);
            // Only the renewed token under the method node is read, and only when the base reports
            // no errors.
            this.newToken=super.getNewTokenKey(json,kMethodResponseKey);
        }
	}

}
