/*
 * Maps the vendor section of a parsed XmlConfigObject onto named entries in the system property
 * manager, and pushes the resulting log server settings to NativeLogServer.
 * createDefaultProperties registers each key with a default, can force defaults back, and caches
 * handles to existing properties in instance fields. setConfigProperties then turns each
 * downloaded vendorConfig field into a boolean, a clamped integer or a string and commits it. It
 * writes through those cached handles, so it must run after createDefaultProperties. Several
 * fields use inverted encodings where 0 means enabled, and the static detectCMConnectionFailure
 * value is shared by every instance.
 */
package cip.cfg;

import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.accessories.BluetoothPBAPProperty;
import cip.callagent.JoinAndDirectXferProperty;
import cip.edge.EdgeUtilities;
import cip.edge.HEdgeProvider;
import cip.g3.r2d.EWProperty;
import cip.l10n.TonesProperty;
import cip.logger.Level;
import cip.logger.TraceManagerService;
import cip.logserver.NativeLogServer;
import cip.mmgr.DeviceG722AdvertiseProperty;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.DetectCMConnectionFailureProperty;
import cip.setg.DisplayRefreshRateProperty;
import cip.setg.RecordingToneProperty;
import cip.setg.ScreenSaveProperty;
import cip.setg.USBPortStatusProperty;
import cip.setg.WideBandAdminHandsetProperty;
import cip.sys.SystemManager;
import cip.xml.XmlConfigObject;

/**
 * Holds cached property handles and a few staged port values between calls, so
 * createDefaultProperties and setConfigProperties should be called on the same instance, in that
 * order.
 */
class VendorConfig implements VendorConfigIF {

    /**
     * Defaults passed to PropertyHelper when createDefaultProperties registers a key; a downloaded
     * configuration later overwrites most of them in setConfigProperties.
     */
    private static final boolean DEFAULT_FORWARDING_DELAY = false;
    private static final boolean DEFAULT_AUTO_SELECT_LINE = false;
    private static final boolean DEFAULT_SPEAKER_ENABLE = true;
    private static final boolean DEFAULT_ENABLE_GROUP_LISTEN = false;
    private static final boolean DEFAULT_MUTE_ENABLE = false;
    private static final boolean DEFAULT_HEADSET_ENABLE = true;
    private static final boolean DEFAULT_VIDEO_ENABLE = false;
    private static final boolean DEFAULT_EIGHTY_BIT_SRTCP = true;
    private static final boolean DEFAULT_WEB_ACCESS = false;
    /**
     * Seeds the thumbbutton2 key, which setConfigProperties later fills from the thumbButton1
     * field of the XML.
     */
    private static final String DEFAULT_THUMB_BUTTON1 = "PTTH0";
    private static final int DEFAULT_WEB_PROTOCOL = 0;
    private static final boolean DEFAULT_WEB_ADMIN = false;
    private static final boolean DEFAULT_PROMPT_MODE1 = false;
    private static final boolean DEFAULT_POWER_OFF_WHEN_CHARGING = false;
    private static final boolean DEFAULT_HOME_LEFT_KEY = true;
    private static final boolean DEFAULT_ACCESS_CONTACTS = true;
    private static final boolean DEFAULT_ACCESS_VOICEMAIL = true;
    private static final boolean DEFAULT_ACCESS_APPS = true;
    private static final boolean DEFAULT_SUPPRESS_CALL_INFO = false;
    private static final boolean DEFAULT_AUTO_CALL_SELECT = true;
    private static final boolean DEFAULT_HEADSET_WIDEBAND_UI_CONTROL = true;
    private static final boolean DEFAULT_HANDSET_WIDEBAND_UI_CONTROL = false;
    private static final boolean DEFAULT_HEADSET_WIDEBAND_ENABLE = false;
    private static final int DEFAULT_HANDSET_WIDEBAND_ENABLE = 0;
    /**
     * Range limits for the local recording tone volume; setRecordingToneConfigProperties replaces
     * any value outside 0 to 100 with the default, so 150 becomes 100.
     */
    private static final int MIN_RECORDING_TONE_LOCAL_VOLUME = 0;
    private static final int MAX_RECORDING_TONE_LOCAL_VOLUME = 100;
    private static final int DEFAULT_RECORDING_TONE_LOCAL_VOLUME = 100;
    private static final int DEFAULT_MORE_KEY_TIMER = 5;
    private static final boolean DEFAULT_USE_ENBLOC_DIALING = true;
    /**
     * Same scheme for the remote volume, but with a default of 50: a downloaded -5 is committed as
     * 50.
     */
    private static final int MIN_RECORDING_TONE_REMOTE_VOLUME = 0;
    private static final int MAX_RECORDING_TONE_REMOTE_VOLUME = 100;
    private static final int DEFAULT_RECORDING_TONE_REMOTE_VOLUME = 50;
    /**
     * Duration bounds checked in setRecordingToneConfigProperties; values outside 1 to 3000 are
     * replaced by the first cadence entry of the locale recording tone rather than by a constant.
     */
    private static final int MIN_RECORDING_TONE_DURATION = 1;
    private static final int MAX_RECORDING_TONE_DURATION = 3000;
    private static final boolean DEFAULT_RTP_CONTROL_PROTOCOL = true;
    private static final boolean DEFAULT_EHOOK_ENABLE = false;
    /**
     * eapAuth 0 leaves device.settings.devauth.mode untouched, 1 sets it false, and any other
     * value sets it true.
     */
    private static final int DEFAULT_EAP_AUTHENTICATION = 0;
    private static final int EAP_AUTHENTICATION_DISABLE = 1;

    /**
     * Seed for the linekeybarge key; setConfigProperties later commits the downloaded lineKeyBarge
     * value without a range check.
     */
    private static final int DEFAULT_LINE_KEY_BARGE = 0;
    private static final int LINE_KEY_BARGE_OFF = 1;
    private static final int LINE_KEY_BARGE_TURN_ON_SOFTKEY = 2;

    private static final int DEFAULT_RING_LOCALE = 0;

    private static final boolean DEFAULT_HANDSET_HEADSET_MONITOR = true;

    private static final boolean DEFAULT_FIPS_MODE = false;
    private static final int DEFAULT_HOLD_RESUME_KEY = 0;
    private static final int DEFAULT_WIRELESSMICREGION = 0;
    private static final boolean DEFAULT_KEM_ONE_COLUMN = false;
    /**
     * Public, unlike the other defaults, and used as the seed for the tls12only key.
     */
    public static final boolean DEFAULT_TLS12_ONLY = false;

    /**
     * Component tag passed to most trace calls; some calls use getClass().getName() instead.
     */
    private static final String className = "VendorConfig";

    /**
     * Parent configuration, assigned by setParent.
     */
    protected Config config;
    /**
     * Handles that createDefaultProperties looks up rather than creates; they stay null until that
     * lookup succeeds, and setConfigProperties calls setValue and commit on them directly.
     */
    private BooleanProperty vvlanProperty;
    private BooleanProperty garpEnabledProperty;
    private BooleanProperty pcPortDisabledProperty;
    private BooleanProperty spanToPcPortProperty;
    private IntegerProperty loggingDisplayProperty;
    private BooleanProperty ppid;
    private StringProperty ipv4LoggerProperty;
    private StringProperty ipv6LoggerProperty;
    /**
     * Staged by setConfigProperties from the XML and consumed by setPalProperties, so they must be
     * assigned before setPalProperties runs.
     */
    private boolean portAutoLinkSync;
    private int swPortRemoteConfig;
    private int pcPortRemoteConfig;
    private BooleanProperty sshAccessProperty;
    private BooleanProperty dfBitProperty;
    private BooleanProperty enableEEEPcPortProperty;
    private BooleanProperty enableEEESwPortProperty;
    private BooleanProperty enableCdpSwPortProperty;
    /**
     * Seed for device.prefs.serverdateformat; it is registered in createDefaultProperties and
     * setConfigProperties does not overwrite it.
     */
    private static final String DEFAULT_DATEFORMAT = "M/D/YA";
    /**
     * Static, so one value is shared across instances; it holds the raw downloaded detection mode
     * even when Edge or Huron mode commits 2 to the property instead.
     */
    private static int detectCMConnectionFailure;
    private BooleanProperty tls12OnlyProperty;
    /**
     * Fetched after device.settings.vibrate.oncall is created if absent, so setConfigProperties
     * can write vibrateOnCall through it.
     */
    private BooleanProperty vibrateOnCallProperty;

    /**
     * Leaves all handles null; createDefaultProperties fills them.
     */
    public VendorConfig() {
    }

    public void setParent(Config config) {
	this.config = config;
    }

    /**
     * Writes only the keys an upgrade needs. Peer firmware sharing is true only for the value 1,
     * and the log and load server strings are copied as given. The key prefixes differ:
     * device.setting. is used for peerfirmwaresharing and the IPv4 log server, and
     * device.settings. for the rest. They must match the keys used by the other methods exactly.
     */
    public void setUpgradeProperties(XmlConfigObject xml) {
	PropertyHelper.commitBooleanProperty("device.setting.config.vendorconfig.peerfirmwaresharing",
		xml.vendorConfig.peerFirmwareSharing == 1);
	PropertyHelper.commitStringProperty("device.setting.config.vendorconfig.logserver", xml.vendorConfig.ipv4LogServer);
	PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.ipv6logserver",
		xml.vendorConfig.ipv6LogServer);

	PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.loadserver",
		xml.vendorConfig.ipv4LoadServer);
	PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.ipv6loadserver",
		xml.vendorConfig.ipv6LoadServer);

    }

    /**
     * Resets network and logging keys to fixed values without consulting any XML. Power priority
     * 16 is the same value the switch in setConfigProperties picks for unknown priorities. CDP is
     * re-enabled on both ports and LLDP is left off. The EEE keys end up false here, although
     * createDefaultProperties registers them as true. Load servers are not cleared by this method.
     */
    public void deleteConfig() {

	PropertyHelper.commitBooleanProperty("device.setting.config.vendorconfig.peerfirmwaresharing", false);
	PropertyHelper.commitStringProperty("device.setting.config.vendorconfig.logserver", "");
	PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.ipv6logserver", "");
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.cdpenabledpcport", true);
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.cdpenabledswport", true);
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.lldpenabledpcport", false);
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.lldpenabledswport", false);
	PropertyHelper.commitStringProperty("device.setting.config.vendorconfig.assetid", "");
	PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.powerpriority", 16);
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.powernegotiation", true);
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.portautolinksync", false);
	PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.swremoteconfig", 0);
	PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.pcremoteconfig", 0);
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.EnableEEEPcPort", false);
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.EnableEEESwPort", false);
    }

    /**
     * Registers the vendor keys with their defaults and caches handles to properties registered
     * elsewhere. forceDefault is forwarded to PropertyHelper for most keys. When it is true, the
     * cached peer sharing, log server and df bit properties are also reset and committed. Calls
     * that pass a literal instead of forceDefault do not follow the caller's flag.
     */
    public void createDefaultProperties(boolean forceDefault) {
	// The load server keys take literal flags, so their registration does not depend on
	// forceDefault.
	PropertyHelper.createStringProperty("device.settings.config.vendorconfig.loadserver", "", true, false);
	PropertyHelper.createStringProperty("device.settings.config.vendorconfig.ipv6loadserver", "", true, false);
	PropertyHelper.createStringProperty("device.prefs.serverdateformat", DEFAULT_DATEFORMAT, forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.config.forwardingdelay", DEFAULT_FORWARDING_DELAY,
		forceDefault);
	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.settingsrestriction", 1,
		forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.autoselectline",
		DEFAULT_AUTO_SELECT_LINE, forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.autocallselect",
		DEFAULT_AUTO_CALL_SELECT, forceDefault);
	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.morekeytimer", DEFAULT_MORE_KEY_TIMER,
		forceDefault);
	PropertyHelper
		.createBooleanProperty("device.settings.config.vendorconfig.useenblocdialing", DEFAULT_USE_ENBLOC_DIALING,
			forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.speakerenable",
		DEFAULT_SPEAKER_ENABLE, forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.enablegrouplisten",
		DEFAULT_ENABLE_GROUP_LISTEN, forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.headsetenable",
		DEFAULT_HEADSET_ENABLE, forceDefault);
	// Devices with native video default the video key to true; all others use
	// DEFAULT_VIDEO_ENABLE, which is false.
	if (DeviceOtherCapabilities.supportsNativeVideo()) {
	    PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.videoenable", true, forceDefault);
	} else {
	    PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.videoenable",
		    DEFAULT_VIDEO_ENABLE, forceDefault);
	}
	// The key is named thumbbutton2 but is seeded from DEFAULT_THUMB_BUTTON1; setConfigProperties
	// writes the XML thumbButton1 field into this same key, so both sides must change together.
	PropertyHelper.createStringProperty("device.settings.config.vendorconfig.thumbbutton2", DEFAULT_THUMB_BUTTON1,
		true, false);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.webaccess", DEFAULT_WEB_ACCESS,
		forceDefault);
	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.webprotocol", DEFAULT_WEB_PROTOCOL,
		forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.webadmin", DEFAULT_WEB_ADMIN,
		forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.tls12only", DEFAULT_TLS12_ONLY,
		forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.suppresscallerid",
		DEFAULT_SUPPRESS_CALL_INFO, forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.rtpcontrolprotocol",
		DEFAULT_RTP_CONTROL_PROTOCOL, forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.eightybitsrtcp",
		DEFAULT_EIGHTY_BIT_SRTCP, forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.ehookenable", DEFAULT_EHOOK_ENABLE,
		forceDefault);
	// Integer keys seeded with literal defaults. setConfigProperties overwrites most of them only
	// when the downloaded value passes a range check; scanningmode is the exception and is
	// committed unconditionally.
	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.minimumringvolume", 0, forceDefault);
	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.outofrangealert", 0, forceDefault);
	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.scanningmode", 2, forceDefault);
	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.appbuttontimer", 0, forceDefault);
	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.appbuttonpriority", 0,
		forceDefault);
	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.sendkeyaction", 0, forceDefault);
	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.homescreen", 0, forceDefault);
	// accessfavorites starts at 1, matching the lower bound of 1 that setConfigProperties requires
	// before committing a downloaded value.
	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.accessfavorites", 1, forceDefault);

	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.promptmode1", DEFAULT_PROMPT_MODE1,
		forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.poweroffwhencharging",
		DEFAULT_POWER_OFF_WHEN_CHARGING, forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.accesscontacts",
		DEFAULT_ACCESS_CONTACTS, forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.accessvoicemail",
		DEFAULT_ACCESS_VOICEMAIL, forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.accessapps", DEFAULT_ACCESS_APPS,
		forceDefault);
	PropertyHelper.createStringProperty("device.settings.config.vendorconfig.applicationurl", "", true, false);
	PropertyHelper.createStringProperty("device.settings.config.vendorconfig.specialnumbers", "", true, false);

	// Passes false instead of forceDefault, so sidetonelevel and newcallrollover do not follow the
	// caller's flag.
	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.sidetonelevel", 0, false);

	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.newcallrollover", true, false);
	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.eapauthentication",
		DEFAULT_EAP_AUTHENTICATION, forceDefault);

	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.linekeybarge", DEFAULT_LINE_KEY_BARGE,
		forceDefault);

	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.ringlocale", DEFAULT_RING_LOCALE,
		forceDefault);

	// Passes true instead of forceDefault, so handsetheadsetmonitor is registered the same way
	// whatever the caller asks.
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.handsetheadsetmonitor",
		DEFAULT_HANDSET_HEADSET_MONITOR, true);

	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.muteenable", DEFAULT_MUTE_ENABLE,
		forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.fipsmode", DEFAULT_FIPS_MODE,
		forceDefault);
	// fipsstatus uses the four-argument form with literal flags, and setConfigProperties never
	// writes it.
	PropertyHelper.createIntegerProperty("device.settings.config.fipsstatus", 0, true, false);
	{
	    // The block only scopes this local; the tlsresumptiontimer default equals the upper bound
	    // that setConfigProperties clamps downloaded values to.
	    int tlsDefaultValue = 3600;
	    PropertyHelper
		    .createIntegerProperty("device.settings.config.tlsresumptiontimer", tlsDefaultValue, forceDefault);
	}
	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.wirelessmicregion",
		DEFAULT_WIRELESSMICREGION, forceDefault);

	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.holdresumekey",
		DEFAULT_HOLD_RESUME_KEY, forceDefault);
	PropertyHelper.createIntegerProperty("device.settings.config.toast.incomingcalltoasttimer", 5, forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.allcallsonprimary", false,
		forceDefault, true);
	PropertyHelper.createBooleanProperty("device.settings.reverttoallcalls", false, forceDefault,
		true);

	PropertyHelper
		.createStringProperty("device.settings.config.vendorconfig.defaultwallpaperfile", "", forceDefault);

	// Goes through createDisplayRefreshRateProperty so the key ends up holding a
	// DisplayRefreshRateProperty, which setDisplayRefreshRateProperty casts to.
	createDisplayRefreshRateProperty("device.settings.config.displayrefreshrate", 78, forceDefault);

	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.dialToneFromReleaseKey", false,
		forceDefault, true);

	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.showcallhistoryforselectedline",
		false, forceDefault, true);
	PropertyHelper.createIntegerProperty("device.settings.config.toast.callpickuptoasttimer", 5, forceDefault, true);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.logcallfromsharedline", false,
		forceDefault, true);

	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.simplifiednewcall", false,
		forceDefault, true);

	PropertyHelper.createStringProperty("device.prefs.defaultstr.linefilter", "",
		forceDefault, true);

	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.actionableincomingcallalert", 0,
		forceDefault, true);
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.kemonecolumn", DEFAULT_KEM_ONE_COLUMN,
		forceDefault, true);

	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.lowAlertState", false, forceDefault,
		true);

	// Seeds for keys that setConfigProperties rewrites from the energywise and audible alert
	// strings and from the video port numbers.
	PropertyHelper.createBooleanProperty("device.settings.energywise.overrides", false, forceDefault);
	PropertyHelper.createBooleanProperty("device.settings.display.audiblealerts", false, forceDefault, true);
	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.startvideoport", 0, forceDefault);
	PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.stopvideoport", 0, forceDefault);
	// videoportchanged acts as a toggle: setConfigProperties flips it whenever either video port
	// key changes.
	PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.videoportchanged", false,
		forceDefault, false);

	PropertyHelper.createBooleanProperty("device.settings.config.edge.pwdpersistent", false, forceDefault, true);

        // The EEE keys default to true and are only created when absent, so unlike most keys here
        // an existing value is not reset even when forceDefault is true.
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.EnableEEEPcPort")) {
            PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.EnableEEEPcPort", true,
                    forceDefault);
        }
        if (!SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.EnableEEESwPort")) {
            PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.EnableEEESwPort", true,
                    forceDefault);
        }
        // Same create-if-absent pattern for the divert key.
        if (!Property.propertyExists("device.settings.divert.alerting.call")) {
            PropertyHelper.createBooleanProperty("device.settings.divert.alerting.call", true, forceDefault);
        }
	// These keys are looked up, not created, so they must already be registered. If any
	// getProperty throws PropertyException, the remaining lookups in the block are skipped. The
	// affected fields keep their previous values (null on a first call), and the forced reset
	// below does not run.
	try {
	    vvlanProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
		    "device.settings.config.vendorconfig.voicevlanaccess2");
	    garpEnabledProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
		    "device.settings.config.vendorconfig.garpenable2");
	    pcPortDisabledProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
		    "device.settings.config.pcportdisabled2");
	    spanToPcPortProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
		    "device.settings.config.vendorconfig.spantopcport");
	    loggingDisplayProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
		    "device.settings.config.vendorconfig.loggingdisplay");
	    enableEEEPcPortProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
		    "device.settings.config.vendorconfig.EnableEEEPcPort");
	    enableEEESwPortProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
		    "device.settings.config.vendorconfig.EnableEEESwPort");
	    enableCdpSwPortProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
		    "device.settings.config.vendorconfig.cdpenabledswport");
	    ppid = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
		    "device.setting.config.vendorconfig.peerfirmwaresharing");
	    ipv4LoggerProperty = (StringProperty) SystemManager.getPropertyManager().getProperty(
		    "device.setting.config.vendorconfig.logserver");
	    ipv6LoggerProperty = (StringProperty) SystemManager.getPropertyManager().getProperty(
		    "device.settings.config.vendorconfig.ipv6logserver");
	    sshAccessProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
		    "device.settings.config.vendorconfig.sshAccess");
	    // Only read for the trace line; setConfigProperties fetches this property again itself.
	    BooleanProperty emccModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
		    "device.settings.config.emccmode");
	    dfBitProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
		    "device.settings.config.vendorconfig.dfbit");
	    TraceDefaults.traceInterface
		    .info(className,
			    "createDefaultProperties",
			    "current sshAccess:" + sshAccessProperty.getValue() + ",override:" + forceDefault
				    + ",emccMode:" + emccModeProperty.getValue());
            // Created if absent and then fetched, so vibrateOnCallProperty is assigned even on a
            // fresh property store.
            if (!Property.propertyExists("device.settings.vibrate.oncall")) {
                PropertyHelper.createBooleanProperty("device.settings.vibrate.oncall", false, forceDefault);
            }
	    vibrateOnCallProperty = (BooleanProperty) Property.getProperty("device.settings.vibrate.oncall");
	    // A forced default clears peer sharing, both log server strings and the df bit through the
	    // cached handles, committing each.
	    if (forceDefault) {
		ppid.setValue(false);
		ppid.commit();
		ipv4LoggerProperty.setValue("");
		ipv4LoggerProperty.commit();
		ipv6LoggerProperty.setValue("");
		ipv6LoggerProperty.commit();
		dfBitProperty.setValue(false);
		dfBitProperty.commit();
	    }
	} catch (PropertyException e) {
	    // Errors are only traced; the method continues with the helpers below.
	    if (TraceDefaults.checkLevel(Level.ERROR)) {
		TraceDefaults.traceInterface.printStackTrace(e);
	    }
	}

	// Recording tone, G722 and wideband keys are registered by dedicated helpers because they use
	// their own property classes.
	createRecordingToneDefaultProperties(forceDefault);

	createDeviceG722ConfigDefaultProperty("device.settings.mediamanager.deviceg722",
		DeviceG722AdvertiseProperty.getDefaultValue(), forceDefault);

	createWideBandDefaultProperties(forceDefault);

	// The detection mode is seeded with 0 and no forceDefault. createCMConnectionFailureDetection
	// sets the value when the key exists, so every call here sets it to 0 without calling commit.
	createCMConnectionFailureDetection("device.settings.config.vendorconfig.detectCMConnectionFailure", 0);
	// Join and direct transfer starts at 0, and an existing value is reset only when forceDefault
	// is true.
	createJoinAndDirectXferProperty("device.settings.config.joinanddirecttransfer", 0, forceDefault);
    }

    /**
     * Applies one downloaded vendor section. It writes through the handles cached by
     * createDefaultProperties, so that method must have run first. Flags are compared against 0 or
     * 1 (several are inverted), strings are compared against "true", and integers are clamped or
     * skipped when out of range. Log settings are committed before sendEndpointsRequest, which
     * reads them back.
     */
    public void setConfigProperties(XmlConfigObject xml) {
        TraceDefaults.traceInterface.info(className, "?", "vendorconfig : setConfigProperties\n");
        // Fallbacks for devices without a PC port: forwarding delay, span and voice VLAN stay
        // false, and isPCPort stays true.
        boolean isForwardingdelay = false;
        boolean isVoiceVlanAccess = false;
        boolean isSpanToPcPort = false;
        boolean isPCPort = true;
        boolean isVideoCapability = false;

        // These fields are inverted, so 0 in the XML means enabled and forwardingDelay 0 commits
        // true; pcPort is the exception and needs 1.
        if (DeviceNetworkCapabilities.hasPCPort()) {
            isForwardingdelay = (xml.vendorConfig.forwardingDelay == 0 ? true : false);
            isSpanToPcPort = (xml.vendorConfig.spanToPcPort == 0 ? true : false);
            isPCPort = (xml.vendorConfig.pcPort == 1 ? true : false);
            isVoiceVlanAccess = (xml.vendorConfig.voiceVlanAccess == 0 ? true : false);
        }

        // Video capability is read if the device has a PC port or native video; any nonzero value
        // enables it.
        if (DeviceNetworkCapabilities.hasPCPort() || DeviceOtherCapabilities.supportsNativeVideo()) {
            isVideoCapability = (xml.vendorConfig.videoCapability == 0 ? false : true);
        }

        PropertyHelper.commitBooleanProperty("device.settings.config.forwardingdelay", isForwardingdelay);

        // Only 1 sets the df bit. commitPropertyAndNotify is used here, where the other cached
        // handles use commit.
        boolean dfbit = (xml.vendorConfig.dfBit == 1 ? true : false);
        dfBitProperty.setValue(dfbit);
        dfBitProperty.commitPropertyAndNotify();
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(className, "?", "Set dfBit Propertie: dfBitProperty = " + dfBitProperty);
        }

        spanToPcPortProperty.setValue(isSpanToPcPort);
        spanToPcPortProperty.commit();

        boolean ehook = (xml.vendorConfig.ehookEnable == 1 ? true : false);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.ehookenable", ehook);

        boolean ppidFlag = (xml.vendorConfig.peerFirmwareSharing == 1 ? true : false);

        ppid.setValue(ppidFlag);
        ppid.commit();

        ipv4LoggerProperty.setValue(xml.vendorConfig.ipv4LogServer);
        ipv4LoggerProperty.commit();
        ipv6LoggerProperty.setValue(xml.vendorConfig.ipv6LogServer);
        ipv6LoggerProperty.commit();

        // When the XML disables the PC port (pcPort other than 1) and the disabled flag currently
        // holds true, network pcportconfig is set to 0; the flag itself is left unchanged in that
        // branch. Otherwise the flag is committed as true. Devices without a PC port also take
        // that path, because isPCPort stays true there.
        if (!isPCPort) {
            if (pcPortDisabledProperty.getValue()) {
                try {
                    IntegerProperty pcPortConfig = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
                            "device.settings.network.pcportconfig");
                    pcPortConfig.setValue(0);
                    pcPortConfig.commit();
                } catch (PropertyException e) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
            }
        } else {
            pcPortDisabledProperty.setValue(isPCPort);
            pcPortDisabledProperty.commit();
        }

        // settingsAccess is committed whole here and also supplies the low four bits of
        // loggingDisplay below.
        byte settingsAccess = xml.vendorConfig.settingsAccess;
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.settingsrestriction", settingsAccess);

        boolean fipsMode = (xml.vendorConfig.fipsMode == 1 ? true : false);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.fipsmode", fipsMode);

        // Shift binds tighter than & and |, so this is (loggingDisplay << 4) | (settingsAccess &
        // 0xF). Example: loggingDisplay 1 and settingsAccess 2 give 16 | 2 = 18. A settingsAccess
        // of 18 would keep only its low four bits, 2.
        int loggingDisplay = xml.vendorConfig.loggingDisplay << 4 | settingsAccess & 0xF;

        loggingDisplayProperty.setValue(loggingDisplay);
        loggingDisplayProperty.commit();

        // Any nonzero autoSelectLineEnable turns the feature on.
        boolean isAutoSelectLine = (xml.vendorConfig.autoSelectLineEnable == 0 ? false : true);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.autoselectline", isAutoSelectLine);

        boolean isSpeakerEnable = true;
        boolean isGroupListen = false;
        boolean isHeadsetEnable = true;

        // disableSpeakerAndHeadset clears both flags and disableSpeaker clears only the speaker,
        // so either being "true" silences the speaker. These comparisons call equals on the XML
        // strings, which therefore must not be null. The mute check below puts the literal first
        // and accepts null.
        if (xml.vendorConfig.disableSpeakerAndHeadset.equals("true")) {
            isHeadsetEnable = false;
            isSpeakerEnable = false;
        }
        if (xml.vendorConfig.disableSpeaker.equals("true")) {
            isSpeakerEnable = false;
        }
        if(xml.vendorConfig.enableGroupListen.equals("true")) {
          isGroupListen = true;
        }
        // Load servers are copied unchanged; the IPv6 one is also logged at notice level.
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.loadserver",
                xml.vendorConfig.ipv4LoadServer);
        TraceDefaults.traceInterface.notice(className, "?", "commit ipv6 loadserver => " + xml.vendorConfig.ipv6LoadServer);
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.ipv6loadserver",
                xml.vendorConfig.ipv6LoadServer);

        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.speakerenable", isSpeakerEnable);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.enablegrouplisten", isGroupListen);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.headsetenable", isHeadsetEnable);

        boolean isMuteEnable = false;
        if ("true".equals(xml.vendorConfig.enableMuteFeature)) {
          isMuteEnable = true;
        }
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.muteenable", isMuteEnable);

        // GARP is inverted: garp 0 enables it.
        boolean isGARPEnable = (xml.vendorConfig.garp == 0 ? true : false);
        garpEnabledProperty.setValue(isGARPEnable);
        garpEnabledProperty.commit();

        // The EEE settings need exactly 1 to be on. Their handles were cached in
        // createDefaultProperties, so the keys must exist by now.
        boolean isEEEPcPort = (xml.vendorConfig.EnableEEEPcPort == 1 ? true : false);
        enableEEEPcPortProperty.setValue(isEEEPcPort);
        enableEEEPcPortProperty.commit();
        boolean isEEESwPort = (xml.vendorConfig.EnableEEESwPort == 1 ? true : false);
        enableEEESwPortProperty.setValue(isEEESwPort);
        enableEEESwPortProperty.commit();

        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.videoenable", isVideoCapability);

        vvlanProperty.setValue(isVoiceVlanAccess);
        vvlanProperty.commit();

        TraceDefaults.traceInterface.info(className, "?", "\nAbout to set WebAccess \n");
        // webAccess and promptMode1 are inverted (0 means true), while webAdmin needs 1.
        // thumbButton and webProtocol are passed through and committed further down, after the
        // power save block.
        boolean webAccess = (xml.vendorConfig.webAccess == 0 ? true : false);
        String thumbButton = xml.vendorConfig.thumbButton1;
        byte webProtocol = xml.vendorConfig.webProtocol;
        boolean webAdmin = (xml.vendorConfig.webAdmin == 1 ? true : false);

        boolean promptMode = (xml.vendorConfig.promptMode1 == 0 ? true : false);
        boolean powerOffWhenCharging = (xml.vendorConfig.powerOffWhenCharging == 1 ? true : false);
        boolean accessContacts = (xml.vendorConfig.accessContacts == 1 ? true : false);
        boolean accessVoicemail = (xml.vendorConfig.accessVoicemail == 1 ? true : false);
        boolean accessApps = (xml.vendorConfig.accessApps == 1 ? true : false);

        // Case-sensitive: only the exact string "true" suppresses caller id, whereas the two flags
        // below accept any case.
        String suppressCallerId = xml.vendorConfig.suppressCallInfoDisplay;
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.suppresscallerid",
                (suppressCallerId.equals("true") ? true : false));

        String ewEnablePSP = xml.vendorConfig.daysPSPEnable;
        String powerOnTime = xml.vendorConfig.powerOnTime;
        String powerOffTime = xml.vendorConfig.powerOffTime;
        int powerOffIdleTimeout = xml.vendorConfig.powerOffIdleTimeout;
        String energywiseDomain = xml.vendorConfig.energywiseDomain;
        String energywiseSecret = xml.vendorConfig.energywiseSecret;
        boolean enableAudibleAlert = xml.vendorConfig.enableAudibleAlert.equalsIgnoreCase(true + "") ? true : false;
        boolean allowEnergywiseOverrides = xml.vendorConfig.allowEnergywiseOverrides.equalsIgnoreCase(true + "") ? true
                : false;
        // Any nonzero value enables allCallsOnPrimary and revertToAllCalls.
        boolean allCallsOnPrimary = (xml.vendorConfig.allCallsOnPrimary != 0 ? true : false);
        boolean revertToAllCalls = (xml.vendorConfig.revertToAllCalls != 0 ? true : false);
        int wirelessMicRegion = xml.vendorConfig.wirelessMicRegion;

        if (TraceDefaults.checkLevel(Level.INFO)) {
            // the secret itself is never written to the log
            TraceDefaults.traceInterface.info(className, "?", "Set Energywise Properties: ewEnablePSP = "
                    + ewEnablePSP + ", powerOnTime =" + powerOnTime + ", powerOffTime = " + powerOffTime
                    + ", powerOffIdleTimeout = " + powerOffIdleTimeout + ", energywiseDomain = " + energywiseDomain
                    + ", energywiseSecret = "
                    + (energywiseSecret != null && energywiseSecret.length() > 0 ? "****" : "")
                    + ", enableAudibleAlert = " + enableAudibleAlert
                    + ", allowEnergywiseOverrides = " + allowEnergywiseOverrides + ", allCallsOnPrimary= " + allCallsOnPrimary);
        }

        // The secret and domain strings are committed as received, ahead of the combined EW
        // property update below.
        PropertyHelper.commitStringProperty("device.settings.energywise.secret", xml.vendorConfig.energywiseSecret);
        PropertyHelper.commitStringProperty("device.settings.energywise.domain", xml.vendorConfig.energywiseDomain);
        PropertyHelper.commitBooleanProperty("device.settings.energywise.overrides", allowEnergywiseOverrides);
        PropertyHelper.commitBooleanProperty("device.settings.display.audiblealerts", enableAudibleAlert);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.allcallsonprimary", allCallsOnPrimary);
        PropertyHelper.commitBooleanProperty("device.settings.reverttoallcalls", revertToAllCalls);

        // The combined EW property is updated only if it is registered. When it is absent these
        // schedule values are dropped without a trace line, unlike the power save block, which
        // logs an error.
        if (SystemManager.getPropertyManager().propertyExists("device.settings.energywise.config")) {
            try {
                EWProperty ewProperty;
                ewProperty = (EWProperty) Property.getProperty("device.settings.energywise.config");
                ewProperty.setValues(ewEnablePSP, powerOnTime, powerOffTime, powerOffIdleTimeout, enableAudibleAlert);
                ewProperty.commit();
                TraceDefaults.traceInterface.notice(className, "?", "Energywise Save property:" + ewProperty);

            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }

        }

        // Power save values are passed to ScreenSaveProperty as strings; only
        // displayOnWhenIncomingCall 1 enables wake on an incoming call.
        String powerSaveOnTime = xml.vendorConfig.onTime;
        String powerSaveOnDuration = xml.vendorConfig.onDuration;
        String ewDaysDisplayNotActive = xml.vendorConfig.daysDisplayNotActive;
        String powerSaveIdleTimeout = xml.vendorConfig.displayIdleTimeout;
        boolean incomingCallWake = (xml.vendorConfig.displayOnWhenIncomingCall == 1 ? true : false);

        if (SystemManager.getPropertyManager().propertyExists("device.settings.powersave")) {
            try {
                ScreenSaveProperty powerSave = null;
                powerSave = (ScreenSaveProperty) Property.getProperty("device.settings.powersave");

                powerSave.setValues(powerSaveOnDuration, powerSaveOnTime, powerSaveIdleTimeout, ewDaysDisplayNotActive,
                        incomingCallWake);

                powerSave.commit();
                TraceDefaults.traceInterface.notice(className, "?", "Power Save property:" + powerSave.toString());
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        } else {
            TraceDefaults.traceInterface.error(className, "?", "device.settings.powersave does not exist");
        }



        // The web keys computed earlier are committed here, each preceded by an info trace.
        TraceDefaults.traceInterface.info(className, "?", "WebAccess " + webAccess);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.webaccess", webAccess);
        TraceDefaults.traceInterface.info(className, "?", "ThumbButton1 " + thumbButton);
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.thumbbutton2", thumbButton);
        TraceDefaults.traceInterface.info(className, "?", "WebProtocol " + webProtocol);
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.webprotocol", webProtocol);
        TraceDefaults.traceInterface.info(className, "?", "WebAdmin " + webAdmin);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.webadmin", webAdmin);

        // deviceType 0 leaves the existing network device type in place.
        if (xml.vendorConfig.deviceType != 0) {
            PropertyHelper.commitIntegerProperty("device.settings.network.devicetype", xml.vendorConfig.deviceType);
        }

        // Recording tone values are clamped inside the helper; wideband values depend on device
        // capability there.
        setRecordingToneConfigProperties(xml);
        setWideBandProperties(xml);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.autocallselect",
                (xml.vendorConfig.autoCallSelect != 0 ? true : false));
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.morekeytimer",
                xml.vendorConfig.moreKeyTimer);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.useenblocdialing",
                (xml.vendorConfig.useEnblocDialing != 0 ? true : false));
        // CDP on the switch port needs exactly 1, while both LLDP keys are forced false whatever
        // the XML holds.
        boolean isCdpEnabledSwPort = (xml.vendorConfig.enableCdpSwPort == 1 ? true : false);
        enableCdpSwPortProperty.setValue(isCdpEnabledSwPort);
        enableCdpSwPortProperty.commit();
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.lldpenabledpcport", false);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.lldpenabledswport", false);

        // Commits through the DisplayRefreshRateProperty helper, creating the property if it is
        // missing.
        setDisplayRefreshRateProperty("device.settings.config.displayrefreshrate", xml.vendorConfig.displayRefreshRate);

        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.linekeybarge",
                xml.vendorConfig.lineKeyBarge);
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.ringlocale",
                xml.vendorConfig.ringLocale);
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.defaultwallpaperfile",
                xml.vendorConfig.defaultWallpaperFile);
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.eapauthentication",
                xml.vendorConfig.eapAuth);
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.eapauthentication",
                xml.vendorConfig.eapAuth);
        // Example: eapAuth 2 is neither 0 nor 1, so device.settings.devauth.mode is set true and
        // committed; eapAuth 0 leaves that property as it was.
        if (xml.vendorConfig.eapAuth != DEFAULT_EAP_AUTHENTICATION) {
            try {
                BooleanProperty devAuthModeProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                        "device.settings.devauth.mode");
                if (xml.vendorConfig.eapAuth == EAP_AUTHENTICATION_DISABLE) {
                    devAuthModeProp.setValue(false);
                } else {
                    devAuthModeProp.setValue(true);
                }
                devAuthModeProp.commit();
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        }
        int priority = 0;
        // Maps 1, 2 and 3 to 17, 18 and 19; every other value, including 0, becomes 16, the same
        // value deleteConfig writes.
        switch (xml.vendorConfig.powerPriority) {
            case 1:
                priority = 17;
                break;
            case 2:
                priority = 18;
                break;
            case 3:
                priority = 19;
                break;
            default:
                priority = 16;
                break;
        }
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.powerpriority", priority);
        PropertyHelper.commitStringProperty("device.setting.config.vendorconfig.assetid", xml.vendorConfig.assetId);
        // Staged in a field for setPalProperties rather than committed here.
        portAutoLinkSync = xml.vendorConfig.portAutoLinkSync == 1 ? true : false;
        // The sub-model is the model number from its fourth character on, so "ABCD12" yields
        // "D12"; a model number of three characters or fewer yields an empty string.
        String customizationSubModel = ((StringProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.modelnumber")).getValue();
        String deviceSubModel = "";
        if (customizationSubModel.length() > 3) {
            deviceSubModel = customizationSubModel.substring(3, customizationSubModel.length());
        }
        swPortRemoteConfig = xml.vendorConfig.swRemoteConfig;
        pcPortRemoteConfig = xml.vendorConfig.pcRemoteConfig;
        // Without gigabit support, remote config 6 is remapped to 5 for both ports; other values
        // pass through.
        if (!DeviceNetworkCapabilities.supportsGigEthernet()) {
            swPortRemoteConfig = swPortRemoteConfig == 6 ? 5 : swPortRemoteConfig;
            pcPortRemoteConfig = pcPortRemoteConfig == 6 ? 5 : pcPortRemoteConfig;
        }

        // Must follow the assignments above, since setPalProperties reads portAutoLinkSync and the
        // two remote config fields.
        setPalProperties();
        // The IPv6 log server was already set through its handle above; it is committed again
        // before sendEndpointsRequest reads it.
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.ipv6logserver",
                xml.vendorConfig.ipv6LogServer);
        // The G722 setting is written through its own property class by
        // setDeviceG722AdvertiseProperty.
        setDeviceG722AdvertiseProperty("device.settings.mediamanager.deviceg722", xml.vendorConfig.g722CodecSupport);

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "===== stonemark CMCconnection");
        }
        // The raw value is kept in the static field even when the branch below commits 2 instead.
        detectCMConnectionFailure = xml.vendorConfig.detectCMConnectionFailure;
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "===== vendorconfig detection mode = " + detectCMConnectionFailure);
        }
	// On Edge or Huron capable devices that are in either mode, detection is forced to 2
	// regardless of the XML; otherwise the downloaded value is committed.
	if (DeviceNetworkCapabilities.supportsEdgeHuron() && (EdgeUtilities.isInEdgeMode() || EdgeUtilities.isInHuronMode())) {
	    setCMConnectionFailureDetection(2);
	} else {
	    setCMConnectionFailureDetection(detectCMConnectionFailure);
	}

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "===== stonemark Ringvolume");
        }
        // Ring Volume - Begin
        int minimumRingVolume = xml.vendorConfig.minimumRingVolume;
        // Only 0 to 15 is accepted; 20 or -1 leaves the stored minimum ring volume unchanged
        // rather than resetting it.
        if (minimumRingVolume >= 0 &&
                minimumRingVolume <= 15) {
                PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.minimumringvolume",
                        minimumRingVolume);
        }
        // Ring Volume - End
	int outOfRangeAlert = xml.vendorConfig.outOfRangeAlert;
	// Negative values are skipped, so the previous value survives; the trace line below still logs
	// the rejected number.
	if (outOfRangeAlert >= 0) {
	    PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.outofrangealert", outOfRangeAlert);
	}
	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
		"SetValue PropertyNames.OUT_OF_RANGE_ALERT: " + outOfRangeAlert);

	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.promptmode1", promptMode);
	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
		"SetValue PropertyNames.PROMPT_MODE1: " + promptMode);

	// Unlike its neighbours, scanningMode is committed without a range check.
	int scanningMode = xml.vendorConfig.scanningMode;
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.scanningmode", scanningMode);
	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
		"SetValue PropertyNames.SCANNING_MODE: " + scanningMode);

	int appButtonTimer = xml.vendorConfig.appButtonTimer;
	// App button timer and priority follow the same rule: a negative value keeps the stored one.
	if (appButtonTimer >= 0) {
	    PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.appbuttontimer", appButtonTimer);
	}
	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
		"SetValue PropertyNames.APP_BUTTON_TIMER: " + appButtonTimer);
	int appButtonPriority = xml.vendorConfig.appButtonPriority;
	if (appButtonPriority >= 0) {
	    PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.appbuttonpriority",
		    appButtonPriority);
	}
	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
		"SetValue PropertyNames.APP_BUTTON_PRIORITY: " + appButtonPriority);

	String appUrl = xml.vendorConfig.applicationURL;
        PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.applicationurl",
                xml.vendorConfig.applicationURL);
	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
		"SetValue PropertyNames.APPLICATION_URL: " + appUrl);

	String specialNumbers = xml.vendorConfig.specialNumbers;
	PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.specialnumbers",
		xml.vendorConfig.specialNumbers);
	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
		"SetValue PropertyNames.SPECIAL_NUMBERS: " + specialNumbers);

	int sendKeyAction = xml.vendorConfig.sendKeyAction;
	// Same rule for sendKeyAction.
	if (sendKeyAction >= 0) {
	    PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.sendkeyaction", sendKeyAction);
	}
	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
		"SetValue PropertyNames.SEND_KEY_ACTION: " + sendKeyAction);

	int homeScreen = xml.vendorConfig.homeScreen;
	// Same rule for homeScreen.
	if (homeScreen >= 0) {
	    PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.homescreen", homeScreen);
	}
	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
		"SetValue PropertyNames.HOME_SCREEN: " + homeScreen);

	int accessFavorites = xml.vendorConfig.accessFavorites;
	// accessFavorites needs at least 1, so 0 is also ignored here.
	if (accessFavorites >= 1) {
	    PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.accessfavorites", accessFavorites);
	}
	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
		"SetValue PropertyNames.ACCESS_FAVORITES: " + accessFavorites);

	// These four flags were converted earlier with == 1, so any other value commits false.
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.poweroffwhencharging",
		powerOffWhenCharging);
	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
		"SetValue PropertyNames.POWER_OFF_WHEN_CHARGING: " + powerOffWhenCharging);

	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.accesscontacts", accessContacts);
	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
		"SetValue PropertyNames.ACCESS_CONTACTS: " + accessContacts);

	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.accessvoicemail", accessVoicemail);
	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
		"SetValue PropertyNames.ACCESS_VOICEMAIL: " + accessVoicemail);

	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.accessapps", accessApps);
	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
		"SetValue PropertyNames.ACCESS_APPS: " + accessApps);

	if (TraceDefaults.checkLevel(Level.DEBUG)) {
	    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "===== stonemark HeadsetMonitor");
	}
	// Only 1 enables the handset headset monitor.
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.handsetheadsetmonitor",
		xml.vendorConfig.handsetHeadsetMonitor == 1 ? true : false);

	if (TraceDefaults.checkLevel(Level.DEBUG)) {
	    TraceDefaults.traceInterface.debug(getClass().getName(), "?", "===== stonemark EMCCMode");
	}
	// Fetched again here; the edge password and PRT URL blocks below also depend on it.
	BooleanProperty emccModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
		"device.settings.config.emccmode");

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(className, "setConfigProperties",
                    "current sshAccess:" + sshAccessProperty.getValue() + ",emccMode:" + emccModeProperty.getValue());
        }
	// sshAccess is written only when emccmode is false; it is inverted, so 0 enables SSH.
	if (!emccModeProperty.getValue()) {
	    if (TraceDefaults.checkLevel(Level.INFO)) {
		TraceDefaults.traceInterface.info(className, "setConfigProperties",
			"downloaded sshAccess:" + xml.vendorConfig.sshAccess + ", new sshAccess:"
				+ (xml.vendorConfig.sshAccess == 0 ? true : false));
	    }
	    sshAccessProperty.setValue(xml.vendorConfig.sshAccess==0?true:false);
	    sshAccessProperty.commit();
	}

	// Vibrate on Call - Begin
	vibrateOnCallProperty.setValue(xml.vendorConfig.vibrateOnCall==1?true:false);
	vibrateOnCallProperty.commit();
	// Vibrate on Call - End

	PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.holdresumekey",
		xml.vendorConfig.holdResumeKey);
	// The helper maps values outside 0 to 2 to 0 and commits only when the value differs.
	commitJoinAndDirectXferProperty("device.settings.config.joinanddirecttransfer",
		xml.vendorConfig.joinAndDirectTransfer);

	// USB ports are changed only on a real transition: 1 enables a disabled port and 0 disables an
	// enabled one. Any other value, or a port already in the requested state, commits nothing.
	if (DeviceOtherCapabilities.supportsUsb()) {
	    USBPortStatusProperty prop = (USBPortStatusProperty) Property
		    .getProperty("device.settings.config.vendorconfig.usb1status");
	    if (xml.vendorConfig.usb1 == 1 && prop.isDisabled()) {
		prop.setValue(USBPortStatusProperty.ENABLED);
		prop.commit();
	    } else if (xml.vendorConfig.usb1 == 0 && prop.isEnabled()) {
		prop.setValue(USBPortStatusProperty.DISABLED);
		prop.commit();
	    }
	    // The second port follows the same rule with usb2.
	    prop = (USBPortStatusProperty) Property.getProperty("device.settings.config.vendorconfig.usb2status");
	    if (xml.vendorConfig.usb2 == 1 && prop.isDisabled()) {
		prop.setValue(USBPortStatusProperty.ENABLED);
		prop.commit();
	    } else if (xml.vendorConfig.usb2 == 0 && prop.isEnabled()) {
		prop.setValue(USBPortStatusProperty.DISABLED);
		prop.commit();
	    }
	}

	// Any nonzero bt value allows Bluetooth by admin. If the property then reports enabled, the
	// headset profile is set true, marked changed and committed.
	if (DeviceOtherCapabilities.supportsBt()) {
	    boolean enableBt = true;

	    boolean disableBtpbap = false;
	    boolean disableBthfu = false;
	    enableBt = xml.vendorConfig.bt != 0 ? true : false;
	    BluetoothEnabledProperty btProperty = (BluetoothEnabledProperty) SystemManager.getPropertyManager()
		    .getProperty("device.settings.accessories.bluetooth");
	    btProperty.setAdminEnabled(enableBt);
	    btProperty.commit();
	    if (btProperty.getEnabled()) {
		((BooleanProperty) SystemManager.getPropertyManager().getProperty(
			"device.settings.config.vendorconfig.profile.headset")).setValue(true);
		((BooleanProperty) SystemManager.getPropertyManager().getProperty(
			"device.settings.config.vendorconfig.profile.headset")).setPropertyChanged();
		((BooleanProperty) SystemManager.getPropertyManager().getProperty(
			"device.settings.config.vendorconfig.profile.headset")).commit();
	    }

	    // Only on HFP capable devices: a value of 1 passes true to setAdminEnabled for PBAP and
	    // for HFU, anything else passes false, and each property is marked changed before commit.
	    if (DeviceOtherCapabilities.supportsBtHFP()) {
		disableBtpbap = xml.vendorConfig.btpbap == 1 ? true : false;
		BluetoothPBAPProperty btpbapProperty = (BluetoothPBAPProperty) SystemManager.getPropertyManager()
			.getProperty("device.settings.accessories.btpbap");
		btpbapProperty.setAdminEnabled(disableBtpbap);
		btpbapProperty.setPropertyChanged();
		btpbapProperty.commit();
		disableBthfu = xml.vendorConfig.bthfu == 1 ? true : false;
		BluetoothHFUProperty bthfuProperty = (BluetoothHFUProperty) SystemManager.getPropertyManager()
			.getProperty("device.settings.accessories.bthfu");
		bthfuProperty.setAdminEnabled(disableBthfu);
		bthfuProperty.setPropertyChanged();
		bthfuProperty.commit();
	    }
	}

	// Power negotiation is on only for 1.
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.powernegotiation",
		xml.vendorConfig.powerNegotiation==1?true:false);
	// IncomingCallToastTimer - Begin
	int incomingCallToastTimer = xml.vendorConfig.incomingCallToastTimer;
		// Outside 0 to 60 the toast timer falls back to 5, so 90 becomes 5 and 0 is kept.
		if (incomingCallToastTimer < 0
                		|| incomingCallToastTimer > 60) {
                		incomingCallToastTimer = 5;
                	}
        PropertyHelper.commitIntegerProperty("device.settings.config.toast.incomingcalltoasttimer",
                incomingCallToastTimer);
        // IncomingCallToastTimer - End
        // CallPickUpToastTimer - Begin
        int callPickUpToastTimer = xml.vendorConfig.callPickUpToastTimer;
                // Call pickup toast uses a lower bound of 3: 2 becomes 5, while 3 is kept.
                if (callPickUpToastTimer < 3
                        || callPickUpToastTimer > 60) {
                        callPickUpToastTimer = 5;
                }
        PropertyHelper.commitIntegerProperty("device.settings.config.toast.callpickuptoasttimer",
                callPickUpToastTimer);
        // CallPickUpToastTimer - End
        int tlsResumptionTimer = xml.vendorConfig.tlsResumptionTimer;
            // -1 means take the global gTLSResumptionTimer from the XML. The result is then
            // clamped, with anything outside 0 to 3600 becoming 3600. Example: vendor -1 with a
            // global 7200 commits 3600.
            if (tlsResumptionTimer == -1)
        	tlsResumptionTimer = xml.gTLSResumptionTimer;
	    if (tlsResumptionTimer < 0 || tlsResumptionTimer > 3600){
	    	tlsResumptionTimer = 3600;
	    }
            PropertyHelper.commitIntegerProperty("device.settings.config.tlsresumptiontimer", tlsResumptionTimer);

	// wifi and hotspot are on for any nonzero value; the SCEP strings are copied unchanged.
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.wifi",
		xml.vendorConfig.wifi != 0 ? true : false);
	PropertyHelper.commitStringProperty("device.settings.wlan.scepserverurl", xml.vendorConfig.scepServerURL);
	PropertyHelper
		.commitStringProperty("device.settings.wlan.scepcertfingerprint", xml.vendorConfig.scepCertFingerprint);
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.hotspot",
		xml.vendorConfig.hotspot != 0 ? true : false);

	// Log-call-from-shared-line needs exactly 1; wirelessMicRegion was read earlier and is
	// committed unchecked.
	boolean enableLogCallFromSharedLine = (xml.vendorConfig.enableLogCallFromSharedLine == 1 ? true : false);
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.logcallfromsharedline",
		enableLogCallFromSharedLine);
	PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.wirelessmicregion", wirelessMicRegion);

	// Any nonzero value enables dial tone from the release key.
	boolean dialToneFromReleaseKey = xml.vendorConfig.dialToneFromReleaseKey != 0 ? true : false;
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.dialToneFromReleaseKey",
		dialToneFromReleaseKey);
	if (TraceDefaults.checkLevel(Level.DEBUG)) {
	    TraceDefaults.traceInterface.debug(getClass().getName(), "setConfigProperties",
		                "dialToneFromReleaseKey:" + dialToneFromReleaseKey );
	}

	// Line filter, actionable alert, call history and the remaining display flags are copied with
	// little conversion; simplifiedNewCall and kemOneColumn need exactly 1, the others any nonzero
	// value.
	PropertyHelper.commitStringProperty("device.prefs.defaultstr.linefilter",
                xml.vendorConfig.defaultLineFilterStr);

        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.actionableincomingcallalert",
                xml.vendorConfig.actionableAlert);

	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.showcallhistoryforselectedline",
	        xml.vendorConfig.showCallHistoryForSelectedLine != 0 ? true : false);

	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.simplifiednewcall",
	        xml.vendorConfig.simplifiedNewCall == 1);

	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.kemonecolumn",
            xml.vendorConfig.kemOneColumn == 1);

	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.lowAlertState",
	        xml.vendorConfig.lowAlertState != 0 ? true : false);

	// consoleaccess: 0=enable
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.consoleaccess",
		(xml.vendorConfig.ConsoleAccess==0)?true:false);

	// remoteLog needs 1; together with consoleaccess and logProfile it feeds sendEndpointsRequest
	// below.
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.remoteLog",
		xml.vendorConfig.remoteLog == 1 ? true : false);

	PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.logProfile",
		xml.vendorConfig.logProfile);
	// Called after logProfile is committed; the profile passed comes from ServiceAbilityConfig.
	TraceManagerService.setLogProfile(ServiceAbilityConfig.getLogProfile());

	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.newcallrollover",
		xml.vendorConfig.newCallRollOver==1);

	// The web config admin password is committed as received.
	PropertyHelper.commitStringProperty("device.settings.config.vendorconfig.adminpassword",
		xml.vendorConfig.adminPasswordForWebConfig);
        // Runs after the log-related keys above are committed, because it reads the log server
        // strings back from the property manager. It passes them to NativeLogServer together with
        // profile, remote log and console access.
        sendEndpointsRequest();
	// Edge password persistence is skipped entirely in emcc mode.
	if (!emccModeProperty.getValue()) {
		boolean edgePwdPersistent = xml.vendorConfig.edgePwdPersistent == 1 ? true : false;
		PropertyHelper.commitBooleanProperty("device.settings.config.edge.pwdpersistent", edgePwdPersistent);
		// the stored credentials are only updated while in edge mode and connected to edge
		if (DeviceNetworkCapabilities.supportsEdgeHuron() && EdgeUtilities.isInEdgeMode()
                                && EdgeUtilities.isEdgeOrHuronConnected()) {
			// True stores the edge info and marks the credentials persistent with 1; false removes
			// the stored info and marks 0.
			if (edgePwdPersistent) {
				HEdgeProvider.persistentEdgeInfo();
				HEdgeProvider.setCECredentialsPersistent(1);
			} else {
				HEdgeProvider.removePersistentEdgeInfo(false);
				HEdgeProvider.setCECredentialsPersistent(0);
			}
		}
		TraceDefaults.traceInterface.info(className, "setConfigProperties",
		                "Edge Password Persistent:" + (xml.vendorConfig.edgePwdPersistent == 1) + "(" + xml.vendorConfig.edgePwdPersistent + ")");
	}
	// The PRT upload URL is also written only outside emcc mode.
	if (!emccModeProperty.getValue()) {
		PropertyHelper.commitStringProperty("device.settings.config.prt.uploadurl", xml.vendorConfig.prtURL);
		TraceDefaults.traceInterface.info(className, "setConfigProperties",
		                "PRT URL:" + xml.vendorConfig.prtURL);
	}
	// The boolean result of commitIntegerProperty is used as a changed flag for each port.
	boolean startVideoPortChanged = PropertyHelper.commitIntegerProperty(
			"device.settings.config.vendorconfig.startvideoport", xml.vendorConfig.startVideoPort);
	boolean stopVideoPortChanged = PropertyHelper.commitIntegerProperty(
			"device.settings.config.vendorconfig.stopvideoport", xml.vendorConfig.stopVideoPort);

	// When either port changes, videoportchanged is flipped, false becoming true and true becoming
	// false, so the key changes on every port update rather than holding a fixed value.
	if (startVideoPortChanged || stopVideoPortChanged) {
		BooleanProperty videoPortChangedProperty = (BooleanProperty) SystemManager.getPropertyManager()
				.getProperty("device.settings.config.vendorconfig.videoportchanged");
		boolean oldvalue = videoPortChangedProperty.getValue();
		boolean newValue = oldvalue ? false : true;

		PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.videoportchanged", newValue,
				false);
	}

        // Divert of alerting calls needs exactly 1.
        PropertyHelper.commitBooleanProperty("device.settings.divert.alerting.call",
                xml.vendorConfig.divertAlertingCall == 1);

	// TLS 1.2 only needs exactly 1 and is the last key committed.
	boolean tls12Only = (xml.vendorConfig.tls12Only == 1 ? true : false);
	if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(className, "?", "tls12Only " + tls12Only);
	}
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.tls12only", tls12Only);
    }

    /**
     * Builds the request for NativeLogServer from the committed log server strings rather than
     * from the XML, so it reflects whatever setConfigProperties stored. For each address family,
     * ServiceAbilityConfig.getLogServerEnabled is called first. Only when it returns 0 are
     * address, port and level parsed; otherwise the empty address and -1 sentinels are sent.
     */
    private void sendEndpointsRequest() {
	int ipv4Port, ipv6Port, ipv4LogServerEnabled, ipv6LogServerEnalbed;
	String ipv4Address, ipv6Address;
	byte ipv4Level, ipv6Level;
	// Sentinels sent when a family's log server is not parsed: empty address, port -1 and level
	// -1.
	ipv4Address = ipv6Address = "";
	ipv4Port = ipv6Port = -1;
	ipv4Level = ipv6Level = -1;
	// The IPv4 key uses device.setting. and the IPv6 key device.settings.; both must match the
	// keys committed in setConfigProperties.
	String ipv4ValidLogServer = ((StringProperty) SystemManager.getPropertyManager().getProperty(
		"device.setting.config.vendorconfig.logserver")).getValue();
	String ipv6ValidLogServer = ((StringProperty) SystemManager.getPropertyManager().getProperty(
		"device.settings.config.vendorconfig.ipv6logserver")).getValue();
	if (TraceDefaults.checkLevel(Level.DEBUG)) {
	    TraceDefaults.traceInterface.debug(getClass().getName(), "cfg.applyConfig.sendEndpointsRequest",
		    " ipv4LogServer=" + ipv4ValidLogServer + ",ipv6LogServer=" + ipv6ValidLogServer);
	}
	ipv4LogServerEnabled = ServiceAbilityConfig.getLogServerEnabled(ipv4ValidLogServer);
	// 0 is the value that triggers parsing; any other result leaves the sentinels in place.
	if (ipv4LogServerEnabled == 0) {
	    ipv4Address = ServiceAbilityConfig.getipv4ValidLogServer(ipv4ValidLogServer);
	    ipv4Port = ServiceAbilityConfig.getipv4ValidLogServerPort(ipv4ValidLogServer);
	    ipv4Level = ServiceAbilityConfig.getLogLevel(ipv4ValidLogServer);
	}
	ipv6LogServerEnalbed = ServiceAbilityConfig.getLogServerEnabled(ipv6ValidLogServer);
	if (ipv6LogServerEnalbed == 0) {
	    ipv6Address = ServiceAbilityConfig.getipv6ValidLogServer(ipv6ValidLogServer);
	    ipv6Port = ServiceAbilityConfig.getipv6ValidLogServerPort(ipv6ValidLogServer);
	    ipv6Level = ServiceAbilityConfig.getLogLevel(ipv6ValidLogServer);
	}
	// Profile, remote log and console access also come from ServiceAbilityConfig.
	short logProfile = ServiceAbilityConfig.getLogProfile();
	boolean remoteLog = ServiceAbilityConfig.getRemoteLog();
	boolean consoleAccess = ServiceAbilityConfig.getConsoleAccess();

	if (TraceDefaults.checkLevel(Level.DEBUG)) {
	    TraceDefaults.traceInterface.debug(getClass().getName(), "cfg.applyConfig.sendEndpointsRequest",
		    " ipv4Address=" + ipv4Address + ",ipv4Port=" + ipv4Port + ",ipv4LogServerEnabled="
			    + ipv4LogServerEnabled + ",ipv4Level=" + ipv4Level + " \t ipv6Address=" + ipv6Address
			    + ",ipv6Port=" + ipv6Port + ",ipv6LogServerEnalbed=" + ipv6LogServerEnalbed + ",ipv6Level="
			    + ipv6Level + "\t logProfile=" + logProfile + ",remoteLog=" + remoteLog + ",consoleAccess="
			    + consoleAccess);
	}
	if (TraceDefaults.checkLevel(Level.INFO)) {
	    TraceDefaults.traceInterface.info(getClass().getName(), "cfg.applyConfig.sendEndpointsRequest",
		    " send endpointsRequest.....");
	}
	// The enabled flags are narrowed to byte for the native call.
	NativeLogServer.setLogServerRequest(ipv4Address, ipv4Port, (byte) ipv4LogServerEnabled, ipv4Level,
		ipv6Address, ipv6Port, (byte) ipv6LogServerEnalbed, ipv6Level, logProfile, remoteLog,
		consoleAccess);
    }

    /**
     * Create properties for Wide-band feature if they don't already exist.
     *
     * They may appear to be redundant, because we also have WideBandAdminHandsetProperty as handsetWidebandEnable.
     *
     * headset wideband enable, handset wideband enable, headset wideband UI control, handset wideband UI control
     */
    private final void createWideBandDefaultProperties(boolean forceDefault) {
        // The handset wideband property is created with its class defaults if absent, otherwise
        // fetched. If addProperty fails, the new instance is still used below but is not
        // registered.
        WideBandAdminHandsetProperty handSetEnableProperty = null;
        if (!SystemManager.getPropertyManager().propertyExists(
                "device.settings.config.vendorconfig.handsetwidebandenable")) {
            handSetEnableProperty = new WideBandAdminHandsetProperty();
            try {
                SystemManager.getPropertyManager().addProperty(handSetEnableProperty,
                        "device.settings.config.vendorconfig.handsetwidebandenable", true);
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        } else {
            handSetEnableProperty = (WideBandAdminHandsetProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.handsetwidebandenable");
        }
        // A forced default sets the handset value to 0 without committing it.
        if (forceDefault) {
            handSetEnableProperty.setValue(0);
        }

        // The headset and UI control flags use plain boolean properties.
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.headsetwidebandenable",
                DEFAULT_HEADSET_WIDEBAND_ENABLE, forceDefault);

        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.headsetwidebanduicontrol",
                DEFAULT_HEADSET_WIDEBAND_UI_CONTROL, forceDefault);
        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.handsetwidebanduicontrol",
                DEFAULT_HANDSET_WIDEBAND_UI_CONTROL, forceDefault);
    }

    private final void setWideBandProperties(XmlConfigObject xml) {
        // Both headset flags are inverted: 0 in the XML means on.
        boolean headsetAdminToggle = (xml.vendorConfig.headsetWidebandUIControl == 0 ? true : false);
        boolean headsetEnable = (xml.vendorConfig.headsetWidebandEnable == 0 ? true : false);

        boolean handsetAdminToggle = false;
        byte handsetEnable = 0;
        // Wideband-handset-only devices ignore the XML and use handset enable 1; others take the
        // XML value.
        if (DeviceMediaOutputCapabilities.supportsWideBandHandSetOnly()) {
            handsetAdminToggle = false;
            handsetEnable = 1;
        } else {
            handsetAdminToggle = (xml.vendorConfig.handsetWidebandUIControl == 0 ? true : false);
            handsetEnable = xml.vendorConfig.handsetWidebandEnable;
        }
        // the handset UI control is always committed as disabled
        handsetAdminToggle = false;

        // Only the three boolean keys are committed here; the handset value goes through
        // setWideBandHandsetValue below.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.headsetwidebanduicontrol",
                headsetAdminToggle);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.handsetwidebanduicontrol",
                handsetAdminToggle);
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.headsetwidebandenable",
                headsetEnable);

        // Skipped if the handset property was never registered.
        if (SystemManager.getPropertyManager().propertyExists(
                "device.settings.config.vendorconfig.handsetwidebandenable")) {
            try {
                WideBandAdminHandsetProperty wbAdminProperty = (WideBandAdminHandsetProperty) SystemManager
                        .getPropertyManager().getProperty("device.settings.config.vendorconfig.handsetwidebandenable");
                wbAdminProperty.setWideBandHandsetValue(handsetEnable);
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Create properties for recording tone feature if they don't already exist: recording tone, local volume,
     * remote volume and duration.
     */
    private final void createRecordingToneDefaultProperties(boolean forceDefault) {
        RecordingToneProperty recordingTone;
        try {
            // The recording tone property is fetched; a missing key raises
            // NoSuchPropertyException, and a new instance is registered instead.
            recordingTone = (RecordingToneProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.recordingtone");
        } catch (NoSuchPropertyException e) {
            recordingTone = new RecordingToneProperty();
            try {
                SystemManager.getPropertyManager().addProperty(recordingTone,
                        "device.settings.config.vendorconfig.recordingtone", true);
            } catch (PropertyException e1) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(e1);
                }
            }
        }
        // A forced default resets the value to the class default without committing it.
        if (forceDefault) {
            RecordingToneProperty local = recordingTone;
            recordingTone.setValue(RecordingToneProperty.getDefaultValue());
        }
        // The volume keys use the class defaults; the duration default comes from the locale
        // tones.
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.recordingtonelocalvolume",
                DEFAULT_RECORDING_TONE_LOCAL_VOLUME, forceDefault);
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.recordingtoneremotevolume",
                DEFAULT_RECORDING_TONE_REMOTE_VOLUME, forceDefault);
        int defaultRecordingToneDuration = getNetworkLocaleRecordingToneDuration();
        PropertyHelper.createIntegerProperty("device.settings.config.vendorconfig.recordingtoneduration",
                defaultRecordingToneDuration, forceDefault);
    }

    private final void setRecordingToneConfigProperties(XmlConfigObject xml) {
        // The flag is passed to the property unchanged; the volumes and duration are range-checked
        // below.
        byte recordingToneFlag = xml.vendorConfig.recordingTone;
        if (SystemManager.getPropertyManager().propertyExists("device.settings.config.vendorconfig.recordingtone")) {
            try {
                RecordingToneProperty recordingTone = (RecordingToneProperty) SystemManager.getPropertyManager()
                        .getProperty("device.settings.config.vendorconfig.recordingtone");
                recordingTone.setRecordingToneValue(recordingToneFlag);
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        }

        int localVolume = xml.vendorConfig.recordingToneLocalVolume;
        // Example: 150 is above 100, so the local volume becomes 100.
        if (localVolume < MIN_RECORDING_TONE_LOCAL_VOLUME || localVolume > MAX_RECORDING_TONE_LOCAL_VOLUME) {
            localVolume = DEFAULT_RECORDING_TONE_LOCAL_VOLUME;
        }
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.recordingtonelocalvolume",
                localVolume);
        int remoteVolume = xml.vendorConfig.recordingToneRemoteVolume;
        // Example: -5 is below 0, so the remote volume becomes 50.
        if (remoteVolume < MIN_RECORDING_TONE_REMOTE_VOLUME || remoteVolume > MAX_RECORDING_TONE_REMOTE_VOLUME) {
            remoteVolume = DEFAULT_RECORDING_TONE_REMOTE_VOLUME;
        }
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.recordingtoneremotevolume",
                remoteVolume);
        int duration = xml.vendorConfig.recordingToneDuration;
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(className, "?", "setRecordingToneConfigProperties--(recordingToneDuration READ FROM XML:" + duration + ")\n");
        }
        // Example: 0 is below 1, so the duration is taken from the locale recording tone cadence.
        if (duration < MIN_RECORDING_TONE_DURATION || duration > MAX_RECORDING_TONE_DURATION) {
            duration = getNetworkLocaleRecordingToneDuration();
        }
        PropertyHelper.commitIntegerProperty("device.settings.config.vendorconfig.recordingtoneduration", duration);
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(className, "?", "setRecordingToneConfigProperties--(recordingTone:" + recordingToneFlag
                        + ",recordingToneLocalVolume:" + localVolume + ",recordingToneRemoteVolume:"
                        + remoteVolume + ",recordingToneDuration:" + duration + ")\n");
        }
    }

    /**
     * Returns the first value of the locale recording tone cadence, which serves as both the
     * default duration and the fallback for out-of-range downloads.
     */
    private static final int getNetworkLocaleRecordingToneDuration() {
        short[] cadencePairs;
        try {
            cadencePairs = ((TonesProperty) TonesProperty.getProperty("device.localization.tones"))
                    .getCadencePairs(TonesProperty.TONES_RECORDING);
        } catch (Exception e) {
            // Without the locale tones, fall back to the default recording tone cadence.
            return TonesProperty.DEFAULT_RECORDING_TONE_CADENCE_TIMES[0];
        }
        return cadencePairs[0];
    }

    /**
     * When the key exists, its value is overwritten with defaultValue whatever forceDefault is.
     * When it is absent, a new instance with its class defaults is registered.
     */
    private final void createDeviceG722ConfigDefaultProperty(String propertyName, int defaultValue, boolean forceDefault) {
        PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
        try {
            if (propertyManager.propertyExists(propertyName)) {
                ((DeviceG722AdvertiseProperty) propertyManager.getProperty(propertyName)).setPropertyValue(defaultValue);
            } else {
                DeviceG722AdvertiseProperty deviceG722 = new DeviceG722AdvertiseProperty();
                SystemManager.getPropertyManager().addProperty(deviceG722, propertyName, true);
            }
        } catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
        }
    }

    /**
     * Ensures the key holds a DisplayRefreshRateProperty. A property of another type is replaced:
     * an IntegerProperty keeps its value unless forceDefault is set, and any other type gets
     * defaultRefreshRate. Example: an IntegerProperty holding 60 becomes a
     * DisplayRefreshRateProperty of 60, or of 78 when forced. An existing
     * DisplayRefreshRateProperty is reset only when forced.
     */
    private final void createDisplayRefreshRateProperty(String propertyName, int defaultRefreshRate, boolean forceDefault) {
        PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
        if (propertyManager.propertyExists(propertyName)) {
            Property property = propertyManager.getProperty(propertyName);
            if (!(property instanceof DisplayRefreshRateProperty)) {
                int existConfigRate = defaultRefreshRate;
                if (property instanceof IntegerProperty && !forceDefault) {
                    existConfigRate = ((IntegerProperty) property).getValue();
                }
                propertyManager.removeProperty(property);
                propertyManager.addProperty(new DisplayRefreshRateProperty(existConfigRate), propertyName, true);
            } else if (forceDefault) {
                ((DisplayRefreshRateProperty) property).setValue(defaultRefreshRate);
            }
        } else {
            propertyManager.addProperty(new DisplayRefreshRateProperty(defaultRefreshRate), propertyName, true);
        }
    }

    /**
     * The cast relies on createDisplayRefreshRateProperty having replaced any other type. A
     * missing key is created with value as its default, and the property is committed in both
     * cases.
     */
    private final void setDisplayRefreshRateProperty(String propertyName, int value) {
        PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
        if (propertyManager.propertyExists(propertyName)) {
            ((DisplayRefreshRateProperty) propertyManager.getProperty(propertyName)).setValue(value);
        } else {
            createDisplayRefreshRateProperty(propertyName, value, true);
        }
        propertyManager.getProperty(propertyName).commit();
    }

    /**
     * An existing property takes the XML value; a missing one is created through
     * createDeviceG722ConfigDefaultProperty and then committed.
     */
    private final void setDeviceG722AdvertiseProperty(String propertyName, int value) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(className, "?", "setDeviceG722AdvertiseProperty--(g722CodecSupport READ FROM XML:" + value + ")\n");
        }
	PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
	try {
	    if (propertyManager.propertyExists(propertyName)) {
		((DeviceG722AdvertiseProperty) propertyManager.getProperty(propertyName)).setPropertyValue(value);
	    } else {
                createDeviceG722ConfigDefaultProperty(propertyName, value, true);
		((DeviceG722AdvertiseProperty) propertyManager.getProperty(propertyName)).commit();
	    }
	} catch (PropertyException e) {
	    if (TraceDefaults.checkLevel(Level.ERROR)) {
		TraceDefaults.traceInterface.printStackTrace(e);
	    }
	}
    }

    /**
     * Public entry that sets and commits the detection mode, registering the property first if
     * needed; setConfigProperties calls it with either the XML value or 2.
     */
    public static final void setCMConnectionFailureDetection(int value) {
	PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
	String propertyName = "device.settings.config.vendorconfig.detectCMConnectionFailure";
	try {
	    if (propertyManager.propertyExists(propertyName)) {
		((DetectCMConnectionFailureProperty) propertyManager.getProperty(propertyName)).setValue(value);
	    } else {
                createCMConnectionFailureDetection(propertyName, value);
	    }
	    ((DetectCMConnectionFailureProperty) propertyManager.getProperty(propertyName)).commit();
	} catch (PropertyException e) {
	    if (TraceDefaults.checkLevel(Level.ERROR)) {
		TraceDefaults.traceInterface.printStackTrace(e);
	    }
	}
    }

    /**
     * Sets the value in place if the key exists, otherwise registers a new
     * DetectCMConnectionFailureProperty holding it; nothing is committed here.
     */
    public static final void createCMConnectionFailureDetection(String propertyName, int value) {
	PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
	try {
            if (propertyManager.propertyExists(propertyName)) {
                ((DetectCMConnectionFailureProperty) propertyManager.getProperty(propertyName)).setValue(value);
            } else {
                propertyManager.addProperty(new DetectCMConnectionFailureProperty(value), propertyName, false);
            }
	} catch (PropertyException e) {
	    if (TraceDefaults.checkLevel(Level.ERROR)) {
		TraceDefaults.traceInterface.printStackTrace(e);
	    }
	}
    }

    /**
     * An existing value is reset only when forceDefault is true; a missing key is registered with
     * defaultValue.
     */
    void createJoinAndDirectXferProperty(String propertyName, int defaultValue, boolean forceDefault) {
        PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
        if (propertyManager.propertyExists(propertyName)) {
            if (forceDefault) {
                ((JoinAndDirectXferProperty) propertyManager.getProperty(propertyName)).setValue(defaultValue);
            }
        } else {
            propertyManager.addProperty(new JoinAndDirectXferProperty(defaultValue), propertyName, true);
        }
    }

    /**
     * Treats anything outside 0 to 2 as 0, so 5 commits 0. An existing property is committed only
     * when the value actually changes; a missing one is created and committed.
     */
    void commitJoinAndDirectXferProperty(String propertyName, int value) {
        PropertyManagerServices propertyManager = SystemManager.getPropertyManager();
        if (value < 0 || value > 2) {
            value = 0;
        }
        if (propertyManager.propertyExists(propertyName)) {
            JoinAndDirectXferProperty property = (JoinAndDirectXferProperty) propertyManager.getProperty(propertyName);
            if (property.getValue() != value) {
                property.setValue(value);
                property.commit();
            }
        } else {
            createJoinAndDirectXferProperty(propertyName, value, true);
            ((JoinAndDirectXferProperty) propertyManager.getProperty(propertyName)).commit();
        }
    }

    /**
     * Applies the port values staged by setConfigProperties. portAutoLinkSync is committed at
     * once. The switch and PC remote configs are set as provisional values and committed only
     * while the active call count is 0, so during a call they stay pending. Call preservation
     * state is only logged.
     */
    private void setPalProperties() {
	debug("Setting - processing PALS parameteres");
	IntegerProperty activeCallCountProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty(
		"device.callagent.callcount");
	BooleanProperty callPreservationProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
		"device.callagent.callpreservationisactive");
	debug("active call count:" + activeCallCountProperty.getValue());
	debug("Is call-preservation active:" + callPreservationProperty.getValue());

	BooleanProperty portAutoLinkSyncProperty = (BooleanProperty) Property
		.getProperty("device.settings.config.vendorconfig.portautolinksync");
	debug("device.settings.config.vendorconfig.portautolinksync=" + portAutoLinkSyncProperty.getValue());
	debug("Setting device.settings.config.vendorconfig.portautolinksync=" + this.portAutoLinkSync);
	PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.portautolinksync",
		this.portAutoLinkSync);

	IntegerProperty swPortRemoteConfigProperty = (IntegerProperty) Property
		.getProperty("device.settings.config.vendorconfig.swremoteconfig");
	debug("device.settings.config.vendorconfig.swremoteconfig=" + swPortRemoteConfigProperty.getValue());
	debug("device.settings.config.vendorconfig.swremoteconfig: Setting to " + this.swPortRemoteConfig);
	// Boxed because setProvisionalValue takes an object.
	swPortRemoteConfigProperty.getProvisionalIF().setProvisionalValue(new Integer(this.swPortRemoteConfig));

	IntegerProperty pcPortRemoteConfigProperty = (IntegerProperty) Property
		.getProperty("device.settings.config.vendorconfig.pcremoteconfig");
	debug("device.settings.config.vendorconfig.pcremoteconfig=" + pcPortRemoteConfigProperty.getValue());
	debug("device.settings.config.vendorconfig.pcremoteconfig Setting to " + this.pcPortRemoteConfig);
	pcPortRemoteConfigProperty.getProvisionalIF().setProvisionalValue(new Integer(this.pcPortRemoteConfig));

	// With calls active, the provisional values are left uncommitted.
	if (activeCallCountProperty.getValue() == 0) {
	    debug("Committing RPC Native properties");
	    swPortRemoteConfigProperty.getProvisionalIF().commitProvisionalValue();
	    pcPortRemoteConfigProperty.getProvisionalIF().commitProvisionalValue();
	}

    }

    /**
     * Debug trace helper tagged with className.
     */
    private void debug(String message) {
	if(TraceDefaults.checkLevel(Level.DEBUG)){
	    TraceDefaults.traceInterface.debug(className, "?", message);
	}
    }

    /**
     * Returns the last raw value read from the XML, not the value committed when Edge or Huron
     * mode forces 2; it is 0 before any setConfigProperties call.
     */
    public static int getCMConnectionFailureDetectionMode() {
        return detectCMConnectionFailure;
    }

}
