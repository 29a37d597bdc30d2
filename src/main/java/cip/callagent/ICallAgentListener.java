/*
 * Carries the call agent's notifications to a call screen as messages. Calling a Proxy method
 * boxes each int or boolean, packs the values in argument order into a ParamMessage of FAMILY
 * tagged with that method's ID, and sends it to the sink. A Dispatcher holding the real listener
 * receives the message and ignores other families. It switches on the ID, unboxes the parameters
 * in the same order and calls the matching listener method. Adding a method means adding an ID
 * constant, a Proxy method and a Dispatcher case that agree on position and type.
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
 * What the call agent tells the call screens: whether call control is available, the line,
 * speed dial and feature keys as they come and go, the phone-wide softkeys, and status and
 * notification prompts.
 */
public interface ICallAgentListener extends Interface {

    /**
     * Messages of any other family are ignored by the Dispatcher.
     */
    MessageFamily FAMILY = new MessageFamily() {
        // The Dispatcher tests only this number, so it has to stay distinct from the IDs of the
        // other families sharing a sink, such as 2562 and 2560 in this package.
        public short getID() {
            return 2563;
        }

        // Wraps a sink so that listener calls made on the returned stub become messages to that
        // sink.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };


    /* Methods */

    public void available();

    public void unavailable();

    public void createLine(int instance, LineFeature lineFeature, Feature accFeature, ILine accessor);

    public void disposeLine(LineFeature lineFeature);

    public void setLineFeature(LineFeature lineFeature);

    public void createSpeed(int instance, SpeedDialFeature speedDialFeature);

    public void disposeSpeed(SpeedDialFeature speedDialFeature);

    public void setSpeedFeature(SpeedDialFeature speedDialFeature);

    public void createDynamicFeature(int instance, Feature dynamicFeature);

    public void disposeDynamicFeature(Feature dynamicFeature);

    public void setDynamicFeature(Feature dynamicFeature);

    public void selectFeatureSet(Feature[] featureSet);

    public void statusDisplay(String status);

    public void notifyDisplay(String message, int duration, int priority);

    public void notifyDisplay(String message, int priority);

    public void notifyDisplay(String message, int duration, int priority, int animation);

    public void notifyClear(int priority);

    public void activate(boolean assumeFocus);

    /* Dispatcher */

    static final class Dispatcher implements MessageSink {

        /**
         * This is the real listener that receives every decoded call; the Dispatcher keeps no
         * other state.
         */
        private final ICallAgentListener listener;

        public Dispatcher(ICallAgentListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        /**
         * A message of this family whose ID has no case is dropped silently. One whose parameters
         * have the wrong runtime types throws ClassCastException during the cast.
         */
        public static void sinkMessage(ICallAgentListener listener, Message message) {
            if (message.getFamily().getID() == FAMILY.getID()) {
                ParamMessage paramMessage = (ParamMessage) message;
                // More than eight parameters travel as one Object[] in param1.
                switch (paramMessage.getID()) {
                    // These two IDs carry no parameters, since the Proxy builds their messages
                    // from family, source and ID alone.
                    case Proxy.ID_AVAILABLE : {
                        listener.available();
                        break;
                    }
                    case Proxy.ID_UNAVAILABLE : {
                        listener.unavailable();
                        break;
                    }
                    case Proxy.ID_CREATE_LINE : {
                        // All four slots are used here: instance is unboxed from param1, and the
                        // line feature, accompanying feature and accessor follow in param2 to
                        // param4, in the Proxy's order.
                        listener.createLine(((Integer) paramMessage.getParam1()).intValue(), (LineFeature) paramMessage.getParam2(), (Feature) paramMessage.getParam3(), (ILine) paramMessage.getParam4());
                        break;
                    }
                    case Proxy.ID_DISPOSE_LINE : {
                        listener.disposeLine((LineFeature) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_SET_LINE_FEATURE : {
                        listener.setLineFeature((LineFeature) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_CREATE_SPEED : {
                        // This follows the same layout as createLine, minus the last two values:
                        // the instance as an Integer, then the speed-dial feature.
                        listener.createSpeed(((Integer) paramMessage.getParam1()).intValue(), (SpeedDialFeature) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_DISPOSE_SPEED : {
                        listener.disposeSpeed((SpeedDialFeature) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_SET_SPEED_FEATURE : {
                        listener.setSpeedFeature((SpeedDialFeature) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_CREATE_DYNAMIC_FEATURE : {
                        // The instance is unboxed from param1. A null there would throw, but the
                        // Proxy always boxes a value.
                        listener.createDynamicFeature(((Integer) paramMessage.getParam1()).intValue(), (Feature) paramMessage.getParam2());
                        break;
                    }
                    case Proxy.ID_DISPOSE_DYNAMIC_FEATURE : {
                        listener.disposeDynamicFeature((Feature) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_SET_DYNAMIC_FEATURE : {
                        listener.setDynamicFeature((Feature) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_SELECT_FEATURE_SET : {
                        // The whole Feature array is one parameter, so its length does not count
                        // against the parameter slots.
                        listener.selectFeatureSet((Feature[]) paramMessage.getParam1());
                        break;
                    }
                    case Proxy.ID_STATUS_DISPLAY : {
                        listener.statusDisplay((String) paramMessage.getParam1());
                        break;
                    }
                    // The three notifyDisplay overloads cannot be told apart by parameter count
                    // alone here, so each has its own ID. This one reads duration then priority.
                    case Proxy.ID_NOTIFY_DISPLAY : {
                        listener.notifyDisplay((String) paramMessage.getParam1(), ((Integer) paramMessage.getParam2()).intValue(), ((Integer) paramMessage.getParam3()).intValue());
                        break;
                    }
                    case Proxy.ID_NOTIFY_DISPLAY_2 : {
                        // In this overload, the second value is the priority, not a duration.
                        listener.notifyDisplay((String) paramMessage.getParam1(), ((Integer) paramMessage.getParam2()).intValue());
                        break;
                    }
                    case Proxy.ID_NOTIFY_DISPLAY_3 : {
                        // For example, notifyDisplay("x", 3, 2, 1) arrives as ID 16 with "x", 3,
                        // 2, 1 in param1 to param4 and is passed back in that order.
                        listener.notifyDisplay((String) paramMessage.getParam1(), ((Integer) paramMessage.getParam2()).intValue(), ((Integer) paramMessage.getParam3()).intValue(), ((Integer) paramMessage.getParam4()).intValue());
                        break;
                    }
                    case Proxy.ID_NOTIFY_CLEAR : {
                        // Only the priority travels with this message.
                        listener.notifyClear(((Integer) paramMessage.getParam1()).intValue());
                        break;
                    }
                    case Proxy.ID_ACTIVATE : {
                        // The flag arrives as Boolean.TRUE or Boolean.FALSE and is unboxed here.
                        listener.activate(((Boolean) paramMessage.getParam1()).booleanValue());
                        break;
                    }
                }
            }
        }
    }

    /* Proxy */

    static final class Proxy extends InterfaceProxy implements ICallAgentListener {

        /**
         * The IDs run 1 to 18 in the order of the interface methods. Each case label in the
         * Dispatcher refers to these constants, so renumbering one moves sender and receiver
         * together.
         */
        private static final short ID_AVAILABLE = 1;
        private static final short ID_UNAVAILABLE = 2;
        private static final short ID_CREATE_LINE = 3;
        private static final short ID_DISPOSE_LINE = 4;
        private static final short ID_SET_LINE_FEATURE = 5;
        private static final short ID_CREATE_SPEED = 6;
        private static final short ID_DISPOSE_SPEED = 7;
        private static final short ID_SET_SPEED_FEATURE = 8;
        private static final short ID_CREATE_DYNAMIC_FEATURE = 9;
        private static final short ID_DISPOSE_DYNAMIC_FEATURE = 10;
        private static final short ID_SET_DYNAMIC_FEATURE = 11;
        private static final short ID_SELECT_FEATURE_SET = 12;
        private static final short ID_STATUS_DISPLAY = 13;
        private static final short ID_NOTIFY_DISPLAY = 14;
        private static final short ID_NOTIFY_DISPLAY_2 = 15;
        private static final short ID_NOTIFY_DISPLAY_3 = 16;
        private static final short ID_NOTIFY_CLEAR = 17;
        private static final short ID_ACTIVATE = 18;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * This message holds no parameters beyond family, source and ID.
         */
        public void available() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_AVAILABLE));
        }

        public void unavailable() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNAVAILABLE));
        }

        public void createLine(int instance, LineFeature lineFeature, Feature accFeature, ILine accessor) {
            // The instance is boxed into an Integer so it can travel as an Object parameter. For
            // example, createLine(2, lf, af, acc) sends ID 3 with Integer 2, lf, af and acc.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CREATE_LINE, new Integer(instance), lineFeature, accFeature, accessor));
        }

        public void disposeLine(LineFeature lineFeature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DISPOSE_LINE, lineFeature));
        }

        public void setLineFeature(LineFeature lineFeature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_LINE_FEATURE, lineFeature));
        }

        public void createSpeed(int instance, SpeedDialFeature speedDialFeature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CREATE_SPEED, new Integer(instance), speedDialFeature));
        }

        public void disposeSpeed(SpeedDialFeature speedDialFeature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DISPOSE_SPEED, speedDialFeature));
        }

        public void setSpeedFeature(SpeedDialFeature speedDialFeature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_SPEED_FEATURE, speedDialFeature));
        }

        public void createDynamicFeature(int instance, Feature dynamicFeature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CREATE_DYNAMIC_FEATURE, new Integer(instance), dynamicFeature));
        }

        public void disposeDynamicFeature(Feature dynamicFeature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DISPOSE_DYNAMIC_FEATURE, dynamicFeature));
        }

        public void setDynamicFeature(Feature dynamicFeature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_DYNAMIC_FEATURE, dynamicFeature));
        }

        public void selectFeatureSet(Feature[] featureSet) {
            // The array reference is passed as a single parameter.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SELECT_FEATURE_SET, featureSet));
        }

        public void statusDisplay(String status) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STATUS_DISPLAY, status));
        }

        public void notifyDisplay(String message, int duration, int priority) {
            // Duration goes before priority, matching the Dispatcher's reading of param2 and
            // param3.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_DISPLAY, message, new Integer(duration), new Integer(priority)));
        }

        public void notifyDisplay(String message, int priority) {
            // The single int here is the priority, sent under its own ID, 15.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_DISPLAY_2, message, new Integer(priority)));
        }

        public void notifyDisplay(String message, int duration, int priority, int animation) {
            // The four values fill param1 to param4, the most this overload layout uses.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_DISPLAY_3, message, new Integer(duration), new Integer(priority), new Integer(animation)));
        }

        public void notifyClear(int priority) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_CLEAR, new Integer(priority)));
        }

        public void activate(boolean assumeFocus) {
            // The constants stand for the flag, so no new Boolean is created per call.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ACTIVATE, assumeFocus ? Boolean.TRUE : Boolean.FALSE));
        }

    }
}
