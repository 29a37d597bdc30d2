package cip.cfg;
import cip.callagent.HoldReversionPriorityProperty;
import cip.callagent.SingleButtonBargeProperty;
import cip.io.DscpProperty;
import cip.io.FileSystem;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.CapfProperty;
import cip.sec.TvsProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.PersonalizationProperty;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.SystemManager;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDocument;
import cip.xml.XmlNonXsiConstants;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Base for turning a parsed config object into an XmlConfigObject and for creating or committing
 * the typed properties it feeds. Common fields are set here, and the protocol-specific part is
 * left to convertProtocolSpecificConfigData.
 */
abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener {
    protected PropertyManagerServices thePropertyManager;
    protected CapfProperty capfProp;
    protected TvsProperty tvsProp;
    private StringProperty autoMaticDateFormat;

            
    /**
     * Returns null only when the factory fails. Otherwise every common field is written, with a
     * default wherever a section is missing. As a side effect, the date template is also committed
     * to autoMaticDateFormat.
     */
    protected XmlConfigObject getXmlConfigObject(XmlConfigParmObject confObj) {
        XmlConfigObject xmlConfig = null;
        XmlCommonProfileObject commonProfileObj;
        XmlTzDataObject tzDataObj;
        String phonePasswd;
        String defaultBackground;
        boolean backgroundImage;
        XmlDevicePoolObject devicePool;
        XmlDateTimeSettingObject dateTimeObj;
        byte logBlfEn;
        Iterator addOnModeIter;
        XmlAddOnModulesObject addOnGroup;

        commonProfileObj = confObj.getCommonProfileObject();
        tzDataObj = confObj.getTzDataObject();
        devicePool = confObj.getDevicePool();

        xmlConfig = ConfigFactory.createXmlConfig(confObj);
        // Nothing has been set on any object yet, so a null return leaves no partial state behind.
        if (xmlConfig == null) {
            TraceDefaults.warn(getClass().getName(),"getXmlConfigObject","Failed to create XMLConfig Object");
            return xmlConfig;
        }

        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","Update common parameters - STARTS ");
        
        xmlConfig.setVersionStamp(confObj.getVersionStamp());

        // A missing common profile is only logged. The defaults below still get written, so the
        // config object never keeps stale profile values.
        if(commonProfileObj == null) {
            TraceDefaults.warn(getClass().getName(), "getXmlConfigObject","Common Profile Missing");
        }
        
        // Set common profile settings, with defaults when the profile is missing
        phonePasswd = (commonProfileObj != null)?commonProfileObj.getPhonePasswd():"";
        defaultBackground = (commonProfileObj != null)?commonProfileObj.getDefBackground():"";
        backgroundImage = (commonProfileObj != null)?commonProfileObj.getBackGroundImage():true;
        // Without a profile this defaults to 2. The cast keeps only the low 8 bits of whatever
        // getCallLogBlfEn returns.
        logBlfEn =(commonProfileObj != null)?(byte)commonProfileObj.getCallLogBlfEn():(byte)2;
        
        xmlConfig.setCommonProfile(phonePasswd,
                    defaultBackground,
                    backgroundImage,
                    logBlfEn);

        xmlConfig.setConfigInfo(confObj.getFullConfig(),confObj.getEncrConfig());
        
        xmlConfig.setCertHash(confObj.getCertHash()); 

        xmlConfig.setSshUserInfo(confObj.getSshUserid(), confObj.getSshPassword());

        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","DirectoryUrl " + confObj.getDirectoryUrl() + "secureDirectoryUrl " + confObj.getSecureDirectoryUrl() +
                                                                      "\nMessagesUrl " + confObj.getMessagesUrl() + "securedMessagesUrl " + confObj.getSecureMessagesUrl() +
                                                                      "\nInformationUrl " + confObj.getInformationUrl() + "secureInformationUrl " + confObj.getSecureInformationUrl() +
                                                                      "\nServicesUrl " + confObj.getServicesUrl() + "secureServicesUrl " + confObj.getSecureServicesUrl() +
                                                                      "\nIdleUrl " + confObj.getIdleUrl() + "secureIdleUrl " + confObj.getSecureIdleUrl() +
                                                                      "\nAuthenticationUrl " + confObj.getAuthenticationUrl() + "secureAuthenticationUrl " + confObj.getSecureAuthenticationUrl() +
                                                                      "\nProxyServerUrl " + confObj.getProxyServerUrl()); 
        
        xmlConfig.setUrls(confObj.getDirectoryUrl(),    confObj.getSecureDirectoryUrl(),
                          confObj.getMessagesUrl(),     confObj.getSecureMessagesUrl(), 
                          confObj.getInformationUrl(),  confObj.getSecureInformationUrl(), 
                          confObj.getServicesUrl(),     confObj.getSecureServicesUrl(), 
                          confObj.getIdleUrl(),         confObj.getSecureIdleUrl(),
                          confObj.getAuthenticationUrl(), confObj.getSecureAuthenticationUrl(),
                          confObj.getProxyServerUrl());


        
        TraceDefaults.debug(getClass().getName(),"getXmlConfigObject", "TempTFTP1V4 " + confObj.getTempTFTP1V4() +
                                                                      ", TempTFTP1V6 " + confObj.getTempTFTP1V6() +
                                                                      ", TempTFTP2V4 " + confObj.getTempTFTP2V4() +
                                                                      ", TempTFTP2V6 " + confObj.getTempTFTP2V6() +
                                                                      ", VLogoutURI " + confObj.getVLogoutURI());
                
        //Set EMCC local and vlogout settings    
        xmlConfig.setEMCC(confObj.getTempTFTP1V4(),
                          confObj.getTempTFTP1V6(),
                          confObj.getTempTFTP2V4(),
                          confObj.getTempTFTP2V6(),
                          confObj.getVLogoutURI());
       
        xmlConfig.setCapfAuthMode(confObj.getCapfAuthmode());
        xmlConfig.setIdleTimer(confObj.getIdleTimeout());

        TraceDefaults.debug(getClass().getName(),"getXmlConfigObject",
                    "LoadId " + confObj.getLoadInformation() + ", " +
                    "inactive-loadid:" +confObj.getInActiveLoadInformation());
        xmlConfig.setLoadId(confObj.getLoadInformation());
        xmlConfig.setInActiveLoadId(confObj.getInActiveLoadInformation());

       xmlConfig.setMissedCallLoggingOption(confObj.getMissedCallLoggingOption());
       
       // Set User and network locale information, if present.
       // Missing Locale information should not impact existing behavior
       XmlUserLocaleObject userLocaleObj = confObj.getUserLocaleObject();
       XmlNetworkLocaleObject networkLocaleObj = confObj.getNetworkLocaleObject();
       
       // setLocaleInfo is always called, so missing locale data ends up as empty strings and uid 0
       // rather than being skipped.
       String  userLocaleName = (userLocaleObj != null)?userLocaleObj.getName():"";
       String  userLocaleLangCode = (userLocaleObj != null )?userLocaleObj.getlangCode():"";
       String  userLocaleVersion = (userLocaleObj != null)?userLocaleObj.getVersion():"";
       String  userLocaleWinCharSet = (userLocaleObj != null)?userLocaleObj.getWinCharSet():"";
       int     userLocaleUid = (userLocaleObj != null)?userLocaleObj.getlocaleId():0;
       
       String networkLocaleName = (networkLocaleObj != null)?networkLocaleObj.getName():"";
       String networkLocaleVersion = (networkLocaleObj != null)?networkLocaleObj.getVersion():"";
       
       TraceDefaults.debug(getClass().getName(),"getXmlConfigObject",
       		          "[userLocale] uid:" + userLocaleUid + ", name:" + userLocaleName +
       		          ", version:"+ userLocaleVersion  +
       		          ", langCode:" + userLocaleLangCode +
       		          ", winCharSet:" + userLocaleWinCharSet +
       		          ", [networkLocale] name" +  networkLocaleName + ", version:" +networkLocaleVersion);
      
       xmlConfig.setLocaleInfo(userLocaleName, userLocaleLangCode, userLocaleVersion, userLocaleWinCharSet, userLocaleUid, networkLocaleName, networkLocaleVersion);
      
       // The warning comes after the values are set and fires when either object is absent, not
       // only when both are.
       if(userLocaleObj == null || networkLocaleObj == null) {
           TraceDefaults.warn(getClass().getName(), "getXmlConfigObject","Missing Either User or Network Locale Info"); 
       }
      
       // Set Add-on module
        addOnGroup = confObj.getAddOnMod();
        // Each module is written by its own index. With no add-on group, setAddOnInfo is never
        // called and the object keeps whatever it had.
        if (addOnGroup != null) {
            for (addOnModeIter = addOnGroup.getAddOnModeIter(); addOnModeIter.hasNext();) {
                XmlAddOnModuleObject addonObject = (XmlAddOnModuleObject) addOnModeIter.next();

                xmlConfig.setAddOnInfo(addonObject.getIdx(),                
                                       addonObject.getUuid(),
                                       addonObject.getDeviceType(),
                                       addonObject.getDeviceLine(),
                                       addonObject.getLoadInfo());
                TraceDefaults.warn(getClass().getName(),"getXmlConfigObject", 
                		"Setting add on module idx=" + addonObject.getIdx() 
                		+ ", deviceType {" + addonObject.getDeviceType() 
                		+ "}, deviceLine {" + addonObject.getDeviceLine() 
                		+ "}, loadInfo {"+ addonObject.getLoadInfo() + "}");
            }
            
        }else
            TraceDefaults.debug(getClass().getName(),"getXmlConfigObject", "No addon module configured");

        // Set CAPF
        String ipv6Addr = "";
        String capfProcessNodeName = "";
        int capfPort = 0;
        int IpAddrMode = 0;
        XmlCapfListObject capfList = confObj.getCapfListObject();
        
        //Reset the previous CAPF settings
        xmlConfig.setCapfInfo(capfPort, capfProcessNodeName, ipv6Addr,IpAddrMode);

        // Without a list, or with an empty CAPF entry, the reset values stay: port 0, empty names
        // and mode 0. The address mode comes from confObj's addressing mode, not from the CAPF
        // entry.
        if (capfList != null){
            XmlCapInfoObject  capfObj = capfList.getCapf();
            if(capfObj!= null){
                capfPort = capfObj.getPhonePort();
                capfProcessNodeName = capfObj.getProcessNodeName();
                ipv6Addr = capfObj.getIPv6Addr(); 
                IpAddrMode = confObj.getIPAddressingModeValue(); 
                
                xmlConfig.setCapfInfo(capfPort, capfProcessNodeName, ipv6Addr, IpAddrMode);
            }
        }
        else 
          TraceDefaults.debug(getClass().getName(),"getXmlConfigObject", "NO CAPF configured");

         
        // The date/time setting is reachable only through the device pool, so a missing pool also
        // means the fallback branch below runs.
        dateTimeObj = null;
        if(devicePool != null)
            dateTimeObj = devicePool.getDateTimeSetting();
        
        if (dateTimeObj != null) {
            TraceDefaults.debug(getClass().getName(),"getXmlConfigObject",
            		"[dateTimeSetting] dateTemplate:" + dateTimeObj.getDateTemplate() +
                    ", timeZone:" + dateTimeObj.getTimezone() +
                    ", olsonTimeZone:" + dateTimeObj.getOlsonTimeZone());
            
            xmlConfig.setDateTimeInfo(
                    dateTimeObj.getDateTemplate(), 
                    dateTimeObj.getTimezone(), 
                    dateTimeObj.getOlsonTimeZone());
            
            // The template is also committed to the date-format property. The fallback branch does
            // not touch that property, so it keeps its previous value.
            autoMaticDateFormat.setValue(dateTimeObj.getDateTemplate()); 
            autoMaticDateFormat.commit();
        }else{
            TraceDefaults.warn(getClass().getName(),"getXmlConfigObject","Missing Date Template and TimeZone configuration");
            // These are the defaults when no date/time setting is present.
            xmlConfig.setDateTimeInfo("M/D/YA","Greenwich Standard Time","GMT");
        }
        
        // Without a device pool the revert priority is 0.
        int revertPriority = (devicePool!=null)?devicePool.getRevertPriority():0;
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","revertPriority:" + revertPriority);
        xmlConfig.setRevertPriority(revertPriority);
        
        // Without a device pool the connection monitor duration is 120.
        int duration = (devicePool != null)? devicePool.getConnMonDuration():120;
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","connectionMonitorDuration:" +  duration);
        xmlConfig.setConnectionMonitorDuration(duration);
        
        int advertiseG722Codec = confObj.getAdvtsG722Codec();
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","advertiseG722Codec:" + advertiseG722Codec);
        xmlConfig.setSystemG722Advertisement(advertiseG722Codec);
        
        int personalization = confObj.getPersonalizationValue();
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","phonePersonalization:" + personalization);
        xmlConfig.setPersonalization(personalization);
        
        int singleButtonBarge = confObj.getSBBValue();
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","singleButtonBarge:" + singleButtonBarge);
        xmlConfig.setSingleButtonBarge(singleButtonBarge);
        
                    
        int gTlsResumptionTimerValue = confObj.getGTlsResumptionTimerValue();
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","TLSResumptionTimer:" + gTlsResumptionTimerValue);
        xmlConfig.setGTlsResumptionTimer(gTlsResumptionTimerValue);

        //add ipAddrMode
        int ipAddrMode = confObj.getIPAddressingModeValue();
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","ipAddressMode:" + ipAddrMode);
        xmlConfig.setIPAddressingMode(ipAddrMode);

        //add ipPreferMode
        int ipPreferMode = confObj.getIPPreferenceModeValue();
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","ipPreferenceModeControl:" + ipPreferMode);
        xmlConfig.setIPPreferenceMode(ipPreferMode);

        //add ipPreferModeForMedia
        int ipPreferModeForMedia = confObj.getIPPreferenceModeValueForMedia();
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","ipMediaAddressFamilyPreference:" + ipPreferModeForMedia);
        xmlConfig.setIPPreferenceModeForMedia(ipPreferModeForMedia);

        //add allowAutoConfig
        boolean allowAutoConfig = confObj.getAutoIPConfigValue();
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","allowAutoConfig:" + allowAutoConfig);
        xmlConfig.setAutoIPConfig(allowAutoConfig);

        //add dadEnable
        boolean dadEnable = confObj.getIPv6DADEnable();
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","dadEnable:" + dadEnable);
        xmlConfig.setIpv6DADEnable(dadEnable);
        
        //add redirectEnable
        boolean  redirectEnable = confObj.getIPv6RedirectEnable();
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","redirectEnable:" + redirectEnable);
        xmlConfig.setIpv6AcceptRedirectMsg(redirectEnable);
        
        //add echoMultiEnable
        boolean  echoMultiEnable = confObj.getIPv6ReplyMulticastEchoRequest();
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","echoMultiEnable:" + echoMultiEnable);
        xmlConfig.setIpv6ReplyMulticastEchoRequest(echoMultiEnable);


        String userId = confObj.getUserid();
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","userId:"+userId);
        xmlConfig.setUserId(userId);
        
        
        //Set Service 
        xmlConfig.setPhoneServices(confObj.getServicesObject());
        
        
        // Set TZ data versions
        if(tzDataObj == null){
            TraceDefaults.warn(getClass().getName(),"getXmlConfigObject", "TZ data Missing");
        }else{
        	TraceDefaults.debug(getClass().getName(), "getXmlConfigObject", 
        			"[tzdata] tzolsonversion:" + tzDataObj.getTzOlsonVersion() +
        			", tzupdater:" + tzDataObj.getTzUpdater());
        }

        // Missing TZ data is written as two empty strings, not skipped.
        xmlConfig.setTzDataInfo( (tzDataObj != null)?tzDataObj.getTzOlsonVersion():""
                                ,(tzDataObj != null)?tzDataObj.getTzUpdater():"");

        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","Update common parameters - ENDS ");
        
        
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","Update protocol specific parameters -Start ");
        // This runs only after every common field has been set on xmlConfig.
        convertProtocolSpecificConfigData(xmlConfig,confObj);
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","Update protocol specific parameters -BEGIN ");

        
        // The VPN group is set only on devices that report VPN support. Otherwise the factory's
        // state for it is left alone.
        if (DeviceNetworkCapabilities.supportVpn()){
            xmlConfig.setVpnGroup(confObj.getVpnGroupObject());
        }

        return xmlConfig;
    }
      
    /**
     * Returns null when the file cannot be opened or cannot be parsed, after logging the error.
     * The parser is always given true as its second argument.
     */
    protected XmlDocument parseFile(String configFileName, boolean caseSensitive, boolean isCfgFile) {
        XmlDocument xmlDoc = null;
        FileInputStream configIs = null;
        // API instance of parser
        XmlParser theParser = new XmlParser( XmlNonXsiConstants.SUPPORTED_OBJECTS);                    
        try {
            configIs = new FileInputStream(FileSystem.getActualPath(configFileName));
        } catch (FileNotFoundException e) {
            TraceDefaults.traceInterface.error(getClass().getName(), "?", "File not found for " + FileSystem.getActualPath(configFileName));
        }
        if (configIs != null) {
            try {

                xmlDoc = theParser.parse(configIs, true);
                   
            } catch (XmlParserException e) {
                closestream(configIs);
                TraceDefaults.traceInterface.error(getClass().getName(), "?", "ERROR PARSING CONFIG file:" + configFileName);  
            }
        }
        
        // Caches are cleared on every path, including the not-found and parse-failure paths.
        theParser.clearCaches();
        // closestream ignores null, so this also covers the case where the file was never opened.
        closestream(configIs);
        // return the XmlDocument built
        return xmlDoc;
    }

    /**
     * A failed close is never rethrown. It is logged only when the CRIT level is enabled.
     */
    private void closestream(InputStream is) {
    	if (null != is) {
            try {
                is.close();
            } catch (IOException e) {
                if(TraceDefaults.checkLevel(Level.CRIT)) {
                    TraceDefaults.traceInterface.error(getClass().getName(), "?", "Config File Close exception!"); 
                }
            }
        } 
	}
    
    
    /**
     * For an existing key, the value is set and committed with notification. A new key is created
     * and given a plain commit. The method always returns true.
     */
    boolean commitDscpProperty(String key, int value) {


        DscpProperty dscp;

        if(thePropertyManager.propertyExists(key) == true) {
            dscp = (DscpProperty)thePropertyManager.getProperty(key);
            dscp.setValue(value);
            dscp.commitPropertyAndNotify();
        }
        else {
            createDscpProperty(key, value, true);
            dscp = (DscpProperty)thePropertyManager.getProperty(key);
            dscp.commit();
        }

        return true;
    }
    
    
    
    /**
     * When replaceValue is false, an existing property keeps its current value. A missing key is
     * always added with the given value.
     */
    void createDscpProperty(String key, int value, boolean replaceValue) {
        DscpProperty property;
        if(thePropertyManager.propertyExists(key) == true) {
            if(replaceValue == true) {
                // if this key already exists, just set the value.
                property = (DscpProperty)thePropertyManager.getProperty(key);
                property.setValue(value);
            }
        }
        else {
            // if this key doesn't already exist, add it.
            property = new DscpProperty(value);
            thePropertyManager.addProperty(property, key, true);
        }
    }
  
    /**
     * Creates the CAPF property, or fetches it and optionally resets its value.
     *
     */
    void createConfigCapfProperties(boolean replaceValue) {
         
        //Create CAPF
        if(!SystemManager.getPropertyManager().propertyExists("device.settings.capf")) {
            // On every path capfProp ends up referring to the registered property. This method
            // uses SystemManager's property manager rather than thePropertyManager.
            capfProp = new CapfProperty();
            SystemManager.getPropertyManager().addProperty(capfProp, "device.settings.capf", true);
        }
        else {
            if (replaceValue) {
                capfProp = (CapfProperty)SystemManager.getPropertyManager().getProperty("device.settings.capf");
                // Resetting clears the property to empty strings and zeros in place, without
                // replacing the instance.
                capfProp.setValue("", "", 0, 0);
            }else{
                capfProp = (CapfProperty)SystemManager.getPropertyManager().getProperty("device.settings.capf");
            } 

        }

        // Create property for CAPF v6 address
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.network.ipv6capfserver")) {
            // replaceValue reaches the helper only when the property is being created, so an
            // existing IPv6 CAPF server value is never reset here.
            PropertyHelper.createStringProperty("device.settings.network.ipv6capfserver", "", replaceValue);
        }
    }
     /**
     * Creates the TVS property, or fetches it and optionally resets its value.
     *
     */
    void createConfigTvsProperties(boolean replaceValue) {
    
        //Create TVS
        if(!SystemManager.getPropertyManager().propertyExists("device.settings.tvs")) {
            // Same pattern as CAPF: tvsProp always ends up referring to the registered TVS
            // property.
            tvsProp = new TvsProperty();
            SystemManager.getPropertyManager().addProperty(tvsProp, "device.settings.tvs", true);
        }
        else {
            if (replaceValue) {
                tvsProp = (TvsProperty)SystemManager.getPropertyManager().getProperty("device.settings.tvs");
                // Resetting clears every field to empty strings or zeros on the existing instance.
                tvsProp.setValue("", "", 0, "", "", 0, "", "", 0, 0, 0, 0);
            }else{
                tvsProp = (TvsProperty)SystemManager.getPropertyManager().getProperty("device.settings.tvs");
            }   
        }
    }

    /**
     * The flag works like replaceValue. When it is false, an existing key keeps its priority.
     */
    void createHoldReverPrioProperty(String key, int priority, boolean handOffHoldReversionProperty) {
        HoldReversionPriorityProperty property;
        if(thePropertyManager.propertyExists(key) == true) {
            if(handOffHoldReversionProperty == true) {
                // if this key already exists, just set the value.
                property = (HoldReversionPriorityProperty)thePropertyManager.getProperty(key);
                property.setValue(priority);
            }
        } else {
            // if this key doesn't already exist, add it.
            property = new HoldReversionPriorityProperty(priority);
            thePropertyManager.addProperty(property, key, true);
        }
    }

	void createSingleButtonBargeProperty(String key,  int singleButtonBargeValue,
			boolean handOffSingleButtonBargeProperty) {
		SingleButtonBargeProperty property;
        if(thePropertyManager.propertyExists(key) == true) {
            if(handOffSingleButtonBargeProperty == true) {
                // if this key already exists, just set the value.
                property = (SingleButtonBargeProperty)thePropertyManager.getProperty(key);
                property.setValue(singleButtonBargeValue);
            }
        } else {
            // if this key doesn't already exist, add it.
            property = new SingleButtonBargeProperty(singleButtonBargeValue);
            thePropertyManager.addProperty(property, key, true);
        }
    }

    /**
     * Values outside 0..2 are forced to 0, so 5 or -1 becomes 0. An existing property is committed
     * only when the value actually changes. A new one is always committed once.
     */
    void commitHoldReverPrioProperty(String key, int value) {
        if(value <0 || value > 2) {
            
            value = 0;
        }
        
        
        HoldReversionPriorityProperty property;

        if(thePropertyManager.propertyExists(key) == true) {
            property = (HoldReversionPriorityProperty)thePropertyManager.getProperty(key);
            if(property.getValue() != value) {
                property.setValue(value);

                // This is a plain commit, unlike commitDscpProperty's commitPropertyAndNotify on
                // an existing key.
                property.commit();
            }
        }
        else {
            createHoldReverPrioProperty(key, value, true);
            property = (HoldReversionPriorityProperty)thePropertyManager.getProperty(key);
            property.commit();
        }
    }

	/**
	 * Same rule as hold reversion: outside 0..2 becomes 0, and a commit happens only on change or
	 * on creation.
	 */
	void commitSingleButtonBargeProperty(String key, int value) {
		if (value < 0 || value > 2) {

			value = 0;
		}

		SingleButtonBargeProperty property;

		if (thePropertyManager.propertyExists(key) == true) {
			property = (SingleButtonBargeProperty) thePropertyManager.getProperty(key);
			if (property.getValue() != value) {
				property.setValue(value);

				property.commit();
			}
		} else {
			// Creation with the flag set means the value passed here is the one that gets
			// committed.
			createSingleButtonBargeProperty(key, value, true);
			property = (SingleButtonBargeProperty) thePropertyManager.getProperty(key);
			property.commit();
		}
	}

    /**
     * The flag works like replaceValue. When it is false, an existing key keeps its value.
     */
    void createPersonalizationProperty(String key, int phonePersonalization, boolean handOffPhonePersonalizationProperty) {
        PersonalizationProperty property;
        if(thePropertyManager.propertyExists(key) == true) {
            if(handOffPhonePersonalizationProperty == true) {
                // if this key already exists, just set the value.
                property = (PersonalizationProperty)thePropertyManager.getProperty(key);
                property.setValue(phonePersonalization);
            }
        } else {
            // if this key doesn't already exist, add it.
            property = new PersonalizationProperty(phonePersonalization);
            thePropertyManager.addProperty(property, key, true);
        }
    }

    /**
     * The valid range is only 0..1, so 2 becomes 0. An existing property is committed only when
     * the value changes.
     */
    void commitPersonalizationProperty(String key, int value) {
        if(value<0 || value > 1) {

            value = 0;
        }
        
        PersonalizationProperty property;

        if(thePropertyManager.propertyExists(key) == true) {
            property = (PersonalizationProperty)thePropertyManager.getProperty(key);
            if(property.getValue() != value) {
                property.setValue(value);

                property.commit();
            }
        }
        else {
            createPersonalizationProperty(key, value, true);
            property = (PersonalizationProperty)thePropertyManager.getProperty(key);
            property.commit();
        }
    }

    /**
     * Unlike the commit methods, this applies no range check. The value is stored as given.
     */
    void createIPAddressingModeProperty(String key, int ipAddrMode, boolean handOffIPAddrModeProperty) {
        IPAddressingModeProperty property;
        if(thePropertyManager.propertyExists(key) == true) {
            if(handOffIPAddrModeProperty == true) {
                // if this key already exists, just set the value.
                property = (IPAddressingModeProperty)thePropertyManager.getProperty(key);
                property.setValue(ipAddrMode);
            }
        } else {
            // if this key doesn't already exist, add it.
            property = new IPAddressingModeProperty(ipAddrMode);
            thePropertyManager.addProperty(property, key, true);
        }
    }
    
    }
