package cip.callui;

import cip.app.Feature;
import cip.callagent.CallNumberHandle;
import cip.callagent.ICall;
import cip.callagent.ICallListener;
import cip.comp.ComponentFeature;
import cip.util.BooleanValue;

/**
 * The feature of one call on the older call screens: the component feature that a call item
 * display shows, with the command sink of the call, the listener subscribed for it and its
 * handle. The line model that made it keeps it up to date: its label, state (a CallControlState
 * id) and data (the last CallFeature of the call) follow the call agent; its softkeys, status
 * text, dial buffer and the flags below follow what the call agent asked for.
 */
public class CallComponentFeature extends ComponentFeature
{
    private final ICall.Proxy callCommandProxy;
    private final ICallListener.Proxy callListenerProxy;
    private CallNumberHandle callHandle;

    private Feature[] dynamicFeatures = new Feature[0];
    private String status = "";
    private String dialBuffer = "";

    private boolean displayOriginalDialedNumber = true;
    private boolean displayRedirectedDialedNumber = true;
    private boolean displayCallingLineId = true;
    private boolean displayCallingNameId = true;

    private boolean facCmcStarted = false;
    private boolean facCmcFinished = false;
    private boolean holdReverted = false;
    private boolean preserved = false;

    /**
     * Whether the call list the call is shown in holds a precedence (MLPP) call; null until the
     * list tells.
     */
    public BooleanValue isPrecedenceList;

    /**
     * @param name the name of the call on its line.
     * @param callCommandProxy the command sink of the call.
     * @param callListenerProxy the listener subscribed to the call.
     * @param externalAppId the id of the application that handles the call, if one does.
     * @param useExternalAppUI whether that application shows the call (not 0).
     * @param callHandle the handle of the call.
     */
    public CallComponentFeature(String name, ICall.Proxy callCommandProxy, ICallListener.Proxy callListenerProxy,
                                String externalAppId, int useExternalAppUI, CallNumberHandle callHandle)
    {
        super(name, true, 0, null);
        this.callCommandProxy = callCommandProxy;
        this.callListenerProxy = callListenerProxy;
        this.callHandle = callHandle;
    }

    public ICall.Proxy getCallCommandProxy()
    {
        return callCommandProxy;
    }

    public ICallListener.Proxy getCallListenerProxy()
    {
        return callListenerProxy;
    }

    public CallNumberHandle getCallHandle()
    {
        return callHandle;
    }

    public void setCallHandle(CallNumberHandle callHandle)
    {
        this.callHandle = callHandle;
    }

    // ------------------------------------------------------------------ softkeys and status

    /**
     * @return the softkeys the call agent selected for the call.
     */
    public Feature[] getDynamicFeatures()
    {
        return dynamicFeatures;
    }

    public void setDynamicFeatures(Feature[] features)
    {
        dynamicFeatures = features == null ? new Feature[0] : features;
    }

    /**
     * @return the status text of the call, "" for none.
     */
    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status == null ? "" : status;
    }

    // ------------------------------------------------------------------ dialing

    /**
     * @return the digits dialed on the call so far.
     */
    public String getDialBuffer()
    {
        return dialBuffer;
    }

    /**
     * @param notify whether the displays of the call are told.
     */
    public void setDialBuffer(String dialBuffer, boolean notify)
    {
        this.dialBuffer = dialBuffer == null ? "" : dialBuffer;
        if (notify)
        {
            changed();
        }
    }

    // ------------------------------------------------------------------ display options of the line

    /**
     * Takes which parties the line of the call shows.
     */
    public void setDisplayOptions(boolean originalDialedNumber, boolean redirectedDialedNumber,
                                  boolean callingLineId, boolean callingNameId)
    {
        displayOriginalDialedNumber = originalDialedNumber;
        displayRedirectedDialedNumber = redirectedDialedNumber;
        displayCallingLineId = callingLineId;
        displayCallingNameId = callingNameId;
    }

    public boolean getDisplayOriginalDialedNumber()
    {
        return displayOriginalDialedNumber;
    }

    public boolean getDisplayRedirectedDialedNumber()
    {
        return displayRedirectedDialedNumber;
    }

    public boolean getDisplayCallingLineId()
    {
        return displayCallingLineId;
    }

    public boolean getDisplayCallingNameId()
    {
        return displayCallingNameId;
    }

    // ------------------------------------------------------------------ flags

    /**
     * @return whether an authorization (FAC/CMC) code is being entered for the call.
     */
    public boolean isFacCmcStarted()
    {
        return facCmcStarted;
    }

    public void setFacCmcStarted(boolean started)
    {
        facCmcStarted = started;
    }

    /**
     * @return whether the authorization code of the call was entered.
     */
    public boolean isFacCmcFinished()
    {
        return facCmcFinished;
    }

    public void setFacCmcFinished(boolean finished)
    {
        facCmcFinished = finished;
    }

    /**
     * @return whether the held call reverted to the phone.
     */
    public boolean isIsholdreverted()
    {
        return holdReverted;
    }

    public void setIsholdreverted(boolean holdReverted)
    {
        this.holdReverted = holdReverted;
    }

    /**
     * @return whether the call is kept through a loss of the call server (call preservation).
     */
    public boolean isPreserved()
    {
        return preserved;
    }

    public void setPreserved(boolean preserved)
    {
        this.preserved = preserved;
    }
}
