/*
 * Abstract base for a full-screen list display. It owns the list widget, tracks open, visible and
 * initialized flags, and turns feature changes into calls on abstract hooks that subclasses
 * implement to draw. initialize must run before open or close do anything: it registers the
 * display with its feature, recreates the state and title trackers and initializes the widget.
 * open marks state, title and list dirty, opens the display through the hooks, then either just
 * draws or loads the feature's elements through set, which swaps the null list widget for a real
 * ListWidget on first use. Key and navigation calls are forwarded to that widget, and copy hands
 * state to a replacement display before disposing this one.
 */
package cip.comp;

import cip.app.Feature;
import cip.app.FeatureManager;
import cip.app.IApplicationGuiListener;
import cip.app.KeypadKey;
import cip.debug.utility.WiDebug;
import cip.g3.menuapp.MenuApp;
import cip.g3.r2d.FireboxFullDisplay;
import cip.g3.r2d.PaletteEntry;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.g3.r2d.WidgetWindow;
import cip.logger.Level;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.SystemManager;
import cip.util.Condition;
import cip.util.IntegerValue;
import cip.util.StringValue;

public abstract class FullDisplay implements List2DisplayIF, FeatureManager {
	/**
	 * The nullFullDisplay is the null object used by the component so that
	 * the component does not have to test for null when deciding to
	 * propagate methods to its Full.
	 */
    public static final FullDisplay NULL_FULL_DISPLAY =
      new FullDisplay() {
        // Every override here is a no-op or returns a fixed value: closeWindow returns false,
        // isOffScreen and isScreenAtCapacity return true, supportsTouch returns false and
        // columnize returns null. It is built with the private no-argument constructor, so its
        // draw factory and feature stay null.
        public void setControl(Display2ControlIF ignored) {
        }
        public void setState(int state) {   return;  }
        public void setRefreshTitleFlag(int refreshFlag) {	return;	}
        public void setTitle(String ignored) { return; }
        public void setPrompt(String ignored) {  return;  }
        public void setPromptWithAniIcon(String ignored) {  return;  }
        public void processKeyDown(KeypadKey ignored) {}
        public void processKeyUp(KeypadKey ignored) {}
        public void processKeyRepeat(KeypadKey ignored) {}
        protected boolean closeWindow(cip.util.Condition condition) {
          return false;
        }
        protected void onOpenWindow(boolean fullScreen) {
        }
        public void draw() {
        }
        public void setFullData(Object data) {
        }
        public boolean isOffScreen(DrawInformation ignored) { return true; }
        public boolean isScreenAtCapacity(DrawInformation ignored) { return true; }
        public void listDrawStart() {}
        public void listDrawScrollBar() {}
        public void listDrawComplete(DrawInformation ignored) {}
        public DrawInformation[] columnize(DrawInformation ignored, int columnCount) { return null; }
        protected void fullOpen() {
        }
        protected void fullClose() {
        }
        protected void fullDispose() {
        }
        protected void fullInitialize() {
        }
        protected void openDisplay() {}
        protected void closeDisplay() {}
        protected void drawTitle() {}
        public void drawBottomLine() {}
        protected void hideWidgets() {
        }
        protected void fullHide() {
        }
        protected void showWidgets() {
        }
        protected void fullShow() {
        }
        protected void raise() {}
        protected void raise(boolean fullScreen) {}
        protected void lower() {}
        protected void lower(boolean fullScreen) {}
        public void featureChanged(Feature ignored) {}
        public boolean supportsTouch() {return false; }
		@Override
		protected void setErrorTextFlag(boolean ignored) {return; }
      };

  /**
   * Casts the factory's untyped result. open and close treat a null result as nothing to draw and
   * skip their work.
   */
  protected final DrawInformation getDrawInformation() {
    return (DrawInformation) drawInfoFactory.getDrawInformation();
  }
  /**
   * Default number of list columns.
   */
  public static final int DEFAULT_COLUMNS = 1;
  protected Display2ControlIF theControl;
  protected boolean isOpen;
  protected boolean isVisible;
  /**
   * Starts as the shared null list and is replaced by a ListWidget the first time set runs; set
   * and showList compare against NULL_LIST to detect that.
   */
  protected Full2ListIF theWidget = ListWidget.NULL_LIST;
  /**
   * open marks state and title dirty so the next draw repaints them, initialize recreates both
   * trackers, and dispose sets them to null.
   */
  protected IntegerValue state = new IntegerValue();
  protected StringValue title = new StringValue();
  protected int refresh_title_flag=0;
    protected boolean listChanged = false;
    protected FullDrawFactoryIF drawInfoFactory;
    /**
     * Shared by reference with the target display in copy rather than duplicated.
     */
    protected DrawInformation[] listLocations = new DrawInformation[0];
    private boolean isInitialized = false;
    private ComponentFeature feature;
    protected Condition condition = new Condition(true);
    /**
     * columns and displayMode are only used when set creates the ListWidget.
     */
    protected int columns;
    protected int displayMode;
    /**
     * Name of an entry to select once the next list is set. copy fills it when saveCurrentEntry is
     * requested, and set applies it and then clears it.
     */
    private String theSelectedName = "";
    /** This represents the window where all drawing occurs. */
    protected WidgetWindow window;
    /**
     * The component this display is registered with.
     */
    protected ItemComponentInterface theComponent = ListItemDisplay.NULL_COMPONENT;

