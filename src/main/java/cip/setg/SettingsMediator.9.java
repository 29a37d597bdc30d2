package cip.setg;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.ValidatorIF;
import cip.sys.SystemManager;
import cip.vpn.VpnStateProperty;

/**
 * Mediator that decides which settings fields may be edited, based on the current checkbox,
 * addressing-mode, VPN and hotspot state.
 */
public abstract class SettingsMediator implements ValidatorIF {

   /**
    * Check whether the given WLAN property can be edited
    * @param propName property to be checked
    * @param idx wlan index
    * @return true if editable,else false
    */
   public boolean isEditableForWlan(String propName,int idx) {
      int addressingMode;
      boolean localOn,vpnOn,hotspotOn;
      boolean alt_wlan1,dhcpEnable_wlan1;
      boolean alt_wlan1_v6,dhcpEnable_v6_wlan1;

      //Read current state of LAN ON/OFF checkbox
      BooleanProperty bProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_LOCAL_ON_OFF[idx]);
      // The provisional value is preferred over the stored one, so editability follows unsaved
      // edits on the screen. The same rule applies to each checkbox read below.
      if (bProp.getProvisionalIF().hasProvisionalValue()) {
         localOn = ((Boolean)bProp.getProvisionalIF().getProvisionalValue()).booleanValue();
      } else {
         localOn = bProp.getValue();
      }

