package cip.setg;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.props.ValidatorIF;
import cip.sys.IReset;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import java.util.HashMap;

/**
 * Mediates settings pages: keeps dependent network properties consistent while values are
 * validated, tracks each page's modified flag, and reverts or saves a page's provisional values.
 */
public abstract class SettingsMediator implements ValidatorIF {

    /**
     * Used only as the index into WlanConstants.WLAN_ALT_TFTP. Nothing here changes it, so
     * "WlanSetting" reverts the entry at index 0.
     */
    private int                 profileIndex = 0;

    private boolean             isModified = false;
    
    /**
     * Accepted values for canCommitWlanWepKeys; 1..4 select "wepkey1".."wepkey4".
     */
    private int WEP_KEY1_TYPE = 1, WEP_KEY2_TYPE=2, WEP_KEY3_TYPE=3, WEP_KEY4_TYPE=4;
    
    private boolean pendingOnSettingsSaved=false;
    
    /**
     * NA until something sets an option. settingsSaved reads this field but never sets it back to
     * NA.
     */
    ResetService.DhcpOptions dhcpoOption = ResetService.DhcpOptions.NA;
    
    /**
     * Maps page id to a Boolean modified flag. A later call for the same page replaces the earlier
     * flag.
     */
    private final HashMap modifiedMap =  new HashMap();
    
    // Validator interface
    public final void validated(Property p) {
        
        if (p.getName().equals("device.settings.network.dhcpenabled")) {
            // Note that if IPv4 ERO is utilizing this Property for persisting the state
            // of the "alternatetftp" then the required behavior is as follows 
            // - upon enabling "dhcpenabled" the "alternatetftp" value should maintain its current value
            // - upon disabling "dhcpenabled" the "alternatetftp" value should be set to false
            if (((BooleanProperty) p).getProvisionalIF().hasProvisionalValue()) {
                
                final BooleanProperty tftp = (BooleanProperty) Property.getProperty("device.settings.network.alternatetftp");
                if (!getBooleanPropValue("device.settings.network.dhcpenabled") && getBooleanPropValue("device.settings.network.alternatetftp")) {
                    tftp.getProvisionalIF().setProvisionalValue(new Boolean(false));
                }
                // Do not alter the commit status of "device.settings.network.alternatetftp". We only want the user
                // to commit the "alternatetftp" setting if he hit the button "SAVE SETTINGS".
                tftp.setPropertyChanged();
            }
        } else if (p.getName().equals("device.settings.wlan.network.dhcpenabled")) { 
            
            if ( ((BooleanProperty)p).getProvisionalIF().hasProvisionalValue() ) {
                
                final BooleanProperty tftp = (BooleanProperty) Property.getProperty("device.settings.wlan.network.alternatetftp");
                if ( !getBooleanPropValue("device.settings.wlan.network.dhcpenabled") && getBooleanPropValue("device.settings.wlan.network.alternatetftp")) {
                    tftp.getProvisionalIF().setProvisionalValue(new Boolean(false));
                }
                // Do not alter the commit status of "device.settings.wlan.network.alternatetftp". We only want the user
                // to commit the "alternatetftp" setting if he hit the button "SAVE SETTINGS".
                tftp.setPropertyChanged();
            }
            
        } else if (p.getName().equals("device.settings.network.adminvlan")) {
            
            // an admin VLAN outside 0..4094 resets the PC VLAN to 4095
            int value = ((Integer)p.getProvisionalIF().getProvisionalValue()).intValue();
            // The valid range is 0..4094. Only the provisional PC VLAN value is written, so it is
            // applied only when the page is saved.
            if (value < 0 || value > 4094) {
                IntegerProperty pcvlan = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.pcvlan");
                pcvlan.getProvisionalIF().setProvisionalValue(new Integer(4095));
                pcvlan.setPropertyChanged();
            }
            
        } else if (p.getName().equals("device.settings.wlan.network.adminvlan")) {

            // Same rule as the wired admin VLAN, applied to the WLAN PC VLAN.
            int value = ((Integer)p.getProvisionalIF().getProvisionalValue()).intValue();
            if (value < 0 || value > 4094) {
                IntegerProperty pcvlan = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.pcvlan");
                pcvlan.getProvisionalIF().setProvisionalValue(new Integer(4095));
                pcvlan.setPropertyChanged();
            }
            
        } else if (p.getName().equals("device.settings.network.alternatetftp")) {

            // These properties are marked changed every time they validate, whether or not their
            // value differs.
            p.setPropertyChanged();

        } else if (p.getName().equals("device.settings.wlan.network.alternatetftp")) {

            p.setPropertyChanged();

        }  else if ( ( "device.settings.wlan.onoff".equals(p.getName())) ) { 
            
            p.setPropertyChanged();
            
        } else if ( ( "device.settings.hotspot.onoff".equals(p.getName())) ) { 

            p.setPropertyChanged();
            
        } else if (p.getName().equals("device.settings.network.ipv6dhcpenabled")) {
            // Note that if IPv6 ERO is utilizing this Property for persisting the state
            // of the "alternatetftp" then the required behavior is as follows 
            // - upon enabling "ipv6dhcpenabled" the "alternatetftp" value should maintain its current value
            // - upon disabling "ipv6dhcpenabled" the "alternatetftp" value should be set to false
            if (((BooleanProperty) p).getProvisionalIF().hasProvisionalValue()) {
                
                final BooleanProperty tftp = (BooleanProperty) Property.getProperty("device.settings.network.ipv6alternatetftp");
                if (!getBooleanPropValue("device.settings.network.ipv6dhcpenabled") && getBooleanPropValue("device.settings.network.ipv6alternatetftp")) {
                    tftp.getProvisionalIF().setProvisionalValue(new Boolean(false));
                }
                // Do not alter the commit status of "device.settings.network.ipv6alternatetftp". We only want the user
                // to commit the "ipv6alternatetftp" setting if he hit the button "SAVE SETTINGS".
                tftp.setPropertyChanged();
            }
        } else if (p.getName().equals("device.settings.network.ipv6alternatetftp")) {

            p.setPropertyChanged();

        } else if (p.getName().equals("device.settings.wlan.network.ipv6dhcpenabled")) {
            // Note that if IPv6 ERO is utilizing this Property for persisting the state
            // of the "ipv6alternatetftp" then the required behavior is as follows 
            // - upon enabling "ipv6dhcpenabled" the "ipv6alternatetftp" value should maintain its current value
            // - upon disabling "ipv6dhcpenabled" the "ipv6alternatetftp" value should be set to false
            if (((BooleanProperty) p).getProvisionalIF().hasProvisionalValue()) {
                
                final BooleanProperty tftp = (BooleanProperty) Property.getProperty("device.settings.network.wlan.ipv6alternatetftp");
                if (!getBooleanPropValue("device.settings.wlan.network.ipv6dhcpenabled") && getBooleanPropValue("device.settings.network.wlan.ipv6alternatetftp")) {
                    tftp.getProvisionalIF().setProvisionalValue(new Boolean(false));
                }
                // Do not alter the commit status of "device.settings.network.wlan.ipv6alternatetftp". We only want the user
                // to commit the "ipv6alternatetftp" setting if he hit the button "SAVE SETTINGS".
                tftp.setPropertyChanged();
            }
        } else if (p.getName().equals("device.settings.network.wlan.ipv6alternatetftp")) {

            p.setPropertyChanged();

        }
        // Runs for every validated property, including those no branch above matches, and only
        // after the dependent properties have been updated.
        onValidated(p);
    }
    
