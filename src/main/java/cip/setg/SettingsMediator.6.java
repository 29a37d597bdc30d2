package cip.setg;

import cip.edge.EdgeUtilities;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.props.ValidatorIF;
import cip.sys.SystemManager;

/**
 * <font color="red"><b>The mediator class for the following setup screens: </b></font><br>
 * <ul>
 * <li><font color="green">IPv6 Setting. </font></li>
 * <li><font color="green">IPv4 Setting (WLAN Profile). </font></li>
 * <li><font color="green">IPv6 Setting (WLAN Profile). </font></li>
 * <li><font color="green">WEP key 1~4 (WLAN profile)</font></li>
 * </ul>
 */

public abstract class SettingsMediator implements ValidatorIF {
    
    
    /**
     * This indexes every per-profile WlanConstants array, so it must be a valid profile index for
     * all of them.
     */
    private int profileIndex = 0;
    private boolean isModified = false;
    
    //WEP key types
    private int WEP_KEY1_TYPE = 1;
    private int WEP_KEY2_TYPE = 2;
    private int WEP_KEY3_TYPE = 3;
    private int WEP_KEY4_TYPE = 4;
    
    // to indicate if ipv6 address update or not
    private static int ignoreUIUpdateFromInfra = 0;
    private static int ignoreDhcpUpdateFromInfra = 0;

    
    /**
     * Validation and provisional.
     * 
     * @param fieldName
     *            the field name.
     * 
     * @return empty string if there's no error, otherwise there's an error.
     */
    public final String canCommit(String fieldName) {
        
        // These flags are static, so they are shared by every instance. They are cleared on every
        // call and set again only by the branches below. As a result, they describe only the most
        // recent canCommit.
        ignoreUIUpdateFromInfra = 0;
        ignoreDhcpUpdateFromInfra = 0;

        if ("WlanIPv4Setting".equals(fieldName))
        {
            String provTFTPServerName = "";
            String provAltTFTPServerName = "";
            
            String errStr = "";

            int deviceAccessMode ;

            deviceAccessMode = EdgeUtilities.getDeviceAccessMode();
            
            PropertyManagerServices pMgr2 = SystemManager.getPropertyManager();

            //get dhcp enabled flag
            BooleanProperty httpDHCPPropertyProf = (BooleanProperty)pMgr2.
                                    getProperty( WlanConstants.WLAN_DHCP_ENABLE[profileIndex]);
            boolean isDhcpEnabled =  false;

            // A provisional DHCP value equal to the stored one is reverted and notified, so it
            // does not count as a pending change. Only a real toggle sets
            // ignoreDhcpUpdateFromInfra to 1.
            if (httpDHCPPropertyProf.getProvisionalIF().hasProvisionalValue())
            {
                isDhcpEnabled = 
                    ((Boolean)httpDHCPPropertyProf.getProvisionalIF().
                        getProvisionalValue()).booleanValue();
                //the value is changed
                if (isDhcpEnabled != httpDHCPPropertyProf.getValue())
                {
                    ignoreDhcpUpdateFromInfra = 1;
                } else {
                    httpDHCPPropertyProf.getProvisionalIF().revertProvisionalValue();
                    httpDHCPPropertyProf.notifyChanged();
                }
            }
            else
            {
                isDhcpEnabled = httpDHCPPropertyProf.getValue();
            }

            int newDefaultGateway = 0;
            StringProperty httpGatewayPropertyProf = (StringProperty)
                                pMgr2.getProperty(WlanConstants.WLAN_DEFAULT_GATEWAY_1[profileIndex]);
            // With DHCP on, any manually entered gateway is dropped. The provisional value is
            // reverted, the stored value is used, and listeners are notified. The same rule
            // applies to DNS 1-3, the subnet mask and the host IP below, so static IPv4 fields
            // cannot change while DHCP is enabled.
            if (httpGatewayPropertyProf.getProvisionalIF().hasProvisionalValue()
                && !isDhcpEnabled)
            {
                newDefaultGateway = NetUtil.dottedIpToInt(
                (String)httpGatewayPropertyProf.getProvisionalIF().getProvisionalValue());
            }
            else
            {
                newDefaultGateway = NetUtil.dottedIpToInt(
                                httpGatewayPropertyProf.getValue());
                httpGatewayPropertyProf.getProvisionalIF().revertProvisionalValue();
                httpGatewayPropertyProf.notifyChanged();
            }
            
            int newDns1 = 0; 
            StringProperty httpDns1PropertyProf = (StringProperty) 
                                pMgr2.getProperty(WlanConstants.WLAN_DNS_SERVER_1[profileIndex]);
            if (httpDns1PropertyProf.getProvisionalIF().hasProvisionalValue() 
                && !isDhcpEnabled)
            {
                newDns1 = NetUtil.dottedIpToInt(
                (String)httpDns1PropertyProf.getProvisionalIF().getProvisionalValue());
            }
            else
            {
                newDns1 = NetUtil.dottedIpToInt(
                                httpDns1PropertyProf.getValue());
                httpDns1PropertyProf.getProvisionalIF().revertProvisionalValue();
                httpDns1PropertyProf.notifyChanged();
            }
            int newDns2 = 0;
            StringProperty httpDns2PropertyProf = (StringProperty) 
                                pMgr2.getProperty(WlanConstants.WLAN_DNS_SERVER_2[profileIndex]);
            if (httpDns2PropertyProf.getProvisionalIF().hasProvisionalValue()
                && !isDhcpEnabled)
            {
                newDns2 = NetUtil.dottedIpToInt(
                    (String)httpDns2PropertyProf.getProvisionalIF().getProvisionalValue());
            }
            else
            {
                newDns2 = NetUtil.dottedIpToInt(
                                httpDns2PropertyProf.getValue());

                httpDns2PropertyProf.getProvisionalIF().revertProvisionalValue();
                httpDns2PropertyProf.notifyChanged();
            }

            int newDns3 = 0; 
            StringProperty httpDns3PropertyProf = (StringProperty) 
                       pMgr2.getProperty(WlanConstants.WLAN_DNS_SERVER_3[profileIndex]);
            if (httpDns3PropertyProf.getProvisionalIF().hasProvisionalValue()
                && !isDhcpEnabled)
            {
                newDns3 = NetUtil.dottedIpToInt(
                (String)httpDns3PropertyProf.getProvisionalIF().getProvisionalValue());
            }
            else
            {
                newDns3 = NetUtil.dottedIpToInt(
                httpDns3PropertyProf.getValue());
                httpDns3PropertyProf.getProvisionalIF().revertProvisionalValue();
                httpDns3PropertyProf.notifyChanged();
            }
            
            int newIpv4SubnetMask =0; 
            StringProperty httpIpv4SubnetMask = (StringProperty) 
                        pMgr2.getProperty(WlanConstants.WLAN_SUBNET_MASK[profileIndex]);
            if (httpIpv4SubnetMask.getProvisionalIF().hasProvisionalValue()
                && !isDhcpEnabled)
            {
                newIpv4SubnetMask = NetUtil.dottedIpToInt(
                                (String)httpIpv4SubnetMask.getProvisionalIF().getProvisionalValue());
            }else
            {
                newIpv4SubnetMask = NetUtil.dottedIpToInt(httpIpv4SubnetMask.getValue());
                httpIpv4SubnetMask.getProvisionalIF().revertProvisionalValue();
                httpIpv4SubnetMask.notifyChanged();
            }

            int newIpv4Addr = 0;
            StringProperty httpIpv4AddrPropertyProf = (StringProperty) 
                                pMgr2.getProperty(WlanConstants.WLAN_HOST_IP[profileIndex]);
            if (httpIpv4AddrPropertyProf.getProvisionalIF().hasProvisionalValue() && !isDhcpEnabled)
            {
                newIpv4Addr = NetUtil.dottedIpToInt(
                    (String)httpIpv4AddrPropertyProf.getProvisionalIF().getProvisionalValue());
            }
            else
            {
                newIpv4Addr = NetUtil.dottedIpToInt(
                                httpIpv4AddrPropertyProf.getValue());
                httpIpv4AddrPropertyProf.getProvisionalIF().revertProvisionalValue();
                httpIpv4AddrPropertyProf.notifyChanged();
            }
            
            //get alternate tftp flag
            boolean isAltTftpEnabled;
            
            BooleanProperty AltTFTPProperty = (BooleanProperty)pMgr2.getProperty(
                                                 WlanConstants.WLAN_ALT_TFTP[profileIndex]);
            if (AltTFTPProperty.getProvisionalIF().hasProvisionalValue()) 
            {
                isAltTftpEnabled = ((Boolean)AltTFTPProperty.getProvisionalIF().
                                         getProvisionalValue()).booleanValue();
            } 
            else 
            {
                isAltTftpEnabled = AltTFTPProperty.getValue(); 
            }
            

            int newTFTP1 = 0;
            StringProperty provTFTPServerNameProp1Prof = (StringProperty) 
                        pMgr2.getProperty(WlanConstants.WLAN_TFTP1_ADDRESS[profileIndex]);
            if (provTFTPServerNameProp1Prof.getProvisionalIF().hasProvisionalValue()) 
            {
                provTFTPServerName = (String)provTFTPServerNameProp1Prof.getProvisionalIF().
                                             getProvisionalValue();

                // A provisional TFTP 1 edit is discarded only when it differs from the stored
                // value, DHCP is on and alternate TFTP is off. In every other case the provisional
                // text is kept and used for validation.
                if (!provTFTPServerName.equals(provTFTPServerNameProp1Prof.getValue())
                     && isDhcpEnabled && !isAltTftpEnabled) 
                {
                    provTFTPServerNameProp1Prof.getProvisionalIF().revertProvisionalValue();
                    provTFTPServerNameProp1Prof.notifyChanged();
                    newTFTP1 = NetUtil.dottedIpToInt(provTFTPServerNameProp1Prof.getValue());
                } else 
                {
                    newTFTP1 = NetUtil.dottedIpToInt(provTFTPServerName);
                }
            } 
            else 
            {
                newTFTP1 = NetUtil.dottedIpToInt(provTFTPServerNameProp1Prof.getValue());
            }

            int newTFTP2 = 0; 
            StringProperty provTFTPServerNameProp2Prof = (StringProperty) 
                        pMgr2.getProperty(WlanConstants.WLAN_TFTP2_ADDRESS[profileIndex]);
            if (provTFTPServerNameProp2Prof.getProvisionalIF().hasProvisionalValue()) 
            {
                provAltTFTPServerName = (String)provTFTPServerNameProp2Prof.
                                        getProvisionalIF().getProvisionalValue();
                // Same rule as TFTP 1. The edit is discarded only when it differs from the stored
                // value, DHCP is on and alternate TFTP is off.
                if (!provAltTFTPServerName.equals(provTFTPServerNameProp2Prof.getValue()) 
                    && isDhcpEnabled && !isAltTftpEnabled) 
                {
                    provTFTPServerNameProp2Prof.getProvisionalIF().revertProvisionalValue();
                    provTFTPServerNameProp2Prof.notifyChanged();
                    newTFTP2 = NetUtil.dottedIpToInt(provTFTPServerNameProp2Prof.getValue());
                } 
                else 
                {
                    newTFTP2 = NetUtil.dottedIpToInt(provAltTFTPServerName);
                }
            } 
            else 
            {
                newTFTP2 = NetUtil.dottedIpToInt(provTFTPServerNameProp2Prof.getValue());
            }
             
            //get dhcp release flag
            BooleanProperty httpDHCPReleasePropertyProf = (BooleanProperty)pMgr2.getProperty( 
                                                          WlanConstants.WLAN_DHCP_RELEASED[profileIndex]);
            boolean isDHCPreleaseEnabled =  false;

            // A provisional release flag equal to the stored value is reverted and notified, so it
            // does not count as a pending change.
            if (httpDHCPReleasePropertyProf.getProvisionalIF().hasProvisionalValue())
            {
                isDHCPreleaseEnabled = 
                 ((Boolean)httpDHCPReleasePropertyProf.getProvisionalIF().getProvisionalValue()).booleanValue();
                if (isDHCPreleaseEnabled == httpDHCPReleasePropertyProf.getValue())
                {
                    httpDHCPReleasePropertyProf.getProvisionalIF().revertProvisionalValue();
                    httpDHCPReleasePropertyProf.notifyChanged();

                }
            }
            else
            {
                 httpDHCPReleasePropertyProf.getValue();
            }
              
            if  (!isDhcpEnabled) 
            {
            
                // The static IPv4 checks run in a fixed order, and the first failure returns its
                // phrase. An address of zero fails with 419, and a mask of zero fails with 418.
                if (newIpv4Addr == 0) 
                {
                    errStr = PhraseTags.getPhraseText(419);
                    return errStr;
                } 
                else if (newIpv4SubnetMask == 0) 
                {
                    errStr = PhraseTags.getPhraseText(418);
                    return errStr;
                } 
                else if (newIpv4SubnetMask == 0 && newDefaultGateway != 0) 
                {
                    errStr = PhraseTags.getPhraseText(418);
                    return errStr;
                } 
                else if ((newIpv4Addr & ~newIpv4SubnetMask) ==
                    (NetUtil.dottedIpToInt("255.255.255.255") & ~newIpv4SubnetMask)) 
                {
                    errStr = PhraseTags.getPhraseText(418);
                    return errStr;
                } 
                else if ((newIpv4Addr & ~newIpv4SubnetMask) == 0) 
                {
                    errStr = PhraseTags.getPhraseText(418);
                    return errStr;
                }                 
                else if (newDefaultGateway != 0) 
                {
                    if ((newIpv4Addr & newIpv4SubnetMask) != (newDefaultGateway & newIpv4SubnetMask)) 
                    {
                        errStr = PhraseTags.getPhraseText(400);
                        return errStr;
                    }
                } 
                else if (newDns1 > 0 && ((newIpv4Addr & newIpv4SubnetMask) 
                    != (newDns1 & newIpv4SubnetMask))) 
                {
                    errStr = PhraseTags.getPhraseText(401);
                    return errStr;
                } 
                else if (newDns2 > 0 && ((newIpv4Addr & newIpv4SubnetMask) 
                    != (newDns2 & newIpv4SubnetMask))) 
                {
                    errStr = PhraseTags.getPhraseText(401);
                    return errStr;
                } 
                else if (newDns3 > 0 && ((newIpv4Addr & newIpv4SubnetMask) 
                    != (newDns3 & newIpv4SubnetMask))) 
                {
                    errStr = PhraseTags.getPhraseText(401);
                    return errStr;
                } 
                else if (newTFTP1 > 0 && ((newIpv4Addr & newIpv4SubnetMask) 
                    != (newTFTP1 & newIpv4SubnetMask))) 
                {
                    errStr = PhraseTags.getPhraseText(401);
                    return errStr;
                }

                else if (newTFTP2 > 0 && ((newIpv4Addr & newIpv4SubnetMask) 
                    != (newTFTP2 & newIpv4SubnetMask))) 
                {
                    errStr = PhraseTags.getPhraseText(401);
                    return errStr;
                }
               
                else if (deviceAccessMode == 2 ||
                         deviceAccessMode == 3) 
                {
                    errStr = PhraseTags.getPhraseText(401);
                    return errStr;
                }          
                 
                 // Commit step for static IPv4. Each property that has no provisional value of its
                 // own is forced through setPropertyChanged and commit. Properties that still hold
                 // a provisional value are skipped here.
                 if (isModified(fieldName)) 
                 {
                      if (!httpIpv4AddrPropertyProf.getProvisionalIF().
                            hasProvisionalValue()) 
                      {    
                         httpIpv4AddrPropertyProf.setPropertyChanged();
                         httpIpv4AddrPropertyProf.commit();
                      }
                      if (!httpGatewayPropertyProf.getProvisionalIF().hasProvisionalValue())
                      {
                          httpGatewayPropertyProf.setPropertyChanged();
                          httpGatewayPropertyProf.commit();
                      }

                      if (!httpIpv4SubnetMask.getProvisionalIF().hasProvisionalValue())  
                      {
                          httpIpv4SubnetMask.setPropertyChanged();
                          httpIpv4SubnetMask.commit();
                      }
      
                      if (!httpDns1PropertyProf.getProvisionalIF().hasProvisionalValue())  
                      {
                          httpDns1PropertyProf.setPropertyChanged();
                          httpDns1PropertyProf.commit();
                      }
              
                      if (!httpDns2PropertyProf.getProvisionalIF().hasProvisionalValue() )
                      {
                          httpDns2PropertyProf.setPropertyChanged();
                          httpDns2PropertyProf.commit();
                      }
      
                      if (!httpDns3PropertyProf.getProvisionalIF().hasProvisionalValue()) 
                      {
                          httpDns3PropertyProf.setPropertyChanged();
                          httpDns3PropertyProf.commit();
                      }

                      // A pending alternate-TFTP value is committed in static IPv4 mode even
                      // though that flag is used only alongside DHCP.
                      if (AltTFTPProperty.getProvisionalIF().hasProvisionalValue())
                      {

                           AltTFTPProperty.getProvisionalIF().commitProvisionalValue();
                      }

                      // This re-reads hasProvisionalValue after the commitProvisionalValue call
                      // above, so the result depends on what that commit leaves behind. It flags
                      // the TFTP servers as changed when alternate TFTP is turned on or DHCP is
                      // turned off.
                      if ((AltTFTPProperty.getProvisionalIF().
                             hasProvisionalValue() && isAltTftpEnabled) || 
                          (httpDHCPPropertyProf.getProvisionalIF().
                              hasProvisionalValue() && !isDhcpEnabled)) 
                      {
                          if (AltTFTPProperty.getProvisionalIF().hasProvisionalValue() && isAltTftpEnabled) 
                          {
                              debugtrace("[canCommit] WLAN alternate-tftp changed to true");
                          }
                          if (httpDHCPPropertyProf.getProvisionalIF().hasProvisionalValue() && !isDhcpEnabled) 
                          {
                              debugtrace("[canCommit] WLAN dhcp changed to disabled");
                          }
                          setTftpsChanged(true);
                      }
                 }
                 // Static IPv4 success returns here directly and never reaches onCanCommit. The
                 // DHCP branch, by contrast, falls through to it.
                 return "";
            } 
            else 
            {
                // DHCP is on. Alternate TFTP needs a TFTP 1 address, so a zero TFTP 1 with
                // alternate TFTP enabled fails with phrase 399.
                if ((newTFTP1 == 0) && (isAltTftpEnabled))
                {
                    errStr = PhraseTags.getPhraseText(399);
                    return errStr;
                } 
                else if (httpDHCPPropertyProf.getProvisionalIF().hasProvisionalValue() &&
                         !AltTFTPProperty.getProvisionalIF().hasProvisionalValue()) 
                {
                    //dhcp is enabled and user don't change the alternate-tftp. treat alternate-tftp as are being changed
                    debugtrace("[canCommit] WLAN dhcp enabled without change of alternate-tftp");
                    AltTFTPProperty.setPropertyChanged();
                    AltTFTPProperty.commit();
                }    
                else if (AltTFTPProperty.getProvisionalIF().hasProvisionalValue() &&
                         isAltTftpEnabled) 
                {
                    debugtrace("[canCommit] WLAN alternate-tftp changed to true without dhcp-change");
                    setTftpsChanged(true);
                }
            }
        } 
        else if (fieldName.equals(
                            PhraseTags.getPhraseText(3727)))
        {
              // A non-empty message from canCommitWlanWepKeys is returned at once. An empty one
              // falls through to onCanCommit.
              String strErrorMsg = canCommitWlanWepKeys(WEP_KEY1_TYPE);
              if (!strErrorMsg.equals(""))
              {
                  return strErrorMsg;
              }
        }
        else if (fieldName.equals(PhraseTags.getPhraseText(3728)))
        {
            String strErrorMsg = canCommitWlanWepKeys(WEP_KEY2_TYPE);
            if (!strErrorMsg.equals(""))
            {
                return strErrorMsg;
            }
        }
        else if (fieldName.equals(PhraseTags.getPhraseText(3729)))
        {
            String strErrorMsg = canCommitWlanWepKeys(WEP_KEY3_TYPE);
            if (!strErrorMsg.equals(""))
            {
                return strErrorMsg;
            }
        }
        else if (fieldName.equals(PhraseTags.getPhraseText(3730)))
        {
            String strErrorMsg = canCommitWlanWepKeys(WEP_KEY4_TYPE);
            if (!strErrorMsg.equals(""))
            {
                return strErrorMsg;
            }
        }
        else if ("IPv6Setting".equals(fieldName) || "WlanIPv6Setting".equals(fieldName))
        {
            String errStr = "";
            boolean isWlanIPv6 = false;

            // is Wlan Profile IPv6 or not
            isWlanIPv6 = ("WlanIPv6Setting".equals(fieldName))? true: false;

            boolean isIPv6DHCPEnabled;
            boolean isReleaseOption;
            boolean isAltTftpMode;
            byte[] pcHostIp;

            PropertyManagerServices propMgr = SystemManager.getPropertyManager();

            // DHCPv6 enabled flag
            BooleanProperty ipv6DhcpProperty;
            if (isWlanIPv6)
            {
                ipv6DhcpProperty = (BooleanProperty)propMgr.getProperty(WlanConstants.WLAN_IPV6_DHCP_ENABLE[profileIndex]);
            }
            else
            {
                ipv6DhcpProperty = (BooleanProperty)propMgr.getProperty("device.settings.network.ipv6dhcpenabled");
            }
            if (ipv6DhcpProperty.getProvisionalIF().hasProvisionalValue())
            {
                isIPv6DHCPEnabled = ((Boolean)ipv6DhcpProperty.getProvisionalIF().
                                     getProvisionalValue()).booleanValue();
            }
            else
            {
                isIPv6DHCPEnabled = ipv6DhcpProperty.getValue();
            }

            // With DHCPv6 off, the UI is told to ignore infrastructure IPv6 updates: 3 for wired,
            // 4 for the WLAN profile. With DHCPv6 on, the value stays 0 from the reset at entry.
            if (!isIPv6DHCPEnabled)
            {
                if ("IPv6Setting".equals(fieldName))
                {
                    debugtrace("make phone-UI to ignore Wired-IPv6@ update from infra");
                    ignoreUIUpdateFromInfra = 3;
                }
                else if ("WlanIPv6Setting".equals(fieldName))
                {
                    debugtrace("make phone-UI to ignore Wireless-IPv6@ update from infra");
                    ignoreUIUpdateFromInfra = 4;
                }
            }

            boolean isChangedIPv6DHCPEnabled = false;
            // A provisional DHCPv6 flag equal to the stored one is reverted and notified, so
            // isChangedIPv6DHCPEnabled is true only for a real toggle.
            if (isIPv6DHCPEnabled != ipv6DhcpProperty.getValue())
            {
                isChangedIPv6DHCPEnabled = true;
            }
            else
            {
                ipv6DhcpProperty.getProvisionalIF().revertProvisionalValue();
                ipv6DhcpProperty.notifyChanged();
            }

            // DHCPv6 address released flag
            BooleanProperty httpDHCPReleasePropertyProf;
            if (isWlanIPv6)
            {
                httpDHCPReleasePropertyProf = (BooleanProperty)propMgr.getProperty( 
                                                      WlanConstants.WLAN_IPV6_DHCP_RELEASED[profileIndex]);
            }
            else
            {
                httpDHCPReleasePropertyProf = (BooleanProperty)propMgr.getProperty(
                                               "device.settings.network.ipv6dhcpaddressreleased");
            }
            if (httpDHCPReleasePropertyProf.getProvisionalIF().hasProvisionalValue())
            {
                isReleaseOption = 
                    ((Boolean)
                        httpDHCPReleasePropertyProf.getProvisionalIF().
                        getProvisionalValue()).booleanValue();
            }
            else
            {
                isReleaseOption = httpDHCPReleasePropertyProf.getValue();
            }

            boolean isChangedIPv6AddrReleaseEnabled = false;
            if (isReleaseOption != httpDHCPReleasePropertyProf.getValue())
            {
                isChangedIPv6AddrReleaseEnabled = true;
            }
            else
            {
                httpDHCPReleasePropertyProf.getProvisionalIF().revertProvisionalValue();
                httpDHCPReleasePropertyProf.notifyChanged();
            }
            
            // Alternate TFTP flag
            BooleanProperty altTftpModeProperty;
            if (isWlanIPv6)
            {
                altTftpModeProperty = (BooleanProperty)propMgr.getProperty(WlanConstants.WLAN_IPV6_ALT_TFTP[profileIndex]);
            }
            else
            {
                altTftpModeProperty = (BooleanProperty)propMgr.getProperty("device.settings.network.ipv6alternatetftp");
            }
            if (altTftpModeProperty.getProvisionalIF().hasProvisionalValue())
            {
                isAltTftpMode = ((Boolean)altTftpModeProperty.getProvisionalIF().
                                 getProvisionalValue()).booleanValue();
            }
            else
            {
                isAltTftpMode = altTftpModeProperty.getValue();
                // No provisional alternate-TFTP value exists, yet alternate TFTP and DHCPv6 are
                // both on. The stored value is then recommitted as changed.
                if (isAltTftpMode && isIPv6DHCPEnabled)
                {
                    altTftpModeProperty.setPropertyChanged();
                    altTftpModeProperty.commit();
                }
            }
            boolean isChangedAltTftpModeProperty  =  false;
            if (isAltTftpMode != altTftpModeProperty.getValue())
            {
                isChangedAltTftpModeProperty = true;
            }
            else
            {
                altTftpModeProperty.getProvisionalIF().revertProvisionalValue();
                altTftpModeProperty.notifyChanged();
            }

            // Host IPv6 address
            StringProperty hostIPv6AddressProperty;
            if (isWlanIPv6)
            {
                hostIPv6AddressProperty = (StringProperty)propMgr.getProperty(WlanConstants.WLAN_IPV6_HOST_IP[profileIndex]);
            }
            else
            {
                hostIPv6AddressProperty = (StringProperty)propMgr.getProperty("device.settings.network.ipv6hostipaddress");
            }
            String strTempIp = hostIPv6AddressProperty.getValue();
            // With DHCPv6 on, a manually entered IPv6 address is reverted and the stored one is
            // used. Prefix length, gateway and DNS follow the same rule below.
            if (hostIPv6AddressProperty.getProvisionalIF().hasProvisionalValue()
                && !isIPv6DHCPEnabled)
            {
                strTempIp = (String)hostIPv6AddressProperty.getProvisionalIF().getProvisionalValue();
                pcHostIp = IpAddress.textToNumericFormatV6(strTempIp);

            }
            else
            {
                strTempIp = hostIPv6AddressProperty.getValue();
                pcHostIp = IpAddress.textToNumericFormatV6(strTempIp);
                hostIPv6AddressProperty.getProvisionalIF().revertProvisionalValue();
                hostIPv6AddressProperty.notifyChanged();
            }

            // Prefix Length.  validate to fall in [1,128] later
            IntegerProperty prefixProperty;
            if (isWlanIPv6)
            {
                prefixProperty = (IntegerProperty)propMgr.getProperty(WlanConstants.WLAN_IPV6_PREFIX_LENGTH[profileIndex]);
            }
            else
            {
                prefixProperty = (IntegerProperty)propMgr.getProperty("device.settings.network.ipv6prefixlength");
            }
            int pcPrefixLength;
            if (prefixProperty.getProvisionalIF().hasProvisionalValue() && !isIPv6DHCPEnabled)
            {
                pcPrefixLength =
                    ((Integer)prefixProperty.getProvisionalIF().
                     getProvisionalValue()).intValue();
            }
            else
            {
                pcPrefixLength = prefixProperty.getValue();
                prefixProperty.getProvisionalIF().revertProvisionalValue();
                prefixProperty.notifyChanged();
            }

            // Gateway-1
            StringProperty pcDefaultGwProperty;
            if (isWlanIPv6)
            {
                pcDefaultGwProperty = (StringProperty)propMgr.getProperty(WlanConstants.WLAN_IPV6_DEFAULT_GW_1[profileIndex]);
            }
            else
            {
                pcDefaultGwProperty = (StringProperty)propMgr.getProperty("device.settings.network.ipv6defaultgateway1");
            }
            String strGw6 = pcDefaultGwProperty.getValue();
            byte[] pcDefaultGw;
            if (pcDefaultGwProperty.getProvisionalIF().hasProvisionalValue()
                && !isIPv6DHCPEnabled)
            {
                strGw6 = (String)pcDefaultGwProperty.getProvisionalIF().getProvisionalValue();
                pcDefaultGw = IpAddress.textToNumericFormatV6(strGw6);
            }
            else
            {
                strGw6 = pcDefaultGwProperty.getValue();
                pcDefaultGw = IpAddress.textToNumericFormatV6(strGw6);
                pcDefaultGwProperty.getProvisionalIF().revertProvisionalValue();
                pcDefaultGwProperty.notifyChanged();
            }

            // DNS Server-1
            StringProperty pcDns1Property;
            if (isWlanIPv6)
            {
                pcDns1Property = (StringProperty)propMgr.getProperty(WlanConstants.WLAN_IPV6_DNS_SERVER_1[profileIndex]);
            }
            else
            {
                pcDns1Property = (StringProperty)propMgr.getProperty("device.settings.network.ipv6dnsserver1");
            }
            String strDns16 = pcDns1Property.getValue();
            byte[] pcDns1;
            if (pcDns1Property.getProvisionalIF().hasProvisionalValue()
                && !isIPv6DHCPEnabled)
            {
                strDns16 = (String)pcDns1Property.getProvisionalIF().getProvisionalValue();
                pcDns1 = IpAddress.textToNumericFormatV6(strDns16);
            }
            else
            {
                strDns16 = pcDns1Property.getValue();
                pcDns1 = IpAddress.textToNumericFormatV6(strDns16);
                pcDns1Property.getProvisionalIF().revertProvisionalValue();
                pcDns1Property.notifyChanged();
            }

            // DNS Server-2
            StringProperty pcDns2Property;
            if (isWlanIPv6)
            {
                pcDns2Property = (StringProperty)propMgr.getProperty(WlanConstants.WLAN_IPV6_DNS_SERVER_2[profileIndex]);
            }
            else
            {
                pcDns2Property = (StringProperty)propMgr.getProperty("device.settings.network.ipv6dnsserver2");
            }
            String strDns26 = pcDns2Property.getValue();
            byte[] pcDns2;
            if (pcDns2Property.getProvisionalIF().hasProvisionalValue()
                && !isIPv6DHCPEnabled)
            {
                strDns26 = (String)pcDns2Property.getProvisionalIF().getProvisionalValue();
                pcDns2 = IpAddress.textToNumericFormatV6(strDns26);
            }
            else
            {
                strDns26 = pcDns2Property.getValue();
                pcDns2 = IpAddress.textToNumericFormatV6(strDns26);
                pcDns2Property.getProvisionalIF().revertProvisionalValue();
                pcDns2Property.notifyChanged();
            }

            // Tftp name-1
            StringProperty provTftpName1Property;
            if (isWlanIPv6)
            {
                provTftpName1Property = (StringProperty)propMgr.getProperty(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_1[profileIndex]);
            }
            else
            {
                provTftpName1Property = (StringProperty)propMgr.getProperty("device.settings.network.ipv6tftpaddress1");
            }
            // The stored TFTP 1 is parsed before the provisional value is examined. Both the
            // revert path and the change comparison therefore measure against the committed value.
            byte[] tftp1IPv6Address = IpAddress.textToNumericFormatV6(provTftpName1Property.getValue());
            String strTFTP16 = provTftpName1Property.getValue();
            byte[] pcTFTP16;
            boolean isChangedTFTP1 = false;
            if (provTftpName1Property.getProvisionalIF().hasProvisionalValue())
            {
                strTFTP16 =
                    (String)provTftpName1Property.getProvisionalIF().
                    getProvisionalValue();
                // A TFTP 1 edit is discarded only when it differs from the stored value, DHCPv6 is
                // on and alternate TFTP is off. Otherwise the edited address is parsed and
                // compared with the stored one.
                if (!strTFTP16.equals(provTftpName1Property.getValue()) && isIPv6DHCPEnabled && !isAltTftpMode)
                {
                    //DHCPv6 in use and Alt-TFTP not used, do not change TFTP value
                    provTftpName1Property.getProvisionalIF().revertProvisionalValue();
                    provTftpName1Property.notifyChanged();
                    pcTFTP16 = tftp1IPv6Address;
                }
                else
                {
                    // are being changed
                    pcTFTP16 = IpAddress.textToNumericFormatV6(strTFTP16);
                    isChangedTFTP1 = !isEqual(pcTFTP16, tftp1IPv6Address);
                }
            }
            else
            {
                pcTFTP16 = tftp1IPv6Address;
            }
            
            // Tftp name-2
            StringProperty provTftpName2Property;
            if (isWlanIPv6)
            {
                provTftpName2Property = (StringProperty)propMgr.getProperty(WlanConstants.WLAN_IPV6_TFTP_ADDRESS_2[profileIndex]);
            }
            else
            {
                provTftpName2Property = (StringProperty)propMgr.getProperty("device.settings.network.ipv6tftpaddress2");
            }  
            String strTFTP26 = provTftpName2Property.getValue();
            byte[] tftp2IPv6Address = IpAddress.textToNumericFormatV6(provTftpName2Property.getValue());
            byte[] pcTFTP26;
            boolean isChangedTFTP2 = false;
            if (provTftpName2Property.getProvisionalIF().hasProvisionalValue())
            {
                strTFTP26 =
                    (String)provTftpName2Property.getProvisionalIF().
                    getProvisionalValue();
                // Same rule as TFTP 1, applied to TFTP 2.
                if (!strTFTP26.equals(provTftpName2Property.getValue()) && isIPv6DHCPEnabled && !isAltTftpMode)
                {
                    //DHCPv6 in use and Alt-TFTP not used, do not change TFTP value
                    provTftpName2Property.getProvisionalIF().revertProvisionalValue();
                    provTftpName2Property.notifyChanged();
                    pcTFTP26 = tftp2IPv6Address;
                }
                else
                {
                    // are being changed
                    pcTFTP26 = IpAddress.textToNumericFormatV6(strTFTP26);
                    isChangedTFTP2 = !isEqual(pcTFTP26, tftp2IPv6Address);
                }
            }
            else
            {
                pcTFTP26 = tftp2IPv6Address;
            }

            // validate host address, prefix length and TFTP servers
            if (!isIPv6DHCPEnabled)
            {
                // Static IPv6 needs a host address. A null parse result, or the unspecified
                // address ::, fails with phrase 987.
                if (pcHostIp == null ||  NetUtil.isIPv6AnyLocalAddress(pcHostIp))
                {
                    errStr = PhraseTags.getPhraseText(987);
                    return errStr;
                }
                else if (pcPrefixLength <= 0 || pcPrefixLength > 128)
                {
                    errStr = PhraseTags.getPhraseText(988);
                    return errStr;
                }
                else if (pcTFTP16 == null && pcTFTP26 == null)
                {
                    errStr = PhraseTags.getPhraseText(399);
                    return errStr;
                }
            }

            IPAddressingModeProperty ipamProperty = (IPAddressingModeProperty)Property.getProperty(
                                                     "device.settings.config.ipaddressingmode");
            IpStacksStateProperty ipStacksStateProperty = (IpStacksStateProperty)SystemManager.getPropertyManager()
                                                     .getProperty("device.settings.network.ipstacksstate");

            // Build a message for logging
            StringBuffer sb = new StringBuffer();
                       
            sb.append("is-modified?");
            sb.append(isModified(fieldName));
            sb.append(", ");
            sb.append("\"DHCPv6 Enabled\" changed? ");
            sb.append(isChangedIPv6DHCPEnabled);
            sb.append(", ");
            sb.append("\"DHCPv6 Enabled\":");
            sb.append(isIPv6DHCPEnabled);
            sb.append(", ");
            sb.append("IPv6 Address:");
            sb.append(strTempIp);
            sb.append(", ");
            sb.append("IPv6 Prefix Length:");
            sb.append(pcPrefixLength);
            sb.append(", ");
            sb.append("IPv6 Default Router 1:");
            sb.append(strGw6);
            sb.append(", ");
            sb.append("IPv6 DNS Server 1:");
            sb.append(strDns16);
            sb.append(", ");
            sb.append("IPv6 DNS Server 2:");
            sb.append(strDns26);
            sb.append(", ");
            sb.append("\"IPv6 Alternate TFTP\" changed?");
            sb.append(isChangedAltTftpModeProperty);
            sb.append(", ");
            sb.append("IPv6 Alternate TFTP:");
            sb.append(isAltTftpMode);
            sb.append(", ");
            sb.append("IPv6 TFTP Server 1:");
            sb.append(strTFTP16);
            sb.append(", ");
            sb.append("IPv6 TFTP Server 2:");
            sb.append(strTFTP26);
            sb.append(", ");
            sb.append("\"IPv6 Address Released\" changed?");
            sb.append(isChangedIPv6AddrReleaseEnabled);
            sb.append(", ");
            sb.append("IPv6 Address Released:");
            sb.append(isReleaseOption);
            sb.append(", ");
            sb.append("ip-addressing-mode:");
            sb.append(ipamProperty.toString(false));
            sb.append(", ");
            sb.append("ipv4-stack-state:");       
            sb.append(ipStacksStateProperty.IPv4StatetoString());     
            sb.append(", ");
            sb.append("ipv6-stack-state:");
            sb.append(ipStacksStateProperty.IPv6StatetoString());
            debugtrace(sb.toString());

            // This check runs whether DHCPv6 is on or off. With alternate TFTP on, a TFTP 1 of ::
            // fails with phrase 399.
            if (pcTFTP16 != null && NetUtil.isIPv6AnyLocalAddress(pcTFTP16) && isAltTftpMode )
            {
                errStr = PhraseTags.getPhraseText(399);
                return errStr;
            }
                            
            // The DHCPv6 flag is committed only on a real toggle. An unchanged value was already
            // reverted above.
            if (isChangedIPv6DHCPEnabled)
            {
                ipv6DhcpProperty.getProvisionalIF().commitProvisionalValue();
            }
            
            // In static IPv6 mode, address-released and alternate TFTP are both forced to false
            // and committed. The local isAltTftpMode is updated too, so the later checks see the
            // forced value.
            if (!isIPv6DHCPEnabled) 
            {
                if (isReleaseOption) 
                {
                    httpDHCPReleasePropertyProf.getProvisionalIF().setProvisionalValue(new Boolean(false));
                    httpDHCPReleasePropertyProf.getProvisionalIF().commitProvisionalValue();
                }
                
                if (isAltTftpMode)
                {
                    isAltTftpMode = false;
                    altTftpModeProperty.getProvisionalIF().setProvisionalValue(new Boolean(isAltTftpMode));
                    altTftpModeProperty.getProvisionalIF().commitProvisionalValue();
                }
            }

            if (!isIPv6DHCPEnabled)
            {
                // When static IPv6 has been modified and any of address, gateway or prefix is
                // pending, or DHCPv6 just changed, this commits the ones not yet pending. All
                // three then go through together. DNS servers are not part of this group.
                if (isModified(fieldName) && 
                    (hostIPv6AddressProperty.getProvisionalIF().hasProvisionalValue() ||
                        pcDefaultGwProperty.getProvisionalIF().hasProvisionalValue() ||
                        prefixProperty.getProvisionalIF().hasProvisionalValue() ||
                        isChangedIPv6DHCPEnabled))
                {
                    if (!hostIPv6AddressProperty.getProvisionalIF().hasProvisionalValue())
                    {
                        hostIPv6AddressProperty.setPropertyChanged(true);
                        hostIPv6AddressProperty.commit();
                    }
                    if (!pcDefaultGwProperty.getProvisionalIF().hasProvisionalValue())
                    {
                        pcDefaultGwProperty.setPropertyChanged(true);
                        pcDefaultGwProperty.commit();
                    }
                    if (!prefixProperty.getProvisionalIF().hasProvisionalValue())
                    {
                        prefixProperty.setPropertyChanged(true);
                        prefixProperty.commit();
                    }
                }
            } 
            else if (pcTFTP16 == null && pcTFTP26 == null && isAltTftpMode)
            {
               errStr = PhraseTags.getPhraseText(399);
               return errStr;
            }

            // TFTP servers are flagged as changed only when DHCPv6 or alternate TFTP actually
            // toggled and the resulting mode uses manual TFTP, meaning static mode or alternate
            // TFTP on.
            if ( ( isChangedIPv6DHCPEnabled || isChangedAltTftpModeProperty) && 
                      (!isIPv6DHCPEnabled || isAltTftpMode))
            {
               setIPv6TFTPsChanged(isWlanIPv6);
            }
        }
        // Shared exit for the DHCP IPv4 path, passing WEP keys, IPv6 settings and field names that
        // match no branch. The final verdict comes from onCanCommit.
        return onCanCommit(fieldName);
    }

}
