/*
 * Install failure carrying a reason string and optional detail text. The constants below are the
 * fixed texts passed as the reason. getReason returns that exact string, so a handler can compare
 * it against them. The detail is kept in extraData and folded into the IOException message.
 */
package cip.midp.midletsuite;

import java.io.IOException;

public class InstallException extends IOException {
    /**
     * Reason texts cover failures in fetching the JAD and JAR, checking certificates and
     * signatures, validating attributes, storage, push registry entries, authentication and user
     * cancellation.
     */
    public static final String JAD_SERVER_NOT_FOUND = "JAD server not found";
    public static final String JAD_NOT_FOUND = "JAD not found";
    public static final String MISSING_PROVIDER_CERT = "Missing provider cert";
    public static final String CORRUPT_PROVIDER_CERT = "Corrupt provider cert";
    public static final String UNKNOWN_CA = "Unknown CA";
    public static final String INVALID_PROVIDER_CERT = "Invalid provider cert";
    public static final String CORRUPT_SIGNATURE = "Corrupt signature";
    public static final String INVALID_SIGNATURE = "Invalid signature";
    public static final String UNSUPPORTED_CERT = "Unsupported cert";
    public static final String EXPIRED_PROVIDER_CERT = "Expired provider cert";
    public static final String EXPIRED_CA_KEY = "Expired CA key";
    public static final String MISSING_SUITE_NAME = "Missing suite name";
    public static final String MISSING_VENDOR = "Missing suite vendor name";
    public static final String MISSING_VERSION = "Missing suite version";
    public static final String INVALID_VERSION = "Invalid suite version";
    public static final String OLD_VERSION = "Suite is older than installed version";
    public static final String MISSING_JAR_URL = "Missing JAR URL";
    public static final String JAR_SERVER_NOT_FOUND = "JAR server not found";
    public static final String JAR_NOT_FOUND = "JAR not found";
    public static final String MISSING_JAR_SIZE = "Missing JAR size";
    public static final String SUITE_NAME_MISMATCH = "Suite name mismatch in JAD/JAR";
    public static final String VERSION_MISMATCH = "Suite version mismatch in JAD/JAR";
    public static final String VENDOR_MISMATCH = "Suite vendor mismatch in JAD/JAR";
    public static final String INVALID_KEY = "Invalid attribute key";
    public static final String INVALID_VALUE = "Invalid attribute value";
    public static final String INSUFFICIENT_STORAGE = "Insufficient storage space";
    public static final String JAR_SIZE_MISMATCH = "JAR size in JAD is not correct";
    public static final String NEW_VERSION = "Suite is newer than installed version";
    public static final String UNAUTHORIZED = "Webserver authentication failed";
    public static final String JAD_MOVED = "JAD URL moved";
    public static final String CANNOT_AUTH = "Server does not support basic auth";
    public static final String CORRUPT_JAR = "Cannot read JAR entry";
    public static final String INVALID_JAD_TYPE = "Invalid JAD media type";
    public static final String INVALID_JAR_TYPE = "Invalid JAR media type";
    public static final String ALREADY_INSTALLED = "Version already installed";
    public static final String DEVICE_INCOMPATIBLE = "Device does not support JAD requirements";
    public static final String MISSING_CONFIGURATION = "Missing Java Configuration attribute";
    public static final String MISSING_PROFILE = "Missing Java Proile attribute";
    public static final String INVALID_JAD_URL = "Invalid JAD URL";
    public static final String INVALID_JAR_URL = "Invalid JAR URL";
    public static final String PUSH_DUP_FAILURE = "PushRegistry entry already taken";
    public static final String PUSH_FORMAT_FAILURE = "Invalid PushRegistry entry";
    public static final String PUSH_PROTO_FAILURE = "Unsupported PushRegistry protocol";
    public static final String PUSH_CLASS_FAILURE = "PushRegistry class not found";
    public static final String AUTHORIZATION_FAILURE = "Permission authorization failure";
    public static final String ATTRIBUTE_MISMATCH = "Mismatched JAD/JAR attribute";
    public static final String PROXY_AUTH = "Proxy auth required";
    public static final String TRUSTED_OVERWRITE_FAILURE = "Cannot overwrite trusted suite with untrusted";
    public static final String USER_CANCELLED = "User cancelled";
    public static final String MICROEDITION_PROFILE_MISMATCH = "MicroEdition-Profile mismatch in JAD/JAR";
    public static final String MICROEDITION_CONFIGURATION_MISMATCH = "MicroEdition-Configuration mismatch in JAD/JAR";

    private String reason;
    /**
     * Defaults to an empty string, so getExtraData returns empty rather than null after the
     * one-argument constructor.
     */
    private String extraData = "";

    /**
     * InstallException Constructor
     * @param reason message
     */
    public InstallException(String reason) {
        // Here the IOException message is the reason alone, while toString still appends ": " with
        // the empty detail, e.g. "Install Exception: JAR not found: ".
        super(reason);
        this.reason = reason;
    }

    public InstallException(String reason, String extraData) {
        // The message becomes reason, colon, detail: (JAR_NOT_FOUND, "xyz") gives "JAR not found:
        // xyz", while getReason still returns only "JAR not found". A null extraData appears as
        // the text null.
        super(reason + ": " + extraData);
        this.reason = reason;
        this.extraData = extraData;
    }

    /**
     * Returns the reason without the detail, unlike getMessage after the two-argument constructor.
     */
    public String getReason() {
        return reason;
    }

    public String getExtraData() {
        return extraData;
    }

    /**
     * Builds the text from the fields rather than from getMessage, using its own prefix instead of
     * the class name that Throwable.toString would give.
     */
    public String toString() {
        return "Install Exception: " + reason + ": " + extraData;
    }
}
