package cip.midp.lcdui;

import cip.g3.r2d.BackgroundIF;
import cip.g3.r2d.Point;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Size;
import cip.g3.r2d.Skin;
import cip.g3.r2d.Widget;
import cip.g3.r2d.WidgetWindow;
import cip.logger.Level;

import java.util.Vector;

/**
 * Widget that lays out and renders the items of a choice group.
 */
public class ChoiceGroupWidget extends Widget {
    /**
     * Item list and list type are read from here on every call and nothing is copied, so changes
     * to the list show up at the next layout, render or traversal.
     */
    ChoiceGroupData groupData;
    
    ChoiceGroupDisplay theDisplay;
    
    /**
     * Index into groupData.listItems of the focused item. The touch and traversal methods only set
     * it from the current list, and invokeSelect and invokeEditSave act on it.
     */
    private int highlitedEntry = 0;
    
    /** Whether the highlight is currently moving between the items of this group */
    private boolean traversingInternal = false;
    
    private static final int CustomItem_NONE = 0;
    
    /**
     * Constructor. 
     */ 
    public ChoiceGroupWidget(ChoiceGroupDisplay theDisplay, WidgetWindow widgetWindow, 
                             Point upperLeft, Size size, ChoiceGroupData groupData) {
        super(theDisplay, widgetWindow, upperLeft, size);
        this.theDisplay = theDisplay;
        this.groupData = groupData;
    }

    /**
     * Lays out the list items that make up this widget by setting up
     * their rectangles as a zero based offsets to the group, and calling
     * layoutWidget() on them so that they can update their text position if
     * necessary.
     * @param maxWidth the maximum width allowed for the group. 
     * @return the size of the group including all list items. 
     */
    public Size layoutWidget(int maxWidth) {
        // Worked example: items 10, 12 and 10 high stack at y 0, 10 and 22, for a total height of
        // 32. In type 4 without offscreen editing, all three sit at y 0 and the height is the
        // tallest, 12.
        int w, h, mw, y, maxY;
        y = 0;
        maxY = 0;
        mw = 0;
        ChoiceItemWidget itemWidget;
        ChoiceItemData data;
        Size result;
        for (int i = 0; i < groupData.listItems.size(); i++) {
            data = (ChoiceItemData) groupData.listItems.elementAt(i);
            // Item widgets are created on the first layout and reused afterwards. setIcon runs
            // before the item's first layout because iconResource decides which text rectangle the
            // item uses.
            if (data.itemWidget == null) {
                data.itemWidget = new ChoiceItemWidget(display, parent, rect, data);
                data.itemWidget.setClipRect(clipRect);
                setIcon(data);
            }
            itemWidget = data.itemWidget;
            result = itemWidget.layoutWidget(maxWidth);
            // Every item is placed at the running y first; the type 4 branch then moves it back to
            // (0, 0).
            itemWidget.setLocation(0, y);
            w = result.getX();
            h = result.getY();
            if (w > mw) mw = w;
            /* Type 4 shows only the selected item, all items share one place */
            if ((groupData.listType == 4) && !groupData.isOffscreenEditing) {
                if (h > maxY) maxY = h;
                itemWidget.setLocation(0, 0);
            }
            else y += h;
        }
        // Only a type 4 group outside offscreen editing shrinks to its widest item; every other
        // case takes the full maxWidth.
        if ((groupData.listType != 4) || groupData.isOffscreenEditing) mw = maxWidth;
        setRect(new Rect(0, 0, mw, (groupData.listType == 4 && !groupData.isOffscreenEditing) ? maxY : y));
        return new Size(mw, (groupData.listType == 4 && !groupData.isOffscreenEditing) ? maxY : y);
    }
    
