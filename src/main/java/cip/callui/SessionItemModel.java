package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallPartyId;
import cip.callagent.CallPrecedence;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.ICall;
import cip.comp.ListItemModel;
import cip.l10n.PhraseTags;
import cip.util.TimeFormat;

/**
 * {@link SessionItemModel} is one call session of the session list of the call screen: the call
 * of a line, with the command sink of the call, its last call feature (state, parties, privacy,
 * precedence, security), the softkeys the call agent selected for it and the digits dialed so far.
 * <p>
 * The LineListModel creates a session for each call a line reports and keeps its call feature, its
 * feature set and its dialed digits up to date; the CallUiModel keeps its call state and flags.
 * Sessions sort by line instance, then by call number.
 */
public class SessionItemModel extends ListItemModel implements Comparable
{
    private final CallNumberHandle callHandle;
    private final ICall callCommandProxy;
    private final int lineType;

    private CallFeature callFeature;
    private Feature[] features = new Feature[0];
    private int callState = CallControlState.INACTIVE.getId();
    private final StringBuffer dialedDigits = new StringBuffer();
    /** The number of digits dialed that the backspace softkey can take back. */
    private int dialedDigitLength = 0;
    private String parkPrompt = "";

    private boolean privateCall = false;
    private boolean waitingForDigits = false;
    private int videoAvail = 0;
    private CallSecurity callSecurity = CallSecurity.UNKNOWN_CALL_SECURITY;
    private boolean preservedCall = false;
    private boolean provideDialToneFromReleaseKey = false;
    private boolean simplifiedDialing = false;
    private boolean fakeSimplifiedDialing = false;
    private boolean refilterNeeded = false;
    private boolean callEnded = false;
    private boolean videoHidden = false;
    private boolean facCmcEnabled = false;

    /**
     * @param callHandle the handle of the call.
     * @param callCommandProxy the command sink of the call.
     * @param lineType the type of the line of the call (1 normal, 2 intercom, 3 mobile).
     */
    public SessionItemModel(CallNumberHandle callHandle, ICall callCommandProxy, int lineType)
    {
        super(CallUiConstants.TYPE_CALLSESSION, String.valueOf(callHandle.callNumber), 0, "", "", null,
            true, false);
        this.callHandle = callHandle;
        this.callCommandProxy = callCommandProxy;
        this.lineType = lineType;
    }

    // ------------------------------------------------------------------ call

    public CallNumberHandle getCallHandle()
    {
        return callHandle;
    }

    public ICall getCallCommandProxy()
    {
        return callCommandProxy;
    }

    public int getCallNumber()
    {
        return callHandle.callNumber.intValue();
    }

    public int getLineInstance()
    {
        return callHandle.lineInstance;
    }

    /**
     * @return the data type of the entry: always a call session.
     */
    public int getDataType()
    {
        return CallUiConstants.TYPE_CALLSESSION;
    }

    /**
     * @return the id of the call at the call server, or the call number when the call has none yet.
     */
    public int getCallId()
    {
        if (callFeature != null && callFeature.getCallId().getId() != 0)
        {
            return callFeature.getCallId().getId();
        }
        return getCallNumber();
    }

    /**
     * @return the last call feature of the call, or null before the first.
     */
    public CallFeature getCallFeature()
    {
        return callFeature;
    }

    void setCallFeature(CallFeature callFeature)
    {
        this.callFeature = callFeature;
        // An authorization request holds only while digits are collected.
        int state = callFeature.getState();
        if (state != CallControlState.OFFHOOK.getId() && state != CallControlState.DIALING.getId())
        {
            facCmcEnabled = false;
        }
    }

    public Feature[] getFeatures()
    {
        return features;
    }

    public void setFeatures(Feature[] features)
    {
        this.features = features == null ? new Feature[0] : features;
    }

    public int getCallState()
    {
        return callState;
    }

    public void setCallState(int callState)
    {
        this.callState = callState;
    }

    public boolean isIntercomCall()
    {
        return lineType == 2;
    }

    public boolean getIsEmbraceLine()
    {
        return lineType == 3;
    }

    public boolean isConferenceCall()
    {
        return callHandle.isConferenceCall();
    }

    public boolean isWaitingForDigits()
    {
        return waitingForDigits;
    }

    public void setWaitingForDigits(boolean waitingForDigits)
    {
        this.waitingForDigits = waitingForDigits;
    }

    public boolean isPrivate()
    {
        return privateCall;
    }

    public void setPrivate(boolean privateCall)
    {
        this.privateCall = privateCall;
    }

    public int getVideoAvail()
    {
        return videoAvail;
    }

