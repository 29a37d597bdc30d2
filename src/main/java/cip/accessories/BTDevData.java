/*
 * Wraps one Bluetooth device snapshot for the accessory settings UI. It decides which feature
 * list, status text and detail rows to show, and it raises toasts, popups and connection
 * properties as the device connects or disconnects. The constructor classifies the device and, if
 * the device is already connected, publishes that connection; update() is then given each new
 * device notification and returns true when the shown state changed. connect(), disconnect() and
 * delete() commit a request through the accessory list property and mark an operation as pending.
 * The mark is kept both per instance and in static fields shared by every instance, and update()
 * clears it when the matching result status arrives.
 */
package cip.accessories;

import cip.accessories.bluetooth.jniNativeBt;
import cip.app.Feature;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.List;
import java.util.Vector;

/**
 * Mainly used for UI related stuffs
 *
 */
public class BTDevData extends AccDevData{
        /**
         * Latest snapshot of the device; update() replaces it whenever the status differs or an
         * operation is pending, and every getter reads from it.
         */
        BTDevice btDevice;
        boolean isConnected = false;

        /**
         * Operation states used both by the per-instance devOpStatus and by the shared
         * btSubsysOpStatus.
         */
        private static final int BT_IDLE = 0;
        private static final int BTCONNECT_IN_PROGRESS = 1;		/* State of bluetooth operation */
        private static final int BTDISCONNECT_IN_PROGRESS = 2;	/* State of bluetooth operation */

        /**
         * Feature arrays are static, built once in the static block and returned by getFeatures(),
         * so every instance hands out the same array objects.
         */
        private static Feature btDisconFList[] = new Feature[5];
        private static Feature btConFList[] = new Feature[5];
        private static Feature btSmConFList[] = new Feature[5];
        private static Feature btOffConList[] = new Feature[4];
        /**
         * Shared by all instances and declared volatile: it records one pending Bluetooth
         * operation across all devices, is set by connect/disconnect/delete and is cleared by
         * update() on a matching result or by resetbtSubsysOpStatus().
         */
        private static volatile int btSubsysOpStatus = BT_IDLE;
        /**
         * Per-instance pending operation; update() uses it to decide whether an incoming result
         * ends this instance's own request and clears the shared state.
         */
        private volatile int devOpStatus = BT_IDLE;
        /**
         * Device ID of the device with the pending operation; it is reset to 0 whenever the
         * pending state is cleared.
         */
        private static int btOpDevId = 0;

        static {
                /* Features for disconnected bluetooth device. */
                btDisconFList[0] = Features.createApplicationFeature(Features.BACK, 0);
                btDisconFList[2] = Features.createApplicationFeature(Features.CONNECT, 0);
                btDisconFList[3] = Features.createApplicationFeature(Features.DELETE, 0);
                btDisconFList[4] = Features.createApplicationFeature(Features.RENAME, 0);

                /* Features for connected bluetooth device. */
                btConFList[0] = Features.createApplicationFeature(Features.BACK, 0);
                btConFList[2] = Features.createApplicationFeature(Features.DISCONNECT, 1016);
                btConFList[3] = Features.createApplicationFeature(Features.DELETE, 0);
                btConFList[4] = Features.createApplicationFeature(Features.RENAME, 0);

                /* Features for SmartPhone device. */
                btSmConFList[0] = Features.createApplicationFeature(Features.BACK, 0);
                btSmConFList[2] = Features.createApplicationFeature(Features.DISCONNECT, 1016);
                btSmConFList[3] = Features.createApplicationFeature(Features.DELETE, 0);
                btSmConFList[4] = Features.createApplicationFeature(Features.RENAME, 0);

                /* Features for bluetooth in OFF state. */
                btOffConList[0] = Features.createApplicationFeature(Features.BACK, 0);
                btOffConList[2] = Features.createApplicationFeature(Features.DELETE, 0);
                btOffConList[3] = Features.createApplicationFeature(Features.RENAME, 0);
        }

        private boolean isConnecting = false;
        private boolean isDisconnecting = false;
        /**
         * Type flags set only by setDevType(); getFeatures() and update() read them to pick the
         * feature list and which connection properties to raise.
         */
        private boolean isHeadset = false;
        private boolean isSmartPhone = false;
        private boolean isComputer = false;

