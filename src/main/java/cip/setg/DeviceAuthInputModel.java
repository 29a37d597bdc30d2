package cip.setg;

import cip.app.Feature;
import cip.comp.ComponentFeature;
import cip.comp.ComponentView;
import cip.comp.SettingListItem;
import cip.go4.Features;
import cip.go4.MenuItem;
import cip.go4.MenuItems;
import cip.l10n.PhraseTags;
import cip.sec.ISecurity;
import cip.sys.SystemManager;

/**
 * Device Authentication Input model
 */
public class DeviceAuthInputModel extends EditMenuModel
{
    /**
     * Constant define the maximum authentication string
     */
    private final int MAX_AUTHORIZATION_STRING = 32;
    
    /**
     * Constant define the mininum authentication string 
     */
    private final int MIN_AUTHORIZATION_STRING = 6;
    
    /**
     * Constant define the default display value 
     */
    private final String DEFAULT_DISPLAY_VALUE = "******";
    
    
    /**
     * Read once in the constructor. It keeps that value for the model's lifetime even if the
     * security service later reports another ID.
     */
    private final String DEVICE_ID;
    
    
    // Cached reference to the Device Authentication Service
    private final ISecurity security = (ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
    
    /** Creates a new instance of DeviceAuthInputModel  */
    public DeviceAuthInputModel(String itemName, String propertyName, MenuItems menu, String defaultVal, ComponentFeature feature, ComponentView modelView)
    {
        super(itemName, menu, defaultVal, modelView, feature);
        // The security field initializer has already run by this point, so getAuthInfo can be
        // called here.
        DEVICE_ID = security.getAuthInfo() != null ? security.getAuthInfo().getDeviceId() : "";
    
    }
    /**
     * Initialize the model:
     *  - add the device ID, shared secret and save items to the menu.
     */
    protected void initialize() 
    {
        // The order of the adds sets the display order: device ID, shared secret, then save.
        MenuItem menuItem1 = new MenuItem(PhraseTags.getPhraseText(909), 
                                        DEVICE_ID, DeviceIDItem.class, 
                                        PhraseTags.getPhraseText(734),
                                        DrawInfo.drawInfo, 
                                        1212);
    
        theMenu.itemMenuList.add(menuItem1);
        // The shared-secret item edits "device.settings.devauth.secret" with an empty default,
        // inside the "SecurityConfig" menu.
        MenuItem menuItem2 = new MenuItem(PhraseTags.getPhraseText(910), 
                                        new EditItem.MyData("device.settings.devauth.secret", "", "SecurityConfig"), 
                                        SharedSecretInputItem.class, 
                                        PhraseTags.getPhraseText(734), 
                                        DrawInfo.drawInfo, 
                                        1195);
    
        theMenu.itemMenuList.add(menuItem2);
        MenuItem saveMenuItem = new MenuItem(PhraseTags.getPhraseText(682) + ": " +
                                            PhraseTags.getPhraseText(492),
                                            null,
                                            SettingListItem.class,
                                            PhraseTags.getPhraseText(734),
                                            DrawInfo.drawInfo,
                                            1196);
    
        theMenu.itemMenuList.add(saveMenuItem);
    
        // The base initialize runs last so it sees the complete item list.
        super.initialize();
    }
  
    /**
     * Set the features for this modal component
     */
    protected void setMinFeatures()
    {
        System.out.println(" .............................. devieceAuthinputMode    setMinFeatures ");
        // BACK is the only soft-key feature offered by this model.
        Feature[] saveFeatures = new Feature[1];
        saveFeatures[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
        setDynamicFeatures(saveFeatures);
    }

    /**
     * This method returns the features that need to be invoked with
     * the menu is opened (and feature becomes available).
     * @return the features array for this model.
     */
    protected Feature[] getFeatures()
    {
         // Builds the same BACK-only array as setMinFeatures, freshly created on each call.
         System.out.println(" .............................. devieceAuthinputMode    getFeatures ");
        Feature[] saveFeatures = new Feature[1];
        saveFeatures[0] = Features.createApplicationFeature(Features.BACK, 1016).setSKType(1);
        return saveFeatures;
    }
}
// vim: set et ts=4 sw=4 ft=java:
