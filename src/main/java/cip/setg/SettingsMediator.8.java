package cip.setg;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.ValidatorIF;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.vpn.VpnLoginModel;
import cip.vpn.VpnStateProperty;

/**
 * This is the mediator for all setting screens
 */
public abstract class SettingsMediator implements ValidatorIF {
    /**
     * This indexes the WlanConstants arrays in the DHCP option code. It must be a valid index for
     * them.
     */
    private int profileIndex = 0;

    /**
     * This holds the result of the last computeDhcpOption call, and is NA when no option applied.
     */
    ResetService.DhcpOptions dhcpoOption = ResetService.DhcpOptions.NA;

    /**
	 * compute DHCP option
	 * 
	 * @param dhcpvalue
	 * @param dhcpreleasedvalue
	 * @return the DHCP option for the current combination, NA if none applies
	 */
	ResetService.DhcpOptions caculateDhcpOption(String dhcpvalue, String dhcpreleasedvalue) {
        ResetService.DhcpOptions dhcpOption = ResetService.DhcpOptions.NA;
        boolean dhcp, ipReleased, ipReleasedChanged;
        int localDhcpEnabledStatus = 0, localReleasedStatus = 0;
        try {
            // calculate dhcp_enabled value if there is change in dhcp flag
            BooleanProperty dhcpenbaled_label = (BooleanProperty) SystemManager
                    .getPropertyManager().getProperty(dhcpvalue);

            // A pending edit takes precedence over the committed value, so the option reflects
            // what the screen is about to save. The provisional value must be a Boolean; any other
            // type throws, which the catch below turns into NA.
            if (dhcpenbaled_label.getProvisionalIF().hasProvisionalValue()) {
                dhcp = ((Boolean) dhcpenbaled_label.getProvisionalIF().getProvisionalValue())
                        .booleanValue();
            } else {
                dhcp = dhcpenbaled_label.getValue();
            }

            BooleanProperty dhcpreleased_label = (BooleanProperty) SystemManager
                    .getPropertyManager().getProperty(dhcpreleasedvalue);

            if (dhcpreleased_label.getProvisionalIF().hasProvisionalValue()) {
                ipReleased = ((Boolean) dhcpreleased_label.getProvisionalIF()
                        .getProvisionalValue()).booleanValue();
            } else {
                ipReleased = dhcpreleased_label.getValue();
            }
            // This is true only when a provisional value differs from the committed one. With no
            // pending edit, ipReleased was just read from getValue(), so this is false.
            ipReleasedChanged = (ipReleased != dhcpreleased_label.getValue()) ? true : false;

            debugtrace("dhcp: " + dhcp);
            debugtrace("ipReleased: " + ipReleased);
            debugtrace("ipReleasedChanged: " + ipReleasedChanged);

            // Calculate DHCP option according to the change
            if (!dhcp) {
            	System.out.println("comput....dhcp disabled...");
                // dhcp disabled
                if (WlanConstants.WLAN_DHCP_ENABLE[profileIndex].equalsIgnoreCase(dhcpvalue)) {
                    // WLAN
                    if (getBooleanPropValue(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex])) {
                        dhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED;
                    } else {
                        dhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_DISABLED;
                    }
                } else if (WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex]
                        .equalsIgnoreCase(dhcpvalue)) {
                    // WLAN
                    if (getBooleanPropValue(WlanConstants.WLAN_DHCP_ENABLE[profileIndex])) {
                        dhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED;
                    } else {
                        dhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_DISABLED;
                    }
                } else if ("device.settings.network.dhcpenabled"
                        .equalsIgnoreCase(dhcpvalue)) {
                    // Ethernet
                    if (getBooleanPropValue("device.settings.network.ipv6dhcpenabled")) {
                        dhcpOption = ResetService.DhcpOptions.DHCPv4_DISABLED_DHCPv6_ENABLED;

                    } else {
                        dhcpOption = ResetService.DhcpOptions.DHCPv4_DISABLED_DHCPv6_DISABLED;
                    }

                } else if ("device.settings.network.ipv6dhcpenabled"
                        .equals(dhcpvalue)) {
                    // Ethernet
                    if (getBooleanPropValue("device.settings.network.dhcpenabled")) {
                        dhcpOption = ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_DISABLED;
                    } else {
                        dhcpOption = ResetService.DhcpOptions.DHCPv4_DISABLED_DHCPv6_DISABLED;
                    }

                }

            }
            else {
                // dhcp enabled
            	System.out.println("comput....dhcp enabled...");
                // With DHCP on, an option is computed only when the address is neither released
                // nor being released by a pending edit. Otherwise the result stays NA, and so does
                // dhcpoOption.
                if (!ipReleased && !ipReleasedChanged) {

                    if (WlanConstants.WLAN_DHCP_ENABLE[profileIndex].equalsIgnoreCase(dhcpvalue)) {
                        // WLAN
                        if (getBooleanPropValue(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex])) {
                            dhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED;
                        } else {
                            dhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED;
                        }

                    } else if (WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex]
                            .equals(dhcpvalue)) {
                        // WLAN
                        if (getBooleanPropValue(WlanConstants.WLAN_DHCP_ENABLE[profileIndex])) {
                            dhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED;
                        } else {
                            dhcpOption = ResetService.DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED;
                        }

                    } else if ("device.settings.network.dhcpenabled".equals(dhcpvalue)) {
                        // Ethernet
                        if (getBooleanPropValue("device.settings.network.ipv6dhcpenabled")) {
                            dhcpOption = ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_ENABLED;

                        } else {
                            dhcpOption = ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_DISABLED;
                        }

                    } else if ("device.settings.network.ipv6dhcpenabled"
                            .equals(dhcpvalue)) {
                        // Ethernet
                        if (getBooleanPropValue("device.settings.network.dhcpenabled")) {
                            dhcpOption = ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_ENABLED;
                        } else {
                            dhcpOption = ResetService.DhcpOptions.DHCPv4_DISABLED_DHCPv6_ENABLED;
                        }

                    }
                }

            }

        } catch (Throwable th) {
            th.printStackTrace();
            dhcpOption = ResetService.DhcpOptions.NA;
        }

        debugtrace("localDhcpOption:" + dhcpOption);

        return dhcpOption;
    }

	// dhcpoOption is set to the option for the current combination
	final void computeDhcpOption(String menutag) {

        IntegerProperty devicestate_label = null;
        PortConfigProperty eth_label = null;

        // The property lookups are guarded together. If the first one throws, devicestate_label
        // also stays null.
        try {
            eth_label = (PortConfigProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.network.swportstatus");

            devicestate_label = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.wlan.state");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // WLAN counts as active only when device.settings.wlan.state is exactly 9. If the lookup
        // failed and the label is null, the wired branch is taken instead.
        boolean wlanActive = (devicestate_label == null||devicestate_label.getValue() != 9) ? false : true;
        // Reset before branching, so every ignored menu, missing link or unmatched tag leaves NA
        // rather than an earlier result.
        dhcpoOption = ResetService.DhcpOptions.NA;
        if (wlanActive) {
            if (menutag.equals("IPv4Setting") || menutag.equals("IPv6Setting")) {
                debugtrace("[computeDhcpOption] ignore for unsupported " + menutag);
            } else {
                if (menutag.equals("WlanIPv4Setting")) {
                    // The profileIndex array lookups here sit outside any try, so an out-of-range
                    // index propagates from this method. Inside caculateDhcpOption the same fault
                    // would be caught and give NA.
                    dhcpoOption = caculateDhcpOption(WlanConstants.WLAN_DHCP_ENABLE[profileIndex],
                            WlanConstants.WLAN_DHCP_RELEASED[profileIndex]);
                    if (dhcpoOption != ResetService.DhcpOptions.NA) {
                        debugtrace("[computeDhcpOption] WLAN IPV4 MENU - dhcpoOption:" + dhcpoOption);
                    }
                } else if (menutag.equals("WlanIPv6Setting")) {
                    dhcpoOption = caculateDhcpOption(
                            WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex],
                            WlanConstants.WLAN_IPV6_DHCP_RELEASED[profileIndex]);
                    if (dhcpoOption != ResetService.DhcpOptions.NA) {
                        debugtrace("[computeDhcpOption] WLAN IPV6 MENU - dhcpoOption:" + dhcpoOption);
                    }
                }
            }
        } else {
            // Wired menus are handled only when WLAN is inactive and the switch port reports a
            // link. A failed port lookup (null) counts as no link.
            if (eth_label != null && !eth_label.isNoLink()) {

                if (menutag.equals("WlanIPv4Setting") || menutag.equals("WlanIPv6Setting")) {
                    debugtrace("[computeDhcpOption] ignore for unsupported " + menutag);
                } else {
                    if (menutag.equals("IPv4Setting")) {
                        dhcpoOption = caculateDhcpOption("device.settings.network.dhcpenabled","device.settings.network.dhcpaddressreleased" );
                        if (dhcpoOption != ResetService.DhcpOptions.NA) {
                            debugtrace("[computeDhcpOption] Wired-LAN IPV4 MENU - dhcpoOption:" + dhcpoOption);
                        }
                    } else if (menutag.equals("IPv6Setting")) {
                        dhcpoOption = caculateDhcpOption("device.settings.network.ipv6dhcpenabled","device.settings.network.ipv6dhcpaddressreleased" );
                        if (dhcpoOption != ResetService.DhcpOptions.NA) {
                            debugtrace("[computeDhcpOption] Wired-LAN IPV6 MENU - dhcpoOption:" + dhcpoOption);
                        }
                    }
                }
            } else {
                debugtrace("[computeDhcpOption] ignored " + menutag + " since there is no network-link");

            }
        }

    }


	/**
	 * This method is abstract
	 * It returns whether given setting editable or not 
	 * @param key Property Name
	 */
    abstract boolean onIsEditable(String key);

    /**
     * This must be implemented by each subclass.
     */
    abstract boolean onCanBeEditable(String key);

    
    
    abstract void onValidated(Property property);

    
    /**
     * This method is called when the settings are reverted
     * @param key Property name
     */
    abstract void onSettingsReverted(String key);

    abstract void onSettingsSaved(String key);

   
    abstract boolean onIsValid(Property property,Object userInput);

    abstract String onCanCommit(String key);

    /**
     * This method is called to factory reset
     */
    abstract void onFactoryReset();

    /**
     * Abstract method is eraseable or not
     * @param key property name
     */
    abstract boolean onIsErasable(String key);

    /**
     * This method erase pending data
     * @param key Property name
     * @param newValue new value
     */
    abstract String onErase(String key, String newValue);

    /**
     * This method tells whether setting can be edited or not
     * 
     * @param name
     * @param profileIndex
     * @return true if the setting is editable
     */
    public final boolean isEditable(String name, int profileIndex) {
        // When letFeatureCheckEditable(name) is false, an active call or an upgrade locks the
        // setting before any per-name rule is consulted.
        if (!letFeatureCheckEditable(name)) {
            if (anActiveCallIsUnderway() || anUpgradeIsUnderway()) {
                return false;
            }
        }

        String dhcpPropertyName = null, releasedPropertyName = null;
        Object lWatcher = null;
        String lProperty = null;

        // evaluate the DHCP transient state
        // to decide whether a setting should be editable

        boolean alternateTftpValue = false;
        boolean dhcpEnabledValue = false;

        // expand alternate tftp
        BooleanProperty alternateTftpProperty = (BooleanProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.network.alternatetftp");

        if (alternateTftpProperty.getProvisionalIF().hasProvisionalValue()) {
            alternateTftpValue = ((Boolean) alternateTftpProperty.getProvisionalIF()
                    .getProvisionalValue()).booleanValue();
        } else {
            alternateTftpValue = alternateTftpProperty.getValue();
        }

        // expand dhcp
        BooleanProperty dhcpEnabledProperty = (BooleanProperty) SystemManager
                .getPropertyManager().getProperty("device.settings.network.dhcpenabled");

        if (dhcpEnabledProperty.getProvisionalIF().hasProvisionalValue()) {
            dhcpEnabledValue = ((Boolean) dhcpEnabledProperty.getProvisionalIF()
                    .getProvisionalValue()).booleanValue();
        } else {
            dhcpEnabledValue = dhcpEnabledProperty.getValue();
        }

        boolean vpnConnected = VpnStateProperty.isVpnConnected();
        
        boolean ipv6AlternateTftpValue = false;
        boolean ipv6DhcpEnabledValue = false;
        

        // expand ipv6 alternate tftp
        BooleanProperty ipv6AlternateTftpProperty = (BooleanProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.network.ipv6alternatetftp");

        if (ipv6AlternateTftpProperty.getProvisionalIF().hasProvisionalValue()) {
            ipv6AlternateTftpValue = ((Boolean) ipv6AlternateTftpProperty.getProvisionalIF()
                    .getProvisionalValue()).booleanValue();
        } else {
            ipv6AlternateTftpValue = ipv6AlternateTftpProperty.getValue();
        }

        // expand ipv6 dhcp
        BooleanProperty ipv6DhcpEnabledProperty = (BooleanProperty) SystemManager
                .getPropertyManager().getProperty("device.settings.network.ipv6dhcpenabled");

        if (ipv6DhcpEnabledProperty.getProvisionalIF().hasProvisionalValue()) {
            ipv6DhcpEnabledValue = ((Boolean) ipv6DhcpEnabledProperty.getProvisionalIF()
                    .getProvisionalValue()).booleanValue();
        } else {
            ipv6DhcpEnabledValue = ipv6DhcpEnabledProperty.getValue();
        }
        
        // expand ip addressing mode
        IPAddressingModeProperty lipaddressingmodeProperty = (IPAddressingModeProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.config.ipaddressingmode");
        
        
        // Despite its name, this holds device.settings.config.ipaddressingmode. Below, 0 pairs
        // with the IPv4 DHCP flag, 1 with the IPv6 flag, and 2 with both.
        int dhcpAddressReleasedValue =  lipaddressingmodeProperty.getValue();
        

        // domain name
        if (name.equals("device.settings.network.domainname")) {
            // The domain name is editable without VPN only when DHCP is off for the protocol(s)
            // the addressing mode uses. For example, mode 2 with IPv4 DHCP off but IPv6 DHCP on
            // keeps it locked. Any other mode value never unlocks it.
            if (!vpnConnected
                    && ((dhcpAddressReleasedValue == 0 && !dhcpEnabledValue) || (dhcpAddressReleasedValue == 1 && !ipv6DhcpEnabledValue)
                            || (dhcpAddressReleasedValue == 2 && (!dhcpEnabledValue && !ipv6DhcpEnabledValue)))) {
                return true;
            }
            return false;
        }

        // ip address
        else if (name.equals("device.settings.network.hostipaddress")) {
            if ((!dhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // subnet mask
        else if (name.equals("device.settings.network.subnetmask")) {
            if ((!dhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // tftp1
        else if (name.equals("device.settings.network.tftpaddress1")) {
            // A TFTP address is locked while DHCP supplies it, unless alternate TFTP overrides
            // DHCP. DHCP on with alternate off locks it; DHCP on with alternate on, or DHCP off,
            // unlocks it. VPN always locks it.
            if ((dhcpEnabledValue && !alternateTftpValue) || vpnConnected) {
                return false;
            }
            return true;
        }

        // tftp2
        else if (name.equals("device.settings.network.tftpaddress2")) {
            if ((dhcpEnabledValue && !alternateTftpValue) || vpnConnected) {
                return false;
            }
            return true;
        }

        // dg1
        else if (name.equals("device.settings.network.defaultgateway1")) {
            if ((!dhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // dns1
        else if (name.equals("device.settings.network.dnsserver1")) {
            if ((!dhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // dns2
        else if (name.equals("device.settings.network.dnsserver2")) {
            if ((!dhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // dns3
        else if (name.equals("device.settings.network.dnsserver3")) {
            if ((!dhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // dns4
        else if (name.equals("device.settings.network.dnsserver4")) {
            if ((!dhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // dns5
        else if (name.equals("device.settings.network.dnsserver5")) {
            if ((!dhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // op vlan
        else if (name.equals("device.settings.network.opvlan")) {
            return false;

        }

        // admin vlan
        else if (name.equals("device.settings.network.adminvlan")) {
            return true;

        }

        // pc vlan
        else if (name.equals("device.settings.network.pcvlan")) {

            IntegerProperty adminvlan_label = (IntegerProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.network.adminvlan");

            int adminvlanvalue;
            if(!adminvlan_label.getProvisionalIF().hasProvisionalValue())
            {
           	 adminvlanvalue = adminvlan_label.getValue();
            }
            else
            {
           	 adminvlanvalue=((Integer)adminvlan_label.getProvisionalIF().getProvisionalValue()).intValue();
            }

            // The PC VLAN is editable only when the admin VLAN, pending value first, lies in
            // 0..4094. For example, -1 locks it and 100 unlocks it.
            return adminvlanvalue >= 0 && adminvlanvalue <= 4094;
        }

        // dhcp enabled
        else if (name.equals("device.settings.network.dhcpenabled")) {
            if (!vpnConnected) {
                return true;
            }
            return false;
        }

        // bootp
        else if (name.equals("device.settings.network.bootp")) {
            return false;
        }

        // mac address
        else if (name.equals("device.settings.network.macaddress")) {
            return false;
        }

        // release address
        else if (name.equals("device.settings.network.dhcpaddressreleased")) {
            // Releasing the IPv4 address requires IPv4 DHCP on and addressing mode not 1.
            if (dhcpEnabledValue && dhcpAddressReleasedValue != 1 && !vpnConnected) {
                return true;
            }
            return false;
        }

        // alternate tftp
        else if (name.equals("device.settings.network.alternatetftp")) {
            if (dhcpEnabledValue && !vpnConnected) {
                return true;
            }
            return false;
        }


        // Switch Port Configuration menu needs to be hidden if
        // remote-management config is selected
        else if (name.equals("device.settings.network.swportconfig")) {
            boolean tmpBool1;
            IntegerProperty tmpIntProperty = (IntegerProperty) Property
                    .getProperty("device.settings.config.vendorconfig.swremoteconfig");
            // The switch port menu is editable only when swremoteconfig is 0.
            if (tmpIntProperty.getValue() == 0) {
                tmpBool1 = true;
            } else {
                tmpBool1 = false;
            }

            return tmpBool1;
        }
        // PC Port Configuration
        else if (name.equals("device.settings.network.pcportconfig")) {
            boolean tmpBool1;
            boolean tmpBool2;
            BooleanProperty tmpBooleanProperty = (BooleanProperty) Property
                    .getProperty("device.settings.config.pcportdisabled2");
            if (tmpBooleanProperty.getValue() == false) {
                tmpBool1 = true;
            } else {
                tmpBool1 = false;
            }

            IntegerProperty intProperty2 = (IntegerProperty) Property
                    .getProperty("device.settings.config.vendorconfig.pcremoteconfig");
            if (intProperty2.getValue() == 0) {
                tmpBool2 = true;
            } else {
                tmpBool2 = false;
            }

            // The PC port menu needs both pcportdisabled2 false and pcremoteconfig 0.
            return tmpBool1 && tmpBool2;
        }
        else if (name.equals("device.settings.config.vendorconfig.speakerenable")){
        	return true;
        }
        else if (name.equals("device.settings.config.vendorconfig.headsetenable")){
        	return true;
        }
        else if (name.equals("device.settings.devauth.mode")){
        	return true;
        }

        /*
         * Don't let user edit VPN info if Auto Network Detect is
         * ON.
         */
        else if (name.equals("device.vpn.mode")) {
            // This reads only the committed autonetdetect value, so a pending change to it has no
            // effect here.
            if (((BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.vpngroup.autonetdetect")).getValue()) {
                return false;
            }
            return true;
        }

        else if (name.equals("device.vpn.username") || name.equals("device.passwd")) {

            // The VPN username and password are locked while the connecting screen is showing.
            if (VpnLoginModel.connectingScreenShowing) {
                return false;
            }
            return true;
        } else if (name.equals("device.settings.mediamanager.headsetsidetone")) {
        	return true;
        }

        else if (name.equals("device.settings.network.ipv6dhcpenabled")) {
            if (!vpnConnected) {
                return true;
            }
            return false;
        }

        else if (name.equals("device.settings.network.ipv6dhcpaddressreleased")) {
            // Releasing the IPv6 address requires IPv6 DHCP on and addressing mode not 0.
            if (ipv6DhcpEnabledValue && dhcpAddressReleasedValue != 0 && !vpnConnected) {
                return true;
            }
            return false;
        }

        else if (name.equals("device.settings.network.ipv6hostipaddress")) {
            if ((!ipv6DhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        } else if (name.equals("device.settings.network.ipv6prefixlength")) {
            if ((!ipv6DhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }


        // dg1
        else if (name.equals("device.settings.network.ipv6defaultgateway1")) {
            if ((!ipv6DhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // dns1
        else if (name.equals("device.settings.network.ipv6dnsserver1")) {
            if ((!ipv6DhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        // dns2
        else if (name.equals("device.settings.network.ipv6dnsserver2")) {
            if ((!ipv6DhcpEnabledValue) && !vpnConnected) {
                return true;
            }
            return false;
        }

        else if (name.equals("device.settings.network.ipv6alternatetftp")) {
            if (ipv6DhcpEnabledValue && !vpnConnected) {
                return true;
            }
            return false;
        }

        else if (name.equals("device.settings.network.ipv6tftpaddress1")) {
            // This is the same rule as the IPv4 TFTP addresses, using the IPv6 DHCP and IPv6
            // alternate flags.
            if ((ipv6DhcpEnabledValue && !ipv6AlternateTftpValue) || vpnConnected) {
                return false;
            }
            return true;
        } else if( name.equals("device.settings.network.ipv6tftpaddress2")) {
            if ((ipv6DhcpEnabledValue && !ipv6AlternateTftpValue) || vpnConnected) {
                return false;
            }
            return true;
        } else if (name.equals(WlanConstants.CALL_POWER_SAVE[profileIndex])) {
            return true;
        } else {
            // Any name not matched above is decided per WLAN profile, using the parameter index.
            return isEditableForWlan(name, profileIndex);
        }

    }

}
