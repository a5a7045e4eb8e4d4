/*
 * Holds a user's app credentials and the value under "usuario", which is kept as rut. These three
 * are read from JSON in the constructor through CRJSON.getString, each with a one-key path. Four
 * boolean state flags are not read from JSON: they stay false until the matching setters are
 * called, so callers must set them after construction if they need them.
 */
package cl.calmeno.launcher.b2cclients.model;

import cl.calmeno.launcher.b2cclients.util.CRJSON;

import org.json.JSONObject;

public class User {

    private static final String kAppNameKey = "usuarioApp";
    private static final String kAppPassKey = "passApp";

    private String appName;
    private String appPass;
    private String rut;
    private boolean userExist;
    private boolean updatedEmail;
    private boolean updatedPhone;
    private boolean temporaryPassword;

    /**
     * Each lookup passes a single-element key array to CRJSON.getString. The third field is read
     * from "usuario" and stored as rut.
     */
    public User(JSONObject userObject) {
        appName = CRJSON.getString(new String[]{
                kAppNameKey
        }, userObject);
        appPass = CRJSON.getString(new String[]{
                kAppPassKey
        }, userObject);
        rut = CRJSON.getString(new String[]{
                "usuario"
        }, userObject);
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPass() {
        return appPass;
    }

    public String getRut() {
        return rut;
    }

    public boolean isUserExist() {
        return userExist;
    }

    public boolean isUpdatedEmail() {
        return updatedEmail;
    }

    public boolean isUpdatedPhone() {
        return updatedPhone;
    }

    public boolean isTemporaryPassword() {
        return temporaryPassword;
    }

    public void setUserExist(boolean userExist) {
        this.userExist = userExist;
    }

    public void setUpdatedEmail(boolean updatedEmail) {
        this.updatedEmail = updatedEmail;
    }

    public void setUpdatedPhone(boolean updatedPhone) {
        this.updatedPhone = updatedPhone;
    }

    public void setTemporaryPassword(boolean temporaryPassword) {
        this.temporaryPassword = temporaryPassword;
    }
}
