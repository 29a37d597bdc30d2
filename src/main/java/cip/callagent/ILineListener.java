/*
 * Carries the events a line reports to its listeners as messages. Proxy turns each ILineListener
 * call into a ParamMessage of family 2567, with a method ID and boxed arguments, and hands it to
 * its sink. Dispatcher reverses this: it checks the family ID, switches on the method ID and
 * unboxes each argument before calling the real listener. CallOrderArray wraps a line's call
 * numbers so that the order travels as one parameter and compares by value. The argument order in
 * each Proxy method must match the getParam order read in the matching case.
 */
package cip.callagent;

import cip.app.Feature;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * What a line tells the screens that show it: its weight (how much it asks for the focus), the
 * order of its calls, and the calls that come and go on it.
 */
public interface ILineListener extends Interface {

    /**
     * Messages of any other family are ignored by the Dispatcher.
     */
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 2567;
        }

        // Gives the messaging layer a way to make a sending ILineListener from a sink, knowing
        // only the family.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /**
     * The numbers of the calls of a line, in the order they are shown.
     */
    public static final class CallOrderArray {

        /**
         * The constructor keeps the caller's array itself, so later writes to that array change
         * what equals sees. The field may be null.
         */
        public final Integer[] callOrderArray;

        public CallOrderArray(Integer[] callOrderArray) {
            this.callOrderArray = callOrderArray;
        }

        /**
         * Equal to another CallOrderArray or Integer[] that lists the same numbers in the same order.
         */
        public boolean equals(Object o) {
            // Typed as Object[] so that a CallOrderArray's field and a bare Integer[] go through
            // the same comparison.
            Object[] other;
            if (o instanceof CallOrderArray) {
                other = ((CallOrderArray) o).callOrderArray;
            } else if (o instanceof Integer[]) {
                other = (Integer[]) o;
            } else {
                return false;
            }
            // Two null arrays are equal, and a null array against a non-null one is not.
            if (other == null || callOrderArray == null) {
                return other == callOrderArray;
            }
            if (other.length != callOrderArray.length) {
                return false;
            }
            // Compares position by position: {1, 2} equals {1, 2}, but {2, 1} fails at i = 0.
            // Elements of this array have equals called on them, so they must be non-null. A null
            // in the other array simply compares unequal.
            for (int i = 0; i < other.length; i++) {
                if (!callOrderArray[i].equals(other[i])) {
                    return false;
                }
            }
            return true;
        }

        public int hashCode() {
            // Uses only the length, which equal arrays always share. {1, 2, 3} and {3, 2, 1} both
            // hash to 3 though they are unequal, and a null or an empty array hashes to 0.
            return callOrderArray == null ? 0 : callOrderArray.length;
        }
    }


    /* Methods */

    public void activate(boolean demand, int weight, long weightInitTime);

    /**
     * Its message carries the ID alone, with no parameters.
     */
    public void deactivate();

    public void alternate(int weight, long weightInitTime);

    /**
     * Travels with the same two values as alternate, an Integer and then a Long, so only the
     * method ID tells the two apart.
     */
    public void setLineWeight(int weight, long weightInitTime);

    /**
     * The CallOrderArray travels as the object itself; the flag travels as Boolean.TRUE or
     * Boolean.FALSE.
     */
    public void callOrder(ILineListener.CallOrderArray array, boolean completelyReluctant);

    public void featureChanged(Feature feature);

    /**
     * The ICall reference is the second parameter; callDisposed later names the call by its handle
     * alone.
     */
    public void callCreated(CallNumberHandle handle, ICall call);

    public void callDisposed(CallNumberHandle handle);

    public void callBegin(CallNumberHandle handle);

    /**
     * Sent as handle, then Integer onhookReason, then Boolean callConnected, and read back in that
     * order.
     */
    public void callEnd(CallNumberHandle handle, int onhookReason, boolean callConnected);

    public void crossLineFeature(boolean hasConsultedCall, int featureVal);

    public void notifyInFocusAppName(String appName);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        private final ILineListener listener;

        public Dispatcher(ILineListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(ILineListener listener, Message message) {
            // Only family 2567 is handled here; other families are dropped without effect.
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                // More than eight parameters travel as one Object[] in param1.
                switch (paramMessage.getID()) {
                    case Proxy.ID_ACTIVATE : {
                        // For example, activate(true, 5, 1000L) arrives as Boolean.TRUE, Integer 5
                        // and Long 1000 and is unboxed here to true, 5 and 1000. A null in any of
                        // the three slots throws NullPointerException on unboxing.
                        listener.activate(((Boolean) paramMessage.getParam1()).booleanValue(), ((Integer) paramMessage.getParam2()).intValue(), ((Long) paramMessage.getParam3()).longValue());
                        break;
                    }
                    case Proxy.ID_DEACTIVATE : {
                        listener.deactivate();
                        break;
                    }
                    case Proxy.ID_ALTERNATE : {
                        // Same parameter shape as the setLineWeight case below; swapping the two
                        // IDs would swap which listener method runs.
                        listener.alternate(((Integer) paramMessage.getParam1()).intValue(), ((Long) paramMessage.getParam2()).longValue());
                        break;
                    }
                    case Proxy.ID_SET_LINE_WEIGHT : {
                        listener.setLineWeight(((Integer) paramMessage.getParam1()).intValue(), ((Long) paramMessage.getParam2()).longValue());
                        break;
                    }
                    case Proxy.ID_CALL_ORDER : {
                        listener.callOrder((ILineListener.CallOrderArray) paramMessage.getParam1(), ((Boolean) paramMessage.getParam2()).booleanValue());
                        break;
                    }
                    case Proxy.ID_FEATURE_CHANGED : {
                        listener.featureChanged((Feature) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_CALL_CREATED : {
                        // The handle and the call are cast, not unboxed, so null values pass
                        // through to the listener.
                        listener.callCreated((CallNumberHandle) paramMessage.getParam1(), (ICall) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_CALL_DISPOSED : {
                        listener.callDisposed((CallNumberHandle) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_CALL_BEGIN : {
                        listener.callBegin((CallNumberHandle) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_CALL_END : {
                        listener.callEnd((CallNumberHandle) paramMessage.getParam1(), ((Integer) paramMessage.getParam2()).intValue(), ((Boolean) paramMessage.getParam3()).booleanValue());
                        break;
                    }
                    case Proxy.ID_CROSS_LINE_FEATURE : {
                        // The Boolean comes first and the Integer second, the reverse of the order
                        // used by the weight methods.
                        listener.crossLineFeature(((Boolean) paramMessage.getParam1()).booleanValue(), ((Integer) paramMessage.getParam2()).intValue());
                        break;
                    }
                    case Proxy.ID_NOTIFY_IN_FOCUS_APP_NAME : {
                        listener.notifyInFocusAppName((String) paramMessage.getParam1());
                        break;
                    }
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements ILineListener {

        /**
         * These IDs, 1 to 12, are unique in this family and double as the Dispatcher's case
         * labels, so renumbering one changes both ends together.
         */
        private static final short ID_ACTIVATE = 1;
        private static final short ID_DEACTIVATE = 2;
        private static final short ID_ALTERNATE = 3;
        private static final short ID_SET_LINE_WEIGHT = 4;
        private static final short ID_CALL_ORDER = 5;
        private static final short ID_FEATURE_CHANGED = 6;
        private static final short ID_CALL_CREATED = 7;
        private static final short ID_CALL_DISPOSED = 8;
        private static final short ID_CALL_BEGIN = 9;
        private static final short ID_CALL_END = 10;
        private static final short ID_CROSS_LINE_FEATURE = 11;
        private static final short ID_NOTIFY_IN_FOCUS_APP_NAME = 12;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void activate(boolean demand, int weight, long weightInitTime) {
            // Booleans are sent as the shared Boolean.TRUE and Boolean.FALSE constants and read
            // back with booleanValue.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ACTIVATE, demand ? Boolean.TRUE : Boolean.FALSE, new Integer(weight), new Long(weightInitTime)));
        }

        public void deactivate() {
            // No parameters accompany this ID, matching the Dispatcher case that reads none.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DEACTIVATE));
        }

        public void alternate(int weight, long weightInitTime) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ALTERNATE, new Integer(weight), new Long(weightInitTime)));
        }

        public void setLineWeight(int weight, long weightInitTime) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_LINE_WEIGHT, new Integer(weight), new Long(weightInitTime)));
        }

        public void callOrder(ILineListener.CallOrderArray array, boolean completelyReluctant) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_ORDER, array, completelyReluctant ? Boolean.TRUE : Boolean.FALSE));
        }

        public void featureChanged(Feature feature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_FEATURE_CHANGED, feature));
        }

        public void callCreated(CallNumberHandle handle, ICall call) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_CREATED, handle, call));
        }

        public void callDisposed(CallNumberHandle handle) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_DISPOSED, handle));
        }

        public void callBegin(CallNumberHandle handle) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_BEGIN, handle));
        }

        public void callEnd(CallNumberHandle handle, int onhookReason, boolean callConnected) {
            // The parameter order here is what the ID_CALL_END case reads: param1 handle, param2
            // Integer, param3 Boolean.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_END, handle, new Integer(onhookReason), callConnected ? Boolean.TRUE : Boolean.FALSE));
        }

        public void crossLineFeature(boolean hasConsultedCall, int featureVal) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CROSS_LINE_FEATURE, hasConsultedCall ? Boolean.TRUE : Boolean.FALSE, new Integer(featureVal)));
        }

        public void notifyInFocusAppName(String appName) {
            // The app name travels as a String and reaches the listener as given, null included.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_IN_FOCUS_APP_NAME, appName));
        }

    }
}
