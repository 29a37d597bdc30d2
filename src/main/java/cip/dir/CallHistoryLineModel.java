/*
 * Builds and maintains a call history menu that lists an entry covering all lines, followed by one
 * entry per line, each carrying its missed-call count. createMenuList reads the line properties,
 * keeps those of line type 1 sorted by position, and hands the items to the list. activate and the
 * timer callback both call it, and they open the first entry directly when exactly one line
 * exists. Missed-call history events refresh the counts in place, while added line properties
 * start a three-second single-shot timer that rebuilds the whole menu. initialize must run first,
 * since it sets up the history, listeners and timer proxy that dispose releases.
 */
package cip.dir;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.CallHistoryProperty;
import cip.callagent.LineFeature;
import cip.callagent.LineProperty;
import cip.callagent.MessageProperty;
import cip.cfg.XmlServicesObject;
import cip.comp.Component;
import cip.comp.ItemComponentInterface;
import cip.comp.ListItemDisplay;
import cip.g3.r2d.Skin;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItemFactory;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.setg.DrawInfo;
import cip.srvc.Url;
import cip.srvc.XsiModel;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;

public final class CallHistoryLineModel
    extends XsiModel
{
    /**
     * Menu whose itemMenuList holds the entries built by createMenuList; list positions below its
     * size are these entries, and positions past it are handed to the base class in activate(int).
     * When null, activate(int) always defers to the base class.
     */
    private final MenuItems            theMenu;
    /**
     * Soft key slots passed to setDynamicFeatures: slot 0 holds EXIT, slot 1 holds CLEAR only
     * between setClearSoftKey and resetClearSoftKey, and slot 2 stays null.
     */
    private Feature                    newFeatureSet[] = new Feature[3];
    private IPropertyListener.Proxy    thePropertyListener;
    private CallHistoryProperty        missedHistory;
    private String                     missedCallPropertyName;
    /**
     * Number of line entries added by the last createMenuList, not counting the all-lines entry; a
     * value of 1 makes activation skip the menu and makes child removal close the model.
     */
    private int                        lineNum = 0;
    /**
     * Single-shot rebuild timer, created lazily by linePropertyChange and cancelled in dispose.
     */
    private Timer                      theTimer;
    private ITimerListener.Proxy       timerProxy;
    private final static int THREE_SECOND = 3000;

    public CallHistoryLineModel(String name, Url url, MenuItems items,
                       ItemComponentInterface component, Feature parentFeature)
    {
        super( name, url, component, parentFeature );
        theMenu = items;
    }

    /**
    * Ignores error responses by returning false.
    */
    public boolean displayErrors()
    {
        return false;
    }

    public boolean isValidResponseType( int type )
    {
        // Under external provisioning every response type is accepted; otherwise only the four
        // listed type codes are.
        if ( XmlServicesObject.isExternalProvisioning() )
            return true;
        else
            return ( (type == 5) ||
                     (type == 4) ||
                     (type == 13) ||
                     (type == 12) );
    }

    protected void featureInvoked( Feature feature, int linenum )
    {
        // SELECT activates the highlighted entry by its list position and EXIT closes the model;
        // any feature not handled here goes to the base class.
        if ( feature.getData() == Features.SELECT )
        {
            activate( getListItemNumber(highlitedName) );
        }
        else if ( feature.getData() == Features.CLEAR )
        {
            Object obj = getListItem(highlitedName);
            if ( obj instanceof MenuItem && ((MenuItem)obj).data instanceof String )
            {
            }
        }
        else if ( feature.getData() == Features.EXIT )
        {
            removeMe();
        }
        else
        {
            super.featureInvoked( feature, linenum );
            return;
        }
    }

    public void childRemoved(int presIndex, Object childObj, Object id)
    {
        // The id is the removed child's name, which is looked up among the menu items.
        String childId = (String)id;
        MenuItem mi = getMenuItem( childId );
        // With a single line the menu was skipped when the child opened, so removing the child
        // closes the model instead of showing a one-line menu.
        if ( lineNum == 1 )
        {
            removeMe();
        }
        else if ( mi != null && theMenu != null )
        {
            // Returning from a menu child refreshes the missed counts, restores the EXIT key that
            // activate(int) cleared, releases the child's component and reopens this menu with
            // that entry highlighted.
            missedCallChanged();
            newFeatureSet[0] = Features.createApplicationFeature( Features.EXIT, 2058 );
            setDynamicFeatures( newFeatureSet );
            mi.clearComponent();
            notifyHighliteThisToView( childId );
            openMe();
        }
        else
        {
            // Children that match no menu item get the EXIT key back and the base class removal.
            newFeatureSet[0] = Features.createApplicationFeature( Features.EXIT, 2058 );
            setDynamicFeatures( newFeatureSet );
            super.childRemoved(presIndex, childObj, id);
        }
    }

    protected final void activate( int presIndex )
    {
        if (theMenu == null)
        {
            super.activate(presIndex);
            return;
        }

        // Positions below the menu's size map to menu items; positions from there up to the list's
        // end belong to the base class, and positions outside both ranges are ignored.
        List mlist = theList.look();
        if ( (presIndex >= theMenu.itemMenuList.size()) && (presIndex < mlist.size()) )
            super.activate( presIndex );
        else if ( presIndex >= 0 && presIndex < theMenu.itemMenuList.size() )
        {
            MenuItem mi = (MenuItem)mlist.get( presIndex );
            MenuItemFactory factory = (MenuItemFactory)mi.getItemFactory();
            // The voicemail entry invokes the message feature of message property 0 and then asks
            // to close this application instead of opening a child.
            if ( mi.data.equals( "Application:Cisco/Voicemail" ) ) //NON-NLS
            {
                MessageProperty mp =
                    (MessageProperty)SystemManager.getPropertyManager().getProperty(
                        MessageProperty.createPropertyName(0) );
                mp.getMessageFeature().invoke();
                getApplicationProxy().requestCloseApp( IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE );
            }
            else
            {
                // Soft keys stay cleared while a child is open; childRemoved puts EXIT back.
                setDynamicFeatures( nullFeatureSet );
                // When the item's factory reports needComponent as false, the component is built
                // here, added as a child and opened by its own name; otherwise the child is opened
                // by the item's name.
                if ( factory.needComponent(mi.data) == false )
                {             
                    Component iComp = mi.getItemComponent( getApplicationProxy() );
                    addChild( iComp );
                    openChild( iComp.getName() );
                }
                else
                {
                    openChild(mi.getName());
                }
            }
        }
    }

    protected void initialize()
    {
        // Slot 0 gets EXIT, while the CLEAR and spare slots start empty.
        newFeatureSet[0] = Features.createApplicationFeature( Features.EXIT, 2058 );
        newFeatureSet[1] = null;
        newFeatureSet[2] = null;
        setDynamicFeatures( newFeatureSet );

        // One proxy, dispatched on this application's queue, receives both the missed-call history
        // events and the line property events registered below.
        thePropertyListener =
        (IPropertyListener.Proxy)getApplicationProxy().getQueueManager().createProxy(
            new IPropertyListener.Dispatcher( new MyListener() ),
            IPropertyListener.FAMILY );

        missedCallPropertyName = "device.calls.missed";
        missedHistory =
            (CallHistoryProperty)CallHistoryProperty.getProperty(missedCallPropertyName);

        missedHistory.addListener( thePropertyListener );
        SystemManager.getPropertyManager().addListener(
            thePropertyListener, "device.callagent.lines.*" );

        // The timer proxy must exist before linePropertyChange can create the rebuild timer.
        timerProxy = (ITimerListener.Proxy)getApplicationProxy().subscribe(
                ITimerListener.FAMILY, new ITimerListener.Dispatcher( new MyTimerListener() ));

        super.initialize();
    }

    protected void dispose()
    {
        // Listeners are removed from both sources before the proxy itself is removed, mirroring
        // the registrations in initialize.
        missedHistory.removeListener( thePropertyListener );
        SystemManager.getPropertyManager().removeListener( thePropertyListener );
        getApplicationProxy().getQueueManager().removeProxy( thePropertyListener );
        thePropertyListener = null;

        getApplicationProxy().unsubscribe( timerProxy );
        timerProxy = null;

        // A rebuild timer that is still pending is cancelled and dropped.
        if (theTimer != null)
        {
            theTimer.cancel();
            theTimer = null;
        }
        super.dispose();
    }

    public void pauseMe()
    {
        getApplicationProxy().stopNotification( 1 );
        super.pauseMe();
    }

    public void resumeMe()
    {
        super.resumeMe();
    }

    protected String getDefaultPrompt()
    {
        return PhraseTags.getPhraseText( 349 );
    }

    protected void setClearSoftKey()
    {
        // Shows CLEAR in slot 1 while keeping EXIT in slot 0.
        newFeatureSet[1] = Features.createApplicationFeature( Features.CLEAR, 2056 );
        setDynamicFeatures( newFeatureSet );
    }

    protected void resetClearSoftKey()
    {
        newFeatureSet[1] = null;
        setDynamicFeatures( newFeatureSet );
    }

    protected boolean allowAlternateFeatures()
    {
        return ( XmlServicesObject.isExternalProvisioning() );
    }

    protected boolean allowNewFeatures()
    {
        return ( XmlServicesObject.isExternalProvisioning() );
    }

    public boolean allowExpiration()
    {
        return ( XmlServicesObject.isExternalProvisioning() );
    }

    protected boolean retainFocus()
    {
        return true;
    }

    private void missedCallChanged()
    {
        // Updates each per-line entry's stored missed count in place; the all-lines entry
        // (lineIndex 0) is skipped, which also avoids reading its null line feature.
        if ( theMenu != null && theMenu.getMenuList().size() > 0 )
        {
            ListIterator iter = theMenu.itemMenuList.listIterator();
            while (iter.hasNext())
            {
                MenuItem item = (MenuItem)iter.next();
                CallHistoryMenu.MyData data = (CallHistoryMenu.MyData)item.getFeature().getData();
                if (data != null && data.lineIndex != 0)
                {
                    int num = getLineMissedCallNum(data.lineIndex, data.lineFeature.getDn());
                    // Data is written back only when the count changed.
                    if ( num != data.missedNum )
                    {
                        data.missedNum = num;
                        item.getFeature().setData(data);
                    }
                }
            }
        }
    }

    protected void activate()
    {
        // The menu is rebuilt on every activation, so the title's line count comes from this
        // rebuild.
        createMenuList();

        setTitle( PhraseTags.CALL_HISTORY_LINE.toString( lineNum ) );
        // With exactly one line and no open child, the first entry is opened directly instead of
        // showing the menu.
        if ( lineNum == 1 && !hasChildren() )
        {
            activate(0);
        }
        else
        {
            super.activate();
        }
    }

    private void linePropertyChange()
    {
        // single-shot timer that rebuilds the menu after the line changes settle
        if ( theTimer != null )
            theTimer.setInterval( THREE_SECOND, 1 );
        else
            theTimer = new Timer(timerProxy, THREE_SECOND, 1, "CallHistoryLineModel");
    }

    private void clearList()
    {
        // Menu items release their display, component and item resources before the list is
        // emptied; plain display entries are disposed as well.
        ListIterator iter = theList.look().listIterator();
        while (iter.hasNext())
        {
            Object obj = (Object) iter.next();
            if ( obj instanceof MenuItem )
            {
                MenuItem mi = (MenuItem) obj;
                mi.getItemDisplay().dispose();
                mi.clearComponent();
                mi.dispose();
            }
            else if ( obj instanceof ListItemDisplay )
            {
                ((ListItemDisplay)obj).dispose();
            }
        }
        theList.get().clear();
    }

    private int getLineMissedCallNum( int lineIndex, String dn )
    {
        int count = 0;
        CallHistoryProperty.CallHistoryItem [] ai = missedHistory.getCalls();
        for ( int i = 0; i < ai.length; i++ )
        {
            if ( ai[i].getLineIndex() == lineIndex )
            {
                if ( ai[i].getDn().equals(dn) )
                    count++;
            }
        }
        return count;
    }

    private final MenuItem createMenuItem( LineProperty lineProp )
    {
        LineFeature feature = lineProp.getLineFeature();
        String dn = feature.getDn();
        int lineIndex = feature.getInstance();
        int lineNumber = feature.getPosition() + 1;

        String str = PhraseTags.LINE_DN.toString(lineNumber) + " (" + dn + ")"; //NON-NLS
        // In a reversed layout the label is wrapped in the Unicode right-to-left embedding and pop
        // directional formatting characters so it renders right to left.
        if (Skin.isUserInterfaceReversed())
            str = "\u202b" + str + "\u202c";

        int missedNum = getLineMissedCallNum( lineIndex, dn );
        return new MenuItem(str,
            new CallHistoryMenu.MyData( lineIndex, missedNum, feature ),
            CallHistoryMenu.class, "", DrawInfo.drawInfo);
    }

    protected void createMenuList()
    {
        // If the line properties cannot be read, the menu is built with only the all-lines entry.
        Enumeration enum1 = null;
        try
        {
            enum1 = SystemManager.getPropertyManager().getProperties(
                "device.callagent.lines.*" );
        }
        catch (PropertyException e)
        {
            enum1 = null;
        }

        // Old entries and list contents are released before rebuilding.
        theMenu.itemMenuList.clear();
        clearList();

        // lineNum is recounted from zero and ends as the number of line entries added below.
        lineNum = 0;
        // The all-lines entry carries the total missed-call count and line index 0.
        int missedNum = missedHistory.getNumberCalls();

        String lineStr = PhraseTags.getPhraseText( 1353 );
        if (Skin.isUserInterfaceReversed())
            lineStr = "\u202b" + lineStr + "\u202c";

        MenuItem mi = new MenuItem(lineStr,
            new CallHistoryMenu.MyData( 0, missedNum, null ),
            CallHistoryMenu.class, "", DrawInfo.drawInfo);
        theMenu.itemMenuList.add(mi);

        if (enum1 != null)
        {
            ArrayList lineList = new ArrayList();
            while (enum1.hasMoreElements())
            {
                LineProperty prop = (LineProperty)enum1.nextElement();
                // Only properties of line type 1 become menu entries.
                if (prop.getLineType() == 1)
                    lineList.add(prop);
            }
            LineProperty [] props;
            if (lineList.size() == 0)
            {
                props = new LineProperty[0];
            }
            else
            {
                props = (LineProperty [])
                    lineList.toArray( new LineProperty [lineList.size()] );
                Arrays.sort(props, new LinePositionComp());
            }

            for (int i = 0; i < props.length; i++)
            {
                mi = createMenuItem( props[i] );
                theMenu.itemMenuList.add(mi);
                lineNum++;
            }
        }

        // Each entry is bound to the application, this model and the component before the list is
        // replaced in one setList call.
        if ( theMenu != null && theMenu.getMenuList().size() > 0 )
        {
            ListIterator iter = theMenu.itemMenuList.listIterator();
            List listdata = new DoublyLinkedList();
            iter = theMenu.itemMenuList.listIterator();
            while (iter.hasNext())
            {
                mi = (MenuItem)iter.next();
                mi.setApplicationProxy( getApplicationProxy() );
                mi.setMenu( this );
                mi.register( theComponent );
                listdata.add( mi );
            }
            setList( (List)listdata );
        }
    }

    /**
     * Orders line properties by ascending position; comparing instead of subtracting keeps the
     * result correct for any int positions.
     */
    public class LinePositionComp implements Comparator
    {
        public int compare( Object obj1, Object obj2 )
        {
            LineProperty one = (LineProperty) obj1;
            LineProperty two = (LineProperty) obj2;

            int n1 = one.getLineFeature().getPosition();
            int n2 = two.getLineFeature().getPosition();

            if (n1 > n2)
                return 1;
            else if (n1 == n2)
                return 0;
            else
                return -1;
        }
    }

    private final class MyTimerListener
        implements ITimerListener
    {
        public MyTimerListener(){}

        public final void timerFired(Timer theTimerWhichFired)
        {
            // Runs when the rebuild timer fires: rebuilds the menu, then either opens the single
            // line's first entry or only updates the title, without calling the base activate.
            createMenuList();

            if ( lineNum == 1 && !hasChildren() )
            {
                activate(0);
            }
            else
            {
                setTitle( PhraseTags.CALL_HISTORY_LINE.toString( lineNum ) );
            }
        }

        public final void timerCanceled(Timer theTimerWhichCanceled)
        {
        }
    }

    private final class MyListener
        implements IPropertyListener
    {
        public void propertyChanged( Property prop )
        {
            // Only the missed-call history property triggers a count refresh; changes to line
            // properties are ignored here.
            if ( prop.getName().equals( missedCallPropertyName ) )
                missedCallChanged();
        }

        public void propertyRemoved( Property prop )
        {
        }

        public void propertyAdded( Property prop )
        {
            // A newly added line property defers a full rebuild to the timer rather than
            // rebuilding at once.
            if ( prop.getName().startsWith( "device.callagent.lines" ) )
            {
                linePropertyChange();
            }
        }
    }
}
