/*
 * Carries calls on the media manager service as messages. Proxy packs each call into a
 * ResultMessage with a short method id and up to four parameters, hands it to its MessageSink and
 * waits for the answer. Dispatcher, on the receiving side, unpacks the message, calls the real
 * IMediaManager and stores either the return value or the thrown checked exception in the
 * message's result. The ID_ constants in Proxy are the contract both sides share, and each
 * parameter must sit in the same numbered slot on both sides. A Proxy call whose waitComplete
 * reports false returns false, 0 or null instead of a result or an exception.
 */
package cip.mmgr;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

/**
 * The media manager's service to the other modules: the audio path and media keys, alerts,
 * the active stream and the listeners of what it plays.
 */
public interface IMediaManager extends Interface {

    /**
     * The Dispatcher takes only messages of this family.
     */
    public final static MessageFamily FAMILY = new MessageFamily() {
        // The id that the static Dispatcher.sinkMessage compares with each incoming message's
        // family id. ResultMessage stamps every message with this same FAMILY, so sender and
        // receiver always agree on the value.
        public short getID() {
            return 7681;
        }

        // Lets the messaging layer build a client-side Proxy over any sink. Every call made on
        // that proxy is sent through the sink as a ResultMessage of this family.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /**
     * On the wire, type travels boxed as an Integer in param 1, props as it is in param 2, and the
     * two strings in params 3 and 4. Success of this void call is stored as a null result.
     */
    public void popupAlert(int type, Object props, String headerString, String alertString) throws MediaManagerException, MethodCanceledException;

    /**
     * The answer travels back boxed as a Boolean. The Proxy turns a null result, or a wait that
     * does not complete, into false.
     */
    public boolean setHeadsetAsDefaultAudioPath() throws MediaManagerException, MethodCanceledException;

    /** Answers the ringing call or hangs up the active one. */
    public boolean processAnswerOrHangup() throws MediaManagerException, MethodCanceledException;

    /**
     * Takes no parameters and answers with a Boolean, like the other is... queries below.
     */
    public boolean isHeadsetOn() throws MediaManagerException, MethodCanceledException;

    public boolean isSpeakerOn() throws MediaManagerException, MethodCanceledException;

    public boolean isUsbHeadsetOn() throws MediaManagerException, MethodCanceledException;

    public boolean isAudioDeviceInUse() throws MediaManagerException, MethodCanceledException;

    /**
     * Answered through a boxed Integer. The Proxy also returns 0 when the wait does not complete,
     * so a caller sees the same value for both cases.
     */
    public int getActiveStreamId() throws MediaManagerException, MethodCanceledException;

    /**
     * The Feature the receiver returns is stored unchanged as the result object and cast back to
     * Feature by the Proxy.
     */
    public Feature getMuteFeature() throws MediaManagerException, MethodCanceledException;

    /**
     * The listener travels in param 1, and the receiver's int status comes back boxed as an
     * Integer, or 0 when missing.
     */
    public int subscribe(IMediaManagerListener l) throws MediaManagerException, MethodCanceledException;

    /**
     * Mirrors subscribe: the listener goes in param 1 and an Integer status comes back.
     */
    public int unSubscribe(IMediaManagerListener l) throws MediaManagerException, MethodCanceledException;

    /** Tells the media manager a call's state changed. */
    public int callState(CallControlState oldState, CallControlState cs, CallHandle ch) throws MediaManagerException, MethodCanceledException;

    /**
     * Takes no parameters; its int return value is boxed as an Integer for the trip back, as for
     * the other int methods.
     */
    public int startCall() throws MediaManagerException, MethodCanceledException;

    public int endCall() throws MediaManagerException, MethodCanceledException;

    public int closeAllChannels() throws MediaManagerException, MethodCanceledException;

    public int mediaFeaturesAvailable() throws MediaManagerException, MethodCanceledException;

    public int mediaFeaturesUnavailable() throws MediaManagerException, MethodCanceledException;

    public int getNumberOfActiveRxStreams() throws MediaManagerException, MethodCanceledException;

    /**
     * channelIndex travels boxed in param 1; the int[] itself is the result object, or null when
     * the wait does not complete.
     */
    public int[] getPegsByIndex(int channelIndex) throws MediaManagerException, MethodCanceledException;

    /**
     * dspid travels boxed in param 1, and the version String comes back as the result object.
     */
    public String getDSPVersion(int dspid) throws MediaManagerException, MethodCanceledException;

    public String getNetworkProtocol() throws MediaManagerException, MethodCanceledException;

    public String getCurrentHeadset() throws MediaManagerException, MethodCanceledException;

    /**
     * A call that waits for its answer: the Dispatcher stores the result (or the exception the
     * receiver threw) and the Proxy returns (or throws) it.
     */
    public final static class ResultMessage extends ParamMessage {

        /**
         * Filled in by the Dispatcher and read by the Proxy after waitComplete. It holds a boxed
         * return value, null for the void method or a null return, or a MediaManagerException or
         * MethodCanceledException thrown by the receiver.
         */
        public final InterfaceMethodResult result = new InterfaceMethodResult();

        /**
         * Stamps every message with FAMILY, which the Dispatcher checks first; the id picks the
         * method.
         */
        public ResultMessage(Object source, short id) {
            super(FAMILY, source, id);
        }
    }

    /* Dispatcher */

    public final static class Dispatcher implements MessageSink {

        /**
         * The real service; every decoded call is made on this object.
         */
        private final IMediaManager receiver;

        public Dispatcher(IMediaManager receiver) {
            this.receiver = receiver;
        }

        /**
         * Delegates to the static form, so code that holds a receiver but no Dispatcher can
         * dispatch in the same way.
         */
        public void sinkMessage(Message message) {
            sinkMessage(receiver, message);
        }

        public static void sinkMessage(IMediaManager receiver, Message message) {
            // Families are compared by their short id, not by object identity. A message whose
            // family id differs is dropped, and no result is stored for it.
            if (message.getFamily().getID() != FAMILY.getID()) {
                return;
            }
            // Every message of this family that reaches a case must be a ResultMessage, because
            // each case casts it to one. The Proxy builds only ResultMessages.
            ParamMessage msg = (ParamMessage) message;
            // An id with no matching case falls out of the switch, and no result is stored.
            switch (msg.getID()) {
                case Proxy.ID_POPUP_ALERT: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        // Params are read from the slots the Proxy filled: an Integer in 1
                        // (unboxed here), the props object in 2, and Strings in 3 and 4. The null
                        // result that follows marks success of this void method.
                        receiver.popupAlert(((Integer) msg.getParam1()).intValue(), msg.getParam2(), (String) msg.getParam3(), (String) msg.getParam4());
                        rm.result.setResult(null);
                    } catch (MediaManagerException e) {
                        // Only these two checked exceptions are stored for the caller. A
                        // RuntimeException from the receiver is not caught here and leaves
                        // sinkMessage instead.
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_SET_HEADSET_AS_DEFAULT_AUDIO_PATH: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        // The boolean is boxed so it can travel as the result object; the Proxy
                        // unboxes it.
                        rm.result.setResult(new Boolean(receiver.setHeadsetAsDefaultAudioPath()));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_PROCESS_ANSWER_OR_HANGUP: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        // Same shape as the case above: no params, and a boxed Boolean stored as
                        // the result.
                        rm.result.setResult(new Boolean(receiver.processAnswerOrHangup()));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_IS_HEADSET_ON: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        rm.result.setResult(new Boolean(receiver.isHeadsetOn()));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_IS_SPEAKER_ON: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        rm.result.setResult(new Boolean(receiver.isSpeakerOn()));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_IS_USB_HEADSET_ON: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        rm.result.setResult(new Boolean(receiver.isUsbHeadsetOn()));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_IS_AUDIO_DEVICE_IN_USE: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        rm.result.setResult(new Boolean(receiver.isAudioDeviceInUse()));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_GET_ACTIVE_STREAM_ID: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        // Boxed as an Integer. For example, a receiver returning 3 stores Integer
                        // 3, which the Proxy unboxes to 3.
                        rm.result.setResult(new Integer(receiver.getActiveStreamId()));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_GET_MUTE_FEATURE: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        // Object results need no boxing, so the Feature is stored as it is, and
                        // null is stored as null.
                        rm.result.setResult(receiver.getMuteFeature());
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_SUBSCRIBE: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        // The listener is cast back out of param 1, and the int status is boxed
                        // for the result.
                        rm.result.setResult(new Integer(receiver.subscribe((IMediaManagerListener) msg.getParam1())));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_UN_SUBSCRIBE: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        rm.result.setResult(new Integer(receiver.unSubscribe((IMediaManagerListener) msg.getParam1())));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_CALL_STATE: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        // Reads three params in the order the Proxy set them: 1 the old state, 2
                        // the new state, 3 the call handle. Swapping any two slots on one side
                        // alone would pass the states the wrong way round.
                        rm.result.setResult(new Integer(receiver.callState((CallControlState) msg.getParam1(), (CallControlState) msg.getParam2(), (CallHandle) msg.getParam3())));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_START_CALL: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        rm.result.setResult(new Integer(receiver.startCall()));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_END_CALL: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        rm.result.setResult(new Integer(receiver.endCall()));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_CLOSE_ALL_CHANNELS: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        rm.result.setResult(new Integer(receiver.closeAllChannels()));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_MEDIA_FEATURES_AVAILABLE: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        rm.result.setResult(new Integer(receiver.mediaFeaturesAvailable()));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_MEDIA_FEATURES_UNAVAILABLE: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        rm.result.setResult(new Integer(receiver.mediaFeaturesUnavailable()));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_GET_NUMBER_OF_ACTIVE_RX_STREAMS: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        rm.result.setResult(new Integer(receiver.getNumberOfActiveRxStreams()));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_GET_PEGS_BY_INDEX: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        // The Integer in param 1 is unboxed to the channel index. The returned
                        // int[] is itself the result object.
                        rm.result.setResult(receiver.getPegsByIndex(((Integer) msg.getParam1()).intValue()));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_GET_DSPVERSION: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        // The Integer in param 1 is unboxed to the DSP id; the String version is
                        // stored directly.
                        rm.result.setResult(receiver.getDSPVersion(((Integer) msg.getParam1()).intValue()));
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_GET_NETWORK_PROTOCOL: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        rm.result.setResult(receiver.getNetworkProtocol());
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
                case Proxy.ID_GET_CURRENT_HEADSET: {
                    ResultMessage rm = (ResultMessage) msg;
                    try {
                        rm.result.setResult(receiver.getCurrentHeadset());
                    } catch (MediaManagerException e) {
                        rm.result.setResult(e);
                    } catch (MethodCanceledException e) {
                        rm.result.setResult(e);
                    }
                    break;
                }
            }
        }
    }

    /* Proxy */

    public final static class Proxy extends InterfaceProxy implements IMediaManager {

        /**
         * Method ids shared with the Dispatcher's cases: 1 through 22, one per interface method.
         * They are private, but the Dispatcher can name them because both classes are nested in
         * the same interface. Changing or reusing an id on this side without the matching case
         * would route a call to the wrong method, or to none.
         */
        private final static short ID_POPUP_ALERT = 1;
        private final static short ID_SET_HEADSET_AS_DEFAULT_AUDIO_PATH = 2;
        private final static short ID_PROCESS_ANSWER_OR_HANGUP = 3;
        private final static short ID_IS_HEADSET_ON = 4;
        private final static short ID_IS_SPEAKER_ON = 5;
        private final static short ID_IS_USB_HEADSET_ON = 6;
        private final static short ID_IS_AUDIO_DEVICE_IN_USE = 7;
        private final static short ID_GET_ACTIVE_STREAM_ID = 8;
        private final static short ID_GET_MUTE_FEATURE = 9;
        private final static short ID_SUBSCRIBE = 10;
        private final static short ID_UN_SUBSCRIBE = 11;
        private final static short ID_CALL_STATE = 12;
        private final static short ID_START_CALL = 13;
        private final static short ID_END_CALL = 14;
        private final static short ID_CLOSE_ALL_CHANNELS = 15;
        private final static short ID_MEDIA_FEATURES_AVAILABLE = 16;
        private final static short ID_MEDIA_FEATURES_UNAVAILABLE = 17;
        private final static short ID_GET_NUMBER_OF_ACTIVE_RX_STREAMS = 18;
        private final static short ID_GET_PEGS_BY_INDEX = 19;
        private final static short ID_GET_DSPVERSION = 20;
        private final static short ID_GET_NETWORK_PROTOCOL = 21;
        private final static short ID_GET_CURRENT_HEADSET = 22;

        /**
         * Every call on this proxy is handed to this sink through getSink().sinkMessage.
         */
        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * The Dispatcher stores a MethodCanceledException as the result object, and this rethrows
         * it on the caller's thread. Any other value, including a MediaManagerException, passes
         * through for the caller to test next.
         */
        private static Object checkCanceled(Object result) throws MethodCanceledException {
            if (result instanceof MethodCanceledException) {
                throw (MethodCanceledException) result;
            }
            return result;
        }

        /**
         * The params are set before the message is sunk, because the Dispatcher reads them from
         * the message.
         */
        public void popupAlert(int type, Object props, String headerString, String alertString) throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_POPUP_ALERT);
            msg.setParam(1, new Integer(type));
            msg.setParam(2, props);
            msg.setParam(3, headerString);
            msg.setParam(4, alertString);
            getSink().sinkMessage(msg);
            // When waitComplete reports false, this void call simply returns, with no result read
            // and no exception thrown.
            if (!msg.result.waitComplete()) {
                return;
            }
            // Cancellation is tested before the MediaManagerException test, so a canceled call
            // throws MethodCanceledException. A null result means success, and nothing more is
            // read.
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
        }

