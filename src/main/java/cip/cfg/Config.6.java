package cip.cfg;
import cip.edge.EdgeStateProperty;
import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.CapfProperty;
import cip.sec.ISecurity;
import cip.sec.SecurityModeProperty;
import cip.setg.StatusProperty;
import cip.sipcc.FeatureKeyHandler;
import cip.sipcc.SipCcAdapter;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.SystemManager;
import cip.tftp.ITftpListener;

/**
 * Base for config handling; it gets property, TFTP, timer and upgrade callbacks, and subclasses
 * supply parsing, applying and registering.
 */
abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener {
    /* --- Fields --- */
    protected        CapfProperty           capfProp;
    protected        SecurityModeProperty   securityMode;
    protected static String                 configFilename     = "";
    protected        PropertyManagerServices thePropertyManager;
    private          StringProperty         ipv4LoadServerProperty;
    private          StringProperty         ipv6LoadServerProperty;
    private          StringProperty         ipv4LogServerProperty;
    private          StringProperty         ipv6LogServerProperty;
    protected        boolean                registrationNeeded = true;
    private   boolean               SecureModeChanged = false;   
    /**
     * Token of the latest config request; a response counts only if its filename ends with this
     * value.
     */
    private int currToken;
    /**
     * Static, so it is shared by every Config instance; it stays false until a downloaded file has
     * gone through the full parse-and-apply path once.
     */
    protected static boolean               processedOnce = false;



    /**
     * Handle TFTP Response
     */
    private void handleTftpResponse(String filename, String responseFilename, int status) {
        // responses carrying a token other than the current one are stale
        if(!responseFilename.endsWith(String.valueOf(currToken))){
            TraceDefaults.error(getClass().getName(), "handleTftpResponse", 
                  "Detect config token mismatch!! currToken=" + 
                  currToken + ", will ignore current response with token" + 
                  responseFilename.substring(responseFilename.lastIndexOf(".") + 1));
            // Stale responses return before any state changes, so SecureModeChanged,
            // registrationNeeded and retry handling stay as the current request left them.
            return;
        }
        
        String _print = getRequestedFileName(filename);
        
        // Cleared on every accepted response; only the status 2 fallback paths set it again, just
        // before they re-request a file.
        SecureModeChanged = false;  

        TraceDefaults.notice(getClass().getName(), "handleTftpResponse", "Config handleTftpResponse, status="+ status +" for file=" + responseFilename);
        
        // A daisy slave stops here, before errors are traced or the alarm status is recorded.
        if (DeviceNetworkCapabilities.supportsDaisy()) {
            if ((((IntegerProperty)SystemManager.getPropertyManager().
                  getProperty("device.daisy.role0")).getValue()) == 2) {
                
                TraceDefaults.notice(getClass().getName(), "handleTftpResponse", 
                                      "Device is chosen as slave during the config file downloading, will stop further provisioning.");
                return;
            }
        }

        traceTftpErrors(status, filename);
    
        // Only SEP-prefixed or .cnf.xml downloads update the deregistration alarm's TFTP status.
        if(filename.startsWith("SEP") || filename.endsWith(".cnf.xml")) {
            ((EnhancedAlarmInfo)thePropertyManager.getProperty("device.deregistration.alarm.info.0")).setTFTPConfigFileStatus(status);
        }

        // 0 and 18 are the success statuses (18 is shown as HTTP); any other status is reported to
        // ConditionalRestart before the switch runs.
        if(status != 0 && status != 18) {
            ConditionalRestart.processTftpErrorResponse(status,SipConfig.tftpErrorString(status, responseFilename));        
        }

        // An EMCC error ends handling here, before registrationNeeded is set and before any retry.
        if (emccTftpError(status)){
            return;
        }                      

        // Set for every status that gets past the checks above, failures included.
        registrationNeeded = true;      
        switch(status) {
        case 0:
        case 18:
            
          // a call in CE/Huron mode is over once the phone config has been downloaded
          if(DeviceNetworkCapabilities.supportsEdgeHuron() && (EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode()) &&
            EdgeStateProperty.getState() == 5)
                {
                    notice("[handletftpresoponse] change CE/Huron state to connected after downloaded phone config");
                    EdgeStateProperty.setState(3);
                }

                // The retry handler is told about successes too, so it can settle its state.
                handleTftpRetry(status);      

            notice("config..handletftpresoponse..state=tftperr_noerr");

            if (status == 18) {
                ((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(_print + "(HTTP)");
            } else {
                ((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(_print + "(TFTP)");
            }
                
            TraceDefaults.debug(getClass().getName(), "handleTftpResponse", _print + ",processedOnce:" + processedOnce);
            
            int result;
            
            // A file already applied once is only parsed again; result is forced to 0, so its
            // settings are not applied a second time.
            if(configFileSame(responseFilename) && processedOnce) {

              notice("config..handletftpresoponse..to parse");
                        
                parseFile(responseFilename, false, true);
                result = 0;
            
            } else {

              notice("config..handletftpresoponse..to parse and apply config file");
                        
                XmlDocument document = parseFile(responseFilename, false, false);
                result = processConfigNoError(document);
                // Set only after the full apply path, so the first download is always fully
                // applied.
                processedOnce = true;
            }

                if(TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.notice(getClass().getName(), "handleTftpResponse", 
                                      "Config processConfigNoError() result code=" + 
                                    processConfigResultCodeToString(result));
            }

                //change the result from "Delay to change" to "Changed" so that the phone can reset
            if (isSoftReseting() && result == 6) {
                notice("force to change result from CONFIG_FILE_DELAY_APPLYING_CHANGES to CONFIG_FILE_CHANGED since phone is doing soft-reset.");    
                    result = 1;
                }

                // Result 6 (delayed applying) skips all branches below and the result alarm, but
                // applyConfig() and the flush still run.
                if(result != 6) {
                    if(result == 2) {
                        TraceDefaults.debug(getClass().getName(), "handleTftpResponse", "Config file requesting re-TFTP");
                    
                        // Properties are flushed before the file is requested again; the return
                        // skips applyConfig() and the alarm.
                        SystemManager.getPropertyManager().flushProperties();
                        requestConfigFile(configFilename);
                        return;
                    } else if(result == 3) {
                        TraceDefaults.debug(getClass().getName(), "handleTftpResponse", "Config file Certificate Mismatch");                
                        // Certificate mismatch falls through to applyConfig() and the alarm after
                        // CAPF is told.
                        onConfigUpdateFailed(false);
                        capfProp.processCapf(3);                   
                    } else if(result == -1) {
                        TraceDefaults.debug(getClass().getName(), "handleTftpResponse", "Needing to Reset for a load update... ");
                    } else if(result == 4) {
                        // Result 4 flushes, marks the phone as not fully registered and waits for
                        // the autoreg retry timer; it returns without applyConfig() or the alarm.
                        SystemManager.getPropertyManager().flushProperties(); 
                        ((BooleanProperty)Property.getProperty("device.settings.fullyregistered")).setValue(false);
                        startAutoregCfgRetryTimer();
                    return;
                } else if(result == 5){
                       // A bad file in EMCC update mode logs out and resets; otherwise the phone
                       // registers with what it already has, if it is not registered.
                       BooleanProperty configUpdateProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");
                       if(configUpdateProperty.getValue()) {
                            TraceDefaults.info(getClass().getName(), "handleTftpResponse", "Configuration file is bad, phone logout from EMCC\n");
                            emccLogoutAndReset();
                       }
                       else {
                            onConfigUpdateFailed(false);
                            if(!isRegistered()) {
                                checkProperties();
                                register();
                            }
                       }
                    } else if(result == 0)  {
                        checkProperties();

                        // make sure its registered
                        if(!isRegistered() ) {
                            register();
                        } else {
            
                    // download the files again in case a previous download failed
                    StringProperty DPProp = (StringProperty)Property.getProperty("device.settings.config.sipprofile.dialplan.verstamp");
                    
                    StringProperty SKProp = (StringProperty)Property.getProperty("device.settings.config.sipprofile.softkeys.verstamp");
                    
                    // When already registered, the dial plan and softkey files are fetched again
                    // if their version stamps differ from those last notified.
                    if(!ConditionalRestart.dpVersionFromNotify.equals(DPProp.getValue()))
                    {
                        SipCcAdapter.getInstance().downloadDPFile();
                    }
                    if(!ConditionalRestart.skVersionFromNotify.equals(SKProp.getValue()))
                    {
                                            FeatureKeyHandler.getInstance().downloadSoftkeyFile(true);
                    }
                        }

                    } else if(result == 1) {
                      // In EMCC update mode a changed file only updates the CTL; otherwise the
                      // phone registers again.
                      BooleanProperty prop = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");
                      if(prop.getValue()){
                           TraceDefaults.notice(getClass().getName(), "handleTftpResponse", "Don't register and request config file from hCUCM in EMCC mode?:" + prop.getValue());
                          updateCtl();
                      }
                      else {
                          TraceDefaults.notice(getClass().getName(), "handleTftpResponse", "to register");
                      
                          checkProperties();
    
                          // register
                          register();
                      }
                      }
                }
                                
                // applyConfig() runs for every result except re-TFTP and period zero,
                // whether the config file changed or not
                applyConfig();
                SystemManager.getPropertyManager().flushProperties();

                // send the result alarm unless applying the changes is delayed
                if (result != 6) {
                    ConditionalRestart.sendResultAlarm("handleTftpResponse");
                }
                break;
            
        // File not found. The paths that re-request a file break or return without starting the
        // retry timer, so the new response comes back through this method.
        case 2:
                ((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(467) + " : " + _print);
                TraceDefaults.info(getClass().getName(), "handleTftpResponse", PhraseTags.getPhraseText(467) + " : " + _print);            
                BooleanProperty property = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.encrConfig");
                if (((ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).lookupCTL(1) == 3) {            
                    // With encrypted config enabled, a missing .enc.sgn file is retried under the
                    // same name with mode 1.
                    if(property.getValue() && _print.endsWith(".enc.sgn"))
                    {
                        TraceDefaults.warn(getClass().getName(), "handleTftpResponse", "Encrypted file: " + _print + " not found - asking for authenticated");
                        SecureModeChanged = true;                     
                        requestConfigFile(configFilename, 1);
                        break;
                    }
                    else
                        TraceDefaults.warn(getClass().getName(), "handleTftpResponse", "Signed file:" + _print + " not found - asking for authenticated");
                    if (((ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).lookupCTL(7) == 3) {
                        SecureModeChanged = false; 
                        onConfigUpdateFailed(true);
                        handleTftpRetry(status);
                    } else if (!filename.endsWith("XMLDefault.cnf.xml.sgn") && !_print.endsWith("XMLDefault.cnf.xml.sgn")) { 
                        SecureModeChanged = true; 
                        requestConfigFile("XMLDefault.cnf.xml", 1 );
                        break;
                    } else {
                        SecureModeChanged = false;
                        onConfigUpdateFailed(true);
                        handleTftpRetry(status);                     
                    }
                } else {
                    // Without the CTL result above, a missing XMLDefault ends in failure; any
                    // other missing file leads to XMLDefault.
                    if (filename.endsWith("XMLDefault.cnf.xml")) {
                        capfProp.processCapf(2);
                        onConfigUpdateFailed(true);
                    }
                    else {
                        // The security mode is set to 1 and committed before XMLDefault is
                        // requested with mode 0.
                        if (securityMode.getSecurityMode() != 1) {
                                SecureModeChanged = true;
                            TraceDefaults.notice(getClass().getName(), "handleTftpResponse", "Changing Security mode to non secure before getting the default XML file");                        
                            securityMode.setSecurityValue(1);
                            securityMode.commit();
                        } 
                        requestConfigFile("XMLDefault.cnf.xml", 0);
                        return;
                    }
                }
                break;

            case 4:
                ((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(468) + " : " + _print);
                TraceDefaults.warn(getClass().getName(), "handleTftpResponse", PhraseTags.getPhraseText(468) + " : " + _print);
                capfProp.processCapf(2);
                onConfigUpdateFailed(true);             
                 handleTftpRetry(status);
                break;

            case 7:
                ((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(403) + " : " + _print);
                TraceDefaults.warn(getClass().getName(), "handleTftpResponse", PhraseTags.getPhraseText(403) + " : " + _print);
                capfProp.processCapf(2);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break;

            case 9:
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(467));
                TraceDefaults.notice(getClass().getName(), "handleTftpResponse", PhraseTags.getPhraseText(467));
                capfProp.processCapf(2);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break;

            case 10:
                ((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(669) + " : " + _print);
                TraceDefaults.warn(getClass().getName(), "handleTftpResponse", PhraseTags.getPhraseText(669) + " : " + _print);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break;

            // These statuses update CAPF and retry, but write no status message.
            case 12:
            case 13:
                capfProp.processCapf(2);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break;

            case 14:
                 TraceDefaults.warn(getClass().getName(), "handleTftpResponse", "TFTPError - public key mismatch");
                capfProp.processCapf(3);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break; 

            // Decrypt failure turns off the encrypted-config properties and asks for the same file
            // with mode 1; no retry timer is started.
            case 15 :
                 TraceDefaults.warn(getClass().getName(), "handleTftpResponse", "Encrypted file: " + _print + " decrypt failure detected - asking for authenticated file");
                setConfigEncrProperties(false);
                requestConfigFile(configFilename, 1);
                break;

        // Every status not listed above writes the generic status message, updates CAPF and
        // retries.
        default:
                ((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(469) + " : " + _print);
                TraceDefaults.notice(getClass().getName(), "handleTftpResponse", PhraseTags.getPhraseText(469) + " : " + _print);
                capfProp.processCapf(2);
                onConfigUpdateFailed(true);
                 handleTftpRetry(status);
        }        
    }

    /*
     * Create all the properties needed by this Config instance.
     */
    private void createAllProperties()
    {
        // The processed flags start out false on every creation.
        PropertyHelper.commitBooleanProperty("device.settings.configprocessed",         false,false);   // Config file processed.
        PropertyHelper.commitBooleanProperty("device.settings.config.servicesprocessed",false,false);
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed",false);       // Callmanager setting changed in configfile.


        PropertyHelper.commitBooleanProperty("device.settings.config.configretry",false);

        // XML based vendor config load server field 
        if(!thePropertyManager.propertyExists("device.settings.config.vendorconfig.loadserver")) {
            this.ipv4LoadServerProperty = new StringProperty("");
            thePropertyManager.addProperty(this.ipv4LoadServerProperty, "device.settings.config.vendorconfig.loadserver", false);
        } else {
            this.ipv4LoadServerProperty = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.loadserver");
            this.ipv4LoadServerProperty.setValue("");
        }
        
        if(thePropertyManager.propertyExists("device.settings.config.vendorconfig.ipv6loadserver")) {
            this.ipv6LoadServerProperty = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.ipv6loadserver");
            this.ipv6LoadServerProperty.setValue("");
        } else {
            this.ipv6LoadServerProperty = new StringProperty("");
            thePropertyManager.addProperty(this.ipv6LoadServerProperty, "device.settings.config.vendorconfig.ipv6loadserver", false);
        }
        // XML based vendor config log server field
        if(thePropertyManager.propertyExists("device.setting.config.vendorconfig.logserver")) {
            this.ipv4LogServerProperty = (StringProperty) SystemManager.getPropertyManager().getProperty("device.setting.config.vendorconfig.logserver");
            this.ipv4LogServerProperty.setValue("");
            debug("IPv4 log sever property is initialized to empty");
        } else {
            this.ipv4LogServerProperty = new StringProperty("");
            thePropertyManager.addProperty(this.ipv4LogServerProperty, "device.setting.config.vendorconfig.logserver", false);
            debug("IPv4 log server property is added");
        }
        
        if(thePropertyManager.propertyExists("device.settings.config.vendorconfig.ipv6logserver")) {
            this.ipv6LogServerProperty = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.ipv6logserver");
            this.ipv6LogServerProperty.setValue("");
            debug("IPv6 log server property is initialized to empty");
        } else {
            this.ipv6LogServerProperty = new StringProperty("");
            thePropertyManager.addProperty(this.ipv6LogServerProperty, "device.settings.config.vendorconfig.ipv6logserver", false);
            debug("IPv6 log server property is added");
        }
        PropertyHelper.commitBooleanProperty("device.settings.config.speeddialapplied", false);
        
        // Default properties are created last, after the config-specific ones above exist.
        createDefaultProperties(false);
    }
}