    /**
     * Process the touch event. 
     * @param pressed the touched point.
     */
    void processTouchUp(Point pressed) {
        ChoiceItemData data;
    	// Requires layoutWidget to have run, since every item needs its itemWidget here. The hit
    	// area is widened to groupData.actualWidth so a touch right of short text still hits the
    	// row.
    	for (int i = 0; i < groupData.listItems.size(); i++) {
    		data = (ChoiceItemData) groupData.listItems.elementAt(i);
    		Rect itemRect = new Rect(data.itemWidget.getRect());
    		itemRect.setWidth(groupData.actualWidth);
            if (itemRect.contains(pressed)) {
                // Must be set before invokeSelect, which selects the highlighted entry.
                highlitedEntry = i;
                Rect rect = new Rect(data.itemWidget.getSelectRect());
                theDisplay.invalidateTraversalState();
                // Selection changes only when the touch lands in the select rectangle: the icon
                // when there is one, otherwise the whole item.
                if (rect.contains(pressed)) {
                    invokeSelect();
                }
                theDisplay.draw();
                break;
            }
        }
    }
    
    /**
     * Process the touch event. 
     * @param pressed the touched point.
     */
    void processTouchDown(Point pressed) {
        // Moves the highlight only; selection waits for the touch up.
        ChoiceItemData data;
    	for (int i = 0; i < groupData.listItems.size(); i++) {
            data = (ChoiceItemData) groupData.listItems.elementAt(i);
            Rect itemRect = new Rect(data.itemWidget.getRect());
            itemRect.setWidth(groupData.actualWidth);
            if (itemRect.contains(pressed)) {
                highlitedEntry = i;
                Rect rect = new Rect(data.itemWidget.getSelectRect());
                theDisplay.invalidateTraversalState();
                theDisplay.draw();
                break;
            }
        }
    }
    
    /**
     * Process the touch move event. 
     * @param moved the moved point.
     */
    void processTouchMove(Point moved) {
        // Dragging moves the highlight the same way a press does and never selects.
        processTouchDown(moved);
    }
    
    /**
     * Set the icons for the items. The icons are based on the type of the 
     * Choice list. 
     * @param data is the item data. 
     */
    private void setIcon(ChoiceItemData data) {
        // Called again on every render, so the type 1 and 2 icons follow selection changes. Type 4
        // items get no icon, and other types keep whatever iconResource they had.
        switch (groupData.listType) {
        	case 1:
        	    data.iconResource = (data.selected ? Skin.RESOURCE_ICON_RB_ON : Skin.RESOURCE_ICON_RB_OFF);
                break;
        	case 2:
        	    data.iconResource = (data.selected ? Skin.RESOURCE_ICON_CB_CHECKED : Skin.RESOURCE_ICON_CB_UNCHECKED);
                break;
        	case 4:
        		data.iconResource = null;
        		break;
        	default:
        		break;
        }
    }

