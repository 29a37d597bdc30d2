/*
 * Keeps the native Qt full-screen call display in step with the call UI model and with device
 * properties. Model changes arrive through update(reason), which maps each reason code to a setter
 * that reads CallUiModel and pushes header, line-key, session, application-status or video data
 * through JniNativeQtApi. Property changes arrive through propertyChanged, which rewrites the
 * registration prompt and the header icons. The model is attached by setView and most setters
 * dereference it, so setView must run before update, setData or key handling; setHeaderPrompt and
 * setLine check for a null model. The left header prompt is chosen by setHeaderPrompt from the
 * shared fields regStatePrompt, headerPrompt and wlanThrobber, which initialize and
 * propertyChanged write.
 */
package cip.callui;

import cip.app.KeypadKey;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.QtProvider;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.embracecc.EmbraceCcAdapter;
import cip.g3.r2d.BatteryReportDataProperty;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.qt.JniNativeQtApi;
import cip.setg.OutOfRangeUtility;
import cip.setg.PortConfigProperty;
import cip.srvc.XsiGraphicItem;
import cip.sys.SystemManager;
import cip.util.List;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

/**
 * CIP full screen display.
 *
 * It is a full display component controller.
 */
public class CallUiFullDisplay extends SLFullDisplay implements IPropertyListener
{
  /**
   * Switch-port status; isNoLink() selects the WLAN branches of initialize, update and
   * propertyChanged, and hasChanged() feeds the prompt throbber flag.
   */
  private PortConfigProperty   linkState  = null;

  /**
   * WLAN state value; 9 is the one state under which the real signal strength is sent to the
   * header, and propertyChanged also reacts to 0, 3 and 5.
   */
  private IntegerProperty      wlanState  = null;

  /**
   * Connection-fail value; propertyChanged reacts only to 1 and sets it back to -1 when the WLAN
   * state becomes 5.
   */
  private IntegerProperty      wlanConn   = null;

  /**
   * Signal strength forwarded to setHeaderWifiState when there is no wired link and the WLAN state
   * is 9; otherwise the fixed value 5 is sent.
   */
  private IntegerProperty      wlanSigStrength = null;

  private IntegerProperty      batteryLvl      = null;

  private StringProperty       wlanUserName    = null;

  private StringProperty       wlanPasswd      = null;

  /**
   * Second argument of setHeaderPrompt for the registration prompt, ORed with
   * linkState.hasChanged(); set by initialize and propertyChanged together with regStatePrompt.
   */
  private boolean              wlanThrobber    = false;

  /**
   * When true, setHeaderPrompt shows phrase 1505 ahead of any other prompt and previous() keeps
   * the focus off the header.
   */
  private BooleanProperty      callPreservationProperty = null;

  private StringProperty       idlePromptProperty       = null;
  
  /**
   * Its value replaces regStatePrompt whenever it differs, so a pushed prompt overrides the one
   * derived from the network state until the next network change.
   */
  private StringProperty       regPromptProperty        = null;

  /**
   * Registration prompt text; starts empty and is shown only when call preservation is off, the
   * model has no call-session prompt and headerPrompt is blank.
   */
  private String               regStatePrompt           = "";	

  /**
   * Idle prompt text copied from idlePromptProperty; null until that property first changes, which
   * setHeaderPrompt treats like a blank string.
   */
  private String               headerPrompt             = null;

  /**
   * Set by setView; null before that, including during the constructor's call to initComponent.
   */
  private CallUiModel          model                    = null;
  
  /**
   * Codes passed to setHeaderAudioPath by setHeaderHeadsetMode and setHeaderDeviceMode.
   */
  private static final int     NO_ICON                  = 0x00;
  private static final int     HEADSET_ICON             = 0x01;
  private static final int     SPEAKER_ICON             = 0x02;
  private static final int     MUTE_ICON                = 0x03;
  private static final int     DOCK_ICON                = 0x04;
  
  /**
   * Used by propertyChanged to stop the beep when the WLAN state becomes 9.
   */
  OutOfRangeUtility outOfRangeUtility                   = null;

  /**
   * Separate listener for the three active-interface and IP-stack properties; dispose removes it
   * only when it is non-null.
   */
  private WiredModeListener    wiredListener            = null;

