/*
 * Fetches the phone's XML configuration file over TFTP, parses it and commits its settings,
 * leaving protocol conversion, registration and retry policy to subclass hooks. preload() must run
 * before load(), which binds the services and timers that shutdown() releases. Each request puts a
 * random token in the local file name. handleTftpResponse() drops replies with an old token, skips
 * re-applying a file whose MD5 is unchanged, and otherwise runs processConfigNoError(). That
 * method merges vendor settings across three levels via MultiLevelConfig, handles load ids, time
 * zone and restart decisions, and returns a code that drives re-requests, registration, CAPF
 * processing or EMCC logout.
 */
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
import cip.io.DscpProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.PersonalizationProperty;
import cip.xml.XmlDocument;
import cip.xml.XmlNonXsiConstants;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import cip.io.FileUtil;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.logger.NotSupportAlarm;
import cip.props.IntegerProperty;
import cip.props.XmlProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.StatusProperty;
import cip.sys.IReset;
import cip.vpn.Vpn;
import cip.app.Notification;
import cip.push.UriRegistry;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import cip.edge.EdgeStateProperty;
import cip.edge.EdgeUtilities;
import cip.props.EnhancedAlarmInfo;
import cip.sipcc.FeatureKeyHandler;
import cip.sipcc.SipCcAdapter;
import cip.l10n.LocaleProperty;
import cip.mmgr.SystemG722AdvertiseProperty;
import cip.sys.ResetService;
import cip.props.InvalidPropertyNameException;
import cip.props.NoSuchPropertyException;
import java.io.DataOutputStream;
import java.io.UnsupportedEncodingException;
import cip.io.IpAddress;
import cip.xml.XmlCallAgentObject;
import cip.xml.XmlTvsInfoObject;
import java.util.StringTokenizer;
import java.io.BufferedOutputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import cip.logger.DownloadFailAlarm;
import cip.logger.DownloadStartAlarm;
import cip.logger.DownloadSuccessAlarm;
import cip.sys.UpgradeStatusIF;

/**
 * Abstract class to provide Configuration services for the protocol-specific subclasses.
 */
abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener {

    /**
     * These constant strings point to the names contained within the
     * configuration file for SRST.
     */

    private static final String DEFAULT_FILE = "XMLDefault.cnf.xml";
    /**
     * Name of the signed default file. The not-found path of handleTftpResponse compares against
     * the same text written as a literal, and stops falling back once the default file itself is
     * the one missing.
     */
    private static final String DEFAULT_FILE_SGN = "XMLDefault.cnf.xml.sgn";

    /**
     * These four strings are the SRST option names a config file can carry.
     * setConfigSrstProperties compares against the same text written as literals, mapping Disable
     * to 0, Legacy Configuration to 2, Use Default Gateway to 1 and User Specific to 3. Changing a
     * name here alone does not change that mapping.
     */
    private static final String SRST_DISABLE_NAME = "Disable";
    private static final String SRST_LEGACY_NAME = "Legacy Configuration";
    private static final String SRST_GATEWAY_NAME = "Use Default Gateway";
    private static final String SRST_USER_SPRECIFIC_NAME = "User Specific";

    /**
     * These constants are used to reference the configuration
     * information associated with SRST for differing configuarations.
     */
    private static final byte SRST_UNAVAIL = -1;
    /**
     * Each value is what setConfigSrstProperties commits to
     * device.settings.config.srstinfo.srstoption for the matching option name. An option string
     * that matches none of the names is committed as -1, the same value as SRST_UNAVAIL, and is
     * handled like Disable.
     */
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
     * startAutoregCfgRetryTimer adds a random offset in [0, RETFTP_LATER_RANGE) to this minimum,
     * so the retry delay always falls between 600000 and 899999 ms. For an offset of 123456 the
     * timer is set to 723456 ms, just over twelve minutes.
     */
    private static final int RETFTP_LATER_MIN = 600000;    // 10minutes
    private static final int RETFTP_LATER_RANGE = 300000;  // 5 minutes

    /**
     * requestConfigFile draws a token as 10000 plus nextInt(90000), giving 10000 to 99999, so
     * every token has exactly five digits. The method writes the minimum as the literal 10000.0
     * rather than reading this constant, so both must change together.
     */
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

    /**
     * Proxy built in load() around this object for TFTP replies. Every tftpRequest call passes it,
     * so download results come back through the message queue into tftpRequest(String, String,
     * int).
     */
    private ITftpListener.Proxy configInterface;

    /**
     * Queue passed to the constructor. load() uses it to create the TFTP, property-listener and
     * timer proxies, and shutdown() removes each of them again.
     */
    private MessageQueueManager theMessageQueue;

    /**
     * Bound by createConfigCapfProperties, which preload() reaches through createAllProperties and
     * createDefaultProperties, so it is set before any TFTP reply is handled. The reply handlers
     * call processCapf on it with 2 for download failures and with 3 for certificate or key
     * mismatches.
     */
    protected CapfProperty capfProp;

    // TVS settings
    protected TvsProperty tvsProp;

    /**
     * Fetched in load(). setConfigProperties compares it with the file's security mode to decide
     * on a reset, and the file-not-found path of handleTftpResponse forces it to value 1 before
     * asking for the default file.
     */
    protected SecurityModeProperty securityMode;
    /**
     * Fetched in load(). setIPStackProperties reads it to tell whether the stack matching the
     * newly configured addressing mode is already valid on a registered phone.
     */
    protected IpStacksStateProperty ipStacksStateProperty;

    // Vendor Config
    protected VendorConfigIF vendorConfig;
    /**
     * Created in preload() only when the device supports VPN. Every later use checks
     * DeviceNetworkCapabilities.supportVpn() first, so on other devices it stays null and is never
     * touched.
     */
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

    /**
     * updateFile and reTftpTzUpdater use the literal values ".zip" and 2 rather than these names,
     * so changing these constants alone does not change that behavior.
     */
    private static final String ZIP_SUFFIX=".zip";
    private static final int MAX_TZ_TFTPS=2;

    /**
     * Set in load() to the chosen home directory followed by lib and zi. updateTimeZone unpacks
     * downloaded zone data there and creates the directory if it is missing.
     */
    private String ziDirPath=null;
    /**
     * tzOlsonVersion and tzUpdater are overwritten by processTimeZone from every full config.
     * tzUpdater is also the file name that tftpRequest compares against to route a reply to the
     * time zone handler, and it stays null until the first full config has been processed.
     */
    private String tzOlsonVersion=null;
    private String tzUpdater=null;

    /**
     * processTimeZone replaces the configured updater file name with this one whenever
     * DeviceType.getDeviceType() is not 659, so those devices always request this file name.
     */
    public static String J9TimeZoneFile="j9-tzdata.jar";
    /**
     * Home directory that load() uses instead of the java.home system property on every device
     * type other than 659. With it, ziDirPath becomes /usr/local/lib/zi when the directory
     * separator is a slash.
     */
    public static String defaultHomeDir = "/usr/local";
    /**
     * Holds one line: the Olson version last installed by updateTimeZone. loadTzInfo reads it
     * back, and processTimeZone requests a new updater file whenever the line is missing or
     * differs from the config's version.
     */
    private String tzVersionPath=null;
    /**
     * Counts time zone updater replies since processTimeZone last reset it to zero.
     * reTftpTzUpdater retries only while the count is below 2, so one failure is retried once and
     * a second failure ends with a status message.
     */
    private int tzTftps=0;
    /**
     * Time zone name chosen by processTimeZone: the Olson name or the plain name from the
     * date-time setting. setConfigProperties and setTimeZone apply it and fall back to the default
     * time zone when it is rejected.
     */
    private String timeZone=null;

    /**
     * Whether the phone needs to register again after applying a config file.
     */
    protected boolean registrationNeeded = true;

    /**
     * Name of the secure SSH credentials file. The security service calls in this class pass the
     * same name as a literal.
     */
    static final String sshFileName = "sshUserInfo.txt";

    /**
     * Timer listener proxy shared by the configuration timers.
     */
    protected ITimerListener.Proxy timerProxy;

    // This timer is used to initiate a configuration update at a random delay
    private Timer confRetryTimer;

    // Logout timer
    private Timer logoutTimer;

    /**
     * Becomes true in onConfigUpdateFailed the first time a download fails while the EMCC mode
     * property is set but no temporary TFTP address is. Nothing in this class sets it back to
     * false, so that fallback to updateCtl is tried at most once per instance.
     */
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
    /**
     * applURL, applButtonTimer and this field are static and are set only by DoVendorConfig when
     * the config has a vendor section. A config without one leaves the previous values in place.
     */
    public static int applButtonPriority = 0;

    /**
     * Static. handleTftpResponse sets it the first time a downloaded file is parsed and applied.
     * From then on, a file whose MD5 matches the stored digest is only parsed, not applied.
     */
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

    /**
     * True from the moment updateConfig sends a request until tftpRequest receives a config reply
     * (not a time zone reply). Requests sent directly through requestConfigFile do not set it.
     */
    public boolean isUpdatingConfigFile() {
        return updatingConfigFile;
    }

    /**
     * Only stores the queue. The property manager is bound in preload() and the services in
     * load(), and load() uses thePropertyManager, so preload() must run first.
     */
    protected Config(MessageQueueManager queue) {
        theMessageQueue = queue;
    }

    /**
     * Port that the SRST port properties receive whenever the config does not supply one: when
     * defaults are created, and for every option other than User Specific.
     */
    abstract int getDefaultSrstPort();

    /**
     * These level helpers skip the trace call unless the level is enabled, but the caller has
     * already built the message string. They always log under Config's own class name, whereas
     * most methods here log under getClass().getName(), which is the subclass name.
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
     * Order matters. The property manager is bound first because createAllProperties uses it.
     * vendorConfig and vpnConfig must exist before that call because createDefaultProperties calls
     * their createDefaultProperties methods.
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

    /**
     * Subscribing here makes statusChanged receive upgrade progress; shutdown() drops the
     * subscription.
     */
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
            // The config file name is the hostname plus .cnf.xml, so hostname PHONE1 gives
            // PHONE1.cnf.xml. If the hostname property cannot be read, the default file name
            // XMLDefault.cnf.xml is used instead.
            String hostname = ((StringProperty)thePropertyManager.getProperty("device.settings.network.hostname")).getValue();
            configFilename = hostname + ".cnf.xml";
        } catch (PropertyException pe) {
           if (TraceDefaults.checkLevel(Level.DEBUG)){
               TraceDefaults.traceInterface.debug(getClass().getName(), "?", "Get hostname failed: " + pe.toString());
           }
           configFilename = DEFAULT_FILE;
        }

        // The same four property names are removed in shutdown(). Any name added here needs a
        // matching removal there.
        thePropertyManager.addListener((IPropertyListener)propertyListener, "device.settings.network.tftpaddress1");
        thePropertyManager.addListener((IPropertyListener)propertyListener, "device.settings.network.tftpaddress2");
        thePropertyManager.addListener((IPropertyListener)propertyListener, "device.settings.network.hostname");
        thePropertyManager.addListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.outofrangealert");
        securityMode = (SecurityModeProperty) thePropertyManager.getProperty("device.settings.security.securityMode2");

        // getXmlConfigObject commits the config's date template into this property whenever the
        // device pool carries a date-time setting.
        autoMaticDateFormat = (StringProperty)thePropertyManager.getProperty("device.prefs.serverdateformat");

        // Get the Security service interface
        security = (ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);

        // Get the IpStacksState property
        ipStacksStateProperty = (IpStacksStateProperty)this.thePropertyManager.getProperty("device.settings.network.ipstacksstate");

        // Create the Timer interface and both timers
        timerProxy = (ITimerListener.Proxy)theMessageQueue.createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
        // Both timers share timerProxy, so timerFired tells them apart by comparing the fired
        // timer with each field.
        confRetryTimer = new Timer(timerProxy, "confRetryTimer");
        logoutTimer = new Timer(timerProxy, "logoutTimer");
        
        String javaHome= System.getProperty("java.home");
        
        // Only device type 659 keeps the JVM's java.home; all others use defaultHomeDir. The
        // derived paths are the home directory plus lib and zi, and that folder plus tz.version,
        // joined with the platform directory separator.
        if (DeviceType.getDeviceType() != 659) {
        	if (TraceDefaults.checkLevel(Level.DEBUG))
        	{
        		TraceDefaults.traceInterface.debug(this.getClass().getName(),"?"," Set it to default /usr/local");       
        	}
            javaHome=defaultHomeDir;
        }
        ziDirPath=javaHome+FileSystem.getDirectorySeparator()+"lib"+FileSystem.getDirectorySeparator()+"zi";
        tzVersionPath=ziDirPath+FileSystem.getDirectorySeparator()+"tz.version";

    }

    /**
     * The random offset comes from a fresh Random on each call; an offset of 0 gives exactly ten
     * minutes. When the interval ends, timerFired asks the reset service for DHCP_FAST. Only
     * handleTftpResponse calls this method, for result 4.
     */
    private void startAutoregCfgRetryTimer() {
        int n = new Random().nextInt(RETFTP_LATER_RANGE);
        long delay = RETFTP_LATER_MIN + n;

        if (TraceDefaults.checkLevel(Level.DEBUG)){
              TraceDefaults.traceInterface.debug(getClass().getName(), "?", "start retftp_later timer (ms)" + delay);
        }

        confRetryTimer.setInterval(delay, 1);
    }

    /**
     * Timers are canceled before their proxy is removed from the queue. Each registration made in
     * load() is then undone, ending with the upgrade unsubscribe.
     */
    void shutdown() {
        confRetryTimer.cancel();
        logoutTimer.cancel();

        theMessageQueue.removeProxy(timerProxy);
        thePropertyManager.removeListener((IPropertyListener)propertyListener, "device.settings.network.tftpaddress1");
        thePropertyManager.removeListener((IPropertyListener)propertyListener, "device.settings.network.tftpaddress2");
        thePropertyManager.removeListener((IPropertyListener)propertyListener, "device.settings.network.hostname");
        thePropertyManager.removeListener((IPropertyListener)propertyListener, "device.settings.config.vendorconfig.outofrangealert");
        theMessageQueue.removeProxy(propertyListener);

        theMessageQueue.removeProxy(configInterface);
        upgrade.unsubscribe(this);
    }

/**
 * XmlDefaultConfigParmObject holds data that should go into a Default-XmlConfig object
 * thereby merging two config objects into a single config object.
 * This is a convenience method to create a single config object.
 */
protected XmlDefaultConfigObject getXmlDefaultConfigObject(XmlDefaultConfigParmObject parm) {
    
	// The factory builds the object from the parsed default file, then the subclass hook copies in
	// its protocol-specific fields. processConfigNoError uses the result for the load id, the call
	// agents and the protocol defaults.
	XmlDefaultConfigObject xmlDefCobj = ConfigFactory.createDefaultXmlConfig(parm);
    // merge massaged ConfigDefaultParmObject data into new Object
    convertProtocolSpecificDefaultConfigData(xmlDefCobj, parm);
    return xmlDefCobj;
}
/**
 * This is a helper method to output EMCC related settings.
 */
