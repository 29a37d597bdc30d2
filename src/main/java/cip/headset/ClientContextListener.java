package cip.headset;

import cip.http.HttpClientResponse;

/**
 * Receives the results of the HTTP requests an HttpRequestor makes, each with the context of
 * the request it answers. The requestor calls it on the message queue it was initialized with.
 *
 * @see HttpRequestor
 */
public interface ClientContextListener {

    /** The response of the request arrived. */
    void httpRsp(HttpClientResponse rsp, HttpRequestContext context);

    /** The request failed; reason is an HttpDefs reason. */
    void httpFailed(int reason, HttpRequestContext context);

    /** The server asks for credentials for the request. */
    void httpAuth(HttpClientResponse rsp, HttpRequestContext context);

    /** The page of the request is to be refreshed. */
    void httpRefresh(HttpRequestContext context);
}
