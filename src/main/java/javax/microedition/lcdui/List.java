/*
 * Implements the List screen over a single ListData record. Each public mutator checks its
 * arguments, then calls the matching _sync method on theListProxy; the listener built in
 * createListeners forwards that call to a private *Impl method, which edits listData and, only
 * when modelShown holds, mirrors the edit into theModel. createProxies wraps theListListener, so
 * it needs createListeners to have run first, and theModel exists only once createComponent has
 * run. Reads such as getString, isSelected and getSelectedIndex go straight to listData without
 * the proxy.
 */
package javax.microedition.lcdui;

import cip.comp.Component;
import cip.comp.ComponentController;
import cip.comp.GuiControl;
import cip.go4.MenuFullDisplay;
import cip.midp.lcdui.IListListener;
import cip.midp.lcdui.ListData;
import cip.midp.lcdui.ListItemData;
import cip.midp.lcdui.ListModel;
import cip.midp.lcdui.ListView;
import cip.midp.midletsuite.FinalizeObject;

/**
 * A screen holding a list of choices. The state lives in ListData (one ListItemData per
 * element); ListModel shows it with one ListGraphicItemDisplay per element. Public mutators check
 * their arguments on the caller's thread and post the change through theListProxy; the private
 * *Impl methods apply it, and pass it to the model while the list is shown (the model rebuilds
 * its rows from the data each time it is activated).
 */
public class List extends Screen implements Choice
{
    /**
     * The default select command of an IMPLICIT list; its softkey shows a phrase of its own.
     */
    public static final Command SELECT_COMMAND = new Command("", Command.SCREEN, 0);

    /**
     * Prefix given to createComponentName when the component is built.
     */
    private static final String COMPONENT_TYPE = "MIDP_List-";

    /**
     * The constructor stores the title, the type and the select command here and hands the record
     * to initialize; every Impl method then edits it in place.
     */
    private final ListData listData = new ListData();
    /**
     * Stays null until createComponent runs.
     */
    private ListModel theModel;
    /**
     * Set by createProxies; every public mutator posts through it, so it must exist before any of
     * them is called.
     */
    private IListListener.Proxy theListProxy;
    /**
     * Built by createListeners; createProxies wraps it in the dispatcher that the proxy targets.
     */
    private IListListener theListListener;

    /**
     * Only IMPLICIT, EXCLUSIVE and MULTIPLE pass; POPUP, a Choice type, is rejected here.
     */
    public List(String title, int listType)
    {
        if (listType != IMPLICIT && listType != EXCLUSIVE && listType != MULTIPLE)
        {
            throw new IllegalArgumentException("Invalid list type");
        }
        listData.title = title;
        listData.listType = listType;
        // An IMPLICIT list starts with SELECT_COMMAND both as its select command and among its
        // commands, which is what lets setSelectCommandImpl remove it later.
        if (listType == IMPLICIT)
        {
            listData.selectCommand = SELECT_COMMAND;
            listData.commands.addElement(SELECT_COMMAND);
        }
        initialize(listData);
    }

    public List(String title, int listType, String[] stringElements, Image[] imageElements)
    {
        this(title, listType);
        // Every argument check runs before the first append, so bad arrays leave the list empty
        // instead of half filled.
        if (stringElements == null)
        {
            throw new NullPointerException("String elements must not be null");
        }
        // imageElements is either null (no images) or exactly as long as stringElements; three
        // strings with two images throws.
        if (imageElements != null && imageElements.length != stringElements.length)
        {
            throw new IllegalArgumentException("Image elements array must be same length as string elements array");
        }
        for (int i = 0; i < stringElements.length; i++)
        {
            if (stringElements[i] == null)
            {
                throw new NullPointerException("String elements must not be null");
            }
        }
        // append posts through theListProxy, so the proxy has to be ready once this(title,
        // listType) returns.
        for (int i = 0; i < stringElements.length; i++)
        {
            append(stringElements[i], imageElements == null ? null : imageElements[i]);
        }
    }

    /**
     * Both tests matter: theModel is null until createComponent runs, and when this is false an
     * edit stays only in listData.
     */
    private boolean modelShown()
    {
        return theModel != null && isShown();
    }

    /**
     * Public callers run checkIndex before this; the Impl methods rely on the check made before
     * the post.
     */
    private ListItemData item(int elementNum)
    {
        return (ListItemData) listData.listItems.elementAt(elementNum);
    }

