package cip.comp;

import cip.app.KeypadKey;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLocaleCapabilities;
import cip.dir.DirData;
import cip.g3.menuapp.MenuApp;
import cip.g3.r2d.Rect;
import cip.g3.r2d.Skin;
import cip.go4.MenuItem;
import cip.l10n.SkinProperty;
import cip.l10n.UiAlignment;
import cip.logger.Level;
import cip.srvc.XsiItemDisplay;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

/**
 * A list widget. 
 */
public class ListWidget implements Full2ListIF {
// Constants =============================================================

    /**
     * List draw constant meaning "no entry selected yet".
     */
    private static final int NO_LIST = -1;
    /**
     * Number of items kept loaded above and below the visible range.
     */
    protected static final int ITEM_DISPLAY_BUFFER = 5;
    /**
     * Lists longer than this pass their total size when drawing item numbers.
     */
    protected static final int ITEM_REF_NORMAL_LENGTH = 99;
    public static final int NORMAL_MODE = 0;
    /**
     * Inverted mode starts on the last item and keeps space above the selection when scrolling.
     */
    public static final int INVERTED_MODE = 1;

// Member data ===========================================================

    /**
     * Number typed so far on the keypad to select an item by its position.
     * Default: 0.
     */
    private int digit = 0;
    
    /**
     * The top of the currently displayed range of items on the screen.
     */
    protected int firstDisplayed = 0;

    /**
     * The bottom of the currently displayed range of items on the screen.
     */
    protected int lastDisplayed = 0;
    /**
     * Default: -1.
     */
    protected int selectedEntry = NO_LIST;
    
    /**
     * The list of items to be displayed in the list widget.
     */
    protected Object[] listItems = new Object[0];

    /**
     * The coordinates of items in the list.
     */
    protected DrawInformation[] itemLocations = new DrawInformation[0];

    
    /**
     * Position where the first visible item was drawn. Scrolling and set() clone it to re-measure
     * the layout, and it stays null until the list is first shown.
     */
    protected DrawInformation startingLocation;

    /**
     * The location on the screen where the list was drawn.
     * Used in cases where scrolls begin and end at the first and last
     * elements.
     * Need to remember the last drawing to redraw in case of a stopped scroll. 
     */
    protected DrawInformation[] lastDrawComplete;

    /**
     * The display the list is drawn on.
     */
    protected List2DisplayIF theDisplay;
    
    /**
     * A timer to signal the end of typing the digits of a selection. 
     * Default: null.
     */
    private Timer theTimer = null;
        
    /**
     * Index of the last item touched.
     * Used for compatibility with touch devices.
     * Range: {-1 .. list size - 1}
     */
    private int lastTouchedItem = -1;
    
    /**
     * True on right-aligned skins. Used together with the device checks below to swap left and
     * right.
     */
    private boolean reverseUI = false;
    
    /**
     * Time of the last key press, used to ignore a first digit pressed
     * within 300 milliseconds of the previous key in a menu.
     */
    private long oldTime = 0;
    
    protected int displayMode = NORMAL_MODE;
    

    
    /**
     * This class manages the display of the list on the screen.  
     */
    protected ListDisplay theListDisplay;
    
    /**
     * Subscribed on the first digit key and unsubscribed in dispose().
     */
    private ITimerListener.Proxy timerProxy;

    /**
     * Default: 1.
     */
    protected int numberColumns;

    /**
     * Name of the selected item, used to find the selection again
     * after the list was replaced.
     */
    protected String selectedName = "";
    
    private final boolean fullNavigation = DeviceInputCapabilities.hasNavLeftRightButtons();
    
	private final boolean supportsRightToLeft = DeviceLocaleCapabilities.supportsRightToLeft();
	
	/**
	 * Directory number per item for two-row lists, with "" for non-directory items. Built on the
	 * first two-row draw after each set().
	 */
	protected String[] dir_tel = null;
	
	/**
	 * Label line count per item for Xsi menus, and null for other lists.
	 */
	protected int[] itemNameLines = null;
	
	protected boolean isWithXsiPrompt = false;

	/**
	 * The list flags are bits and are tested with &.
	 */
	public static int LIST_NO_FLAG = 0;

	public static int LIST_WITH_PROMPT = 1;

	public static int LIST_WITH_TWO_ROW = 2;

	/**
	 * Flags of the last shown draw, reused by redraws and scrolls.
	 */
	protected int list_flag = LIST_NO_FLAG;

	/**
	 * A list that does nothing.
	 */
	public static final Full2ListIF NULL_LIST = new Full2ListIF() {
		public void set(Object[] mList, boolean loseFocus) {}

		public void next() {}

		public void previous() {}

		public void left() {}

		public void right() {}

		public void previousLeft() {}

		public void previousRight() {}

		public void nextLeft() {}

		public void nextRight() {}

		public void top() {}

		public void bottom() {}

		public void navSelect() {}

		public void showElements(DrawInformation textPos) {}

		public void showElements(DrawInformation[] locations) {}

		public void showElements(DrawInformation textPos, int startingNumber, int flag) {}

		public int getSelectedEntry() {
			return -1;
		}

		public Object getItem(int num) {
			return null;
		}

		public int getFirstDisplayed() {
			return 0;
		}

		public int getFirstFullyDisplayed() {
			return 0;
		}

		public int getLastDisplayed() {
			return 0;
		}

		public int getListSize() {
			return 0;
		}

		public void reset() {}

		public void hide() {}

		public void show() {}

		public void processKeyDown(KeypadKey aKey) {}

		public void processKeyUp(KeypadKey aKey) {}

		public void processKeyRepeat(KeypadKey aKey) {}

		public void setSelectedEntry(String aText, boolean scroll) {}

		public boolean isLastDisplayedOffScreen() {
			return false;
		}

		public boolean redraw(String entryName) {
			return false;
		}

		public void redraw() {}

		public void initialize() {}

		public void dispose() {}

		public void processTouchDown(Object point) {}

		public void processTouchUp(Object point) {}

		public void processTouchMove(Object point) {}

		public void processTouchReleased() {}

		public ListItemInterface[] getDisplayedItems() {
			return null;
		}

		public ListItemInterface getSelectedItem() {
			return null;
		}
	};

	/**
	 * Selects the item whose number was typed on the keypad once the
	 * typing timer fires.
	 */
	private ITimerListener theTimerListener = new ITimerListener() {
		public void timerFired(Timer timer) {
			synchronized (this) {
				// digit is a 1-based position: 3 selects index 2. Zero or a number past the end
				// changes nothing, but digit is still cleared below.
				if (digit - 1 < listItems.length && digit > 0) {
					int oldEntry = selectedEntry;
					selectedEntry = digit - 1;
					selectedName = getListItem(selectedEntry).getName();

					// The old item loses focus only while the list is shown. scrollTo then gives
					// the new item focus or redraws it.
					if (oldEntry != digit - 1 && ((FullDisplay) theDisplay).showList()
							&& oldEntry != selectedEntry)
						getListItem(oldEntry).processLoseFocus();

					scrollTo(selectedEntry);

					// Items typed by number are also activated, unless needToActivate rejects them
					// by name.
					if (needToActivate(oldEntry))
						getListItem(selectedEntry).activate();
				}
				digit = 0;
			}
		}

		public void timerCanceled(Timer timer) {
			digit = 0;
		}
	};

	/**
	 * Tells whether the item selected by keypad digits should be activated.
	 * Items whose name starts with NETEDITITEM, PORTCONFIG or
	 * NOACTVIAKEYPADITEM are not activated.
	 */
    protected boolean needToActivate(int selected_Entry){
        // This reads the field selectedEntry, not the parameter. Only the text before the first
        // '-' is compared: "PORTCONFIG-2" compares as "PORTCONFIG".
        String   selectName = getListItem(selectedEntry).getName();
        String selectedItemName = new String(selectName.indexOf('-') < 0 ? selectName : selectName.substring(0,selectName.indexOf('-')));

        if ((selectedItemName.equals("NETEDITITEM")) || (selectedItemName.equals("PORTCONFIG")) || (selectedItemName.equals("NOACTVIAKEYPADITEM")))
            return false;
        else
            return true;
        
    }
    
    public ListWidget(List2DisplayIF aDisplay) {
        this(aDisplay, 1);
    }
    
    public ListWidget(List2DisplayIF aDisplay, int numberColumns) {
        this(aDisplay, numberColumns, NORMAL_MODE);
    }

    /**
     * Constructor with <tt>List2DisplayIF</tt> as argument.
     * 
     * @param   aDisplay    The display to draw the list on.
     * @param   numberColumns
     * @param   mode        NORMAL_MODE or INVERTED_MODE.
     */
    public ListWidget(List2DisplayIF aDisplay, int numberColumns, int mode) {
    	theDisplay = aDisplay;
    	theListDisplay = new ListDisplay();
        this.numberColumns = numberColumns;
        this.displayMode = mode;
        // One last-drawn position per column.
        this.lastDrawComplete = new DrawInformation[numberColumns] ;
    	
        // used for implementing left/right on right-aligned skins
    	SkinProperty prop = (SkinProperty)(SystemManager.getPropertyManager().getProperty("device.localization.skin"));
    	// The skin's right alignment is one of the conditions for swapping left and right.
    	reverseUI = prop.getAlignment().equals(UiAlignment.RIGHT);
    
    }
    private void trace(String msgString) {
        if ( cip.callui.TraceDefaults.checkLevel(Level.INFO) ){
            cip.callui.TraceDefaults.traceInterface.info(this.getClass().getName(), 
                    "?", msgString);
        }
    }
   
