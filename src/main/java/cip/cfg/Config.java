package cip.cfg;

import cip.app.INotifier;
import cip.callagent.HoldReversionPriorityProperty;
import cip.callagent.SingleButtonBargeProperty;
import cip.io.FileSystem;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.CapfProperty;
import cip.sec.ISecurity;
import cip.sec.SecurityModeProperty;
import cip.sec.SrstCertificateProperty;
import cip.sec.TvsProperty;
import cip.setg.IpStacksStateProperty;
import cip.srvc.Url;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;
import java.util.Random;

/**
 * Abstract class to provide Configuration services for the protocol-specific subclasses.
 */
abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener {

    /**
     * These constant strings point to the names contained within the
     * configuration file for SRST.
     */

    private static final String DEFAULT_FILE = "XMLDefault.cnf.xml";
    private static final String DEFAULT_FILE_SGN = "XMLDefault.cnf.xml.sgn";

    private static final String SRST_DISABLE_NAME = "Disable";
    private static final String SRST_LEGACY_NAME = "Legacy Configuration";
    private static final String SRST_GATEWAY_NAME = "Use Default Gateway";
    private static final String SRST_USER_SPRECIFIC_NAME = "User Specific";

    /**
     * These constants are used to reference the configuration
     * information associated with SRST for differing configuarations.
     */
    private static final byte SRST_UNAVAIL = -1;
    private static final byte SRST_DISABLE = 0;
    private static final byte SRST_DEFAULT_GATEWAY = 1;
    private static final byte SRST_LEGACY = 2;
    private static final byte SRST_USER_SPECIFIC = 3;

    /**
     * Result code: a load update is needed.
     */
    public static final int CONFIG_NEED_LOAD_UPDATE = -1;
    /**
     * Result code: the configuration file has not changed.
     */
    public static final int CONFIG_FILE_NO_CHANGE = 0;
    /**
     * Result code: the configuration file has changed.
     */
    public static final int CONFIG_FILE_CHANGED = 1;
    /**
     * Result code: another TFTP is necessary to receive the
     * actual XML config file.
     */
    public static final int CONFIG_FILE_RETFTP = 2;
    /**
     * Result code: the file's certificate does not match the
     * device's certificate.
     */
    public static final int CONFIG_FILE_CERT_MISMATCH = 3;

    /**
      * Result code: another TFTP is necessary, but it will not occur
      * immediately; instead a <tt>retftp_later</tt> timer will be set.
      */
    public static final int CONFIG_FILE_RETFTP_LATER = 4;

   /**
    * Result code: the XML file is poorly formatted.
    */
    public static final int CONFIG_FILE_BAD_FORMAT= 5;

    /**
    * Result code: the config needs to delay applying changes.
    */
    public static final int CONFIG_FILE_DELAY_APPLYING_CHANGES = 6;
    
    /**
      * The maximum number of Call Managers possible.
      */
    public static final int MAX_CM_SERVERS = 5;

    /**
     * The maximum number of TVS servers.
     */
    public static final int MAX_TVS_SERVERS = 3;

    /**
     * Base and spread of the random retftp_later delay, in milliseconds.
     */
    private static final int RETFTP_LATER_MIN = 600000;    // 10minutes
    private static final int RETFTP_LATER_RANGE = 300000;  // 5 minutes

    private static final int CONFIG_TOKEN_MIN = 10000;
    private static final int CONFIG_TOKEN_RANGE = 90000;

    /**
     * Current value of a CTL token being validated
     */
    private int currToken;

    // Upgrade interface proxy
    private IUpgradeService upgrade;

    // TFTP Service's interface
    private ITftp tftpInterface;

    /*
     * The Property Manager interface.
     */
    protected PropertyManagerServices thePropertyManager;

    /*
     * The filename of the configuration file.
     */
    protected static String configFilename = "";

    /** needed to provide persistence on time, one string file */
    public static final String SYSTEM_PERSITENT_TIME_FILE_NAME = "last.date";

    // Configuration Service's  Property Listener interface
    protected InterfaceProxy propertyListener;

    // Notifier interface
    protected INotifier notifier = null;

    // Security service interface
    private ISecurity security;

    private ITftpListener.Proxy configInterface;

    private MessageQueueManager theMessageQueue;

    protected CapfProperty capfProp;

    // TVS settings
    protected TvsProperty tvsProp;

    protected SecurityModeProperty securityMode;
    protected IpStacksStateProperty ipStacksStateProperty;

    // Vendor Config
    protected VendorConfigIF vendorConfig;
    protected VpnConfig vpnConfig;

    final String EMPTY_STRING_VALUE = "";

    /**
     * Property for Secure SRST certificate
     */
    private SrstCertificateProperty srstCertProp;

    /**
     * Property for hold reversion priority
     */
    protected HoldReversionPriorityProperty holdRevrPrioProp;

    /**
     * Property for single button barge
     */
    protected SingleButtonBargeProperty singleButtonBargeProp;

    /** Load server property (IPv4). */
    private StringProperty ipv4LoadServerProperty;

    /** Load server property (IPv6). */
    private StringProperty ipv6LoadServerProperty;

    /** Log server property (IPv4). */
    private StringProperty ipv4LogServerProperty;

    /** Log server property (IPv6). */
    private StringProperty ipv6LogServerProperty;

    private static final String ZIP_SUFFIX=".zip";
    private static final int MAX_TZ_TFTPS=2;

    private String ziDirPath=null;
    private String tzOlsonVersion=null;
    private String tzUpdater=null;

    public static String J9TimeZoneFile="j9-tzdata.jar";
    public static String defaultHomeDir = "/usr/local";
    private String tzVersionPath=null;
    private int tzTftps=0;
    private String timeZone=null;

    protected boolean registrationNeeded = true;

    static final String sshFileName = "sshUserInfo.txt";

    /**
     * Timer listener proxy shared by the configuration timers.
     */
    protected ITimerListener.Proxy timerProxy;

    // This timer is used to initiate a configuration update at a random delay
    private Timer confRetryTimer;

    // Logout timer
    private Timer logoutTimer;

    private boolean localSetEMCCMode = false;

    /******************* To indicate if a security mode change was received ***/
    private boolean SecureModeChanged=false;

    /**
     * Set to true when registration of the device is delayed
     */
    protected boolean delayRegister = false;

    /**
     * Whether updating config file, for use during startup to avoid repeated updating.
     */
    protected boolean updatingConfigFile = false;

    /**  Application URL.
     */
    public static String applURL = "";

    /******************************************************************
     * Application button timer and priority.
     */
    public static int applButtonTimer = 0;
    public static int applButtonPriority = 0;

    protected static boolean processedOnce = false;

    // The server date format
    private StringProperty autoMaticDateFormat;

    /**************************************************************************
     ** Externals members
     **************************************************************************/
    /**
     * Whether applying configuration file takes from local flash always. 
     */
    public static boolean isApplyingConfigFromFlash = false;

    private static final boolean FORCE_DEBUG = false;

    private boolean isDfBitChangedFromRestart = false;

    public boolean isUpdatingConfigFile() {
        return updatingConfigFile;
    }

    protected Config(MessageQueueManager queue) {
        theMessageQueue = queue;
    }

    /**
     * Each protocol subclass supplies its own default SRST port.
     */
    abstract int getDefaultSrstPort();

    /**
     * These helpers always tag output with the Config class name, not the subclass, unlike calls
     * that pass getClass().getName().
     */
    protected static void debug(String msg){
        if (TraceDefaults.checkLevel(Level.DEBUG)){
            TraceDefaults.traceInterface.debug(Config.class.getName(), " ", msg);
        }
    } // debug(String)

    protected static void info(String msg){
        if (TraceDefaults.checkLevel(Level.INFO)){
            TraceDefaults.traceInterface.info(Config.class.getName(), " ", msg);
        }
    } // info(String)

    protected static void notice(String msg){
        if (TraceDefaults.checkLevel(Level.NOTICE)){
            TraceDefaults.traceInterface.notice(Config.class.getName(), " ", msg);
        }
    } // notice(String)

    protected static void warn(String msg){
        if (TraceDefaults.checkLevel(Level.WARN)){
            TraceDefaults.traceInterface.warn(Config.class.getName(), " ", msg);
        }
    } // warn(String)

    protected static void error(String msg){
        if (TraceDefaults.checkLevel(Level.ERROR)){
            TraceDefaults.traceInterface.error(Config.class.getName(), " ", msg);
        }
    } // error(String)

    /**
     * Must run before load(), which reads properties through thePropertyManager set here;
     * vpnConfig stays null when the device has no VPN support.
     */
    void preload() {

        thePropertyManager = SystemManager.getPropertyManager();
        // get vendorConfig implementation from ConfigFactory
        vendorConfig = ConfigFactory.createVendorConfig();
        vendorConfig.setParent(this);

        if (DeviceNetworkCapabilities.supportVpn()) {
        	// Create the VPN config abstraction to handle
        	// the vpnconfig of a xml config file.
            vpnConfig = new VpnConfig();
        }

        // Create all of the properties needed
        createAllProperties();

    }

    void load() {
        upgrade = (IUpgradeService) SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class);
        upgrade.subscribe(this);

        tftpInterface = (ITftp)SystemManager.getService(ITftp.class).getInterface(ITftp.class);

        notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);

        // setup the Configuration interface
        configInterface = (ITftpListener.Proxy)theMessageQueue.createProxy(new ITftpListener.Dispatcher(this), ITftpListener.FAMILY);

        // Subscribe to the property manager service
        propertyListener = theMessageQueue.createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

        // Set config file name to phone's hostname
        try {
            // The config file name follows the hostname, for example "phone1" gives
            // "phone1.cnf.xml"; configFilename is static, so every instance shares it.
            String hostname = ((StringProperty)thePropertyManager.getProperty("device.settings.network.hostname")).getValue();
            configFilename = hostname + ".cnf.xml";
        } catch (PropertyException pe) {
           if (TraceDefaults.checkLevel(Level.DEBUG)){
               TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Get hostname failed: " + pe.toString());
           }
           // If the hostname cannot be read, the shared default file name is used instead.
           configFilename = DEFAULT_FILE;
        }

        // These four listener registrations must stay in step with the four removals in
        // shutdown().
        thePropertyManager.addListener((IPropertyListener)propertyListener, "device.settings.network.tftpaddress1");
        thePropertyManager.addListener((IPropertyListener)propertyListener, "device.settings.network.tftpaddress2");
        thePropertyManager.addListener((IPropertyListener)propertyListener, "device.settings.network.hostname");
        thePropertyManager.addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.outofrangealert");
        securityMode = (SecurityModeProperty) thePropertyManager.getProperty("device.settings.security.securityMode2");

        autoMaticDateFormat = (StringProperty)thePropertyManager.getProperty("device.prefs.serverdateformat");

        // Get the Security service interface
        security = (ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);

        // Get the IpStacksState property
        ipStacksStateProperty = (IpStacksStateProperty)this.thePropertyManager.getProperty("device.settings.network.ipstacksstate");

        // Create the Timer interface and both timers
        timerProxy = (ITimerListener.Proxy)theMessageQueue.createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
        // Both timers report through timerProxy, so their callbacks arrive on this object's
        // message queue.
        confRetryTimer = new Timer(timerProxy, "confRetryTimer");
        logoutTimer = new Timer(timerProxy, "logoutTimer");
        
        String javaHome= System.getProperty("java.home");
        
        // On every device type except 659, java.home is replaced by defaultHomeDir.
        if (DeviceType.getDeviceType() != 659) {
        	if (TraceDefaults.checkLevel(Level.DEBUG))
        	{
        		TraceDefaults.traceInterface.debug(this.getClass().getName(),"?"," Set it to default /usr/local");       
        	}
            javaHome=defaultHomeDir;
        }
        // With "/usr/local" and a "/" separator this gives "/usr/local/lib/zi", and tzVersionPath
        // becomes "/usr/local/lib/zi/tz.version".
        ziDirPath=javaHome+FileSystem.getDirectorySeparator()+"lib"+FileSystem.getDirectorySeparator()+"zi";
        tzVersionPath=ziDirPath+FileSystem.getDirectorySeparator()+"tz.version";

    }

    private void startAutoregCfgRetryTimer() {
        // nextInt returns 0 to 299999, so the delay is 600000 to 899999 ms, i.e. 10 to just under
        // 15 minutes; for example n = 120000 gives 720000 ms, or 12 minutes.
        int n = new Random().nextInt(RETFTP_LATER_RANGE);
        long l = RETFTP_LATER_MIN + n;

        if (TraceDefaults.checkLevel(Level.DEBUG)){
              TraceDefaults.traceInterface.debug(getClass().getName(), "?", "start retftp_later timer (ms)" + l);
        }

        confRetryTimer.setInterval(l, 1);
    }

    /**
     * Assumes load() has run; upgrade, the timers and the proxies are all set there.
     */
    void shutdown() {
        // The timers are cancelled before timerProxy, the proxy they report to, is removed.
        confRetryTimer.cancel();
        logoutTimer.cancel();

        theMessageQueue.removeProxy(timerProxy);
        thePropertyManager.removeListener((IPropertyListener)propertyListener, "device.settings.network.tftpaddress1");
        thePropertyManager.removeListener((IPropertyListener)propertyListener, "device.settings.network.tftpaddress2");
        thePropertyManager.removeListener((IPropertyListener)propertyListener, "device.settings.network.hostname");
        thePropertyManager.removeListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.outofrangealert");
        theMessageQueue.removeProxy(propertyListener);

        theMessageQueue.removeProxy(configInterface);
        // Balances the subscribe made at the start of load().
        upgrade.unsubscribe(this);
    }