        /**
         * Classifies the device first by its class code, then lets the native service-link type
         * override it. Link type 4383 forces smartphone and 4382 forces headset; any other value
         * keeps the class-based result. For example, a CLASS_HEADSET (0x22) device with a nonzero
         * SLID whose link type is 4383 ends up with isSmartPhone true and isHeadset false.
         */
        private void setDevType(BTDevice btDev)
        {
                isHeadset = (btDev.getDeviceClass() == BTDevice.CLASS_HEADSET);
                isSmartPhone = (btDev.getDeviceClass() == BTDevice.CLASS_SMARTPHONE);
                isComputer = (btDev.getDeviceClass() == BTDevice.CLASS_COMPUTER);

                /* If it is device slID is 0, then it is not connected. */
                int slID = (int)btDev.getSLID();
                // An SLID of 0 skips the native lookup, and computers never get it, so their flags
                // come only from the class code.
                if(slID != 0 && !isComputer)
                {
                        int slConType = jniNativeBt.btGetServiceLinkInfo(slID);

                        /* The service link type overrides the device class. */
                        if(slConType == 4383)
                        {
                                isHeadset = false;
                                isSmartPhone = true;
                        }
                        else if(slConType == 4382)
                        {
                                isHeadset = true;
                                isSmartPhone = false;
                        }
                }
        }

        /**
         * Stores and classifies the device; only when the status is 8 does it mark the device
         * connected, show a toast, check PBAP and raise the smartphone property.
         */
        public BTDevData(BTDevice btDevice)
        {
                this.btDevice = btDevice;

                /* Does the device type determination if connected. */
                setDevType(this.btDevice);
                if(this.btDevice.getDeviceStatus() == 8){
                	isConnected = true;
                	// The connection toast is skipped while MediaControlUI reports the headset as
                	// on.
                	if(! MediaControlUI.getInstance().isHeadsetOn()){
                		AccessoryData.genToast(PhraseTags.getPhraseText(7149), true);
                	}

                	Service mediaManagerService = SystemManager.getService(IMediaManager.class);
                	// The PBAP lookup result decides the popup below: -1, or a value with bit 8
                	// clear, counts as needing the alert.
                	int ret = jniNativeBt.btPbapDevGet(btDevice.getDeviceAddr());
                    TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
                    		"BTDvdatass ret = " + ret);

                	// Requires a smartphone and an available media manager service; any exception
                	// from building or showing the popup is swallowed, so construction still
                	// completes.
                	if((ret == -1 || (ret & 8) == 0)&& isSmartPhone && (mediaManagerService != null)){
                		IMediaManager mediaManager=(IMediaManager)(mediaManagerService.getInterface(IMediaManager.class));

                		try
                		{
                			String btKeyText = PhraseTags.getPhraseText(4911);
                			String btPbapKeyText = PhraseTags.getPhraseText(4912);

                			String contents = btKeyText + "<br>" + "<br>" + "<font color=\"grey\">"+ btPbapKeyText + "</font>" + "<br>";
                			mediaManager.popupAlert(3, btDevice.getDeviceAddr(), PhraseTags.getPhraseText(4910), contents);
                		}
                		catch(Exception e){}
                	}

                	// If hfuconnected is already true, setPropertyChanged is called instead of
                	// writing the same value, so a second smartphone connection still signals the
                	// property; otherwise the value is set to true.
                	if(isSmartPhone){
						if(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).getValue())
							((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).setPropertyChanged();
						else
							((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).setValue(true);
                	}
                }
        }

        /**
         * With the Bluetooth setting enabled, a connected smartphone gets btSmConFList, another
         * connected device gets btConFList and a disconnected one gets btDisconFList. With the
         * setting disabled, btOffConList is returned whatever the connection state.
         */
        public Feature[] getFeatures() {
                /* Providing different feature list for Connected/Disconnected devices. */
                if (((BluetoothEnabledProperty) SystemManager
                                .getPropertyManager().getProperty("device.settings.accessories.bluetooth"))
                                .getEnabled()) {
                            return isConnected ? (isSmartPhone ? btSmConFList : btConFList) : btDisconFList;
                        } else {
                            return btOffConList;
                        }
        }

