/*
 * Collects a device's network, call-agent, URL, locale, security and optional IPv6 settings into a
 * table of display values, and writes them either as an XML NetworkConfiguration document or as
 * "Tag: value" lines. It builds three parallel arrays: property keys, XML tags and display labels.
 * update() then reads each key from the property manager into a values array at the same index.
 * Every table is sized and filled with the same capability checks (group listen, IPv6, DF bit) and
 * the same CTL/ITL certificate filter, so entries line up by position. The tag, phrase and value
 * arrays are static and are replaced whenever an instance is constructed.
 */
package cip.webdiag;

import cip.callagent.CallAgentListProperty;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceNetworkCapabilities;
import cip.io.DscpProperty;
import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sec.CtlInfoProperty;
import cip.sec.SecurityModeProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.PortConfigProperty;
import cip.sys.SystemManager;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

import java.util.Vector;

/**
 * Rows are addressed by index only. Adding a row means inserting it at the same position in
 * init_varTable, init_tagTable and init_phraseTable and adjusting the matching count constant;
 * otherwise every later tag is paired with the wrong value.
 */
public class HeraclesNetConfig implements XmlFrameable 
{
    /**
     * Property keys read by update(), one per row, including empty slots after each ctlinfo key
     * that update() fills itself.
     */
    private final String[] VAR_TABLE;
    private static String[] TAG_TABLE;
    private static String[] PHRASE_TABLE;
    /**
     * Display values, one per VAR_TABLE slot; a slot stays null when reading its property throws
     * PropertyException.
     */
    private static String[] values;

    /**
     * Section row counts. The init_* methods subtract the optional blocks the device lacks, and
     * the CTL/ITL signature and certificate rows are added separately from getCtlRoleNum and
     * getItlRoleNum.
     */
    private static final int IPV4_SPECIFIC_NUM_ENTRIES    = 17;
    private static final int IPV6_SPECIFIC_NUM_ENTRIES    = 20;
    private static final int CUCM_SPECIFIC_NUM_ENTRIES    = 5;
    private static final int URL_SPECIFIC_NUM_ENTRIES     = 8; // (includes idle timer)
    private static final int LOCALE_SPECIFIC_NUM_ENTRIES  = 4;
    private static final int GROUPLISTEN_SPECIFIC_NUM_ENTRIES = 1;
    private static final int DSCP_SPECIFIC_NUM_ENTRIES = 3;
    private static final int SECURITY_SPECIFIC_NUM_ENTRIES = 4;
    private static final int OTHERS_LLDP_SPECIFIC_NUM_ENTRIES = 4;
    private static final int DFBIT_SPECIFIC_NUM_ENTRIES = 1;

    /**
     * Sums to 67, the row count when group listen, IPv6 and DF bit are all supported. It includes
     * the CTL File and ITL File rows but not the signature or per-certificate rows.
     */
    private static final int TOTAL_NUM_ENTRIES = IPV4_SPECIFIC_NUM_ENTRIES + IPV6_SPECIFIC_NUM_ENTRIES + CUCM_SPECIFIC_NUM_ENTRIES
                                            + URL_SPECIFIC_NUM_ENTRIES + LOCALE_SPECIFIC_NUM_ENTRIES + GROUPLISTEN_SPECIFIC_NUM_ENTRIES
                                            + DSCP_SPECIFIC_NUM_ENTRIES + SECURITY_SPECIFIC_NUM_ENTRIES + OTHERS_LLDP_SPECIFIC_NUM_ENTRIES
                                            + DFBIT_SPECIFIC_NUM_ENTRIES;

    /**@brief state.wlan = 9 enabled*/
    private final boolean _inWLANmode;
    /**
     * Wired switch-port status; together with wlanState it decides _inWLANmode once, in the
     * constructor.
     */
    private PortConfigProperty linkState;
    /**
     * Stays null on devices without WLAN support, which forces _inWLANmode to false.
     */
    private IntegerProperty    wlanState;

    // localized phrase text vs. plain English text
    private boolean NL = true;
    
    /**
     * Defaults to localized labels and values.
     */
    public HeraclesNetConfig() 
    {
        this(true);
    }

