package cip.headset;

import cip.base.HeadsetHelper;
import cip.io.FileSystem;
import cip.logger.HeadsetUpgradeFailAlarm;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.util.StringUtil;
import cip.xml.NewXmlCiscoHeadsetElement;
import cip.xml.NewXmlCiscoHeadsetsObject;
import cip.xml.XmlDocument;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlParserFactory;
import cip.xml.XmlParserIF;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * This class supplies the util for upgrade the firmware that is to be loaded into the headset.
 *
 */
public class HeadsetFirmwareConfig implements ITftpListener, IPropertyListener {
	// add the reference of headsetController
	HeadsetController headsetController;
	private String headsetModel = "";
	private String upgradeModel = "";
	private String configVersion = "";
	private String configFilename = "";
	private PropertyManagerServices propertyManager = null;
	public static final String HEADSET_CONFIG_FILE = "ciscoheadsetfirmware.xml";
	public static final String DDP_DEFAULT_FILENAME = "Cisco_Creek_Patch.ptc";
	/**
	 * Resolved when the instance is created, before the constructor body runs.
	 */
	private ITftp tftp = (ITftp) SystemManager.getService(ITftp.class)
			.getInterface(ITftp.class);
	
	IHeadsetStatus statusViewer;
	
	public HeadsetFirmwareConfig(HeadsetController headset) {
            headsetController = headset;
            // headsetModel must be set before initialize(), because setDefaultFilename() reads it.
            headsetModel = headsetController.getModelType();
            upgradeModel = HeadsetHelper.getUpgradeModel(headsetModel);
            initialize();
	}
	
	public void initialize() {
		setDefaultFilename();
		// Fetched only once; a later initialize() reuses the same manager.
		if (this.propertyManager == null)
			this.propertyManager = SystemManager.getPropertyManager();
		HeadsetUtils.debug(getClass().getName(), "initialize", "add related property listener");
		propertyManager.addListener(this, "device.accessories.usb.headsetconnected");
		propertyManager.addListener(this, "device.accessories.aux.headsetconnected");
		
		// Copies the static viewer as it is now. A viewer set on Headset afterwards is not seen
		// until initialize() runs again.
		statusViewer = Headset.statusViewer;
	}
	
	public void dispose() {
		HeadsetUtils.debug(getClass().getName(), "dispose", "remove related property listener");
		// Must remove the same two property names that initialize() registered.
		propertyManager.removeListener(this, "device.accessories.usb.headsetconnected");
		propertyManager.removeListener(this, "device.accessories.aux.headsetconnected");
		
		statusViewer = null;
	}
	
	
	/**
	 * Get the filesystem filename of the headset config file such as usb.&lt;model&gt;.ciscoheadsetfirmware.xml.
	 *
	 */
	 
	public static String getConfigFileFullPath(String headsetPort, String model) {
		// For port "usb" and model "ddp" this gives CACHE_FILESYSTEM +
		// "usb.ddp.ciscoheadsetfirmware.xml". The port prefix keeps the cached files of usb and
		// aux headsets apart.
		return FileSystem.CACHE_FILESYSTEM + headsetPort + "." + model + "." + HEADSET_CONFIG_FILE;	
	}
	
	/**
	 * Get the filesystem filename of the new firmware bundle such as TXD.X.XX.XX.ptc.
	 *
	 */
	public String getFirmwareFileFullPath(String headsetPort, String filename) {
		// An empty filename yields an empty path rather than a bare port prefix.
		String firmwareFile = "";
		if (filename.length() > 0)
			firmwareFile = FileSystem.CACHE_FILESYSTEM + headsetPort + "." + getBaseName(filename);			
		return firmwareFile;
	}

	/**
	 * Strip any directory part from the given filename, so that only the last name element remains.
	 *
	 */
	private static String getBaseName(String filename) {
		// Both separator kinds are handled: "dir/sub\\TXD.ptc" gives "TXD.ptc". With no separator
		// the index is -1 and the whole name is kept.
		int index = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
		return filename.substring(index + 1);
	}
	
	/**
	 * Perform the firmware check, download the config file.
	 *
	 */
	public void checkFirmwareVersion() {
            HeadsetUtils.debug("HeadsetFirmwareConfig", "checkFirmwareVersion", "Legacy UCM firmware ugprade");
            HeadsetUtils.debug("HeadsetFirmwareConfig", "checkFirmwareVersion", "headsetModel=" + headsetModel);
            tftp.tftpRequest(HEADSET_CONFIG_FILE, getConfigFileFullPath(headsetController.getHeadsetPort(), headsetModel), this, false);
            HeadsetUtils.debug("HeadsetFirmwareConfig", "checkFirmwareVersion", "start to download headset config...");	
	}
	
