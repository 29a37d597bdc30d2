/*
 * Lays out form items into rows, scrolls the visible part of the form, draws the items in view,
 * and routes key, touch and traversal input to the selected item. Every list change (append,
 * insert, set, delete) goes through itemChanged, which reruns layoutItems from the affected row.
 * Layout writes each item's position and size into its ItemData and rebuilds formRows.
 * positionSelectedEntry then shifts scrollY so the selected item stays put on screen. Drawing
 * needs a DrawInformation from showElements(DrawInformation) first; after that, redraw and
 * showElements() reuse the saved copy to draw every item whose rows overlap the viewport.
 * Traversal methods move selectedEntry between rows or within a row, and hand direction codes to
 * the item while traversingInternal is set.
 */
package cip.midp.lcdui;

import cip.app.KeypadKey;
import cip.comp.DrawInformation;
import cip.comp.Full2ListIF;
import cip.comp.ListItemDisplay;
import cip.comp.ListItemInterface;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.logger.Level;

import java.util.Vector;

/**
 * Lays out form items in rows and handles their display and traversal.
 */
public class FormWidget implements Full2ListIF {

    /**
     * Zero value used when testing layout bits, and as the starting x position and the starting
     * row height.
     */
    private static final int NONE = 0;

    // Horizontal alignment bits of an item layout
    private static final int HORIZ_ALIGN_MASK = 3;
    
    /**
     * Offset to access the X position of the Rect
     */
    public static final int RECT_X = 0;
    
    /**
     * Offset to access the Y position of the Rect
     */
    public static final int RECT_Y = 1;
    
    /**
     * Offset to access the width of the Rect
     */
    public static final int RECT_W = 2;
    
    /**
     * Offset to access the height of the Rect
     */
    public static final int RECT_H = 3;
    
    
    // The index of the first item displayed on the screen.
    protected int firstDisplayed = 0;

    // The index of the last item displayed on the screen.
    protected int lastDisplayed = 0;

    // The index of the selected item, -1 if none.
    protected int selectedEntry = -1;

    // The list that contains all of the form items.
    protected Vector listItems = new Vector();

    // The location where we should start drawing the items
    private DrawInformation startingLocation;

    /**
     * Cloned from startingLocation on the first full draw, with its Y set just below the form
     * area. It is then reused and passed to theDisplay.listDrawComplete after every draw pass.
     */
    private DrawInformation offDisplay;
    
    /**
     * Supplies the display width and height used for layout and clipping, redraws the background,
     * and receives the draw-complete callback.
     */
    private final FormFullDisplay theDisplay;

    /**
     * Viewport height in pixels, recomputed on each layout as display height minus FORM_Y_OFFSET;
     * it stays zero until the first layout. Scrolling and visibility tests compare item positions
     * against it.
     */
    int displayHeight = 0;

    /**
     * Usable row width, recomputed on each layout as display width minus FORM_X_OFFSET minus one
     * pixel; a row ends when the summed item widths would exceed it.
     */
    int displayWidth = 0;
    
    /**
     * True while the selected item's traverse call has claimed the last direction. next, previous,
     * left and right offer the key to the item first, and move between items only after it returns
     * false.
     */
    private boolean traversingInternal = false;
    /**
     * Set once showElements has run refreshTraversalState, and cleared when the selected item is
     * removed. traverseNone scrolls only when it is true, so the first entry into an item does not
     * scroll.
     */
    private boolean traversalInitialized = false;
    /**
     * Set at the end of each non-empty layout and false initially. When false, showElements runs a
     * full layout and redraw(String) falls back to a full redraw.
     */
    boolean isLayoutValid = false;
    /**
     * Recomputed by each showElements pass; true when any drawn item extends below the bottom of
     * the viewport.
     */
    boolean isLastItemOffScreen = false;
    /**
     * Vertical scroll in form coordinates. Items are drawn from FORM_Y_OFFSET - scrollY, and an
     * item is visible when its locY span overlaps scrollY to scrollY + displayHeight.
     */
    int scrollY = 0;
    
    /**
     * Top of the form area, taken from the title rect height in the skin when the widget is
     * created.
     */
    int FORM_Y_OFFSET = Skin.RECT_MODE_TITLE.getHeight(); 
    
    /**
     * Left edge of the form area: the scroll bar width plus one pixel.
     */
    int FORM_X_OFFSET = Skin.RECT_SCROLL_BAR.getWidth() + 1;
    
    /**
     * Built lazily by getClipRect from the display size at first use. The same Rect is then given
     * to every item added afterwards.
     */
    Rect clipRect = null;
    
    /**
     * FormRow entries in top-down order; the entry at position n has index n. layoutItems rebuilds
     * the rows from a chosen row down to the end.
     */
    Vector formRows = new Vector();
    
    /**
     * Set by showElements to the first visible item, or to the next item when scrollY is above
     * zero, because the first one is then likely cut off at the top.
     */
    private int firstFullyDisplayed = 0;
    
    /**
     * Pairs key-down with key-up, so processKeyUp ignores a release whose press was delivered to
     * another component.
     */
    private boolean downEventProccessed = false;
    
    // Scroll allowed flag
    private boolean scrollEnabled = true; 
    
    // Form rows
    final class FormRow {
        /**
         * index is the row's position in formRows; rowOffset is its top y, the sum of the heights
         * of all rows above it; rowHeight is its tallest item; firstItem and lastItem are
         * inclusive listItems indices.
         */
        public int index;
        public int rowOffset;
        public int rowHeight;
        public int firstItem;
        public int lastItem;
        
        public FormRow(int index, int rowOffset, int rowHeight, int firstItem, int lastItem) {
            this.index = index;
            this.rowOffset = rowOffset;
            this.rowHeight = rowHeight;
            this.firstItem = firstItem;
            this.lastItem = lastItem;
        }
        
        public String toString() {
            return "FormRow (index=" + index + " first=" + firstItem + " last=" + lastItem + 
                    " offset=" + rowOffset + " height=" + rowHeight + ")";
        }
    }
    
    /**
     * Only stores the display. Nothing is laid out until items are added or set.
     */
    public FormWidget(FormFullDisplay theDisplay) {
    	this.theDisplay = theDisplay;
    }
  
    // ======================================================================================================
    // List management methods.
    // ======================================================================================================

    protected void itemChanged(FormItemDisplay item, boolean redraw) {
        
    	TraceDefaults.traceInterface.debug(getClass().getName(), "itemChanged", "item=" + item + " sel=" + selectedEntry + " size=" + listItems.size());
        
    	// Records the selected item's current locY before layout moves it, so
    	// positionSelectedEntry can scroll by the distance it shifted.
    	int ty = selectedEntry == -1 ? 0 : getItemData(selectedEntry).locY; // track scroll if selected entry 
        
        // Items are matched by reference, and each position that holds this object triggers a
        // relayout from its row.
        for(int x = 0; x < listItems.size(); x++) {
            if(listItems.elementAt(x) == item) {
                itemChanged(x, ty, redraw);
            }
        }
    }
    
