package javax.microedition.lcdui;

import cip.midp.lcdui.ChoiceGroupData;
import cip.midp.lcdui.ChoiceItemData;
import cip.midp.lcdui.IChoiceGroupListener;
import cip.midp.midletsuite.FinalizeObject;

public class ChoiceGroup extends Item implements Choice
{
    // Listener for this class.
    private IChoiceGroupListener.Proxy theChoiceGroupProxy;
    private IChoiceGroupListener theChoiceGroupListener;
    
    public ChoiceGroup(String name,int choiceType) {
	// The type is checked before initialize, so an invalid type throws before the item is set up.
	if (choiceType == Choice.POPUP || 
	    choiceType == Choice.EXCLUSIVE ||
	    choiceType == Choice.MULTIPLE) {
	    itemData = new ChoiceGroupData(this, name, choiceType);
	} else {
	    throw new IllegalArgumentException("Invalid list type");
	}
        initialize();
    } 

    public ChoiceGroup(String name, int choiceType, String[] stringElements, Image[] imageElements) {
	this(name, choiceType);
	if(stringElements == null) 
	    throw new NullPointerException("String elements must not be null");
	// A null image array is allowed and appends every element without an image; a non-null array
	// must match the string array in length.
	if(imageElements != null && imageElements.length != stringElements.length)
	    throw new IllegalArgumentException("Image elements array must be same length as string elements array");
	
	int i = 0;
	while (i < stringElements.length) {
	    if(stringElements[i] == null) {
		// A null string throws partway through the loop, so the earlier elements stay appended.
		throw new NullPointerException("String elements must not be null");
	    }
	    if(imageElements == null) {
		append(stringElements[i++], (Image)null);
	    } else {
		// Operands are evaluated left to right, so stringElements[i] is read before
		// imageElements[i++] increments i, and both use the same index.
		append(stringElements[i], imageElements[i++]);
	    }
	}
    }
    
    // append STRING
    public int append(String str, Image img) {
	if(str == null) 
	    throw new NullPointerException("List item string part cannot be null");
	
	// Forward local request to our proxy
	theChoiceGroupProxy.append_sync(str, img);

	// The index is read after append_sync returns, so it relies on appendImpl having already added
	// the item. It is always the last index.
	ChoiceGroupData data= (ChoiceGroupData) itemData;
	return data.listItems.size() - 1;
    }

    // Runs on our component thread
    private void appendImpl(String str, Image img) {
	ChoiceGroupData data = (ChoiceGroupData)itemData;
	boolean selected = false;
	// POPUP and EXCLUSIVE groups keep one item selected, so an item added to a group with no
	// selection becomes the selected one.
	if(getSelectedIndexImpl() == -1 && (data.listType == EXCLUSIVE || data.listType == POPUP))
	    selected = true;
	
	// New items start with the default font.
	ChoiceItemData listData = new ChoiceItemData(this, str, Font.getFont(0), Font.getFont(0).theR2dFont,
		img, null, selected, data.listType);
	listData.imageResource = (img == null ? null : img.theImage);
	data.listItems.addElement(listData);

	itemDataChanged();
    }

    // insert
    public void insert(int elementNum, String stringPart, Image imagePart) {
	ChoiceGroupData data = (ChoiceGroupData)itemData;
	if(stringPart == null) {
	    throw new NullPointerException("List item string part cannot be null");
	}
	// elementNum may equal size(), which inserts at the end.
	if ((elementNum < 0) || (elementNum > data.listItems.size())) {
	    throw new IndexOutOfBoundsException("Invalid element number");
	}
	
	// Forward local request to our proxy
	theChoiceGroupProxy.insert_sync(elementNum, stringPart, imagePart);
    }

    // Runs on our Component thread
    private void insertImpl(int elementNum, String stringPart, Image imagePart) {
	ChoiceGroupData data= (ChoiceGroupData) itemData;
	boolean selected = false;
	// This follows the same rule as appendImpl: the new item is selected when a POPUP or EXCLUSIVE
	// group has no selection.
	if(getSelectedIndexImpl() == -1 && (data.listType == EXCLUSIVE || data.listType == POPUP))
	    selected = true;
	
	ChoiceItemData listData = new ChoiceItemData(this, stringPart, Font.getFont(0), Font.getFont(0).theR2dFont,
		imagePart, null, selected, data.listType);
	listData.imageResource = (imagePart == null ? null : imagePart.theImage);
        data.listItems.insertElementAt(listData, elementNum);
	itemDataChanged();
    }