/**
 * XmlDefaultConfigParmObject holds data that should go into a Default-XmlConfig object
 * thereby merging two config objects into a single config object.
 * This is a convenience method to create a single config object.
 */
protected XmlDefaultConfigObject getXmlDefaultConfigObject(XmlDefaultConfigParmObject parm) {
    
	// The factory builds the object first, then the protocol-specific hook adds its data to that
	// same object.
	XmlDefaultConfigObject xmlDefCobj = ConfigFactory.createDefaultXmlConfig(parm);
    // merge massaged ConfigDefaultParmObject data into new Object
    convertProtocolSpecificDefaultConfigData(xmlDefCobj, parm);
    return xmlDefCobj;
}
/**
 * This is a helper method to output EMCC related settings.
 */
static public String getEMCCString() {
   // Each property object is appended as is, so the text shown is whatever its toString returns.
   StringBuffer sb = new StringBuffer();
   BooleanProperty         emcc_mode_prop = (BooleanProperty)Property.getProperty("device.settings.config.emccmode");
   boolean                 cur_state      = Config.getEMCCState();
   BooleanProperty         emcc_upd_prop  = (BooleanProperty)Property.getProperty("device.settings.config.emccupdatecfg");
   StringProperty          tmp_tftp1_prop = (StringProperty) Property.getProperty("device.settings.config.temptftpaddress1");
   StringProperty          tmp_tftp2_prop = (StringProperty) Property.getProperty("device.settings.config.temptftpaddress2");
   StringProperty          tmp_tftp3_prop = (StringProperty) Property.getProperty("device.settings.config.temptftpaddress3");
   StringProperty          tmp_tftp4_prop = (StringProperty) Property.getProperty("device.settings.config.temptftpaddress4");
   StringProperty          logout_prop    = (StringProperty) Property.getProperty("device.settings.config.visitinglogouturi");
   sb.append("current EMCC state:").append(cur_state);
   sb.append(", EMCC Mode:"      ).append(emcc_mode_prop);
   sb.append(",emccUpdateCFG:"  ).append(emcc_upd_prop);
   sb.append(",tempTftpAddress1:").append(tmp_tftp1_prop);
   sb.append(",tempTftpAddress2:").append(tmp_tftp2_prop);
   sb.append(",tempTftpAddress3:").append(tmp_tftp3_prop);
   sb.append(",tempTftpAddress4:").append(tmp_tftp4_prop);
   sb.append(",emcc-logoutUri:"     ).append( logout_prop);
   return (sb.toString());
}

