/*
 * Pairs one item display with one full display and forwards each call to one of them. Focus,
 * drawing, naming, hiding and the feature go to the item display; list, navigation, key, window
 * and lifecycle calls go to the full display. Any part not supplied starts as a shared null
 * display, and both setters map null to that null display. open and close set the item's focus and
 * redraw it before the full display opens or closes. setFullDisplay hands state from the old full
 * display to the new one through copy, which disposes the old one.
 */
package cip.comp;

import cip.app.Feature;
import cip.app.KeypadKey;
import cip.util.Condition;

/**
 * Controls an ItemDisplay and a FullDisplay, delegating item calls to the
 * former and full screen calls to the latter.
 */
public class GuiControl implements Component2ControlIF, ComponentItemInterface, Display2ControlIF {
  private ItemDisplay itemDisplay;
  private FullDisplay fullDisplay;

    public GuiControl() {
      this(ListItemDisplay.NULL_ITEM_DISPLAY, FullDisplay.NULL_FULL_DISPLAY);
    }

  public GuiControl(ItemDisplay itemDisplay) {
    this(itemDisplay, FullDisplay.NULL_FULL_DISPLAY);
  }

    public GuiControl(FullDisplay fullDisplay) {
      this(ListItemDisplay.NULL_ITEM_DISPLAY, fullDisplay);
    }

    /**
     * Unlike the setters, this constructor stores its arguments exactly as given, including null.
     */
    public GuiControl(ItemDisplay itemDisplay, FullDisplay fullDisplay) {
	this.itemDisplay = itemDisplay;	
	this.fullDisplay = fullDisplay;
	}

  public final void setItemDisplay(ItemDisplay id) {
    if(id == null) {
      this.itemDisplay = ListItemDisplay.NULL_ITEM_DISPLAY;
    } else {
	this.itemDisplay = id;	
	}
  }

  public final ItemDisplay getItemDisplay() {
    return itemDisplay;
  }

  public final FullDisplay getFullDisplay() {
    return fullDisplay;
  }

  public final void setFullDisplay(FullDisplay fullDisplay) {
    setFullDisplay(fullDisplay, false);
  }

  public final void setFullDisplay(FullDisplay toFullDisplay,
    				              boolean saveCurrentEntry) {
    // copy already initializes the target, so the initialize call below does nothing for it
    // because of its guard; setControl then points the new display back at this control.
    if(this.fullDisplay != null) {
        // hand state over to the new full display; this disposes of the old one
        this.fullDisplay.copy(toFullDisplay, saveCurrentEntry);
	}
    if(toFullDisplay == null) {
      this.fullDisplay = FullDisplay.NULL_FULL_DISPLAY;
    } else {
      this.fullDisplay = toFullDisplay;
    }
    this.fullDisplay.initialize();
    this.fullDisplay.setControl(this);
  }

    public void draw() {
        itemDisplay.draw();
    }

    /**
     * This is actually an item method.
     */
    public void hide() {
	// Only a ListItemDisplay is hidden; any other item display ignores the call.
	if(itemDisplay instanceof ListItemDisplay) {
	    ((ListItemDisplay)itemDisplay).hide();
	}
    }

    /**
     * This is actually a full method;
     */
    public void hideFull() {
      fullDisplay.hide();
    }

    /**
     * Both displays register the same component, so subscriptions made through the full display
     * reach it too.
     */
    public void register(ItemComponentInterface bi) {
      itemDisplay.register(bi);
      fullDisplay.register(bi);
    }

    public void open(boolean fullScreen) {
        // The item gains focus and redraws before the full display opens.
        itemDisplay.setFocus(true);
        itemDisplay.draw();
        fullDisplay.open(fullScreen);
    }

    public boolean close(boolean fullScreen, Condition condition) {
        // The item loses focus and redraws first; the result is whatever the full display's close
        // returns.
        itemDisplay.setFocus(false);
        itemDisplay.draw();
        return fullDisplay.close(fullScreen, condition);
    }

    public boolean pauseApp(Condition condition) {
        return fullDisplay.pauseApp(condition);
    }

    public void resumeApp(boolean fullScreen) {
        fullDisplay.resumeApp(fullScreen);
    }

    public void initialize() {
        itemDisplay.initialize();
        fullDisplay.initialize();
    }

    public boolean dispose(boolean fullScreen, Condition condition) {
        // The item display is disposed first; the result comes from the full display.
        itemDisplay.dispose();
        return fullDisplay.dispose(fullScreen, condition);
    }

    /**
     * This is actually a fulldisplay method.
     */
    public boolean disposeFull(boolean fullScreen, Condition condition) {
        return fullDisplay.dispose(fullScreen, condition);
    }

    /**
     * This is actually an item method.
     */
    public void disposeItem() {
        itemDisplay.dispose();
    }

    public void processKeyDown(KeypadKey code) {
        fullDisplay.processKeyDown(code);
    }
    
    public void processKeyUp(KeypadKey code) {
        fullDisplay.processKeyUp(code);
    }
    
    public void processKeyRepeat(KeypadKey code) {
        fullDisplay.processKeyRepeat(code);
    }

  public void set(Object[] items) {
    fullDisplay.set(items);
  }

    public void next()
    {
        fullDisplay.next();
    }

    public void previous()
    {
        fullDisplay.previous();
    }

    public void left() {
        fullDisplay.left();
    }

    public void right() {
        fullDisplay.right();
    }

  public void previousLeft() {
    fullDisplay.previousLeft();
  }

  public void previousRight() {
    fullDisplay.previousRight();
  }

  public void nextLeft() {
    fullDisplay.nextLeft();
  }

  public void nextRight() {
    fullDisplay.nextRight();
  }

    public void top()
    {
        fullDisplay.top();
    }

    public void bottom()
    {
        fullDisplay.bottom();
    }

    public void navSelect()
    {
        fullDisplay.navSelect();
    }

    public int getSelectedEntry()
    {
        return fullDisplay.getSelectedEntry();
    }

    public ListItemInterface getSelectedItem()
    {
        return fullDisplay.getSelectedItem();
    }

    public void setSelectedEntry(String value)
    {
        fullDisplay.setSelectedEntry(value);
    }

    /**
     * This is actually a full method.
     */
    public void reset() {
      fullDisplay.reset();
    }

    /**
     * This is actually an item method.
     */
    public String getName() {
      return itemDisplay.getName();
    }

    public boolean redraw(String redrawType) {
      return fullDisplay.redraw(redrawType);
    }

    public void forward() {
      fullDisplay.forward();
    }

    public void backward() {
      fullDisplay.backward();
    }

    public void addCharacter(String digit) {
      fullDisplay.addCharacter(digit);
    }

    public void deleteCharacter() {
      fullDisplay.deleteCharacter();
    }

    public void backspace() {
      fullDisplay.backspace();
    }

    public void openWindow(boolean fullScreen) {
      fullDisplay.openWindow(fullScreen);
    }

    public boolean closeWindow(Condition condition) {
      return fullDisplay.closeWindow(condition);
    }

    public void redraw(Object theSelectedItem) {
      fullDisplay.redraw(theSelectedItem);
    }
    
    public Feature getFeature() {
    	// The feature comes from the item display, not the full display.
    	return itemDisplay.getFeature();
    }
    
    public ListItemInterface[] getDisplayedItems() {
        return fullDisplay.getDisplayedItems();
    }
    
    public int getFirstEntry() {
    	// Returns the index of the first row the full display shows.
    	return fullDisplay.getFirstDisplayed();
    }
}