  /**
   * Private, so within the shown code its only caller is the null object above.
   */
  private FullDisplay() {}

    public FullDisplay(FullDrawFactoryIF drawInfoFactory, Feature feature) {
      this(drawInfoFactory, feature, DEFAULT_COLUMNS, 0);
    }
  public FullDisplay(FullDrawFactoryIF drawInfoFactory, Feature feature, 
                     int columns) {
    this(drawInfoFactory, feature, columns, 0);
  }
  /**
   * The feature is cast to ComponentFeature, so passing any other Feature type throws
   * ClassCastException here.
   */
  public FullDisplay(FullDrawFactoryIF drawInfoFactory, Feature feature,
                     int columns, int displayMode) {
    this.drawInfoFactory = drawInfoFactory;
    this.feature = (ComponentFeature) feature;
    this.columns = columns;
    this.displayMode = displayMode;
  }
  public void setControl(Display2ControlIF control) {
    this.theControl = control;
  }
  protected final int getState() {
    return state.get();
  }
  protected final boolean stateChanged() {
    return state.modified();
  }
  /**
   * Reads the title from the feature, not from the title tracker field.
   */
  public final String getTitle() {
    return feature.getTitle();
  }
  protected final boolean titleChanged() {
    return title.modified();
  }
    protected boolean showStateIcon() {
      return false;
    }
   /**
    * Clears the flag first, then hides the widget and runs the subclass hooks in order.
    */
   public void hide() {
    isVisible = false;
    theWidget.hide();
    hideWidgets();
    fullHide();
  }

  final void open(boolean fullScreen) {
    // Does nothing before initialize, and nothing when the factory has no draw information.
    if (!isInitialized) {
      return;
    }
      if(getDrawInformation() == null) {
        return;
      }
      // Marking state, title and list dirty forces the next draw to repaint all three even if
      // their values are unchanged.
      state.markDirty();
      listChanged = true;
      title.markDirty();
      isVisible = true;

      // openDisplay runs on the first open. A display that is already open runs it again only if
      // reopenOnBack is overridden to return true.
      if (!this.isOpen) {
        openDisplay();
      } else if (reopenOnBack()) {
        openDisplay();
      }
      this.isOpen = true;
      showWidgets();
      fullShow();
      fullOpen();
    // With no feature, nothing pending from look(), or an empty element collection, it only draws.
    // Otherwise set loads the elements and draws.
    if((feature == null) || (feature.getElements().look() == null)
        || (feature.getElements().get().toArray().length <= 0)) {
	    draw();
    } else {
      set(feature.getElements().get().toArray());
    }
	// Each registered application GUI listener is told that the in-focus item changed; each
	// listener is cast to IApplicationGuiListener.
	Interface[] appGuiLstnrs = SystemManager.getApplicationManager().getAppGuiLstnrs();
	for(int i=0; i<appGuiLstnrs.length; i++) {
		 ((IApplicationGuiListener) appGuiLstnrs[i]).inFocusItemChanged();
	}
  }
  final boolean close(boolean fullScreen, Condition condition) {
    // Returns false and changes nothing before initialize.
    if (!isInitialized) return false;
    isVisible = false;
    // The widget reset and closeDisplay run only when the display was open, while fullClose runs
    // whenever draw information exists. The window is closed only for full-screen closes; the
    // result is closeWindow's value, or false otherwise.
    if(getDrawInformation() != null) {
      if(this.isOpen) {
        theWidget.reset();
        this.isOpen = false;
        closeDisplay();
      }
      fullClose();
    }
      return fullScreen ? closeWindow(condition) : false;
  }
  protected final void openWindow(boolean fullScreen) {
  	// open runs before the subclass hook. If the application named "appmenu" is in focus,
  	// MenuApp.menuFlag is set.
  	open(fullScreen);
  	onOpenWindow(fullScreen);
  	if(SystemManager.getApplicationManager().getApplicationByName("appmenu").isInFocus()==true){
  		MenuApp.menuFlag=true;
  	}
  	
  }
  final void resumeApp(boolean fullScreen) {
    // When closeWhenPause is true (the default), the window was closed on pause, so it is reopened
    // and openDisplay runs again. Otherwise the window was only lowered, so it is raised and the
    // component is told the open is complete.
    if(closeWhenPause()) {
      openWindow(fullScreen);
      openDisplay();
    } else {
      raise();
      theComponent.openWindowComplete();
    }
  }
  final boolean pauseApp(Condition condition) {
    // Mirror of resumeApp. It either closes the display and the window, returning closeWindow's
    // result, or lowers the window and returns false.
    if(closeWhenPause()) {
      closeDisplay();
      return closeWindow(condition);
    } else {
      lower();
    }
    return false;
  }
    public void drawPromptAfterTimeOut() {
        // Repaints only when the first row is shown and the subclass enables prompts. The band is
        // filled white, mirrored when the interface is reversed, and the prompt is drawn through a
        // cast to FireboxFullDisplay, so a subclass that enables prompts has to be of that type.
        if (theWidget.getFirstDisplayed() == 0) {
            if (showPrompt()) {
                    window.getSurface().fill(PaletteEntry.WHITE,
                                             verifyRect(new Rect(0, 27, 380
                                                      - Skin.RECT_MODE_TEXT.getX(), Skin.RECT_MODE_TEXT.getHeight())), 0);
                    
                    ((FireboxFullDisplay) this).drawPrompt();
                }
            }
    }
  public void processKeyDown(KeypadKey key) {
    theWidget.processKeyDown(key);
  }
    