/**
 * This is a helper method to commit EMCC properties into persistent layer
 * and report the EMCC server to the protocol stack.
 */
protected void commitEMCCProperties(XmlConfigObject cfgObj) {

   int vem_port=0;

   // get current state before processing the designated chunk of XML file.
   boolean    cur_state = Config.getEMCCState();
   BooleanProperty emcc_mode_prop = (BooleanProperty)
     SystemManager.getPropertyManager().getProperty(
     "device.settings.config.emccmode");

   BooleanProperty emcc_upd_prop = (BooleanProperty)
     SystemManager.getPropertyManager().getProperty(
     "device.settings.config.emccupdatecfg");

   notice("[commitEMCCProperties] "
         + "curState:"+      cur_state
         + ", XmlConfigObject.tempTFTP1V4:" + XmlConfigObject.tempTFTP1V4 
         + ", XmlConfigObject.tempTFTP1V6:" + XmlConfigObject.tempTFTP1V6 
         + ", XmlConfigObject.tempTFTP2V4:" + XmlConfigObject.tempTFTP2V4 
         + ", XmlConfigObject.tempTFTP2V6:" + XmlConfigObject.tempTFTP2V6 
         + ", XmlConfigObject.vLogoutURI:" +  XmlConfigObject.vLogoutURI);
   // With EMCC off, both emccmode and emccupdatecfg are forced false and the protocol stack is
   // told EMCC is disabled.
   if (cur_state == false){
      PropertyHelper.commitBooleanProperty(
         "device.settings.config.emccmode", false);

      notice("[commitEMCCProperties] to notify sipcc of EMCC:disabled");

      setProtocolEMCCmode(false);
      PropertyHelper.commitBooleanProperty(
         "device.settings.config.emccupdatecfg", false);
      // A non-empty logout URI while EMCC is off means the temporary TFTP tags cannot be used, so
      // the device logs out and resets.
      if (!XmlConfigObject.vLogoutURI.equals("")) {
        // For now can't resolve tempTFTP XML tags; logout via URI
          TraceDefaults.error(getClass().getName(), "commitEMCCProperties", "Can't resolve tempTFTP XML tags, logout via URI");
          emccLogoutAndReset();
      }
   } else { 
      // update Property          
      if (cfgObj.fullConfig) {
         // A full config after EMCC login clears emccupdatecfg; a mini config sets it so a further
         // update is still expected.
         notice("[commitEMCCProperties] full config after EMCC login");
         PropertyHelper.commitBooleanProperty(
            "device.settings.config.emccupdatecfg", false);
      }
      else {
         notice("[commitEMCCProperties] mini config after EMCC login");
         PropertyHelper.commitBooleanProperty(
            "device.settings.config.emccupdatecfg", true);
      }      
      
      PropertyHelper.commitBooleanProperty(
         "device.settings.config.emccmode", true);

      notice("[commitEMCCProperties] to notify sipcc of EMCC:enabled");
         
      setProtocolEMCCmode(true);

      // The visiting server's host and port are taken from the logout URI and stored as vemip and
      // vemport before the protocol stack is told.
      if (!XmlConfigObject.vLogoutURI.equals("")) {
         new Url("");
         String ip = Url.getHostWithoutPort(XmlConfigObject.vLogoutURI);
         new Url("");
         vem_port = Integer.valueOf(Url.getPort(XmlConfigObject.vLogoutURI)).intValue();
         // commit new vemip/port into persitent db.
         PropertyHelper.commitStringProperty(
            "device.settings.config.vemip", ip);
         // Assume vem_port was read properly.
         PropertyHelper.commitIntegerProperty(
            "device.settings.config.vemport", vem_port);
         notice("[commitEMCCProperties] notify sipcc of [vEM-IP,vEM-Port]:["
                  + ip + "," + vem_port + "]");
         // notify SipCC
         setProtocolEMCCserver(ip, vem_port);
      }
   }

   // save away the optional argument as well
     PropertyHelper.commitStringProperty(
                  "device.settings.config.temptftpaddress1", XmlConfigObject.tempTFTP1V4);
     // The four temp TFTP slots are filled in a fixed order: slot 1 first server IPv4, slot 2
     // first server IPv6, slot 3 second server IPv4, slot 4 second server IPv6.
     PropertyHelper.commitStringProperty(
                  "device.settings.config.temptftpaddress2", XmlConfigObject.tempTFTP1V6);
     PropertyHelper.commitStringProperty(
                  "device.settings.config.temptftpaddress3", XmlConfigObject.tempTFTP2V4);
     PropertyHelper.commitStringProperty(
                  "device.settings.config.temptftpaddress4", XmlConfigObject.tempTFTP2V6);
     // These five values are committed in both branches; the call below with state 1 then pushes
     // the just-committed mode and addresses to the TFTP client and security service.
     PropertyHelper.commitStringProperty(
                  "device.settings.config.visitinglogouturi", XmlConfigObject.vLogoutURI);
   
   
   // update tftpClient
    setEMCCProperties(1);

   // The final log reads the same two property objects fetched at the start of the method.
   notice( "[commitEMCCProperties] curState="+cur_state 
     + ", emccMode="+emcc_mode_prop.getValue()
     + ", emccUpdateCfg="+emcc_upd_prop.getValue() );
} 


