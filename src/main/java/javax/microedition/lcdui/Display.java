package javax.microedition.lcdui;

import cip.comp.DrawInformation;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.Surface;
import cip.g3.r2d.Window;
import cip.midp.lcdui.DisplayAccessorIF;
import cip.midp.lcdui.IDisplayListener;
import cip.midp.lcdui.TraceDefaults;
import cip.midp.midlet.MIDletInfo;
import cip.midp.midlet.MIDletManager;
import cip.midp.midlet.MIDletModel;
import cip.midp.midletsuite.FinalizeObject;
import cip.midp.midletsuite.SuiteRunner;
import cip.sys.SystemThreadGroup;

import java.util.Hashtable;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * One Display exists per MIDlet, stored in displayTable under the MIDletInfo of the thread group
 * that created it. The public methods check their arguments and then forward through callInProxy;
 * the matching *Impl methods do the work on the MIDlet's message queue thread.
 */
public class Display
{
   // ---------------------------------------------------------------------------
   // Static MIDP defined variables
   //
   /**
    * Image type of a list element.
    */
   public static final int LIST_ELEMENT = 1;

   /**
    * Image type of a choice group element.
    */
   public static final int CHOICE_GROUP_ELEMENT = 2;

   /**
    * Image type of an alert.
    */
   public static final int ALERT = 3;


   /**
    * Query the background color of an non-highlighted item
    */
   public static final int COLOR_BACKGROUND = 0;

   /**
    * Query the foreground color of an non-highlighted item
    */
   public static final int COLOR_FOREGROUND = 1;

   /**
    * Query the background color of an highlighted item
    */
   public static final int COLOR_HIGHLIGHTED_BACKGROUND = 2;

   /**
    * Query the foreground color of an highlighted item
    */
   public static final int COLOR_HIGHLIGHTED_FOREGROUND = 3;

   /**
    * Query the border color of an non-highlighted item
    */
   public static final int COLOR_BORDER = 4;

   /**
    * Query the border color of an highlighted item
    */
   public static final int COLOR_HIGHLIGHTED_BORDER = 5;

   /**
    * Colors returned by getColor.
    */
   private static int[] colors = {
      0x009988aa,		// Display.COLOR_BACKGROUND
      0x00000000,		// Display.COLOR_FOREGROUND
      0x00ddddee,		// Display.COLOR_HIGHLIGHTED_BACKGROUND
      0x00000000,		// Display.COLOR_HIGHLIGHTED_FOREGROUND
      0x00ccbbcc,		// Display.COLOR_BORDER
      0x009988aa		// Display.COLOR_HIGHLIGHTED_BORDER
   };

   /**
    * Maps MIDletInfo to Display. The constructor adds an entry and closeDisplay removes it.
    */
   private static Hashtable displayTable;


   // -----------------------------------------------------------------------------
   // Public MIDP defined methods
   //
   /**
    * Get a device's display instance.
    *
    * @param midlet reference to a MIDlet instance
    * @return an instance of <code>Display</code>
    * @throws NullPointerException if <code>midlet</code> is <code>null</code>
    */
   public static Display getDisplay(MIDlet midlet)
   {
      if (midlet == null)
      {
         throw new NullPointerException("MIDlet cannot be null");
      }

      // The argument is only checked for null. The lookup uses the caller's thread group data, so
      // it returns null if no Display is registered for that MIDletInfo. Hashtable also throws if
      // that data is null.
      MIDletInfo m = (MIDletInfo) ((SystemThreadGroup)Thread.currentThread().getThreadGroup()).getData();
      return (Display) displayTable.get(m);
   }

   /**
    * Return the current Displayable for this Display
    */
   public Displayable getCurrent()
   {
      return currentDisplayable;
   }

   /**
    * Sets the current Displayable for this Display
    *
    * @param nextDisplayable the Displayable object, or <code>null</code>
    */
   public void setCurrent(Displayable nextDisplayable)
   {
      callInProxy.setCurrent(nextDisplayable);
   }

