package cip.msui;
import cip.app.IFeatureListener;
import cip.callagent.CallAgent;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerMultiMedia;
import cip.mmgr.IMediaManagerPrivate;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.IMediaResourceManager;
import cip.mmgr.InputFeature;
import cip.mmgr.MediaManagerException;
import cip.prefs.RingerOutputProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sys.MethodCanceledException;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.IInputListener;
import cip.vieo.IVieo;
import com.cisco.sessionapi.Session;
import java.util.HashMap;
import java.util.Map;

/**
 * Class to regulate audio between ringer, device , speaker and headset.
 */
public class MediaControl implements IPropertyListener, IFeatureListener,
		ISessionListener, IMediaManager, IMediaManagerMultiMedia,
		IMediaManagerUserInput, IMediaManagerStreaming, IMediaManagerPrivate,
		IMediaResourceManager, IVieo, Service, IInputListener {

	private InputFeature headsetFeature;
	private InputFeature speakerFeature;
	private MediaControlListener mediaListener;
	private MsProvider msProvider = null;
	private int headsetAvailable = 0;
	private int headPhoneAvailable = 0;
	private boolean isDockConnected = false;
	private int curDefaultAudioPath = 0;
	private int currentAudioPath = curDefaultAudioPath;
	private int defaultAudioPathPriorReboot = curDefaultAudioPath;
	private IntegerProperty speakerVolumeProperty;
	private IntegerProperty extSpeakerVolumeProperty;
	private IntegerProperty headsetVolumeProperty;
	private IntegerProperty handsetVolumeProperty;
	private RingerOutputProperty ringerOutputProperty;
	private HeadsetProperty btHeadsetProperty;
	private IntegerProperty dockSpeakerVolumeProperty;
	private boolean isExtSpeaker = false;
	private IntegerProperty deviceStateChangeProperty;
	private IntegerProperty usbHeadsetVolumeProperty;
	private static int DEVICE_STATE = 0;
	public static String NETWORK_LOCALE_FOR_RINGER = "";
	private int curDefaultHeadset = 1;
	private int currentHeadset = 1;
	private int defaultHeadsetPriorReboot = curDefaultHeadset;
	private int curConnectedBTHeadset = -1;
	private Session primaryRingerSession = null;

	public void setVolumeFromSetting(int volume, int default_Audio_path) {
		
		// The default path is updated before any branch, so it changes even when the Bluetooth
		// case returns early.
		curDefaultAudioPath = default_Audio_path;
		if (curDefaultAudioPath == 2) {
			if (curDefaultHeadset == 1) {
				headsetVolumeProperty.setValue(volume);
				headsetVolumeProperty.commit();
			} else if (curDefaultHeadset == 2) {
				usbHeadsetVolumeProperty.setValue(volume);
				usbHeadsetVolumeProperty.commit();
			} else if (curDefaultHeadset == 3) {
				// No Bluetooth headset connected: nothing to update
				if (this.curConnectedBTHeadset == -1) {
					// Returning here also skips setAudioPathVolume, so no volume reaches the media
					// path.
					return;
				}
				// curConnectedBTHeadset indexes headsets, and -1 means none is connected. The
				// element is changed in place rather than through setValue, so the property is
				// marked changed before commit.
				btHeadsetProperty.headsets[this.curConnectedBTHeadset].volume = volume;
				btHeadsetProperty.setPropertyChanged();
				btHeadsetProperty.commit();
			}
			// Path 2 is kept as the default, but the volume is applied to path 5. Likewise 1
			// becomes 4 (or 7 for an external speaker), 3 becomes 6 and 8 becomes 9. Any other
			// path is passed through unchanged.
			default_Audio_path = 5;
		} else if (curDefaultAudioPath == 1) {
			if (!isExtSpeaker) {
				speakerVolumeProperty.setValue(volume);
				speakerVolumeProperty.commit();
				default_Audio_path = 4;
			} else {
				extSpeakerVolumeProperty.setValue(volume);
				extSpeakerVolumeProperty.commit();
				default_Audio_path = 7;
			}
		} else if (curDefaultAudioPath == 3) {
			handsetVolumeProperty.setValue(volume);
			handsetVolumeProperty.commit();
			default_Audio_path = 6;
		} else if (curDefaultAudioPath == 8) {
			dockSpeakerVolumeProperty.setValue(volume);
			dockSpeakerVolumeProperty.commit();
			default_Audio_path = 9;
		}
		setAudioPathVolume(default_Audio_path, curDefaultHeadset, volume);
	}

	/**
	 * primaryRingerSession must be set and must be an AVSession. The level is applied even when no
	 * ring is played, and the ringer plays only while no call is active on any line.
	 */
	public void playRing(int amount) {
		((AVSession) primaryRingerSession).setLevel(amount);
		if (CallAgent.getInstance().getNumActiveCallsOnAllLines() == 0) {
			JniNativeMsApi
					.playRinger(((Session) primaryRingerSession).getSid(), true);
			stopRingerTone();
		}
	}

	public void setActiveAudioPath(int audioPath, int headSet) {
		setAudioPath(audioPath, headSet, false);
	}

	public void setUserSelectedAudioPath(int curaudiopath, int curheadset) {
		setAudioPath(curaudiopath, curheadset, true);
	}

	/**
	 * A user choice made while no audio device is in use only changes the defaults and does not
	 * move media. Otherwise media moves only when the path or headset differs, and the old path is
	 * disconnected before the new one is connected. A headset of 0 or less keeps the stored
	 * headset.
	 */
	private void setAudioPath(int curaudiopath, int headset,
			boolean isUserSelectedPath) {
		if (isUserSelectedPath && !isAudioDeviceInUse()) {
			setDefaultAudioPath(curaudiopath);
			if (headset > 0)
				setCurDefaultHeadset(headset);
		} else
		{
			// Check if the audio path has changed.
			if ((curaudiopath != currentAudioPath)
					|| (headset != currentHeadset)) {
				// Disconnect media on the existing path
				msProvider.disconnectAudioPath(currentAudioPath, currentHeadset);
				// Connect media to new path.
				msProvider.connectAudioPath(curaudiopath, headset);
			}
			setCurrentAudioPath(curaudiopath);
			if (headset > 0)
				setCurrentHeadset(headset);
		}
		setAudioPath();
		// The state follows the path only while a device is in use: 1→1, 2 and 5→2, 3→3, 8→4,
		// 10→5. Other paths leave it unchanged.
		if (isAudioDeviceInUse()) {
			switch (curaudiopath) {
			case 1:
				MediaMgrSM.curState = 1;
				break;
			case 2:
			case 5:
				MediaMgrSM.curState = 2;
				break;
			case 3:
				MediaMgrSM.curState = 3;
				break;
			case 8:
				MediaMgrSM.curState = 4;
				break;
			case 10:
				MediaMgrSM.curState = 5;
				break;
			default:
				break;
			}
		}
	}

	public void resetToDefaultAudioPath() {
		mediaListener.removeAudioPathUI();
		setDefaultAudioPath(curDefaultAudioPath);
		setCurDefaultHeadset(curDefaultHeadset);
		setAudioPath();
	}

	/**
	 * Maps an option key to a path code string and leaves out the current path (or the default
	 * when no device is in use). For example, with the handset in use, no dock, no headsets and
	 * the speaker enabled, the result is {14:"1"}. Headset options appear only when the headset
	 * feature is enabled.
	 */
	public Map availableAudioPathsListForModel() {
		Map hashMap = new HashMap();
		int getcurrentOrDefaultAudioPath = getcurrentOrDefaultAudioPath();
		int getcurrentOrDefaultHeadset = getcurrentOrDefaultHeadset();

		if (headsetFeature.getEnabled()) {
			if ((headsetAvailable == 1)
					&& ((getcurrentOrDefaultAudioPath != 2) || (getcurrentOrDefaultHeadset != 1))) {
				hashMap.put(new Integer(1),
						Integer.toString(2));
			}
			if (headPhoneAvailable == 1) {
				if (isDockConnected
						&& speakerFeature.getEnabled()) {
					// docked phone
					if (getcurrentOrDefaultAudioPath != 10)
						hashMap.put(new Integer(11),
								Integer.toString(10));
						}
				else if (getcurrentOrDefaultAudioPath != 5)
					hashMap.put(new Integer(11),
							Integer.toString(5));
					}
			if (curConnectedBTHeadset >= 0) {
				if ((getcurrentOrDefaultAudioPath != 2)
						|| (getcurrentOrDefaultHeadset != 3)) {
					// Bluetooth headset
					hashMap.put(new Integer(3),
							Integer.toString(2));
					}
			}
		}
		// With the dock connected and the speaker enabled, the dock speaker (8) replaces both the
		// handset and speaker options.
		if (isDockConnected && (speakerFeature.getEnabled())) {
			if (getcurrentOrDefaultAudioPath != 8)
				hashMap.put(new Integer(12),
						Integer.toString(8));
		} else {
			// handset
			if (getcurrentOrDefaultAudioPath != 3)
				hashMap.put(new Integer(13),
						Integer.toString(3));
			// speaker
			if (speakerFeature.getEnabled()) {
				if (getcurrentOrDefaultAudioPath != 1)
					hashMap.put(
							new Integer(14),
							Integer.toString(1));
			}
		}
		return hashMap;
	}

	public void showAudioPathUI() throws MediaManagerException,
			MethodCanceledException {

		mediaListener.showAudioPathUI();
	}

	/**
	 * Post-increment, so the first value published is 0. The counter is static and shared by all
	 * instances, and it wraps negative after Integer.MAX_VALUE calls.
	 */
	private void deviceStateChanged() {
		deviceStateChangeProperty.setValue(DEVICE_STATE++);
		deviceStateChangeProperty.commit();
	}

	public boolean checkHeadsetEnabled(boolean isGenerateFeatureDisabledToast) {
		if (!headsetFeature.getEnabled()) {
			if (isGenerateFeatureDisabledToast) {
				mediaListener.showFeatureIsDisabledToast();
			}
			return false;
		}
		return true;
	}

	public int curDefaultHeadset() {
		return curDefaultHeadset;
	}

	public boolean checkSpeakerEnabled() {
		return speakerFeature.getEnabled();
	}

	/**
	 * Picks the default in this order: wired headset, then headphones (10 when docked with the
	 * speaker enabled, else 5), then Bluetooth headset (2 with headset 3), then dock speaker (8),
	 * then handset (3). The headset choices all need the headset feature. The dock and handset
	 * choices leave the default headset unchanged.
	 */
	private void resetDefaultAudioPathToPriorityAudioPath() {
		notice("resetDefaultAudioPathToPriorityAudioPath()");
		if (headsetAvailable == 1 && headsetFeature.getEnabled()) {
			setDefaultAudioPath(2);
			setCurDefaultHeadset(1);
		} else if (headPhoneAvailable == 1
				&& headsetFeature.getEnabled()) {

			if (isDockConnected && speakerFeature.getEnabled())
				setDefaultAudioPath(10);
			else
				setDefaultAudioPath(5);

			setCurDefaultHeadset(1);
		} else if (curConnectedBTHeadset >= 0 && headsetFeature.getEnabled()) {
			setDefaultAudioPath(2);
			setCurDefaultHeadset(3);
		} else if (isDockConnected && (speakerFeature.getEnabled())) {
			setDefaultAudioPath(8);
		}
		else
			setDefaultAudioPath(3);

		setAudioPath();
	}

	// These two methods return the current audio path or the default audio
	// path, depending on whether an audio device is in use.
	private int getcurrentOrDefaultAudioPath() {
		int getcurrentOrDefaultAudioPath;
		if (!isAudioDeviceInUse())
			getcurrentOrDefaultAudioPath = curDefaultAudioPath;
		else
			getcurrentOrDefaultAudioPath = currentAudioPath;

		return getcurrentOrDefaultAudioPath;
	}

	private int getcurrentOrDefaultHeadset() {
		int getcurrentOrDefaultHeadset;
		if (!isAudioDeviceInUse())
			getcurrentOrDefaultHeadset = curDefaultHeadset;
		else
			getcurrentOrDefaultHeadset = currentHeadset;

		return getcurrentOrDefaultHeadset;
	}

	private boolean configProcessed = false;
	private int highPrioritydevicePriorReboot = 4;
	private int btDevicePriorReboot = 0;

	private void revertToPersistentAudioPath() {

		// Runs only once; later calls return at once.
		if (configProcessed)
			return;
		configProcessed = true;
		// Set properties regarding attached device.
		setHighPriorityDevice();

		// Read after setHighPriorityDevice has written it, so it reflects the devices attached
		// now.
		IntegerProperty highestPriorityDevice = ((IntegerProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.highestprioritydevice"));
		// Lower values mean higher priority (0 headset, 1 headphones, 2 Bluetooth, 3 dock, 4
		// none), so a smaller value than before reboot means a better device is attached now and
		// the priority path wins.
		if (highestPriorityDevice.getValue() < highPrioritydevicePriorReboot)
			resetDefaultAudioPathToPriorityAudioPath();
		else {
			boolean resetDefaultAudioPath = false;
			// A drop in priority since reboot resets only for 0→1, 0→2 or 1→2 when no Bluetooth
			// headset was present before and the saved path was not 2, and 2→3. Any other drop
			// falls through to restore the saved path.
			if (highestPriorityDevice.getValue() > highPrioritydevicePriorReboot) {
				if (highestPriorityDevice.getValue() == 1
						&& highPrioritydevicePriorReboot == 0) {
					resetDefaultAudioPathToPriorityAudioPath();
					resetDefaultAudioPath = true;
				}

				else if (highestPriorityDevice.getValue() == 2
						&& (highPrioritydevicePriorReboot == 0)) {

					if (btDevicePriorReboot == 0) {
						if (defaultAudioPathPriorReboot != 2) {
							resetDefaultAudioPathToPriorityAudioPath();
							resetDefaultAudioPath = true;
						}
					}
				} else if (highestPriorityDevice.getValue() == 2
						&& (highPrioritydevicePriorReboot == 1)) {
					if (btDevicePriorReboot == 0)
						if (defaultAudioPathPriorReboot != 2) {
							resetDefaultAudioPathToPriorityAudioPath();
							resetDefaultAudioPath = true;
						}
				}
				else if (highestPriorityDevice.getValue() == 3
						&& highPrioritydevicePriorReboot == 2) {
					resetDefaultAudioPathToPriorityAudioPath();
					resetDefaultAudioPath = true;
				}
				if (resetDefaultAudioPath)
					return;
			}

			// The saved path is restored only while its device is still usable; otherwise the
			// priority path is used. A saved path with no branch here leaves the defaults as they
			// are.
			if (defaultAudioPathPriorReboot == 2) {

				if (headsetFeature.getEnabled()) {
					// just reverting to priority audio path.
					if ((headsetAvailable == 0) && (curConnectedBTHeadset == -1))
						resetDefaultAudioPathToPriorityAudioPath();
					// revert to headset
					else if (headsetAvailable == 1
							&& defaultHeadsetPriorReboot == 1) {
						setDefaultAudioPath(2);
						setCurDefaultHeadset(1);
						setAudioPath();

					}// Revert to bluetooth headset if present and
					// was selected at shutdown
					else if ((curConnectedBTHeadset >= 0)
							&& (defaultHeadsetPriorReboot == 3)) {
						setDefaultAudioPath(2);
						setCurDefaultHeadset(3);
						setAudioPath();
					} else if ((curConnectedBTHeadset == -1)
							&& defaultHeadsetPriorReboot == 3) {
						resetDefaultAudioPathToPriorityAudioPath();
					}

				} else {
					resetDefaultAudioPathToPriorityAudioPath();
				}
			} else if (defaultAudioPathPriorReboot == 5) {
				if (headsetFeature.getEnabled()) {
					if (headPhoneAvailable == 0)
						resetDefaultAudioPathToPriorityAudioPath();

					else if (headPhoneAvailable == 1) {
						setDefaultAudioPath(5);
						setCurDefaultHeadset(1);
						setAudioPath();
					}

				} else {
					resetDefaultAudioPathToPriorityAudioPath();
				}
			} else if (defaultAudioPathPriorReboot == 10) {
				if (headsetFeature.getEnabled()) {
					if ((headPhoneAvailable != 0) && isDockConnected) {
						if (headPhoneAvailable == 1 && isDockConnected) {
							setDefaultAudioPath(10);
							setCurDefaultHeadset(1);
							setAudioPath();
						}
					} else
						resetDefaultAudioPathToPriorityAudioPath();

				} else {
					resetDefaultAudioPathToPriorityAudioPath();
				}
			} else if (defaultAudioPathPriorReboot == 8) {
				// Dock speaker at prior reboot

				if (speakerFeature.getEnabled()) {
					if (isDockConnected == false)
						resetDefaultAudioPathToPriorityAudioPath();
					else if (isDockConnected) {
						// Dock remains connected at restart
						setDefaultAudioPath(8);
						setAudioPath();
					}
				} else {
					resetDefaultAudioPathToPriorityAudioPath();
				}
			} else if (defaultAudioPathPriorReboot == 3) {
				// Handset is restored without any feature check, but a connected dock takes
				// precedence.
				if (isDockConnected) {
					resetDefaultAudioPathToPriorityAudioPath();
				} else {
					setDefaultAudioPath(3);
					setAudioPath();
				}

			} else if (defaultAudioPathPriorReboot == 1) {
				// Speaker at prior reboot
				if (speakerFeature.getEnabled()) {
					if (isDockConnected) {
						resetDefaultAudioPathToPriorityAudioPath();
					} else {
						setDefaultAudioPath(1);
						setAudioPath();
					}
				} else {
					resetDefaultAudioPathToPriorityAudioPath();
				}
			}
		}
	}

	/**
	 * Writes and commits the highest-priority attached device: wired headset 0, headphones 1,
	 * Bluetooth 2, dock 3, none 4.
	 */
	private void setHighPriorityDevice() {
		int highestPriorityDevice = 4;
		IntegerProperty highestPriorityDeviceProperty = ((IntegerProperty) SystemManager
				.getPropertyManager().getProperty(
						"device.settings.highestprioritydevice"));
		if (headsetAvailable == 1)
			highestPriorityDevice = 0;
		else if (headPhoneAvailable == 1)
			highestPriorityDevice = 1;
		else if (curConnectedBTHeadset >= 0)
			highestPriorityDevice = 2;
		else if (isDockConnected)
			highestPriorityDevice = 3;
		else
			highestPriorityDevice = 4;
		highestPriorityDeviceProperty.setValue(highestPriorityDevice);
		highestPriorityDeviceProperty.commit();
	}

	/**
	 * Returns one entry mapping a ringer path code to a headset code, both as strings. Path 4 or 9
	 * follows the dock state, and 5 carries headSet 1 or 3. headSet stays -1 on the speaker-only
	 * branches and is 0 when nothing is attached.
	 */
	public Map getRingerPath() {
		int path = -1;
		int headSet = -1;
		int audioBestMatchedAudioPathID = -1;

		Map audioPathsListForSetting = new HashMap();

		// Ringer output 0 selects the headset branches, 1 the speaker branch, and any other value
		// the combined branch.
		if (0 == ringerOutputProperty
				.getValue()) {
			TraceDefaults.traceInterface
					.debug(
							getClass().getName(),
							" getRingerPath ",
							" HeadSet / Head Phone / BT HeadSet :::: "
									+ ringerOutputProperty.getValue());
			// For these locales, compared case-insensitively, the ring always goes to path 4 or 9
			// and headSet stays -1.
			if (NETWORK_LOCALE_FOR_RINGER.equalsIgnoreCase("australia") || NETWORK_LOCALE_FOR_RINGER.equalsIgnoreCase("new_zealand")){
				if(!isDockConnected){
					path = 4;
				} else if(isDockConnected){
					path = 9;
				}
			} else if (headsetAvailable == 0 && headPhoneAvailable == 0
				&& curConnectedBTHeadset == -1 && !isDockConnected) {
			path = 4;
			headSet = 0;
		} else if (headsetAvailable == 0 && headPhoneAvailable == 0
				&& curConnectedBTHeadset == -1 && isDockConnected) {
			path = 9;
			headSet = 0;
		} else if ((headsetAvailable == 1 || headPhoneAvailable == 1)
				&& curConnectedBTHeadset == -1) {

			// With the headset feature disabled, the ring falls back to path 4 or 9 and headSet
			// stays -1.
			if (headsetFeature.getEnabled()) {
				path = 5;
				headSet = 1;
			} else {
				if(!isDockConnected){
					path = 4;
				} else if(isDockConnected){
					path = 9;
				}
			}

		} else if (headsetAvailable == 0 && headPhoneAvailable == 0
				&& curConnectedBTHeadset >= 0) {
			if (headsetFeature.getEnabled()) {
				path = 5;
				headSet = 3;
			} else {
				if(!isDockConnected) {
				path = 4;
			 } else if(isDockConnected) {
				 path = 9;
			}
		}
		} else if ((headsetAvailable == 1 || headPhoneAvailable == 1)
				&& curConnectedBTHeadset >= 0) {
			if (headsetFeature.getEnabled()) {
				path = 5;
				// With both a wired and a Bluetooth headset attached, the user's default headset
				// decides. A default of path 2 with any other headset number leaves headSet at -1.
				if (curDefaultAudioPath == 2
						&& curDefaultHeadset == 1)
					headSet = 1; // Ringing should
															// happen from
															// default audio
															// path selected by
															// user
				else if (curDefaultAudioPath == 2
						&& curDefaultHeadset == 3)
					headSet = 3;
				else if (curDefaultAudioPath != 2)
					headSet = 1; // By default give HS
															// priority
			} else {
				if(!isDockConnected) {
				path = 4;
				} else if(isDockConnected) {
					path = 9;
				}
			}
			audioBestMatchedAudioPathID = -1;
		}
		} else if (1 == ringerOutputProperty
				.getValue()) {
			TraceDefaults.traceInterface.debug(getClass().getName(),
					" getRingerPath ", " Speaker :::: "
							+ ringerOutputProperty.getValue() + "  "
							+ "isDockConnected ::--- " + isDockConnected);
			if (!isDockConnected)
				path = 4;
			else if (isDockConnected)
				path = 9;
			headSet = -1;
		} else {
			TraceDefaults.traceInterface.debug(getClass().getName(),
					"setRingerPath ",
					" Headset/ Head Phone/ BT Headset & Speaker :::: ");
			if (NETWORK_LOCALE_FOR_RINGER.equalsIgnoreCase("australia") || NETWORK_LOCALE_FOR_RINGER.equalsIgnoreCase("new_zealand")){
				if(!isDockConnected){
					path = 4;
				} else if(isDockConnected){
					path = 9;
				}
			} else if (headsetAvailable == 0 && headPhoneAvailable == 0
				&& curConnectedBTHeadset == -1 && !isDockConnected) {
			path = 4;
			headSet = 0;
		} else if (headsetAvailable == 0 && headPhoneAvailable == 0
				&& curConnectedBTHeadset == -1 && isDockConnected) {
			path = 9;
			headSet = 0;
		} else if ((headsetAvailable == 1 || headPhoneAvailable == 1)
				&& curConnectedBTHeadset == -1) {
			// The combined branch does not check the headset feature.
			path = 5;
			headSet = 1;
		} else if (headsetAvailable == 0 && headPhoneAvailable == 0
				&& curConnectedBTHeadset >= 0) {
			path = 5;
			headSet = 3;
		} else if ((headsetAvailable == 1 || headPhoneAvailable == 1)
				&& curConnectedBTHeadset >= 0) {
			path = 5;
			if (curDefaultAudioPath == 2
					&& curDefaultHeadset == 1) {
				headSet = 1; // Ringing should happen
														// from default audio
														// path selected by user
			}
			else if(curDefaultAudioPath == 2
					&& curDefaultHeadset == 3){
				headSet = 3;
			}
			else if (curDefaultAudioPath != 2)
				headSet = 1; // By default give HS
														// priority.
		}
			
			if(!isDockConnected) {
				audioBestMatchedAudioPathID = 4;
			} else if(isDockConnected) {
				audioBestMatchedAudioPathID = 9;
			}
		}

		// If no branch set a path, the entry is "-1" → "-1".
		audioPathsListForSetting.put(Integer.toString(path), Integer
				.toString(headSet));

		return audioPathsListForSetting;
	}

}
