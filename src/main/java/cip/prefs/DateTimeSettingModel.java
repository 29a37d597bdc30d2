/*
 * Builds and runs a settings menu for date, time, time zone, 12/24-hour display and date format,
 * and switches each setting between server-supplied (automatic) values and values the user enters.
 * initialize fetches the device properties and registers one listener proxy on them, then
 * createMenuItems loads a small properties file (keys Date, Time, DateFormat, TimeZone), derives
 * display strings in getListItemValues and adds seven list items. Selecting a toggle runs
 * performDefaultAction, which flips and commits the matching boolean property, updates the NTP
 * address properties, saves current values to the file and rebuilds the list. updateListEnabled
 * then enables, disables and relabels items from the two automatic flags. dispose must run to
 * detach the listeners that initialize registered.
 */
package cip.prefs;

import cip.app.Feature;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.TimeDateProperty;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.util.List;
import cip.util.ListIterator;
import cip.util.TimeFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class DateTimeSettingModel extends SLMenuModel {

	static final String pageId = "dateTime";
	/**
	 * Device properties looked up in initPropertyListeners; they stay null until initialize has
	 * run, so no method that reads them may run before it.
	 */
	StringProperty timeZoneProperty, dateFormatProperty, ntpAddr1Property, ntpAddr2Property, ntpAddrTemp1Property, ntpAddrTemp2Property, ntpConfProperty;
	/**
	 * dateTimeMenuUpdate is only listened to: a change on it makes the listener re-run
	 * updateListEnabled.
	 */
	BooleanProperty automaticDatetimeProp, automaticTimeZoneProp, timeFormatProp, dateTimeMenuUpdate;
	public static boolean isTimeUpdated = false;
	/**
	 * Static, so it is shared by every instance; isSetFromDifferentPage clears it so that the next
	 * automatic date/time change refreshes this menu once, and the listener sets it back to true
	 * afterwards.
	 */
	private static boolean isDateTimePage=true;

	/**
	 * Display strings filled by getListItemValues and read by createMenuItems when it builds the
	 * item labels.
	 */
	String dateString, timeString, dateFormat;
	/**
	 * Backing file for the manual-mode values; the same path is used for every read and every
	 * write.
	 */
	public String DATE_TIME_CONF_FILE_PATH = FileSystem.getActualPath("DateTimeConf.properties");
	public FileInputStream fileInputStream = null;
	public FileOutputStream fileOutputStream = null;
	/**
	 * Holds the keys Date (month/day/year separated by slashes), Time, DateFormat and TimeZone
	 * ("zoneId,displayName"). readDateTimeProps loads into this same object, so keys from earlier
	 * loads stay unless the file overwrites them.
	 */
	public Properties dateTimeproperties = new Properties();
	/**
	 * Kept as "zoneId,displayName"; createMenuItems splits it on the comma and fails if there is
	 * no second token.
	 */
	String timeZone = "";
	private PropertyManagerServices propertyManager;
	private IPropertyListener.Proxy propertyListenerProxy;
	private MyDateStateListener myListener = new MyDateStateListener();
	/**
	 * Static and shared by all instances; it supplies the current zone, the known-zone map, and
	 * the setters for the date template, the time zone and the time.
	 */
	static TimeDateProperty timeDateProperty = new TimeDateProperty();
	
	/**
	 * The page id is passed to the menu base class and the title comes from a localized phrase;
	 * properties and items are only set up later, by initialize.
	 */
	public DateTimeSettingModel() {
		super(pageId);
		setTitle(PhraseTags.getPhraseText(7043));
		
	}
	
	/**
	 * Listeners must be set up first because createMenuItems and getFeatures read the property
	 * fields that initPropertyListeners assigns.
	 */
	public void initialize() {
		initPropertyListeners();

		removeAllElements();
		createMenuItems();
		setSelectedIndex(0);
		
		setDynamicFeatures(getFeatures());
	}
	
	/**
	 * Fetches each property once and casts it to its type. One proxy wraps myListener and is
	 * attached to six of them, so every change goes through MyDateStateListener; the NTP address
	 * and config properties are written but not listened to.
	 */
	private void initPropertyListeners() {
		
		timeZoneProperty = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.timezone");
		dateFormatProperty = (StringProperty)SystemManager.getPropertyManager().getProperty("device.prefs.serverdateformat");
		dateTimeMenuUpdate = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.datietime.update");
		ntpAddr1Property = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.datetimesetting.ntpaddr1");
		ntpAddr2Property = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.datetimesetting.ntpaddr2");
		ntpConfProperty = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.datetimesetting.dontpcfg");
		ntpAddrTemp1Property  = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.datetimesetting.ntpaddrtemp1");
		ntpAddrTemp2Property  = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.datetimesetting.ntpaddrtemp2");
		
		automaticDatetimeProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.automaticdatetime");
		automaticTimeZoneProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.automatictimezone");
		timeFormatProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.timeformat");
		// This same proxy instance is the one disposePropertyListeners detaches and then removes
		// from the queue manager.
		propertyListenerProxy = (IPropertyListener.Proxy)getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(myListener), IPropertyListener.FAMILY);
		automaticDatetimeProp.addListener(propertyListenerProxy);
		automaticTimeZoneProp.addListener(propertyListenerProxy);
		timeFormatProp.addListener(propertyListenerProxy);
		dateFormatProperty.addListener(propertyListenerProxy);
		timeZoneProperty.addListener(propertyListenerProxy);
		dateTimeMenuUpdate.addListener(propertyListenerProxy);
		
		// The wildcard registration covers every property under the accessory prefix, and only
		// when the device reports that capability; dispose checks the same condition so that add
		// and remove stay paired.
		if(DeviceOtherCapabilities.supportKEM())
		{
			SystemManager.getPropertyManager().addListener(propertyListenerProxy, "device.accessories.kem.*");
		}
	}
	
	/**
	 * Detaches the proxy from the same six properties and the wildcard that initPropertyListeners
	 * registered, and only then removes the proxy itself. A property attached in one method must
	 * also be detached here.
	 */
	private void disposePropertyListeners() {
		SystemManager.getPropertyManager().getProperty("device.prefs.automaticdatetime").removeListener(propertyListenerProxy);
		SystemManager.getPropertyManager().getProperty("device.prefs.automatictimezone").removeListener(propertyListenerProxy);
		SystemManager.getPropertyManager().getProperty("device.prefs.timeformat").removeListener(propertyListenerProxy);
		SystemManager.getPropertyManager().getProperty("device.prefs.serverdateformat").removeListener(propertyListenerProxy);
		timeZoneProperty.removeListener(propertyListenerProxy);
		dateTimeMenuUpdate.removeListener(propertyListenerProxy);
		if(DeviceOtherCapabilities.supportKEM())
		{
			SystemManager.getPropertyManager().removeListener(propertyListenerProxy, "device.accessories.kem.*");
		}
		
		getApplicationProxy().getQueueManager().removeProxy(propertyListenerProxy);
	}
	
	protected void dispose() {
		disposePropertyListeners();
		removeAllElements();
	}
	
	/**
	 * Rebuilds the whole list: it reloads the file, recomputes the display strings, then adds
	 * items in the fixed order automatic date/time, automatic zone, time, date, zone, 24-hour,
	 * date format. childIndex gives each item its position, 0 to 6.
	 */
	protected void createMenuItems() {
		
		theList = getList();
		removeAllElements();
		readDateTimeProps();
		getListItemValues();
		
		int childIndex = 0;
		ListItemModel liModel;
		
		// Toggle label values are "1" when the property is on and "0" when it is off;
		// performDefaultAction keeps them in step after each flip.
		liModel = new ListItemModel(ListItemType.TYPE_TOGGLE, "automaticDateTimsStg", childIndex++, PhraseTags.getPhraseText(7026), "0",getProperty("device.prefs.automaticdatetime"), true, false);			
		liModel.setLabelValue(automaticDatetimeProp.getValue()?"1":"0");
		theList.addLast(liModel);
		
		liModel = new ListItemModel(ListItemType.TYPE_TOGGLE, "automaticTimezone", childIndex++, PhraseTags.getPhraseText(7208), "0",getProperty("device.prefs.automatictimezone"), true, false);
		liModel.setLabelValue(automaticTimeZoneProp.getValue()?"1":"0");
		theList.addLast(liModel);
		
		liModel = new ListItemModel(ListItemType.TYPE_VALUEMENU, "time", childIndex++, PhraseTags.getPhraseText(865), timeString, null, true, true);
		theList.addLast(liModel);
		
		liModel = new ListItemModel(ListItemType.TYPE_VALUEMENU, "date", childIndex++, PhraseTags.getPhraseText(864), dateString, null, true, true);
		theList.addLast(liModel);
		
		// The stored zone is shown with its halves swapped and trimmed, e.g. "GMT-8:00, PST8PDT"
		// becomes "PST8PDT, GMT-8:00".
		StringTokenizer strtok = new StringTokenizer(timeZone, ",");
		String timeZoneSrting = strtok.nextToken();
		String timeZoneShort = strtok.nextToken();
		liModel = new ListItemModel(ListItemType.TYPE_VALUEMENU, "timeZone", childIndex++, PhraseTags.getPhraseText(7029), timeZoneShort.trim() + ", " + timeZoneSrting.trim(), null, true, true);
		theList.addLast(liModel);
		
		liModel = new ListItemModel(ListItemType.TYPE_TOGGLE, "24hrFormat", childIndex++, PhraseTags.getPhraseText(7030), "0", getProperty("device.prefs.timeformat"), true, false);
		liModel.setLabelValue(timeFormatProp.getValue()?"1":"0");
		
		// updateListEnabled, called at the end of this method, sets the enabled state of this item
		// again from the same flag.
		if(!automaticDatetimeProp.getValue()){
			liModel.setEnabled(true);
		}else {
			liModel.setEnabled(false);
		}
		theList.addLast(liModel);
		
		liModel = new ListItemModel(ListItemType.TYPE_VALUEMENU, "dateFormat", childIndex++, PhraseTags.getPhraseText(7031), dateFormat, null, true, true);
		theList.addLast(liModel);
		updateListEnabled();
	}
	
	/**
	 * SELECT, ON and OFF all lead to performDefaultAction, so the toggle's own action decides the
	 * new state. EXIT and BACK close the page; every other feature is passed on to deferFeature.
	 */
	protected void featureInvoked(Feature feature, int index) {

		ListItemModel liModel = (ListItemModel)getSelectedEntry();
		
		if (feature.getData().equals(Features.SELECT) || feature.getData().equals(Features.ON) 
				|| (feature.getData().equals(Features.OFF))) {
			if (liModel != null && liModel instanceof ListItemModel) {
				performDefaultAction();
			}
		} else if (feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK)) {
			this.removeMe();
		} else {
			this.deferFeature(feature, index);
		}
	}
	
	/**
	 * Returns null for items that are locked by automatic mode, so no submenu opens. Time, date
	 * and date format submenus need manual date/time; the zone submenu needs manual zone, whatever
	 * the date/time mode is. Each submenu gets this model as its parent and a full-screen view.
	 */
	protected SLComponentModel createChildModel(ListItemModel liModel) {
		SLMenuModel slMenuModel = null;
		if(!automaticDatetimeProp.getValue()) {
			if(liModel.getId().equals("time")) {
				slMenuModel = new TimeSettingsModel(this);
				new SLComponentView(slMenuModel, new SLFullDisplay(""));
			} else if(liModel.getId().equals("date")) {
				slMenuModel = new DateSettingsModel(this);
				new SLComponentView(slMenuModel, new SLFullDisplay(""));
			} else if(liModel.getId().equals("dateFormat")) {
				slMenuModel = new DateFormatSettingsModel(this);
				new SLComponentView(slMenuModel, new SLFullDisplay(""));
			}
		}
		if(!automaticTimeZoneProp.getValue() && liModel.getId().equals("timeZone")) {
			slMenuModel = new TimeZoneSettingsModel(this);
			new SLComponentView(slMenuModel, new SLFullDisplay(""));
		}
		return slMenuModel;
	}
	
	public void performDefaultAction() {
		ListItemModel listItemModel = (ListItemModel)getSelectedEntry();
		// Ids are compared with ==, which matches because createMenuItems passes these same string
		// literals as ids; an id built at run time would not match here or in updateListEnabled.
		if(listItemModel.getId() == "automaticDateTimsStg"){
			automaticDatetimeProp.setValue(!automaticDatetimeProp.getValue());
			listItemModel.setLabelValue(automaticDatetimeProp.getValue()?"1":"0");
			automaticDatetimeProp.commit();
			
			
			// Switching to manual clears both NTP addresses and saves the values on screen, so
			// manual mode starts from what was last shown.
			if(!automaticDatetimeProp.getValue()) {

				ntpAddr1Property.setValue("");
				ntpAddr1Property.commit();

				ntpAddr2Property.setValue("");
				ntpAddr2Property.commit();
				
				// The millisecond timestamp makes each value written to the config property differ
				// from the one before, so every commit is a real change of that property.
				String random = "Go For It" + System.currentTimeMillis();
				
				ntpConfProperty.setValue(random);
				ntpConfProperty.commit();
				
				// store the current values so that manual mode starts from them
				if(!timeFormatProp.getValue()) {
					// Takes apart a 12-hour string such as "09:30 <pm phrase>" into hour "09",
					// minutes "30" and the localized meridian, and stores "09:30 PM". setDateTime
					// later chooses the "hh:mm a" pattern for such strings. The string must
					// contain ':' and ' '.
					String tempTimeString = timeString;
					String hourString = timeString.substring(0, timeString.indexOf(":"));
					String remainingTimeString = timeString.substring((hourString.length()+1), timeString.indexOf(" "));
					String meridean = timeString.substring(timeString.indexOf(" ")+1);

					if(meridean.equalsIgnoreCase(PhraseTags.getPhraseText(999))) {
						tempTimeString = hourString + ":" + remainingTimeString + " "+"AM";
					}else if(meridean.equalsIgnoreCase(PhraseTags.getPhraseText(998))) {
						tempTimeString = hourString + ":" + remainingTimeString + " "+"PM";
					}

					dateTimeproperties.setProperty("Time", tempTimeString);
				}else {
					dateTimeproperties.setProperty("Time", timeString);
				}
				// A server format with an "A" is cut by its last character (e.g. "D/M/YA" becomes
				// "D/M/Y") before getAutomaticDateFormat maps it to a menu format such as
				// "DD/MM/YYYY".
				String dateformatSelected = dateFormatProperty.getValue();
				
				if(dateformatSelected.indexOf("A")!=-1) {
					dateformatSelected = dateformatSelected.substring(0, dateformatSelected.length()-1);
				}
				String dataProperty = getAutomaticDateFormat(dateformatSelected);
				if(dataProperty.equals("YYYY/DD/MM")) {
					dataProperty = "YYYY/MM/DD";
				}
				dateTimeproperties.setProperty("DateFormat", dataProperty);
				
				// Reorders the displayed date into the month/day/year form that all stored dates
				// use, e.g. "25/12/2024" with "DD/MM/YYYY" is stored as "12/25/2024".
				dateTimeproperties.setProperty("Date", getAutomaticDateInFormatSelected(dateString, dataProperty));
				if(automaticTimeZoneProp.getValue()){
					//select the time Zone from the curent
					TimeZone tz = Calendar.getInstance().getTimeZone();
					
					String name = "";
					// IDs that start with GMT are replaced by the TimeDateProperty's current zone
					// ID, so the stored zone is a named zone and not a raw offset;
					// updateListEnabled and getListItemValues use the same rule.
					if(tz.getID().startsWith("GMT")) {
						name = timeDateProperty.getCurrentTimeZone().getID() + "," + TimeFormat.getTimeZoneDisplayName() ;
					}else {
						name = tz.getID() + "," + TimeFormat.getTimeZoneDisplayName() ;
					}
					
					dateTimeproperties.setProperty("TimeZone", name);
				}
				
				// Writes all four keys in one go, replacing the file's contents.
				persistDateTimeProps();
				
			}
			
			// Runs before the NTP addresses are restored, so the list is relabelled for the new
			// mode first.
			updateWholeMenu();
			
			// Switching back to automatic copies the saved temp addresses into the live NTP
			// properties; blank or whitespace-only temp values leave the current address alone.
			if(automaticDatetimeProp.getValue()) {
				if(!ntpAddrTemp1Property.getValue().trim().equals("")) {
					ntpAddr1Property.setValue(ntpAddrTemp1Property.getValue());
					ntpAddr1Property.commit();
				}
				if(!ntpAddrTemp2Property.getValue().trim().equals("")) {
					ntpAddr2Property.setValue(ntpAddrTemp2Property.getValue());
					ntpAddr2Property.commit();
				}
				String random = "Go For It" + System.currentTimeMillis();
				
				ntpConfProperty.setValue(random);
				ntpConfProperty.commit();
			}
			
		}
		else if(listItemModel.getId() == "automaticTimezone") {
			// Turning automatic zone on applies the current zone through TimeFormat and restores
			// NTP only when date/time is automatic too. Turning it off clears NTP in that case and
			// records the zone in force, so the manual zone starts from it.
			automaticTimeZoneProp.setValue(!automaticTimeZoneProp.getValue());
			listItemModel.setLabelValue(automaticTimeZoneProp.getValue()?"1":"0");
			automaticTimeZoneProp.commit();

			if(automaticTimeZoneProp.getValue()){
				TimeFormat.setTimeDateInfo(timeDateProperty.getCurrentTimeZone());
				if(automaticDatetimeProp.getValue()){
					if(!ntpAddrTemp1Property.getValue().trim().equals("")) {
						ntpAddr1Property.setValue(ntpAddrTemp1Property.getValue());
						ntpAddr1Property.commit();
					}
					if(!ntpAddrTemp2Property.getValue().trim().equals("")) {
						ntpAddr2Property.setValue(ntpAddrTemp2Property.getValue());
						ntpAddr2Property.commit();
					}	
					String random = "Go For It" + System.currentTimeMillis();
					
					ntpConfProperty.setValue(random);
					ntpConfProperty.commit();
				}				
			}else if(!automaticTimeZoneProp.getValue()){
				if(automaticDatetimeProp.getValue()){
					ntpAddr1Property.setValue("");
					ntpAddr1Property.commit();

					ntpAddr2Property.setValue("");
					ntpAddr2Property.commit();
					
					String random = "Go For It" + System.currentTimeMillis();

					ntpConfProperty.setValue(random);
					ntpConfProperty.commit();
					
				}
				//select the time Zone from the curent
				TimeZone tz = Calendar.getInstance().getTimeZone();

				if(tz.getID().startsWith("GMT")) {
					timeZone = timeDateProperty.getCurrentTimeZone().getID() + "," + TimeFormat.getTimeZoneDisplayName() ;
				}else {
					timeZone = tz.getID() + "," + TimeFormat.getTimeZoneDisplayName() ;
				}
				// Updates the timeZone field and the file together, so the next createMenuItems
				// shows the same zone that was saved.
				dateTimeproperties.setProperty("TimeZone", timeZone);
				persistDateTimeProps();
			}
			refreshList();
			updateWholeMenu();
		}
		else if(listItemModel.getId() == "24hrFormat") {
			// The new 12/24-hour choice is committed and also written into the static TimeFormat
			// flag, which then applies to every TimeFormat call made afterwards.
			timeFormatProp.setValue(!timeFormatProp.getValue());
			listItemModel.setLabelValue(timeFormatProp.getValue()?"1":"0");
			timeFormatProp.commit();
			TimeFormat.useMilitaryTime = timeFormatProp.getValue();
			
			refreshList();
			updateWholeMenu();
		}
		// Called after every branch, including selections that match no toggle id.
		super.performDefaultAction();
	}
	
	/**
	 * Get Dynamic Features
	 */
	public Feature[] getFeatures()
	{
		// Slot 0 is always BACK. Slot 1 offers the opposite of the selected toggle's state (ON
		// when it is off, OFF when it is on); it is null for other items, and for 24hrFormat while
		// automatic date/time is on.
		Feature dynamicFeatures[] = new Feature[2];
		dynamicFeatures[0] = Features.createApplicationFeature(Features.BACK, 0);
		ListItemModel liModel = (ListItemModel)getSelectedEntry();
		if(liModel != null){
			if(liModel.getId().equals("automaticDateTimsStg"))
			{
				if(!automaticDatetimeProp.getValue())
					dynamicFeatures[1]=Features.createApplicationFeature(Features.ON, 0);
				else
					dynamicFeatures[1]=Features.createApplicationFeature(Features.OFF, 0);				
			}
			else if(liModel.getId().equals("automaticTimezone")){
				if(!automaticTimeZoneProp.getValue())
					dynamicFeatures[1]=Features.createApplicationFeature(Features.ON, 0);
				else
					dynamicFeatures[1]=Features.createApplicationFeature(Features.OFF, 0);	
			}
			else if(liModel.getId().equals("24hrFormat")){
				if(!automaticDatetimeProp.getValue()) {
				if(!timeFormatProp.getValue())
					dynamicFeatures[1]=Features.createApplicationFeature(Features.ON, 0);
				else
					dynamicFeatures[1]=Features.createApplicationFeature(Features.OFF, 0);	
				}
			}
		}
		return dynamicFeatures;
	}
		
	/**
	 * A missing file is created with default values instead of being read; read and load errors
	 * are printed and leave the Properties unchanged.
	 */
	public void readDateTimeProps()
	{
		
		try {
			File file = new File(DATE_TIME_CONF_FILE_PATH);
			
			if (file.exists()) {
				fileInputStream = new FileInputStream(file);
				dateTimeproperties.load(fileInputStream);
			
			} else {
				createPropertiesFile(file);
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}

	}


	/**
	 * Splits a date on the first separator found ("/", "-" or ".") and returns it as
	 * month/day/year. Example: "2024-12-25" with "YYYY/MM/DD" gives "12/25/2024". Formats other
	 * than the D/M/Y and M/D/Y forms are read as year first. A date with none of these separators
	 * leaves the tokenizer null, and fewer than three fields throws.
	 */
	public String getAutomaticDateInFormatSelected(String date, String dateFormatSelected)
	{  
		StringTokenizer strtok = null;
		String month,day,year;
		String[] dateFields = new String[3];
		if(date.indexOf("/") >= 0)
			strtok = new StringTokenizer(date, "//");
		else if(date.indexOf("-") >= 0)
			strtok = new StringTokenizer(date, "-");
		else if(date.indexOf(".") >= 0)
			strtok = new StringTokenizer(date, ".");
		for (int i = 0; i < 3; i++)
		{
			dateFields[i] = strtok.nextToken();
		}

		if(dateFormatSelected.toUpperCase().equals("D/M/Y") || dateFormatSelected.toUpperCase().equals("DD/MM/YYYY"))
		{
			day   = dateFields[0];
			month = dateFields[1];
			year  = dateFields[2];

		}
		else if(dateFormatSelected.toUpperCase().equals("M/D/Y") || dateFormatSelected.toUpperCase().equals("MM/DD/YYYY"))
		{
			month = dateFields[0];
			day   = dateFields[1];
			year  = dateFields[2];
			
		}
		else 
		{
			year   = dateFields[0];
			month  = dateFields[1];
			day    = dateFields[2];

		}
		return month + "/" + day + "/" + year;
	}

	/**
	 * Seeds the file with a localized default date and time, the format "MM/DD/YYYY" and the zone
	 * "GMT-8:00, PST8PDT", then writes them with persistDateTimeProps.
	 */
	public void createPropertiesFile(File file)
	{
		try {
			
			file.createNewFile();
			
			fileInputStream = new FileInputStream(file);
			dateTimeproperties.setProperty("Date", PhraseTags.getPhraseText(7219));
			dateTimeproperties.setProperty("Time", PhraseTags.getPhraseText(7220));
			dateTimeproperties.setProperty("DateFormat", "MM/DD/YYYY");
			dateTimeproperties.setProperty("TimeZone", "GMT-8:00, PST8PDT");
			
			persistDateTimeProps();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}

	}



	/**
	 * Sets timeZone, dateString, timeString and dateFormat. In manual date/time mode it also
	 * writes the current date and time to the file, so this method saves to disk every time it
	 * runs.
	 */
	public void getListItemValues() {
		
		
		String timeZoneInJao = timeZone;
		
				
		TimeZone tz = Calendar.getInstance().getTimeZone();
		
		// Manual zone: the first token of the stored zone (or of the device zone if none is
		// stored) is mapped through the known-zone table to a Java zone ID when the table has it.
		if(!automaticTimeZoneProp.getValue()) {
			
			timeZone = dateTimeproperties.getProperty("TimeZone");
			
			if(null == timeZone) {
				
				if(tz.getID().startsWith("GMT")) {
					timeZone = timeDateProperty.getCurrentTimeZone().getID() + "," + TimeFormat.getTimeZoneDisplayName() ;
				}else {
					timeZone = tz.getID() + "," + TimeFormat.getTimeZoneDisplayName() ;
				}
			}
			
			StringTokenizer strtok = new StringTokenizer(timeZone, ",");
			timeZoneInJao = strtok.nextToken().trim();
			if(timeDateProperty.getKnownTimeZones().containsKey(timeZoneInJao)){
				timeZoneInJao = (String) TimeDateProperty.knownTimeZones.get(timeZoneInJao);
			}
		} else {

			// Automatic zone: the Java zone is looked up by TimeFormat's display name instead of
			// the stored value.
			if(tz.getID().startsWith("GMT")) {
				timeZone = timeDateProperty.getCurrentTimeZone().getID() + "," + TimeFormat.getTimeZoneDisplayName() ;
			}else {
				timeZone = tz.getID() + "," + TimeFormat.getTimeZoneDisplayName() ;
			}
			timeZoneInJao = TimeFormat.getTimeZoneDisplayName();
		}
		
		// A local variable hides the timeZone field from here to the end of the method; the field
		// keeps the "id,name" string built above.
		TimeZone timeZone = TimeZone.getTimeZone(timeZoneInJao);
		Date currentTime = new Date(System.currentTimeMillis());
		
		if(!automaticDatetimeProp.getValue()) {
			dateString = TimeFormat.formatDateString(currentTime, false, timeZone);
			
			dateFormat = dateTimeproperties.getProperty("DateFormat");
			timeString = TimeFormat.formatTimeString(currentTime, false, false, timeFormatProp.getValue(), "", timeZone);

			
			// Upper-casing makes the meridian check case-insensitive, as the later
			// equalsIgnoreCase comparisons against phrases 999/998 also are.
			timeString = timeString.toUpperCase();
			
			// The server format decides how the formatted date is split; it is set as TimeFormat's
			// date template first, so formatDateString produces fields in that order.
			String dateFormatAutoString = dateFormatProperty.getValue();	//AutomaticFormat
			if(dateFormatAutoString.indexOf("A")!=-1) {
				dateFormatAutoString = dateFormatAutoString.substring(0, dateFormatAutoString.length()-1);
			}
			
			timeDateProperty.setDateTemplateWithoutTZ(dateFormatAutoString);
			dateString = TimeFormat.formatDateString(currentTime, false, timeZone);
			
			// Each of the three branches rebuilds the date as month/day/year with slashes,
			// whatever the separator was. Example: "2024.12.25" under "Y.M.D" becomes
			// "12/25/2024". Any other server format leaves dateString as TimeFormat produced it.
			if(dateFormatAutoString.trim().equals("Y-M-D") || dateFormatAutoString.trim().equals("Y/M/D") || dateFormatAutoString.trim().equals("Y.M.D")) {
				String[] dateFields = new String[3];
				StringTokenizer st = null;				//Used to extract mm dd and yy from the core date format
				if(dateString.indexOf("-") >= 0) {
					st = new StringTokenizer(dateString, "-");
				}else if(dateString.indexOf("/") >= 0) {
					st = new StringTokenizer(dateString, "//");
				}else if(dateString.indexOf(".") >= 0) {
					st = new StringTokenizer(dateString, ".");
				}
				for (int i = 0; i < 3; i++) {
					dateFields[i] = st.nextToken();
				}

				String year 	= dateFields[0];
				String month 	= dateFields[1];
				String date 	= dateFields[2];

				dateString = month + "/" + date + "/" + year;

			}else if(dateFormatAutoString.trim().equals("D-M-Y") || dateFormatAutoString.trim().equals("D/M/Y") || dateFormatAutoString.trim().equals("D.M.Y")) {
				String[] dateFields = new String[3];
				StringTokenizer st = null;				//Used to extract mm dd and yy from the core date format
				if(dateString.indexOf("-") >= 0) {
					st = new StringTokenizer(dateString, "-");
				}else if(dateString.indexOf("/") >= 0) {
					st = new StringTokenizer(dateString, "//");
				}else if(dateString.indexOf(".") >= 0) {
					st = new StringTokenizer(dateString, ".");
				}
				for (int i = 0; i < 3; i++) {
					dateFields[i] = st.nextToken();
				}

				String date 	= dateFields[0];
				String month 	= dateFields[1];
				String year 	= dateFields[2];

				dateString = month + "/" + date + "/" + year;

			
			}else if(dateFormatAutoString.trim().equals("M-D-Y") || dateFormatAutoString.trim().equals("M/D/Y") || dateFormatAutoString.trim().equals("M.D.Y")) {
				String[] dateFields = new String[3];
				StringTokenizer st = null;				//Used to extract mm dd and yy from the core date format
				if(dateString.indexOf("-") >= 0) {
					st = new StringTokenizer(dateString, "-");
				}else if(dateString.indexOf("/") >= 0) {
					st = new StringTokenizer(dateString, "//");
				}else if(dateString.indexOf(".") >= 0) {
					st = new StringTokenizer(dateString, ".");
				}
				for (int i = 0; i < 3; i++) {
					dateFields[i] = st.nextToken();
				}

				String date 	= dateFields[0];
				String month 	= dateFields[1];
				String year 	= dateFields[2];

				// In the M-D-Y order the fields are already month, day, year, so only the
				// separator changes.
				dateString = date + "/" + month + "/" + year;

			
			}
			
			// The stored Date is always in the month/day/year form that getDateInFormatSelected,
			// dateFormatter and setDateTime expect.
			dateTimeproperties.setProperty("Date", dateString);
			if(!timeFormatProp.getValue()) {
				String tempTimeString = timeString;
				String hourString = timeString.substring(0, timeString.indexOf(":"));
				String remainingTimeString = timeString.substring((hourString.length()+1), timeString.indexOf(" "));
				String meridean = timeString.substring(timeString.indexOf(" ")+1);
				
				if(meridean.equalsIgnoreCase(PhraseTags.getPhraseText(999))) {
					tempTimeString = hourString + ":" + remainingTimeString + " "+"AM";
				}else if(meridean.equalsIgnoreCase(PhraseTags.getPhraseText(998))) {
					tempTimeString = hourString + ":" + remainingTimeString + " "+"PM";
				}
				
				dateTimeproperties.setProperty("Time", tempTimeString);
			}else {
				dateTimeproperties.setProperty("Time", timeString);
			}
			persistDateTimeProps();
			// Converts the stored month/day/year into the user's chosen format for display, e.g.
			// "12/25/2024" with "DD/MM/YYYY" gives "25/12/2024".
			dateString = getDateInFormatSelected(dateString, dateFormat);
			
		}else {
		
			// In automatic mode the server format also sets 12/24 hours: a format with an "A" sets
			// 12-hour and loses its last character, e.g. "M/D/YA" becomes "M/D/Y". The property is
			// set but not committed here.
			dateFormat = dateFormatProperty.getValue();
			if(dateFormat.indexOf("A")!= -1) {
				timeFormatProp.setValue(false);
				dateFormat = dateFormat.substring(0, dateFormat.length()-1);
			}else
				timeFormatProp.setValue(true);
			timeDateProperty.setDateTemplateWithoutTZ(dateFormat);
			
			// "Y-M-D" becomes "YYYY-MM-DD" with dashes; every other format goes through
			// getAutomaticDateFormat, which gives a slash form.
			if(dateFormat.equals("Y-M-D"))
			{
				dateFormat="YYYY-MM-DD";
			}else {
				dateFormat = getAutomaticDateFormat(dateFormat);
			}
			dateString = TimeFormat.formatDateString(currentTime, false, timeZone);
			
			timeString = TimeFormat.formatTimeString(currentTime, false, false, timeFormatProp.getValue(), "", timeZone);
			timeString = timeString.toUpperCase();
			dateString = TimeFormat.formatDateString(currentTime, false, timeZone);
		}
	}
	
	/**
	 * Creates or truncates the file and writes every key in the Properties object; errors are
	 * printed and not passed on, so a failed write leaves the caller unaware.
	 */
	public void persistDateTimeProps()
	{
		try {
			fileOutputStream = new FileOutputStream(DATE_TIME_CONF_FILE_PATH);
			dateTimeproperties.store( fileOutputStream,null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	
		
	}

	/**
	 * Relabels and re-enables the items before telling the view to replace its list, so the view
	 * draws the new states.
	 */
	protected void updateWholeMenu() {
		if (theList != null) {
			updateListEnabled();
			notifyUpdateToView(FIELD_REPLACE_LIST);
		}
		super.updateWholeMenu();
	}

	/**
	 * Every item except the two automatic toggles is enabled only in manual date/time mode. The
	 * zone item then gets one of four states from the two flags; after that, the time, date and
	 * format labels are refreshed. Any exception, e.g. a stored zone without a comma, is printed
	 * and stops the rest of the pass.
	 */
	protected void updateListEnabled() {
		List list1 = theList.get();
		boolean autoDateMenu = automaticDatetimeProp.getValue();
		boolean autoTimeMenu = automaticTimeZoneProp.getValue();
		try {
			ListIterator it = list1.listIterator();
			ListItemModel liModel = null;
			Object temp;
			while(it.hasNext())
			{
				temp=it.next();
				if(temp instanceof ListItemModel)
				{
					liModel = (ListItemModel)temp;
					
					if(liModel.getId() != "automaticDateTimsStg" && liModel.getId() != "automaticTimezone") {
						liModel.setEnabled(!autoDateMenu);
					}
					
					if(liModel.getId() == "timeZone") {
						// Manual zone with automatic date/time: the zone stays editable and shows
						// the stored value, halves swapped as in createMenuItems.
						if(!autoTimeMenu && autoDateMenu){//set timezone settings lable manually and enable menu entry
							liModel.setEnabled(true);
							String timeZone = dateTimeproperties.getProperty("TimeZone");
							StringTokenizer strtok = new StringTokenizer(timeZone, ",");
							String timeZoneSrting = strtok.nextToken().trim();
							String text = strtok.nextToken().trim();
							liModel.setLabelValue(text+", "+timeZoneSrting);
							notifyUpdateToView(FIELD_LIST);
						}else if(autoTimeMenu && !autoDateMenu){//set timezone from device and disable menu entiry
							liModel.setEnabled(false);
							TimeZone tz = Calendar.getInstance().getTimeZone();
							if(tz.getID().startsWith("GMT")) {
								liModel.setLabelValue(TimeFormat.getTimeZoneDisplayName() + ", "+timeDateProperty.getCurrentTimeZone().getID());
							}else {
								liModel.setLabelValue(TimeFormat.getTimeZoneDisplayName() + ", "+tz.getID());
							}
						}else if(!autoTimeMenu && !autoDateMenu){//set timezone from menu and enable menu entry
							liModel.setEnabled(true);
						}else{	//set timezone from device and disable menu entry
							liModel.setEnabled(false);
							TimeZone tz = Calendar.getInstance().getTimeZone();
							if(tz.getID().startsWith("GMT")) {
								liModel.setLabelValue(TimeFormat.getTimeZoneDisplayName() + ", "+timeDateProperty.getCurrentTimeZone().getID());
							}else {
								liModel.setLabelValue(TimeFormat.getTimeZoneDisplayName() + ", "+tz.getID());
							}
							
							notifyUpdateToView(FIELD_LIST);
						}
					}
					// The time label is recomputed from the current clock each time the list is
					// updated, not from the timeString captured when the list was built.
					if(liModel.getId() == "time") {
						liModel.setLabelValue(getTimeString());
						notifyUpdateToView(FIELD_LIST);
					}
					if(liModel.getId() == "date") {
						liModel.setLabelValue(getDateString());
						notifyUpdateToView(FIELD_LIST);
					}
					if(liModel.getId() == "dateFormat") {
						liModel.setLabelValue(getDateFormat());
						notifyUpdateToView(FIELD_LIST);
					}

				}
			}
			// Recomputes the cached strings after relabelling; in manual date/time mode this also
			// rewrites the file.
			getListItemValues();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only in 24-hour mode, turns "hh:mm <meridian>" into zero-padded 24-hour time: "03:15 <pm
	 * phrase>" gives "15:15", "12:05 <am phrase>" gives "00:05". Input without a space keeps its
	 * minutes and only gets its hour padded. In 12-hour mode the input is returned unchanged. The
	 * property is fetched on demand because this can be called before initialize.
	 */
	public String getTimeValue(String time){
		
		if(timeFormatProp == null){
			timeFormatProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.timeformat");
		}
		
		String meredian = "";
		if (timeFormatProp.getValue()) {
			String hourString = time.substring(0, time.indexOf(":"));
			String remainingTimeString = "";
			if(time.indexOf(" ") != -1){
				remainingTimeString = time.substring((hourString.length()+1), time.indexOf(" "));
				meredian = time.substring(time.indexOf(" ")+1);
			}else{
				remainingTimeString = time.substring(time.indexOf(":")+1);
			}
			int hour = Integer.parseInt(hourString);
			if (hour < 24) {
				if (meredian.equals(PhraseTags.getPhraseText(998))) {
					hour = (hour == 12) ? 12 : (hour + 12);
				} else if (hour == 12 && meredian.equals(PhraseTags.getPhraseText(999))) {
					hour = 0;
				}
			}
			
			if (hour < 10) {
				hourString = "0" + hour;
			} else {
				hourString = hour + "";
			}
			
			meredian = " ";
			time = hourString + ":" + remainingTimeString;
		}
		
		return time;
		
	}

	/**
	 * Turns 24-hour input into 12-hour with a localized meridian: "15:40" gives "03:40 <pm
	 * phrase>", "00:10" gives "12:10 <am phrase>", "12:00" gives "12:00 <pm phrase>". Input that
	 * already has a meridian and an hour of 12 or less keeps both.
	 */
	public String getTimeValueIn12HrFormat(String time) {
		String meredian = "";
		String hourString = time.substring(0, time.indexOf(":"));
		String remainingTimeString = "";
		if(time.indexOf(" ") != -1){
			remainingTimeString = time.substring((hourString.length()+1), time.indexOf(" "));
			meredian = time.substring(time.indexOf(" ")+1);
		}else{
			remainingTimeString = time.substring(time.indexOf(":")+1);
		}
		int hour = Integer.parseInt(hourString);
		if ( hour > 12) {
			hour = hour - 12;
			meredian = PhraseTags.getPhraseText(998);
		} else if (meredian.equals("")) {
			meredian = PhraseTags.getPhraseText(hour == 12 ? 998 : 999);
			if (hour == 0) {
				hour = 12;
			}
		}
		if (hour < 10) {
			hourString = "0" + hour;
		} else {
			hourString = hour + "";
		}

		time = hourString + ":" + remainingTimeString + " " + meredian;
		
		return time;
		
	}
	
	/**
	 * Maps a server date format such as "D-M-Y" to the menu date format.
	 * @param dateFormatSelected
	 * @return
	 */
	public String getAutomaticDateFormat(String dateFormatSelected)
	{
		// Nine server formats map to three menu formats by their leading letter, whatever the
		// separator; an unknown format, including an empty one, gives "YYYY/MM/DD".
		String automaticDate = "YYYY/MM/DD";
		if (dateFormatSelected.equals("Y-M-D")) {
			automaticDate = "YYYY/MM/DD";
		} else if (dateFormatSelected.equals("Y/M/D")) {
			automaticDate = "YYYY/MM/DD";
		} else if (dateFormatSelected.equals("Y.M.D")) {
			automaticDate = "YYYY/MM/DD";
		} else if (dateFormatSelected.equals("D-M-Y")) {
			automaticDate = "DD/MM/YYYY";
		} else if (dateFormatSelected.equals("D/M/Y")) {
			automaticDate = "DD/MM/YYYY";
		} else if (dateFormatSelected.equals("D.M.Y")) {
			automaticDate = "DD/MM/YYYY";
		} else if (dateFormatSelected.equals("M-D-Y")) {
			automaticDate = "MM/DD/YYYY";
		} else if (dateFormatSelected.equals("M/D/Y")) {
			automaticDate = "MM/DD/YYYY";
		} else if (dateFormatSelected.equals("M.D.Y")) {
			automaticDate = "MM/DD/YYYY";
		} else {
			automaticDate = "YYYY/MM/DD";
		}
		
		return automaticDate;
		
	}
	
	/**
	 * Reorders a slash-separated month/day/year date by field position: "DD/MM/YYYY" swaps the
	 * first two fields, "MM/DD/YYYY" keeps the order, and any other format gives
	 * third/first/second. Example: "12/25/2024" gives "25/12/2024", "12/25/2024" or "2024/12/25".
	 * The comparison ignores case.
	 */
	public String getDateInFormatSelected(String date, String format)
	{
		String dateFields[] = new String[3];
		StringTokenizer strtok = new StringTokenizer(date , "//");
		String day, month, year, dateInFormat = null;
		for (int index = 0; index < 3; index++)
		{
			dateFields[index] = strtok.nextToken();
		}
		day = dateFields[0];
		month = dateFields[1];
		year = dateFields[2];
		
		if (format.toUpperCase().equals("DD/MM/YYYY") ) {
			dateInFormat = month+"/"+day+"/"+year;
		} else if (format.toUpperCase().equals("MM/DD/YYYY")) {
			dateInFormat = day+"/"+month+"/"+year;
		} else {
			dateInFormat = year+"/"+day+"/"+month;
		}
		
		return dateInFormat;
	}

	/**
	 * Applies the stored manual values. The zone comes from the file in manual-zone mode,
	 * otherwise from the JVM default. The zone is set before the parsed time, and a parse failure
	 * leaves date2 at the current time, which is then set.
	 */
	public void setDateTime() {
		
		String date = dateTimeproperties.getProperty("Date");
		String time = dateTimeproperties.getProperty("Time");
		String format = dateTimeproperties.getProperty("DateFormat");
		TimeZone tz = Calendar.getInstance().getTimeZone();
		String timeZone = tz.getID();
		
		if(!automaticTimeZoneProp.getValue()) {
			String str = dateTimeproperties.getProperty("TimeZone");
			StringTokenizer strtok = new StringTokenizer(str, ",");
			timeZone = strtok.nextToken();
			if(timeDateProperty.getKnownTimeZones().containsKey(timeZone)){
				timeZone = (String) TimeDateProperty.knownTimeZones.get(timeZone);
			}
		}

		String timeFieldFormat = "HH:mm";
		Date date2 = new Date();
		// A time with 'a' or 'p' after its first character is read as 12-hour, e.g. "09:30 PM"
		// uses "hh:mm a".
		if (time.toLowerCase().indexOf('a') > 0 || time.toLowerCase().indexOf('p') > 0) {
			timeFieldFormat = "hh:mm a";
		}
		// Lower-casing and then upper-casing 'm' turns a menu format into a SimpleDateFormat
		// pattern: "DD/MM/YYYY" becomes "dd/MM/yyyy". getDateInFormatSelected compares
		// case-insensitively, so the stored date is reordered to match the same pattern.
		String dateFieldFormat = format.toLowerCase().replace('m', 'M').replace('m', 'M');
		
		date = getDateInFormatSelected(date, dateFieldFormat);
		String dateTimeString = date + " " +time;
		
		SimpleDateFormat sdf = new SimpleDateFormat(dateFieldFormat+" "+timeFieldFormat);
		
		timeDateProperty.setTimeZone(timeZone);
		sdf.setTimeZone(TimeZone.getTimeZone(timeZone));

		try {
			date2 = sdf.parse(dateTimeString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		timeDateProperty.setTime(date2.getTime());
	}
	
	/**
	 * Pads the first two slash-separated fields to two digits and leaves the third unchanged:
	 * "3/7/2024" gives "03/07/2024". Fewer than three fields throws.
	 */
	public String dateFormatter(String date) {
		//check for single digit date
		String date2[] = new String[3];
		StringTokenizer strtok = new StringTokenizer(date , "//");
		for (int index = 0; index < 3; index++)
		{
			date2[index] = strtok.nextToken();
		}
		
		if (date2[0].length() < 2) {
			date2[0] = "0"+date2[0];
		}
		if (date2[1].length() < 2) {
			date2[1] = "0"+date2[1];
		}
		
		return date2[0]+"/"+date2[1]+"/"+date2[2];
	}
	
	/**
	 * Full rebuild: it rereads the file and recreates every item, which resets the labels that
	 * updateListEnabled sets.
	 */
	public void refreshList() {
		
		createMenuItems();
		notifyUpdateToView(FIELD_LIST);
		
	}
	
	private static long convertDateTimeZone(long millis, String fromTimeZone,String toTimezone) {
		TimeZone toTZ = TimeZone.getTimeZone(toTimezone); 		//TimeZone to which we want to convert
		java.util.Calendar toCal = Calendar.getInstance(toTZ);
		java.util.Calendar fromCal = Calendar.getInstance(TimeZone.getTimeZone(fromTimeZone));
		
		fromCal.setTimeInMillis(millis);
		toCal.setTimeInMillis(fromCal.getTimeInMillis() + (toTZ.getOffset(fromCal.getTimeInMillis())) - (TimeZone.getDefault().getOffset(fromCal.getTimeInMillis())));
		return toCal.getTimeInMillis(); 
		
		}
	
	/**
	 * Passing true marks that the automatic date/time change came from another page, so this
	 * menu's listener refreshes once on that change.
	 */
	public static void isSetFromDifferentPage(boolean isDiffPg){
		isDateTimePage = !isDiffPg;
	}
	
	/**
	 * Returns the current time string which can be displayed
	 * @return
	 */
	private String getTimeString(){
		
		String formattedTimeString = "";
		Date currentTime = new Date(System.currentTimeMillis());
		String timeZoneSrting = timeZone;
		if(!automaticTimeZoneProp.getValue()) {
			
			timeZone = dateTimeproperties.getProperty("TimeZone");
			StringTokenizer strtok = new StringTokenizer(timeZone, ",");
			timeZoneSrting = strtok.nextToken();
			if(timeDateProperty.getKnownTimeZones().containsKey(timeZoneSrting)){
				timeZoneSrting = (String) TimeDateProperty.knownTimeZones.get(timeZoneSrting);
			}
		}else {
			timeZone = timeZoneSrting = TimeFormat.getTimeZoneDisplayName() ;
		}
		TimeZone javaTimeZone = TimeZone.getTimeZone(timeZoneSrting);

		formattedTimeString = TimeFormat.formatTimeString(currentTime, false, false, timeFormatProp.getValue(), "", javaTimeZone);
		formattedTimeString = formattedTimeString.toUpperCase();
		
		return formattedTimeString;
	}
	
	/**
	 * returns the current date string
	 * @return
	 */
	private String getDateString(){
		
		String formattedDateString = "";
		// Manual mode rereads the file and shows the stored month/day/year padded and reordered,
		// e.g. "3/7/2024" with "DD/MM/YYYY" gives "07/03/2024"; automatic mode formats the current
		// time with TimeFormat's template.
		if(!automaticDatetimeProp.getValue()) {
			
			readDateTimeProps();
			formattedDateString = getDateInFormatSelected(dateFormatter(dateTimeproperties.getProperty("Date")), dateTimeproperties.getProperty("DateFormat"));
			
		} else {
			
			formattedDateString = TimeFormat.formatDateString(new Date(System.currentTimeMillis()), false);
			
		}
		
		return formattedDateString;
	}
	
	/**
	 * returns the current date format
	 * @return
	 */
	private String getDateFormat(){
		
		String dateFormatValue = "YYYY/MM/DD";
			
		// Manual mode shows the stored menu format; automatic mode derives it from the server
		// format, cutting a trailing "A" first, as getListItemValues does.
		if(!automaticDatetimeProp.getValue()) {
			
			dateFormatValue = dateTimeproperties.getProperty("DateFormat");
			
		} else {
			
			dateFormatValue = dateFormatProperty.getValue();
			
			if(dateFormatValue.indexOf("A")!=-1) {
				dateFormatValue = dateFormatValue.substring(0, dateFormatValue.length()-1);
			}
			dateFormatValue = getAutomaticDateFormat(dateFormatValue);
		}
		
		return dateFormatValue;
	}
	
	/**
	 * The listener class for notifications from applications relating to
	 * change in state.
	 */
	private final class MyDateStateListener implements IPropertyListener {
		
		/**
		 * Ignores null. Rebuilds the menu when automatic date/time changes after another page set
		 * it, and relabels items when the update property changes. Errors are printed so that they
		 * do not reach the dispatcher.
		 */
		public void propertyChanged(Property property) {
			if (property == null) {
				return;
			}
			try {
				if (!isDateTimePage && "device.prefs.automaticdatetime".equals(property.getName())) {
					refreshList();
					updateWholeMenu();
					isDateTimePage = true;
				}
				//refresh datetime and timezone values after KEM operation
				if("device.settings.config.datietime.update".equals(property.getName()))
				{
					updateListEnabled();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}

		}
		
		public void propertyAdded(Property property) {
		}
		
		public void propertyRemoved(Property property) {
		}
	}
}
