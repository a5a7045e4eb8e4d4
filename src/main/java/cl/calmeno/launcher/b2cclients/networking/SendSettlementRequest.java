/*
 * Asks the middleware to email a settlement for a policy and, on success, rotates the stored API
 * token. The constructor copies the policy number, settlement id and type text into strings and
 * reads the current token and user RUT. loadDataFromNetwork posts the body from bodyRequest and
 * wraps the reply in a SendSettlementResponse.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.app.Activity;

import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.model.Settlement;
import cl.calmeno.launcher.b2cclients.responses.SendSettlementResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;

public class SendSettlementRequest extends SpiceRequest<SendSettlementResponse> {

	private static final String TAG = "SendSettlementRequest";
	private static final String kRequestMethodReqKey = "EnvioLiquidacionRequest";
	private static final String kPolicyKey = "poliza";
	private static final String kEmailKey = "email";
	private static final String kSettlementIdKey = "idLiquidacion";
	private static final String kSettlementType = "tipoliquidacion";
	private static final String kMethodName = "EnviarLiquidacion";

	private String mToken;
	private String mUserRut;

	private final int id = 2;
	// Info from the settlement
	private String mPolicy;
	private String mSettlementId;
	private String mSettlementType;
	private String mEmail;

	private Activity mActivity;

	public SendSettlementRequest(Insurance insurance, Settlement settlement,
			String email, Activity activity) {
		super(SendSettlementResponse.class);
		mActivity = activity;
		mToken = CRSharedData.getStringPreference("api_token", "",
				mActivity);
		mUserRut = CRSharedData.getStringPreference("user_rut", "",
				mActivity);

		// String concatenation turns each value into text. Insurance, settlement and
		// settlement.getType() must be non-null, or the constructor throws.
		mPolicy = insurance.getPolicyNumber() + "";
		mEmail = email;
		mSettlementId = settlement.getId() + "";
		mSettlementType = settlement.getType().getTextValue() + "";
	}

	@Override
	public SendSettlementResponse loadDataFromNetwork() throws Exception {

		String params = bodyRequest();

		SendSettlementResponse resp = new SendSettlementResponse(
				BaseRequest.executePOST(params));

		// Only an error-free reply replaces api_token. Requests built earlier keep the old token
		// they read in their constructors, while requests created afterwards read the new one.
		if (resp.noErrors()) {
			CRSharedData.setStringPreference("api_token",
					resp.getNewToken(), mActivity);
		}
		return resp;
	}

	private String bodyRequest() throws JSONException {

		String auditLog = BaseRequest.buildAuditLogString(mUserRut, mToken,
				mActivity);

		// Build JSON arrays string.
		String arraysStr = BaseRequest.JSONFromArrays(new String[] {
				kEmailKey, "rut", kPolicyKey, kSettlementIdKey, "key", kSettlementType },
                new String[] { mEmail, mUserRut, mPolicy, mSettlementId, mToken, mSettlementType });

		// Passes the method name, the request key EnvioLiquidacionRequest, the fields, the audit
		// log and the fixed id 2 to BaseRequest.buildBody.
		return BaseRequest.buildBody(kMethodName, kRequestMethodReqKey,
				arraysStr, auditLog, id);
	}

}
