/*
 * Carries call-control reports to the call agent as messages: call states, call and party details,
 * history data, record settings, dial edits, softkey selections and prompts. Each Proxy method
 * boxes its primitive arguments, places its values in the parameter slots in argument order, and
 * sends them under its own short ID in a ParamMessage of FAMILY. callInfo has more values than the
 * slots hold, so the Proxy packs them into an Object array. The Dispatcher accepts only this
 * family, switches on the ID, unboxes the parameters in the same order and calls the matching
 * method on its listener. The ID constants, Proxy packing and Dispatcher casts must stay aligned
 * whenever a method is added or changed.
 */
package cip.callagent;

import cip.app.ApplicationFeature;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Call states and call data that the call control sends to the call agent, one call at a time
 * (named by its CallHandle), and the softkeys and prompts it selects.
 */
public interface ICallControl extends Interface {

    /**
     * Messages of any other family are ignored by the Dispatcher.
     */
    MessageFamily FAMILY = new MessageFamily() {
        // The Dispatcher matches on this number alone. It differs from the other families here
        // (2562 and 2563), which keeps the messages apart on a shared sink.
        public short getID() {
            return 2560;
        }

        // Returns a Proxy over the given sink, so call-control calls made on it become messages to
        // that sink.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };


    /* Methods */

    public void subscribe(CallControlListenerIF listener);

    public void unsubscribe(CallControlListenerIF listener);

    public void callState(CallHandle callHandle, CallControlState callState, PrivacySetting ps, CallPrecedence eci);

    public void callInfo(CallHandle callHandle, CallType callType, CallPartyId callingParty, CallPartyId calledParty, CallPartyId originalParty, CallPartyId redirectParty, CallPartyId lastRedirectParty, CallId callId, CallSecurity protection, String pc, boolean hasMCID);

    public void updateGCID(CallHandle callHandle, String gcid);

    public void updateUUID(CallHandle callHandle, String ucid, String guid);

    public void callHistoryInfo(CallHandle callHandle, int callCount);

    public void callHistoryData(CallHandle callHandle, int callType, int ringTime, int sessionTime);

    public void callSelected(CallHandle callHandle, boolean selected);

    public void callEndToEndSecurity(CallHandle callHandle, CallSecurity protection);

    public void callDialedNumber(CallHandle callHandle, String dn, String pi);

    public void updatePlacedCallInfo(CallHandle callHandle, String callID, String followCallID);

    public void setRecordEnabled(CallHandle callHandle, boolean enabled);

    public void setRecordInvoker(CallHandle callHandle, int type);

    public void callStatus(CallHandle callHandle, String msg);

    public void callStatus(CallHandle callHandle, String msg, int duration);

    public void selectFeatureSet(CallHandle callHandle, ApplicationFeature[] features);

    public void selectFeatureSet(ApplicationFeature[] features);

    public void selectFeatureList(CallHandle callHandle, CallControlFeatureList features);

    public void authorizationRequest(CallHandle callHandle, AuthorizationFeature feature);

    public void removeDialCharacter(CallHandle callHandle);

    public void addDialCharacter(CallHandle callHandle, char data);

    public void addDialString(CallHandle callHandle, String data);

    public void notifyDisplay(String text, int timeout, int priority);

    public void notifyDisplay(String text, int timeout);

    public void notifyDisplay(String text, int timeout, int priority, int animation);

    public void notifyClear(int priority);

    public void callMediaInfo(CallHandle callHandle, int mediaInfo);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        /**
         * This is the target of every decoded call, and the only state the Dispatcher holds.
         */
        private final ICallControl listener;

        public Dispatcher(ICallControl listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * This is static so an implementation can route a message to itself without a Dispatcher
         * instance. A message of this family that is not a ParamMessage fails the cast, and an ID
         * with no case is dropped with no call and no error.
         */
        public static void sinkMessage(ICallControl listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                // More than eight parameters travel as one Object[] in param1.
                switch (paramMessage.getID()) {
                    case Proxy.ID_SUBSCRIBE : {
                        // The listener argument is carried as a plain object in param1 and cast
                        // back here.
                        listener.subscribe((CallControlListenerIF) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_UNSUBSCRIBE : {
                        listener.unsubscribe((CallControlListenerIF) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_CALL_STATE : {
                        // All four slots are used, in the order the Proxy put them: handle, state,
                        // privacy setting, precedence.
                        listener.callState((CallHandle) paramMessage.getParam1(), (CallControlState) paramMessage.getParam2(), (PrivacySetting) paramMessage.getParam3(), (CallPrecedence) paramMessage.getParam4());
                        break;
                    }
                    case Proxy.ID_CALL_INFO : {
                        // This case alone reads an array, because the Proxy builds the message for
                        // callInfo differently from the others.
                        Object[] p = (Object[]) paramMessage.getParam1();
                        // The indexes follow the Proxy's array order, 0 to 10. Index 10 is the
                        // hasMCID Boolean, which the Proxy always fills with TRUE or FALSE, so the
                        // unboxing does not meet null.
                        listener.callInfo((CallHandle) p[0], (CallType) p[1], (CallPartyId) p[2], (CallPartyId) p[3], (CallPartyId) p[4], (CallPartyId) p[5], (CallPartyId) p[6], (CallId) p[7], (CallSecurity) p[8], (String) p[9], ((Boolean) p[10]).booleanValue());
                        break;
                    }
                    case Proxy.ID_UPDATE_GCID : {
                        listener.updateGCID((CallHandle) paramMessage.getParam1(), (String) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_UPDATE_UUID : {
                        // ucid and guid arrive as the second and third parameters, in the order
                        // updateUUID receives them.
                        listener.updateUUID((CallHandle) paramMessage.getParam1(), (String) paramMessage.getParam2(), (String) paramMessage.getParam3());
                        break;
                    }
                    case Proxy.ID_CALL_HISTORY_INFO : {
                        listener.callHistoryInfo((CallHandle) paramMessage.getParam1(), ((Integer) paramMessage.getParam2()).intValue());
                        break;
                    }
                    case Proxy.ID_CALL_HISTORY_DATA : {
                        // The three ints are unboxed from param2 to param4 in the order call type,
                        // ring time, session time.
                        listener.callHistoryData((CallHandle) paramMessage.getParam1(), ((Integer) paramMessage.getParam2()).intValue(), ((Integer) paramMessage.getParam3()).intValue(), ((Integer) paramMessage.getParam4()).intValue());
                        break;
                    }
                    case Proxy.ID_CALL_SELECTED : {
                        // The selected flag is unboxed from the Boolean constant the Proxy chose.
                        listener.callSelected((CallHandle) paramMessage.getParam1(), ((Boolean) paramMessage.getParam2()).booleanValue());
                        break;
                    }
                    case Proxy.ID_CALL_END_TO_END_SECURITY : {
                        listener.callEndToEndSecurity((CallHandle) paramMessage.getParam1(), (CallSecurity) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_CALL_DIALED_NUMBER : {
                        // dn comes before pi, matching the Proxy's parameter order.
                        listener.callDialedNumber((CallHandle) paramMessage.getParam1(), (String) paramMessage.getParam2(), (String) paramMessage.getParam3());
                        break;
                    }
                    case Proxy.ID_UPDATE_PLACED_CALL_INFO : {
                        // callID comes before followCallID, matching the Proxy's parameter order.
                        listener.updatePlacedCallInfo((CallHandle) paramMessage.getParam1(), (String) paramMessage.getParam2(), (String) paramMessage.getParam3());
                        break;
                    }
                    case Proxy.ID_SET_RECORD_ENABLED : {
                        // The enabled flag comes from param2, like the selected flag.
                        listener.setRecordEnabled((CallHandle) paramMessage.getParam1(), ((Boolean) paramMessage.getParam2()).booleanValue());
                        break;
                    }
                    case Proxy.ID_SET_RECORD_INVOKER : {
                        // The invoker type arrives boxed as an Integer in param2.
                        listener.setRecordInvoker((CallHandle) paramMessage.getParam1(), ((Integer) paramMessage.getParam2()).intValue());
                        break;
                    }
                    case Proxy.ID_CALL_STATUS : {
                        // The two callStatus overloads have separate IDs, 15 and 16, because the
                        // switch looks only at the ID. This one carries no duration.
                        listener.callStatus((CallHandle) paramMessage.getParam1(), (String) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_CALL_STATUS_2 : {
                        // For example, callStatus(h, "x", 5) is sent as ID 16 with h, "x" and
                        // Integer 5, and arrives here as callStatus(h, "x", 5).
                        listener.callStatus((CallHandle) paramMessage.getParam1(), (String) paramMessage.getParam2(), ((Integer) paramMessage.getParam3()).intValue());
                        break;
                    }
                    case Proxy.ID_SELECT_FEATURE_SET : {
                        // The handle-scoped selectFeatureSet uses ID 17. The phone-wide one
                        // without a handle uses ID 18, with the array in param1 instead of param2.
                        listener.selectFeatureSet((CallHandle) paramMessage.getParam1(), (ApplicationFeature[]) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_SELECT_FEATURE_SET_2 : {
                        listener.selectFeatureSet((ApplicationFeature[]) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_SELECT_FEATURE_LIST : {
                        // The feature list is passed as one object in param2.
                        listener.selectFeatureList((CallHandle) paramMessage.getParam1(), (CallControlFeatureList) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_AUTHORIZATION_REQUEST : {
                        listener.authorizationRequest((CallHandle) paramMessage.getParam1(), (AuthorizationFeature) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_REMOVE_DIAL_CHARACTER : {
                        // Only the call handle travels with this message.
                        listener.removeDialCharacter((CallHandle) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_ADD_DIAL_CHARACTER : {
                        // The char arrives boxed as a Character. The Proxy always creates one, so
                        // charValue does not meet null.
                        listener.addDialCharacter((CallHandle) paramMessage.getParam1(), ((Character) paramMessage.getParam2()).charValue());
                        break;
                    }
                    case Proxy.ID_ADD_DIAL_STRING : {
                        // A whole string of dial characters goes in one message, not one message
                        // per character.
                        listener.addDialString((CallHandle) paramMessage.getParam1(), (String) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_NOTIFY_DISPLAY : {
                        // This overload reads timeout, then priority.
                        listener.notifyDisplay((String) paramMessage.getParam1(), ((Integer) paramMessage.getParam2()).intValue(), ((Integer) paramMessage.getParam3()).intValue());
                        break;
                    }
                    case Proxy.ID_NOTIFY_DISPLAY_2 : {
                        // In this two-argument overload the int is a timeout. The listener
                        // interface's two-argument notifyDisplay carries a priority in the same
                        // position instead.
                        listener.notifyDisplay((String) paramMessage.getParam1(), ((Integer) paramMessage.getParam2()).intValue());
                        break;
                    }
                    case Proxy.ID_NOTIFY_DISPLAY_3 : {
                        // The four values fill param1 to param4: text, timeout, priority,
                        // animation.
                        listener.notifyDisplay((String) paramMessage.getParam1(), ((Integer) paramMessage.getParam2()).intValue(), ((Integer) paramMessage.getParam3()).intValue(), ((Integer) paramMessage.getParam4()).intValue());
                        break;
                    }
                    case Proxy.ID_NOTIFY_CLEAR : {
                        // Only the priority travels with this message.
                        listener.notifyClear(((Integer) paramMessage.getParam1()).intValue());
                        break;
                    }
                    case Proxy.ID_CALL_MEDIA_INFO : {
                        // The media info int is unboxed from param2.
                        listener.callMediaInfo((CallHandle) paramMessage.getParam1(), ((Integer) paramMessage.getParam2()).intValue());
                        break;
                    }
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements ICallControl {

        /**
         * The IDs run 1 to 28 in the order the methods are declared. The Dispatcher's case labels
         * use these constants, so sender and receiver agree as long as both use this class.
         */
        private static final short ID_SUBSCRIBE = 1;
        private static final short ID_UNSUBSCRIBE = 2;
        private static final short ID_CALL_STATE = 3;
        /**
         * This is the only ID whose message carries its values in an Object array in param1.
         */
        private static final short ID_CALL_INFO = 4;
        private static final short ID_UPDATE_GCID = 5;
        private static final short ID_UPDATE_UUID = 6;
        private static final short ID_CALL_HISTORY_INFO = 7;
        private static final short ID_CALL_HISTORY_DATA = 8;
        private static final short ID_CALL_SELECTED = 9;
        private static final short ID_CALL_END_TO_END_SECURITY = 10;
        private static final short ID_CALL_DIALED_NUMBER = 11;
        private static final short ID_UPDATE_PLACED_CALL_INFO = 12;
        private static final short ID_SET_RECORD_ENABLED = 13;
        private static final short ID_SET_RECORD_INVOKER = 14;
        private static final short ID_CALL_STATUS = 15;
        /**
         * This is the second overload of callStatus; the suffix tells it apart from ID 15.
         */
        private static final short ID_CALL_STATUS_2 = 16;
        private static final short ID_SELECT_FEATURE_SET = 17;
        /**
         * This is the phone-wide overload of selectFeatureSet, without a call handle.
         */
        private static final short ID_SELECT_FEATURE_SET_2 = 18;
        private static final short ID_SELECT_FEATURE_LIST = 19;
        private static final short ID_AUTHORIZATION_REQUEST = 20;
        private static final short ID_REMOVE_DIAL_CHARACTER = 21;
        private static final short ID_ADD_DIAL_CHARACTER = 22;
        private static final short ID_ADD_DIAL_STRING = 23;
        private static final short ID_NOTIFY_DISPLAY = 24;
        private static final short ID_NOTIFY_DISPLAY_2 = 25;
        private static final short ID_NOTIFY_DISPLAY_3 = 26;
        private static final short ID_NOTIFY_CLEAR = 27;
        private static final short ID_CALL_MEDIA_INFO = 28;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void subscribe(CallControlListenerIF listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, listener));
        }

        public void unsubscribe(CallControlListenerIF listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, listener));
        }

        public void callState(CallHandle callHandle, CallControlState callState, PrivacySetting ps, CallPrecedence eci) {
            // The four references go into param1 to param4 unchanged.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_STATE, callHandle, callState, ps, eci));
        }

        public void callInfo(CallHandle callHandle, CallType callType, CallPartyId callingParty, CallPartyId calledParty, CallPartyId originalParty, CallPartyId redirectParty, CallPartyId lastRedirectParty, CallId callId, CallSecurity protection, String pc, boolean hasMCID) {
            // The eleven values are packed in declaration order, so the Dispatcher's p[0] to p[10]
            // read them back by position. hasMCID becomes one of the two Boolean constants.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_INFO, new Object[] {callHandle, callType, callingParty, calledParty, originalParty, redirectParty, lastRedirectParty, callId, protection, pc, hasMCID ? Boolean.TRUE : Boolean.FALSE}));
        }

        public void updateGCID(CallHandle callHandle, String gcid) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_GCID, callHandle, gcid));
        }

        public void updateUUID(CallHandle callHandle, String ucid, String guid) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_UUID, callHandle, ucid, guid));
        }

        public void callHistoryInfo(CallHandle callHandle, int callCount) {
            // callCount is boxed as an Integer to travel as an Object parameter.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_HISTORY_INFO, callHandle, new Integer(callCount)));
        }

        public void callHistoryData(CallHandle callHandle, int callType, int ringTime, int sessionTime) {
            // Three ints are boxed in order: call type, ring time, session time.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_HISTORY_DATA, callHandle, new Integer(callType), new Integer(ringTime), new Integer(sessionTime)));
        }

        public void callSelected(CallHandle callHandle, boolean selected) {
            // The constant Booleans avoid creating a new object per call.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_SELECTED, callHandle, selected ? Boolean.TRUE : Boolean.FALSE));
        }

        public void callEndToEndSecurity(CallHandle callHandle, CallSecurity protection) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_END_TO_END_SECURITY, callHandle, protection));
        }

        public void callDialedNumber(CallHandle callHandle, String dn, String pi) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_DIALED_NUMBER, callHandle, dn, pi));
        }

        public void updatePlacedCallInfo(CallHandle callHandle, String callID, String followCallID) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_PLACED_CALL_INFO, callHandle, callID, followCallID));
        }

        public void setRecordEnabled(CallHandle callHandle, boolean enabled) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_RECORD_ENABLED, callHandle, enabled ? Boolean.TRUE : Boolean.FALSE));
        }

        public void setRecordInvoker(CallHandle callHandle, int type) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_RECORD_INVOKER, callHandle, new Integer(type)));
        }

        public void callStatus(CallHandle callHandle, String msg) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_STATUS, callHandle, msg));
        }

        public void callStatus(CallHandle callHandle, String msg, int duration) {
            // The duration is boxed into the third slot, which is what separates this message from
            // ID 15 on the receiving side.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_STATUS_2, callHandle, msg, new Integer(duration)));
        }

        public void selectFeatureSet(CallHandle callHandle, ApplicationFeature[] features) {
            // The handle goes first and the array second, as the Dispatcher's case for ID 17
            // expects.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SELECT_FEATURE_SET, callHandle, features));
        }

        public void selectFeatureSet(ApplicationFeature[] features) {
            // Without a handle, the array moves up to the first slot.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SELECT_FEATURE_SET_2, features));
        }

        public void selectFeatureList(CallHandle callHandle, CallControlFeatureList features) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SELECT_FEATURE_LIST, callHandle, features));
        }

        public void authorizationRequest(CallHandle callHandle, AuthorizationFeature feature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_AUTHORIZATION_REQUEST, callHandle, feature));
        }

        public void removeDialCharacter(CallHandle callHandle) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REMOVE_DIAL_CHARACTER, callHandle));
        }

        public void addDialCharacter(CallHandle callHandle, char data) {
            // The char is boxed as a Character so it can travel as an Object.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ADD_DIAL_CHARACTER, callHandle, new Character(data)));
        }

        public void addDialString(CallHandle callHandle, String data) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ADD_DIAL_STRING, callHandle, data));
        }

        public void notifyDisplay(String text, int timeout, int priority) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_DISPLAY, text, new Integer(timeout), new Integer(priority)));
        }

        public void notifyDisplay(String text, int timeout) {
            // The second argument is sent as a timeout. The Dispatcher passes it to the
            // two-argument overload in the same position.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_DISPLAY_2, text, new Integer(timeout)));
        }

        public void notifyDisplay(String text, int timeout, int priority, int animation) {
            // The four values go in argument order: text, timeout, priority, animation.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_DISPLAY_3, text, new Integer(timeout), new Integer(priority), new Integer(animation)));
        }

        public void notifyClear(int priority) {
            // Only the priority is sent.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_CLEAR, new Integer(priority)));
        }

        public void callMediaInfo(CallHandle callHandle, int mediaInfo) {
            // mediaInfo is boxed into the second slot after the handle.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_MEDIA_INFO, callHandle, new Integer(mediaInfo)));
        }

    }
}
