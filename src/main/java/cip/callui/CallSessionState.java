package cip.callui;

import cip.callagent.CallControlState;

/**
 * Maps the state of a call session to the icon the session list shows for it (the
 * CallUiConstants.ICON_STATE_ values).
 */
public class CallSessionState
{
    private CallSessionState()
    {
    }

    /**
     * @param callState the id of a CallControlState.
     * @return the icon state: off hook for a call being set up or in use, alerting for a ringing
     *         or reverted call, hold for a held or parked call, whisper, and on hook for an idle
     *         call or one in use elsewhere.
     */
    public static int getCallIconState(int callState)
    {
        if (callState == CallControlState.OFFHOOK.getId()
            || callState == CallControlState.DIALING.getId()
            || callState == CallControlState.PROCEEDING.getId()
            || callState == CallControlState.RINGOUT.getId()
            || callState == CallControlState.CONNECTED.getId())
        {
            return CallUiConstants.ICON_STATE_OFFHOOK;
        }
        if (callState == CallControlState.RINGIN.getId()
            || callState == CallControlState.HOLDREVERTED.getId()
            || callState == CallControlState.PARKREVERTED.getId())
        {
            return CallUiConstants.ICON_STATE_ALERTING;
        }
        if (callState == CallControlState.LOCALHOLD.getId()
            || callState == CallControlState.REMOTEHOLD.getId()
            || callState == CallControlState.PARKED.getId())
        {
            return CallUiConstants.ICON_STATE_HOLD;
        }
        if (callState == CallControlState.WHISPER.getId())
        {
            return CallUiConstants.ICON_STATE_WHISPER;
        }
        if (callState == CallControlState.INACTIVE.getId()
            || callState == CallControlState.REMOTEINUSE.getId()
            || callState == CallControlState.CLAIMED.getId())
        {
            return CallUiConstants.ICON_STATE_ONHOOK;
        }
        return CallUiConstants.ICON_STATE_UNKNOWN;
    }
}