    /**
     * The valid range is 0 to limit-1: readers pass size(), while insert passes size()+1 so the
     * end is allowed, e.g. a size of 3 accepts 0 to 3.
     */
    private void checkIndex(int elementNum, int limit)
    {
        if (elementNum < 0 || elementNum >= limit)
        {
            throw new IndexOutOfBoundsException("Invalid element number");
        }
    }

    public int size()
    {
        return listData.listItems.size();
    }

    public String getString(int elementNum)
    {
        checkIndex(elementNum, size());
        return item(elementNum).stringPart;
    }

    public Image getImage(int elementNum)
    {
        checkIndex(elementNum, size());
        return item(elementNum).imagePart;
    }

    public int append(String stringPart, Image imagePart)
    {
        if (stringPart == null)
        {
            throw new NullPointerException("List item string part cannot be null");
        }
        // The return below assumes append_sync has applied the insert before it returns; size()-1
        // is then the new element, e.g. 4 after the list grows from 4 to 5.
        theListProxy.append_sync(stringPart, imagePart);
        return size() - 1;
    }

    private void appendImpl(String stringPart, Image imagePart)
    {
        // Appending is an insert at the current end, so it follows the same selection rule as
        // insertImpl.
        insertImpl(size(), stringPart, imagePart);
    }

    public void insert(int elementNum, String stringPart, Image imagePart)
    {
        if (stringPart == null)
        {
            throw new NullPointerException("List item string part cannot be null");
        }
        checkIndex(elementNum, size() + 1);
        theListProxy.insert_sync(elementNum, stringPart, imagePart);
    }

    /**
     * In an EXCLUSIVE or IMPLICIT list that has no selection, the new element becomes selected.
     */
    private void insertImpl(int elementNum, String stringPart, Image imagePart)
    {
        // Computed before the element is added: the first element inserted into an empty EXCLUSIVE
        // or IMPLICIT list is created selected.
        boolean selected = (listData.listType != MULTIPLE) && getSelectedIndex() == -1;
        // New elements get the default font, Font.getFont(0), with its R2d font, and the image
        // resource of imagePart when one is given.
        ListItemData data = new ListItemData(stringPart, Font.getFont(0), Font.getFont(0).theR2dFont,
            imagePart, (imagePart == null ? null : imagePart.theImage), selected, listData);
        listData.listItems.insertElementAt(data, elementNum);
        if (modelShown())
        {
            // After the insert, index size()-1 is the end, so the model appends; any other index
            // is a mid-list insert. The selection state is refreshed because the new element may
            // hold the selection.
            if (elementNum == size() - 1)
            {
                theModel.append(data);
            }
            else
            {
                theModel.insert(elementNum, data);
            }
            theModel.updateSelectedState();
        }
    }

    public void delete(int elementNum)
    {
        checkIndex(elementNum, size());
        theListProxy.delete_sync(elementNum);
    }

    /**
     * Deleting the selected element of an EXCLUSIVE or IMPLICIT list selects element 0.
     */
    private void deleteImpl(int elementNum)
    {
        listData.listItems.removeElementAt(elementNum);
        // Keeps the highlight on an existing row: with 3 rows and row 2 highlighted, deleting one
        // leaves 2 rows and moves it to 1; emptying the list sets 0.
        if (listData.highlitedItem >= size())
        {
            listData.highlitedItem = Math.max(0, size() - 1);
        }
        // If the removed element held the selection, none is left, so element 0 takes it; an empty
        // list has nothing to select.
        if (listData.listType != MULTIPLE && size() > 0 && getSelectedIndex() == -1)
        {
            item(0).selected = true;
        }
        if (modelShown())
        {
            theModel.delete(elementNum);
            theModel.updateSelectedState();
        }
    }

    public void deleteAll()
    {
        theListProxy.deleteAll_sync();
    }

    private void deleteAllImpl()
    {
        // The highlight goes back to 0; with no elements there is no selection left to keep.
        listData.listItems.removeAllElements();
        listData.highlitedItem = 0;
        if (modelShown())
        {
            theModel.deleteAll();
        }
    }

    public void set(int elementNum, String stringPart, Image imagePart)
    {
        if (stringPart == null)
        {
            throw new NullPointerException("List item string part cannot be null");
        }
        checkIndex(elementNum, size());
        theListProxy.set_sync(elementNum, stringPart, imagePart);
    }

    private void setImpl(int elementNum, String stringPart, Image imagePart)
    {
        // The existing ListItemData is edited in place, so its selected flag and font survive, and
        // the model receives that same object.
        ListItemData data = item(elementNum);
        data.stringPart = stringPart;
        data.imagePart = imagePart;
        data.imageResource = (imagePart == null ? null : imagePart.theImage);
        if (modelShown())
        {
            theModel.set(elementNum, data);
        }
    }

