/*
 * Routes hardware input events and URI key requests to the MediaControlUI. initialize fetches the
 * InputManager service and wraps one inner listener object in three queue-manager proxies. It
 * registers the hook-switch and media-button proxies with the input manager and hands the URI
 * proxy to registry entries for the volume, headset, speaker and mute key URIs. Callbacks convert
 * input-layer key actions to app-layer actions and forward them, while a static flag can suppress
 * the off-hook, speaker and headset paths. dispose undoes initialize and must come after it.
 */
package cip.msui;

import cip.app.KeyAction;
import cip.cfg.DeviceInputCapabilities;
import cip.props.StringProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sessionmgr.JniNativeMsApi;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;
import cip.userio.IHookSwitchListener;
import cip.userio.IMediaButtonListener;
import cip.userio.InputManager;

public final class MediaStimulusManager
{
    private static final String KEY_VOL_DWN_URI = "Key:VolDwn";
    private static final String KEY_VOL_UP_URI = "Key:VolUp";
    private static final String KEY_HEADSET_URI = "Key:Headset";
    private static final String KEY_SPEAKER_URI = "Key:Speaker";
    private static final String KEY_MUTE_URI = "Key:Mute";
    private static final String KEY_MUTE_WITHOUT_NOTIFY_URI = "Key:No_Notify_Mute";
    /**
     * Prefix for key URIs; the model-specific branch of uriFired matches it case-insensitively and
     * rebuilds the key with it.
     */
    private static final String KEY_URI = "Key:";
    
    private final MediaControlUI theMediaManager;
    
    /**
     * Reset to true by initialize.
     */
    protected boolean isHookSwitchOnHook = true;
    
    // Gates handling of the off-hook, speaker and headset buttons.
    private static boolean isMediabuttonEnable = true;
    
    /**
     * Each entry ties one key URI to the URI listener proxy; all are created in initialize and
     * disposed and nulled in dispose.
     */
    private UriRegistryEntry keyVolDwnURIRequest;
    private UriRegistryEntry keyVolUpURIRequest;
    private UriRegistryEntry keyHeadsetURIRequest;
    private UriRegistryEntry keySpeakerURIRequest;
    private UriRegistryEntry keyMuteURIRequest;
    private UriRegistryEntry keyMuteURIRequest_no_notify;
    
    /**
     * The single object that implements all three listener interfaces; it is wrapped by
     * dispatchers rather than registered directly.
     */
    private final MediaStimulusManager.MyListeners myListeners;
    private InterfaceProxy hookSwitchProxy;
    private InterfaceProxy mediaButtonProxy;
    private InterfaceProxy uriListenerProxy;
    /**
     * Cached InputManager class, loaded through classForName the first time it is needed and
     * reused afterwards.
     */
    static Class inputManagerClass;
    
    public MediaStimulusManager(final MediaControlUI theMediaManager) {
        this.myListeners = new MyListeners();
        this.theMediaManager = theMediaManager;
    }
    