    private void unloadDisposedItems() {
        for (int i = 0; i < listItems.length; ++i) {
            ListItemInterface item = (ListItemInterface) listItems[i];
            // A disposed item that still holds loaded data is unloaded before the list is
            // replaced, so it does not stay in memory.
            if (item.isDisposed()  
            		&& item.supportsLoading() && item.isLoaded() ) {
                trace("Unloading: " + 
                              item.getName() + " - it is loaded, but was disposed in the current list" );
                unLoadItem(item);
            }
        }
    }

    /**
     * Set list to given parameter.
     * 
     * @param   mList   The new list items.
     * @param   loseFocus   whether the selected item loses focus first.
     */
    public void set(Object[] mList, boolean loseFocus) {
    	// Disposed items are unloaded and the old items hidden while the old list is still in
    	// place.
    	unloadDisposedItems();
        hide();
        
        //run processLoseFocus() on onscreen item prior to firing set(...)
        //This is need here because processGainFocus is explicitly called
        //in some previousXXX/nextXXX methods and processLoseFocus is not
        //called when the action results in a scroll only.
        if ((selectedEntry != NO_LIST) && loseFocus && 
                ((FullDisplay) theDisplay).showList())
            getListItem(selectedEntry).processLoseFocus();
        
        boolean flag = false;
        
        //Checking on items are reduced or added in the received list
        if (mList.length < listItems.length && mList.length > 0) {
            // Each visible item of the old list is looked up by name in the new list. A missing
            // one sets flag. If the missing one was selected, the selection steps back one and
            // selectedName is cleared, so the name search below cannot move it.
            for (int i = firstDisplayed; i <= lastDisplayed; i++) {
            	int j = 0;
                for (j = 0; j < mList.length; j++) {
                    String       mListName = ((ListItemInterface)mList[j]).getName();
                    String existingListName = ((ListItemInterface)listItems[i]).getName();
                    
                    if (mListName.equals(existingListName)) {
                        break;
                    }
                }
                if (j == mList.length) {
                    flag = true;
                    
                    if (i == selectedEntry) {
                        if (selectedEntry > 0)
                            selectedEntry--;
                        
                        selectedName = "";
                    }
                }
            }
        }
        
        if (flag) {
            // When the view ended at the old last item and items vanished, firstDisplayed is
            // pulled back one item at a time. Each step re-measures from the list end back to
            // firstDisplayed, stepping by numberColumns. A step that overflows the screen is
            // undone, and the pull stops at capacity. This still measures the old list, since
            // listItems is replaced only after this block.
            if (lastDisplayed == listItems.length - 1 && firstDisplayed > 0) {
                DrawInformation previousTextPos = null;
                
                while (firstDisplayed > 0) {
                    try {
                        previousTextPos = (DrawInformation)startingLocation.clone();
                    }
                    catch (CloneNotSupportedException e) {
                        if ( cip.callui.TraceDefaults.checkLevel(Level.ERROR) ){
                            cip.callui.TraceDefaults.traceInterface.error(this.getClass().getName(), 
                                    "?", "Clone Error: " + e.toString());
                        }
                    }
                    firstDisplayed--;
                    for (int i = listItems.length - 1; i >= firstDisplayed; i -= numberColumns) {
                    	previousTextPos = getListItem(i).getDrawCompleteInformation(previousTextPos);
                    }
                    
                    if (theDisplay.isOffScreen(previousTextPos)) { 		
                        firstDisplayed++;
                        break;
                    } 
                    else if (theDisplay.isScreenAtCapacity(previousTextPos)) {
                        break;
                    }
                }
            }
        }
        else if (mList.length < listItems.length && mList.length > 0 &&
            selectedEntry != NO_LIST) {
            selectedName = getListItem(selectedEntry).getName();
            int k;
            
            for (k = 0 ; k < mList.length; k++){
                if((((ListItemInterface)mList[k]).getName()).equals(selectedName))
                    break;
            }
            if (k != mList.length){
                // No visible item vanished, so the selected item keeps its row offset on screen.
                // Example: selected 7, first 5, and the item is now at index 4, so first becomes 4
                // - (7 - 5) = 2.
                firstDisplayed = k - (selectedEntry - firstDisplayed); 
            }
        }
        
        // The old list must stay in place until this point, because both branches above compare
        // against it.
        listItems = mList;
        dir_tel = null;

		// With no selection yet, inverted mode starts on the last item and normal mode on the
		// first visible one.
		if (selectedEntry == NO_LIST) {
			if (displayMode == INVERTED_MODE)
				selectedEntry = getListSize() - 1;
			else
				selectedEntry = firstDisplayed;

			selectedName = getListItem(selectedEntry).getName();
		}
		else {
			int i = 0;
			// When the selected name is still present, the selection follows it to its new index.
			// An empty selectedName keeps the index as it is.
			if (!selectedName.equals("")) {
				for (i = 0; i < mList.length; i++) {
					if (getListItem(i).getName().equals(selectedName)) {
						if (i != selectedEntry)
							selectedEntry = i;

						break;
					}
				}
			}
		}
        
		// Layout is fixed up only after the list has been drawn once, because startingLocation is
		// null until then.
		if (mList.length > 0 && startingLocation != null) {
			if (firstDisplayed > selectedEntry)
				firstDisplayed = numberColumns * (selectedEntry / numberColumns);
			else if (selectedEntry >= mList.length) {
				selectedEntry = mList.length - 1;

				if (firstDisplayed > selectedEntry)
					firstDisplayed = numberColumns * (selectedEntry / numberColumns);
			}
			else {
				DrawInformation selectedEntryTextPos = null;
				try {
					selectedEntryTextPos = (DrawInformation) startingLocation
							.clone();
				}
				catch (CloneNotSupportedException e) {
				    if ( cip.callui.TraceDefaults.checkLevel(Level.ERROR) ){
						cip.callui.TraceDefaults.traceInterface.error(this.getClass().getName(), 
								"?", "Clone Error: " + e.toString());
				    }
				}
				// Re-measures which item is the last one visible, stopping at screen capacity or
				// at the end of the list.
				for (lastDisplayed = firstDisplayed; lastDisplayed < mList.length; lastDisplayed++) {
					selectedEntryTextPos = getListItem(lastDisplayed)
							.getDrawCompleteInformation(selectedEntryTextPos);
					if (theDisplay.isScreenAtCapacity(selectedEntryTextPos)
							|| lastDisplayed == mList.length - 1)
						break;
				}
				// keep spacing above the selection in inverted mode
				if (selectedEntry > lastDisplayed) {
					firstDisplayed = numberColumns * (selectedEntry / numberColumns);
					if (displayMode == INVERTED_MODE && firstDisplayed > 1) {
						// In inverted mode the top is moved two items above the selection's row,
						// or one with the large font. The "> 1" check keeps the result from going
						// negative.
						firstDisplayed -= (Skin.IS_LARGE_FONT ? 1 : 2);
					}
				}
			}
		}
    }
    
