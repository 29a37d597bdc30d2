/*
 * Provides the drawing surface that MIDlets subclass. Calls to repaint from any thread merge the
 * requested area into the shared RepaintState under its lock and post at most one repaint message
 * through theCanvasProxy. The message-queue thread then runs repaintImpl, which calls the
 * subclass's paint and invalidates the window. serviceRepaints either paints inline on that thread
 * or waits on RepaintState until repaintImpl notifies it. Key and pointer input arrive through
 * canvasAccessor, which updates game-action bitmasks for polling and forwards to overridable
 * handlers, sending their exceptions to MIDletManager. Full-screen, command and ticker changes all
 * go through updateDisplayMode, which picks a mode and resizes.
 */
package javax.microedition.lcdui;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.GuiControl;
import cip.comp.ListItemDisplay;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Window;
import cip.logger.TraceDefaults;
import cip.midp.lcdui.CanvasAccessorIF;
import cip.midp.lcdui.CanvasData;
import cip.midp.lcdui.CanvasFullDisplay;
import cip.midp.lcdui.CanvasModel;
import cip.midp.lcdui.CanvasView;
import cip.midp.lcdui.ICanvasListener;
import cip.midp.lcdui.KeyCodeMap;
import cip.midp.midlet.MIDletManager;
import cip.midp.midletsuite.FinalizeObject;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.sys.SystemThreadGroup;

import javax.microedition.lcdui.game.GameCanvas;

public abstract class Canvas extends Displayable
{
    /**
     * Posts ICanvasListener calls onto the MIDlet message queue, so repaintImpl and
     * setFullScreenModeImpl run on the queue thread rather than the caller's.
     */
    private ICanvasListener.Proxy theCanvasProxy;
    private ICanvasListener theCanvasListener;
    /**
     * State handed to the superclass through initialize; this class reads isShown, isFullScreen,
     * ticker, commands, displayMode and theDisplay from it.
     */
    private CanvasData canvasData = new CanvasData();
    private CanvasModel theModel;
    private Window theWindow;
    /**
     * Doubles as the lock and monitor for all repaint bookkeeping. repaintRect holds the pending
     * area, repaintsWaiting is true while a repaint message is queued, and needsNotify is true
     * while some thread waits in serviceRepaints.
     */
    private class RepaintState
    {
	public RepaintState() {
            this.repaintRect = new Rect(0,0,0,0);
            this.repaintsWaiting = false;
            this.needsNotify = false;
        }
        public Rect repaintRect;
        public boolean repaintsWaiting;
        public boolean needsNotify;
    };

    private RepaintState repaintState = new RepaintState();

    /**
     * The game-action values also serve as bit positions in keyStates, so FIRE = 8 sets bit value
     * 256 there.
     */
    public final static int 
	UP = 1, 
	DOWN = 6,
	LEFT = 2, 
	RIGHT = 5, 
	FIRE = 8, 
	GAME_A = 9,
	GAME_B = 10, 
	GAME_C = 11,
	GAME_D = 12,
	KEY_NUM0 = '0',
	KEY_NUM1 = '1',
	KEY_NUM2 = '2',
	KEY_NUM3 = '3',
	KEY_NUM4 = '4',
	KEY_NUM5 = '5',
	KEY_NUM6 = '6',
	KEY_NUM7 = '7',
	KEY_NUM8 = '8',
	KEY_NUM9 = '9',
	KEY_STAR = '*',
	KEY_POUND = '#';

    private final static String COMPONENT_TYPE = "MIDP_Canvas-";

    // Integer key masks for polling.
    private int keyStates = 0;
    /**
     * keyStates keeps a bit set only while its key is held. latchedKeyStates keeps every press
     * since the last getKeyStates poll, so a quick press and release between polls is still
     * reported once.
     */
    private int latchedKeyStates = 0;

    // Interface used by GameCanvas
    CanvasAccessorIF canvasAccessor;

    protected Canvas() {
        initialize(canvasData);

        // For a GameCanvas, hand the accessor over through the
        // temporary data of the SystemThreadGroup object, so the
        // GameCanvas constructor can pick it up.
        if (this instanceof GameCanvas) {
            SystemThreadGroup threadGroup = 
                (SystemThreadGroup) Thread.currentThread().getThreadGroup();
            // Has to happen after initialize, because canvasAccessor is only assigned in
            // createAccessors.
            threadGroup.setTemporaryData(canvasAccessor);
        }

        // repaint, getWidth and getHeight all read theWindow, so none of them can be used before
        // this assignment.
        theWindow = theMidletInfo.displayAccessor.getWindow();
    }