    private void debugtrace(String msg) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", msg);
    }
    
    private void notice(String msg) {
        TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", msg);
    }

    public void modified(boolean b, String pageId) {
        // A null page id is ignored, so no entry is ever stored under null.
        if (pageId == null)
            return;

        modifiedMap.put(pageId, new Boolean(b));
        debugtrace("SettingsMediator.modified(): Setting isModified=" + b);
        System.out.println("page:" + pageId + ", modified:" + b);
    }

    public boolean isModified(String pageId) {
        final Boolean b;
        b = (Boolean) modifiedMap.get(pageId);
        if (b != null)
            return b.booleanValue();
        
        // A page that was never reported as modified counts as unmodified.
        return false;
    }
    
    void settingsReverted(String pageId) {
        if ("EthernetSetting".equals(pageId)) {

            final BooleanProperty p = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.alternatetftp");
            // Reverts only when a provisional value exists, so committed values are never touched.
            if(p.getProvisionalIF().hasProvisionalValue()) {
                p.getProvisionalIF().revertProvisionalValue();
            }

            final IntegerProperty vPC = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.pcvlan");
            if (vPC.getProvisionalIF().hasProvisionalValue()) {
                vPC.getProvisionalIF().revertProvisionalValue();
            }
            // Only the Ethernet and Wlan pages call onSettingsReverted; the IPv6 pages below only
            // revert their TFTP flag.
            onSettingsReverted(pageId);
        } else if ("WlanSetting".equals(pageId)) {

            final BooleanProperty p = (BooleanProperty) SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_ALT_TFTP[profileIndex]);
            if(p.getProvisionalIF().hasProvisionalValue()) {
                p.getProvisionalIF().revertProvisionalValue();
            }

            final IntegerProperty vPC = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.pcvlan");
            if (vPC.getProvisionalIF().hasProvisionalValue()) {
                vPC.getProvisionalIF().revertProvisionalValue();
            }
            onSettingsReverted(pageId);
        } else if ("IPv6Setting".equals(pageId)) {

            final BooleanProperty p = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6alternatetftp");
            if(p.getProvisionalIF().hasProvisionalValue()) {
                p.getProvisionalIF().revertProvisionalValue();
            }
        } else if ("WlanIPv6Setting".equals(pageId)) {

            final BooleanProperty p = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.wlan.ipv6alternatetftp");
            if(p.getProvisionalIF().hasProvisionalValue()) {
                p.getProvisionalIF().revertProvisionalValue();
            }
        }
    }

    final void settingsSaved(String pageId) {
        final IPAddressingModeProperty prop = (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
        
        // Cleared first so the flag is true only when this save performs the single-stack to
        // dual-stack switch.
        setTransition2DualStackAfterSaveSettings(false);

        // check for a requested IP address change
        if (dhcpoOption == ResetService.DhcpOptions.NA ) {
            
            debugtrace("settingsSaved ignored "+pageId);
            
        } else {
            pendingOnSettingsSaved = true;

            // Already in dual mode: the addressing mode is left as is and only the DHCP reset is
            // requested.
            if (!prop.operateInDualIpMode()) {

                // 0 = IPv4-only, 1 = IPv6-only
                if (prop.getValue() == 0) {
                    debugtrace(" IPv4-only -> dual-stack");
                } else if (prop.getValue() == 1) {
                    debugtrace(" IPv6-only -> dual-stack");
                }

                // The "ipaddressingmode" property is changed immediately to dual-stack,
                // so a copy of the previous mode is kept in "lastipaddressingmode".
                PropertyHelper.createIntegerProperty("device.settings.config.lastipaddressingmode", prop.getValue(), true, true);
                
                // Now transition from (IPv4-only || IPv6-only)  
                // to dual-stack mode without an intermediary reset.
                setTransition2DualStackAfterSaveSettings(true);
                
                // With false, only the addressing mode changes; the IP preference modes and
                // "autoipconfig" keep their values.
                setDualStack(false);
            }
            
            TraceDefaults.debug(getClass().getName(), "settingsSaved", "pageId:" + pageId + ", reset dhcpoption:" + dhcpoOption);
            
            // ask for a processed reset from the reset supervisor
            ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).dhcpRequest(dhcpoOption);
            
            // The flag is true only while the reset is being requested. If dhcpRequest throws, it
            // stays true and onSettingsSaved is skipped.
            pendingOnSettingsSaved = false;
        }
        onSettingsSaved(pageId);
    }
    
    /**
     * Any failure is printed and swallowed, so settingsSaved still goes on to request the reset.
     */
    private void setDualStack(boolean assumedDHCPIPv4) {
        
        // Switches the IP addressing mode to dual-stack (2) and commits it.
        try {
            
            final IPAddressingModeProperty modeProp = (IPAddressingModeProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
            // The value is set provisionally and then committed at once, so it takes effect
            // without a user save.
            modeProp.getProvisionalIF().setProvisionalValue(new Integer(2));
            
            // Make the above setting the current committed value for the IP addressing mode property.
            modeProp.getProvisionalIF().commitProvisionalValue();
            
            // Each preference property is set and then committed on its own, so a failure partway
            // leaves the earlier ones committed.
            if (assumedDHCPIPv4) {
                // Set both IP preference modes to 0 ("IPv4 then IPv6") and enable "autoipconfig".
                final IPPreferenceModeProperty ipv6Prop = (IPPreferenceModeProperty) Property.getProperty("device.settings.config.ippreferencemode");
                final IPPreferenceModeProperty mediaProp = (IPPreferenceModeProperty) Property.getProperty("device.settings.config.ippreferencemode.media");
                final BooleanProperty autoIpCfgProp = (BooleanProperty)Property.getProperty("device.settings.config.autoipconfig");
                ipv6Prop.setValue(0);
                ipv6Prop.commit();
                mediaProp.setValue(0);
                mediaProp.commit();
                autoIpCfgProp.setValue(true);
                autoIpCfgProp.commit();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * @return an empty string, or the validation error if the Wlan WEP key is not valid.
     */
    public String canCommitWlanWepKeys(int wepkeyType) {

        // An empty string means the key may be committed.
        String returnVal = "";
        StringProperty p = null;
        String newV = null;

        if( wepkeyType == WEP_KEY1_TYPE ) {
            p = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey1");
            if( p.getProvisionalIF().hasProvisionalValue()) {
                newV = (String)p.getProvisionalIF().getProvisionalValue();
            } else {
                newV = p.getValue();
            }
        } 
        else if( wepkeyType == WEP_KEY2_TYPE ) {
            p = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey2");
            if( p.getProvisionalIF().hasProvisionalValue()) {
                newV = (String)p.getProvisionalIF().getProvisionalValue();
            } else {
                newV = p.getValue();
            }
        } 
        else if( wepkeyType == WEP_KEY3_TYPE ) {
            p = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey3");
            if( p.getProvisionalIF().hasProvisionalValue()) {
                newV = (String)p.getProvisionalIF().getProvisionalValue();
            } else {
                newV = p.getValue();
            }
        } 
        else if( wepkeyType == WEP_KEY4_TYPE ) {
            p = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.wepkey4");
            if( p.getProvisionalIF().hasProvisionalValue()) {
                newV = (String)p.getProvisionalIF().getProvisionalValue();
            } else {
                newV = p.getValue();
            }
        }
       
        // For a type outside 1..4, p and newV are both still null when they reach validateWepKeys.
        if( !validateWepKeys(p, newV))
            returnVal = p.getValidateError();

        return returnVal;
    }
    
    public boolean validateWepKeys( Property p, Object newV ) {
        return true;
    }

    private String canCommitWlanAkmSettings() {
        return "";
    }

    private String canCommitWlanLeapSettings() {      
        return "";
    }
    
}
