/*
 * Builds, at construction time, a GET URL that asks the middleware to send a pre-filled form
 * (method EnviaFormularioPrellenado). The form covers a policy, patient, holder, contractor and an
 * optional bank account. The JSON is assembled by hand as URL-encoded fragments joined with
 * commas, and loadDataFromNetwork only sends the finished params string. The stored API token is
 * read once in the constructor and embedded as the key field.
 */
package cl.calmeno.launcher.b2cclients.networking;

import cl.calmeno.launcher.b2cclients.constants.URLConstants;
import android.app.Activity;
import android.net.Uri;

import cl.calmeno.launcher.b2cclients.model.BankAccount;
import cl.calmeno.launcher.b2cclients.model.Contractor;
import cl.calmeno.launcher.b2cclients.model.Holder;
import cl.calmeno.launcher.b2cclients.model.Patient;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;

public class SendCustomFormRequest extends SpiceRequest<String> {

	private static final String TAG = "SendCustomFormRequest";
	private static final String kBankAccountKey = "CuentaBanco";
	private static final String kBankAccountNumberKey = "numeroCuenta";
	private static final String kBankAccountTypeKey = "tipoCuenta";
	private static final String kBankNameKey = "nombreBanco";
	private static final String kEmailKey = "email";
	private static final String kFormTypeKey = "tipo";
	private static final String kIncludeKey = "@Incluir";
	private static final String kPatientKey = "paciente";
	private static final String kPolicyKey = "poliza";
	private static final String kRequestMethodValue = "EnviaFormularioPrellenado";
	// Form
	private String mEmail;
	private int mType;

	// From Form
	private String mPolicy;
	private String mPatientRut;

	// Bank Account
	private String mBankName;
	private String mAccountType;
	private String mBankAccountNumber;

	private String mToken;
	private Activity mActivity;
	private boolean mInclude;

	/**
	 * Complete request URL; it stays null if building it throws in the constructor.
	 */
	private String params;