/**
 * This is a helper method to config the EMCC state and update
 * the TFTP Client's EMCC related parameters.
 * EMCCState: 0 disables EMCC, 1 keeps the current mode, 2 sets local override.
 */

protected int setEMCCProperties (int EMCCState) {
    int                   ret           = 0;
    BooleanProperty       emcc_mode_prop = null;
    StringProperty        tmp_tftp1_prop = null;
    StringProperty        tmp_tftp2_prop = null;
    StringProperty        tmp_tftp3_prop = null;
    StringProperty        tmp_tftp4_prop = null;

    emcc_mode_prop = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
    tmp_tftp1_prop = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.temptftpaddress1");
    tmp_tftp2_prop = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.temptftpaddress2");
    tmp_tftp3_prop = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.temptftpaddress3");
    tmp_tftp4_prop = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.temptftpaddress4");

    boolean tmp_tftp_mode = emcc_mode_prop.getValue();
    int emcc_mode_ori = ( tmp_tftp_mode ? 1 : 0 ) ;
    boolean tmp_tftp_over;

    // State 0 sends mode off to the TFTP client and security service but does not commit the
    // emccmode property, which may still hold true.
    if (EMCCState == 0) {       // disable EMCC
       tmp_tftp_mode = false;
       emcc_mode_ori = 0;
       tmp_tftp_over = false;
    } else if (EMCCState == 1) {
       tmp_tftp_over = false;
    } else if (EMCCState == 2) { // local override 
       tmp_tftp_over = true;
    } else {
       // Any state other than 0, 1 or 2 returns 0 before the TFTP client or security service is
       // touched.
       TraceDefaults.error(getClass().getName(), "setEMCCProperties", "Set EMCC Mode to tftpClient & Secd incorrect");
       return 0;
    }
    notice( "[setEMCCProperties]"
        + " emcc_mode:"   +tmp_tftp_mode
        + ", local_override:"+tmp_tftp_over
        + ", tempTftpAddress1:"+ tmp_tftp1_prop 
        + ", tempTftpAddress2:"+ tmp_tftp2_prop
        + ", tempTftpAddress3:"+ tmp_tftp3_prop 
        + ", tempTftpAddress4:"+ tmp_tftp4_prop);

    ((ITftp) SystemManager.getService(ITftp.class)).setTempTftpAddress(tmp_tftp_mode, tmp_tftp_over, tmp_tftp1_prop.getValue(), tmp_tftp2_prop.getValue(),
                                                     tmp_tftp3_prop.getValue(), tmp_tftp4_prop.getValue() );

    // The security service takes the mode as an int, 1 for on and 0 for off, and its result
    // becomes this method's return value.
    ret = security.setSecurityEMCCStatus(emcc_mode_ori);

    // This logs the stored property value, which after state 0 can differ from the mode actually
    // sent.
    TraceDefaults.debug(getClass().getName(), "setEMCCProperties",
      "set EMCC Mode(" + emcc_mode_prop.getValue() + ")to SecD & tftpClient!," +
      "Secd(ret = "+ ret + ")");
    return ret;
}
}
