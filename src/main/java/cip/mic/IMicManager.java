/*
 * Declares the microphone control interface and the messaging around it. Proxy turns each call
 * into a MicParamMessage with a numeric method id and one boxed parameter, hands it to its sink,
 * then blocks on the message's result. On the receiving side, Dispatcher checks the family id,
 * calls the matching method on a real IMicManager and stores the return value in that same
 * message, which releases the waiting caller. Proxy's id constants are the only link between the
 * two sides, so a new method needs a case in both.
 */
package cip.mic;

import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

public interface IMicManager extends Interface {

  /**
   * Channels are numbered from 1 up to this count; MicManager and MicInfoUpdateSink loop over that
   * range.
   */
  public final static int SUPPORTED_MIC_NUM = 2;

  public boolean startPairing(int channel);

  public boolean stopParing(int channel);

  public boolean setRFPowerForBase(int powerLevel);

  public boolean setMute(boolean state);

  public String getRFID(int channel);

  public final static MessageFamily FAMILY = new MessageFamily() {
        // Dispatcher compares this number, not object identity, when accepting a message.
        public short getID() {return 6400;}
        public InterfaceProxy createProxy(MessageSink sink) {
          return new Proxy(sink);
        }
      };

  public final static class MicParamMessage extends ParamMessage {

    /**
     * Shared between the two sides: the receiver sets it and the sender waits on it.
     */
    public final InterfaceMethodResult result = new InterfaceMethodResult();

    public MicParamMessage(Object id, short msgId, Object param) {
      super(FAMILY, id, msgId, param);
    }

    public void setIntResult(int status) {
      result.setResult(new Integer(status));
    }

    public int getIntResult() {
      try {
        // If the wait does not complete or is cancelled, the caller gets -1, which cannot be told
        // apart from a real -1 result.
        if (!result.waitComplete())
          return -1;
        return ((Integer)result.getResult()).intValue();
      }
      catch (MethodCanceledException e) {
        return -1;
      }
    }

    public void setBoolResult(boolean status) {
      result.setResult(new Boolean(status));
    }

    public boolean getBoolResult() {
      try {
        if (!result.waitComplete())
          return false;
        return ((Boolean)result.getResult()).booleanValue();
      }
      catch (MethodCanceledException e) {
        return false;
      }
    }
    public String getStringResult() {
      try {
        if (!result.waitComplete())
          return null;
        // A null here can mean the wait did not complete, the wait was cancelled, or the manager
        // returned a null id.
        return (String)result.getResult();
      }
      catch (MethodCanceledException e) {
        return null;
      }
    }

  }

  // receiver implementation
  public final static class Dispatcher implements MessageSink {

    private final IMicManager micManager;

    public Dispatcher(IMicManager micManager) {
      this.micManager = micManager;
    }

    public void sinkMessage(Message message) {
      sinkMessage(micManager, message);
    }

    public static void sinkMessage(IMicManager micManager, Message message) {
      // Messages of other families are ignored without notice. For this family, the cast assumes
      // the sender built a MicParamMessage.
      if (message.getFamily().getID() == IMicManager.FAMILY.getID()) {

        final MicParamMessage msg = (MicParamMessage)message;

        // An unknown ID leaves the result unset.
        switch (msg.getID()) {

          case Proxy.ID_START_PAIRING: {
              // Each parameter cast matches the boxed type Proxy puts in; any other parameter type
              // would throw ClassCastException here.
              msg.setBoolResult(micManager.startPairing(((Integer)msg.
                  getParam1()).intValue()));
              break;
            }

          case Proxy.ID_STOP_PAIRING: {
              msg.setBoolResult(micManager.stopParing(((Integer)msg.getParam1()).
                  intValue()));
              break;
            }

          case Proxy.ID_SET_RFPOWER: {
              msg.setBoolResult(micManager.setRFPowerForBase(((Integer)msg.getParam1()).
                                                             intValue()));
              break;
            }

          case Proxy.ID_SET_MUTE: {
              msg.setBoolResult(
                        micManager.setMute(((Boolean)msg.getParam1()).
                                           booleanValue()));
              break;
            }

          case Proxy.ID_GET_RFID: {
              String rfid = micManager.getRFID((
                  (Integer)msg.getParam1()).intValue());
              // Set directly because there is no string setter; a null id is stored as the result.
              msg.result.setResult(rfid);
              break;
            }

        }

      }

    }
  }

  public final static class Proxy extends InterfaceProxy implements IMicManager {

    private final static short ID_START_PAIRING = 1;
    private final static short ID_STOP_PAIRING = 2;
    private final static short ID_SET_RFPOWER = 3;
    private final static short ID_SET_MUTE = 4;
    private final static short ID_GET_RFID = 5;

    public Proxy(MessageSink sink) {
      super(sink);
    }

    public boolean setMute(boolean state) {
      MicParamMessage msg = new MicParamMessage(this, ID_SET_MUTE,
          new Boolean(state));
      // Sends first, then waits: getBoolResult blocks until the dispatcher answers, or returns
      // false when the wait fails or is cancelled.
      getSink().sinkMessage(msg);
      return msg.getBoolResult();
    }

    public boolean setRFPowerForBase(int powerLevel) {
      MicParamMessage msg = new MicParamMessage(this, ID_SET_RFPOWER,
          new Integer(powerLevel));
      getSink().sinkMessage(msg);
      return msg.getBoolResult();
    }

    public boolean startPairing(int channel) {
      MicParamMessage msg = new MicParamMessage(this, ID_START_PAIRING,
          new Integer(channel));
      getSink().sinkMessage(msg);
      return msg.getBoolResult();
    }

    public boolean stopParing(int channel) {
      MicParamMessage msg = new MicParamMessage(this, ID_STOP_PAIRING,
          new Integer(channel));
      getSink().sinkMessage(msg);
      return msg.getBoolResult();
    }

    public String getRFID(int channel) {
      MicParamMessage msg = new MicParamMessage(this, ID_GET_RFID, new Integer(channel));
      getSink().sinkMessage(msg);
      return msg.getStringResult();

    }

  }

}
