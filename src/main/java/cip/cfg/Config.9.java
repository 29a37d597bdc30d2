package cip.cfg;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.logger.Level;
import cip.props.EnhancedAlarmInfo;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.CapfProperty;
import cip.sec.ISecurity;
import cip.sec.SrstCertificateProperty;
import cip.sec.TvsProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.SystemManager;
import cip.tftp.ITftpListener;
import cip.xml.XmlCallAgentObject;
import cip.xml.XmlConfigObject;
import cip.xml.XmlTvsInfoObject;
import java.util.StringTokenizer;

/**
 * 
 * CONFIG is a class that stores the settings of a parsed config file as device properties.
 *  
 */

abstract class Config
    implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener
{
    protected PropertyManagerServices thePropertyManager;
    
    private ISecurity security;
    
    protected CapfProperty capfProp;
    
    protected TvsProperty tvsProp;
    
    private SrstCertificateProperty srstCertProp;

    /**
     * While this is true, traceDnsv4Error and traceDnsv6Error both return false.
     */
    protected boolean delayRegister = false;

    private boolean setConfigSrstProperties(XmlConfigObject xmlConfigObject)
    {
        // Returns true only when an SRST address or port value changed. The option byte and
        // certificate commits never count toward the result.
        String srstOption = xmlConfigObject.srstInfo.srstOption;
        boolean newValues = false; // must be initialized to false before accumulating results
        boolean newIP1 = false;
        boolean newIP2 = false;
        boolean newIP3 = false;
        boolean newPort1 = false;
        boolean newPort2 = false;
        boolean newPort3 = false;
        // The value stays -1 when the option text matches none of the four strings, which are
        // compared exactly and case-sensitively. It then takes the disable branch and is committed
        // as (byte) -1.
        int srstOptVal = -1;

        //
        // Remove all SRST entities to prepare for potential changes to SRST configuration.
        //
        security.removeSrstEntities();

        //
        // Determine the SRST option requested in the configuration.
        //
        if (srstOption.equals("Disable"))
        {
            srstOptVal = 0;
        }
        else if (srstOption.equals("Legacy Configuration"))
        {
            srstOptVal = 2;
        }
        else if (srstOption.equals("Use Default Gateway"))
        {
            srstOptVal = 1;
        }
        else if (srstOption.equals("User Specific"))
        {
            srstOptVal = 3;
        }

        //
        // Take appropriate action based on SRST option.
        //
        if (srstOptVal == 3) // User-Specific
        {
            PropertyHelper.commitByteProperty("device.settings.config.srstinfo.srstoption",
                (byte) srstOptVal);
            newIP1 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress1",
                xmlConfigObject.srstInfo.ipAddr1);
            newIP2 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress2",
                xmlConfigObject.srstInfo.ipAddr2);
            newIP3 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress3",
                xmlConfigObject.srstInfo.ipAddr3);
            newPort1 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port1",
                xmlConfigObject.srstInfo.port1);
            newPort2 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port2",
                xmlConfigObject.srstInfo.port2);
            newPort3 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port3",
                xmlConfigObject.srstInfo.port3);
            // set the certificate property
            if (hasSrstCert(xmlConfigObject.srstInfo.base64Cert))
            {
                // The certificate is set against ipAddr1 only.
                srstCertProp.setValue(xmlConfigObject.srstInfo.ipAddr1, xmlConfigObject.srstInfo.base64Cert,
                    xmlConfigObject.srstInfo.isSecure);
            }
            else
            {
                // An absent or all-zero certificate is passed as an empty array rather than
                // skipped, so the commit below always runs with this option's values.
                srstCertProp.setValue(xmlConfigObject.srstInfo.ipAddr1, new byte[0], xmlConfigObject.srstInfo.isSecure);
            }
            // process the changes to the certificate
            srstCertProp.commit();
        }
        else if (srstOptVal == 1) // use default gateway address
        {
            PropertyHelper.commitByteProperty("device.settings.config.srstinfo.srstoption",
                (byte) srstOptVal);

            try
            {
                // Address 1 comes from the network default gateway, not from the config file. The
                // file's certificate is then set against that gateway address.
                StringProperty stringP = (StringProperty) thePropertyManager
                    .getProperty("device.settings.network.defaultgateway1");
                newIP1 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress1", stringP
                    .getValue());

                // set the certificate property
                if (hasSrstCert(xmlConfigObject.srstInfo.base64Cert))
                {
                    srstCertProp.setValue(stringP.getValue(), xmlConfigObject.srstInfo.base64Cert,
                        xmlConfigObject.srstInfo.isSecure);
                }
                else
                {
                    srstCertProp.setValue(stringP.getValue(), new byte[0], xmlConfigObject.srstInfo.isSecure);
                }
            }
               
            catch (PropertyException pe)
            {
                // If the gateway property can't be read, address 1 is cleared. The certificate is
                // emptied and marked not secure, whatever the file says.
                newIP1 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress1", "");
                srstCertProp.setValue("", (new byte[0]), false);
            }
            // In this mode, addresses 2 and 3 are always cleared and all three ports reset to the
            // default.
            newIP2 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress2", "");
            newIP3 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress3", "");
            newPort1 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port1",
                getDefaultSrstPort());
            newPort2 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port2",
                getDefaultSrstPort());
            newPort3 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port3",
                getDefaultSrstPort());
            // process the changes to the certificate
            srstCertProp.commit();
        }
        else // 0 - disable, 2 - legacy or unknown option
        {
            PropertyHelper.commitByteProperty("device.settings.config.srstinfo.srstoption",
                (byte) srstOptVal);
            newIP1 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress1", "");
            newIP2 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress2", "");
            newIP3 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress3", "");
            newPort1 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port1",
                getDefaultSrstPort());
            newPort2 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port2",
                getDefaultSrstPort());
            newPort3 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port3",
                getDefaultSrstPort());
            srstCertProp.setValue("", (new byte[0]), false);
            // process the changes to the certificate
            srstCertProp.commit();
        }

        // Changes committed only to the option byte or the certificate do not set this result.
        if ((newIP1 == true) || (newIP2 == true) || (newIP3 == true) || (newPort1 == true) || (newPort2 == true)
            || (newPort3 == true))
        {
            return true; // there are new values in this part of Config
        }
    
        return newValues; /* false */
    }

    /**
     * hasSrstCert
     * 
     * Checks a binary certificate for all zeros; returns true if any byte is non-zero.
     *  
     */
    private boolean hasSrstCert(byte[] certBytes)
    {
        boolean ret = false;
        // An empty array returns false, and a null array throws NullPointerException.
        for (int i = 0; i < certBytes.length; i++)
        {
            if (certBytes[i] != 0)
            {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * sortCcmList
     * 
     * Sorts call manager list using priority values. A copy of the list is created and sorted before being returned.
     */
    public static XmlCallAgentObject[] sortCcmList(XmlCallAgentObject[] unsortedList)
    {
        // Get a copy of the array so that original array is not updated.
        XmlCallAgentObject sortedArray[] = new XmlCallAgentObject[unsortedList.length];
        System.arraycopy(unsortedList, 0, sortedArray, 0, unsortedList.length);
        // Do the bubblesort
        boolean exchanged;
        int k;
        // This is a bubble sort with an early exit. Swapping only on a strictly greater priority
        // keeps entries with equal priority in their original order. For example, priorities 2, 1,
        // 2 become 1, 2, 2, with the two 2s still in file order. An empty input skips the loop and
        // returns an empty copy. A null entry throws NullPointerException.
        for (k = sortedArray.length; --k >= 0;)
        {
            exchanged = false;
            for (int j = 0; j < k; j++)
            {
                if (sortedArray[j].priority > sortedArray[j + 1].priority)
                {
                    XmlCallAgentObject temp = sortedArray[j];
                    sortedArray[j] = sortedArray[j + 1];
                    sortedArray[j + 1] = temp;
                    exchanged = true;
                }
            }
            // If a pass makes no swap, the rest of the array is already ordered, so input that is
            // already sorted finishes after one pass.
            if (!exchanged) break;
        }
        return sortedArray;
    }

    /**
     * sortTvsList
     * 
     * Sorts TVS list using priority values. A copy of the list is created and sorted before being returned.
     */
    protected XmlTvsInfoObject[] sortTvsList(XmlTvsInfoObject[] unsortedList)
    {
        // Get a copy of the array so that original array is not updated.
        XmlTvsInfoObject sortedArray[] = new XmlTvsInfoObject[unsortedList.length];
        System.arraycopy(unsortedList, 0, sortedArray, 0, unsortedList.length);
        // Do the bubblesort
        boolean exchanged;
        int k;
        // This is the same stable bubble sort as in sortCcmList.
        for (k = sortedArray.length; --k >= 0;)
        {
            exchanged = false;
            for (int j = 0; j < k; j++)
            {
                if (sortedArray[j].priority > sortedArray[j + 1].priority)
                {
                    XmlTvsInfoObject temp = sortedArray[j];
                    sortedArray[j] = sortedArray[j + 1];
                    sortedArray[j + 1] = temp;
                    exchanged = true;
                }
            }
            if (!exchanged) break;
        }
        return sortedArray;
    }

    /**
     * setConfigEncrProperties
     * 
     * Stores whether the config file was encrypted
     * 
     * @param boolean
     *            fileEncrypted - true if the config file was encrypted
     */

    private boolean setConfigEncrProperties(boolean fileEncrypted)
    {        

        PropertyHelper.commitBooleanProperty("device.settings.config.encrConfig", fileEncrypted);
        // Returns true even when the stored value did not change.
        return true;
    }

    /**
     * certHashMatches
     * 
     * Compares the hexstring of the config hash with the one from the security property. If they are the same, then we
     * know we previously wrote the config file to this phone.
     * 
     * @param String
     *            hexHash - hexstring of the config hash
     * @return true if the hash matches the LSC or MIC hash, false otherwise
     */
    private boolean certHashMatches(String hexHash)
    {
        String tempCertHash = null;
        // A null or empty file hash never matches.
        if ((hexHash == null) || (hexHash.equals("")))
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                        "******* CONFIG FILE HASH ********");
                TraceDefaults.traceInterface.debug(this.getClass()
                    .getName(), "?", "empty or null - returning false");
            }
            return false;
        }
        
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {            
            TraceDefaults.traceInterface.debug(this.getClass()
                        .getName(), "?", "******* CONFIG FILE HASH ********");
            TraceDefaults.traceInterface.debug(this.getClass()
                    .getName(), "?", hexHash);         
        }
        
        // First try to use the LSC certificate.
        
        tempCertHash = security.getCertHash(1);
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {            
            TraceDefaults.traceInterface.debug(this.getClass()
                        .getName(), "?", "******* LSC HASH ********");
            TraceDefaults.traceInterface.debug(this.getClass()
                    .getName(), "?", tempCertHash);        
        }
        // The LSC hash is checked before the MIC hash, and a match on either returns true. The
        // comparison is exact String equality, so the hex case must match.
        if (tempCertHash != null)
        {
            if (hexHash.equals(tempCertHash))
            {
                return true;
            }
        }

        // Then try the MIC certificate.
        
        tempCertHash = security.getCertHash(0);
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(this.getClass()
                        .getName(), "?", "******* MIC HASH ********");
            TraceDefaults.traceInterface.debug(this.getClass()
                    .getName(), "?",tempCertHash);            
        }
        if (tempCertHash != null)
        {
            if (hexHash.equals(tempCertHash))
            {
                return true;
            }
        }

        
        return false;
    }

    /**
     * setConfigCapfProperty
     * 
     * Save the config capf properties data and, if requested, start CAPF processing
     * 
     */
    private boolean setConfigCapfProperties(XmlConfigObject xmlConfigObject, boolean useCucm)
    {
        boolean rtnVal = false;
        
                       
        // The DSCP value comes from the device property, not from the config file.
        IntegerProperty dscpConfigProp = (IntegerProperty) SystemManager.getPropertyManager()
            .getProperty("device.config.io.dscp.config");
        int dscpValue = dscpConfigProp.getValue();
        
        capfProp.setValue(xmlConfigObject.capfInfo.processNodeName, xmlConfigObject.capfInfo.ipv6Address,
            xmlConfigObject.capfInfo.phonePort, xmlConfigObject.capfAuthMode, xmlConfigObject.capfInfo.ipMode,
            dscpValue);

        capfProp.commit();
              
        // A null or empty IPv6 address is not written, so it does not clear the stored CAPF server
        // value.
        if ((xmlConfigObject.capfInfo.ipv6Address != null) && !(xmlConfigObject.capfInfo.ipv6Address.equals("")))
        {
            PropertyHelper.commitStringProperty("device.settings.network.ipv6capfserver",
                xmlConfigObject.capfInfo.ipv6Address);
        }
        // If there is a CUCM perform any MIC/LSC actions.
        if (useCucm)
        {
            // CAPF processing starts only after the new values are committed, and only when a CUCM
            // is in use.
            capfProp.processCapf(2);
            
        }

        // rtnVal is never changed, so this method returns false on every path.
        return rtnVal;
    }

    /**
     * setConfigTvsProperties
     * 
     * Populates TVS property fields from the config file, using the TVS list sorted by priority
     */
    boolean setConfigTvsProperty(XmlTvsInfoObject[] tvsInfoArray, int configipmode, int configipprefmode,
            int configDscpValue)
    {

        // This trace is written at every level, without a level check.
        TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "setConfigTvsProperty IP mode "+ configipmode +  "IP Pref " + configipprefmode + "DSCP " + configDscpValue);
        
        // Sort the Tvs list based on priority
        XmlTvsInfoObject[] sortedTvsList = sortTvsList(tvsInfoArray);

        // The array must hold at least three entries, because indexes 0 to 2 are read without a
        // length check. With more entries, only the three with the lowest priority values reach
        // the TVS property.
        tvsProp.setValue(sortedTvsList[0].ipv4NodeName, sortedTvsList[0].ipv6NodeName, sortedTvsList[0].tvsPort,
            sortedTvsList[1].ipv4NodeName, sortedTvsList[1].ipv6NodeName, sortedTvsList[1].tvsPort,
            sortedTvsList[2].ipv4NodeName, sortedTvsList[2].ipv6NodeName, sortedTvsList[2].tvsPort, configipmode,
            configipprefmode, configDscpValue);

        return true;
    }

    /**
     * traceDnsv4Error
     * 
     * Routine to return a true or false depending on the DNSv4 failures
     * 
     */
    protected boolean traceDnsv4Error()
    {
        IPAddressingModeProperty ipAddressingMode = (IPAddressingModeProperty) Property
            .getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty ipStatesProp = (IpStacksStateProperty) SystemManager.getPropertyManager().getProperty(
            "device.settings.network.ipstacksstate");
        boolean ipv6AddressFlag = true;

        // While delayRegister is set, this check returns false before any address state is read.
        if (delayRegister)
        {
            return false;
        }

        // The result is true only when the addressing mode allows IPv4, the IPv4 stack is valid,
        // and an IPv4 address is valid.
        if (ipAddressingMode.ipV4ModeValid() && ipStatesProp.isIPv4Valid())
        {
            ipv6AddressFlag = true;
        }
        else
        {
            ipv6AddressFlag = false;
        }
        return (ipv6AddressFlag && IpAddress.isIpv4AddressValid());
    }

    /**
     * traceDnsv6Error
     * 
     * Routine to return a true or false depending on the DNSv6 failures
     * 
     */
    protected boolean traceDnsv6Error()
    {
        IPAddressingModeProperty ipAddressingMode = (IPAddressingModeProperty) Property
            .getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty ipStatesProp = (IpStacksStateProperty) SystemManager.getPropertyManager().getProperty(
            "device.settings.network.ipstacksstate");
        boolean ipv6AddressFlag = true;

        if (delayRegister)
        {
            return false;
        }

        // This mirrors traceDnsv4Error for IPv6: the mode, the stack and an IPv6 address must all
        // be valid.
        if (ipAddressingMode.ipV6ModeValid() && ipStatesProp.isIPv6Valid())
        {
            ipv6AddressFlag = true;
        }
        else
        {
            ipv6AddressFlag = false;
        }
        return (ipv6AddressFlag && IpAddress.isIpv6AddressValid());
    }

    /**
     * getIPv4Address
     * 
     * This function checks whether the ipv4 address is a valid ip address or converts the domain names to ip address.
     * 
     * @return ipAddress
     *  
     */
    private String getIPv4AddressForCUCM(String testIPv4, String testIPv6, int cucmNum)
    {
        boolean ipAddressMissing = false;
        boolean ipv6AddressMissing = false;
        String tempAddress;

        if ((testIPv4.length() > 0) && (!testIPv4.equals("0.0.0.0")))
        {
            ipAddressMissing = false;
        }
        else
        {
            ipAddressMissing = true;
        }
        
        if ((testIPv6.length() > 0) && (!testIPv6.equals("::")))
        {
            ipv6AddressMissing = false;
        }
        else
        {
            ipv6AddressMissing = true;
        }

        if (ipAddressMissing)
        {
            // With no IPv4 value, the IPv6 field is resolved to an IPv4 address only when it holds
            // a name rather than a literal address of either kind. For example, ipv4 "" with ipv6
            // "pbx.local" looks up "pbx.local" over IPv4. ipv6 "2001:db8::1" gives "" without a
            // lookup.
            if ((ipv6AddressMissing == false) && (!IpAddress.isIpv6Address(testIPv6)) && (!IpAddress.isIpv4Address(testIPv6)))
            {
                tempAddress = NetUtil.getIPv4HostByName(testIPv6, false);
            }
            else
            {
                tempAddress = "" ;
            }
        }
        else
        {
            if (IpAddress.isIpv4Address(testIPv4))
            {
                tempAddress = testIPv4;
            }
            else
            {
                tempAddress = NetUtil.getIPv4HostByName(testIPv4, false);
            }
        }
        return tempAddress;
    }

    /**
     * getIPv6Address
     * 
     * This function checks whether the call manager address is in the IPv6 format or the switch is in IPv6 format. The
     * domain names are converted to IPv6 format address.
     * 
     * @return ipAddress
     *  
     */
    private String getIPv6AddressForCUCM(String testIPv4, String testIPv6, int cucmNum)
    {
        boolean ipAddressMissing = false;
        boolean ipv6AddressMissing = false;
        String tempAddress;

        // This mirrors getIPv4AddressForCUCM: an empty value or "::" counts as missing.
        if ((testIPv4.length() > 0) && (!testIPv4.equals("0.0.0.0")))
        {
            ipAddressMissing = false;
        }
        else
        {
            ipAddressMissing = true;
        }

        if ((testIPv6.length() > 0) && (!testIPv6.equals("::")))
        {
            ipv6AddressMissing = false;
        }
        else
        {
            ipv6AddressMissing = true;
        }

        if (ipv6AddressMissing)
        {
            // With no IPv6 value, a name in the IPv4 field is resolved to an IPv6 address. Literal
            // addresses of either kind give "" without a lookup.
            if ((ipAddressMissing == false) && (!IpAddress.isIpv4Address(testIPv4)) && (!IpAddress.isIpv6Address(testIPv4)))
            {
                tempAddress = NetUtil.getIPv6HostByName(testIPv4, false);
            }
            else
            {
                tempAddress = "";
            }
        }
        else
        {
            if (IpAddress.isIpv6Address(testIPv6))
            {
                tempAddress = testIPv6;
            }
            else
            {
                // The caller treats a result of "::" as a failure and falls back to the name.
                tempAddress = NetUtil.getIPv6HostByName(testIPv6, false);
            }
        }
        return tempAddress;
    }

    /**
     * setConfigCallAgentProperties
     * 
     * Populates call agent property fields from config file, with config ip addr value lookups, and updates the
     * DNS resolution status used for alarms
     */
    boolean setConfigCallAgentProperties(XmlCallAgentObject[] callAgentArray)
    { 
        boolean newValues = false; // must be initialized to false before accumulating results
        boolean newName = false;
        boolean newName2 = false;
        boolean newPort = false;
        boolean newCCM1 = false;
        boolean newCCM2 = false;

        //
        // Sort the CUCM list based on priority order.
        //
        XmlCallAgentObject sortedCA[] = sortCcmList(callAgentArray);

        // Get the object handle to Alarm Info
        EnhancedAlarmInfo enhancedAlarmInfo =
            (EnhancedAlarmInfo) thePropertyManager.getProperty("device.deregistration.alarm.info.0");

        // An empty array commits nothing and returns false.
        for (int caIndex = 0; caIndex < sortedCA.length; ++caIndex)
        {    
            int CUCMIPv4LastDNSErrorCode =0;
            int CUCMIPv6LastDNSErrorCode =0;
           
            if (TraceDefaults.checkLevel(Level.NOTICE))
            {
                TraceDefaults.traceInterface.notice(this.getClass()
                        .getName(), "?", "CUCM in config file: #" + caIndex + " " +
                    sortedCA[caIndex].toString());
            }

            String ipv4Name = sortedCA[caIndex].ipv4NodeName;
            String ipv6Name = sortedCA[caIndex].ipv6NodeName;
            String CUCMIPv4Address = getIPv4AddressForCUCM(ipv4Name,ipv6Name, caIndex + 1);
	    if("0.0.0.0".equals(CUCMIPv4Address))
	    {
		CUCMIPv4LastDNSErrorCode = NetUtil.getLastDNSError();
	    }	    

            String CUCMIPv6Address = getIPv6AddressForCUCM(ipv4Name,ipv6Name, caIndex + 1);
            notice("[setConfigCallAgentProperties] cucm-"+caIndex+" CUCM-IPv4:\"" + ipv4Name+ "\"->\"" + CUCMIPv4Address+ 
            		"\"" + " CUCM-IPv6:\""+ ipv6Name+ "\"->\"" + CUCMIPv6Address+ "\"");
            if("::".equals(CUCMIPv6Address))
	    {
		CUCMIPv6LastDNSErrorCode = NetUtil.getLastDNSError();
	    }	    
            if (TraceDefaults.checkLevel(Level.NOTICE))
            {
                TraceDefaults.traceInterface.notice(this.getClass()
                    .getName(), "?", "cucm-" + caIndex + " CUCM-IPv4 name:\"" + ipv4Name +
                    " ipv4 value=" + CUCMIPv4Address + "\"" + " CUCM-IPv6 name:\"" + ipv6Name + "ipv6 value=" +
                    CUCMIPv6Address);

            }

        
            // When the IPv4 lookup fails, the configured name itself is stored as the address. The
            // error code is read again at that point.
            if (CUCMIPv4Address.equals("0.0.0.0"))
            {
                CUCMIPv4Address = ipv4Name;
                CUCMIPv4LastDNSErrorCode = NetUtil.getLastDNSError();
            }
              
            // IPv6 uses the same fallback, except that the code comes from
            // getDnsv6ResolutionStatus and replaces the code read after the lookup above.
            if(CUCMIPv6Address.equals("::"))
            {	      		 	     
            CUCMIPv6Address = ipv6Name;
            CUCMIPv6LastDNSErrorCode = NetUtil.getDnsv6ResolutionStatus();	     
            }
                   
            // Set the Call Agent params.
            newName = PropertyHelper.commitStringProperty("device.settings.config.callmanager.callmanager" +
                (caIndex + 1) + ".name", sortedCA[caIndex].ipv4NodeName);

            newName2 = PropertyHelper.commitStringProperty("device.settings.config.callmanager.callmanager" +
                (caIndex + 1) + ".nameipv6", sortedCA[caIndex].ipv6NodeName);

            newPort = PropertyHelper.commitIntegerProperty("device.settings.config.callmanager.callmanager" +
                (caIndex + 1) + ".port", sortedCA[caIndex].ethernetPort);

            // Property names are one-based and follow sorted priority, not file order. For
            // example, sortedCA[0] is stored under callmanager1.
            newCCM1 = PropertyHelper.commitStringProperty("device.settings.config.callmanager.callmanager" +
                (caIndex + 1) + ".address", CUCMIPv4Address);

            newCCM2 = PropertyHelper.commitStringProperty("device.settings.config.callmanager.callmanager" +
                (caIndex + 1) + ".addressipv6", CUCMIPv6Address);

            if ((newName == true) || (newName2 == true) || (newPort == true) || (newCCM1 == true) ||
                (newCCM2 == true))
            {
                // Once any entry sets newValues, it stays true for the rest of the loop.
                newValues = true; // there are new values in this part of Config
            }

            // Set the ucm state as the resolution is performed and do not wait for the timer
            // to invoke the update function.
            if ( sortedCA[caIndex].ipv4NodeName.length() > 0 )
            {
                // Alarm status is updated only for entries whose name is set. The address passed
                // is the stored one, which after a failed lookup is the name itself.
                updateUcmDnsv4StatusForAlarm ( caIndex, sortedCA[caIndex].ipv4NodeName, CUCMIPv4Address, CUCMIPv4LastDNSErrorCode );
            }
            if ( sortedCA[caIndex].ipv6NodeName.length() > 0 )
            {
                updateUcmDnsv6StatusForAlarm ( caIndex, sortedCA[caIndex].ipv6NodeName, CUCMIPv6Address, CUCMIPv6LastDNSErrorCode );
            }

        } // FOR LOOP

        return newValues;
    }

    /**
     * updateUcmDnsv4StatusForAlarm
     * 
     * Updates the Call Manager Dnsv4 resolution status for Alarms
     *  
     */
    private void updateUcmDnsv4StatusForAlarm(int index, String hostname, String resolvedIPAddress,
            int resolutionStatus)
    {
        EnhancedAlarmInfo enhancedAlarmInfo = (EnhancedAlarmInfo) SystemManager.getPropertyManager().getProperty(
            "device.deregistration.alarm.info.0");
        final int NO_CUCM_CONFIGURED = 0;
        final int DOMAIN_NAME_RESOLVED = 1;
        final int NAME_SERVER_NOT_RESPONDING = 2;
        final int DOMAIN_NAME_RESOLUTION_FAILED = 3;
        final int INVALID_IP_ADDRESS_MODE = 4;
        final int MAX_CUCM_LIST_SIZE = 3;

        Integer alarmIndex = new Integer(index + 1);
        IPAddressingModeProperty ipAddressModeProp = (IPAddressingModeProperty) Property
            .getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty ipStatesProp = (IpStacksStateProperty) SystemManager.getPropertyManager().getProperty(
            "device.settings.network.ipstacksstate");
        boolean ipv4stackFlag = IpAddress.isIpv4AddressValid();

        
        debug("[updateUcmDnsv4StatusForAlarm] ip-addressing-mode:"+ ipAddressModeProp.toString(false) 
        		+", is ipv4-stack valid?"+ ipStatesProp.getIPv4State() + "(" +ipStatesProp.IPv4StatetoString()+")"+", is-IPv4Address-valid?" + ipv4stackFlag);
        
        // alarmIndex is one-based, so only list positions 0 to 2 are recorded. Later call managers
        // return here without updating any alarm status.
        if (alarmIndex.intValue() > MAX_CUCM_LIST_SIZE)
        {
            return;
        }
        else if ("".equals(hostname))
        {
            // setConfigCallAgentProperties never passes an empty name to this method.
            enhancedAlarmInfo.setCucmDnsv4Status(alarmIndex, NO_CUCM_CONFIGURED);
        }
        else
        {
        	// An empty resolved address replaces whatever code the caller passed.
        	// getIPv4AddressForCUCM returns "" when neither field holds a name to look up, and the
        	// caller stores that "" as the address.
        	if ( resolvedIPAddress.length() == 0 )
            {
                resolutionStatus = 3; // handled as a failed resolution below
            }
            
        	// A hostname made of four dot-separated parts is taken as an IPv4 address.
        	StringTokenizer st = new StringTokenizer(hostname,".");
        	// This check wins over any resolution code. StringTokenizer skips empty parts, so
        	// "10..1.2.3" also counts as four tokens and is marked as an invalid address mode.
        	if ( st.countTokens() == 4 )
        	{
        		enhancedAlarmInfo.setCucmDnsv4Status(alarmIndex, INVALID_IP_ADDRESS_MODE);
        	}
        	else
        	{
	            // Maps lookup codes to alarm codes: 0 becomes 1 (resolved), 2 stays 2 (name server
	            // not responding), and every other value, including the 3 forced above, becomes 3
	            // (resolution failed).
	            switch (resolutionStatus)
	            {
	                case 0: // Domain name was successfully resolved.
	                    resolutionStatus = DOMAIN_NAME_RESOLVED;
	                    break;              
	                case 2: // Domain name resolution failed because Name Server is not responding.
	                    resolutionStatus = NAME_SERVER_NOT_RESPONDING;
	                    break;
	                default: // Domain name resolution failed.
	                    resolutionStatus = DOMAIN_NAME_RESOLUTION_FAILED;
	                    break;
	            }
	            enhancedAlarmInfo.setCucmDnsv4Status(alarmIndex, resolutionStatus);
            }
        }

    }

  
}
