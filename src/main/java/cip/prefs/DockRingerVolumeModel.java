/*
 * Shows a one-entry menu for the dock ringer volume. Its child page is a
 * DockRingerVolumeAlertModel paired with a DockRingerVolumeAlertFullDisplay, both built on the
 * device.prefs.dockringervolume property. initialize fills the list, and the first activated call
 * runs the inherited default action instead of the normal activation. When the child page is
 * removed, this menu removes itself too. propertyChanged and resumeMe rebuild or reselect the list
 * and clamp a remembered selection to the list size.
 */
package cip.prefs;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

public final class DockRingerVolumeModel extends SLMenuModel implements IPropertyListener {
    static final String pageId = "DockRingerVolume";
    /**
     * Selection remembered across property changes, for use by resumeMe and propertyChanged.
     * Negative selections are stored as 0.
     */
    private int preSelectedIndex = 0;

    public DockRingerVolumeModel() {
        super(pageId);
    }

    protected void initialize() {
        setDynamicFeatures(getFeatures());
        theList = getList();
        updateList();
    }

    protected void activate(int reason) {
        super.performDefaultAction();
    }

    /**
     * The opened flag sends only the first activation through activate(0), which runs the
     * inherited performDefaultAction. Later activations take the normal inherited path.
     */
    protected void activated(int reason) {
        if (!opened) {
            opened = true;
            activate(0);
        }
        else {
            super.activated(reason);
        }
    }

    /**
     * The child model and its full display get the same property name, so both work on the same
     * volume property.
     */
    protected SLComponentModel createChildModel( ListItemModel data ) {
        DockRingerVolumeAlertModel newModel  = new DockRingerVolumeAlertModel(data.getLabel(), data.getProperty().getName());
        new SLComponentView( newModel, new DockRingerVolumeAlertFullDisplay(data.getProperty().getName()) );
        return newModel;
    }

    /**
     * Clears the list and rebuilds it with one TYPE_MENU item keyed "dockRinger0", then selects
     * it. The label joins two phrase texts with " - ", and the item is bound to the dock ringer
     * volume property.
     */
    private void updateList() {
        int labelIndex = 7236;
        int labelRingerIndex = 493;
        int i = 0;
        removeAllElements();
        String labelString = new StringBuffer(PhraseTags.getPhraseText(labelIndex)).append(" - ").toString();
        String labelRingerString = PhraseTags.getPhraseText(labelRingerIndex);
        ListItemModel model = new ListItemModel(ListItemType.TYPE_MENU, new StringBuffer("dockRinger").append( i ).toString(), i++,new StringBuffer(labelString).append(labelRingerString).toString(),"",SystemManager.getPropertyManager().getProperty("device.prefs.dockringervolume"),false, false );
        theList.addLast( model );
        setSelectedIndex( 0 );
    }

    public void updateDisplay(int i) {
        activate();
        setSelectedIndex( i );
    }

    public Feature[ ] getFeatures() {
        return PreferencesFeatureSets.backSet;
    }

    /**
     * Closing the child page closes this menu as well.
     */
    public void childRemoved(String pageID) {
        removeMe();
    }

    protected void deactivated() {
        super.deactivated();
    }

    public void pauseMe() {
        super.pauseMe();
    }

    /**
     * The list has one item, so any remembered index of 1 or more falls back to 0. Example:
     * preSelectedIndex 2 with size 1 gives updateDisplay(0).
     */
    public void resumeMe() {
        super.resumeMe();
        int size = getSize();
        if(preSelectedIndex >= size) {
            updateDisplay( 0 );
        }
        else {
            updateDisplay( preSelectedIndex );
        }
    }

    /**
     * In focus and not highlighted, the list is rebuilt only when the selection is neither -1 nor
     * 0. When highlighted, the selection is kept (negative turned to 0), the list is rebuilt, and
     * an index beyond the new size is reset to 0.
     */
    public void propertyChanged(Property prop) {
        if( proxy.isAppInFocus() ) {
            if( highlited == false) {
                if( getSelectedIndex() != -1 && getSelectedIndex() != 0 ) {
                    updateList();
                    updateDisplay(0);
                }
            }
            else {
                preSelectedIndex = (getSelectedIndex() <= 0) ? 0: getSelectedIndex();
                updateList();
                int size = getSize();
                if(preSelectedIndex >= size) {
                    updateDisplay( 0 );
                }
                else {
                    updateDisplay( preSelectedIndex );
                }
            }
        }
        else {
            //remember the selection for resumeMe
            preSelectedIndex = (getSelectedIndex() <= 0) ? 0: getSelectedIndex();
        }
    }

    public void propertyAdded(Property prop) {
    }

    public void propertyRemoved(Property prop) {
    }
}