   /**
    * Any plain setCurrent drops a follow-up screen that setCurrent(alert, next) recorded earlier.
    */
   private void setCurrentImpl(Displayable nextDisplayable)
   {
      this.nextDisplayable = null;
      if (nextDisplayable == null)
      {
         // lose app focus
         getMIDletModel().loseFocus();
      }
      else if (nextDisplayable == currentDisplayable)
      {
         // while app infocus, alert is set
         if (getMIDletModel().getPendingDisplayable() != null)
         {
            setCurrentDisplayable(getMIDletModel().getPendingDisplayable());
            getMIDletModel().setPendingDisplayable((Displayable) null);
         }
         else
         {
            // in/outfocus, alert was dismissed
            getMIDletModel().gainFocus();
         }
      }
      else if (getMIDletModel().getApplicationProxy().isAppInFocus() == false)
      {
         // out of focus, request it
         getMIDletModel().getApplicationProxy().requestAppFocus();
         // While out of focus, an Alert is parked as pending rather than shown. A later
         // setCurrentImpl call displays it. Other screens become current at once while focus is
         // requested.
         if (nextDisplayable instanceof Alert)
         {
            getMIDletModel().setPendingDisplayable(nextDisplayable);
         }
         else
         {
            setCurrentDisplayable(nextDisplayable);
         }
      }
      else if (getMIDletModel().getPendingDisplayable() != null)
      {
         // while app infocus, alert is set
         setCurrentDisplayable(getMIDletModel().getPendingDisplayable());
         getMIDletModel().setPendingDisplayable((Displayable) null);
      }
      else
      {
         // in focus
         setCurrentDisplayable(nextDisplayable);
      }
   }

   /**
    * Sets the current <code>Displayable</code> of this
    * <code>Display</code> to the <code>Alert</code> object passed in and
    * <code>nextDisplayable</code> will become the next current
    * <code>Displayable</code> when the <code>Alert</code> is removed
    * from the display.
    *
    * @param nextDisplayable the <code>Displayable</code> to become current
    * when the <code>Alert</code> is dismissed
    * @param alert the <code>Alert</code> to be shown
    * @throws NullPointerException if <code>nextDisplayable</code>
    * or <code>alert</code> are <code>null</code>
    * @throws IllegalArgumentException if <code>nextDisplayable</code>
    * is another <code>Alert</code> object
    */
   public void setCurrent(Alert alert, Displayable nextDisplayable)
   {
      if (nextDisplayable == null)
      {
         throw new NullPointerException("next Displayable cannot be null");
      }

      if (alert == null)
      {
         throw new NullPointerException("the Alert cannot be null");
      }

      if (nextDisplayable instanceof Alert)
      {
         throw new IllegalArgumentException("next Displayable cannot be an Alert");
      }

      callInProxy.setCurrent(alert, nextDisplayable);
   }

   /**
    * Bypasses the focus and pending logic. The follow-up screen is kept only for defaultCommand to
    * use.
    */
   private void setCurrentImpl(Alert alert, Displayable nextDisplayable)
   {
      this.nextDisplayable = nextDisplayable;
      setCurrentDisplayable(alert);
   }

   /**
    * Gets a color specified by an integer constant
    *
    * @param colorSpecifier one of the color specifiers listed above
    */
   public int getColor(int colorSpecifier)
   {
      // Valid specifiers run from 0 to colors.length - 1, so 0 to 5 here; 6 or -1 throws.
      if ((colorSpecifier < 0) || (colorSpecifier > colors.length - 1))
      {
         throw new IllegalArgumentException("Invalid color specifier");
      }
      return colors[colorSpecifier];
   }

