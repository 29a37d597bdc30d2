/*
 * Shows a one-entry menu for the dock speaker volume. Its child page is a
 * DockSpeakerVolumeAlertModel paired with a DockSpeakerVolumeAlertFullDisplay, both on the
 * device.prefs.dockspeakervolume property. The first activated call runs the inherited default
 * action instead of the normal activation. Removing the child page removes this menu too.
 * propertyChanged and resumeMe rebuild or reselect the list and clamp a remembered index to the
 * list size.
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

public final class DockSpeakerVolumeModel extends SLMenuModel implements IPropertyListener {
    static final String pageId = "DockSpeakerVolume";
    /**
     * Selection remembered across property changes and focus loss. Negative selections are stored
     * as 0.
     */
    private int preSelectedIndex = 0;

    public DockSpeakerVolumeModel() {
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
     * Only the first activation goes through activate(0), which runs the inherited
     * performDefaultAction. Later ones use the inherited activated.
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
     * Both the model and the display receive the item's property name, and the display casts its
     * model to DockSpeakerVolumeAlertModel.
     */
    protected SLComponentModel createChildModel( ListItemModel data ) {
        DockSpeakerVolumeAlertModel newModel  = new DockSpeakerVolumeAlertModel(data.getLabel(), data.getProperty().getName());
        new SLComponentView( newModel, new DockSpeakerVolumeAlertFullDisplay(data.getProperty().getName()) );
        return newModel;
    }

    /**
     * Clears the list and adds one TYPE_MENU item keyed "dockSpeaker0", labelled with one phrase
     * text and bound to the dock speaker volume property, then selects it.
     */
    private void updateList() {
        int labelSpeakerIndex = 7256;
        int i = 0;
        removeAllElements();
        String labelSpeakerString = PhraseTags.getPhraseText(labelSpeakerIndex);
        ListItemModel model = new ListItemModel(ListItemType.TYPE_MENU, new StringBuffer("dockSpeaker").append( i ).toString(), i++,labelSpeakerString,"",SystemManager.getPropertyManager().getProperty("device.prefs.dockspeakervolume"),false, false );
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
     * Closing the child page closes this menu too.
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
     * With one list item, any remembered index of 1 or more resets to 0. Example: an index of 3
     * against size 1 gives updateDisplay(0).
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
     * When not highlighted, the list is rebuilt only if the selection is neither -1 nor 0. When
     * highlighted, the selection is kept, the list rebuilt, and the index clamped to 0 if it is
     * past the end.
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