    public void setVideoAvail(int videoAvail)
    {
        this.videoAvail = videoAvail;
    }

    public CallSecurity getCallSecurity()
    {
        return callSecurity;
    }

    public void setCallSecurity(CallSecurity callSecurity)
    {
        this.callSecurity = callSecurity;
    }

    /**
     * @return whether the call is authenticated or encrypted end to end.
     */
    public boolean isSecured()
    {
        return callSecurity.equals(CallSecurity.AUTHENTICATED_CALL_SECURITY)
            || callSecurity.equals(CallSecurity.ENCRYPTED_CALL_SECURITY);
    }

    public boolean isMlppDial()
    {
        return callFeature != null && callFeature.isMlppDial();
    }

    public boolean isMlppOn()
    {
        return callFeature != null && callFeature.isMlppModeOn();
    }

    /**
     * @return the precedence level of the call (0 routine to 5 executive override), or -1 when it
     *         has none.
     */
    public int getCallPrecedenceForUI()
    {
        if (callFeature == null || callFeature.getCallPrecedence() == null || !callFeature.isMlppModeOn())
        {
            return -1;
        }
        CallPrecedence precedence = callFeature.getCallPrecedence();
        return precedence.getId();
    }

    /**
     * @return whether the call came in through a hunt pilot.
     */
    public boolean ishunt()
    {
        if (callFeature == null)
        {
            return false;
        }
        CallPartyId hunt = callFeature.getHuntPilotParty();
        return hunt != null && (hunt.partyName.length() > 0 || hunt.partyNumber.length() > 0);
    }

    // ------------------------------------------------------------------ FAC/CMC

    public boolean isFacCmcEnabled()
    {
        return facCmcEnabled;
    }

    void setFacCmcEnabled(boolean facCmcEnabled)
    {
        this.facCmcEnabled = facCmcEnabled;
    }

    // ------------------------------------------------------------------ dialing

    void addDialCharacter(char ch)
    {
        dialedDigits.append(ch);
        dialedDigitLength++;
    }

    void addDialString(String str)
    {
        dialedDigits.append(str);
        dialedDigitLength += str.length();
    }

    void removeDialCharacter()
    {
        if (dialedDigits.length() > 0)
        {
            dialedDigits.setLength(dialedDigits.length() - 1);
        }
        if (dialedDigitLength > 0)
        {
            dialedDigitLength--;
        }
    }

    public int getDialedDigitLength()
    {
        return dialedDigitLength;
    }

    public void setDialedDigitLength(int length)
    {
        dialedDigitLength = length;
    }

    public boolean isSimplifiedDialing()
    {
        return simplifiedDialing;
    }

    public void setSimplifiedDialing(boolean simplifiedDialing)
    {
        this.simplifiedDialing = simplifiedDialing;
    }

    public boolean isFakeSimplifiedDialing()
    {
        return fakeSimplifiedDialing;
    }

    public void setFakeSimplifiedDialing(boolean fakeSimplifiedDialing)
    {
        this.fakeSimplifiedDialing = fakeSimplifiedDialing;
    }

    // ------------------------------------------------------------------ flags

    public boolean isPreservedCall()
    {
        return preservedCall;
    }

    public void setPreservedCall(boolean preservedCall)
    {
        this.preservedCall = preservedCall;
    }

    public boolean isProvidDialTonefromReleaseKey()
    {
        return provideDialToneFromReleaseKey;
    }

    public void setProvidDialTonefromReleaseKey(boolean provide)
    {
        provideDialToneFromReleaseKey = provide;
    }

    public boolean isRefilterNeeded()
    {
        return refilterNeeded;
    }

    public void setRefilterNeeded(boolean refilterNeeded)
    {
        this.refilterNeeded = refilterNeeded;
    }

    public boolean isCallEnded()
    {
        return callEnded;
    }

    public void setCallEnded(boolean callEnded)
    {
        this.callEnded = callEnded;
    }

    public boolean isVideoHidden()
    {
        return videoHidden;
    }

    public void setVideoHidden(boolean videoHidden)
    {
        this.videoHidden = videoHidden;
    }

    /**
     * @return whether the entry can be selected: an ended call cannot.
     */
    public boolean isSelectable()
    {
        return !callEnded;
    }

    /**
     * @return whether the entry is the lower part of an expanded session; a session entry is not.
     */
    public boolean isExpandedBottom()
    {
        return false;
    }

    /**
     * @return the number of calls the entry stands for: one.
     */
    public int getCount()
    {
        return 1;
    }