	public SendCustomFormRequest(int type, String email, String policy,
			Patient patient, Contractor contractor, Holder holder,
			BankAccount bankAccount, boolean include, Activity activity) {
		super(String.class);
		mActivity = activity;
		String strBankAccount = "";
		mToken = CRSharedData.getStringPreference("api_token", "",
				mActivity);

		try {
			// A missing bank account is replaced by a new default one, so the bank section below
			// can read it without failing.
			if (bankAccount == null) {
				bankAccount = new BankAccount();
			}

			// BankAccount
			if (bankAccount != null) {
				// Each bank field is added as an encoded fragment with a leading comma. A null
				// name becomes an empty string, while a null account type or number becomes a
				// single space, which URLEncoder turns into +.
				if (bankAccount.isHaveAccount()) {
					if (bankAccount.getName() != null) {
						strBankAccount += ","
								+ URLEncoder.encode(
										"\"nombreBanco\":\""
												+ bankAccount.getName() + "\"",
										"utf-8");
					} else {
						strBankAccount += ","
								+ URLEncoder.encode("\"nombreBanco\":\"\"",
										"utf-8");
					}

					if (bankAccount.getAccountType() != null) {
						strBankAccount += ","
								+ URLEncoder.encode(
										"\"tipoCuenta\":\""
												+ bankAccount.getAccountType()
												+ "\"", "utf-8");
					} else {
						strBankAccount += ","
								+ URLEncoder.encode("\"tipoCuenta\":\" \"",
										"utf-8");
					}

					if (bankAccount.getAccountNumber() != null) {
						strBankAccount += ","
								+ URLEncoder.encode(
										"\"numeroCuenta\":\""
												+ bankAccount
														.getAccountNumber()
												+ "\"", "utf-8");
					} else {
						strBankAccount += ","
								+ URLEncoder.encode("\"numeroCuenta\":\" \"",
										"utf-8");
					}
				}
			}

			// The decoded json reads {usuarioApp, passApp, key, tipo, poliza,
			// paciente{@nombre,@rut}, titular{@nombre,@rut,@email}, contratante{@nombre,@rut},
			// CuentaBanco{@Incluir, bank fields}}. The email is placed inside titular. The replace
			// calls apply only to the parenthesised query part, not the base URL. They turn the
			// literal commas between fragments into %2C, while quotes are already %22 from
			// URLEncoder. Values are inserted without JSON escaping, so they must not contain
			// quotes or backslashes.
			params = URLConstants.server("https://middleware.example:9443//MiddlewareAppMF/api/middleware/1?")
					+ ("&json="
					+ URLEncoder.encode("{\"usuarioApp\":\"APP_USER\"", "UTF-8")
					+ ","
					+ URLEncoder.encode("\"passApp\":\"APP_PASSWORD\"",
							"utf-8")
					+ ","
					+ URLEncoder.encode(
							"\"key\":\"" + mToken
									+ "\"", "utf-8")
					+ ","
					+ URLEncoder.encode("\"tipo\":\"" + type + "\"", "utf-8")
					+ ","
					+ URLEncoder.encode("\"poliza\":\"" + policy + "\"",
							"utf-8")
					+ ","
					+ URLEncoder.encode("\"paciente\":{", "utf-8")
					+ URLEncoder.encode(
							"\"@nombre\":\"" + patient.getName() + "\"",
							"UTF-8")
					+ ","
					+ URLEncoder.encode("\"@rut\":\"" + patient.getRut()
							+ "\"}", "utf-8")
					+ ","
					+ URLEncoder.encode("\"titular\":{", "utf-8")
					+ URLEncoder.encode(
							"\"@nombre\":\"" + holder.getName() + "\"", "UTF-8")
					+ ","
					+ URLEncoder.encode("\"@rut\":\"" + holder.getRut() + "\"",
							"utf-8")
					+ ","
					+ URLEncoder.encode("\"@email\":\"" + email + "\"}",
							"utf-8")
					+ ","
					+ URLEncoder.encode("\"contratante\":{", "utf-8")
					+ URLEncoder.encode("\"@nombre\":\"" + contractor.getName()
							+ "\"", "UTF-8")
					+ ","
					+ URLEncoder.encode("\"@rut\":\"" + contractor.getRut()
							+ "\"}", "utf-8")
					+ ","

					+ URLEncoder.encode("\"CuentaBanco\":", "utf-8")
					+ URLEncoder
							.encode("{\"" + kIncludeKey + "\":\"" + include
									+ "\"", "utf-8")
					+ strBankAccount + URLEncoder.encode("}}", "utf-8"))
					.replace(",", "%2C").replace("\"", "%22");

			// The method is appended after the replacements, so the query reads
			// 1?&json=...&method=EnviaFormularioPrellenado.
			params += "&method=" + kRequestMethodValue;

		} catch (Exception e) {
			// Any failure, such as a null patient, holder or contractor, is only printed, which
			// leaves params null for loadDataFromNetwork.
			e.printStackTrace();
		}
	}

	@Override
	public String loadDataFromNetwork() throws Exception {

		// Sends the URL prepared in the constructor; nothing is rebuilt here.
		return BaseRequest.executeGET(params);
	}

	private String requestURL() throws JSONException,
			UnsupportedEncodingException {

		// Create JSON container array for request
		String json = BaseRequest.JSONFromArrays(new String[] { kIncludeKey,
				kBankNameKey, kBankAccountTypeKey, kBankAccountNumberKey },
				new String[] { mInclude + "", mBankName, mAccountType,
						mBankAccountNumber });

		json = BaseRequest.JSONFromArrays(new String[] {
				"usuarioApp", "passApp",
				"key", kFormTypeKey, kPatientKey, kPolicyKey,
				kBankAccountKey, kEmailKey }, new String[] {
				"APP_USER", "APP_PASSWORD", mToken,
				mType + "", mPatientRut, mPolicy, json, mEmail });

		// Build the URL
		Uri.Builder uriBuilder = Uri.parse(URLConstants.server("https://middleware.example:9443//MiddlewareAppMF/api/middleware/1")).buildUpon();
		uriBuilder
				.appendQueryParameter("method", kRequestMethodValue);
		uriBuilder.appendQueryParameter("json", json);

		return uriBuilder.toString();
	}
}
