/*
 * Static entry points that pass UI events into the Java side: softkey presses and highlights, call
 * UI view and list state, and key events that wake the display and play keypad tones. Before
 * acting, invokeSoftkey consults the LCD dark-state property and setlcdOn consults the keypad-tone
 * setting.
 */
package cip.comp;

import cip.app.SLApplicationManager;
import cip.callagent.CallAgent;
import cip.callui.CallUi;
import cip.cfg.DeviceType;
import cip.display.TraceDefaults;
import cip.io.FileUtil;
import cip.logger.Level;
import cip.prefs.LockScreenUI;
import cip.prefs.PowerManager;
import cip.props.BooleanProperty;
import cip.qt.JniNativeQtApi;
import cip.sys.SystemManager;
import cip.userio.KeypadTone;

public class JniJavaQtApi {
    public static void invokeSoftkey(int action, int softkey, String uieffect) {
    	BooleanProperty blcdoffstate = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.lcddarkstate");
	    // While the LCD is dark, softkey presses are not forwarded. Softkey 1 instead clears the
	    // dark state, commits it and sets the native take-action flag, and any other softkey is
	    // dropped.
	    if (!blcdoffstate.getValue()) {
	    	((SLApplicationManager)SystemManager.getApplicationManager()).getFrame().getSoftKeyBar().invokeSoftKey(action,softkey,uieffect);
	    }
	    else if (blcdoffstate.getValue() && softkey == 1) {
	    	blcdoffstate.setValue(false);
	    	blcdoffstate.commit();
	    	JniNativeQtApi.setTakeAction(true);
	    }
    }
	
    public static void highlightItem(String label, int index)
    {
	    ((SLApplicationManager)SystemManager.getApplicationManager()).getFrame().getSoftKeyBar().highlightItem(label, index);
    }
    
	public static void setappView(int Id)
	{
		// The view ID is set before createFeatures builds the softkeys for that same ID.
		CallUi.getCallUIModel().setViewID(Id);
		CallUi.getCallUIModel().createFeatures(Id);
	}
	
	public static void setMoreListState(boolean state)
	{
		CallUi.getCallUIModel().setMoreSoftListState(state);
	}
	
	public static void setLineExpandState(boolean state)
	{
		CallUi.getCallUIModel().setLineExpandState(state);
	}
	
	/**
	 * On Heracles, a press of key code 113 is ignored unless the dock is
	 * connected, as reported by the driver's usbid_status file.
	 * @param keyCode the Key-code
	 * @param keyAction key up/down event.
	 * @return whether to ignore pressed key.
	 */
	private static boolean ignoreKeyPressing(int keyCode, int keyAction) {
	   
	    boolean ignore = false;
	    if (DeviceType.isHeracles() && keyCode == 113) {
	        boolean isDockConnected = false;
	        try {
	            //To identify dock status identify this event from driver.
	            if ("2".equals(FileUtil.getContents
	                    ("/sys/devices/platform/bcmpmu_accy/usbid_status", false))) {
	                isDockConnected = true;   
	            }
	        }catch (Exception e) {
	            // A failed read leaves isDockConnected false, so the key is then ignored.
	            if(TraceDefaults.checkLevel(Level.NOTICE) &&
	                    TraceDefaults.traceInterface != null){
	                TraceDefaults.traceInterface.printStackTrace(e);
	            }
	        }
	        if(TraceDefaults.checkLevel(Level.NOTICE) &&
	                    TraceDefaults.traceInterface != null){
	            TraceDefaults.traceInterface.notice("JniJavaQtApi", "ignoreKeyPressing", "dock connected:" + isDockConnected);
	        }
	        ignore = !isDockConnected;
	    }  
	    return ignore;
	}
	
	public static void setlcdOn(final int keyCode, final int keyAction)
	{
	    if(TraceDefaults.checkLevel(Level.NOTICE) &&
                TraceDefaults.traceInterface != null){
            TraceDefaults.traceInterface.notice("JniJavaQtApi", "setlcdOn", "keyCode:" + keyCode + ", keyAction:" + keyAction);
        }
    	// Only keyAction 6 for a key that is not ignored notifies the power manager. The keypad
    	// tone check below runs for every key event.
    	if (keyAction == 6 && !ignoreKeyPressing(keyCode, keyAction))
    	{
    	    PowerManager.getInstance().notifyPowerManagerJni(2);
    	}
    	// A tone plays only when the setting exists and is on, the keypad is unlocked, and no call
    	// is ringing, ringing out or off hook. Key codes 512 to 523 are also silent while a call
    	// is connected, so 515 during a connected call plays nothing.
    	if (SystemManager.getPropertyManager().propertyExists("device.settings.sound.keypadtone"))
    	{
    		BooleanProperty key_tone = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.sound.keypadtone");
    		if (key_tone.getValue()) 
    		{
				if (!LockScreenUI.getInstance().isKeypadLocked() &&
    			!CallAgent.getInstance().isRinging() && !CallAgent.getInstance().isRingout() && !CallAgent.getInstance().isOffHook())
    				if (keyCode < 512 || keyCode > 523 || !CallAgent.getInstance().isConnected())
    				{	
    				    KeypadTone.getInstance().doKeyAction(keyCode, keyAction);
    				}
    		}
    	}
	}
}
