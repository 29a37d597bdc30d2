package cip.cfg;
import cip.props.IPropertyListener;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;

/**
 * This class correlates the parsed configuration parameters <br>
 * and builds an XmlConfigObject.
 */
abstract class Config implements IPropertyListener, ITftpListener,
		ITimerListener, IUpgradeListener {

    // Variables associated with the App Button
    public static String applURL = "";
    /**
     * These statics are shared by every instance and subclass. They start at 0 and "" and change
     * only when DoVendorConfig sees a non-null vendor config.
     */
    public static int applButtonTimer = 0;
    public static int applButtonPriority = 0;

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

		// A missing vendor config is not treated as an error. The method still runs to the end,
		// and every vendor-only argument below takes its fixed fallback instead.
		if (vendorConfig == null) {
			// This is logged at debug level, while the missing common and enterprise levels below
			// are logged at notice level.
			TraceDefaults.debug(getClass().getName(), "DoVendorConfig",
					"No Vendor info configured");
		}

		// Get common config
		XmlVendorConfigObject commonConfig = configParmObj
				.getCommonConfig();

		// Get enterprise config
		XmlVendorConfigObject enterpriseConfig = configParmObj
				.getEnterpriseConfig();

		// Missing common or enterprise levels are also tolerated. MultiLevelConfig then receives
		// null for that level.
		if (commonConfig == null) {
			TraceDefaults.notice(getClass().getName(), "DoVendorConfig",
					"No Common info configured");
		}

		if (enterpriseConfig == null) {
			TraceDefaults.notice(getClass().getName(), "DoVendorConfig",
					"No Enterprise info configured");
		}
		
		// When vendorConfig is null this block is skipped, so applURL, applButtonTimer and
		// applButtonPriority keep whatever an earlier call stored rather than going back to their
		// initial values.
		if (vendorConfig != null) {
			// Key 91 is read here from the vendor level alone, because common and enterprise are
			// passed as null. The same key is passed to setVendorConfig below with all three
			// levels.
			applURL = MultiLevelConfig.getMultiLevelStr(91, vendorConfig, null, null);
			// The same timer and priority getters are read again as arguments to setVendorConfig,
			// which uses 0 for both when there is no vendor config.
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
						MultiLevelConfig.getMultiLevelStr(18, vendorConfig,
								commonConfig, enterpriseConfig),
						vendorConfig != null ? (byte) vendorConfig.getFwdDelay()
								: 1,
						vendorConfig != null ? (byte) vendorConfig.getPcPort()
								: 0,
						vendorConfig != null ? (byte) vendorConfig
								.getAutoSelectLineEnable() : 0,

						(byte) MultiLevelConfig.getMultiLevelInt(2,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(24,
								vendorConfig, commonConfig, enterpriseConfig),
						vendorConfig != null ? vendorConfig.getDeviceType() : 0,
						vendorConfig != null ? vendorConfig.getLdapServer()
								: "",
						vendorConfig != null ? (byte) vendorConfig
								.getGarp() : 0,
						vendorConfig != null ? (byte) vendorConfig
								.getVoiceVlanAccess() : 0,
						(byte) MultiLevelConfig.getMultiLevelInt(3, vendorConfig,
								commonConfig, enterpriseConfig),

						"",

						MultiLevelConfig.getMultiLevelStr(26, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(27, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelInt(28, vendorConfig,
								commonConfig, enterpriseConfig),

						MultiLevelConfig.getMultiLevelStr(29, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(30, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(31, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(32, vendorConfig,
								commonConfig, enterpriseConfig),

						(byte) MultiLevelConfig.getMultiLevelInt(42,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(43,
								vendorConfig, commonConfig, enterpriseConfig),

						MultiLevelConfig.getMultiLevelStr(14, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(13, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(15, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(12, vendorConfig,
								commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(4, vendorConfig,
								commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(17, vendorConfig,
								commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(80, vendorConfig,
								commonConfig, enterpriseConfig),

						vendorConfig != null ? vendorConfig
								.getSupressCallInfo() : "false",
						vendorConfig != null ? (byte) vendorConfig
								.getSpanToPcPort() : 1,
						vendorConfig != null ? (byte) vendorConfig
								.getLoggingDisplay() : 1,
						MultiLevelConfig.getMultiLevelStr(6, vendorConfig,
								commonConfig, enterpriseConfig),

						vendorConfig != null ? (byte) vendorConfig
								.getRecordingTone() : 0,
						vendorConfig != null ? vendorConfig
								.getRecordingToneLocalVolume() : 100,
						vendorConfig != null ? vendorConfig
								.getRecordingToneRemoteVolume() : 50,
						vendorConfig != null ? vendorConfig
								.getRecordingToneDuration() : 0,

						(byte) MultiLevelConfig.getMultiLevelInt(1,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(22,
								vendorConfig, commonConfig, enterpriseConfig),
						vendorConfig != null ? vendorConfig
								.getMoreKeyReversionTimer() : 5,
						vendorConfig != null ? (byte) vendorConfig
								.getAutoCallSelect() : 1,

						(byte) MultiLevelConfig.getMultiLevelInt(72,
								vendorConfig, commonConfig, enterpriseConfig),
						vendorConfig != null ? (byte) vendorConfig
								.getG722CodecSupport() : 0,
						(byte) MultiLevelConfig.getMultiLevelInt(5, vendorConfig,
								commonConfig, enterpriseConfig),

						MultiLevelConfig.getMultiLevelStr(56, vendorConfig,
								commonConfig, enterpriseConfig),
						vendorConfig != null ? (byte) vendorConfig
								.getHeadsetWidebandUiControl() : 0,

						vendorConfig != null ? (byte) vendorConfig
								.getHandsetWidebandUiControl() : 0,
						vendorConfig != null ? (byte) vendorConfig
								.getHeadsetWidebandEnable() : 1,
						(byte) MultiLevelConfig.getMultiLevelInt(76,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(8, vendorConfig,
								commonConfig, enterpriseConfig),

						(byte) MultiLevelConfig.getMultiLevelInt(9, vendorConfig,
								commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(10,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(11,
								vendorConfig, commonConfig, enterpriseConfig),

						vendorConfig != null ? (byte) vendorConfig
								.getPowerPriority() : 0,
						vendorConfig != null ? vendorConfig
								.getAssetId() : "",

						(byte) MultiLevelConfig.getMultiLevelInt(19,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(20,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(21,
								vendorConfig, commonConfig, enterpriseConfig),

						vendorConfig != null ? (int) (byte) vendorConfig
								.getEHookEnable() : 0,
						vendorConfig != null ? (int) (byte) vendorConfig
								.getDisplayRefreshRate() : 78,
						
						MultiLevelConfig.getMultiLevelStr(7, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(70, vendorConfig,
								commonConfig, enterpriseConfig),
								
						(byte) MultiLevelConfig.getMultiLevelInt(75,
								vendorConfig, commonConfig, enterpriseConfig),
								
						vendorConfig != null ? vendorConfig
								.getMinimumRingVolume() : 0,
						vendorConfig != null ? vendorConfig
								.getSideToneLevel() : 0,
						vendorConfig != null ? vendorConfig
								.getUseEnblocDialing() : 1,
						(byte) MultiLevelConfig.getMultiLevelInt(16,
								vendorConfig, commonConfig, enterpriseConfig),

						vendorConfig != null ? vendorConfig
								.getLineKeyBarge() : 0,

						MultiLevelConfig.getMultiLevelInt(41, vendorConfig,
								commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(46, vendorConfig,
								commonConfig, enterpriseConfig),
						vendorConfig != null ? (byte) vendorConfig
								.getHandsetHeadsetMonitor() : 1,
								
						(byte) MultiLevelConfig.getMultiLevelInt(23,
								vendorConfig, commonConfig, enterpriseConfig),
								
						MultiLevelConfig.getMultiLevelInt(33, vendorConfig,
								commonConfig, enterpriseConfig),
								
						vendorConfig != null ? vendorConfig
								.getCallPickupToastTimer() : 5,
						MultiLevelConfig.getMultiLevelInt(34, vendorConfig,
								commonConfig, enterpriseConfig),

						(byte) MultiLevelConfig.getMultiLevelInt(38,
								vendorConfig, commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelInt(39, vendorConfig,
								commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(40,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(35,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(36,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(37,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(48,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(49,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(44,
								vendorConfig, commonConfig, enterpriseConfig),
						vendorConfig != null ? vendorConfig
								.getWlanScepServer() : "",
						vendorConfig != null ? vendorConfig
									.getWlanScepCertFingerprint() : "",
						(byte) MultiLevelConfig.getMultiLevelInt(45,
								vendorConfig, commonConfig, enterpriseConfig),
						// Wireless mic region
						vendorConfig != null ? vendorConfig
								.getwirelessMicRegion() : 0,
						(byte) MultiLevelConfig.getMultiLevelInt(47,
								vendorConfig, commonConfig, enterpriseConfig),
						// Default line filter
						vendorConfig != null ? vendorConfig
								.getDefaultLineFilterStr(): "",
						(byte) MultiLevelConfig.getMultiLevelInt(50,
								vendorConfig, commonConfig, enterpriseConfig),	
						(byte) MultiLevelConfig.getMultiLevelInt(51,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(52,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(53,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(54,
								vendorConfig, commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(55,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(57,
								vendorConfig, commonConfig, enterpriseConfig),
								
						(byte) MultiLevelConfig.getMultiLevelInt(71,
								vendorConfig, commonConfig, enterpriseConfig),
								
						(byte) MultiLevelConfig.getMultiLevelInt(73,
								vendorConfig, commonConfig, enterpriseConfig),
								
						(byte) MultiLevelConfig.getMultiLevelInt(74,
								vendorConfig, commonConfig, enterpriseConfig),								
								
						(byte) MultiLevelConfig.getMultiLevelInt(58,
								vendorConfig, commonConfig, enterpriseConfig),		
								
						(byte) MultiLevelConfig.getMultiLevelInt(77,
								vendorConfig, commonConfig, enterpriseConfig),		
								
						MultiLevelConfig.getMultiLevelInt(81,
								vendorConfig, commonConfig, enterpriseConfig),		
								
						MultiLevelConfig.getMultiLevelInt(82,
								vendorConfig, commonConfig, enterpriseConfig),									
						
						(byte) MultiLevelConfig.getMultiLevelInt(83,
								vendorConfig, commonConfig, enterpriseConfig),					
																		
						(byte) MultiLevelConfig.getMultiLevelInt(84,
								vendorConfig, commonConfig, enterpriseConfig),					
								
						MultiLevelConfig.getMultiLevelStr(78,
								vendorConfig, commonConfig, enterpriseConfig),
						
						MultiLevelConfig.getMultiLevelStr(79,
								vendorConfig, commonConfig, enterpriseConfig),
		
						// Out of Range Alert
						vendorConfig != null ? vendorConfig
								.getOutOfRangeAlert() : 0,
														
						(byte) MultiLevelConfig.getMultiLevelInt(87,
								vendorConfig, commonConfig, enterpriseConfig),	
								
						// wlanScanningMode
						vendorConfig != null ? vendorConfig.getScanningMode()
								: 2,
								
						vendorConfig != null ? vendorConfig
								.getAppButtonTimer() : 0,
						vendorConfig != null ? vendorConfig
								.getAppButtonPriority() : 0,
						MultiLevelConfig.getMultiLevelStr(91,
								vendorConfig, commonConfig, enterpriseConfig),
						MultiLevelConfig.getMultiLevelStr(92,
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
						(byte) MultiLevelConfig.getMultiLevelInt(95,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(97,
								vendorConfig, commonConfig, enterpriseConfig),	
						(byte) MultiLevelConfig.getMultiLevelInt(98,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(99,
								vendorConfig, commonConfig, enterpriseConfig),		
						MultiLevelConfig.getMultiLevelStr(100,
								vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(101,
							vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(102,
							vendorConfig, commonConfig, enterpriseConfig),
						(byte) MultiLevelConfig.getMultiLevelInt(103,
							vendorConfig, commonConfig, enterpriseConfig));
						
		// The setVendorConfig call above is purely positional, so inserting or reordering an
		// argument shifts every later value into the wrong parameter. Each argument comes from one
		// of two sources. Vendor-only values are guarded by vendorConfig != null and fall back to
		// a fixed default, such as 1 for the forward delay, 100 and 50 for the recording tone
		// volumes, 78 for the display refresh rate and 2 for the scanning mode. Numbered keys go
		// through MultiLevelConfig with all three levels. The (byte) casts keep only the low 8
		// bits, so a configured 200 arrives as -56. The (int) (byte) casts wrap the same way
		// before widening back, so 300 arrives as 44. One String argument is always passed as "".
		// The same configObj that was passed in is returned, updated in place by setVendorConfig.
		return configObj;
	}

}