  /**
   * Registers for the properties first, then reads them, then sets the first prompt; the
   * properties must be fetched before initComponent because setHeaderPrompt reads
   * callPreservationProperty and linkState.
   */
  public CallUiFullDisplay(String name)
  {
    super(name);
    
    outOfRangeUtility = OutOfRangeUtility.getOutOfRangeUtility();  

    // Every name added here is removed again in dispose, so a new listener needs a matching
    // removal there.
    SystemManager.getPropertyManager().addListener(this, "device.settings.network.swportstatus");

    SystemManager.getPropertyManager().addListener(this, "device.callagent.callpreservationisactive");

    SystemManager.getPropertyManager().addListener(this, "device.callagent.idleprompt");
    
    SystemManager.getPropertyManager().addListener(this, "device.callagent.headerprompt.pri");

    SystemManager.getPropertyManager().addListener(this, "device.settings.wlan.state");

    SystemManager.getPropertyManager().addListener(this, "device.settings.wlan.connectionfail");

    SystemManager.getPropertyManager().addListener(this, "device.settings.wlan.username");

    SystemManager.getPropertyManager().addListener(this, "device.settings.wlan.passwd");

    SystemManager.getPropertyManager().addListener(this, "device.settings.wlan.signal");
    
    SystemManager.getPropertyManager().addListener(this, "device.sessionui.personaicon");

    SystemManager.getPropertyManager().addListener(this, "device.settings.energywise.batterylvl");

    wiredListener = new WiredModeListener();
    SystemManager.getPropertyManager().addListener(wiredListener, "device.settings.network.activeinterface");
    SystemManager.getPropertyManager().addListener(wiredListener, "device.settings.network.activeipAddress");
    SystemManager.getPropertyManager().addListener(wiredListener, "device.settings.network.ipstacksstate");

    // The casts assume each name resolves to the stated property type; a different type throws
    // ClassCastException here.
    linkState         = (PortConfigProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");

    wlanState         = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.state");

    wlanConn          = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.connectionfail");

    wlanUserName      = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.username");

    wlanPasswd        = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.passwd");

    wlanSigStrength   = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.signal");

    callPreservationProperty  = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");

    idlePromptProperty        = (StringProperty)SystemManager.getPropertyManager().getProperty("device.callagent.idleprompt");
	  
    regPromptProperty         = (StringProperty)SystemManager.getPropertyManager().getProperty("device.callagent.headerprompt.pri");
    
    batteryLvl                = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.energywise.batterylvl");

    // Runs while model is still null, which setHeaderPrompt handles by falling back to the idle or
    // registration prompt.
    initComponent();
  }


  /**
   * hide() - this component.
   */
  public void hide()
  {
	// Clears the status bar text before the superclass hides the component, so no message stays
	// visible behind another display.
	QtProvider.setStatusBarMessage("");
    super.hide();
  }


  /**
   * Set the view. The view is set via the relationship between the model
   * and the controller.
   */
  public void setView(SLComponentView v)
  {
    super.setView(v);
    // The cached model must be a CallUiModel; a view holding another model type throws
    // ClassCastException here.
    model = (CallUiModel)v.getModel();
  }

  /**
   * Rebuilds the registration prompt, WiFi and battery header state from the current properties;
   * everything after the flag check runs on every call, not just the first.
   */
  public void initialize() {
	    if (!isInitialized()) {
	      isInitialized = true;
	    }
	    // add left side header prompt wlan support phones
	    if (linkState.isNoLink() && wlanState.getValue() != 9) {
	      // Inside this branch isNoLink() is already true, so the test reduces to !supportsWlan():
	      // a device without WLAN gets phrase 1403 and no throbber, any WLAN device gets phrase
	      // 4225 with the throbber, whatever its state.
	      if (!linkState.isNoLink() && wlanState.getValue() != 5 || !DeviceNetworkCapabilities.supportsWlan()) {
	          regStatePrompt=PhraseTags.getPhraseText(1403);
	          wlanThrobber = false;
	        } else {
	          regStatePrompt=PhraseTags.getPhraseText(4225);
	          wlanThrobber = true;
	        }
	    } else {
	    	// This covers a wired link or WLAN state 9. The signal strength goes to the header
	    	// only on WLAN. Otherwise the fixed value 5 is sent, as in update(FIELD_REGISTERED) and the signal
	    	// listener.
	    	regStatePrompt=PhraseTags.getPhraseText(5085);
	    	wlanThrobber = true;
	        if (linkState.isNoLink())
	          JniNativeQtApi.setHeaderWifiState(wlanSigStrength.getValue());
	        else
	          JniNativeQtApi.setHeaderWifiState(5);
	    }
	    // The battery level goes to the header on each call, and the battery data provider is
	    // asked to refresh before the prompt is redrawn.
	    JniNativeQtApi.setHeaderBatteryState(batteryLvl.getValue());
	    BatteryReportDataProperty.notifyBatteryDToUpdateData();
	    setHeaderPrompt();
	  }

  /**
   * Initialization of the components that are part of this display.
   */
  public void initComponent()
  {
    // set the initial prompt
    setHeaderPrompt();
  }

  /**
   * Checks run top to bottom, so a reason strictly between FIELD_LINE_OFFSET and
   * FIELD_SESSION_OFFSET, or above FIELD_SESSION_OFFSET, is taken by the line or session branch
   * before the application-status and video constants are compared; reasons matching no branch are
   * ignored.
   */
  public void update(int reason){
	if(reason==SLComponentModel.FIELD_SELECTED_INDEX){		
		// Data on the active page has changed
		selectedEntry = model.getSelectedIndex();
		// Reads the new index into the inherited selectedEntry first, because getSelectedInterval
		// works from that field.
		selectSession();
	}else if(reason==CallUiConstants.FIELD_PHONE_IDLE){		
		JniNativeQtApi.setPhoneIdle(model.isPhoneIdle());
	}else if(reason==CallUiConstants.FIELD_REGISTERED){		
		JniNativeQtApi.setRegistered(model.isRegistered());
	    // Same signal rule as initialize and the signal listener: real strength only with no wired
	    // link and WLAN state 9, else the fixed 5.
	    if(linkState.isNoLink() && wlanState.getValue() == 9)
	    {
	      JniNativeQtApi.setHeaderWifiState(wlanSigStrength.getValue());
	    }
	    else
	    {
	      JniNativeQtApi.setHeaderWifiState(5);
	    }
	}else if(reason==CallUiConstants.FIELD_SESSION_VISIBLE){		
		JniNativeQtApi.setSessionVisible(model.isSessionVisible());
	}else if(reason==CallUiConstants.FIELD_HEADER_PROMPT){		
		setHeaderPrompt();
	}else if(reason==CallUiConstants.FIELD_HEADER_DN){		
		setHeaderData();
	}else if(reason==CallUiConstants.FIELD_HEADER_AUDIO_PATH){	
		setHeaderDeviceMode();
	}else if(reason==CallUiConstants.FIELD_HEADER_MUTE){	
		setHeaderMute();
	}else if(reason==CallUiConstants.FIELD_HEADER_RINGER_STATE){	
		setRingerOff();
	}else if(reason==CallUiConstants.FIELD_HEADER_BT_STATE){	
		setBtHeader();
	}else if(reason==CallUiConstants.FIELD_HEADER_MOBILE_STATE){
		JniNativeQtApi.setHeaderMobileState(model.getHeader().getBtMobile());
	}else if(reason==CallUiConstants.FIELD_HEADER_DND_STATE){
		JniNativeQtApi.setHeaderDNDState(model.getHeader().getDND());
	}else if(reason==CallUiConstants.FIELD_SESSIONS_DURATION){
		updateSessionsDuration();
	}else if(reason==CallUiConstants.FIELD_LINE_OFFSET){
		setLineData();
    }else if(reason>CallUiConstants.FIELD_LINE_OFFSET && reason<CallUiConstants.FIELD_SESSION_OFFSET){
    	// Line reasons carry the line number above FIELD_LINE_OFFSET, so 256259 refreshes line 3. FIELD_LINE_OFFSET
    	// itself refreshes every line.
    	int lineId=reason-CallUiConstants.FIELD_LINE_OFFSET;
		setLine(model.getLine(lineId));
	}else if(reason==CallUiConstants.FIELD_SESSION_OFFSET){
		setSessionData();
	}else if(reason>CallUiConstants.FIELD_SESSION_OFFSET){
    	// Session reasons carry a one-based position above FIELD_SESSION_OFFSET, so 512514 refreshes the second
    	// list entry. updateSession subtracts one more to index the list.
    	int sessionId=reason-CallUiConstants.FIELD_SESSION_OFFSET;
		updateSession(sessionId);
    }else if(reason==CallUiConstants.FIELD_APPSTS_TITLE){
    	setAppStsTitle();	
    }else if(reason==CallUiConstants.FIELD_APPSTS_TIMER){
    	setAppStsTimer();	
    }else if(reason==CallUiConstants.FIELD_APPSTS_VISIBLE){
    	setAppStsVisible();	
    }else if(reason==CallUiConstants.FIELD_APPSTS_IMAGEDATA){
    	setAppStsImageData();	
    }else if(reason==CallUiConstants.FIELD_VIDEO){
    	setVideoData();	
    }else if(reason==CallUiConstants.FIELD_DECODE_RESOLUTION){
    	setDecodeResolution();	
    }else if(reason==CallUiConstants.FIELD_SELFVIEW_RESOLUTION){
    	setSelfviewResolution();
    }else if(reason==CallUiConstants.FIELD_VIDEO_MUTE){
    	setVideoMute();
    }else if(reason==CallUiConstants.FIELD_DECODE_MUTE){
    	setDecodeMute();
    }
  }


	/**
	 * Initialize full screen display data.
	 */
	public void setData() {
		// Full refresh in header, lines, sessions order; each step reads the model, so setView
		// must have run first.
		setHeaderData();
		setLineData();
		setSessionData();
	}

	/**
	 * Set header data.
	 */
	private void setHeaderData() {
		// Prompt first, then the number and label texts, then the mobile link status.
		setHeaderPrompt();
		setHeaderDn();
		setHeaderEmbraceStatus();
	}

	private void setBtHeader() {
		// Only modes 0, 1 and 2 are forwarded; any other value sends nothing and the header keeps
		// its previous Bluetooth state.
		if(model.getHeader().getBluetoothMode()== 1){
			JniNativeQtApi.setHeaderBtState(1);
		}else  if(model.getHeader().getBluetoothMode()== 2){
			JniNativeQtApi.setHeaderBtState(2);
		}else  if(model.getHeader().getBluetoothMode()== 0){
			JniNativeQtApi.setHeaderBtState(0);
		}
	}
  

	/**
	 * Set left side header prompt.
	 */
	private void setHeaderPrompt() {
		// Priority order: call preservation phrase, then the model's call-session prompt, then a
		// non-blank idle prompt, then the registration prompt with its throbber flag.
		if ( callPreservationProperty.getValue()) {
			JniNativeQtApi.setHeaderPrompt(PhraseTags.getPhraseText(1505), false);
		}else{
			if(model==null||model.getCallSessionPrompt()==null){
				if (headerPrompt==null||headerPrompt.trim().equals("")) {
					// A single space is written as the header text before the registration prompt
					// is shown, replacing any earlier idle or session text.
					JniNativeQtApi.setHeaderTextInData(" ",-1);
					JniNativeQtApi.setHeaderPrompt(regStatePrompt,linkState.hasChanged()||wlanThrobber);
				} else {
					JniNativeQtApi.setHeaderTextInData(headerPrompt,-1);
				}
			}else{
				JniNativeQtApi.setHeaderTextInData(model.getCallSessionPrompt(),-1);		
			}
		}
	}

	/**
	 * Set header DN.
	 */
	private void setHeaderDn() {
		// Sends the header's primary info, secondary info and label as three separate native
		// calls.
		JniNativeQtApi.setHeaderDn(model.getHeader().getPrimaryInfo());
		JniNativeQtApi.setHeaderDnInfo(model.getHeader().getsecondaryInfo());
		JniNativeQtApi.setHeaderLabel(model.getHeader().getheaderLabel());
	}

	private void setHeaderEmbraceStatus() {
		// isFlag is 1 when the mobile label equals phrase 4530, ignoring case, and 0 otherwise.
		boolean isFlag = EmbraceCcAdapter.getInstance().getMobileLabel().equalsIgnoreCase(PhraseTags.getPhraseText(4530));
		// A signal level of 5 is sent as 4, so the native side gets at most 4 for this value, e.g.
		// 5 becomes 4 while 3 stays 3; the last argument is false here and true for the per-line
		// calls in setLineData and setLine.
		JniNativeQtApi.setEmbraceStatus(2, model.getHeader().getBatteryLevel(), model.getHeader().getSingalLevel() == 5 ? 4 : model.getHeader().getSingalLevel(), 
				model.getHeader().getPhoneConnectedMode(), isFlag?1:0, false);
	}

	/**
	 * Set header headset mode.
	 */
	private void setHeaderHeadsetMode() {
		// Chooses HEADSET_ICON when the header reports headset mode, else NO_ICON.
		if (model.getHeader().getHeadsetMode()) {
			JniNativeQtApi.setHeaderAudioPath(HEADSET_ICON);
		} else {
			JniNativeQtApi.setHeaderAudioPath(NO_ICON);
		}
	}

	/**
	 * Set header device mode.
	 */
	private void setHeaderDeviceMode() {			
			// Modes 2, 5 and 10 share the headset icon, 1 shows the speaker, 8 the dock and 3
			// clears the icon; any other mode sends nothing and leaves the last icon in place.
			switch(model.getHeader().getDeviceMode()){
			case 1:
				JniNativeQtApi.setHeaderAudioPath(SPEAKER_ICON);
				break;
			case 2:
		        JniNativeQtApi.setHeaderAudioPath(HEADSET_ICON);
				break;
			case 3:
				JniNativeQtApi.setHeaderAudioPath(NO_ICON);
				break;
			case 5:
				JniNativeQtApi.setHeaderAudioPath(HEADSET_ICON);
				break;
			case 8:
				JniNativeQtApi.setHeaderAudioPath(DOCK_ICON);
				break;
			case 10:
		        JniNativeQtApi.setHeaderAudioPath(HEADSET_ICON);
				break;
			}
	}

	/**
	 * Set header mute.
	 */
	private void setHeaderMute() {
		// Sends 1 when the header reports mute and 0 otherwise.
		boolean isEnable=model.getHeader().getMuteState();
		int mutedState=1;
	    int unmutedState=0;
		if (isEnable) {
			JniNativeQtApi.setHeaderMuteState(mutedState);//true
		}else{
			JniNativeQtApi.setHeaderMuteState(unmutedState);//false
	    }
	}

	/**
	 * Set ringer off.
	 */
	private void setRingerOff() {
		// Sends 1 when the ringer is enabled and 0 when it is disabled.
		boolean isFalg = model.getHeader().getRingerEnabled();
		int disabledState =0;
		int enabledState =1;
		if (isFalg) {
			JniNativeQtApi.setHeaderRingerState(enabledState);//true
		} else {
			JniNativeQtApi.setHeaderRingerState(disabledState);//false
		}
	}

	private void selectSession(){
	    // Sends the first and last list positions of the selected group to the native list.
	    int[] selectedInterval=getSelectedInterval();
	    JniNativeQtApi.selectSession(selectedInterval[0], selectedInterval[1]);  	
	}
  
	/**
	 * Returns {start, end} positions for the selection: a selectable entry is extended backwards
	 * over non-selectable entries just above it, a non-selectable one forwards. Example with
	 * entries 0 selectable, 1 and 2 not, 3 selectable: selecting 3 gives {1, 3}; selecting 1 gives
	 * {1, 3} when the list has four entries. An index outside 0..filteredCallSessionSize()-1, such
	 * as -1, gives {-1, -1}.
	 */
	private int[] getSelectedInterval(){
	    int startIndex=selectedEntry;
	    int endIndex=selectedEntry;
	    if ((selectedEntry>=0)&&(selectedEntry<model.filteredCallSessionSize())){
	    	if (((SessionItemModel)model.getListItem(selectedEntry)).isSelectable()){
		    	// try interval before
	    		int i=selectedEntry;
		    	while ((i>0)&&(!((SessionItemModel)model.getListItem(i-1)).isSelectable())) {
		    		startIndex--;
		    		i--;
		    	}
	    	}else{
		    	// try interval after
	    		int i=selectedEntry;
		    	// The forward scan tests entry i, starting at the selected one, and stops at the
		    	// last filtered position, so end never passes filteredCallSessionSize()-1.
		    	while ((i<model.filteredCallSessionSize()-1)&&(!((SessionItemModel)model.getListItem(i)).isSelectable())) {
		    		endIndex++;
		    		i++;
		    	}
	    	}
	    }
	    int[] selectedInterval=new int[2];
	    selectedInterval[0]=startIndex;
	    selectedInterval[1]=endIndex;
	    return selectedInterval;
  }
  
  /**
   * Initialize lines data.
   */  
	private void setLineData() {
		// Line numbers 1..getLineCount() are looked up as Integer keys; the first pass counts
		// present lines so the parallel arrays can be sized exactly.
		Map linesMap = model.getLinesMap();
		int ct = 0;
		for (int i = 1; i <= DeviceLines.getLineCount(); i++) {
			if ((LineItemModel) linesMap.get(new Integer(i)) != null)
				ct++;
		}
		// With no line present no native call is made at all.
		if (ct > 0) {
			int index[] = new int[ct];
			int lineKeyType[] = new int[ct];
			int lineType[] = new int[ct];
			int callState[] = new int[ct];
			int featureId[] = new int[ct];
			String label[] = new String[ct];
			boolean selected[] = new boolean[ct];
			boolean chosen[] = new boolean[ct];
			int dynamicFeatureState[] = new int[ct];
			int lineSubType[] = new int[ct];
			int missedCallCount[] = new int[ct];
			int messagesWaitingCount[] = new int[ct];
			boolean isShare[] = new boolean[ct];
			int pos = 0;
			for (int i = 1; i <= DeviceLines.getLineCount(); i++) {
				LineItemModel itemModel = (LineItemModel) linesMap.get(new Integer(i));
				if (itemModel != null) {
					index[pos] = itemModel.getIndex();
					lineKeyType[pos] = itemModel.getLineKeyType();
					lineType[pos] = itemModel.getLineType();
					callState[pos] = SimpleFilterState.getLineIconState(itemModel.getCallState());
					featureId[pos] = itemModel.getFeatureID();
					label[pos] = (itemModel.getLabel() == null) ? "" : itemModel.getLabel();
					selected[pos] = itemModel.isSelected();
					chosen[pos] = itemModel.isChosen();
					dynamicFeatureState[pos] = itemModel.getDynamicFeatureState();
					isShare[pos] = itemModel.isSharedLine();
					// A secure intercom line gets sub-type 2 and zero counts (the waiting count
					// keeps the array default 0); every other line gets sub-type 1 and its real
					// counts.
					if (itemModel.getLineType() == 2 && itemModel.isSecureIntercom()) {
						lineSubType[pos] = 2;
						missedCallCount[pos] = 0;
					} else {
						lineSubType[pos] = 1;
						missedCallCount[pos] = itemModel.getMissedCallCount();
						messagesWaitingCount[pos] = itemModel
								.getMessagesWaitingCount();
					}
					pos++;
				}
			}
			JniNativeQtApi.setLineKeys(index, lineKeyType, lineType, callState,
					featureId, label, selected, chosen, dynamicFeatureState,
					lineSubType, missedCallCount, messagesWaitingCount,isShare);

			// Third pass after the line keys are sent: each line of type 3 also gets its mobile
			// link status, with the same 5-to-4 signal mapping and isFlag rule as the header.
			for (int i = 1; i <= DeviceLines.getLineCount(); i++) {
				LineItemModel itemModel = (LineItemModel) linesMap.get(new Integer(i));
				if (itemModel != null && itemModel.getLineType() == 3) {
					boolean isFlag = EmbraceCcAdapter.getInstance().getMobileLabel().equalsIgnoreCase(PhraseTags.getPhraseText(4530));
					JniNativeQtApi.setEmbraceStatus(itemModel.getIndex(), itemModel.getBatteryLevel(), itemModel.getSingalLevel() == 5 ? 4 : itemModel.getSingalLevel(),
							itemModel.isConnected(), isFlag ? 1 : 0, true);
				}
			}
		}

	}
	
	/**
	 * Refreshes one line key; a null item does nothing.
	 */
	private void setLine(LineItemModel itemModel) {
		if (itemModel != null) {
			// The index is treated as zero-based here: with four lines, index 3 passes and index 4
			// returns without sending anything.
			if (itemModel.getIndex() + 1 > DeviceLines.getLineCount()) {
				return;
			}
			int index = -1;
			int lineKeyType = -1;
			int lineType = -1;
			int callState = -1;
			int featureId = -1;
			String label = null;
			boolean selected = false;
			boolean chosen = false;
			int dynamicFeatureState = -1;
			int lineSubType = -1;
			int messagesWaitingCount = 0;
			int missedCallCount = 0;
			if (itemModel.getLineType() == 2 && itemModel.isSecureIntercom()) {
				lineSubType = 2;
				missedCallCount = 0;
			} else {
				lineSubType = 1;
				missedCallCount = itemModel.getMissedCallCount();
                messagesWaitingCount = itemModel.getMessagesWaitingCount();     
			}
			// For type 1 lines not in call state 7, states 1, 3 and 6 mark the item shared only
			// when the matching LED color is configured, and other states clear the flag; in
			// states 1, 3 and 6 with a different color the stored flag is left as it was. This
			// writes into the item model, not only the display.
			if (itemModel.getLineType() == 1) {
				if (itemModel.getCallState() != 7) {
					switch (itemModel.getCallState()) {
					case 1:
						if (SimpleFilterState.ALERTING.getLEDColor() == 3)
						{
							itemModel.setSharedLine(true);
						}
						break;
					case 3:
						if (SimpleFilterState.REMOTE_HOLD.getLEDColor() == 1)
						{
							itemModel.setSharedLine(true);
						}
						break;
					case 6:
						if (SimpleFilterState.REMOTE_IN_USE.getLEDColor() == 1)
						{
							itemModel.setSharedLine(true);

						}
						break;
					default:
						itemModel.setSharedLine(false);
						break;
				}
				}				
			}
			index = itemModel.getIndex();
			lineKeyType = itemModel.getLineKeyType();
			lineType = itemModel.getLineType();
			callState = SimpleFilterState.getLineIconState(itemModel.getCallState());
			// The active session decides the two intercom overrides below; it stays null when the
			// model or its line list model is missing.
			SessionItemModel model1 = null;
			if(model!=null && model.getLineListModel()!=null){
    			model1 = model.getLineListModel().getActiveSession();
    		}
			// Active intercom call: show the icon of state 2 instead of state 4
			if(itemModel.getLineType()==1 && itemModel.getCallState() == 4 && model1!=null && model1.isIntercomCall()){
				callState=SimpleFilterState.getLineIconState(2);
			}
    		// Active intercom call: show the icon of state 7 instead of state 0
    		if(itemModel.getLineType()==1 && itemModel.getCallState() == 0 && model1!=null && model1.isIntercomCall()){
    			callState=SimpleFilterState.getLineIconState(7);
    		}
			featureId = itemModel.getFeatureID();
			// The label is passed as returned, null included, whereas setLineData substitutes an
			// empty string.
			label = itemModel.getLabel();
			selected = itemModel.isSelected();
			chosen = itemModel.isChosen();
			dynamicFeatureState = itemModel.getDynamicFeatureState();
			JniNativeQtApi.setLineKey(index, lineKeyType, lineType, callState,
					featureId, label, selected, chosen, dynamicFeatureState,
					lineSubType, messagesWaitingCount, missedCallCount,itemModel.isSharedLine());
			if(itemModel.getLineType()==3){
				boolean isFlag=EmbraceCcAdapter.getInstance().getMobileLabel().equalsIgnoreCase(PhraseTags.getPhraseText(4530));
				JniNativeQtApi.setEmbraceStatus(itemModel.getIndex(), itemModel.getBatteryLevel(), itemModel.getSingalLevel()==5?4:itemModel.getSingalLevel(), itemModel.isConnected(), isFlag?1:0,true);
			}

		}
	}
	
	/**
	 * Pushes the whole session list; num counts call-session entries across the full list, and the
	 * entry at num-1 is taken as the last of them.
	 */
	private void setSessionData(){

		List list = model.getList().get();
		int size=list.size();
		int num=0;
		
		for(int i=0;i<size;i++){
			if(((SessionItemModel)list.get(i)).getDataType()==CallUiConstants.TYPE_CALLSESSION) {
				num++;
			}
		}
		if(num>0) {
			// Check for an empty line.
			SessionItemModel itemZeroModel=(SessionItemModel)list.get(num-1);
			// A blank primary label on that last entry drops it from the push: with one entry the
			// list is cleared, with more the first num-1 are sent.
			if ((itemZeroModel!=null)&&"".equals(itemZeroModel.getPrimaryLabel().trim())){
				if (num==1){
					JniNativeQtApi.clearSessions();
					return;
				}else{
			    	
					int[] index= new int[num-1];
					int[] dataType = new int[num-1];
					int[] callId = new int[num-1];
					String[] primaryLabel = new String[num-1];
					String[] secondaryLabel= new String[num-1];
					int[] callState = new int[num-1];
					boolean[] selected = new boolean[num-1];
					int[] count = new int[num-1];
					String[] duration = new String[num-1];
					boolean[] secured = new boolean[num-1];					
					int[] precedence = new int[num-1];
		
			    	// Positions are compared with the interval from getSelectedInterval, so a
			    	// group such as {1, 3} marks positions 1 to 3 selected.
			    	int[] selectedInterval=getSelectedInterval();
		
					for(int i=0;i<num-1;i++) {
						SessionItemModel itemModel=(SessionItemModel)list.get(i);		
						if(itemModel.getDataType()==CallUiConstants.TYPE_CALLSESSION) {
							index[i] = i+1;
							dataType[i] = itemModel.getDataType();
							callId[i] = itemModel.isExpandedBottom()?0:itemModel.getCallId();
							primaryLabel[i] = itemModel.getPrimaryLabel();
							secondaryLabel[i] = itemModel.getSecondaryLabel();
							callState[i] = itemModel.isExpandedBottom()?0:CallSessionState.getCallIconState(itemModel.getCallState());
							selected[i] = (i>=selectedInterval[0])&&(i<=selectedInterval[1]);
							count[i] = itemModel.getCount();
							duration[i] = itemModel.isExpandedBottom()?"":itemModel.getDuration(false);
							secured[i] = itemModel.isSecured();
							precedence[i] = itemModel.getCallPrecedenceForUI();
							// If any type 3 line is selected, bit 8 is set on the icon state, e.g.
							// state 3 becomes 259.
							for(int j=1; j<=DeviceLines.getLineCount() ; j++){
				   				LineItemModel lineModel = model.getLine(j);
				   				if(lineModel!=null && lineModel.getLineType()==3){
				   					if(lineModel.isSelected())
				   						callState[i]= (1<<8) | callState[i] ;
				       			}
							}
						}
						SessionItemModel model1 = null;
			    		if(model!=null && model.getLineListModel()!=null){
			    			model1 = model.getLineListModel().getActiveSession();
			    		}
			    		// A connected session during an active intercom call gets icon 8
			    		if(CallControlState.CONNECTED.getId()==itemModel.getCallState() && model1!=null && model1.isIntercomCall()){
			    			callState[i]=8;
			    		}
					}
					JniNativeQtApi.setSessions(index, dataType, callId, primaryLabel, secondaryLabel, callState, selected, count, duration, secured,precedence);			
				}
			}else{
				int[] index= new int[num];
				int[] dataType = new int[num];
				int[] callId = new int[num];
				String[] primaryLabel = new String[num];
				String[] secondaryLabel= new String[num];
				int[] callState = new int[num];
				boolean[] selected = new boolean[num];
				int[] count = new int[num];
				String[] duration = new String[num];
				boolean[] secured = new boolean[num];	
				int[] precedence = new int[num];
		
		    	int[] selectedInterval=getSelectedInterval();
		
				// iIndex advances only for call-session entries, so index values run 1, 2, 3 over
				// the entries sent.
				int iIndex=0;
				for(int i=0;i<num;i++) {
					SessionItemModel itemModel=(SessionItemModel)list.get(i);		
					if(itemModel.getDataType()==CallUiConstants.TYPE_CALLSESSION) {
						index[iIndex] = iIndex+1;
						dataType[iIndex] = itemModel.getDataType();
						callId[iIndex] = itemModel.isExpandedBottom()?0:itemModel.getCallId();
						primaryLabel[iIndex] = itemModel.getPrimaryLabel();
						secondaryLabel[iIndex] = itemModel.getSecondaryLabel();
						callState[iIndex] = itemModel.isExpandedBottom()?0:CallSessionState.getCallIconState(itemModel.getCallState());
						selected[iIndex] = (iIndex>=selectedInterval[0])&&(iIndex<=selectedInterval[1]);
						count[iIndex] = itemModel.getCount();
						duration[iIndex] = itemModel.isExpandedBottom()?"":itemModel.getDuration(false);
						secured[iIndex] = itemModel.isSecured();
						precedence[iIndex] = itemModel.getCallPrecedenceForUI();
						for(int j=1; j<=DeviceLines.getLineCount() ; j++){
			   				LineItemModel lineModel = model.getLine(j);
			   				if(lineModel!=null && lineModel.getLineType()==3){
			   					if(lineModel.isSelected())
			   						callState[iIndex]= (1<<8) | callState[iIndex] ;
			       			}
						}
						SessionItemModel model1 = null;
			    		if(model!=null && model.getLineListModel()!=null){
			    			model1 = model.getLineListModel().getActiveSession();
			    		}
			    		// A connected session during an active intercom call gets icon 8
			    		if(CallControlState.CONNECTED.getId()==itemModel.getCallState() && model1!=null && model1.isIntercomCall()){
			    			callState[iIndex]=8;
			    		}				
						iIndex++;
					}
				}
				JniNativeQtApi.setSessions(index, dataType, callId, primaryLabel, secondaryLabel, callState, selected, count, duration, secured,precedence);
			}

		}else{
			// No call-session entries at all clears the native list.
			JniNativeQtApi.clearSessions();
		}
	}
  
  /**
   * arg is the one-based list position, so arg 2 reads list entry 1; arg 0 or an empty list sends
   * nothing.
   */
  private void updateSession(int arg){		
	List list = model.getList().get();
	int size=list.size();
	

	// The interval is computed before reading the entry so the selected flag matches the group
	// that selectSession highlights.
	int[] selectedInterval=getSelectedInterval();	// get interval of selectable items
	
	//Session index(arg)>=1
	if(size>0 && arg>0){
		int index=arg-1;
		SessionItemModel itemModel=(SessionItemModel)list.get(index);
		int dataType=itemModel.getDataType();
    	int callId = itemModel.isExpandedBottom()?0:itemModel.getCallId();
		String primaryLabel = itemModel.getPrimaryLabel();
		String secondaryLabel = itemModel.getSecondaryLabel();
		int callState = itemModel.isExpandedBottom()?0:CallSessionState.getCallIconState(itemModel.getCallState());
		boolean selected = (index>=selectedInterval[0]&&index<=selectedInterval[1]);
		int count = itemModel.getCount();
		String duration = itemModel.isExpandedBottom()?"":itemModel.getDuration(false);
		boolean secured = itemModel.isSecured();
		int precedence = itemModel.getCallPrecedenceForUI();
		// Same bit 8 rule as setSessionData when a type 3 line is selected.
		for(int j=1; j<=DeviceLines.getLineCount() ; j++){
			LineItemModel lineModel = model.getLine(j);
			if(lineModel!=null && lineModel.getLineType()==3){
				if(lineModel.isSelected())
					callState= (1<<8) | callState ;
			}
		}
		SessionItemModel model1 = null;
		if(model!=null && model.getLineListModel()!=null){
			model1 = model.getLineListModel().getActiveSession();
		}
	    // Only push the update while ringing out or connected
	    if ((CallAgent.getInstance().isRingout() == true || CallAgent.getInstance().isConnected() == true))
	    {
	    	JniNativeQtApi.updateSession(arg, dataType, callId, primaryLabel, secondaryLabel, callState, selected, count, duration, secured, precedence);	    	
	    }

	}
  }
  
  /**
   * Initialize application status data.
   */
	private void setAppStsTitle() {
		// The application-status setters read the model through the view rather than the cached
		// field.
		JniNativeQtApi.setAppStsTitle(((CallUiModel) view.getModel()).getAppStatusModel().getXmlTitle());
	}

	private void setAppStsTimer(){
		JniNativeQtApi.setAppStsTimer(((CallUiModel) view.getModel()).getAppStatusModel().getTimer());
	}
	
	private void setAppStsVisible() {
		JniNativeQtApi.setAppStsVisible(((CallUiModel) view.getModel()).getAppStatusModel().getVisible());
	}
	
	private void setAppStsImageData() {

		String jsonData = null;
		// One image is sent as a single JSON object, several as a JSON array of objects; a null or
		// empty vector sends nothing.
		Vector imageVector = ((CallUiModel) view.getModel()).getAppStatusModel().getImages();

		if (imageVector != null && imageVector.size() == 1) {
			jsonData = QtProvider.makeJsonObject((String[]) buildAttributes((XsiGraphicItem) imageVector.get(0)).toArray(new String[0]));
		} else if (imageVector != null && imageVector.size() > 1) {
			String[] strOBArray = new String[imageVector.size()];
			for (int i = 0; i < imageVector.size(); i++) {
				java.util.List list = buildAttributes((XsiGraphicItem) imageVector.get(i));
				strOBArray[i] = QtProvider.makeJsonObject((String[]) list.toArray(new String[0]));
			}
			jsonData = QtProvider.makeJsonArray(strOBArray);
		}

		if (jsonData != null) {
			JniNativeQtApi.setAppStsImageData(jsonData);
		}

	}

	/**
	 * Builds the JSON attributes for one graphic: the five geometry values always, iconIndex only
	 * when non-negative, iconId only when non-empty.
	 */
	private java.util.List buildAttributes(XsiGraphicItem item) {

		java.util.List list = new ArrayList();
		list.add(QtProvider.makeJsonAttribute("locationX", item.getLocationX()));
		list.add(QtProvider.makeJsonAttribute("locationY", item.getLocationY()));
		list.add(QtProvider.makeJsonAttribute("width", item.getWidth()));
		list.add(QtProvider.makeJsonAttribute("height", item.getHeight()));
		list.add(QtProvider.makeJsonAttribute("depth", item.getDepth()));
		if (item.getIconIndex() >= 0) {
			list.add(QtProvider.makeJsonAttribute("iconIndex", item.getIconIndex()));
		}
		if (item.getIconId() != null && item.getIconId().length() > 0) {
			list.add(QtProvider.makeJsonAttribute("iconId", item.getIconId()));
		}
		// A non-empty url wins; rawData is added only when the url is null or empty, so at most
		// one of the two is sent.
		if (item.getUrl() != null && item.getUrl().length() > 0) {
			list.add(QtProvider.makeJsonAttribute("url", item.getUrl()));
		} else {
			if (item.getRawData() != null && item.getRawData().length() > 0) {
				list.add(QtProvider.makeJsonAttribute("rawData", item.getRawData()));
			}
		}

		return list;

	}
  
  /**
   * Update duration of sessions.
   */
  private void updateSessionsDuration(){
	// Unlike setSessionData, this counts every list entry, not only call sessions, and numbers
	// them 1..num; an empty list sends nothing.
	List list = model.getList().get();
	int num=list.size();
	if(num>0) {
		int[] index= new int[num];
		String[] duration = new String[num];
		
		int iIndex=0;
		for(int i=0;i<num;i++) {
			SessionItemModel itemModel=(SessionItemModel)list.get(i);			
			index[iIndex] = iIndex+1;
			duration[iIndex] = itemModel.getDuration(false);
			iIndex++;			
		}
		JniNativeQtApi.updateSessionsDuration(index, duration);
	}	
  }

	private void setVideoData() {
		java.util.List lDataVector = new ArrayList();
		// Sends all eleven video attributes for this page in one JSON object; the setters below
		// resend subsets under the same keys.
		lDataVector.add(QtProvider.makeJsonAttribute("videoVisible", model.getVideoModel().isVideoVisible()));
		lDataVector.add(QtProvider.makeJsonAttribute("pipX", model.getVideoModel().getPipX()));
		lDataVector.add(QtProvider.makeJsonAttribute("pipY", model.getVideoModel().getPipY()));
		lDataVector.add(QtProvider.makeJsonAttribute("videoMute", model.getVideoModel().isVideoMute()));
		lDataVector.add(QtProvider.makeJsonAttribute("videoToggled", model.getVideoModel().isVideoToggled()));
		lDataVector.add(QtProvider.makeJsonAttribute("pipVisible", model.getVideoModel().isPipVisible()));
		lDataVector.add(QtProvider.makeJsonAttribute("decodeResolutionWidth", model.getVideoModel().getDecodeResolutionWidth()));
		lDataVector.add(QtProvider.makeJsonAttribute("decodeResolutionHeight", model.getVideoModel().getDecodeResolutionHeight()));
		lDataVector.add(QtProvider.makeJsonAttribute("selfviewResolutionWidth", model.getVideoModel().getSelfviewResolutionWidth()));
		lDataVector.add(QtProvider.makeJsonAttribute("selfviewResolutionHeight", model.getVideoModel().getSelfviewResolutionHeight()));
		lDataVector.add(QtProvider.makeJsonAttribute("decodeMute", model.getVideoModel().isDecodeMute()));
		String jsonData = QtProvider.makeJsonObject((String[]) lDataVector.toArray(new String[0]));
		JniNativeQtApi.setVideoData(getPageId(), jsonData);
	}

	/**
	 * Sends only the two decode resolution attributes, leaving the other video values untouched on
	 * the native side.
	 */
	private void setDecodeResolution() {
		java.util.List lDataVector = new ArrayList();
		lDataVector.add(QtProvider.makeJsonAttribute("decodeResolutionWidth", model.getVideoModel().getDecodeResolutionWidth()));
		lDataVector.add(QtProvider.makeJsonAttribute("decodeResolutionHeight", model.getVideoModel().getDecodeResolutionHeight()));
		String jsonData = QtProvider.makeJsonObject((String[]) lDataVector.toArray(new String[0]));
		JniNativeQtApi.setVideoData(getPageId(), jsonData);
	}

	/**
	 * Sends only the two self-view resolution attributes.
	 */
	private void setSelfviewResolution() {
		java.util.List lDataVector = new ArrayList();
		lDataVector.add(QtProvider.makeJsonAttribute("selfviewResolutionWidth", model.getVideoModel().getSelfviewResolutionWidth()));
		lDataVector.add(QtProvider.makeJsonAttribute("selfviewResolutionHeight", model.getVideoModel().getSelfviewResolutionHeight()));
		String jsonData = QtProvider.makeJsonObject((String[]) lDataVector.toArray(new String[0]));
		JniNativeQtApi.setVideoData(getPageId(), jsonData);
	}

	/**
	 * Sends only the video mute flag.
	 */
	private void setVideoMute() {
		java.util.List lDataVector = new ArrayList();
		lDataVector.add(QtProvider.makeJsonAttribute("videoMute", model.getVideoModel().isVideoMute()));
		String jsonData = QtProvider.makeJsonObject((String[]) lDataVector.toArray(new String[0]));
		JniNativeQtApi.setVideoData(getPageId(), jsonData);
	}

	/**
	 * Sends only the decode mute flag.
	 */
	private void setDecodeMute() {
		java.util.List lDataVector = new ArrayList();
		lDataVector.add(QtProvider.makeJsonAttribute("decodeMute", model.getVideoModel().isDecodeMute()));
		String jsonData = QtProvider.makeJsonObject((String[]) lDataVector.toArray(new String[0]));
		JniNativeQtApi.setVideoData(getPageId(), jsonData);
	}

	/**
	 * Each branch matches one property name; the network branches rewrite regStatePrompt and
	 * wlanThrobber before redrawing the prompt, the others forward a value to the header.
	 */
	public void propertyChanged(Property property) {
		// for primary session line show wlan information
		if (property.getName().equals("device.settings.network.swportstatus")
		        || property.getName().equals("device.settings.wlan.state")) {

		      // With a wired link the prompt becomes phrase 5085 only when the port status reports
		      // a change; otherwise regStatePrompt is kept.
		      if (!linkState.isNoLink()) {
		        if (linkState.hasChanged())
		          regStatePrompt=PhraseTags.getPhraseText(5085);
		      }
		      else {
		        if (DeviceNetworkCapabilities.supportsWlan()) {
		          switch (wlanState.getValue()) {
		            case 0:
		              // In state 0, a prompt already showing phrases 4226 or 4227 (set by the
		              // credential and connection-fail branches below) is kept with the throbber
		              // on; any other prompt becomes phrase 1403 without it.
		              if (regStatePrompt.equalsIgnoreCase(PhraseTags.getPhraseText(4226))   ||
		                  regStatePrompt.equalsIgnoreCase(PhraseTags.getPhraseText(4227))) {
		                wlanThrobber = true;
		              }
		              else {
		                regStatePrompt=PhraseTags.getPhraseText(1403);
		                wlanThrobber = false;
		              }
		              JniNativeQtApi.setHeaderWifiState(5);
		              break;
		            case 5:
		              regStatePrompt=PhraseTags.getPhraseText(4225);
		              wlanThrobber = true;
		              // Setting -1 leaves the connection-fail value at something other than the 1
		              // that its branch below acts on.
		              wlanConn.setValue(-1);
		              break;
		            case 3:
		              regStatePrompt=PhraseTags.getPhraseText(3680);
		              wlanThrobber = true;
		              break;

		            case 9:
		              regStatePrompt=PhraseTags.getPhraseText(5085);
		              outOfRangeUtility.stopBeep();
		              wlanThrobber = true;
		              JniNativeQtApi.setHeaderWifiState(wlanSigStrength.getValue());
		              break;
		            default:
		              regStatePrompt=PhraseTags.getPhraseText(1403);
		              wlanThrobber = false;
		              break;
		          }
		        }
		        else {
		          // All other devices
		          regStatePrompt=PhraseTags.getPhraseText(1403);
		        }
		      }

		      // Redrawn after every network change, including when the wired branch left the
		      // prompt unchanged.
		      setHeaderPrompt();
		}
		else if (property.getName().equals("device.callagent.callpreservationisactive")) {
			setHeaderPrompt();
		}
		else if(property.getName().equals("device.callagent.idleprompt")) {
			// headerPrompt, the model header and the log are updated only when the value really
			// differs; the prompt is redrawn either way.
			if (!idlePromptProperty.isEqual(headerPrompt)) {
				headerPrompt = idlePromptProperty.getValue();
				if(model!=null &&model.getHeader()!=null){model.getHeader().setIdlePrompt(headerPrompt);}
				System.out.println(getClass().getName()+"*** idle_prompt *** idlePrompt="+headerPrompt);
			}
			setHeaderPrompt();
		} else if(property.getName().equals("device.callagent.headerprompt.pri")) {
			// A pushed registration prompt replaces the network-derived one until the next network
			// or WLAN change rewrites it.
			if(!regPromptProperty.isEqual(regStatePrompt))
			{
				regStatePrompt = regPromptProperty.getValue();
			}
			setHeaderPrompt();
		} else if (property.getName().equals("device.settings.wlan.username")
		        || property.getName().equals("device.settings.wlan.passwd")) {
		      // New WLAN credentials show phrase 4226 with the throbber, but only with no wired
		      // link on a WLAN device.
		      if (linkState.isNoLink() && DeviceNetworkCapabilities.supportsWlan()) {
		        regStatePrompt=PhraseTags.getPhraseText(4226);
		        wlanThrobber = true;
		        setHeaderPrompt();
		      }
		} else if (property.getName().equals("device.settings.wlan.connectionfail")) {
		      // Only the value 1 shows phrase 4227, without the throbber.
		      if (linkState.isNoLink() && wlanConn.getValue() == 1 && DeviceNetworkCapabilities.supportsWlan()) {
		        regStatePrompt=PhraseTags.getPhraseText(4227);
		        wlanThrobber = false;
		        setHeaderPrompt();
		      }
		} else if ("device.sessionui.personaicon".equals(property.getName())) {
			JniNativeQtApi.setHeaderRTPState(((IntegerProperty)property).getValue());
		} else if ("device.settings.wlan.signal".equals(property.getName())) {
			// Same signal rule as initialize and update(FIELD_REGISTERED), using the new value
			// from the property itself.
			if(linkState.isNoLink() && wlanState.getValue() == 9)
		    {
		      JniNativeQtApi.setHeaderWifiState(((IntegerProperty)property).getValue());
		    }
		    else
		    {
		      JniNativeQtApi.setHeaderWifiState(5);
		    }
		} else if ("device.settings.energywise.batterylvl".equals(property.getName())){
			JniNativeQtApi.setHeaderBatteryState(((IntegerProperty)property).getValue());
		}
	}

  public void propertyAdded(Property inProperty) 
  {
  }

  public void propertyRemoved(Property inProperty) 
  {
  }

public void processKeyDown(KeypadKey key) {
	// Needs setView to have run, since the key event goes straight to the model.
	model.processKeyDownEvent(key);
}

  public void processKeyUp(KeypadKey key) {
	model.processKeyUpEvent(key);
  }
  
  /** 
   * Move the session selection to the next session line.
   */
  protected void next()
  {

    // Moves only while the list is shown and a call is in progress; at the last entry, or when the
    // next entry is not a call session, the selection stays.
    if (showList())
    {
      if (!model.isPhoneIdle())
      {// not idle
        if (model.getFocusElement().equals("LIST"))
        {
          selectedEntry = model.getSelectedIndex();
          int next=selectedEntry + 1;
          if (next>=model.getSize()) {
            return;
          }
          if (((SessionItemModel)model.getListItem(next)).getDataType() == CallUiConstants.TYPE_CALLSESSION)
          {
            selectedEntry++;
            model.setSelectedIndex(selectedEntry);
          }

        }
        else
        {
          // From the header, focus moves to the list only when its first entry is a call session.
          if (model.getSize() > 0)
          {
            if (((SessionItemModel)model.getListItem(0)).getDataType() == CallUiConstants.TYPE_CALLSESSION)
            {
              // select first session
              selectedEntry = 0;
              model.setFocusElement("LIST");
              model.setSelectedIndex(selectedEntry);
            }
          }
        }
      }
    }
  }

  /** 
   * Move the session selection to the previous selectable session,
   * or focus the header when none is left.
   */
  protected void previous()
  {

    // Steps back to the nearest selectable entry, then to the start of its group, the same start
    // getSelectedInterval reports. Example: entries 0 selectable, 1 not, 2 selectable, current 3:
    // step to 2, then back over 1, so position 1 is selected. When nothing selectable remains,
    // focus moves to the header unless call preservation is active.
    if (showList())
    {
      if (!model.isPhoneIdle())
      {// not idle
        selectedEntry = model.getSelectedIndex();
        if (selectedEntry >= 0) {
          selectedEntry--;
        }
        int index=-1;
        while ((selectedEntry>=0)&&(index<0)){
        	if (((SessionItemModel)model.getListItem(selectedEntry)).isSelectable()){
        		index=selectedEntry;
        	}else{
                // Can't select this one
        		selectedEntry--;
        	}
        }
        // Moving index to the first entry of the non-selectable run before it makes the model's
        // selected index equal the interval start.
        while ((index>0)&&(!((SessionItemModel)model.getListItem(index-1)).isSelectable())){
        	index--;
        }
        selectedEntry=index;  	
        if (selectedEntry < 0)	  {
          // With call preservation active the field holds -1 but the model keeps its previous
          // selection and focus.
          if (!callPreservationProperty.getValue())
          {
              model.setFocusElement("HEADER");
              model.setSelectedIndex(selectedEntry);
          }
        }
        else
        {
          model.setSelectedIndex(selectedEntry);
        }
      }
      else
      {// is idle
        model.setFocusElement("HEADER");
      }
    }
  }

  /**
   *
   * Dispose of this component's resources and stop listening to the properties.
   *
   * @param inRefresh     Passed on to the superclass.
   *
   * @return The result of the superclass dispose.
   */
  public boolean dispose(boolean inRefresh)
  {
    // Removes the same eleven property names this object registered in the constructor, then the
    // three names of the wired-mode listener.
    SystemManager.getPropertyManager().removeListener(this,"device.sessionui.personaicon");
    SystemManager.getPropertyManager().removeListener(this, "device.settings.network.swportstatus");
    SystemManager.getPropertyManager().removeListener(this, "device.callagent.callpreservationisactive");
    SystemManager.getPropertyManager().removeListener(this, "device.callagent.idleprompt");
    SystemManager.getPropertyManager().removeListener(this, "device.callagent.headerprompt.pri");
    SystemManager.getPropertyManager().removeListener(this, "device.settings.wlan.state");
    SystemManager.getPropertyManager().removeListener(this, "device.settings.wlan.connectionfail");
    SystemManager.getPropertyManager().removeListener(this, "device.settings.wlan.username");
    SystemManager.getPropertyManager().removeListener(this, "device.settings.wlan.passwd");
    SystemManager.getPropertyManager().removeListener(this, "device.settings.wlan.signal");
    SystemManager.getPropertyManager().removeListener(this, "device.settings.energywise.batterylvl");
    if (wiredListener != null) {
      SystemManager.getPropertyManager().removeListener(wiredListener, "device.settings.network.activeinterface");
      SystemManager.getPropertyManager().removeListener(wiredListener, "device.settings.network.activeipAddress");
      SystemManager.getPropertyManager().removeListener(wiredListener, "device.settings.network.ipstacksstate");
    }
    return super.dispose(inRefresh);
  }

}
