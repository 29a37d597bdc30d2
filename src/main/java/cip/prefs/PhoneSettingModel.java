/*
 * Builds the phone settings menu: four rows that open the sound, display, keypad and date/time
 * pages, plus a battery-percentage toggle row only on devices that report battery support.
 * initialize fills and publishes the list once, createChildModel turns a chosen row id into its
 * sub-page model, and getFeatures recomputes the softkeys from the selected row. The ON/OFF keys
 * or the default action on the battery row run toggleItem, which flips the row's provisional
 * value, writes it into the shared boolean property and commits it. The property listener then
 * pushes the new value to native code and asks battery data to refresh.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.g3.r2d.BatteryReportDataProperty;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.Provisional;
import cip.qt.JniNativeQtApi;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class PhoneSettingModel extends SLMenuModel{
	/**
	 * Stays null unless the device supports a battery. Only toggleItem, the listener and dispose
	 * read it, and the first two run only for the battery row.
	 */
	BooleanProperty showBatteryPercentageProperty;
	static final String pageId = "PhoneSettings";
	/**
	 * Reacts only to the battery-percentage property, matched by name; null and any other property
	 * are ignored. Exceptions are printed and swallowed, so a failing native call does not escape
	 * into the code that fired the change.
	 */
	private IPropertyListener localListener = new IPropertyListener() {
		public void propertyChanged(Property prop) {
			if (prop == null) {
				return;
			}
			try {
				if ("device.settings.battery.show.percentage".equals(prop.getName())) {
					boolean value = showBatteryPercentageProperty.getValue();
					JniNativeQtApi.showBatteryPercentage(value);
					BatteryReportDataProperty.notifyBatteryDToUpdateData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void propertyAdded(Property prop) {
		}

		public void propertyRemoved(Property prop) {
		}
	};
    public PhoneSettingModel() {
        super(pageId);
        setTitle(PhraseTags.getPhraseText(3894));
    }

    protected void initialize() {
        
        
        // Running position counter: the four fixed rows get 0 to 3, and the battery row, when
        // present, gets 4.
        int count = 0;
        List list = new DoublyLinkedList();
        
        ListItemModel item = createListItem(ListItemType.TYPE_MENU
                                            , "soundStg"
                                            , count++, PhraseTags.getPhraseText(
                                                7040), ""
                                            , null
                                            , true, false);
        
        list.add(item);
        item = createListItem(ListItemType.TYPE_MENU, "displayStg",
                              count++, 
                              PhraseTags.getPhraseText(
                                  7042), "", 
                              null
                              , true, false);
        list.add(item);
        
        item = createListItem(ListItemType.TYPE_MENU, "keypadStg",
                              count++
                              , PhraseTags.getPhraseText(
                                  7041), "", 
                              null
                              , true, false);
        list.add(item);
        
        item = createListItem(ListItemType.TYPE_MENU, "datetime",
                              count++
                              , PhraseTags.getPhraseText(
                                  4565), "", 
                              null
                              , true, false);
        list.add(item);
        
        // An existing property of this name is reused; only when none exists is a new one created,
        // defaulting to false, and registered, so the name is known before the toggle row below
        // refers to it.
        if (DeviceOtherCapabilities.supportyBattery()) {
            if (Property.propertyExists("device.settings.battery.show.percentage")) {
                showBatteryPercentageProperty = (BooleanProperty) Property.getProperty("device.settings.battery.show.percentage");
            } else {
                showBatteryPercentageProperty = new BooleanProperty(false);
                SystemManager.getPropertyManager().addProperty(showBatteryPercentageProperty,
                        "device.settings.battery.show.percentage", true);
            }
            
            item = createListItem(ListItemType.TYPE_TOGGLE, "batteryPercentage",
                    count++,  PhraseTags.getPhraseText(
                       7458), "", 
                      "device.settings.battery.show.percentage"
                      , true, false);
            // Attaches localListener so changes to this row's property run the native update.
            item.getProperty().addListener(localListener);
            list.add(item);
        }
        
        // The list, then the softkeys, then the view notification: the softkeys are computed
        // against the finished list, and the view redraws last.
        setList(list);
        setDynamicFeatures(getFeatures());
        notifyUpdateToView(FIELD_REPLACE_LIST);
        
    }

    protected void dispose() {
        if (showBatteryPercentageProperty != null)
            showBatteryPercentageProperty.removeListener(localListener);
        super.dispose();
    }
    
    /**
     * Each id gets a new sub-page model wrapped in a full-display view; the battery row and any
     * unknown id return null, so only the four fixed rows open a child page.
     */
    protected SLComponentModel createChildModel(ListItemModel item) {
        
        SLComponentModel model = null;
        if (item.getId().equals("displayStg")) {
            model = new DisplaySettingsModel();
            SLComponentView view = new SLComponentView(
                    model, new SLFullDisplay(""));
        } else if (item.getId().equals("soundStg")) {
            model = new SoundSettingModel();
            SLComponentView view = new SLComponentView(
                    model, new SLFullDisplay(""));
        }  else if (item.getId().equals("keypadStg")) {
            model = new KeypadSettingModel();
            SLComponentView view = new SLComponentView(
                    model, new SLFullDisplay(""));
        }  else if (item.getId().equals("datetime")) {
            model = new DateTimeSettingModel();
            SLComponentView view = new SLComponentView(
                    model, new SLFullDisplay(""));
        } else {
            return null;
        }
        return model;
    }
    
    /**
     * Slot 0 is always BACK, and slot 1 stays null unless the selected row is a toggle. The second
     * key offers the opposite of the current state, read from the provisional value when one is
     * pending and otherwise from the persistent value. A pending true yields OFF; a persistent
     * false with nothing pending yields ON.
     */
    public Feature[] getFeatures() {
    	int index = 0;
    	Feature[] features = new Feature[2];
    	features[index++] = 
    			Features.createApplicationFeature(
    					Features.BACK, 0);
    	ListItemModel slm = (ListItemModel) getSelectedEntry();
    	if (slm != null && ListItemType.TYPE_TOGGLE == slm.getType()) {
    		boolean on = false;
    		Provisional provisionalIF = slm.getProperty().getProvisionalIF();
    		if (provisionalIF.hasProvisionalValue()) {
    			on = ((Boolean) provisionalIF.getProvisionalValue()).booleanValue();
    		} else {
    			on = ((Boolean) slm.getProperty().getPersistentValue())
    					.booleanValue();
    		}
    		features[index++] = Features.createApplicationFeature(on ? Features.OFF
    				: Features.ON);
		}
    	return features;
    }
    
    /**
     * EXIT and BACK close the app, ON and OFF toggle the selected row, and any other feature falls
     * through to performDefaultAction.
     */
    protected void featureInvoked(Feature feature, int eventType) {
        Object featureId = feature.getData();
        if (featureId.equals(Features.EXIT) 
            || featureId.equals(Features.BACK)) {
            getApplicationProxy().requestCloseApp(
            		IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        } else if(feature.getData().equals(Features.ON)||feature.getData().equals(Features.OFF)){
        	ListItemModel slm = (ListItemModel)getSelectedEntry();
        	if(slm!=null&&slm instanceof ListItemModel){
        		toggleItem(slm);
        	}
        }else {
            performDefaultAction();
        }
    }
    
    /**
     * Acts only on the battery toggle row. After editToggle flips the provisional value, the
     * effective value (provisional if pending, else persistent) is set on the shared property,
     * picks one of two label phrases and is then committed. The label comes from the value just
     * set, so it matches what is committed.
     */
    protected void toggleItem(ListItemModel item){
    	if (ListItemType.TYPE_TOGGLE == item.getType()
    			&& item.getId().equals("batteryPercentage")) {
    		editToggle(item);
    		boolean on = false;
    		Provisional provisionalIF = item.getProperty().getProvisionalIF();
    		if (provisionalIF.hasProvisionalValue()) {
    			on = ((Boolean) provisionalIF.getProvisionalValue())
    					.booleanValue();
    		} else {
    			on = ((Boolean) item.getProperty().getPersistentValue())
    					.booleanValue();
    		}
    		showBatteryPercentageProperty.setValue(on);
    		item.setLabelValue(showBatteryPercentageProperty.getValue() ? PhraseTags
    				.getPhraseText(1303)
    				: PhraseTags.getPhraseText(1304));
    		showBatteryPercentageProperty.commit();
    	}
    }
    
    /**
     * Flips the row's provisional boolean, mirrors it into the row data and redraws that row by
     * index. Softkeys are rebuilt only when the row is the selected one, because getFeatures
     * derives the ON/OFF key from the selected entry.
     */
    protected void editToggle(ListItemModel item) {
        ((BooleanProperty)item.getProperty()).toggleProvisionalValue();
        item.setData(item.getProperty().getProvisionalIF()
        		.getProvisionalValue());
        updateListItem(item.getIndex());
        if (item.getIndex() == getSelectedIndex()) {
            setDynamicFeatures(getFeatures());
        }
        
    }
    
    /**
     * Does nothing with no selection; the battery row toggles in place, and every other row goes
     * to the base-class action.
     */
    public void performDefaultAction() {
    	ListItemModel item = (ListItemModel) getSelectedEntry();
    	if(item == null){
    		return;
    	}
    	if(item!=null&&item instanceof ListItemModel
    			&&item.getId().equals("batteryPercentage")){
    		toggleItem(item);
    	}else{
    		super.performDefaultAction();
    	}
    	
    }
}