    /**
     * Same steps as set() with two differences. A vanished selected item is reset to 0 only when
     * it lies past the new end. The pull-back near the list end is a single item, and only when
     * selection and top are within the last three old items.
     */
    protected void onSet(Object[] mList, boolean loseFocus) {
    	unloadDisposedItems();
        hide();
        
        //run processLoseFocus() on onscreen item prior to firing set(...)
        //This is need here because processGainFocus is explicitly called
        //in some previousXXX/nextXXX methods and processLoseFocus is not
        //called when the action results in a scroll only.
        if ((selectedEntry != NO_LIST) && loseFocus && 
                ((FullDisplay) theDisplay).showList())
            getListItem(selectedEntry).processLoseFocus();
        
        boolean flag = false;
        
        //Checking on items are reduced or added in the received list
        if (mList.length < listItems.length && mList.length > 0) {
            for (int i = firstDisplayed; i <= lastDisplayed; i++) {
            	int j = 0;
                for (j = 0; j < mList.length; j++) {
                    String       mListName = ((ListItemInterface)mList[j]).getName();
                    String existingListName = ((ListItemInterface)listItems[i]).getName();
                    
                    if (mListName.equals(existingListName)) {
                        break;
                    }
                }
                if (j == mList.length) {
                    flag = true;
                    
                    if (i == selectedEntry) {
                    	// Unlike set(), the index is kept when it still fits the new list.
                    	if (selectedEntry >= mList.length)
                    		selectedEntry = 0;
                        
                        selectedName = "";
                    }
                }
            }
        }
        
        if (flag) {
            if (lastDisplayed == listItems.length - 1 && 
            		selectedEntry >= listItems.length - 3 &&
            		firstDisplayed >= listItems.length - 3 &&
            		firstDisplayed > 0) {
            	
            	if (firstDisplayed > 0)
            		firstDisplayed--;
            }
        }
        else if (mList.length < listItems.length && mList.length > 0 &&
            selectedEntry != NO_LIST) {
            selectedName = getListItem(selectedEntry).getName();
            int k;
            
            for (k = 0 ; k < mList.length; k++){
                if((((ListItemInterface)mList[k]).getName()).equals(selectedName))
                    break;
            }
            if (k != mList.length){
                firstDisplayed = k - (selectedEntry - firstDisplayed); 
            }
        }
        
        listItems = mList;
        
		if (selectedEntry == NO_LIST) {
			if (displayMode == INVERTED_MODE)
				selectedEntry = getListSize() - 1;
			else
				selectedEntry = firstDisplayed;

			selectedName = getListItem(selectedEntry).getName();
		}
		else {
			int i = 0;
			if (!selectedName.equals("")) {
				for (i = 0; i < mList.length; i++) {
					if (getListItem(i).getName().equals(selectedName)) {
						if (i != selectedEntry)
							selectedEntry = i;

						break;
					}
				}
			}
		}
        
		if (mList.length > 0 && startingLocation != null) {
			if (firstDisplayed > selectedEntry)
				firstDisplayed = numberColumns * (selectedEntry / numberColumns);
			else if (selectedEntry >= mList.length) {
				selectedEntry = mList.length - 1;

				if (firstDisplayed > selectedEntry)
					firstDisplayed = numberColumns * (selectedEntry / numberColumns);
			}
			else {
				DrawInformation selectedEntryTextPos = null;
				try {
					selectedEntryTextPos = (DrawInformation) startingLocation
							.clone();
				}
				catch (CloneNotSupportedException e) {
				    if ( cip.callui.TraceDefaults.checkLevel(Level.ERROR) ){
						cip.callui.TraceDefaults.traceInterface.error(this.getClass().getName(), 
								"?", "Clone Error: " + e.toString());
				    }
				}
				for (lastDisplayed = firstDisplayed; lastDisplayed < mList.length; lastDisplayed++) {
					selectedEntryTextPos = getListItem(lastDisplayed)
							.getDrawCompleteInformation(selectedEntryTextPos);
					if (theDisplay.isScreenAtCapacity(selectedEntryTextPos)
							|| lastDisplayed == mList.length - 1)
						break;
				}
				// keep spacing above the selection in inverted mode
				if (selectedEntry > lastDisplayed) {
					firstDisplayed = numberColumns * (selectedEntry / numberColumns);
					if (displayMode == INVERTED_MODE && firstDisplayed > 1) {
						firstDisplayed -= (Skin.IS_LARGE_FONT ? 1 : 2);
					}
				}
			}
		}
    }
    
	/**
	 * Show the list of elements on the display, on an empty list board.
	 * 
	 * Use the list and display to display the list items.  
	 * This needs to be called after a display buffer was reset,
	 * such as on returning back to a list after a drilldown, for example.
	 * 
	 * @param locations the locations for which to start drawing, one location for 
	 * each column.
	 */
	public final void showElements(DrawInformation[] locations) {
		// The locations table is kept to place each later item. Drawing starts from the first
		// column's entry.
		itemLocations = locations;
		showElements(locations[0]);
	}

    /**
     * Show the list of elements on the display, on an empty list board.
     * @param textPos   The first position for the list elements.
     */
    public void showElements(DrawInformation textPos) {
    	showElements(textPos, firstDisplayed,LIST_NO_FLAG);
    }
    
    public void showElements(DrawInformation textPos, int startingNumber) {
        if ( ((FullDisplay) theDisplay).showList() )
            theListDisplay.showElements(textPos, startingNumber, LIST_NO_FLAG);
    }

    public void showElements(DrawInformation textPos, int startingNumber, int flag) {
        itemNameLines = null;
        isWithXsiPrompt = false;
        // The directory number of each item is gathered once per list, on its first two-row draw.
        // Non-directory items get "".
        if(((flag & LIST_WITH_TWO_ROW) != 0) && dir_tel==null){
            dir_tel = new String[listItems.length];
            for (int i = 0; i < listItems.length; i++){
                if((getListItem(i)).getFeature().getData() instanceof DirData )
                        dir_tel[i] = ((DirData)(getListItem(i)).getFeature().getData()).directoryNumber;
                else
                    dir_tel[i] = "";               
            }            
        }
        else if (listItems!=null && listItems.length >0 && getListItem(0) instanceof MenuItem ){
            ListItemDisplay idisplay =((MenuItem)getListItem(0)).getItemDisplay();
            if(idisplay instanceof XsiItemDisplay){            
                itemNameLines =  new int[listItems.length];
                isWithXsiPrompt = ((XsiItemDisplay)idisplay).isWithPrompt();
                for(int i=0;i<listItems.length;i++){
                    ListItemDisplay idisplay0 = ((MenuItem)getListItem(i)).getItemDisplay();
                  if(idisplay0 instanceof XsiItemDisplay)
                      itemNameLines[i] = ((XsiItemDisplay)idisplay0).getLabelLines();
                }                
            }
        }
        if ( ((FullDisplay) theDisplay).showList() ){
            // The flags are remembered only when the list is shown, and later redraws and scrolls
            // reuse them.
            list_flag = flag;
            theListDisplay.showElements(textPos, startingNumber,flag);
        }
    }
    
    /**
     * Hide the elements in this list, on the current list board.
     */
    public void hide() {
    	if ( listItems.length != 0 ) {
            for (int i=firstDisplayed; i <= lastDisplayed; i++) {
                getListItem(i).hide();
            }
    	}
    }
    
    /**
     * Show the elements in this list, on the current list board.
     */
    public void show() {
    	if ( listItems.length != 0 ) {
            for (int i=firstDisplayed; i <= lastDisplayed; i++) {
                getListItem(i).show();
            }
    	}
    }
    
