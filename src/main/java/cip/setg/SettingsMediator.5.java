package cip.setg;

import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.props.StringProperty;
import cip.props.ValidatorIF;
import cip.sys.SystemManager;

/**
 * Validates IPv6 settings for one profile. profileIndex selects that profile's property names from
 * the WlanConstants arrays.
 */
public abstract class SettingsMediator implements ValidatorIF {

    private int   profileIndex = 0;
    private boolean isModified = false;

    /**
     * Static, so every instance shares it. With DHCP disabled, 3 makes the validator reject the
     * wired host address and 4 rejects this profile's host address, so changes reported from infra
     * are dropped.
     */
    private static int ignoreUIUpdateFromInfra = 0;

//    ##################################################################################
//    ##################################################################################
//    private including common api
//    ##################################################################################
//    ##################################################################################

    private boolean isEqual(byte [] u, byte [] v) {
        // Two nulls count as equal. One null or a length mismatch is unequal; otherwise bytes are
        // compared pairwise.
        boolean ret = true;

        if( u == null || v == null || u.length != v.length ) {
            if (u == null && v == null) {
                ret = true;
            } else {
                ret = false;
            }
        } else {
            for(int i = 0; i < u.length; i++) {
                if(u[i] != v[i]) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    // if any, commit unchanged alternate-tftp-server-address
    private void setIPv6TFTPsChanged(boolean isWireless) {

        // For each alternate TFTP address that is non-empty and has no pending provisional value,
        // the current value becomes the provisional value so a commit carries it along. Empty
        // addresses are left with no provisional value.
        debugtrace( "[setIPv6TFTPsChanged] entered forWlan: "+ isWireless);

        StringProperty WLAN_tftpPropVal1 = null, WLAN_tftpPropVal2 = null;

        if (isWireless) {
            WLAN_tftpPropVal1 = (StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.wlan.network.ipv6tftpaddress1");
            WLAN_tftpPropVal2 = (StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.wlan.network.ipv6tftpaddress2");
        } else {
            WLAN_tftpPropVal1 = (StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.network.ipv6tftpaddress1");
            WLAN_tftpPropVal2 = (StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.network.ipv6tftpaddress2");
        }

        if (!WLAN_tftpPropVal1.getValue().equals("") && !WLAN_tftpPropVal1.getProvisionalIF().hasProvisionalValue()) {
            debugtrace("[setIPv6TFTPsChanged] commit unchanged non-empty tftp1");
            WLAN_tftpPropVal1.getProvisionalIF().setProvisionalValue(WLAN_tftpPropVal1.getValue());
        }

        if (!WLAN_tftpPropVal2.getValue().equals("") && !WLAN_tftpPropVal2.getProvisionalIF().hasProvisionalValue()) {
            debugtrace("[setIPv6TFTPsChanged] commit unchanged non-empty tftp2");
            WLAN_tftpPropVal2.getProvisionalIF().setProvisionalValue(WLAN_tftpPropVal2.getValue());
        }

    }

    boolean isIPv6AddressValid(Property change, Object value) {
        if (!change.getName().equalsIgnoreCase(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[profileIndex]) &&
            !change.getName().equalsIgnoreCase(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[profileIndex]) &&
            (change == null || value == null))
        {
            change.setValidateError(PhraseTags.getPhraseText(987));
            return false;
        }
        String name               = change.getName();

        String IP6Host_Name       = WlanConstants.WLAN_IPV6_HOST_IP[profileIndex];
        String IP6_Default_GW_Name   = WlanConstants.WLAN_IPV6_DEFAULT_GW_1[profileIndex];
        String IP6_DNS_Name1      = WlanConstants.WLAN_IPV6_DNS_SERVER_1[profileIndex];
        String IP6_DNS_Name2      = WlanConstants.WLAN_IPV6_DNS_SERVER_2[profileIndex];
        String IP6_AltTFTP_Name2   = WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[profileIndex];
        String IP6_AltTFTP_Name1  = WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[profileIndex];
        boolean isIPv6Address     = false;

        // check unrecognized input, will be discarded
        if (!name.equals(IP6Host_Name) &&//Wi-Fi
            !name.equals(IP6_Default_GW_Name) &&
            !name.equals(IP6_DNS_Name1) &&
            !name.equals(IP6_DNS_Name2) &&
            !name.equals(IP6_AltTFTP_Name2) &&
            !name.equals(IP6_AltTFTP_Name1)) {
            change.setValidateError(PhraseTags.getPhraseText(987));
            return false;
        }

        final String WLAN_IPV6_DHCP_ENABLE = WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex];
        final String WLAN_IPV6_ALT_TFTP = WlanConstants.WLAN_IPV6_ALT_TFTP[profileIndex];
        final String WLAN_IPV6_DHCP_RELEASED = WlanConstants.WLAN_IPV6_DHCP_RELEASED[profileIndex];

        // This local hides the isModified field. It is used only in the trace below.
        boolean isModified = isModified("WlanIPv6Setting");
        boolean isDHCPEnabled = getBooleanPropValue(WLAN_IPV6_DHCP_ENABLE);
        boolean isUsedAltTFTPv6 = getBooleanPropValue(WLAN_IPV6_ALT_TFTP);
        boolean isReleased = getBooleanPropValue(WLAN_IPV6_DHCP_RELEASED);

        IPAddressingModeProperty IPAddressingModeProp =
            (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty IpStacksState = (IpStacksStateProperty) SystemManager.getPropertyManager()
            .getProperty("device.settings.network.ipstacksstate");

        // A non-null bval means the text parsed as an IPv6 address. This result and isIPv6Address
        // decide which branch below runs.
        byte [] bval =IpAddress.textToNumericFormatV6((String)value) ;
        isIPv6Address = IpAddress.isIpv6Address((String)value);
        notice("[isIPv6AddressValid][" + name + "]" +
            change.toString() + " -> " + value.toString() +
            ", isModified?" +isModified +
            ", dhcpEnabled?"+isDHCPEnabled +
            ", alternate-tftp?" +  isUsedAltTFTPv6 +
            ", dhcp released?" +  isReleased +
            ", ipmode:" + IPAddressingModeProp.toString(false) +
            ", ipv4-valid:" + IpStacksState.IPv4StatetoString() +" ("+ IpStacksState.IPv4StatetoString()+")" +
            ", ipv6-valid:" + IpStacksState.IPv6StatetoString() +" ("+ IpStacksState.IPv6StatetoString()+")" +
            ", isModified?" +isModified +
            ", ignore-UI-update-from-infra:" + ignoreUIUpdateFromInfra +
            ", (String)value:" + (String)value +
            ", ipv6Address is null?" + (bval == null) +
            ", is ipv6@ valid?" + isIPv6Address);

        // Three outcomes. Parsed and valid goes to per-field rules. Not parsed and not valid
        // accepts only the empty-string resets. Not parsed but reported valid is accepted with no
        // further check.
        if( bval != null ) {

            if( !isIPv6Address) {

                notice(""+(String)value+" is not one valid ipv6 address");
                change.setValidateError(PhraseTags.getPhraseText(987));
                return false;
            } else {

                notice(""+(String)value+" is one valid ipv6 address");

                // Host and DNS fields accept anything with DHCP enabled. With DHCP disabled,
                // non-reserved addresses pass. The any-local address passes when released, when
                // the IPv6 mode or stack is invalid, or always for DNS server 2. Other reserved
                // addresses fall through to the final rejection.
                if (name.equals(IP6Host_Name) || name.equals(IP6_DNS_Name1) || name.equals(IP6_DNS_Name2)) {

                    if(isDHCPEnabled) {// all values are modifiable
                        return true;
                    } else if( //  DHCP disabled
                        name.equals("device.settings.network.ipv6hostipaddress") && ignoreUIUpdateFromInfra==3) {// get property-changed from infra
                        debugtrace("ignore Wired-IPv6@ change reported from infra");
                        return false;
                    } else if
                        ( //  DHCP disabled
                        name.equals(IP6Host_Name) && ignoreUIUpdateFromInfra==4) {// get property-changed from infra
                        debugtrace("ignore Wireless-IPv6@ change reported from infra");
                        return false;
                    }  else if //  DHCP disabled, reserved address can't be modified
                        (!NetUtil.isIPv6ReservedAddress(bval) ){
                        return true;// TODO: use NIC-IPv6@ to check if duplicate-address? how, and which?
                    } else {// reserved address
                        if( NetUtil.isIPv6AnyLocalAddress(bval) ) {
                            if( isReleased ||
                                !IPAddressingModeProp.ipV6ModeValid()||
                                !IpStacksState.isIPv6Valid() ) {// pause or suspend, any-local-address is modifiable
                                return true;
                            } else if( name.equals(IP6_DNS_Name2) ) { // dns-server-2 can be any-local-address
                                return true;
                            }
                        }
                    }
                }else if (name.equals(IP6_Default_GW_Name)) {

                    if(isDHCPEnabled) {// all values are modifiable
                        return true;
                    } else if //  DHCP disabled, reserved address can't be modified
                        (!NetUtil.isIPv6AnyLocalAddress(bval) && !NetUtil.isIPv6LoopbackAddress(bval)&& !NetUtil.isIPv6MulticastAddress(bval) ){
                        return true;// TODO: neighbour-discovery should be handle, regarding duplicate address, 'a' flag ... i.e., same subnet as host ...
                    } else if ( NetUtil.isIPv6AnyLocalAddress(bval) ) {// reserved address
                        if(isReleased || // pause or suspend, any-local-address is modifiable
                            !IPAddressingModeProp.ipV6ModeValid() ||
                            !IpStacksState.isIPv6Valid() ) {
                            return true;// restriction released
                        }
                    }
                }else if (name.equals(IP6_AltTFTP_Name1) || name.equals(IP6_AltTFTP_Name2)) {// TODO: to be checked
                    // With alternate TFTP on, the DHCP setting is not consulted. Any-local passes
                    // under the released or invalid-mode or invalid-stack conditions, or always
                    // for TFTP server 2 (wired name or this profile's name).
                    if( isUsedAltTFTPv6 ) {

                        if (!NetUtil.isIPv6ReservedAddress(bval) ){//check it as v6 address

                            return true;
                        } else {// reserved address
                            if( NetUtil.isIPv6AnyLocalAddress(bval) ) {
                                if( isReleased ||
                                    !IPAddressingModeProp.ipV6ModeValid()||
                                    !IpStacksState.isIPv6Valid() ) {// pause or suspend, any-local-address is modifiable
                                    return true;
                                } else if ( name.equals("device.settings.network.ipv6tftpaddress2") || name.equals(IP6_AltTFTP_Name2) ) {// tftp-server-2 can be any-local-address
                                    return true;
                                }
                            }
                        }
                    }else {
                        // With alternate TFTP off and DHCP disabled, the any-local address is
                        // accepted without conditions.
                        if(isDHCPEnabled) {// all values are modifiable
                            return true;
                        } else if //  DHCP disabled
                            (!NetUtil.isIPv6ReservedAddress(bval)){
                            return true;// TODO: neighbour-discovery should be handle, regarding duplicate address, 'a' flag ... i.e., same subnet as host ...
                        } else {// reserved address
                            if( NetUtil.isIPv6AnyLocalAddress(bval) ) {
                                return true;
                            }
                        }
                    }
                }

            }
        } else if( !isIPv6Address ) {
            // An empty string clears the field. Server 2 can always be cleared; server 1 only
            // while DHCP is disabled.
            if(name.equals(IP6_AltTFTP_Name2) && "".equals((String)value)) // reset
                return true;
            else if (name.equals(IP6_AltTFTP_Name1) && !isDHCPEnabled && "".equals((String)value) ){ // reset
               return true;
            }
            notice(""+(String)value+" is not one valid ipv6 address");
            change.setValidateError(PhraseTags.getPhraseText(987));
            return false;
        } else {
            return true;
        }

        // Reached by every reserved-address case that no branch above accepted.
        change.setValidateError(PhraseTags.getPhraseText(987));
        return false;
    } // end of isIPv6AddressValid
}