    public void initialize() {
		// Each ternary assigns the cached class, loading it only if the field is still null, so
		// both the service lookup and the interface lookup use the same class.
		final InputManager inputMgr = (InputManager)SystemManager.getService(MediaStimulusManager.inputManagerClass = ((MediaStimulusManager.inputManagerClass != null) ? MediaStimulusManager.inputManagerClass : classForName("cip.userio.InputManager"))).getInterface(MediaStimulusManager.inputManagerClass = ((MediaStimulusManager.inputManagerClass != null) ? MediaStimulusManager.inputManagerClass : classForName("cip.userio.InputManager")));
        // The proxy, not myListeners itself, is what the input manager receives, so events reach
        // MyListeners through the queue manager's dispatcher.
        this.hookSwitchProxy = this.theMediaManager.getQueueManager().createProxy(new IHookSwitchListener.Dispatcher(this.myListeners), IHookSwitchListener.FAMILY);
        inputMgr.addListener((IHookSwitchListener) this.hookSwitchProxy);
        this.mediaButtonProxy = this.theMediaManager.getQueueManager().createProxy(new IMediaButtonListener.Dispatcher(this.myListeners), IMediaButtonListener.FAMILY);
        inputMgr.addListener((IMediaButtonListener) this.mediaButtonProxy);
        // This proxy is not added to the input manager; it is passed to each UriRegistryEntry
        // below instead.
        this.uriListenerProxy = this.theMediaManager.getQueueManager().createProxy(new IUriListener.Dispatcher(this.myListeners), IUriListener.FAMILY);
        this.isHookSwitchOnHook = true;
        this.keyVolDwnURIRequest = new UriRegistryEntry((IUriListener) this.uriListenerProxy, "Key:VolDwn");
        this.keyVolUpURIRequest = new UriRegistryEntry((IUriListener) this.uriListenerProxy, "Key:VolUp");
        
        // Unlike the volume entries, the headset, speaker and mute entries pass
        // DeviceInputCapabilities.hasMediaButtons() as a third argument.
        this.keyHeadsetURIRequest = new UriRegistryEntry((IUriListener) this.uriListenerProxy, "Key:Headset", DeviceInputCapabilities.hasMediaButtons());
        this.keySpeakerURIRequest = new UriRegistryEntry((IUriListener) this.uriListenerProxy, "Key:Speaker", DeviceInputCapabilities.hasMediaButtons());
        this.keyMuteURIRequest = new UriRegistryEntry((IUriListener)this.uriListenerProxy, "Key:Mute", DeviceInputCapabilities.hasMediaButtons());
        this.keyMuteURIRequest_no_notify = new UriRegistryEntry((IUriListener)this.uriListenerProxy, "Key:No_Notify_Mute", DeviceInputCapabilities.hasMediaButtons());
        
        // The flag is static and dispose clears it, so a re-initialized instance must switch it
        // back on.
        isMediabuttonEnable = true;
    }
    
    /**
     * Static, so the setting applies to every instance; initialize and dispose overwrite it.
     */
    public static void enableMediaButton(boolean enable)
    {
    	isMediabuttonEnable = enable;
    }
    
    /**
     * Precondition: initialize has run. The registry fields are nulled here, so a second call
     * without a new initialize throws NullPointerException at the first entry's dispose.
     */
    public void dispose() {
    	// Cleared first, so gated button callbacks are ignored from this point on.
    	isMediabuttonEnable = false;
    	
		final InputManager inputMgr = (InputManager)SystemManager.getService(MediaStimulusManager.inputManagerClass = ((MediaStimulusManager.inputManagerClass != null) ? MediaStimulusManager.inputManagerClass : classForName("cip.userio.InputManager"))).getInterface(MediaStimulusManager.inputManagerClass = ((MediaStimulusManager.inputManagerClass != null) ? MediaStimulusManager.inputManagerClass : classForName("cip.userio.InputManager")));
        // Each proxy is removed from the queue manager and then its listener from the input
        // manager; the URI proxy only needs the queue removal because it was never added as an
        // input listener.
        this.theMediaManager.getQueueManager().removeProxy(this.hookSwitchProxy);
        inputMgr.removeListener((IHookSwitchListener) this.hookSwitchProxy);
        this.theMediaManager.getQueueManager().removeProxy(this.mediaButtonProxy);
        inputMgr.removeListener((IMediaButtonListener) this.mediaButtonProxy);
        this.theMediaManager.getQueueManager().removeProxy(this.uriListenerProxy);
        this.keyVolDwnURIRequest.dispose();
        this.keyVolDwnURIRequest = null;
        this.keyVolUpURIRequest.dispose();
        this.keyVolUpURIRequest = null;
        this.keyHeadsetURIRequest.dispose();
        this.keyHeadsetURIRequest = null;
        this.keySpeakerURIRequest.dispose();
        this.keySpeakerURIRequest = null;
        this.keyMuteURIRequest.dispose();
        this.keyMuteURIRequest = null;
        this.keyMuteURIRequest_no_notify.dispose();
        this.keyMuteURIRequest_no_notify = null;
    }
    
