package cip.comp;

import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageQueueManager;
import cip.sys.MessageSink;

/**
 * Generic interface for interacting with both cip.comp.ListItem and
 * cip.comp.FullDisplay classes.
 * This interface describes methods that allow the component to "act" on the
 * screen as an item that is in focus.
 */
public interface ItemComponentInterface {
  
  /**
   * Selects or deselects the item with the given name.
   */
  public void select(boolean doSelect, String name);

  /**
   * This method allows an item to redefine its Item mode via the direct
   * invocation of this set method.
   */
  public void set(Object item);

  /**
   * Receives Components Messages associated with respect to its Feature.
   * A call with an argument of true will subscribe, while a call with an 
   * argument of false will unsubscribe from receiving such messages.
   */
  public void receiveFeatureEvents(boolean receive);

  /**
   * Receives Components Messages associated with navigation.
   * A call with an argument of true will subscribe, while a call with an 
   * argument of false will unsubscribe from receiving such messages.
   */
  public void receiveNavigationEvents(boolean receive);

  /**
   * Receives Components Messages associated with keypad input.
   * A call with an argument of true will subscribe, while a call with an 
   * argument of false will unsubscribe from receiving such messages.
   */
  public void receiveKeypadEvents(boolean receive);
  /**
   * Causes the controlling GUI control to open a window onto a physical
   * display.
   */
  public void openMe();
  public void activate();
  public void locationChanged(String event);
  /**
   * FullDisplay.resumeApp calls this when the display was lowered on pause instead of closed,
   * since no window open takes place then.
   */
  public void openWindowComplete();

    public void notifyParentDrawBottomLine();
   /**
    * FullDisplay.subscribe and unsubscribe forward here, so messages for a full display go through
    * its registered component.
    */
   public InterfaceProxy subscribe(MessageFamily messageFamily, MessageSink messageSink);
    public void unsubscribe(InterfaceProxy interfaceProxy);
    
    /**
     * Method to get the Queue Manager.
     * @return the queue manager
     */
    public MessageQueueManager getQueueManager();
   
}
