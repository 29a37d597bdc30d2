package javax.microedition.lcdui;

import cip.cfg.DeviceInputCapabilities;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Window;
import cip.midp.lcdui.CustomItemAccessorIF;
import cip.midp.lcdui.CustomItemData;
import cip.midp.lcdui.ICustomItemListener;
import cip.midp.lcdui.KeyCodeMap;
import cip.midp.midlet.MIDletManager;
import cip.midp.midletsuite.FinalizeObject;

/**
 * This class can be used in conjunction with the
 * javax.microedition.lcdui.Form class to implement
 * fully customizable form items.<br><br>
 * 
 * <p>Supported interactions:
 * <ul>
 *	<li>Horizontal navigation of the screen.</li>
 *	<li>Vertical navigation of the screen.</li>
 *	<li>key press, release, repeat (along with a method for translating
 * from key codes to game actions).</li>
 *	<li>pointer press, release, and drag.</li>
 * </ul>
 *
 * @see #repaint()
 * @see #repaint(int,int,int,int)
 * @see #invalidate()
 */
public abstract class CustomItem extends Item {

  // Tracks the pending repaint region.
  private class RepaintState {
    /**
     * Accumulates all requested regions since the last repaintImpl; reset to (0,0,0,0) after each
     * one.
     */
    public Rect repaintRect;
    /**
     * True from the first accepted repaint request until repaintImpl runs.
     */
    public boolean repaintsWaiting;

    public RepaintState() {
      repaintRect = new Rect(0,0,0,0);
      repaintsWaiting = false;
    }
  }

  private RepaintState repaintState = new RepaintState();
  
  // Proxy variables
  private ICustomItemListener.Proxy theCustomItemProxy;
  private ICustomItemListener theCustomItemListener;
  private CustomItemAccessorIF customItemAccessor;
  private final Object lock = new Object();
  /**
   * Bit mask for declaring an item capable of traversal in the 
   * horizontal direction
   */
  protected static final int TRAVERSE_HORIZONTAL = 1;
  
  /**
   * Bit mask for declaring an item capable of traversal in the 
   * vertical direction
   */
  protected static final int TRAVERSE_VERTICAL = 2;
  
  /**
   * Bit mask for declaring an item capable of receiving key
   * press events
   */
  protected static final int KEY_PRESS = 4;
  
  /**
   * Bit mask for declaring an item capable of receiving key
   * release events
   */
  protected static final int KEY_RELEASE = 8;
  
  /**
   * Bit mask for declaring an item capable of receiving key
   * repeated events
   */
  protected static final int KEY_REPEAT = 16;
  
  /**
   * Bit mask for declaring an item capable of receiving pointer
   * press events
   */
  protected static final int POINTER_PRESS = 32;
  /**
   * Bit mask for declaring an item capable of receiving pointer
   * release events
   */
  protected static final int POINTER_RELEASE = 64;
  
  /**
   * Bit mask for declaring an item capable of receiving pointer
   * drag events
   */
  protected static final int POINTER_DRAG = 128;
  /**
   * Bit mask for declaring an item capable of receiving none of
   * the above types of events
   */
  protected static final int NONE = 0;
  
  /**
   * Constructs a CustomItem
   * object with the given label. 
   * @param label item's label
   */
  protected CustomItem(String label) {
    super();

    // createAccessor must run first. CustomItemData is given customItemAccessor, which stays null
    // until this call.
    createAccessor();

    itemData = new CustomItemData(label, customItemAccessor, this);
	
    initialize();  
  }
  
  /**
   * Converts a keyCode to game action.
   * @param keyCode Key code
   * @return A value denoting a game action like Canvas.UP or
   * Canvas.RIGHT, or 0 if the key has none.
   * @exception IllegalArgumentException - if the KeyCode is not
   * valid.
   */
  public int getGameAction(int keyCode) {
    int gameAction = KeyCodeMap.getGameAction(keyCode);
    // KeyCodeMap reports an unmapped key code as -1: a key the device has (a soft key) then gives
    // 0, and only a key code it does not have is turned into IllegalArgumentException here.
    if (gameAction == -1) {
      if (KeyCodeMap.getKeyName(keyCode) != null) {
        return KeyCodeMap.NO_ACTION;
      }
      throw new IllegalArgumentException("Invalid Key Code : " + keyCode);
    }
    return gameAction;
  }

  /**
   * This method returns a bit mask telling the parent form
   * what types of interaction modes this item supports.
   * This method is final
   *
   * @return this item's interaction modes.
   */
  protected final int getInteractionModes() {
    // Vertical traversal and key events are always set; the rest depend on the device. A touch
    // device with left/right keys gives 255. A device with neither gives 2|4|8|16 = 30.
    int modes = 0;

    if (DeviceInputCapabilities.hasNavLeftRightButtons()) {
      modes |= TRAVERSE_HORIZONTAL;
    }

    if (DeviceInputCapabilities.supportsTouch()) {
      modes |= POINTER_PRESS;
      modes |= POINTER_RELEASE;
      modes |= POINTER_DRAG;
    }

    // Vertical traversal and all key interactions are always supported.
    modes |= TRAVERSE_VERTICAL;
    modes |= KEY_PRESS;
    modes |= KEY_RELEASE;
    modes |= KEY_REPEAT;

    return modes;
  }