	/*
	 * The trigger of upgrade is performed from the lib. 
         */
	public void retrieveFirmwareBundle(String firmwareVersion, String firmwareFilename) {    
            HeadsetUtils.notice("HeadsetFirmwareConfig", "retrieveFirmwareBundle", "request from lib, firmwareVersion: "
                            + firmwareVersion + ", firmwareFilename: " + firmwareFilename);
            
            setConfigVersion(firmwareVersion);
            setConfigFilename(firmwareFilename); 
            
            // configFilename is stored before the request because the completion callback
            // recognises the bundle by comparing remoteFileName with it. An empty firmwareFilename
            // leaves the previous name in place.
            tftp.tftpRequest(firmwareFilename,
			getFirmwareFileFullPath(headsetController.getHeadsetPort(), firmwareFilename), this, false);	
            
            headsetController.setConfigFirmwareVersion(firmwareVersion);
            headsetController.upgradePendingBegin();
            HeadsetUtils.debug("HeadsetFirmwareConfig", "retrieveFirmwareBundle", "exiting");	
	}
		
	
	/**
	 * Declaration from ITftpListener, tftp download complete.
	 *
	 */
	public void tftpRequest(String remoteFileName, String localFileName,
                 int errorCode) {
            // Codes 0 and 18 are both handled as success. Any other code ends the pending upgrade
            // and raises an alarm, whichever file was being fetched. Successful completions whose
            // name matches neither the config file nor configFilename are ignored. The config name
            // is checked first, so a bundle with the same name would be parsed as config.
            HeadsetUtils.notice("HeadsetFirmwareConfig", "tftpRequest", "retcode=" + errorCode);
	 	// error happen
            if (errorCode != 0 && errorCode != 18) {
                if (statusViewer != null)
                    statusViewer.updateStatus(-1);
                HeadsetUtils.error("HeadsetFirmwareConfig", "tftpRequest", "error happen");
                // The alarm names configFilename even when the failed download was the config file
                // itself, so it may carry the DDP default name, an earlier bundle name, or be
                // empty.
                HeadsetHelper.sendUpgradeFailAlarm(configFilename,
					HeadsetUpgradeFailAlarm.mapTftpErrToAlarmDownloadFailReasons(errorCode));
			
                headsetController.upgradePendingEnd();			
            } else if (HEADSET_CONFIG_FILE.equalsIgnoreCase(remoteFileName)) {
            // remote file downloaded to local.
            // parse the local xml file  
                boolean upgradeStarted = processConfigFile(localFileName);
			
                // Status 0 is reported only when the config was handled without starting a bundle
                // download. Once a download starts, later reports come from its completion.
                if (statusViewer != null && !upgradeStarted)
                    statusViewer.updateStatus(0);
	   
            } else if (configFilename.equalsIgnoreCase(remoteFileName)) {
            // firmware bundle downloaded, hand it over to the controller for the upgrade
                if (statusViewer != null && HeadsetHelper.isCiscoDdpHeadset(headsetModel))
                    statusViewer.updateStatus(1);                          
                headsetController.upgradeFirmware(localFileName);
            }
	}
	
	/**
	 * Function to parse the just downloaded config file, actually this is not the firmware bundle, but should be referred as 
	 * "config" or "config file". Might cause some misinterpretation in future.
	 *
	 */
	private boolean processConfigFile(String fileName) {
            boolean upgradeStarted = false;
            XmlDocument oXmlDocument = parseConfigFile(fileName);
		
            if (oXmlDocument == null) {
                // A config that cannot be read or parsed is reported through the same
                // download-failure alarm mapping, using a fixed code, and no bundle download is
                // started.
                HeadsetHelper.sendUpgradeFailAlarm(configFilename,
				HeadsetUpgradeFailAlarm.mapTftpErrToAlarmDownloadFailReasons(8));	
            } else {
                HeadsetUtils.notice("HeadsetFirmwareConfig", "processConfigFile", "fileName:" + fileName);
                // Overwrites configVersion and configFilename only with non-empty values from a
                // matching entry. If no entry matches, the earlier values, such as the DDP default
                // filename, remain.
                parseConfigInfo(oXmlDocument);	// parse configVersion and configFilename.
                String currentVersion = headsetController.getFirmwareVersion();
			// now check if we need to download the new firmware image.
                if (configFilename.length() > 0 && isNeedUpgrade(configVersion, currentVersion)) {
                    tftp.tftpRequest(configFilename,
					getFirmwareFileFullPath(headsetController.getHeadsetPort(), configFilename), this, false);
                    // here set the firmwareVerion according to config version when upgrade operation starts
                    headsetController.setConfigFirmwareVersion(configVersion);
                    upgradeStarted = true;
                }
            }
            return upgradeStarted;        
	}

