package cip.prefs;

import cip.app.Feature;
import cip.cfg.TimeDateProperty;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;
import cip.util.ListValue;
import cip.util.TimeFormat;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 *  This is the Model class for providing Time zone based functionality.
 * The selected time zone is stored in the date/time preferences and
 * applied to the time format.
 *
 */

public class TimeZoneSettingsModel extends SLMenuModel {

    private PropertyManagerServices propertyManager;
    /**
     * Menu position of the stored zone. It stays at its previous value, 0 at first, when no file
     * entry matches.
     */
    private int selectedItemIndex = 0;
    /**
     * Item currently enabled. After createMenuItems it is the last index, which setEnabled
     * disables before enabling the chosen item.
     */
    private int enabledIndex = 0;
    private String KNOWN_TIME_ZONE_ID_PREFIX = "Timezone";
    private static final String TIMEZONES_PATH = "/etc/TimeZones.txt";
    DateTimeSettingModel dateTimeSettingModel;
    BooleanProperty timeZoneProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.automatictimezone");

    /**
     * The map of supported time zones, read from the "key=value" lines of
     * the time zones file and kept in file order.
     *
     */

     static LinkedHashMap supportedTimeZones = new LinkedHashMap();

     static {
         // Read the time zones from the file /etc/TimeZones.txt that ships with the program
         BufferedReader br = null;

         try {

             String strLine="";
             StringTokenizer st = null;
             InputStream in = TimeZoneSettingsModel.class.getResourceAsStream(TIMEZONES_PATH);
             if (in == null)
                 throw new FileNotFoundException(TIMEZONES_PATH);
             br = new BufferedReader(new InputStreamReader(in, "UTF-8"));

             while( (strLine = br.readLine()) != null)   {

               // Each line is split on '=', e.g. "X=Y" gives key X and value Y. Empty lines give
               // no tokens, and a line with an odd token count makes nextToken throw. A repeated
               // key replaces the value but keeps its first position.
               st = new StringTokenizer(strLine, "=");
               String value = "";
               String key = "";


                    while(st.hasMoreTokens()) {
                    key = st.nextToken();
                    value = st.nextToken();

                    supportedTimeZones.put(key, value);

                   }

            } // End of while loop



        } catch(FileNotFoundException e) {
        } catch(IOException e) {
        }
        finally {
            // An unreadable file leaves the map empty and the menu without items.
            try {
                if (br != null) {
                    br.close();
                    br = null;
                }
            } catch (IOException ex) {
            }

        }

  }
 //--------------------------------------------------------------------------


  /**
   * Creates the time zone selection menu.
   */
  public TimeZoneSettingsModel(DateTimeSettingModel dateTimeSettingModel) {
        super("TimeZone");
        setTitle(PhraseTags.getPhraseText(7215));
        this.dateTimeSettingModel = dateTimeSettingModel;

  }

  protected void initialize() {
    dateTimeSettingModel.readDateTimeProps();
    Feature[] features = getFeatures();
    setDynamicFeatures(features);
    createMenuItems();
    setSelectedIndex(selectedItemIndex);
    // readDateTimeProps must run before createMenuItems, which parses the stored zone. Opening the
    // page re-stores the selected zone.
    setEnabled(selectedItemIndex);
    notifyUpdateToView(FIELD_REPLACE_LIST);
  }


    /**
     * This method creates the selection menu for KnownTime Zones.
     * The list of all available time zones is displayed which can be selected
     * at any given point of time.
    */
    private void createMenuItems() {
        int newIndex = 0;
        ListValue modelList = getList();

        // The stored value has the form "<time zone name>, <time zone value>"
        String timeZoneString = dateTimeSettingModel.dateTimeproperties.getProperty("TimeZone");
        // The stored value needs text on both sides of a comma. The value part is trimmed because
        // setEnabled writes ", " with a space.
        StringTokenizer st = new StringTokenizer(timeZoneString,",");
        String currentTimeZoneID = st.nextToken();
        String currentTimeZoneValue = st.nextToken().trim();

        for(Iterator it = supportedTimeZones.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            String ID = (String)entry.getKey();// Time zone name from the file
            String value = (String)entry.getValue(); // Time zone value from the file

            String combinedTimeZoneEntry = ID + "," + value;
            boolean isSelected = false;
            // Name and value both match ignoring case.
            if(currentTimeZoneID.equalsIgnoreCase(ID) && currentTimeZoneValue.equalsIgnoreCase(value)) {
                 selectedItemIndex = newIndex;
                 isSelected = true;
            }

            // Item ids are "Timezone0", "Timezone1", … in file order.
            modelList.addLast(new ListItemModel(ListItemType.TYPE_VALUEMENU, KNOWN_TIME_ZONE_ID_PREFIX + newIndex, newIndex, ID,
                    value, null, isSelected, true));
            enabledIndex = newIndex;
            newIndex++;
        }
    }

    /**
     * Keeps exactly one item enabled, stores and persists the chosen zone, and refreshes the
     * parent list. An index with no item changes nothing.
     */
    private void setEnabled(int number) {

        Object obj = getListItem(number);
        //index is used to get the enabled entry from the list.
        if (obj != null && obj instanceof ListItemModel) {
            ((ListItemModel)getListItem(enabledIndex)).setEnabled(false);
            ListItemModel item = (ListItemModel) obj;
            item.setEnabled(true);
            TimeDateProperty timeDateProp = (TimeDateProperty) SystemManager.getPropertyManager().getProperty("device.config.timedate");
            // A name unknown to TimeDateProperty is still stored, but TimeFormat keeps its
            // previous zone.
            if(timeDateProp.getKnownTimeZones().containsKey(item.getDisplayValue()))
            	TimeFormat.setTimeDateInfo(TimeZone.getTimeZone((String)TimeDateProperty.knownTimeZones.get(item.getDisplayValue())));
            dateTimeSettingModel.dateTimeproperties.setProperty("TimeZone", item.getDisplayValue() + ", " + item.getLabel());
            dateTimeSettingModel.persistDateTimeProps();
            dateTimeSettingModel.refreshList();
            enabledIndex = number;
            updateWholeMenu();
        }
    }

  /* (non-Javadoc)
   * @see cip.comp.SLMenuModel#getFeatures()
   */
  protected Feature[] getFeatures() {
      Feature[] features = new Feature[] {
          Features.createApplicationFeature(Features.CANCEL)};
      return features;
  }

  /* (non-Javadoc)
   * @see cip.comp.SLMenuModel#featureInvoked(cip.app.Feature, int)
   */
  protected void featureInvoked(Feature feature, int eventType) {
      // Only SET applies the highlighted zone; every other feature just closes.
      if (feature.getData().equals(Features.SET)) {
          setEnabled(getSelectedIndex());
          removeMe();
      }
      else
          removeMe();
  }

  public void performDefaultAction() {

      int index = getSelectedIndex();
      // With an empty list or no selection nothing is stored and the page stays open.
      if ((getList().get().size() == 0) || (index == -1))
          return;
      else {
          setEnabled(index);
          removeMe();
      }
  }
}