    // DELETE
    public void delete(int elementNum) {
	ChoiceGroupData data = (ChoiceGroupData)itemData;
        if ((elementNum < 0) || (elementNum >= data.listItems.size())) {
	    throw new IndexOutOfBoundsException("Invalid element number");
	}	
	
	// Forward local request to our proxy
	theChoiceGroupProxy.delete_sync(elementNum);
    }

    // Runs on our Component thread
    private void deleteImpl(int elementNum) {	
	ChoiceGroupData data= (ChoiceGroupData) itemData;
	data.listItems.removeElementAt(elementNum);

	// Deleting the selected item of a POPUP or EXCLUSIVE group moves the selection to item 0. A
	// group left empty has no selection until the next append or insert.
	if(getSelectedIndexImpl() == -1 && (data.listType == EXCLUSIVE || data.listType == POPUP) && data.listItems.size() > 0) {
	    setSelectedIndexImpl(0, true);
	}
	itemDataChanged();
    }

    /** Set string and image parts of the specified list element */
    public void set(int elementNum, String stringPart, Image imagePart) {
	ChoiceGroupData data = (ChoiceGroupData)itemData;

	if(stringPart == null) {
	    throw new NullPointerException("List item string part cannot be null");
	}
	if (elementNum < 0 || elementNum >= data.listItems.size()) {
	    throw new IndexOutOfBoundsException("Invalid element number");
	}
	
	// Forward local request to our proxy
	theChoiceGroupProxy.set_sync(elementNum, stringPart, imagePart);
    }

    // Runs on our component thread
    private void setImpl(int elementNum, String stringPart, Image imagePart) {
	ChoiceItemData listData = (ChoiceItemData)((ChoiceGroupData) itemData).listItems.elementAt(elementNum);
	listData.stringPart = stringPart;
	listData.imagePart = imagePart;
	listData.imageResource = (imagePart == null ? null : imagePart.theImage);
	
	// Push this change to the view, if the Item is currently visible.
	itemDataChanged(new Integer(elementNum));
    }


    /** Deletes all elements from the list */
    public void deleteAll() {
	// Forward local request to our proxy
	theChoiceGroupProxy.deleteAll_sync();
    }

    // Runs on our component thread
    private void deleteAllImpl() {
	((ChoiceGroupData)itemData).listItems.removeAllElements();
	// After this a POPUP or EXCLUSIVE group has no selection, and the next append or insert
	// selects its item.
	itemDataChanged();
    }

    // getImage method
    public Image getImage(int elementNum) {
	ChoiceGroupData data = (ChoiceGroupData)itemData;
	if ((elementNum < 0) || (elementNum >= data.listItems.size())) {
	    throw new IndexOutOfBoundsException("Invalid element number");
	}	
	return ((ChoiceItemData)(data.listItems.elementAt(elementNum))).imagePart;
    }
  
    // getString method
    public String getString(int elementNum) {
	ChoiceGroupData data = (ChoiceGroupData)itemData;
	if (elementNum < 0 || elementNum >= data.listItems.size()) {
	    throw new IndexOutOfBoundsException("Invalid element number");
	}	
	return ((ChoiceItemData)(data.listItems.elementAt(elementNum))).stringPart;
    }

    // ISSELECTED
    public boolean isSelected(int elementNum) {
	ChoiceGroupData data = (ChoiceGroupData)itemData;
	if (elementNum < 0 || elementNum >= data.listItems.size()) {
	    throw new IndexOutOfBoundsException("Invalid element number");
	}	
	// The flags of all items are copied just to read one; the array is sized exactly to the list,
	// so getSelectedFlags accepts it.
	boolean[] tempArray = new boolean[data.listItems.size()]; 
        getSelectedFlags(tempArray); 
	return tempArray[elementNum];
    }
    
    // setSelectedFlags
    public void setSelectedFlags(boolean[] flags) {
	ChoiceGroupData data = (ChoiceGroupData)itemData;
	if (flags == null) 
	    throw new NullPointerException("Selected flags array must not be null");
	// A longer array is accepted, and entries past the list size are ignored.
	if (flags.length < data.listItems.size()) 
	    throw new IllegalArgumentException("Specified array is shorter than item list");

	// Forward local request to our proxy
	theChoiceGroupProxy.setSelectedFlags_sync(flags);
    }

