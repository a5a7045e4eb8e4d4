package cl.calmeno.launcher.b2cclients.responses;

import cl.calmeno.launcher.b2cclients.model.BankAccount;
import cl.calmeno.launcher.b2cclients.model.Policy;

import java.util.ArrayList;

/**
 * Result of the ListaPacientes call, filled by JSONPatient. The exception number is kept as the
 * server's text ("6" is an expired session).
 */
public class PatientResponse {

	private String exeptionNumber;
	private String exceptionDescription;
	private String email;
	/**
	 * JSONPatient replaces it only when the account data is complete, so without one this empty
	 * account (haveAccount false) is returned.
	 */
	private BankAccount bankAccount = new BankAccount();
	/**
	 * Empty, not null, when the response carries no policies.
	 */
	private ArrayList<Policy> policies = new ArrayList<Policy>();

	public PatientResponse() {
	}

	public String getExeptionNumber() {
		return exeptionNumber;
	}

	public void setExeptionNumber(String exeptionNumber) {
		this.exeptionNumber = exeptionNumber;
	}

	public void setExceptionDescription(String exceptionDescription) {
		this.exceptionDescription = exceptionDescription;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public BankAccount getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(BankAccount bankAccount) {
		this.bankAccount = bankAccount;
	}

	public ArrayList<Policy> getPolicies() {
		return policies;
	}

	public void setPolicies(ArrayList<Policy> policies) {
		this.policies = policies;
	}
}