    /**
     * Paint itself. Paint all items that it contains. 
     */
    public void render(boolean invalidate) {
        // Without a parent there is no surface to draw on.
        if (parent == null) return;
        if (getVisible()) {
            renderBackground();
            ChoiceItemData data;
            for (int i = 0; i < groupData.listItems.size(); i++) {
                data = (ChoiceItemData) groupData.listItems.elementAt(i);
                // Type 4 outside offscreen editing draws only the selected item.
                if ((groupData.listType != 4) || groupData.isOffscreenEditing || data.selected){
    				ChoiceItemWidget itemWidget = data.itemWidget;
                    // Item rectangles are relative to the group, so each item is moved by the
                    // group's position before it is drawn.
                    itemWidget.setRelativeLocation(getRelativeRect().getPosition());
                    Rect rect = itemWidget.getRelativeRect();
                    rect.setWidth(getSize().getX());
                    
                    /* Highlight the focused item */
                    if (i == highlitedEntry && theDisplay.isHighlited() &&
                    		((groupData.listType != 4) || groupData.isOffscreenEditing)) {
                    	// The fill comes before the item renders so the text draws over the
                    	// highlight.
                    	parent.getSurface().fill(Skin.COLOR_TEXT_HIGHLIGHT, rect, 0);
                    }
                    itemWidget.setParent(parent);
                    itemWidget.show();
                    // One-based: the item at index 0 gets number 1.
                    data.itemNumber = i + 1;
                    setIcon(data);
                    itemWidget.render(true);
    			}
            }
        }
        if (invalidate) getParent().invalidate(rect, relativeLocation);
    }
    public void render() {
    	render(true);
    }
    /**
     * Draws the bubble at the location specifed by rect, using bif as the bubble and
     * windowOwner as the window to draw on.
     * @param rect the rectangle to draw on.
     * @param bif the image interface containing the bubble image
     * @param windowOwner the window that holds this widget
     */
    protected final void drawBubble(Rect rect, BackgroundIF bif, WidgetWindow windowOwner) {
        Rect r;

        /* Draw left corners */
        r = new Rect(rect);
        Rect src = new Rect(Point.ORIGIN, r.getSize());
        
        bif.render(src, windowOwner.getSurface(), r.getUpperLeft(),
                   Point.ORIGIN, clipRect, 0);
        /* Draw right corners */
        r.setX(rect.getX() + rect.getWidth() - 0);
        src.setWidth(0);
        src.setX(bif.getSize().getX() - 0);
        bif.render(src, windowOwner.getSurface(), r.getUpperLeft(), Point.ORIGIN, clipRect, 0);
        // The lower corners are drawn only when the rectangle's bottom stays above the window's
        // client height.
        if ((r.getHeight() + r.getTop() - 0) < windowOwner.getClientRect().getHeight()) {
            /* Draw lower left corners */
            r = new Rect(rect);
            src = new Rect(Point.ORIGIN, r.getSize());
            r.setY(r.getY() + src.getHeight() - 0);
            src.setHeight(0);
            src.setY(bif.getSize().getY() - 0);
            bif.render(src, windowOwner.getSurface(), r.getUpperLeft(), Point.ORIGIN, clipRect, 0);
            /* Draw lower right corners  */
            r.setX(r.getX() + r.getWidth() - 0);
            src.setX(bif.getSize().getX() - 0);
            src.setWidth(0);
            bif.render(src, windowOwner.getSurface(), r.getUpperLeft(), Point.ORIGIN, clipRect, 0);
        }
    }

    /**
     * Sets the rectangle on this widget. 
     * @param rect a rectangle with the origin as 0,0 and the computed size
     *        of the widget.
     */
    public void setRect(Rect rect) {
        this.rect = rect;
    }

    /**
     * Changes the currently selected item to the one before it.  
     */
    void previousItem() {
        // Clamped at the first item. Pre-decrement makes the new index the one selected.
        if(highlitedEntry > 0) {
            setSelectedIndex(--highlitedEntry);
        }
    }