static public String getEMCCString() {
   // Returns one diagnostic line. The current state comes from getEMCCState, which looks at the
   // static temporary TFTP fields. The other parts append the property objects themselves, so
   // their text is whatever each property's toString produces, and the two views can disagree.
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

   // The EMCC state is taken from the static temporary TFTP fields of XmlConfigObject before any
   // commit. With none set, EMCC mode and the update flag are cleared and the protocol is told.
   // With any set, the update flag records whether a mini config arrived, EMCC mode is set, and
   // the visiting server host and port from the logout URI are stored and sent to the protocol. In
   // both cases the four addresses and the logout URI are persisted and pushed to the TFTP client.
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
   if (cur_state == false){
      PropertyHelper.commitBooleanProperty(
         "device.settings.config.emccmode", false);

      notice("[commitEMCCProperties] to notify sipcc of EMCC:disabled");

      setProtocolEMCCmode(false);
      PropertyHelper.commitBooleanProperty(
         "device.settings.config.emccupdatecfg", false);
      // A non-empty logout URI while no temporary address is set triggers emccLogoutAndReset. That
      // method shows a notification, runs the URI and starts the logout timer, which later
      // requests a DHCP cold boot.
      if (!XmlConfigObject.vLogoutURI.equals("")) {
        // For now can't resolve tempTFTP XML tags; logout via URI
          TraceDefaults.error(getClass().getName(), "commitEMCCProperties", "Can't resolve tempTFTP XML tags, logout via URI");
          emccLogoutAndReset();
      }
   } else { 
      // update Property          
      if (cfgObj.fullConfig) {
         // A full config after login clears the update flag, and a mini config sets it. While the
         // flag is set, handleTftpResponse and processConfigObject skip registration, and a result
         // of 1 triggers updateCtl instead.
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

      // The host and port taken from the logout URI become device.settings.config.vemip and
      // vemport and are handed to setProtocolEMCCserver. Without a logout URI, the previous values
      // of those two properties stay.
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
     PropertyHelper.commitStringProperty(
                  "device.settings.config.temptftpaddress2", XmlConfigObject.tempTFTP1V6);
     PropertyHelper.commitStringProperty(
                  "device.settings.config.temptftpaddress3", XmlConfigObject.tempTFTP2V4);
     PropertyHelper.commitStringProperty(
                  "device.settings.config.temptftpaddress4", XmlConfigObject.tempTFTP2V6);
     PropertyHelper.commitStringProperty(
                  "device.settings.config.visitinglogouturi", XmlConfigObject.vLogoutURI);
   
   
   // update tftpClient
    setEMCCProperties(1);

   // The setEMCCProperties(1) call just above keeps the EMCC mode committed earlier and turns
   // local override off, so the TFTP client and the security service see the new addresses before
   // this trace runs.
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
    // Reads EMCC mode and the four temporary addresses from properties and derives the mode and
    // override flags from EMCCState. It hands them to the TFTP client, passes the mode as 0 or 1
    // to the security service, and returns the security call's result. State 0 forces mode false
    // without changing the property. State 2 with mode true sends mode true, override true and 1.
    // Any other state logs an error and returns 0 without calling either service.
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

    if (EMCCState == 0) {       // disable EMCC
       tmp_tftp_mode = false;
       emcc_mode_ori = 0;
       tmp_tftp_over = false;
    } else if (EMCCState == 1) {
       tmp_tftp_over = false;
    } else if (EMCCState == 2) { // local override 
       tmp_tftp_over = true;
    } else {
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

    ((ITftp) SystemManager.getService(ITftp.class).getInterface(ITftp.class)).setTempTftpAddress(tmp_tftp_mode, tmp_tftp_over, tmp_tftp1_prop.getValue(), tmp_tftp2_prop.getValue(),
                                                     tmp_tftp3_prop.getValue(), tmp_tftp4_prop.getValue() );

    ret = security.setSecurityEMCCStatus(emcc_mode_ori);

    // The trace prints the property value, which after state 0 can still read true because this
    // method never commits the mode property.
    TraceDefaults.debug(getClass().getName(), "setEMCCProperties",
      "set EMCC Mode(" + emcc_mode_prop.getValue() + ")to SecD & tftpClient!," +
      "Secd(ret = "+ ret + ")");
    return ret;
}

    /*
     * This class correlates the parsed configuration parameters <br>
     * and builds an XmlConfigObject.
     */

	/**
	 * Read the received configuration.<br>
	 * Set configuration values using the setters from XmlConfigObject<br>
	 * 
	 * @param configObj
	 *            XmlConfigObject configuration object
	 * @param configParmObj
	 *            XmlConfigParmObject configuration parameter object
	 * @return XmlConfigObject
	 */
	protected XmlConfigObject DoVendorConfig(XmlConfigObject configObj,
			XmlConfigParmObject configParmObj) {

		// Do we have a vendor config?
		XmlVendorConfigObject vendorConfig = configParmObj
				.getVendorConfig();

		// Three levels are read: the vendor section first, then common, then enterprise. Arguments
		// built through MultiLevelConfig take the first level that holds a value and otherwise
		// fall back to a per-setting default. The remaining arguments come from the vendor section
		// alone, with a fixed default when it is missing. A missing level only produces a trace
		// line and is treated as not set.
		if (vendorConfig == null) {
			TraceDefaults.debug(getClass().getName(), "DoVendorConfig",
					"No Vendor info configured");
		}

		// Get common config
		XmlVendorConfigObject commonConfig = configParmObj
				.getCommonConfig();

		// Get enterprise config
		XmlVendorConfigObject enterpriseConfig = configParmObj
				.getEnterpriseConfig();

		if (commonConfig == null) {
			TraceDefaults.notice(getClass().getName(), "DoVendorConfig",
					"No Common info configured");
		}

		if (enterpriseConfig == null) {
			TraceDefaults.notice(getClass().getName(), "DoVendorConfig",
					"No Enterprise info configured");
		}
		
		// The static application URL is looked up here from the vendor level only, with common and
		// enterprise passed as null. The APPLICATIONURL argument given to setVendorConfig below
		// consults all three levels.
		if (vendorConfig != null) {
			applURL = MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.APPLICATIONURL, vendorConfig, null, null);
			applButtonTimer = vendorConfig.getAppButtonTimer();
			applButtonPriority = vendorConfig.getAppButtonPriority();
		}

		boolean useEnblocDialing = true;
		if (configParmObj.getDeviceProt().compareToIgnoreCase("SIP") == 0) {
			useEnblocDialing = false;
		}

		// passing the multi-level config values
		configObj
				.setVendorConfig(
						vendorConfig != null ? vendorConfig
								.getDisSpeaker() : "",
						vendorConfig != null ? vendorConfig.getEnGroupListen() : "",
						vendorConfig != null ? vendorConfig.getDisSpeakerAndHeadset() : "",
						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.ENABLEMUTEFEATURE, vendorConfig,
								commonConfig, enterpriseConfig),
						vendorConfig != null ? (byte) vendorConfig.getFwdDelay()
								: 1,
						vendorConfig != null ? (byte) vendorConfig.getPcPort()
								: 0,
						vendorConfig != null ? (byte) vendorConfig
								.getAutoSelectLineEnable() : 0,

						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.SETTINGACESS,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.FIPSMODE,
								vendorConfig, commonConfig, enterpriseConfig),
						vendorConfig != null ? vendorConfig.getDeviceType() : 0,
						vendorConfig != null ? vendorConfig.getLdapServer()
								: "",
						vendorConfig != null ? (byte) vendorConfig
								.getGarp() : 0,
						vendorConfig != null ? (byte) vendorConfig
								.getVoiceVlanAccess() : 0,
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.VIDEOCAP, vendorConfig,
								commonConfig, enterpriseConfig),

						"",

						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.EWPOWERONTIME, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.EWPOWEROFFTIME, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.EWPOWEROFFIDLETIME, vendorConfig,
								commonConfig, enterpriseConfig),

						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.EWDOMAIN, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.EWSECRET, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.EWALERTENABLE, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.EWALLOWOVERRIDE, vendorConfig,
								commonConfig, enterpriseConfig),

						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.ALLCALLSONPRIM,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.REVERTTOALLCALLS,
								vendorConfig, commonConfig, enterpriseConfig),

						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.DISPLAYONDURATION, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.DISPLAYONTIME, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.DISPLAYONIDLE, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.DAYSDISPLAYNOTACTIVE, vendorConfig,
								commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.WEBACESS, vendorConfig,
								commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.WEBPROTOCOL, vendorConfig,
								commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.WEBADMIN, vendorConfig,
								commonConfig, enterpriseConfig),

						vendorConfig != null ? vendorConfig
								.getSupressCallInfo() : "false",
						vendorConfig != null ? (byte) vendorConfig
								.getSpanToPcPort() : 1,
						vendorConfig != null ? (byte) vendorConfig
								.getLoggingDisplay() : 1,
						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.LOADSERVER, vendorConfig,
								commonConfig, enterpriseConfig),

						vendorConfig != null ? (byte) vendorConfig
								.getRecordingTone() : 0,
						vendorConfig != null ? vendorConfig
								.getRecordingToneLocalVolume() : 100,
						vendorConfig != null ? vendorConfig
								.getRecordingToneRemoteVolume() : 50,
						vendorConfig != null ? vendorConfig
								.getRecordingToneDuration() : 0,

						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.RTCP,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.EIGHTY_BIT_SRTCP,
								vendorConfig, commonConfig, enterpriseConfig),
						vendorConfig != null ? vendorConfig
								.getMoreKeyReversionTimer() : 5,
						vendorConfig != null ? (byte) vendorConfig
								.getAutoCallSelect() : 1,

						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.DISPLAY_ON_WHEN_INCOMING_CALL,
								vendorConfig, commonConfig, enterpriseConfig),
						vendorConfig != null ? (byte) vendorConfig
								.getG722CodecSupport() : 0,
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.PEERFIRMWARESHARE, vendorConfig,
								commonConfig, enterpriseConfig),

						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.LOG_SERVER, vendorConfig,
								commonConfig, enterpriseConfig),
						vendorConfig != null ? (byte) vendorConfig
								.getHeadsetWidebandUiControl() : 0,

						vendorConfig != null ? (byte) vendorConfig
								.getHandsetWidebandUiControl() : 0,
						vendorConfig != null ? (byte) vendorConfig
								.getHeadsetWidebandEnable() : 1,
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.HANDSET_WIDEBAND_ENABLE,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.CDPPCPORT, vendorConfig,
								commonConfig, enterpriseConfig),

						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.CDPSWPORT, vendorConfig,
								commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.LLDPPCPORT,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.LLDPSWPORT,
								vendorConfig, commonConfig, enterpriseConfig),

						vendorConfig != null ? (byte) vendorConfig
								.getPowerPriority() : 0,
						vendorConfig != null ? vendorConfig
								.getAssetId() : "",

						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.PORTAUTOLINKSYNC,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.SWREMOTECONFIG,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.PCREMOTECONFIG,
								vendorConfig, commonConfig, enterpriseConfig),

						vendorConfig != null ? (int) (byte) vendorConfig
								.getEHookEnable() : 0,
						vendorConfig != null ? (int) (byte) vendorConfig
								.getDisplayRefreshRate() : 78,
						
						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.LOADSERVERIPV6, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.IPV6_LOG_SERVER, vendorConfig,
								commonConfig, enterpriseConfig),
								
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.DETECT_CM_CONNECTION_FAILURE,
								vendorConfig, commonConfig, enterpriseConfig),
								
						vendorConfig != null ? vendorConfig
								.getMinimumRingVolume() : 0,
						vendorConfig != null ? vendorConfig
								.getSideToneLevel() : 0,
						vendorConfig != null ? vendorConfig
								.getUseEnblocDialing() : 1,
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.AUTH8021X,
								vendorConfig, commonConfig, enterpriseConfig),

						vendorConfig != null ? vendorConfig
								.getLineKeyBarge() : 0,

						MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.RINGLOCALE, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.DEFAULT_WALLPAPER_FILE, vendorConfig,
								commonConfig, enterpriseConfig),
						vendorConfig != null ? (byte) vendorConfig
								.getHandsetHeadsetMonitor() : 1,
								
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.SSHACCESS,
								vendorConfig, commonConfig, enterpriseConfig),
								
						MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.INCOMINGCALLTOASTTIMER, vendorConfig,
								commonConfig, enterpriseConfig),
								
						vendorConfig != null ? vendorConfig
								.getCallPickupToastTimer() : 5,
						MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.TLSRESUMPTIONTIMER, vendorConfig,
								commonConfig, enterpriseConfig),

						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.JOINANDDIRECTTRANSFER,
								vendorConfig, commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.LOGCALLFROMSHAREDLINE, vendorConfig,
								commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.HOLDRESUMEKEY,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.USB1,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.USB2,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.BT,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.BTPBAP,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.BTHFU,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.WIFI,
								vendorConfig, commonConfig, enterpriseConfig),
						vendorConfig != null ? vendorConfig
								.getWlanScepServer() : "",
						vendorConfig != null ? vendorConfig
									.getWlanScepCertFingerprint() : "",
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.HOTSPOT,
								vendorConfig, commonConfig, enterpriseConfig),
						// Wireless mic region
						vendorConfig != null ? vendorConfig
								.getwirelessMicRegion() : 0,
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.PRIVIDEDIALTONEFROMRELEASEKEY,
								vendorConfig, commonConfig, enterpriseConfig),
						// Default line filter
						vendorConfig != null ? vendorConfig
								.getDefaultLineFilterStr(): "",
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.ACTIONABLE_INCOMING_CALL_ALERT,
								vendorConfig, commonConfig, enterpriseConfig),	
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.SHOW_CALLHISTORY_FOR_SELECTEDLINE,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.SIMPLIFIED_NEW_CALL,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.KEM_ONE_COLUMN_ENABLE,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.LOWEST_ALERTING_LINE_STATE_PRIORITY,
								vendorConfig, commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.LOG_PROFILE,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.REMOTE_LOG,
								vendorConfig, commonConfig, enterpriseConfig),
								
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.DF_BIT,
								vendorConfig, commonConfig, enterpriseConfig),
								
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.POWERNEG,
								vendorConfig, commonConfig, enterpriseConfig),
								
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.CONSOLE_ACCESS,
								vendorConfig, commonConfig, enterpriseConfig),								
								
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.NEW_CALL_ROLL_OVER,
								vendorConfig, commonConfig, enterpriseConfig),		
								
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.EDGE_PWD_PERSISTENT,
								vendorConfig, commonConfig, enterpriseConfig),		
								
						MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.START_VIDEO_PORT,
								vendorConfig, commonConfig, enterpriseConfig),		
								
						MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.STOP_VIDEO_PORT,
								vendorConfig, commonConfig, enterpriseConfig),									
						
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.EnableEEEPcPort,
								vendorConfig, commonConfig, enterpriseConfig),					
																		
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.EnableEEESwPort,
								vendorConfig, commonConfig, enterpriseConfig),					
								
						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.PRT_URL,
								vendorConfig, commonConfig, enterpriseConfig),
						
						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.QED_CONTROLLED_ADMIN_PASSWORD,
								vendorConfig, commonConfig, enterpriseConfig),
		
						// Out of Range Alert
						vendorConfig != null ? vendorConfig
								.getOutOfRangeAlert() : 0,
														
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.PROMPTMODE1,
								vendorConfig, commonConfig, enterpriseConfig),	
								
						// wlanScanningMode
						vendorConfig != null ? vendorConfig.getScanningMode()
								: 2,
								
						vendorConfig != null ? vendorConfig
								.getAppButtonTimer() : 0,
						vendorConfig != null ? vendorConfig
								.getAppButtonPriority() : 0,
						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.APPLICATIONURL,
								vendorConfig, commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.SPECIALNUMBERS,
								vendorConfig, commonConfig, enterpriseConfig),								
						
						// Send Key Action
						vendorConfig != null ? vendorConfig
								.getSendKeyAction() : 0,
						// HomeScreen
						vendorConfig != null ? vendorConfig
								.getHomeScreen() : 0,
						// Access Favorites
						vendorConfig != null ? vendorConfig
								.getAccessFavorites() : 1,
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.POWEROFFWHENCHARGING,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.ACCESSCONTACTS,
								vendorConfig, commonConfig, enterpriseConfig),	
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.ACCESSVOICEMAIL,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.ACCESSAPPS,
								vendorConfig, commonConfig, enterpriseConfig),		
						MultiLevelConfig.getMultiLevelStr(MultiLevelConfig.THUMBBUTTON1,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.DIVERT_ALERTING_CALL,
							vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.TLS12_ONLY,
							vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(MultiLevelConfig.VIBRATE_ON_CALL,
							vendorConfig, commonConfig, enterpriseConfig));
						
		// Returns the same object that was passed in, after setVendorConfig has filled it.
		return configObj;
	}


            
    /**
     * Creates the config object through the factory and copies the parsed sections into it.
     * Defaults are supplied for a missing common profile, locale, date-time setting, device pool
     * or time zone part. Protocol-specific fields are added through
     * convertProtocolSpecificConfigData after the common ones, and VPN data only on VPN-capable
     * devices. A null from the factory is returned as is, and processConfigNoError turns it into
     * result 5.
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
        if (xmlConfig == null) {
            TraceDefaults.warn(getClass().getName(),"getXmlConfigObject","Failed to create XMLConfig Object");
            return xmlConfig;
        }

        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","Update common parameters - STARTS ");
        
        xmlConfig.setVersionStamp(confObj.getVersionStamp());

        if(commonProfileObj == null) {
            TraceDefaults.warn(getClass().getName(), "getXmlConfigObject","Common Profile Missing");
        }
        
        // Set common profile settings, with defaults when the profile is missing
        phonePasswd = (commonProfileObj != null)?commonProfileObj.getPhonePasswd():"";
        // Without a common profile, the password and default background are empty, background
        // image access is true and the call log BLF value is 2.
        defaultBackground = (commonProfileObj != null)?commonProfileObj.getDefBackground():"";
        backgroundImage = (commonProfileObj != null)?commonProfileObj.getBackGroundImage():true;
        logBlfEn =(commonProfileObj != null)?(byte)commonProfileObj.getCallLogBlfEn():(byte)2;
        
        xmlConfig.setCommonProfile(phonePasswd,
                    defaultBackground,
                    backgroundImage,
                    logBlfEn);

        xmlConfig.setConfigInfo(confObj.getFullConfig(),confObj.getEncrConfig());
        
        // When a small config file arrives, processConfigNoError compares this hash with the LSC
        // and MIC hashes from the security service to choose between result 2 and the CAPF path.
        xmlConfig.setCertHash(confObj.getCertHash()); 

        // setConfigProperties later hands these credentials to the security service or writes them
        // through writeSshUserInfoToFile, depending on the device.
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


        
        // The five values go into setEMCC. commitEMCCProperties and getEMCCState later read the
        // static fields of XmlConfigObject that have the same names.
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
       
        // setConfigCapfProperties later passes capfAuthMode along with the CAPF server, and
        // setConfigProperties commits idleTimer without a range check.
        xmlConfig.setCapfAuthMode(confObj.getCapfAuthmode());
        xmlConfig.setIdleTimer(confObj.getIdleTimeout());

        TraceDefaults.debug(getClass().getName(),"getXmlConfigObject",
                    "LoadId " + confObj.getLoadInformation() + ", " +
                    "inactive-loadid:" +confObj.getInActiveLoadInformation());
        // Both load ids are later handed to processLoadId, which appends .loads when it is missing
        // and requests an upgrade when either id is non-empty.
        xmlConfig.setLoadId(confObj.getLoadInformation());
        xmlConfig.setInActiveLoadId(confObj.getInActiveLoadInformation());

       xmlConfig.setMissedCallLoggingOption(confObj.getMissedCallLoggingOption());
       
       // Set User and network locale information, if present.
       // Missing Locale information should not impact existing behavior
       XmlUserLocaleObject userLocaleObj = confObj.getUserLocaleObject();
       XmlNetworkLocaleObject networkLocaleObj = confObj.getNetworkLocaleObject();
       
       // A missing locale section yields empty names, versions and charset and a uid of 0.
       // processConfigNoError and setConfigProperties then store those empty values.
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
      
       // Only a trace: a missing user or network locale does not stop conversion.
       if(userLocaleObj == null || networkLocaleObj == null) {
           TraceDefaults.warn(getClass().getName(), "getXmlConfigObject","Missing Either User or Network Locale Info"); 
       }
      
       // Set Add-on module
        addOnGroup = confObj.getAddOnMod();
        // Each module is stored at the index it carries itself, not at its position in the
        // iteration. setConfigProperties later reads indexes 0 up to
        // DeviceLines.getMaxKEMSupported() and commits one set of properties per index.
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
        // The CAPF slot is cleared first, so a file without a CAPF section removes any server left
        // from the previous file. The IP addressing mode stored with the CAPF entry is the mode of
        // the whole config, not a per-server value.
        XmlCapfListObject capfList = confObj.getCapfListObject();
        
        //Reset the previous CAPF settings
        xmlConfig.setCapfInfo(capfPort, capfProcessNodeName, ipv6Addr,IpAddrMode);

        // CAPF values are taken only when both the list and its entry exist; a list without an
        // entry keeps the cleared values.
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

         
        // The date-time setting lives in the device pool. If either is missing, the defaults
        // M/D/YA, Greenwich Standard Time and GMT are used, and the server date format property is
        // not changed.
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
            
            // This property is committed during conversion, so it changes even when
            // processConfigNoError later rejects the file for an empty call manager list or defers
            // it for a restart.
            autoMaticDateFormat.setValue(dateTimeObj.getDateTemplate()); 
            autoMaticDateFormat.commit();
        }else{
            TraceDefaults.warn(getClass().getName(),"getXmlConfigObject","Missing Date Template and TimeZone configuration");
            xmlConfig.setDateTimeInfo("M/D/YA","Greenwich Standard Time","GMT");
        }
        
        // A missing device pool gives hold reversion priority 0. commitHoldReverPrioProperty later
        // accepts only 0 to 2 for this value.
        int revertPriority = (devicePool!=null)?devicePool.getRevertPriority():0;
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","revertPriority:" + revertPriority);
        xmlConfig.setRevertPriority(revertPriority);
        
        // A missing device pool gives a connection monitor duration of 120, the same value
        // createDefaultProperties uses for that property.
        int duration = (devicePool != null)? devicePool.getConnMonDuration():120;
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","connectionMonitorDuration:" +  duration);
        xmlConfig.setConnectionMonitorDuration(duration);
        
        // These values are copied as the parser returned them. Range checks come later, when
        // commitIPAddressingModeProperty, commitIPPreferenceModeProperty,
        // commitPersonalizationProperty and commitSingleButtonBargeProperty clamp them.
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

        // Missing time zone data gives two empty strings, and processTimeZone then chooses the
        // plain time zone name instead of the Olson one.
        xmlConfig.setTzDataInfo( (tzDataObj != null)?tzDataObj.getTzOlsonVersion():""
                                ,(tzDataObj != null)?tzDataObj.getTzUpdater():"");

        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","Update common parameters - ENDS ");
        
        
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","Update protocol specific parameters -Start ");
        // The protocol hook runs after all common fields are set, so it sees them, and any field
        // it writes replaces the common value.
        convertProtocolSpecificConfigData(xmlConfig,confObj);
        TraceDefaults.debug(getClass().getName(), "getXmlConfigObject","Update protocol specific parameters -BEGIN ");

        
        if (DeviceNetworkCapabilities.supportVpn()){
            xmlConfig.setVpnGroup(confObj.getVpnGroupObject());
        }

        return xmlConfig;
    }
      
    /**
     * Returns the parsed document, or null when the file cannot be opened or does not parse;
     * processConfigNoError maps null to result 5. The parser caches are cleared after every
     * attempt.
     */
    protected XmlDocument parseFile(String configFileName, boolean caseSensitive, boolean isCfgFile) {
        XmlDocument xmlDoc = null;
        FileInputStream configIs = null;
        // API instance of parser
        XmlParser theParser = new XmlParser( XmlNonXsiConstants.SUPPORTED_OBJECTS);                    
        try {
            configIs = new FileInputStream(FileSystem.getActualPath(configFileName));
        } catch (FileNotFoundException e) {
            // A missing file is only traced. The stream stays null, so parsing is skipped and the
            // method returns null.
            TraceDefaults.traceInterface.error(getClass().getName(), "?", "File not found for " + FileSystem.getActualPath(configFileName));
        }
        if (configIs != null) {
            try {

                xmlDoc = theParser.parse(configIs, true);
                   
            } catch (XmlParserException e) {
                // After a parse error the stream is closed here and again below; the second close
                // of a FileInputStream does nothing.
                closestream(configIs);
                TraceDefaults.traceInterface.error(getClass().getName(), "?", "ERROR PARSING CONFIG file:" + configFileName);  
            }
        }
        
        theParser.clearCaches();
        closestream(configIs);
        // return the XmlDocument built
        return xmlDoc;
    }

    /**
     * Null-safe close. A close failure is only traced and never propagated to the caller.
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
     * An existing property gets the new value and is committed with notification. A missing one is
     * created with that value through createDscpProperty and then committed. The result is always
     * true.
     */
    boolean commitDscpProperty(String key, int value) {


        DscpProperty dscp;

        if(thePropertyManager.propertyExists(key) == true) {
            dscp = (DscpProperty)thePropertyManager.getProperty(key);
            dscp.setValue(value);
            dscp.commitPropertyAndNotify();
        }
        else {
            // The property is created with the value already in it, so the commit below persists
            // that value.
            createDscpProperty(key, value, true);
            dscp = (DscpProperty)thePropertyManager.getProperty(key);
            dscp.commit();
        }

        return true;
    }
    
    
    
    /**
     * There are three outcomes. An existing property with replaceValue false is left alone; an
     * existing one with replaceValue true gets the value without a commit; a missing one is added
     * with the value. The hold reversion, single button barge, personalization and addressing mode
     * creators below follow the same pattern.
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
            // capfProp is bound in every branch, either to a new property or to the stored one.
            // With replaceValue, the stored value is cleared to empty names and zero port and
            // mode.
            capfProp = new CapfProperty();
            SystemManager.getPropertyManager().addProperty(capfProp, "device.settings.capf", true);
        }
        else {
            if (replaceValue) {
                capfProp = (CapfProperty)SystemManager.getPropertyManager().getProperty("device.settings.capf");
                capfProp.setValue("", "", 0, 0);
            }else{
                capfProp = (CapfProperty)SystemManager.getPropertyManager().getProperty("device.settings.capf");
            } 

        }

        // Create property for CAPF v6 address
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.network.ipv6capfserver")) {
            // The IPv6 CAPF server property is created only when absent, so an existing value
            // survives a forced reset here. setConfigCapfProperties overwrites it only with a
            // non-empty address.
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
            // tvsProp is bound in every branch. With replaceValue, all three server slots, the IP
            // modes and the DSCP value are cleared to empty strings and zeros.
            tvsProp = new TvsProperty();
            SystemManager.getPropertyManager().addProperty(tvsProp, "device.settings.tvs", true);
        }
        else {
            if (replaceValue) {
                tvsProp = (TvsProperty)SystemManager.getPropertyManager().getProperty("device.settings.tvs");
                tvsProp.setValue("", "", 0, "", "", 0, "", "", 0, 0, 0, 0);
            }else{
                tvsProp = (TvsProperty)SystemManager.getPropertyManager().getProperty("device.settings.tvs");
            }   
        }
    }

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
     * Values outside 0 to 2 are replaced by 0, so 5 becomes 0. An existing property is committed
     * only if its value changes; a missing one is created with the value and committed.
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
	 * Same rule as commitHoldReverPrioProperty: a value outside 0 to 2 becomes 0, and a commit
	 * happens only on a change or on creation.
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
			createSingleButtonBargeProperty(key, value, true);
			property = (SingleButtonBargeProperty) thePropertyManager.getProperty(key);
			property.commit();
		}
	}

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
     * Only 0 and 1 are accepted; any other value, such as 2, is stored as 0. Commits follow the
     * same change-or-create rule as the other commit helpers.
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

    /*
     * The Config class handles interpretation of XML configuration data.
     * It works as a TFTP client, requesting configuration data from a
     * TFTP server, and then handling device reset processing.
     */

    /* package */

    private void setStatusMessage(String message) {
        // Persists the text as the device's status message. Used here for the IPv6-only feature
        // warnings.
        StatusProperty status = (StatusProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.status.messages");
        status.persistValue(message);
    }

    /**
     * Clamps the mode and commits it when it differs from the stored one, or creates the property.
     * It then recomputes delayRegister, raises warnings when entering mode 1, and finally records
     * the mode as the last valid one.
     */
    void commitIPAddressingModeProperty(String name, int ipmode) {
        // Out-of-range modes become 0, so 3 or -1 are stored as 0.
        if (ipmode < 0 || ipmode > 2) {
            ipmode = 0x0;
        }

        // oldmode starts equal to the new mode. When the property is created for the first time,
        // the code therefore sees no change: delayRegister becomes false and no IPv6-only warnings
        // are raised.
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

        // Only a switch between modes 0 and 1 can set delayRegister. Any other case, including an
        // unchanged mode or a switch involving 2, clears it. For 0 to 1 the IPv6 DHCP flag
        // decides, and for 1 to 0 the IPv4 DHCP flag; when that flag is false, delayRegister keeps
        // its previous value. Example: a wired phone switching from 0 to 1 with IPv6 DHCP on sets
        // delayRegister true, and traceDnsv4Error and traceDnsv6Error then return false.
        if ((oldmode == 0 && newmode == 1)
                || (oldmode == 1 && newmode == 0)) {
            IntegerProperty activeState = null;
            boolean ipv6DhcpEnabled = true;
            // activeState is fetched only on WLAN-capable devices, and each later use repeats the
            // supportsWlan check before reading it. A WLAN state of 9 selects the WLAN DHCP
            // properties instead of the wired ones.
            if (DeviceNetworkCapabilities.supportsWlan()) {
                activeState = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.wlan.state");
            }

            // In the 1 to 0 branch below, the variable ipv6DhcpEnabled holds the IPv4 DHCP flag.
            if (oldmode == 0 && newmode == 1) {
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
            // Entering mode 1 with VPN configured, EMCC mode on or peer firmware sharing on only
            // produces a status message and an alarm per feature; nothing is switched off here.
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
            // This property name is spelled with device.setting rather than device.settings. The
            // existence check means a device without the property simply skips this warning.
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
            // The last mode is written on every call, so after any commit it equals the mode just
            // applied. revertIPAddressingModeProperty relies on this.
            notice("[commitIPAddressingModeProperty] last-ip-mode property class: "
                    + Property.getProperty("device.settings.config.lastipaddressingmode").getClass().getName());
            IntegerProperty lastip = (IntegerProperty) thePropertyManager
                    .getProperty("device.settings.config.lastipaddressingmode");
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
     * Called when a config update fails. If the current addressing mode differs from the last
     * recorded one, the recorded mode is committed again through the full commit path, which also
     * recomputes delayRegister.
     */
    void revertIPAddressingModeProperty() {
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.lastipaddressingmode")) {
            IPAddressingModeProperty ip = (IPAddressingModeProperty) Property
                    .getProperty("device.settings.config.ipaddressingmode");
            IntegerProperty lastip = (IntegerProperty) Property
                    .getProperty("device.settings.config.lastipaddressingmode");
            // When the values are equal there is nothing to revert, and neither a commit nor a
            // delayRegister change happens.
            if (ip.getValue() != lastip.getValue()) {
                commitIPAddressingModeProperty("device.settings.config.ipaddressingmode", lastip.getValue());
            }
        }
    }

    /**
     * An existing property is overwritten without a commit when overWrite is set and is otherwise
     * left alone; a missing one is added.
     */
    void createIPPreferenceModeProperty(String name, int ipmode, boolean overWrite) {
        IPPreferenceModeProperty ip;

        // already property exists
        if (thePropertyManager.propertyExists(name)) {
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

    /**
     * Clamps the value to 0 or 1. Returns true when it committed a changed value or created the
     * property, and false when the value was already stored. setIPStackProperties uses this to
     * force re-registration for the main preference but not for the media one.
     */
    boolean commitIPPreferenceModeProperty(String name, int ipmode) {
        boolean change = false;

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
            services.setPropertyChanged();
        }
    }

    /**
     * An existing property gets the document and is committed. A missing one is added with the
     * document, with no separate commit call here.
     */
    private final void commitXmlProperty(String name, XmlDocument xmlDoc) {
        XmlProperty xml;

        // already property exists
        if (thePropertyManager.propertyExists(name)) {
            xml = (XmlProperty) thePropertyManager.getProperty(name);
            xml.setValue(xmlDoc);
            xml.commit();
            return;
        }

        // instantiate a new property
        xml = new XmlProperty(xmlDoc);
        thePropertyManager.addProperty(xml, name, true);
    }

    /**
     * Each call draws a new token and names the local file with it: a request for PHONE1.cnf.xml
     * with token 53127 is saved as PHONE1.cnf.xml.53127 in the RAM file system. handleTftpResponse
     * accepts only names ending in the current token, so a newer request makes every earlier
     * outstanding reply stale. The transfer mode is 2 when the encrypted-config property is true
     * and 1 otherwise, and the flash flag is cleared.
     */
    synchronized void requestConfigFile(String filename) {
        String localFilename;

        currToken = (int) (10000.0 + (new Random()).nextInt(CONFIG_TOKEN_RANGE));
        localFilename = FileSystem.RAM_FILESYSTEM + filename + "." + String.valueOf(currToken);

        BooleanProperty encrProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.encrConfig");
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                    "Requesting CONFIG file from TFTP Service(1), encrypt = " + encrProperty.getValue()
                            + ",isApplyingConfigFromFlash:" + isApplyingConfigFromFlash);
        }
        isApplyingConfigFromFlash = false;
        // The reply comes back through configInterface to tftpRequest with the same filename and
        // localFilename.
        tftpInterface.tftpRequest(filename, localFilename, configInterface, false,
                encrProperty.getValue() ? 2 : 1);
    }

    /**
     * Same token handling, but the caller picks the mode, and neither the encryption property nor
     * isApplyingConfigFromFlash is touched. The reply handlers use this overload to fall back to
     * mode 1 or 0 after a failure.
     */
    synchronized void requestConfigFile(String filename, int mode) {
        String localFilename;

        currToken = (int) (10000.0 + (new Random()).nextInt(CONFIG_TOKEN_RANGE));
        localFilename = FileSystem.RAM_FILESYSTEM + filename + "." + String.valueOf(currToken);

        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                    "Requesting CONFIG file from TFTP Service(2):" + filename);
        }
        tftpInterface.tftpRequest(filename, localFilename, configInterface, false, mode);
    }

    /**
     * No token is used. The reply is recognised by its file name equalling tzUpdater, and the
     * local copy lives in the RAM file system under the same name.
     */
    synchronized void requestTzUpdaterFile() {

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                    "Requesting tzupdater file from TFTP Service");
        }
        // The fifth argument is fixed at 1 for the updater file, whatever the encrypted-config
        // property says.
        tftpInterface.tftpRequest(tzUpdater, FileSystem.RAM_FILESYSTEM + tzUpdater, configInterface, false,
                1);
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    /**
     * A second call while a request is pending is dropped. The flag is cleared when tftpRequest
     * receives the config reply, whatever its status.
     */
    protected void updateConfig() {

        if (updatingConfigFile) {
            notice("[updateConfig] bypass the operation since there is already pending one");
            return;
        }
        updatingConfigFile = true;
        requestConfigFile(configFilename);
    }

    /**
     * Subclasses may return false to keep the downloaded file after handling.
     */
    protected boolean canDeleteConfigFile() {
        return true;
    }

    /**
     * Routes each reply by its requested name: the time zone updater file goes to its own handler
     * and is always deleted, and everything else is a config reply. For a config reply,
     * updatingConfigFile is cleared before handling, and the local file is deleted afterwards
     * unless canDeleteConfigFile says otherwise, even when the reply was ignored as stale. Before
     * the first full config, tzUpdater is null and no name equals it.
     */
    public void tftpRequest(String filename, String localFilename, int response) {

        if (filename.equals(tzUpdater)) {
            handleTzupdaterTftpResponse(filename, localFilename, response);
            // always delete it
            FileUtil.deleteFile(localFilename);
        } else {
            updatingConfigFile = false;
            handleTftpResponse(filename, localFilename, response);
            if (canDeleteConfigFile()) {
                deleteConfigFile(localFilename);
            }
        }
    }

    /**
     * Maps an upgrade return code to a persisted status message with the error description
     * appended, plus an info trace; codes without a case go to the default. Only code 31 returns
     * false, after flushing properties and asking the reset service for a load update reset.
     * onFirmwareUpgrade is called after the switch for every code, including 31.
     */
    public boolean handleUpdateReturn(int returnCode, String errdesc) {
        boolean result;

        switch (returnCode) {

        // Code 22 sets no status message and returns true.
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

            result = false;
            break;

        // For code 100, the trace lists both load server properties that createAllProperties set
        // up, so this path depends on preload() having run.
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

        default:
            result = true;
            break;
        }

        onFirmwareUpgrade(returnCode, errdesc);
        return result;
    }

    /**
     * Clears the security service's TFTP entries and adds the validated IPv4 load server to the
     * CTL when validation returns non-null. It then issues an upgrade request when either load id
     * is non-empty. That request receives the IPv4 load server text as configured; the validated
     * form is used only for the CTL entry. The IPv6 load server is passed only when the addressing
     * mode allows IPv6 and the IPv6 stack is valid.
     */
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

        // Without a vendor section, both load servers and the log server are empty and firmware
        // sharing is off. Only a sharing value of exactly 1 turns it on.
        ipv4LoadServer = (config != null) ? config.ipv4LoadServer : "";
        peerFirmwareSharing = (config != null) ? (config.peerFirmwareSharing == 1) : false;
        ipv4LogServer = (config != null) ? config.ipv4LogServer : "";

        //
        // Make sure the IPv4 server is valid and is not a reserved address
        //
        validIpv4LoadServer = validateIPv4LoadServer(ipv4LoadServer);
        if (validIpv4LoadServer != null) {
            byte ctlEntity[] = new byte[0];

            security.addTftpToCtl(validIpv4LoadServer, null, null, ctlEntity, false);
        }

        // Each id gets the .loads suffix unless it already ends with it, so abc becomes abc.loads.
        // An empty id paired with a non-empty one becomes just .loads.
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
        return true;
    }

    //
    // If a valid IPv4 address, check if address is reserved. If so, invalid
    //
    // If a domain name, do DNS lookup. If valid IPv4 address, check if address
    // is reserved. If reserved, invalid. If no DNS lookup, continue
    private String validateIPv4LoadServer(String inputStr) {
        // Classifies the input by NetUtil.dottedIpToInt. A result of 0 with empty text returns the
        // empty string at once; 0 with other text, or any other number, keeps the text; -1
        // triggers an IPv4 name lookup. A reserved result returns null, which keeps the server out
        // of the CTL.
        String ipv4Str = null;
        int nativeIp = 0;

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "validateIPv4LoadServer() - "
                    + "server= [" + inputStr + "]");
        }

        nativeIp = NetUtil.dottedIpToInt(inputStr);

        switch (nativeIp) {

        case 0:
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

        // The reserved-address check applies to a lookup result as well as to literal input.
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

        if (inputStr.equals("")) {
            return "";
        }

        String ipv6Str = NetUtil.getIPv6HostByName(inputStr, true);
        if (ipv6Str.equals("::")) {
            return null;
        }
        return ipv6Str;
    }

    /*
     *
     * This implementation is for internal use only, please don't use it
     * directly in your application code, keep your application device
     * independent, use the interface for getting configuration functionality
     *
     */