	/**
	 * Function to parse the Xml document.
	 *
	 */
	private XmlDocument parseConfigFile(String fileName) {
            // Returns null on a parser error or a missing file; other exceptions propagate. The
            // finally block clears the parser caches and closes the stream on every path.
            XmlDocument oXmlDocument = null;
            InputStream oInputStream = null;
            XmlParserIF oXmlParserIF = null;
            try {
                XmlDocumentFactory factory = new XmlDocumentFactory("ciscoheadsets",
				NewXmlCiscoHeadsetsObject.class);
			//Prepare the input stream
                oInputStream = new FileInputStream(FileSystem.getActualPath(fileName));
                
                oXmlParserIF = XmlParserFactory.createParser(factory);
                oXmlDocument = oXmlParserIF.parse(oInputStream, true);
            } catch (XmlParserException e) {
                HeadsetUtils.error("HeadsetFirmwareConfig", "parseConfigFile", "XmlParser Error");
            } catch (FileNotFoundException e) {
                HeadsetUtils.error("HeadsetFirmwareConfig", "parseConfigFile", "FileNotFound Error");
            } finally {
                try {
                    HeadsetUtils.error("HeadsetFirmwareConfig", "parseConfigFile", "clear");
                    if (oXmlParserIF != null)
                        oXmlParserIF.clearCaches();
                    if (oInputStream != null)
                        oInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return oXmlDocument;		
	}
	
	/**
	 * Utility function to parse the available version and filename from the config file.
	 *
	 */
	private void parseConfigInfo(XmlDocument oXmlDocument) {
		// Without a model nothing is matched, and the previously stored version and filename stay
		// in effect.
		if (headsetModel == null || headsetModel.length() == 0) {
			HeadsetUtils.warn("HeadsetFirmwareConfig", "parseConfigInfo", "invalid headsetmodel");
			return;
		}
		HeadsetUtils.debug("HeadsetFirmwareConfig", "parseConfigInfo", "upgradeModel is " + upgradeModel);
		if (oXmlDocument instanceof NewXmlCiscoHeadsetsObject) {
			final NewXmlCiscoHeadsetsObject ciscoHeadsets = (NewXmlCiscoHeadsetsObject) oXmlDocument;
			//Time to iterate through the headsets
			for (Iterator oCiscoHeadsetIter = ciscoHeadsets.getCiscoHeadsetIter(); oCiscoHeadsetIter.hasNext();) {
				NewXmlCiscoHeadsetElement oCiscoHeadset = (NewXmlCiscoHeadsetElement) oCiscoHeadsetIter.next();
				// Entries are matched case-insensitively against upgradeModel, not headsetModel.
				// If several entries match, the last one wins.
				if (upgradeModel.equalsIgnoreCase(oCiscoHeadset.getCiscoHeadsetModel())) {
                                    setConfigVersion(oCiscoHeadset.getCiscoHeadsetVerison());
                                    setConfigFilename(oCiscoHeadset.getCiscoHeadsetFilename());
                                    HeadsetUtils.debug("HeadsetFirmwareConfig", "parseConfigInfo", "configVersion:"
							+ configVersion + ", configFilename:" + configFilename);
				}
			}		
		}
	}
	
	/**
	 * Utility function to compare the versions.
	 *
	 */
	private boolean isNeedUpgrade(String configVersion, String currentVersion) {
		boolean upgrade = false;
		// Null or empty on either side yields false, so a headset that reports no version is never
		// upgraded here.
		if (currentVersion == null || configVersion == null){
			HeadsetUtils.error("HeadsetFirmwareConfig", "isNeedUpgrade", "current or config version is null");
		} else if (configVersion.length() > 0 && currentVersion.length() > 0) {
                    // Any textual difference counts as an upgrade at first. For a headset that is
                    // not DDP this is final, so such a headset also moves to an older version if
                    // the config names one.
                    if (configVersion.compareTo(currentVersion) != 0) {
                        upgrade = true;
                    }
                    // For a connected DDP headset the textual result is refined. Purely numeric
                    // versions are compared part by part: config "1-2-10" against current "1-2-9"
                    // upgrades (10 > 9), but "1-2-3" against "1-3-0" does not (2 < 3). Versions
                    // containing letters always upgrade once they differ.
                    if (HeadsetHelper.isCiscoDDPHeadsetConnected() && upgrade == true) {
                    // DDP headset update and now need to upgrade
                    // versions without letters are compared part by part
                        if (hasLetter(configVersion) == false && hasLetter(currentVersion) == false) {
                            String[] cfgV = StringUtil.split(configVersion, '-');
                            String[] curV = StringUtil.split(currentVersion, '-');
                            // different number of parts, update
                            if (cfgV.length != curV.length) {
                                // A different part count, as with "1-2" against "1-2-0", always
                                // upgrades without comparing values.
                                upgrade = true;
                            } else {  
                            // the first differing part decides, no update if the config one is lower
                                try {
                                for (int i =0; i < cfgV.length; i++) {
                                    // If every part parses equal, as with "1-02" against "1-2", no
                                    // break happens and upgrade stays true from the textual
                                    // difference.
                                    int cfg = Integer.parseInt(cfgV[i]);
                                    int cur = Integer.parseInt(curV[i]);
                                    if (cfg > cur) {
                                        upgrade = true;
                                        break;
                                    }

                                    if (cfg < cur) {
                                        upgrade = false;
                                        break;
                                    }
                                }
                                } catch (NumberFormatException e) {
                                    // a part that is not a plain integer, keep the textual result
                                    upgrade = true;
                                }
                            }                                               
                        } else {
                            upgrade = true;
                        }
                    }       
		}
		HeadsetUtils.debug("HeadsetFirmwareConfig", "isNeedUpgrade", "configVersion:"+ configVersion +
					", currentVersion:" + currentVersion + ", needUpgrade:" + upgrade);
		return upgrade;
	}
	
	
	/*
	 * Utility function to check if a string contain letter
	 */
	private boolean hasLetter(String version) {
            int len = version.length();
            // Scans from the end. Any Unicode letter counts; digits and '-' do not.
            while (--len >= 0) {
                if (Character.isLetter(version.charAt(len))) {
                    return true;
                }
            }
            return false;
	}
	
	
	
	/**
	 * Trigger when property changes
	 *
	 */
        @Override
	public void propertyChanged(Property property) {
            String propertyName = property.getName();
            HeadsetUtils.debug(getClass().getName(), "propertyChanged", " propertyName =" + propertyName);
            // Cleanup runs only on a change to disconnected. It removes the cached files of the
            // port named by the property, with names built from this instance's model and
            // configFilename.
            if (propertyName.equals("device.accessories.usb.headsetconnected")) {
                if (isHeadsetDisconnected(property)) 	// headset disconnected
                    deleteHeadsetFile("usb");
            } else if (propertyName.equals("device.accessories.aux.headsetconnected")) {
                if (isHeadsetDisconnected(property))    		// headset disconnected
                    deleteHeadsetFile("aux");
            }	
	}

        @Override
	public void propertyAdded(Property property) {
		
	}

        @Override
	public void propertyRemoved(Property property) {
		
	}
	
	/**
	 * Check whether the headset connected property has turned false.
	 *
	 */
	private boolean isHeadsetDisconnected(Property property) {
		boolean disconnected = false;
			
		// Both registered properties are expected to be BooleanProperty; any other type throws
		// ClassCastException here.
		if (!((BooleanProperty)property).getValue()) 
			disconnected = true;
			
		return disconnected;
	}
	
	
	/**
	 * Default value for DDP filename, use this to download the firmware bundle by default.
	  */
	private void setDefaultFilename() {
		// Gives a DDP headset a bundle name before any config is parsed. A config entry or a lib
		// request replaces it.
		if (headsetModel.equalsIgnoreCase("ddp"))
			configFilename = DDP_DEFAULT_FILENAME;	
	}
	
	/** 
     * Get the firmware version from the config.
	 *
	 */
	public String getConfigVersion() {
		return configVersion;
	}
	
	/** 
     * Store the config version, empty values are ignored.
	 *
	 */
	private void setConfigVersion(final String firmwareVersion) {
		// An empty value keeps the previous one, so an entry without a version cannot clear a
		// known one.
		if (firmwareVersion.length() > 0)
			configVersion = firmwareVersion;
	}
	

	/** 
     * Store the config filename, empty values are ignored.
	 *
	 */
	private void setConfigFilename(final String firmwareFilename) {
		if (firmwareFilename.length() > 0)
			configFilename = firmwareFilename;
	}
	
	/**
	 * Delete the cached config and firmware files of the given headset port.
	 *
	 */
	public void deleteHeadsetFile(String headsetPort) {
            HeadsetUtils.deleteFile(getConfigFileFullPath(headsetPort, headsetModel));
            HeadsetUtils.deleteFile(getFirmwareFileFullPath(headsetPort, configFilename));
	}
}
