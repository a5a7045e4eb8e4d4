/*
 * Holds the middleware base URLs, request and parameter key names, a date pattern, XML namespace
 * pairs and log field names. The static server method rewrites a URL's scheme, host and port from
 * a system property and leaves the rest of the URL untouched.
 */
package cl.calmeno.launcher.b2cclients.constants;

public class URLConstants{

    /**
     * The server address setting. When the system property "middleware.url" holds an address
     * (e.g. "http://127.0.0.1:8080"), every server URL of the app goes to it instead of its own
     * scheme, host and port; unset, each URL stays as written.
     */
    public static String server(String url) {
        // The property is read on every call, so a value set later applies to the next URL built.
        String address = System.getProperty("middleware.url");
        // The pattern takes the scheme and everything up to the first slash after it, so only host
        // and port change and the path, including the doubled slash, is kept. A URL without an
        // http or https scheme does not match and comes back as it was. The address is used as a
        // replacement string, so a dollar sign or backslash in it is read as a group reference or
        // an escape.
        return address == null ? url : url.replaceFirst("^https?://[^/]+", address);
    }

    public static final String   kAPIDevelopBaseURL           = "http://203.0.113.145/launcher/api/middleware/";
    public static final String   kAPITestingBaseURL           = "http://203.0.113.138/launcher/api/middleware/";
    public static final String   kAPIProductionBaseURL        = "https://middleware.example:9443//MiddlewareAppMF/api/middleware/";
    /**
     * kAPIBaseURL holds the same text as kAPIProductionBaseURL.
     */
    public static final String   kAPIBaseURL                  = "https://middleware.example:9443//MiddlewareAppMF/api/middleware/";

    public static final String   kTokenKey                  = "api_token";

    /**
     * 60 times 1000 gives 60000, the same value as KCONFIRMACIONTIMEOUT in GeneralConstants.
     */
    public static final int kTIME_OUT = 60 * 1000;

    public static final String kUserAppKey = "usuarioApp";
    public static final String kUserAppVal = "user1";
    public static final String kPassAppKey = "passApp";
    public static final String kPassAppVal = "PASSWORD_PLACEHOLDER";

    /**
     * These three name the id, method and json fields of a request.
     */
    public static final String kRequestIdKey = "id";
    public static final String kRequestMethodKey = "method";
    public static final String kRequestDataKey = "json";
    public static final String kRequestRefundIn = "Entrada";
    public static final String kRequestRefundpolicy = "poliza";

    public static final String kUserParamKey = "rut";
    public static final String kTokenParamKey = "key";
    public static final String kPlataformaParamKey = "plataforma";
    public static final String kAceptaCalificarParamKey = "AceptaCalificar";
    public static final String kComentarioParamKey = "comentarios";
    public static final String kOrigenParamKey = "origen";
    public static final String kVersionParamKey = "version";

    /**
     * In this pattern, MM is the two-digit month and mm would be minutes, so yyyy-MM-dd gives a
     * four-digit year, then month, then day, joined by hyphens.
     */
    public static final String kAPI_DATE_FORMAT = "yyyy-MM-dd";

    public static final String kUserRutKey = "user_rut";


    public static final String kTokenCS = "token_cs";
    public static final String kJwt = "jwt";

    public static final String kCodPrestacion = "CodPrestacion";
    public static final String kGlosa = "Glosa";
    public static final String kUrlIcono = "UrlIcono";

    // XML namespaces
    public static final String kXsiKey = "@xmlns:xsi";
    public static final String kXsiValue = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String kXsdKey = "@xmlns:xsd";
    public static final String kXsdValue = "http://www.w3.org/2001/XMLSchema";


    /** LOGS */
    public static final String KTokenLogKey = "token";
    public static final String KUserLogKey = "usuario";
    public static final String KApplicationLogKey = "aplicacion";
    public static final String KDeviceOSLogKey = "deviceos";
    public static final String KDeviceMacLogKey = "devicemac";
    public static final String KTAuditLogKey = "auditlog";
    public static final String KVersionLogKey = "version";

}