  /**
   * Informs the system that the size of this <code>CustomItem</code>
   * has changed.
   */
  protected final void invalidate() {
    // Without a parent screen the request is dropped and nothing is posted.
    if (parentScreen != null) {
      theCustomItemProxy.invalidate();
    }
  }

  private void invalidateImpl() {
    // Checked again here, on the handler side, so the cast to Form is made only while a parent
    // exists.
    if (parentScreen != null) {
      ((Form)parentScreen).itemDataChanged(this, null);
    }
  }

  /**
   * Request a repaint of the entire contents of the CustomItem.
   * Equivalent to <code>repaint(0,0,w,h)</code>, where w and h are the
   * current dimensions of the contents of the <code>CustomItem</code>.
   *    
   */
  protected final void repaint() {
    CustomItemData cid = (CustomItemData)itemData;
    repaint(0, 0, cid.contentWidth, cid.contentHeight);
  }

  /**
   * Requests a repaint of the specified region of this 
   * <code>CustomItem</code>.
   *
   * <p>If the width and height arguments are not greater than zero, or
   * the region starts outside the content area, then
   * calling this method will have no effect.
   *
   * <p>The client does not 
   * need to synchronize before calling this method.
   *
   * <p>Several requests made before the pending repaint is carried out
   * are combined into one repaint region.
   *
   * @param x    x coord. of upper left corner of region to repaint
   * @param y    y coord. of upper left corner of region to repaint
   * @param width width of the region to repaint
   * @param height height of the region to repaint
   */
  protected final void repaint(int x, int y, int width, int height) {

    // The caller's thread and the message-queue handler both touch repaintRect and
    // repaintsWaiting, so both hold this monitor.
    synchronized (repaintState) {

      CustomItemData cid = (CustomItemData)itemData;
      // Empty regions and regions starting at or past the content edge are dropped, while negative
      // x or y still pass. With content 100x50, repaint(100,0,10,10) is ignored but
      // repaint(-5,0,10,10) is queued.
      if ((width > 0) && (height > 0) && 
          (x < cid.contentWidth) && (y < cid.contentHeight)) {
        // we have something in our paint area

        Rect newPaintRect = new Rect(x, y, width, height);

        repaintState.repaintRect.coalesceWith(newPaintRect);

        // Only the first request after a paint posts a message. Later requests only grow
        // repaintRect, so many repaint calls lead to one repaintImpl until it clears this flag.
        // The flag is set before posting: on the queue thread the message is handled at once.
        if (!repaintState.repaintsWaiting) {
          // this is the first time we're being invalidated since the last
          // paint
          repaintState.repaintsWaiting = true;
          theCustomItemProxy.repaint();
        }
      }
    }
  }

  private void repaintImpl() {

    synchronized (repaintState) {

      // A message that arrives after the pending region was already handled finds the flag false
      // and does nothing.
      if (repaintState.repaintsWaiting) {
        if (parentScreen != null) {
          ((Form)parentScreen).repaintCustomItemContent(this, repaintState.repaintRect);
        }

        // The flag and region are reset even when no parent exists, so a region pending at detach
        // is dropped and the next repaint posts a new message.
        repaintState.repaintsWaiting = false;
        // reset repaint rect
        repaintState.repaintRect.set(0, 0, 0, 0);
      }
    }
  }