    public boolean isSelected(int elementNum)
    {
        checkIndex(elementNum, size());
        return item(elementNum).selected;
    }

    /**
     * A MULTIPLE list has no single selection, so -1 is returned.
     */
    public int getSelectedIndex()
    {
        if (listData.listType == MULTIPLE)
        {
            return -1;
        }
        // Returns the first selected element. The Impl methods keep at most one selected in these
        // list types, and -1 means none, as in an empty list.
        for (int i = 0; i < size(); i++)
        {
            if (item(i).selected)
            {
                return i;
            }
        }
        return -1;
    }

    public int getSelectedFlags(boolean[] selectedArray_return)
    {
        if (selectedArray_return == null)
        {
            throw new NullPointerException("Selected flags array must not be null");
        }
        // The array may be longer than the list, but not shorter.
        if (selectedArray_return.length < size())
        {
            throw new IllegalArgumentException("Specified array is shorter than item list");
        }
        int number = 0;
        // The whole array is filled: entries past size() become false and only selected elements
        // are counted, e.g. size 2 with element 1 selected and an array of 4 gives {false, true,
        // false, false} and returns 1.
        for (int i = 0; i < selectedArray_return.length; i++)
        {
            selectedArray_return[i] = (i < size()) && item(i).selected;
            if (selectedArray_return[i])
            {
                number++;
            }
        }
        return number;
    }

    public void setSelectedIndex(int elementNum, boolean selected)
    {
        checkIndex(elementNum, size());
        theListProxy.setSelectedIndex_sync(elementNum, selected);
    }

    /**
     * In an EXCLUSIVE or IMPLICIT list only selecting has an effect: the old selection is
     * cleared. In a MULTIPLE list the element takes the value.
     */
    private void setSelectedIndexImpl(int elementNum, boolean selected)
    {
        if (listData.listType == MULTIPLE)
        {
            item(elementNum).selected = selected;
        }
        else if (selected)
        {
            for (int i = 0; i < size(); i++)
            {
                item(i).selected = (i == elementNum);
            }
            // Only an IMPLICIT list moves its highlight to the newly selected element; an
            // EXCLUSIVE list keeps its highlight where it was.
            if (listData.listType == IMPLICIT)
            {
                listData.highlitedItem = elementNum;
            }
        }
        if (modelShown())
        {
            theModel.updateSelectedState();
        }
    }

    public void setSelectedFlags(boolean[] selectedArray)
    {
        if (selectedArray == null)
        {
            throw new NullPointerException("Selected flags array must not be null");
        }
        // Extra entries past size() are accepted and ignored by setSelectedFlagsImpl.
        if (selectedArray.length < size())
        {
            throw new IllegalArgumentException("Specified array is shorter than item list");
        }
        theListProxy.setSelectedFlags_sync(selectedArray);
    }

    /**
     * An EXCLUSIVE or IMPLICIT list keeps only the first selected flag, and selects element 0 when
     * none is set.
     */
    private void setSelectedFlagsImpl(boolean[] selectedArray)
    {
        boolean seenSelected = false;
        for (int i = 0; i < size(); i++)
        {
            if (listData.listType == MULTIPLE)
            {
                item(i).selected = selectedArray[i];
            }
            else
            {
                // seenSelected turns true at the first set flag, so EXCLUSIVE flags {false, true,
                // true} select element 1 and clear element 2.
                item(i).selected = selectedArray[i] && !seenSelected;
                seenSelected |= selectedArray[i];
            }
        }
        if (!seenSelected && listData.listType != MULTIPLE && size() > 0)
        {
            item(0).selected = true;
        }
        if (modelShown())
        {
            theModel.updateSelectedState();
        }
    }

    public void setFitPolicy(int fitPolicy)
    {
        // Only the three TEXT_WRAP values pass; the value is then stored as is in listData.
        if (fitPolicy != TEXT_WRAP_DEFAULT && fitPolicy != TEXT_WRAP_ON && fitPolicy != TEXT_WRAP_OFF)
        {
            throw new IllegalArgumentException("Invalid Fit Policy");
        }
        theListProxy.setFitPolicy_sync(fitPolicy);
    }

    private void setFitPolicyImpl(int fitPolicy)
    {
        listData.fitPolicy = fitPolicy;
        if (modelShown())
        {
            theModel.updateFitPolicy();
        }
    }

    public int getFitPolicy()
    {
        return listData.fitPolicy;
    }