    public final void repaint() {
	repaint(0, 0, theWindow.getClientRect().getWidth(), theWindow.getClientRect().getHeight());
    }

    public final void repaint(int x, int y, int width, int height) {
        synchronized(repaintState) {
            if (! canvasData.isShown) {
                return;
            }

            // Rejects empty areas and areas starting past the right or bottom edge; negative x or
            // y is still accepted.
            if (width <= 0 || height <= 0 ||
                x >= getWidth() || y >= getHeight()) {
                return;
            }

            Rect rect = new Rect(x, y, width, height);
            // Requests made before the queue thread gets to them accumulate here, so two repaint
            // calls in a row produce one paint covering both areas.
            repaintState.repaintRect.coalesceWith(rect);

            // Only the first request after a repaintImpl posts a message; later ones just grow
            // repaintRect.
            if (! repaintState.repaintsWaiting) {
                repaintState.repaintsWaiting = true;
                theCanvasProxy.repaint();
            }
        }
    }

    private void repaintImpl() {
        synchronized(repaintState) {
            // When the canvas is hidden, nothing is painted, but the state below is still reset.
            // That lets a later repaint post again and wakes any thread waiting in
            // serviceRepaints.
            if (canvasData.isShown && repaintState.repaintsWaiting) {
                Graphics g = new Graphics(theWindow);
                g.setClipRect(repaintState.repaintRect);
                // The requested area is copied before paint runs, because paint may change the
                // clip of g.
                Rect dirty = new Rect(g.getClipRect());

                try {
                    paint(g);
                } catch (Throwable t) {
                    MIDletManager.handleException(t);
                }

                // This invalidates the requested area together with whatever clip g holds after
                // paint, which paint may have changed.
                dirty.coalesceWith(g.getClipRect());
                theWindow.invalidate(dirty);
            }

            // Cleared even when nothing was painted, so a new request always posts a fresh
            // message.
            repaintState.repaintsWaiting = false;
            repaintState.repaintRect.set(0,0,0,0);

            if (repaintState.needsNotify) {
                repaintState.notifyAll();
                repaintState.needsNotify = false;
            }
        }
    }