        public boolean setHeadsetAsDefaultAudioPath() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_SET_HEADSET_AS_DEFAULT_AUDIO_PATH);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return false;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            // A null result gives false; any other value must be the Boolean the Dispatcher
            // stored.
            return result == null ? false : ((Boolean) result).booleanValue();
        }

        /**
         * Same flow as setHeadsetAsDefaultAudioPath, under its own id.
         */
        public boolean processAnswerOrHangup() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_PROCESS_ANSWER_OR_HANGUP);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return false;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            return result == null ? false : ((Boolean) result).booleanValue();
        }

        /**
         * No params. A Boolean comes back, and the answer is false when the wait does not complete
         * or the result is null.
         */
        public boolean isHeadsetOn() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_IS_HEADSET_ON);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return false;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            return result == null ? false : ((Boolean) result).booleanValue();
        }

        public boolean isSpeakerOn() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_IS_SPEAKER_ON);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return false;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            return result == null ? false : ((Boolean) result).booleanValue();
        }

        public boolean isUsbHeadsetOn() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_IS_USB_HEADSET_ON);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return false;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            return result == null ? false : ((Boolean) result).booleanValue();
        }

        /**
         * The same Boolean round trip again; only the id differs.
         */
        public boolean isAudioDeviceInUse() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_IS_AUDIO_DEVICE_IN_USE);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return false;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            return result == null ? false : ((Boolean) result).booleanValue();
        }

        /**
         * The Integer result is unboxed. An incomplete wait or a null result both give 0.
         */
        public int getActiveStreamId() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_GET_ACTIVE_STREAM_ID);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return 0;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            return result == null ? 0 : ((Integer) result).intValue();
        }

        public Feature getMuteFeature() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_GET_MUTE_FEATURE);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return null;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            // A null result, or a null Feature from the receiver, comes back as null. The cast
            // holds because the Dispatcher stores the receiver's Feature unchanged.
            return (Feature) result;
        }

        public int subscribe(IMediaManagerListener l) throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_SUBSCRIBE);
            // The listener is set in param 1, where the Dispatcher's ID_SUBSCRIBE case reads it.
            msg.setParam(1, l);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return 0;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            return result == null ? 0 : ((Integer) result).intValue();
        }

        public int unSubscribe(IMediaManagerListener l) throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_UN_SUBSCRIBE);
            // Uses the same slot as subscribe, so both cases in the Dispatcher read param 1.
            msg.setParam(1, l);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return 0;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            return result == null ? 0 : ((Integer) result).intValue();
        }

        /**
         * The param order must match the Dispatcher's case: 1 the old state, 2 the new state, 3
         * the call handle.
         */
        public int callState(CallControlState oldState, CallControlState cs, CallHandle ch) throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_CALL_STATE);
            msg.setParam(1, oldState);
            msg.setParam(2, cs);
            msg.setParam(3, ch);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return 0;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            return result == null ? 0 : ((Integer) result).intValue();
        }

        /**
         * No params; the Integer result is unboxed, or 0 when missing.
         */
        public int startCall() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_START_CALL);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return 0;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            return result == null ? 0 : ((Integer) result).intValue();
        }

        public int endCall() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_END_CALL);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return 0;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            return result == null ? 0 : ((Integer) result).intValue();
        }

        /**
         * Same int round trip as startCall, under ID_CLOSE_ALL_CHANNELS.
         */
        public int closeAllChannels() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_CLOSE_ALL_CHANNELS);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return 0;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            return result == null ? 0 : ((Integer) result).intValue();
        }

        public int mediaFeaturesAvailable() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_MEDIA_FEATURES_AVAILABLE);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return 0;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            return result == null ? 0 : ((Integer) result).intValue();
        }

        public int mediaFeaturesUnavailable() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_MEDIA_FEATURES_UNAVAILABLE);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return 0;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            return result == null ? 0 : ((Integer) result).intValue();
        }

        /**
         * The count comes back as an Integer, and 0 stands for both an incomplete wait and a null
         * result.
         */
        public int getNumberOfActiveRxStreams() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_GET_NUMBER_OF_ACTIVE_RX_STREAMS);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return 0;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            return result == null ? 0 : ((Integer) result).intValue();
        }

        /**
         * The index is boxed into param 1. An incomplete wait gives null, not an empty array.
         */
        public int[] getPegsByIndex(int channelIndex) throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_GET_PEGS_BY_INDEX);
            msg.setParam(1, new Integer(channelIndex));
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return null;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            // The cast holds because the Dispatcher stores the receiver's int[] unchanged.
            return (int[]) result;
        }

        public String getDSPVersion(int dspid) throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_GET_DSPVERSION);
            // The DSP id is boxed into param 1, the slot the Dispatcher unboxes.
            msg.setParam(1, new Integer(dspid));
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return null;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            return (String) result;
        }

        /**
         * No params; the result is cast to String, and an incomplete wait gives null.
         */
        public String getNetworkProtocol() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_GET_NETWORK_PROTOCOL);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return null;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            return (String) result;
        }

        /**
         * The last of the String getters, with the same flow as getNetworkProtocol.
         */
        public String getCurrentHeadset() throws MediaManagerException, MethodCanceledException {
            ResultMessage msg = new ResultMessage(this, ID_GET_CURRENT_HEADSET);
            getSink().sinkMessage(msg);
            if (!msg.result.waitComplete()) {
                return null;
            }
            Object result = checkCanceled(msg.result.getResult());
            if (result instanceof MediaManagerException) {
                throw (MediaManagerException) result;
            }
            return (String) result;
        }

    }
}
