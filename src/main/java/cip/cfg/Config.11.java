package cip.cfg;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.logger.DownloadFailAlarm;
import cip.logger.DownloadStartAlarm;
import cip.logger.DownloadSuccessAlarm;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.setg.StatusProperty;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/*
 * Contains config related processing, including upgrade status handling
 * and alarm messaging.
 */
abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener {

	private String tzUpdater;
	private int tzTftps;

	private void handleTzupdaterTftpResponse(String tftpUrl, String fileContent, int tftpStatus) {

		TraceDefaults.traceInterface.info(getClass().getName(), "?", "tzupdater TFTP response, status=" + tftpStatus);
		
		// The counter is raised before the switch so that reTftpTzUpdater sees this response
		// included. The first failure leaves it at 1 and triggers one retry; the second leaves it
		// at 2 and reports instead, so at most two downloads are made.
		tzTftps++;

		switch (tftpStatus) {
		// Statuses 0 and 18 both count as a successful download, and the received content is
		// applied to the time zone.
		case 0:
		case 18:
			if (TraceDefaults.checkLevel(Level.INFO))
			    TraceDefaults.traceInterface.info(getClass().getName(), "?",
							      "The latest "
							      + tzUpdater
							      + " has been downloaded successfully." );
			
			updateTimeZone(fileContent);
			break;

		case 2:
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(), "?", PhraseTags.getPhraseText(467)+" : "+tftpUrl );
			reTftpTzUpdater();
			break;

		case 4:
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(), "?", PhraseTags.getPhraseText(468)+" : "+tftpUrl );
			reTftpTzUpdater();
			break;

		case 7:
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(), "?", PhraseTags.getPhraseText(403)+" : "+tftpUrl );
			reTftpTzUpdater();
			break;

		// Statuses 9, 10 and 12 to 15 are only traced. They neither retry nor persist a status
		// message, so the download ends here without a visible report.
		case 9:
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(), "?", PhraseTags.getPhraseText(467) );
			break;

		case 10:
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(), "?", PhraseTags.getPhraseText(669)+" : "+tftpUrl );
			break;

		case 12:
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						     "file authentication failed");
			break;

		case 13:
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						     "file is not encrypted");
			break;
		
		case 14:
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						     "TFTPError - public key mismatch");
			break;
			
		case 15:
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.traceInterface.debug(getClass().getName(), "?",
						     "TFTPError - decription failed");
			break;

		// Any status not listed here is treated as a retryable failure.
		default:
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.traceInterface.info(getClass().getName(), "?", PhraseTags.getPhraseText(469) );
			reTftpTzUpdater();
			break;
		}
	}
	
	private void reTftpTzUpdater() {
			
		// Retry the download, or report the failure after two attempts.
		if(tzTftps<2) {
			requestTzUpdaterFile();
		} else 	{
			StatusProperty sp = (StatusProperty) SystemManager.getPropertyManager().
			        getProperty( "device.settings.status.messages" );
			// The persisted status text survives beyond this call, unlike the trace output above.
			sp.persistValue(PhraseTags.getPhraseText(1155));
		}
	}

	/**
	 * Only the first line of the file is returned. The result is null when the file is missing,
	 * when reading fails, or when the file is empty, so callers must handle null. The platform
	 * default charset is used.
	 */
	private String loadTzInfo(String filePath) {
		String info = null;
		try {
			// The reader wraps this stream, so closing the reader also closes the file.
			FileInputStream tzInfoFile = new FileInputStream(filePath);
			BufferedReader in = new
				BufferedReader(new InputStreamReader(tzInfoFile));
			info = in.readLine();
			in.close();    
	        }
		catch (FileNotFoundException ex){
			if (TraceDefaults.checkLevel(Level.WARN))
				TraceDefaults.traceInterface.warn(getClass().getName(), "?",
						    filePath + " does not exist.");
		}
		catch (IOException iex) {
			if (TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.printStackTrace(iex);
		}
		return( info );
	}
	
	/**
	 * An existing file is truncated and replaced by info, which is written without a line
	 * terminator. This matches loadTzInfo reading back a single line. A null info throws
	 * NullPointerException from write, and that exception is not caught here.
	 */
	private void storeTzInfo(String filePath, String info) {
		try {
			File timeZoneFile = new File(filePath);
			if (!timeZoneFile.exists()) {
				timeZoneFile.createNewFile();
			}
			BufferedWriter in = new
				BufferedWriter( new OutputStreamWriter( new FileOutputStream(timeZoneFile)));
			in.write(info);
			in.close();    
        }
		catch (FileNotFoundException ex){
			if (TraceDefaults.checkLevel(Level.WARN))
				TraceDefaults.traceInterface.warn(getClass().getName(), "?",
						    filePath + " does not exist.");
		}
		catch (IOException iex) {
			if (TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.printStackTrace(iex);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see cip.sys.IUpgradeListener#statusChanged(cip.sys.UpgradeStatusIF)
	 */
	public void statusChanged(UpgradeStatusIF upgradeStatus) {
		int status = upgradeStatus.getStatus();

		// The entry and exit notices bracket every status, including ones that fall to the default
		// branch.
		TraceDefaults.traceInterface.notice(this.getClass().getName(), "statusChanged", ">> status=" + status);
		switch (status) {
		  case 0:{
			Alarmer.alarm( new DownloadStartAlarm(
							upgradeStatus.getLoadId(),
							upgradeStatus.getActiveLoadId()));
		  }
			break;
		  case 1:{
			// Upgrade methods 0, 1 and 2 become alarm methods 1, 2 and 3, and anything else stays
			// -1. This mapping is repeated in the failure branch and both copies must agree.
			int method = -1;
			if (upgradeStatus.getMethod() == 1)
			    method = 2;
			else if (upgradeStatus.getMethod() == 0)
			    method = 1;
			else if (upgradeStatus.getMethod() == 2)
			    method = 3;
    		Alarmer.alarm( new DownloadSuccessAlarm(
							upgradeStatus.getLoadId(),
							method,
							upgradeStatus.getActiveLoadId(),
							upgradeStatus.getInactiveLoadId(),
                            upgradeStatus.getServer()));
    	  }
			break;
		  case 2:{
			int method = -1;
			if (upgradeStatus.getMethod() == 1)
			    method = 2;
			else if (upgradeStatus.getMethod() == 0)
			    method = 1;
			else if (upgradeStatus.getMethod() == 2)
			    method = 3;
			int failureType;
			int upFailType = upgradeStatus.getError();

			// map the upgrade error code to the alarm failure type
			if(upFailType == 1)
			    failureType = 1;
			else if(upFailType == 4)
			    failureType = 1;
			else if(upFailType == 2)
			    failureType = 2;
			else if(upFailType == 7)
			    failureType = 19;
			else if(upFailType == 10)
				failureType = 4;
			else if(upFailType == 11)
				failureType = 5;
			else if(upFailType == 12)
				failureType = 6;
			else if(upFailType == 13)
				failureType = 7;
			else if(upFailType == 14)
				failureType = 8;
			else if(upFailType == 15)
				failureType = 9;
			else if(upFailType == 16)
				failureType = 10;
			else if(upFailType == 17)
				failureType = 11;
			else if(upFailType == 18)
				failureType = 12;
			else if(upFailType == 19)
				failureType = 13;
			else if(upFailType == 20)
				failureType = 14;
			else if(upFailType == 21)
				failureType = 15;
			else if(upFailType == 22)
				failureType = 16;
			else if(upFailType == 23)
				failureType = 17;
			else if(upFailType == 24)
				failureType = 18;
			else if(upFailType == 26)
				failureType = 20;
			else 
			    failureType = 3;
			// Error 27 still raises the alarm with failure type 3. It additionally persists a
			// status message, which is written before the alarm.
			if(upFailType == 27){
			    StatusProperty sp = (StatusProperty) SystemManager.getPropertyManager().
				getProperty( "device.settings.status.messages" );
			    sp.persistValue("Upgrade Reject: HW compat failure.");
			}
			Alarmer.alarm( new DownloadFailAlarm(
							upgradeStatus.getLoadId(),
							method,
							failureType,
							upgradeStatus.getActiveLoadId(),
							upgradeStatus.getInactiveLoadId(),
                            upgradeStatus.getServer()));
		  }
			break;
		  // A finished image upgrade raises no alarm; it only asks the reset service for a
		  // load-update reset. Statuses other than 0 to 3 are traced and otherwise ignored.
		  case 3:
		    TraceDefaults.traceInterface.notice(this.getClass().getName(), "statusChanged",
		    "case IMAGE_UPGRADE_SUCCESS calling loadUpdateResetRequest");
		    ((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).loadUpdateResetRequest();
			break;
		  default:
			break;
		}
		TraceDefaults.traceInterface.notice(this.getClass().getName(), "statusChanged", "<< status=" + status);
	}

	abstract void handleTftpRetry(int tftpStatus);

	abstract void traceTftpErrors(int tftpStatus, String xmlFileName);

	abstract void traceCtlErrors(int status);

	/**
	 * These are numeric identifiers for config items, and all the shown values are distinct.
	 * Values 59 to 69 and 85 are unassigned, and 95 and 96 are declared out of order. A new entry
	 * should take a value not used here.
	 */
	static private final class MultiLevelConfig {
		public static final int RTCP = 1;
		public static final int SETTINGACESS = 2;
		public static final int VIDEOCAP = 3;
		public static final int WEBACESS = 4;
		public static final int PEERFIRMWARESHARE = 5;
		public static final int LOADSERVER = 6;
		public static final int LOADSERVERIPV6 = 7;
		public static final int CDPPCPORT =  8;
		public static final int CDPSWPORT =  9;
		public static final int LLDPPCPORT =  10;
		public static final int LLDPSWPORT =  11;
		public static final int DAYSDISPLAYNOTACTIVE =  12;
		public static final int DISPLAYONTIME =  13;
		public static final int DISPLAYONDURATION =  14;
		public static final int DISPLAYONIDLE =  15;
		public static final int AUTH8021X =  16;
           
		public static final int WEBPROTOCOL =  17;
		public static final int  ENABLEMUTEFEATURE = 18 ;
		public static final int  PORTAUTOLINKSYNC = 19 ;
		public static final int  SWREMOTECONFIG = 20 ;
		public static final int  PCREMOTECONFIG = 21 ;
		public static final int EIGHTY_BIT_SRTCP = 22;
		
		public static final int SSHACCESS = 23 ;
		public static final int FIPSMODE = 24 ;
		
		public static final int EWENABLEDAYS = 25;
		public static final int EWPOWERONTIME = 26;
		public static final int EWPOWEROFFTIME = 27;
		public static final int EWPOWEROFFIDLETIME = 28;
		public static final int EWDOMAIN = 29;
		public static final int EWSECRET = 30;
		public static final int EWALERTENABLE = 31;
		public static final int EWALLOWOVERRIDE = 32;
		public static final int INCOMINGCALLTOASTTIMER = 33;
		public static final int TLSRESUMPTIONTIMER  =34;
		public static final int USB1  =35;
		public static final int USB2  =36;
		public static final int BT  =37;  
		public static final int  JOINANDDIRECTTRANSFER = 38  ;
		public static final int  LOGCALLFROMSHAREDLINE = 39 ;
		public static final int HOLDRESUMEKEY = 40 ;
		public static final int RINGLOCALE = 41	 ;
		public static final int ALLCALLSONPRIM = 42 ;
		public static final int REVERTTOALLCALLS = 43 ;

		public static final int WIFI = 44; //WIFI config object
		public static final int HOTSPOT = 45; //Hotspot config object
		public static final int  DEFAULT_WALLPAPER_FILE = 46;
		public static final int PRIVIDEDIALTONEFROMRELEASEKEY = 47;
		public static final int  BTPBAP = 48;
		public static final int  BTHFU = 49;
		public static final int ACTIONABLE_INCOMING_CALL_ALERT = 50;
		public static final int SHOW_CALLHISTORY_FOR_SELECTEDLINE = 51;
		public static final int SIMPLIFIED_NEW_CALL = 52;
		public static final int KEM_ONE_COLUMN_ENABLE = 53;
		public static final int LOWEST_ALERTING_LINE_STATE_PRIORITY = 54;
		
		public static final int LOG_PROFILE = 55;
        public static final int LOG_SERVER = 56;
        public static final int REMOTE_LOG = 57;
        public static final int NEW_CALL_ROLL_OVER = 58;
		public static final int IPV6_LOG_SERVER = 70;
		
		public static final int DF_BIT = 71;
		public static final int DISPLAY_ON_WHEN_INCOMING_CALL = 72;
        
		public static final int  POWERNEG = 73 ;
		public static final int CONSOLE_ACCESS = 74 ;
		
		public static final int DETECT_CM_CONNECTION_FAILURE = 75;
		
                public static final int HANDSET_WIDEBAND_ENABLE = 76 ;

		public static final int EDGE_PWD_PERSISTENT = 77 ;

                public static final int PRT_URL = 78;
		public static final int  QED_CONTROLLED_ADMIN_PASSWORD = 79 ;
		public static final int  WEBADMIN = 80 ;
		public static final int START_VIDEO_PORT =81;
		public static final int STOP_VIDEO_PORT=82;
		/**
		 * These two constants are byte rather than int; their values still fit the same numbering.
		 */
		public static final byte EnableEEEPcPort=83 ;
		public static final byte EnableEEESwPort = 84 ;
                
		public static final int OUTOFRANGE=86;
		public final static int PROMPTMODE1=87 ;
		public final static int SCANNINGMODE=88;
		public final static int APPBUTTONTIMER=89 ;
		public final static int APPBUTTONPRIORITY=90;
		public final static int APPLICATIONURL=91 ;
		public final static int SPECIALNUMBERS = 92;
		public final static int SENDKEYACTION=93;
		public final static int HOMESCREEN=94;
		public final static int ACCESSFAVORITES = 96;
		public final static int POWEROFFWHENCHARGING=95;
		public final static int ACCESSCONTACTS = 97;
		public static final int ACCESSVOICEMAIL = 98;
		public static final int ACCESSAPPS = 99;		
		public static final int THUMBBUTTON1 = 100;
		public static final int DIVERT_ALERTING_CALL = 101;
		public final static int TLS12_ONLY = 102; 
		public static final int VIBRATE_ON_CALL = 103;

	}

    abstract void onFirmwareUpgrade(int upgradeType, String version);

    abstract void onCallManagerListEmpty();

    abstract void configUpdateComplete();

    /**
     *	Applies the configuration information.
     */
    abstract void applyConfig();

    /**
     * protocols override this method to set their default properties
     */
    abstract void createProtocolDefaultProperties(boolean isFullDefaultFile);

    /**
     * protocols override this method to set the config properties
     */
    abstract boolean setProtocolConfigProperties( XmlConfigObject configData );

    /**
     * protocols override this method to update their data from the config file
     */
    abstract void convertProtocolSpecificConfigData( XmlConfigObject configObj,
                               XmlConfigParmObject configParm );

    /**
     * protocols override this method to update their data from the default config file
     */
    abstract void convertProtocolSpecificDefaultConfigData( XmlDefaultConfigObject configObj,
                               XmlDefaultConfigParmObject configParm );

    /**
     * Return true if registered else return false
     */
    abstract boolean isRegistered();

    abstract void checkProperties();

    abstract void register();

    /**
     * protocols override this method to set the default config properties
     */
    abstract boolean setProtocolDefaultConfigProperties( XmlDefaultConfigObject configData );

    /**
     * Resets ephemeral config-specific SIP properties.
     */
    abstract void resetConfigSIPProperties();
    
    abstract void setProtocolEMCCmode(boolean enable);
    
    abstract void setProtocolEMCCserver(String emccHost, int emcPort);
    
    /**
     *  Query if a soft reset is in progress
     * @return true if currently SIP is being soft reset, otherwise return false.
     */
    abstract boolean isSoftReseting();

	/**
	 * This is true only when the tftpcode property exists and holds 7; a missing property yields
	 * false. The property is cast to IntegerProperty, so any other type throws ClassCastException.
	 */
	public static boolean isTftpTimeout() {
		boolean TftpTimeout = false;
		if (Property.propertyExists("device.settings.config.sipprofile.local.tftpcode")) {
			int value = ((IntegerProperty) Property.getProperty("device.settings.config.sipprofile.local.tftpcode")).getValue();
			if(value == 7) {
				TftpTimeout = true;
			}

		}
		return TftpTimeout;
	}
}
