package cip.cfg;
import cip.l10n.LocaleProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.SystemG722AdvertiseProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;
import cip.xml.XmlDocument;

/**
 * Creates the default configuration properties and applies parsed config and default config
 * documents to the property manager. It also restarts DHCP when the config retry or logout timer
 * fires.
 */
abstract class Config
        implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener {
    /**
     * the thePropertyManager variable holds a reference to the property
     * manager, allowing all methods with class Config to access the property
     * manager conveniently.
     */
    protected PropertyManagerServices thePropertyManager;

    private ISecurity security;
    protected IpStacksStateProperty ipStacksStateProperty;

    /**
     * Vendor specific settings.
     */
    protected VendorConfigIF vendorConfig;

    protected VpnConfig vpnConfig;

    /**
     * Whether the phone needs to register again after applying a config file.
     */
    protected boolean registrationNeeded = true;

    private Timer confRetryTimer;

    private Timer logoutTimer;

    /**
     * Creates the default configuration properties in the property manager.
     * 
     * @param forced
     *            true if the properties should be forced to their default
     *            value in case they already exist.
     */
    void createDefaultProperties(boolean forced) {
        // reset the SSH user info
        if (forced) {
            // SSH user info is only reset when defaults are forced, so the security reference must
            // be set before a forced call.
            if (DeviceOtherCapabilities.isSynSecd()) {
                security.setSSHInfo(1, "", "");
            } else {
                int retcode;
                retcode = security.secureFileOp(3, "sshUserInfo.txt", null);
                // Only a return code of 1 is traced as a failed delete; other codes pass silently.
                if (retcode == 1) {
                    if (TraceDefaults.checkLevel(Level.ERROR))
                        TraceDefaults.traceInterface.error(getClass().getName(), "?", "Delete of sshUserInfo file failed ");
                }
            }
        }
        PropertyHelper.createStringProperty("device.settings.config.directoriesurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.servicesurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.messagesurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.informationurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.authenticationurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.proxyserverurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.idleurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.unsec_directoriesurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.unsec_servicesurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.unsec_messagesurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.unsec_informationurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.unsec_authenticationurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.unsec_idleurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.sec_directoriesurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.sec_servicesurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.sec_messagesurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.sec_informationurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.sec_authenticationurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.sec_idleurl", "", forced);
        PropertyHelper.createStringProperty("device.settings.password", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.versionstamp", "", forced);
        PropertyHelper.createBooleanProperty("device.settings.config.emccmode", false, forced);
        PropertyHelper.createBooleanProperty("device.settings.config.emccupdatecfg", false, forced);
        PropertyHelper.createStringProperty("device.settings.config.vemip", "", forced);
        // Default VEM port is 8080 unless a value already exists and defaults are not forced.
        PropertyHelper.createIntegerProperty("device.settings.config.vemport", 8080, forced);
        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress1", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress2", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress3", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress4", "", forced);

        PropertyHelper.createStringProperty("device.settings.config.visitinglogouturi", "", forced);

        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.portautolinksync", false, forced);

        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "Creating LOADID properties with empty values");
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule1.devicetype", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule2.devicetype", "", forced);
        PropertyHelper.createIntegerProperty("device.settings.config.sidecar.addonmodule1.deviceline", 0, forced);
        PropertyHelper.createIntegerProperty("device.settings.config.sidecar.addonmodule2.deviceline", 0, forced);
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule1.loadId", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule2.loadId", "", forced);
        PropertyHelper.createIntegerProperty("device.settings.config.idletimer", 0, forced);
        PropertyHelper.createStringProperty("device.settings.config.localization.userlocale.charset", "ISO-8859-1",
                forced);
        PropertyHelper.createStringProperty("device.settings.config.localization.userlocale.languagecode", "en", forced);
        PropertyHelper.createStringProperty("device.settings.config.versionstamp", "", forced);
        // The connections DSCP defaults to 96, while services and config default to 0.
        createDscpProperty("device.config.io.dscp.services", 0, forced);
        createDscpProperty("device.config.io.dscp.connections", 96, forced);
        createDscpProperty("device.config.io.dscp.config", 0, forced);
        createConfigSrstProperties(forced);
        createConfigCapfProperties(forced);
        createConfigCallAgentProperties(forced);
        createConfigTvsProperties(forced);
        createSystemG722AdvertiseProperty("device.settings.mediamanager.systemg722",
                SystemG722AdvertiseProperty.getDefaultValue(), forced);
        // vendorConfig must be set before this method runs; it is dereferenced unconditionally.
        vendorConfig.createDefaultProperties(forced);
        createProtocolDefaultProperties(forced);
        createHoldReverPrioProperty("device.settings.config.revertpriority",
                0, forced);
        PropertyHelper.createIntegerProperty("device.settings.config.connmonitorduration",
                120, forced);

        createPersonalizationProperty("device.settings.config.personalization",
                0, forced);

        createSingleButtonBargeProperty("device.settings.config.sbb", 0, forced);
        createIPPreferenceModeProperty("device.settings.config.ippreferencemode", 0,
                forced);
        createIPPreferenceModeProperty("device.settings.config.ippreferencemode.media",
                0, forced);

        // When defaults are forced, an existing user id is reset to empty
        Object useridPropertyValue = null;
        // An existing user id property is never recreated; when forced, only a non-empty value is
        // cleared through a commit. A missing property is created empty.
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.userid")) {
            useridPropertyValue = ((StringProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.userid")).getValue();
            if (forced && !useridPropertyValue.equals("")) {
                if (TraceDefaults.checkLevel(Level.NOTICE))
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "force to change user-id to empty");
                PropertyHelper.commitStringProperty("device.settings.config.userid", "");
            }
        } else {
            PropertyHelper.createStringProperty("device.settings.config.userid", "", forced);
        }

        // Create missed call logging property with its default option
        PropertyHelper.createStringProperty("device.settings.config.missedcallloggingoption",
                XmlConfigParmObject.getDefaultMissedCallLoggingOption(), forced);

        // The Bluetooth user id is created only when absent and never forced, so forcing defaults
        // keeps an existing value.
        if (DeviceOtherCapabilities.supportsBtHFP()) {
            // Create property for on-board BDA user ID
            if (!SystemManager.getPropertyManager().propertyExists("device.accessories.bt.userid")) {
                PropertyHelper.createStringProperty("device.accessories.bt.userid", "", false);
            }
        }
        // VPN defaults are created only on devices that support VPN, so vpnConfig is only used
        // there.
        if (DeviceNetworkCapabilities.supportVpn()) {
            vpnConfig.createDefaultProperties(forced);
        }
    }

    /**
     * Log a config error.
     */
    void logConfigError() {
        // show the error through the property
        // device.settings.status.messages
        ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages"))
                .persistValue(PhraseTags.getPhraseText(511));
        // log to trace
        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(getClass().getName(), "?", PhraseTags.getPhraseText(511));
    }

    // Timer listener methods
    /**
     * Requests a DHCP restart when the config retry or logout timer fires.
     */
    public void timerFired(Timer t) {
        // Timers are matched by equality against the two fields. The config retry timer asks for a
        // fast DHCP request and the logout timer for a cold boot one; any other timer is ignored.
        if (t.equals(confRetryTimer)) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                        "confRetryTimer has been fired. Requesting DHCP_FAST...");
            ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class))
                    .dhcpRequest(ResetService.DhcpOptions.DHCP_FAST);
        } else if (t.equals(logoutTimer)) {
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface.info(getClass().getName(), "?",
                        "EMCC|logoutTimer has been fired. Requesting DHCP restart...");
            ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class))
                    .dhcpRequest(ResetService.DhcpOptions.DHCP_COLDBOOT);
        }
    }

    public void timerCanceled(Timer t) {
    }

    // Functional Methods

    /**
     * Set IP stack properties in config (or default config) file. Get IP stack
     * properties from XmlConfigObject and set properties in the system, also
     * returns whether or not registration should be forced.
     * 
     * @param config
     *            the parsed XML config file (or default config file) data
     */
    private boolean setIPStackProperties(XmlConfigObject config) {
        // Returns true when a registered phone's stack for the new addressing mode is already
        // valid, or when the IP preference mode commit reports a change. All properties are
        // committed either way.
        boolean registrationNeededChanged = false;
        if (isRegistered()) { // this is a registered phone
            boolean newValid = false;
            // Mode 0 checks the IPv6 stack and mode 1 the IPv4 stack. Any other value leaves
            // newValid false, so on its own it never forces reregistration.
            if (config.ipAddressingMode == 0) {
                newValid = ipStacksStateProperty.isIPv6Valid();
            } else if (config.ipAddressingMode == 1) {
                newValid = ipStacksStateProperty.isIPv4Valid();
            }
            if (newValid) {
                registrationNeededChanged = true; // the stack checked for the
                // new IP mode is valid on a
                // registered phone, so we
                // need to reregister
            }
        }
        commitIPAddressingModeProperty("device.settings.config.ipaddressingmode", config.ipAddressingMode);
        PropertyHelper.commitBooleanProperty("device.settings.config.autoipconfig", config.autoIPConfig);
        PropertyHelper.commitBooleanProperty("device.settings.config.dad.enabled",
                config.ipv6DADEnable);
        PropertyHelper.commitBooleanProperty("device.settings.config.redirectmessage.accept",
                config.ipv6AcceptRedirectMsg);
        PropertyHelper.commitBooleanProperty("device.settings.config.multicastechorequest.reply",
                config.ipv6ReplyMulticastEchoRequest);
        if (commitIPPreferenceModeProperty("device.settings.config.ippreferencemode", config.ipPreferenceMode)) {
            registrationNeededChanged = true;
        }
        // The media preference mode is committed, but its result does not affect the return value.
        commitIPPreferenceModeProperty("device.settings.config.ippreferencemode.media", config.ipPreferenceModeForMedia);
        return registrationNeededChanged;
    }

    /**
     * Check config file properties.
     * <p>
     * This method is used in two instances:
     * <ul>
     * <li>On receipt of a full configuration file</li>
     * <li>On receipt of a default configuration</li>
     * </ul>
     * If a full configuration file is received the contents are used to replace
     * the current configuration properties including SRST
     * 
     * @param cisf
     *            the parsed config document.
     * 
     * @return int which indicates the results of the processing: 5 on error,
     *         -1 when the config is handed over for an upgrade, 6 when a
     *         restart is needed, 2 or 1 for a small config file depending on
     *         the CAPF cert hash and EMCC mode, 3 for any other small config
     *         file, 4 when auto registration is disabled, 1 if properties
     *         changed and 0 otherwise
     */
    int processConfigNoError(XmlDocument cisf) {
        boolean genericChange = false;
        boolean callAgentChange = false;
        boolean srstChange = false;
        boolean ipConfigChange = false;

        // A null document is reported through the status message property before returning the
        // error code.
        if (cisf == null) {
            TraceDefaults.debug(getClass().getName(), "processConfigNoError", "processConfigNoError: null parsed XML object");
            logConfigError();
            return 5;
        }

        // do config file processing only with good XML object
        if (cisf.getClass() == XmlConfigParmObject.class) {
            // Dispatch uses the exact class, so a subclass of either parameter object falls
            // through to the last branch.
            final XmlConfigParmObject cisf1 = (XmlConfigParmObject) cisf;
            // copy XmlConfigParmObject data to XmlConfigObject
            final XmlConfigObject cis = getXmlConfigObject(cisf1);
            // check if copy worked good
            if (cis == null) {
                // A null copy is treated like a null document: the error is logged and 5 is
                // returned.
                TraceDefaults.debug(getClass().getName(), "processConfigNoError", "error copying info");
                logConfigError();
                return 5;
            }

            setConfigTvsProperty(cis.tvsConfigInfo, cisf1.getIPAddressingModeValue(), cisf1.getIPPreferenceModeValue(),
                    cis.dscpForPhoneConfig);
            // The EMCC flags are read after commitEMCCProperties has run, so any value it commits
            // is already in place for the checks below.
            commitEMCCProperties(cis);
            // These casts assume the properties were created with the types used in
            // createDefaultProperties.
            BooleanProperty emccModeProperty = (BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.emccmode");
            BooleanProperty emccUpdateProperty = (BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.emccupdatecfg");
            // currentLoad is only used in the trace below.
            String currentLoad = ((StringProperty) thePropertyManager.getProperty("device.settings.loadid")).getValue();
            if (emccModeProperty.getValue()) {
                TraceDefaults.notice(getClass().getName(), "processConfigNoError",
                        "upgrade or not in EMCC mode. emccMode="
                                + emccModeProperty.getValue()
                                + "emccUpdateProperty="
                                + emccUpdateProperty.getValue()
                                + "CurrentLoad="
                                + currentLoad
                                + "Load in cfg=" + cis.loadId);
            }
            /** check for vendor settings * */
            if (cis.fullConfig && emccModeProperty.getValue()) { // an EMCC phone ignores vendor config from the home cluster
                TraceDefaults.notice(getClass().getName(), "processConfigNoError",
                        "===full config and emcc mode ,so ignore vendor config from hCluster");
            } else {
                TraceDefaults.notice(getClass().getName(), "processConfigNoError",
                        "===not full config or not emcc mode ,so do vendor config");
                DoVendorConfig(cis, cisf1);
            }

            if (cis.vendorConfig != null) {
                // process LOADID
                if (!emccModeProperty.getValue() && !processLoadId(cis.vendorConfig, cis.loadId, cis.inActiveLoadId)) {
                    // if processLoadId returns false the phone does not
                    // continue processing the config file; the config
                    // file is handed off to the Vendor for an upgrade.
                    setIPStackProperties(cis);
                    vendorConfig.setUpgradeProperties(cis);
                    return -1;
                }
            }

            /** process Timezone change **/
            if (processTimeZone(cis)) {
                // The time zone result is only traced; it does not change the return value.
                TraceDefaults.notice(getClass().getName(), "processConfigNoError",
                        "The phone need to update the time zone data...");
            }

            // The restart check runs only for a full config with a non-empty call manager list. A
            // full config with an empty list skips it and is rejected further down.
            if ((cis.fullConfig) && (!isCallManagerListEmpty(cis))) {
                // check if restart is needed
                ConditionalRestart.comparePhoneProperties(cis);
                // An aborted apply with a pending SIP config fetch does not restart. Processing
                // falls through and applies this file as usual.
                if (ConditionalRestart.isApplyConfigAborted() && SipConfig.configFetchRequested()) {
                    // no restart here because sip is in the process of
                    // getting a config file
                    notice("restart is immediately following app-config and sipcc is waiting on config-file");
                } else if (ConditionalRestart.isRestartNeeded()) {
                    TraceDefaults
                            .notice(getClass().getName(),
                                    "processConfigNoError",
                                    "restart needed. store downloaded config-file firstly and delay applying config properties until restart.");
                    // store the XmlConfigParmObject for delayed applying
                    ConditionalRestart.storeConfigObject(cisf);
                    ConditionalRestart.sendResultAlarm("processConfigNoError");
                    return 6;
                }

                // registrationNeeded is only updated on this path; other paths keep the previous
                // value.
                registrationNeeded = ConditionalRestart.isRegistrationNeeded();
            }

            // check if small config file recieved
            if (!cis.fullConfig) {
                TraceDefaults.notice(getClass().getName(), "processConfigNoError", "Small config file recieved");

                // If the config file contains vendor settings (e.g. a new
                // load id), store them so the phone can request an update
                if (cis.vendorConfig != null) {
                    TraceDefaults.notice(getClass().getName(), "processConfigNoError",
                            "===save vendor config from mini config file");

                    vendorConfig.setConfigProperties(cis);
                }

                // When the CAPF cert hash matches, the file's CAPF settings are not applied and 2
                // is returned after updating encryption. Otherwise CAPF is applied without the
                // full-config flag.
                if (certHashMatches(cis.certHash)) {
                    if (!cis.encrConfig) {
                        TraceDefaults.traceInterface.warn(
                                getClass().getName(),
                                "processConfigNoError",
                                "Small config file with encrConfig == false!!!!");
                    }
                    setConfigEncrProperties(cis.encrConfig);
                    return 2;
                }

                // since it's a small config file, set CAPF based on CAPF setting in file
                setConfigCapfProperties(cis, false);

                if (emccModeProperty.getValue()) {
                    TraceDefaults.warn(getClass().getName(), "processConfigNoError",
                            "EMCC|Received Mini-config file.");
                    String emccMode = (emccModeProperty.getValue()) ? "true" : "false";
                    String encrConfig = (cis.encrConfig) ? "true" : "false";
                    TraceDefaults.warn(
                            getClass().getName(),
                            "processConfigNoError",
                            "====>no need set capf,EMCC=" + emccMode + " and encrConfig="
                                    + encrConfig);
                    setConfigEncrProperties(cis.encrConfig);
                    return 1;
                } else {
                    // Outside EMCC mode a small config that fails the hash check returns 3 with
                    // the encryption properties left unchanged.
                    return 3;
                }
            }

            // check if is in call manager list
            if (isCallManagerListEmpty(cis)) {
                onCallManagerListEmpty();
                warn("bad format config file");
                return 5;
            }
            // set IP stack properties
            ipConfigChange = setIPStackProperties(cis);
            // set Generic Properties
            genericChange = setConfigProperties(cis);

            // set srst properties
            srstChange = setConfigSrstProperties(cis);

            // set Call Agent properties.
            callAgentChange = setConfigCallAgentProperties(cis.callManagerInfo);

            // set Capf and ENcr Properties.
            // Prerequisite: restart is not needed
            setConfigCapfProperties(cis, true);
            setConfigEncrProperties(cis.encrConfig);

            // Add check to see if this phone is a daisy-chain
            // slave. If so this is all thats needed
            if (DeviceNetworkCapabilities.supportsDaisy()) {
                // If it's a slave phone then stop processing,
                // and return information saying a successful
                // result.
                if (((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.daisy.role0")).getValue() == 2) {
                    TraceDefaults
                            .notice(getClass().getName(), "processConfigNoError",
                                    "Device is chosen as slave during the config file parsing, will stop locale setting.");
                    return 0;
                }
            }

            // The user locale fills the translated locale property and the network locale fills
            // the untranslated one. Both require localeInfo to be present in the copied object.
            LocaleProperty.LocaleValue translatedLocaleValue = new LocaleProperty.LocaleValue(
                    cis.localeInfo.userLocaleName, cis.localeInfo.userLocaleVersion);
            LocaleProperty translatedLocaleProperty = (LocaleProperty) LocaleProperty
                    .getProperty("device.settings.config.localization.userlocale");
            translatedLocaleProperty.setValue(translatedLocaleValue);

            LocaleProperty.LocaleValue untranslatedLocaleValue = new LocaleProperty.LocaleValue(
                    cis.localeInfo.networkLocaleName, cis.localeInfo.networkLocaleVersion);
            LocaleProperty untranslatedLocaleProperty = (LocaleProperty) LocaleProperty
                    .getProperty("device.settings.config.localization.networklocale");
            untranslatedLocaleProperty.setValue(untranslatedLocaleValue);
        } else if (cisf.getClass() == XmlDefaultConfigParmObject.class) {
            // handling default config file
            final XmlDefaultConfigParmObject defaultParm = (XmlDefaultConfigParmObject) cisf;
            final XmlDefaultConfigObject defaultObj = getXmlDefaultConfigObject(defaultParm);
            // The load id is checked before any default is applied, so a return of -1 hands off
            // for upgrade with the current properties untouched.
            if (!processLoadId(null, DeviceType.getLoadId(defaultObj), "")) {
                // if processLoadId returns false the phone does not
                // continue processing the config file. The config file
                // is handed off to the vendor for upgrade.
                return -1;
            }

            // Forcing defaults here also clears the SSH user info and any non-empty user id. The
            // call agent and protocol settings from the default file are applied after this so
            // they overwrite the fresh defaults.
            createDefaultProperties(true);
            callAgentChange = setConfigCallAgentProperties(defaultObj.getCallAgentInfo());
            // Overwrite properties set by default
            genericChange = setProtocolDefaultConfigProperties(defaultObj);

            // check whether auto registration is disabled
            if (defaultParm.getAutoregConf().equals("disabled")) {
                // Returns 4 whenever auto registration is disabled, even if call agent or protocol
                // properties changed. The IP and SRST flags are never set on this branch.
                return 4;
            }
        } else {
            if (cisf == null) {
                final StatusProperty statusMessageProperty;
                statusMessageProperty = (StatusProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.status.messages");
                statusMessageProperty.persistValue(PhraseTags.getPhraseText(511));
                // log to trace
                TraceDefaults.info(getClass().getName(), "processConfigNoError", PhraseTags
                        .getPhraseText(511));
            }
        }

        // Returns 1 if any of the four change flags is set, otherwise 0. The default config branch
        // can only set the generic and call agent flags.
        if (genericChange || srstChange || callAgentChange || ipConfigChange) {
            return 1;
        } else {
            return 0;
        }
    }

} // end class Config
