package cip.setg;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.ValidatorIF;
import cip.sys.SystemManager;

/***
 * This is  abstract class for managing provisional changes based on user input.
 *
 */
public abstract class SettingsMediator implements ValidatorIF {

    /**
     * Index into the WlanConstants per-profile name arrays; it must stay below their length or
     * every lookup throws ArrayIndexOutOfBoundsException.
     */
    private int profileIndex = 0;
    private boolean isModified = false;
    /**
     * Static counters shared by all instances; they are read here but never changed in this class.
     */
    private static int ignoreUIUpdateFromInfra = 0;
    private static int ignoreDhcpUpdateFromInfra = 0;


    /**
     * Picks the rule by property name, with the first matching branch winning. Names not matched
     * here go to onIsValid. On failure a phrase is stored on the property with setValidateError
     * before returning false. The value is cast to the type each branch expects, so a value of the
     * wrong type throws ClassCastException.
     */
    public final boolean isValid(Property prop, Object obj) {

        String propID = prop.getName();

        // These names are accepted with no check on the value.
        if( propID.equals("device.settings.network.hostname") ){
            return true;
        }else if( propID.equals("device.settings.network.domainname") ){
            return true;
        }

        // WLAN
        // SSID
        else if (propID.equals("device.settings.wlan.ssid")) {
            // An empty SSID is refused; a null value throws NullPointerException from equals.
            if (((String) obj).equals("")) {
                prop.setValidateError("WLAN SSID EMPTY ERROR");
                return false;
            }
            else
                return true;
        }// end if()
        // username
        else if (propID.equals("device.settings.wlan.username")) {
            return true;
        } else if (propID.equals("device.settings.wlan.passwd")) {
            return true;
        } else if (propID.equals("device.settings.wlan.wepkey1") ||
                   propID.equals("device.settings.wlan.wepkey2") ||
                   propID.equals("device.settings.wlan.wepkey3") ||
                   propID.equals("device.settings.wlan.wepkey4") ||
                   propID.equals("device.settings.wlan.passphrase")) {
            return true;
        }
        // keystyle
        else if (propID.equals("device.settings.wlan.keystyle")) {
            return true;
        }
        // wep key length
        else if (propID.equals("device.settings.wlan.wepkey1length")) {
            return true;
        } else if (propID.equals("device.settings.wlan.wepkey2length")) {
            return true;
        } else if (propID.equals("device.settings.wlan.wepkey3length")) {
            return true;
        } else if (propID.equals("device.settings.wlan.wepkey4length")) {
            return true;
        }
        // keyindex
        else if (propID.equals("device.settings.wlan.keyindex")) {
            return true;
        }

        /*----------------------------------------------------------
         Check for valid IPv4 address range
         *----------------------------------------------------------*/
        else if (propID.equalsIgnoreCase("device.settings.network.hostipaddress")) {
            // The int result is widened to long with its sign, so the -1 comparisons below still
            // match.
            long ipLong = NetUtil.dottedIpToInt((String)obj);

            BooleanProperty tmpProp = null;
            boolean dhcpAddressReleased = false;
            tmpProp = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty("device.settings.network.dhcpaddressreleased");
            // A pending provisional value takes precedence over the committed one, so releasing
            // the DHCP address in the same edit already permits a zero address.
            if (tmpProp.getProvisionalIF().hasProvisionalValue())
                dhcpAddressReleased = ( (Boolean) tmpProp.getProvisionalIF().
                                       getProvisionalValue()).booleanValue();
            else
                dhcpAddressReleased = tmpProp.getValue();

            boolean dhcpEnabled = getBooleanPropValue("device.settings.network.dhcpenabled");

            IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty) SystemManager.
                getPropertyManager().getProperty("device.settings.network.ipstacksstate");

            IPAddressingModeProperty ipAddressingModeProperty =
                (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");

            // Logs every input that feeds the decision below, whether or not it is accepted.
            notice("[" + propID + "]" + prop.toString() + " -> " +
                   obj.toString() + ", dhcpv4-released?" + dhcpAddressReleased +
                   ", dhcpv4-enabled?" + dhcpEnabled +
                   ", ipv4-mode-valid?" + ipAddressingModeProperty.ipV4ModeValid() +
                   " (" + ipAddressingModeProperty.toString() + ")" +
                   ", ipv4-stack-valid?" + ipStacksStateProperty.isIPv4Valid() +
                   " (" + ipStacksStateProperty.IPv4StatetoString() + ")" +
                   ", isModified?" + isModified("IPv4Setting") +
                   ", ignore-UI-update-from-infra:" +
                   ignoreUIUpdateFromInfra + ", ip:" + ipLong);


            // if address is 0 and if address is not finalized or IPv4 is disabled,
            // then allow value to be committed
            if (ipLong == 0 &&
                (dhcpAddressReleased || !ipAddressingModeProperty.ipV4ModeValid() ||
                 !ipStacksStateProperty.isIPv4Valid()))
                return true;

            // validate ip address range
            else if (ipLong != 0 && ipLong != -1 &&
                     !NetUtil.isReservedAddress( (String) obj)) {
                // A zero address gets here only if it was not exempted above. This wired branch,
                // unlike the WLAN one, does not accept zero just because DHCP is enabled;
                // dhcpEnabled is only logged.
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        } else if (propID.equalsIgnoreCase("device.settings.wlan.network.dhcpenabled") ||
                        propID.equalsIgnoreCase(WlanConstants.WLAN_DHCP_ENABLE[profileIndex])) {
            // Only the value 1 blocks the update; 0 or any other value accepts it. The counter is
            // static, so it applies to every mediator instance.
            if (ignoreDhcpUpdateFromInfra == 1)
                return false;
            else
                return true;
        } else if (propID.equalsIgnoreCase("device.settings.wlan.network.hostipaddress") ||
                        propID.equalsIgnoreCase(WlanConstants.WLAN_HOST_IP[profileIndex])) {
            long ipLong = NetUtil.dottedIpToInt((String)obj);

            BooleanProperty tmpProp = null;
            boolean dhcpAddressReleased = false;
            tmpProp = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty(WlanConstants.WLAN_DHCP_RELEASED[profileIndex]);
            if (tmpProp.getProvisionalIF().hasProvisionalValue())
                dhcpAddressReleased = ( (Boolean) tmpProp.getProvisionalIF().
                                       getProvisionalValue()).booleanValue();
            else
                dhcpAddressReleased = tmpProp.getValue();

            boolean dhcpEnabled = getBooleanPropValue(
                WlanConstants.WLAN_DHCP_ENABLE[profileIndex]);

            IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty) SystemManager.
                getPropertyManager().getProperty("device.settings.network.ipstacksstate");

            IPAddressingModeProperty ipAddressingModeProperty =
                (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");

            notice("[" + propID + "]" + prop.toString() + " -> " +
                   obj.toString() + ", dhcpv4-released?" + dhcpAddressReleased +
                   ", dhcpv4-enabled?" + dhcpEnabled +
                   ", ipv4-mode-valid?" + ipAddressingModeProperty.ipV4ModeValid() +
                   " (" + ipAddressingModeProperty.toString() + ")" +
                   ", ipv4-stack-valid?" + ipStacksStateProperty.isIPv4Valid() +
                   " (" + ipStacksStateProperty.IPv4StatetoString() + ")" +
                   ", isModified?" + isModified("WlanIPv4Setting") +
                   ", ignore-UI-update-from-infra:" +
                   ignoreUIUpdateFromInfra + ", ip:" + ipLong);

            // if address is 0 and if address is not finalized or IPv4 is disabled,
            // then allow value to be committed
            if (ipLong == 0 &&
                (dhcpAddressReleased || !ipAddressingModeProperty.ipV4ModeValid() ||
                 !ipStacksStateProperty.isIPv4Valid()))
                return true;

            // a zero address is accepted while DHCP is enabled
            if (ipLong == 0 && dhcpEnabled)
                return true;

            // validate ip address range
            if (ipLong != 0 && ipLong != -1 &&
                !NetUtil.isReservedAddress( (String) obj)) {
                // Zero is accepted when released, when IPv4 mode or stack is not valid, or when
                // DHCP is enabled; otherwise only a nonzero, non-reserved address other than -1
                // passes.
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        } else if ((propID.equalsIgnoreCase("device.settings.network.subnetmask") ||
                propID.equalsIgnoreCase("device.settings.wlan.network.subnetmask")) ||
                propID.equalsIgnoreCase(WlanConstants.WLAN_SUBNET_MASK[profileIndex])) {
            // Validate proper subnet mask
            int mask = NetUtil.dottedIpToInt((String) obj);

            // The released flag, DHCP flag and all other lookups here come from the WLAN profile
            // arrays, even when the wired subnet mask name matched.
            BooleanProperty tmpProp = null;
            boolean dhcpAddressReleased = false;
            tmpProp = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty(WlanConstants.WLAN_DHCP_RELEASED[profileIndex]);
            if (tmpProp.getProvisionalIF().hasProvisionalValue())
                dhcpAddressReleased = ( (Boolean) tmpProp.getProvisionalIF().
                                       getProvisionalValue()).booleanValue();
            else
                dhcpAddressReleased = tmpProp.getValue();

            boolean dhcpEnabled = getBooleanPropValue(
                WlanConstants.WLAN_DHCP_ENABLE[profileIndex]);

            IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty) SystemManager.
                getPropertyManager().getProperty("device.settings.network.ipstacksstate");

            IPAddressingModeProperty ipAddressingModeProperty =
                (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");

            // if address is 0 and if address is not finalized or IPv4 is disabled,
            // then allow value to be committed
            if (mask == 0 &&
                (dhcpAddressReleased ||
                 !ipAddressingModeProperty.ipV4ModeValid() ||
                 !ipStacksStateProperty.isIPv4Valid()))
                return true;

            // a zero mask is accepted while DHCP is enabled
            if (mask == 0 && dhcpEnabled)
                return true;

            // Zero reaches here only when none of the exemptions above applied; it and -1 get the
            // same phrase as a non-contiguous mask.
            if (mask == 0) {
                prop.setValidateError(PhraseTags.getPhraseText(418));
                return false;
            } else if (mask == -1) {
                prop.setValidateError(PhraseTags.getPhraseText(418));
                return false;
            } else if (mask != 0 && !( (String) obj).startsWith("255")) {
                // Only a mask whose text starts with "255" gets this far.
                prop.setValidateError(PhraseTags.getPhraseText(418));
                return false;
            } else {
                // Overwrites mask, so nothing after this point can use the parsed value.
                mask = (~mask) + 1;
                if ( (mask & (mask - 1)) != 0) {
                    prop.setValidateError(PhraseTags.getPhraseText(418));
                    return false;
                }
            }

            return true;
        } // end subnet mask check

        else if (propID.equalsIgnoreCase(WlanConstants.WLAN_TFTP1_ADDRESS[profileIndex])) {
            long ipLong = NetUtil.dottedIpToInt((String)obj);

            BooleanProperty tmpProp = null;
            boolean dhcpAddressReleased = false;
            tmpProp = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty(WlanConstants.WLAN_DHCP_RELEASED[profileIndex]);
            if (tmpProp.getProvisionalIF().hasProvisionalValue())
                dhcpAddressReleased = ( (Boolean) tmpProp.getProvisionalIF().
                                       getProvisionalValue()).booleanValue();
            else
                dhcpAddressReleased = tmpProp.getValue();

            // A pending provisional value is read before the committed one, so a change made
            // earlier in the same edit is seen.
            BooleanProperty altTftpProp = null;
            boolean alternateTftp = false;
            altTftpProp = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty(WlanConstants.WLAN_ALT_TFTP[profileIndex]);
            if (altTftpProp.getProvisionalIF().hasProvisionalValue())
                alternateTftp = ( (Boolean) altTftpProp.getProvisionalIF().
                                 getProvisionalValue()).booleanValue();
            else
                alternateTftp = altTftpProp.getValue();

            boolean dhcpEnabled = getBooleanPropValue(
                WlanConstants.WLAN_DHCP_ENABLE[profileIndex]);

            IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty) SystemManager.
                getPropertyManager().getProperty("device.settings.network.ipstacksstate");

            IPAddressingModeProperty ipAddressingModeProperty =
                (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");

            // The zero test below refuses a zero address only when DHCP is enabled, an alternate
            // TFTP server is set, the address is not released and the IPv4 mode is valid; every
            // other combination accepts zero.
            notice("[" + propID + "]" + prop.toString() + " -> " +
                   obj.toString() + ", dhcpv4-released?" + dhcpAddressReleased +
                   ", ipv4-mode-valid?" + ipAddressingModeProperty.ipV4ModeValid() +
                   ", ipv4-stack-valid?" + ipStacksStateProperty.isIPv4Valid() +
                   ", alternate-tftp:" + alternateTftp +
                   ", isModified?" + isModified("IPv4Setting, dhcpEnabled:" +
                   dhcpEnabled + ", ip:" + ipLong));

            // a zero address is accepted unless it is expected to be set
            if (ipLong == 0 &&
                (!dhcpEnabled || dhcpEnabled && !alternateTftp || dhcpAddressReleased ||
                 !ipAddressingModeProperty.ipV4ModeValid() ||
                 !alternateTftp && !ipStacksStateProperty.isIPv4Valid()))
                return true;

            // validate ip address range
            if (ipLong != 0 && ipLong != -1 &&
                !NetUtil.isReservedAddress( (String) obj)) {
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        } else if (propID.equalsIgnoreCase(WlanConstants.WLAN_TFTP1_ADDRESS[profileIndex])) {
            long ipLong = NetUtil.dottedIpToInt((String)obj);

            BooleanProperty tmpProp = null;
            boolean dhcpAddressReleased = false;
            tmpProp = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty(WlanConstants.WLAN_DHCP_RELEASED[profileIndex]);
            if (tmpProp.getProvisionalIF().hasProvisionalValue())
                dhcpAddressReleased = ( (Boolean) tmpProp.getProvisionalIF().
                                       getProvisionalValue()).booleanValue();
            else
                dhcpAddressReleased = tmpProp.getValue();

            BooleanProperty altTftpProp = null;
            boolean alternateTftp = false;
            altTftpProp = (BooleanProperty) SystemManager.getPropertyManager().
                getProperty(WlanConstants.WLAN_ALT_TFTP[profileIndex]);
            if (altTftpProp.getProvisionalIF().hasProvisionalValue())
                alternateTftp = ( (Boolean) altTftpProp.getProvisionalIF().
                                 getProvisionalValue()).booleanValue();
            else
                alternateTftp = altTftpProp.getValue();

            boolean dhcpEnabled = getBooleanPropValue(
                WlanConstants.WLAN_DHCP_ENABLE[profileIndex]);

            IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty) SystemManager.
                getPropertyManager().getProperty("device.settings.network.ipstacksstate");

            IPAddressingModeProperty ipAddressingModeProperty =
                (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");

            notice("[" + propID + "]" + prop.toString() + " -> " +
                   obj.toString() + ", dhcpv4-released?" + dhcpAddressReleased +
                   ", ipv4-mode-valid?" + ipAddressingModeProperty.ipV4ModeValid() +
                   ", ipv4-stack-valid?" + ipStacksStateProperty.isIPv4Valid() +
                   ", alternate-tftp:" + alternateTftp +
                   ", isModified?" + isModified("WlanIPv4Setting") +
                   ", dhcpEnabled:" + dhcpEnabled + ", ip:" + ipLong);

            // a zero address is accepted unless it is expected to be set
            if (ipLong == 0 &&
                (!dhcpEnabled || dhcpEnabled && !alternateTftp || dhcpAddressReleased ||
                 !ipAddressingModeProperty.ipV4ModeValid() ||
                 !alternateTftp && !ipStacksStateProperty.isIPv4Valid()))
                return true;

            // validate ip address range
            if (ipLong != 0 && ipLong != -1 &&
                !NetUtil.isReservedAddress( (String) obj)) {
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        }

        else if (propID.equalsIgnoreCase("device.settings.network.tftpaddress2") ||
                 propID.equalsIgnoreCase("device.settings.wlan.network.tftpaddress2") ||
                 propID.equalsIgnoreCase(WlanConstants.WLAN_TFTP2_ADDRESS[profileIndex])) {
            int address = NetUtil.dottedIpToInt((String)obj);
            boolean dhcpEnabled = false;
            // The first test accepts any address other than -1 that is not reserved, including
            // zero if it is not reported reserved; the dhcpEnabled check only matters for a zero
            // that the first test refused.
            if ((propID.equalsIgnoreCase("device.settings.network.tftpaddress2")) ||
                propID.equalsIgnoreCase(WlanConstants.WLAN_TFTP2_ADDRESS[profileIndex]))
                dhcpEnabled = getBooleanPropValue(
                    WlanConstants.WLAN_DHCP_ENABLE[profileIndex]);
            else if ((propID.equalsIgnoreCase("device.settings.wlan.network.tftpaddress2")) ||
                     propID.equalsIgnoreCase(WlanConstants.WLAN_TFTP2_ADDRESS[profileIndex]))
                dhcpEnabled = getBooleanPropValue(
                    WlanConstants.WLAN_DHCP_ENABLE[profileIndex]);

            // allow tftp2 address to be reset only if dhcp is disabled
            if (address != -1 && !NetUtil.isReservedAddress( (String) obj))
                return true;
            else if (address == 0 && !dhcpEnabled)
                // allow the TFTP address to be reset
                return true;
            else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        } else if (propID.equalsIgnoreCase("device.settings.network.defaultgateway1") ||
                   propID.equalsIgnoreCase("device.settings.wlan.network.defaultgateway1") ||
                   propID.equalsIgnoreCase(WlanConstants.WLAN_DEFAULT_GATEWAY_1[profileIndex])) {
            // validate ip address range
            int address = NetUtil.dottedIpToInt((String)obj);
            // A zero gateway passes as long as NetUtil does not report it reserved; -1 is always
            // refused.
            if (address != -1 && !NetUtil.isReservedAddress( (String) obj)) {
                if (address == 0) {
                    // allow default gateway1 to be reset
                }
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        } else if (propID.equalsIgnoreCase("device.settings.network.dnsserver1") ||
                   propID.equalsIgnoreCase("device.settings.wlan.network.dnsserver1") ||
                   propID.equalsIgnoreCase(WlanConstants.WLAN_DNS_SERVER_1[profileIndex])) {
            // validate ip address range
            int address = NetUtil.dottedIpToInt((String)obj);
            // Same rule as the gateway: any non-reserved address other than -1, zero included.
            if (address != -1 && !NetUtil.isReservedAddress( (String) obj)) {
                if (address == 0) {
                    // allow dns server 1 to be reset
                }
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        } else if (propID.equalsIgnoreCase("device.settings.network.dnsserver2") ||
                   propID.equalsIgnoreCase("device.settings.wlan.network.dnsserver2") ||
                   propID.equalsIgnoreCase(WlanConstants.WLAN_DNS_SERVER_2[profileIndex])) {
            // validate ip address range
            int address = NetUtil.dottedIpToInt((String)obj);
            if (address != -1 && !NetUtil.isReservedAddress( (String) obj)) {
                if (address == 0) {
                    // allow dns server 2 to be reset
                }
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        }

        else if (propID.equalsIgnoreCase("device.settings.network.dnsserver3") ||
                 propID.equalsIgnoreCase("device.settings.wlan.network.dnsserver3") ||
                 propID.equalsIgnoreCase(WlanConstants.WLAN_DNS_SERVER_3[profileIndex])) {
            // validate ip address range
            int address = NetUtil.dottedIpToInt((String)obj);
            if (address != -1 && !NetUtil.isReservedAddress( (String) obj)) {
                if (address == 0) {
                    // allow dns server 3 to be reset
                }
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        } else if (propID.equals("device.settings.network.dnsserver4") ||
                   propID.equals("device.settings.wlan.network.dnsserver4")) {
            // validate ip address range
            int address = NetUtil.dottedIpToInt((String)obj);
            // This branch and the next compare names case-sensitively, unlike the DNS branches
            // above.
            if (address != -1 && !NetUtil.isReservedAddress( (String) obj)) {
                if (address == 0) {
                    // allow dns server 4 to be reset
                }
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        } else if (propID.equals("device.settings.network.dnsserver5") ||
                   propID.equals("device.settings.wlan.network.dnsserver5")) {
            // validate ip address range
            int address = NetUtil.dottedIpToInt((String)obj);
            if (address != -1 && !NetUtil.isReservedAddress( (String) obj)) {
                if (address == 0) {
                    // allow dns server 5 to be reset
                }
                return true;
            } else {
                prop.setValidateError(PhraseTags.getPhraseText(419));
                return false;
            }
        }

        /*-------------------------------------
         * Check for valid admin vlan number
         *--------------------------------------*/
        else if (propID.equals("device.settings.network.adminvlan") ||
                 propID.equals("device.settings.network.pcvlan") ||
                 propID.equals("device.settings.wlan.network.adminvlan") ||
                 propID.equals("device.settings.wlan.network.pcvlan")) {
            // Any value below 4096 is accepted, with no lower bound checked; 4096 and above set
            // phrase 420.
            if ( ( (Integer) obj).intValue() < 4096)
                return true;
            else {
                prop.setValidateError(PhraseTags.getPhraseText(420));
                return false;
            }
        }

        else if (propID.equals(WlanConstants.WLAN_IPV6_HOST_IP[profileIndex])) {
            // All IPv6 address names share one rule, delegated to isIPv6AddressValid.
            return isIPv6AddressValid(prop, obj);
        } else if (propID.equals(WlanConstants.WLAN_IPV6_DEFAULT_GW_1[profileIndex])) {
            return isIPv6AddressValid(prop, obj);
        } else if (propID.equals(WlanConstants.WLAN_IPV6_DNS_SERVER_1[profileIndex])) {
            return isIPv6AddressValid(prop, obj);
        } else if (propID.equals(WlanConstants.WLAN_IPV6_DNS_SERVER_2[profileIndex])) {
            return isIPv6AddressValid(prop, obj);
        } else if (propID.equals(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[profileIndex])) {
            return isIPv6AddressValid(prop, obj);
        } else if (propID.equals(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[profileIndex])) {
            return isIPv6AddressValid(prop, obj);
        } else if (propID.equals(WlanConstants.WLAN_IPV6_PREFIX_LENGTH[profileIndex])) {
            boolean dhcpEnabled = false;
            if (propID.equals(WlanConstants.WLAN_IPV6_PREFIX_LENGTH[profileIndex]))
                dhcpEnabled = getBooleanPropValue(
                    WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex]);

            // While DHCPv6 is enabled the prefix length is accepted unchecked.
            if (dhcpEnabled)
                return true; // the prefix is not checked while DHCP is enabled

            // Auto-unboxing throws NullPointerException for a null value. Accepts 1 to 128
            // inclusive, so 0 is refused.
            if ( (Integer) obj > 0 && (Integer) obj <= 128)
                return true;
            else {
                prop.setValidateError(PhraseTags.getPhraseText(988));
                return false;

            }
        }
        // There is no constraint for these fields.
        else if(propID.equals("device.vpn.username")){
            return true;
        }
        else if (propID.equals("device.passwd")) {
            return true;
        } else {
            // Subclasses supply the rules for every name not listed above.
            return onIsValid(prop, obj);
        }
    }

}
