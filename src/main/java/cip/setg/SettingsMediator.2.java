package cip.setg;
import cip.edge.EdgeUtilities;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.ValidatorIF;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.vpn.VpnLoginModel;
import cip.vpn.VpnStateProperty;

/**
 * Decides, property by property, whether a settings field may be edited right now (isEditable) and
 * whether it could ever be editable (canBeEditable). Names not matched here are passed to the
 * subclass hooks isEditableForWlan and onCanBeEditable.
 */
public abstract class SettingsMediator implements ValidatorIF {
    private int profileIndex = 0;
    private IntegerProperty activeCallCount;
    private BooleanProperty callPreservationIsActive;
    private IUpgradeService upgradeService;

    /**
     * The first matching name wins, so a name listed here never reaches isEditableForWlan. The
     * call and upgrade lock applies only when letFeatureCheckEditable returns false for the name;
     * when it returns true, the property-specific rules below decide alone.
     */
    public final boolean isEditable(String aPropertyName) {
        // Silently ignore the change while a call or an upgrade is underway
        if (!letFeatureCheckEditable(aPropertyName)) {
            if (anActiveCallIsUnderway() || anUpgradeIsUnderway()) {
                return false;
            }
        }
        BooleanProperty bootpSetting = null;
        BooleanProperty dhcpSetting = null;
        boolean bootpSettingProvProp = false;
        int intProvProp = 0;
        IntegerProperty intProp = null;

        // The five network properties below are read on every call, whatever aPropertyName is.
        // Each cast assumes the registered type; a property of another type throws
        // ClassCastException.
        bootpSetting = (BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.network.alternatetftp");
        // A pending provisional value is used before the committed one. Editability therefore
        // follows unsaved edits on the same screen: provisionally switching DHCP off unlocks the
        // static address fields at once.
        if (bootpSetting.getProvisionalIF().hasProvisionalValue()) {
            bootpSettingProvProp = ((Boolean) (bootpSetting.getProvisionalIF()
                    .getProvisionalValue())).booleanValue();
        } else {
            bootpSettingProvProp = bootpSetting.getValue();
        }

        dhcpSetting = (BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.network.dhcpenabled");
        boolean dhcpSettingProvProp = false;
        if (dhcpSetting.getProvisionalIF().hasProvisionalValue()) {
            dhcpSettingProvProp = ((Boolean) (dhcpSetting.getProvisionalIF()
                    .getProvisionalValue())).booleanValue();
        } else {
            dhcpSettingProvProp = dhcpSetting.getValue();
        }

        boolean vpnConnected = VpnStateProperty.isVpnConnected();

        // IPv6 -- start
        BooleanProperty ipv6Bootp = (BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.network.ipv6alternatetftp");
        boolean ipv6BootpProvProp = false;
        if (ipv6Bootp.getProvisionalIF().hasProvisionalValue()) {
            ipv6BootpProvProp = ((Boolean) (ipv6Bootp.getProvisionalIF().getProvisionalValue()))
                    .booleanValue();
        } else {
            ipv6BootpProvProp = ipv6Bootp.getValue();
        }

        BooleanProperty ipv6Dhcp = (BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.network.ipv6dhcpenabled");
        boolean ipv6DhcpProvProp = false;
        if (ipv6Dhcp.getProvisionalIF().hasProvisionalValue()) {
            ipv6DhcpProvProp = ((Boolean) (ipv6Dhcp.getProvisionalIF().getProvisionalValue()))
                    .booleanValue();
        } else {
            ipv6DhcpProvProp = ipv6Dhcp.getValue();
        }

        IPAddressingModeProperty ipProp = (IPAddressingModeProperty) SystemManager
                .getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
        int ipAddressingMode = ipProp.getValue();
        // IPv6 -- end

        // addressing mode: 0 = IPv4, 1 = IPv6, 2 = both
        if (aPropertyName.equals("device.settings.network.domainname")) {
            // Editable only with no VPN connection and DHCP off for every address family in use.
            // Mode 2 needs both IPv4 and IPv6 DHCP off, and any mode value other than 0, 1 or 2
            // gives false. The single & evaluates both operands, which are plain booleans, so the
            // result is the same as with &&.
            if (!vpnConnected
                    & (((ipAddressingMode == 0) && !dhcpSettingProvProp)
                            || ((ipAddressingMode == 1) && !ipv6DhcpProvProp) || ((ipAddressingMode == 2) && !dhcpSettingProvProp && !ipv6DhcpProvProp))) {
                return true;
            } else {
                return false;
            }
        }
        if (aPropertyName.equals("device.settings.network.usbipaddr")) {
            return true;
        } else if (aPropertyName.equals("device.settings.network.usbipsubnet")) {
            return true;
        } else if (aPropertyName.equals("device.settings.network.hostipaddress")) {
            // Static IPv4 fields are only editable while IPv4 DHCP is off and VPN is disconnected.
            // The gateway and DNS branches below apply the same rule.
            if (!dhcpSettingProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.subnetmask")) {
            if (!dhcpSettingProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.tftpaddress1")) {
            // Locked when DHCP is on without an alternate TFTP, or when VPN is connected. For
            // example, DHCP on and alternate off gives read-only, DHCP on and alternate on gives
            // editable, and DHCP off gives editable unless VPN is up.
            if ((!bootpSettingProvProp && dhcpSettingProvProp) | vpnConnected) {
                return false;
            } else {
                return true;
            }
        } else if (aPropertyName.equals("device.settings.network.tftpaddress2")) {
            if ((!bootpSettingProvProp && dhcpSettingProvProp) | vpnConnected) {
                return false;
            } else {
                return true;
            }
        } else if (aPropertyName.equals("device.settings.network.defaultgateway1")) {
            if (!dhcpSettingProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.dnsserver1")) {
            if (!dhcpSettingProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.dnsserver2")) {
            if (!dhcpSettingProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.dnsserver3")) {
            if (!dhcpSettingProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.dnsserver4")) {
            if (!dhcpSettingProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.dnsserver5")) {
            if (!dhcpSettingProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.opvlan")) {
            return false;
        } else if (aPropertyName.equals("device.settings.network.adminvlan")) {
            return true;
        } else if (aPropertyName.equals("device.settings.network.pcvlan")) {
            // adminvlan is set to a valid range(0-4094)?
            intProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.network.adminvlan");
            // Reads the admin VLAN, preferring its pending value, so a just-typed admin VLAN
            // governs the PC VLAN immediately.
            if (intProp.getProvisionalIF().hasProvisionalValue()) {
                intProvProp = ((Integer) (intProp.getProvisionalIF().getProvisionalValue()))
                        .intValue();
            } else {
                intProvProp = intProp.getValue();
            }
            // Both ends of the range are inclusive. For example, 0 and 4094 allow editing, while
            // -1 and 4095 lock the PC VLAN.
            if (intProvProp >= 0 && intProvProp <= 4094) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.dhcpenabled")) {
            if (!vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.bootp")) {
            return false; // always read only
        } else if (aPropertyName.equals("device.settings.network.macaddress")) {
            return false;
        } else if (aPropertyName.equals("device.settings.network.dhcpaddressreleased")) {
            // Release only makes sense with IPv4 DHCP on and IPv4 in use. Mode 1 (IPv6 only)
            // excludes it.
            if ((dhcpSettingProvProp
                    && (ipAddressingMode != 1) && !vpnConnected)) {
                return true;
            } else {
                return false;
            }
        }
        // Do not allow alt tftp edits if DHCP is off.
        else if (aPropertyName.equals("device.settings.network.alternatetftp")) {
            if (dhcpSettingProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.swportconfig")) {
            IntegerProperty swRemoteConfig = (IntegerProperty) Property
                    .getProperty("device.settings.config.vendorconfig.swremoteconfig");
            // Only a remote-config value of exactly 0 allows local editing of the switch port.
            return (swRemoteConfig.getValue() == 0);
        } else if (aPropertyName.equals("device.settings.network.pcportconfig")) {

            BooleanProperty pcEnabled = (BooleanProperty) BooleanProperty
                    .getProperty("device.settings.config.pcportdisabled2");
            // pcEnable is 1 when pcportdisabled2 is false. The port setting is editable only if
            // the PC port is not disabled and pcremoteconfig is 0.
            int pcEnable = !pcEnabled.getValue() ? 1 : 0;
            IntegerProperty pcRemoteConfig = (IntegerProperty) Property
                    .getProperty("device.settings.config.vendorconfig.pcremoteconfig");
            int pcRemoteConfigEnabled = (pcRemoteConfig.getValue() == 0) ? 1 : 0;
            return (pcEnable != 0 && pcRemoteConfigEnabled != 0);
        } else if (aPropertyName.equals("device.settings.config.vendorconfig.speakerenable")) {
            return true;
        } else if (aPropertyName.equals("device.settings.config.vendorconfig.headsetenable")) {
            return true;
        }
        // 802.1x Device Authentication setting
        else if (aPropertyName.equals("device.settings.devauth.mode")) {
            return true;
        } else if (aPropertyName.equals("device.vpn.mode")) {
            BooleanProperty vpnEnabled = (BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.vpngroup.autonetdetect");
            // Any of auto network detect, Edge mode, Huron mode or an unknown mode locks the VPN
            // mode. Only when all four are false can it be changed.
            if (vpnEnabled.getValue() || EdgeUtilities.isInEdgeMode()
                    || EdgeUtilities.isInHuronMode() || EdgeUtilities.isModeUnknown()) {
                return false;
            } else {
                return true;
            }
        } else if (aPropertyName.equals("device.vpn.username")
                || aPropertyName.equals("device.passwd")) {
            // Credentials are frozen while the VPN connecting screen is up, so they cannot change
            // mid-login.
            if (VpnLoginModel.connectingScreenShowing) {
                return false;
            } else {
                return true;
            }
        }
        else if (aPropertyName.equals("device.settings.mediamanager.headsetsidetone")) {
            return true;
        }
        // IPv6 -- start
        else if (aPropertyName.equals("device.settings.network.ipv6dhcpenabled")) {
            if (!vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.ipv6dhcpaddressreleased")) {
            // Mirror of the IPv4 release rule. Here mode 0 (IPv4 only) excludes it.
            if (ipv6DhcpProvProp && (ipAddressingMode != 0)
                    && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.ipv6hostipaddress")) {
            if (!ipv6DhcpProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.ipv6prefixlength")) {
            if (!ipv6DhcpProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.ipv6defaultgateway1")) {
            if (!ipv6DhcpProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.ipv6dnsserver1")) {
            if (!ipv6DhcpProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.ipv6dnsserver2")) {
            if (!ipv6DhcpProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        } else if (aPropertyName.equals("device.settings.network.ipv6alternatetftp")) {
            if (ipv6DhcpProvProp && !vpnConnected) {
                return true;
            } else {
                return false;
            }
        }
        else if (aPropertyName.equals("device.settings.network.ipv6tftpaddress1")) {
            // Same lock as the IPv4 TFTP addresses, but driven by the IPv6 DHCP and IPv6 alternate
            // TFTP values.
            if ((!ipv6BootpProvProp && ipv6DhcpProvProp) | vpnConnected) {
                return false;
            } else {
                return true;
            }
        } else if (aPropertyName.equals("device.settings.network.ipv6tftpaddress2")) {
            if ((!ipv6BootpProvProp && ipv6DhcpProvProp) | vpnConnected) {
                return false;
            } else {
                return true;
            }
        }
        // IPv6 -- end
        else if (aPropertyName.equals(WlanConstants.CALL_POWER_SAVE[profileIndex])) {
            return true;
        } else {
            // Every name not matched above is decided by the subclass.
            return isEditableForWlan(aPropertyName);
        }
    }

    /**
     * Reports whether a property can become editable at all, without checking calls, upgrades,
     * DHCP or VPN state. Names missing from this list, such as opvlan, bootp, macaddress and the
     * USB and IPv6 fields, are left to onCanBeEditable.
     */
    public final boolean canBeEditable( String aPropertyName )
    {

       if( aPropertyName.equals( "device.settings.network.domainname" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.ssid" ) )  {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.username") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.passwd") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.wepkey1") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.wepkey2") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.wepkey3") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.wepkey4") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.keystyle") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.wepkey1length") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.wepkey2length") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.wepkey3length") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.wepkey4length") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.passphrase") ) {
            return true;
       }
       else if( aPropertyName.equals(  "device.settings.wlan.keyindex") ) {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.hostipaddress" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.subnetmask" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.tftpaddress1" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.tftpaddress2" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.defaultgateway1" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.dnsserver1" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.dnsserver2" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.dnsserver3" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.dnsserver4" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.dnsserver5" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.adminvlan" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.pcvlan" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.dhcpenabled" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.dhcpaddressreleased" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.alternatetftp" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.swportconfig" ) ) {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.network.pcportconfig" ) ) {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_HOST_IP[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_SUBNET_MASK[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_TFTP1_ADDRESS[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_TFTP2_ADDRESS[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_DEFAULT_GATEWAY_1[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.network.defaultgateway2" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.network.defaultgateway3" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.network.defaultgateway4" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.network.defaultgateway5" ) )  {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_DNS_SERVER_1[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_DNS_SERVER_2[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_DNS_SERVER_3[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.network.dnsserver4" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.network.dnsserver5" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.network.adminvlan" ) )  {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.network.pcvlan" ) )  {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_DHCP_ENABLE[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_DHCP_RELEASED[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals(WlanConstants.WLAN_ALT_TFTP[profileIndex]) ) {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.onoff" ) ) {
            return true;
       }
       else if( aPropertyName.equals( "device.settings.wlan.signin" ) ) {
            return true;
       }
       // 802.1x Device Authentication setting
       else if( aPropertyName.equals( "device.settings.devauth.mode" ) ) {
           return true;
       }
       else if( aPropertyName.equals( "device.vpn.mode" ) ) {
           return true;
       }
       else if( aPropertyName.equals( "device.vpn.username" ) ||
               aPropertyName.equals( "device.passwd" )) {
           return true;
       }
       else if (aPropertyName.equals("device.settings.mediamanager.headsetsidetone")) {
           return true;
       }

       else
       {
            return onCanBeEditable( aPropertyName );
       }

    }

    /**
     * Call preservation counts as an active call even when the call count is 0. Either condition
     * alone blocks editing.
     */
    final boolean anActiveCallIsUnderway()
    {
        if (callPreservationIsActive.getValue())
        {
            return true;
        }

        if (activeCallCount.getValue() > 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Only an in-progress download counts as an upgrade here.
     */
    final boolean anUpgradeIsUnderway()
    {
        return upgradeService.downloadInProgress();
    }

    /**
     * Keeps related WLAN properties consistent after a property passes validation, then always
     * hands the property to onValidated. profileNumber indexes the WlanConstants arrays, so a
     * value outside their length throws ArrayIndexOutOfBoundsException. Names are matched ignoring
     * case.
     */
    public final void validated(Property aProperty,int profileNumber )
    {
        // Update the related tftp properties
        if ((aProperty.getName()).equalsIgnoreCase(WlanConstants.WLAN_DHCP_ENABLE[profileNumber])) {
            // Runs only when DHCP has a pending edit. Unchanged DHCP leaves the alternate TFTP
            // alone.
            if (((BooleanProperty) aProperty).getProvisionalIF().hasProvisionalValue()) {
                BooleanProperty altTftpProp = (BooleanProperty) Property
                        .getProperty(WlanConstants.WLAN_ALT_TFTP[profileNumber]);
                // With DHCP off, an enabled alternate TFTP is provisionally forced to false,
                // because isEditable treats the alternate TFTP as meaningful only under DHCP.
                if (!getBooleanPropValue(WlanConstants.WLAN_DHCP_ENABLE[profileNumber])
                        && getBooleanPropValue(WlanConstants.WLAN_ALT_TFTP[profileNumber])) {
                    altTftpProp.getProvisionalIF().setProvisionalValue(new Boolean(false));
                }
                // Marked changed even when its value was not forced, so listeners re-evaluate its
                // editability after the DHCP toggle.
                altTftpProp.setPropertyChanged();
            }
        } else if ((aProperty.getName()).equalsIgnoreCase(WlanConstants.WLAN_ALT_TFTP[profileNumber])) {
            // Marked changed so dependents such as the TFTP address fields refresh their editable
            // state.
            aProperty.setPropertyChanged();
        }
        else if( WlanConstants.WLAN_LOCAL_ON_OFF.equals( aProperty.getName() ) ){
            aProperty.setPropertyChanged();
        }
        else if( "device.settings.hotspot.onoff".equals( aProperty.getName() ) ){
            aProperty.setPropertyChanged();
        }
        // IPv6 -- start
        else if ((aProperty.getName()).equalsIgnoreCase(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileNumber])) {
            // IPv6 counterpart of the DHCP and alternate TFTP linkage above, using the IPv6 names
            // for the same profile.
            if (((BooleanProperty) aProperty).getProvisionalIF().hasProvisionalValue()) {
                BooleanProperty altTftpProp = (BooleanProperty) Property
                        .getProperty(WlanConstants.WLAN_IPV6_ALT_TFTP[profileNumber]);
                if (!getBooleanPropValue(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileNumber])
                        && getBooleanPropValue(WlanConstants.WLAN_IPV6_ALT_TFTP[profileNumber])) {
                    altTftpProp.getProvisionalIF().setProvisionalValue(new Boolean(false));
                }
                altTftpProp.setPropertyChanged();
            }
        } else if (aProperty.getName().equalsIgnoreCase(WlanConstants.WLAN_IPV6_ALT_TFTP[profileNumber])) {
            aProperty.setPropertyChanged();
        } else if (aProperty.getName().equalsIgnoreCase(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileNumber])) {
            if (((BooleanProperty) aProperty).getProvisionalIF().hasProvisionalValue()) {
                BooleanProperty altTftpProp = (BooleanProperty) Property
                        .getProperty(WlanConstants.WLAN_IPV6_ALT_TFTP[profileNumber]);
                if (!getBooleanPropValue(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileNumber])
                        && getBooleanPropValue(WlanConstants.WLAN_IPV6_ALT_TFTP[profileNumber])) {
                    altTftpProp.getProvisionalIF().setProvisionalValue(new Boolean(false));
                }
                altTftpProp.setPropertyChanged();
            }
        } else if (aProperty.getName().equalsIgnoreCase(WlanConstants.WLAN_IPV6_ALT_TFTP[profileNumber])) {
            aProperty.setPropertyChanged();
        }
        // IPv6 -- end

        onValidated(aProperty);
    }

}
