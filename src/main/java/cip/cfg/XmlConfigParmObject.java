/*
 * Parses the device configuration root into typed values and nested element objects, with one
 * getter per child element. getXmlNodeMap registers a factory for each recognised child, and each
 * getter reads its element back by the same name constant, through getStringElement,
 * getIntegerElement, getElement or the local getBoolean. Complex children such as commonProfile,
 * capfList, addOnModules and TVS are their own XmlElement subclasses; their getters give null when
 * the element is missing, so callers must check. getTvsInfo alone walks a nested structure, the
 * TVS group, members and member classes at the end of the file, into a fixed-length
 * XmlTvsInfoObject array.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;
import cip.xml.XmlTvsInfoObject;

import java.util.Vector;

/**
 * An instance of this class holds the values read from the device configuration document (root
 * element "device", file SEP&lt;hostname&gt;.cnf.xml). Config turns it into an XmlConfigObject.
 * <p>
 * Every element is optional; a missing one gives the default its getter names. Booleans are
 * written "true" or "false".
 */
public final class XmlConfigParmObject extends XmlDocument
{
    /**
     * Tag names under the device root, matched exactly as written, since XML names are
     * case-sensitive (TVS and TLSResumptionTimer are capitalised); each is used by one factory and
     * one getter, so changing the text changes both.
     */
    private static final String FULL_CONFIG = "fullConfig";
    private static final String DEVICE_PROTOCOL = "deviceProtocol";
    private static final String SSH_USER_ID = "sshUserId";
    private static final String SSH_PASSWORD = "sshPassword";
    private static final String DEVICE_POOL = "devicePool";
    private static final String COMMON_PROFILE = "commonProfile";
    private static final String LOAD_INFORMATION = "loadInformation";
    private static final String INACTIVE_LOAD_INFORMATION = "inactiveLoadInformation";
    private static final String VENDOR_CONFIG = "vendorConfig";
    private static final String COMMON_CONFIG = "commonConfig";
    private static final String ENTERPRISE_CONFIG = "enterpriseConfig";
    private static final String VERSION_STAMP = "versionStamp";
    private static final String USER_LOCALE = "userLocale";
    private static final String NETWORK_LOCALE_INFO = "networkLocaleInfo";
    private static final String DEVICE_SECURITY_MODE = "deviceSecurityMode";
    private static final String IDLE_TIMEOUT = "idleTimeout";
    private static final String AUTHENTICATION_URL = "authenticationURL";
    private static final String DIRECTORY_URL = "directoryURL";
    private static final String IDLE_URL = "idleURL";
    private static final String INFORMATION_URL = "informationURL";
    private static final String MESSAGES_URL = "messagesURL";
    private static final String PROXY_SERVER_URL = "proxyServerURL";
    private static final String SERVICES_URL = "servicesURL";
    private static final String SECURE_AUTHENTICATION_URL = "secureAuthenticationURL";
    private static final String SECURE_DIRECTORY_URL = "secureDirectoryURL";
    private static final String SECURE_IDLE_URL = "secureIdleURL";
    private static final String SECURE_INFORMATION_URL = "secureInformationURL";
    private static final String SECURE_MESSAGES_URL = "secureMessagesURL";
    private static final String SECURE_SERVICES_URL = "secureServicesURL";
    private static final String DSCP_FOR_SCCP_PHONE_CONFIG = "dscpForSCCPPhoneConfig";
    private static final String DSCP_FOR_SCCP_PHONE_SERVICES = "dscpForSCCPPhoneServices";
    private static final String DSCP_FOR_CM2DVCE = "dscpForCm2Dvce";
    private static final String TRANSPORT_LAYER_PROTOCOL = "transportLayerProtocol";
    private static final String CAPF_AUTH_MODE = "capfAuthMode";
    private static final String CAPF_LIST = "capfList";
    private static final String CERT_HASH = "certHash";
    private static final String ENCR_CONFIG = "encrConfig";
    private static final String ADVERTISE_G722_CODEC = "advertiseG722Codec";
    private static final String USER_ID = "userId";
    private static final String PHONE_SERVICES = "phoneServices";
    private static final String ADD_ON_MODULES = "addOnModules";
    private static final String SINGLE_BUTTON_BARGE = "singleButtonBarge";
    private static final String MISSED_CALL_LOGGING_OPTION = "missedCallLoggingOption";
    private static final String IP_ADDRESS_MODE = "ipAddressMode";
    private static final String ALLOW_AUTO_CONFIG = "allowAutoConfig";
    private static final String DAD_ENABLE = "dadEnable";
    private static final String REDIRECT_ENABLE = "redirectEnable";
    private static final String ECHO_MULTI_ENABLE = "echoMultiEnable";
    private static final String IP_PREFERENCE_MODE_CONTROL = "ipPreferenceModeControl";
    private static final String IP_MEDIA_ADDRESS_FAMILY_PREFERENCE = "ipMediaAddressFamilyPreference";
    private static final String TZ_DATA = "tzdata";
    private static final String PHONE_PERSONALIZATION = "phonePersonalization";
    private static final String TLS_RESUMPTION_TIMER = "TLSResumptionTimer";
    private static final String VPN_GROUP = "vpnGroup";
    private static final String TEMP_TFTP1_V4 = "tempTFTP1V4";
    private static final String TEMP_TFTP1_V6 = "tempTFTP1V6";
    private static final String TEMP_TFTP2_V4 = "tempTFTP2V4";
    private static final String TEMP_TFTP2_V6 = "tempTFTP2V6";
    private static final String VLOGOUT_URI = "vLogoutURI";
    private static final String TVS = "TVS";

