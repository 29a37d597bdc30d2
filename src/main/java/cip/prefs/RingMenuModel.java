package cip.prefs;

import cip.accessories.kem.KEMProperty;
import cip.app.Feature;
import cip.callagent.LineProperty;
import cip.cfg.DeviceLines;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;

import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * Class Ring Menu Model.  Ring Menu is a dynamic menu, will show
 * an entry for each line and the last choice of ringtone for that line.
 */
final public class RingMenuModel extends SLMenuModel 
    implements SessionManagerListener
{
    /**
     * Page id handed to the superclass; it identifies this menu.
     */
    static final String pageId = "RingMenu";
    
    /**
     * Both properties are looked up in initialize, observed by thePropertyListener, and set to
     * null in dispose.
     */
    RingListProperty theRingsProperty;
    LineRingProperty theLineRingProperty;
    private IPropertyListener thePropertyListener;
    
    private SessionManagerImpl sessionMgr = null;
    private PropertyManagerServices propertyManager;
    private InterfaceProxy KEMStateListener;
    
    /**
     * Every entry's RingMenuData carries this file name, and createChildModel passes it on to the
     * RingListModel.
     */
    private final String ringFile = "Ringlist-wb.xml";
    /**
     * Set at construction and recomputed in updateRingMenu. With one line, activated opens the
     * child directly and childRemoved closes this menu as well.
     */
    private boolean moreThanOneLine = false;
    /**
     * Snapshot of getMaxLineNum taken in pauseMe. resumeMe compares against it to catch a KEM
     * attached or detached while this menu was hidden.
     */
    private int preMaxLineNum = 0;
    /**
     * Set by updateRingMenu. The next activated call with more than one line rebuilds the menu and
     * clears it.
     */
    private boolean updateRingMenu = false;
    
    /**
     * Both are recorded by activate. directoryNumber is the DN of the line whose child was opened,
     * and updateRingMenu uses it to tell whether that line still exists.
     */
    private int selectedIndex = 0;
    private String directoryNumber = null;

    /**
     * Constructor for RingMenuModel.
     */
    public RingMenuModel()
    {
        super(pageId);
        
        setTitle(PhraseTags.getPhraseText(3884));
        
        // The prompt depends on the line count at construction. A single line gets an empty prompt
        // because its child is opened directly.
        moreThanOneLine = hasMoreThanOneLine();
        if (moreThanOneLine == true)
        {
            setPrompt(PhraseTags.CALLS_FOR.toString("..."));
        }
        else
        {
            setPrompt("");
        }
    }

    /**
     * Method initialize.
     * @see comp.SLComponentModel#initialize()
     */
    protected void initialize()
    {
        setDynamicFeatures(getFeatures());
        
        theRingsProperty =   (RingListProperty)
            SystemManager.getPropertyManager().getProperty(
                "device.preferences.rings.info");
        
        theLineRingProperty =   (LineRingProperty)
            SystemManager.getPropertyManager().getProperty(
                "device.preferences.rings.lines");
        
        // Only value changes matter here. Added and removed notifications are ignored.
        thePropertyListener = new IPropertyListener()
        {
            public void propertyChanged(Property theProperty)
            {
                processPropertyChanged(theProperty);
            }
            
            public void propertyRemoved(Property theProperty)
            {
                // do nothing 
            }
            
            public void propertyAdded(Property theProperty)
            {
                // do nothing 
            }
        };
        
        theRingsProperty.addListener(thePropertyListener);
        theLineRingProperty.addListener(thePropertyListener);
        
        // theList must be set before buildRingMenu, which appends entries to it.
        theList = getList();
        buildRingMenu();
        
        sessionMgr = SessionManagerImpl.getInstance();
        // Status change events drive updateRingMenu through sessionManagerUpdate.
        sessionMgr.addListener("EVENT_STATUS_CHANGE", this);
        
        propertyManager = SystemManager.getPropertyManager();
        // KEM changes reach processKemStateChanged through a queue manager proxy rather than
        // directly, so dispose must remove both the listener registration and the proxy.
        KEMStateListener = getApplicationProxy().getQueueManager().createProxy(
                new IPropertyListener.Dispatcher(new MyKEMStateListener()),
                IPropertyListener.FAMILY);
        propertyManager.addListener(
                (IPropertyListener) KEMStateListener, "device.accessories.kem.*");
    }

    /**
     * Method dispose.
     * @see comp.SLComponentModel#dispose()
     */
    protected void dispose()
    {
        // Listeners are removed before their references are cleared. The proxy is removed only if
        // the application proxy and its queue manager still exist.
        removeAllElements();
        theRingsProperty.removeListener(thePropertyListener);
        theLineRingProperty.removeListener(thePropertyListener);
        
        theLineRingProperty = null;
        theRingsProperty = null;
        thePropertyListener = null;
        
        sessionMgr.removeListener(this);
        sessionMgr = null;
        
        propertyManager.removeListener(
                (IPropertyListener) KEMStateListener, "device.accessories.kem.*");
        if(getApplicationProxy() != null && getApplicationProxy().getQueueManager() != null)
            getApplicationProxy().getQueueManager().removeProxy(KEMStateListener);
        
        propertyManager = null;
        KEMStateListener = null;
        
        super.dispose();
    }

    /**
     * Specializing the Child Model we will create, a ringlist model
     * @see cip.comp.SLMenuModel#createChildModel(ListItemModel)
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        // Refresh the cached ring from LineRingProperty before opening the child, since the line's
        // ring can change after the entry was built, for example through applyToAll.
        RingMenuData data = (RingMenuData) item.getData();

        // check if line number is still the same in LineRingProperty
        int ringInLineruby = theLineRingProperty.get(data.getLineNumber());
        if (data.getRingNumber() != theLineRingProperty.get(data.getLineNumber()))
        {
            data.setRingNumber(ringInLineruby);
        }
        
        RingListModel dynamicChild = new RingListModel(data.getLineNumber(),
                                                       ringInLineruby,
                                                       data.getFileName());
        SLComponentView dynamicView = new SLComponentView(dynamicChild,
                                                          new SLMenuFullDisplay(""));
        
        return dynamicChild;
    }

    /**
     * Build the menu of enabled lines.
     */
    private void buildRingMenu()
    {
        // Rebuilds the list from scratch. Only lines of type 1 or 3 are kept, sorted by instance,
        // and lines above getMaxLineNum are skipped. Each kept line's current ring is also stored
        // in theRingsProperty, keyed by instance. If the lines can't be read, the menu ends up
        // empty.
        Enumeration properties = null;
        try
        {
            properties =
                SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        }
        catch (PropertyException x)
        {
            properties = null;
        }

        // Clearing first keeps repeated rebuilds from duplicating entries.
        removeAllElements();
        
        List lineList = new ArrayList();
        
        try
        {   
            properties =
                SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        }
        catch (PropertyException x)
        {
        }
        
        if (properties != null)
        {
            while (properties.hasMoreElements())
            {
                LineProperty prop = (LineProperty) properties.nextElement();
                
                if (prop.getLineType() == 1
                || prop.getLineType() == 3)
                {
                    lineList.add(prop);
                }                
            }
        }
        
        // Orders entries by line instance, not by enumeration order.
        Collections.sort(lineList, lineComp);
        
        int position = 0;
        
        /*
         * Add a fixed menu item containing the label received from Call Manager.
         * When this item is selected, we open a child screen that contains
         * one item for each ring type.
         */
        for (int i = 0; i < lineList.size(); i++)
        {
            LineProperty theProp = (LineProperty) lineList.get(i);
            
            // Use the line instance here as the unique line number.
            int inst = theProp.getInstance();
            int slot = theProp.getPosition();
            
            // Lines past those available with the attached KEMs are left out. For example, with a
            // line count of 6 and one attached KEM, instances up to 42 are shown.
            if (theLineRingProperty == null || inst > getMaxLineNum())
            {
                continue;
            }
            int lnum = theLineRingProperty.get(inst);
            String label = theProp.getLabel();
            String dirNumber = theProp.getDn();
            // An unlabelled line is shown by its directory number.
            if (label.equals(""))
            {
                label = dirNumber;
            }
            
            // position advances only for lines actually added, so ids run line0, line1, and so on,
            // without gaps for skipped lines.
            RingMenuListItemModel newItem =
                new RingMenuListItemModel("line" + position,
                                          position++,
                                          label,
                                          new RingMenuData(inst, lnum, ringFile), 
                                          dirNumber, slot);
            
            Integer key = new Integer(inst);
            Integer value = new Integer(lnum);
            theRingsProperty.setRingerSessionId(key, value);
            
            theList.addLast(newItem);
        }
        
        // keep the selected index within the rebuilt list.
        int info = getSelectedIndex();
        if (info > (getSize() - 1) && getSize() != 0)
        {
            setSelectedIndex(getSize() - 1);
        }
        else
        {
            setSelectedIndex(info);
        }
    }
    
    /**
     * Provide the true value of when there is more than one line enabled.
     */
    public boolean hasMoreThanOneLine()
    {
        // The vector only counts lines of type 1 or 3. Two or more give true, and a failed
        // property lookup counts as no lines.
        Vector vect = new Vector();
        Integer one = new Integer(1);
        
        Enumeration properties = null;
        try
        {
            properties =
                SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        }
        catch (PropertyException x)
        {
            properties = null;
        }

        if (properties != null)
        {
            while (properties.hasMoreElements())
            {
                LineProperty prop = (LineProperty) properties.nextElement();
                
                if (prop.getLineType() == 1
                || prop.getLineType() == 3)
                {
                    vect.add(one);
                }                   
            }
        }
        
        return (vect.size() > 1);
    }

    /**
     * Provide the maximum line number with KEM case.
     */
    static int getMaxLineNum()
    {
        // Each of KEM slots 0 to 2 whose status is 1 adds 36 lines. With a line count of 6 and two
        // such KEMs this gives 6 + 36 + 36 = 78; with all three it gives 114.
        int nKemLines = 0;
        int maxLineNum = DeviceLines.getLineCount();
        for(int i = 0; i < 3; i++)
        {
            // check whether the i'th KEM is actually attached;
            // if attached, add its lines to the max line number.
            int status = KEMProperty.getInstance(i).getStatus();
            if(1 == status)
                nKemLines = 36;
            else
                nKemLines = 0;
            
            maxLineNum = maxLineNum + nKemLines;
        }
        
        return maxLineNum;
    }
    
    /**
     * Method resumeMe.
     * @see comp.SLComponentModel#resumeMe()
     */
    protected void resumeMe()
    {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", " resumeMe isKEMStateChange= " + isKEMStateChange());	
        super.resumeMe();
        // A changed limit means a KEM came or went while paused. An out-of-range selected line has
        // its child removed when not highlighted, or its entry removed when highlighted, before
        // the rebuild.
        if(isKEMStateChange())
        {
            int nIndex = getSelectedIndex();
            if(isSelectedItemOutOfBound(nIndex))
            {
                if(!highlited)
                    removeChildInClose(nIndex);
                else
                    disposeSelectedItem(nIndex);
            }
            rebuildRingMenuForKEMChange();
        }
    }
    
    /**
     * Method pauseMe.
     * @see comp.SLComponentModel#pauseMe()
     */
    protected void pauseMe()
    {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", " pauseMe preMaxLineNum= " + preMaxLineNum + 
                " getMaxLineNum()= " + getMaxLineNum());
        super.pauseMe();
        // Taken after the superclass pause so resumeMe has a baseline for comparison.
        preMaxLineNum = getMaxLineNum();
    }

    /**
     * Method removeChildInClose.
     *   Remove the child model if the KEM state is change in close status
     */
    protected void removeChildInClose(int selected)
    {
        // Closes only RingListModel children open on the selected entry's line. The list entry
        // itself is left for the rebuild to drop.
        ListItemModel item = (ListItemModel)getListItem(selected);
        if(item != null)
        {
            Enumeration enumer = getChildren();
            if(enumer == null) return;
            else
            {
                while (enumer.hasMoreElements()) 
                {
                    SLComponentModel child = (SLComponentModel) enumer.nextElement();
                    if(child instanceof RingListModel)
                    {
                        if(((RingListModel)child).getLineNum() == ((RingMenuData)item.getData()).getLineNumber())
                            ((RingListModel)child).removeModel();
                    }
                }
            }
        }
    }

    
    /**
     * Method isKEMStateChange.
     * @return boolean
     * 
     *  check whether KEM states changes.
     */
    private boolean isKEMStateChange()
    {
        if(getMaxLineNum() != preMaxLineNum)
            return true;
        else
            return false;
    }
    
    /**
     * Method isSelectedItemOutOfBound.
     * @return boolean
     */
    protected boolean isSelectedItemOutOfBound(int selected)
    {
        // An empty slot, or an item without RingMenuData, never counts as out of bounds.
        ListItemModel item = (ListItemModel)getListItem(selected);
        if(item == null) return false;
        Object obj = item.getData();
        if(obj instanceof RingMenuData 
                && ((RingMenuData)obj).getLineNumber() > getMaxLineNum())
            return true;
        else
            return false;
    }
    
    /**
     * Method removeSelectedItem.
     *   Remove the selected item if it out of bound for KEM state changing
     */
    protected void removeSelectedItem(int selected)
    {
        // Same child removal as removeChildInClose, but the entry itself is also removed from the
        // list.
        ListItemModel item = (ListItemModel)getListItem(selected);
        if(item != null)
        {
            Enumeration enumer = getChildren();
            if(enumer == null) return;
            else
            {
                while (enumer.hasMoreElements()) 
                {
                    SLComponentModel child = (SLComponentModel) enumer.nextElement();
                    if(child instanceof RingListModel)
                    {
                        if(((RingListModel)child).getLineNum() == ((RingMenuData)item.getData()).getLineNumber())
                            ((RingListModel)child).removeModel();
                    }
                }
            }
        }
        removeListItem((ListItemModel)getListItem(selected), true);
    }
    
    /**
     * Method disposeSelectedItem.
     *   dispose the selected item if it out of bound for KEM state changing
     */
    protected void disposeSelectedItem(int selected)
    {
        // Removes the entry only; child models are not touched.
        removeListItem((ListItemModel)getListItem(selected), false);
    }
    
    /**
     * Method rebuildRingMenuForKEMChange.
     *   Rebuild the RingMenu.
     */
    protected void rebuildRingMenuForKEMChange()
    {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "rebuildRingMenuForKEMChange getSize= " + getSize()); 
        buildRingMenu();
        notifyUpdateToView(FIELD_REPLACE_LIST);
    }
    
    /**
     * Specializing isInFocus() to ask the application proxy if we are the
     * application on top and in focus.  This is used to know if we should
     * try to update the list, or if that will be taken care of once we
     * regain the focus.
     * 
     * @return true if we have the application focus
     */
    protected boolean isInFocus()
    {
        return proxy.isAppInFocus();
    }

    /**
     * Listen for the Ringlist property to inform us when the value has been modified.  Only
     * care about a predefined source.
     */
    public void processPropertyChanged(Property theProperty)
    {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "processPropertyChanged enter opened= " + opened + " theProperty= " + theProperty.getName());
        // The view is refreshed only while a child is open and theRingsProperty was last modified
        // by source 2. The source check reads theRingsProperty even when theLineRingProperty
        // fired.
        if (opened == true)
        {
            if (theRingsProperty.getLastModifiedSource() == 2)
            {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "processPropertyChanged update the ringtone for all lines");
                notifyUpdateToView(FIELD_REPLACE_LIST);
            }
        }
    }
    
    /**
     * Perform the default action, in this case it will be view ring model.
     */
    public void performDefaultAction()
    {
        int selectedIndex = getSelectedIndex();
        Object obj = getListItem(selectedIndex);
        if (obj != null && obj instanceof ListItemModel)
        {
            activate(selectedIndex);
        }
    }
    
    
    /**
     * Method processKemStateChanged.
     * process the KEM state change. Refresh the ring menu
     */
    public void processKemStateChanged()
    {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "processKemStateChanged enter isInFocus()= " + isInFocus());
        // A KEM change without focus is left to resumeMe, which compares against the pauseMe
        // snapshot.
        if (isInFocus() == false)
        {
            return;
        }
        else
        {
            int nIndex = getSelectedIndex();
            if(isSelectedItemOutOfBound(nIndex))
            {
                // An out-of-range selected line is dropped before the rebuild. Without highlight,
                // its children and its entry go; with highlight, only the entry goes.
                if(!highlited)
                    removeSelectedItem(nIndex);
                else
                    disposeSelectedItem(nIndex);
            }
            rebuildRingMenuForKEMChange();
        }
    }

    /**
     * Handle the EDIT, APPLY_TO_ALL and BACK features.
     */
    protected void featureInvoked(Feature f, int index)
    {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", " featureInvoked getSelectedIndex()= " + getSelectedIndex() + " theFeature= " + f.getData());
        if (f.getData().equals(Features.EDIT) == true)
        {
            performDefaultAction();
        }
        else if (f.getData().equals(Features.APPLY_TO_ALL) == true)
        {
            applyToAll();
        }
        else if (f.getData().equals(Features.BACK) == true)
        {
            removeMe();
        }
        else
        {
            super.featureInvoked(f,index);
        }
    }
    
    /*
     * This method takes the selected ring number and applies it to all
     * the other lines.  It will update all of the menu items and delete any
     * ring menus that are not longer being used.
     */
    public void applyToAll()
    {
        // Copies the selected line's ring to every entry and relabels each with the ring's display
        // name.
        RingMenuListItemModel item = (RingMenuListItemModel) getSelectedEntry();
        RingMenuData data = (RingMenuData) item.getData();
        int ring = theLineRingProperty.get(data.getLineNumber());
        String ringName = theRingsProperty.getValue(ring).getDisplayName();
        
        /*
         * Update our entries and their respective IDs in the array.
         * The array is updated when we announce the property change.
         */
        for (int i = 0; i < getSize(); i++)
        {
            RingMenuListItemModel rItem = (RingMenuListItemModel) getListItem(i);
            if (rItem != null)
            {
                RingMenuData rData = (RingMenuData) rItem.getData();
                // Lines are set one by one without committing; the single commit below publishes
                // all of them together.
                theLineRingProperty.set(rData.getLineNumber(), ring);
                rItem.setLabelValue(ringName);
                updateListItem(rItem.getIndex());
            }
        }
        
        /*
         * Determine if any of the ringtones are no longer used and delete them.
         */
        RingListProperty.Ring[] ringList = theRingsProperty.getValue();
        
        for (int i = 0; i < ringList.length; i++)
        {
            if (ring != i && theLineRingProperty.getNumberUsingRing(i) == 0)
            {
                theRingsProperty.clearRing(i);
            }
        }
        
        // commit the change to the line ring property.
        theLineRingProperty.setPropertyChanged();
        theLineRingProperty.commit();
    }
    
    /*
     * Override our super method so that if we have more than one line
     * we won't go away when the last child closes.  However if there
     * is only a single line left we can assume that we should go away.
     */
    public void childRemoved(String id)
    {
       TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", " childRemoved moreThanOneLine= " + moreThanOneLine);
       if (moreThanOneLine == false)
       {
          removeMe();
       }
       else
       {
          super.childRemoved(id);
       }
    }
    
    /**
    * Overrides the open to avoid editing the line if we have only one.
    *
    * @param index index of the entry to activate
    */
    protected void activate(int index)
    {
        // The current selection decides the line, not the index argument. Its DN is kept so
        // updateRingMenu can detect a removed line.
        selectedIndex = getSelectedIndex();
        RingMenuListItemModel selectedItem =
            (RingMenuListItemModel) getListItem(selectedIndex);
        directoryNumber = selectedItem.getFullyQualifiedDn();
        
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", " activate selectedIndex= " + selectedIndex + " index= " + index + " directoryNumber= " + directoryNumber + " opened= " + opened);
        // The first activation opens this menu; later ones hand off to the superclass to open the
        // selected child.
        if (opened == false)
        {
            openMe();
        }
        else
        { 
            super.performDefaultAction();
        }
    }

    protected void activated(int eventType)
    {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "", " activated enter moreThanOneLine= " + moreThanOneLine + " updateRingMenu= " + updateRingMenu);
        
        // if there is only one line and we get activated, we must have been activated
        // for resume, go ahead and open the child model
        if (moreThanOneLine == false)
        {
            opened = true;  // tell the superclass that we've been opened.
            activate(0);    // show the selected child model.
        }
        else
        {
            super.activated(eventType);
            
            // if we have more than one line, and we were just dynamically added due to a
            // multiple line change, we need to update the Title and Prompt information
            if (getPrompt() == "")
            {
                setPrompt(PhraseTags.CALLS_FOR.toString("..."),true);
            }
            
            // Performs the rebuild that updateRingMenu deferred.
            if (updateRingMenu == true)
            {
                buildRingMenu();
                notifyUpdateToView(FIELD_REPLACE_LIST);
                updateRingMenu = false;
            }
        }
    }
    
    /**
     *  Init the feature array
     *  Here will have 1 item: BACK
     * @return Feature[]
     */
    public Feature[] getFeatures()
    {
        // Only BACK is offered as a softkey.
        Feature theFeatures[] = new Feature[1];
        int i = 0;
        theFeatures[i++] = Features.createApplicationFeature(Features.BACK, 0);
        return theFeatures;
    }

    
    public void sessionManagerUpdate(SessionManagerEvent evt)
    {
        // Only events with ID 1 carrying the Integer 1 trigger an update. The data must be an
        // Integer, or the cast throws.
        if ((evt.getID() == 1) &&
                ((Integer) evt.getData()).intValue() == 1)
        {
            updateRingMenu();
        }
    }
    
  
    public void updateRingMenu()
    {
        Enumeration properties = null;
        // Before any activation directoryNumber is null, equalsIgnoreCase returns false, and the
        // child therefore counts as stale.
        boolean isChildStale = true;
        int lineCount = 0;
        
        // first of all check how many lines are now present
        try
        {
            properties =
                SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        }
        catch (PropertyException x)
        {
            properties = null;
        }
        
        if (properties != null)
        {
            while (properties.hasMoreElements())
            {
                LineProperty prop = (LineProperty) properties.nextElement();
                if (prop.getLineType() == 1
                || prop.getLineType() == 3)
                {    
                    // if we find the line that the child model operates on, then it is
                    // not stale and still valid
                    if (prop.getDn().equalsIgnoreCase(directoryNumber))
                    {
                        isChildStale = false;
                    }
                    lineCount++;
                }
            }
            TraceDefaults.traceInterface.debug(this.getClass().getName(), " updateRingMenu", " isChildStale= " + isChildStale + " lineCount= " + lineCount + " directoryNumber= " + directoryNumber);
            
            // if we have fewer than two lines then things are now down to one line
            // and we should remove ourselves regardless
            if (lineCount < 2)
            {
                moreThanOneLine = false;
            }
            else
            {
                moreThanOneLine = true;
            }
        }
        
        // if we have more than one line and are currently active, we should rebuild our menu
        // rather than tearing it all down
        if (moreThanOneLine == true && highlited == true)
        {
            buildRingMenu();
            notifyUpdateToView(FIELD_REPLACE_LIST);
        }    
        // if we are down to a single line and we are the active window, then we need
        // to go away now
        else if (moreThanOneLine == false && highlited == true)
        {
            featureInvoked(Features.createApplicationFeature(Features.BACK), 0); 
        }
        else if (isChildStale == true)
        {
            // Only children on the selected entry's line are closed.
            RingMenuListItemModel selectedItem =
                (RingMenuListItemModel) getSelectedEntry();
            if (selectedItem != null)
            {
                Enumeration enumer = getChildren();
                if(enumer == null) return;
                else
                {
                    while (enumer.hasMoreElements())
                    {
                        SLComponentModel child = (SLComponentModel) enumer.nextElement();
                        if(child instanceof RingListModel)
                        {
                            if(((RingListModel)child).getLineNum() == ((RingMenuData)selectedItem.getData()).getLineNumber())
                                ((RingListModel)child).removeModel();
                        }
                    }
                }
            }
        }
        
        // if we are not currently active, flag ourselves for an update during activation
        updateRingMenu = true;
    }
    
    /**
     * Stateless, so a single shared instance serves every sort.
     */
    public static Comparator lineComp = new LineComparator();
    
    public static class LineComparator implements Comparator
    {
       /**
        * Orders by instance ascending. Equal instances compare as 0, and Collections.sort is
        * stable, so they keep their enumeration order.
        */
       public int compare(Object obj1, Object obj2)
       {
          LineProperty l1 = (LineProperty) obj1;
          LineProperty l2 = (LineProperty) obj2;
          if (l1.getInstance() < l2.getInstance()) return -1;
          if (l1.getInstance() == l2.getInstance()) return 0;
          return 1;
       }
    }  
    
    /**
     * This class implements a inner class of KEMStateListener.
     * This provides a way to handle this event async.
     */
    private final class MyKEMStateListener implements IPropertyListener
    {
        public void propertyChanged(Property theProperty)
        {
            // Any change under the registered KEM prefix triggers a refresh.
            if (theProperty.getName().startsWith("device.accessories.kem"))
            {
                /* process the KEM state change. */
                processKemStateChanged();
            }
        }
        
        public void propertyAdded(Property theProperty)
        {
            // do nothing 
        }

        public void propertyRemoved(Property theProperty)
        {
            // do nothing 
        }
    }
}
