/*
 * Holds the values shown in the phone's status header: persona labels, audio device, mute, ringer,
 * bluetooth, battery, signal, idle prompt and DND. These are kept as plain fields behind getters
 * and setters, with no checking. The static initHeader() is separate from that state: it reads the
 * Ethernet port and WLAN state properties, picks the initial prompt and throbber flag, and pushes
 * them to the native Qt header.
 */
package cip.callui;

import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.QtProvider;
import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.qt.JniNativeQtApi;
import cip.setg.PortConfigProperty;
import cip.sys.SystemManager;

public class Header {
	boolean idle = true;
	boolean selected = false;
	
	private String primaryLabel = "";
    private String secondaryLabel = "";
    private String headerLabel = "";
	private String idlePrompt = "";
    
    private boolean headset;
    private int defaultDevice;
    private boolean muteEnabled;
    private boolean ringerEnabled;       
    private int bluetooth;
    private boolean BtMobile;
    private boolean dnd;   	
    private boolean phoneConnected;
    
    /**
     * Battery and signal start at 6 until a setter is called.
     */
    private int batteryLevel = 6;
    private int singalLevel = 6;    
    
    /**
     * Written only by initHeader(); it stays "" if initHeader() has not run or failed before
     * choosing a phrase.
     */
    public static String initialHeaderPrompt = "";
	public static boolean wlanThrobber = false;
	
	public static final int HEADER_BT_DISABLED = 0;
	public static final int HEADER_BT_ENABLED = 1; 	
	public static final int HEADER_BT_CONNECTED = 2; 

	// Sets the initial header prompt from the network state.
	public static void initHeader()
	{
           
		
		try {
			
			PortConfigProperty ethernetPort = (PortConfigProperty)SystemManager.getPropertyManager().
											getProperty("device.settings.network.swportstatus");
			IntegerProperty wlanState = 	(IntegerProperty) SystemManager.getPropertyManager()
					.getProperty("device.settings.wlan.state");

			// Within this branch isNoLink() is already true, so the inner choice rests only on
			// supportsWlan(). WLAN-capable devices get phrase 4225 with the throbber, others get
			// phrase 1403 without it. A live Ethernet link or WLAN state 9 takes the else branch:
			// phrase 5087, the throbber, and Wi-Fi header state 5.
			if (ethernetPort.isNoLink() && wlanState.getValue() != 9) {
				if ((ethernetPort.isNoLink() || wlanState.getValue() == 5)
						&& DeviceNetworkCapabilities.supportsWlan()) {
					initialHeaderPrompt = PhraseTags.getPhraseText(4225);
					wlanThrobber = true;
				} else {
					initialHeaderPrompt = PhraseTags.getPhraseText(1403);
					wlanThrobber = false;
				}
			} else {
				initialHeaderPrompt = PhraseTags.getPhraseText(5087);
				wlanThrobber = true;
				JniNativeQtApi.setHeaderWifiState(5);
			}

			
			// The header text data is set to a single space before the prompt is decided.
			JniNativeQtApi.setHeaderTextInData(" ", -1);

			boolean loginPrompt = initialHeaderPrompt != null && initialHeaderPrompt.equals(PhraseTags.getPhraseText(1401));
			boolean networkPrompt = initialHeaderPrompt != null && initialHeaderPrompt.trim().length() > 0;

			// We shouldn't display the prompt if the login window is active
			if  (!networkPrompt || !EdgeUtilities.isLoginWindowRunning()) {
				// A blank prompt is always sent, and a non-blank one only while the login window
				// is not running. The flag is true only for a non-blank prompt that is the login
				// phrase or has the throbber. For example, no link on a WLAN device gives phrase
				// 4225 with true.
				JniNativeQtApi.setHeaderPrompt(initialHeaderPrompt, networkPrompt && (loginPrompt || wlanThrobber));
			}
		}  catch (Throwable errObj) {
			// Any failure, including a failed property cast, is printed, and the static fields
			// keep whatever they held at that point.
			errObj.printStackTrace();
		}
    }

    public void setPersonaInfo(String primaryLabel, String secondaryLabel) {
    	this.primaryLabel = primaryLabel;
    	this.secondaryLabel = secondaryLabel;

    }
    
	public String getPrimaryInfo() {
		
		return this.primaryLabel;
		
	}
	public String getsecondaryInfo() {
		
		return this.secondaryLabel;
		
	}
    
	public void setheaderLabel(String string) {
		
		this.headerLabel=string;
	}
	
	public String getheaderLabel() {
		
		return headerLabel;
	}

	public void setHeadsetMode(boolean headsetmode) {
		
		this.headset=headsetmode;
	}
	
	public boolean getHeadsetMode() {
		
		return headset;
	}
	
	public void setDeviceMode(int defaultAudioDgitialHandset) {
		
       this.defaultDevice=defaultAudioDgitialHandset; 
	}
	
	public int getDeviceMode() {
		
		return defaultDevice;
	}
	
	public void setMuteState(boolean muteState) {
		
      this.muteEnabled=muteState;	
	}
	
	public boolean getMuteState() {
		
		return muteEnabled;
	}
	
	public boolean getRingerEnabled() {
		return this.ringerEnabled; 
	}

	public void setRingerEnabled(boolean ringerEnabled) {
		this.ringerEnabled = ringerEnabled; 
	}

    public void setBluetoothMode(int cfgbtMode) {
        this.bluetooth = cfgbtMode;  
    }    
        
    public int getBluetoothMode() {
        return bluetooth;
    }
    
	public boolean getBtMobile() {
		return BtMobile; 
	}

	public void setBtMobile(boolean btMobile) {
		 BtMobile = btMobile; 
	}
    
    public void setPhoneConnectedMode(boolean isConnected) {
        this.phoneConnected = isConnected;  
    }  
    
    public boolean getPhoneConnectedMode() {
        return this.phoneConnected;        
    } 
	
	public void setIdle(boolean b) {
                
        idle=b;		
	}
	
	public void setSelected(boolean b) {

		selected=b;
	}

    public String getDatetimeInfo() {

        // Not stored in the header; it is queried from the Qt page info for "CallUi" at index 3 on
        // every call.
        return QtProvider.getPageInfo("CallUi", 3);

    }

	public int getBatteryLevel() {
		return batteryLevel;
	}
	
	public void setBatteryLevel(int batteryLevel) {
		 this.batteryLevel = batteryLevel; 
	}
		
	public int getSingalLevel() {
		return singalLevel;
	}
	
	public void setSingalLevel(int sigToSet) {
		this.singalLevel = sigToSet; 
	}
	
	public String getIdlePrompt() {
		return idlePrompt;
	}
	
	public void setIdlePrompt(String idlePrompt) {
		this.idlePrompt = idlePrompt;
	}
	
	public boolean getDND() {
		return this.dnd; 
	}

	public void setDND(boolean dnd) {
		 this.dnd = dnd; 
	}
     
}
