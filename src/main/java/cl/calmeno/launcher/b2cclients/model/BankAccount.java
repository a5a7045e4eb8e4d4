/*
 * Plain holder for an account flag and three strings, whose setters ignore the literal text
 * "null".
 */
package cl.calmeno.launcher.b2cclients.model;

public class BankAccount {
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    private boolean haveAccount;
    private String name;
    private String accountType;
    private String accountNumber;

    public BankAccount() {
    }

    public boolean isHaveAccount() {
        return haveAccount;
    }

    public void setHaveAccount(boolean value) {
        this.haveAccount = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // compareTo returns 0 only for exactly "null", so that input leaves the previous value
        // (null at start) unchanged. A null argument throws NullPointerException, so callers must
        // pass a non-null string.
        if (name.compareTo("null") != 0) {
            this.name = name;
        }
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        // Uses the same "null" filter as setName.
        if (accountType.compareTo("null") != 0) {
            this.accountType = accountType;
        }
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        if (accountNumber.compareTo("null") != 0) {
            this.accountNumber = accountNumber;
        }
    }
}
