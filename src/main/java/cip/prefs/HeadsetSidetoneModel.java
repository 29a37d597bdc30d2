/*
 * Lets the user choose the headset sidetone level from four items and stores it in an integer
 * property. createMenuItems maps the stored codes 1, 0, 2 and 4 to menu indices 0 to 3, and
 * setEnabled maps an index back to its code, writing and committing only when the chosen index
 * differs from the marked one. SET and the default action apply the choice and close the page;
 * CANCEL and BACK close it unchanged.
 */
package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;
import cip.util.ListValue;

public class HeadsetSidetoneModel extends SLMenuModel {

    final static String pageId= "HeadsetSidetone";
    private IntegerProperty sidetoneProperty;
    /**
     * Index of the item matching the stored code; it sets each item's checked flag and becomes the
     * initial selection.
     */
    private int enabledIndex;

    public HeadsetSidetoneModel() { super(pageId); }
    protected void initialize() {
        setTitle( PhraseTags.getPhraseText( 1452 ) );
        sidetoneProperty= (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.headsetsidetone");
        setDynamicFeatures( getFeatures() );
        createMenuItems();
        setSelectedIndex( enabledIndex );
        updateWholeMenu();
    }

    protected Feature[] getFeatures()  {
        Feature cancelFCandSubSoft[]= { Features.createApplicationFeature(Features.CANCEL, 0) };
        return cancelFCandSubSoft;
    }
    
    private void createMenuItems() {
        int sidetoneValue= sidetoneProperty.getValue();
        // Only exact codes match, and the item order is High, Normal, Low, Off rather than by
        // code. Any other code, such as 3, leaves enabledIndex at its prior value, which is 0 on
        // first use, so High is marked and selected.
        if( sidetoneValue == 1 ) { enabledIndex= 0; }
        else if( sidetoneValue == 0 ) { enabledIndex= 1; }
        else if( sidetoneValue == 2 ) { enabledIndex= 2; }
        else if( sidetoneValue == 4 ) { enabledIndex= 3; }
        ListValue list= getList();
        int i=0;
        ListItemModel item;
        item= new ListItemModel(ListItemType.TYPE_MENU, "High", i++, PhraseTags.getPhraseText( 4363 ), "", null, enabledIndex == 0, true );
        // The item data repeat the stored codes, but setEnabled maps indices to codes on its own.
        item.setData( new Integer( 1 ) );
        list.addLast( item );

        item= new ListItemModel(ListItemType.TYPE_MENU, "Normal", i++, PhraseTags.getPhraseText( 4364 ), "", null, enabledIndex == 1, true );
        item.setData( new Integer( 0 ) );
        list.addLast( item );

        item= new ListItemModel(ListItemType.TYPE_MENU, "Low", i++, PhraseTags.getPhraseText( 4365 ), "", null, enabledIndex == 2, true );
        item.setData( new Integer( 2 ) );
        list.addLast( item );

        item= new ListItemModel(ListItemType.TYPE_MENU, "Off", i++, PhraseTags.getPhraseText( 4367 ), "", null, enabledIndex == 3, true );
        item.setData( new Integer( 4 ) );
        list.addLast( item );
    }

    protected void featureInvoked(Feature invokedFeature, int invokedFC) {
        if( invokedFeature.getData().equals( Features.SET ) ) {
            setEnabled( getSelectedIndex() );
            removeMe();
        } else if( invokedFeature.getData().equals( Features.CANCEL ) || invokedFeature.getData().equals( Features.BACK ) ) {
            removeMe();
        } else {
            super.featureInvoked(invokedFeature, invokedFC);
        }
    }

    public void performDefaultAction() {
        setEnabled( getSelectedIndex() );
        removeMe();
    }

    private void setEnabled( int index ) {
        if( index != enabledIndex ) {
            Object object= getListItem( index );
            if( object != null && object instanceof ListItemModel ) {
                ListItemModel item= (ListItemModel) object;
                // For index 3, Off, the code written is 4; the starting 0 is what gets written for
                // an index outside 0 to 3.
                int value= 0;
                if( index == 0 ) { value= 1; }
                else if( index == 1 ) { value= 0; }
                else if( index == 2 ) { value= 2; }
                else if( index == 3 ) { value= 4; }
                sidetoneProperty.setValue( value );
                sidetoneProperty.commit();
                enabledIndex= index;
                updateWholeMenu();
            }
        }
    }
    
    protected boolean isInFocus() { return proxy.isAppInFocus(); }
}
