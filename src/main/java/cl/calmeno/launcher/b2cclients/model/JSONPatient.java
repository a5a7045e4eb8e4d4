/*
 * Parses a patient service reply in two stages. The constructor unwraps the JSON envelope and
 * keeps the exception block, the output block and the session key. getPatientResponse later maps
 * those blocks into a PatientResponse holding a bank account, an email and policies. Policies and
 * patients are read both as a single object and as an array. JSON errors are printed and swallowed
 * at each stage, so callers get partial data rather than an exception, and every call writes into
 * the same PatientResponse.
 */
package cl.calmeno.launcher.b2cclients.model;

import cl.calmeno.launcher.b2cclients.responses.PatientResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONPatient {

    /**
     * Exception number that getPatientResponse compares the reply's exception number against.
     */
    private final String SESION_EXPIRADA = "6";
    /**
     * Created before parsing starts, so getPatientResponse returns an object even when the data
     * string is not valid JSON.
     */
    private PatientResponse patientResponse;
    private JSONObject jsonExpeption;
    private JSONObject jsonOutPut;

    /**
     * Session key read from the response block; it stays null when the reply carries no key.
     */
    private String newToken;

    public static final String RESPONSE = "response";
    public static final String XML = "xml";
    public static final String INPUT = "input";
    public static final String OUTPUT = "output";
    public static final String KEY = "key";
    public static final String EXCEPTION = "exception";
    public static final String DESCRIPTION = "description";
    public static final String NUMBER = "number";

    public static final String BANK_ACCOUNT = "CuentaBanco";
    public static final String BANK_ACCOUNT_HAVE = "@Tiene";
    public static final String BANK_ACCOUNT_NOMBRE = "nombreBanco";
    public static final String BANK_ACCOUNT_TYPE = "tipoCuenta";
    public static final String BANK_ACCOUNT_NUMBER = "numeroCuenta";

    public static final String EMAIL = "emailcontratante";
    public static final String POLICIES = "polizas";

    public static final String POLICY = "poliza";
    public static final String CONTRACTOR = "contratante";
    public static final String HOLDER = "titular";

    public static final String ARUT = "@rut";
    public static final String ANAME = "@nombre";
    public static final String AEMAIL = "@email";

    public static final String NAME = "nombre";
    public static final String RUT = "rut";
    public static final String POLICY_NUMBER = "numero";
    public static final String PATIENTS = "pacientes";
    public static final String PATIENT = "paciente";
    public static final String FORM_SENDED = "formularioEnviado";


    /**
     * The steps run in a fixed order: xml is unwrapped first, then exception is looked up at that
     * outer level, and only then is response entered. Because of this order, an exception nested
     * inside response is not seen. Key and output are read from response when it exists, otherwise
     * from the outer object. A parse failure leaves every field null, and a key whose value is not
     * an object stops the remaining steps.
     */
    public JSONPatient(String data) {
        patientResponse = new PatientResponse();
        try {
            JSONObject jsonResponse = new JSONObject(data);

            if (jsonResponse.has(XML)) {
                jsonResponse = jsonResponse.getJSONObject(XML);
            }

            if (jsonResponse.has(EXCEPTION)) {
                jsonExpeption = jsonResponse.getJSONObject(EXCEPTION);
            }
            if (jsonResponse.has(RESPONSE)) {
                jsonResponse = jsonResponse.getJSONObject(RESPONSE);
            }
            if (jsonResponse.has(KEY)) {
                newToken = jsonResponse.getString(KEY);
            }
            if (jsonResponse.has(OUTPUT)) {
                jsonOutPut = jsonResponse.getJSONObject(OUTPUT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getNewToken() {
        return newToken;
    }

    /**
     * Works only from the blocks stored by the constructor and does no reparsing. If neither block
     * was found, the returned response holds only its initial state. An exception stops filling at
     * that point but keeps the fields already set.
     */
    public PatientResponse getPatientResponse() {
        try {
            if (jsonExpeption != null) {
                if (jsonExpeption.has(NUMBER)) {
                    patientResponse.setExeptionNumber(jsonExpeption.getString(NUMBER));
                    if (patientResponse.getExeptionNumber().compareTo(SESION_EXPIRADA) == 0) {

                    }
                }
                if (jsonExpeption.has(DESCRIPTION)) {
                    patientResponse.setExceptionDescription(jsonExpeption.getString(DESCRIPTION));
                }
            }
            if (jsonOutPut != null) {
                if (jsonOutPut.has(BANK_ACCOUNT)) {
                    JSONObject jsonBankAccount = jsonOutPut.getJSONObject(BANK_ACCOUNT);
                    if (jsonBankAccount.has(BANK_ACCOUNT_HAVE)) {
                        BankAccount bankAccount = new BankAccount();
                        // Only the exact text "true" counts; "True", "1" or any other value gives
                        // false.
                        if (jsonBankAccount.getString(BANK_ACCOUNT_HAVE).compareTo("true") == 0) {
                            bankAccount.setHaveAccount(true);
                        } else {
                            bankAccount.setHaveAccount(false);
                        }
                        if (jsonBankAccount.has(BANK_ACCOUNT_NOMBRE)) {
                            bankAccount.setName(jsonBankAccount.getString(BANK_ACCOUNT_NOMBRE));
                        }
                        if (jsonBankAccount.has(BANK_ACCOUNT_TYPE)) {
                            bankAccount.setAccountType(jsonBankAccount.getString(BANK_ACCOUNT_TYPE));
                        }
                        if (jsonBankAccount.has(BANK_ACCOUNT_NUMBER)) {
                            bankAccount.setAccountNumber(jsonBankAccount.getString(BANK_ACCOUNT_NUMBER));
                        }
                        // The account is attached only when name, type and number are all
                        // non-null. For example, a block with @Tiene but no numeroCuenta leaves
                        // the response without a bank account.
                        if (bankAccount.getAccountNumber() != null && bankAccount.getAccountType() != null
                                && bankAccount.getName() != null) {
                            patientResponse.setBankAccount(bankAccount);
                        }

                    }

                }
                if (jsonOutPut.has(EMAIL)) {
                    patientResponse.setEmail(jsonOutPut.getString(EMAIL));
                }
                // The list is set whenever polizas exists, so a polizas block with no poliza entry
                // yields an empty list, not null.
                if (jsonOutPut.has(POLICIES)) {
                    JSONObject jsonPolicies = jsonOutPut.getJSONObject(POLICIES);
                    ArrayList<Policy> policies = new ArrayList<Policy>();
                    if (jsonPolicies.has(POLICY)) {
                        // For a given poliza value, at most one of the array and object checks
                        // matches: a single policy arrives as an object, several as an array.
                        if (jsonPolicies.optJSONArray(POLICY) != null) {
                            JSONArray jsonArray = jsonPolicies.optJSONArray(POLICY);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // A non-object element throws here and jumps to the outer catch.
                                // setPolicies is then skipped, so the policies read before it are
                                // not kept either.
                                Policy policy = getPolicy(jsonArray.getJSONObject(i));
                                // getPolicy returns null when that entry's JSON fails to read;
                                // such entries are dropped from the list.
                                if (policy != null) {
                                    policies.add(policy);
                                }
                            }
                        }
                        if (jsonPolicies.optJSONObject(POLICY) != null) {
                            Policy policy = getPolicy(jsonPolicies.getJSONObject(POLICY));
                            if (policy != null) {
                                policies.add(policy);
                            }
                        }

                    }
                    patientResponse.setPolicies(policies);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return patientResponse;
    }

    private Policy getPolicy(JSONObject jsonPolicy) {
        Policy policy = new Policy();

        try {
            if (jsonPolicy.has(CONTRACTOR)) {
                Contractor contractor = new Contractor();
                JSONObject jsonContractor = jsonPolicy.getJSONObject(CONTRACTOR);
                contractor.setName(jsonContractor.optString(ANAME));
                contractor.setRut(jsonContractor.optString(ARUT));
                policy.setContractor(contractor);
            }
            if (jsonPolicy.has(HOLDER)) {
                Holder holder = new Holder();
                JSONObject jsonHolder = jsonPolicy.getJSONObject(HOLDER);
                holder.setName(jsonHolder.optString(ANAME));
                holder.setRut(jsonHolder.optString(ARUT));
                holder.setEmail(jsonHolder.optString(AEMAIL));
                policy.setHolder(holder);
            }
            if (jsonPolicy.has(POLICY_NUMBER)) {
                policy.setNumber(jsonPolicy.getString(POLICY_NUMBER));
            }
            if (jsonPolicy.has(PATIENTS)) {
                JSONObject jsonPatients = jsonPolicy.getJSONObject(PATIENTS);
                if (jsonPatients.has(PATIENT)) {
                    // The value's type decides the shape: a JSONObject means one patient and a
                    // JSONArray means several. Any other type leaves the policy without patients.
                    Object patientValue = jsonPatients.get(PATIENT);
                    if (patientValue instanceof JSONObject) {
                        JSONObject jsonPatient = jsonPatients.getJSONObject(PATIENT);
                        ArrayList<Patient> patients = new ArrayList<Patient>();
                        Patient patient = new Patient();
                        if (jsonPatient.has(NAME)) {
                            patient.setName(jsonPatient.getString(NAME));
                        }
                        if (jsonPatient.has(RUT)) {
                            patient.setRut(jsonPatient.getString(RUT));
                        }
                        patients.add(patient);
                        policy.setPatient(patients);
                    }
                    if (patientValue instanceof JSONArray) {
                        JSONArray jsonPatientArray = jsonPatients.getJSONArray(PATIENT);

                        ArrayList<Patient> patients = new ArrayList<Patient>();
                        // Each element becomes a Patient in array order; a missing nombre or rut
                        // leaves that field unset.
                        for (int i = 0; i < jsonPatientArray.length(); i++) {
                            Patient patient = new Patient();
                            if (jsonPatientArray.getJSONObject(i).has(NAME)) {
                                patient.setName(jsonPatientArray.getJSONObject(i).getString(NAME));
                            }
                            if (jsonPatientArray.getJSONObject(i).has(RUT)) {
                                patient.setRut(jsonPatientArray.getJSONObject(i).getString(RUT));
                            }
                            patients.add(patient);
                        }
                        policy.setPatient(patients);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return policy;
    }

}