/**
 * reads from property manager to decide the filename to use
 */
private String getRequestedFileName(String fileName) {

	// With CTL lookup state 3, the name gets .enc.sgn when encrypted config is on and
	// SecureModeChanged is false, and .sgn otherwise; any other state leaves the name bare. For
	// PHONE1.cnf.xml that gives PHONE1.cnf.xml.enc.sgn or PHONE1.cnf.xml.sgn. handleTftpResponse
	// calls this before clearing SecureModeChanged, so the name reflects the flag left by the
	// previous reply.
	int state = ((ISecurity)SystemManager.getService(ISecurity.class)
	             .getInterface(ISecurity.class))
	    .lookupCTL(1);

	BooleanProperty encConfigProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.encrConfig");

	// 3: trusted (signed) configuration is required
	if (state == 3) {
		if (encConfigProperty.getValue() && !SecureModeChanged) {
			return fileName + ".enc.sgn";
		}
		else {
			return fileName + ".sgn";
		}
  } else {
		return fileName;
	}
}



/**
 * converts a result code to a string
 */
private String processConfigResultCodeToString(int code) {
	// Used only for tracing. Codes without a case, such as 6, are shown as their decimal text.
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
		default :
			result = Integer.toString(code);
	}
	return result;
}

/**
 * Reverts the addressing mode first. If EMCC mode is set in properties but no temporary TFTP
 * address is, and this fallback has not been tried yet, the flag is set and updateCtl starts
 * another download; configUpdateComplete is then skipped even when bNotify is true. Otherwise
 * configUpdateComplete runs only when bNotify is true.
 */
