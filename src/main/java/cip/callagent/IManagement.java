/*
 * Relays service state, resets, line, speed dial, feature, URI and mobile device updates as
 * messages. Proxy maps each IManagement call to a ParamMessage of family 2561, with a unique short
 * ID and boxed arguments, and passes it to its sink. Dispatcher checks the family ID, switches on
 * that ID and calls the same method on a real IManagement with each argument cast or unboxed.
 * ResetType and CallForwardType are fixed sets of instances that travel as object parameters.
 * newLineNotify and newFeatureStatNotify pack their values into an Object[] whose index order both
 * ends must keep in step.
 */
package cip.callagent;

import cip.app.State;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Line and feature key configuration, registration and reset requests that the call control
 * sends to the call agent.
 */
public interface IManagement extends Interface {

    /**
     * Messages of any other family are ignored by the Dispatcher.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 2561;
        }

        // Lets the messaging layer make a sending IManagement from any sink, knowing only the
        // family.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /**
     * The resets the call control can ask for.
     */
    public static final class ResetType {
        /**
         * The private constructor limits ResetType to these five instances, so receivers can
         * compare with ==. Each prints as the string given here.
         */
        public static final ResetType HARD_RESET = new ResetType("HARD_RESET");
        public static final ResetType SOFT_RESET = new ResetType("SOFT_RESET");
        public static final ResetType PRIMARY_SOCKET_CLOSED = new ResetType("PRIMARY_SOCKET_CLOSED");
        public static final ResetType IPV4_STACK_FAILURE_ON_DUAL_PHONE = new ResetType("IPV4_STACK_FAILURE_ON_DUAL_PHONE");
        public static final ResetType IPV6_STACK_FAILURE_ON_DUAL_PHONE = new ResetType("IPV6_STACK_FAILURE_ON_DUAL_PHONE");

        private final String name;