    public final void serviceRepaints() {
        synchronized(repaintState) {
            if (! canvasData.isShown) {
                return;
            }

            if (repaintState.repaintsWaiting) {
                // Waiting on the queue thread itself would block the only thread that runs
                // repaintImpl, so the paint happens inline instead.
                if (Thread.currentThread() == theMidletInfo.messageQueueThread) {
                    // Repaint now, since we are already on the correct thread.
                    repaintImpl();
                } else {
                    // Wait for the repaint thread to do its thing.
                    repaintState.needsNotify = true;
                    try {
                        // wait releases the repaintState lock, which lets repaintImpl enter and
                        // notify. An interrupt simply returns without the repaint.
                        repaintState.wait();
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }
    }

    public boolean hasPointerEvents() {
        // Cip Canvas does not report pointer events.
	return false;
    }

    public boolean hasPointerMotionEvents() {
        // Cip Canvas supports pointer motion events.
	return true;
    }

    public boolean hasRepeatEvents() {
        // Cip Canvas supports repeat key events.
	return true;
    }

    public boolean isDoubleBuffered() {
        // Cip Canvas double buffers by default.
	return true;
    }

    public void setFullScreenMode(boolean mode) {
	// Only permit full screen mode on Soft/DEV loads.
	StringProperty property = (StringProperty)
        SystemManager.getPropertyManager().
	    getProperty("device.settings.loadid");
	String loadid = property.getValue();
	// A null, empty or "DEV"-ending load id allows the mode change, which is posted through the
	// proxy so setFullScreenModeImpl runs on the queue thread. Any other id only logs a warning.
	if (loadid == null || loadid.length() == 0 || loadid.endsWith("DEV")) {
	    TraceDefaults.traceInterface.warn(getClass().getName(), 
              "setFullScreenMode(boolean)", "API not supported, but allowing on Soft/DEV phones");
	    theCanvasProxy.setFullScreenMode(mode);
	} else {
	    TraceDefaults.traceInterface.warn(getClass().getName(), 
              "setFullScreenMode(boolean)", "API not supported on REL phones");
	}
    }

    /**
     * Runs on the queue thread. Without the equality check, repeated calls with the same mode
     * would recompute the display mode and resize.
     */
    private void setFullScreenModeImpl(boolean mode) {
	// Ignore if nothing has changed.
	if (mode == canvasData.isFullScreen) {
	    return;
	}

        canvasData.isFullScreen = mode;
        updateDisplayMode();
    }

    public int getGameAction(int keyCode) {
	int returnCode = KeyCodeMap.getGameAction(keyCode);
	// -1 from KeyCodeMap means the key code has no game action: a key the device has (a soft key)
	// then gives 0, and only a key code it does not have is invalid.
	if (returnCode == -1) {
	    if (KeyCodeMap.getKeyName(keyCode) != null) {
		return KeyCodeMap.NO_ACTION;
	    }
	    throw new IllegalArgumentException(
                "Invalid Key Code : " + keyCode);
	}
	return returnCode;
    }

    public int getKeyCode(int gameAction) {
	int returnCode = KeyCodeMap.getKeyCode(gameAction);
	// 0 from KeyCodeMap means no key code is mapped to that game action.
	if (returnCode == 0) {
	    throw new IllegalArgumentException();
	}
	return returnCode;
    }

    public String getKeyName(int keyCode) {
	String returnName = KeyCodeMap.getKeyName(keyCode);
	if (returnName == null) {
	    throw new IllegalArgumentException();
	}
	return returnName;
    }

    public int getHeight() {
	return theWindow.getClientRect().getHeight();
    }

    public int getWidth() {
	return theWindow.getClientRect().getWidth();
    }

    protected void pointerPressed(int x, int y) {
        // Default implementation does nothing.
    }

    protected void pointerReleased(int x, int y) {
        // Default implementation does nothing.
    }

    protected void pointerDragged(int x, int y) {
        // Default implementation does nothing.
    }

    protected void keyPressed(int keyCode) {
        // Default implementation does nothing.
    }

    protected void keyReleased(int keyCode) {
        // Default implementation does nothing.
    }

    protected void keyRepeated(int keyCode) {
        // Default implementation does nothing.
    }

    protected void hideNotify() {
        // Default implementation does nothing.
    }

    protected void showNotify() {
        // Default implementation does nothing.
    }

    protected abstract void paint(Graphics g);

    void createAccessors() {
        super.createAccessors();

	canvasAccessor = new CanvasAccessorIF() {
                public void keyPressed(int keyCode) {
                    processKeyPressed(keyCode);
                }

                public void keyReleased(int keyCode) {
                    processKeyReleased(keyCode);
                }

                public void keyRepeated(int keyCode) {
                    processKeyRepeated(keyCode);
                }

                public void pointerPressed(int x, int y) {
                    try {
                        Canvas.this.pointerPressed(x, y);
                    } catch (Throwable t) {
                        MIDletManager.handleException(t);
                    }
                }

                public void pointerReleased(int x, int y) {
                    try {
                        Canvas.this.pointerReleased(x, y);
                    } catch (Throwable t) {
                        MIDletManager.handleException(t);
                    }
                }

                public void pointerDragged(int x, int y) {
                    try {
                        Canvas.this.pointerDragged(x, y);
                    } catch (Throwable t) {
                        MIDletManager.handleException(t);
                    }
                }

                public void repaint() {
                    Canvas.this.repaint();
                }

                public int getKeyStates() {
                    // Merges held and latched bits, then clears the latch. Example: FIRE pressed
                    // and released between polls leaves keyStates 0 and latched 256, so this poll
                    // returns 256 and the next returns 0.
                    int states = keyStates | latchedKeyStates;
                    latchedKeyStates = 0;
                    return states;
                }
            };
    }

    void createListeners() {
        super.createListeners();

        theCanvasListener = new ICanvasListener() {
                public void repaint() {
                    repaintImpl();
                }

                public void setFullScreenMode(boolean mode) {
                    setFullScreenModeImpl(mode);
                }
            };
    }

    void createProxies() {
        super.createProxies();

        ICanvasListener.Dispatcher canvasDispatcher = 
            new ICanvasListener.Dispatcher(theCanvasListener);

        theCanvasProxy = (ICanvasListener.Proxy) 
            theMidletInfo.messageQueue.createProxy(canvasDispatcher, 
                                                   ICanvasListener.FAMILY);

        theCanvasProxy.setSynchronousTarget(canvasDispatcher, 
                                            theMidletInfo.messageQueueThread);

        new FinalizeObject(this, theMidletInfo.messageQueue, 
                           theCanvasProxy);
    }

    /**
     * The full display and the view get the same canvasAccessor, which is how input from the
     * component reaches processKeyPressed and the pointer handlers.
     */
    Component createComponent() {
	String name = createComponentName(COMPONENT_TYPE);
	CanvasFullDisplay fullDisplay = 
            new CanvasFullDisplay(theMidletInfo.drawInfo, canvasAccessor);

        ListItemDisplay itemDisplay = ListItemDisplay.NULL_ITEM_DISPLAY;

	GuiControl control = 
            new GuiControl(itemDisplay, fullDisplay);

	CanvasView view = 
            new CanvasView(control, canvasAccessor);

	theModel = new CanvasModel(name, theFeature);

	return new Component(theModel, view, new ComponentController(name), 
                             theMidletInfo.appProxy);
    }

    void processKeyPressed(int keyCode) {
	// getGameAction throws IllegalArgumentException only for a key code the device does not have,
	// so such a key never reaches keyPressed and leaves keyStates unchanged. Repeats skip this
	// lookup.
	int gameAction = getGameAction(keyCode);

	// A soft key with no game action maps to 0, so it sets bit 0 in both masks.
	keyStates |= (1 << gameAction);
	latchedKeyStates |= (1 << gameAction);

        try {
            keyPressed(keyCode);
        } catch (Throwable t) {
            MIDletManager.handleException(t);
        }
    }

    void processKeyReleased(int keyCode) {
	int gameAction = getGameAction(keyCode);
	// Clears only this action's bit among the low 16 bits; for FIRE the mask is 0xFFFF - 256 =
	// 0xFEFF. latchedKeyStates is left alone, so the earlier press still shows at the next poll.
	keyStates &= (0xFFFF - (1 << gameAction));

        try {
            keyReleased(keyCode);
        } catch (Throwable t) {
            MIDletManager.handleException(t);
        }
    }

    void processKeyRepeated(int keyCode) {
        try {
            keyRepeated(keyCode);
        } catch (Throwable t) {
            MIDletManager.handleException(t);
        }
    }

    /**
     * Removes the canvas proxy before the superclass tears down its own parts.
     */
    void dispose() {
        // remove proxy
        theMidletInfo.messageQueue.removeProxy(theCanvasProxy);
        // call super.dispose
        super.dispose();
    }

    void onAddCommand(Command cmd) {
        updateDisplayMode();
    }

    void onRemoveCommand(Command cmd) {
        updateDisplayMode();
    }

    void onTickerChanged() {
        updateDisplayMode();
    }

    void onShow() {
        try {
            // showNotify runs only on a transition from hidden to shown.
            if (! isShown()) {
                showNotify();
            }
        } catch (Throwable t) {
            MIDletManager.handleException(t);
        }

        super.onShow();
        // Comes after super.onShow because repaint does nothing while canvasData.isShown is false.
        repaint();
    }

    void onHide() {
        super.onHide();

        try {
            hideNotify();
        } catch (Throwable t) {
            MIDletManager.handleException(t);
        }
    }

    /**
     * Maps the state to a mode. Not full screen gives 0. Full screen with a ticker gives 1. Full
     * screen with no ticker gives 2 when commands exist and 3 when there are none. Nothing changes
     * unless the result differs from the stored displayMode.
     */
    private void updateDisplayMode() {
        int displayMode = 0;

        // If we are not in full screen mode, there is no display mode.
        if (canvasData.isFullScreen) {
            // We are in full screen mode, so compute a display mode.
            if (canvasData.ticker == null) {
                if (canvasData.commands.size() == 0) {
                    displayMode = 3;
                } else {
                    displayMode = 2;
                }
            } else {
                displayMode = 1;
            }
        }

        // Update if the display mode has changed.
        if (displayMode != canvasData.displayMode) {
            canvasData.displayMode = displayMode;

            // Should never be in this state when the Display is null, but just to be safe...
            Rect bounds = null;
            if (null == canvasData.theDisplay) {
                bounds = theWindow.getClientRect();
            } else {
                // The display supplies the rectangle for the new mode; the window's client rect is
                // used only when no display is attached.
                bounds = canvasData.theDisplay.getDisplayRect(canvasData.displayMode);
            }

            // Only notify the display of the change if we're currently shown.
            if (isShown() && null != canvasData.theDisplay) {
                canvasData.theDisplay.displayModeChanged(this, canvasData.displayMode);
            }

            // The size change is reported whenever the mode changes, even while the canvas is
            // hidden; only the display notification and the repaint need it to be shown.
            processSizeChanged(bounds.getWidth(), bounds.getHeight());

            // Don't repaint unless we are shown.
            if (isShown()) {
                repaint();
            }
        }
    }
}