private void onConfigUpdateFailed(boolean bNotify) {
	revertIPAddressingModeProperty();

	BooleanProperty emccModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
	        "device.settings.config.emccmode");

	boolean isEMCCEnabledBeforeCFGDownload = getEMCCState();
	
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

/**
 * Returns true when it has taken over the reply, and handleTftpResponse then stops. With EMCC mode
 * on and an update pending, any status other than 0 and 0x12 (decimal 18, the two statuses handled
 * as success) logs out and resets. With EMCC mode alone, status 2 clears the EMCC data, forces
 * defaults and downloads again.
 */
private boolean emccTftpError(int nError) {

	boolean processed = false;

	BooleanProperty emccModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
	        "device.settings.config.emccmode");

	BooleanProperty emccCFGProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
	        "device.settings.config.emccupdatecfg");


	debug("[emccTftpError] emccModeProperty:" + emccModeProperty.getValue() + ", emccUpdateCFG:" + emccCFGProperty.getValue() + ", status:"
			+ nError);

	if (emccModeProperty.getValue() && emccCFGProperty.getValue() && nError != 0x0 && nError != 0x12) {
		emccLogoutAndReset();
		processed = true;

	} else if (emccModeProperty.getValue() && nError == 0x02) {
		// Not able to find the file in the home cluster

		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
			        "File Not Found in hCluster, reset EMCC properties and download from vCluster");
		// emccResetProperties runs before createDefaultProperties(true). The forced defaults also
		// reset the SSH information, the user id and the call manager list before updateCtl starts
		// a fresh download.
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

/**
 * Does nothing without a logout URI. Otherwise it shows a notification for 5000 ms and turns the
 * temporary addresses off in the TFTP client and the security service through
 * setEMCCProperties(0). It then runs the logout URI and arms the logout timer for 5000 ms, after
 * which timerFired requests a DHCP cold boot. The EMCC properties themselves are left as they are.
 */
