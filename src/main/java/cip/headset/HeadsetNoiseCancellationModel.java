/*
 * Shows a radio-style list of noise cancellation levels and applies the chosen level through the
 * headset controller. initialize builds seven entries, Adaptive, 100% down to 20%, and Off, each
 * carrying its level (6 down to 0) as an Integer. Only the entry that matches the controller's
 * current level is marked enabled. Set, or the default action, reads the selected entry's level.
 * If that level differs from the current one, the enabled mark moves to the selected row and the
 * level is sent to the controller. Exit closes the menu.
 */
package cip.headset;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class HeadsetNoiseCancellationModel extends SLMenuModel
{
    static final String pageId = "HeadsetNoiseCancellation";

    /**
     * Built on the first getFeatures call and reused after that, so the same two Feature objects
     * are returned every time.
     */
    private Feature[] myFeatureSet = null;
    private HeadsetController headsetController;

    public HeadsetNoiseCancellationModel( HeadsetController headsetController )
    {
        super(pageId);
        this.headsetController = headsetController;
        setTitle( PhraseTags.getPhraseText( 5460 ) );
    }

    /** Called to load the menu items into the menu */
    protected void initialize()
    {
        List menuList = new DoublyLinkedList();

        // List position and stored level run in opposite directions: Adaptive is at position 0
        // with level 6, and Off is at position 6 with level 0. isItemEnabled is checked against
        // the level, not the position.
        menuList.add(new ListItemModel(3, "Adaptive", 0, PhraseTags.getPhraseText(5501), "", null, isItemEnabled(6), true, new Integer(6)));
        menuList.add(new ListItemModel(3, "100%", 1, "100%", "", null, isItemEnabled(5), true, new Integer(5)));
        menuList.add(new ListItemModel(3, "80%", 2, "80%", "", null, isItemEnabled(4), true, new Integer(4)));
        menuList.add(new ListItemModel(3, "60%", 3, "60%", "", null, isItemEnabled(3), true, new Integer(3)));
        menuList.add(new ListItemModel(3, "40%", 4, "40%", "", null, isItemEnabled(2), true, new Integer(2)));
        menuList.add(new ListItemModel(3, "20%", 5, "20%", "", null, isItemEnabled(1), true, new Integer(1)));
        menuList.add(new ListItemModel(3, "Off", 6, PhraseTags.getPhraseText(5505), "", null, isItemEnabled(0), true, new Integer(0)));

        setMenuItems( menuList.toArray() );
        setPrompt(PhraseTags.getPhraseText(5460));
        setDynamicFeatures( getFeatures() );
    }

    /**
     * Returns the set of buttons to be displayed.
     */
    protected Feature[] getFeatures()
    {
        if ( myFeatureSet == null )
        {
            myFeatureSet = new Feature[2];
            myFeatureSet[ 0 ] = Features.createApplicationFeature(Features.EXIT );
            myFeatureSet[ 1 ] = Features.createApplicationFeature(Features.SET );
        }

        return myFeatureSet;
    }

    /** Called when user hits a feature button. */
    protected void featureInvoked(Feature feature, int eventType )
    {
        if( feature.getData().equals(Features.EXIT) )
        {
            removeMe();
        }
        else if( feature.getData().equals(Features.SET) )
        {
            // Set goes through performDefaultAction, so pressing Set and the list's default action
            // apply a level in the same way.
            performDefaultAction();
        }
        else
        {
            super.featureInvoked( feature, eventType );
        }
    }
    /**
     * Process an event if the user selects a menu item
     */
    private void processSelect()
    {
        int sel = getSelectedIndex();
        // Enables only the row at the selected index and disables every other row. For example,
        // selecting 80% (index 2) leaves only row 2 enabled.
        for( int i = 0; i < getSize(); i++ )
        {
            ListItemModel sm = (ListItemModel)getListItem( i );
            sm.setEnabled( sel == i );
        }
        // Tells the view through FIELD_LIST that the list changed, so the new enabled marks can be
        // shown.
        notifyUpdateToView( FIELD_LIST );
    }

    /**
     * Called to process the default/Set item
     */
    public void performDefaultAction()
    {
        ListItemModel sm = (ListItemModel)getSelectedEntry();
        if( sm != null )
        {
            Integer selection = (Integer)sm.getData();
            // Choosing the level already in force does nothing: no row changes and the controller
            // is not called.
            if( selection.intValue() != headsetController.getNoiseCancellationLevel() )
            {
                // The rows are updated first, and only then is the new level sent to the
                // controller.
                processSelect();
                headsetController.setNoiseCancellationLevel( selection );
            }
        }
    }

    /** Whether the given level is the current noise cancellation level. */
    private boolean isItemEnabled( int level )
    {
        // Reads the controller's level each time it is called. initialize calls it once per row,
        // so the marks reflect the level at the moment the menu was built.
        return headsetController.getNoiseCancellationLevel() == level;
    }

}
