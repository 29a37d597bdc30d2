package javax.microedition.lcdui;

import cip.comp.Component;
import cip.comp.ComponentFeature;
import cip.midp.lcdui.DisplayableData;
import cip.midp.lcdui.DisplayableModel;
import cip.midp.lcdui.IDisplayableListener;
import cip.midp.lcdui.ListFeature;
import cip.midp.midlet.MIDletInfo;
import cip.midp.midlet.MIDletManager;
import cip.midp.midletsuite.FinalizeObject;
import cip.sys.SystemThreadGroup;

import java.lang.ref.WeakReference;

/**
 * Public mutators forward through displayableProxy to the *_sync listener methods, which call the
 * *Impl methods. State lives in DisplayableData.
 */
public abstract class Displayable
{
   Displayable()
   {
   }

   // ---------------------------------------------------------------------------
   // Public CIP defined methods
   //
   /**
    * Adds the specified {@link Command} to the <code>Displayable</code>.  The
    * implementation may choose place the command in a prioritized
    * order with other commands of its semantic type. Adding a
    * command that is already in the Displayable has no
    * effect.
    *
    * @throws NullPointerException if <code>cmd</code> is <code>null</code>.
    */
   public void addCommand(Command cmd)
   {
      if (cmd == null)
      {
         throw new NullPointerException("Command cannot be null");
      }
      // Alert.DISMISS_COMMAND can never be added or removed through this API.
      if (cmd == Alert.DISMISS_COMMAND)
      {
         return;
      }

      displayableProxy.addCommand_sync(cmd);
   }

   /**
    * Duplicates, as found by indexOf, are ignored and trigger no callbacks. The model hears of the
    * change only once a component exists.
    */
   void addCommandImpl(Command cmd)
   {
      if (dispData.commands.indexOf(cmd) == -1)
      {
         dispData.commands.addElement(cmd);
         if (dispModel != null)
         {
            dispModel.onCommandsChanged();
         }
         onAddCommand(cmd);
      }
   }

   /**
    * Removes the specified {@link Command} from this
    * <code>Displayable</code> object.  If the command is not in the
    * <code>Displayable</code> or is <code>null</code>, this method does nothing.
    */
   public void removeCommand(Command cmd)
   {
      if (cmd == null)
      {
         return;
      }
      if (cmd == Alert.DISMISS_COMMAND)
      {
         return;
      }

      displayableProxy.removeCommand_sync(cmd);
   }

   /**
    * The model and onRemoveCommand are notified even when cmd was not present.
    */
   void removeCommandImpl(Command cmd)
   {
      dispData.commands.removeElement(cmd);
      if (dispModel != null)
      {
         dispModel.onCommandsChanged();
      }
      onRemoveCommand(cmd);
   }

   /**
    * Sets a listener for {@link Command} actions from the
    * <code>Displayable</code> to the specified {@link CommandListener}.
    * If <code>l</code> is <code>null</code>, removes any exising CommandListener.
    */
   public void setCommandListener(CommandListener l)
   {
      displayableProxy.setCommandListener_sync(l);
   }

   private void setCommandListenerImpl(CommandListener commandListener)
   {
      dispData.theCommandListener = commandListener;
   }

   /**
    * Set the ticker object to be displayed by the <code>Displayable</code>,
    * replacing any ticker that is already present. If <code>ticker</code>
    * is <code>null</code>, any existing ticker is removed.
    *
    * <p>A ticker may be associated with several <code>Displayable</code>
    * objects.  The same <code>Ticker</code> will be displayed on each
    * screen (avoiding abrupt changes in context across a set of
    * user interactions).</p>
    */
   public void setTicker(Ticker ticker)
   {
      displayableProxy.setTicker_sync(ticker);
   }