    // Runs on our component thread
    private void setSelectedFlagsImpl(boolean[] flags) {
	ChoiceGroupData data= (ChoiceGroupData) itemData;
	boolean seenSelected = false;
	
	// For example, flags {false, true, true} on an EXCLUSIVE group select only item 1, and {false,
	// false, false} fall back to item 0.
	for (int counter = 0; counter < data.listItems.size(); counter++) {
	    ChoiceItemData listData = (ChoiceItemData)data.listItems.elementAt(counter);
	    // If we are in a MULTIPLE select list, then
	    // simply set this selection to match what the
	    // user specified.
	    if(data.listType == MULTIPLE) {
		listData.selected = flags[counter];
	    } else {
		// For a POPUP or EXCLUSIVE list,
		// only select the first selected item
		// specified, set the others to false.
		if(flags[counter] && !seenSelected) {
		    seenSelected = true;
		    listData.selected = true;
		} else {
		    listData.selected = false;
		}
	    }    
	}

	// EXCLUSIVE and POPUP ChoiceGroups must always
	// have a selection.  Select the first item
	// if the user did not provide any selected items.
	if(!seenSelected &&
	    data.listType != MULTIPLE &&
	    data.listItems.size() > 0) {
	    ChoiceItemData listData = (ChoiceItemData)data.listItems.elementAt(0);
	    listData.selected = true;
	}

	itemDataChanged();
    }

    // SETSELECTEDINDEX
    public void setSelectedIndex(int elementNum, boolean value) {
	ChoiceGroupData data = (ChoiceGroupData)itemData;
	if (elementNum < 0 || elementNum >= data.listItems.size()) {
	    throw new IndexOutOfBoundsException("Invalid element number");
	}    

	// Forward local request to our proxy
	theChoiceGroupProxy.setSelectedIndex_sync(elementNum, value);
    }

    // Runs on our Component thread
    private void setSelectedIndexImpl(int elementNum, boolean value) {
	ChoiceGroupData data= (ChoiceGroupData)itemData;

	switch(data.listType) {

	case POPUP:
	case EXCLUSIVE:
	    // Clearing the old selection before setting the new one keeps a single selected item.
	    if(value) {
		int oldIndex = getSelectedIndexImpl();
		if(oldIndex != -1) {
		    ChoiceItemData listData = (ChoiceItemData)data.listItems.elementAt(oldIndex);
		    listData.selected = false;
		}
		((ChoiceItemData)(data.listItems.elementAt(elementNum))).selected = true;
	    }
	    // Else there is always a selection in these list types.
	    // Do nothing.
	    break;

	case MULTIPLE:
	    ((ChoiceItemData)(data.listItems.elementAt(elementNum))).selected = value;
	    break;
	}

	itemDataChanged();
    }

    
    // getSelectedFlags
    public int getSelectedFlags(boolean[] selectedArray_return) {
	ChoiceGroupData data = (ChoiceGroupData)itemData;
	int number = 0;
	if (selectedArray_return == null) 
	    throw new NullPointerException("Selected flags array must not be null");
	if (selectedArray_return.length < data.listItems.size())
	    throw new IllegalArgumentException("Specified array is shorter than item list");
	// Entries past the list size are set to false, and the return value counts the selected items.
	// For example, three items with item 1 selected and an array of 5 give {false, true, false,
	// false, false} and a return of 1.
	for(int i = 0; i<selectedArray_return.length; i++) {
	    if(i < data.listItems.size()) {
		selectedArray_return[i] = ((ChoiceItemData)(data.listItems.elementAt(i))).selected;
		if(selectedArray_return[i])
		    number++;
	    } else {
		selectedArray_return[i] = false;
	    }
	}
	return number;
    }

    // GETSELECTEDINDEX
    public int getSelectedIndex() {
	return getSelectedIndexImpl();
    }

    private int getSelectedIndexImpl() {
	ChoiceGroupData data = (ChoiceGroupData)itemData;

	// MULTIPLE groups have no single selected index, so -1 is returned even when items are
	// selected.
	if(data.listType == MULTIPLE) 
	    return -1;

	for(int i=0; i < data.listItems.size(); i++) {
	    if(((ChoiceItemData)(data.listItems.elementAt(i))).selected) {
	        return i;
		}
	}
	// An empty group, or one with nothing selected, also gives -1.
	return -1;
    }

    // SIZE
    public int size() {
	ChoiceGroupData data = (ChoiceGroupData)itemData;
	return data.listItems.size();
    }