        private ResetType(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * The kinds of call forwarding a line reports.
     */
    public static final class CallForwardType {
        /**
         * The printed names drop the CALL_FORWARD_ prefix: CALL_FORWARD_BUSY.toString() gives
         * "BUSY".
         */
        public static final CallForwardType CALL_FORWARD_ALL = new CallForwardType("ALL");
        public static final CallForwardType CALL_FORWARD_BUSY = new CallForwardType("BUSY");
        public static final CallForwardType CALL_FORWARD_NO_ANSWER = new CallForwardType("NO_ANSWER");

        private final String name;

        private CallForwardType(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }


    /* Methods */

    public void subscribe(ManagementListenerIF listener);

    /**
     * Takes the listener that is to stop receiving; it travels as the first parameter, like
     * subscribe's.
     */
    public void unsubscribe(ManagementListenerIF listener);

    /**
     * The no-argument form goes out under ID 3 and the two-int overload under ID 4. A message
     * carries only an ID, so overloads need separate IDs to reach the right method.
     */
    public void inService();

    public void inService(int numberOfLines, int numberOfSpeedDials);

    public void outOfService();

    /**
     * The ResetType instance itself goes into the message and is cast back in the Dispatcher.
     */
    public void resetRequest(IManagement.ResetType resetType);

    /**
     * Its eleven values travel packed by index, 0 to 10, in exactly the order of this signature.
     * Adding or reordering a parameter means changing both the Proxy packing and the Dispatcher
     * unpacking.
     */
    public void newLineNotify(int lineNumber, int position, String name, String dn, String label, boolean displayCallingLineId, boolean displayCallingNameId, boolean displayOriginalDialedNumber, boolean displayRedirectedDialedNumber, boolean privated, int lineType);

    public void lineForwardNotify(int lineNumber, IManagement.CallForwardType forwardType, String forwardNumber);

    /**
     * Three ints, each boxed as an Integer, sent in this order.
     */
    public void lineMessageNotify(int lineNumber, int index, int messageCount);

    /**
     * index comes last, after address and label, and travels as param5.
     */
    public void newSpeedNotify(int lineNumber, int position, String address, String label, int index);

    /**
     * Its nine values are packed by index 0 to 8. The State at index 5 is the only non-primitive
     * besides the name.
     */
    public void newFeatureStatNotify(int index, int ordinalPosition, String name, int featureType, int attribute, State status, int targetInstance, int notifyFlags, int summary);

    /**
     * Takes attribute before featureType, the reverse of newFeatureStatNotify. Both are ints, so
     * swapping them at a call site is not caught by the types.
     */
    public void newLocalFeatureNotify(int index, int attribute, int featureType, State status);

    public void newUriStatNotify(int index, int ordinalPosition, String uriName, String uri);

    public void remoteInUseBusy(boolean isBusy);

    /**
     * The line number is boxed as an Integer and the registered flag sent as a Boolean constant.
     */
    public void changeLineNotify(int line, boolean registered);

    public void removeLineNotify(int instance);

    public void callControlProtocol(String protocol, String version);

    public void supportsAbbreviatedDial(boolean supportsAbbreviatedDial);

    public void supportsUnicode(boolean supportsUnicode);

    public void useSpeakerConfiguration(boolean useSpeakerConfig);

    public void mobileConnected(int lineInstance, int ordinalPosition);

    public void mobileDisconnected(int lineInstance, int ordinalPosition);

    public void mobileBatteryStatus(int lineInstance, int ordinalPosition, int level);

    /**
     * Unlike newLineNotify, its six values fit in separate parameters and are not packed into an
     * array.
     */
    public void updateLineNotify(int lineNumber, int position, String name, String dn, String label, int lineType);

    public void mobileSignalStatus(int lineInstance, int ordinalPosition, int level);

    /**
     * The third value is a Boolean, unlike the int level of the battery and signal calls beside
     * it.
     */
    public void mobileServiceStatus(int lineInstance, int ordinalPosition, boolean inService);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final IManagement listener;

        public Dispatcher(IManagement listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IManagement listener, Message message) {
            // Messages are matched by family ID 2561; any other family is dropped without effect.
            if (message.getFamily().getID() == FAMILY.getID()) {
                // Assumes every message of this family is a ParamMessage; a Message of another
                // class with the same family ID would throw ClassCastException.
                ParamMessage paramMessage = (ParamMessage) message;
                // More than eight parameters travel as one Object[] in param1.
                switch (paramMessage.getID()) {
                    case Proxy.ID_SUBSCRIBE : {
                        listener.subscribe((ManagementListenerIF) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_UNSUBSCRIBE : {
                        listener.unsubscribe((ManagementListenerIF) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_IN_SERVICE : {
                        listener.inService();
                        break;
                    }
                    // ID 4 selects the two-int overload; its two Integers unbox in the order
                    // numberOfLines, numberOfSpeedDials.
                    case Proxy.ID_IN_SERVICE_2 : {
                        listener.inService(((Integer) paramMessage.getParam1()).intValue(), ((Integer) paramMessage.getParam2()).intValue());
                        break;
                    }
                    case Proxy.ID_OUT_OF_SERVICE : {
                        listener.outOfService();
                        break;
                    }
                    case Proxy.ID_RESET_REQUEST : {
                        // Cast rather than unboxed, so a null ResetType reaches the listener
                        // unchanged.
                        listener.resetRequest((IManagement.ResetType) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_NEW_LINE_NOTIFY : {
                        // Index order: 0 lineNumber, 1 position, 2 name, 3 dn, 4 label, 5 to 8 the
                        // four display flags, 9 privated, 10 lineType. An array shorter than
                        // eleven throws ArrayIndexOutOfBoundsException.
                        Object[] p = (Object[]) paramMessage.getParam1();
                        listener.newLineNotify(((Integer) p[0]).intValue(), ((Integer) p[1]).intValue(), (String) p[2], (String) p[3], (String) p[4], ((Boolean) p[5]).booleanValue(), ((Boolean) p[6]).booleanValue(), ((Boolean) p[7]).booleanValue(), ((Boolean) p[8]).booleanValue(), ((Boolean) p[9]).booleanValue(), ((Integer) p[10]).intValue());
                        break;
                    }
                    case Proxy.ID_LINE_FORWARD_NOTIFY : {
                        // The CallForwardType instance is cast back from param2, between the
                        // Integer line number and the String number.
                        listener.lineForwardNotify(((Integer) paramMessage.getParam1()).intValue(), (IManagement.CallForwardType) paramMessage.getParam2(), (String) paramMessage.getParam3());
                        break;
                    }
                    case Proxy.ID_LINE_MESSAGE_NOTIFY : {
                        listener.lineMessageNotify(((Integer) paramMessage.getParam1()).intValue(), ((Integer) paramMessage.getParam2()).intValue(), ((Integer) paramMessage.getParam3()).intValue());
                        break;
                    }
                    case Proxy.ID_NEW_SPEED_NOTIFY : {
                        listener.newSpeedNotify(((Integer) paramMessage.getParam1()).intValue(), ((Integer) paramMessage.getParam2()).intValue(), (String) paramMessage.getParam3(), (String) paramMessage.getParam4(), ((Integer) paramMessage.getParam5()).intValue());
                        break;
                    }
                    case Proxy.ID_NEW_FEATURE_STAT_NOTIFY : {
                        // Indices: 0 index, 1 ordinalPosition, 2 name, 3 featureType, 4 attribute,
                        // 5 status, 6 targetInstance, 7 notifyFlags, 8 summary. A null at an
                        // Integer slot throws NullPointerException on unboxing; a null State
                        // passes through.
                        Object[] p = (Object[]) paramMessage.getParam1();
                        listener.newFeatureStatNotify(((Integer) p[0]).intValue(), ((Integer) p[1]).intValue(), (String) p[2], ((Integer) p[3]).intValue(), ((Integer) p[4]).intValue(), (State) p[5], ((Integer) p[6]).intValue(), ((Integer) p[7]).intValue(), ((Integer) p[8]).intValue());
                        break;
                    }
                    case Proxy.ID_NEW_LOCAL_FEATURE_NOTIFY : {
                        // Param2 is attribute and param3 is featureType, mirroring the Proxy's
                        // order for this method only.
                        listener.newLocalFeatureNotify(((Integer) paramMessage.getParam1()).intValue(), ((Integer) paramMessage.getParam2()).intValue(), ((Integer) paramMessage.getParam3()).intValue(), (State) paramMessage.getParam4());
                        break;
                    }
                    case Proxy.ID_NEW_URI_STAT_NOTIFY : {
                        listener.newUriStatNotify(((Integer) paramMessage.getParam1()).intValue(), ((Integer) paramMessage.getParam2()).intValue(), (String) paramMessage.getParam3(), (String) paramMessage.getParam4());
                        break;
                    }
                    case Proxy.ID_REMOTE_IN_USE_BUSY : {
                        listener.remoteInUseBusy(((Boolean) paramMessage.getParam1()).booleanValue());
                        break;
                    }
                    case Proxy.ID_CHANGE_LINE_NOTIFY : {
                        // A missing Boolean in param2 would throw NullPointerException here.
                        listener.changeLineNotify(((Integer) paramMessage.getParam1()).intValue(), ((Boolean) paramMessage.getParam2()).booleanValue());
                        break;
                    }
                    case Proxy.ID_REMOVE_LINE_NOTIFY : {
                        listener.removeLineNotify(((Integer) paramMessage.getParam1()).intValue());
                        break;
                    }
                    case Proxy.ID_CALL_CONTROL_PROTOCOL : {
                        // Both strings are cast only, so either may arrive as null.
                        listener.callControlProtocol((String) paramMessage.getParam1(), (String) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_SUPPORTS_ABBREVIATED_DIAL : {
                        listener.supportsAbbreviatedDial(((Boolean) paramMessage.getParam1()).booleanValue());
                        break;
                    }
                    case Proxy.ID_SUPPORTS_UNICODE : {
                        listener.supportsUnicode(((Boolean) paramMessage.getParam1()).booleanValue());
                        break;
                    }
                    case Proxy.ID_USE_SPEAKER_CONFIGURATION : {
                        listener.useSpeakerConfiguration(((Boolean) paramMessage.getParam1()).booleanValue());
                        break;
                    }
                    case Proxy.ID_MOBILE_CONNECTED : {
                        listener.mobileConnected(((Integer) paramMessage.getParam1()).intValue(), ((Integer) paramMessage.getParam2()).intValue());
                        break;
                    }
                    case Proxy.ID_MOBILE_DISCONNECTED : {
                        listener.mobileDisconnected(((Integer) paramMessage.getParam1()).intValue(), ((Integer) paramMessage.getParam2()).intValue());
                        break;
                    }
                    case Proxy.ID_MOBILE_BATTERY_STATUS : {
                        // The mobile status cases share the lineInstance, ordinalPosition order in
                        // param1 and param2, followed by a value in param3.
                        listener.mobileBatteryStatus(((Integer) paramMessage.getParam1()).intValue(), ((Integer) paramMessage.getParam2()).intValue(), ((Integer) paramMessage.getParam3()).intValue());
                        break;
                    }
                    case Proxy.ID_UPDATE_LINE_NOTIFY : {
                        // Six separate parameters are read here, param1 to param6, with no array.
                        listener.updateLineNotify(((Integer) paramMessage.getParam1()).intValue(), ((Integer) paramMessage.getParam2()).intValue(), (String) paramMessage.getParam3(), (String) paramMessage.getParam4(), (String) paramMessage.getParam5(), ((Integer) paramMessage.getParam6()).intValue());
                        break;
                    }
                    case Proxy.ID_MOBILE_SIGNAL_STATUS : {
                        listener.mobileSignalStatus(((Integer) paramMessage.getParam1()).intValue(), ((Integer) paramMessage.getParam2()).intValue(), ((Integer) paramMessage.getParam3()).intValue());
                        break;
                    }
                    case Proxy.ID_MOBILE_SERVICE_STATUS : {
                        // Param3 is a Boolean here, where the battery and signal cases read an
                        // Integer.
                        listener.mobileServiceStatus(((Integer) paramMessage.getParam1()).intValue(), ((Integer) paramMessage.getParam2()).intValue(), ((Boolean) paramMessage.getParam3()).booleanValue());
                        break;
                    }
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements IManagement {

        /**
         * IDs 1 to 26 are unique in this family and double as the Dispatcher's case labels. Java
         * rejects a duplicate case label, so reusing a number fails to compile.
         */
        private static final short ID_SUBSCRIBE = 1;
        private static final short ID_UNSUBSCRIBE = 2;
        private static final short ID_IN_SERVICE = 3;
        /**
         * The separate ID for the second inService overload keeps it apart from ID_IN_SERVICE.
         */
        private static final short ID_IN_SERVICE_2 = 4;
        private static final short ID_OUT_OF_SERVICE = 5;
        private static final short ID_RESET_REQUEST = 6;
        private static final short ID_NEW_LINE_NOTIFY = 7;
        private static final short ID_LINE_FORWARD_NOTIFY = 8;
        private static final short ID_LINE_MESSAGE_NOTIFY = 9;
        private static final short ID_NEW_SPEED_NOTIFY = 10;
        private static final short ID_NEW_FEATURE_STAT_NOTIFY = 11;
        private static final short ID_NEW_LOCAL_FEATURE_NOTIFY = 12;
        private static final short ID_NEW_URI_STAT_NOTIFY = 13;
        private static final short ID_REMOTE_IN_USE_BUSY = 14;
        private static final short ID_CHANGE_LINE_NOTIFY = 15;
        private static final short ID_REMOVE_LINE_NOTIFY = 16;
        private static final short ID_CALL_CONTROL_PROTOCOL = 17;
        private static final short ID_SUPPORTS_ABBREVIATED_DIAL = 18;
        private static final short ID_SUPPORTS_UNICODE = 19;
        private static final short ID_USE_SPEAKER_CONFIGURATION = 20;
        private static final short ID_MOBILE_CONNECTED = 21;
        private static final short ID_MOBILE_DISCONNECTED = 22;
        private static final short ID_MOBILE_BATTERY_STATUS = 23;
        private static final short ID_UPDATE_LINE_NOTIFY = 24;
        private static final short ID_MOBILE_SIGNAL_STATUS = 25;
        private static final short ID_MOBILE_SERVICE_STATUS = 26;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void subscribe(ManagementListenerIF listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, listener));
        }

        public void unsubscribe(ManagementListenerIF listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, listener));
        }

        public void inService() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_IN_SERVICE));
        }

        public void inService(int numberOfLines, int numberOfSpeedDials) {
            // For example, inService(4, 10) sends Integer 4 and Integer 10 under ID 4, and the
            // Dispatcher calls the two-int overload with 4 and 10.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_IN_SERVICE_2, new Integer(numberOfLines), new Integer(numberOfSpeedDials)));
        }

        public void outOfService() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_OUT_OF_SERVICE));
        }

        public void resetRequest(IManagement.ResetType resetType) {
            // The ResetType is passed as the single parameter, with no boxing.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RESET_REQUEST, resetType));
        }

        public void newLineNotify(int lineNumber, int position, String name, String dn, String label, boolean displayCallingLineId, boolean displayCallingNameId, boolean displayOriginalDialedNumber, boolean displayRedirectedDialedNumber, boolean privated, int lineType) {
            // The array's element order fixes the indices the Dispatcher reads. The five flags
            // become the shared Boolean constants.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NEW_LINE_NOTIFY, new Object[] {new Integer(lineNumber), new Integer(position), name, dn, label, displayCallingLineId ? Boolean.TRUE : Boolean.FALSE, displayCallingNameId ? Boolean.TRUE : Boolean.FALSE, displayOriginalDialedNumber ? Boolean.TRUE : Boolean.FALSE, displayRedirectedDialedNumber ? Boolean.TRUE : Boolean.FALSE, privated ? Boolean.TRUE : Boolean.FALSE, new Integer(lineType)}));
        }

        public void lineForwardNotify(int lineNumber, IManagement.CallForwardType forwardType, String forwardNumber) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_LINE_FORWARD_NOTIFY, new Integer(lineNumber), forwardType, forwardNumber));
        }

        public void lineMessageNotify(int lineNumber, int index, int messageCount) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_LINE_MESSAGE_NOTIFY, new Integer(lineNumber), new Integer(index), new Integer(messageCount)));
        }

        public void newSpeedNotify(int lineNumber, int position, String address, String label, int index) {
            // The trailing index is boxed last, so it arrives as param5.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NEW_SPEED_NOTIFY, new Integer(lineNumber), new Integer(position), address, label, new Integer(index)));
        }

        public void newFeatureStatNotify(int index, int ordinalPosition, String name, int featureType, int attribute, State status, int targetInstance, int notifyFlags, int summary) {
            // Nine values go into one Object[]; status sits at index 5 between the boxed ints.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NEW_FEATURE_STAT_NOTIFY, new Object[] {new Integer(index), new Integer(ordinalPosition), name, new Integer(featureType), new Integer(attribute), status, new Integer(targetInstance), new Integer(notifyFlags), new Integer(summary)}));
        }

        public void newLocalFeatureNotify(int index, int attribute, int featureType, State status) {
            // Boxes attribute before featureType, the order the Dispatcher's case unpacks.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NEW_LOCAL_FEATURE_NOTIFY, new Integer(index), new Integer(attribute), new Integer(featureType), status));
        }

        public void newUriStatNotify(int index, int ordinalPosition, String uriName, String uri) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NEW_URI_STAT_NOTIFY, new Integer(index), new Integer(ordinalPosition), uriName, uri));
        }

        public void remoteInUseBusy(boolean isBusy) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REMOTE_IN_USE_BUSY, isBusy ? Boolean.TRUE : Boolean.FALSE));
        }

        public void changeLineNotify(int line, boolean registered) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CHANGE_LINE_NOTIFY, new Integer(line), registered ? Boolean.TRUE : Boolean.FALSE));
        }

        public void removeLineNotify(int instance) {
            // The single int is boxed and read back as param1 of ID_REMOVE_LINE_NOTIFY.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REMOVE_LINE_NOTIFY, new Integer(instance)));
        }

        public void callControlProtocol(String protocol, String version) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_CONTROL_PROTOCOL, protocol, version));
        }

        public void supportsAbbreviatedDial(boolean supportsAbbreviatedDial) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUPPORTS_ABBREVIATED_DIAL, supportsAbbreviatedDial ? Boolean.TRUE : Boolean.FALSE));
        }

        public void supportsUnicode(boolean supportsUnicode) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUPPORTS_UNICODE, supportsUnicode ? Boolean.TRUE : Boolean.FALSE));
        }

        public void useSpeakerConfiguration(boolean useSpeakerConfig) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_USE_SPEAKER_CONFIGURATION, useSpeakerConfig ? Boolean.TRUE : Boolean.FALSE));
        }

        public void mobileConnected(int lineInstance, int ordinalPosition) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOBILE_CONNECTED, new Integer(lineInstance), new Integer(ordinalPosition)));
        }

        public void mobileDisconnected(int lineInstance, int ordinalPosition) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOBILE_DISCONNECTED, new Integer(lineInstance), new Integer(ordinalPosition)));
        }

        public void mobileBatteryStatus(int lineInstance, int ordinalPosition, int level) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOBILE_BATTERY_STATUS, new Integer(lineInstance), new Integer(ordinalPosition), new Integer(level)));
        }

        public void updateLineNotify(int lineNumber, int position, String name, String dn, String label, int lineType) {
            // Sent as six direct parameters, whose order the ID_UPDATE_LINE_NOTIFY case must read
            // identically.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_LINE_NOTIFY, new Integer(lineNumber), new Integer(position), name, dn, label, new Integer(lineType)));
        }

        public void mobileSignalStatus(int lineInstance, int ordinalPosition, int level) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOBILE_SIGNAL_STATUS, new Integer(lineInstance), new Integer(ordinalPosition), new Integer(level)));
        }

        public void mobileServiceStatus(int lineInstance, int ordinalPosition, boolean inService) {
            // The service flag becomes Boolean.TRUE or Boolean.FALSE and is read back with
            // booleanValue.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MOBILE_SERVICE_STATUS, new Integer(lineInstance), new Integer(ordinalPosition), inService ? Boolean.TRUE : Boolean.FALSE));
        }

    }
}