    /**
     * The call was parked: the session shows where until its state changes.
     */
    public void callParkPrompt()
    {
        parkPrompt = callFeature == null ? "" : callFeature.getParkPilotNumber();
    }

    // ------------------------------------------------------------------ labels

    /**
     * @return the far party of the call: the called party of an outbound call, else the calling
     *         party.
     */
    private CallPartyId getRemoteParty()
    {
        if (callFeature == null)
        {
            return CallPartyId.NULL_CALL_PARTY;
        }
        CallPartyId party = CallType.OUTBOUND.equals(callFeature.getCallType())
            ? callFeature.getCalledParty() : callFeature.getCallingParty();
        return party == null ? CallPartyId.NULL_CALL_PARTY : party;
    }

    /**
     * @return the number of the far party, or the digits dialed while the call has no far party.
     */
    public String getDirectoryNumber()
    {
        String number = getRemoteParty().getCallPartyDisplay();
        if (number.length() == 0 || callState == CallControlState.OFFHOOK.getId()
            || callState == CallControlState.DIALING.getId())
        {
            if (dialedDigits.length() > 0)
            {
                return dialedDigits.toString();
            }
        }
        return number;
    }

    /**
     * @return the name of the far party; its number when it has no name.
     */
    public String getDisplayName()
    {
        String name = getRemoteParty().partyName;
        return name.length() > 0 ? name : getDirectoryNumber();
    }

    public String getName()
    {
        return getDisplayName();
    }

    /**
     * @return the first line of the entry: the far party, or phrase 319 when it has neither name
     *         nor number (as the incoming call alert shows it).
     */
    public String getPrimaryLabel()
    {
        String name = getDisplayName();
        if (name.length() == 0 && callFeature != null && callState != CallControlState.OFFHOOK.getId())
        {
            return PhraseTags.getPhraseText(319);
        }
        return name;
    }

    /**
     * @return the second line of the entry: where the call was parked, the number of the far party
     *         when a name is shown, else the label of the call from the server.
     */
    public String getSecondaryLabel()
    {
        if (callState == CallControlState.PARKED.getId() && parkPrompt.length() > 0)
        {
            return parkPrompt;
        }
        String number = getDirectoryNumber();
        if (!number.equals(getPrimaryLabel()))
        {
            return number;
        }
        return callFeature == null || callFeature.getCalDisplayText() == null ? "" : callFeature.getCalDisplayText();
    }

    /**
     * @return the lines an alert shows for the session: the caller, its number, and the hunt pilot
     *         the call came through (empty strings where there is none).
     */
    public String[] getSessionLabels()
    {
        String[] labels = new String[3];
        labels[0] = getPrimaryLabel();
        labels[1] = getSecondaryLabel();
        labels[2] = "";
        if (ishunt())
        {
            labels[2] = getCallerIdSingleLineLabel(callFeature.getHuntPilotParty());
        }
        return labels;
    }

    /**
     * @return the party on one line: "name (number)", or whichever of the two it has.
     */
    public static String getCallerIdSingleLineLabel(CallPartyId party)
    {
        String name = party.partyName;
        String number = party.getCallPartyDisplay();
        if (name.length() > 0 && number.length() > 0 && !name.equals(number))
        {
            return name + " (" + number + ")";
        }
        return name.length() > 0 ? name : number;
    }

    /**
     * @param sinceLastActive true for the time since the call last became active, false for the
     *            time since it first became active.
     * @return the duration in hh:mm:ss, or an empty string in a state that shows no timer.
     */
    public String getDuration(boolean sinceLastActive)
    {
        if (callFeature == null || callFeature.getCallDuration() == null || !CallUiModel.isTimerDisplayed(callState))
        {
            return "";
        }
        long time = sinceLastActive ? callFeature.getCallDuration().getLastActiveDuration()
            : callFeature.getCallDuration().getActiveDuration();
        return TimeFormat.formatDurationString(time);
    }

    public String getDisplayValue()
    {
        return getSecondaryLabel();
    }

    // ------------------------------------------------------------------ order

    /**
     * Sessions sort by line instance, then by call number.
     */
    public int compareTo(Object o)
    {
        SessionItemModel other = (SessionItemModel) o;
        if (getLineInstance() != other.getLineInstance())
        {
            return getLineInstance() < other.getLineInstance() ? -1 : 1;
        }
        return getCallNumber() < other.getCallNumber() ? -1 : (getCallNumber() == other.getCallNumber() ? 0 : 1);
    }

    public String toString()
    {
        return "Session[" + getCallNumber() + " line " + getLineInstance() + " state " + callState + "]";
    }
}
