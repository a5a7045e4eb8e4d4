/*
 * Holds app-wide constants as public static finals: text values, mostly in upper snake case, that
 * other code can use as keys, two numeric codes kept as strings, and two timeouts.
 */
package cl.calmeno.launcher.b2cclients.constants;

public class GeneralConstants {

    public static final String KINSURANCE = "INSURANCE_DATA";
    public static final String KPOLICY_NUMBER = "INSURANCE_POLICY_NUMBER";
    public static final String KINSURANCE_DETAIL = "INSURANCE_DETAIL_DATA";
    public static final String KPOLICY_PLAN = "INSURANCE_PLAN";
    public static final String KPOLICY_BALANCE = "INSURANCE_BALANCE";
    public static final String KPOLICY_BALANCE_DATE = "INSURANCE_BALANCE_DATE";
    public static final String KBENEFICIARIOS = "BENEFICIARIOS_DATA";
    public static final String KSOLICITUDREEMBOLSO = "SOLICITUD_REEMBOLSO";
    public static final String KREEMBOLSOSOLICITADO = "REEMBOLSO_SOLICITADO_DATA";
    /**
     * The origin code is the string "1", not an int, so it can go straight into text parameters.
     */
    public static final String kORIGEN = "1";
    /**
     * The confirmation timeout, 60000, is four times this default of 15000.
     */
    public static final int    KDEFAULTTIMEOUT = 15000;
    public static final int    KCONFIRMACIONTIMEOUT = 60000;
    public static final String KUPDATE_EMAIL = "USER_REQUIRE_UPDATE_EMAIL";
    public static final String KUPDATE_PHONE = "USER_REQUIRE_UPDATE_PHONE";
    public static final String KKEYENCRIPTATION = "KEY_PLACEHOLDER_";
    public static final String KFINGERPRINTAUTHENTICATIONENABLE = "finger_print_authentication_enabled";
    public static final String KSHOWINTRO = "show_intro";
    /**
     * The platform code is the string "2", like the origin code.
     */
    public static final String KPLATAFORMA_ANDROID = "2";
    public static final String KDEVICE_OS = "DEVICE_OS";
    public static final String KDEVICE_MAC = "DEVICE_MAC";
    public static final String KPACKAGE_NAME = "PACKAGE_NAME";
    public static final String KPRESTACION = "PRESTACION";
    public static final String KCURRENT_PASSWORD = "CURRENT_PASSWORD";
    public static final String KAPP_VERSION = "APP_VERSION";

}