   /**
    * Requests the <code>Runnable</code> <code>r</code> run to be executed.
    *
    * The implementation will execute the method run of the <code>Runnable<code>,
    * in a serial fashion with respect to other <code>Runnable</code> objects,
    * scheduled to run with <code>callSerially</code>.  The application
    * should not count on any timely response since the implementation might
    * be performing some other operations.
    *
    * @param r Runnable object to be executed
    */
   public void callSerially(Runnable r)
   {
      // A null Runnable is silently ignored rather than rejected.
      if (r != null)
      {
         callInProxy.callSerially(r);
      }
   }

   /**
    * Runs on the queue thread. Anything r throws goes to MIDletManager.handleException instead of
    * propagating into the dispatcher.
    */
   private void callSeriallyImpl(Runnable r)
   {
      try
      {
         r.run();
      }
      catch (Throwable t)
      {
         MIDletManager.handleException(t);
      }
   }

   /**
    * Sets the specified {@link Item} to be the current <code>Item</code>
    * within the screen.
    *
    * <p>This is a convenience function for applications to set the
    * displayed location of the screen, either for user convenience
    * or as part of a wizard.  An implementation encountering a call to
    * this method should set the screen to the area containing the item,
    * and give the item the focus.
    *
    * @param item an item that is owned by this <code>Screen</code>
    *
    * @throws IllegalStateException If item is not owned by a Form.
    * @throws NullPointerException - If item is null.
    */
   public void setCurrentItem(Item item)
   {
      if (item == null)
      {
         throw new NullPointerException("Item cannot be null");
      }

      // Checked here on the calling thread because setCurrentItemImpl casts parentScreen to Form.
      if (item.parentScreen == null || !(item.parentScreen instanceof Form))
      {
         throw new IllegalStateException("Item must be owned by a Form");
      }

      callInProxy.setCurrentItem(item);
   }

   /**
    * Makes the owning Form current through setCurrentImpl, so focus and pending-Alert rules apply,
    * and only then selects the item.
    */
   private void setCurrentItemImpl(Item item)
   {
      Form screen;

      if (item != null && item.parentScreen != null)
      {
         setCurrentImpl(item.parentScreen);

         screen = (Form) item.parentScreen;
         screen.setSelectedItem(item);
      }
   }

   /**
    * Gets the value for the borderStyle to be used in calls to
    * <code>Graphics.drawRect</code> for drawing a border around
    * list elements or choice group elements.
    *
    * @param highlighted The value true is used to retrieve the border style
    *                    for highlighted elements, false for the border style
    *                    for non-highlighted elements.
    *
    * @return borderStyle value that may be used in a call to
    *                     <code>Graphics.drawRect</code>
    */
   public int getBorderStyle(boolean highlighted)
   {
      return (Graphics.SOLID);
   }

   /**
    * Determine if the implementation is color.
    *
    * @return true if the display is color, false otherwise.
    */
   public boolean isColor()
   {
      return false;
   }

   /**
    * Return the number of colors, if the device is color.
    */
   public int numColors()
   {
      return 2;
   }

   /**
    * Return the number of alpha levels supported for drawing to an image,
    * if the device supports alpha transparency.  A value of at least 2
    * will be returned if alpha transparency is supported.
    */
   public int numAlphaLevels()
   {
      return 2;
   }

   /**
    * Requests the backlight to be turned on or off for at least
    * the duration specified.
    *
    * @param duration the time in milliseconds to keep the backlight
    *                 alive, zero turns off the backlight, which will
    *                 not be changed by the system until next call to this
    *                 method.
    * @return true if the call is supported, otherwise false.
    * @throws IllegalArgumentException if duration is negative
    */
   public boolean flashBacklight(int duration)
   {
      if (duration < 0)
      {
         throw new IllegalArgumentException("Duration cannot be negative");
      }

      callInProxy.flashBacklight(duration);

      return false;
   }

   private void flashBacklightImpl(int duration)
   {
   }

