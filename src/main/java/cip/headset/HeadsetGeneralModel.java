package cip.headset;

import cip.accessories.AccDevDataIF;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * The HeadsetGeneralModel class is to display the items to control the headset's settings, 
 * including auto mute, auto answer call, auto play/pause, and DND sync. 
 */
public class HeadsetGeneralModel extends HeadsetConfigModel{
    
    
	// model constants 
	private static final String GENERL_AUTO_MUTE = "General_Auto_Mute";
	private static final String GENERAL_AUTO_ANSWER_CALL = "General_Auto_answer_call";
	private static final String GENERAL_AUTO_PLAY_PAUSE = "General_Auto_Play_Pause";
	private static final String GENERAL_SYNC_DND_STATUS = "General_Sync_DND_Status";
	
	/**
	 * Static, so the DND sync state is shared by all instances. It is loaded from headsetDNDSync
	 * in initialize() and written back to it whenever it is toggled.
	 */
	public static boolean DNDSyncSwitch = false;	// DND can be on or off. 
	
	
	IntegerProperty headsetAutoMute = null;
	IntegerProperty headsetAutoAnswerCall = null;
	IntegerProperty headsetAutoPlayPause = null;
	BooleanProperty headsetDNDSync = null;
	

	/**
	 * The softkey offers the opposite of the current state: "On" while a setting is off, "Off"
	 * while it is on.
	 */
	private static Feature[] generalFeatureOn = {
		Features.createApplicationFeature(Features.EXIT, 0),
		Features.createApplicationFeature(Features.ON, 0)
	};
	
	private static Feature[] generalFeatureOff = {    
		Features.createApplicationFeature(Features.EXIT, 0),
		Features.createApplicationFeature(Features.OFF, 0)
	};
    
    /**
     * Constructor method.
     */
    public HeadsetGeneralModel(HeadsetController headsetController) {
        super("HeadsetGeneral", headsetController);
    }
     
    /**
     * Initialize the model's members with default values, create the menu items for the view .
     * Update works will be done in activate().
     */
    protected void initialize(){
    	HeadsetUtils.debug(getClass().getName(), "initialize", "HeadsetGeneralModel init");
		setTitle(PhraseTags.getPhraseText(3765));
		headsetAutoMute = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.usbheadsetautomute");
		headsetAutoAnswerCall = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.usbheadsetautoanswercall");
		headsetAutoPlayPause = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.usbheadsetautoplaypause");
		headsetDNDSync = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.usbheadsetdndsync");
		DNDSyncSwitch = headsetDNDSync.getValue();
		// The order of these four items fixes their indices 0 to 3. updateGeneralFeatureStatus
		// walks those indices with a fixed count of 4.
		int i = 0;
		List menuItems = new DoublyLinkedList();
		menuItems.add(new ListItemModel(18, GENERL_AUTO_MUTE, i++, PhraseTags.getPhraseText(5468),
										"", null, true, false));
		menuItems.add(new ListItemModel(18, GENERAL_AUTO_ANSWER_CALL, i++, PhraseTags.getPhraseText(5469),
										"", null, true, false));
		menuItems.add(new ListItemModel(18, GENERAL_AUTO_PLAY_PAUSE, i++, PhraseTags.getPhraseText(5478),
										"", null, true, false));
		menuItems.add(new ListItemModel(18, GENERAL_SYNC_DND_STATUS, i++, PhraseTags.getPhraseText(5471),
										"", null, true, false));

		setMenuItems(menuItems.toArray());
		setDynamicFeatures(getFeatures());
    }
    
    /**
     * Get the list of featres from the soft key labels. 
     * @return the list of features for the soft labels to display. 
     */
    public Feature[] getFeatures(){
    	ListItemModel selectedItem = (ListItemModel)getSelectedEntry();
		String id = selectedItem != null ? selectedItem.getId() : null;
		
		if(selectedItem != null){
			if(id.equals(GENERL_AUTO_MUTE)){
				if(headsetAutoMute.getValue() == 1)
					return generalFeatureOff;
				else
					return generalFeatureOn;
			}else if(id.equals(GENERAL_AUTO_ANSWER_CALL)){
				if(headsetAutoAnswerCall.getValue() == 1)
					return generalFeatureOff;
				else
					return generalFeatureOn;
			}else if(id.equals(GENERAL_AUTO_PLAY_PAUSE)){
				if(headsetAutoPlayPause.getValue() == 1)
					return generalFeatureOff;
				else
					return generalFeatureOn;
			}else if(id.equals(GENERAL_SYNC_DND_STATUS)){
				if(DNDSyncSwitch)
					return generalFeatureOff;
				else
					return generalFeatureOn;
			}
		}
		// Any other item gets Exit alone when it has no data, and otherwise the features of its
		// AccDevDataIF data.
		if(selectedItem == null || (selectedItem != null && ((ListItemModel)getSelectedEntry()).getData() == null)){
			Feature[] retFeatures = new Feature[1];
			retFeatures[0] = Features.createApplicationFeature(Features.EXIT, 0);
			return retFeatures;
		}
		return(((AccDevDataIF)((ListItemModel)getSelectedEntry()).getData()).getFeatures());
    }
    
