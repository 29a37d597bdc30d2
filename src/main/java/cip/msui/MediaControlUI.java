/*
 * Gives the media subsystem its user-facing side. Nearly every public or key-handler method
 * forwards straight to a MediaControl, while this class shows toasts through an INotifier and
 * places alert or menu components on top of an OverviewModel before calling raise(). Start-up
 * order matters: onPreload builds the MediaControl and registers with JniJMSUIApi, and myAppLoad
 * then creates the button manager, loads the media control, fetches the notifier and builds the
 * overview. The inner Bluetooth alert models report the user's answer by writing a type, a value
 * and an identifier into the shared BtReturnProperty and marking it changed. Static fields hold
 * the last constructed instance and the menu models that are currently shown.
 */
package cip.msui;

import cip.accessories.BtReturnProperty;
import cip.accessories.bluetooth.jniNativeBt;
import cip.app.Feature;
import cip.app.INotifier;
import cip.app.KeyAction;
import cip.app.SLApplicationFeature;
import cip.callagent.CallControlBridgeException;
import cip.callui.CallUi;
import cip.callui.CallUiModel;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.embracecc.EmbraceCcAdapter;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.MediaManagerException;
import cip.notif.SLNotification;
import cip.prefs.AppErrorModel;
import cip.prefs.AudioPathListModel;
import cip.prefs.ShutdownModel;
import cip.props.BooleanProperty;
import cip.setg.USBPortStatusProperty;
import cip.sys.ITimerListener;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.Map;

/**
 * Acts as a MediaControlListener and as an application. The constructor stores each new object in
 * the static instance, so getInstance returns the most recently constructed one, or null before
 * any exists.
 */
public class MediaControlUI extends SLApplication implements MediaControlListener {

    /**
     * Set only in onPreload. Every delegating method dereferences it without a check, so a call
     * before onPreload has run, or after super.onPreload failed, throws NullPointerException.
     */
    private MediaControl mediaControl;
    /**
     * Created in myAppLoad. isHookSwitchOnHook checks it for null, but myAppUnload assumes
     * myAppLoad has already run.
     */
    private MediaStimulusManager buttonManager;

    /** The instance of this class
     * @associates MediaControlUI
     */
    private static MediaControlUI instance;

	/**
	 * Passed to showVolumeSlider's notification as its duration, so the volume slider stays up for
	 * four seconds.
	 */
	private static final int VOLUME_RINGER_DISPLAY_TIMEOUT = 4000; // MSec -- the duration of the ringer volume HUD
	
	// The isHeadsetConnected attribute indicates whether a Headset is connected regardless of whether it is enabled or not
	private boolean isHeadsetConnected = false;
	/**
	 * Changed only by dockConnected and dockDisconnected, so it reflects the last dock event this
	 * class saw, independent of MediaControl state.
	 */
	private boolean isDockConnected = false;

    /**
     * showVolumeSlider divides max by this value. With 1 the maximum passes through unchanged, for
     * example max 15 gives a 15-step slider.
     */
    public static final int VOLUME_STEP_MULTIPLIER = 1;
    public static final int DEFAULT_VOLUME = 8;

    public static final int NO_REMOTE_SUPPORT_VOLUME = -1;

   /**
     * The basic constructor.
     *
     */
    public MediaControlUI() {
		super();
	   // A static field assigned in the constructor: a second MediaControlUI replaces the first as
	   // the value getInstance returns.
	   instance = this;
   }

    /** get the instance */
    public static MediaControlUI getInstance() {
       return instance;
    }

   /**
    * Resource file name.
    * @return resource name.
    */
    protected String getResourceName() {
       // Returning null or -1 from these SLApplication hooks gives the application no resource
       // file, application feature, dynamic bundle or bundle id of its own.
       return null;
    }

   /**
    * @return app feature.
    */
    protected SLApplicationFeature getApplicationFeature() {
       return null;
    }

   /**
    * @param feature feature
    * @param tokenId tokenId
    */
    protected void featureInvoked(Feature feature, int tokenId) {
    }
   
   /**
    * Set help Ids.
    */
    protected void setHelpIds() {
    }
    
    /**
    * @return dynamic feature bundle.
    */
    protected Object getDynamicFeatureBundle() {
       return null;
    }
    
    public int getBundleId() {
       return -1;
    }

   /**
    * @return queue priority.
    */
    protected int getQueuePriority() {
       // A fixed queue priority handed to the SLApplication framework.
       return 9;
    }

   // CRADLE MSG
   //////////////////////////

   /** dockConnected
     * @param changer scope.
     */
    public void dockConnected(int changer) {
       TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "dockConnected: Changer Value "+changer);
       
       // The default text is picked before the branches, so a changer value other than 0 or 1
       // still gets the same toast as 0.
       String strNotify = PhraseTags.getPhraseText(7159);
	   // The flag is set before the toast, so a failed notification does not leave it false.
	   isDockConnected = true;

       if (changer == 1) {
              strNotify = PhraseTags.getPhraseText(7251);
       }
       else if (changer == 0) {
              strNotify = PhraseTags.getPhraseText(7159);
       }
       
