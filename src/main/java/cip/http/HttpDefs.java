/*
 * Gathers integer and string constants shared by the HTTP client, the micro servlet server side
 * and push handling into one holder that cannot be instantiated. Each group is its own numbering,
 * so equal values in different groups mean different things. HttpMicroServlet.service switches on
 * the server request codes, and HttpMicroServletResponse stores a document type code. The int and
 * String values are compile-time constants copied into the classes that read them, while the two
 * port fields are boxed Integer objects read at run time.
 */
package cip.http;

/**
 * This class provides a single place where all of the common constants, etc., for use with HTTP
 *
 *
 *
 */
 public class HttpDefs
{
    // clients view of the worker threads
    static public final int eWcGet                          = 0;
    /**
     * Client method codes start at 0 and do not line up with the server codes below. For example,
     * eWcPost is 1, which is also the value of eRpGet, so a code must be checked against the group
     * it came from.
     */
    static public final int eWcPost                         = 1;
    static public final int eWcHead                         = 2;
    static public final int eWcPut                          = 3;
    static public final int eWcOptions                      = 4;
    static public final int eWcTrace                        = 5;

    // servers view of the accepted worker threads
    static public final int eRpGet                          = 1;
    /**
     * HttpMicroServlet.service compares the request type with eRpGet and eRpPost only; a request
     * typed eRpHead or eRpAsync takes the default branch and reaches neither doGet nor doPost.
     */
    static public final int eRpHead                         = 2;
    static public final int eRpPost                         = 3;
    static public final int eRpAsync                        = 4;

    // worker thread states
    static public final int eWcRequestIdle                  = 0;
    /**
     * Worker state codes run without gaps from 0 to 20, so a state value outside that range is not
     * one of these codes.
     */
    static public final int eWcRequestBusy                  = 1;
    static public final int eWcRequestNotification          = 2;
    static public final int eWcRequestComplete              = 3;
    static public final int eWcRequestCompletePersistent    = 4;
    static public final int eWcRequestCancelled             = 5;
    static public final int eWcRequestTimeout               = 6;
    static public final int eWcRequestFree                  = 7;
    static public final int eWcProxySet                     = 8;
    static public final int eWcUserInfoSet                  = 9;
    static public final int WcUserAgentSet                  = 10;
    static public final int eWcHeadersSet                   = 11;
    static public final int eWcInvalidRequest               = 12;
    static public final int eWcWorkBufferOverflow           = 13;
    static public final int eWcBufferOverflow               = 14;
    static public final int eWcAbortNoServer                = 15;
    static public final int eWcFileError                    = 16;
    static public final int eWcAbortConnectionError         = 17;
    static public final int eWcReceiveIncomplete            = 18;
    static public final int eWcRequestAbortGeneral          = 19;
    static public final int eWcRequestAbortHttpDisabled     = 20;

    // HTTP server information
    // Clients HTTP status codes
    static public final int eWcHttpContinue             = 100;
    /**
     * Status values equal the numeric HTTP status codes, so the three-digit code from a status
     * line can be compared with them directly; the hundreds digit gives the class, e.g. 404 / 100
     * = 4 for a client error.
     */
    static public final int eWcHttpSwitchingProtocols   = 101;

    static public final int eWcHttpOK                   = 200;
    static public final int eWcHttpCreated              = 201;
    static public final int eWcHttpAccepted             = 202;
    static public final int eWcHttpNonAuthoritativeInfo = 203;
    static public final int eWcHttpNoContent            = 204;
    static public final int eWcHttpResetContent         = 205;
    static public final int eWcHttpPartialContent       = 206;

    static public final int eWcHttpMultipleChoices      = 300;
    static public final int eWcHttpMovedPermanently     = 301;
    static public final int eWcHttpFound                = 302;
    static public final int eWcHttpSeeOther             = 303;
    static public final int eWcHttpNotModified          = 304;
    static public final int eWcHttpUseProxy             = 305;
    static public final int eWcHttpUnused               = 306;
    static public final int eWcHttpTemporaryRedirect    = 307;