    /**
     * Maps the input-layer action to the application's KeyAction of the same name. Any other
     * value, null included, falls through to RELEASE, so REPEAT yields REPEAT but null yields
     * RELEASE.
     */
    private KeyAction getKeyAction(final cip.userio.KeyAction clientKeyAction) {
        if (clientKeyAction == cip.userio.KeyAction.DOWN) {
            return KeyAction.DOWN;
        }
        if (clientKeyAction == cip.userio.KeyAction.UP) {
            return KeyAction.UP;
        }
        if (clientKeyAction == cip.userio.KeyAction.REPEAT) {
            return KeyAction.REPEAT;
        }
        if (clientKeyAction == cip.userio.KeyAction.RELEASE) {
            return KeyAction.RELEASE;
        }
        return KeyAction.RELEASE;
    }
    
    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying it as the
     * cause, so the field-assigning expressions that call this need no try/catch.
     */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
    
    private final class MyListeners implements IHookSwitchListener, IMediaButtonListener, IUriListener
    {
        /**
         * Not gated by the flag, so on-hook always reaches the UI even while off-hook is
         * suppressed.
         */
        public void onHook() {
            MediaStimulusManager.this.theMediaManager.buttonOnHook();
        }
        
        public void offHook() {
        	if(isMediabuttonEnable)
        	{
                MediaStimulusManager.this.theMediaManager.buttonOffHook();        		
        	}
        }
        
        /**
         * Flash-hook events are ignored.
         */
        public void flashHook() {
        }
        
        public void speaker(final cip.userio.KeyAction action) {
        	if(isMediabuttonEnable)
        	{
                MediaStimulusManager.this.theMediaManager.buttonSpeaker(MediaStimulusManager.this.getKeyAction(action));
        	}
        }
        
        public void headset(final cip.userio.KeyAction action) {
        	if(isMediabuttonEnable)
        	{
                MediaStimulusManager.this.theMediaManager.buttonHeadset(MediaStimulusManager.this.getKeyAction(action));
        	}
        }
        
        /**
         * Mute, volume, USB and dock callbacks are forwarded without checking the enable flag.
         */
        public void mute(final cip.userio.KeyAction action) {
            MediaStimulusManager.this.theMediaManager.buttonMute(MediaStimulusManager.this.getKeyAction(action));
        }
        
        public void volumeUp(final cip.userio.KeyAction action) {
            MediaStimulusManager.this.theMediaManager.buttonVolumeUp(MediaStimulusManager.this.getKeyAction(action));
        }
        
        public void volumeDown(final cip.userio.KeyAction action) {
            MediaStimulusManager.this.theMediaManager.buttonVolumeDown(MediaStimulusManager.this.getKeyAction(action));
        }
        
        public void usbHeadset(cip.userio.KeyAction action) {
            MediaStimulusManager.this.theMediaManager.usbHeadset(MediaStimulusManager.this.getKeyAction(action));
        }

        public void usbMute(cip.userio.KeyAction action) {
            MediaStimulusManager.this.theMediaManager.usbMute(MediaStimulusManager.this.getKeyAction(action));
        }

        public void usbVolumeUp(cip.userio.KeyAction action) {
            MediaStimulusManager.this.theMediaManager.usbVolumeUp(MediaStimulusManager.this.getKeyAction(action));
        }

        public void usbVolumeDown(cip.userio.KeyAction action) {
            MediaStimulusManager.this.theMediaManager.usbVolumeDown(MediaStimulusManager.this.getKeyAction(action));
        }
        
    	public void dockMute(cip.userio.KeyAction action) {
            MediaStimulusManager.this.theMediaManager.dockButtonMute(MediaStimulusManager.this.getKeyAction(action));
    	}
        