       //notify using HUD
       try {
         SLNotification notification = new SLNotification(
                 1, 3000,
                 strNotify, "", 5);
         
         // notifier is null until myAppLoad runs; the resulting exception lands in the catch below
         // and is only logged, and the method carries on.
         notifier.startToastNotification(notification);
       } catch(Exception e) {
			TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
							     "dockConnected: " + e.toString());
       }

       // Only changer 1 reaches MediaControl. For changer 0 the method just sets the flag and
       // shows the toast.
       if (changer == 1) {
           mediaControl.dockConnected(changer);
       }
    }

   /**
   * dockDisconnected
     */
    public void dockDisconnected() {
       TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "dockDisconnected:");

	   // Cleared first, so isDockConnected reads false even if the toast below throws.
	   isDockConnected = false;

       //notify using HUD
       try {
         SLNotification notification = new SLNotification(
                 1, 3000,
                 PhraseTags.getPhraseText(7250), "", 5);

         notifier.startToastNotification(notification);
       } catch(Exception e) {
			TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
							     "dockConnected: " + e.toString());
       }
       
       // Runs after the toast attempt whether or not the toast succeeded, because the catch
       // swallows any exception.
       mediaControl.dockDisconnected();
    }
   
    public boolean isHeadsetEnabled()
    {
      // Passes true, while headsetDisconnected passes false to the same check. What that flag
      // selects lives in MediaControl.
      return mediaControl.checkHeadsetEnabled(true);
    }

     public boolean isSpeakerEnabled()
     {
	 return mediaControl.checkSpeakerEnabled();
     }
	  
	  public boolean isHeadsetConnected()
	  {
	      // A single flag rather than a count. Any disconnect event clears it, however many
	      // connect events came before.
	      return isHeadsetConnected;
	  }
	  
	   public boolean isDockConnected()
	    {
		      return isDockConnected;
	    }
    
    public boolean isHeadsetOn() {

        return mediaControl.isHeadsetOn();
    }
    
    public int getCurrentRingerVolume() {

        return mediaControl.getCurrentRingerVolume();
    }
    
    
    public void setHeadsetRemoteVolumeCapability(boolean capable, int hfd_id){
        mediaControl.setHeadsetRemoteVolumeCapability(capable, hfd_id);
    }
    
    public void switchHeadsets() {
        mediaControl.switchHeadsets();
    }
    
   
    public void setNewDefaultHeadsetToBeBT() {
         mediaControl.setNewDefaultHeadsetToBeBT();
    }

    public boolean isBTAudioActive() {
        return mediaControl.isBTAudioActive();
    }

    public boolean isBtHeadsetInAccList(String macAddr) {
        return mediaControl.isBtHeadsetInAccList(macAddr);
    }

    public void headsetConnected(boolean isBluetooth, int headsetID, String macAddr) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                "headsetConnected: isBluetooth: " + isBluetooth + " headsetID: " + headsetID + " mac_addr: " + macAddr);
        String deviceName = PhraseTags.getPhraseText(7036);
        // Set before the enabled check and before forwarding, for wired and Bluetooth headsets
        // alike.
        isHeadsetConnected = true;
        // Bluetooth headsets get no wired-accessory toast
        if (mediaControl.checkHeadsetEnabled(true) && !isBluetooth) {
            // The toast is shown before MediaControl handles the connection, so
            // checkHeadsetEnabled sees the state from before this event.
            showExternalAudioDeviceToast(deviceName, true);
        }
        mediaControl.headsetConnected(isBluetooth, headsetID, macAddr);
    }

    public int curDefaultHeadset() {
        return mediaControl.curDefaultHeadset();
    }

    public void startBTInBandRing() {
        mediaControl.startBTInBandRing();
    }

    public void stopBTInBandRing() {
        mediaControl.stopBTInBandRing();
    }

    protected String getConnectedBTHeadsetName() {
        return mediaControl.getConnectedBTHeadsetName();
    }

    public void headsetDisconnected(boolean isBluetooth, int headsetID, String macAddr) {
        TraceDefaults.traceInterface.notice(this.getClass().getName(), "?",
                "headsetDisconnected: isBluetooth: " + isBluetooth + " headsetID: " + headsetID + " mac_addr: " + macAddr);
        String deviceName = PhraseTags.getPhraseText(7036);
        isHeadsetConnected = false;
        // Same rule as on connect: only a wired headset that passes the check gets a toast, and
        // the toast comes before MediaControl sees the disconnect.
        if (mediaControl.checkHeadsetEnabled(false) && !isBluetooth) {
            showExternalAudioDeviceToast(deviceName, false);
        }
        mediaControl.headsetDisconnected(isBluetooth, headsetID, macAddr);
    }

    public void headsetVolumeUpdate(int headsetID, int volume) {
        mediaControl.headsetVolumeUpdate(headsetID, volume);
    }

    /**
     * True when the Bluetooth headset in use is the headset that is also on the USB port: its
     * name is the model name the USB headset reported.
     */
    public boolean isBtHeadsetSunkist() {
        // Compares the connected Bluetooth headset name with the model name stored for the USB
        // headset.
        String btName = mediaControl.getConnectedBTHeadsetName();
        // A zero-length name returns false before comparing. Otherwise case is ignored, so "Model
        // X" matches "MODEL X".
        return btName.length() > 0 && btName.equalsIgnoreCase(
                cip.props.PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbheadsetmodelname"));
    }

    public Feature getSliderFeature() {
        return mediaControl.getSliderFeature();
    }

    public Feature getAudioPathFeature() {
        return mediaControl.getAudioPathFeature();
    }

    public Feature getServicesStreamFeature() {
        return mediaControl.getServicesStreamFeature();
    }

    public Feature getMuteFeature() {
        return mediaControl.getMuteFeature();
    }

    public Feature getSpeakerFeature() {
        return mediaControl.getSpeakerFeature();
    }

    public Feature getHeadsetFeature() {
        return mediaControl.getHeadsetFeature();
    }

    public int getUSBHeadsetVolume() {
        // This class uses headset id 2 for the USB headset and id 1 for the aux headset, in both
        // the getters and the setters.
        return mediaControl.getHeadsetVolume(2);
    }

    public void setUSBHeadsetVolume(int volume) {
        mediaControl.setHeadsetVolume(2, volume);
    }

    public int getAuxHeadsetVolume() {
        return mediaControl.getHeadsetVolume(1);
    }

    public void setAuxHeadsetVolume(int volume) {
        mediaControl.setHeadsetVolume(1, volume);
    }
    
   public void ringerActive(boolean active) {

        mediaControl.ringerActive(active);
        
    }
    
    public void setInternalSpeakerChosen(boolean chosen) {

        mediaControl.setInternalSpeakerChosen(chosen);
    }
    
    
    // *** APPLICATION OVERRIDES ***

    protected boolean startMediaTermination() {
      // Whether media termination has started is decided entirely by MediaControl.
      return mediaControl.startMediaTermination();
    }
    
    public boolean onPreload() {

    // If the base preload fails, no MediaControl is created and the application is not registered
    // with JniJMSUIApi.
    if(!super.onPreload()){
      return false;
    }

        // Instantiate the media control, passing it the queue manager
        // Note that the media control is used by the UI
        mediaControl = new MediaControl(this, getQueueManager());
   
        // Preloaded right after construction. Registration with JniJMSUIApi follows only once
        // mediaControl exists and is preloaded.
        mediaControl.onPreload();
        
        JniJMSUIApi.addMSUIManager(this);
        
        return true;
    }


     protected boolean myAppLoad() {

         // Initialize for button events
         buttonManager = new MediaStimulusManager(this);
         // The button manager is created and initialized before mediaControl.onLoad runs.
         buttonManager.initialize();
         
        // Startup the media control
        mediaControl.onLoad();

		// Creates the answer-toast flag with the value true the first time, so
		// showToastWhenBtHeadsetAnswerHFUCall finds it afterwards. An existing value is left as it
		// is.
		if(!SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.btheadsetanswertoastenabled"))
			SystemManager.getPropertyManager().addProperty(new cip.props.BooleanProperty(true), "device.settings.mediamanager.btheadsetanswertoastenabled", false);			

        // From here on the toast methods have a notifier; before this point they hit a null field.
        notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        
	    // theTaskContainer and overviewModel end up pointing to the same OverviewModel. Every
	    // alert and menu method uses overviewModel, so those methods require myAppLoad to have
	    // completed.
	    theTaskContainer = new OverviewModel( this, null );
		overviewView = new OverviewView( (OverviewModel) theTaskContainer,
										 new SLFullDisplay("") );
		overviewModel = (OverviewModel) theTaskContainer;
		theTaskContainer.initialize();

		return true;
	}
     
     protected void myAppUnload() {
        // Shutdown the media control
        buttonManager.dispose();
        mediaControl.onUnload();
     }
 
    
    
    // *** AFFORDABLE MESSAGES ***
    
    /**
     * Catches KEY_USB_HEADSET key messages.
     */
    protected void usbHeadset(KeyAction action) {
        // Each key handler here and below passes the KeyAction unchanged to the MediaControl
        // method of the same name.
        mediaControl.usbHeadset(action);
    }
    
    /**
     * Catches KEY_USB_MUTE key messages.
     */
    protected void usbMute(KeyAction action) {
        mediaControl.usbMute(action);
    }
    
    /**
     * Catches KEY_USB_VOLUMEUP key messages.
     */
    protected void usbVolumeUp(KeyAction action) {
        mediaControl.usbVolumeUp(action);
    }
    
    /**
     * Catches KEY_USB_VOLUMEDOWN key messages.
     */
    protected void usbVolumeDown(KeyAction action) {
        mediaControl.usbVolumeDown(action);
    }
    
    protected void buttonOnHook() {
        
        mediaControl.buttonOnHook();
    }
    
    protected void buttonOffHook() {

        mediaControl.buttonOffHook();
    }
    protected void hookSwitch(int on){
        mediaControl.hookSwitch(on);
    }
 	public boolean isHookSwitchOnHook() {
 	   // Reads the button manager's field directly, and reports false until myAppLoad has created
 	   // the manager.
 	   if (buttonManager != null)
 	       return buttonManager.isHookSwitchOnHook;
 	   else
 	       return false;
 	}

    public void showRemoteVolumeNotSupportedHud() {
        // Built on each call with a 5000 ms duration and a fixed phrase, then handed to the
        // notifier. Before myAppLoad the notifier is null.
        SLNotification notification = new SLNotification(
 			1, 5000,
                        PhraseTags.getPhraseText(4152), "",
                        5);
 			
 		notifier.startToastNotification(notification);                        
    }

    public void popupAlert(int dismissKey, Object data,
                           String title, String message) throws MediaManagerException, MethodCanceledException {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                 "popup BT Alert   type =  "+dismissKey+" msgs = "+message);

        // The type of data depends on dismissKey: a String for 1 and 3, an Integer for 2. A
        // mismatched object makes the cast throw ClassCastException.
        SLAlertModel alertmodel = null;
    
        // 1: PBAP first alert, 2: confirm request, 3: confirm save
        if(dismissKey == 1) {
                 // The constructors take title and message in different orders: key 1 and key 2
                 // pass (data, message, title), key 3 passes (data, title, message). Each one
                 // matches its constructor, so every alert ends up with the same title and body.
                 alertmodel = new BtCPBAPSaveConfirmModel((String) data, message,title); 
        }else if(dismissKey == 2) {
            alertmodel = new BtConfirmReqModel((Integer) data, message, title);
        }else if(dismissKey == 3) {
            alertmodel = new BtConfirmSaveModel((String) data, title, message);
        }
        
    	new SLComponentView(alertmodel, new SLFullDisplay(""));
		// The new alert becomes the overview's top component, and raise() then brings the
		// application forward to show it.
		overviewModel.setTopComponent(alertmodel);
		
		raise();
    }

    public void alertUSBPortShutdown(int port) {
        String title = PhraseTags.getPhraseText(4147);
        // Port 1 selects one message phrase; any other port number selects the other.
        String message = port == 1 ? PhraseTags.getPhraseText(4143) : PhraseTags.getPhraseText(4144);
        SLAlertModel alertmodel = new SLAlertModel(title, message) {

            protected Feature[] getFeatures() {
                Feature[] features = {
                    null,
                    Features.createApplicationFeature(Features.OK)
                };
                // Slot 0 is left null and the OK feature in slot 1 gets mode 0, the same layout
                // the other alerts here use.
                features[1].setMode(0);

                return features;
            }

            // Pausing, the default action and any feature all remove the alert and re-enable USB
            // ports, so every way of leaving the alert brings the ports back.
            protected void pauseMe() {
                removeMe();
                MediaControlUI.reenableUSBPort();
            }

            public void performDefaultAction() {
                removeMe();
                MediaControlUI.reenableUSBPort();
            }

            protected void featureInvoked(Feature feature, int tokenId) {
                removeMe();
                MediaControlUI.reenableUSBPort();
            }
        };
        new SLComponentView(alertmodel, new SLFullDisplay(""));
        overviewModel.setTopComponent(alertmodel);

        raise();
    }

    // Brings any shut down USB port back up
    private static void reenableUSBPort() {
        USBPortStatusProperty usb1Status = (USBPortStatusProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.config.vendorconfig.usb1status");
        USBPortStatusProperty usb2Status = (USBPortStatusProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.config.vendorconfig.usb2status");
        if (usb1Status.isShutdown()) {
            usb1Status.setValue(213);
            usb1Status.commit();
        }
        if (usb2Status.isShutdown()) {
            usb2Status.setValue(213);
            usb2Status.commit();
        }
    }
	
	
	/**
	 * Writes a type-3 reply to the BtReturnProperty: value 1 for yes, 0 for no, with the MAC
	 * string in data2.
	 */
	public class BtConfirmSaveModel extends SLAlertModel  {
		
        private String macaddr;
        protected Timer confirmTimer = null;
        BtReturnProperty btReturn;
        
        public BtConfirmSaveModel(String macaddr, String title, String message)
        {
            	super(title, message);
            	this.macaddr = macaddr;
        }
               
		/**
		 * btReturn is looked up here, so featureInvoked and performDefaultAction rely on
		 * initialize having run first.
		 */
		protected void initialize() {
			super.initialize();
            //get propertyManager
            btReturn =(BtReturnProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.btreturnvalue");
		}

            protected void featureInvoked(Feature feature, int tokenId) {
                // YES and NO are tested in two separate ifs. A feature whose data is neither
                // leaves the alert up and writes nothing.
                if (feature.getData().equals(Features.YES))
                {
                    performDefaultAction();
                }
                if (feature.getData().equals(Features.NO))
                {
                    btReturn.setReturnType(3);
                    btReturn.setReturnValue(0);
                    btReturn.SetData2(macaddr);
                    btReturn.setPropertyChanged();
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                    	TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                             "popup BT Alert  BTPBAPFIRSTALERT return  type =  "+ btReturn.getReturnType());
                    removeMe();
                }  
            }
			
			protected Feature[] getFeatures() {
		    	Feature[] features = {
					null,
					Features.createApplicationFeature(Features.NO),
	    			Features.createApplicationFeature(Features.YES)			
				};
				// Index 1 holds NO, which gets mode 0; YES sits at index 2.
				features[1].setMode(0);
			
				return features;
			}
			
            /**
             * The default action is the YES answer: it writes value 1 and removes the alert.
             */
            public void performDefaultAction()
            {
               btReturn.setReturnType(3);
               btReturn.setReturnValue(1);
               btReturn.SetData2(macaddr);
               btReturn.setPropertyChanged();
		       removeMe();  
           }
        }
    
    /**
     * Writes a type-2 reply with the service link id in data1, and arms a one-minute timer while
     * it is shown.
     */
    public class BtConfirmReqModel extends SLAlertModel implements ITimerListener {
        
        int  btslid;
        protected Timer confirmTimer = null;
        private ITimerListener.Dispatcher theConfirmTimerDispatcher;
        private ITimerListener.Proxy theConfirmTimerProxy;
        /**
         * Records whether an answer was written, so dispose knows whether to write the fallback
         * reply.
         */
        private boolean replySent = false;
        private BtReturnProperty btReturn;
        
        
        public BtConfirmReqModel(int  slid, String message, String title)
        {
            super(title, message);
            this.btslid = slid;
            
            
        }
        protected void initialize() {
			super.initialize();
            //get propertyManager
            btReturn =(BtReturnProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.btreturnvalue");
            
            // Timer callbacks come back through a dispatcher subscribed on the application proxy.
            // dispose unsubscribes it.
            theConfirmTimerDispatcher = new ITimerListener.Dispatcher(this);
            theConfirmTimerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(ITimerListener.FAMILY, theConfirmTimerDispatcher);
            // 60000L milliseconds is one minute. Expiry is delivered to timerFired through the
            // proxy.
            confirmTimer = new Timer(theConfirmTimerProxy, 60000L, "BTConfirmTimer");
        }

		protected void featureInvoked(Feature feature, int tokenId) {
                if (feature.getData().equals(Features.YES))
                {
                    performDefaultAction();
                }
                if (feature.getData().equals(Features.NO))
                {
                    btReturn.setReturnType(2);
                    btReturn.setReturnValue(0);
                    btReturn.setData1(btslid);
                    btReturn.setPropertyChanged();
                    replySent = true;
                    removeMe();
                }  
            }
			public void performDefaultAction()
            {
                    btReturn.setReturnType(2);
                    btReturn.setReturnValue(1);
                    btReturn.setData1(btslid);
                    btReturn.setPropertyChanged();
                    replySent = true;
                    removeMe();
            }

			/**
			 * A paused request alert is removed rather than kept for later.
			 */
			protected void pauseMe() {
                super.pauseMe();
                removeMe();
            }
            protected void dispose() {
				// If neither YES nor NO was chosen, dispose writes a refusal (value 0) for the
				// same link id, so a plain disposal still produces a type-2 reply.
				if (!replySent) {
					btReturn.setReturnType(2);
					btReturn.setReturnValue(0);
					btReturn.setData1(btslid);
					btReturn.setPropertyChanged();
				}
                
				// Cancels the timer and drops the subscription. Nulling both fields makes a second
				// dispose skip these steps.
				if (confirmTimer != null) {
					confirmTimer.cancel();
					confirmTimer = null;
				}
				if (theConfirmTimerProxy != null) {
					getApplicationProxy().unsubscribe(theConfirmTimerProxy);
					theConfirmTimerProxy = null;
				}
				super.dispose();
			}
			protected Feature[] getFeatures() {
		    	Feature[] features = {
					null,
					Features.createApplicationFeature(Features.NO),
	    			Features.createApplicationFeature(Features.YES)			
				};
				features[1].setMode(0);
			
				return features;
			}	

/**
 * replySent is set to true before removal, so an expiry suppresses the refusal in dispose. On
 * timeout this model writes no type-2 reply.
 */
public  void timerFired(Timer timer) {
                confirmTimer.cancel();
                replySent = true;
                removeMe();
            }
			public void timerCanceled(Timer timer) {
			}
    }
    
    /**
     * Writes a type-1 reply: value 1 for yes, 0 for no, with the current MAC string in data2.
     */
    public class BtCPBAPSaveConfirmModel extends SLAlertModel  {
        
		private String CurMac;
		private BtReturnProperty btReturn;
		
        public BtCPBAPSaveConfirmModel(String CurMac, String message,String title)
        {
            	super(title, message);
               	this.CurMac = CurMac;
                // This trace runs for every new alert without the level check the other debug
                // traces use.
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                	"received alert in MediaControlUI "+CurMac); 
			   
        }
        protected void initialize() {
			super.initialize();
            //get propertyManager
            btReturn =(BtReturnProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.btreturnvalue");
		}
            
            protected void featureInvoked(Feature feature, int tokenId) {
                if (feature.getData().equals(Features.YES))
                {
                    performDefaultAction();
                }
                if (feature.getData().equals(Features.NO))
                {
                    // The NO branch writes value 0 with the same type and MAC that the default
                    // action uses with value 1.
                    btReturn.setReturnType(1);
                    btReturn.setReturnValue(0);
                    btReturn.SetData2(CurMac);
                    btReturn.setPropertyChanged();
                    removeMe();
                    
                    
                }
                
            }


			public void performDefaultAction()
            {
                 
                 btReturn.setReturnType(1);
                 btReturn.setReturnValue(1);
                 btReturn.SetData2(CurMac);
                 btReturn.setPropertyChanged();
		removeMe();              
            }
			/**
			 * Unlike BtConfirmReqModel, dispose adds no fallback reply, so removing this alert
			 * without an answer writes nothing.
			 */
			protected void dispose() {
				super.dispose();
			}
			protected Feature[] getFeatures() {
		    	Feature[] features = {
					null,
					Features.createApplicationFeature(Features.NO),
	    			Features.createApplicationFeature(Features.YES)			
				};
				features[1].setMode(0);
			
				return features;
			}	
        }
        
        /**
         * Builds a type-0 slider notification from the level and the scaled maximum. For example,
         * level 5 with max 15 shows 5 of 15 for 4000 ms, with the icon value chosen by isRingTone.
         */
        public void showVolumeSlider(boolean isRingTone, int level, int max) {

        	SLNotification notification = new SLNotification(
        			0, 
        			level,
        			max / VOLUME_STEP_MULTIPLIER,
        			VOLUME_RINGER_DISPLAY_TIMEOUT, (isRingTone?getHUDRingTone():getHUDVolume()));
 			
		  notifier.startToastNotification(notification);
       }

       public void showFeatureIsDisabledToast() {
       
           // Shows a fixed phrase for 5000 ms through the notifier loaded in myAppLoad.
           SLNotification notification = new SLNotification(1, 5000,
  			PhraseTags.getPhraseText(4390), "",
  			5);
  			
  		notifier.startToastNotification(notification);
       }
       
		/**
		 * Both HUD values come from MediaControl, chosen per call by showVolumeSlider.
		 */
		private int getHUDRingTone() {
		   	  return mediaControl.getHUDRingTone();
		}

		private int getHUDVolume() {
		   	  return mediaControl.getHUDVolume();
		}
       
        protected void buttonHeadset(KeyAction action) {
        
            mediaControl.buttonHeadset(action);
        }

        protected void buttonSpeaker(KeyAction action) {
           
            mediaControl.buttonSpeaker(action);
        }
        
        protected void buttonMute(KeyAction action) {
            mediaControl.buttonMute(action);
        }
        
        protected void dockButtonMute(KeyAction action) {
            mediaControl.dockButtonMute(action);
        }
       
        protected void buttonVolumeUp(KeyAction action) {
           

                mediaControl.buttonVolumeUp(action);
         }
         
        protected void buttonVolumeDown(KeyAction action) {
           
                mediaControl.buttonVolumeDown(action);
         }
         // HFU volume control
         public void setBtHfuVolume(int level)
         {
       		 // Does nothing on a device without Bluetooth hands-free support.
       		 if (DeviceOtherCapabilities.supportsBtHFP()) 
        	 {
        		 int slid = EmbraceCcAdapter.getInstance().findConnectedPhoneServiceLinkIDFromAccessory();	 
        		 if (TraceDefaults.checkLevel(Level.DEBUG)) {
        			 TraceDefaults.traceInterface.debug(getClass().getName(), "?",
               		                           "send volume level to phone slid =  "+ slid);
        		 	}
        		 // Sends only when a phone service link was found, since -1 marks an invalid id.
        		 // The level goes to the native call unchanged, with no range check.
        		 if (slid!=/*UHFPOS_SERVICELINKID_INVALID*/-1)
        		 {
        			 jniNativeBt.btHfuSendVolume(slid, level);
        		 }
        	 }
         }
 	   public void setCurrentVolume(int level)
 	   {
 		   mediaControl.setCurrentVolume(level);
 	   }
            
        public void setVolume(int id, int level)
        {
        	// A volume set from settings is routed to MediaControl's settings-specific setter.
        	mediaControl.setVolumeFromSetting( id,level);
        }

        public void volFeatureInvoked(int id)
        {
        	// Invoking a volume feature plays the ring for the given id.
        	mediaControl.playRing(id);
        }
        
        public void syncVolumeToSmartPhone()
        {
        	mediaControl.syncVolumeToSmartPhone();

        }

		protected final void removeMSUIPrompts() {
            // Lowers the application only when it has focus; otherwise nothing changes.
            if (isInFocus()) {
                lowerFully();
            }
        }
		
		public void startEHOOKRinger(int ringer, int refs, int volume){
			
			// The ringer and volume arguments are passed through without checks.
			mediaControl.startEHOOKRinger(ringer, refs, volume);
		}

		public void stopEHOOKRinger(int ringref, int volume, int temp){
			
			mediaControl.stopEHOOKRinger(ringref, volume, temp);
		}
		
		////////////////JAVA Camera ///////////
		public int getCameraExposure() {

		        // The exposure value comes straight from MediaControl.
		        return mediaControl.getCameraExposure();
		}
		/////////////////////// 
    private SLAlertModel promptToChangeHeadsetsModel;

    public void removePromptToChangeHeadsets(){  	
		// Removes the prompt only while it is still the top component. A prompt covered by another
		// component stays, and with no prompt yet stored the equals check is false.
		if (overviewModel.topComponent!= null && overviewModel.topComponent.equals(promptToChangeHeadsetsModel)){
				if (TraceDefaults.checkLevel(Level.DEBUG))
					TraceDefaults.traceInterface.info(getClass().getName(), "RemovePromptToChangeHeadsets", "Remove Child PromptToChangeHeadsets");
				overviewModel.removeChild(promptToChangeHeadsetsModel);
		}
    }
       
    public void PromptToChangeHeadsets() {
            // The connected Bluetooth headset's name is put into the prompt text through the
            // singleton, which normally is this same object.
            String supportText = PhraseTags.BTHDST_SWITCH_TXT_S.toString(MediaControlUI.getInstance().getConnectedBTHeadsetName());
    	    // Kept in a field so removePromptToChangeHeadsets can find it. Each call replaces the
    	    // reference with a new alert.
    	    promptToChangeHeadsetsModel = new SLAlertModel(PhraseTags.getPhraseText(3585), supportText) {
               
               		protected void initialize() {
                       super.initialize();
                       // MediaControl sets the audio path as soon as the prompt is initialized,
                       // before the user answers.
                       mediaControl.setAudioPath();
               		}


                   protected Feature[] getFeatures() {
                       Feature[] features = { null,
                                  Features.createApplicationFeature(Features.NO),
                                  Features.createApplicationFeature(Features.YES)

                           
                              };
                        features[1].setMode(0);
					
                        return features;
                    }
                        
 		               public void performDefaultAction() 
                    {
                         // On YES the Bluetooth headset is made the new default first, then
                         // headsets are switched, then the prompt is removed.
                         setNewDefaultHeadsetToBeBT();
                         switchHeadsets();
                		removeMe();
                     }
                    
                    protected void featureInvoked(Feature feature, int tokenId) 
                    {
                             if (feature.getData().equals(Features.YES))
                             {
                                performDefaultAction();
                             }
                             if (feature.getData().equals(Features.NO)){
                                // NO only removes the prompt; neither the default headset nor the
                                // active headset changes.
                                removeMe();
                             }
                	   }
      
        };
        new SLComponentView(promptToChangeHeadsetsModel ,new SLFullDisplay(""));
    
		overviewModel.setTopComponent(promptToChangeHeadsetsModel);
		
		raise();
                
	}
        
	public boolean showToastWhenBtHeadsetAnswerHFUCall(){
		CallUiModel callUIModel = CallUi.getCallUIModel();
		// Stays true when the property is absent, so the toast is allowed by default.
		boolean enableToast = true;
		if (callUIModel == null) {
			return false;
		}
		
		BooleanProperty btpr = null;
		if(SystemManager.getPropertyManager().propertyExists("device.settings.mediamanager.btheadsetanswertoastenabled"))
		{
			btpr = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
			"device.settings.mediamanager.btheadsetanswertoastenabled");
			enableToast = btpr.getValue();
		}
		
		TraceDefaults.traceInterface.info(this.getClass().getName(), "showToastWhenBtHeadsetAnswerHFUCall", "enableToast="+enableToast );
		
		boolean hasCallnotAnswered = false;
		   // An unanswered hands-free call here means one that is active or alerting while the
		   // Bluetooth headset is the current audio.
		   hasCallnotAnswered = callUIModel.getLineListModel().hasActiveorAlertingHFUCall() &&
		     callUIModel.isBtHeadsetCurrentAudio();
		
		// The toast needs both the unanswered-call condition and the flag being enabled.
		if(hasCallnotAnswered&&enableToast) {
           callUIModel.notifyDisplayHFUCallnotAnsweredbyBTHeadset();
	           
	    }
	    else if(TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(getClass().getName(),"showToastWhenBtHeadsetAnswerHFUCall()","not the case, does not show toast.");
	    }
	    // a disabled toast is only skipped once
	    if((!enableToast)&& btpr!=null) {
			    // Runs only when the property exists and was false.
			    btpr.setValue(true);
		}            
	    // Returns the call condition, not whether a toast was shown, so it can be true while the
	    // toast was suppressed.
	    return hasCallnotAnswered;
	}
    
    public boolean bIshfuCall(){
    	// With no adapter or no bridge proxy the answer is false.
    	if(EmbraceCcAdapter.getInstance() == null ||
    			EmbraceCcAdapter.getInstance().getCCBridgeProxy() == null)
    		return false;
    	try	{
    		// True only when there is an active call and no fake hold call. Each bridge query gets
    		// 2000 as its argument.
    		return ((EmbraceCcAdapter.getInstance().getCCBridgeProxy().hasActiveCall(2000)) && (EmbraceCcAdapter.getInstance().getCCBridgeProxy().hasFakeHoldCall(2000)==false));
    		}
    	catch (CallControlBridgeException ce) {
    		// Either bridge exception is only traced, and the method then returns false.
    		TraceDefaults.traceInterface.printStackTrace(ce);
    	}
    	catch (MethodCanceledException me) {
    		TraceDefaults.traceInterface.printStackTrace(me);
    	}  
    	return false;
     }
    
     public boolean bIsHfuInbandRinging(){
    	 if(EmbraceCcAdapter.getInstance() == null ||
    			 EmbraceCcAdapter.getInstance().getCCBridgeProxy() == null)
    		 return false;
    	 // Devices without Bluetooth hands-free support always report false.
    	 if (!DeviceOtherCapabilities.supportsBtHFP()) 
    	   return false;
    	 try	{
    		 // Requires an incoming ringing call and the adapter's in-band value being exactly 1.
    		 // Exceptions fall through to false.
    		 return (EmbraceCcAdapter.getInstance().getCCBridgeProxy().hasRingInCall(2000) 
    				 && EmbraceCcAdapter.getInstance().getmInBandValue()==1);
    	 }
    	 catch (CallControlBridgeException ce) {
    		 TraceDefaults.traceInterface.printStackTrace(ce);
    	 }
    	 catch (MethodCanceledException me) {
    		 TraceDefaults.traceInterface.printStackTrace(me);
    	 }
    	 return false;
     }
     
     public void showExternalAudioDeviceToast(String slidInfo,boolean isConnect){
    	 TraceDefaults.traceInterface.notice(this.getClass().getName(), "?", "showExternalAudioDeviceToast- isConnected: "+isConnect);
    	 // The second line of the toast is picked by isConnect.
    	 String toastMsg = isConnect?
        		 PhraseTags.getPhraseText(1271):
        			 PhraseTags.getPhraseText(1272);
        //notify using HUD
        String notifyMsg = "";
        try {
        	// slidInfo is placed in the connected or disconnected template. From the headset
        	// handlers it is the device name phrase.
        	if (isConnect)
        		notifyMsg = PhraseTags.ACCESSORY_CONNECTED_S.toString(slidInfo);
        	else
        		notifyMsg = PhraseTags.ACCESSORY_DISCONNECTED_S.toString(slidInfo);
    	SLNotification notification = new SLNotification(
                   1, 3000,
                   notifyMsg,toastMsg, 1);

            // Any failure, including a null notifier before myAppLoad, is caught below and logged,
            // never thrown.
            notifier.startToastNotification(notification);
        } 
        catch(Exception e) {
        	TraceDefaults.traceInterface.error(this.getClass().getName(), "?",
            		    "showExternalAudioDeviceToast "+e.toString());
        }

     }

     /*to send external audio device list to MenuModel*/
     public Map availableAudioPathsListForModel(){
    	 
         // Returns MediaControl's map as is.
         return mediaControl.availableAudioPathsListForModel();
     }
     
     /*client can use this interface to set user select audio path*/
     public void setUserSelectedAudioPath(int DeviceType, int SlId){
    	 mediaControl.setUserSelectedAudioPath(DeviceType,SlId);
     }
     
     public void setActiveAudioPath(int DeviceType, int SlID)
     {
    	 mediaControl.setActiveAudioPath(DeviceType,SlID);
     }
     
     
     public boolean isHeadsetIsHeadphone() {
     	return mediaControl.isHeadsetIsHeadphone();
     }
     
     
     /**
      * Non-null while the audio-path menu is shown. Being static, it is shared by every instance.
      */
     public static SLMenuModel audioPathModel = null;

     public void showAudioPathUI() throws MediaManagerException, MethodCanceledException {
     	if(TraceDefaults.checkLevel(Level.DEBUG))
     		TraceDefaults.traceInterface.debug(this.getClass().getName(),"?" ,"showAudioPathUI() ");
     	// Removing the other two menus first means no more than one of the three menus is left on
     	// the overview.
     	removeShutdownUI();
     	removeAppErrorUI();
     	// A second call while the menu is up does nothing; the menu is rebuilt only after
     	// removeAudioPathUI has cleared the field.
     	if(audioPathModel == null){  
     		audioPathModel = new AudioPathListModel();
     		new SLComponentView(audioPathModel,new SLMenuFullDisplay(""));
     		overviewModel.setTopComponent(audioPathModel);
     		raise();
     	}
     }
     
     public void removeAudioPathUI()   {
     	if(audioPathModel != null)  {
     		// Nulling the field after removal lets the next showAudioPathUI create a fresh menu.
     		overviewModel.removeChild(audioPathModel);
     		audioPathModel = null;
     	}
     }  

      public static SLMenuModel shutdownModel = null;
     public void showShutdownUI() throws MediaManagerException, MethodCanceledException {
     	if(TraceDefaults.checkLevel(Level.DEBUG))
     		TraceDefaults.traceInterface.debug(this.getClass().getName(),"?" ,"showShutdownUI() ");
     	removeAudioPathUI();
     	removeAppErrorUI();
     	if(shutdownModel == null){  
     		// Shown only when no shutdown menu exists, after the audio-path and app-error menus
     		// have been removed.
     		shutdownModel = new ShutdownModel(); 
     		new SLComponentView(shutdownModel,new SLMenuFullDisplay(""));
     		overviewModel.setTopComponent(shutdownModel);
     		raise();
     	}
     }  
     
     /**
      * The model's own alert is removed before the menu leaves the overview, and the field is
      * cleared so the next show builds a new one.
      */
     public void removeShutdownUI() {
     	if(shutdownModel != null)  {
     		((ShutdownModel)shutdownModel).removeAlert();
     		overviewModel.removeChild(shutdownModel);
     		shutdownModel = null;
     	}
     } 

      public static SLMenuModel appErrorModel = null;
     public void showAppErrorUI(String appName) throws MediaManagerException, MethodCanceledException {
     	if(TraceDefaults.checkLevel(Level.DEBUG))
     		TraceDefaults.traceInterface.debug(this.getClass().getName(),"?" ,"showAppErrorUI() ");
     	removeAudioPathUI();
     	removeShutdownUI();
     	// If an error menu is already shown, the new appName is ignored.
     	if(appErrorModel == null){  
     		appErrorModel = new AppErrorModel(appName); 
     		new SLComponentView(appErrorModel,new SLMenuFullDisplay(""));
     		overviewModel.setTopComponent(appErrorModel);
     		raise();
     	}
     }  
     
     public void removeAppErrorUI() {
     	// Same order as the shutdown menu: the alert goes first, then the child, then the field is
     	// cleared.
     	if(appErrorModel != null)  {
     		((AppErrorModel)appErrorModel).removeAlert();
     		overviewModel.removeChild(appErrorModel);
     		appErrorModel = null;
     	}
     }

     public void setRingerPath()
     {
     	// The no-argument form leaves the choice of ringer path to MediaControl; the two-argument
     	// overload below passes an explicit path and device profile type.
     	mediaControl.setRingerPath();
     }
     
     public void ringerDisable()
     {
     	mediaControl.ringerDisable();
     }

     public void beepTone() {
     mediaControl.beepTone();
      }
      
      public void setRingSettingConf(int idleMode, int activeMode, int mode, int line_session, boolean mlppFlag)
     {
    	  // All five ring settings are passed through unchanged.
    	  mediaControl.setRingSettingConf(idleMode, activeMode, mode, line_session, mlppFlag);
     }
     
     public void setRingerPath(int ringPath, int deviceProfileType)
     {
    	 TraceDefaults.traceInterface.debug(this.getClass().getName(),"setRingerPath ", " Call  RingerVolumeModel from ringerPath :::: "+ringPath+" deviceType ::: "+deviceProfileType);
    	 mediaControl.setRingerPath(ringPath, deviceProfileType);
    	 
     }

     public void cancelDelayedRingOutputTimer() {
        // Cancelling the delayed ring-output timer is left to MediaControl.
        mediaControl.cancelDelayedRingOutputTimer();
     }

     //holdRevertion ring 
     public void holdRevertionRinger() {
       // Hold- and park-reversion rings are both handled by MediaControl.
       mediaControl.holdRevertionRinger();
     }
     //parkRevertion ring 
     public void parkRevertionRinger() {
       mediaControl.parkRevertionRinger();
     }
     
 	/**
 	 * Assigned in myAppLoad and used by every toast method. Until then it is null.
 	 */
 	private INotifier notifier;
}