    /**
     * NL is handed to the toString(NL) renderers used in update(), and it chooses between phrase
     * text and literal English for the CTL/ITL install status.
     */
    public HeraclesNetConfig(boolean NL) 
    {
        this.NL = NL;
        this.linkState = (PortConfigProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");
        if( DeviceNetworkCapabilities.supportsWlan() )
        {
            this.wlanState = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.state");
        }
        // If either lookup returned null, the wired keys are used throughout.
        if((linkState != null) && (wlanState != null))
        {   
            // WLAN mode: WLAN state 9 and no wired link
            this._inWLANmode = (this.wlanState.getValue() == 9) && this.linkState.isNoLink();
        }
        else
        {
            this._inWLANmode = false;
        }

        // These statics are overwritten on each construction, so every instance reads the tag and
        // phrase tables of the most recently built one.
        this.TAG_TABLE = init_tagTable();
        this.PHRASE_TABLE = init_phraseTable();
        // Built after _inWLANmode is fixed, because init_varTable uses it to choose WLAN or wired
        // keys.
        this.VAR_TABLE = init_varTable();
        
        // Sized from VAR_TABLE so every key index has a value slot; this must come before
        // update().
        this.values = new String[VAR_TABLE.length];

        // sanity check
        System.out.println("values.size:" + values.length + ",CtlRoleNum:" + getCtlRoleNum() + ",getItlRoleNum:"+ getItlRoleNum() + ",phrases.size:" + PHRASE_TABLE.length +", var.size:" + VAR_TABLE.length);

        // Fills values immediately, so the getters normally find data without running update()
        // themselves.
        this.update();
    }
    
    final String[] init_varTable() 
    {
        // Example: without group listen or IPv6 but with DF bit, cnt is 67 - 1 - 20 = 46, and the
        // array then grows by the CTL and ITL role counts.
        int cnt = TOTAL_NUM_ENTRIES;
        if (!DeviceInputCapabilities.isSupportGListen())    { cnt = cnt - GROUPLISTEN_SPECIFIC_NUM_ENTRIES; }
        if (!DeviceNetworkCapabilities.supportIPv6())       { cnt = cnt - IPV6_SPECIFIC_NUM_ENTRIES; }
        if (!DeviceNetworkCapabilities.supportDF_BIT())     { cnt = cnt - DFBIT_SPECIFIC_NUM_ENTRIES; }
         
        // This size must equal the ones computed in init_tagTable and init_phraseTable, which
        // repeat the same arithmetic.
        String[] var = new String[cnt + getCtlRoleNum() + getItlRoleNum()];
        int i = 0;
        int j = 0;

        // All of IPV4 entries
        var[i++] = "device.settings.network.macaddress";
        // In WLAN mode the IPv4 host settings come from the WLAN interface keys, while the MAC
        // address key never varies.
        var[i++] = _inWLANmode? "device.settings.wlan.network.hostname":"device.settings.network.hostname";
        var[i++] = _inWLANmode? "device.settings.wlan.network.domainname":"device.settings.network.domainname";
        var[i++] = _inWLANmode? "device.settings.wlan.network.dhcpserver":"device.settings.network.dhcpserver";
        var[i++] = _inWLANmode? "device.settings.wlan.network.bootp":"device.settings.network.bootp";
        var[i++] = _inWLANmode? "device.settings.wlan.network.dhcpenabled":"device.settings.network.dhcpenabled";
        var[i++] = _inWLANmode? "device.settings.wlan.network.hostipaddress":"device.settings.network.hostipaddress";
        var[i++] = _inWLANmode? "device.settings.wlan.network.subnetmask":"device.settings.network.subnetmask";
        var[i++] = _inWLANmode? "device.settings.wlan.network.defaultgateway1":"device.settings.network.defaultgateway1";
        var[i++] = _inWLANmode? "device.settings.wlan.network.dnsserver1":"device.settings.network.dnsserver1";
        var[i++] = _inWLANmode? "device.settings.wlan.network.dnsserver2":"device.settings.network.dnsserver2";
        var[i++] = _inWLANmode? "device.settings.wlan.network.dnsserver3":"device.settings.network.dnsserver3";
        var[i++] = _inWLANmode? "device.settings.wlan.network.alternatetftp":"device.settings.network.alternatetftp";
        var[i++] = _inWLANmode? "device.settings.wlan.network.tftpaddress1":"device.settings.network.tftpaddress1";
        var[i++] = _inWLANmode? "device.settings.wlan.network.tftpaddress2":"device.settings.network.tftpaddress2";
        var[i++] = _inWLANmode? "device.settings.wlan.network.dhcpaddressreleased":"device.settings.network.dhcpaddressreleased";
        
        var[i++] = "device.settings.config.callmanager.callmanager1.address";
        var[i++] = "device.settings.config.callmanager.callmanager2.address";
        var[i++] = "device.settings.config.callmanager.callmanager3.address";
        var[i++] = "device.settings.config.callmanager.callmanager4.address";
        var[i++] = "device.settings.config.callmanager.callmanager5.address";

        var[i++] = "device.settings.config.informationurl";
        var[i++] = "device.settings.config.directoriesurl";
        var[i++] = "device.settings.config.messagesurl";
        var[i++] = "device.settings.config.servicesurl";
        var[i++] = "device.settings.config.idleurl";
        var[i++] = "device.settings.config.idletimer";
        var[i++] = "device.settings.config.proxyserverurl";
        var[i++] = "device.settings.config.authenticationurl";

        var[i++] = "device.settings.config.localization.userlocale.name";
        var[i++] = "device.settings.config.localization.networklocale.name";
        var[i++] = "device.settings.config.localization.userlocale.version";
        var[i++] = "device.settings.config.localization.networklocale.version";

        var[i++] = "device.settings.config.vendorconfig.speakerenable";
        if (DeviceInputCapabilities.isSupportGListen())     { var[i++] = "device.settings.config.vendorconfig.enablegrouplisten"; }
        var[i++] = "device.settings.config.vendorconfig.garpenable2";
        var[i++] = "device.settings.config.vendorconfig.autoselectline";
        var[i++] = "device.config.io.dscp.connections";
        var[i++] = "device.config.io.dscp.config";
        var[i++] = "device.config.io.dscp.services";
        var[i++] = "device.settings.security.securityMode2";
        var[i++] = "device.settings.config.vendorconfig.webaccess";
        var[i++] = "device.settings.config.vendorconfig.sshAccess";
        var[i++] = "device.settings.config.vendorconfig.loadserver";
        // Each of the two ctlinfo keys is followed by one empty slot per CTL or ITL
        // signature/certificate row. update() writes those rows itself when it meets the ctlinfo
        // key and never looks the empty keys up.
        var[i++] = "device.settings.security.ctlinfo";
        j = i;
        final int ctlRoleNum = getCtlRoleNum();
        // Leaves i just past the placeholders: if j is 45 and ctlRoleNum is 3, slots 45..47 are
        // filled and the ITL key goes to 48.
        for( i = j; i < j + ctlRoleNum; i++ )
        {
            var[i] = ""; // placeholder
        }
        // Same key again for the ITL block; update() tells the two apart only by the order in
        // which it meets them.
        var[i++] = "device.settings.security.ctlinfo";
        j = i;
        final int itlRoleNum = getItlRoleNum();
        for( i = j; i < j + itlRoleNum; i++ )
        {
            var[i] = ""; // placeholder
        }
        
        // IPv6 rows come after the ITL block and exist only when supported; this order must match
        // the tag and phrase tables.
        if( DeviceNetworkCapabilities.supportIPv6() )
        {
            var[i++] = "device.settings.config.ipaddressingmode";
            var[i++] = "device.settings.config.ippreferencemode";
            var[i++] = "device.settings.config.ippreferencemode.media";
            var[i++] = "device.settings.config.autoipconfig";
            var[i++] = "device.settings.config.dad.enabled";
            var[i++] = "device.settings.config.redirectmessage.accept";
            var[i++] = "device.settings.config.multicastechorequest.reply";
            var[i++] = "device.settings.config.vendorconfig.ipv6loadserver";
            var[i++] = "device.settings.config.vendorconfig.ipv6logserver";
            var[i++] = "device.settings.network.ipv6capfserver";
            var[i++] = _inWLANmode? "device.settings.wlan.network.ipv6dhcpenabled":"device.settings.network.ipv6dhcpenabled";
            var[i++] = _inWLANmode? "device.settings.wlan.network.ipv6hostipaddress":"device.settings.network.ipv6hostipaddress";
            var[i++] = _inWLANmode? "device.settings.wlan.network.ipv6prefixlength":"device.settings.network.ipv6prefixlength";
            var[i++] = _inWLANmode? "device.settings.wlan.network.ipv6defaultgateway1":"device.settings.network.ipv6defaultgateway1";
            var[i++] = _inWLANmode? "device.settings.wlan.network.ipv6dnsserver1":"device.settings.network.ipv6dnsserver1";
            var[i++] = _inWLANmode? "device.settings.wlan.network.ipv6dnsserver2":"device.settings.network.ipv6dnsserver2";
            var[i++] = _inWLANmode? "device.settings.network.wlan.ipv6alternatetftp":"device.settings.network.ipv6alternatetftp";
            var[i++] = _inWLANmode? "device.settings.wlan.network.ipv6tftpaddress1":"device.settings.network.ipv6tftpaddress1";
            var[i++] = _inWLANmode? "device.settings.wlan.network.ipv6tftpaddress2":"device.settings.network.ipv6tftpaddress2";
            var[i++] = _inWLANmode? "device.settings.network.wlan.ipv6dhcpaddressreleased":"device.settings.network.ipv6dhcpaddressreleased";
        }
        if( DeviceNetworkCapabilities.supportDF_BIT() )
        {
            var[i++] = "device.settings.config.vendorconfig.dfbit";
        }
        
        return var;
    }

    /**
     * Produces XML element names in the same row order as init_varTable. For the CTL/ITL part, it
     * generates names from the current certificate data instead of placeholders, so each
     * certificate row carries its role.
     */
    static final String[] init_tagTable() 
    {
        int cnt = TOTAL_NUM_ENTRIES;
        if (!DeviceInputCapabilities.isSupportGListen())    { cnt = cnt - GROUPLISTEN_SPECIFIC_NUM_ENTRIES; }
        if (!DeviceNetworkCapabilities.supportIPv6())       { cnt = cnt - IPV6_SPECIFIC_NUM_ENTRIES; }
        if (!DeviceNetworkCapabilities.supportDF_BIT())     { cnt = cnt - DFBIT_SPECIFIC_NUM_ENTRIES; }
        
        CtlInfoProperty ctlinfo = (CtlInfoProperty) SystemManager.getPropertyManager().getProperty( "device.settings.security.ctlinfo" );
        String[] tag = new String[cnt + getCtlRoleNum() + getItlRoleNum()];
        int i = 0;
        int j = 0;
        
        tag[i++] = "MACAddress";
        tag[i++] = "HostName";
        tag[i++] = "DomainName";
        tag[i++] = "DHCPServer";
        tag[i++] = "BOOTPServer";
        tag[i++] = "DHCPEnabled";
        tag[i++] = "IPAddress";
        tag[i++] = "SubNetMask";
        tag[i++] = "DefaultRouter";
        tag[i++] = "DNSServer1";
        tag[i++] = "DNSServer2";
        tag[i++] = "DNSServer3";
        tag[i++] = "AltTFTP";
        tag[i++] = "TFTPServer1";
        tag[i++] = "TFTPServer2";
        tag[i++] = "DHCPAddressReleased";

        tag[i++] = "CallManager1";
        tag[i++] = "CallManager2";
        tag[i++] = "CallManager3";
        tag[i++] = "CallManager4";
        tag[i++] = "CallManager5";

        tag[i++] = "InformationURL";
        tag[i++] = "DirectoriesURL";
        tag[i++] = "MessagesURL";
        tag[i++] = "ServicesURL";
        tag[i++] = "IdleURL";
        tag[i++] = "IdleURLTime";
        tag[i++] = "ProxyServerURL";
        tag[i++] = "AuthenticationURL";

        tag[i++] = "UserLocale";
        tag[i++] = "NetworkLocale";
        tag[i++] = "UserLocaleVersion";
        tag[i++] = "NetworkLocaleVersion";

        tag[i++] = "SpeakerEnable";
        if (DeviceInputCapabilities.isSupportGListen())     { tag[i++] = "EnableGroupListen"; }
        tag[i++] = "GARP";
        tag[i++] = "AutoSelectLine";
        tag[i++] = "DscpForCallControl";
        tag[i++] = "DscpForConfiguration";
        tag[i++] = "DscpForServices";
        tag[i++] = "SecurityMode";
        tag[i++] = "WebAccess";
        tag[i++] = "SSHAccess";
        tag[i++] = "LoadServer";
        tag[i++] = "CTLFile";
        // Signature and per-role rows appear only when a CTL is installed. There is one
        // CTLSignature row plus one row per item whose role is neither 0 nor -1 and which has a
        // certificate, exactly as getCtlRoleNum counts them.
        if (ctlinfo.isCtlInstalled())
        {
            tag[i++] = "CTLSignature";
            for (j = 0; j < ctlinfo.getCtlCount(); j++) 
            {
                if( ctlinfo.getCtlItemRole(j) != 0 && ctlinfo.getCtlItemRole(j) != (-1) && ctlinfo.getCtlItemCert(j) ) 
                {
                    tag[i++] = "CTL" + ctlinfo.getCtlItemRole(j, false);
                }
            }
        }
        
        tag[i++] = "ITLFile";
        // Same rule for the ITL block, mirroring getItlRoleNum.
        if (ctlinfo.isItlInstalled())
        {
            tag[i++] = "ITLSignature";
            for (j = 0; j < ctlinfo.getItlCount(); j++) 
            {
                if( ctlinfo.getItlItemRole(j) != 0 && ctlinfo.getItlItemRole(j) != (-1) && ctlinfo.getItlItemCert(j) ) 
                {
                    tag[i++] = "ITL" + ctlinfo.getItlItemRole(j, false);
                }
            }
        }
                
        if( DeviceNetworkCapabilities.supportIPv6() )
        {
            tag[i++] = "IPAddressingMode";
            tag[i++] = "IPPreferenceMode";
            tag[i++] = "IPPreferenceModeForMedia";
            tag[i++] = "AutoIPConfig";
            tag[i++] = "IPv6DAD";
            tag[i++] = "IPv6AcceptRedirectMessage";
            tag[i++] = "IPv6ReplyMulticastEchoRequest";
            tag[i++] = "IPv6LoadServer";
            tag[i++] = "IPv6LogServer";
            tag[i++] = "IPv6CAPFServer";
            tag[i++] = "IPv6DHCPEnabled";
            tag[i++] = "IPv6HostIPAddress";
            tag[i++] = "IPv6PrefixLength";
            tag[i++] = "IPv6DefaultGateway1";
            tag[i++] = "IPv6DNSServer1";
            tag[i++] = "IPv6DNSServer2";
            tag[i++] = "IPv6AlternateTFTP";
            tag[i++] = "IPv6TFTPAddress1";
            tag[i++] = "IPv6TFTPAddress2";
            tag[i++] = "IPv6DHCPAddressReleased";
        }
        if( DeviceNetworkCapabilities.supportDF_BIT() )
        {
            tag[i++] = "dfBit";
        }

        return tag;
    }

    /**
     * Display labels in row order, always taken from localized phrase text, including the role
     * labels from toString(role, true).
     */
    static final String[] init_phraseTable() 
    {
        int cnt = TOTAL_NUM_ENTRIES;
        if (!DeviceInputCapabilities.isSupportGListen())    { cnt = cnt - GROUPLISTEN_SPECIFIC_NUM_ENTRIES; }
        if (!DeviceNetworkCapabilities.supportIPv6())       { cnt = cnt - IPV6_SPECIFIC_NUM_ENTRIES; }
        if (!DeviceNetworkCapabilities.supportDF_BIT())     { cnt = cnt - DFBIT_SPECIFIC_NUM_ENTRIES; }

        CtlInfoProperty ctlinfo = (CtlInfoProperty) SystemManager.getPropertyManager().getProperty( "device.settings.security.ctlinfo" );
        String[] phrase = new String[cnt + getCtlRoleNum() + getItlRoleNum()];
        int i = 0;
        int j = 0;

        phrase[i++] = PhraseTags.getPhraseText(201); //"MAC-Address";
        phrase[i++] = PhraseTags.getPhraseText(202); //"Host Name";
        phrase[i++] = PhraseTags.getPhraseText(203); //"Domain Name";
        phrase[i++] = PhraseTags.getPhraseText(603); //"DHCP Server";
        phrase[i++] = PhraseTags.getPhraseText(604); //"BOOTP Server";
        phrase[i++] = PhraseTags.getPhraseText(481); //"DHCP";
        phrase[i++] = PhraseTags.getPhraseText(204); //"IP address";
        phrase[i++] = PhraseTags.getPhraseText(205); //"Subnet Mask";
        phrase[i++] = PhraseTags.getPhraseText(207); //"Default Router 1";
        phrase[i++] = PhraseTags.getPhraseText(212); //"DNS Server 1";
        phrase[i++] = PhraseTags.getPhraseText(213); //"DNS Server 2";
        phrase[i++] = PhraseTags.getPhraseText(214); //"DNS Server 3";
        phrase[i++] = PhraseTags.getPhraseText(483); //"Alternate TFTP";
        phrase[i++] = PhraseTags.getPhraseText(206); //"TFTP Server 1";
        phrase[i++] = PhraseTags.getPhraseText(562); //"TFTP Server 2";
        phrase[i++] = PhraseTags.getPhraseText(482);//"DHCP Address Released";

        phrase[i++] = PhraseTags.getPhraseText(219);//"CallManager 1 address";
        phrase[i++] = PhraseTags.getPhraseText(220);//"CallManager 2 address";
        phrase[i++] = PhraseTags.getPhraseText(221);//"CallManager 3 address";
        phrase[i++] = PhraseTags.getPhraseText(222);//"CallManager 4 address";
        phrase[i++] = PhraseTags.getPhraseText(223);//"CallManager 5 address";

        phrase[i++] = PhraseTags.getPhraseText(224);//"Information URL";
        phrase[i++] = PhraseTags.getPhraseText(225);//"Directories URL";
        phrase[i++] = PhraseTags.getPhraseText(226);//"Messages URL";
        phrase[i++] = PhraseTags.getPhraseText(227);//"Services URL";
        phrase[i++] = PhraseTags.getPhraseText(228);//"Idle URL";
        phrase[i++] = PhraseTags.getPhraseText(229);//"Idle URL Time";
        phrase[i++] = PhraseTags.getPhraseText(534);//"Proxy Server URL";
        phrase[i++] = PhraseTags.getPhraseText(533);//"Authentication URL";

        phrase[i++] = PhraseTags.getPhraseText(566);//"User Locale";
        phrase[i++] = PhraseTags.getPhraseText(567);//"Network Locale";
        phrase[i++] = PhraseTags.getPhraseText(632);//"User Locale Version";
        phrase[i++] = PhraseTags.getPhraseText(633);//"Network Locale Version";

        phrase[i++] = PhraseTags.getPhraseText(638);//"Speaker Enabled";
        if (DeviceInputCapabilities.isSupportGListen()) { phrase[i++] = PhraseTags.getPhraseText(867); } //"Group Listen";
        phrase[i++] = PhraseTags.getPhraseText(678);//"GARP";
        phrase[i++] = PhraseTags.getPhraseText(680);//"Auto-Select Line";
        // These four unlabeled phrases pair by position with the three DSCP rows and the security
        // mode row.
        phrase[i++] = PhraseTags.getPhraseText(711);
        phrase[i++] = PhraseTags.getPhraseText(712);
        phrase[i++] = PhraseTags.getPhraseText(713);
        phrase[i++] = PhraseTags.getPhraseText(696);
        
        phrase[i++] = PhraseTags.getPhraseText(695);//"Web Access";
        phrase[i++] = PhraseTags.getPhraseText(1216);//"SshAccess";
        phrase[i++] = PhraseTags.getPhraseText(859);//"Load Server Address"
        phrase[i++] = PhraseTags.getPhraseText(788);//"CTL File"

        if (ctlinfo.isCtlInstalled())
        {
            phrase[i++] = PhraseTags.getPhraseText(1499);// "CTL Signature";
            for (j = 0; j < ctlinfo.getCtlCount(); j++) 
            {
                if( ctlinfo.getCtlItemRole(j) != 0 && ctlinfo.getCtlItemRole(j) != (-1) && ctlinfo.getCtlItemCert(j) ) 
                {
                    final int role = ctlinfo.getCtlItemRole(j);
                    // One label per qualifying certificate. A role outside toString's cases yields
                    // an empty label but still occupies its row, keeping positions aligned.
                    phrase[i++] = toString(role, true);
                }
            }
        }

        phrase[i++] = PhraseTags.getPhraseText(1164);//"ITL File"

        if (ctlinfo.isItlInstalled())
        {
            phrase[i++] = PhraseTags.getPhraseText(1500); // "ITL Signature";
            for (j = 0; j < ctlinfo.getItlCount(); j++) 
            {
                if( ctlinfo.getItlItemRole(j) != 0 && ctlinfo.getItlItemRole(j) != (-1) && ctlinfo.getItlItemCert(j) ) 
                {
                    final int role = ctlinfo.getItlItemRole(j);
                    phrase[i++] = toString(role, true);
                }
            }
        }

        if( DeviceNetworkCapabilities.supportIPv6() )
        {
            phrase[i++] = PhraseTags.getPhraseText(960);//"IP Addressing Mode";
            phrase[i++] = PhraseTags.getPhraseText(964);//"IP Preference Mode";
            phrase[i++] = PhraseTags.getPhraseText(4482);//"IP Preference Mode for Media";
            phrase[i++] = PhraseTags.getPhraseText(967);//"Auto IP Config";
            phrase[i++] = PhraseTags.getPhraseText(1492);//"IPv6 DAD";
            phrase[i++] = PhraseTags.getPhraseText(1493);//"IPv6 Accept Redirect Message";
            phrase[i++] = PhraseTags.getPhraseText(1494);//"IPv6 Reply Multicast Echo Request";
            phrase[i++] = PhraseTags.getPhraseText(968);//"IPv6 Load Server Address";
            phrase[i++] = PhraseTags.getPhraseText(969);//"IPv6 Log Server Address";
            phrase[i++] = PhraseTags.getPhraseText(970);//"IPv6 CAPF Server Address";
            phrase[i++] = PhraseTags.getPhraseText(973);//"IPv6 DHCP Enabled";
            phrase[i++] = PhraseTags.getPhraseText(974);//"IPv6 IP Address";
            phrase[i++] = PhraseTags.getPhraseText(975);//"IPv6 Prefix Length";
            phrase[i++] = PhraseTags.getPhraseText(976);//"IPv6 Default Gateway 1";
            phrase[i++] = PhraseTags.getPhraseText(978);//"IPv6 DNS Server 1";
            phrase[i++] = PhraseTags.getPhraseText(979);//"IPv6 DNS Server 2";
            phrase[i++] = PhraseTags.getPhraseText(983);//"IPv6 Alternate TFTP";
            phrase[i++] = PhraseTags.getPhraseText(981);//"IPv6 TFTP Server 1";
            phrase[i++] = PhraseTags.getPhraseText(982);//"IPv6 TFTP Server 2";
            phrase[i++] = PhraseTags.getPhraseText(980);//"IPv6 DHCP Address Released";
        }
        if( DeviceNetworkCapabilities.supportDF_BIT() )
        {
            phrase[i++] = PhraseTags.getPhraseText(4441);//"dfBit"
        }

        return phrase;
    }
    
    /**
     * Reads every key through the property manager and renders it by property kind. The kinds are
     * the CTL/ITL summary, booleans, call-manager status, DSCP, security mode, and the IP
     * addressing and preference modes; anything else uses the property's plain toString().
     */
    void update() 
    {
        final PropertyManagerServices pm = SystemManager.getPropertyManager();
        // The five callmanager rows are rendered from this live list (server name and status), not
        // from the address property found under their key.
        final CallAgentListProperty ccmList = (CallAgentListProperty) SystemManager.getPropertyManager().getProperty("device.settings.ccmlist");
        final CtlInfoProperty ctlinfo = (CtlInfoProperty) SystemManager.getPropertyManager().getProperty( "device.settings.security.ctlinfo" );
        
        // True while the next ctlinfo key met is the CTL one. It flips after each, so the first
        // occurrence renders CTL data and the second ITL data.
        boolean doctl = true;

        for (int i = 0; i < VAR_TABLE.length; i++) 
        {
            // Stops at the first unfilled key slot.
            if (VAR_TABLE[i] == null)   { break; }
            try 
            {
                final Property prop = pm.getProperty(VAR_TABLE[i]);
                if( prop.getName().startsWith("device.settings.security.ctlinfo") )
                {
                    if( doctl )
                    {
                        if( ctlinfo.isCtlInstalled() )
                        {
                            // Writes the whole CTL block from the current index: status, hash,
                            // then one subject name per qualifying certificate. It uses the same
                            // filter as getCtlRoleNum, so it fills exactly the placeholder slots.
                            this.setValue(i++, NL? PhraseTags.getPhraseText(757): "Installed" );
                            this.setValue(i++, ctlinfo.getCtlHash() );
                            for (int j = 0; j < ctlinfo.getCtlCount(); j++) 
                            {
                                if( ctlinfo.getCtlItemRole(j) != 0 && ctlinfo.getCtlItemRole(j) != (-1) && ctlinfo.getCtlItemCert(j) )
                                {
                                    this.setValue(i++, ctlinfo.getFirstTLSubjectName(true, j) );
                                }
                            }
                            // Steps back one because the loop's own i++ follows. For example,
                            // ctlinfo at k with two certificates writes k..k+3 and leaves i at
                            // k+4; this drops it to k+3, and the loop resumes at the ITL key at
                            // k+4.
                            i--;
                        }
                        else
                        {
                            // When nothing is installed there are no placeholders, so only this
                            // row is written and the loop advances normally.
                            this.setValue(i, NL? PhraseTags.getPhraseText(758): "Not installed" );
                        }
                        doctl = false;
                    }
                    else
                    {
                        // ITL counterpart of the block above, using the ITL hash, counts and
                        // subject names.
                        if( ctlinfo.isItlInstalled() )
                        {
                            this.setValue(i++, NL? PhraseTags.getPhraseText(757): "Installed" );
                            this.setValue(i++, ctlinfo.getItlHash() );
                            for (int j = 0; j < ctlinfo.getItlCount(); j++) 
                            {
                                if( ctlinfo.getItlItemRole(j) != 0 && ctlinfo.getItlItemRole(j) != (-1) && ctlinfo.getItlItemCert(j) )
                                {
                                    this.setValue(i++, ctlinfo.getFirstTLSubjectName(false, j) );
                                }
                            }
                            i--;
                        }
                        else
                        {
                            this.setValue(i, NL? PhraseTags.getPhraseText(758): "Not installed" );
                        }
                        doctl = true;
                    }
                }
                else if( (prop instanceof BooleanProperty) )
                {
                    this.setValue(i, ((BooleanProperty) prop).toString(NL).toString() );
                }
                else if( prop.getName().startsWith("device.settings.config.callmanager.callmanager") )
                {
                    // Takes the single character after the prefix as the call-manager number:
                    // "callmanager3.address" gives 3, which becomes list index 2.
                    final CallAgentListProperty.ListItem item = ccmList.getCcmItem( Integer.parseInt( prop.getName().substring( "device.settings.config.callmanager.callmanager".length(), "device.settings.config.callmanager.callmanager".length() + 1 ) ) - 1 );
                    if( item != null )
                    {
                        // Shown as the server name, two spaces, then the untranslated status
                        // string; a missing list entry shows as empty text.
                        this.setValue(i, CallAgentListProperty.getServerName(item) + "  " + item.getStatusStringNoTrans() );
                    }
                    else
                    {
                        this.setValue(i, "" );
                    }
                }
                else if( prop.getName().equals( "device.config.io.dscp.services" ) || prop.getName().equals( "device.config.io.dscp.config" ) || 
                		 prop.getName().equals( "device.config.io.dscp.connections" ) )
                {
                    // The three DSCP keys are cast to DscpProperty and rendered with NL, like the
                    // security and IP-mode branches below.
                    this.setValue(i, ((DscpProperty) prop).toString(NL) );
                }
                else if( prop.getName().equalsIgnoreCase("device.settings.security.securityMode2") )
                {
                    this.setValue(i, ((SecurityModeProperty) prop).toString(NL) );
                }
                else if( prop.getName().equals( "device.settings.config.ipaddressingmode") )
                {
                    this.setValue(i, ((IPAddressingModeProperty) prop).toString(NL) );
                }
                else if( prop.getName().equals( "device.settings.config.ippreferencemode") || prop.getName().equals( "device.settings.config.ippreferencemode.media" ) )
                {
                    this.setValue(i, ((IPPreferenceModeProperty) prop).toString(NL) );
                }
                else
                {
                    // Any other property is shown with its plain toString(), with no localization.
                    this.setValue(i, prop.toString() );
                }
            } 
            catch (final PropertyException e) 
            {
                // A failed lookup is logged with its index and key, and the loop goes on with the
                // next key.
                System.out.println("Updating NetConfigProperty - VAR_TABLE[" + i + "]:" + VAR_TABLE[i] + ", Msg = " + e.toString());
            }
        }
    }

    /**
     * Index comes from update()'s walk over VAR_TABLE, so it is always within the values array
     * built alongside it.
     */
    private void setValue(int option, String value) 
    {
        values[option] = value;
    }
    
    /**
     * Returns the shared array itself, so callers see later updates.
     */
    String[] getValue() 
    {
        if( values == null )    { update(); }
        return values;
    }

    /**
     * Rebuilds the labels on every call, so phrase text and CTL/ITL rows reflect the current
     * state, and replaces the shared PHRASE_TABLE as well.
     */
    String[] getPhrases() 
    {
        this.PHRASE_TABLE = this.init_phraseTable();
        return PHRASE_TABLE;
    }
    
    /**
     * Single-row lookup used by the XML writer and dumpInfo; option is a row index shared with
     * TAG_TABLE.
     */
    String getValue(int option) 
    {
        if( values == null ) { update(); }
        return values[option];
    }

    /**
     * Writes a version stamp and then the NetworkConfiguration element. The anonymous list object
     * supplies the tags, the wrapper name and a per-index value printer.
     */
    public void toXml(FileWriter os) 
    {
        final XmlFrameableListImpl xmlTaggedObject = new XmlFrameableListImpl() {
            private static final String MY_TAG = "NetworkConfiguration";

            protected String[] getTagList() 
            {
                // Hands over the shared tag table; printValue receives indices into it, so tags
                // and values pair by position.
                return TAG_TABLE;
            }
            protected void printValue(FileWriter os, int option) 
            {
                os.print(HeraclesNetConfig.this.getValue(option));
            }
            protected void printTagName(FileWriter os) 
            {
                os.print(MY_TAG);
            }
        };
        
        final XmlVersionString versionStamp = new XmlVersionString();
        os.print(versionStamp.xmlToString());
        xmlTaggedObject.toXml(os);
    }

    /**
     * Produces one line per tag, such as "HostName: " followed by that row's value; a row whose
     * lookup failed shows "null".
     */
    public String[] dumpInfo() 
    {
        Vector v = new Vector();
        for (int i = 0; i < TAG_TABLE.length; i++)
        {
            v.add(TAG_TABLE[i] + ": " + getValue(i));
        }

        return (String[]) v.toArray(new String[0]);
    }
    
    /**
     * Maps a certificate role code to a label. NL true gives phrase text; false gives a fixed
     * identifier, such as "CapfServer" for role 4. Roles other than 1, 2, 3, 4, 7 and 21 give an
     * empty string either way.
     */
    static String toString(final int role, final boolean NL)
    {
        String str = "";
        String value = "";
        
        switch( role )
        {
            case 1:
                str = PhraseTags.getPhraseText(777); // call manager
                value = "CucmServer";
                break;
            case 2:
                str = PhraseTags.getPhraseText(777) + " / " + PhraseTags.getPhraseText(776);
                value = "CucmTftpServer";
                break;
            case 3:
                str = PhraseTags.getPhraseText(776); //"TFTP";
                value = "TftpServer";
                break;
            case 4:
                str = PhraseTags.getPhraseText(775); //"CAPF";
                value = "CapfServer";
                break;
            case 7:
                str = PhraseTags.getPhraseText(1103); //"Application Servers";
                value = "AppServer";
                break;
            case 21:
                str = PhraseTags.getPhraseText(1162); //"TVS";
                value = "Tvs";
                break;
        }
        
        return NL? str:value;
    }
    
    /**
     * Example: a CTL installed with items of roles 1, 0 and 4, where the first and last carry a
     * certificate, gives 1 + 2 = 3. No CTL gives 0. init_tagTable, init_phraseTable and update
     * repeat this filter, and all four must agree.
     */
    static int getCtlRoleNum()
    {
        final CtlInfoProperty ctlinfo = (CtlInfoProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
        int   ctlnum = 0;
        
        if (ctlinfo.isCtlInstalled()) 
        {
            ctlnum++;
            for (int j = 0; j < ctlinfo.getCtlCount(); j++) 
            {
                if( ctlinfo.getCtlItemRole(j) != 0 && ctlinfo.getCtlItemRole(j) != (-1) && ctlinfo.getCtlItemCert(j) ) 
                {
                    ctlnum++;
                }
            }
        }
        return ctlnum;
    }
    
    /**
     * ITL counterpart of getCtlRoleNum. The ITL File row itself is counted in TOTAL_NUM_ENTRIES,
     * not here; this adds only the signature row and the certificate rows.
     */
    static int getItlRoleNum()
    {
        final CtlInfoProperty ctlinfo = (CtlInfoProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
        int   itlnum = 0;
        
        if (ctlinfo.isItlInstalled()) 
        {
            itlnum++;
            for (int j = 0; j < ctlinfo.getItlCount(); j++) 
            {
                if( ctlinfo.getItlItemRole(j) != 0 && ctlinfo.getItlItemRole(j) != (-1) && ctlinfo.getItlItemCert(j) ) 
                {
                    itlnum++;
                }
            }
        }
        return itlnum;
    }
}