    /**
     * Chooses between a full and a partial relayout. Index 0, or no rows yet, lays out everything.
     * Otherwise layout restarts at the item's row. If the item is that row's first item, it
     * restarts at the row above, since the item might now join that row. Row 0 always starts at
     * item 0, so row.index - 1 is never negative here. The redraw is skipped when the relaid row
     * starts below the viewport.
     */
    private void itemChanged(int itemIndex, int ty, boolean redraw) {
        
    	// An index beyond the last laid-out row (for example, a freshly appended item) yields
    	// null, so layout restarts at the last row.
    	FormRow row = null;
        if(itemIndex == 0 || formRows.size() == 0) {
            layoutItems(null);
            positionSelectedEntry(ty);
            if(redraw) redraw();
        } else {
            row = getRowByItem(itemIndex);
            // if null its at the last row
            if(row == null) {
                row = (FormRow) formRows.lastElement();
            } else 
                // if first, then the row above needs to be layed out again
                if(row.firstItem == itemIndex) {
                    row = (FormRow) formRows.elementAt(row.index - 1);
                }
            layoutItems(row);
            positionSelectedEntry(ty);
            // Compares the row's top against the viewport. Example: rowOffset 500, scrollY 100,
            // displayHeight 300 gives 400 > 300, so no redraw.
            if(row.rowOffset - scrollY <= displayHeight) {
               if(redraw) redraw(); 
            }
        }
    }
    
    /**
     * Keeps the selected item at the same screen position after a relayout. Example: its locY was
     * 120 and is now 150 with scrollY 40, so scrollY becomes 70. The result is clamped at zero,
     * and nothing happens when there is no selection.
     */
    private void positionSelectedEntry(int ty) {
        if(selectedEntry != -1) {
            scrollY = scrollY + (getItemData(selectedEntry).locY - ty);
            if(scrollY < 0) {
                scrollY = 0;
            }
        }
    }


    /**
     * ty is read before the add, because getItemData needs the old selection still valid. The
     * first item ever added becomes the selection, and layout restarts from the row of the new
     * last index.
     */
    public void appendItem(FormItemDisplay item) {
        int ty = selectedEntry == -1 ? 0 : getItemData(selectedEntry).locY;  // track item if selected
        listItems.add(item);
        item.setClipRect(getClipRect());
        if (selectedEntry == -1) {
            selectedEntry = 0;
        }
        itemChanged(listItems.size() - 1, ty, true);
    }

    /**
     * The selection follows the item it pointed to: inserting at 2 while item 3 is selected moves
     * the selection to 4, and inserting at the selected index also shifts it.
     */
    public void insertItem(int index, FormItemDisplay item)  {
        int ty = selectedEntry == -1 ? 0 : getItemData(selectedEntry).locY; // track item if selected
        listItems.insertElementAt(item, index);
        item.setClipRect(getClipRect());
        if (selectedEntry == -1) {
            selectedEntry = 0;
        } else if (selectedEntry >= index) {
        	selectedEntry++;
        }
        itemChanged(index, ty, true);
    } 
    
    /**
     * Replaces the item in place and keeps selectedEntry unchanged, even though a different item
     * now sits at that index.
     */
    public void setItem(int index, FormItemDisplay item) {
        int ty = selectedEntry == -1 ? 0 : getItemData(selectedEntry).locY; // track item if selected
        listItems.set(index, item);
        item.setClipRect(getClipRect());
        itemChanged(index, ty, true);
    }
    
    /**
     * Removing the selected item keeps its index, which now points to the following item. If it
     * was the last item, the selection steps back one (size 3, selected 2: delete 2, then size 2
     * equals selected, so it becomes 1). An empty list clears the selection. Removing an item
     * above the selection decrements it, and an unknown item is ignored.
     */
    public void deleteItem(FormItemDisplay item) {
        int ty = selectedEntry == -1 ? 0 : getItemData(selectedEntry).locY; // track item if selected
        int index = listItems.indexOf(item);
        if (index != -1) {
            listItems.remove(item);
            if (index == selectedEntry) {
                if (listItems.size() == 0) {
                    selectedEntry = -1;
                } else if (listItems.size() == selectedEntry) {
                    selectedEntry--;
                }
                // The selection now refers to a different item, so the next showElements re-enters
                // it through refreshTraversalState.
                traversalInitialized = false;
            } else if (index < selectedEntry) {
                selectedEntry--;
            }
            itemChanged(index, ty, true);
        }
    }
    
    /**
     * Clears the items and the selection; the relayout at index 0 empties formRows before the
     * redraw.
     */
    public void deleteAll() {
        listItems.removeAllElements();
        selectedEntry = -1;
        traversalInitialized = false;
        itemChanged(0, 0, true);
        redraw();
    }

    /**
     * Replaces every item without redrawing and keeps the old selection index clamped to the new
     * size. Example: selected 5 and three new elements gives 2. Each element is cast to
     * FormItemDisplay after being added, so any other type throws ClassCastException.
     */
    public final void set(Object[] elements, boolean traverse) {
        listItems.removeAllElements();
        Rect clipRect = getClipRect();
        for (int i = 0; i < elements.length; i++) {
            listItems.add(elements[i]);
           ((FormItemDisplay) elements[i]).setClipRect(clipRect);
        }
        if (listItems.size() == 0) {
            selectedEntry = -1;
        } else if (selectedEntry == -1) {
            selectedEntry = 0;
        } else if (selectedEntry >= listItems.size()) {
            selectedEntry = listItems.size() - 1;
        }
        layoutItems(null);
    }

    /**
     * Re-enters the selected item with direction 0 through traverseNone, but only when the
     * selection is a valid index.
     */
    public void refreshTraversalState() {
    	if ((selectedEntry != -1) && (selectedEntry < listItems.size())) {
            traverseNone();
        }
    }
    
    
    // ======================================================================================================
    // Display methods.
    // ======================================================================================================

    /**
     * Print the elements in the displayed window starting at the location and
     * proceeding down the page.  The parameter locations is there for backward
     * compatibility, but only the first location is used.
     * @param locations an array of DrawInformation that describe where to start printing
     *	the elements.  Only the first drawInformation entry is used.
     */
    public final void showElements(DrawInformation[] locations) {
        // Uses only the first element; an empty array throws ArrayIndexOutOfBoundsException.
        showElements(locations[0]);
    }

    /**
     * Print the elements in the displayed window starting at the location and
     * proceeding down the page.
     * @param location The starting location for the elements.
     */
    public void showElements(DrawInformation location) {
        // Passes the current firstDisplayed as the top index for the check that keeps the selected
        // row visible.
        showElements(location, firstDisplayed);
    }
    
    public void showElements(DrawInformation locations, boolean firstTouch) {
        return;
    }

    /**
     * Show the elements associated with this widget
     */
    public void show() {
    	// Acts on the window from the last draw pass. getListItem returns NULL_ITEM_DISPLAY for
    	// out-of-range indices, so stale bounds after a shrink do not throw.
    	if (listItems.size() != 0) {
	        for (int i = firstDisplayed; i <= lastDisplayed; i++) {
	            getListItem(i).show();
	        }
	    }
    }

    /**
     * Hide the elements associated with this widget
     */
    public void hide() {
    	// Uses the same window and the same out-of-range protection as show.
    	if (listItems.size() != 0) {
    		for (int i = firstDisplayed; i <= lastDisplayed; i++) {
    			getListItem(i).hide();
    		}
    	}
    }


    // ======================================================================================================
    // User interface events.
    // ======================================================================================================

    public void previousLeft() {}
    public void previousRight() {}
    public void nextLeft() {}
    public void nextRight() {}
    