    /**
     * Changes the currently selected item to the one after it.  
     */
    void nextItem() {
        // Clamped at the last item.
        if(highlitedEntry < (groupData.listItems.size() - 1)) {
            setSelectedIndex(++highlitedEntry);
        }
    }
    /**
     * Move highlight within the list or out of it.
     * @param anchor    the traversal direction.
     * @param visRect   modified value of visRect. 
     * @return {@code true} if it's within the list. {@code false} if it's out side 
     * of the list. 
     */
    public boolean traverse( int anchor, int[] visRect ) {
    	boolean isInList = true;
    	
    	// An empty group gives up focus at once unless offscreen editing is active.
    	if ((groupData.listItems.size() == 0) && !groupData.isOffscreenEditing) {
    		return false;
    	}

    	switch( anchor ) {
    	case 0:
    	    // Entering with 0 starts at the first item, or for type 4 at the selected item.
    	    if (!traversingInternal) {
    	    	traversingInternal = true;
    	    	if (groupData.listType != 4) {
    	    		highlitedEntry = 0;
    	    	}
    	    	else {
            		highlitedEntry = getSelectedIndex();
    	    	}
    	    }
    	    break;
    	case 1:
    	    // Moving with 1 inside the list stops at the top. At the first item it returns
    	    // isOffscreenEditing, so focus leaves unless editing offscreen. Type 4 outside editing
    	    // leaves at once.
    	    if (traversingInternal) {
    	    	/* No need to move highlight for groups */
    	    	if ((groupData.listType == 4) && 
    	    			!groupData.isOffscreenEditing) {
    	    		isInList = false;
    	    		break;
    	    	}
	    	    if (highlitedEntry > 0) {
	    	    	highlitedEntry--;
	    	    }
	    	    else {
	    	    	isInList = groupData.isOffscreenEditing;
	    	    }
    	    }
    	    else {
    	    	// Entering with 1 starts at the last item.
    	    	isInList = true;
    	    	traversingInternal = true;
    	    	if (groupData.listType != 4) {
    	    		highlitedEntry = groupData.listItems.size() - 1;
    	    	}
    	    	else {
            		highlitedEntry = getSelectedIndex();
    	    	}
    	    }
    	    break;
    	case 2:
    	    // Anchors 2 and 5 change a type 4 group's selection one step, clamped at the ends, and
    	    // always keep focus in the list.
    	    if ((groupData.listType == 4) && !groupData.isOffscreenEditing && (highlitedEntry > 0)) {
    	    	setSelectedIndex(--highlitedEntry);
    	    }
    	    traversingInternal = true;
    	    isInList = true;
    		break;		    
    	case 5:
    	    if ((groupData.listType == 4) && !groupData.isOffscreenEditing && (highlitedEntry < (groupData.listItems.size() - 1))) {
    	    	setSelectedIndex(++highlitedEntry);
    	    }
    	    traversingInternal = true;
    	    isInList = true;
    	    break;
    	case 6:
    	    if (traversingInternal) {
    	    	/* No need to move highlight for groups */
    	    	if ((groupData.listType == 4) && 
    	    			!groupData.isOffscreenEditing) {
    	    		isInList = false;
    	    		break;
    	    	}
	    	    // Mirror of anchor 1: stops at the last item and returns isOffscreenEditing there.
	    	    if (highlitedEntry < (groupData.listItems.size() - 1)) {
	    	    	highlitedEntry++;
	    	    }
	    	    else {
	    	    	isInList = groupData.isOffscreenEditing;
	    	    }
    	    }
    	    else {
    	    	isInList = true;
    	    	traversingInternal = true;
    	    	if (groupData.listType != 4) {
    	    		highlitedEntry = 0;
    	    	}
    	    	else {
            		highlitedEntry = getSelectedIndex();
    	    	}
    	    }
    	    break;
    	default:
    	    break;
    	}
    	// Requires highlitedEntry to index an existing item. The rectangle reported is the item's
    	// rectangle relative to the group.
    	setVisRect(((ChoiceItemData) groupData.listItems.elementAt(highlitedEntry)).itemWidget.getRect(), visRect);
    	return isInList;
    }
    
    /**
     * Returns the index of the currently selected item. 
     * @return the selected index. 
     */
    private int getSelectedIndex() {
    	ChoiceItemData data;
    	for (int j = 0; j < groupData.listItems.size(); j++) {
            data = (ChoiceItemData) groupData.listItems.elementAt(j);
            if (data.selected) {
            	return j;
            }
    	}
    	// With nothing selected, 0 is returned, so a type 4 group highlights its first item.
    	return 0;
    }
    
    /**
     * Sets the index of the item selected. 
     * @param index the index of the item selected. 
     */
    private void setSelectedIndex(int index) {
    	ChoiceItemData data;
    	for (int j = 0; j < groupData.listItems.size(); j++) {
            data = (ChoiceItemData) groupData.listItems.elementAt(j);
            // Afterwards at most the item at index is selected; an index outside the list clears
            // every item.
            data.selected = (j == index);
    	}
    }
    
    /**
     * Notify internal focus is taken away.  
     */
	protected void traverseOut() {
		// The next traverse with anchor 0, 1 or 6 re-enters and resets the highlight.
		traversingInternal = false;
	}
    