      //Read current state of DHCP checkbox
      bProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_DHCP_ENABLE[idx]);
      if (bProp.getProvisionalIF().hasProvisionalValue()) {
         dhcpEnable_wlan1 = ((Boolean)bProp.getProvisionalIF().getProvisionalValue()).booleanValue();
      } else {
         dhcpEnable_wlan1 = bProp.getValue();
      }

      //Read current state of ALT TFTP checkbox
      bProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_ALT_TFTP[idx]);
      if (bProp.getProvisionalIF().hasProvisionalValue()) {
         alt_wlan1 = ((Boolean)bProp.getProvisionalIF().getProvisionalValue()).booleanValue();
      } else {
         alt_wlan1 = bProp.getValue();
      }


      //Read current state of DHCP v6 checkbox
      bProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_IPV6_DHCP_ENABLE[idx]);
      if (bProp.getProvisionalIF().hasProvisionalValue()) {
         dhcpEnable_v6_wlan1 = ((Boolean)bProp.getProvisionalIF().getProvisionalValue()).booleanValue();
      } else {
         dhcpEnable_v6_wlan1 = bProp.getValue();
      }

      //Read current state of ALT TFTP v6 checkbox
      bProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_IPV6_ALT_TFTP[idx]);
      if (bProp.getProvisionalIF().hasProvisionalValue()) {
         alt_wlan1_v6 = ((Boolean)bProp.getProvisionalIF().getProvisionalValue()).booleanValue();
      } else {
         alt_wlan1_v6 = bProp.getValue();
      }

      //Read current state of hotspot ON/OFF checkbox
      bProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.hotspot.onoff");
      if (bProp.getProvisionalIF().hasProvisionalValue()) {
         hotspotOn = ((Boolean)bProp.getProvisionalIF().getProvisionalValue()).booleanValue();
      } else {
         hotspotOn = bProp.getValue();
      }
      // The auth and hotspot status properties are read up front even though only some branches
      // use them.
      HotspotAuthConfigProperty authprop = (HotspotAuthConfigProperty)SystemManager.getPropertyManager().getProperty("device.settings.hotspot.auth");
       IntegerProperty iprop = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.hotspot.status");

       //IP addressing mode
       IPAddressingModeProperty prop = (IPAddressingModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.ipaddressingmode");
       addressingMode = prop.getValue();
       //Check if VPN is connected
       vpnOn =  VpnStateProperty.isVpnConnected();

      // Order matters: this switch and the credential/security list below are checked before the
      // hotspot status test, so they stay editable even when that status is 20 or 21. Every branch
      // after the status test is locked at 20 or 21.
      if(propName.equals(WlanConstants.WLAN_LOCAL_ON_OFF[idx])) {
         return true;
      } else if(propName.equals(WlanConstants.WLAN_USER_NAME[idx]) ||
                propName.equals(WlanConstants.WLAN_PASSWD[idx]) ||
                propName.equals(WlanConstants.WLAN_SSID[idx]) ||
                propName.equals(WlanConstants.WLAN_PROFILE_NAME[idx]) ||
                propName.equals(WlanConstants.WLAN_WEP_KEY1[idx]) ||
                propName.equals(WlanConstants.WLAN_WEP_KEY2[idx]) ||
                propName.equals(WlanConstants.WLAN_WEP_KEY3[idx]) ||
                propName.equals(WlanConstants.WLAN_WEP_KEY4[idx]) ||
                propName.equals(WlanConstants.WLAN_KEY_STYLE[idx]) ||
                propName.equals(WlanConstants.WLAN_WEP_KEY1_LEN[idx]) ||
                propName.equals(WlanConstants.WLAN_WEP_KEY2_LEN[idx]) ||
                propName.equals(WlanConstants.WLAN_WEP_KEY3_LEN[idx]) ||
                propName.equals(WlanConstants.WLAN_WEP_KEY4_LEN[idx]) ||
                propName.equals(WlanConstants.WLAN_PASS_PHRASE[idx]) ||
                propName.equals(WlanConstants.WLAN_KEY_INDEX[idx]) ||
                propName.equals(WlanConstants.WLAN_USER_SIGNIN[idx]) ||
                propName.equals(WlanConstants.WLAN_SECURITY_MODE[idx]) ||
                propName.equals(WlanConstants.WLAN_80211_MODE[idx])) {
         if(localOn) {
            return true;
         } else {
            return false;
         }
               // No other setting can be modified while the hotspot status is 20 or 21
       } else if(iprop.getValue()==20 || iprop.getValue()==21)
       {
          return false;
       }
       else if (propName.equals("device.settings.hotspot.onoff") || propName.equals("device.settings.hotspot.ssid")
             ||propName.equals("device.settings.hotspot.band") || propName.equals("device.settings.hotspot.auth"))
       {
          return true;

       }
       else if (propName.equals("device.settings.hotspot.passphrase"))
       {
          // The passphrase is editable only under PSK auth, the WEP key only under WEP, and the
          // auth server fields only under EAP-FAST or PEAP-MS.
          if (authprop.isAuthPSK())
             return true;
          else
             return false;
       }
       else if (propName.equals("device.settings.hotspot.wepkey"))
       {
          if (authprop.isAuthWEP())
             return true;
          else
             return false;
       }
       else if (propName.equals("device.settings.hotspot.authserveraddr") || propName.equals("device.settings.hotspot.authserverport") || propName.equals("device.settings.hotspot.authserversharedsecret"))
       {
          if (authprop.isAuthEAPFAST() || authprop.isAuthPEAPMS())
             return true;
          else
             return false;
       }

       else if(propName.equals(WlanConstants.WLAN_DOMAIN_NAME[idx])) {
          // Which DHCP flag must be off depends on addressing mode: mode 0 needs IPv4 DHCP off,
          // mode 1 needs IPv6 DHCP off, and mode 2 needs both off. For example, mode 2 with IPv6
          // DHCP on gives false. Any other mode value gives false.
          if(localOn &&
                (!vpnOn) &&
             ((((addressingMode == 0)&&(!dhcpEnable_wlan1))) ||
             ((addressingMode == 1)&&(!dhcpEnable_v6_wlan1))||
             ((addressingMode == 2)&&(!dhcpEnable_wlan1) && (!dhcpEnable_v6_wlan1)))) {
            return true;
         }
         else
         {
            return false;
         }

       } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_HOST_IP[idx])) {
          if(localOn &&
             (!dhcpEnable_wlan1) && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_SUBNET_MASK[idx])) {
         if(localOn &&
             (!dhcpEnable_wlan1)  && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_TFTP1_ADDRESS[idx])) {
         // With DHCP on, the TFTP address is still editable if alternate TFTP is checked.
         if(localOn && ((!dhcpEnable_wlan1) || alt_wlan1)  && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_TFTP2_ADDRESS[idx])) {
         if(localOn &&((!dhcpEnable_wlan1) || alt_wlan1)  && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_DEFAULT_GATEWAY_1[idx])) {
         if(localOn && (!dhcpEnable_wlan1)  && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase("device.settings.wlan.network.defaultgateway2")) {
         if(localOn && (!dhcpEnable_wlan1) && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase("device.settings.wlan.network.defaultgateway3")) {
         if(localOn && (!dhcpEnable_wlan1)  && (!vpnOn)) {
            return true;
         }
         return false;

      } else if(propName.equalsIgnoreCase("device.settings.wlan.network.defaultgateway4")) {
         if(localOn && (!dhcpEnable_wlan1)  && (!vpnOn)) {
            return true;
         }
         return false;

      } else if(propName.equalsIgnoreCase("device.settings.wlan.network.defaultgateway5")) {
         if(localOn && (!dhcpEnable_wlan1)  && (!vpnOn)) {
            return true;
         }
         return false;

      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_DNS_SERVER_1[idx])) {
         if(localOn &&(!dhcpEnable_wlan1) && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_DNS_SERVER_2[idx])) {
         if(localOn && (!dhcpEnable_wlan1)  && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_DNS_SERVER_3[idx])) {
         if(localOn && (!dhcpEnable_wlan1) && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase("device.settings.wlan.network.dnsserver4")) {
         if(localOn && (!dhcpEnable_wlan1) && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase("device.settings.wlan.network.dnsserver5")) {
         if(localOn && (!dhcpEnable_wlan1) && (!vpnOn)) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_OP_VLAN[idx])) {
         // OP VLAN is always read-only, and admin VLAN is always editable once the status test has
         // passed.
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_ADMIN_VLAN[idx])) {
         return true;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_PC_VLAN[idx])) {
         // iprop is reused here: it no longer holds the hotspot status once this line runs.
         iprop = (IntegerProperty)SystemManager.getPropertyManager().getProperty(WlanConstants.WLAN_ADMIN_VLAN[idx]);
         int admin_vlan;
         if (!iprop.getProvisionalIF().hasProvisionalValue()) {
            admin_vlan = iprop.getValue();
         } else {
            admin_vlan = (Integer) iprop.getProvisionalIF().getProvisionalValue();
         }
         // PC VLAN is editable only while the admin VLAN, provisional if set, lies in 0..4094
         // inclusive. For example, 4094 gives true and 4095 or -1 gives false.
         if((admin_vlan >= 0 ) && (admin_vlan <= 4094)) {
            return true;
         }
         return false; // Range Check


        // DHCP release button status updated on basis of current state of DHCP checkbox
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_DHCP_ENABLE[idx])) {
            if(localOn && !vpnOn) {
               return true;
            }
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_DHCP_RELEASED[idx])) {
            // Release needs IPv4 DHCP on and is never offered in addressing mode 1.
            if(localOn && dhcpEnable_wlan1 && (addressingMode!=1) && !vpnOn) {
               return true;
            }
         return false;
       } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_ALT_TFTP[idx])) {
            // Alternate TFTP only applies while DHCP is on, so it is locked when DHCP is off.
            if(localOn && dhcpEnable_wlan1 && !vpnOn) {
               return true;
            } else {
               return false;
            }
       } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_DHCP_ENABLE[idx])) {
          if(localOn  && !vpnOn) {
            return true;
         }
         return false;
      } else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_DHCP_RELEASED[idx])) {
            // IPv6 release is never offered in addressing mode 0.
            if(localOn && dhcpEnable_v6_wlan1 && addressingMode !=0 && !vpnOn) {
               return true;
            } else {
               return false;
            }
       }else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_HOST_IP[idx])) {
          if(localOn && !dhcpEnable_v6_wlan1  && !vpnOn) {
            return true;
         }
         return false;
      }else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_PREFIX_LENGTH[idx])) {
          if(localOn && !dhcpEnable_v6_wlan1  && !vpnOn) {
            return true;
         }
         return false;
      }else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_DEFAULT_GW_1[idx])) {
          if(localOn && !dhcpEnable_v6_wlan1 && !vpnOn) {
            return true;
         }
         return false;
      }else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_DNS_SERVER_1[idx])) {
          if(localOn && !dhcpEnable_v6_wlan1 && !vpnOn) {
            return true;
         }
         return false;
      }else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_DNS_SERVER_2[idx])) {
          if(localOn && !dhcpEnable_v6_wlan1 && !vpnOn) {
            return true;
         }
         return false;
      }else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_ALT_TFTP[idx])) {
          if(localOn && dhcpEnable_v6_wlan1  && !vpnOn) {
            return true;
         }
         return false;
      }else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[idx])) {
          if(localOn && (!dhcpEnable_v6_wlan1 || alt_wlan1_v6)  && !vpnOn) {
            return true;
         }
         return false;
      }else if(propName.equalsIgnoreCase(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[idx])) {
          if(localOn && (!dhcpEnable_v6_wlan1 || alt_wlan1_v6)  && !vpnOn) {
            return true;
         }
         return false;

      } else {
            // Any property name not listed here is reported as not editable.
            return false;
      }
   }
}