    public void setFont(int elementNum, Font font)
    {
        checkIndex(elementNum, size());
        theListProxy.setFont_sync(elementNum, font);
    }

    /**
     * A null font falls back to the default font.
     */
    private void setFontImpl(int elementNum, Font font)
    {
        ListItemData data = item(elementNum);
        data.font = (font == null ? Font.getFont(0) : font);
        // The R2d font is copied from the chosen font so the two stay matched for the model.
        data.theR2dFont = data.font.theR2dFont;
        if (modelShown())
        {
            theModel.set(elementNum, data);
        }
    }

    public Font getFont(int elementNum)
    {
        checkIndex(elementNum, size());
        return item(elementNum).font;
    }

    /**
     * Set the command sent when an element of an IMPLICIT list is chosen; other list types ignore
     * it. The command is added to the list's commands; the default SELECT_COMMAND is removed when
     * replaced. Null leaves the list without a select command.
     */
    public void setSelectCommand(Command command)
    {
        if (listData.listType != IMPLICIT)
        {
            return;
        }
        theListProxy.setSelectCommand_sync(command);
    }

    private void setSelectCommandImpl(Command command)
    {
        Command old = listData.selectCommand;
        listData.selectCommand = command;
        // SELECT_COMMAND is removed only when it was the select command and something else
        // replaces it; setting it again keeps it, and null removes it without adding anything.
        if (old == SELECT_COMMAND && command != SELECT_COMMAND)
        {
            removeCommandImpl(SELECT_COMMAND);
        }
        if (command != null)
        {
            addCommandImpl(command);
        }
    }

    /**
     * Removing the select command leaves the list without one.
     */
    void onRemoveCommand(Command cmd)
    {
        // Compared by identity, so a different Command with the same label does not clear the
        // select command.
        if (cmd == listData.selectCommand)
        {
            listData.selectCommand = null;
        }
    }

    void createListeners()
    {
        super.createListeners();
        // Each _sync callback passes its arguments unchanged to the matching Impl method.
        theListListener = new IListListener()
        {
            public void append_sync(String stringPart, Image imagePart)
            {
                appendImpl(stringPart, imagePart);
            }

            public void delete_sync(int elementNum)
            {
                deleteImpl(elementNum);
            }

            public void deleteAll_sync()
            {
                deleteAllImpl();
            }

            public void insert_sync(int elementNum, String stringPart, Image imagePart)
            {
                insertImpl(elementNum, stringPart, imagePart);
            }

            public void set_sync(int elementNum, String stringPart, Image imagePart)
            {
                setImpl(elementNum, stringPart, imagePart);
            }

            public void setSelectCommand_sync(Command command)
            {
                setSelectCommandImpl(command);
            }

            public void setSelectedIndex_sync(int elementNum, boolean selected)
            {
                setSelectedIndexImpl(elementNum, selected);
            }

            public void setSelectedFlags_sync(boolean[] selectedArray)
            {
                setSelectedFlagsImpl(selectedArray);
            }

            public void setFont_sync(int elementNum, Font font)
            {
                setFontImpl(elementNum, font);
            }

            public void setFitPolicy_sync(int fitPolicy)
            {
                setFitPolicyImpl(fitPolicy);
            }
        };
    }

    void createProxies()
    {
        super.createProxies();
        // One dispatcher serves both the queued proxy and its synchronous target on the MIDlet's
        // message queue thread.
        IListListener.Dispatcher dispatcher = new IListListener.Dispatcher(theListListener);
        theListProxy = (IListListener.Proxy) theMidletInfo.messageQueue.createProxy(dispatcher,
            IListListener.FAMILY);
        theListProxy.setSynchronousTarget(dispatcher, theMidletInfo.messageQueueThread);
        new FinalizeObject(this, theMidletInfo.messageQueue, theListProxy);
    }

    Component createComponent()
    {
        String name = createComponentName(COMPONENT_TYPE);
        GuiControl control = new GuiControl(new MenuFullDisplay(theMidletInfo.drawInfo, theFeature));
        ListView view = new ListView(control);
        // From here theModel is set, so modelShown can become true; the model and the controller
        // share the name built from COMPONENT_TYPE.
        theModel = new ListModel(name, view, theFeature);
        return new Component(theModel, view, new ComponentController(name), theMidletInfo.appProxy);
    }

    void dispose()
    {
        // The proxy made in createProxies is taken off the queue before Screen's own disposal
        // runs.
        theMidletInfo.messageQueue.removeProxy(theListProxy);
        super.dispose();
    }
}