        /**
         * This three-argument overload does nothing; all URI handling is in the two-argument form.
         */
        public void uriFired(final String targetURI, int callID,PendingElement pe) {
        }
        
        public void uriFired(final String targetURI, final PendingElement pending) {
             /*
              * URI activation of the volume, headset, speaker and mute keys.
              * Every handled URI is answered with success.
              */
        	StringProperty modelNumberProp2 = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
        	// Read before dispatch but only consulted in the final model-specific branch.
        	String modelNumber = modelNumberProp2.getValue();
        	
             // Volume, headset and mute requests are simulated as a full press, DOWN followed by
             // UP, so handlers see the same pair a physical key produces.
             if (targetURI.equals("Key:VolDwn")) {
            	 MediaStimulusManager.this.theMediaManager.buttonVolumeDown(KeyAction.DOWN);
            	 MediaStimulusManager.this.theMediaManager.buttonVolumeDown(KeyAction.UP);
                 pending.addUriResponse(targetURI, "Success", 0);
             }
             else if (targetURI.equals("Key:VolUp")) {
            	 MediaStimulusManager.this.theMediaManager.buttonVolumeUp(KeyAction.DOWN);
            	 MediaStimulusManager.this.theMediaManager.buttonVolumeUp(KeyAction.UP);
                 pending.addUriResponse(targetURI, "Success", 0);
             }
             else if (targetURI.equals("Key:Headset")) {
                 MediaStimulusManager.this.theMediaManager.buttonHeadset(KeyAction.DOWN);
                 MediaStimulusManager.this.theMediaManager.buttonHeadset(KeyAction.UP);
                 pending.addUriResponse(targetURI, "Success", 0);
             }
             else if (targetURI.equals("Key:Speaker")) {
                 // Speaker gets a single XSI action instead of a DOWN/UP pair.
                 MediaStimulusManager.this.theMediaManager.buttonSpeaker(KeyAction.XSI);
                 pending.addUriResponse(targetURI, "Success", 0);
             }
             else if(targetURI.equals("Key:Mute")) {
                 MediaStimulusManager.this.theMediaManager.buttonMute(KeyAction.DOWN);
                 MediaStimulusManager.this.theMediaManager.buttonMute(KeyAction.UP);
                 pending.addUriResponse(targetURI, "Success", 0);
            } else if (targetURI.equals("Key:No_Notify_Mute")) {
            	 // Mutes through the native media API directly, bypassing theMediaManager's mute
            	 // handling.
            	 JniNativeMsApi.setMute(true);
                pending.addUriResponse(targetURI, "Success", 0);
            } else if (modelNumber != null && modelNumber.indexOf("8821") >= 0) {
                // Case-insensitive, so "key:SPEAKER" is handled here like "Key:Speaker" above.
                if(targetURI.equalsIgnoreCase("Key:Speaker")) {
                   MediaStimulusManager.this.theMediaManager.buttonSpeaker(KeyAction.XSI);
                   pending.addUriResponse(targetURI, "Success", 0);
                }else if (targetURI.toLowerCase().startsWith(KEY_URI.toLowerCase())) {
                    // Rebuilds the key with the canonical prefix and the original suffix:
                    // "KEY:Mute" becomes "Key:" + "Mute" = "Key:Mute".
                    String key = KEY_URI + targetURI.substring(targetURI.indexOf(':') + 1, targetURI.length());
                    // The suffix is still compared case-sensitively, so "key:Mute" is muted here
                    // while "key:mute" yields "Key:mute" and gets no response.
                    if (key.equals(KEY_MUTE_URI)) {
               	 		MediaStimulusManager.this.theMediaManager.buttonMute(KeyAction.DOWN);
               	 		MediaStimulusManager.this.theMediaManager.buttonMute(KeyAction.UP);
               	 		pending.addUriResponse(targetURI, "Success", 0);
                	}
                }
             }
        }
    }
}
