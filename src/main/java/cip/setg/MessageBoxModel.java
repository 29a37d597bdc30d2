/*
 * Drives a message box through a wireless-mic pairing exchange and related status messages. The
 * box's MyData supplies a starting state, a mic index and a table of texts per state; initialize
 * subscribes a queued listener proxy to that mic's status property, and propertyChanged maps each
 * status value to a new state, text and softkey set. featureInvoked starts pairing on Pair or
 * Retry and closes the box on Exit or Cancel, while dispose unsubscribes. The state field ties
 * these together: both the softkeys offered and the reaction to a status change depend on it.
 */
package cip.setg;

import cip.app.Feature;
import cip.callui.TraceDefaults;
import cip.comp.ComponentModel;
import cip.comp.ItemComponentInterface;
import cip.go4.Features;
import cip.logger.Level;
import cip.mic.IMicManager;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

/**
 * message box model
 *
 */
public class MessageBoxModel extends ComponentModel implements IPropertyListener 
{
   private String status;
  private MessageBox.MyData theData;
  private Integer state;
  private IMicManager micMgr;
  private Property prop;
  private Property prop2;

  /**
   * States up to MSGBOX_STATE_ALERT belong to the mic flow; from DAISY_SECONDARY on, no mic status
   * listener is attached. PAIR_ACK and PAIR_TIMEOUT share the value 5, so either name selects the
   * same table entry.
   */
  public static final int MSGBOX_STATE_PAIR_PROMPT = 1;
  public static final int MSGBOX_STATE_PAIRING = 2;
  public static final int MSGBOX_STATE_PAIR_DONE = 3;
  public static final int MSGBOX_STATE_PAIR_FAIL = 4;
  public static final int MSGBOX_STATE_PAIR_TIMEOUT = 5;
  public static final int MSGBOX_STATE_PAIR_ACK = 5;
  public static final int MSGBOX_STATE_MIC_LOST_LINK = 6;
  public static final int MSGBOX_STATE_MIC_LINKED = 7;
  public static final int MSGBOX_STATE_ALERT = 8;
  public static final int MSGBOX_STATE_DAISY_SECONDARY = 9;
  public static final int MSGBOX_STATE_DAISY_ERROR = 10;
  public static final int MSGBOX_STATE_DAISY_UPGRADING = 11;
  public static final int MSGBOX_STATE_DAISY_CHOOSEROLE = 12;
  
