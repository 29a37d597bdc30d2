package cip.cfg;

import cip.app.INotifier;
import cip.app.Notification;
import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.push.UriRegistry;
import cip.sec.CapfProperty;
import cip.sec.ISecurity;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDocument;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 *
 * This implementation is for internal use only, please don't use it
 * directly in your application code, keep your application device
 * independent, use the interface for getting configuration functionality
 *
 */
abstract class Config implements IPropertyListener, ITftpListener,
                                 ITimerListener, IUpgradeListener {

	protected static String configFilename = "";

	protected INotifier notifier = null;

	private Timer logoutTimer;
	protected CapfProperty capfProp;

	private boolean localSetEMCCMode = false;

	private boolean SecureModeChanged = false;
	private boolean isDfBitChangedFromRestart = false;


/**
 * reads from property manager to decide the filename to use
 */
private String getRequestedFileName(String fileName) {

	int state = ((ISecurity)SystemManager.getService(ISecurity.class)
	             .getInterface(ISecurity.class))
	    .lookupCTL(1);

	BooleanProperty encConfigProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.encrConfig");

	// 3: trusted (signed) configuration is required
	if (state == 3) {
		// The encrypted name is chosen only while encrConfig is on and the secure mode has not
		// changed; otherwise the plain signed name is used, e.g. "a.cnf.xml" becomes
		// "a.cnf.xml.enc.sgn" or "a.cnf.xml.sgn".
		if (encConfigProperty.getValue() && !SecureModeChanged) {
			return fileName + ".enc.sgn";
		}
		else {
			return fileName + ".sgn";
		}
  } else {
		// Any CTL state other than 3 requests the file name unchanged.
		return fileName;
	}
}



/**
 * converts a result code to a string
 */
private String processConfigResultCodeToString(int code) {
	String result;
	switch (code) {
		case 0 :
			result = "CONFIG_FILE_NO_CHANGE";
			break;
		case 1 :
			result = "CONFIG_FILE_CHANGED";
			break;
		case 2 :
			result = "CONFIG_FILE_RETFTP";
			break;
		case 3 :
			result = "CONFIG_FILE_CERT_MISMATCH";
			break;
        case 4:
            result = "CONFIG_FILE_RETFTP_LATER";
            break;
		case 5 :
			result = "CONFIG_FILE_BAD_FORMAT";
			break;
		case -1 :
			result = "CONFIG_NEED_LOAD_UPDATE";
			break;
		// Unknown codes come back as their decimal value, e.g. 6 gives "6".
		default :
			result = Integer.toString(code);
	}
	return result;
}

private void onConfigUpdateFailed(boolean bNotify) {
	revertIPAddressingModeProperty();

	BooleanProperty emccModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
	        "device.settings.config.emccmode");

	boolean isEMCCEnabledBeforeCFGDownload = getEMCCState();
	
	// The hcluster retry happens at most once: localSetEMCCMode is set before retrying, so a
	// second failure goes to the notify path instead.
	if (!localSetEMCCMode && !isEMCCEnabledBeforeCFGDownload && emccModeProperty.getValue()) {
		if (TraceDefaults.checkLevel(Level.WARN))
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
			        "Download from vcluster failed, retry to download files from hcluster");

		localSetEMCCMode = true;
		updateCtl();

	} else if (bNotify) {
		configUpdateComplete();
	}
}

private boolean emccTftpError(int nError) {

	boolean processed = false;

	BooleanProperty emccModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
	        "device.settings.config.emccmode");

	BooleanProperty emccCFGProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
	        "device.settings.config.emccupdatecfg");


	debug("[emccTftpError] emccModeProperty:" + emccModeProperty.getValue() + ", emccUpdateCFG:" + emccCFGProperty.getValue() + ", status:"
			+ nError);

	// A 0x02 error with both EMCC flags set is taken here, so the branch below only sees 0x02
	// while emccupdatecfg is false.
	if (emccModeProperty.getValue() && emccCFGProperty.getValue() && nError != 0x0 && nError != 0x12) {
		emccLogoutAndReset();
		processed = true;

	} else if (emccModeProperty.getValue() && nError == 0x02) {
		// Not able to find the file in the home cluster

		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
			        "File Not Found in hCluster, reset EMCC properties and download from vCluster");
		emccResetProperties();
		createDefaultProperties(true);
		updateCtl();
		processed = true;
	}

	return processed;
}

