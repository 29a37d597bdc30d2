/*
 * Lets the user pick one of four handset background noise reduction levels and stores the choice
 * in an integer property. initialize fetches the property, createMenuItems turns its value into
 * the marked index and adds the four items, and the page then selects that index. On SET or the
 * default action, setEnabled maps the highlighted index back to a level value and writes and
 * commits it only when it differs from the marked index; CANCEL and BACK close the page without
 * writing.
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

public class HandsetBkgndNoiseReductionModel extends SLMenuModel {

    final static String pageId= "HandsetBkgndNoiseReduction";
    /**
     * Menu positions of the four items, in the order createMenuItems adds them; setEnabled relies
     * on the same order to choose the value to store.
     */
    private final int index_NR_OFF= 0;
    private final int index_NR_LOW= 1;
    private final int index_NR_MEDIUM= 2;
    private final int index_NR_HIGH= 3;
    private IntegerProperty bkgndNRProperty;
    /**
     * Index of the item matching the stored level; it sets each item's checked flag and becomes
     * the initial selection.
     */
    private int enabledIndex;

    public HandsetBkgndNoiseReductionModel() { super(pageId); }
    protected void initialize() {
        setTitle( PhraseTags.getPhraseText( 7408 ) );
        // The property must be fetched before createMenuItems reads it, and createMenuItems must
        // run before setSelectedIndex because it is what sets enabledIndex.
        bkgndNRProperty= (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.handsetbkgndnoisereduction");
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
        int bkgndNR= bkgndNRProperty.getValue();
        // Values are bucketed, not matched exactly: 24 or more is High, 18 to 23 Medium, 10 to 17
        // Low, and anything lower, negatives included, Off; a stored 20 marks Medium.
        if( bkgndNR >= 24 ) { enabledIndex= index_NR_HIGH; }
        else if( bkgndNR >= 18 ) { enabledIndex= index_NR_MEDIUM; }
        else if( bkgndNR >= 10 ) { enabledIndex= index_NR_LOW; }
        else { enabledIndex= index_NR_OFF; }

        ListValue list= getList();
        int i=0;
        ListItemModel item;
        item= new ListItemModel(ListItemType.TYPE_MENU, "BkgndNROff", i++, PhraseTags.getPhraseText( 7412 ), "", null, enabledIndex == index_NR_OFF, true );
        // The item data mirror the level values, but setEnabled uses its own index-to-value chain
        // rather than reading these data.
        item.setData( new Integer( 0 ) );
        list.addLast( item );

        item= new ListItemModel(ListItemType.TYPE_MENU, "BkgndNRLow", i++, PhraseTags.getPhraseText( 7411 ), "", null, enabledIndex == index_NR_LOW, true );
        item.setData( new Integer( 10 ) );
        list.addLast( item );

        item= new ListItemModel(ListItemType.TYPE_MENU, "BkgndNRMedium", i++, PhraseTags.getPhraseText( 7410 ), "", null, enabledIndex == index_NR_MEDIUM, true );
        item.setData( new Integer( 18 ) );
        list.addLast( item );

        item= new ListItemModel(ListItemType.TYPE_MENU, "BkgndNRHigh", i++, PhraseTags.getPhraseText( 7409 ), "", null, enabledIndex == index_NR_HIGH, true );
        item.setData( new Integer( 24 ) );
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
        // Picking the already marked index writes nothing, so a stored 20 shown as Medium stays
        // 20; picking Low instead writes 10 and commits it.
        if( index != enabledIndex ) {
            Object object= getListItem( index );
            if( object != null && object instanceof ListItemModel ) {
                ListItemModel item= (ListItemModel) object;
                int value;
                if( index == index_NR_HIGH ) { value= 24 ; }
                else if( index == index_NR_MEDIUM ) { value= 18; }
                else if( index == index_NR_LOW ) { value= 10; }
                else value = 0;
                bkgndNRProperty.setValue( value );
                bkgndNRProperty.commit();
                enabledIndex= index;
                updateWholeMenu();
            }
        }
    }
    
    protected boolean isInFocus() { return proxy.isAppInFocus(); }
}