   /**
    * Hands the ticker over immediately only while shown. Otherwise it is just stored, and
    * onSetCurrent attaches it later.
    */
   private void setTickerImpl(Ticker ticker)
   {
      // same ticker, return
      if (ticker == dispData.ticker)
      {
         return;
      }

      if (dispData.isShown)
      {
         if (dispData.ticker != null)
         {
            dispData.ticker.setCurrentDisplayable(null);
         }

         if (ticker == null)
         {
            if (dispModel != null)
            {
               dispModel.setTickerText("");
            }
         }
         else
         {
            ticker.setCurrentDisplayable(this);
         }
      }

      dispData.ticker = ticker;
      // Pushes the new ticker's text to the model; a null ticker pushes nothing here.
      updateTicker();
      onTickerChanged();
   }

   /**
    * Sets the title of the <code>Displayable</code> to the specified string.
    * If <code>s</code> is <code>null</code>, the <code>Displayable</code>
    * is untitled instead.
    */
   public void setTitle(String s)
   {
      displayableProxy.setTitle_sync(s);
   }

   private void setTitleImpl(String s)
   {
      // A null title is stored as "", so getTitle never returns null once a title is set.
      if (s == null)
      {
         s = "";
      }

      dispData.title = s;
      theFeature.setTitle(s);
   }

   /**
    * Return true if the <code>Displayable</code> is shown, false otherwise.
    */
   public boolean isShown()
   {
      return dispData.isShown;
   }

   /**
    * Gets the <code>Ticker</code> used by the <code>Displayable</code> object.
    * If there is no ticker for this <code>Displayable</code> object,
    * <code>null</code> is returned.
    *
    * @return the associated ticker, or <code>null</code> if no ticker
    * is associated.
    */
   public Ticker getTicker()
   {
      return dispData.ticker;
   }

   /**
    * Gets the title of the <code>Displayable</code>.
    *
    * @return the title text
    */
   public String getTitle()
   {
      return dispData.title;
   }

   /**
    * Return the width in pixels of the displayable area available to
    * the application.
    */
   public int getWidth()
   {
      return theMidletInfo.displayAccessor.getWidth();
   }

   /**
    * Return the height in pixels displayable area available to the
    * application.
    */
   public int getHeight()
   {
      return theMidletInfo.displayAccessor.getHeight();
   }

   /**
    * Called by the system to notify the Displayable of its new size.
    *
    * @param w the new width
    * @param h the new height
    */
   protected void sizeChanged(int w, int h)
   {
   }

   /**
    * Handle size changed
    */
   void processSizeChanged(int w, int h)
   {
      // Anything thrown by the application's sizeChanged goes to MIDletManager.handleException.
      try
      {
         sizeChanged(w, h);
      }
      catch (Throwable t)
      {
         MIDletManager.handleException(t);
      }
   }

   /**
    * Update ticker
    */
   void updateTicker()
   {
      if (dispData.ticker != null && dispModel != null)
      {
         dispModel.setTickerText(dispData.ticker.getTickerText());
      }
   }

   void onAddCommand(Command cmd)
   {
   }

   void onRemoveCommand(Command cmd)
   {
   }

   void onTickerChanged()
   {
   }

   void onSetCurrent()
   {
      // While hasBeenShown is false, sizeChanged gets the current client size each time the screen
      // becomes current.
      if (dispData.hasBeenShown == false)
      {
         processSizeChanged(theMidletInfo.displayAccessor.getWidth(), theMidletInfo.displayAccessor.getHeight());
      }

      if (dispData.ticker != null)
      {
         dispData.ticker.setCurrentDisplayable(this);
         updateTicker();
      }
   }

   void onSetPrevious()
   {
      if (dispData.ticker != null)
      {
         dispData.ticker.setCurrentDisplayable(null);
      }
   }

   void onShow()
   {
      dispData.isShown = true;
   }

   void onHide()
   {
      dispData.isShown = false;
   }

   /**
    * The previous component is disposed before the new one replaces it. The title and ticker are
    * then reapplied to the new model.
    */
   void replaceComponent()
   {
      if (theComponent != null)
      {
         theComponent.dispose();
         theComponent = null;
      }
      theComponent = createComponent();
      new FinalizeObject(this,
         new WeakReference(theComponent));
      dispModel = (DisplayableModel) theComponent.getModel();
      // This goes through the proxy rather than calling setTitleImpl directly.
      setTitle(dispData.title);
      updateTicker();
   }