/**
 * calls update ctl file function from the IConfig service
 */
private void updateCtl() {
	((IConfig) SystemManager.getService(IConfig.class).getInterface(IConfig.class)).updateCtlFile();
}

protected synchronized void emccLogoutAndReset() {
	// With an empty logout URI nothing happens: no notification, no flag change and no logout
	// timer.
	if (!XmlConfigObject.vLogoutURI.equals("")) {
		TraceDefaults.notice(this.getClass().getName(), "emccLogoutAndReset",
		        "Logout and do resetting during EMCC Mode !,vLogoutURI=" + XmlConfigObject.vLogoutURI);

		Notification n = new Notification(PhraseTags.getPhraseText(1152), 0,
		        3);
		notifier.startNotification(n, 5000L);

		/** Disable EMCC Related Flags */
		setEMCCProperties(0);

		/** Execute log-out URI */
		UriRegistry.executeUri(XmlConfigObject.vLogoutURI);

		/** Start visiting-logout timer */
		logoutTimer.setInterval(5000L, 1);
	} else
		notice("[emccLogoutAndReset] do nothing since emcc-logout-uri is empty");
}

protected synchronized void emccResetProperties() {
	notice("[emccResetProperties]");

	// The static fields are cleared first because the temp TFTP and logout URI properties below
	// are committed from them; moving this later would commit the old values.
	XmlConfigObject.tempTFTP1V4 = "";
	XmlConfigObject.tempTFTP1V6 = "";
	XmlConfigObject.tempTFTP2V4 = "";
	XmlConfigObject.tempTFTP2V6 = "";
	XmlConfigObject.vLogoutURI = "";

	// Reset EMCC-mode = 0
	PropertyHelper.commitBooleanProperty("device.settings.config.emccmode", false);
	PropertyHelper.commitBooleanProperty("device.settings.config.emccupdatecfg", false);
	PropertyHelper.commitStringProperty("device.settings.config.vemip", "");
	PropertyHelper.commitIntegerProperty("device.settings.config.vemport", 0);

	PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress1", XmlConfigObject.tempTFTP1V4);
	PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress2", XmlConfigObject.tempTFTP1V6);
	PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress3", XmlConfigObject.tempTFTP2V4);
	PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress4", XmlConfigObject.tempTFTP2V6);

	// Reset Visiting Logout URI
	PropertyHelper.commitStringProperty("device.settings.config.visitinglogouturi", XmlConfigObject.vLogoutURI);

	setEMCCProperties(1);

	// notify to sipcc
	notice("[emccResetProperties] to notify sipcc of EMCC:disabled");
	setProtocolEMCCmode(false);

	notice("[emccResetProperties] to clear [vEM-IP,vEM-Port]");
	setProtocolEMCCserver("", 0);
}


public void processConfigObject(XmlDocument xmlDocObject, boolean isConfigFromFlash) {
	if (xmlDocObject == null) {
		warn("xmlDocObject is null poiter");
		return;
	}
	notice("[processConfigObject] isConfigFromFlash:" + isConfigFromFlash);
	// process the XmlDocument return code by result code returned from process function.
	int result = processConfigNoError(xmlDocObject);
	notice("[processConfigObject] result:" + result + ",isConfigFromFlash:" + isConfigFromFlash);

	// Result 6 returns before error handling, the property flush and the restart or alarm step.
	if (result == 6) {
		return;
	}
	ConditionalRestart.handleErrorInConfigFile(result);

	// A re-TFTP request flushes properties and asks for the same file again, skipping the DF bit
	// and alarm handling below.
	if (result == 2) {
	    
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Config file requesting re-TFTP");
        SystemManager.getPropertyManager().flushProperties();
        requestConfigFile(configFilename);
        return;
		
	} else if (result == 3) {
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Config file Certificate Mismatch");
        capfProp.processCapf(3);
		
	} else if (result == -1) {
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Needing to Reset for a load update... ");
	} else if (result == 1 || !isRegistered()) {
		BooleanProperty emccCFGProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
		        "device.settings.config.emccupdatecfg");
		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
			        " EMCC | Don't register and request config file from hCUCM?:" + emccCFGProperty.getValue());
		
        if (!emccCFGProperty.getValue()) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                    "Re-registering phone because config file changed. ");
            
            checkProperties();
            register();          			
        }
		
	} else if (result == 0){
		// An unchanged config only registers when not already registered.
		if (!isRegistered()) {
			checkProperties();
			register();
		}
	}
	SystemManager.getPropertyManager().flushProperties();
	// A config loaded from flash never triggers the load update reset or the result alarm.
	if (!isConfigFromFlash) {
		// print a message if a restart is happening
		if (isDfBitChangedFromRestart == true) {
			if (TraceDefaults.checkLevel(Level.NOTICE))
				TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
				        "Restart is done............");
		}
		// if the DF bit has changed, request a load update reset
		if (ConditionalRestart.isDfBitChangedFromApplyConfig() == true
		        || isDfBitChangedFromRestart == true) {
			((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).loadUpdateResetRequest();
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
				        "DF bit changed, and send out alarm............ ");
		} else {
			// if the DF bit hasn't changed, then send out the regular result alarm
			ConditionalRestart.sendResultAlarm("processConfigObject");
		}
	}
}