   /**
    * Request the device to vibrate for the duration specified.
    *
    * @param duration the duration in milliseconds to vibrate, 
    *        zero turns off vibration.
    * @return <code>true</code> if the call is supported, otherwise false.
    * @throws IllegalArgumentException if duration is negative.
    */
   public boolean vibrate(int duration)
   {
      if (duration < 0)
      {
         throw new IllegalArgumentException("Duration cannot be negative");
      }

      return false;
   }

   /**
    * Returns the "static" determined best image size for displaying a
    * graphical element of this type.
    *
    * @param imageType one of Display.LIST_ELEMENT,
    *                          Display.CHOICE_GROUP_Element,
    *                          Display.ALERT
    *
    * @return always 0
    */
   public int getBestImageWidth(int imageType)
   {
      // Accepted types are LIST_ELEMENT, CHOICE_GROUP_ELEMENT and ALERT (1 to 3); any other value
      // throws.
      if ((imageType != Display.ALERT) &&
        (imageType != Display.LIST_ELEMENT) &&
        (imageType != Display.CHOICE_GROUP_ELEMENT))
      {
         throw new IllegalArgumentException("Invalid image type");
      }
      else
      {
         return 0;
      }
   }

   /**
    * Returns the "static" determined best image size for displaying a
    * graphical element of this type.
    *
    * @param imageType one of Display.LIST_ELEMENT,
    *                          Display.CHOICE_GROUP_Element,
    *                          Display.ALERT
    *
    * @return always 0
    */
   public int getBestImageHeight(int imageType)
   {
      if ((imageType != Display.ALERT) &&
        (imageType != Display.LIST_ELEMENT) &&
        (imageType != Display.CHOICE_GROUP_ELEMENT))
      {
         throw new IllegalArgumentException("Invalid image type");
      }
      else
      {
         return 0;
      }
   }

   /**
    * Looked up on every call from the MIDlet's component.
    */
   private MIDletModel getMIDletModel()
   {
      return (MIDletModel) midletInfo.hmvcComponent.getModel();
   }

   // -----------------------------------------------------------------------------
   // Static initialization
   //
   /**
    * Registers the factory SuiteRunner uses to create a Display
    */
   static
   {
      // The constructor is private, so the factory registered here is how a Display gets created.
      SuiteRunner.displayCreateInterface = new SuiteRunner.DisplayCreateIF()
      {
         public Display createDisplay()
         {
            return new Display();
         }
      };
      // This must be set before any createDisplay call, because the constructor registers itself
      // in this table.
      displayTable = new Hashtable();
   }


   // -----------------------------------------------------------------------------
   // Private MIDP/CIP member variables
   //
   private Displayable currentDisplayable;
   /**
    * Set only by setCurrentImpl(Alert, Displayable) and cleared by every plain setCurrentImpl.
    * defaultCommand reads it.
    */
   private Displayable nextDisplayable;
   /**
    * This is the screen replaced by the last setCurrentDisplayable. defaultCommand falls back to
    * it.
    */
   private Displayable previousDisplayable;
   private Window theWindow;
   private Surface theSurface;
   private final MIDletInfo midletInfo;
   private IDisplayListener.Proxy callInProxy;
   private IDisplayListener callInListener;
   private boolean isShown = true;
   /**
    * Once true, setCurrentDisplayable only records the Display on the screen and changes nothing
    * else.
    */
   private boolean isClosed = false;
   /**
    * Mode 0 is the default; getDisplayRect maps modes 1 to 3 to other window rectangles.
    */
   private int displayMode = 0;


   // -------------------------------------------------------------------------
   // Private methods
   //
   private Display()
   {
      // Must run on a thread whose group is a SystemThreadGroup holding a MIDletInfo, otherwise
      // the cast fails. The Display is registered before initialize runs.
      midletInfo = (MIDletInfo) ((SystemThreadGroup)Thread.currentThread().getThreadGroup()).getData();
      displayTable.put(midletInfo, this);
      initialize();
   }

