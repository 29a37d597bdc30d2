package cip.callui;

import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.LineFeature;
import cip.callui.market.LineModel;
import cip.comp.ListItemDisplay;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.KateWidget2DisplayIF;
import cip.g3.r2d.R2d;
import cip.g3.r2d.ScrollableDisplayIF;
import cip.g3.r2d.Skin;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.Property;
import cip.util.StringValue;

public final class CallItemDisplay extends ListItemDisplay implements
        KateWidget2DisplayIF, ScrollableDisplayIF {

    /**
     * Resolved once when the class is initialised and matched as prefixes against callerName.
     */
    private static final String COACHING = PhraseTags
            .getPhraseText(70);
    private static final String ENCRYPT = PhraseTags
            .getPhraseText(732);
    private static final String MONITORING = PhraseTags
            .getPhraseText(39);
    private static final String PARKED = PhraseTags
            .getPhraseText(153);

    private CallComponentFeature currentData;
    private DrawDisplayItemIF currentDisplayItem;

    private AnimatedGraphic stateIcon;
    private AnimatedGraphic secureModelIcon;// Encrypted Model
    private boolean useForward = false;
    private boolean isHunt = false;
    private String callerName = "";
    private String callerNumber = "";
    private String dialedName = "";
    private String dialedNumber = "";
    private String redirectedNumber = "";
    private String redirectedName = "";
    private String huntPilotNumber = "";
    private String huntPilotName = "";
    private String lineText[] = new String[4];
    private String stateLabel = "";
    private String calText = "";
    private String huntStateLabel = "";

    /**
     * Change trackers for the shown text; callPartyLogic notifies the bubble only when one of them
     * reports a change.
     */
    private StringValue callerNameValue = new StringValue(callerName);
    private StringValue callerNumberValue = new StringValue(callerNumber);
    private StringValue stateLabelValue = new StringValue(stateLabel);
    private StringValue calTextValue = new StringValue(calText);
    /**
     * When set, held calls without focus are drawn as the mini bubble.
     */
    private boolean isThresholdExceeded = false;
    private LineModel lineModel;
    private Property securityModel;
    private boolean isSecurity = false;
    private boolean isCalMismatch = false;
    private int lineType;// 2 is an intercom line

    /**
     * valueToSet -1 means keep the current bubble and just redraw; any other value is passed to
     * swapDrawDisplayItem.
     */
    private final void displayItem(CallControlState callControlState, boolean force) {
        int valueToSet = -1;

        if (callControlState == CallControlState.INACTIVE) {
            if (currentDisplayItem.getClass() != EmptyBubble.class) {
                currentDisplayItem.hide();
                valueToSet = 0;
            }
        } else if (callControlState == CallControlState.OFFHOOK) {

            // call back barge call
            if (((CallComponentFeature) feature).getCallHandle()
                    .isCBargingCall()) {
                valueToSet = 2;
            } else if (currentDisplayItem.getClass() != CollectDigitsBubble.class) {
                valueToSet = 1;
            }

        } else if (callControlState == CallControlState.DIALING) {
            if (currentDisplayItem.getClass() != CollectDigitsBubble.class) {
                valueToSet = 1;
            }

        } else if (callControlState == CallControlState.PROCEEDING) {
            if (currentDisplayItem.getClass() != NoTimerBubble.class) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "SWAPPING to NOTIMER");
                valueToSet = 5;
            }

        } else if (callControlState == CallControlState.RINGOUT) {
            if (currentDisplayItem.getClass() != NoTimerBubble.class) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "SWAPPING to RINGOUT");
                valueToSet = 5;
            }

        } else if (setMutlCallDisplayData() != null) {
            if (currentDisplayItem.getClass() != DynamicCallStatusBubble.class) {
                valueToSet = 7;
            }

        } else if (callControlState == CallControlState.RINGIN) {
            if (useForward) {
                if (currentDisplayItem.getClass() != ForwardBubble.class) {
                    valueToSet = 6;
                }
            } else {
                if (currentDisplayItem.getClass() != NoTimerBubble.class) {
                    valueToSet = 5;
                }
            }

        } else if (callControlState == CallControlState.CONNECTED) {
            if (currentDisplayItem.getClass() != NormalBubble.class) {
                valueToSet = 2;
            }

        } else if (callControlState == CallControlState.WHISPER) {
            if (currentDisplayItem.getClass() != NormalBubble.class) {
                valueToSet = 2;
            }

        } else if (callControlState == CallControlState.REMOTEINUSE) {
            if (currentDisplayItem.getClass() != NoTimerBubble.class) {
                valueToSet = 5;
            }

        } else if ((callControlState == CallControlState.LOCALHOLD)
                || (callControlState == CallControlState.REMOTEHOLD)) {
            // A held call keeps the full bubble while focused or while the threshold is not
            // exceeded; otherwise it collapses to the mini bubble.
            if ((haveFocus()) || !isThresholdExceeded) {
                if (currentDisplayItem.getClass() != NormalBubble.class) {
                    valueToSet = 2;
                }
            } else {
                if (currentDisplayItem.getClass() != MiniBubble.class) {
                    valueToSet = 3;
                }
            }
        }

        // Not part of the chain above, so HOLDREVERTED is decided here regardless of the
        // multi-call result.
        if (callControlState == CallControlState.HOLDREVERTED) {
            if (useForward) {
                if (currentDisplayItem.getClass() != ForwardBubble.class) {
                    valueToSet = 6;
                }
            } else {

                if (currentDisplayItem.getClass() != NormalBubble.class) {
                    valueToSet = 2;
                }
            }
        }

        // A started FAC/CMC entry overrides every state-based choice above.
        if (currentData.isFacCmcStarted()) {
            if (currentDisplayItem.getClass() != CollectPinCodeBubble.class) {
                valueToSet = 8;

            } else {
                // Already showing CollectPinCodeBubble cancels any swap picked above, so only a
                // redraw happens.
                valueToSet = -1;
            }
        }
        if (currentData.isFacCmcFinished()
                && (callControlState == CallControlState.OFFHOOK || callControlState == CallControlState.RINGOUT)) {
            if (currentDisplayItem.getClass() != NoTimerBubble.class) {
                valueToSet = 5;
            } else {
                // On OFFHOOK the swap to 5 is forced even when NoTimerBubble is already shown; on
                // RINGOUT an existing NoTimerBubble is kept and only redrawn.
                if (callControlState == CallControlState.OFFHOOK) {
                    valueToSet = 5;
                } else {// CallControlState.RINGOUT
                    valueToSet = -1;
                }
            }

        }

        // Reset on every pass so a mismatch flag from an earlier OFFHOOK with calText does not
        // persist.
        isCalMismatch = false;

        if (!calText.equals("") && callControlState == CallControlState.OFFHOOK) {
            isCalMismatch = true;
            valueToSet = 5;
        }
        // Precedence is by order: each later check overwrites valueToSet, so the non-empty calText
        // override on OFFHOOK beats every choice above it, including the PIN-code bubble.
        if (valueToSet != -1) {
            swapDrawDisplayItem(valueToSet, force);

        } else {
            itemRedraw();
        }
    }

    private final void setCallStateIcon(CallControlState callControlState,
            CallFeature callFeature) {

        // The encrypted end-to-end check comes before the intercom branches, so an encrypted
        // connected intercom call still gets the secure flag and icon.
        if (callControlState == CallControlState.CONNECTED
                && callFeature.getCallEndToEndSecurity() == CallSecurity.ENCRYPTED_CALL_SECURITY) {
            isSecurity = true;
            currentDisplayItem.callerSecureChanged();

            if (lineType == 2) {

                // If callerEndToEndsecurity is encrypted,use Secure icon.
                stateIcon = Skin.AG_INTERCOM_CONNECTED_LINE;

            } else {
                stateIcon = Skin.AG_CONNECTED_SELECTED_LINE;
            }
            // secureModelIcon is assigned only together with isSecurity = true; other branches
            // leave the previous icon in place.
            secureModelIcon = Skin.AG_ENCRYPTED_WHITE;// Encrypted Model
        }

        else if (lineType == 2
                && (callControlState == CallControlState.CONNECTED)) {
            isSecurity = false;
            stateIcon = Skin.AG_INTERCOM_CONNECTED_LINE;
        } else if (lineType == 2
                && callControlState.isOffhook()
                && callControlState != CallControlState.RINGOUT) {
            isSecurity = false;
            stateIcon = Skin.AG_INTERCOM_ONHOOK_WHITE_LINE;
        }

        else if (lineType == 2
                && (callControlState == CallControlState.WHISPER)) {
            if (callFeature.getCallAgentSecurity() == CallSecurity.ENCRYPTED_CALL_SECURITY) {
                isSecurity = true;
                secureModelIcon = Skin.AG_ENCRYPTED_WHITE;
            } else {
                isSecurity = false;
            }

            stateIcon = Skin.AG_WHISPER_LINE;
        }

        else if (lineType == 2
                && (callControlState == CallControlState.RINGOUT)) {
            isSecurity = false;
            stateIcon = Skin.AG_INTERCOM_ONHOOK_WHITE_LINE;
        }

        else {
            isSecurity = false;
            // The looked-up icon survives only for states not listed below; every listed state
            // overwrites it.
            stateIcon = (AnimatedGraphic) getIcon(callControlState);

            if (callControlState == CallControlState.CONNECTED) {
                stateIcon = Skin.AG_CONNECTED_SELECTED_LINE;
            } else if (callControlState == CallControlState.PROCEEDING) {
                stateIcon = Skin.AG_OFFHOOK_SELECTED_LINE;
            } else if (callControlState == CallControlState.RINGOUT) {
                if (securityModel.toString().equals(ENCRYPT)) {
                    isSecurity = true;
                    secureModelIcon = Skin.AG_ENCRYPTED_WHITE;// Encrypted
                    // Model
                }
                // an outgoing call uses a different icon than an incoming call.
                stateIcon = Skin.AG_OFFHOOK_SELECTED_LINE;
            } else if (callControlState == CallControlState.OFFHOOK) {

                // A barge call whose caller name is phrase 152 never shows the secure icon,
                // whatever the security model.
                if (callerName.equals(PhraseTags
                        .getPhraseText(152))
                        && ((CallComponentFeature) this.feature)
                                .getCallHandle().isCBargingCall()) {
                    isSecurity = false;
                } else if (securityModel.toString().equals(ENCRYPT)) {
                    // Unauthenticated never shows secure; unknown shows secure except on inbound
                    // calls; any other security value shows secure.
                    if (callFeature.getCallAgentSecurity() != CallSecurity.UNAUTHENTICATED_CALL_SECURITY) {
                        if (callFeature.getCallAgentSecurity() == CallSecurity.UNKNOWN_CALL_SECURITY) {
                            if (callFeature.getCallType() != CallType.INBOUND) {
                                // if callType is Inbound, it will show nosecure
                                // icon.
                                isSecurity = true;
                                secureModelIcon = Skin.AG_ENCRYPTED_WHITE;
                            }
                        } else {
                            isSecurity = true;
                            secureModelIcon = Skin.AG_ENCRYPTED_WHITE;
                        }
                    }
                }

                stateIcon = Skin.AG_OFFHOOK_SELECTED_LINE;
            } else if (callControlState == CallControlState.REMOTEHOLD) {
                stateIcon = Skin.AG_REMOTE_HOLD_SELECTED_LINE;
            } else if (callControlState == CallControlState.LOCALHOLD) {
                stateIcon = Skin.AG_HOLD_SELECTED_LINE;
            } else if (callControlState == CallControlState.HOLDREVERTED) {
                stateIcon = Skin.AG_RINGIN_SELECTED_LINE;
            } else if (callControlState == CallControlState.REMOTEINUSE) {
                stateIcon = Skin.AG_INUSE_SELECTED;
            } else if (callControlState == CallControlState.RINGIN) {
                stateIcon = Skin.AG_RINGIN_SELECTED_LINE;
            }
        }
    }

    private final void huntLogic(CallControlState callControlState,
            CallFeature callFeature) {
        // Only inbound or forwarded calls get hunt handling; every other case falls through to
        // callPartyLogic.
        String s;
        if ((callFeature.getCallType() == CallType.INBOUND || callFeature
                .getCallType() == CallType.FORWARD)
                && callControlState == CallControlState.RINGIN) {
            // With no caller name, phrase 879 is shown; the hunt label uses the pilot name, or the
            // pilot number when the name is empty.
            if (callerName.equals("")) {
                callerName = PhraseTags.getPhraseText(879);
            }
            s = huntPilotName.equals("") ? huntPilotNumber : huntPilotName;
            stateLabel = PhraseTags.Fors.toString(s);
            // Remembered so the hunt label can be cleared once the call connects.
            huntStateLabel = stateLabel;
            this.currentDisplayItem.callerNameChanged();
            // This path does not run callPartyLogic, so the StringValue wrappers are not updated
            // here.
            this.currentDisplayItem.callerNumberChanged();
        } else if ((callFeature.getCallType() == CallType.INBOUND || callFeature
                .getCallType() == CallType.FORWARD)
                && callControlState == CallControlState.CONNECTED) {
            // Clears the label only if it came from the hunt ringing path, leaving other state
            // labels alone.
            if (!huntStateLabel.equals("")) {
                stateLabel = "";
                huntStateLabel = "";
            }
            callPartyLogic(callControlState, callFeature);
        } else {
            callPartyLogic(callControlState, callFeature);
        }

    }

    private final void callPartyLogic(CallControlState callControlState,
            CallFeature callFeature) {

        String displayName;
        String temp_callerNumber = callerNumber;
        displayName = callerName;

        if ((callerName.equals(PhraseTags
                .getPhraseText(154)) && callerNumber.equals(""))
                || (callerName.equals(PhraseTags
                        .getPhraseText(319)) && callerNumber
                        .equals(""))) {
            displayName = callerName;
        } else if (callerName.equals("") && !callerNumber.equals("")) {
            displayName = PhraseTags.getPhraseText(879);
        } else if (callerName.equals(PhraseTags
                .getPhraseText(154))
                && !callerNumber.equals("")) {
            displayName = PhraseTags.getPhraseText(154);
        }

        // REMOTEINUSE with no party info falls back to the line label, or its DN when the label is
        // empty.
        if (getCurrentState() == CallControlState.REMOTEINUSE
                && callerNumber.equals("") && callerName.equals("")) {
            // no party info: show the line label, or its DN
            LineFeature lineData = (LineFeature) lineModel.getFeature()
                    .getData();
            displayName = lineData.getLabel().equals("") ? lineData.getDn()
                    : lineData.getLabel();

        }

        // Checked first, so a parked name never gets the coaching or monitoring label; callerName
        // itself keeps its full text here.
        if (callerName.startsWith(PARKED)) {
            displayName = PARKED;
        } else if (callerName.startsWith(COACHING)
                && ((callFeature.getCallType() == CallType.OUTBOUND && callFeature
                        .getCalledParty().partyNumber.equals("")) || (callFeature
                        .getCallType() == CallType.INBOUND && callFeature
                        .getCallingParty().partyNumber.equals("")))) {

            // On these skins the coaching or monitoring label is shown in parentheses.
            if ((Skin.SNOOPY_MODEL == 2122)
                    || Skin.MODEL_XX4X_SHOW_XX2X == true) {
                stateLabel = "(" + COACHING + ")";
            } else {
                stateLabel = COACHING;
            }

            // strip the state prefix off callerName
            callerName = callerName.substring(COACHING.length() + 1);
        } else if (callerName.startsWith(MONITORING)
                && ((callFeature.getCallType() == CallType.OUTBOUND && callFeature
                        .getCalledParty().partyNumber.equals("")) || (callFeature
                        .getCallType() == CallType.INBOUND && callFeature
                        .getCallingParty().partyNumber.equals("")))) {

            if ((Skin.SNOOPY_MODEL == 2122)
                    || Skin.MODEL_XX4X_SHOW_XX2X == true) {
                stateLabel = "(" + MONITORING + ")";
            } else {
                stateLabel = MONITORING;
            }

            // strip the state prefix off callerName
            callerName = callerName.substring(MONITORING.length() + 1);
        } else if (callerName.startsWith(MONITORING)
                && callFeature.getCallType() == CallType.INBOUND) {
            if ((Skin.SNOOPY_MODEL == 2122)
                    || Skin.MODEL_XX4X_SHOW_XX2X == true) {
                stateLabel = "(" + MONITORING + ")";
            } else {
                stateLabel = MONITORING;
            }

            // strip the state prefix off callerName
            callerName = callerName.substring(MONITORING.length() + 1);
        } else {
            // Phrase 1427 is cleared only once the call reaches CONNECTED; before that it stays.
            if (stateLabel.indexOf(MONITORING) > -1
                    || stateLabel.indexOf(COACHING) > -1) {

                // a coaching or monitoring label left over from before is
                // cleared so it won't get displayed.
                stateLabel = "";
            } else if (stateLabel.equals(PhraseTags
                    .getPhraseText(1427))
                    && callControlState == CallControlState.CONNECTED) {
                // reset the stateLabel once the call is connected
                stateLabel = "";
            }
            callerName = displayName;
        }

        // reversed UI: wrap the display name in left-to-right embedding marks
        if (Skin.isUserInterfaceReversed()
                && displayName.equals(R2d.getDisplayString(displayName))) {
            int hppaIndex = callerName.indexOf(displayName);
            if (hppaIndex >= 0) {
                // Wraps only the first occurrence in U+202A (left-to-right embedding) and U+202C
                // (pop directional formatting); an empty displayName matches at index 0 and
                // inserts both marks at the start.
                callerName = callerName.substring(0, hppaIndex) + '\u202a'
                        + displayName + '\u202c'
                        + callerName.substring(hppaIndex + displayName.length());
            }
        }

        callerNumber = temp_callerNumber;

        callerNameValue.set(callerName);
        callerNumberValue.set(callerNumber);
        stateLabelValue.set(stateLabel);
        calTextValue.set(calText);
        // callInfoChanged fires only when at least one of the four values reports a change; all
        // four get() calls run regardless of which one changed.
        if (callerNameValue.modified() || callerNumberValue.modified()
                || stateLabelValue.modified() || calTextValue.modified()) {
            callerNameValue.get();
            callerNumberValue.get();
            stateLabelValue.get();
            calTextValue.get();
            currentDisplayItem.callInfoChanged();
        }

    }

    private final void setCallParty() {

        CallFeature callData = (CallFeature) currentData.getData();
        CallType callType = callData.getCallType();
        huntPilotNumber = callData.getHuntPilotParty().partyNumber;
        huntPilotName = callData.getHuntPilotParty().partyName;
        calText = callData.getCalDisplayText();

        // Cleared on every call so callForward starts from empty entries and stale forward text
        // cannot enable useForward.
        for (int i = 0; i < lineText.length; i++) {
            lineText[i] = "";
        }

        // Hunt mode is on when either the pilot number or the pilot name is non-empty.
        if (huntPilotNumber.equals("") && huntPilotName.equals("")) {
            isHunt = false;
        } else {
            isHunt = true;
        }

        if (callType == CallType.INBOUND || callType == CallType.FORWARD) {
            callerNumber = callData.getCallInfo().callingParty.partyNumber;
            callerName = callData.getCallInfo().callingParty.partyName;

            // Redirected and dialed parties are refreshed only for FORWARD calls; other types keep
            // the previous values.
            if (callType == CallType.FORWARD) {

                redirectedName = callData.getRedirectParty().partyName;
                dialedName = callData.getOriginalParty().partyName;
                redirectedNumber = callData.getRedirectParty().partyNumber;
                dialedNumber = callData.getOriginalParty().partyNumber;

                // Assumed to be forwarded call...
                callForward();

                // The forward bubble is used only when callForward filled both of the first two
                // lines.
                if (lineText[0].equals("") || lineText[1].equals("")) {
                    useForward = false;
                } else {
                    useForward = true;
                }
            } else {
                useForward = false;
            }
        } else if (callType == CallType.OUTBOUND || callType == CallType.UNKNOWN) {
            callerNumber = callData.getCallInfo().calledParty.partyNumber;
            callerName = callData.getCallInfo().calledParty.partyName;

            useForward = false;
        }

    }

}