  /**
   * create message box model
   *
   */
  public MessageBoxModel( String title,
			    String status, 
			    ItemComponentInterface proxy, 
			    Feature f) {
    super( title, f);
    setTitle(f.getLabel());
    theData = (MessageBox.MyData)f.getData();
    // The initial text is the table entry for the starting state; with no entry, Hashtable.get
    // yields null and null is passed on.
    setFullData(theData.table.get(theData.state));
    this.status = status;
    state = theData.state;
    highlited = true;
    // Same Class caching as in loadClass below: the first ternary loads IMicManager once and the
    // second reuses it.
    micMgr = (IMicManager)SystemManager.getService(micManagerClass == null ? (micManagerClass = loadClass("cip.mic.IMicManager")) : micManagerClass).getInterface(micManagerClass == null ? (micManagerClass = loadClass("cip.mic.IMicManager")) : micManagerClass);
  }
    
  
  /**
   * intialize model
   *
   */
  protected void initialize() {
      // The listener is a proxy built by the application's queue manager around a dispatcher for
      // this model; dispose later unsubscribes it and removes it from the property.
      listener = (IPropertyListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
      // Only states below DAISY_SECONDARY watch device.mic.micstatus followed by the index, for
      // example device.mic.micstatus1 for index 1; daisy states leave prop null.
      if(state.intValue() < MSGBOX_STATE_DAISY_SECONDARY) {
	  prop = SystemManager.getPropertyManager().getProperty("device.mic.micstatus" + theData.index);
	  prop.addListener(listener);
      }
    setMinFeatures();
    setStatus(createStatus(status));
  }

  protected void setMinFeatures () {
      Feature f[] = new Feature[2];
      f[0] = null;
      f[1] = null;
      // prop is read only in PAIR_PROMPT, which is below DAISY_SECONDARY, so initialize has set
      // it. A status of 2 means the mic is already linked, so the box skips the Pair offer and
      // reports the link instead.
      if(state.intValue() == MSGBOX_STATE_PAIR_PROMPT &&
	 ((IntegerProperty)prop).getValue() != 2) {
	  f[0] = Features.createApplicationFeature(Features.PAIR, 
						   1015);
	  f[1] = Features.createApplicationFeature(Features.EXIT, 
						   1016);

      } else if (state.intValue() == MSGBOX_STATE_PAIR_PROMPT &&
		 ((IntegerProperty)prop).getValue() == 2){
	  f[0] = Features.createApplicationFeature(Features.EXIT, 
						   1016);
          state = new Integer(MSGBOX_STATE_MIC_LINKED);
          setFullData("Wireless microphone " + theData.index +" is linked");
      } else if (state.intValue() == MSGBOX_STATE_ALERT) {
	  f[0] = Features.createApplicationFeature(Features.EXIT, 
						   1015);
      } else  {
	  f[0] = Features.createApplicationFeature(Features.EXIT, 
						   1015);
      }

      setDynamicFeatures(f);
  }
  


  /**
   * user pressed a button
   *
   */
  protected void featureInvoked(Feature f, int eventType) {
      // Pair and Retry replace the softkeys with Cancel alone, ask the mic manager to pair the mic
      // at this index, and move to PAIR_ACK with its table text.
      if(f.getData().equals(Features.PAIR) ||
	 f.getData().equals(Features.RETRY)) {
	  Feature featVec[] = new Feature[1];
	  featVec[0] = Features.createApplicationFeature(Features.CANCEL, 
							 1016);
	  setDynamicFeatures(featVec);
	  micMgr.startPairing(theData.index);
	  state = new Integer(MSGBOX_STATE_PAIR_ACK);
	  setFullData(theData.table.get(state));
	  super.activate();
      } else if( f.getData().equals(Features.EXIT) || 
		 f.getData().equals(Features.CANCEL)) {
	  // Exit and Cancel deactivate and remove the box; any other feature is deferred rather than
	  // handled here.
	  super.deactivated();
	  removeMe();
      } else {
	  deferFeature(f, eventType);
      }
  }
   
  protected void pauseMe() {
  }

  protected void resumeMe() {
  }
  
  /**
   * unsubscribe and remove property listeners.
   */
  protected void dispose() {
      // The proxy is unsubscribed first, then detached from the status property; a removal failure
      // is only logged at ERROR level and does not stop disposal.
      getApplicationProxy().unsubscribe(listener);
        if (prop != null) {
	  try {
                prop.removeListener(listener);
	  } catch (PropertyException e) {
	      if(TraceDefaults.checkLevel(Level.ERROR)) {
		  TraceDefaults.traceInterface.error(getClass().getName(),"?",e.toString());
	      }
	  }
        }
	if (prop2 != null) {
	  try {
                prop2.removeListener(this);
	  } catch (PropertyException e) {
	      if(TraceDefaults.checkLevel(Level.ERROR)) {
		  TraceDefaults.traceInterface.error(getClass().getName(),"?",e.toString());
	      }
	  }
        }
  }

    private IPropertyListener.Proxy listener;
    
    public void propertyAdded(Property p) {
    }
    public void propertyChanged(Property p) {
      Feature f[] = new Feature[2];
      f[0] = null;
      f[1] = null;
      // Only mic status properties change the box, but activate runs at the end for any property.
      if(p.getName().startsWith("device.mic.micstatus")) {
         switch(((IntegerProperty)p).getValue()) {
         // Status 0 acts from PAIRING or from state 5, which is also PAIR_ACK, so a 0 arriving
         // right after Pair is pressed lands here too; the box then offers Retry and Exit and
         // moves to PAIR_TIMEOUT.
         case 0:
	     //offer retry and exit
	     if(state.intValue() == MSGBOX_STATE_PAIRING ||
		state.intValue() == MSGBOX_STATE_PAIR_TIMEOUT) {
		 f[0] = Features.createApplicationFeature(Features.RETRY, 
							  1016);
		 f[1] = Features.createApplicationFeature(Features.EXIT, 
							  1016);
		 setDynamicFeatures(f);
		 state = new Integer(MSGBOX_STATE_PAIR_TIMEOUT);
		 setFullData(theData.table.get(state));
		 
	     }
	     break;
         // Status 1 counts as success only while PAIRING; in any other state it leaves state, text
         // and softkeys unchanged.
         case 1:
	     if (state.intValue() == MSGBOX_STATE_PAIRING) {
		 f[0] = Features.createApplicationFeature(Features.EXIT, 
							  1016);
		 setDynamicFeatures(f);
		 state = new Integer(MSGBOX_STATE_PAIR_DONE);
		 setFullData(theData.table.get(state));
	     }
	     break;
         // Status 2 moves to MIC_LINKED from any state and leaves only Exit.
         case 2: //linked
	     state = new Integer(MSGBOX_STATE_MIC_LINKED);
	     setFullData("Wireless microphone " + theData.index +" is linked");
	     f[0] = Features.createApplicationFeature(Features.EXIT, 
						      1016);
	     setDynamicFeatures(f);

	     break;
         // Status 3 enters PAIRING but keeps whatever softkeys are current, such as the Cancel set
         // after Pair.
         case 3: //pairing
	     state = new Integer(MSGBOX_STATE_PAIRING);
	     setFullData(theData.table.get(state));
	     break;
         // Values 4 to 9 replace only the text and keep state and softkeys; any value outside 0 to
         // 9 shows a generic message.
         case 4:
	     setFullData("Wireless mic linking");
	     break;
         case 5:
	     setFullData("Wireless mic off");
	     break;
         case 6:
	     setFullData("Wireless mic charging");
	     break;
         case 7:
	     setFullData("Wireless mic off (bat)");
	     break;
         case 8:
	     setFullData("Wireless mic lost link");
	     break;
         case 9: //upgrading
	     setFullData("Wireless mic upgrading");
	     break;
         default : 
	     setFullData("unknown mic event");
	     break;
	  }
      }
      super.activate();
    }
    private void exit () {
	super.deactivated();
	removeMe();
   }
    public void propertyRemoved(Property p) {
    }

   static Class micManagerClass;
    /**
     * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError with the cause attached.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }
  
}