   /**
    * Listeners must exist before proxies, because createProxies wraps callInListener in the
    * dispatcher.
    */
   private void initialize()
   {
      createListeners();
      createProxies();
      createAccessor();
      theWindow = (Window) ((DrawInformation)midletInfo.drawInfo.getDrawInformation()).window;
      theSurface = theWindow.getSurface();
   }

   private void createListeners()
   {
      callInListener = new IDisplayListener()
      {
         public void callSerially(Runnable r)
         {
            callSeriallyImpl(r);
         }

         public void flashBacklight(int duration)
         {
            flashBacklightImpl(duration);
         }

         public void setCurrent(Displayable nextDisplayable)
         {
            setCurrentImpl(nextDisplayable);
         }

         public void setCurrent(Alert alert, Displayable nextDisplayable)
         {
            setCurrentImpl(alert, nextDisplayable);
         }

         public void setCurrentItem(Item item)
         {
            setCurrentItemImpl(item);
         }
      };
   }

   private void createProxies()
   {
      IDisplayListener.Dispatcher dispatcher = new IDisplayListener.Dispatcher(callInListener);

      // The proxy routes calls through the MIDlet's message queue to callInListener. dispose
      // removes it again.
      callInProxy = (IDisplayListener.Proxy) midletInfo.messageQueue.createProxy(
        dispatcher,
        IDisplayListener.FAMILY);

      callInProxy.setSynchronousTarget(dispatcher, midletInfo.messageQueueThread);

      new FinalizeObject(this,
         midletInfo.messageQueue,
         callInProxy);
   }

   private void createAccessor()
   {
      midletInfo.displayAccessor = new DisplayAccessorIF()
      {
         // Frames for a canvas that is not shown are dropped.
         public void flushGraphics(GameCanvas canvas, Image img, Rect rect)
         {
            if (((Canvas) canvas).getData().isShown)
            {
               // A null rect means the whole client area; a given rect is clipped to it.
               if (rect == null)
               {
                  rect = theWindow.getClientRect();
               }
               else
               {
                  rect.intersectWith(theWindow.getClientRect());
               }
               // An area that is empty after clipping blits nothing.
               if (rect.getWidth() > 0 && rect.getHeight() > 0)
               {
                  ((Surface)img.theImage).blt(rect, theSurface, rect.getPosition(), false, false);
                  // The window region is invalidated so the blitted pixels get redrawn.
                  theWindow.invalidate(rect);
                  // Every non-empty flush blocks the calling thread for 50 ms; an interrupt only
                  // ends the wait early.
                  try { Thread.sleep(50); } catch (InterruptedException ie) {}
               }
            }
         }

         public int getWidth()
         {
            return theWindow.getClientRect().getWidth();
         }

         public int getHeight()
         {
            return theWindow.getClientRect().getHeight();
         }

         public void hideDisplay()
         {
            TraceDefaults.traceInterface.warn(getClass().getName(), "hideDisplay", "this=" + this);
            Display.this.hideDisplay();
         }

         public void showDisplay()
         {
            TraceDefaults.traceInterface.warn(getClass().getName(), "showDisplay", "this=" + this);
            Display.this.showDisplay();
         }

         public void closeDisplay()
         {
            TraceDefaults.traceInterface.warn(getClass().getName(), "closeDisplay", "this=" + this);
            Display.this.closeDisplay();
         }

         public Window getWindow()
         {
            return theWindow;
         }
      };
   }

   /**
    * isShown is cleared before the mode reset so the window returns to the default rectangle, then
    * the screen is told it is hidden.
    */
   private void hideDisplay()
   {
      isShown = false;
      setDefaultDisplayMode();
      if (currentDisplayable != null)
      {
         currentDisplayable.onHide();
      }
   }

   /**
    * The current screen's own mode is restored before onShow. With no screen, the default mode is
    * used.
    */
   private void showDisplay()
   {
      isShown = true;
      if (currentDisplayable != null)
      {
         setDisplayMode(currentDisplayable.getData().displayMode);
         currentDisplayable.onShow();
      }
      else
      {
         setDefaultDisplayMode();
      }
   }