        /**
         * Returns the connecting text, else the disconnecting text, else an empty string; the
         * connecting flag wins if both are set.
         */
        public String getRightStatusText()
        {
                String status = "";

                if (isConnecting)
                        status = PhraseTags.getPhraseText(720);
                else if (isDisconnecting)
                        status = PhraseTags.getPhraseText(1295);

                return status;
        }

        /**
         * Unlike getServiceLinkId(), this reports the SLID only while the stored status is 8 and
         * returns 0 otherwise.
         */
        public long getConnectedSLID()
        {
          long slid = 0;
          if(btDevice.getDeviceStatus() == 8){
              slid = btDevice.getSLID();
          }
          return slid;
        }

        public String getDeviceClass() {
                return AccDevData.classToString(btDevice.getDeviceClass());
        }

        public String getMac() {
                return btDevice.getDeviceAddr();
        }

        public boolean isHeadset()
        {
                return isHeadset;
        }

        public boolean isSmartPhone()
        {
                return isSmartPhone;
        }

        public boolean isComputer()
        {
                return isComputer;
        }

        /**
         * Handles a device notification. An unchanged status with no pending operation only
         * re-asserts the connected properties and returns false. Statuses 8, 9, 10 and 11 are
         * handled and return true; any other status, or a non-BTDevice argument, returns false.
         * Example: stored status 9, incoming 8, idle: the device is reclassified, a toast is
         * shown, isConnected becomes true and the method returns true.
         */
        public boolean update(AccessoryDevice actDev){
                if(actDev instanceof BTDevice){
                        BTDevice btDev = (BTDevice)actDev;
                        
                        if(TraceDefaults.checkLevel(Level.DEBUG)){
                                TraceDefaults.traceInterface.debug("BTDevData", " ", "update() device "+
                                        " devStatus/btsubsysStatus " + btDev.getName() + devOpStatus + "/" + 
                                        btSubsysOpStatus + " status = " + btDev.getDeviceStatus());
                        }

                        // devOpStatus 0 is BT_IDLE; a pending operation forces full processing
                        // even if the status did not change.
                        if(btDevice.getDeviceStatus() == btDev.getDeviceStatus() && devOpStatus == 0){	/* If status unchanged. Return. */
                        	// A repeated connected status sets the headset or smartphone property
                        	// to true again, so those properties stay set across repeated
                        	// notifications.
                        	if(btDev.getDeviceStatus() == 8) {
								if(isSmartPhone)
									((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).setValue(true);
								if(isHeadset)
									((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.headsetconnected")).setValue(true);
                        	}
                                return false;
                        }

                        // The snapshot is replaced before the status branches, so getters show the
                        // new status even for an unhandled status that returns false.
                        btDevice = btDev;
                        if(btDev.getDeviceStatus() == 8){
                                // Reclassifies from the new snapshot, since its class code or SLID
                                // can differ from the stored one.
                                setDevType(btDevice);
                                
                                String BTDevice = PhraseTags.getPhraseText(7149);
                                if(! MediaControlUI.getInstance().isHeadsetOn()){
                                	AccessoryData.genToast(PhraseTags.getPhraseText(1288),
                                			   PhraseTags.ACCESSORY_CONNECTED_S.toString(BTDevice));
                                }
                                isConnected = true;
                                // Shared and per-instance pending state is cleared only when this
                                // instance started a connect; a connect coming from elsewhere
                                // leaves another device's pending operation untouched.
                                if(devOpStatus == BTCONNECT_IN_PROGRESS) {
                                        btSubsysOpStatus = BT_IDLE;
                                        devOpStatus = BT_IDLE;
                                        btOpDevId = 0;
                                }

                                if(isSmartPhone){
									if(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).getValue())
										((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).setPropertyChanged();
									else
										((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).setValue(true);
									Service mediaManagerService = SystemManager.getService(IMediaManager.class);
									int ret = jniNativeBt.btPbapDevGet(btDev.getDeviceAddr());
									TraceDefaults.traceInterface.error(this.getClass().getName(),  "?",
											"BTDvdata ret = " + ret);

	                				// The smartphone check already happened in the enclosing
	                				// branch, so only the PBAP result and service availability are
	                				// tested here.
	                				if((ret == -1 || (ret & 8) == 0)&& (mediaManagerService != null)){
	                					IMediaManager mediaManager=(IMediaManager)(mediaManagerService.getInterface(IMediaManager.class));

	                					try
	                					{
	                						String btKeyText = PhraseTags.getPhraseText(4911);
	                						String btPbapKeyText = PhraseTags.getPhraseText(4912);

	                						String contents = btKeyText + "<br>" + "<br>" + "<font color=\"grey\">"+ btPbapKeyText + "</font>" + "<br>";
	                						mediaManager.popupAlert(3, btDev.getDeviceAddr(), PhraseTags.getPhraseText(4910), contents);
	                					}
	                					catch(Exception e){}
	                				}
                                }
                                if(isHeadset)
									((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.headsetconnected")).setValue(true);				/* Connection status changed from previous notification for this device. */
                                return true;
                        } else if(btDev.getDeviceStatus() == 9) {
                                // The disconnected toast is suppressed while this instance has a
                                // connect pending.
                                if(devOpStatus != BTCONNECT_IN_PROGRESS) {
                                        String BTDevice = PhraseTags.getPhraseText(7149);
                                        AccessoryData.genToast(PhraseTags.getPhraseText(1289),
                                                PhraseTags.ACCESSORY_DISCONNECTED_S.toString(BTDevice));
                                }
                                isConnected = false;
                                if(devOpStatus == BTDISCONNECT_IN_PROGRESS) {
                                        btSubsysOpStatus = BT_IDLE;
                                        devOpStatus = BT_IDLE;
                                        btOpDevId = 0;
                                }

                                // hfuconnected is lowered only when AccessoryData reports no
                                // Bluetooth smartphone still connected. If the value is already
                                // false, setPropertyChanged is called instead of setting false
                                // again.
                                if(isSmartPhone && AccessoryData.bIsNoBtSmartPhoneConnected()){
									if(!((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).getValue())
										((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).setPropertyChanged();
									else
										((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).setValue(false);
                                }
                                
								// The headset property is cleared only when no Bluetooth headset
								// remains connected.
								if(isHeadset && AccessoryData.bIsNoBtHeadsetConnected())
									((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.headsetconnected")).setValue(false);
								
                                return true;
                        } else if(btDev.getDeviceStatus() == 10) {
                                // Status 10 shows the attach-failed toast and clears only a
                                // pending connect; isConnected is left unchanged.
                                AccessoryData.genToast(PhraseTags.getPhraseText(1288),
                                                PhraseTags.ACCESSORY_BT_ATTACH_FAILED.toString(getDisplayName()));
                                if(devOpStatus == BTCONNECT_IN_PROGRESS) {
                                        btSubsysOpStatus = BT_IDLE;
                                        devOpStatus = BT_IDLE;
                                        btOpDevId = 0;
                                }
                                return true;
                        } else if(btDev.getDeviceStatus() == 11) {
                                // Status 11 shows the detach-failed toast and clears only a
                                // pending disconnect.
                                AccessoryData.genToast(PhraseTags.getPhraseText(1289),
                                                PhraseTags.ACCESSORY_BT_DETTACH_FAILED.toString(getDisplayName()));
                                if(devOpStatus == BTDISCONNECT_IN_PROGRESS) {
                                        btSubsysOpStatus = BT_IDLE;
                                        devOpStatus = BT_IDLE;
                                        btOpDevId = 0;
                                }
                                return true;
                        }
                }

                // Reached for non-BTDevice input and for statuses other than 8 to 11.
                return false;
        }

        public boolean isConnected() {
                return isConnected;
        }

        /**
         * True only between connect() and a status 8 or 10 result that clears the mark.
         */
        public boolean isDeviceConnecting() {
                return (devOpStatus == BTCONNECT_IN_PROGRESS);
        }

        /**
         * Builds label/value rows for the details screen in a fixed order. The class row is left
         * out when getDeviceClass() returns null, and the connection row picks phrase 583 or 584
         * from isConnected.
         */
        public List getDetailsData(){
                String name, type;

                List list = new Vector();
                name = PhraseTags.getPhraseText(1021) + ":";
                type = btDevice.getName();
                list.add(new Info(name, type));
                name = PhraseTags.getPhraseText(1255) + ":";
                type =  PhraseTags.getPhraseText(1259);
                list.add(new Info(name, type));

                type = getDeviceClass();
                if(type != null){
                        name =  PhraseTags.getPhraseText(1256) + ":";
                        list.add(new Info(name, type));
                }

                name = PhraseTags.getPhraseText(1260) + ":";
                type = PhraseTags.getPhraseText(583);
                list.add(new Info(name, type));

                name = PhraseTags.getPhraseText(1266) + ":";
                type = PhraseTags.getPhraseText(583);
                list.add(new Info(name, type));

                name = PhraseTags.getPhraseText(1138) + ":";
                if (isConnected) {
                        type = PhraseTags.getPhraseText(583);
                } else {
                        type = PhraseTags.getPhraseText(584);
                }
                list.add(new Info(name, type));

                name = PhraseTags.getPhraseText(1296) + ":";
                type = getMac();
                list.add(new Info(name, type));

                return list;
        }

        public String getName() {
                return btDevice.getName();
        }

        public String getDisplayName() {
                return btDevice.getDisplayName();
        }

        public void setDisplayName(String displayName) {
                btDevice.setDisplayName(displayName);
        }

        /**
         * Commits the connect request first, then marks it pending both per instance and in the
         * shared fields, so isOpStatusIdle() on any instance returns false until update() sees
         * status 8 or 10.
         */
        public void connect(){
                AccessoryListProperty prop = (AccessoryListProperty)AccessoryListProperty.getProperty("device.settings.accessories.accessorylist");
                prop.connectDevice(btDevice.getDeviceID());
                prop.commit();
                btSubsysOpStatus = BTCONNECT_IN_PROGRESS;
                devOpStatus = BTCONNECT_IN_PROGRESS;
                btOpDevId = btDevice.getDeviceID();
        }

        /**
         * Marks a disconnect as pending; update() clears it on status 9 or 11.
         */
        public void disconnect() {
                AccessoryListProperty prop = (AccessoryListProperty)AccessoryListProperty.getProperty("device.settings.accessories.accessorylist");
                prop.disconnectDevice(btDevice.getDeviceID());
                prop.commit();
                btSubsysOpStatus = BTDISCONNECT_IN_PROGRESS;
                devOpStatus = BTDISCONNECT_IN_PROGRESS;
                btOpDevId = btDevice.getDeviceID();
        }

        /**
         * Marks a pending disconnect only for a connected device, because only then can status 9
         * or 11 arrive to clear it; the marks are set before commit().
         */
        public void delete() {
                AccessoryListProperty prop = (AccessoryListProperty)AccessoryListProperty.getProperty("device.settings.accessories.accessorylist");
                prop.deleteDevice(btDevice.getDeviceID());
                if(isConnected) {
                        btSubsysOpStatus = BTDISCONNECT_IN_PROGRESS;
                        devOpStatus = BTDISCONNECT_IN_PROGRESS;
                        btOpDevId = btDevice.getDeviceID();
                }
                prop.commit();
        }

        /**
         * Reads only the shared status, so it reports a pending operation started by any device.
         */
        public boolean isOpStatusIdle(){
        	TraceDefaults.traceInterface.debug("isOpStatusIdle === ", " ", "isOpStatusIdle === " + btSubsysOpStatus);
                return btSubsysOpStatus == BT_IDLE;
        }

        public int getDeviceId() {
                return btDevice.getDeviceID();
        }

        /**
         * Fixed type code returned for every Bluetooth entry.
         */
        public int getDeviceType() {
                return 8;
        }

        /**
         * Returns the stored SLID whatever the connection status; see getConnectedSLID() for the
         * status-checked variant.
         */
        public long getServiceLinkId() {
                return btDevice.getSLID();
        }

        public static int getbtOpDevId() {
                return btOpDevId;
        }

        public static void setbtOpDevId(int btOpDevId) {
                BTDevData.btOpDevId = btOpDevId;
        }

        /**
         * Clears only the shared status; devOpStatus and btOpDevId keep their values.
         */
        public static void resetbtSubsysOpStatus() {
            btSubsysOpStatus = BT_IDLE;
        }
}
