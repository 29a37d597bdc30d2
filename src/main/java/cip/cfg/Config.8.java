package cip.cfg;

import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.sec.ISecurity;
import cip.sec.SecurityModeProperty;
import cip.setg.StatusProperty;
import cip.srvc.Url;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.SystemManager;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

abstract class Config
  implements IPropertyListener, ITftpListener,
        ITimerListener, IUpgradeListener {

  protected PropertyManagerServices    thePropertyManager;
  protected static String                  configFilename                  = "";
  private ISecurity            security;

  protected SecurityModeProperty           securityMode;
  protected VendorConfigIF                 vendorConfig;
  protected VpnConfig                      vpnConfig;
  private String timeZone = null;

  // Writes the SSH credentials to a RAM file and hands it to the security
  // service; with missing credentials the secured file is deleted instead.
  private void writeSshUserInfoToFile(String userId, String pwd) {
    // Only the user id is logged; the password is never traced.
    if (TraceDefaults.checkLevel(Level.INFO)) {
      TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
          "Ssh user info is " + userId);
    }
    // A null or empty user id or password clears the stored credentials instead of writing them. A
    // result of 1 from secureFileOp is treated as failure.
    if (userId == null || pwd == null || userId.equals("") || pwd.equals("")) {
      // 3: delete the secured file
      if (security.secureFileOp(3, "sshUserInfo.txt",
        null) == 1) {
      if (TraceDefaults.checkLevel(Level.ERROR)) {
        TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
          "Delete of sshUserInfo file failed ");
      }
    }
      return;
    }

    // The credentials are first written to a RAM file and then copied to the secure location
    // below.
    String filepath = FileSystem.getActualPath(FileUtil.createRamFileName("SshUserInfo"));
    DataOutputStream sshUserInfoFile = null;
    try {
      sshUserInfoFile = new DataOutputStream(
          new FileOutputStream(filepath));
      // Write to the file and close
      sshUserInfoFile.writeBytes(userId);
      sshUserInfoFile.writeBytes("\n");
      sshUserInfoFile.writeBytes(pwd);
      sshUserInfoFile.writeBytes("\n");

    } catch (IOException e) {
      if (TraceDefaults.checkLevel(Level.ERROR)) {
        TraceDefaults.traceInterface.printStackTrace(e);
      }
    } finally {
      try {
        if (sshUserInfoFile != null)
          sshUserInfoFile.close();
      } catch (Exception e) {
      if (TraceDefaults.checkLevel(Level.ERROR)) {
          TraceDefaults.traceInterface.printStackTrace(e);
        }
      }
    }

    if (TraceDefaults.checkLevel(Level.INFO)) {
      TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
          "Ssh User info file is " + filepath);
    }
    // 1: copy the file to the secure location
    if (security.secureFileOp(1, "sshUserInfo.txt",
      filepath) == 1) {
      if (TraceDefaults.checkLevel(Level.WARN)) {
        TraceDefaults.traceInterface.warn(this.getClass().getName(), "?",
          "SSH File " + filepath + " copy to secure location failed ");
      }
    }
  }

  // this method is called when directories url, services url, message url, info url, and idle url is
  // downloaded
  // This method only logs a message and moves on.
  private void validateSystemUrl(String urlName, String property) {
    // The property must exist and be a StringProperty, or the cast or lookup fails before anything
    // is logged.
    final String url = ((StringProperty)thePropertyManager.getProperty(property)).getValue();
    final Url theUrl = new Url(url);
    if(TraceDefaults.checkLevel(Level.DEBUG)) {
      TraceDefaults.traceInterface.debug(getClass().getName(), "?",
        "validateSystemUrl() " + urlName + " " + url);
    }
    if(theUrl.containsIPv6LiteralAddress() && TraceDefaults.checkLevel(Level.WARN)) {
      TraceDefaults.traceInterface.warn(getClass().getName(), "?",
        "The " + urlName + " will be ignored because it contains a literal IPv6 address.. " + url);
    }
  }

  /**
   * Commits the parsed configuration to the property store. The result is true when the device
   * must reset: a change in port auto link sync or in security mode, or a true result from
   * setProtocolConfigProperties.
   */
  private boolean setConfigProperties(XmlConfigObject configObj) {
    boolean reset = false;

    // Both processed flags are cleared before any value is written. servicesprocessed is set true
    // again only after the services XML has been handled.
    PropertyHelper.commitBooleanProperty("device.settings.configprocessed", false, false);
    PropertyHelper.commitBooleanProperty("device.settings.config.servicesprocessed", false, false);

    // When isSynSecd holds, the credentials go straight to the security service and no RAM file is
    // written.
    if ( DeviceOtherCapabilities.isSynSecd() ) {
      security.setSSHInfo(1, configObj.sshUserId, configObj.sshPasswd);
    } else {
      writeSshUserInfoToFile(configObj.sshUserId, configObj.sshPasswd);
    }
    PropertyHelper.commitStringProperty("device.settings.config.proxyserverurl", configObj.proxyServerUrl);

    // Non secure urls, push value into sec_ or unsec_ properties
    // Check if secure will override unsecure version

    // Information Url
    if (configObj.secureInformationUrl.equals("")) {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "informationUrl is " + configObj.informationUrl);
      PropertyHelper.commitStringProperty("device.settings.config.informationurl", configObj.informationUrl);
    } else {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "informationUrl is " + configObj.secureInformationUrl);
      PropertyHelper.commitStringProperty("device.settings.config.informationurl", configObj.secureInformationUrl);
    }
    PropertyHelper.commitStringProperty("device.settings.config.unsec_informationurl", configObj.informationUrl);
    PropertyHelper.commitStringProperty("device.settings.config.sec_informationurl", configObj.secureInformationUrl);

    // Directories Url
    if (configObj.secureDirectoriesUrl.equals("")) {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "directoriesUrl is " + configObj.directoriesUrl);
      PropertyHelper.commitStringProperty("device.settings.config.directoriesurl", configObj.directoriesUrl);
    } else {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "directoriesUrl is " + configObj.secureDirectoriesUrl);
      PropertyHelper.commitStringProperty("device.settings.config.directoriesurl", configObj.secureDirectoriesUrl);
    }
    PropertyHelper.commitStringProperty("device.settings.config.unsec_directoriesurl", configObj.directoriesUrl);
    PropertyHelper.commitStringProperty("device.settings.config.sec_directoriesurl", configObj.secureDirectoriesUrl);

    // Messages Url
    if (configObj.secureMessagesUrl.equals("")) {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "messagesUrl is " + configObj.messagesUrl);
      PropertyHelper.commitStringProperty("device.settings.config.messagesurl", configObj.messagesUrl);
    } else {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "messagesUrl is " + configObj.secureMessagesUrl);
      PropertyHelper.commitStringProperty("device.settings.config.messagesurl", configObj.secureMessagesUrl);
    }
    PropertyHelper.commitStringProperty("device.settings.config.unsec_messagesurl", configObj.messagesUrl);
    PropertyHelper.commitStringProperty("device.settings.config.sec_messagesurl", configObj.secureMessagesUrl);

    // Services Url
    if (configObj.secureServicesUrl.equals("")) {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "servicesUrl is " + configObj.servicesUrl);
      PropertyHelper.commitStringProperty("device.settings.config.servicesurl", configObj.servicesUrl);
    } else {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "servicesUrl is " + configObj.secureServicesUrl);
      PropertyHelper.commitStringProperty("device.settings.config.servicesurl", configObj.secureServicesUrl);
    }
    PropertyHelper.commitStringProperty("device.settings.config.unsec_servicesurl", configObj.servicesUrl);
    PropertyHelper.commitStringProperty("device.settings.config.sec_servicesurl", configObj.secureServicesUrl);

    // Authentication Url
    if (configObj.secureAuthenticationUrl.equals("")) {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "authenticationUrl is " + configObj.authenticationUrl);
      PropertyHelper.commitStringProperty("device.settings.config.authenticationurl", configObj.authenticationUrl);
    } else {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "authenticationUrl is " + configObj.secureAuthenticationUrl);
      PropertyHelper.commitStringProperty("device.settings.config.authenticationurl", configObj.secureAuthenticationUrl);
    }
    PropertyHelper.commitStringProperty("device.settings.config.unsec_authenticationurl", configObj.authenticationUrl);
    PropertyHelper.commitStringProperty("device.settings.config.sec_authenticationurl", configObj.secureAuthenticationUrl);

    // Idle URL
    if (configObj.secureIdleUrl.equals("")) {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "idleUrl is " + configObj.idleUrl);
      PropertyHelper.commitStringProperty("device.settings.config.idleurl", configObj.idleUrl);
    } else {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "idleUrl is " + configObj.secureIdleUrl);
      PropertyHelper.commitStringProperty("device.settings.config.idleurl", configObj.secureIdleUrl);
    }
    PropertyHelper.commitStringProperty("device.settings.config.unsec_idleurl", configObj.idleUrl);
    PropertyHelper.commitStringProperty("device.settings.config.sec_idleurl", configObj.secureIdleUrl);

    // Check value that we just entered
    Property newMessagesUrl = SystemManager.getPropertyManager().
      getProperty("device.settings.config.messagesurl");
    // Reads back through the system property manager to log what was actually stored. An empty
    // value is logged the same way as a missing property.
    if (newMessagesUrl != null && !((StringProperty)newMessagesUrl).getValue().equals("")) {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "After set messagesUrl " + newMessagesUrl.getName() + " value " +
        ((StringProperty)newMessagesUrl).getValue());
    } else {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "messagesUrl is null ");
    }
    Property newServicesUrl = SystemManager.getPropertyManager().
      getProperty("device.settings.config.servicesurl");
    if (newServicesUrl != null && !((StringProperty)newServicesUrl).getValue().equals("")) {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "After set servicesUrl " + newServicesUrl.getName() + " value " +
        ((StringProperty)newServicesUrl).getValue());
    } else {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "servicesUrl of null ");
    }
    Property newInfoUrl = SystemManager.getPropertyManager().
      getProperty("device.settings.config.informationurl");
    if (newInfoUrl != null && !((StringProperty)newInfoUrl).getValue().equals("")) {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "After set info url " + newInfoUrl.getName() + " value " +
        ((StringProperty)newInfoUrl).getValue());
    } else {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "info url of null ");
    }
    Property newDirUrl = SystemManager.getPropertyManager().
      getProperty("device.settings.config.directoriesurl");
    if (newDirUrl != null && !((StringProperty)newDirUrl).getValue().equals("")) {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "After set  dir Url " + newDirUrl.getName() + " value " +
        ((StringProperty)newDirUrl).getValue());
    } else {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        " dir Url of null ");
    }
    Property newIdleUrl = SystemManager.getPropertyManager().
      getProperty("device.settings.config.idleurl");
    if (newIdleUrl != null && !((StringProperty)newIdleUrl).getValue().equals("")) {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "After set  idle Url " + newIdleUrl.getName() + " value " +
        ((StringProperty)newIdleUrl).getValue());
    } else {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        " idle Url of null ");
    }
    Property newAuthUrl = SystemManager.getPropertyManager().
      getProperty("device.settings.config.authenticationurl");
    if (newAuthUrl != null && !((StringProperty)newAuthUrl).getValue().equals("")) {
      TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
        "After set  sec auth Url " + newAuthUrl.getName() + " value " +
        ((StringProperty)newAuthUrl).getValue());
    } else {
        TraceDefaults.notice(this.getClass().getName(), "setConfigProperties",
          " auth Url of null ");
    }

    // Check the localmachine address of this url.
    // If the localmachine address is a literal IPv6 address, we will log it, but dont validate it.
    validateSystemUrl("DIRECTORIES URL", "device.settings.config.directoriesurl");
    validateSystemUrl("SERVICES URL", "device.settings.config.servicesurl");
    validateSystemUrl("MESSAGES URL", "device.settings.config.messagesurl");
    validateSystemUrl("INFORMATION URL", "device.settings.config.informationurl");
    validateSystemUrl("IDLE URL", "device.settings.config.idleurl");

    PropertyHelper.commitStringProperty("device.settings.password", configObj.phonePassword);
    commitHoldReverPrioProperty("device.settings.config.revertpriority",
                        configObj.revertPriority);
    commitSingleButtonBargeProperty("device.settings.config.sbb",
                        configObj.singleButtonBarge);
    PropertyHelper.commitIntegerProperty("device.settings.config.connmonitorduration",
                         configObj.getConnectionMonitorDuration());
    PropertyHelper.commitStringProperty("device.settings.config.versionstamp",
                           configObj.versionStamp);
    TraceDefaults.debug(this.getClass().getName(), "setConfigProperties",
      "HELD CALL REVERSION PRIORITY IS " + configObj.revertPriority);
    commitSystemG722AdvertiseProperty("device.settings.mediamanager.systemg722",
                                      configObj.systemG722Advertisement);
    commitPersonalizationProperty("device.settings.config.personalization",
                        configObj.personalization);

    boolean blfEnabled = false;
    // Only a blfValue of 3 enables BLF; every other value commits false.
    if (configObj.blfValue == 3) {
      blfEnabled = true;
    }
    PropertyHelper.commitBooleanProperty("device.config.blfenabled", blfEnabled);
    if (configObj.vendorConfig != null) {

      // The stored value is read before vendorConfig.setConfigProperties runs, so the comparison
      // sees the old setting and not the new one.
      BooleanProperty vendConfPort = (BooleanProperty)Property.getProperty(
                                              "device.settings.config.vendorconfig.portautolinksync");
      // A change of the port auto link sync setting requires a reset
      if (vendConfPort.getValue() &&
                                                configObj.vendorConfig.portAutoLinkSync == 48 ||
                                                 (! vendConfPort.getValue() &&
                                                 configObj.vendorConfig.portAutoLinkSync == 49)) {
        reset = true;
      }
      vendorConfig.setConfigProperties(configObj);
      // IPv6 addressing mode with any non-zero video capability persists a status message to the
      // user. It does not flag a reset.
      if(configObj.ipAddressingMode == 1) {
        if(configObj.vendorConfig.videoCapability != 0) {
          // The IPv6 video limitation is notified to the user via the Properties plane.
          ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue("VideoCap with IPv6 Only");
        }
      }
    }
    int keyMapConfigured = 0;
    // Every slot is committed, including those with an empty device type, so old values in unused
    // slots are overwritten. With three slots typed "A", "" and "B", the configured count is 2.
    for (int idx=0; idx<DeviceLines.getMaxKEMSupported(); idx++) {
      final String deviceType = configObj.getAddOnInfo(idx).deviceType;
      TraceDefaults.info(this.getClass().getName(), "setConfigProperties",
              "Setting add on module idx=" + idx
                      + ", deviceType {" + deviceType + "}"
                      + ", deviceLine {" + configObj.getAddOnInfo(idx).deviceLine + "}"
                      + ", loadInfo {" + configObj.getAddOnInfo(idx).loadInfo + "}" );
      if (!deviceType.equals("")) {
        keyMapConfigured++;
      }
      PropertyHelper.commitStringProperty("device.settings.config.addon.kem.devicetype." + idx,
          deviceType);
      PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.deviceline." + idx,
          configObj.getAddOnInfo(idx).deviceLine);
      PropertyHelper.commitStringProperty("device.settings.config.addon.kem.loadInfo." + idx,
          configObj.getAddOnInfo(idx).loadInfo);
    }
    // The configured, active and nativemaxconfigured counts all start out as the same number of
    // typed slots.
    PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.cfg.count", keyMapConfigured);
    PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.active.count", keyMapConfigured);
    PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.nativemaxsupport",
      DeviceLines.getMaxKEMSupported());
    PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.nativemaxconfigured",
      keyMapConfigured);
    PropertyHelper.commitIntegerProperty("device.settings.config.idletimer", configObj.idleTimer);



    /*
     * ########### Localization START ################
     *
     */
    PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.name",
          configObj.localeInfo.userLocaleName);
    PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.version",
          configObj.localeInfo.userLocaleVersion);
    PropertyHelper.editStringProperty("device.settings.config.localization.networklocale.name",
          configObj.localeInfo.networkLocaleName);
    PropertyHelper.editStringProperty("device.settings.config.localization.networklocale.version",
          configObj.localeInfo.networkLocaleVersion);

    // Keep the configured charset only if the platform supports it
    try {
      configObj.localeInfo.winCharSet
          .getBytes(configObj.localeInfo.winCharSet);
      PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.charset",
          configObj.localeInfo.winCharSet);
    } catch (UnsupportedEncodingException ude) {
      PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.charset",
          "ISO-8859-1");
    }

    PropertyHelper.editStringProperty("device.settings.config.localization.userlocale.languagecode",
          configObj.localeInfo.languageCode);
    /*
     * ########### Localization END ################
     *
     */

    // DSCP values; out-of-range values fall back to the defaults
    commitDscpProperty("device.config.io.dscp.config", (configObj.dscpForPhoneConfig >= 256)
                                                              ? 0
                                                              : configObj.dscpForPhoneConfig);
    commitDscpProperty("device.config.io.dscp.services", (configObj.dscpForPhoneServices >= 256)
                                                                ? 0
                                                                : configObj.dscpForPhoneServices);
    commitDscpProperty("device.config.io.dscp.connections", (configObj.dscpForCmToDevice >= 256)
                                                                   ? 96
                                                                   : configObj.dscpForCmToDevice);

    // The old and new modes are compared before setSecurityValue overwrites the old one. Swapping
    // these steps would hide the change.
    if(securityMode.isEqual(configObj.securityMode) == false) {
      reset = true;
    }

    securityMode.setSecurityValue(configObj.securityMode);
    securityMode.commit();

    // A null userID leaves the stored user id properties as they were.
    if (configObj.userID != null) {
      PropertyHelper.commitStringProperty("device.settings.config.userid", configObj.userID);
      if(DeviceOtherCapabilities.supportsBtHFP()) {
        PropertyHelper.commitStringProperty("device.accessories.bt.userid", configObj.userID);
      }
    }

    PropertyHelper.commitStringProperty("device.settings.config.missedcallloggingoption", configObj.getMissedCallLoggingOption());

    // Persist services.xml file
    if ( configObj.phoneServices != null) {
      commitXmlProperty("device.settings.config.phoneservices", configObj.phoneServices);
      final XmlProperty xmlProperty = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
      final XmlServicesObject serviceObj = (XmlServicesObject)xmlProperty.getParsedItem();
    } else {
      try {
        thePropertyManager.removeProperty("device.settings.config.phoneservices");
      }catch (PropertyException e) {
        //  Property does not exist which is ok
      }
    }

    // This flag is raised only after the phone services property has been committed or removed.
    PropertyHelper.commitBooleanProperty("device.settings.config.servicesprocessed", true, false);

    /*
     * Set the configured time zone, otherwise the default timezone
     */
    try {
      TimeDateProperty tz = (TimeDateProperty) SystemManager.getPropertyManager()
              .getProperty("device.config.timedate");
      // An invalid time zone or date template falls back to the defaults, and the result is still
      // committed.
      try {
        tz.setTimeZone(timeZone);
      } catch (IllegalArgumentException iae) {
        tz.setDefaultTimezone();
      }
      try {
        tz.setDateTemplate(configObj.getDateTemplate());
      } catch (IllegalArgumentException iae) {
        TraceDefaults.error(this.getClass().getName(), "setConfigProperties",
                configFilename + " <dateTemplate> is incorrectly formatted. Defaulting.");
        tz.setDefaultDateTemplate();
      }
      tz.commit();
    } catch (InvalidPropertyNameException ipne) {
      if (TraceDefaults.checkLevel(Level.ERROR)) {
        TraceDefaults.traceInterface.printStackTrace(ipne);
      }
    } catch (NoSuchPropertyException npe) {
      // the property was never defined.. create it..
      TimeDateProperty tz = new TimeDateProperty();
      tz.setDateTemplate(configObj.getDateTemplate());
      tz.setTimeZone(timeZone);
      try {
        thePropertyManager.addProperty(tz, "device.config.timedate", true);
        tz.commit();
      } catch (InvalidPropertyNameException ipne) {
        // unexpected
      }
    }

    // Without a VPN group, a user-visible error is persisted and all VPN properties are reset to
    // their defaults.
    if (DeviceNetworkCapabilities.supportVpn()) {
      if (configObj.vpnGroup != null) {
        vpnConfig.setConfigProperties(configObj);
      } else {
        // Persist a user-visible VPN error
        final StatusProperty statusMsg = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
        statusMsg.persistValue(PhraseTags.getPhraseText(1166));
        // Set/reset all VPN properties to default values.
        vpnConfig.createDefaultProperties(true);
      }
    }

    // The protocol call is written first so that it always runs; with `reset ||
    // setProtocolConfigProperties(...)` it would be skipped whenever a reset was already flagged.
    return setProtocolConfigProperties(configObj) || reset;
  }

}