protected synchronized void emccLogoutAndReset() {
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

/**
 * Clears the static temporary fields first and then commits those empty values, so the properties
 * and the static fields agree and getEMCCState returns false afterwards. The visiting port is
 * committed as 0, not the 8080 used when defaults are created. setEMCCProperties(1) then pushes
 * the empty addresses with the mode now false.
 */
protected synchronized void emccResetProperties() {
	notice("[emccResetProperties]");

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


/**
 * Applies an already parsed document. Result 6 returns at once because processConfigNoError has
 * already stored the object and sent the alarm. Unlike handleTftpResponse, this method never calls
 * applyConfig, and results 4 and 5 get no handling of their own. When the document did not come
 * from flash, a DF bit change leads to a load update reset; otherwise the result alarm is sent.
 */
public void processConfigObject(XmlDocument xmlDocObject, boolean isConfigFromFlash) {
	if (xmlDocObject == null) {
		warn("xmlDocObject is null poiter");
		return;
	}
	notice("[processConfigObject] isConfigFromFlash:" + isConfigFromFlash);
	// process the XmlDocument return code by result code returned from process function.
	int result = processConfigNoError(xmlDocObject);
	notice("[processConfigObject] result:" + result + ",isConfigFromFlash:" + isConfigFromFlash);

	if (result == 6) {
		return;
	}
	// Every result except 6 is passed to ConditionalRestart before the branches below.
	ConditionalRestart.handleErrorInConfigFile(result);

	// Result 2 flushes properties and asks for the config file again by its base name. It returns
	// before the flush, reset and alarm steps below.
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
		// Reached for result 1, and also for results 0, 4 and 5 whenever the phone is not
		// registered. In those cases an unregistered phone registers unless an EMCC update is
		// pending.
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
		if (!isRegistered()) {
			checkProperties();
			register();
		}
	}
	// Properties are flushed for every result except 2 and 6, which return earlier.
	SystemManager.getPropertyManager().flushProperties();
	// Documents applied from flash skip both the DF bit reset and the result alarm.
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

	// Reads the file in 1024-byte chunks and returns the digest as lowercase hex through
	// BigInteger, which drops leading zeros: a digest whose first byte is 0x0a yields 31
	// characters, not 32. Any exception prints a stack trace and returns null.
	InputStream fis = null;
	MessageDigest digester = null;
	byte[] buffer = new byte[1024];
	try {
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
	BigInteger bi = new BigInteger(1, digester.digest());
	return bi.toString(16);
}

/**
 * Compares the new file's digest with the single line stored in configFileMD5 and returns true
 * only when they are equal. When they differ, the new digest is written back, so the check has a
 * side effect: two calls on the same new file return false and then true. On first use the digest
 * file is created empty, readLine returns null, and the result is false.
 */
private boolean configFileSame(String configFileName) {
	boolean sameMD5 = true;
	String newMD5 = getFileMD5(configFileName);
	notice("config..configFileSame.. newMD5=" + newMD5);

	String configFileMD5FileStr = FileSystem.getActualPath("configFileMD5");
	String storedMD5 = null;

	File configFileMD5File = new File(configFileMD5FileStr);
	try {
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
			fileStream.write(newMD5);
			fileStream.close();
		} catch (IOException e) {
			if (TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.printStackTrace(e);
		}
	}
	return sameMD5;
}

/**
 * Reads the EMCC mode property and returns false when it does not exist. Unlike getEMCCState, it
 * ignores the static temporary addresses, so the two can differ.
 */
public static boolean isInEMCCMode() {
	BooleanProperty emccModeProperty = null;
	boolean isInEMCCMode = false;
	if (Property.propertyExists("device.settings.config.emccmode")) {
		emccModeProperty = (BooleanProperty) Property.getProperty("device.settings.config.emccmode");
		isInEMCCMode = emccModeProperty.getValue();
	}
	return isInEMCCMode;
}




    /**
     * Handle TFTP Response
     */
    private void handleTftpResponse(String filename, String responseFilename, int status) {
        // responses carrying a token other than the current one are stale
        if(!responseFilename.endsWith(String.valueOf(currToken))){
            // For example, with currToken 60001, a reply saved as PHONE1.cnf.xml.53127 is traced
            // with token 53127 and dropped before any status, alarm or flag is touched.
            TraceDefaults.error(getClass().getName(), "handleTftpResponse", 
                  "Detect config token mismatch!! currToken=" + 
                  currToken + ", will ignore current response with token" + 
                  responseFilename.substring(responseFilename.lastIndexOf(".") + 1));
            return;
        }
        
        // Requested file name for status text. It is computed before SecureModeChanged is cleared,
        // so it reflects the fallback flag set while handling the previous reply.
        String _print = getRequestedFileName(filename);
        
        // Cleared for every accepted reply. The not-found path sets it again just before asking
        // for the signed or default file.
        SecureModeChanged = false;  

        TraceDefaults.notice(getClass().getName(), "handleTftpResponse", "Config handleTftpResponse, status="+ status +" for file=" + responseFilename);
        
        // A phone in daisy role 2 stops here before any status, alarm or registration work;
        // tftpRequest still deletes the downloaded file.
        if (DeviceNetworkCapabilities.supportsDaisy()) {
            if ((((IntegerProperty)SystemManager.getPropertyManager().
                  getProperty("device.daisy.role0")).getValue()) == 2) {
                
                TraceDefaults.notice(getClass().getName(), "handleTftpResponse", 
                                      "Device is chosen as slave during the config file downloading, will stop further provisioning.");
                return;
            }
        }

        // The subclass traces every status that reaches this point, including success.
        traceTftpErrors(status, filename);
    
        // Only replies for names starting with SEP or ending with .cnf.xml update the TFTP status
        // in the deregistration alarm info.
        if(filename.startsWith("SEP") || filename.endsWith(".cnf.xml")) {
            ((EnhancedAlarmInfo)thePropertyManager.getProperty("device.deregistration.alarm.info.0")).setTFTPConfigFileStatus(status);
        }

        // 0 and 18 are the two statuses treated as a successful download. Any other status is
        // reported to ConditionalRestart with a description from SipConfig.
        if(status != 0 && status != 18) {
            ConditionalRestart.processTftpErrorResponse(status,SipConfig.tftpErrorString(status, responseFilename));        
        }

        if (emccTftpError(status)){
            return;
        }                      

        // Reset to true for each reply. processConfigNoError may lower it for a full config, based
        // on ConditionalRestart.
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

                // handleTftpRetry is called on success as well; the subclass decides what a
                // successful status means for its retry state.
                handleTftpRetry(status);      

            notice("config..handletftpresoponse..state=tftperr_noerr");

            // The status message shows the requested name followed by (HTTP) for status 18 and
            // (TFTP) otherwise, for example PHONE1.cnf.xml.sgn(TFTP).
            if (status == 18) {
                ((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(_print + "(HTTP)");
            } else {
                ((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(_print + "(TFTP)");
            }
                
            TraceDefaults.debug(getClass().getName(), "handleTftpResponse", _print + ",processedOnce:" + processedOnce);
            
            int result;
            
            // configFileSame is evaluated first, so the stored digest is refreshed even while
            // processedOnce is false. Once a file has been applied, a file identical to the last
            // one is only parsed and counts as result 0. The first download after start always
            // goes through processConfigNoError.
            if(configFileSame(responseFilename) && processedOnce) {

              notice("config..handletftpresoponse..to parse");
                        
                parseFile(responseFilename, false, true);
                result = 0;
            
            } else {

              notice("config..handletftpresoponse..to parse and apply config file");
                        
                // A null document from a missing or malformed file becomes result 5 inside
                // processConfigNoError.
                XmlDocument document = parseFile(responseFilename, false, false);
                result = processConfigNoError(document);
                processedOnce = true;
            }

                if(TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.notice(getClass().getName(), "handleTftpResponse", 
                                      "Config processConfigNoError() result code=" + 
                                    processConfigResultCodeToString(result));
            }

                //change the result from "Delay to change" to "Changed" so that the phone can reset
            if (isSoftReseting() && result == 6) {
                // During a soft reset a deferred result is turned into 1, so the changes are
                // handled in this pass instead of waiting for a restart.
                notice("force to change result from CONFIG_FILE_DELAY_APPLYING_CHANGES to CONFIG_FILE_CHANGED since phone is doing soft-reset.");    
                    result = 1;
                }

                // Results 2 and 4 return before applyConfig. Every other result, including 6, goes
                // on to applyConfig and the flush; for 6 only the result alarm is skipped.
                if(result != 6) {
                    // Result 2 is a small config whose certificate hash matched. The full file is
                    // requested again under the same base name, after the flush persists the
                    // encryption flag committed by processConfigNoError.
                    if(result == 2) {
                        TraceDefaults.debug(getClass().getName(), "handleTftpResponse", "Config file requesting re-TFTP");
                    
                        SystemManager.getPropertyManager().flushProperties();
                        requestConfigFile(configFilename);
                        return;
                    } else if(result == 3) {
                        // Result 3 reverts the addressing mode without notifying completion, then
                        // starts CAPF processing with 3.
                        TraceDefaults.debug(getClass().getName(), "handleTftpResponse", "Config file Certificate Mismatch");                
                        onConfigUpdateFailed(false);
                        capfProp.processCapf(3);                   
                    } else if(result == -1) {
                        TraceDefaults.debug(getClass().getName(), "handleTftpResponse", "Needing to Reset for a load update... ");
                    } else if(result == 4) {
                        // Result 4 means the default file disables auto registration. Fully
                        // registered is set false without a commit call, and the 10 to 15 minute
                        // retry timer is started, which later requests DHCP_FAST.
                        SystemManager.getPropertyManager().flushProperties(); 
                        ((BooleanProperty)Property.getProperty("device.settings.fullyregistered")).setValue(false);
                        startAutoregCfgRetryTimer();
                    return;
                } else if(result == 5){
                       // Result 5: during a pending EMCC update the phone logs out through the
                       // logout URI. Otherwise the failure path runs, and an unregistered phone
                       // still registers with the properties it already has.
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
                        // Result 0 means nothing changed, and checkProperties always runs. A
                        // registered phone compares the dial plan and softkey version stamps
                        // received by notify with the stored ones, and downloads again each file
                        // whose stamp differs.
                        checkProperties();

                        // make sure its registered
                        if(!isRegistered() ) {
                            register();
                        } else {
            
                    // download the files again in case a previous download failed
                    StringProperty DPProp = (StringProperty)Property.getProperty("device.settings.config.sipprofile.dialplan.verstamp");
                    
                    StringProperty SKProp = (StringProperty)Property.getProperty("device.settings.config.sipprofile.softkeys.verstamp");
                    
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
                      // Result 1 with an EMCC update pending starts updateCtl to fetch the full
                      // config instead of registering. Without a pending update, the phone
                      // re-registers with the new properties.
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
                // Flushing after applyConfig persists whatever it committed.
                SystemManager.getPropertyManager().flushProperties();

                // send the result alarm unless applying the changes is delayed
                if (result != 6) {
                    // processConfigNoError has already sent the alarm before returning 6, so it is
                    // not sent twice.
                    ConditionalRestart.sendResultAlarm("handleTftpResponse");
                }
                break;
            
        // File not found. When signed config is required, a missing encrypted file is retried as
        // signed with mode 1. A missing signed file either ends the attempt, when CTL lookup 7
        // reports state 3, or falls back to XMLDefault.cnf.xml with mode 1, unless the default
        // file itself was the one missing. Without that requirement, a missing default file ends
        // the attempt, and any other missing file switches the security mode to 1 if needed and
        // asks for the default file with mode 0.
        case 2:
                ((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(467) + " : " + _print);
                TraceDefaults.info(getClass().getName(), "handleTftpResponse", PhraseTags.getPhraseText(467) + " : " + _print);            
                BooleanProperty property = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.encrConfig");
                if (((ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).lookupCTL(1) == 3) {            
                    if(property.getValue() && _print.endsWith(".enc.sgn"))
                    {
                        TraceDefaults.warn(getClass().getName(), "handleTftpResponse", "Encrypted file: " + _print + " not found - asking for authenticated");
                        SecureModeChanged = true;                     
                        requestConfigFile(configFilename, 1);
                        // A break after a new request skips both the failure notification and
                        // handleTftpRetry; the next reply decides the outcome.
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
                        // Worked sequence with signing required and encryption on.
                        // PHONE1.cnf.xml.enc.sgn is missing, so the flag is set and the file
                        // retried. The next reply's name is PHONE1.cnf.xml.sgn; if that is also
                        // missing, the default file is requested. A missing XMLDefault.cnf.xml.sgn
                        // then ends in onConfigUpdateFailed(true).
                        requestConfigFile("XMLDefault.cnf.xml", 1 );
                        break;
                    } else {
                        SecureModeChanged = false;
                        onConfigUpdateFailed(true);
                        handleTftpRetry(status);                     
                    }
                } else {
                    // Here filename is the base name that was requested, so this matches only the
                    // default file.
                    if (filename.endsWith("XMLDefault.cnf.xml")) {
                        capfProp.processCapf(2);
                        onConfigUpdateFailed(true);
                    }
                    else {
                        // The security mode is lowered to 1 and committed before the default file
                        // is requested, and SecureModeChanged marks that change for the next
                        // reply's name.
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

            // Statuses 4, 7, 9 and 10 each persist their own phrase as the status message, then
            // report failure with completion notification and call handleTftpRetry. All except 10
            // also run CAPF processing with 2.
            case 4:
                ((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(468) + " : " + _print);
                TraceDefaults.warn(getClass().getName(), "handleTftpResponse", PhraseTags.getPhraseText(468) + " : " + _print);
                capfProp.processCapf(2);
                onConfigUpdateFailed(true);             
                 handleTftpRetry(status);
                break;

            // Status 7 uses phrase 403, the same phrase handleUpdateReturn uses for its TFTP
            // timeout message. isTftpTimeout also treats a stored code of 7 as a timeout.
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

            // Statuses 12 and 13 set no status message.
            case 12:
            case 13:
                capfProp.processCapf(2);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break;

            // A key mismatch runs CAPF processing with 3, the same value used for a certificate
            // hash mismatch result.
            case 14:
                 TraceDefaults.warn(getClass().getName(), "handleTftpResponse", "TFTPError - public key mismatch");
                capfProp.processCapf(3);
                onConfigUpdateFailed(true);
                handleTftpRetry(status);
                break; 

            // A decryption failure turns the encrypted-config property off and asks for the file
            // again with mode 1, so the next reply's name ends in .sgn when signing is required.
            // No failure notification or retry call happens here.
            case 15 :
                 TraceDefaults.warn(getClass().getName(), "handleTftpResponse", "Encrypted file: " + _print + " decrypt failure detected - asking for authenticated file");
                setConfigEncrProperties(false);
                requestConfigFile(configFilename, 1);
                break;

        // Any other status persists a generic phrase and follows the same failure path as 4 and 7.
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
        // Runs once from preload(). The processed flags start false. The four server properties
        // are created empty or, if they survived from before, cleared to empty, so no server from
        // an earlier config is used before a new config is processed.
        PropertyHelper.commitBooleanProperty("device.settings.configprocessed",         false,false);   // Config file processed.
        PropertyHelper.commitBooleanProperty("device.settings.config.servicesprocessed",false,false);
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed",false);       // Callmanager setting changed in configfile.


        // The config retry flag starts false on every preload.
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
            // This log server property is named with device.setting, without the s; any code
            // reading it must use the same spelling.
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
        // Speed dial applied starts false on every preload.
        PropertyHelper.commitBooleanProperty("device.settings.config.speeddialapplied", false);
        
        // Non-forced defaults only create properties that are missing and keep values that are
        // already stored.
        createDefaultProperties(false);
    }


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
            // Forced defaults first clear the SSH credentials: through setSSHInfo on devices where
            // isSynSecd is true, and elsewhere by deleting the secure sshUserInfo.txt file with
            // operation 3. A delete result of 1 is logged as a failure.
            if (DeviceOtherCapabilities.isSynSecd()) {
                security.setSSHInfo(1, "", "");
            } else {
                int retcode;
                retcode = security.secureFileOp(3, "sshUserInfo.txt", null);
                if (retcode == 1) {
                    if (TraceDefaults.checkLevel(Level.ERROR))
                        TraceDefaults.traceInterface.error(getClass().getName(), "?", "Delete of sshUserInfo file failed ");
                }
            }
        }
        // Each helper call with forced true overwrites an existing value with the default; with
        // false it only creates missing properties.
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
        // The visiting port defaults to 8080 here, while emccResetProperties commits 0.
        PropertyHelper.createIntegerProperty("device.settings.config.vemport", 8080, forced);
        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress1", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress2", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress3", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress4", "", forced);

        PropertyHelper.createStringProperty("device.settings.config.visitinglogouturi", "", forced);

        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.portautolinksync", false, forced);

        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "Creating LOADID properties with empty values");
        // Both add-on module slots start with an empty type and load id and a line count of 0.
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule1.devicetype", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule2.devicetype", "", forced);
        PropertyHelper.createIntegerProperty("device.settings.config.sidecar.addonmodule1.deviceline", 0, forced);
        PropertyHelper.createIntegerProperty("device.settings.config.sidecar.addonmodule2.deviceline", 0, forced);
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule1.loadId", "", forced);
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule2.loadId", "", forced);
        PropertyHelper.createIntegerProperty("device.settings.config.idletimer", 0, forced);
        // The charset defaults to ISO-8859-1, the same fallback setConfigProperties uses for an
        // unsupported charset, and the language code defaults to en.
        PropertyHelper.createStringProperty("device.settings.config.localization.userlocale.charset", "ISO-8859-1",
                forced);
        PropertyHelper.createStringProperty("device.settings.config.localization.userlocale.languagecode", "en", forced);
        PropertyHelper.createStringProperty("device.settings.config.versionstamp", "", forced);
        // DSCP defaults are 0 for services and config and 96 for connections. setConfigProperties
        // falls back to the same values when the file gives 256 or more.
        createDscpProperty("device.config.io.dscp.services", 0, forced);
        createDscpProperty("device.config.io.dscp.connections", 96, forced);
        createDscpProperty("device.config.io.dscp.config", 0, forced);
        // The SRST, CAPF, call agent and TVS helpers rebind their property fields, so after this
        // call srstCertProp, capfProp and tvsProp point at the stored properties.
        createConfigSrstProperties(forced);
        createConfigCapfProperties(forced);
        createConfigCallAgentProperties(forced);
        createConfigTvsProperties(forced);
        createSystemG722AdvertiseProperty("device.settings.mediamanager.systemg722",
                SystemG722AdvertiseProperty.getDefaultValue(), forced);
        // vendorConfig must already be set, which preload() guarantees by creating it before
        // createAllProperties runs.
        vendorConfig.createDefaultProperties(forced);
        createProtocolDefaultProperties(forced);
        createHoldReverPrioProperty("device.settings.config.revertpriority",
                0, forced);
        PropertyHelper.createIntegerProperty("device.settings.config.connmonitorduration",
                120, forced);

        createPersonalizationProperty("device.settings.config.personalization",
                0, forced);

        createSingleButtonBargeProperty("device.settings.config.sbb", 0, forced);
        // Both IP preference properties default to 0, within the 0 to 1 range that
        // commitIPPreferenceModeProperty accepts.
        createIPPreferenceModeProperty("device.settings.config.ippreferencemode", 0,
                forced);
        createIPPreferenceModeProperty("device.settings.config.ippreferencemode.media",
                0, forced);

        // When defaults are forced, an existing user id is reset to empty
        Object useridPropertyValue = null;
        // When forced, an existing non-empty user id is committed as empty; a user id that does
        // not exist is created empty.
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

        // The Bluetooth user id is only created when missing and is never reset here.
        // setConfigProperties copies the config's user id into it.
        if (DeviceOtherCapabilities.supportsBtHFP()) {
            // Create property for on-board BDA user ID
            if (!SystemManager.getPropertyManager().propertyExists("device.accessories.bt.userid")) {
                PropertyHelper.createStringProperty("device.accessories.bt.userid", "", false);
            }
        }
        if (DeviceNetworkCapabilities.supportVpn()) {
            // VPN defaults are forced together with the others, and only on VPN-capable devices.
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
        // confRetryTimer is armed only for result 4 and asks for a fast DHCP restart. logoutTimer
        // is armed only by emccLogoutAndReset and asks for a DHCP cold boot.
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
        // Returns true when the phone must re-register. On a registered phone, mode 0 checks the
        // IPv6 stack and mode 1 the IPv4 stack, and a valid stack sets the flag; mode 2 never
        // does. All IP properties are then committed. A change of the main IP preference also sets
        // the flag; a change of the media preference does not.
        boolean registrationNeededChanged = false;
        if (isRegistered()) { // this is a registered phone
            boolean newValid = false;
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
        // commitIPAddressingModeProperty also recomputes delayRegister and may raise IPv6-only
        // warnings.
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
        // The change flags start false and are combined at the end into 1 or 0. Early returns for
        // errors, deferral, small configs and slave phones bypass that combination.
        boolean genericChange = false;
        boolean callAgentChange = false;
        boolean srstChange = false;
        boolean ipConfigChange = false;

        // A null document, which parseFile returns for a missing or malformed file, logs a config
        // error and returns 5.
        if (cisf == null) {
            TraceDefaults.debug(getClass().getName(), "processConfigNoError", "processConfigNoError: null parsed XML object");
            logConfigError();
            return 5;
        }

        // do config file processing only with good XML object
        if (cisf.getClass() == XmlConfigParmObject.class) {
            // The class is compared exactly, so a subclass of either parameter class takes neither
            // branch.
            final XmlConfigParmObject cisf1 = (XmlConfigParmObject) cisf;
            // copy XmlConfigParmObject data to XmlConfigObject
            final XmlConfigObject cis = getXmlConfigObject(cisf1);
            // check if copy worked good
            if (cis == null) {
                TraceDefaults.debug(getClass().getName(), "processConfigNoError", "error copying info");
                logConfigError();
                return 5;
            }

            // TVS and EMCC settings are committed before any later early return, so even a small
            // or deferred full config updates them. The TVS list must hold at least three entries,
            // because entries 0 to 2 are read.
            setConfigTvsProperty(cis.tvsConfigInfo, cisf1.getIPAddressingModeValue(), cisf1.getIPPreferenceModeValue(),
                    cis.dscpForPhoneConfig);
            commitEMCCProperties(cis);
            BooleanProperty emccModeProperty = (BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.emccmode");
            BooleanProperty emccUpdateProperty = (BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.emccupdatecfg");
            // currentLoad is used only in the trace below.
            String currentLoad = ((StringProperty) thePropertyManager.getProperty("device.settings.loadid")).getValue();
            // Trace only; the values decide nothing here.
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

            // Load ids are processed only outside EMCC mode, and only when the config carries a
            // vendor section.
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
                // processTimeZone sets timeZone for setConfigProperties and may already request
                // the updater file. Its return value only drives this trace.
                TraceDefaults.notice(getClass().getName(), "processConfigNoError",
                        "The phone need to update the time zone data...");
            }

            // The restart check applies only to a full config that names at least one call
            // manager; otherwise the later branches decide.
            if ((cis.fullConfig) && (!isCallManagerListEmpty(cis))) {
                // check if restart is needed
                ConditionalRestart.comparePhoneProperties(cis);
                // When applying was aborted and SIP is already fetching a config file, no restart
                // is scheduled and processing continues.
                if (ConditionalRestart.isApplyConfigAborted() && SipConfig.configFetchRequested()) {
                    // no restart here because sip is in the process of
                    // getting a config file
                    notice("restart is immediately following app-config and sipcc is waiting on config-file");
                } else if (ConditionalRestart.isRestartNeeded()) {
                    // Returning 6 stores the raw parsed document for applying after the restart
                    // and sends the result alarm. Generic, SRST, call agent, CAPF and locale
                    // properties are not committed, although the TVS, EMCC, load id and time zone
                    // steps above have already run.
                    TraceDefaults
                            .notice(getClass().getName(),
                                    "processConfigNoError",
                                    "restart needed. store downloaded config-file firstly and delay applying config properties until restart.");
                    // store the XmlConfigParmObject for delayed applying
                    ConditionalRestart.storeConfigObject(cisf);
                    ConditionalRestart.sendResultAlarm("processConfigNoError");
                    return 6;
                }

                // For a full config, the registration need comes from ConditionalRestart's
                // comparison of old and new properties.
                registrationNeeded = ConditionalRestart.isRegistrationNeeded();
            }

            // check if small config file recieved
            if (!cis.fullConfig) {
                // Small config: its vendor settings are saved first. A certificate hash equal to
                // the LSC or MIC hash gives 2, which makes the handlers fetch the file again.
                // Otherwise CAPF values are stored without starting CAPF, and the result is 1 in
                // EMCC mode or 3 outside it.
                TraceDefaults.notice(getClass().getName(), "processConfigNoError", "Small config file recieved");

                // If the config file contains vendor settings (e.g. a new
                // load id), store them so the phone can request an update
                if (cis.vendorConfig != null) {
                    TraceDefaults.notice(getClass().getName(), "processConfigNoError",
                            "===save vendor config from mini config file");

                    vendorConfig.setConfigProperties(cis);
                }

                if (certHashMatches(cis.certHash)) {
                    if (!cis.encrConfig) {
                        TraceDefaults.traceInterface.warn(
                                getClass().getName(),
                                "processConfigNoError",
                                "Small config file with encrConfig == false!!!!");
                    }
                    // The encryption flag is committed as the file says before returning 2, so the
                    // re-request in handleTftpResponse picks mode 2 or 1 from it.
                    setConfigEncrProperties(cis.encrConfig);
                    return 2;
                }

                // since it's a small config file, set CAPF based on CAPF setting in file
                setConfigCapfProperties(cis, false);

                // In EMCC mode the CAPF certificate step is skipped and the small config counts as
                // changed.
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
                    // Outside EMCC mode the handlers treat 3 as a certificate mismatch and start
                    // CAPF processing with 3.
                    return 3;
                }
            }

            // check if is in call manager list
            if (isCallManagerListEmpty(cis)) {
                // A full config with no call manager names is rejected after the subclass hook
                // runs, before any generic, SRST or call agent property is committed.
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
            // Only the IP stack, generic, SRST and call agent results above count toward the final
            // 1 or 0; the CAPF and encryption commits do not.
            setConfigEncrProperties(cis.encrConfig);

            // Add check to see if this phone is a daisy-chain
            // slave. If so this is all thats needed
            if (DeviceNetworkCapabilities.supportsDaisy()) {
                // If it's a slave phone then stop processing,
                // and return information saying a successful
                // result.
                if (((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.daisy.role0")).getValue() == 2) {
                    // A daisy-chain phone in role 2 returns 0 here even if properties changed, and
                    // it skips the locale update.
                    TraceDefaults
                            .notice(getClass().getName(), "processConfigNoError",
                                    "Device is chosen as slave during the config file parsing, will stop locale setting.");
                    return 0;
                }
            }

            // The user locale property gets the user locale name and version, and the network
            // locale property gets the network ones.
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
            // Default file: the load id comes from DeviceType for this file, all defaults are
            // forced, the call agents are taken from the file, and then the protocol hook
            // overwrites what it needs. Only the call agent and protocol results count toward the
            // result.
            final XmlDefaultConfigObject defaultObj = getXmlDefaultConfigObject(defaultParm);
            if (!processLoadId(null, DeviceType.getLoadId(defaultObj), "")) {
                // if processLoadId returns false the phone does not
                // continue processing the config file. The config file
                // is handed off to the vendor for upgrade.
                return -1;
            }

            createDefaultProperties(true);
            callAgentChange = setConfigCallAgentProperties(defaultObj.getCallAgentInfo());
            // Overwrite properties set by default
            genericChange = setProtocolDefaultConfigProperties(defaultObj);

            // check whether auto registration is disabled
            if (defaultParm.getAutoregConf().equals("disabled")) {
                // A disabled auto registration returns 4 even when properties changed.
                // handleTftpResponse then starts the retry timer instead of registering.
                return 4;
            }
        } else {
            // A document of any other class changes nothing, and the method returns 0.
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

        if (genericChange || srstChange || callAgentChange || ipConfigChange) {
            return 1;
        } else {
            return 0;
        }
    }

  // Writes the SSH credentials to a RAM file and hands it to the security
  // service; with missing credentials the secured file is deleted instead.
  private void writeSshUserInfoToFile(String userId, String pwd) {
    // Empty or null credentials delete the secure copy instead, with operation 3. Otherwise the
    // user id and password are written as two newline-terminated lines to a RAM file, which
    // operation 1 then copies to the secure location. A result of 1 from either operation is
    // logged as a failure.
    if (TraceDefaults.checkLevel(Level.INFO)) {
      TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
          "Ssh user info is " + userId);
    }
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
    // Only traces. A URL whose host is a literal IPv6 address gets a warning that it will be
    // ignored, but nothing is changed here.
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
   * Commits the common settings of a full config. Returns true when a reset is needed, either from
   * the port auto link sync or security mode checks here or from setProtocolConfigProperties.
   */
  private boolean setConfigProperties(XmlConfigObject configObj) {
    boolean reset = false;

    // Both processed flags are cleared before anything else and stay false until the services step
    // near the end sets services-processed to true.
    PropertyHelper.commitBooleanProperty("device.settings.configprocessed", false, false);
    PropertyHelper.commitBooleanProperty("device.settings.config.servicesprocessed", false, false);

    if ( DeviceOtherCapabilities.isSynSecd() ) {
      // On devices where isSynSecd is true, the credentials go straight to the security service;
      // on other devices they go through a file.
      security.setSSHInfo(1, configObj.sshUserId, configObj.sshPasswd);
    } else {
      writeSshUserInfoToFile(configObj.sshUserId, configObj.sshPasswd);
    }
    // The proxy server URL has no secure variant and is committed as given.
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
    // The reads that follow only trace the committed values; an empty value is traced as null.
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

    // These commits run in order, and each clamps or commits on change as its helper defines. None
    // of their results feeds the reset flag.
    PropertyHelper.commitStringProperty("device.settings.password", configObj.phonePassword);
    PropertyHelper.commitBooleanProperty(CommonPropertyNames.BACKGROUND_IMAGE_ACCESS, configObj.backgroundImage);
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
    // Only a BLF value of 3 enables the BLF property; every other value disables it.
    if (configObj.blfValue == 3) {
      blfEnabled = true;
    }
    PropertyHelper.commitBooleanProperty("device.config.blfenabled", blfEnabled);
    if (configObj.vendorConfig != null) {

      // A reset is flagged when the stored sync setting is true and the file value is 48, or when
      // it is false and the file value is 49. vendorConfig.setConfigProperties then stores the new
      // vendor settings.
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
      // In addressing mode 1, a non-zero video capability produces a status message.
      if(configObj.ipAddressingMode == 1) {
        if(configObj.vendorConfig.videoCapability != 0) {
          // The IPv6 video limitation is notified to the user via the Properties plane.
          ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue("VideoCap with IPv6 Only");
        }
      }
    }
    int keyMapConfigured = 0;
    // One set of add-on properties is committed for every supported index, empty ones included, so
    // modules no longer configured are cleared. Example with three supported slots and modules at
    // 0 and 1: the configured, active and native configured counts become 2, and native max
    // support becomes 3.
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
    PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.cfg.count", keyMapConfigured);
    PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.active.count", keyMapConfigured);
    PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.nativemaxsupport",
      DeviceLines.getMaxKEMSupported());
    PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.nativemaxconfigured",
      keyMapConfigured);
    // The idle timer is committed as parsed, with no range check.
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
      // Encoding the charset name with itself tests whether the platform supports it. An
      // unsupported name stores ISO-8859-1 instead; a supported name such as UTF-8 is kept.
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
    // A DSCP of 256 or more falls back to 0 for config and services and to 96 for connections, so
    // 300 is stored as 0 or 96. Values below 256 are stored as given.
    commitDscpProperty("device.config.io.dscp.services", (configObj.dscpForPhoneServices >= 256)
                                                                ? 0
                                                                : configObj.dscpForPhoneServices);
    commitDscpProperty("device.config.io.dscp.connections", (configObj.dscpForCmToDevice >= 256)
                                                                   ? 96
                                                                   : configObj.dscpForCmToDevice);

    // A differing security mode flags a reset; the new mode is committed either way.
    if(securityMode.isEqual(configObj.securityMode) == false) {
      reset = true;
    }

    securityMode.setSecurityValue(configObj.securityMode);
    securityMode.commit();

    // A null user id leaves both user id properties as they were.
    if (configObj.userID != null) {
      PropertyHelper.commitStringProperty("device.settings.config.userid", configObj.userID);
      if(DeviceOtherCapabilities.supportsBtHFP()) {
        PropertyHelper.commitStringProperty("device.accessories.bt.userid", configObj.userID);
      }
    }

    PropertyHelper.commitStringProperty("device.settings.config.missedcallloggingoption", configObj.getMissedCallLoggingOption());

    // Persist services.xml file
    if ( configObj.phoneServices != null) {
      // A services document is stored as an XML property. Without one the property is removed, and
      // a missing property is not treated as an error.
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

    // Set true only after the services property has been handled.
    PropertyHelper.commitBooleanProperty("device.settings.config.servicesprocessed", true, false);

    /*
     * Set the configured time zone, otherwise the default timezone
     */
    try {
      // timeZone comes from processTimeZone. An invalid zone or date template falls back to the
      // defaults. If the property does not exist yet, it is created and committed with both
      // values.
      TimeDateProperty tz = (TimeDateProperty) SystemManager.getPropertyManager()
              .getProperty("device.config.timedate");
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

    // Without a VPN group, the user sees an error status and all VPN properties are forced back to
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

    // The protocol hook is evaluated first, so it runs even when reset is already true.
    return setProtocolConfigProperties(configObj) || reset;
  }

    /*
     * 
     * CONFIG is a class that stores the settings of a parsed config file as device properties.
     *  
     */

    private boolean setConfigSrstProperties(XmlConfigObject xmlConfigObject)
    {
        // All SRST entries are removed from the security service before the new ones are decided,
        // so each call rebuilds them. The return is true when any address or port commit reported
        // a change; a change of the option alone does not count.
        String srstOption = xmlConfigObject.srstInfo.srstOption;
        boolean newValues = false; // must be initialized to false before accumulating results
        boolean newIP1 = false;
        boolean newIP2 = false;
        boolean newIP3 = false;
        boolean newPort1 = false;
        boolean newPort2 = false;
        boolean newPort3 = false;
        // srstOptVal stays -1 when the option text matches none of the four names, and that -1 is
        // what gets committed.
        int srstOptVal = -1;

        //
        // Remove all SRST entities to prepare for potential changes to SRST configuration.
        //
        security.removeSrstEntities();

        //
        // Determine the SRST option requested in the configuration.
        //
        if (srstOption.equals("Disable"))
        {
            srstOptVal = 0;
        }
        else if (srstOption.equals("Legacy Configuration"))
        {
            srstOptVal = 2;
        }
        else if (srstOption.equals("Use Default Gateway"))
        {
            srstOptVal = 1;
        }
        else if (srstOption.equals("User Specific"))
        {
            srstOptVal = 3;
        }

        //
        // Take appropriate action based on SRST option.
        //
        if (srstOptVal == 3) // User-Specific
        {
            // User Specific: option 3, the three addresses and ports from the file, and the file's
            // certificate unless it is all zeros.
            PropertyHelper.commitByteProperty("device.settings.config.srstinfo.srstoption",
                (byte) srstOptVal);
            newIP1 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress1",
                xmlConfigObject.srstInfo.ipAddr1);
            newIP2 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress2",
                xmlConfigObject.srstInfo.ipAddr2);
            newIP3 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress3",
                xmlConfigObject.srstInfo.ipAddr3);
            newPort1 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port1",
                xmlConfigObject.srstInfo.port1);
            newPort2 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port2",
                xmlConfigObject.srstInfo.port2);
            newPort3 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port3",
                xmlConfigObject.srstInfo.port3);
            // set the certificate property
            if (hasSrstCert(xmlConfigObject.srstInfo.base64Cert))
            {
                srstCertProp.setValue(xmlConfigObject.srstInfo.ipAddr1, xmlConfigObject.srstInfo.base64Cert,
                    xmlConfigObject.srstInfo.isSecure);
            }
            else
            {
                srstCertProp.setValue(xmlConfigObject.srstInfo.ipAddr1, new byte[0], xmlConfigObject.srstInfo.isSecure);
            }
            // process the changes to the certificate
            srstCertProp.commit();
        }
        else if (srstOptVal == 1) // use default gateway address
        {
            PropertyHelper.commitByteProperty("device.settings.config.srstinfo.srstoption",
                (byte) srstOptVal);

            try
            {
                StringProperty stringP = (StringProperty) thePropertyManager
                    .getProperty("device.settings.network.defaultgateway1");
                newIP1 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress1", stringP
                    .getValue());

                // set the certificate property
                if (hasSrstCert(xmlConfigObject.srstInfo.base64Cert))
                {
                    srstCertProp.setValue(stringP.getValue(), xmlConfigObject.srstInfo.base64Cert,
                        xmlConfigObject.srstInfo.isSecure);
                }
                else
                {
                    srstCertProp.setValue(stringP.getValue(), new byte[0], xmlConfigObject.srstInfo.isSecure);
                }
            }
               
            catch (PropertyException pe)
            {
                newIP1 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress1", "");
                srstCertProp.setValue("", (new byte[0]), false);
            }
            newIP2 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress2", "");
            newIP3 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress3", "");
            newPort1 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port1",
                getDefaultSrstPort());
            newPort2 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port2",
                getDefaultSrstPort());
            newPort3 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port3",
                getDefaultSrstPort());
            // process the changes to the certificate
            srstCertProp.commit();
        }
        else // 0 - disable, 2 - legacy or unknown option
        {
            // Disable, Legacy Configuration and unknown options clear all addresses, set default
            // ports and clear the certificate. The option is committed as 0, 2 or -1.
            PropertyHelper.commitByteProperty("device.settings.config.srstinfo.srstoption",
                (byte) srstOptVal);
            newIP1 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress1", "");
            newIP2 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress2", "");
            newIP3 = PropertyHelper.commitStringProperty("device.settings.config.srstinfo.ipaddress3", "");
            newPort1 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port1",
                getDefaultSrstPort());
            newPort2 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port2",
                getDefaultSrstPort());
            newPort3 = PropertyHelper.commitIntegerProperty("device.settings.config.srstinfo.port3",
                getDefaultSrstPort());
            srstCertProp.setValue("", (new byte[0]), false);
            // process the changes to the certificate
            srstCertProp.commit();
        }

        if ((newIP1 == true) || (newIP2 == true) || (newIP3 == true) || (newPort1 == true) || (newPort2 == true)
            || (newPort3 == true))
        {
            return true; // there are new values in this part of Config
        }
    
        // newValues is never changed, so this path returns false.
        return newValues; /* false */
    }

    /**
     * hasSrstCert
     * 
     * Checks a binary certificate for all zeros; returns true if any byte is non-zero.
     *  
     */
    private boolean hasSrstCert(byte[] certBytes)
    {
        // Returns true at the first non-zero byte, so {0, 0, 5} is true at index 2. An empty or
        // all-zero array is false and is stored as no certificate.
        boolean ret = false;
        for (int i = 0; i < certBytes.length; i++)
        {
            if (certBytes[i] != 0)
            {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * sortCcmList
     * 
     * Sorts call manager list using priority values. A copy of the list is created and sorted before being returned.
     */
    public static XmlCallAgentObject[] sortCcmList(XmlCallAgentObject[] unsortedList)
    {
        // Get a copy of the array so that original array is not updated.
        XmlCallAgentObject sortedArray[] = new XmlCallAgentObject[unsortedList.length];
        // Bubble sort by ascending priority on a shallow copy, stopping after a pass with no
        // swaps. Only strictly greater priorities swap, so equal priorities keep their file order.
        // Example [2, 0, 1]: the first pass gives [0, 1, 2], and the second has no swap and ends
        // the sort. The first element ends up stored as callmanager1.
        System.arraycopy(unsortedList, 0, sortedArray, 0, unsortedList.length);
        // Do the bubblesort
        boolean exchanged;
        int k;
        for (k = sortedArray.length; --k >= 0;)
        {
            exchanged = false;
            for (int j = 0; j < k; j++)
            {
                if (sortedArray[j].priority > sortedArray[j + 1].priority)
                {
                    XmlCallAgentObject temp = sortedArray[j];
                    sortedArray[j] = sortedArray[j + 1];
                    sortedArray[j + 1] = temp;
                    exchanged = true;
                }
            }
            if (!exchanged) break;
        }
        return sortedArray;
    }

    /**
     * sortTvsList
     * 
     * Sorts TVS list using priority values. A copy of the list is created and sorted before being returned.
     */
    protected XmlTvsInfoObject[] sortTvsList(XmlTvsInfoObject[] unsortedList)
    {
        // Get a copy of the array so that original array is not updated.
        XmlTvsInfoObject sortedArray[] = new XmlTvsInfoObject[unsortedList.length];
        // Same sort as sortCcmList, applied to TVS entries; the input array is not reordered.
        System.arraycopy(unsortedList, 0, sortedArray, 0, unsortedList.length);
        // Do the bubblesort
        boolean exchanged;
        int k;
        for (k = sortedArray.length; --k >= 0;)
        {
            exchanged = false;
            for (int j = 0; j < k; j++)
            {
                if (sortedArray[j].priority > sortedArray[j + 1].priority)
                {
                    XmlTvsInfoObject temp = sortedArray[j];
                    sortedArray[j] = sortedArray[j + 1];
                    sortedArray[j + 1] = temp;
                    exchanged = true;
                }
            }
            if (!exchanged) break;
        }
        return sortedArray;
    }

    /**
     * setConfigEncrProperties
     * 
     * Stores whether the config file was encrypted
     * 
     * @param boolean
     *            fileEncrypted - true if the config file was encrypted
     */

    private boolean setConfigEncrProperties(boolean fileEncrypted)
    {        

        // Always returns true. The flag decides the transfer mode of the next
        // requestConfigFile(String) call.
        PropertyHelper.commitBooleanProperty("device.settings.config.encrConfig", fileEncrypted);
        return true;
    }

    /**
     * certHashMatches
     * 
     * Compares the hexstring of the config hash with the one from the security property. If they are the same, then we
     * know we previously wrote the config file to this phone.
     * 
     * @param String
     *            hexHash - hexstring of the config hash
     * @return true if the hash matches the LSC or MIC hash, false otherwise
     */
    private boolean certHashMatches(String hexHash)
    {
        // Matching is exact, case-sensitive string equality, first against the LSC hash from
        // getCertHash(1) and then against the MIC hash from getCertHash(0). A null hash from the
        // security service is skipped.
        String tempCertHash = null;
        // A null or empty file hash never matches.
        if ((hexHash == null) || (hexHash.equals("")))
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                        "******* CONFIG FILE HASH ********");
                TraceDefaults.traceInterface.debug(this.getClass()
                    .getName(), "?", "empty or null - returning false");
            }
            return false;
        }
        
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {            
            TraceDefaults.traceInterface.debug(this.getClass()
                        .getName(), "?", "******* CONFIG FILE HASH ********");
            TraceDefaults.traceInterface.debug(this.getClass()
                    .getName(), "?", hexHash);         
        }
        
        // First try to use the LSC certificate.
        
        tempCertHash = security.getCertHash(1);
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {            
            TraceDefaults.traceInterface.debug(this.getClass()
                        .getName(), "?", "******* LSC HASH ********");
            TraceDefaults.traceInterface.debug(this.getClass()
                    .getName(), "?", tempCertHash);        
        }
        if (tempCertHash != null)
        {
            if (hexHash.equals(tempCertHash))
            {
                return true;
            }
        }

        // Then try the MIC certificate.
        
        tempCertHash = security.getCertHash(0);
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            TraceDefaults.traceInterface.debug(this.getClass()
                        .getName(), "?", "******* MIC HASH ********");
            TraceDefaults.traceInterface.debug(this.getClass()
                    .getName(), "?",tempCertHash);            
        }
        if (tempCertHash != null)
        {
            if (hexHash.equals(tempCertHash))
            {
                return true;
            }
        }

        
        return false;
    }

    /**
     * setConfigCapfProperty
     * 
     * Save the config capf properties data and, if requested, start CAPF processing
     * 
     */
    private boolean setConfigCapfProperties(XmlConfigObject xmlConfigObject, boolean useCucm)
    {
        // The DSCP value is read from the stored config DSCP property. In the full config path,
        // setConfigProperties has just committed it; a small config uses whatever was stored
        // before. The IPv6 CAPF server property is updated only with a non-empty address. CAPF
        // processing with 2 starts only when useCucm is true. Always returns false.
        boolean rtnVal = false;
        
                       
        IntegerProperty dscpConfigProp = (IntegerProperty) SystemManager.getPropertyManager()
            .getProperty("device.config.io.dscp.config");
        int dscpValue = dscpConfigProp.getValue();
        
        capfProp.setValue(xmlConfigObject.capfInfo.processNodeName, xmlConfigObject.capfInfo.ipv6Address,
            xmlConfigObject.capfInfo.phonePort, xmlConfigObject.capfAuthMode, xmlConfigObject.capfInfo.ipMode,
            dscpValue);

        capfProp.commit();
              
        if ((xmlConfigObject.capfInfo.ipv6Address != null) && !(xmlConfigObject.capfInfo.ipv6Address.equals("")))
        {
            PropertyHelper.commitStringProperty("device.settings.network.ipv6capfserver",
                xmlConfigObject.capfInfo.ipv6Address);
        }
        // If there is a CUCM perform any MIC/LSC actions.
        if (useCucm)
        {
            capfProp.processCapf(2);
            
        }

        return rtnVal;
    }

    /**
     * setConfigTvsProperties
     * 
     * Populates TVS property fields from the config file, using the TVS list sorted by priority
     */
    boolean setConfigTvsProperty(XmlTvsInfoObject[] tvsInfoArray, int configipmode, int configipprefmode,
            int configDscpValue)
    {

        // Entries 0, 1 and 2 of the sorted list fill the three TVS server slots, so the array must
        // have at least three entries. Always returns true.
        TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "setConfigTvsProperty IP mode "+ configipmode +  "IP Pref " + configipprefmode + "DSCP " + configDscpValue);
        
        // Sort the Tvs list based on priority
        XmlTvsInfoObject[] sortedTvsList = sortTvsList(tvsInfoArray);

        tvsProp.setValue(sortedTvsList[0].ipv4NodeName, sortedTvsList[0].ipv6NodeName, sortedTvsList[0].tvsPort,
            sortedTvsList[1].ipv4NodeName, sortedTvsList[1].ipv6NodeName, sortedTvsList[1].tvsPort,
            sortedTvsList[2].ipv4NodeName, sortedTvsList[2].ipv6NodeName, sortedTvsList[2].tvsPort, configipmode,
            configipprefmode, configDscpValue);

        return true;
    }

    /**
     * traceDnsv4Error
     * 
     * Routine to return a true or false depending on the DNSv4 failures
     * 
     */
    protected boolean traceDnsv4Error()
    {
        // Returns false while delayRegister is set. Otherwise it returns true only when the
        // addressing mode allows IPv4, the IPv4 stack is valid and IpAddress reports a valid IPv4
        // address.
        IPAddressingModeProperty ipAddressingMode = (IPAddressingModeProperty) Property
            .getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty ipStatesProp = (IpStacksStateProperty) SystemManager.getPropertyManager().getProperty(
            "device.settings.network.ipstacksstate");
        boolean ipv6AddressFlag = true;

        if (delayRegister)
        {
            return false;
        }

        if (ipAddressingMode.ipV4ModeValid() && ipStatesProp.isIPv4Valid())
        {
            ipv6AddressFlag = true;
        }
        else
        {
            ipv6AddressFlag = false;
        }
        return (ipv6AddressFlag && IpAddress.isIpv4AddressValid());
    }

    /**
     * traceDnsv6Error
     * 
     * Routine to return a true or false depending on the DNSv6 failures
     * 
     */
    protected boolean traceDnsv6Error()
    {
        // IPv6 counterpart of traceDnsv4Error, with the same delayRegister rule.
        IPAddressingModeProperty ipAddressingMode = (IPAddressingModeProperty) Property
            .getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty ipStatesProp = (IpStacksStateProperty) SystemManager.getPropertyManager().getProperty(
            "device.settings.network.ipstacksstate");
        boolean ipv6AddressFlag = true;

        if (delayRegister)
        {
            return false;
        }

        if (ipAddressingMode.ipV6ModeValid() && ipStatesProp.isIPv6Valid())
        {
            ipv6AddressFlag = true;
        }
        else
        {
            ipv6AddressFlag = false;
        }
        return (ipv6AddressFlag && IpAddress.isIpv6AddressValid());
    }

    /**
     * getIPv4Address
     * 
     * This function checks whether the ipv4 address is a valid ip address or converts the domain names to ip address.
     * 
     * @return ipAddress
     *  
     */
    private String getIPv4AddressForCUCM(String testIPv4, String testIPv6, int cucmNum)
    {
        boolean ipAddressMissing = false;
        boolean ipv6AddressMissing = false;
        String tempAddress;

        if ((testIPv4.length() > 0) && (!testIPv4.equals("0.0.0.0")))
        {
            ipAddressMissing = false;
        }
        else
        {
            ipAddressMissing = true;
        }
        
        if ((testIPv6.length() > 0) && (!testIPv6.equals("::")))
        {
            ipv6AddressMissing = false;
        }
        else
        {
            ipv6AddressMissing = true;
        }

        if (ipAddressMissing)
        {
            if ((ipv6AddressMissing == false) && (!IpAddress.isIpv6Address(testIPv6)) && (!IpAddress.isIpv4Address(testIPv6)))
            {
                tempAddress = NetUtil.getIPv4HostByName(testIPv6, false);
            }
            else
            {
                tempAddress = "" ;
            }
        }
        else
        {
            if (IpAddress.isIpv4Address(testIPv4))
            {
                tempAddress = testIPv4;
            }
            else
            {
                tempAddress = NetUtil.getIPv4HostByName(testIPv4, false);
            }
        }
        return tempAddress;
    }

    /**
     * getIPv6Address
     * 
     * This function checks whether the call manager address is in the IPv6 format or the switch is in IPv6 format. The
     * domain names are converted to IPv6 format address.
     * 
     * @return ipAddress
     *  
     */
    private String getIPv6AddressForCUCM(String testIPv4, String testIPv6, int cucmNum)
    {
        // Mirror of getIPv4AddressForCUCM. If the IPv6 value is missing and the IPv4 field holds a
        // host name, that name is resolved to IPv6; otherwise the result is empty. A present IPv6
        // literal is kept and a host name is resolved. The caller treats :: as a failed lookup.
        boolean ipAddressMissing = false;
        boolean ipv6AddressMissing = false;
        String tempAddress;

        if ((testIPv4.length() > 0) && (!testIPv4.equals("0.0.0.0")))
        {
            ipAddressMissing = false;
        }
        else
        {
            ipAddressMissing = true;
        }

        if ((testIPv6.length() > 0) && (!testIPv6.equals("::")))
        {
            ipv6AddressMissing = false;
        }
        else
        {
            ipv6AddressMissing = true;
        }

        if (ipv6AddressMissing)
        {
            if ((ipAddressMissing == false) && (!IpAddress.isIpv4Address(testIPv4)) && (!IpAddress.isIpv6Address(testIPv4)))
            {
                tempAddress = NetUtil.getIPv6HostByName(testIPv4, false);
            }
            else
            {
                tempAddress = "";
            }
        }
        else
        {
            if (IpAddress.isIpv6Address(testIPv6))
            {
                tempAddress = testIPv6;
            }
            else
            {
                tempAddress = NetUtil.getIPv6HostByName(testIPv6, false);
            }
        }
        return tempAddress;
    }

    /**
     * setConfigCallAgentProperties
     * 
     * Populates call agent property fields from config file, with config ip addr value lookups, and updates the
     * DNS resolution status used for alarms
     */
    boolean setConfigCallAgentProperties(XmlCallAgentObject[] callAgentArray)
    { 
        // Sorts the call managers by priority and commits five properties per entry under
        // callmanagerN, with N starting at 1; slots beyond the list length keep their stored
        // values. Returns true when any commit reported a change. DNS status for the alarm info is
        // updated for each name field that is non-empty.
        boolean newValues = false; // must be initialized to false before accumulating results
        boolean newName = false;
        boolean newName2 = false;
        boolean newPort = false;
        boolean newCCM1 = false;
        boolean newCCM2 = false;

        //
        // Sort the CUCM list based on priority order.
        //
        XmlCallAgentObject sortedCA[] = sortCcmList(callAgentArray);

        // Get the object handle to Alarm Info
        EnhancedAlarmInfo enhancedAlarmInfo =
            (EnhancedAlarmInfo) thePropertyManager.getProperty("device.deregistration.alarm.info.0");

        // caIndex + 1 is the slot number, so the entry with the lowest priority value is written
        // to callmanager1.
        for (int caIndex = 0; caIndex < sortedCA.length; ++caIndex)
        {    
            int CUCMIPv4LastDNSErrorCode =0;
            int CUCMIPv6LastDNSErrorCode =0;
           
            if (TraceDefaults.checkLevel(Level.NOTICE))
            {
                TraceDefaults.traceInterface.notice(this.getClass()
                        .getName(), "?", "CUCM in config file: #" + caIndex + " " +
                    sortedCA[caIndex].toString());
            }

            String ipv4Name = sortedCA[caIndex].ipv4NodeName;
            String ipv6Name = sortedCA[caIndex].ipv6NodeName;
            String CUCMIPv4Address = getIPv4AddressForCUCM(ipv4Name,ipv6Name, caIndex + 1);
	    if("0.0.0.0".equals(CUCMIPv4Address))
	    {
		CUCMIPv4LastDNSErrorCode = NetUtil.getLastDNSError();
	    }	    

            String CUCMIPv6Address = getIPv6AddressForCUCM(ipv4Name,ipv6Name, caIndex + 1);
            notice("[setConfigCallAgentProperties] cucm-"+caIndex+" CUCM-IPv4:\"" + ipv4Name+ "\"->\"" + CUCMIPv4Address+ 
            		"\"" + " CUCM-IPv6:\""+ ipv6Name+ "\"->\"" + CUCMIPv6Address+ "\"");
            if("::".equals(CUCMIPv6Address))
	    {
		CUCMIPv6LastDNSErrorCode = NetUtil.getLastDNSError();
	    }	    
            if (TraceDefaults.checkLevel(Level.NOTICE))
            {
                TraceDefaults.traceInterface.notice(this.getClass()
                    .getName(), "?", "cucm-" + caIndex + " CUCM-IPv4 name:\"" + ipv4Name +
                    " ipv4 value=" + CUCMIPv4Address + "\"" + " CUCM-IPv6 name:\"" + ipv6Name + "ipv6 value=" +
                    CUCMIPv6Address);

            }

        
            // A failed lookup stores the configured name as the address, so callmanagerN.address
            // can hold a host name rather than a literal. The error code comes from NetUtil; for
            // IPv6, the resolution status replaces the earlier error code.
            if (CUCMIPv4Address.equals("0.0.0.0"))
            {
                CUCMIPv4Address = ipv4Name;
                CUCMIPv4LastDNSErrorCode = NetUtil.getLastDNSError();
            }
              
            if(CUCMIPv6Address.equals("::"))
            {	      		 	     
            CUCMIPv6Address = ipv6Name;
            CUCMIPv6LastDNSErrorCode = NetUtil.getDnsv6ResolutionStatus();	     
            }
                   
            // Set the Call Agent params.
            newName = PropertyHelper.commitStringProperty("device.settings.config.callmanager.callmanager" +
                (caIndex + 1) + ".name", sortedCA[caIndex].ipv4NodeName);

            newName2 = PropertyHelper.commitStringProperty("device.settings.config.callmanager.callmanager" +
                (caIndex + 1) + ".nameipv6", sortedCA[caIndex].ipv6NodeName);

            newPort = PropertyHelper.commitIntegerProperty("device.settings.config.callmanager.callmanager" +
                (caIndex + 1) + ".port", sortedCA[caIndex].ethernetPort);

            newCCM1 = PropertyHelper.commitStringProperty("device.settings.config.callmanager.callmanager" +
                (caIndex + 1) + ".address", CUCMIPv4Address);

            newCCM2 = PropertyHelper.commitStringProperty("device.settings.config.callmanager.callmanager" +
                (caIndex + 1) + ".addressipv6", CUCMIPv6Address);

            if ((newName == true) || (newName2 == true) || (newPort == true) || (newCCM1 == true) ||
                (newCCM2 == true))
            {
                newValues = true; // there are new values in this part of Config
            }

            // Set the ucm state as the resolution is performed and do not wait for the timer
            // to invoke the update function.
            if ( sortedCA[caIndex].ipv4NodeName.length() > 0 )
            {
                updateUcmDnsv4StatusForAlarm ( caIndex, sortedCA[caIndex].ipv4NodeName, CUCMIPv4Address, CUCMIPv4LastDNSErrorCode );
            }
            if ( sortedCA[caIndex].ipv6NodeName.length() > 0 )
            {
                updateUcmDnsv6StatusForAlarm ( caIndex, sortedCA[caIndex].ipv6NodeName, CUCMIPv6Address, CUCMIPv6LastDNSErrorCode );
            }

        } // FOR LOOP

        return newValues;
    }

    /**
     * updateUcmDnsv4StatusForAlarm
     * 
     * Updates the Call Manager Dnsv4 resolution status for Alarms
     *  
     */
    private void updateUcmDnsv4StatusForAlarm(int index, String hostname, String resolvedIPAddress,
            int resolutionStatus)
    {
        EnhancedAlarmInfo enhancedAlarmInfo = (EnhancedAlarmInfo) SystemManager.getPropertyManager().getProperty(
            "device.deregistration.alarm.info.0");
        final int NO_CUCM_CONFIGURED = 0;
        final int DOMAIN_NAME_RESOLVED = 1;
        final int NAME_SERVER_NOT_RESPONDING = 2;
        final int DOMAIN_NAME_RESOLUTION_FAILED = 3;
        final int INVALID_IP_ADDRESS_MODE = 4;
        final int MAX_CUCM_LIST_SIZE = 3;

        Integer alarmIndex = new Integer(index + 1);
        IPAddressingModeProperty ipAddressModeProp = (IPAddressingModeProperty) Property
            .getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty ipStatesProp = (IpStacksStateProperty) SystemManager.getPropertyManager().getProperty(
            "device.settings.network.ipstacksstate");
        boolean ipv4stackFlag = IpAddress.isIpv4AddressValid();

        
        debug("[updateUcmDnsv4StatusForAlarm] ip-addressing-mode:"+ ipAddressModeProp.toString(false) 
        		+", is ipv4-stack valid?"+ ipStatesProp.getIPv4State() + "(" +ipStatesProp.IPv4StatetoString()+")"+", is-IPv4Address-valid?" + ipv4stackFlag);
        
        if (alarmIndex.intValue() > MAX_CUCM_LIST_SIZE)
        {
            return;
        }
        else if ("".equals(hostname))
        {
            enhancedAlarmInfo.setCucmDnsv4Status(alarmIndex, NO_CUCM_CONFIGURED);
        }
        else
        {
        	if ( resolvedIPAddress.length() == 0 )
            {
                resolutionStatus = 3; // handled as a failed resolution below
            }
            
        	// A hostname made of four dot-separated parts is taken as an IPv4 address.
        	StringTokenizer st = new StringTokenizer(hostname,".");
        	if ( st.countTokens() == 4 )
        	{
        		enhancedAlarmInfo.setCucmDnsv4Status(alarmIndex, INVALID_IP_ADDRESS_MODE);
        	}
        	else
        	{
	            switch (resolutionStatus)
	            {
	                case 0: // Domain name was successfully resolved.
	                    resolutionStatus = DOMAIN_NAME_RESOLVED;
	                    break;              
	                case 2: // Domain name resolution failed because Name Server is not responding.
	                    resolutionStatus = NAME_SERVER_NOT_RESPONDING;
	                    break;
	                default: // Domain name resolution failed.
	                    resolutionStatus = DOMAIN_NAME_RESOLUTION_FAILED;
	                    break;
	            }
	            enhancedAlarmInfo.setCucmDnsv4Status(alarmIndex, resolutionStatus);
            }
        }

    }

    /*
     * Base configuration class of the application. It holds the configuration items
     * for the VoIP protocol, such as the call manager addresses, the SRST settings
     * and the time zone.
     */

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
        if(ucmidx.intValue() > MAX_CUCMSERVER_COUNT)
        	return;

        if("".equals(ddntempv6IPAddress)){
        	emap.setCucmDnsv6Status(ucmidx, DNS_OFF);
        	return;
        }
        
        if(ddntempServerName.length()==0){
        	ddntempdnsErr = -17;
        }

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

        try {
            //create srst ipgateway1 string property
            StringProperty sp = (StringProperty)thePropertyManager.getProperty("device.settings.network.defaultgateway1");
            PropertyHelper.createStringProperty("device.settings.config.srstinfo.ipaddress1",sp.getValue(), overwrite);
        } catch(PropertyException pe) {
            PropertyHelper.createStringProperty("device.settings.config.srstinfo.ipaddress1", "", overwrite);
        }

        PropertyHelper.createStringProperty("device.settings.config.srstinfo.ipaddress2", "", overwrite);

        PropertyHelper.createStringProperty("device.settings.config.srstinfo.ipaddress3", "", overwrite);

        PropertyHelper.createIntegerProperty("device.settings.config.srstinfo.port1", getDefaultSrstPort(), overwrite);
        PropertyHelper.createIntegerProperty("device.settings.config.srstinfo.port2", getDefaultSrstPort(), overwrite);
        PropertyHelper.createIntegerProperty("device.settings.config.srstinfo.port3", getDefaultSrstPort(), overwrite);
    }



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
        deleteSystemPersistentTimeFile(resetPsnt);
        if(resetPsnt){
        	EdgeUtilities.resetAll();
       	}
        
        vendorConfig.deleteConfig();
        if (DeviceNetworkCapabilities.supportVpn()) {
            vpnConfig.deleteConfig();
        }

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

  	if (tzOlsonVersion != null && tzOlsonVersion.trim().length() > 0 &&
  		tzUpdater != null && tzUpdater.trim().length() > 0) {
  		//get tz info from xml as TzOlsonFormat
  		if (DeviceType.getDeviceType() != 659) {
  			tzUpdater = this.J9TimeZoneFile;
  		}
  		String tzVersion = loadTzInfo(tzVersionPath);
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
  	JarFile zf = null;
  	try {
  		zf = new JarFile(FileSystem.getActualPath(filePath));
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
  	} finally {
  		if (zf != null) {
  			try {
  				zf.close();
  			} catch (IOException e) {
  				if(TraceDefaults.checkLevel(Level.ERROR)) {
  					TraceDefaults.traceInterface.printStackTrace(e);
  				}
  			}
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
      			tdp.setDefaultTimezone();
      		}
      		tdp.commit();
  	} catch (InvalidPropertyNameException ipne) {
  		if(TraceDefaults.checkLevel(Level.ERROR)) {
  			TraceDefaults.traceInterface.printStackTrace(ipne);
  		}
  	} catch (NoSuchPropertyException npe) {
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
  			if(entry.getName().endsWith(".zip")) {
  				InputStream is = zf.getInputStream(entry);
  				zis = new ZipInputStream(is);
    // Read each entry from the embedded ZIP file
  				for (ZipEntry zentry = zis.getNextEntry(); zentry != null;
  											  zentry = zis.getNextEntry()) {
  					if (!isInsideDirectory(basePath, new File(filePath, zentry.getName()))) {
  						continue;
  					}
  					StringBuffer sb = new StringBuffer(filePath);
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
  		if (zis != null) {
  			zis.close();
  		}
  	}

  	return true;
  }

  private static boolean isInsideDirectory(String basePath, File file) throws IOException {
  	String path = file.getCanonicalPath();
  	String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
  	return path.equals(basePath) || path.startsWith(prefix);
  }

    /*
     * Contains config related processing, including upgrade status handling
     * and alarm messaging.
     */

	private void handleTzupdaterTftpResponse(String tftpUrl, String fileContent, int tftpStatus) {

		TraceDefaults.traceInterface.info(getClass().getName(), "?", "tzupdater TFTP response, status=" + tftpStatus);
		
		tzTftps++;

		switch (tftpStatus) {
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
			sp.persistValue(PhraseTags.getPhraseText(1155));
		}
	}

	private String loadTzInfo(String filePath) {
		String info = null;
		try {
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

		TraceDefaults.traceInterface.notice(this.getClass().getName(), "statusChanged", ">> status=" + status);
		switch (status) {
		  case 0:{
			Alarmer.alarm( new DownloadStartAlarm(
							upgradeStatus.getLoadId(),
							upgradeStatus.getActiveLoadId()));
		  }
			break;
		  case 1:{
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

		/**
		 * Get config value at multiple levels.
		 * If set at level 1, use that; else if set at level 2, use that; else if set at level 3, use that; else use the default for this setting
		 * @param settingFieldID Setting ID
		 * @param xmlVendorConfig1 level 1 Vendor config file
		 * @param xmlVendorConfig2 level 2 Vendor config file
		 * @param xmlVendorConfig3 level 3 Vendor config file
		 * @return The value to set the setting to.
		 */
		public static int getMultiLevelInt(int settingFieldID, XmlVendorConfigObject xmlVendorConfig1, XmlVendorConfigObject xmlVendorConfig2, XmlVendorConfigObject xmlVendorConfig3) {
			int sysDefault = 0;
			int setting = 255;		// first try unset value
			int setting2 = 255;		// first try unset value
			int setting3 = 255;		// first try unset value
			switch(settingFieldID) {
				case RTCP:

					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getRtcp();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getRtcp();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getRtcp();
					}
					sysDefault = 0;
					break;
				case SETTINGACESS:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getSettingAccess();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getSettingAccess();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getSettingAccess();
					}
					sysDefault = 1;
					break;
				case VIDEOCAP:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getVideoCap();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getVideoCap();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getVideoCap();
					}
					if (DeviceOtherCapabilities.supportsNativeVideo()) {
						sysDefault = 1;
					} else {
						sysDefault = 0;
					}
					break;
				case WEBACESS: 
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getWebAccess();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getWebAccess();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getWebAccess();
					}
					sysDefault = 1;
					break;
				case PEERFIRMWARESHARE:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getPeerFirmwareSharing();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getPeerFirmwareSharing();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getPeerFirmwareSharing();
					}
					sysDefault = 1;
					break;
				case CDPPCPORT:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getEnableCdpPcPort();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getEnableCdpPcPort();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getEnableCdpPcPort();
					}
					sysDefault = 1;
					break;
				case CDPSWPORT:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getEnableCdpSwPort8821();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getEnableCdpSwPort();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getEnableCdpSwPort();
					}
					sysDefault = 1;
					break;
				case LLDPPCPORT:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getEnableLldpPcPort();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getEnableLldpPcPort();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getEnableLldpPcPort();
					}
					sysDefault = 1;
					break;
				case LLDPSWPORT:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getEnableLldpSwPort();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getEnableLldpSwPort();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getEnableLldpSwPort();
					}
					sysDefault = 1;
					break;
				case AUTH8021X:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getEapAuth();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getEapAuth();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getEapAuth();
					}
					sysDefault = 0;
					break;
				case WEBPROTOCOL:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getWebProtocol();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getWebProtocol();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getWebProtocol();
					}
					sysDefault = 0;
					break;
				case PORTAUTOLINKSYNC:
					// not read from the vendor config
					sysDefault = 0;
					break;
				case SWREMOTECONFIG:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getSWRemoteConfig();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getSWRemoteConfig();
						if (!DeviceNetworkCapabilities.supportsGigEthernet() && setting2 == 1000) {
							setting2 = 100;			// change to 100 if this device doesn't support Gigabit
						}
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getSWRemoteConfig();
						if (!DeviceNetworkCapabilities.supportsGigEthernet() && setting3 == 1000) {
							setting3 = 100;			// change to 100 if this device doesn't support Gigabit
						}
					}
					sysDefault = 0;
					break;
				case PCREMOTECONFIG:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getPCRemoteConfig();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getPCRemoteConfig();
						if (!DeviceNetworkCapabilities.supportsGigEthernet() && setting2 == 1000) {
							setting2 = 100;			// change to 100 if this device doesn't support Gigabit
						}
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getPCRemoteConfig();
						if (!DeviceNetworkCapabilities.supportsGigEthernet() && setting3 == 1000) {
							setting3 = 100;			// change to 100 if this device doesn't support Gigabit
						}
					}
					sysDefault = 0;
					break;
				case EIGHTY_BIT_SRTCP:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getEightyBitSrtcp();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getEightyBitSrtcp();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getEightyBitSrtcp();
					}
					sysDefault = 0;
					break;
				case SSHACCESS:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getSSHAccess();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getSSHAccess();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getSSHAccess();
					}
					sysDefault = 1;
					break;
				case FIPSMODE: 
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getFipsMode();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getFipsMode();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getFipsMode();
					}
					sysDefault = 0;
					break;
				case EWPOWEROFFIDLETIME:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getEWPhoneOffIdleTimeout();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getEWPhoneOffIdleTimeout();
						
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getEWPhoneOffIdleTimeout();						
					}
					sysDefault = 60;
					break;
				case INCOMINGCALLTOASTTIMER:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getIncomingCallToastTimer();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getIncomingCallToastTimer();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getIncomingCallToastTimer();
					}
					sysDefault = 5;
					break;
				case TLSRESUMPTIONTIMER:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getTLSResumptionTimer();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getTLSResumptionTimer();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getTLSResumptionTimer();
					}
					sysDefault = -1;
					break;
				case USB1:
					if (DeviceOtherCapabilities.supportsUsb()) {
						if (xmlVendorConfig1 != null) {
							setting = xmlVendorConfig1.getUsb1Enable();
						}
						if (xmlVendorConfig2 != null) {
							setting2 = xmlVendorConfig2.getUsb1Enable();
						}
						if (xmlVendorConfig3 != null) {
							setting3 = xmlVendorConfig3.getUsb1Enable();
						}
						sysDefault = 1;
					}
					break;
				case USB2:
					if (DeviceOtherCapabilities.supportsUsb()) {
						if (xmlVendorConfig1 != null) {
							setting = xmlVendorConfig1.getUsb2Enable();
						}
						if (xmlVendorConfig2 != null) {
							setting2 = xmlVendorConfig2.getUsb2Enable();
						}
						if (xmlVendorConfig3 != null) {
							setting3 = xmlVendorConfig3.getUsb2Enable();
						}
						sysDefault = 1;
					}
					break; 
				case BT:
					if (DeviceOtherCapabilities.supportsBt()) {
						if (xmlVendorConfig1 != null) {
							setting = xmlVendorConfig1.getBluetoothEnable();
						}
						if (xmlVendorConfig2 != null) {
							setting2 = xmlVendorConfig2.getBluetoothEnable();
						}
						if (xmlVendorConfig3 != null) {
							setting3 = xmlVendorConfig3.getBluetoothEnable();
						}
						sysDefault = 1; // default to bluetooth enabled
					}
					break;
				case JOINANDDIRECTTRANSFER:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getJoinAndDirectTransfer();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getJoinAndDirectTransfer();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getJoinAndDirectTransfer();
					}
					sysDefault = 0;
					break;
				case HOLDRESUMEKEY:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getHoldResumeKeyConfig();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getHoldResumeKeyConfig();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getHoldResumeKeyConfig();
					}
					sysDefault = 0;
					break;
				case LOGCALLFROMSHAREDLINE:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getLogCallFromSharedLine();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getLogCallFromSharedLine();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getLogCallFromSharedLine();
					}
					sysDefault = 0;
					break;
				case RINGLOCALE:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getRingLocale();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getRingLocale();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getRingLocale();
					}
					sysDefault = 0;
					break;
				case ALLCALLSONPRIM:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getAllCallsOnPrimary();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getAllCallsOnPrimary();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getAllCallsOnPrimary();
					}
					sysDefault = 0;
					break;
				case REVERTTOALLCALLS:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getRevertToAllCalls();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getRevertToAllCalls();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getRevertToAllCalls();
					}
					sysDefault = 0;
					break;
				case WIFI:
					// not read from the vendor config
					sysDefault = 1;
					break;
				case HOTSPOT:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getHotspotEnable();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getHotspotEnable();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getHotspotEnable();
					}
					sysDefault = 0;
					break;
				case PRIVIDEDIALTONEFROMRELEASEKEY:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getProvideDialToneFromReleaseKey();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getProvideDialToneFromReleaseKey();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getProvideDialToneFromReleaseKey();
					}
					sysDefault = 0;
					break;
				case BTPBAP:
					if (DeviceOtherCapabilities.supportsBt()) {
						if (xmlVendorConfig1 != null) {
							setting = xmlVendorConfig1.getBluetoothPBAPEnable();
						}
						if (xmlVendorConfig2 != null) {
							setting2 = xmlVendorConfig2.getBluetoothPBAPEnable();
						}
						if (xmlVendorConfig3 != null) {
							setting3 = xmlVendorConfig3.getBluetoothPBAPEnable();
						}
						sysDefault = 1; // default to bluetooth PBAP enabled
					} else {
						sysDefault = 0; // default to bluetooth PBAP disabled
					}
					break;
				case BTHFU:
					if (!DeviceOtherCapabilities.supportsBt()) {
						sysDefault = 0; // default to bluetooth hands-free call control disabled because bluetooth is not supported
						break;
					}
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getBluetoothHFUEnable();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getBluetoothHFUEnable();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getBluetoothHFUEnable();
					}
					sysDefault = 1; // default to bluetooth hands-free call control
					break;
				case ACTIONABLE_INCOMING_CALL_ALERT:
					// not read from the vendor config
					sysDefault = 1;
					break;
				case SHOW_CALLHISTORY_FOR_SELECTEDLINE:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getCallHistoryForSelectedLine();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getCallHistoryForSelectedLine();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getCallHistoryForSelectedLine();
					}
					sysDefault = 0;
					break;
				case SIMPLIFIED_NEW_CALL:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getSimplifiedNewCall();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getSimplifiedNewCall();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getSimplifiedNewCall();
					}
					sysDefault = 0;
					break;
				case KEM_ONE_COLUMN_ENABLE:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getKEMOneColumn();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getKEMOneColumn();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getKEMOneColumn();
					}
					sysDefault = 0;
					break;
				case LOWEST_ALERTING_LINE_STATE_PRIORITY:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getLowestAlertingLineStatePriority();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getLowestAlertingLineStatePriority();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getLowestAlertingLineStatePriority();
					}
					sysDefault = 0;
					break;
				case REMOTE_LOG:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getRemoteLog();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getRemoteLog();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getRemoteLog();
					}
					sysDefault = 0;
					break;
				case NEW_CALL_ROLL_OVER:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getNewCallRollOver();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getNewCallRollOver();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getNewCallRollOver();
					}
					sysDefault = 0;
					break;
				case DF_BIT:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getDfBit();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getDfBit();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getDfBit();
					}
					sysDefault = 0;
					break;
				case DISPLAY_ON_WHEN_INCOMING_CALL:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getDisplayOnWhenIncomingCall();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getDisplayOnWhenIncomingCall();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getDisplayOnWhenIncomingCall();
					}
					sysDefault = 1;
					break;
				case POWERNEG:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getPowerNegotiation();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getPowerNegotiation();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getPowerNegotiation();
					}
					sysDefault = 1;
					break;
				case CONSOLE_ACCESS: 
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getConsoleAccess();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getConsoleAccess();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getConsoleAccess();
					}
					sysDefault = 1;
					break;
				case DETECT_CM_CONNECTION_FAILURE: 
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getCMConnectionFailureDetection();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getCMConnectionFailureDetection();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getCMConnectionFailureDetection();
					}
					sysDefault = 0;
					break;
				case HANDSET_WIDEBAND_ENABLE:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getHandsetWidebandEnable();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getHandsetWidebandEnable();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getHandsetWidebandEnable();
					}
					sysDefault = 0; 
					break;
				case EDGE_PWD_PERSISTENT: 
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getEdgePWDPersistent();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getEdgePWDPersistent();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getEdgePWDPersistent();
					}
					sysDefault = 0;
					break;
				case WEBADMIN: 
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getWebAdmin();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getWebAdmin();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getWebAdmin();
					}
					sysDefault = 0;
					break;
				case START_VIDEO_PORT:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getStartVideoPort();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getStartVideoPort();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getStartVideoPort();
					}
					sysDefault = 0;
					break;
				case STOP_VIDEO_PORT:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getStopVideoPort();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getStopVideoPort();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getStopVideoPort();
					}
					sysDefault = 0;
					break;
				case EnableEEEPcPort:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getEEEPcPort();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getEEEPcPort();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getEEEPcPort();
					}
					sysDefault = 1;
					break;
				case EnableEEESwPort:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getEEESwPort();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getEEESwPort();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getEEESwPort();
					}
					sysDefault = 1;
					break;
				case OUTOFRANGE:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getOutOfRangeAlert();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getOutOfRangeAlert();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getOutOfRangeAlert();
					}
					sysDefault = 0;
					break;
				case PROMPTMODE1:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getPromptMode1();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getPromptMode1();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getPromptMode1();
					}
					sysDefault = 0;
					break;
				case SCANNINGMODE:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getScanningMode();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getScanningMode();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getScanningMode();
					}
					sysDefault = 0;
					break;
				case APPBUTTONTIMER:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getAppButtonTimer();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getAppButtonTimer();
						
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getAppButtonTimer();
					}
					sysDefault = 0;
					break;
				case APPBUTTONPRIORITY:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getAppButtonPriority();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getAppButtonPriority();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getAppButtonPriority();
					}
					sysDefault = 0;
					break;
				case SENDKEYACTION:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getSendKeyAction();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getSendKeyAction();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getSendKeyAction();
					}
					sysDefault = 0;
					break;
				case HOMESCREEN: 
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getHomeScreen();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getHomeScreen();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getHomeScreen();
					}
					sysDefault = 0;
					break;
				case POWEROFFWHENCHARGING:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getPowerOffWhenCharging();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getPowerOffWhenCharging();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getPowerOffWhenCharging();
					}
					sysDefault = 0;
					break;
				case ACCESSFAVORITES:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getAccessFavorites();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getAccessFavorites();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getAccessFavorites();
					}
					sysDefault = 0;
					break;
				case ACCESSCONTACTS: 
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getAccessContacts();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getAccessContacts();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getAccessContacts();
					}
					sysDefault = 0;
					break;
				case ACCESSVOICEMAIL: 
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getAccessVoicemail();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getAccessVoicemail();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getAccessVoicemail();
					}
					sysDefault = 1;
					break;
				case ACCESSAPPS: 
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getAccessApps();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getAccessApps();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getAccessApps();
					}
					sysDefault = 1;
					break;
				case DIVERT_ALERTING_CALL:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getDivertAlertingCall();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getDivertAlertingCall();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getDivertAlertingCall();
					}
					sysDefault = 1;
					break;
				case TLS12_ONLY:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getTls12Only();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getTls12Only();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getTls12Only();
					}
					sysDefault = 0;
					break;
				case VIBRATE_ON_CALL:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getVibrateOnCall();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getVibrateOnCall();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getVibrateOnCall();
					}
					sysDefault = 0; 
					break;
				default:
					setting = 255;		// first try unset value
					setting2 = 255;		// first try unset value
					setting3 = 255;		// first try unset value
					sysDefault = 0;
					break;				
			}
			
			if (setting == 255 && setting2 == 255 && setting3 == 255) {
				return sysDefault;	
			}
			else if (setting != 255) {			// override default from level 1
				return setting;
			}
			else if (setting2 != 255) {		// override default from level 2
				return setting2;
			}
			else if (setting3 != 255) {		// override default from level 3
				return setting3;
			}
			else {
				return 0;
			}
		}


        /**
         * Looks up the value for a key in the vendor, common and enterprise
         * configurations, in that order of precedence.
         *
         * @param key int
         * @param vendorConfig XmlVendorConfigObject
         * @param commonConfig XmlVendorConfigObject
         * @param enterpriseConfig XmlVendorConfigObject
         * @return the first value received, or the key's default when none
         *         of the configurations holds one
         */

        public static String getMultiLevelStr(int key,
                                              XmlVendorConfigObject vendorConfig,
                                              XmlVendorConfigObject commonConfig,
                                              XmlVendorConfigObject
                                              enterpriseConfig) {

            String retVal = "";
            String vendor = "NOT_RCVD";
            String common = "NOT_RCVD";
            String enterprise = "NOT_RCVD";
            String defaultVal = "";

            switch (key) {
                case LOADSERVER:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getLoadServer();
                    common = (commonConfig == null) ? common :
                        commonConfig.getLoadServer();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getLoadServer();
                    defaultVal = "";
                    break;

                            case LOG_SERVER:
                                vendor = (vendorConfig == null) ? vendor :
                                    vendorConfig.getLogServer();
                                common = (commonConfig == null) ? common :
                                    commonConfig.getLogServer();
                                enterprise = (enterpriseConfig == null) ?
                                    enterprise : enterpriseConfig.getLogServer();
                                defaultVal = "";
                                break;

                case LOADSERVERIPV6:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getIPv6LoadServer();
                    common = (commonConfig == null) ? common :
                        commonConfig.getIPv6LoadServer();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getIPv6LoadServer();
                    defaultVal = "";
                    break;

                case IPV6_LOG_SERVER:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getIPv6LogServer();
                    common = (commonConfig == null) ? common :
                        commonConfig.getIPv6LogServer();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getIPv6LogServer();
                    defaultVal = "";
                    break;

                case DAYSDISPLAYNOTACTIVE:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getDaysDisplayNotActive();
                    common = (commonConfig == null) ? common :
                        commonConfig.getDaysDisplayNotActive();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getDaysDisplayNotActive();
                    defaultVal = "";
                    break;

                case DISPLAYONTIME:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getDisplayOnTime();
                    common = (commonConfig == null) ? common :
                        commonConfig.getDisplayOnTime();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getDisplayOnTime();
                    defaultVal = "";
                    break;

                case DISPLAYONDURATION:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getDisplayOnDuration();
                    common = (commonConfig == null) ? common :
                        commonConfig.getDisplayOnDuration();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getDisplayOnDuration();
                    defaultVal = "";
                    break;

                case DISPLAYONIDLE:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getDisplayIdleTimeout();
                    common = (commonConfig == null) ? common :
                        commonConfig.getDisplayIdleTimeout();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getDisplayIdleTimeout();
                    defaultVal = "";
                    break;

                case ENABLEMUTEFEATURE:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getEnableMuteFeature();
                    common = (commonConfig == null) ? common :
                        commonConfig.getEnableMuteFeature();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getEnableMuteFeature();
                    defaultVal = "false";
                    break;

                case EWENABLEDAYS:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getEWEnablePSP();
                    common = (commonConfig == null) ? common :
                        commonConfig.getEWEnablePSP();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getEWEnablePSP();
                    defaultVal = "";
                    break;

                case EWPOWERONTIME:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getEWPhoneOnTime();
                    common = (commonConfig == null) ? common :
                        commonConfig.getEWPhoneOnTime();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getEWPhoneOnTime();
                    defaultVal = "00:00";
                    break;

                case EWPOWEROFFTIME:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getEWPhoneOffTime();
                    common = (commonConfig == null) ? common :
                        commonConfig.getEWPhoneOffTime();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getEWPhoneOffTime();
                    defaultVal = "24:00";
                    break;

                case EWDOMAIN:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getEWDomain();
                    common = (commonConfig == null) ? common :
                        commonConfig.getEWDomain();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getEWDomain();
                    defaultVal = "";
                    break;

                case EWSECRET:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getEWSecret();
                    common = (commonConfig == null) ? common :
                        commonConfig.getEWSecret();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getEWSecret();
                    defaultVal = "";
                    break;

                case EWALLOWOVERRIDE:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getEWAllowOverrides();
                    common = (commonConfig == null) ? common :
                        commonConfig.getEWAllowOverrides();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getEWAllowOverrides();
                    defaultVal = "";
                    break;

                case EWALERTENABLE:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getEWEnableAudibleAlert();
                    common = (commonConfig == null) ? common :
                        commonConfig.getEWEnableAudibleAlert();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getEWEnableAudibleAlert();
                    defaultVal = "";
                    break;

                case DEFAULT_WALLPAPER_FILE:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getDefaultWallpaperFile();
                    common = (commonConfig == null) ? common :
                        commonConfig.getDefaultWallpaperFile();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getDefaultWallpaperFile();
                    defaultVal = "";
                    break;

                case LOG_PROFILE:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getLogProfile();
                    common = (commonConfig == null) ? common :
                        commonConfig.getLogProfile();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getLogProfile();
                    defaultVal = "";
                    break;

                case PRT_URL:
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getPRTURL();
                    common = (commonConfig == null) ? common :
                        commonConfig.getPRTURL();
                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getPRTURL();
                    defaultVal = "";
                    break;

                case QED_CONTROLLED_ADMIN_PASSWORD:
                    TraceDefaults.traceInterface.debug("Config", "?",
                        "case QED_CONTROLLED_ADMIN_PASSWORD");

                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getQedControlledAdminPassword();

                    // the password itself is never written to the trace
                    if (vendorConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug("Config", "?",
                               "vendor=****");
                    }
                    common = (commonConfig == null) ? common :
                        commonConfig.getQedControlledAdminPassword();
                    if (commonConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug("Config", "?",
                               "common=****");
                    }

                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getQedControlledAdminPassword();
                    if (enterpriseConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug("Config", "?",
                               "enterpriseConfig=****");
                    }
                    defaultVal = "";

                    break;

                case SPECIALNUMBERS:
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                       TraceDefaults.traceInterface.debug("Config", "?",
                              "case QED_CONTROLLED_ADMIN_PASSWORD");
                    }
                    vendor = (vendorConfig == null) ? vendor :
                        vendorConfig.getSpecialNumbers();
                    if (vendorConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug("Config", "?",
                               "vendor=" + vendor);
                    }
                    common = (commonConfig == null) ? common :
                        commonConfig.getSpecialNumbers();
                    if (commonConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug("Config", "?",
                               "common=" + common);
                    }

                    enterprise = (enterpriseConfig == null) ? enterprise :
                        enterpriseConfig.getSpecialNumbers();
                    if (enterpriseConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug("Config", "?",
                               "enterpriseConfig=" + enterprise);
                    }
                    defaultVal = "";
                    break;

                            case APPLICATIONURL:
                                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug("Config", "?",
                                           "case QED_CONTROLLED_ADMIN_PASSWORD");
                                }
                                vendor = (vendorConfig == null) ? vendor :
                                    vendorConfig.getApplicationURL();
                                if (vendorConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug("Config", "?",
                                           "vendor=" + vendor);
                                }
                                common = (commonConfig == null) ? common :
                                    commonConfig.getApplicationURL();
                                if (commonConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug("Config", "?",
                                           "common=" + common);
                                }

                                enterprise = (enterpriseConfig == null) ? enterprise :
                                    enterpriseConfig.getApplicationURL();
                                if (enterpriseConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug("Config", "?",
                                           "enterpriseConfig=" + enterprise);
                                }
                                defaultVal = "";
                                break;

                            case THUMBBUTTON1:
                                vendor = (vendorConfig == null) ? vendor :
                                    vendorConfig.getThumbButton1();
                                if (vendorConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug("Config", "THUMBBUTTON1",
                                           "vendor=" + vendor);
                                }
                                common = (commonConfig == null) ? common :
                                    commonConfig.getThumbButton1();
                                if (commonConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug("Config", "THUMBBUTTON1",
                                           "common=" + common);
                                }

                                enterprise = (enterpriseConfig == null) ? enterprise :
                                    enterpriseConfig.getThumbButton1();
                                if (enterpriseConfig != null && TraceDefaults.checkLevel(Level.DEBUG)) {
                                    TraceDefaults.traceInterface.debug("Config", "THUMBBUTTON1",
                                           "enterprise=" + enterprise);
                                }
                                defaultVal = "";
                                break;

                default:
                    vendor = "NOT_RCVD";
                    common = "NOT_RCVD";
                    enterprise = "NOT_RCVD";
                    defaultVal = "";
                    break;

            }

            if (vendor == "NOT_RCVD" && common == "NOT_RCVD" &&
                enterprise == "NOT_RCVD") {
                /* none of object populated, return default */
                retVal = defaultVal;
            } else if (!vendor.equals("NOT_RCVD")) {
                retVal = vendor;
            } else if (!common.equals("NOT_RCVD")) {
                retVal = common;
            } else if (!enterprise.equals("NOT_RCVD")) {
                retVal = enterprise;
            }

            return retVal;
        }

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