    /** Gets the font used to render the element */
    public Font getFont(int elementNum){
	ChoiceGroupData data = (ChoiceGroupData)itemData;

	if (elementNum < 0 || elementNum >= data.listItems.size()) {
	    throw new IndexOutOfBoundsException("Invalid element number");
	}	
	return ((ChoiceItemData)(data.listItems.elementAt(elementNum))).font;
    }

    /** Sets the font used to render the element */
    public void setFont(int elementNum, Font font) {
	ChoiceGroupData data = (ChoiceGroupData)itemData;
	if (elementNum < 0 || elementNum >= data.listItems.size()) {
	    throw new IndexOutOfBoundsException("Invalid element number");
	}	

	// Forward local request to our proxy
	theChoiceGroupProxy.setFont_sync(elementNum, font);
    }

    // Runs on our component thread
    private void setFontImpl(int elementNum, Font font) {
	ChoiceItemData listData = (ChoiceItemData)((ChoiceGroupData)itemData).listItems.elementAt(elementNum);
	// A null font falls back to the default font, and the renderer font is kept in step with it.
	listData.font = (font == null ? Font.getFont(0) : font);
	listData.theR2dFont = listData.font.theR2dFont;
	
	// Push this change to the view, if the Item is currently visible.
	itemDataChanged(new Integer(elementNum));
    }

    /**
     * Returns the ChoiceGroup's Fit Policy
     */
    public int getFitPolicy() {
	ChoiceGroupData data = (ChoiceGroupData)itemData;
	return data.fitPolicy;
    }

    /**
     * Sets the ChoiceGroup's FitPolicy.
     */
    public void setFitPolicy(int fitPolicy) {
	// Only the three wrap constants are accepted; any other value throws before reaching the
	// proxy.
	if (fitPolicy != TEXT_WRAP_DEFAULT && 
	    fitPolicy != TEXT_WRAP_ON &&
	    fitPolicy != TEXT_WRAP_OFF) {
	    throw new IllegalArgumentException("Invalid Fit Policy");
	}

	// Forward local request to our proxy
	theChoiceGroupProxy.setFitPolicy_sync(fitPolicy);
    }

    // Runs on our component thread
    private void setFitPolicyImpl(int fitPolicy) {
	ChoiceGroupData data = (ChoiceGroupData)itemData;
	data.fitPolicy = fitPolicy;
	// Push this change to the view, if the ChoiceGroup
	// is currently visible.
	itemDataChanged();
    }

    /**
     * theChoiceGroupListener must be created before this runs, since the dispatcher wraps it.
     */
    void createProxies() {
        super.createProxies();

        IChoiceGroupListener.Dispatcher dispatcher =
            new IChoiceGroupListener.Dispatcher(theChoiceGroupListener);

        theChoiceGroupProxy =
            (IChoiceGroupListener.Proxy)midletInfo.messageQueue.createProxy(dispatcher, IChoiceGroupListener.FAMILY);
	
        theChoiceGroupProxy.setSynchronousTarget(dispatcher,
                                                 midletInfo.messageQueueThread);

        new FinalizeObject(this, midletInfo.messageQueue, theChoiceGroupProxy);
    }

    void createListeners() {
        super.createListeners();

	theChoiceGroupListener = new IChoiceGroupListener() {
		public void append_sync(String str, Image img) {
		    appendImpl(str, img);
		}

		public void delete_sync(int elementNum) {
		    deleteImpl(elementNum);
		}

		public void deleteAll_sync() {
		    deleteAllImpl();
		}

		public void insert_sync(int elementNum, String stringPart,
					Image imagePart) {
		    insertImpl(elementNum, stringPart, imagePart);
		}

		public void set_sync(int elementNum, String stringPart, 
				     Image imagePart) {
		    setImpl(elementNum, stringPart, imagePart);
		}

		public void setSelectedIndex_sync(int elementNum,
						  boolean value) {
		    setSelectedIndexImpl(elementNum, value);
		}

		public void setSelectedFlags_sync(boolean[] selectedArray) {
		    setSelectedFlagsImpl(selectedArray);
		}

		public void setFont_sync(int elementNum, Font font) {
		    setFontImpl(elementNum, font);
		}
		
		public void setFitPolicy_sync(int fitPolicy) {
		    setFitPolicyImpl(fitPolicy);
		}
	    };
    }

    void dispose() {
        super.dispose();

        // remove the proxy from the message queue.
        midletInfo.messageQueue.removeProxy(theChoiceGroupProxy);
    }
}
