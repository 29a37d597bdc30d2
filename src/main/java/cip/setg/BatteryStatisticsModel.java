/*
 * Shows battery statistics as a log-style list page whose items are rebuilt from the battery
 * properties whenever any watched one changes. initialize looks the properties up, creating the
 * show-detail flag when absent, then subscribes and builds the items. pauseMe unsubscribes and
 * resumeMe subscribes again and rebuilds, so updates arrive only while the page is active. getText
 * always gives health, temperature and capacity, plus voltage and instant values when the detail
 * flag is true.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.LogListModel;
import cip.g3.r2d.BatteryCapacityProperty;
import cip.g3.r2d.BatteryHealthProperty;
import cip.g3.r2d.BatteryTemperatureProperty;
import cip.g3.r2d.BatteryVoltageProperty;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.l10n.UserLocaleProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;

import java.text.NumberFormat;
import java.util.Locale;

public class BatteryStatisticsModel extends LogListModel implements
		IPropertyListener {
	final private static String pageId = "BatteryStatistics";

	/**
	 * Built in initialize with a single back feature and returned as is by getFeatures.
	 */
	private Feature[] myFeatureSet;
		
	BatteryCapacityProperty batteryHysteresisCapacityProperty;
	BatteryVoltageProperty batteryHysteresisVoltageProperty;
	IntegerProperty batteryInstantCapacityProperty;
	IntegerProperty batteryInstantVoltageProperty;
	IntegerProperty batteryErrorStateProperty;
	/**
	 * Optional: assigned only when the property exists, so the add and remove helpers null-check
	 * it.
	 */
	BooleanProperty showBatteryPercentageProperty;
	BatteryHealthProperty batteryHealthProperty;
	BatteryTemperatureProperty batteryTemperatureProperty;
		
	/**
	 * Controls the extra lines in getText; initialize creates it with value false when it does not
	 * exist yet.
	 */
	BooleanProperty showBatteryDetailProperty;
	
	public BatteryStatisticsModel() {
		super(pageId, null);
	}

	/**
	 * Listeners are removed before the superclass disposes the page.
	 */
	protected void dispose() {
		removePropertyListeners();
		super.dispose();
	}

	/**
	 * Mirrors addPropertyListeners; only the optional percentage property is null-checked, so the
	 * rest rely on initialize having run.
	 */
	protected void removePropertyListeners() {
		if (showBatteryPercentageProperty != null)
			showBatteryPercentageProperty.removeListener(this);
		batteryHysteresisCapacityProperty.removeListener(this);
		batteryHysteresisVoltageProperty.removeListener(this);
		batteryInstantCapacityProperty.removeListener(this);
		batteryInstantVoltageProperty.removeListener(this);
		batteryHealthProperty.removeListener(this);
		batteryTemperatureProperty.removeListener(this);
		showBatteryDetailProperty.removeListener(this);
	}

	protected void pauseMe() {
		removePropertyListeners();
		super.pauseMe();
	}

	protected void resumeMe() {
		super.resumeMe();
		// Subscribing again and then rebuilding picks up any battery changes that came while the
		// page was paused.
		addPropertyListeners();
		updateBatteryStats();
	}

	protected void initialize() {

		setTitle(PhraseTags.getPhraseText(7459));
		
		myFeatureSet = new Feature[1];
		myFeatureSet[0] = Features.createApplicationFeature(Features.BACK, 0);
		myFeatureSet[0].setEnabled( true );
		
		if(Property.propertyExists("device.settings.battery.show.percentage"))
			showBatteryPercentageProperty = (BooleanProperty) Property.getProperty("device.settings.battery.show.percentage");
        batteryHysteresisCapacityProperty = (BatteryCapacityProperty)Property.getProperty("device.settings.battery.batterycapacity");
        batteryHysteresisVoltageProperty = (BatteryVoltageProperty)Property.getProperty("device.settings.battery.voltage");
		batteryInstantCapacityProperty = (IntegerProperty)Property.getProperty("device.settings.battery.instant.capacity");
		batteryInstantVoltageProperty = (IntegerProperty)Property.getProperty("device.settings.battery.instant.voltage");
		
		batteryHealthProperty = (BatteryHealthProperty)Property.getProperty("device.settings.battery.health");
		batteryTemperatureProperty = (BatteryTemperatureProperty)Property.getProperty("device.settings.battery.temperature");
		
		// Creating the flag when absent lets the lookup below and the listener calls work on every
		// device.
		if(!Property.propertyExists("device.settings.battery.show.detail"))
			PropertyHelper.createBooleanProperty("device.settings.battery.show.detail", false, false);
		showBatteryDetailProperty = (BooleanProperty) Property.getProperty("device.settings.battery.show.detail");
		
		addPropertyListeners();
		updateBatteryStats();
		setDynamicFeatures(getFeatures());
	}
	
	protected void addPropertyListeners() {
		if (showBatteryPercentageProperty != null)
			showBatteryPercentageProperty.addListener(this);
		
		batteryHysteresisCapacityProperty.addListener(this);
		batteryHysteresisVoltageProperty.addListener(this);
		batteryInstantCapacityProperty.addListener(this);
		batteryInstantVoltageProperty.addListener(this);
		batteryHealthProperty.addListener(this);
		batteryTemperatureProperty.addListener(this);
		
		showBatteryDetailProperty.addListener(this);
	}
	
	protected void featureInvoked(Feature feature, int eventType) 
	{
		
		// Back closes the page; any other feature goes to the superclass.
		if (feature.getData().equals(Features.BACK)) {
			removeMe();
		} else {
			super.featureInvoked( feature, eventType );
		}
		
	}

	protected Feature[] getFeatures() {
		return myFeatureSet;
	}

	protected void updateBatteryStats() {
		
		// Replaces the whole item list; called from initialize, resumeMe and every property
		// change.
		setMenuItems(createMenuItems());
	}

	/*
	 * default -> show health, temperature and battery capacity
	 * battery detail enabled -> add voltage, instant capacity and instant voltage
	 */	
	public String  getText() {
		StringBuffer buffer = new StringBuffer();
		
		//default show battery health and temperature
		buffer.append(this.batteryHealthProperty.toString());
		buffer.append("\n");
		buffer.append(this.batteryTemperatureProperty.getLocalizedString());
		buffer.append("\n");
		
		// A capacity of -1 falls back to BatteryCapacityProperty.getValueBeforeTriggerToUpdate;
		// for example a value of 80 shows 80 directly, while -1 shows the stored earlier value.
		if(this.batteryHysteresisCapacityProperty.getValue() == -1) {
			buffer.append((PhraseTags.BATTERY_CAPACITY.toString(
					BatteryCapacityProperty.getValueBeforeTriggerToUpdate())));
			buffer.append("\n");
		} else {
			buffer.append(PhraseTags.BATTERY_CAPACITY.toString(this.batteryHysteresisCapacityProperty.getValue()));
			buffer.append("\n");
		}
		
		if (this.showBatteryDetailProperty.getValue()) {		
			// English formatting is the fallback when the user-locale lookup throws; that
			// exception is only traced. With English, 3850 formats as "3,850".
			Locale currLocale = Locale.ENGLISH;
			NumberFormat nf = NumberFormat.getInstance(currLocale);
			try {
				nf = NumberFormat.getInstance(UserLocaleProperty.getLocale());
			} catch (Exception e) {
				if (cip.prefs.TraceDefaults.traceInterface != null)
					cip.prefs.TraceDefaults.traceInterface.printStackTrace(e);
			}
			
			buffer.append(PhraseTags.BATTERY_VOLTAGE.toString(nf.format(this.batteryHysteresisVoltageProperty.getValue())));
			buffer.append("\n");
		
			// Instant capacity is passed raw while both voltages go through the number format.
			buffer.append(PhraseTags.BATTERY_INSTANT_CAPACITY.toString(this.batteryInstantCapacityProperty.getValue()));
			buffer.append("\n");
			
			buffer.append(PhraseTags.BATTERY_INSTANT_VOLTAGE.toString(nf.format(this.batteryInstantVoltageProperty.getValue())));
			buffer.append("\n");
		}
		
		return buffer.toString();
	}
	
	public void propertyChanged(Property prop) {
		// Any change, whichever property sent it, rebuilds the full list.
		updateBatteryStats();
	}

	public void propertyAdded(Property prop) {
	}

	public void propertyRemoved(Property prop) {
	}

}