   private void setDefaultDisplayMode()
   {
      setDisplayMode(0);
   }

   /**
    * Mode changes from a screen that is not current are ignored.
    */
   void displayModeChanged(Displayable displayable, int newMode)
   {
      if (currentDisplayable == displayable)
      {
         setDisplayMode(newMode);
      }
   }

   /**
    * An unchanged mode leaves the window rectangle alone.
    */
   private void setDisplayMode(int newMode)
   {
      if (newMode == this.displayMode)
      {
         return;
      }

      this.displayMode = newMode;
      theWindow.setRect(getDisplayRect(displayMode));
   }

   /**
    * Mode 1 keeps the root window down to the bottom of RECT_MODE_WINDOW. Mode 2 keeps it down to
    * the bottom of RECT_PROMPT. Mode 3 uses the full root window. Any other mode, including 0,
    * uses RECT_MODE_WINDOW.
    */
   Rect getDisplayRect(int theMode)
   {
      Rect rect;

      switch (theMode)
      {
         case 1:
            rect = new Rect(Skin.RECT_ROOT_WINDOW);
            rect.setHeight(Skin.RECT_MODE_WINDOW.getBottom());
            break;

         case 2:
            rect = new Rect(Skin.RECT_ROOT_WINDOW);
            rect.setHeight(Skin.RECT_PROMPT.getBottom());
            break;

         case 3:
            rect = new Rect(Skin.RECT_ROOT_WINDOW);
            break;

         default:
            rect = new Rect(Skin.RECT_MODE_WINDOW);
            break;
      }

      return rect;
   }

   /**
    * isClosed is set first so later setCurrentDisplayable calls change nothing. The current screen
    * is marked hidden and loses its ticker, but onHide is not called.
    */
   private void closeDisplay()
   {
      isClosed = true;
      if (currentDisplayable != null)
      {
         currentDisplayable.getData().isShown = false;
         currentDisplayable.onSetPrevious();
         currentDisplayable = null;
      }
      if (isShown)
      {
         setDefaultDisplayMode();
      }
      // After removal getDisplay returns null for this MIDlet.
      displayTable.remove(midletInfo);
      dispose();
   }

   private void dispose()
   {
      midletInfo.messageQueue.removeProxy(callInProxy);
   }

   /**
    * theDisplay is recorded even on a closed Display.
    */
   private void setCurrentDisplayable(Displayable newDisplayable)
   {
      newDisplayable.getData().theDisplay = this;
      if (isClosed == false)
      {
         // The swap happens before the callbacks so they see the new current screen.
         previousDisplayable = currentDisplayable;
         currentDisplayable = newDisplayable;

         if (previousDisplayable != null)
         {
            // The old screen releases a shared ticker before the new screen's onSetCurrent claims
            // it, so the ticker ends up on the new screen.
            previousDisplayable.onSetPrevious();
         }

         if (isShown)
         {
            // The window mode follows the new screen only while shown; showDisplay applies it
            // later otherwise.
            setDisplayMode(newDisplayable.getData().displayMode);
         }

         // A fresh component is built every time the screen becomes current.
         newDisplayable.replaceComponent();
         newDisplayable.onSetCurrent();

         if (isShown)
         {
            newDisplayable.onShow();
         }

         getMIDletModel().setCurrentDisplay(newDisplayable.getComponent());

         // The old screen is hidden only after the new one is shown and handed to the model.
         if (previousDisplayable != null && isShown == true)
         {
            previousDisplayable.onHide();
         }
      }
   }

   boolean isShown()
   {
      return isShown;
   }

   /**
    * cmd and d are not used. The Alert's follow-up screen is preferred, then the screen shown
    * before.
    */
   void defaultCommand(Command cmd, Displayable d)
   {
      if (nextDisplayable != null)
      {
         setCurrent(nextDisplayable);
      } else if (previousDisplayable != null) {
         setCurrent(previousDisplayable);
      }
   }
}