    /**
     * Invoke the featrue from the soft key's labels. 
     */
    protected void featureInvoked(Feature feature, int key) {
		// ON and OFF both just toggle the selected setting; which of the two keys was pressed is
		// not used.
		Object data = feature.getData();	
		//if exit
		if(data.equals(Features.BACK) || data.equals(Features.EXIT))
			removeMe();
		else if(data.equals(Features.ON) || data.equals(Features.OFF))
			performDefaultAction();
		else{
			super.featureInvoked(feature,key);
		}
	}

    /**
     * Perform the default action depends on which menu item will be clicked. Then use headset controller to send out the remote notification. 
     */
    public void performDefaultAction(){
    	int selected = getSelectedIndex();
    	ListItemModel item = (ListItemModel) getListItem(selected);
    	
    	if(selected == -1 || item == null)
    		return;
    	if(item.getId().equals(GENERL_AUTO_MUTE)){	//auto mute,enable and disable need to send remote notification
    		
    		int onOffChange;
    		// Any value other than 0 counts as on and is switched to 0.
    		if(headsetAutoMute.getValue() == 0)
    			onOffChange = 1;
    		else
    			onOffChange = 0;
    		
    		TraceDefaults.traceInterface.notice(getName(), "", "***** auto-mute onOffChange " + onOffChange);
    		
    		// The local property is written first, and then the headset is told through
    		// setParamFromRemote with this setting's parameter id: 6 here, 9 for auto answer, 7
    		// for auto play/pause. Each id must stay paired with its setting.
    		headsetAutoMute.setValue(onOffChange);
    		headsetController.setParamFromRemote(6, onOffChange);
    	}else if(item.getId().equals(GENERAL_AUTO_ANSWER_CALL)){	//auto answer call
    		int onOffChange;
    		if(headsetAutoAnswerCall.getValue() == 0)
    			onOffChange = 1;
    		else
    			onOffChange = 0;
    		headsetAutoAnswerCall.setValue(onOffChange);
    		headsetController.setParamFromRemote(9, onOffChange);
    	}else if(item.getId().equals(GENERAL_AUTO_PLAY_PAUSE)){		//auto play and pause
    		int onOffChange;
    		if(headsetAutoPlayPause.getValue() == 0){
    			onOffChange = 1;
    		}else{
    			onOffChange = 0;
    		}
    		headsetAutoPlayPause.setValue(onOffChange);
    		headsetController.setParamFromRemote(7, onOffChange);
    	}else if(item.getId().equals(GENERAL_SYNC_DND_STATUS)){	//sync DND status
    		// The current DND state is pushed to the headset only when sync is switched on;
    		// switching it off sends nothing.
    		if(DNDSyncSwitch){
    			DNDSyncSwitch = false;
    		}
    		else{
    			DNDSyncSwitch = true;
    			headsetController.sendHeadsetDNDState();	//send the current DND state when DND sync is turned on
    		}
    		headsetDNDSync.setValue(DNDSyncSwitch);
    	}
    	// activate() refreshes the status labels before the softkeys are rebuilt from the new
    	// values.
    	activate();	// update the feature status
    	setDynamicFeatures(getFeatures());
		
    }//performDefaultAction
    
    /**
     * View activation, update the feature status for each feature item. 
     */
    protected void activate(){
    	updateGeneralFeatureStatus();
    	super.activate();
    }
    
    /**
     * Update the feature status depends on the property's value.
     */
    private void updateGeneralFeatureStatus(){
    	
    	// Must equal the number of items added in initialize().
    	int final_index = 4;
    	
    	//update general status
    	for(int i = 0; i < final_index; i++){
    		ListItemModel currItem = (ListItemModel)getListItem(i);
    		String statusLabel = null;
    		
    		if(currItem.getId().equals(GENERL_AUTO_MUTE))	
    			statusLabel = headsetController.getReadableGeneralFeatureStatus("device.settings.mediamanager.usbheadsetautomute");
    		else if(currItem.getId().equals(GENERAL_AUTO_ANSWER_CALL))
    			statusLabel = headsetController.getReadableGeneralFeatureStatus("device.settings.mediamanager.usbheadsetautoanswercall");
    		else if(currItem.getId().equals(GENERAL_AUTO_PLAY_PAUSE))
    			statusLabel = headsetController.getReadableGeneralFeatureStatus("device.settings.mediamanager.usbheadsetautoplaypause");
    		else if(currItem.getId().equals(GENERAL_SYNC_DND_STATUS)){
    			// Unlike the other three labels, the DND label comes from the static switch, not
    			// from the property.
    			if(HeadsetGeneralModel.DNDSyncSwitch)
    				statusLabel = PhraseTags.getPhraseText(4516);
    			else
    				statusLabel = PhraseTags.getPhraseText(4517);
    		}
    		
    		if (currItem != null)
    			currItem.setLabelValue(statusLabel);	
    	}
    }
	
	
}