    static public final int eWcHttpBadRequest           = 400;
    static public final int eWcHttpUnAuthorized         = 401;
    static public final int eWcHttpPaymentRequired      = 402;
    static public final int eWcHttpForbidden            = 403;
    static public final int eWcHttpObjectNotFound       = 404;
    static public final int eWcHttpMethodNotAllowed     = 405;
    static public final int eWcHttpNotAcceptable        = 406;
    static public final int eWcHttpProxyAuthRequired    = 407;
    static public final int eWcHttpRequestTimeout       = 408;
    static public final int eWcHttpConflict             = 409;
    static public final int eWcHttpGone                 = 410;
    static public final int eWcHttpLengthRequired       = 411;
    static public final int eWcHttpPreconditionFailed   = 412;
    static public final int eWcHttpRequestEntityTooLarge= 413;
    static public final int eWcHttpRequestUriTooLong    = 414;
    static public final int eWcHttpUnsupportedMediaType = 415;
    static public final int eWcHttpRequestedRangeNotSatisfiable = 416;
    static public final int eWcHttpRequestExpectationFailed     = 417;
    static public final int eWcHttpInternalServerError  = 500;
    static public final int eWcHttpNotImplemented       = 501;
    static public final int eWcHttpBadGateway           = 502;
    static public final int eWcHttpServiceUnavailable   = 503;
    static public final int eWcHttpGatewayTimeout       = 504;
    static public final int eWcHttpVersionNotSupported  = 505;

    /**
     * The ports are boxed Integer objects, not int constants, so comparing one with another
     * Integer by == tests identity; use equals or intValue to compare port numbers, e.g.
     * DEFAULT_HTTPS_PORT.intValue() gives 443.
     */
    static public final Integer DEFAULT_HTTP_PORT       = new Integer(80);
    static public final Integer DEFAULT_HTTPS_PORT       = new Integer(443);

    /**
     * Scheme names are lower case and carry no colon or slashes, so they match only the bare
     * scheme part of a URI written in that case.
     */
    static public final String SCHEME_HTTP              = "http";
    static public final String SCHEME_HTTPS             = "https";

    // HTTP document types
    static public final int eRpDataTypeHtml             = 0;
    /**
     * Document type codes are sparse (0, 4, 5, 9, 12, 44, 45, 46). HttpMicroServletResponse starts
     * with eRpDataTypeHtml and passes whatever code setContentType stored to IHttp.updateServlet
     * unchecked, so any int goes through.
     */
    static public final int eRpDataTypeApplet           = 4;
    static public final int eRpDataTypeText             = 5;
    static public final int eRpDataTypeImagePng         = 9;
    static public final int eRpDataTypeXml              = 12;
    static public final int eRpDataTypeJad              = 44;
    static public final int eRpDataTypeAudioBasic       = 45;
    static public final int eRpDataTypeJar              = 46;

    // status codes for push messages
    static public final int PUSH_STATUS_ERROR         = 0;
    /**
     * Push status and push reason codes are two separate numberings that both start at 0, so a
     * status of 0 and a reason of 0 mean different things.
     */
    static public final int PUSH_STATUS_PENDING       = 1;
    static public final int PUSH_STATUS_SUCCESS       = 2;
    static public final int PUSH_STATUS_DONE          = 3;

    // reason codes for push messages
    static public final int PUSH_NO_ERROR                              = 0;
    static public final int PUSH_PARSE_ERROR                           = 1;
    static public final int PUSH_FRAME_ERROR                           = 2;
    static public final int PUSH_FILE_ERROR                            = 3;
    static public final int PUSH_AUTHENTICATION_ERROR                  = 4;
    static public final int PUSH_TIMEOUT_ERROR                         = 5;
    static public final int PUSH_INTERNAL_ERROR                        = 6;
    static public final int PUSH_REJECTED_ERROR                        = 7;

    /**
     * These limits are compile-time int constants, so a changed value takes effect only in classes
     * recompiled against it.
     */
    public static final int MAX_SESSIONS = 8;
    public static final int MAX_Q_ENTRIES = 10;
    public static final int MAX_CONNECTIONS = 16;

    /**
     * The failure marker is -1, below every other value in this class, all of which are zero or
     * more, so it cannot be mistaken for any of them.
     */
    public static final int HTTP_REQ_FAILED = -1;

    // private constructor so as to force a static context...
    private HttpDefs()
    {
    }
}
