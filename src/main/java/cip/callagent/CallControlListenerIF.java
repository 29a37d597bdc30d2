package cip.callagent;

import cip.app.Feature;

/**
 * What the call agent asks of the call control: dial, invoke call features, answer an
 * authorization request, and the external application that drives the dialing.
 */
public interface CallControlListenerIF {

    /** A key dialed on the call. */
    public void dial(CallHandle call, char key);

    /** Dials on the off-hook line; the result goes to <i>listener</i>. */
    public void dial(String dialStr, ICtiListener listener);

    /** Dials on the call <i>handle</i>, which is in <i>intialState</i>. */
    public void dial(String dialStr, ICtiListener listener, CallHandle handle, CallControlState intialState);

    /** A key dialed en bloc on the call. */
    public void dialEnbloc(CallHandle call, char key);

    /** Dials the whole string at once on the off-hook line. */
    public void dialEnbloc(String dialStr, ICtiListener listener);

    public void dialEnbloc(String dialStr, ICtiListener listener, CallHandle handle, CallControlState intialState);

    /** Sends digits on the call in progress. */
    public void dialString(String dialStr, int option);

    /** Dials on a line of the type <i>line</i> (the call agent passes 3, the mobile phone's line). */
    public void dialOnLine(String dialStr, ICtiListener listener, int line);

    public void setExternalAppInfo(String appName, int inCallMonitor, int bossMode);

    public String getCurrentAppId();

    public int getAudibleFeedback();

    public void setAudibleFeedbackInfo(int turnOn);

    public void setExternalAppSourceForDialer(int useDialer);

    /** A call feature without a call (the softkeys of the idle phone). */
    public void featureInvoked(CallControlFeature feature);

    /** Ends the calls that only stand for the off-hook phone. */
    public void endFakeOffhookCalls();

    /** A call feature on the call <i>call</i>. */
    public void featureInvoked(CallHandle call, CallControlFeature feature);

    /** Any other feature: speed dials, feature keys, the hook switch. */
    public void featureInvoked(Feature feature, int option);

    /** A feature on a line key. */
    public void featureInvoked(LineHandle lineKey, Feature feature, int option);

    /** The code the user entered for an authorization request of the call. */
    public void authorizationResponse(CallHandle call, AuthorizationFeature authInfo);
}