  public void processKeyUp(KeypadKey key) {
    theWidget.processKeyUp(key);
  }
  public void processKeyRepeat(KeypadKey key) {
    theWidget.processKeyRepeat(key);
  }
  protected ComponentFeature getFeature() {
	  return feature;
  }
  public final void set(Object[] items) {
    // Creates the real widget on the first set, using the configured columns and display mode.
    if(theWidget.equals(ListWidget.NULL_LIST)) {
      theWidget = new ListWidget(this, columns, displayMode);
    }
    // ListItemInterface items pass through unchanged, and a ComponentViewInformation is replaced
    // by its widget's item display. An item of any other type leaves a null slot at its index.
    Object[] inputList = new Object[items.length];
    for(int i=0; i<items.length; i++) {
    	if(items[i] instanceof ListItemInterface) {
    		inputList[i] = (ListItemInterface) items[i];
    	} else if(items[i] instanceof ComponentViewInformation) {
    		inputList[i] = ((ComponentViewInformation) items[i]).getWidget().getItemDisplay();
    	}
    }
    if(cip.callui.TraceDefaults.checkLevel(Level.INFO)) {
    cip.callui.TraceDefaults.traceInterface.
    info(this.getClass().getName(), "set", "ISVISIBLE:"+isVisible);
    }
    theWidget.set(inputList, isVisible);
    listChanged = true;
    draw();
    // A name saved by copy is applied only after the new list exists, then cleared so that later
    // calls to set do not reselect it.
    if (!theSelectedName.equals("")) {
	    setSelectedEntry(theSelectedName);
	    theSelectedName = "";
    }
  }
protected cip.g3.r2d.Rect mirrorRect(cip.g3.r2d.Rect in) {
	  int sx = in.getX();
	  // Only x changes: Skin.mirrorX maps it using the rectangle's width and the fixed arguments
	  // 396 and 0. Y, width and height are kept.
	  sx = Skin.mirrorX(sx, in.getWidth(), 396, 0);
	  return new cip.g3.r2d.Rect(sx, in.getY(),
			  in.getWidth(), in.getHeight());
	}
  protected cip.g3.r2d.Rect verifyRect(cip.g3.r2d.Rect r){
	  // Returns the rectangle unchanged unless the interface is reversed.
	  if (Skin.isUserInterfaceReversed() ) return mirrorRect(r);
	  else
	  return r;
	  
  }
  protected void next() {
    WiDebug.log_brian("list",this,"");
   theWidget.next();
  }
  