    /**
     * Move on the list to the next list item.
     */
    public void next() {
        // A pending typed number is cancelled, so it cannot move the selection after this
        // navigation.
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }
        if ( ((FullDisplay) theDisplay).showList() )
        	theListDisplay.next();
    }

    /**
     * Move to the next entry, regardless of columns
     */
    public void nextOne() {
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }
	    if ( ((FullDisplay) theDisplay).showList() )
	    	theListDisplay.nextOne();
    }

    /**
     * Move back on the list to the previous list item.
     */
    public void previous() {
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }
        if ( ((FullDisplay) theDisplay).showList() )
        	theListDisplay.previous();
    }

    /**
     * Move back to the last entry, regardless of columns
     */
    public void previousOne() {
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }
	    if ( ((FullDisplay) theDisplay).showList() )
	    	theListDisplay.previousOne();
    }

    /**
     * Moves left, or right on multi-column right-to-left layouts.
     */
    public void left() {
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }
        if ( ((FullDisplay) theDisplay).showList() ){
        	// Left and right swap only on a right-aligned skin with right-to-left support,
        	// left/right keys and more than one column.
        	if( supportsRightToLeft && fullNavigation && numberColumns > 1 && reverseUI)
        		theListDisplay.right();
        	else
        		theListDisplay.left();
        }
    }

    /**
     * Moves right, or left on multi-column right-to-left layouts.
     */
    public void right() {
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }
        if ( ((FullDisplay) theDisplay).showList() ){
            if( supportsRightToLeft && fullNavigation && numberColumns > 1 && reverseUI)
            	theListDisplay.left();
            else
            	theListDisplay.right();
        }
    }

    public void previousLeft() {
        // Do nothing for Item lists.
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }
    }

    public void previousRight() {
        // Do nothing for Item lists.
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }
    }

    public void nextLeft() {
        // Do nothing for Item lists.
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }
    }

    public void nextRight() {
        // Do nothing for Item lists.
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }
    }
    
    /**
     * route the call to top.
     * called for touchpads.
     */
    public void top() {
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }
        if ( ((FullDisplay) theDisplay).showList() )
    	theListDisplay.top();
    }
    
    /**
     * route the call to bottom.
     * called for touchpads.
     */
    public void bottom() {
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }
        if ( ((FullDisplay) theDisplay).showList() )
    	theListDisplay.bottom();
    }
    
    public void navSelect() {
        if (theTimer != null && theTimer.getIsRunning()) {
            theTimer.cancel();
        }
        if ( ((FullDisplay) theDisplay).showList() )
    	theListDisplay.navSelect();
    }
    
    /**
     * Handles digit keys to select an item by its number.
     * @param aKey      The key description.
     */
    public void processKeyDown(KeypadKey aKey) {
        long currTime = System.currentTimeMillis();
        long delta = currTime - oldTime;
        oldTime = currTime;

        //leading 0s get chopped
        if ( 0 == digit && aKey.toString().equals("0") ){
            oldTime = 0;
            return;
        }
        // In a menu, a first digit arriving within 300 ms of the previous key is ignored and
        // starts no number.
        if( MenuApp.menuFlag && 0 == digit && delta <= 300) return;

        if (Character.isDigit(aKey.value) ) {
            // The proxy is subscribed once, on the first digit, and is shared by every later
            // timer; dispose() unsubscribes it.
            if ( null == timerProxy ) {
                ITimerListener.Dispatcher listener = new ITimerListener.Dispatcher( theTimerListener );
                timerProxy = (ITimerListener.Proxy)theDisplay.subscribe(ITimerListener.FAMILY, listener);
            }
            // Digits accumulate into one number, so typing 1 then 2 gives 12, which later selects
            // the twelfth item (index 11).
            digit = digit*10 + Integer.parseInt( aKey.toString() );
            // The timer is only started when a further digit could still name a valid item. With
            // 25 items, "2" gives 20 <= 25, so it waits up to 1000 ms for more; "3" gives 30 > 25,
            // so item 3 is selected at once.
            if ( digit*10 <= listItems.length ) {
                /* only go into timer mode if there is any chance of more than one number */
                if ( null == theTimer ) {
                    theTimer = new Timer(timerProxy, 1000, 1, "ListWidget.processKeyDown");
                }
                else {
                    theTimer.setInterval(1000,1);
                }
            }
            else {    /* you can't have more than one selected, so do the select */
                      /* then cleanup the digit field for new numbers           */
                theTimerListener.timerFired(theTimer);
                if(null != theTimer) theTimer.cancel();
            }
        }
        
    }
    
    public void processKeyUp(KeypadKey aKey) {
    }
    
    public void processKeyRepeat(KeypadKey aKey) {
    }
    
    public void initialize() {
    }

    /**
     * Cleans up variables and unsubscribes the listeners.
     */
    public void dispose() {
        // The timer proxy is unsubscribed, but the fields remain set.
        listItems = new Object[0];
        if(itemNameLines != null)
            itemNameLines = null;
        isWithXsiPrompt = false;
        firstDisplayed= 0;
        selectedEntry = NO_LIST;
        lastDisplayed = 0;
        selectedName = "";
        
        if ( null != timerProxy )
            theDisplay.unsubscribe(timerProxy);
    }
    
    /**
     * Used to display an item number before an item. 
     */
    protected boolean showItemNumber(){
        return true;
    }
    
    protected  ListItemInterface getListItem(int pos) {
    	ListItemInterface ret = null;
    	
    	// Out-of-range positions clamp: negatives map to the first item, positions past the end to
    	// the last. A null slot, or an empty list, yields
    	// NULL_ITEM_DISPLAY, so callers get a non-null item.
    	if (pos >= 0 && pos < listItems.length)
    		ret = (ListItemInterface)listItems[pos];
    	else if (pos < 0 && listItems.length > 0)
    		ret = (ListItemInterface)listItems[0];
    	else if (listItems.length > 0)
    		ret = (ListItemInterface)listItems[listItems.length - 1];
    	
    	if(ret == null)
    		ret = ListItemDisplay.NULL_ITEM_DISPLAY;

		return ret;
    }
    
    /**
     * Scroll to the selected item.
     * It is important to know if the item is
     * the first in the displayable list area.
     * 
     * @param position Current active list element.
     */
    public void scrollTo(int position) {
        if ( ((FullDisplay) theDisplay).showList() ) {
        	theListDisplay.scrollTo(position);
            ((FullDisplay) theDisplay).drawPromptAfterTimeOut();
        }
    }
    
	/**
	 * Scrolls the list so that the item at the given position is 
	 * the first item on the screen, as far as the list size allows.
	 * 
	 * @param entry which item in the list to scroll to.
	 */
    public void scrollToTop(int entry) {
        if ( ((FullDisplay) theDisplay).showList() )
        	theListDisplay.scrollToTop(entry);
    }

    /**
     * Change the selected item.
     * Fire appropriate list item processing for selection change.
     * 
     * @param entry       Index to change selection to.
     */
    protected void changeChildSelection(int entry) {
    	int oldEntry = selectedEntry;
    	selectedEntry = entry;
       	selectedName = getListItem(selectedEntry).getName();

        // Selection state changes even when the list is hidden. Only the focus callbacks depend on
        // showList(). The old item loses focus before the new one gains it.
        if ( ((FullDisplay) theDisplay).showList()  ) {
	        if (oldEntry != selectedEntry )
	        	getListItem(oldEntry).processLoseFocus();
	        	 
	        getListItem(selectedEntry).processGainFocus();
        }
    }

    /**
     * Set the current selected item on the List object, to <tt>aText</tt>.
     * 
     * @param aText     The name of the item to select.
     * @param scroll performs <tt>scrollTo()</tt> if true.
     */
    public void setSelectedEntry(String aText, boolean scroll) {
        // The loop does not stop at the first match, so with duplicate names the last one wins.
        // selectedName is set to aText even when no item matches.
        for (int i = 0; i < listItems.length; i++) {

            if ( getListItem(i).getName().equals(aText) ) {
            	if (i != selectedEntry) {
	                int oldEntry = selectedEntry;
	                selectedEntry = i;
	                selectedName = aText;

	                if (oldEntry != selectedEntry)
		        		getListItem(oldEntry).processLoseFocus();
		        	 
        			// Without scroll, the newly selected item gets no gain-focus call here.
        			if (scroll)
        				scrollTo(selectedEntry);
            	}
            }
        }
        digit = 0;
        selectedName = aText;
    }

    /**
     * Get the current selected item on the List object.
     * 
     * @return  The selected index, or -1 for an empty list.
     */   
    public int getSelectedEntry() {
    	// Reports -1 for an empty list, or when the first slot is null, whatever selectedEntry
    	// holds.
    	if (listItems.length > 0 && listItems[0] != null)
    		return selectedEntry;
    	
    	return -1;
    }
    
    /**
     * Get the item from the list.
     * 
     * @return  The item.
     */   
    public Object getItem(int num) {
    	if (listItems.length > 0 && listItems[0] != null)
    		return getListItem(num);
    	
    	return null;
    }

    /**
     * Get the current first visible element on the List object.
     * 
     * @return  The displayed first list item.
     */
    public int getFirstDisplayed() {
        return firstDisplayed;
    }

    /**
     * Get the current first fully visible element on the List object.
     * 
     * @return  The displayed first list item.
     */
    public int getFirstFullyDisplayed() {
        return firstDisplayed;
    }

    /**
     * Get the current last visible element on the List object.
     * 
     * @return  The displayed last list item.
     */
    public int getLastDisplayed() {
        return lastDisplayed;
    }

    /**
     * Get the number of items in the list.
     * 
     * @return  The list size.
     */
    public int getListSize() {
        return listItems.length;
    }

    /**
     * All elements will be removed from the List. The ListWidget 
     * hides all displayed list items.
     */
    public void reset() {
        if (listItems == null) {
            return;
        }
        
		if (((FullDisplay) theDisplay).showList()) {
			// The selected item loses focus before the list is cleared, while getListItem can
			// still reach it.
			if (selectedEntry < listItems.length && selectedEntry != NO_LIST) {
				int previous = selectedEntry;
				selectedEntry = 0;

				getListItem(previous).processLoseFocus();
			}
			for (int i = firstDisplayed; i <= lastDisplayed; i++) {
				if (i < listItems.length) {
					getListItem(i).hide();
				}
			}
		}

        listItems = new Object[0];
        firstDisplayed = 0;
        selectedEntry = NO_LIST;
        lastDisplayed = 0;
        selectedName = "";
    }
    
    /** 
     * Checks if the last displayed item is actually showing on the screen.
     * 
     * @return true if the last displayed item is offscreen (iow, partially hidden).
     */
    public boolean isLastDisplayedOffScreen(){
    	// Only the first column's last drawn position is checked.
    	return theDisplay.isOffScreen(lastDrawComplete[0]);
    }

    /** 
     * Recalculates the draw information for the specified item and redraws
     * the list starting from this item.
     * 
     * @param entryName the name of the entry that needs to be redrawn.
     * @return returns true if recalculating the draw information was successful.
     */
    public boolean redraw(String entryName) {
        DrawInformation startTextPos = null;
        digit = 0;
        try {
            startTextPos = (DrawInformation)startingLocation.clone();
        }
        catch (CloneNotSupportedException e) {
            if ( cip.callui.TraceDefaults.checkLevel(Level.ERROR) ){
                cip.callui.TraceDefaults.traceInterface.error(this.getClass().getName(), 
                        "?", "Clone Error: " + e.toString());
            }
        }
        
        // Draw positions are accumulated from the view's top down to the named item, then
        // everything below it is hidden and redrawn from there.
        for (int i = firstDisplayed; i <= lastDisplayed; i++) {
        	// A list that shrank below the remembered range counts as redrawn.
        	if(i >= listItems.length)
        		return true;
            if( getListItem(i).getName().equals(entryName)) {
                // A failed clone of startingLocation leaves no start position, so nothing is
                // drawn.
                if(startTextPos == null)
                    return false;
                // The item's own start position becomes its column's last-drawn position.
                lastDrawComplete[i%numberColumns] = startTextPos;
                for(int j = i + 1; j <= lastDisplayed; j++)
                    getListItem(j).hide();
                
                showElements(startTextPos, i, list_flag);

                if(firstDisplayed != lastDisplayed && i == selectedEntry) {
                    scrollTo(selectedEntry);
                }
                return true;
            }
            else {
                startTextPos = getListItem(i).getDrawCompleteInformation(startTextPos);
            }
        }
        // The name is not among the visible items.
        return false;
    }

    /** 
     * Redraws the item relative to the scrolling mode.
     */
    public void redraw(){
    	if(displayMode == INVERTED_MODE){
    		// Only names within the visible range can be found by redraw(String).
    		redraw(getListItem(listItems.length -1).getName());
    	}else{
    		redraw(getListItem(0).getName());
    	}
    }
    
    /**
     * Returns the currently displayed ListItems.
     * @return currently displayed ListItems.
     */
    public ListItemInterface[] getDisplayedItems(){
        if ( listItems.length == 0 )
            return null;
        // Empty lists give null, not an empty array.
        ListItemInterface[] theItems = new ListItemInterface[lastDisplayed - firstDisplayed + 1];
        int i = 0;
        for (int itemIndex = firstDisplayed; itemIndex <= lastDisplayed; itemIndex++) {
            theItems[i++] = getListItem(itemIndex);
        }
        return theItems;
    }
   
    public ListItemInterface getSelectedItem(){
    	if (selectedEntry != NO_LIST)
    	return getListItem(selectedEntry);
    	return null;
    }
    
	public void processTouchDown(Object point) {
		if(theDisplay.supportsTouch()) {
			// Touch-down only moves focus. Activation happens on touch-up.
			lastTouchedItem = itemContains(point);
			if(lastTouchedItem != -1) {
				changeChildSelection(lastTouchedItem);
			}
		}
	}

	public void processTouchUp(Object point) {
		if(theDisplay.supportsTouch()) {
			int touchedItem = itemContains(point);
			if(touchedItem != -1) {
				lastTouchedItem = touchedItem;					
				int oldEntry = selectedEntry;
	        	// The selection is set before scrollTo, so scrollTo gives focus to the touched
	        	// item.
	        	selectedEntry = lastTouchedItem;
	        	
                if ( ((FullDisplay) theDisplay).showList() ) {
					if(oldEntry != selectedEntry)
						getListItem(oldEntry).processLoseFocus();
				}
				scrollTo(lastTouchedItem);
                ListItemInterface item = getListItem(lastTouchedItem);
                selectedName = item.getName();
                item.activate();
			}
		}
	}
	
	public void processTouchMove(Object point) {			
		if(theDisplay.supportsTouch()) {
			int itemTouched = itemContains(point);
			// A drag changes focus only when it enters a different item than the last one touched.
			if(itemTouched != -1 && lastTouchedItem != itemTouched ) {
				lastTouchedItem = itemTouched;
				changeChildSelection(lastTouchedItem);
			}
		}
	}

    public void processTouchReleased() {
    }
	    
	//touch helper methods
	private int itemContains(Object point) {
		int lowerBound = 0;
		int upperBound = 0;
        // Hit-testing covers only the visible range while the list is shown, and the whole list
        // otherwise.
        if ( ((FullDisplay) theDisplay).showList() ) {
        	lowerBound = firstDisplayed;
        	upperBound = lastDisplayed;
        } else {
        	upperBound = listItems.length;
        }
        for(int i = lowerBound; i <= upperBound; i++) {
			if(getListItem(i).contains(point)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Our lists need to be able to load items from the namespace into memory.
	 * We will assume 5 items before the top of the screen and 5 items after the bottom.
	 */
	protected void load_unload_before(int first) {
		// unload the items more than 5 before the first drawn item
		for (int i = 0; i < (Math.min(first, firstDisplayed) - ITEM_DISPLAY_BUFFER) && i >= 0; i++) {
			// Unloads items more than ITEM_DISPLAY_BUFFER before the lower of first and
			// firstDisplayed. The next loop loads the ones just above firstDisplayed.
			ListItemInterface item = getListItem(i);
			if (item.supportsLoading() && item.isLoaded()) {
				unLoadItem(item);
			}
		}
			// load up 5 items before the first displayed one
			for (int i = firstDisplayed - ITEM_DISPLAY_BUFFER; i < firstDisplayed && i >= 0; i++) {
				ListItemInterface item = getListItem(i);
				if (item.supportsLoading() && !item.isLoaded()) {
					loadItem(item);
				}
			}
		}

	protected void load_unload_after() {
		// unload the items more than 5 after the bottom displayed item
		for (int i = lastDisplayed + ITEM_DISPLAY_BUFFER; i < listItems.length; i++) {
			ListItemInterface item = getListItem(i);
			if (item.supportsLoading() && item.isLoaded()) {
				unLoadItem(item);
			}
		}

		for (int i = lastDisplayed; i < lastDisplayed + ITEM_DISPLAY_BUFFER; i++) {
			// load the items following the lastDisplayed
			ListItemInterface item = getListItem(i);
			if (item.supportsLoading() && !item.isLoaded()) {
				loadItem(item);
			}
		}
	}
	
	protected void loadItem(ListItemInterface item) {
		item.load();
	}
	
	protected void unLoadItem(ListItemInterface item) {
		item.unLoad();
	}
	
	/**
	 * A class for managing the ListDisplay
	 */
	public class ListDisplay {
    
	    /**
	     * To display a list of elements.
	     * @param textPos the location to start drawing
	     * @param startingNumber first element in list to start drawing at
	     */
	    private void showElements(DrawInformation textPos, int startingNumber, int list_flag_passed) {
            // Starts drawing at startingNumber, fills column by column and row by row, and stops
            // at screen capacity or at the last item. lastDisplayed is left at the last item
            // drawn.
            boolean done = false;
	        theDisplay.listDrawStart();
	        
	        
	        DrawInformation[] lastTextPos = new DrawInformation[numberColumns];
	        DrawInformation[] oldTextPos = theDisplay.columnize(textPos, numberColumns);
	        
	        // An empty list only closes the columns drawn before, using fresh column start
	        // positions.
	        if (listItems.length <= 0){
	        	 for (int i =0; i<numberColumns; i++)
	        	 if (lastDrawComplete[i] != null) {
	        		 theDisplay.listDrawComplete(oldTextPos[i]);
	        	 } 
	            return;
	        }
	        
	        for (int i =0; i<numberColumns; i++) {	        
		        try {
			        // startingLocation is recorded only when drawing from the top of the view.
			        // Scroll code clones it to re-measure the layout, so a redraw from a middle
			        // item must not replace it.
			        if (startingNumber == firstDisplayed) 
			            startingLocation = (DrawInformation)textPos.clone();
			        lastDrawComplete[i] = (DrawInformation)oldTextPos[i].clone();
		        }
		        catch (CloneNotSupportedException e) {
	                if ( cip.callui.TraceDefaults.checkLevel(Level.ERROR) ){
			            cip.callui.TraceDefaults.traceInterface.error(this.getClass().getName(), 
		                					"?", "Clone Error: " + e.toString());
	                }
		        }
	        }
	        load_unload_before(startingNumber);
	        // lastDisplayed is provisionally the list end, so the stop test below also fires on
	        // the final item.
	        lastDisplayed = listItems.length - 1;
            int index = startingNumber;
	        // index counts items while i counts rows. The per-item tables dir_tel and
	        // itemNameLines, and the prompt test, are indexed by i, so they line up with items
	        // only for a single column.
	        for (int i = startingNumber; i < listItems.length; i++) {
	        	
	       		for(int col=0; col< numberColumns; col++){
	       	        ListItemInterface item = getListItem(index);
	       		
	       	        if (item.supportsLoading()
	                		&& !item.isLoaded()) 
	               		loadItem(item);
	       	        
	       		    // leave room for the prompt above the first item
	       		    if(((list_flag_passed & LIST_WITH_PROMPT) != 0 || isWithXsiPrompt) && i == 0)
                        if((list_flag_passed & LIST_WITH_TWO_ROW) != 0){
                            Rect location = (Rect) oldTextPos[col].location;
                            location.setY(location.getY() + Skin.RECT_MENU_ITEM_NAME.getHeight());
                        }else{
                                if(i== selectedEntry || i == 0 ){
                                    Rect location = (Rect) oldTextPos[col].location;
                                    location.setY(location.getY() + Skin.RECT_MENU_ITEM_NAME.getHeight());
                                }
                            }
	       		    // The selected item is drawn through processGainFocus so it appears focused.
	       		    // The others are drawn plainly.
	       		    if(index != selectedEntry){
	       		    	if(showItemNumber()){
		       		    	// Item numbers are 1-based. Lists longer than 99 items also pass the
		       		    	// total count to the item.
		       		    	if(listItems.length > ITEM_REF_NORMAL_LENGTH)
		       		    		oldTextPos[col] = getListItem(index).draw(index + 1, listItems.length, oldTextPos[col]);
		       		    	else
		       		    		oldTextPos[col] = getListItem(index).draw(index + 1, oldTextPos[col]);
	       		    	}else{
	       		        	oldTextPos[col] = getListItem(index).draw(oldTextPos[col]);	
	       		    	}
	       		    }else{		       		        	
	       		    	if(showItemNumber()){
		       		    	if(listItems.length > ITEM_REF_NORMAL_LENGTH)
		       		    		oldTextPos[col] = getListItem(index).processGainFocus(index + 1, listItems.length, oldTextPos[col]);
		       		    	else
		       		    		oldTextPos[col] = getListItem(index).processGainFocus(index + 1, oldTextPos[col]);
	       		    	}else{
	       		        	oldTextPos[col] = getListItem(index).processGainFocus( oldTextPos[col]);
	       		    	} 
	       		    }
	       		    // will have to make sure the list items can be drawn completly
	       		    if((list_flag_passed & LIST_WITH_TWO_ROW) != 0){
	       		        // In two-row lists, an item with a directory number takes a second row, so
	       		        // the next position drops one name-row height.
	       		        if(!dir_tel[i].equals("")) {
	       		            Rect location = (Rect) oldTextPos[col].location;
	       		            location.setY(location.getY() + Skin.RECT_MENU_ITEM_NAME.getHeight());
	       		        }
	       		    }else{
				        if(itemNameLines != null && itemNameLines.length > 0)
				        if(itemNameLines[i] == 2) {
				            Rect location = (Rect) oldTextPos[col].location;
				            location.setY(location.getY() + Skin.RECT_MENU_ITEM_NAME.getHeight());
				        }
							else if(itemNameLines[i] == 3 ) {
								Rect location = (Rect) oldTextPos[col].location;
								location.setY(location.getY() + Skin.RECT_MENU_ITEM_NAME.getHeight() * 2);
							}
				        }
	                getListItem(index).show(); 
                    // When showElements(DrawInformation[]) supplied fixed locations, the next
                    // position comes from that table instead of from the drawn item.
                    if(index + 1 < itemLocations.length) oldTextPos[col] = itemLocations[index + 1]; 
			        try {
			            lastDrawComplete[col] = (DrawInformation)oldTextPos[col].clone();
			        }
			        catch (CloneNotSupportedException e) {
			            if (cip.callui.TraceDefaults.checkLevel(Level.ERROR)) {
			            	cip.callui.TraceDefaults.traceInterface.error(this.getClass().getName(), 
			                        "?", "Could not clone draw information: "+ e.toString());
			            }
			        }	  
			        
			        // Stops on the last column of a full screen, or on the last item.
			        if (theDisplay.isScreenAtCapacity(oldTextPos[col]) && col == (numberColumns-1)
			        						||  (index == lastDisplayed)) {
	                    done = true;
	                    lastDisplayed = index;
	                    break;                                      
	        		}
			        index++;
        		} //end col
	        	if (done) break;
	        }
	        
            for (int i =0; i < numberColumns; i++)
                if (lastDrawComplete[i] != null) {
                    theDisplay.listDrawComplete(lastDrawComplete[i]);
                }
	        
	        // Loading beyond the screen is adjusted only after lastDisplayed is final.
	        load_unload_after();
	    }
	    /**
	     * This function moves item selection one column-width to the right to 
	     * properly navigate the list while displayed in a multi-column format. 
	     * it also scrolls the list if necessary
	     */
	    public void next() {
	        if ((selectedEntry + (numberColumns - 1) + 1 ) < listItems.length) {
            	int oldEntry = selectedEntry;
            	selectedEntry =  selectedEntry + (numberColumns - 1) + 1; 
		    	selectedName = getListItem(selectedEntry).getName();
		    	
	            if (oldEntry != selectedEntry )
		        	getListItem(oldEntry).processLoseFocus();
	        	             

	            // The list scrolls when the new selection is past the last visible item, or is in
	            // the last visible row while that row is cut off at the bottom. Otherwise only
	            // focus moves.
	            if ((selectedEntry <= lastDisplayed && selectedEntry >= lastDisplayed - (numberColumns -1)  && theDisplay.isOffScreen( lastDrawComplete[0])) || selectedEntry > lastDisplayed ) {
	                int end;
	                // Whole rows are hidden and dropped from the top until firstDisplayed reaches
	                // the selection's row, so the selection becomes the top row.
	                while(firstDisplayed < selectedEntry ){
	                    for (int k = firstDisplayed; k < (firstDisplayed + numberColumns) ; k++)
	                        getListItem(k).hide();
	                    firstDisplayed =  firstDisplayed + (numberColumns -1) + 1; 
	                }                
	                if(selectedEntry + 2 < listItems.length - 1)
	                    end = selectedEntry + 2;
	                else
	                    end = listItems.length - 1;
	                while (firstDisplayed < end) {
		                DrawInformation startTextPos = null;
		                try {
	    	                startTextPos = (DrawInformation)startingLocation.clone();
		                }
		                catch (CloneNotSupportedException e) {
		                    if ( cip.callui.TraceDefaults.checkLevel(Level.ERROR) ){
		                        cip.callui.TraceDefaults.traceInterface.error(this.getClass().getName(), 
	    	                            "?", "Clone Error: " + e.toString());
		                    }
		                }
	                    for (int i = firstDisplayed; i <= end; i=i+numberColumns) {
	                        startTextPos = getListItem(i).getDrawCompleteInformation(startTextPos);
	                    }
		                if (theDisplay.isOffScreen(startTextPos)) {
	                        end = end -(numberColumns -1) - 1;    
		                }
		                else {
			                break;
	                    }
	                }
	                showElements(startingLocation,firstDisplayed,list_flag);
	            }
	            else {
	                // Without scrolling, two-row lists are always redrawn. In multi-line menus the
	                // list is redrawn when the line counts differ: 1 to 3, 2 to 2 or 3, or any
	                // move away from 3. Other cases only move focus.
	                if((list_flag & LIST_WITH_TWO_ROW) != 0)
                        showElements(startingLocation,firstDisplayed,list_flag);
	                else if(itemNameLines != null && itemNameLines.length > 0){
	                    if(itemNameLines[oldEntry] == 1){
	                        if(itemNameLines[selectedEntry] == 3)
	                            showElements(startingLocation,firstDisplayed,list_flag);
	                        else
	                            getListItem(selectedEntry).processGainFocus();
	                        }else if(itemNameLines[oldEntry] == 2){
	                            if(itemNameLines[selectedEntry] > 1)
                                    showElements(startingLocation,firstDisplayed,list_flag);
	                            else
	                                getListItem(selectedEntry).processGainFocus();
	                        }
	                        else
	                            showElements(startingLocation,firstDisplayed,list_flag);
                        } else             
	                    getListItem(selectedEntry).processGainFocus();
	                theDisplay.listDrawScrollBar();	                    	                
	            }                    	                
	        }
	    }
    	
	    /**
	     * Moves to the next element on the list, regardless of # of columns.
	     */
	    public void nextOne() {
	        // This steps by numberColumns, the same as next().
	        if ((selectedEntry + (numberColumns - 1) + 1 ) < listItems.length) {
		    	int oldEntry = selectedEntry;
	        	selectedEntry =  selectedEntry + (numberColumns - 1) + 1; 
	        	selectedName = getListItem(selectedEntry).getName();
	        	 
	            if (oldEntry != selectedEntry )
	        		getListItem(oldEntry).processLoseFocus();
	        	  
	                if ((selectedEntry <= lastDisplayed && selectedEntry >= lastDisplayed - (numberColumns -1)  && theDisplay.isOffScreen( lastDrawComplete[0])) || selectedEntry > lastDisplayed) {
	                    // Rows are dropped from the top one at a time until the items from
	                    // firstDisplayed to the selection fit on screen.
	                    while(firstDisplayed < selectedEntry) {
	                        for (int j = firstDisplayed; j < (firstDisplayed + numberColumns) ; j++) {
	                            getListItem(j).hide();
	                        }
	                        
	                        firstDisplayed =  firstDisplayed + (numberColumns -1) + 1; 
	                        DrawInformation startTextPos = null;
	                        try {
	        	                startTextPos = (DrawInformation)startingLocation.clone();
	                        }
	                        catch (CloneNotSupportedException e) {
	                        	if ( cip.callui.TraceDefaults.checkLevel(Level.ERROR) ){
	                            	cip.callui.TraceDefaults.traceInterface.error(this.getClass().getName(), 
	        	                						"?", "Clone Error: " + e.toString());
	                        	}
	                        }
	                        for (int i = firstDisplayed; i <= selectedEntry; i=i+numberColumns) {
	                            startTextPos = getListItem(i).getDrawCompleteInformation(startTextPos);
	                        }
		                    if (theDisplay.isOffScreen(startTextPos) == false ) {
				            	break;
	        				}		                        
	                    }
	                    ListWidget.this.showElements(startingLocation);
	                }
	                else {
	                	getListItem(selectedEntry).processGainFocus();
	                	theDisplay.listDrawScrollBar();	                    	                
	                }
	        }
	    }
        
	    /**
	     * Moves the item selection window up a multiple of numberColumns
	     * to properly navigate the list while displayed in a multi-column format.
	     * it also scrolls the list if necessary
	     */
	    public void previous() {
		    // The selection is in the top visible row but not in the first row of the list, so the
		    // view must scroll up.
		    if ((selectedEntry >= firstDisplayed) && (selectedEntry < firstDisplayed + numberColumns) && (selectedEntry > numberColumns -1) ) {
	            // lastDisplayed drops by one per pass while a whole row is hidden each time, so
	            // every item on screen ends up hidden.
	            while(lastDisplayed >= selectedEntry){
	                for(int k=lastDisplayed - numberColumns + 1; k <= lastDisplayed; k++){
	                    getListItem(k).hide();
	                }                
	                lastDisplayed--;
	            }		    	
	        	int oldEntry = selectedEntry;
	        	selectedEntry =  selectedEntry - (numberColumns - 1) - 1; 
	        	selectedName = getListItem(selectedEntry).getName();
	        	
	        	// The number of items to step back depends on how tall the entries above are.
	        	// Single-row entries step back three items, taller ones fewer. Example with one
	        	// column: top item 6 selected, items 3 to 5 with no directory number, so first
	        	// becomes 3.
	        	if((list_flag & LIST_WITH_TWO_ROW) != 0){
	        	    if(oldEntry >= 3
	                         && dir_tel[selectedEntry].equals("")  
	                         && dir_tel[selectedEntry - 1].equals("")
	                         && dir_tel[selectedEntry - 2].equals(""))
	        	        firstDisplayed =  firstDisplayed - (numberColumns -1) - 3;
	        	    else if(selectedEntry >= 1 && !dir_tel[selectedEntry].equals("") && !dir_tel[selectedEntry - 1].equals(""))
	        	        firstDisplayed =  firstDisplayed - (numberColumns -1) - 1;
	        	    else
	        	        firstDisplayed =  firstDisplayed - (numberColumns -1) - 2;
	        	}else if(itemNameLines != null && itemNameLines.length > 0 ){
	        	    if(itemNameLines[selectedEntry] == 1){
	        	        if(selectedEntry > 1 ){
	        	            if(itemNameLines[selectedEntry -1] == 1
	        	                    && itemNameLines[selectedEntry -2] == 1)
	        	                firstDisplayed =  firstDisplayed - (numberColumns -1) - 3 ;
	        	            else if(itemNameLines[selectedEntry -1] == 3)
	        	                firstDisplayed =  firstDisplayed - (numberColumns -1) - 1 ;
	        	            else
	        	                firstDisplayed =  firstDisplayed - (numberColumns -1) - 2 ;
	        	        }else if(selectedEntry == 1){
	        	            if(itemNameLines[selectedEntry -1] < 3)
	        	                if(itemNameLines[selectedEntry -1] == 2 && isWithXsiPrompt)
	        	                    firstDisplayed =  firstDisplayed - (numberColumns -1) - 1 ;
	        	                else
	        	                    firstDisplayed =  firstDisplayed - (numberColumns -1) - 2 ;
	        	            else
	        	                firstDisplayed =  firstDisplayed - (numberColumns -1) - 1 ;
	        	        } else
	        	            firstDisplayed = selectedEntry;
	        	    }else if(itemNameLines[selectedEntry] == 2){
	        	        if(selectedEntry == 0){
	        	            firstDisplayed =  firstDisplayed - (numberColumns -1) - 1 ;
	        	        }else if(itemNameLines[selectedEntry -1] == 1){
	        	            if(selectedEntry == 1 && isWithXsiPrompt)
	        	                firstDisplayed =  firstDisplayed - (numberColumns -1) - 1 ;
	        	            else
	        	                firstDisplayed =  firstDisplayed - (numberColumns -1) - 2 ;
	        	        }else {
	        	            firstDisplayed =  firstDisplayed - (numberColumns -1) - 1 ;
	        	        }
	        	    } else if (itemNameLines[selectedEntry] == 3){
	        	        firstDisplayed =  firstDisplayed - (numberColumns -1) - 1 ;
	        	    }
	        	}else
	        	    firstDisplayed =  firstDisplayed - (numberColumns -1) - 3;
	        	// Tall entries near the top could push firstDisplayed below zero.
	        	if(firstDisplayed < 0)
	        	    firstDisplayed = 0;            
	        	if (oldEntry != selectedEntry )
	        		getListItem(oldEntry).processLoseFocus();
	        	    
	        	showElements(startingLocation,firstDisplayed,list_flag);	
	        }
		    else {
		        // Inside the view, and not on the first row of the list, the move is normally a
		        // focus change only. The first row of the list is a no-op.
		        if(selectedEntry > numberColumns -1){
		            if((list_flag & LIST_WITH_TWO_ROW) != 0 || (itemNameLines != null && itemNameLines.length > 0)){
		                int oldEntry = selectedEntry;    
		                // Two special cases near the top of two-row or multi-line lists redraw
		                // from firstDisplayed instead of only moving focus. The item at index 0 is
		                // placed differently when a prompt is shown.
		                if(selectedEntry == 2 && (itemNameLines != null && itemNameLines.length > 0) && !isWithXsiPrompt){
    		                selectedEntry =  selectedEntry - (numberColumns - 1) - 1;
    		                selectedName = getListItem(selectedEntry).getName();
    	                    if(itemNameLines[selectedEntry] == 1){
    	                        if(itemNameLines[selectedEntry -1] < 3){
    	                            firstDisplayed =  firstDisplayed - (numberColumns -1) - 2;
    	                        }
    	                    } else if (itemNameLines[selectedEntry] == 3){
    	                        firstDisplayed =  firstDisplayed - (numberColumns -1) - 1;
    	                    }
    	                    if(firstDisplayed < 0)
    	                        firstDisplayed = 0;            
    	                    if (oldEntry != selectedEntry )
    	                    	getListItem(oldEntry).processLoseFocus();
    	                    showElements(startingLocation,firstDisplayed,list_flag);                
    	                }else if(selectedEntry == 1){
    	                    // Here the old item loses focus unconditionally, because the selection
    	                    // always changes from 1 to 0.
    	                    getListItem(selectedEntry).processLoseFocus();
                            selectedEntry =  selectedEntry - (numberColumns - 1) - 1;
                            selectedName = getListItem(selectedEntry).getName();
                            showElements(startingLocation,firstDisplayed,list_flag);                
                        }
		                else
		                changeChildSelection(selectedEntry - (numberColumns -1) - 1);
		            }else
		            changeChildSelection(selectedEntry - (numberColumns -1) - 1);
			        theDisplay.listDrawScrollBar();	                    	                                        
		        }
	        }
		}
	    
	    /**
	     * Moves item selection window up one column width to properly navigate the list while displayed
	     * in a multi-column format.
	     */
	    public void previousOne() {
        	// Same trigger as previous(), but it steps back exactly one row and redraws from the
        	// top.
        	if ((selectedEntry >= firstDisplayed) && (selectedEntry < firstDisplayed + numberColumns) && (selectedEntry > numberColumns -1) ) {
	            for(int k=lastDisplayed - numberColumns + 1; k <= lastDisplayed ; k++) {
	                getListItem(k).hide();
	            }                
	        	int oldEntry = selectedEntry;
	        	selectedEntry =  selectedEntry - (numberColumns - 1) - 1; 
	        	selectedName = getListItem(selectedEntry).getName();
	        	firstDisplayed =  firstDisplayed - (numberColumns -1) - 1;
	        	
	            if (oldEntry != selectedEntry )
	            	getListItem(oldEntry).processLoseFocus();
	            ListWidget.this.showElements(startingLocation);
	        }
	        else {
		        if(selectedEntry > numberColumns -1){
		            changeChildSelection(selectedEntry - (numberColumns -1) - 1);
			        theDisplay.listDrawScrollBar();
		        }
	        }
	    }
	    
	    /**
	     * Moves the selection to the next element and scrolls if necessary.
	     */
	    public void right() {
	        if ((selectedEntry + 1) < listItems.length){
	        	int oldEntry = selectedEntry;
	        	selectedEntry++;
	        	selectedName = getListItem(selectedEntry).getName();

	            if (oldEntry != selectedEntry )
	            	getListItem(oldEntry).processLoseFocus();
	            
	            // Same scroll rule as next(), but the selection moves a single item.
	            if ((selectedEntry <= lastDisplayed && selectedEntry >= lastDisplayed - (numberColumns -1)  && theDisplay.isOffScreen( lastDrawComplete[0]))|| selectedEntry > lastDisplayed) {
	                while(firstDisplayed < selectedEntry){
	                    for (int j = firstDisplayed; j < (firstDisplayed + numberColumns) ; j++) {
	                        getListItem(j).hide();
	                    }
	                    
	                    firstDisplayed =  firstDisplayed + (numberColumns -1) + 1; 
	                    DrawInformation startTextPos = null;
	                    try {
	    	                startTextPos = (DrawInformation)startingLocation.clone();
	                    }
	                    catch (CloneNotSupportedException e) {
	                        if ( cip.callui.TraceDefaults.checkLevel(Level.ERROR) ){
	                            cip.callui.TraceDefaults.traceInterface.error(this.getClass().getName(), 
	    	                            "?", "Clone Error: " + e.toString());
	                        }
	                    }
                        for (int i = firstDisplayed; i <= selectedEntry; i=i+numberColumns) {
                            startTextPos = getListItem(i).getDrawCompleteInformation(startTextPos);
                        }
		                if (!theDisplay.isOffScreen(startTextPos)) {
		            	    break;
	        			}
	                }
	                ListWidget.this.showElements(startingLocation);
		        }
	            else getListItem(selectedEntry).processGainFocus();
	        }

	    }
	    
	    /**
	     * Moves the selection to the previous element and scrolls if necessary.
	     */
	    public void left(){
            if (selectedEntry > 0){
                // At the top of the view, and not in the first row of the list, the view moves up
                // one row and is redrawn. Otherwise only focus moves.
                if(selectedEntry == firstDisplayed && (selectedEntry > numberColumns -1)) {
                	int oldEntry = selectedEntry;
                	selectedEntry--;
                	
                	selectedName = getListItem(selectedEntry).getName();
                    firstDisplayed =  firstDisplayed - (numberColumns -1) - 1;
                    if (oldEntry != selectedEntry )
                    	getListItem(oldEntry).processLoseFocus();
                    ListWidget.this.showElements(startingLocation);	                    	                
                } else if(selectedEntry >= numberColumns -1){
                    changeChildSelection(selectedEntry -1);
                }
            }
        }
	    
	    /**
	     * Moves to the top of the list and draws on the first position. This is also used for touchpads.
	     */
	    public void top() {
	    	// Selecting by name means that with duplicate names the last matching item is
	    	// selected, not index 0.
	    	setSelectedEntry(getListItem(0).getName(), true);
	    }
	    
	    /**
	     * Moves to the end of the list and scrolls if necessary. This is also used for touchpads.
	     */
	    public void bottom() {
	    	int last = getListSize() - 1;
			// An empty list resolves to index 0, which getListItem maps to the null item.
			if(last<0) last = 0;
			setSelectedEntry(getListItem(last).getName(), true);
    	}
	    
		/**
		 * Invoke the currently selected item. This is for touchpads.
		 */
	    public void navSelect() {
	    	getListItem(selectedEntry).getFeature().invoke();
	    }

	    /**
	     * Scrolls so that the item at <tt>position</tt> is visible.
	     * @param position The item to scroll to.
	     */
	    public void scrollTo(int position) {
	        DrawInformation startingTextPos = null;
	        
	        if (position >= listItems.length )
	            return;
	            
	        // the item is already fully visible, only the focus changes
	        if ( (position >= firstDisplayed &&   position <  lastDisplayed  - (numberColumns - 1) )
	         || ((position >= firstDisplayed &&   position <=  lastDisplayed) && ((position >=  lastDisplayed  - (numberColumns - 1)) && !theDisplay.isOffScreen( lastDrawComplete[0]))))
	            getListItem(selectedEntry).processGainFocus();
	        else if ((position <= lastDisplayed && position >= lastDisplayed - (numberColumns - 1) && theDisplay.isScreenAtCapacity(lastDrawComplete[0]))) {
	        	// The item is in the last row and the screen is full. The view advances until the
	        	// layout through position fits.
	        	if (firstDisplayed == lastDisplayed)
	        		return;

            	// this part of the scroll to determines if the scroll palette will stop at the last item
            	hide();
            	boolean done = false;
            	int tempFirstDisplayed = firstDisplayed;
            	while(theDisplay.isOffScreen(lastDrawComplete[0]) && tempFirstDisplayed <= position){
            		try {
            			startingTextPos = (DrawInformation)(startingLocation.clone());
            		} catch (CloneNotSupportedException e) {
            			if ( cip.callui.TraceDefaults.checkLevel(Level.ERROR) ){
            				cip.callui.TraceDefaults.traceInterface.error(this.getClass().getName(), 
            						"?", "Clone Error: " + e.toString());
            			}
            		}
            		if(done)
            			break;
            		// With a flag set the view advances one row. Without one it advances a row
            		// plus two items, which is three items for a single column.
            		if(list_flag != LIST_NO_FLAG){ // if one row parameters
            		    firstDisplayed =  firstDisplayed + (numberColumns -1) + 1;
            		} else { // if more than one row items
            		    firstDisplayed =  firstDisplayed + (numberColumns -1) + 2 + 1;
            		}
	                for (tempFirstDisplayed = firstDisplayed; tempFirstDisplayed <= listItems.length; tempFirstDisplayed = tempFirstDisplayed + (numberColumns -1) + 1) {
	                    startingTextPos = getListItem(tempFirstDisplayed).getDrawCompleteInformation(startingTextPos);
	                    lastDrawComplete[0] = startingTextPos;
		                // Stops once the measured layout passes position or reaches capacity.
		                // lastDrawComplete[0] keeps the last measurement, which the loop condition
		                // above tests.
		                if (tempFirstDisplayed > position || theDisplay.isScreenAtCapacity(startingTextPos)) {
		                	done = true;
			            	break;
		            	}
	            	}
	        	}
	        	showElements(startingLocation, firstDisplayed, list_flag);
	        }
	        else {
            	hide();
   	            if (position > lastDisplayed) {
   	                if(displayMode != NORMAL_MODE){
   	                    try {
    		                startingTextPos = (DrawInformation)startingLocation.clone();
                        }
                        catch (CloneNotSupportedException e) {
                            if ( cip.callui.TraceDefaults.checkLevel(Level.ERROR) ){
                                cip.callui.TraceDefaults.traceInterface.error(this.getClass().getName(), 
		                            					"?", "Clone Error: " + e.toString());
                            }
                        }
	                    
   	                    // In inverted mode the view counts back from position, adding items until
   	                    // the layout overflows. It then steps forward one row, or to position
   	                    // itself, and aligns to the start of a column row.
   	                    firstDisplayed = position;
	                    while (firstDisplayed >= 0) {
	                        startingTextPos = getListItem(firstDisplayed).getDrawCompleteInformation(startingTextPos);
	                        if (theDisplay.isOffScreen(startingTextPos)) {
	                            firstDisplayed = ((position - firstDisplayed) >= numberColumns) ? firstDisplayed + numberColumns : position;
	                            if(numberColumns > 1){
	                                int extraIndent = firstDisplayed % numberColumns;
	                                firstDisplayed  -= extraIndent;
	                            }
	                            break;
	                        } else if(theDisplay.isScreenAtCapacity(startingTextPos)) {
	                            break;
	                        }else firstDisplayed -= numberColumns;
	                    }
   	                } else if ((position + 1 ) % numberColumns == 0){
    		              if(list_flag != LIST_NO_FLAG) // if one row parameters
    		                  firstDisplayed =  position  - (numberColumns -1);
    		              else // if more than one row items
    		                  firstDisplayed =  ( position  - (numberColumns -1)) / 3 * 3; 
	                } else {
    		            if(list_flag != LIST_NO_FLAG) // if one row parameters
    		                firstDisplayed = position;
    		            else // if more than one row items
    		                firstDisplayed =  (position) / 3 * 3;                    	
	                }
	            }
                else if (position < firstDisplayed) {
                    if((position + 1 ) % numberColumns == 0){
	                    if(list_flag != LIST_NO_FLAG) // if one row parameters
	                        firstDisplayed =  position - (numberColumns -1);
	                    else // if more than one row items
	                        firstDisplayed =  ( position - (numberColumns -1)) / 3 * 3;	                    
                    }
                    else {
	                    if(list_flag != LIST_NO_FLAG) // if one row parameters
	                        firstDisplayed = position;
	                    else // if more than one row items
	                        firstDisplayed =  (position) / 3 * 3;	                    	
                    }
                }
    	        showElements(startingLocation, firstDisplayed,list_flag);
    	    }                     
	        theDisplay.listDrawScrollBar();
	    }
	    
	    /**
	     * Scrolls to the closest position to the top. Depending on the list size it may not stop at the
	     * position defined.
	     * @param position The item number to scroll to.
	     */
	    public void scrollToTop(int position) {
	        if (position >= listItems.length )
	            return;
	        
	        // Lists of three or fewer items never scroll here.
	        if (listItems.length <= 3)
	            getListItem(selectedEntry).processGainFocus();
	        else if (firstDisplayed >= listItems.length - 3 &&
	                 position >= firstDisplayed ) {
	            getListItem(selectedEntry).processGainFocus();
	        }
	        else {
    	        hide();
    	        if ((position + 1 ) % numberColumns == 0){
    	            firstDisplayed =  position  - (numberColumns -1);
    	        }
    	        else {
    	            firstDisplayed =  position;
    	        }

 	            // never start later than three items before the end of the list
	            if (firstDisplayed >= listItems.length - 3) {
	                // The top never starts later than three items before the end: with 10 items
	                // and position 9, first becomes 7.
	                firstDisplayed = listItems.length - 3;
	            }
        	    
                ListWidget.this.showElements(startingLocation);
	        }
	    }
	}
}
