/*
 * Single-item menu page for the wired headset volume level. On its first activation it runs the
 * superclass default action in place of the normal activation, and createChildModel pairs a
 * HeadsetVolumeAlertModel with a HeadsetVolumeAlertFullDisplay bound to the item's property; when
 * that child is removed, this page removes itself too. As a property listener it rebuilds the list
 * and restores the selection, and while out of focus it only remembers the selection in
 * preSelectedIndex.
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

public final class HeadsetVolumeModel extends SLMenuModel implements IPropertyListener {

    final static String pageId= "WiredHeadsetVolume";
    /**
     * Selection saved across pauses and property changes; resumeMe and propertyChanged compare it
     * to the list size, which updateList always leaves at one.
     */
    private int preSelectedIndex= 0;
    
    public HeadsetVolumeModel() { super(pageId); }

    protected void initialize() {
        setDynamicFeatures( getFeatures() );
        theList= getList();
        updateList();
    }
    
    
     protected void activate(int previousMode) {
         super.performDefaultAction();
     }

     protected void activated(int previousMode) {
         // opened makes the direct default action run only once; later activations go through the
         // superclass.
         if( !opened ) { opened= true; activate(0); }
         else super.activated( previousMode );
     }

    protected SLComponentModel createChildModel( ListItemModel item ) {
         HeadsetVolumeAlertModel model= new HeadsetVolumeAlertModel(item.getLabel(), item.getProperty().getName());
         // The view is built around the model and the display but not kept here; the display later
         // reaches the model through view.getModel().
         SLComponentView view= new SLComponentView(model, (cip.comp.SLFullDisplay)
         new HeadsetVolumeAlertFullDisplay(item.getProperty().getName()));
         return model;
     }

    private void updateList(){
       int i = 0;
       // Clearing first keeps repeated rebuilds from propertyChanged at exactly one item.
       removeAllElements();
         String label = PhraseTags.getPhraseText( 7254 );
       ListItemModel item = new ListItemModel( 
            ListItemType.TYPE_MENU, "headset"+i, i++, label, ""
            ,SystemManager.getPropertyManager ().getProperty
            ("device.settings.mediamanager.headsetvolumelevel")

            ,false, false );
            theList.addLast( item );
        setSelectedIndex(0);        
    }
 
    public void updateDisplay(int index) {
        activate();
        setSelectedIndex( index );
    }
     
    public cip.app.Feature[]  getFeatures() {
        return PreferencesFeatureSets.backSet;
    }
    
    public void childRemoved(String childName) {
        removeMe();
    }
    
    
    protected void deactivated() {
        super.deactivated();
    }
    
    public void pauseMe() {
        super.pauseMe();
    }
    
    /*    If the previous selected index is out of range,
     *    move to the position of the 1st item.
     */
    public void resumeMe() {
        super.resumeMe();
        int len= getSize();
        if( preSelectedIndex >= len ) updateDisplay(0);
        else updateDisplay(preSelectedIndex);
    }
    
    public void propertyChanged(Property property) {
        if( proxy.isAppInFocus() ) {
            if(!highlited) {
                // When not highlighted, the list is rebuilt and selection reset to 0 only if the
                // selection is neither -1 nor 0.
                if( ( getSelectedIndex() != -1 ) && ( getSelectedIndex() != 0 ) ) {
                    updateList();
                    updateDisplay(0);
                }
            } else {
                // A negative selection is saved as 0; with one item, any saved index of 1 or more
                // falls back to 0 after the rebuild.
                preSelectedIndex = getSelectedIndex() <= 0 ? 0: getSelectedIndex();
                updateList();
                int len= getSize();
                if( preSelectedIndex >= len ) updateDisplay(0);
                else updateDisplay(preSelectedIndex);
            }
        } else {  // When page is not in focus.
            preSelectedIndex = getSelectedIndex() <= 0 ? 0: getSelectedIndex();
        }
    }
    
    public void propertyAdded(Property property) {}
    public void propertyRemoved(Property property) {}
}