   // ---------------------------------------------------------------------------
   // Package methods
   //
   /**
    * Initialize displayable
    *
    * @param data data object
    */
   void initialize(DisplayableData data)
   {
      // dispData must be set first because everything below reads it. theFeature must exist before
      // setTitle, since setTitleImpl uses it. setTitle goes through the proxy, so it runs last.
      dispData = data;
      dispData.theDisplayable = this;
      theFeature = new ListFeature(data.title, false, 0, dispData);
      createAccessors();
      createListeners();
      createProxies();
      setTitle(data.title);
   }

   void createAccessors()
   {
   }

   void createListeners()
   {
      // ---------------------------------------------------------------------
      // MessageQueue listener; receives methods from various threads
      //
      displayableListener = new IDisplayableListener()
      {
         public void addCommand_sync(Command cmd)
         {
            addCommandImpl(cmd);
         }

         public void removeCommand_sync(Command cmd)
         {
            removeCommandImpl(cmd);
         }

         public void setCommandListener_sync(CommandListener l)
         {
            setCommandListenerImpl(l);
         }

         public void setTicker_sync(Ticker ticker)
         {
            setTickerImpl(ticker);
         }

         public void setTitle_sync(String s)
         {
            setTitleImpl(s);
         }
      };
   }

   void createProxies()
   {
      IDisplayableListener.Dispatcher dispatcher = new IDisplayableListener.Dispatcher(displayableListener);

      displayableProxy = (IDisplayableListener.Proxy) theMidletInfo.messageQueue.createProxy(
        dispatcher,
        IDisplayableListener.FAMILY);

      displayableProxy.setSynchronousTarget(dispatcher, theMidletInfo.messageQueueThread);

      new FinalizeObject(this,
         theMidletInfo.messageQueue,
         displayableProxy);
   }

   /**
    * Dispose of member objects
    */
   void dispose()
   {
      if (theComponent != null)
      {
         theComponent.dispose();
      }
      theMidletInfo.messageQueue.removeProxy(displayableProxy);
   }

   /**
    * Create display component name
    */
   private static Object ordinalLock = new Object();
   private static int ordinal = 0;
   /**
    * The counter is shared by all Displayables and guarded by ordinalLock. For example, "list"
    * gives "list1", then "form" gives "form2". Past Integer.MAX_VALUE the suffix wraps negative.
    */
   String createComponentName(String name)
   {
      synchronized (ordinalLock)
      {
         return name + String.valueOf(++ordinal);
      }
   }

   /**
    * Get displayable data object
    */
   DisplayableData getData()
   {
      return dispData;
   }

   /**
    * Get displayable component
    */
   Component getComponent()
   {
      return theComponent;
   }

   /**
    * Process key pressed
    */
   void processKeyPressed(int keyCode)
   {
   }

   /**
    * Process key released
    */
   void processKeyReleased(int keyCode)
   {
   }

   /**
    * Process key repeated
    */
   void processKeyRepeated(int keyCode)
   {
   }

   // ---------------------------------------------------------------------------
   // Abstract Displayable Methods
   //
   /**
    * Create displayable component
    */
   abstract Component createComponent();


   // ---------------------------------------------------------------------------
   // Member Variables
   //
   private DisplayableData dispData;
   /**
    * Null until the first replaceComponent, so changes before then only update dispData.
    */
   private DisplayableModel dispModel;
   private Component theComponent = null;
   ComponentFeature theFeature;
   /**
    * Captured from the constructing thread's group, so a Displayable must be created on a MIDlet
    * thread.
    */
   MIDletInfo theMidletInfo = (MIDletInfo) ((SystemThreadGroup)Thread.currentThread().getThreadGroup()).getData();
   IDisplayableListener.Proxy displayableProxy;
   IDisplayableListener displayableListener;
}
