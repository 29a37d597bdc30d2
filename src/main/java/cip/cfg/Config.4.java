package cip.cfg;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.logger.Level;
import cip.logger.NotSupportAlarm;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.sec.ISecurity;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.vpn.Vpn;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDocument;
import java.util.Random;

/**
 * The Config class handles interpretation of XML configuration data.
 * It works as a TFTP client, requesting configuration data from a
 * TFTP server, and then handling device reset processing.
 */

/* package */
abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener {

    /**
     * Random suffix of the current config download's local file, set on each request.
     */
    private int currToken;

    private IUpgradeService upgrade;
    private ITftp tftpInterface;

    protected PropertyManagerServices thePropertyManager;
    /**
     * Static, so every Config instance requests the same file.
     */
    protected static String configFilename = "";
    private ISecurity security;

    private ITftpListener.Proxy configInterface;
    private StringProperty ipv4LoadServerProperty;
    private StringProperty ipv6LoadServerProperty;
    private String tzUpdater = null;
    protected boolean delayRegister = false;
    protected boolean updatingConfigFile = false;
    // The flag is to indicate that the config file is for the config from flash
    public static boolean isApplyingConfigFromFlash = false;

    /**
     * Persists the message, so it outlives the current call.
     */
    private void setStatusMessage(String s) {
        StatusProperty status = (StatusProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.status.messages");
        status.persistValue(s);
    }

    void commitIPAddressingModeProperty(String name, int ipmode) {
        // Values outside 0 to 2 fall back to mode 0.
        if (ipmode < 0 || ipmode > 2) {
            ipmode = 0x0;
        }

        // oldmode starts equal to the requested mode, so when the property is first created no
        // transition is seen: delayRegister is cleared and the IPv6-only feature checks are
        // skipped.
        int oldmode = ipmode;
        int newmode = ipmode;

        if (thePropertyManager.propertyExists(name)) {
            IPAddressingModeProperty ip = (IPAddressingModeProperty) thePropertyManager.getProperty(name);
            oldmode = ip.getValue();
            if (oldmode != newmode) {
                notice("[commitIPAddressingModeProperty] ip-mode changed from " + (oldmode) + " ("
                        + ip.toString(false) + ")" + " to " + (ipmode) + "("
                        + IPAddressingModeProperty.ipmodeToString(ipmode, false) + ")");
                ip.setValue(ipmode);
                ip.commit();

            } else {
                notice("[commitIPAddressingModeProperty] ip-mode has not changed keeping the value " + ipmode + "("
                        + IPAddressingModeProperty.ipmodeToString(ipmode, false) + ")");
            }
        } else {
            notice("[commitIPAddressingModeProperty] ip-mode is created to " + ipmode + "("
                    + IPAddressingModeProperty.ipmodeToString(ipmode, false));
            createIPAddressingModeProperty(name, ipmode, true);
            IPAddressingModeProperty ip = (IPAddressingModeProperty) thePropertyManager.getProperty(name);
            ip.commit();
        }

        // Only a direct switch between modes 0 and 1 can set delayRegister, and only when the DHCP
        // flag read below is true; if that flag is false, delayRegister keeps its previous value.
        // Any other case, including no change or a move to or from mode 2, clears it.
        if ((oldmode == 0 && newmode == 1)
                || (oldmode == 1 && newmode == 0)) {
            IntegerProperty activeState = null;
            boolean ipv6DhcpEnabled = true;
            if (DeviceNetworkCapabilities.supportsWlan()) {
                activeState = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.wlan.state");
            }

            if (oldmode == 0 && newmode == 1) {
                // activeState is only read when supportsWlan() is true, and the && stops before it
                // otherwise, so its null default is never dereferenced. The WLAN tree is used only
                // when the state value is 9.
                if (DeviceNetworkCapabilities.supportsWlan()
                        && (activeState.getValue() == 9)) {
                    ipv6DhcpEnabled = ((BooleanProperty) Property
                            .getProperty("device.settings.wlan.network.ipv6dhcpenabled")).getValue();
                } else {
                    ipv6DhcpEnabled = ((BooleanProperty) Property
                            .getProperty("device.settings.network.ipv6dhcpenabled")).getValue();
                }
            } else if (oldmode == 1
                    && newmode == 0) {
                // Leaving mode 1 for mode 0 reads the plain dhcpenabled flag, but the result still
                // goes into ipv6DhcpEnabled.
                if (DeviceNetworkCapabilities.supportsWlan()
                        && (activeState.getValue() == 9)) {
                    ipv6DhcpEnabled = ((BooleanProperty) Property
                            .getProperty("device.settings.wlan.network.dhcpenabled")).getValue();
                } else {
                    ipv6DhcpEnabled = ((BooleanProperty) Property
                            .getProperty("device.settings.network.dhcpenabled")).getValue();
                }
            }
            if (ipv6DhcpEnabled) {
                this.delayRegister = true;
            }
        } else {
            this.delayRegister = false;
        }

        //
        // VPN, EMCC and PFS are not supported in IPv6 only mode
        //
        if (oldmode != newmode && newmode == 1) {
            if (Vpn.isVpnConfigured()) {
                notice("[commitIPAddressingModeProperty] VPN is not supported in IPv6-only mode");
                setStatusMessage(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("VPN"));
                Alarmer.alarm(new NotSupportAlarm(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("VPN")));
            }
            if (SystemManager.getPropertyManager().propertyExists("device.settings.config.emccmode")) {
                BooleanProperty emcc = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.config.emccmode");
                if (emcc.getValue()) {
                    notice("[commitIPAddressingModeProperty] EMCC is not supported in IPv6-only mode");
                    setStatusMessage(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("EMCC"));
                    Alarmer.alarm(new NotSupportAlarm(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("EMCC")));
                }
            }
            if (SystemManager.getPropertyManager()
                    .propertyExists("device.setting.config.vendorconfig.peerfirmwaresharing")) {
                BooleanProperty pfs = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                        "device.setting.config.vendorconfig.peerfirmwaresharing");
                if (pfs.getValue()) {
                    notice("[commitIPAddressingModeProperty] PFS is not supported in IPv6-only mode");
                    setStatusMessage(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("PFS"));
                    Alarmer.alarm(new NotSupportAlarm(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("PFS")));
                }
            }
        }

        notice("[commitIPAddressingModeProperty] ip-mode: " + newmode + "("
                + IPAddressingModeProperty.ipmodeToString(newmode, false) + ")" + ", delay-register: "
                + this.delayRegister);

        //
        // store the last valid ip-format-property-value
        //
        if (thePropertyManager.propertyExists("device.settings.config.lastipaddressingmode")) {
            notice("[commitIPAddressingModeProperty] last-ip-mode property class: "
                    + Property.getProperty("device.settings.config.lastipaddressingmode").getClass().getName());
            IntegerProperty lastip = (IntegerProperty) thePropertyManager
                    .getProperty("device.settings.config.lastipaddressingmode");
            // The clamped ipmode is stored here, which is the value
            // revertIPAddressingModeProperty() restores.
            lastip.setValue(ipmode);
            lastip.commit();
        } else {
            PropertyHelper.createIntegerProperty("device.settings.config.lastipaddressingmode", ipmode, true, true);
            IntegerProperty lastip = (IntegerProperty) thePropertyManager
                    .getProperty("device.settings.config.lastipaddressingmode");
            lastip.commit();
        }
    }

    /**
     * Restores the last committed addressing mode. It does nothing if that was never recorded or
     * already matches. Re-committing also rewrites lastipaddressingmode with the same value.
     */
    void revertIPAddressingModeProperty() {
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.lastipaddressingmode")) {
            IPAddressingModeProperty ip = (IPAddressingModeProperty) Property
                    .getProperty("device.settings.config.ipaddressingmode");
            IntegerProperty lastip = (IntegerProperty) Property
                    .getProperty("device.settings.config.lastipaddressingmode");
            if (ip.getValue() != lastip.getValue()) {
                commitIPAddressingModeProperty("device.settings.config.ipaddressingmode", lastip.getValue());
            }
        }
    }

    void createIPPreferenceModeProperty(String name, int ipmode, boolean overWrite) {
        IPPreferenceModeProperty ip;

        // already property exists
        if (thePropertyManager.propertyExists(name)) {
            // An existing property is only updated in memory here and is not committed. Callers
            // commit it themselves.
            if (overWrite) {
                ip = (IPPreferenceModeProperty) thePropertyManager.getProperty(name);
                ip.setValue(ipmode);
            }
            return;
        }

        // instantiate a new property
        ip = new IPPreferenceModeProperty(ipmode);
        thePropertyManager.addProperty(ip, name, true);
    }

    boolean commitIPPreferenceModeProperty(String name, int ipmode) {
        boolean change = false;

        // Values outside 0 and 1 fall back to 0.
        if (ipmode < 0 || ipmode > 1) {
            ipmode = 0;
        }

        if (thePropertyManager.propertyExists(name)) {
            IPPreferenceModeProperty ip = (IPPreferenceModeProperty) thePropertyManager.getProperty(name);
            if (ip.getValue() != ipmode) {
                ip.setValue(ipmode);
                ip.commit();
                change = true;
            }
        } else {
            // This path runs only when the property is missing, so a new property is always
            // created and committed, and the change is reported.
            createIPPreferenceModeProperty(name, ipmode, true);
            IPPreferenceModeProperty ip = (IPPreferenceModeProperty) thePropertyManager.getProperty(name);
            ip.commit();
            change = true;
        }
        return change;
    }

    private void alwaysCommitTheseProperties(XmlConfigObject config) {

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                    "Config.alwaysCommitTheseProperties()");
        }

        // Set the phone service list to changed so they are always committed

        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")) {
            XmlProperty services = (XmlProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.phoneservices");
            // Marking the services changed forces them to be committed even when their content is
            // the same.
            services.setPropertyChanged();
        }
    }

    private final void commitXmlProperty(String name, XmlDocument xmlDoc) {
        XmlProperty xml;

        // already property exists
        if (thePropertyManager.propertyExists(name)) {
            // An existing property is replaced and committed at once. A new one is only added to
            // the manager.
            xml = (XmlProperty) thePropertyManager.getProperty(name);
            xml.setValue(xmlDoc);
            xml.commit();
            return;
        }

        // instantiate a new property
        xml = new XmlProperty(xmlDoc);
        thePropertyManager.addProperty(xml, name, true);
    }

    synchronized void requestConfigFile(String filename) {
        String localFilename;

        // Gives a five-digit token from 10000 to 99999. For example, nextInt returning 2345 gives
        // 12345 and a local file ending in ".12345", so overlapping requests for the same file do
        // not share a RAM copy.
        currToken = (int) (10000.0 + (new Random()).nextInt(90000));
        localFilename = FileSystem.RAM_FILESYSTEM + filename + "." + String.valueOf(currToken);

        BooleanProperty encrProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.encrConfig");
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                    "Requesting CONFIG file from TFTP Service(1), encrypt = " + encrProperty.getValue()
                            + ",isApplyingConfigFromFlash:" + isApplyingConfigFromFlash);
        }
        // Cleared after the trace so the log still shows the flash state in effect before this
        // TFTP request. The other overload leaves the flag as it is.
        isApplyingConfigFromFlash = false;
        // The last argument is 2 when encrConfig is true, otherwise 1.
        tftpInterface.tftpRequest(filename, localFilename, configInterface, false,
                encrProperty.getValue() ? 2 : 1);
    }

    synchronized void requestConfigFile(String filename, int mode) {
        String localFilename;

        currToken = (int) (10000.0 + (new Random()).nextInt(90000));
        localFilename = FileSystem.RAM_FILESYSTEM + filename + "." + String.valueOf(currToken);

        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                    "Requesting CONFIG file from TFTP Service(2):" + filename);
        }
        tftpInterface.tftpRequest(filename, localFilename, configInterface, false, mode);
    }

    synchronized void requestTzUpdaterFile() {

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "Requesting tzupdater file from TFTP Service");
        }
        // The tzupdater local file has no token suffix, so a second request overwrites the same
        // RAM path.
        tftpInterface.tftpRequest(tzUpdater, FileSystem.RAM_FILESYSTEM + tzUpdater, configInterface, false,
                1);
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    protected void updateConfig() {

        // updatingConfigFile is cleared only in tftpRequest() for a non-tzupdater response. Until
        // a response arrives, every further updateConfig() call is dropped.
        if (updatingConfigFile) {
            notice("[updateConfig] bypass the operation since there is already pending one");
            return;
        }
        updatingConfigFile = true;
        requestConfigFile(configFilename);
    }

    protected boolean canDeleteConfigFile() {
        return true;
    }

    public void tftpRequest(String filename, String localFilename, int response) {

        // filename must not be null. tzUpdater may still be null here, and equals() then returns
        // false, so the response goes to the config path.
        if (filename.equals(tzUpdater)) {
            handleTzupdaterTftpResponse(filename, localFilename, response);
            // always delete it
            FileUtil.deleteFile(localFilename);
        } else {
            // Cleared before the handler runs, so the handler can start another updateConfig()
            // without being bypassed.
            updatingConfigFile = false;
            handleTftpResponse(filename, localFilename, response);
            // Subclasses can keep the downloaded config by returning false. The tzupdater copy is
            // deleted in every case.
            if (canDeleteConfigFile()) {
                deleteConfigFile(localFilename);
            }
        }
    }

    public boolean handleUpdateReturn(int returnCode, String errdesc) {
        boolean result;

        switch (returnCode) {

        case 22:
            result = true;
            break;

        case 20:
            ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages"))
                    .persistValue(PhraseTags.getPhraseText(669) + " " + errdesc);
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", " Load Authentication failed" + errdesc);
            }
            result = true;
            break;

        case 26:
            ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages"))
                    .persistValue(PhraseTags.getPhraseText(467) + " " + errdesc);
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", " File Not Found " + errdesc);
            }
            result = true;
            break;

        case 27:
            ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages"))
                    .persistValue(PhraseTags.getPhraseText(427) + " " + errdesc);

            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", " Incorrect Load Name " + errdesc);
            }
            result = true;
            break;

        case 32:
            ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages"))
                    .persistValue(PhraseTags.getPhraseText(469) + " " + errdesc);
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", " TFTP Error " + errdesc);
            }
            result = true;
            break;

        case 33:
            ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages"))
                    .persistValue(PhraseTags.getPhraseText(524) + " " + errdesc);
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                        " Load Rejected due to HW compatibility Failure " + errdesc);
            }
            result = true;
            break;

        case 30:
            ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages"))
                    .persistValue(PhraseTags.getPhraseText(403) + " " + errdesc);
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", " TFTP Timeout " + errdesc);
            }
            result = true;
            break;

        case 21:
            ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages"))
                    .persistValue(PhraseTags.getPhraseText(668) + " " + errdesc);
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", " No Files Changed " + errdesc);
            }
            result = true;
            break;

        case 25:
            ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages"))
                    .persistValue(PhraseTags.getPhraseText(413) + " " + errdesc);
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", " Programming Error " + errdesc);
            }
            result = true;
            break;

        case 31:

            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                        "Need to issue a load Reset Request!!!!");
            }

            // flush all the properties before resetting
            thePropertyManager.flushProperties();

            // now issue the reset request
            ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).loadUpdateResetRequest();

            // 31 is the only code that returns false. Every code, this one included, still reaches
            // onFirmwareUpgrade() below, after the reset request has been issued.
            result = false;
            break;

        case 100:
            ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages"))
                    .persistValue(PhraseTags.getPhraseText(860) + " "
                            + errdesc);
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                        " Load Server(s) Invalid." + " IPv4 server="
                                + ipv4LoadServerProperty.getValue() + " IPv6 server="
                                + ipv6LoadServerProperty.getValue());
            }
            result = true;
            break;

        // Unlisted codes, like 22, change no status message and return true.
        default:
            result = true;
            break;
        }

        onFirmwareUpgrade(returnCode, errdesc);
        return result;
    }

    public boolean processLoadId(XmlConfigObject.VendorConfig config, String loadId, String telIndex) {

        boolean peerFirmwareSharing = false;
        String ipv4LoadServer = "";
        String ipv6LoadServer = "";
        String ipv4LogServer = "";
        String validIpv4LoadServer = "";
        String ipv4LoadServerName = "";
        String ipv6LoadServerName = "";

        // clear the TFTP entries held by security before adding the new servers
        security.removeTftpEntities();

        // A null config leaves the load and log servers empty and peer firmware sharing off.
        ipv4LoadServer = (config != null) ? config.ipv4LoadServer : "";
        peerFirmwareSharing = (config != null) ? (config.peerFirmwareSharing == 1) : false;
        ipv4LogServer = (config != null) ? config.ipv4LogServer : "";

        //
        // Make sure the IPv4 server is valid and is not a reserved address
        //
        validIpv4LoadServer = validateIPv4LoadServer(ipv4LoadServer);
        // null means the server was rejected as reserved. An empty string is returned as "" and
        // still passes this check.
        if (validIpv4LoadServer != null) {
            byte ctlEntity[] = new byte[0];

            security.addTftpToCtl(validIpv4LoadServer, null, null, ctlEntity, false);
        }

        // A load is requested only when loadId or telIndex is non-empty.
        if (loadId.length() > 0 || telIndex.length() > 0) {
            // only request a load when a load id is given
            if (loadId.endsWith(".loads")) {
                ipv4LoadServerName = loadId;
            } else {
                ipv4LoadServerName = loadId + ".loads";
            }

            if (telIndex.endsWith(".loads")) {
                ipv6LoadServerName = telIndex;
            } else {
                ipv6LoadServerName = telIndex + ".loads";
            }

            IPAddressingModeProperty ipAddMode = (IPAddressingModeProperty) Property
                    .getProperty("device.settings.config.ipaddressingmode");
            // The IPv6 server is passed only when the addressing mode allows IPv6 and the IPv6
            // stack is valid; otherwise it stays "".
            if (ipAddMode.ipV6ModeValid()) {
                IpStacksStateProperty ipStacksState = (IpStacksStateProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.network.ipstacksstate");
                if (ipStacksState.isIPv6Valid()) {
                    ipv6LoadServer = (config != null) ? config.ipv6LoadServer : "";
                }
            }

            upgrade.request(ipv4LoadServer, ipv6LoadServer, ipv4LoadServerName, ipv6LoadServerName,
                    peerFirmwareSharing, ipv4LogServer);
        }
        // Always returns true, whether or not an upgrade was requested.
        return true;
    }

    //
    // If a valid IPv4 address, check if address is reserved. If so, invalid
    //
    // If a domain name, do DNS lookup. If valid IPv4 address, check if address
    // is reserved. If reserved, invalid. If no DNS lookup, continue
    private String validateIPv4LoadServer(String inputStr) {
        String ipv4Str = null;
        int nativeIp = 0;

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "validateIPv4LoadServer() - "
                    + "server= [" + inputStr + "]");
        }

        nativeIp = NetUtil.dottedIpToInt(inputStr);

        // The result of dottedIpToInt() picks the path: -1 means the input is not a dotted address
        // and is resolved by name, and 0 is taken as is. Every non-empty result then goes through
        // the reserved-address check.
        switch (nativeIp) {

        case 0:
            // An empty server returns "" at once, skipping the reserved check, so "" means no
            // server rather than rejected.
            if (inputStr.equals("")) {
                return inputStr;
            }
            ipv4Str = inputStr;
            break;

        case -1:
            // not a dotted address: resolve the host name
            ipv4Str = NetUtil.getIPv4HostByName(inputStr, true);

            break;

        default:
            ipv4Str = inputStr;
            break;
        }

        if (NetUtil.isReservedAddress(ipv4Str)) {

            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                        "IPv4 load server is a reserved address");
            }
            return null;
        }

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "IPv4 load server is valid" + " - "
                    + ipv4Str);
        }
        return ipv4Str;
    }

    private String validateIPv6LoadServer(String inputStr) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "validateIPv6LoadServer() - "
                    + "server= [" + inputStr + "]");
        }

        // Same convention as the IPv4 check: "" means no server and null means rejected.
        if (inputStr.equals("")) {
            return "";
        }

        String ipv6Str = NetUtil.getIPv6HostByName(inputStr, true);
        // "::" from the lookup is treated as no usable address.
        if (ipv6Str.equals("::")) {
            return null;
        }
        return ipv6Str;
    }

}