    /**
     * Forwards the key to the selected item, and marks the press as handled even when there is no
     * selection.
     */
    public void processKeyDown(KeypadKey key) {
    	if (getSelectedDisplay() != null)
    		getSelectedDisplay().processKeyDown(key);
    	downEventProccessed = true;
    }

    /**
     * Only a release whose press reached processKeyDown is forwarded; the flag is then cleared for
     * the next press.
     */
    public void processKeyUp(KeypadKey key) {
    	if (!downEventProccessed) {
    		TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "The KEY_UP event was triggered in other UI component, ignore it");
    		return;
    	}
    	if (getSelectedDisplay() != null)
    		getSelectedDisplay().processKeyUp(key);
    	downEventProccessed = false;
    }

    /**
     * Repeats are forwarded without the press check that processKeyUp applies.
     */
    public void processKeyRepeat(KeypadKey key) {
    	if (getSelectedDisplay() != null)
    		getSelectedDisplay().processKeyRepeat(key);
    }

    
    public void initialize() {}


    /**
     * Hides the visible items before clearing the list so they are not left shown. formRows and
     * scrollY are left as they are.
     */
    public void dispose() {
    	hide();
        listItems.removeAllElements();
        firstDisplayed = 0;
        selectedEntry = -1;
        lastDisplayed = 0;
    }

    protected boolean showItemNumber() {
        return true;
    }

    /**
     * Returns NULL_ITEM_DISPLAY instead of throwing for indices outside the list. Callers such as
     * setSelectedEntry rely on this when selectedEntry is -1.
     */
    private ListItemInterface getListItem(int index) {
    	if ((index < 0) || (index >= listItems.size()))
    		return ListItemDisplay.NULL_ITEM_DISPLAY;
        return (ListItemInterface) listItems.elementAt(index);
    }

    /**
     * Compares names with equals across the whole list without stopping, so when several items
     * share the name, the last one ends up selected. The previous selection loses focus at each
     * change. With bringToTop, scrollTo focuses the item and brings it into view.
     */
    public void setSelectedEntry(String name, boolean bringToTop){
        for(int i=0; i < listItems.size(); i++){
            if(((getListItem(i)).getName()).equals(name)){
                if(i != selectedEntry){
                    getListItem(selectedEntry).processLoseFocus();
                    selectedEntry = i;
                    if(bringToTop)
                    	scrollTo(selectedEntry);
                }
            }
        }
    }

    public int getSelectedEntry() {
        return selectedEntry;
    }

    /**
     * Out-of-range indices return NULL_ITEM_DISPLAY rather than null.
     */
    public Object getItem(int index) {
        return getListItem(index);
    }

    public int getFirstDisplayed() {
        return firstDisplayed;
    }
    
    public int getFirstFullyDisplayed() {
    	return firstFullyDisplayed;
    }    
    
    public int getLastDisplayed() {
        return lastDisplayed;
    }

    public int getListSize() {
        return listItems.size();
    }

    /**
     * Checks whether the last item's bottom falls below the form area, using the current display
     * height. Example: locY 300 with height 40 against an area of 320 gives 340 > 320, so true.
     */
    public boolean isScrolling() {
    	if (listItems.size() == 0) return false;
    	ItemData id = getItemData(listItems.size() - 1);
    	return id.actualHeight + id.locY > theDisplay.getDisplayHeight() - FORM_Y_OFFSET;
    }
    
    /**
     * Like dispose, but first removes focus from a valid selection, and skips indices beyond the
     * list when hiding the window.
     */
    public void reset() {
    	if (this.listItems == null)
    		return;
        if (selectedEntry < listItems.size() && selectedEntry != -1) 	getListItem(selectedEntry).processLoseFocus();
        
        for (int i = firstDisplayed; i <= lastDisplayed; i++) {
        	if (i < listItems.size() ) {
        		getListItem(i).hide();  
        	}
        }

        
        listItems.removeAllElements();
        firstDisplayed = 0;
        selectedEntry = -1;
        lastDisplayed = 0;
    }
    
    public boolean isLastDisplayedOffScreen() {
        return isLastItemOffScreen;
    }
    
    /**
     * With a valid layout, draws in place each item whose name equals change, without
     * repositioning. Otherwise it does a full redraw. It returns false on both paths.
     */
    public boolean redraw(String change) {
        if (isLayoutValid) {
            for (int x = 0; x < listItems.size(); x++) {
                ListItemInterface item = getListItem(x);
                if(item.getName().equals(change))
                    item.draw();
            }
            return false;
        } else {
            redraw();
        }
        return false;
    }

    /**
     * Does nothing until showElements(DrawInformation) has stored a starting location.
     */
    public void redraw() {
        if(startingLocation != null) showElements(startingLocation);
    }
    
    /**
     * Sizes the array from the last drawn window. Example: firstDisplayed 3 and lastDisplayed 6
     * give four entries. Out-of-range slots hold NULL_ITEM_DISPLAY.
     */
    public ListItemInterface[] getDisplayedItems() {
        int numItems = lastDisplayed - firstDisplayed + 1;
        ListItemInterface[] refreshInterfaces = new ListItemInterface[numItems];
        int pos = 0;
        for (int i = firstDisplayed; i <= lastDisplayed; i++) {
            ListItemInterface item = getListItem(i);
            refreshInterfaces[pos++] = item;
        }
        return refreshInterfaces;
    }
    
    /**
     * Returns null when nothing is selected, because getSelectedItem does.
     */
    private FormItemDisplay getSelectedDisplay() {
    	return (FormItemDisplay) getSelectedItem();
    }

    public ListItemInterface getSelectedItem() {
    	if (selectedEntry != -1) 
    		return getListItem(selectedEntry);
    	return null;
    }
    
    /**
     * Hit-testing covers only the displayed window. A touch on a different item makes the old item
     * traverse out and lose focus, moves the selection, and re-enters the new item through
     * traverseNone. Finally the item receives the point in form coordinates, with newItem telling
     * it the selection just changed.
     */
    public void processTouchDown(Object touch) {
        int touchItem = itemContains(touch);
        Point touchPoint = getFormPoint((Point) touch);
        if(touchItem != -1) {
            boolean newItem = false;
            if(touchItem != selectedEntry) {
                  newItem = true;   
                  getSelectedDisplay().traverseOut();
                  getListItem(selectedEntry).processLoseFocus();
                  selectedEntry = touchItem;
                  traverseNone();
            } 
            getSelectedDisplay().processTouchDown(touchPoint, newItem); 
        }
    }
    
    /**
     * Releases are delivered only when they land on the selected item; releases elsewhere are
     * dropped.
     */
    public void processTouchUp(Object touch) {
        if(itemContains(touch) == selectedEntry) {
            Point touchPoint = getFormPoint((Point) touch);
            getSelectedDisplay().processTouchUp(touchPoint);
        }
   }
    
    /**
     * Moves are filtered the same way as releases and passed on with false as the second argument.
     */
    public void processTouchMove(Object touch) {
        if(itemContains(touch) == selectedEntry) {
                Point touchPoint = getFormPoint((Point) touch);
                getSelectedDisplay().processTouchMove(touchPoint, false);
        }
    }

    public void processTouchReleased() {}
    
    /**
     * Converts the touch to form coordinates and returns the first displayed item that contains
     * it, or -1 when none does.
     */
    private int itemContains(Object touch) {
        Point touchPoint = getFormPoint((Point) touch);
        for(int i = firstDisplayed, len = lastDisplayed; i <= len; i++) 
             if(getListItem(i).contains(touchPoint))
                 return i;
        return -1;
    }
    
    /**
     * Builds rows greedily from startingRow, or from the top when it is null. Rows from the start
     * row onward are discarded and rebuilt to the end of the list. For each row it gathers items,
     * hands back shrink slack, spreads expansion, aligns horizontally, computes the row height,
     * places items vertically, records the FormRow and calls sizeChanged. An empty list clears the
     * rows and returns without touching isLayoutValid.
     */
    private void layoutItems(FormRow startingRow) {	
        if(listItems.size() == 0) {
            formRows.removeAllElements();
            return;
        }
        
        int rowOffset;
        int rowNumber;
        // if we start at the top then dispose all rows
        int index;
        // A full layout starts at offset 0 with no rows kept.
        if(startingRow == null) {
            rowOffset = 0;
            rowNumber = 0;
            index = 0;
            formRows.removeAllElements();
        } else {
            // A partial layout reuses the start row's offset and index, keeps the rows above it,
            // and removes that row and every row below.
            rowOffset = startingRow.rowOffset;
            rowNumber = startingRow.index;
            index = startingRow.firstItem;
            for(int i = formRows.size() - 1; i >= rowNumber; i--)
                formRows.remove(i);
        }

        // Layout items
        displayWidth = theDisplay.getDisplayWidth() - FORM_X_OFFSET - 1;  //- 1 for ended right border
        // The viewport height is refreshed here, so later scrolling uses the latest display size.
        displayHeight = theDisplay.getDisplayHeight() - FORM_Y_OFFSET;
        int prefferedPixels = 0;
        int expandCount = 0;
        int lastItemInRow = 0;
        boolean isDone = false;
        // Default justification used when no earlier item sets one.
        int justification = 1;
        // Scans back from the start item, including it, for the nearest item whose low layout bits
        // are 1 or 2, and inherits that justification. When index is 0 the loop starts at -1 and
        // never runs.
        for(int i = index == 0 ? -1 : index; i >= 0; i--) {
            FormItemDisplay itemDisplay = (FormItemDisplay) listItems.elementAt(i);
            ItemData itemData = (ItemData) itemDisplay.getFeature().getData();
            // justification will hit on previous Line
            int rowAlignment = itemData.layout & HORIZ_ALIGN_MASK;
            if(rowAlignment == 1 || rowAlignment == 2) {
                justification = itemData.layout;
                break;
            }
        }
        // One pass per row, until the last item has been placed.
        while(!isDone) {
            // Gather as many items as possible to this row
            boolean isEndOfRow = false;
            int firstItemInRow = index;  // store the first item for the row
            prefferedPixels = 0;
            expandCount = 0;
            boolean isNewLine = false;
            int actualWidth = 0;
            // Adds items to the row until a break, an alignment change, an overflow or the end of
            // the list.
            while(!isEndOfRow) {
                FormItemDisplay itemDisplay = (FormItemDisplay) listItems.elementAt(index);
                ItemData itemData = (ItemData) itemDisplay.getFeature().getData();
                // see if end of Line or end of item list
                if (index != firstItemInRow) {  //this item doesn't know About the previous one
                    // if this one has a Line break, then we are done with this one
                    if (isNewLine || (itemData.layout & 0x100) != NONE) {
                        isEndOfRow = true;
                    }

                    // if we have a different justification, and we sense a Line break
                    int rowAlignment = itemData.layout & HORIZ_ALIGN_MASK;
                    // if we set a new justification within the row
                    if (rowAlignment != NONE && rowAlignment != justification) {
                        // set break because of alignment
                        isEndOfRow = true;
                    }
                }
                // Each placed item is measured with the full viewport size. Items with bit 0x400
                // start at minWidth; all others start at prefWidth.
                if(!isEndOfRow) {
                    itemDisplay.layoutItem(displayWidth, displayHeight);
                    itemData.actualWidth = (itemData.layout & 0x400) != NONE ? itemData.minWidth : itemData.prefWidth;
                    // An item that would push the row past displayWidth ends the row and is left
                    // for the next one; continue exits the gather loop. Example: width 200, 150
                    // used, next item 60 gives 210 > 200. A row's first item is always placed,
                    // even when wider than the display.
                    if ((actualWidth + itemData.actualWidth) > displayWidth && index != firstItemInRow) {
                        isEndOfRow = true; // just go back if we don't fit
                        continue;
                    }
                    // Add it to the current row
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                    	TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "ADDING ITEM: itemIndex=" + index
                                            + " row=" + rowNumber + "  width=" + itemData.actualWidth + " content=" + actualWidth + " layout=" + itemData.layout);
                    // Sums the slack (prefWidth - minWidth) of the items started at minWidth, so
                    // it can be handed back if space remains.
                    if ((itemData.layout & 0x400) != 0) {
                        prefferedPixels += (itemData.prefWidth - itemData.minWidth);
                    }
                    lastItemInRow = index;
                    actualWidth += itemData.actualWidth;
                    index++;
                    // Placing the last item finishes both the row and the whole layout.
                    if (index == listItems.size()) {  // just end it here
                        isEndOfRow = true;
                        isDone = true; //this make sur it does min layout last
                    }
                    // Bit 0x200 on this item forces the next item onto a new row.
                    isNewLine = (itemData.layout & 0x200) != NONE;
                    // if we set a new justification within the row
                    int rowAlignment = itemData.layout & HORIZ_ALIGN_MASK;
                    // An item whose alignment differs from the current one becomes the new
                    // justification and closes the row after itself.
                    if (rowAlignment != NONE && rowAlignment != justification) {
                        // set this as new justification
                        justification = itemData.layout;
                        // set break because of alignment
                        isEndOfRow = true;
                    }
                }
            }
                    
            int pixelsLeft = displayWidth - actualWidth;
            // See if we can use even expansion
            if (pixelsLeft > 0) {
                // First pass over the row: counts bit-0x800 items and restores slack to the
                // bit-0x400 items. If the slack exceeds the free space, each item gets a share
                // proportional to its own slack. Example: 30 free, 60 total slack, an item with
                // slack 40 gets 30*40/60 = 20. Otherwise each returns to prefWidth. Integer
                // division can leave a few pixels unassigned.
                for (int i = firstItemInRow; i <= lastItemInRow; i++) {
                    ItemData itemData = getItemData( i);
                    if ((itemData.layout & 0x800) != 0) {
                        expandCount++;
                    }
                    if ((itemData.layout & 0x400) != NONE) {
                        // if we don't have enough pixels to give evenly
                        if (pixelsLeft < prefferedPixels) {
                            int givenPixels = pixelsLeft * (itemData.prefWidth - itemData.minWidth) / prefferedPixels;
                            itemData.actualWidth += givenPixels;
                            actualWidth += givenPixels;
                            continue; // nothing else for these
                        }
                        actualWidth += (itemData.prefWidth - itemData.actualWidth);
                        itemData.actualWidth = itemData.prefWidth;
                    }
                } 
            }

            // See if we can use uneven expansion
            pixelsLeft = displayWidth - actualWidth;
            // Second pass splits the remaining space evenly among bit-0x800 items. Example: 50
            // free and 3 items gives 16 each, leaving 2 unused.
            if (pixelsLeft > 0 && expandCount > 0) {
                for (int i = firstItemInRow; i <= lastItemInRow; i++) {
                    ItemData itemData = getItemData(i);
                    if ((itemData.layout & 0x800) != NONE) {                       
                        int pixel = pixelsLeft / expandCount;
                        actualWidth += pixel;
                        itemData.actualWidth += pixel;
                    }
                }
            }
            // Now slide items for desired alignment
            pixelsLeft = displayWidth - actualWidth;
            // Positions are assigned only when the row has spare width. Justification 2 pushes the
            // row to the right edge and 3 centres it; any other value starts at 0. Example: width
            // 200, content 150, centred gives first item locX 25. An item's own alignment bits
            // switch the justification, and it carries over to later rows.
            if (pixelsLeft > 0) {
                int xPos = NONE;
                for (int i = firstItemInRow; i <= lastItemInRow; i++) {
                    FormItemDisplay itemDisplay = (FormItemDisplay) listItems.elementAt(i);
                    ItemData itemData = (ItemData) itemDisplay.getFeature().getData();
                    int rowAlignment = itemData.layout & HORIZ_ALIGN_MASK;
                    if (rowAlignment != 0) {
                        justification = rowAlignment;
                    }
                    if (justification == 2) {
                        itemData.locX = xPos + (displayWidth - actualWidth);
                    } else if(justification == 3) {
                        itemData.locX = xPos + (displayWidth - actualWidth) / 2;
                    } else {
                        itemData.locX = xPos;
                    }
                    xPos += itemData.actualWidth;
                   	itemDisplay.getFeature().setData(itemData, false);
                }
            }

            // Determine row Height for this Line
            int rowHeight = NONE;
            // Row height is the tallest item. Each item's height is measured at its final width,
            // except heightLocked items, which use prefHeight.
            for (int i = firstItemInRow; i <= lastItemInRow; i++) {
               FormItemDisplay itemDisplay = (FormItemDisplay) listItems.elementAt(i);
               ItemData itemData = (ItemData) itemDisplay.getFeature().getData();
               int ih = itemDisplay.getActualHeight(itemData.actualWidth);
               if(itemData.heightLocked) {  // Used by compact layout field
                   itemData.actualHeight = itemData.prefHeight;
               } else {
                  itemData.actualHeight = ih;
               }
               if (itemData.actualHeight > rowHeight) {
                   rowHeight = itemData.actualHeight;
               }
            }
            
            // Layout items in this row
            for (int i = firstItemInRow; i <= lastItemInRow; i++) {
                // fill the row Height if need to.
                FormItemDisplay itemDisplay = (FormItemDisplay) listItems.elementAt(i);
                ItemData itemData = (ItemData) itemDisplay.getFeature().getData();
                // Bit 0x2000 stretches the item to the row height, and bit 0x1000 caps it at the
                // smaller of prefHeight and row height.
                if((itemData.layout & 0x2000) != NONE) {
                	itemData.actualHeight = rowHeight;
                } else if((itemData.layout & 0x1000) != NONE) {
                	itemData.actualHeight = itemData.prefHeight < rowHeight ? itemData.prefHeight : rowHeight;
                } 
                // Items default to bottom alignment. Shorter items then honour mask 0x30: 32 keeps
                // the bottom, 16 moves to the top, 48 centres. Example: rowOffset 100, rowHeight
                // 40, item 20 gives 120, 100 or 110.
                itemData.locY = rowOffset + (rowHeight - itemData.actualHeight);
                // only vertically allign on row height if less than row height force conflict with fill;
                if(itemData.actualHeight < rowHeight) {
                	int alignmentMask = itemData.layout & 0x30;
                	if(alignmentMask == 32) {
                        itemData.locY = rowOffset + (rowHeight - itemData.actualHeight);
                    } else if(alignmentMask == 16) {
                        itemData.locY = rowOffset;
                    } else if(alignmentMask == 48) {
                        itemData.locY = rowOffset + (rowHeight - itemData.actualHeight) / 2;
                    }
               }
               // Writes the updated positions and sizes back to the item's feature.
               itemDisplay.getFeature().setData(itemData, false);
            }
            
            // Set row information
            FormRow newRow = new FormRow(rowNumber, rowOffset, rowHeight, firstItemInRow, lastItemInRow);
            if(rowNumber < formRows.size()) {
                formRows.set(rowNumber, newRow);
            } else {
                formRows.addElement(newRow);
            }
            // The next row starts directly below this one, so rowOffset stays the running sum of
            // the heights above.
            rowOffset += rowHeight;
            rowNumber++;
            // let item know sizes
            for (int i = firstItemInRow; i <= lastItemInRow; i++) {
                FormItemDisplay itemDisplay = (FormItemDisplay) listItems.elementAt(i);
                // Each item is notified only after its row's final width, height and position are
                // stored.
                itemDisplay.sizeChanged();
             }
        
        }
        isLayoutValid = true;
    }

    /**
     * Linear search over the inclusive item ranges; returns null for an index that no row covers.
     */
    private FormRow getRowByItem(int index) {
        for(int i = 0; i < formRows.size(); i++) {
            FormRow row = (FormRow)formRows.elementAt(i);
            if(index >= row.firstItem && index <= row.lastItem) {
                return row;   
            }
        }
        return null;
    }
    
    /**
     * Direct access by row position; an out-of-range index makes Vector.elementAt throw
     * ArrayIndexOutOfBoundsException.
     */
    private FormRow getRowByIndex(int index) {
        return (FormRow) formRows.elementAt(index);
    }
    
    /**
     * Reads the layout data that layoutItems stores on each item's feature; the index must be
     * inside the list.
     */
    private ItemData getItemData(int index) {
         return (ItemData)((FormItemDisplay)listItems.elementAt(index)).getFeature().getData();    
    }
    
    // ======================================================================================================
    // Display routines
    // ======================================================================================================

    // Form specific
    public void showElements(DrawInformation location, int topIndex) {
        // Stores a clone for later redraws. If cloning fails, the error is traced and the
        // previously stored location, possibly null, stays in use.
        try {
            startingLocation = (DrawInformation) location.clone();
        } catch (CloneNotSupportedException e) {
        	if (TraceDefaults.checkLevel(Level.WARN))
        		TraceDefaults.traceInterface.printStackTrace(e);
        }
        // Jumps so the selected row starts at the top when its bottom lies more than a viewport
        // below the top row. Example: top row offset 0, selected row offset 300 and height 40,
        // displayHeight 320 gives 340 > 320, so scrollY becomes that row's first item's locY.
        if(selectedEntry != -1 && formRows.size() > 0) {
            // check if selectedItem can actually be seen otherwise at old behavior
            FormRow row = getRowByItem(selectedEntry);
            // check to see if it at last row, in which case we can always just paint
            if(row == null) {
                row = (FormRow)formRows.lastElement();
            }
            FormRow t = getRowByItem(topIndex);
            // check to see if at last row, if so start it at last item
            if(t == null)  {
                // => displayHeight and assume it can always be displayed
                t = (FormRow) formRows.lastElement();
            } 
            // check to see if bottom
            if((row.rowHeight + row.rowOffset) - t.rowOffset > displayHeight) {
                firstDisplayed = row.firstItem;
                scrollY = getItemData(firstDisplayed).locY;
            }
        } 
        showElements();
    }

    // Form specific
    public void showElements() {
    	// Without a stored location, not even the background is drawn.
    	if (startingLocation == null) return;
    	
    	// The background is cleared before the empty check, so an empty form still repaints.
    	theDisplay.redrawBackground();
    	
        if(listItems.size() == 0 ) return;
        // Lazy full layout and a one-time traversal entry. The flag is set after refresh, so that
        // first entry does not scroll.
        if(!isLayoutValid) layoutItems(null);
        if(!traversalInitialized) {
            refreshTraversalState();
            traversalInitialized = true;
        }
        // set draw position
        ((Rect) startingLocation.location).setY(FORM_Y_OFFSET - scrollY);
        ((Rect) startingLocation.location).setX(FORM_X_OFFSET);

        // Reset to -1 so the first visible item found in this pass becomes firstDisplayed; if
        // nothing is visible, it stays -1.
        firstDisplayed = -1;
        isLastItemOffScreen = false;
        for (int i = 0; i < listItems.size(); i++) {
            ItemData itemData = getItemData(i);
            FormItemDisplay displayItem = (FormItemDisplay) listItems.elementAt(i);
            // if is in view area repaint
            if(itemData.locY + itemData.actualHeight > scrollY && itemData.locY < scrollY + displayHeight) {
                if(firstDisplayed == -1) {
                    firstDisplayed = i;
                    
                    // Synchronized with firstFullyDisplayed
                    if (scrollY > 0 && firstDisplayed < listItems.size() - 1)
                    	firstFullyDisplayed = firstDisplayed + 1;
                    else
                    	firstFullyDisplayed = firstDisplayed;
                }
                lastDisplayed = i;

                
                // isDisplayed makes show and hide run only when an item enters or leaves the view.
                if(!displayItem.isDisplayed) {
                    displayItem.isDisplayed = true;
                    displayItem.show();
                }
                // The selected item is redrawn through processGainFocus on every pass; all others
                // use plain draw.
                if(i == selectedEntry) {
                    displayItem.processGainFocus(startingLocation);
                } else {
                    displayItem.draw(startingLocation);
                }
                // if last displayed in off screen set this item top
                if(itemData.locY - scrollY + itemData.actualHeight > displayHeight) {
                    isLastItemOffScreen = true;
                }
            } else {
                // Items that scrolled out of view are hidden once and flagged as not displayed.
                if(displayItem.isDisplayed) {
                    displayItem.isDisplayed = false;
                    displayItem.hide();
                }
            }
        };
        // set off display
        if(offDisplay == null) {
            try {
                offDisplay = (DrawInformation) startingLocation.clone();
            } catch (CloneNotSupportedException e) {
            	if (TraceDefaults.checkLevel(Level.WARN))
            		TraceDefaults.traceInterface.printStackTrace(e);
            }
            ((Rect) offDisplay.location).setY(displayHeight + FORM_Y_OFFSET);
        }
        theDisplay.listDrawComplete(offDisplay);
    }
    
    /**
     * Draws the content only for an item that is currently shown.
     */
    protected void redrawCustomItemContent(CustomItemDisplay displayItem, Rect slide) {
        if (displayItem != null && displayItem.isDisplayed)
        	displayItem.drawContent(slide);
    }
    
    /**
     * Intersects the viewport with the item's rectangle and shifts the result into item-relative
     * coordinates. Example: scrollY 100, displayHeight 200, item at y 50 with height 100 gives
     * relative y 50 and height 50.
     */
    private int[] getVisRect(int index) {
        ItemData data = getItemData(index);
        // get data visibleRect
        Rect view = new Rect(0, scrollY, displayWidth, displayHeight);
        Rect formRect = new Rect(data.locX, data.locY, data.actualWidth, data.actualHeight);
        Rect vr = Rect.intersectRects(view, formRect);
        vr.moveX(- data.locX);
        vr.moveY(-data.locY);
        int[] vRect = new int[4]; 
        vRect[RECT_X] = vr.getX();
        vRect[RECT_Y] = vr.getY();
        vRect[RECT_W] = vr.getWidth();
        vRect[RECT_H] = vr.getHeight();
        return vRect;
    }
    
    /**
     * Screen-to-form conversion. Example: FORM_X_OFFSET 6, FORM_Y_OFFSET 20, scrollY 100 maps
     * touch (50,40) to (44,120).
     */
    private Point getFormPoint(Point touchPoint) {
        return new Point(touchPoint.getX() - FORM_X_OFFSET, touchPoint.getY() - (FORM_Y_OFFSET -  scrollY));  
    }
    
    /**
     * Computed once from the display size at first use and shared by all items.
     */
    private Rect getClipRect() {
        if(clipRect == null) {
           clipRect = new Rect(FORM_X_OFFSET, FORM_Y_OFFSET, theDisplay.getDisplayWidth() - FORM_X_OFFSET - 1,
                                                   theDisplay.getDisplayHeight() - FORM_Y_OFFSET); 
        }
        return clipRect;
    }
    
    // ======================================================================================================
    // Traversal routines
    // Traversal directions: 0 none, 1 up, 2 left, 5 right, 6 down
    // ======================================================================================================

    public void top() {}
    
    public void bottom() { }

    /**
     * Forwards the select key to the selected item, if there is one.
     */
    public void navSelect() {
    	if (getSelectedDisplay() != null)
    		getSelectedDisplay().processNavSelect();
    }
    
    /**
     * Moves down (direction 6). An oversized item whose bottom is still below the viewport is
     * first paged down by displayHeight. While the item traverses internally, it gets the key, and
     * the widget scrolls to the rect it returns. Otherwise the selection moves to the next row
     * with a traversable item and enters it. prevTrav restores the internal state when there is no
     * row to move to.
     */
    public void next() {
        // bail if no selection
        if(selectedEntry == -1) return;
        // get selected row
        int rowIndex = getRowByItem(selectedEntry).index;
        // get selected item data
        ItemData selectedItemData = getItemData(selectedEntry);
        
        boolean prevTrav = false;
        
        // bail if next to auto scroll 
        if(!traversingInternal) {
            if(selectedItemData.actualHeight > displayHeight) { // check for auto-scroll first
                if(selectedItemData.locY - scrollY + selectedItemData.actualHeight > displayHeight ) {  // at bottom
                    scrollY += displayHeight;
                    showElements();
                    return;
                } 
            }
        } else {
            // try traversing
        	int[] visRect = getVisRect(selectedEntry);	
            if(getSelectedDisplay().traverse(6, displayWidth, displayHeight, visRect)) {
                scrollToVisRect(selectedItemData, visRect, 6, false);
                return;
            } else {
            	// exiting traversalEntry
                traversingInternal = false;
                prevTrav = true;
                
            }
        }
        // see if we are at the last Line
        int newRow = 0;
        if(rowIndex < formRows.size() - 1 && !traversingInternal) {
            newRow = getNextTraverseableRow(rowIndex);
        }
        // getNextTraverseableRow returns formRows.size() when no later row qualifies, which fails
        // the bound check and leaves the selection alone. Example: five rows, selected in row 3,
        // and row 4 has nothing traversable gives 5.
        if (rowIndex < formRows.size() - 1 && !traversingInternal && newRow <= formRows.size() - 1) {
            // go down
            getSelectedDisplay().traverseOut();
            FormRow nextRow = getRowByIndex(newRow);
            getListItem(selectedEntry).processLoseFocus();
            
            // get axisLocation
            int axisLocation = selectedItemData.locX + selectedItemData.actualWidth / 2;
            
            // try to forward first line
            if(selectedEntry == getRowByIndex(rowIndex).firstItem && getItemData(nextRow.firstItem).isTraverseable) {  // traverseable firstLine
                selectedEntry = nextRow.firstItem;
            } else {
                // Start at last item
                selectedEntry = nextRow.firstItem;
                for(int i = nextRow.lastItem; i >= nextRow.firstItem; i--) { // check from last to first, least traverseable decides
                    ItemData itemData = getItemData(i); 
                    if(itemData.isTraverseable) selectedEntry = i;
                    // If we can lock-on
                    if(itemData.locX <= axisLocation && itemData.locX + itemData.actualWidth >= axisLocation && itemData.isTraverseable) {
                        selectedEntry = i;
                        break;
                    }
                }
            }

            ItemData newItemData = getItemData(selectedEntry);
            // if we don't have VisRact auto traverse.  Otherwise don't, let client do it.
            int[] vRect = getVisRect(selectedEntry);
            // The new item is entered with the same direction. If it claims traversal, the widget
            // scrolls to its requested rect; if not, it scrolls to the whole item.
            traversingInternal = getSelectedDisplay().traverse(6, displayWidth, displayHeight, vRect);
            if(traversingInternal) scrollToVisRect(newItemData, vRect, 6, true); 
            else {
                vRect[RECT_X] = 0;
                vRect[RECT_Y] = 0;
                vRect[RECT_W] = newItemData.actualWidth;
                vRect[RECT_H] = newItemData.actualHeight;
                scrollToVisRect(newItemData, vRect, 6, true);
            }
        } else {
            if(prevTrav) traversingInternal = true;
        }
    }

    /**
     * Returns the first row after rowIndex that has any traversable item, or formRows.size() when
     * there is none.
     */
    private final int getNextTraverseableRow(int rowIndex) {
        int i = rowIndex + 1;
        for(; i <= formRows.size() - 1; i++) {
            FormRow nextRow = getRowByIndex(i);
            for(int x = nextRow.lastItem; x >= nextRow.firstItem; x--) { 
                if(getItemData(x).isTraverseable) return i;
            }
        }
        return i;
    }

    /**
     * Mirrors next for direction 1. An oversized item whose top is above the viewport is paged up,
     * clamped at scrollY 0. The selection moves to the previous row with a traversable item,
     * chosen by the same first-item and centre rules.
     */
    public void previous() {
        if(selectedEntry == -1) return;
        // get selected row
        int rowIndex = getRowByItem(selectedEntry).index;
        // get selected item data
        ItemData selectedItemData = getItemData(selectedEntry);
       
        boolean prevTrav = false;
        // bail if next to auto scroll 
        if(!traversingInternal) {
            if(selectedItemData.actualHeight > displayHeight) { // check for auto-scroll first
                if(selectedItemData.locY - scrollY < 0) {  // at top
                    scrollY -= displayHeight;
                    if(scrollY < 0) scrollY = 0;
                	showElements();
                    return;
                } 
            }
        } else {
        	// try traversing
        	int[] visRect = getVisRect(selectedEntry);	
        	if(getSelectedDisplay().traverse(1, displayWidth, displayHeight, visRect)) {
        		scrollToVisRect(selectedItemData, visRect, 1, false);
        		return;
        	} else {
        		// exiting traversalEntry
                traversingInternal = false;
                prevTrav = true;
            }
        }
        // see if we are at the first Line
        int newRow = 0;
        if(rowIndex > 0 && !traversingInternal) {
            newRow = getPrevTraverseableRow(rowIndex);
        }
        // getPrevTraverseableRow returns -1 when no earlier row qualifies, which fails the newRow
        // >= 0 check.
        if(rowIndex > 0 && !traversingInternal && newRow >= 0) {
            // go up
            getSelectedDisplay().traverseOut();
            FormRow nextRow = getRowByIndex(newRow);
            getListItem(selectedEntry).processLoseFocus();
            
            // get axisLocation
            int axisLocation = selectedItemData.locX + selectedItemData.actualWidth / 2;
            
            // try to forward first line
            if(selectedEntry == getRowByIndex(rowIndex).firstItem && getItemData(nextRow.firstItem).isTraverseable) {  // traverseable firstLine
                selectedEntry = nextRow.firstItem;
            } else {
                // Start at last item
                selectedEntry = nextRow.firstItem;
                for(int i = nextRow.lastItem; i >= nextRow.firstItem; i--) { // check from last to first, least traverseable decides
                    ItemData itemData = getItemData(i); 
                    if(itemData.isTraverseable) selectedEntry = i;
                    // If we can lock-on
                    if(itemData.locX <= axisLocation && itemData.locX + itemData.actualWidth >= axisLocation && itemData.isTraverseable) {
                        selectedEntry = i;
                        break;
                    }
                }
            }

            ItemData newItemData = getItemData(selectedEntry);
            // if we don't have VisRact auto traverse.  Otherwise don't, let client do it.
            int[] vRect = getVisRect(selectedEntry);
            traversingInternal = getSelectedDisplay().traverse(1, displayWidth, displayHeight, vRect);
            if(traversingInternal) scrollToVisRect(newItemData, vRect, 1, true); 
            else {
                vRect[RECT_X] = 0;
                vRect[RECT_Y] = 0;
                vRect[RECT_W] = newItemData.actualWidth;
                vRect[RECT_H] = newItemData.actualHeight;
                scrollToVisRect(newItemData, vRect, 1, true);
            }
        } else {
            if(prevTrav) traversingInternal = true;
        }
    }
    
    /**
     * Returns the nearest earlier row with a traversable item, or -1.
     */
    private final int getPrevTraverseableRow(int rowIndex) {
        int i = rowIndex - 1;
        for(; i >= 0; i--) {
            FormRow prevRow = getRowByIndex(i);
            for(int x = prevRow.lastItem; x >= prevRow.firstItem; x--) { 
                if(getItemData(x).isTraverseable) return i;
            }
        }
        return i;
    }

    /**
     * Moves right (direction 5) only within the current row; there is no wrap to the next row. The
     * internal traversal of the current item is tried first, then the nearest traversable item to
     * the right is selected and entered.
     */
    public void right() {
        // bail if no selection
        if(selectedEntry == -1) return;
        // get selected item data
        ItemData selectedItemData = getItemData(selectedEntry);
        boolean prevTrav = false;
        if(traversingInternal) {
            // try traversing
        	int[] visRect = getVisRect(selectedEntry);	
        	if(getSelectedDisplay().traverse(5, displayWidth, displayHeight, visRect)) {
        		scrollToVisRect(selectedItemData, visRect, 5, false);
        		return;
        	} else {
        		// exiting traversalEntry
                traversingInternal = false;
                prevTrav = true;
            }
        } 
        // get row
        FormRow thisRow = getRowByItem(selectedEntry);
        if(thisRow != null && selectedEntry < thisRow.lastItem && !traversingInternal) {
            // -1 means no traversable item lies to the right in this row, and the selection is
            // kept.
            int target = getTraverseableEntryToRight(selectedEntry);
            if(target != -1) {
                getSelectedDisplay().traverseOut();
                getListItem(selectedEntry).processLoseFocus();
                selectedEntry = target;
                ItemData itemData = getItemData(selectedEntry);
                
                // if we don't have VisRact auto traverse.  Otherwise don't, let client do it.
                int[] vRect = getVisRect(selectedEntry);	
                traversingInternal = getSelectedDisplay().traverse(5, displayWidth, displayHeight, vRect);
                if(traversingInternal) scrollToVisRect(itemData, vRect, 5, true); 
                else {
                    vRect[RECT_X] = 0;
                    vRect[RECT_Y] = 0;
                    vRect[RECT_W] = itemData.actualWidth;
                    vRect[RECT_H] = itemData.actualHeight;
                    scrollToVisRect(itemData, vRect, 5, true);
                }
            }
        } else {
            if(prevTrav) traversingInternal = true;
        }
    }
    
    /**
     * Walks right from i to the row's last item and returns the first traversable index, or -1.
     */
    private int getTraverseableEntryToRight(int i) {
        FormRow thisRow = getRowByIndex(getRowByItem(i).index);
        while(i < thisRow.lastItem) {
            i++;
            if(getItemData(i).isTraverseable) return i;
        }
        return -1;
    }

    /**
     * Mirrors right for direction 2, staying within the current row.
     */
    public void left() {
        // bail if no selection
        if(selectedEntry == -1) return;
        // get selected item data
        ItemData selectedItemData = getItemData(selectedEntry);
        boolean prevTrav = false;
        if(traversingInternal) {
            // try traversing
        	int[] visRect = getVisRect(selectedEntry);	
            if(getSelectedDisplay().traverse(2, displayWidth, displayHeight, visRect)) {
            	scrollToVisRect(selectedItemData, visRect, 2, false);
                return;
            } else {
            	// exiting traversalEntry
                traversingInternal = false;
                prevTrav = true;
            }
        } 
        // get row
        FormRow thisRow = getRowByItem(selectedEntry);
        if(thisRow != null && selectedEntry > thisRow.firstItem && !traversingInternal) {
            int target = getTraverseableEntryToLeft(selectedEntry);
            if(target != -1) {
                getSelectedDisplay().traverseOut();
                getListItem(selectedEntry).processLoseFocus();
                selectedEntry = target;
                ItemData itemData = getItemData(selectedEntry);
                
                // if we don't have VisRact auto traverse.  Otherwise don't, let client do it.
                int[] vRect = getVisRect(selectedEntry);	
                traversingInternal = getSelectedDisplay().traverse(2, displayWidth, displayHeight, vRect);
                if(traversingInternal) scrollToVisRect(itemData, vRect, 2, true); 
                else {
                    vRect[RECT_X] = 0;
                    vRect[RECT_Y] = 0;
                    vRect[RECT_W] = itemData.actualWidth;
                    vRect[RECT_H] = itemData.actualHeight;
                    scrollToVisRect(itemData, vRect, 2, true);
                }
            }
        } else {
            if(prevTrav) traversingInternal = true;
        }
    }

    /**
     * Walks left from i to the row's first item and returns the first traversable index, or -1.
     */
    private int getTraverseableEntryToLeft(int i) {
        FormRow thisRow = getRowByIndex(getRowByItem(i).index);
        while(i > thisRow.firstItem) {
            i--;
            if(getItemData(i).isTraverseable) return i;
        }
        return -1;
    }
    
    /**
     * Enters the selected item with direction 0. If the item does not claim traversal, its whole
     * area becomes the rect to show. Scrolling waits until traversal has been initialized by
     * showElements.
     */
    public void traverseNone() {
        // bail if no selection
        if(selectedEntry == -1) return;
        // Get selected item data
        ItemData itemData = getItemData(selectedEntry);
        // if we don't have VisRact auto traverse.  Otherwise don't, let client do it.
        int[] vRect = getVisRect(selectedEntry);	
        traversingInternal = ((FormItemDisplay) listItems.elementAt(selectedEntry)).traverse(0, displayWidth, displayHeight, vRect);
        if(!traversingInternal) {
            vRect[RECT_X] = 0;
            vRect[RECT_Y] = 0;
            vRect[RECT_W] = itemData.actualWidth;
            vRect[RECT_H] = itemData.actualHeight;
       }
       if(traversalInitialized)  scrollToVisRect(itemData, vRect, 0, true);
    }

    /**
     * Converts the item-relative rect into viewport y (ty, by). If it is fully visible, the item
     * is only focused or redrawn. Taller than the viewport: moving down, right or none aligns the
     * item top on entry, or scrolls by the overflow capped at one page; moving up or left aligns
     * the item bottom, or scrolls by ty capped at minus one page. Otherwise it scrolls just
     * enough, except that up never scrolls down and down never scrolls up.
     */
    private void scrollToVisRect(ItemData data, int[] visRect, int travType, boolean gainFocus) {
        // do grab CustomItemContent
        if(data instanceof CustomItemData && travType != 1) {
            CustomItemData cData = (CustomItemData) data;
            // For custom items, contentY is added to the caller's array in place, on every
            // direction except up.
            visRect[RECT_Y] += cData.contentY;
        }
        int ty = data.locY - scrollY + visRect[RECT_Y];
        int by = ty + visRect[RECT_H];
        // if fully visible
        if(ty >= 0 && by <= displayHeight) {
            if(gainFocus) getListItem(selectedEntry).processGainFocus();
            else getListItem(selectedEntry).draw();
            return;
        } else {
	        if(visRect[RECT_H] > displayHeight) {
	           // if traversal is last behave like display
               if(travType == 6 || travType == 5 || travType == 0) {
                   if(gainFocus) scrollY = data.locY;
                   else {
                       int fVal = by - displayHeight + 1;
                       scrollY += fVal > displayHeight ? displayHeight : fVal;
                   }
               } else {
                   if(gainFocus) scrollY = data.locY + data.actualHeight - displayHeight;
                   else scrollY += ty < -displayHeight ? -displayHeight : ty;
	           } 
               showElements();
	        } else {
	            if(ty < 0 && travType != 6) scrollY += ty;
	            else if(travType != 1) {
	                // Puts the rect's bottom one pixel inside the viewport. Example: displayHeight
	                // 200, scrollY 0, ty 180 and by 220 gives ny 21, after which by becomes 199.
	                int ny = by - displayHeight + 1;
	                scrollY += ny;
	            }
	            showElements();
	        }
        }
    }

    /**
     * Selects the index, gives it focus, and lets traverseNone scroll it into view. Removing focus
     * from the previous selection is left to the caller.
     */
    private void scrollTo(int index) {
    	if (index < 0 || index > listItems.size())
    		return;
    	selectedEntry = index;
        getSelectedItem().processGainFocus();
        traverseNone();
    }
    
    /**
     * Converts the given position into scrollY by subtracting it from FORM_Y_OFFSET (offset 20 and
     * position 5 give 15), then redraws the whole form.
     */
    void setScrollPosition(int position) {
        scrollY = FORM_Y_OFFSET - position;
        showElements();
    }
    
    /**
     * Only stores the flag, which getScrollEnabled returns.
     */
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }
    
    public boolean getScrollEnabled() {
        return scrollEnabled;
    }

    
    // ======================================================================================================
    // Stubs
    // ======================================================================================================

    public void showElements(DrawInformation highlightOld, int firstNew, int lastNew) {}
}