  protected void previous() {
     theWidget.previous();
    // After moving back, if the list is scrolled to its first row and prompts are enabled, the
    // prompt band is cleared and the prompt redrawn; for multi-line items this also depends on the
    // selection check below.
    if ((theWidget.getFirstDisplayed()) == 0) {
      if(showPrompt()) {
        cip.g3.r2d.Rect r = new cip.g3.r2d.Rect
          (0, 27, 374,
           Skin.RECT_MODE_TEXT.getHeight());
        
        if(showMultiLineItem()) {
          if( (theWidget.getSelectedEntry() == 0) || (theWidget.getFirstDisplayed() == 0) ) {
            window.getSurface().fill(PaletteEntry.WHITE, verifyRect(r), 0);
            ((FireboxFullDisplay) this).drawPrompt();
          }
        } else {
          window.getSurface().fill(PaletteEntry.WHITE, verifyRect(r), 0);
          ((FireboxFullDisplay) this).drawPrompt();
        }
      }
    }
  }
  protected void left() {
    theWidget.left();
  }
  protected void right() {
    theWidget.right();
  }
  final void previousLeft() {
    theWidget.previousLeft();
  }
  final void previousRight() {
    theWidget.previousRight();
  }
  final void nextLeft() {
    theWidget.nextLeft();
  }
  final void nextRight() {
    theWidget.nextRight();
  }
  final void top() {
    theWidget.top();
  }
  final void bottom() {
    theWidget.bottom();
  }
  final void navSelect() {
    theWidget.navSelect();
  }
  final int getSelectedEntry() {
    return theWidget.getSelectedEntry();
  }
  final ListItemInterface getSelectedItem() {
    return theWidget.getSelectedItem();
  }
  final void setSelectedEntry(String specialName) {
    theWidget.setSelectedEntry(specialName, isVisible);
  }
  final int getFirstDisplayed() {
    return theWidget.getFirstDisplayed();
  }
  final int getLastDisplayed() {
    return theWidget.getLastDisplayed();
  }
  final int getListSize() {
    return theWidget.getListSize();
  }
  /**
   * Clears the feature's full data and resets the list.
   */
  final void reset() {
    feature.setFullData(null);
    theWidget.reset();
  }
  final void register(ItemComponentInterface bi) {
    theComponent = bi;
  }
    protected boolean showTitle() {
      return false;
    }
    protected boolean showIcon() {
      return false;
    }
    protected boolean showList() {
        // Stays false until set has replaced the null list.
        if (theWidget.equals(ListWidget.NULL_LIST)) {
            return false;
        }
        return true;
    }
    protected boolean showPrompt() {
      return false;
    }
    protected boolean showMultiLineItem() {
      return false;
    }
    protected boolean reopenOnBack() {
      return false;
    }
  /**
   * Force the screen to update its entire contents.
   */
  public boolean redraw(String type) {
    return theWidget.redraw(type);
  }

