/*
 * Presents one editable time entry built from the "Time" property of the shared
 * DateTimeSettingModel, and writes the edited value back to that property. initialize reads the
 * stored value and, in 12-hour format, swaps its "AM"/"PM" suffix for localized phrase texts
 * before building the TimeItemModel. applyChange and revertChange map the localized suffix back
 * before persisting. Navigation keys are filtered per editing segment (hour, minute, AM/PM), and
 * leaving a segment with invalid input restores the last accepted value. Select, Save and
 * performDefaultAction validate, then apply, notify and close the menu.
 */
package cip.prefs;

import cip.app.Feature;
import cip.app.INotifier;
import cip.app.NavigationFeature;
import cip.app.NavigationKey;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLInputProxy;
import cip.comp.SLMenuModel;
import cip.comp.SegmentalInputItemModel;
import cip.comp.TimeItemModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class TimeSettingsModel extends SLMenuModel {

    static final String pageId = "TimeSettings";
    /**
     * Shared date/time model: initialize reads its properties, and applyChange and revertChange
     * write and persist them.
     */
    DateTimeSettingModel dtModel;

    /**
     * Segment indexes inside the TimeItemModel: 0 is the hour, 1 the minute and 2 the AM/PM
     * suffix.
     */
    private final int HR_INDEX = 0;
    private final int MIN_INDEX = 1;
    private final int AM_PM_INDEX = 2;

    /**
     * Segment that initialize reopens editing at. revertChange runs only after this is set to the
     * current segment, so the cursor stays where the user was.
     */
    int editingIndex = 0;
    /**
     * Last accepted display value. It is refreshed on each navigation key that passes validation,
     * and revertChange restores it.
     */
    String timeValue;

    /**
     * The TimeSettingsModel constructor.
     */
    public TimeSettingsModel(DateTimeSettingModel dtModel) {
        super(pageId);
        setTitle(PhraseTags.getPhraseText(7209));
        this.dtModel = dtModel;
    }

    /* (non-Javadoc)
     * @see cip.comp.SLComponentModel#initialize()
     */
    protected void initialize() {
        List list = new DoublyLinkedList();

        // Retrieve the current time format
        dtModel.readDateTimeProps();
        timeValue = dtModel.dateTimeproperties.getProperty("Time");

         // A 12-hour value must contain ':' and a space, or substring throws. For example, "09:30
         // PM" splits into hour "09", min "30" and amPM "PM", then is rebuilt with phrase 998 as
         // its suffix.
         if(!dtModel.timeFormatProp.getValue()) { //12 hour format
           String hour = timeValue.substring(0, timeValue.indexOf(":"));
           String min = timeValue.substring(hour.length()+1, timeValue.indexOf(" "));
           String amPM = timeValue.substring(timeValue.indexOf(" ")+1);
           // A suffix other than AM or PM (case-insensitive) leaves timeValue as read.
           if(amPM.equalsIgnoreCase("AM"))
             timeValue = hour + ":" + min + " " + PhraseTags.getPhraseText(999);
           else if (amPM.equalsIgnoreCase("PM"))
               timeValue = hour + ":" + min + " " + PhraseTags.getPhraseText(998);

         }

        TimeItemModel item = new TimeItemModel("timeSetting", 0, "",
            timeValue);
        list.add(item);
        // Inherited field that activated hands to SLInputProxy, so key input reaches this item.
        inputField = item;
        setList(list);
        item.setEditable(true);
        item.setEditingIndex(editingIndex);
        Feature[] features = getFeatures();
        setDynamicFeatures(features);
    }

    /* (non-Javadoc)
     * @see cip.comp.SLMenuModel#invokeNavigationFeature(cip.app.Feature, int)
     */
    protected void invokeNavigationFeature(Feature feature, int mode) {
        // The cast assumes only NavigationFeature instances arrive here.
        NavigationKey navKey = ((NavigationFeature) feature).getKey();
        ListItemModel item = (ListItemModel) getSelectedEntry();

        // Enable Up and Down keys only when proper input mode.

        int editingIndex = ((SegmentalInputItemModel)item).getEditingIndex();

        // Up and Down pass only on the AM/PM segment, where they toggle the suffix rather than
        // editing digits.
        if ((editingIndex == HR_INDEX) || (editingIndex == MIN_INDEX)) {
            if ((navKey == NavigationKey.UP)||(navKey == NavigationKey.DOWN))
            return;
        }

        // Right on the last segment and Left on the first are dropped, which keeps the cursor
        // within the three segments.
        if ((editingIndex == AM_PM_INDEX) && (navKey == NavigationKey.RIGHT))
           return;
        if ((editingIndex == HR_INDEX) && (navKey == NavigationKey.LEFT))
           return;
        // Moving between segments with invalid input restores the last accepted value instead of
        // moving the cursor.
        if ((navKey == NavigationKey.RIGHT) || (navKey == NavigationKey.LEFT)) {
            if ((item instanceof SegmentalInputItemModel) && !((SegmentalInputItemModel)item).isInputValid()) {
              // The local editingIndex shadows the field, so this is written explicitly;
              // initialize, called through revertChange, reads the field.
              this.editingIndex = ((SegmentalInputItemModel)item).getEditingIndex();
              revertChange();
              return;
            }
        }

       if (navKey == NavigationKey.SELECT) {
       processApply();
       return;
       }

       String segmentalField = ((SegmentalInputItemModel)item).getEditingString();

       // A single-digit hour or minute is zero-padded, e.g. "7" becomes "07", before the display
       // value is captured below.
       if ((segmentalField.length() < 2) && (((SegmentalInputItemModel)item).getEditingIndex() == 0)) {
           ((SegmentalInputItemModel)item).setEditingString("0" + segmentalField);
       }

       if ((segmentalField.length() < 2) && (((SegmentalInputItemModel)item).getEditingIndex() == 1)) {
           ((SegmentalInputItemModel)item).setEditingString("0" + segmentalField);
       }

        // Taken before super moves the cursor, so the padded value becomes the target of any later
        // revert.
        timeValue = item.getDisplayValue();
        super.invokeNavigationFeature(feature, mode);

    }

    /* (non-Javadoc)
     * @see cip.comp.SLMenuModel#invokeKeyPadFeature(cip.app.Feature, int)
     */
    protected void invokeKeyPadFeature(Feature feature, int mode) {
        ListItemModel item = (ListItemModel) getSelectedEntry();
        int editingIndex = ((SegmentalInputItemModel)item).getEditingIndex();
        // Keypad digits are ignored on the AM/PM segment, which changes only with Up and Down.
        if ((editingIndex == AM_PM_INDEX))
            return;

        super.invokeKeyPadFeature(feature, mode);
    }

    /* (non-Javadoc)
     * @see cip.comp.SLComponentModel#createChildModel(cip.comp.ListItemModel)
     */
    protected SLComponentModel createChildModel(ListItemModel selItem) {

        // Both branches return null, so selecting the time item never opens a child menu.
        if (selItem.getId().equals("timeSetting")) {
            return null;
        }
        else {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see cip.comp.SLMenuModel#getFeatures()
     */
    protected Feature[] getFeatures() {
        Feature[] features = new Feature[] {
            Features.createApplicationFeature(Features.CANCEL),
            Features.createApplicationFeature(Features.SAVE)
        };
        return features;
    }

    /* (non-Javadoc)
     * @see cip.comp.SLMenuModel#featureInvoked(cip.app.Feature, int)
     */
    protected void featureInvoked(Feature feature, int mode) {
        // Exit and Cancel close the menu without writing anything.
        if (feature.getData().equals(Features.EXIT)
            || feature.getData().equals(Features.CANCEL)) {
            removeMe();
        }
        else if (feature.getData().equals(Features.SAVE)) {
            processApply();
        }
    }

    /**
     * Invalid input shows a toast and keeps the menu open. Otherwise the value is persisted,
     * listeners are notified, and the menu closes.
     */
    protected void processApply() {
        ListItemModel item = (ListItemModel) getSelectedEntry();
        if ((item instanceof SegmentalInputItemModel) && (!((SegmentalInputItemModel)item).isInputValid())) {
            displayErrorToast(getSelectedIndex());
            return;
        }
        applyChange();
        notifyInputUpdate();
        removeMe();
    }

    /**
     * Maps timeValue's localized suffix back to "AM"/"PM" and persists it. Unlike applyChange, it
     * does not call setDateTime or refreshList.
     */
    private void revertChange() {
        ListItemModel item = (ListItemModel) getSelectedEntry();
        item.setEditable(true);
        String value = timeValue;

       if(!dtModel.timeFormatProp.getValue()){ // 12 Hour format
         String hour = value.substring(0, value.indexOf(":"));
         String min = value.substring(hour.length()+1, value.indexOf(" "));
         String amPM = value.substring(value.indexOf(" ")+1);

         if(amPM.equalsIgnoreCase(PhraseTags.getPhraseText(999)))
           value =   hour + ":" + min + " " + "AM";
         else if (amPM.equalsIgnoreCase(PhraseTags.getPhraseText(998)))
           value = hour + ":" + min + " " + "PM";
       }

        DateTimeSettingModel.isTimeUpdated = true;
        dtModel.dateTimeproperties.setProperty("Time",value);
        dtModel.persistDateTimeProps();
        // initialize rebuilds the item from the value just persisted, and activated re-enters
        // input mode on the new item.
        initialize();
        activated(0);
    }
    /**
     * Writes the item's current display value in stored form, then has the parent apply the clock
     * time and redraw its list.
     */
    private void applyChange() {
        ListItemModel item = (ListItemModel) getSelectedEntry();
        String value = item.getDisplayValue();
        item.setEditable(true);
        DateTimeSettingModel.isTimeUpdated = true;

        if(!dtModel.timeFormatProp.getValue()) { //12 hour Format
        String hour = value.substring(0, value.indexOf(":"));
        String min = value.substring(hour.length()+1, value.indexOf(" "));
        String amPM = value.substring(value.indexOf(" ")+1);
        if(amPM.equalsIgnoreCase(PhraseTags.getPhraseText(999)))
          value = hour + ":" + min + " " + "AM";
        else if (amPM.equalsIgnoreCase(PhraseTags.getPhraseText(998)))
            value = hour + ":" + min + " " + "PM";
        }

        dtModel.dateTimeproperties.setProperty("Time",value);
        dtModel.persistDateTimeProps();
        dtModel.setDateTime();
        dtModel.refreshList();
    }

    private void displayErrorToast(int selRow) {
        // Shows a toast with phrase 5026 through the INotifier service.
        SLNotification notification = new SLNotification(1, 1000, PhraseTags.getPhraseText(5026), "", 5);
        ((INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class)).startToastNotification(notification);
    }

    /**
     * Returns false and shows the toast when the input is invalid. The value is written and the
     * update notified only when the input is valid.
     */
    public boolean validate(String value) {
        // Same check as processApply, but it does not close the menu and it reports the outcome to
        // the caller.
        boolean isValid = true;

        ListItemModel item = (ListItemModel) getSelectedEntry();
        if ((item instanceof SegmentalInputItemModel) && (!((SegmentalInputItemModel)item).isInputValid())) {
            displayErrorToast(getSelectedIndex());
            isValid =  false;
        }
        if (isValid) {
            applyChange();
            notifyInputUpdate();
        }
        return isValid;
    }

    public void performDefaultAction() {
        processApply();
    }

    protected void activated(int mode) {
        super.activated(mode);
        // Relies on initialize having set inputField; routes key input for this application to the
        // time item.
        SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(inputField, this, getApplicationProxy());
    }
}
