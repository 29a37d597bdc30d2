package cip.cfg;
import cip.edge.EdgeUtilities;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.logger.Level;
import cip.mmgr.SystemG722AdvertiseProperty;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IPropertyListener;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.sec.SrstCertificateProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.SystemManager;
import cip.tftp.ITftpListener;
import cip.xml.XmlCallAgentObject;
import cip.xml.XmlConfigObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Base configuration class of the application. It holds the configuration items
 * for the VoIP protocol, such as the call manager addresses, the SRST settings
 * and the time zone.
 */

abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener {
    // Class Variables
    protected PropertyManagerServices thePropertyManager;
    private ISecurity security;
    protected VendorConfigIF vendorConfig;
    protected VpnConfig vpnConfig;
    private SrstCertificateProperty srstCertProp;
    private String ziDirPath = null;
    private String tzOlsonVersion = null;
    private String tzUpdater = null;
    public static String J9TimeZoneFile = "j9-tzdata.jar";
    private String tzVersionPath = null;
    private int tzTftps = 0;
    private String timeZone = null;

    private void updateUcmDnsv6StatusForAlarm(int ucmIndex, String processedIp, String hostref, int theError){
        int ddntempUCMIndex = ucmIndex;
        String ddntempv6IPAddress = processedIp;
        String ddntempServerName = hostref;
        int ddntempdnsErr = theError;
        // Sets the IPv6 DNS status of the UCM server in the alarm info: DNS_OFF for an
        // empty address, DNS_ON_STACK_ON for an IPv6 address, otherwise by the DNS result.

        EnhancedAlarmInfo emap = (EnhancedAlarmInfo)SystemManager.getPropertyManager().getProperty("device.deregistration.alarm.info.0");
        final int DNS_OFF = 0;
        final int DNS_ON = 1;
        final int DNS_ON_MIXEDMODE = 2;
        final int DNS_ON_DNS_STACK_OFF = 3;
        final int DNS_ON_STACK_ON = 4;
        final int MAX_CUCMSERVER_COUNT = 3;
        Integer ucmidx = new Integer(ddntempUCMIndex + 1);
        IPAddressingModeProperty ipAddressModeHelper = (IPAddressingModeProperty) 
				Property.getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty  ipStacksStateProp = (IpStacksStateProperty) SystemManager.getPropertyManager().getProperty(
				"device.settings.network.ipstacksstate");
        boolean  isIpv6Address = IpAddress.isIpv6AddressValid();
        debug("[updateUcmDnsv6StatusForAlarm] ip-addressing-mode:" + ipAddressModeHelper.toString(false)
				+ ", is ipv6-stack valid?" + ipStacksStateProp.getIPv6State() + "(" + ipStacksStateProp.IPv6StatetoString() + ")" 
				+ ", is-IPv6Address-valid?" + isIpv6Address);
        // ucmidx is 1-based, so only ucmIndex 0..2 (ucmidx 1..3) update the alarm info. Higher
        // indices are ignored.
        if(ucmidx.intValue() > MAX_CUCMSERVER_COUNT)
        	return;

        // An empty address sets DNS_OFF and returns before the host name or error code is looked
        // at.
        if("".equals(ddntempv6IPAddress)){
        	emap.setCucmDnsv6Status(ucmidx, DNS_OFF);
        	return;
        }
        
        // An empty server name forces the error to -17, which matches neither 0 nor -3, so a
        // non-IPv6 address ends as DNS_ON_DNS_STACK_OFF.
        if(ddntempServerName.length()==0){
        	ddntempdnsErr = -17;
        }

        // A literal IPv6 address yields DNS_ON_STACK_ON whatever the DNS error was.
        if(NetUtil.isIpv6Address(ddntempv6IPAddress)){
        	emap.setCucmDnsv6Status(ucmidx, DNS_ON_STACK_ON);
        }else{        	
	        switch(ddntempdnsErr){
	            case 0: 
		            emap.setCucmDnsv6Status(ucmidx, DNS_ON);
		            break;

	            case -3: //DNS_ON_MIXEDMODE
	            	emap.setCucmDnsv6Status(ucmidx, DNS_ON_MIXEDMODE);
	            break;
	            
	            default: 
	            	emap.setCucmDnsv6Status(ucmidx, DNS_ON_DNS_STACK_OFF);
	            break;
	        } /*endSwitch*/
        } /*endIF*/
    }/*endMethod*/


    /**
     * Returns false as soon as any entry has a non-empty IPv4 or IPv6 node name. An empty array
     * returns true.
     */
    private boolean isCallManagerListEmpty(XmlConfigObject xmlConfig)
    {
    	XmlCallAgentObject callAgents[] = xmlConfig.callManagerInfo;
        for(int i=0; i< callAgents.length; i++){
        	XmlCallAgentObject callAgent = callAgents[i];
        	debug("[isCallManagerListEmpty] CUCM#:" + i +" => " + callAgent);
        	if((callAgent.ipv4NodeName!=null && callAgent.ipv4NodeName.length()>0) ||
        		(callAgent.ipv6NodeName!=null && callAgent.ipv6NodeName.length()>0)){
        		return false;
        	}	
        }/*endFOR*/
        return true;
    }

    /**
     * Create/Update (overwrite) properties corresponding to srst section of Xconfig file
     *
     * @param overwrite whether existing properties are reset
     */
    private void createConfigSrstProperties(boolean overwrite) {

        //create srst cert string property
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.srst.cert")) {
            // A missing certificate property is created and registered; with overwrite, an
            // existing one is cleared to an empty value.
            srstCertProp = new SrstCertificateProperty();
            SystemManager.getPropertyManager().addProperty(srstCertProp,
                                                           "device.settings.srst.cert",
                                                           true);
        } else if (overwrite == true){
            // Clear the property
            srstCertProp = (SrstCertificateProperty) SystemManager.getPropertyManager().getProperty("device.settings.srst.cert");
            srstCertProp.setValue("", new byte[0], false);
        } else {
            srstCertProp = (SrstCertificateProperty) SystemManager.getPropertyManager().getProperty("device.settings.srst.cert");
        }

        //create srst option byte property
        PropertyHelper.createByteProperty("device.settings.config.srstinfo.srstoption", (byte) 1, overwrite);

        // ipaddress1 defaults to the network's default gateway 1, and to "" if that property
        // cannot be read.
        try {
            //create srst ipgateway1 string property
            StringProperty sp = (StringProperty)thePropertyManager.getProperty("device.settings.network.defaultgateway1");
            PropertyHelper.createStringProperty("device.settings.config.srstinfo.ipaddress1",sp.getValue(), overwrite);
        } catch(PropertyException pe) {
            PropertyHelper.createStringProperty("device.settings.config.srstinfo.ipaddress1", "", overwrite);
        }

        PropertyHelper.createStringProperty("device.settings.config.srstinfo.ipaddress2", "", overwrite);

        PropertyHelper.createStringProperty("device.settings.config.srstinfo.ipaddress3", "", overwrite);

        // All three SRST ports start from the same default.
        PropertyHelper.createIntegerProperty("device.settings.config.srstinfo.port1", getDefaultSrstPort(), overwrite);
        PropertyHelper.createIntegerProperty("device.settings.config.srstinfo.port2", getDefaultSrstPort(), overwrite);
        PropertyHelper.createIntegerProperty("device.settings.config.srstinfo.port3", getDefaultSrstPort(), overwrite);
    }



    /**
     * Five call manager slots are created, numbered 1 to 5 in the property names, each with port
     * 2000 by default.
     */
    private void createConfigCallAgentProperties(boolean overwrite) {

        //create call agent properties
        for (int num = 0; num < 5; num++) {
            PropertyHelper.createStringProperty("device.settings.config.callmanager.callmanager" + (num + 1) + ".name", "", overwrite);
            PropertyHelper.createStringProperty("device.settings.config.callmanager.callmanager" + (num + 1) + ".nameipv6", "", overwrite);
            PropertyHelper.createStringProperty("device.settings.config.callmanager.callmanager" + (num + 1) + ".address", "", overwrite);
            PropertyHelper.createStringProperty("device.settings.config.callmanager.callmanager" + (num + 1) + ".addressipv6", "", overwrite);
            PropertyHelper.createIntegerProperty("device.settings.config.callmanager.callmanager" + (num + 1) + ".port", 2000, overwrite);
        }
    }
    
    protected void deleteConfig(boolean resetPsnt)
    {        
        // The persistent time file and the edge data are removed only on a full reset (resetPsnt
        // true).
        deleteSystemPersistentTimeFile(resetPsnt);
        if(resetPsnt){
        	EdgeUtilities.resetAll();
       	}
        
        vendorConfig.deleteConfig();
        if (DeviceNetworkCapabilities.supportVpn()) {
            vpnConfig.deleteConfig();
        }

        // A partial reset removes every device.settings.config.* property; a full reset deletes
        // the config file in flash instead. A removal failure is only logged.
        if (!resetPsnt) {
            try {
                SystemManager.getPropertyManager().removeProperties("device.settings.config.*");
            } catch (PropertyException propEx) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?", propEx.toString());
                }
            }
        } else {
            SipConfig.deleteConfigFileInFlash();
           }

        //now let's delete the ssh user data
  		if (DeviceOtherCapabilities.isSynSecd()) {
  			security.setSSHInfo(1, "", "");  		
  		}else{
	  		if (security.secureFileOp(3,"sshUserInfo.txt", null) == 1) {
	  			if (TraceDefaults.checkLevel(Level.WARN)) {
	  			   TraceDefaults.traceInterface.warn(getClass().getName(), "?",
	  			                                       "Delete of sshUserInfo file failed ");
	  			}
	  		}
  		}

    }
    
	protected void deleteSystemPersistentTimeFile(boolean _devicePlugged){
    	if(_devicePlugged){  		
    		// delete the system persistent time file
    		try{
    			String filename = FileSystem.getActualPath("last.date");
		        if (filename != null) {
		            boolean status = FileUtil.deleteFile(filename);
		            notice("[CSCuq91541] system-persistent-time file, deleted?" + status);
		        }/*endIF*/
    		}catch(Throwable t){
    			warn("[CSCuq91541]" + t.toString());
    		}
        }
    }

    /**
     * An existing property has its value replaced only when reset is true.
     */
    private final void createSystemG722AdvertiseProperty(String name, int theValue, boolean reset) {
        try {
            if (thePropertyManager.propertyExists(name)) {
                if(reset){
                	//update property value only!
                	SystemG722AdvertiseProperty advertiseG722CodecProp =
                            		(SystemG722AdvertiseProperty)thePropertyManager.getProperty(name);
                	advertiseG722CodecProp.setPropertyValue(theValue);
                }
            } else {
                SystemG722AdvertiseProperty advertiseG722CodecProp = new SystemG722AdvertiseProperty();
                SystemManager.getPropertyManager().addProperty(advertiseG722CodecProp, name, true);
            }
        } catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
    }

	/**
	 * If the property is missing, it is created and committed here.
	 */
	private final void commitSystemG722AdvertiseProperty(String name, int theValue) {
    	if(TraceDefaults.checkLevel(Level.INFO)) {
    		TraceDefaults.traceInterface.info(getClass().getName(), "?", "commitSystemG722AdvertiseProperty--" +
                                        "(advertiseG722Codec READ FROM XML:" +
                                        theValue + ")" + "\n");

        }

    	try {
    		if(thePropertyManager.propertyExists(name)){
    			SystemG722AdvertiseProperty advertiseG722CodecProp =
                    		(SystemG722AdvertiseProperty)thePropertyManager.getProperty(name);
    			advertiseG722CodecProp.setPropertyValue(theValue);
    		} else {//add
    			createSystemG722AdvertiseProperty(name, theValue, true);
                ((SystemG722AdvertiseProperty)thePropertyManager.getProperty(name)).commit();
    		}
    	} catch (PropertyException e) {
    		if(TraceDefaults.checkLevel(Level.ERROR)) {
    			TraceDefaults.traceInterface.printStackTrace(e);
    		}
    	}
    }

    /**
     * A null name is logged and ignored, and the delete result is only logged, never returned.
     */
    protected final void deleteConfigFile(String fileNameIn)
    {
        if(fileNameIn == null)
        {
            if(TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                                                   "fileNameIn Parameter is NULL");
            }
            return;
        }

       boolean success = FileUtil.deleteFile(fileNameIn);

        if(TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?",
                                                     "DELETE ConfigFile:(" +
                                                     fileNameIn + ")" +
                                                     "WAS " +
                                                     (success ? "SUCCESSFUL" : "UNSUCCESSFUL"));
        }

    }

  /**
     * Returns whether any of the temporary TFTP addresses is set (EMCC state).
     */

  public static boolean getEMCCState(){
       // EMCC is considered active when any of the four temporary TFTP addresses is non-empty.
       boolean newEMCCState =false;
       
       if (!XmlConfigObject.tempTFTP1V4.equals("") ||   
             	    !XmlConfigObject.tempTFTP1V6.equals("") ||
             	    !XmlConfigObject.tempTFTP2V4.equals("") ||
             	    !XmlConfigObject.tempTFTP2V6.equals(""))  {
               newEMCCState =true;
       }

       if (TraceDefaults.checkLevel(Level.INFO))  {
           TraceDefaults.traceInterface.info("Config", "?", "getEMCCState(), return:"+newEMCCState);
       }

       return newEMCCState;
   }
  
  // Only when the DNS query succeeds is the resolved address returned.
  private String processIPV4Address(String ipv4  )
  {
     // If the given address is ipv4 address and present we should resolve to ip
      boolean ipv4DnsSuccess = false;
      String ipv4Result ="";
      String ipv4Addr = ipv4;
      if(!ipv4Addr.equals(""))
      {
          int ipv4AsInt = NetUtil.dottedIpToInt(ipv4Addr);
          if(ipv4AsInt <=0) {
        	  ipv4Result = cip.io.NetUtil.getIPv4HostByName(ipv4Addr,true);
              if(!ipv4Result.equals("0.0.0.0"))
          	       ipv4DnsSuccess = true;    
          } else { //treat it as ipv4 address
              ipv4Result = ipv4Addr;
              ipv4DnsSuccess = true;
          }
      }
  
      if (TraceDefaults.checkLevel(Level.INFO))  {
         TraceDefaults.traceInterface.info(getClass().getName(), "?", "processIPV4Adress() | " +  
               "ipv4=" + ipv4 + "," + "DNS return ipV4=" +(ipv4DnsSuccess?ipv4Result:""));
      }	
      return 	(ipv4DnsSuccess?ipv4Result:"");
  }
   
  
 // Only when the DNS query succeeds is the resolved address returned.
 private String processIPV6Address(String ipv6 )
 {  	
     String ipv6Addr = ipv6;
    
     if(ipv6Addr.equals(""))
     {
         return "";
     }
     
     // An empty input returns "" without a lookup. "::" from the lookup means resolution failed
     // and also yields "".
     String ipv6Result = NetUtil.getIPv6HostByName(ipv6Addr,true);
     if (ipv6Result.equals("::")) {
         return "";
     }
     return  ipv6Result; 
 }

   /**
     *  To delete all files and folders of a folder
     *
     * @param path the folder whose content is deleted
     * @return 1 if anything was deleted, otherwise 0
     */
  public int del(String path) {
		int i=0;
        File file = new File(path);
       	if (file.exists()) {
			if (file.isDirectory() && file.listFiles().length != 0) {
				File[] files = file.listFiles();
				//searching subfolders and files...
				int j = file.listFiles().length;
				for (int k = 0; k < j; k++) {
					if (files[k].isDirectory()) {
						// A subfolder is emptied first because File.delete does not remove a
						// non-empty directory.
						del(files[k].getAbsolutePath());
					}
					files[k].delete();
					i=1;
					files[k]=null;
				}
			}	
		}
		file=null;
		return i;
	}

 
  
  private boolean processTimeZone(XmlConfigObject xmlConfig) {
  	boolean ret = false;
  	tzOlsonVersion = xmlConfig.getTzOlsonVersion();
  	tzUpdater = xmlConfig.getTzUpdater();

  	// The Olson path is used only when both the version and the updater name are non-blank.
  	// Otherwise the plain time zone from the config is used.
  	if (tzOlsonVersion != null && tzOlsonVersion.trim().length() > 0 &&
  		tzUpdater != null && tzUpdater.trim().length() > 0) {
  		//get tz info from xml as TzOlsonFormat
  		if (DeviceType.getDeviceType() != 659) {
  			tzUpdater = this.J9TimeZoneFile;
  		}
  		String tzVersion = loadTzInfo(tzVersionPath);
  		// The updater file is requested only when the stored version is missing or differs. True
  		// is returned only when that request was made.
  		if (tzVersion != null && tzVersion.equals(tzOlsonVersion)) {
  			// the stored version is current, no need to update it again
  		} else {
  			this.requestTzUpdaterFile();
  			ret = true;
  		}
  		// and we use olson format from xml
  		TimeDateProperty.setTzOlsonFormat(true);
  		timeZone = xmlConfig.getOlsonTimeZone();
  		tzTftps = 0;
  	} else {
  		TimeDateProperty.setTzOlsonFormat(false);
  		timeZone = xmlConfig.getTimeZone();
  	}
  	return ret;
  }
  
  private void updateTimeZone(String filePath ) {
  	try {
  		JarFile zf = new JarFile(FileSystem.getActualPath(filePath));
  		File ziDir = new File(this.ziDirPath);

  		if (!ziDir.exists()) {
  			ziDir.mkdir();
  		}
        //first, we must unjar the file to zoneinfo dir
  		if(updateFile(zf, this.ziDirPath)) {
  			// if update file successful, record the version
  			this.storeTzInfo(this.tzVersionPath, this.tzOlsonVersion);
  			//** going to call the operation, resetSystemTZCache **
  			BooleanProperty bp = (BooleanProperty) Property.getProperty(
  					"device.config.timedate.cache.clear");
  			// When the cache-clear property is absent, a hard reset is the only way used to pick
  			// up the new zone data.
  			if (bp != null)	{
  				bp.setValue(true);
  				bp.commit();
  				TraceDefaults.traceInterface.info(this.getClass().getName(), "?", 
  						"Clear the zone info cache successfully.");
  			} else {
  				IReset imgResetIf = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
  				imgResetIf.hardResetRequest();
  				TraceDefaults.traceInterface.info(this.getClass().getName(), "?", 
  						"Reset the phone for tzupdater changed.");
  			}
  			setTimeZone();
  		}
  	} catch (IOException e) {
  		if(TraceDefaults.checkLevel(Level.ERROR)) {
  			TraceDefaults.traceInterface.printStackTrace(e);
  		} 
  	} catch (Throwable e) {
  		if(TraceDefaults.checkLevel(Level.ERROR)) {
  			TraceDefaults.traceInterface.printStackTrace(e);
  		}
  	}	
  }

  private void setTimeZone() {      
      try {
      		TimeDateProperty tdp = (TimeDateProperty) 
      					SystemManager.getPropertyManager( ).getProperty("device.config.timedate");
      		try
      		{
      			tdp.setTimeZone(timeZone);
      		}
      		catch (IllegalArgumentException e) {
      			// A zone name rejected by setTimeZone falls back to the default time zone instead
      			// of aborting the commit.
      			tdp.setDefaultTimezone();
      		}
      		tdp.commit();
  	} catch (InvalidPropertyNameException ipne) {
  		if(TraceDefaults.checkLevel(Level.ERROR)) {
  			TraceDefaults.traceInterface.printStackTrace(ipne);
  		}
  	} catch (NoSuchPropertyException npe) {
  		// If the time/date property does not exist yet, it is created with the zone and registered
  		// before commit.
  		TimeDateProperty tdp = new TimeDateProperty();
  		tdp.setTimeZone(timeZone);
  		try {
  			thePropertyManager.addProperty(tdp, "device.config.timedate", true);
  			tdp.commit();
  		} catch (InvalidPropertyNameException ipne) {
  			TraceDefaults.traceInterface.printStackTrace(ipne);
  		}
  	}
  }
	
  /**
   * Any IOException propagates to the caller. Returning normally always yields true.
   */
  private boolean updateFile (JarFile zf, String filePath) throws IOException {
  	Enumeration entries = zf.entries();
  	JarEntry entry;
  	BufferedOutputStream os = null;
  	ZipInputStream zis = null;
  	StringTokenizer st;
  	TimeDateProperty tdp = (TimeDateProperty) 
  								SystemManager.getPropertyManager().getProperty(
  									"device.config.timedate");

  // Read the first ZIP entry of the JAR file
  	try {
  		String basePath = new File(filePath).getCanonicalPath();
  		while (entries.hasMoreElements()) {
  			entry = (JarEntry)entries.nextElement();
  			// Only the first ".zip" entry of the jar is extracted; the break after its loop ends
  			// the scan.
  			if(entry.getName().endsWith(".zip")) {
  				InputStream is = zf.getInputStream(entry);
  				zis = new ZipInputStream(is);
    // Read each entry from the embedded ZIP file
  				for (ZipEntry zentry = zis.getNextEntry(); zentry != null;
  											  zentry = zis.getNextEntry()) {
  					// Entries whose resolved path falls outside the target directory are skipped,
  					// so nothing is written outside ziDirPath.
  					if (!isInsideDirectory(basePath, new File(filePath, zentry.getName()))) {
  						continue;
  					}
  					StringBuffer sb = new StringBuffer(filePath);
  					// The entry name is split on "/", and each missing component is created in
  					// turn while sb grows into the full destination path.
  					st = new StringTokenizer(zentry.getName(), "/");
  					while( st.hasMoreTokens()) {
  						String name = st.nextToken();
  						File file = new File(sb.toString(), name);
  						if(!file.exists()) {
  							if (zentry.isDirectory()) {
  								file.mkdir();
  							} else {
  								file.createNewFile();
  							}
  						}
  						file = null;
  						//build full path name
  						sb.append(FileSystem.getDirectorySeparator()+name);
  					}
    			//Write the entry's data to the file
  					if (new File(sb.toString()).isFile()) {
  						try {
  							os = new BufferedOutputStream(new FileOutputStream (sb.toString()));
  							int bytesRead = 0;
  							byte[] readbuff = new byte[128];
  							// ZipInputStream.read returns -1 at the end of the current entry, so
  							// each loop copies exactly one entry's bytes.
  							while((bytesRead=zis.read(readbuff)) > 0) {
  								os.write(readbuff,0,bytesRead);
  							}
  							os.close();
  						} finally {
  							if(os!=null){
  								os.close();
  							}
  						}
  					}
  					sb=null;
  				}
  				break;
  			}
  			entry = null;
  		}
  	} catch(FileNotFoundException e) {
  		throw e;
  	} catch (IOException e) {
  		throw e;
  	} finally {
  		// The embedded zip stream is closed even when extraction throws.
  		if (zis != null) {
  			zis.close();
  		}
  	}

  	return true;
  }

  /**
   * Canonical paths resolve ".." and symbolic links before comparing. The prefix gets a trailing
   * separator so a base of "/a/zi" does not accept "/a/zinfo/x"; the base itself is accepted by
   * the equality test. For example, an entry "../x" under "/a/zi" resolves to "/a/x" and is
   * rejected.
   */
  private static boolean isInsideDirectory(String basePath, File file) throws IOException {
  	String path = file.getCanonicalPath();
  	String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
  	return path.equals(basePath) || path.startsWith(prefix);
  }
}
