package cip.cfg;
import cip.props.IPropertyListener;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.tftp.ITftpListener;

/**
 * Being abstract, only its subclasses are instantiated. It receives property, TFTP, timer and
 * upgrade callbacks through the four interfaces it implements.
 */
abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener {
	/**
	 * Multi-level setting/default determination logic.
	 */
	private static final class MultiLevelConfig {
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
			// sysDefault is what the method returns when no level supplies a value. Cases that
			// never assign it, such as 35, 36 and 37 on unsupported hardware, return this initial
			// 0.
			int sysDefault = 0;
			// 255 is the only "unset" marker. A level counts as unset if its config object is
			// null, if a capability check skips it, or if it really stores 255. In each case the
			// next level is tried, so no level can ever return 255. No default below is 255
			// either, so this method never returns 255.
			int setting = 255;		// first try unset value
			int setting2 = 255;		// first try unset value
			int setting3 = 255;		// first try unset value
			switch(settingFieldID) {
				case 1:

					// Any of the three config objects may be null. A null level simply keeps 255
					// and so never wins.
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
				case 2:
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
				case 3:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getVideoCap();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getVideoCap();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getVideoCap();
					}
					// Only the fallback depends on native video support. A value from any level
					// still overrides it, so a device without native video can still resolve to 1.
					if (DeviceOtherCapabilities.supportsNativeVideo()) {
						sysDefault = 1;
					} else {
						sysDefault = 0;
					}
					break;
				case 4: 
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
				case 5:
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
				case 8:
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
				case 9:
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
				case 10:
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
				case 11:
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
				case 16:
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
				case 17:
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
				// All three levels stay 255 here, so this ID always returns its default of 0.
				case 19:
					// not read from the vendor config
					sysDefault = 0;
					break;
				case 20:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getSWRemoteConfig();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getSWRemoteConfig();
						// Only an exact 1000 is lowered to 100, and only on devices without
						// Gigabit support. This happens before the precedence check, so on such a
						// device a level-2 value of 1000 with level 1 unset returns 100. An unset
						// 255 is left alone and still falls through to level 3.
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
				case 21:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getPCRemoteConfig();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getPCRemoteConfig();
						// Same Gigabit rule as setting 20, applied to each of levels 2 and 3 on
						// its own.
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
				case 22:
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
				case 23:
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
				case 24: 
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
				case 28:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getEWPhoneOffIdleTimeout();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getEWPhoneOffIdleTimeout();
						
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getEWPhoneOffIdleTimeout();						
					}
					// The fallback for this setting is 60, where most settings fall back to 0 or
					// 1.
					sysDefault = 60;
					break;
				case 33:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getIncomingCallToastTimer();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getIncomingCallToastTimer();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getIncomingCallToastTimer();
					}
					// The fallback for this setting is 5, where most settings fall back to 0 or 1.
					sysDefault = 5;
					break;
				case 34:
					if (xmlVendorConfig1 != null) {
						setting = xmlVendorConfig1.getTLSResumptionTimer();
					}
					if (xmlVendorConfig2 != null) {
						setting2 = xmlVendorConfig2.getTLSResumptionTimer();
					}
					if (xmlVendorConfig3 != null) {
						setting3 = xmlVendorConfig3.getTLSResumptionTimer();
					}
					// The fallback here is -1, not 0 or 1. It differs from the 255 marker, so when
					// all levels are unset the caller gets -1.
					sysDefault = -1;
					break;
				case 35:
					// Without USB support no level is read and sysDefault keeps its initial 0. The
					// setting then resolves to 0 whatever the vendor files hold.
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
				case 36:
					// As with setting 35, a device without USB support always resolves this to 0.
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
				case 37:
					// Without bluetooth support no level is read and sysDefault stays at its
					// initial 0. The result is then 0 even if a vendor file enables it.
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
				case 38:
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
				case 40:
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
				case 39:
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
				case 41:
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
				case 42:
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
				case 43:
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
				// All three levels stay 255, so this ID always returns 1.
				case 44:
					// not read from the vendor config
					sysDefault = 1;
					break;
				case 45:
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
				case 47:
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
				case 48:
					// Both branches set the default outright, but only the supported branch lets
					// vendor files override it. Without bluetooth the result is always 0.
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
				case 49:
					// The early break skips every level read, so vendor files cannot enable this
					// on a device without bluetooth.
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
				// All three levels stay 255, so this ID always returns 1.
				case 50:
					// not read from the vendor config
					sysDefault = 1;
					break;
				case 51:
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
				case 52:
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
				case 53:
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
				case 54:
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
				case 57:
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
				case 58:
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
				case 71:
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
				case 72:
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
				case 73:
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
				case 74: 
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
				case 75: 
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
				case 76:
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
				case 77: 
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
				case 80: 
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
				case 81:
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
				case 82:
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
				case 83:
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
				case 84:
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
				case 86:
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
				case 87:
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
				case 88:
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
				case 89:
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
				case 90:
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
				case 93:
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
				case 94: 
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
				case 95:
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
				case 96:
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
				case 97: 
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
				case 98: 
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
				case 99: 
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
				case 101:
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
				case 102:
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
				case 103:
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
				// Any ID without its own case resolves to 0. That includes gaps in the numbering
				// such as 6, 7 or 12.
				default:
					setting = 255;		// first try unset value
					setting2 = 255;		// first try unset value
					setting3 = 255;		// first try unset value
					sysDefault = 0;
					break;				
			}
			
			// These tests set the precedence. Level 1 beats level 2, and level 2 beats level 3.
			// The per-setting default is used only when all three are still 255. For example,
			// levels (255, 0, 1) return 0 from level 2, and levels (255, 255, 255) for setting 2
			// return its default of 1.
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

	}
}