/**
 * 
 * Returns an MD5 for the input file
 *  
 */
private static String getFileMD5(String fileName) {

	InputStream fis = null;
	MessageDigest digester = null;
	byte[] buffer = new byte[1024];
	try {
		// Any failure, including a missing file, is reported as null rather than thrown.
		digester = MessageDigest.getInstance("MD5");
		fis = new FileInputStream(FileSystem.getActualPath(fileName));
		int n = 0;
		while ((n = fis.read(buffer, 0, buffer.length)) != -1) {
			digester.update(buffer, 0, n);
		}
		fis.close();
	} catch (Exception e) {
		e.printStackTrace();
		return null;
	}
	// Signum 1 keeps the digest positive; leading zero bytes are dropped from the hex text, so a
	// digest starting 0x00 0xab gives a string starting "ab".
	BigInteger bi = new BigInteger(1, digester.digest());
	return bi.toString(16);
}

private boolean configFileSame(String configFileName) {
	// Returns true when the file's MD5 equals the stored one, and stores the new MD5 whenever it
	// differs.
	boolean sameMD5 = true;
	String newMD5 = getFileMD5(configFileName);
	notice("config..configFileSame.. newMD5=" + newMD5);

	String configFileMD5FileStr = "/usr/local/configFileMD5";
	String storedMD5 = null;

	File configFileMD5File = new File(configFileMD5FileStr);
	try {
		// An empty file makes readLine return null, so the first comparison is unequal and the
		// current MD5 gets stored.
		if (!configFileMD5File.exists()) {
			configFileMD5File.createNewFile();
		}
		FileInputStream in = new FileInputStream(configFileMD5File);
		BufferedReader fileStream = new BufferedReader(new InputStreamReader(in));
		storedMD5 = fileStream.readLine();
		fileStream.close();
	} catch (IOException e) {
		if (TraceDefaults.checkLevel(Level.ERROR))
			TraceDefaults.traceInterface.printStackTrace(e);
	}
	notice("config..configFileSame.. storedMD5=" + storedMD5);

	sameMD5 = newMD5.equals(storedMD5);
	notice("config..configFileSame.. sameMD5=" + sameMD5);
	// we have a new MD5 so store it
	if (!sameMD5) {
		try {
			BufferedWriter fileStream = new BufferedWriter(new OutputStreamWriter(
			        new FileOutputStream(configFileMD5File)));
			// The stored file holds the hash as a single line with no newline, matching the
			// readLine above.
			fileStream.write(newMD5);
			fileStream.close();
		} catch (IOException e) {
			if (TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.printStackTrace(e);
		}
	}
	return sameMD5;
}

public static boolean isInEMCCMode() {
	BooleanProperty emccModeProperty = null;
	boolean isInEMCCMode = false;
	// A missing emccmode property counts as EMCC mode off.
	if (Property.propertyExists("device.settings.config.emccmode")) {
		emccModeProperty = (BooleanProperty) Property.getProperty("device.settings.config.emccmode");
		isInEMCCMode = emccModeProperty.getValue();
	}
	return isInEMCCMode;
}

}