	/**
	 * Set the value of visRect. The upperleft positions are set to x and y, 
	 * the dimensions are set to w and h. 
	 * @param rect the rectangle to add. 
	 * @param visRect the rectangle to add to, which contain x, y, w, h as 
	 *        individual arguments. 
	 */
	private void setVisRect( Rect rect, int[] visRect ) {
		// visRect layout: x, y, width, height.
		visRect[0] = rect.getX();
		visRect[1] = rect.getY();
    	visRect[2] = rect.getWidth();
    	visRect[3] = rect.getHeight();
	}
	
	/**
	 *  Applies a selection to the highlighted item.
	 *  @return {@code true} if the selection state changed,
	 *  {@code false} otherwise.
	 */
	public boolean invokeSelect() {
		boolean stateChanged = false;
		switch (groupData.listType) {
		// Type 1 makes the highlighted item the only selected one. A change is reported only if
		// that item was not already selected, though the others are cleared either way.
		case 1:
	        ChoiceItemData data;
	        for (int j = 0; j < groupData.listItems.size(); j++) {
	            data = (ChoiceItemData) groupData.listItems.elementAt(j);
	            
	            /* Set the change indicator for the state changed listener here */
	            if (j == highlitedEntry) {
	            	if (!data.selected) {
	            		stateChanged = true;
	            	}
	            }
	            data.selected = (j == highlitedEntry);
	        }
	        if (stateChanged) {
	            /* Re-render to show new selected state */
	            render();
	        }
	        break;
		// Type 2 toggles the highlighted item and always reports a change.
		case 2:
	        data = (ChoiceItemData) groupData.listItems.elementAt(highlitedEntry);
	        data.selected = !data.selected;
	        stateChanged = true;
	        render();
	        break;
		default:
	        /* Indicate no selection change */
			if (TraceDefaults.checkLevel(Level.WARN)) 
				TraceDefaults.traceInterface.warn(getClass().getName(), "?", "CGW::invokeSelect--(Cannot Handle ListType:" + groupData.listType + ")\n");
			break;
		}
		return stateChanged;
	}

	protected void invokeEdit(){
        
	}
	
	/**
	 * Same commit rule as type 1 but without rendering; the caller repaints when this returns
	 * true.
	 */
	protected boolean invokeEditSave() {
		boolean needsRepaint = false;
        ChoiceItemData data;
        for (int j = 0; j < groupData.listItems.size(); j++) {
            data = (ChoiceItemData) groupData.listItems.elementAt(j);
            
            /* Set the change indicator for the state changed listener here */
            if (j == highlitedEntry) {
            	if (!data.selected) {
            		needsRepaint = true;
            	}
            }
            data.selected = (j == highlitedEntry);
        }
        
        return needsRepaint;
	}
	
	/**
	 * Moves the highlight back to the last selected item, or leaves it unchanged if none is
	 * selected. Cleared icons are set again by setIcon on the next render.
	 */
	protected void invokeEditCancel() {
		ChoiceItemData data;
		for (int i = 0; i < groupData.listItems.size(); i++) {
    		data = (ChoiceItemData) groupData.listItems.elementAt(i);
    		data.iconResource = null;
    		if (data.selected) {
    			highlitedEntry = i;
    		}
		}
	}
	
	/**
     * Notify all the items to set and update the clipping rectangle. 
     */
    protected void onSetClipRect() {
        ChoiceItemData data;
        ChoiceItemWidget itemWidget;
    	Vector items = groupData.listItems;

    	for (int i = 0; i < items.size(); i++) {
            data = (ChoiceItemData)items.elementAt(i);
            itemWidget = data.itemWidget;
            // Items that were never laid out have no widget yet; they get clipRect when
            // layoutWidget creates them.
            if (itemWidget != null) {
                itemWidget.setClipRect(clipRect);
            }
    	}
    }
    
    public void dispose() {
        for (int i = 0; i < groupData.listItems.size(); i++) {
            ChoiceItemData data = (ChoiceItemData)groupData.listItems.elementAt(i);
            if (data.itemWidget != null) {
            	data.itemWidget.dispose();
            }
        }
        // Item widgets are disposed before the group itself.
        super.dispose();
    }
}