    /**
     * The argument is not used; the whole widget redraws.
     */
    protected void redraw(Object theSelectedItem)
    {
   	 theWidget.redraw();  
    }
  public void setData(Object data) {
   setFullData(data);
    // The data is always stored, but a redraw happens only while the display is visible.
    if(isVisible) {
      draw();
    }
  }
  public boolean dispose(boolean fullScreen, Condition condition) {
    // Clearing the flag makes open and close no-ops until initialize runs again, and initialize
    // recreates title and state. The window is closed only if the display was open and fullScreen
    // is true; the result is closeWindow's value, or false otherwise.
    isInitialized = false;
    isVisible = false;
    title = null;
    state = null;
    if(feature != null) {
      feature.removeFullManager();
    }
    theWidget.dispose();
    fullDispose();
    if (this.isOpen && fullScreen) {
      this.isOpen = false;
      return closeWindow(condition);
    }
    return false;
  }
  protected final boolean isInitialized() {
    return isInitialized;
  }
  public void initialize() {
  	
    // Repeat calls do nothing because of the guard. On the first call it recreates the trackers,
    // registers with the feature, initializes the widget and then the subclass, and only then sets
    // the flag.
    if(!isInitialized()) {
      state = new IntegerValue();
      title = new StringValue();
      if(feature != null) {
        feature.addFullManager(this);
      }
      theWidget.initialize();
      fullInitialize();
      isInitialized = true;
    }
  }
  /**
   * Default true, so pauseApp closes the window and resumeApp reopens it; return false to lower
   * and raise instead.
   */
  protected boolean closeWhenPause() {
    return true;
  }
  /**
   *  Passes state to a new cip.comp.FullDisplay and disposes of this one.
   */
  public void copy(FullDisplay toFullDisplay, boolean saveCurrentEntry) {
    // The target receives the same state tracker object, not a copy of its value.
    toFullDisplay.isOpen = this.isOpen;
    toFullDisplay.isVisible = this.isVisible;
    toFullDisplay.state = this.state;
    toFullDisplay.listChanged = this.listChanged;
    toFullDisplay.listLocations = this.listLocations;
    toFullDisplay.theComponent = this.theComponent;
    toFullDisplay.feature = feature;
    // The selected item's name is stored on the target so that its next set reselects it; a null
    // item stores nothing.
    if(saveCurrentEntry) {
      int selectedEntry = theWidget.getSelectedEntry();
      ListItemInterface selectedItem = (ListItemInterface)theWidget.getItem(selectedEntry);
      if(selectedItem != null) {
        toFullDisplay.theSelectedName = selectedItem.getName();        
      }
    }
    // This display is disposed without closing a window. The target is then initialized, which
    // registers it with the feature, and opens its display if it inherited both open and visible.
    dispose(false, null);
    toFullDisplay.initialize();
    if(toFullDisplay.isOpen && toFullDisplay.isVisible) {
      toFullDisplay.openDisplay();
    }
    feature.setFullData(null);
  }
    public ListItemInterface[] getDisplayedItems()
    {
        return theWidget.getDisplayedItems();
    }
  /**
   * Text-entry and paging hooks do nothing by default; subclasses override the ones they support.
   */
  public void forward() {}
  public void backward() {}
  public void addCharacter(String digit) {}
  public void deleteCharacter() {}
  public void backspace() {}
  protected abstract void onOpenWindow(boolean fullScreen);
  protected abstract boolean closeWindow(Condition condition);
  protected abstract void fullOpen();
  protected abstract void fullClose();
  protected abstract void hideWidgets();
  protected abstract void fullHide();
  protected abstract void showWidgets();
  protected abstract void fullShow();
  public abstract void draw();
  protected abstract void setFullData(Object data);
  protected abstract void fullInitialize();
  protected abstract void fullDispose();
  /**
   * The following 4 methods affect the behavior of the list
   * component portion of the cip.comp.FullDisplay.
   */
  public abstract boolean isOffScreen(DrawInformation drawInfo);
  public abstract boolean isScreenAtCapacity(DrawInformation drawInfo);
  public abstract void listDrawStart();
  public abstract void listDrawComplete(DrawInformation drawInfo);

  /**
   * Called when the display is opened.
   */
  protected abstract void openDisplay();
  /**
   * Called when the display is closed.
   */
  protected abstract void closeDisplay();
  /**
   * This method draws the title onto the WidgetWindow.
   */
  protected abstract void drawTitle();
  /**
   * This method draws the bottom line and associated widgets.
   */
  public abstract void drawBottomLine();
    protected abstract void raise();
    protected abstract void raise(boolean fullScreen);
  protected abstract void lower();
  protected abstract void lower(boolean fullScreen);
  /**
   * The argument is not read; the stored feature supplies every value. Each property is pushed
   * through the subclass setters before the list is synced: if nothing is pending from look(),
   * get() is still called and the widget is reset, while modified elements are reloaded through
   * set and the title is set again. Full data is passed on when present, and the display always
   * draws at the end.
   */
  public void featureChanged(Feature feature) {
      this.setRefreshTitleFlag(this.feature.getRefreshTitleFlag());
	this.setTitle(this.feature.getTitle());
	this.setState(this.feature.getState());
	this.setPrompt(this.feature.getPrompt());
	this.setPromptWithAniIcon(this.feature.getPromptWithAniIcon());
	this.setErrorTextFlag(this.feature.getErrorTextFlag());
    if(this.feature.getElements().look() == null) {
      this.feature.getElements().get();
      theWidget.reset();
    } else if(this.feature.getElements().modified()) {
      this.set(this.feature.getElements().get().toArray());
	  this.setTitle(this.feature.getTitle());
    }
    if(this.feature.getFullData() != null) {
      setFullData(this.feature.getFullData());
    }
    draw();
  }

  abstract protected void setRefreshTitleFlag(int refreshFlag);
  abstract protected void setTitle(String title);
  abstract protected void setState(int state);
  abstract protected void setPrompt(String prompt);
  abstract protected void setPromptWithAniIcon(String aniIconString);
  abstract protected void setErrorTextFlag(boolean errorFlag);
  
public InterfaceProxy subscribe(MessageFamily family, MessageSink sink) {
	// Subscriptions go through the registered component, which is ListItemDisplay.NULL_COMPONENT
	// until register runs.
	return theComponent.subscribe(family, sink);
}
public void unsubscribe(InterfaceProxy interfaceProxy) {
	theComponent.unsubscribe(interfaceProxy);
}

}