  /**
   * Every callback into subclass code catches Throwable and hands it to
   * MIDletManager.handleException, so a faulty item never throws into the form code that called
   * it.
   */
  void createAccessor() {
    customItemAccessor = new CustomItemAccessorIF() {
        public void keyPressed(int keyCode) {
          try {
            CustomItem.this.keyPressed(keyCode);
          } catch (Throwable t) {
            MIDletManager.handleException(t);
          }
        }
        
        public void keyReleased(int keyCode) {
          try {
            CustomItem.this.keyReleased(keyCode);
          } catch (Throwable t) {
            MIDletManager.handleException(t);
          }
        }
        
        public void keyRepeated(int keyCode) {
          try {
            CustomItem.this.keyRepeated(keyCode);
          } catch (Throwable t) {
            MIDletManager.handleException(t);
          }
        }
        
        public void pointerPressed(int x, int y) {
          try {
            CustomItem.this.pointerPressed(x, y);
          } catch (Throwable t) {
            MIDletManager.handleException(t);
          }
        }
        
        public void pointerReleased(int x, int y) {
          try {
            CustomItem.this.pointerReleased(x, y);
          } catch (Throwable t) {
            MIDletManager.handleException(t);
          }
        }
        
        public void pointerDragged(int x, int y) {
          try {
            CustomItem.this.pointerDragged(x, y);
          } catch (Throwable t) {
            MIDletManager.handleException(t);
          }
        }
        
        public boolean traverse(int dir, int viewportWidth, int viewportHeight, int[] visRect) {
          try {
            return CustomItem.this.traverse(dir, viewportWidth, viewportHeight, visRect);
          } catch (Throwable t) {
            MIDletManager.handleException(t);
            // A failed traverse reports false, the same as the default that does no internal
            // traversal.
            return false;
          }
        }
        
        public void traverseOut() {
          try {
            CustomItem.this.traverseOut();
          } catch (Throwable t) {
            MIDletManager.handleException(t);
          }
        }
        
        public int getMinContentWidth() {
          try {
            return CustomItem.this.getMinContentWidth();
          } catch (Throwable t) {
            MIDletManager.handleException(t);
            // A failed size query reports 0.
            return 0;
          }
        }
        
        public int getMinContentHeight() {
          try {
            return CustomItem.this.getMinContentHeight();
          } catch (Throwable t) {
            MIDletManager.handleException(t);
            return 0;
          }
        }
        
        public int getPrefContentWidth(int w) {
          try {
            return CustomItem.this.getPrefContentWidth(w);
          } catch (Throwable t) {
            MIDletManager.handleException(t);
            return 0;
          }
        }
        
        public int getPrefContentHeight(int h) {
          try {
            return CustomItem.this.getPrefContentHeight(h);
          } catch (Throwable t) {
            MIDletManager.handleException(t);
            return 0;
          }
        }
        
        public void hideNotify() {
          try {
            CustomItem.this.hideNotify();
          } catch (Throwable t) {
            MIDletManager.handleException(t);
          }
        }
        public void showNotify() {
          try {
            CustomItem.this.showNotify();
          } catch (Throwable t) {
            MIDletManager.handleException(t);
          }
        }
        
        public void sizeChanged(int w, int h) {
          try {
            CustomItem.this.sizeChanged(w, h);
          } catch (Throwable t) {
            MIDletManager.handleException(t);
          }
        }
        
        // Subclass paint code runs through this accessor with a fresh Graphics each time.
        public void paint(Rect bounds, Rect clipRect, Rect systemClip, Window w) {
          
          // Create local Graphics object
          Graphics graphics = new Graphics(w);

          // Set clip to paint only the areas requested
          graphics.setClip(clipRect.getX(),
                           clipRect.getY(),
                           clipRect.getWidth(),
                           clipRect.getHeight());

          // Set the system clip rect
          graphics.setSystemClipRect(systemClip);

          // Translate to the upper left corner of this item
          graphics.translate(bounds.getX(), bounds.getY());

          
          try {
            CustomItem.this.paint(graphics, bounds.getWidth(), bounds.getHeight());         
          } catch (Throwable t) {
            MIDletManager.handleException(t);
          }
        }
      };
  }

  void createListeners() {
    super.createListeners();

    // These handlers run the Impl methods when the dispatcher delivers messages sent through
    // theCustomItemProxy.
    theCustomItemListener = new ICustomItemListener() {
        public void invalidate() {
          CustomItem.this.invalidateImpl();
        }

        public void repaint() {
          CustomItem.this.repaintImpl();
        }
      };
  }

  void createProxies() {
    super.createProxies();

    ICustomItemListener.Dispatcher dispatcher = new ICustomItemListener.Dispatcher(theCustomItemListener);
    theCustomItemProxy = (ICustomItemListener.Proxy)midletInfo.messageQueue.createProxy(dispatcher, 
                                                                                        ICustomItemListener.FAMILY);
    theCustomItemProxy.setSynchronousTarget(dispatcher, midletInfo.messageQueueThread);

    new FinalizeObject(this, midletInfo.messageQueue, theCustomItemProxy);
  }

  void dispose() {
    super.dispose();
    // The proxy is removed from the MIDlet's queue after the base item is disposed.
    midletInfo.messageQueue.removeProxy(theCustomItemProxy);
  }

  //Default implementation for traverse method, do nothing.
  protected boolean traverse(int direction, int viewportWidth,
                             int viewportHeight, int[] visRect_inout) {
    // Returning false means the item takes no internal traversal and focus moves on.
    return false;
  }
  
  protected void traverseOut() {
  }
    
  //Default implementation for showNotify method, do nothing
  protected void showNotify() {
  }

  //Default implementation for hideNotify method, do nothing
  protected void hideNotify() {
  }
  
  //Default implementation for sizeChanged method, do nothing.
  protected void sizeChanged(int width, int height) {
  }

  //Default implementation for Key handling methods, do nothing.
  protected void keyPressed(int keyCode){}
  protected void keyReleased(int keyCode){}
  protected void keyRepeated(int keyCode){}
  
  //Default implementation for Pointer handling methods, do nothing.
  protected void pointerPressed(int x, int y){}
  protected void pointerReleased(int x, int y){}
  protected void pointerDragged(int x, int y){}
  
  protected abstract int getMinContentWidth();
  protected abstract int getMinContentHeight();
  protected abstract int getPrefContentWidth(int width);
  protected abstract int getPrefContentHeight(int height);
  protected abstract void paint(Graphics g, int w, int h);

}