    /** The missed call logging option of a file that gives none. */
    private static final String DEFAULT_MISSED_CALL_LOGGING_OPTION = "0";

    public XmlConfigParmObject(XmlPathName pathName)
    {
        super(pathName);
    }

    /**
     * Return the map of nodes to use for parsing this document
     */
    protected XmlNodeFactory[] getXmlNodeMap()
    {
        // commonConfig and enterpriseConfig reuse XmlVendorConfigObject, so the three vendor
        // levels parse alike and differ only by tag. missedCallLoggingOption takes its value from
        // the shared constant, and userId is the one string factory given no value argument, which
        // is why getUserid handles a missing element differently.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new StringValue.ElementFactory(FULL_CONFIG, false, 0, 5, "true"),
            new StringValue.ElementFactory(DEVICE_PROTOCOL, false, 0, 16, "SIP"),
            new StringValue.ElementFactory(SSH_USER_ID, false, 0, 64, ""),
            new StringValue.ElementFactory(SSH_PASSWORD, false, 0, 64, ""),
            new ComplexElementFactory(DEVICE_POOL, XmlDevicePoolObject.class, 0, 1),
            new ComplexElementFactory(COMMON_PROFILE, XmlCommonProfileObject.class, 0, 1),
            new StringValue.ElementFactory(LOAD_INFORMATION, false, 0, 256, ""),
            new StringValue.ElementFactory(INACTIVE_LOAD_INFORMATION, false, 0, 256, ""),
            new ComplexElementFactory(VENDOR_CONFIG, XmlVendorConfigObject.class, 0, 1),
            new ComplexElementFactory(COMMON_CONFIG, XmlVendorConfigObject.class, 0, 1),
            new ComplexElementFactory(ENTERPRISE_CONFIG, XmlVendorConfigObject.class, 0, 1),
            new StringValue.ElementFactory(VERSION_STAMP, false, 0, 128, ""),
            new ComplexElementFactory(USER_LOCALE, XmlUserLocaleObject.class, 0, 1),
            new ComplexElementFactory(NETWORK_LOCALE_INFO, XmlNetworkLocaleObject.class, 0, 1),
            new IntegerValue.ElementFactory(DEVICE_SECURITY_MODE, false, 1, 4, 1),
            new IntegerValue.ElementFactory(IDLE_TIMEOUT, false, 0, Integer.MAX_VALUE, 0),
            new StringValue.ElementFactory(AUTHENTICATION_URL, false, 0, 256, ""),
            new StringValue.ElementFactory(DIRECTORY_URL, false, 0, 256, ""),
            new StringValue.ElementFactory(IDLE_URL, false, 0, 256, ""),
            new StringValue.ElementFactory(INFORMATION_URL, false, 0, 256, ""),
            new StringValue.ElementFactory(MESSAGES_URL, false, 0, 256, ""),
            new StringValue.ElementFactory(PROXY_SERVER_URL, false, 0, 256, ""),
            new StringValue.ElementFactory(SERVICES_URL, false, 0, 256, ""),
            new StringValue.ElementFactory(SECURE_AUTHENTICATION_URL, false, 0, 256, ""),
            new StringValue.ElementFactory(SECURE_DIRECTORY_URL, false, 0, 256, ""),
            new StringValue.ElementFactory(SECURE_IDLE_URL, false, 0, 256, ""),
            new StringValue.ElementFactory(SECURE_INFORMATION_URL, false, 0, 256, ""),
            new StringValue.ElementFactory(SECURE_MESSAGES_URL, false, 0, 256, ""),
            new StringValue.ElementFactory(SECURE_SERVICES_URL, false, 0, 256, ""),
            new IntegerValue.ElementFactory(DSCP_FOR_SCCP_PHONE_CONFIG, false, 0, 255, 0),
            new IntegerValue.ElementFactory(DSCP_FOR_SCCP_PHONE_SERVICES, false, 0, 255, 0),
            new IntegerValue.ElementFactory(DSCP_FOR_CM2DVCE, false, 0, 255, 96),
            new IntegerValue.ElementFactory(TRANSPORT_LAYER_PROTOCOL, false, 0, 255, 2),
            new IntegerValue.ElementFactory(CAPF_AUTH_MODE, false, 0, 255, 0),
            new ComplexElementFactory(CAPF_LIST, XmlCapfListObject.class, 0, 1),
            new StringValue.ElementFactory(CERT_HASH, false, 0, 256, ""),
            new StringValue.ElementFactory(ENCR_CONFIG, false, 0, 5, "false"),
            new IntegerValue.ElementFactory(ADVERTISE_G722_CODEC, false, 0, 255, 1),
            new StringValue.ElementFactory(USER_ID, false, 0, 128),
            new ComplexElementFactory(PHONE_SERVICES, XmlServicesObject.class, 0, 1),
            new ComplexElementFactory(ADD_ON_MODULES, XmlAddOnModulesObject.class, 0, 1),
            new IntegerValue.ElementFactory(SINGLE_BUTTON_BARGE, false, 0, 255, 0),
            new StringValue.ElementFactory(MISSED_CALL_LOGGING_OPTION, false, 0, 16,
                                           DEFAULT_MISSED_CALL_LOGGING_OPTION),
            new IntegerValue.ElementFactory(IP_ADDRESS_MODE, false, 0, 255, 0),
            new StringValue.ElementFactory(ALLOW_AUTO_CONFIG, false, 0, 5, "true"),
            new StringValue.ElementFactory(DAD_ENABLE, false, 0, 5, "true"),
            new StringValue.ElementFactory(REDIRECT_ENABLE, false, 0, 5, "false"),
            new StringValue.ElementFactory(ECHO_MULTI_ENABLE, false, 0, 5, "false"),
            new IntegerValue.ElementFactory(IP_PREFERENCE_MODE_CONTROL, false, 0, 255, 0),
            new IntegerValue.ElementFactory(IP_MEDIA_ADDRESS_FAMILY_PREFERENCE, false, 0, 255, 0),
            new ComplexElementFactory(TZ_DATA, XmlTzDataObject.class, 0, 1),
            new IntegerValue.ElementFactory(PHONE_PERSONALIZATION, false, 0, 255, 0),
            new IntegerValue.ElementFactory(TLS_RESUMPTION_TIMER, false, 0, Integer.MAX_VALUE, 3600),
            new ComplexElementFactory(VPN_GROUP, VpnConfig.VpnGroupElement.class, 0, 1),
            new StringValue.ElementFactory(TEMP_TFTP1_V4, false, 0, 64, ""),
            new StringValue.ElementFactory(TEMP_TFTP1_V6, false, 0, 64, ""),
            new StringValue.ElementFactory(TEMP_TFTP2_V4, false, 0, 64, ""),
            new StringValue.ElementFactory(TEMP_TFTP2_V6, false, 0, 64, ""),
            new StringValue.ElementFactory(VLOGOUT_URI, false, 0, 256, ""),
            new ComplexElementFactory(TVS, TvsGroup.class, 0, 1)
        });
    }

    /**
     * Returns the missed call logging option of a configuration that gives none.
     */
    public static String getDefaultMissedCallLoggingOption()
    {
        // Static so callers can get the value without a parsed document; it is the same constant
        // handed to the missedCallLoggingOption factory, so the two cannot drift apart.
        return DEFAULT_MISSED_CALL_LOGGING_OPTION;
    }

    /** Returns false for a small (mini) configuration file. */
    public boolean getFullConfig()
    {
        // Goes through getBoolean, so only the text true counts, in any case and with surrounding
        // blanks; the factory carries "true", so a file without fullConfig reads as full.
        return getBoolean(FULL_CONFIG);
    }

    public String getDeviceProt()
    {
        // The protocol is returned as text, with "SIP" as its factory value; nothing here checks
        // it against a fixed set of names.
        return getStringElement(DEVICE_PROTOCOL);
    }

    public String getSshUserid()
    {
        return getStringElement(SSH_USER_ID);
    }

    public String getSshPassword()
    {
        return getStringElement(SSH_PASSWORD);
    }

    /** Returns the device pool, or null. */
    public XmlDevicePoolObject getDevicePool()
    {
        return (XmlDevicePoolObject) getElement(DEVICE_POOL);
    }

    /** Returns the common profile, or null. */
    public XmlCommonProfileObject getCommonProfileObject()
    {
        return (XmlCommonProfileObject) getElement(COMMON_PROFILE);
    }

    public String getLoadInformation()
    {
        // The active and inactive load names are returned as parsed, without trimming.
        return getStringElement(LOAD_INFORMATION);
    }

    public String getInActiveLoadInformation()
    {
        return getStringElement(INACTIVE_LOAD_INFORMATION);
    }

    /** Returns the vendor level of the vendor configuration, or null. */
    public XmlVendorConfigObject getVendorConfig()
    {
        // vendorConfig, commonConfig and enterpriseConfig are parsed by one class, so these three
        // getters differ only in the tag they look up and return the same type.
        return (XmlVendorConfigObject) getElement(VENDOR_CONFIG);
    }

    /** Returns the common level of the vendor configuration, or null. */
    public XmlVendorConfigObject getCommonConfig()
    {
        return (XmlVendorConfigObject) getElement(COMMON_CONFIG);
    }

    /** Returns the enterprise level of the vendor configuration, or null. */
    public XmlVendorConfigObject getEnterpriseConfig()
    {
        return (XmlVendorConfigObject) getElement(ENTERPRISE_CONFIG);
    }

    public String getVersionStamp()
    {
        return getStringElement(VERSION_STAMP);
    }

    /** Returns the user locale, or null. */
    public XmlUserLocaleObject getUserLocaleObject()
    {
        return (XmlUserLocaleObject) getElement(USER_LOCALE);
    }

    /** Returns the network locale, or null. */
    public XmlNetworkLocaleObject getNetworkLocaleObject()
    {
        return (XmlNetworkLocaleObject) getElement(NETWORK_LOCALE_INFO);
    }

    /** Returns the security mode: 1 non secure, 2 authenticated, 3 encrypted. */
    public int getDeviceSecurityMode()
    {
        return getIntegerElement(DEVICE_SECURITY_MODE);
    }

    public int getIdleTimeout()
    {
        return getIntegerElement(IDLE_TIMEOUT);
    }

    public String getAuthenticationUrl()
    {
        // The plain and secure URL getters return the raw text, untrimmed, unlike the booleans,
        // which getBoolean trims before comparing.
        return getStringElement(AUTHENTICATION_URL);
    }

    public String getDirectoryUrl()
    {
        return getStringElement(DIRECTORY_URL);
    }

    public String getIdleUrl()
    {
        return getStringElement(IDLE_URL);
    }

    public String getInformationUrl()
    {
        return getStringElement(INFORMATION_URL);
    }

    public String getMessagesUrl()
    {
        return getStringElement(MESSAGES_URL);
    }

    public String getProxyServerUrl()
    {
        return getStringElement(PROXY_SERVER_URL);
    }

    public String getServicesUrl()
    {
        return getStringElement(SERVICES_URL);
    }

    public String getSecureAuthenticationUrl()
    {
        return getStringElement(SECURE_AUTHENTICATION_URL);
    }

    public String getSecureDirectoryUrl()
    {
        return getStringElement(SECURE_DIRECTORY_URL);
    }

    public String getSecureIdleUrl()
    {
        return getStringElement(SECURE_IDLE_URL);
    }

    public String getSecureInformationUrl()
    {
        return getStringElement(SECURE_INFORMATION_URL);
    }

    public String getSecureMessagesUrl()
    {
        return getStringElement(SECURE_MESSAGES_URL);
    }

    public String getSecureServicesUrl()
    {
        return getStringElement(SECURE_SERVICES_URL);
    }

    public int getDscpForSccpPhoneConfig()
    {
        // The three DSCP values carry factory bounds of 0 and 255; dscpForCm2Dvce alone has a
        // nonzero factory value, 96, and the others 0.
        return getIntegerElement(DSCP_FOR_SCCP_PHONE_CONFIG);
    }

    public int getDscpForSccpPhoneSvc()
    {
        return getIntegerElement(DSCP_FOR_SCCP_PHONE_SERVICES);
    }

    public int getDscpForCm2Dvce()
    {
        return getIntegerElement(DSCP_FOR_CM2DVCE);
    }

    public int getTransportLayerProtocol()
    {
        // Returned as a raw integer with factory value 2; callers interpret the number.
        return getIntegerElement(TRANSPORT_LAYER_PROTOCOL);
    }

    public int getCapfAuthmode()
    {
        return getIntegerElement(CAPF_AUTH_MODE);
    }

    /** Returns the CAPF list, or null. */
    public XmlCapfListObject getCapfListObject()
    {
        return (XmlCapfListObject) getElement(CAPF_LIST);
    }

    public String getCertHash()
    {
        return getStringElement(CERT_HASH);
    }

    public boolean getEncrConfig()
    {
        // Read through getBoolean, so the factory text false, and any text other than true, give
        // false.
        return getBoolean(ENCR_CONFIG);
    }

    public int getAdvtsG722Codec()
    {
        // An integer, not a boolean, with factory value 1, so a caller must compare numbers rather
        // than test a flag.
        return getIntegerElement(ADVERTISE_G722_CODEC);
    }

    /** Returns the user id, or null if the file gives none. */
    public String getUserid()
    {
        // userId's factory has no value argument, so a missing element is reported by
        // getStringElement as IllegalArgumentException; the catch turns that into the null the
        // method comment promises.
        try {
            return getStringElement(USER_ID);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Returns the phone services (an XmlServicesObject), or null. */
    public XmlDocument getServicesObject()
    {
        return (XmlDocument) getElement(PHONE_SERVICES);
    }

    /** Returns the add-on modules, or null. */
    public XmlAddOnModulesObject getAddOnMod()
    {
        return (XmlAddOnModulesObject) getElement(ADD_ON_MODULES);
    }

    public int getSBBValue()
    {
        return getIntegerElement(SINGLE_BUTTON_BARGE);
    }

    public String getMissedCallLoggingOption()
    {
        // Kept as text; a file without this element gives the same string that
        // getDefaultMissedCallLoggingOption returns.
        return getStringElement(MISSED_CALL_LOGGING_OPTION);
    }

    public int getIPAddressingModeValue()
    {
        // The address-mode and the two preference values below are raw integers with factory
        // bounds 0 to 255 and factory value 0.
        return getIntegerElement(IP_ADDRESS_MODE);
    }

    public boolean getAutoIPConfigValue()
    {
        // allowAutoConfig and dadEnable carry the factory text true, redirectEnable and
        // echoMultiEnable carry false; all four go through getBoolean.
        return getBoolean(ALLOW_AUTO_CONFIG);
    }

    public boolean getIPv6DADEnable()
    {
        return getBoolean(DAD_ENABLE);
    }

    public boolean getIPv6RedirectEnable()
    {
        return getBoolean(REDIRECT_ENABLE);
    }

    public boolean getIPv6ReplyMulticastEchoRequest()
    {
        return getBoolean(ECHO_MULTI_ENABLE);
    }

    public int getIPPreferenceModeValue()
    {
        return getIntegerElement(IP_PREFERENCE_MODE_CONTROL);
    }

    public int getIPPreferenceModeValueForMedia()
    {
        return getIntegerElement(IP_MEDIA_ADDRESS_FAMILY_PREFERENCE);
    }

    /** Returns the time zone data versions, or null. */
    public XmlTzDataObject getTzDataObject()
    {
        return (XmlTzDataObject) getElement(TZ_DATA);
    }

    public int getPersonalizationValue()
    {
        return getIntegerElement(PHONE_PERSONALIZATION);
    }

    public int getGTlsResumptionTimerValue()
    {
        // Returned unchanged as an integer; the factory value is 3600 and the upper bound
        // Integer.MAX_VALUE.
        return getIntegerElement(TLS_RESUMPTION_TIMER);
    }

    /** Returns the VPN group, or null. */
    public XmlElement getVpnGroupObject()
    {
        // Returned as a plain XmlElement although the factory builds VpnConfig.VpnGroupElement;
        // callers cast to that type to reach its contents.
        return getElement(VPN_GROUP);
    }

    public String getTempTFTP1V4()
    {
        // The four temporary TFTP getters return the text as parsed, without trimming.
        return getStringElement(TEMP_TFTP1_V4);
    }

    public String getTempTFTP1V6()
    {
        return getStringElement(TEMP_TFTP1_V6);
    }

    public String getTempTFTP2V4()
    {
        return getStringElement(TEMP_TFTP2_V4);
    }

    public String getTempTFTP2V6()
    {
        return getStringElement(TEMP_TFTP2_V6);
    }

    public String getVLogoutURI()
    {
        return getStringElement(VLOGOUT_URI);
    }

    /**
     * Returns the TVS (trust verification) servers of the TVS element, in document order:
     * <tt>&lt;TVS&gt;&lt;members&gt;&lt;member priority="0"&gt;&lt;port&gt;2445&lt;/port&gt;&lt;address&gt;</tt>...
     * <tt>&lt;/address&gt;&lt;addressIPv6&gt;</tt>...<tt>&lt;/addressIPv6&gt;&lt;/member&gt;</tt>..., at most
     * Config.MAX_TVS_SERVERS; the list is filled up with empty servers to that length.
     */
    public XmlTvsInfoObject[] getTvsInfo()
    {
        // Starts as an empty vector, so a missing TVS or members element falls through to an array
        // made only of empty servers.
        Vector members = new Vector();
        XmlElement tvs = getElement(TVS);
        // Both levels are checked because TVS may be present without members; the members lookup
        // is repeated inside rather than stored.
        if (tvs != null && tvs.getElement(TvsGroup.MEMBERS) != null) {
            members = tvs.getElement(TvsGroup.MEMBERS).getElements(TvsMembers.MEMBER);
        }
        // The array always has Config.MAX_TVS_SERVERS slots, however many members were parsed; for
        // example, with a limit of 3 and one member, slot 0 holds that member and slots 1 and 2
        // are empty servers.
        XmlTvsInfoObject[] servers = new XmlTvsInfoObject[Config.MAX_TVS_SERVERS];
        for (int i = 0; i < servers.length; i++) {
            // Each slot gets a fresh object, so the result holds no null entries.
            servers[i] = new XmlTvsInfoObject();
            // Members past the array length are never read; the TvsMembers factory uses the same
            // limit as its upper bound.
            if (i < members.size()) {
                XmlElement member = (XmlElement) members.elementAt(i);
                // The priority comes from the member's attribute and the port from its port child,
                // whose factory carries 2445; the addresses are trimmed like the call manager
                // names.
                servers[i].priority = member.getIntegerAttribute(TvsMember.PRIORITY);
                servers[i].ipv4NodeName = member.getStringElement(TvsMember.ADDRESS).trim();
                servers[i].ipv6NodeName = member.getStringElement(TvsMember.ADDRESS_IPV6).trim();
                servers[i].tvsPort = member.getIntegerElement(TvsMember.PORT);
            } else {
                // empty servers come after the configured ones
                servers[i].priority = Integer.MAX_VALUE;
            }
        }
        return servers;
    }

    private boolean getBoolean(String name)
    {
        // Trims and compares case-insensitively, so " True " gives true while "yes", "1" or empty
        // text give false; commonProfile's backgroundImageAccess works the other way and is true
        // unless its text is false.
        return getStringElement(name).trim().equalsIgnoreCase("true");
    }

    /** The TVS element. */
    static final class TvsGroup extends XmlElement
    {
        /**
         * The nested classes give the path TVS, members, member; getTvsInfo reads it through these
         * package-private constants.
         */
        static final String MEMBERS = "members";

        TvsGroup(XmlPathName pathName)
        {
            super(pathName);
        }

        protected XmlNodeFactory[] getXmlNodeMap()
        {
            return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
                new ComplexElementFactory(MEMBERS, TvsMembers.class, 0, 1)
            });
        }
    }

    /** The members element of the TVS element. */
    static final class TvsMembers extends XmlElement
    {
        /**
         * The member factory caps the count at Config.MAX_TVS_SERVERS, the same number of slots
         * getTvsInfo allocates.
         */
        static final String MEMBER = "member";

        TvsMembers(XmlPathName pathName)
        {
            super(pathName);
        }

        protected XmlNodeFactory[] getXmlNodeMap()
        {
            return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
                new ComplexElementFactory(MEMBER, TvsMember.class, 0, Config.MAX_TVS_SERVERS)
            });
        }
    }

    /** A TVS server. */
    static final class TvsMember extends XmlElement
    {
        /**
         * priority is an attribute of member; port, address and addressIPv6 are child elements.
         */
        static final String PRIORITY = "priority";
        static final String PORT = "port";
        static final String ADDRESS = "address";
        static final String ADDRESS_IPV6 = "addressIPv6";

        TvsMember(XmlPathName pathName)
        {
            super(pathName);
        }

        protected XmlNodeFactory[] getXmlNodeMap()
        {
            return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
                new IntegerValue.AttributeFactory(PRIORITY, false, 0, Integer.MAX_VALUE, 0),
                new IntegerValue.ElementFactory(PORT, false, 0, 65535, 2445),
                new StringValue.ElementFactory(ADDRESS, false, 0, 256, ""),
                new StringValue.ElementFactory(ADDRESS_IPV6, false, 0, 256, "")
            });
        }
    }
}
