/*
 * Builds and maintains the Sounds preferences menu. initialize looks up the device properties it
 * reads, registers this model as their listener and fills the list; dispose removes the listeners
 * and clears the list. createMenuItems turns current property values into rows whose value text is
 * a localized phrase, and propertyChanged keeps those labels, or the whole list for a ring-locale
 * change, in step afterwards. Selecting a row either toggles and commits the keypad tone in place
 * or opens a submenu from createChildModel; the ringtone submenu opens only after
 * allowLineEditMenu passes, otherwise an alert child appears. initialize must run before
 * createMenuItems or propertyChanged, since both dereference the fields it sets.
 */
package cip.prefs;

import cip.app.Feature;
import cip.callagent.LineProperty;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.Provisional;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.sys.SystemManager;

import java.util.Enumeration;

/**
 * <p>SoundSettingModel - Sounds settings menu model</p>
 */
public final class SoundSettingModel extends SLEditMenuModel
        implements IPropertyListener {
    static final String pageId = "Sounds";
    /**
     * Active line filter index; it chooses which line's ringtone name is shown. It is set in
     * initialize and cleared in dispose.
     */
    private IntegerProperty theActiProperty = null;
    /**
     * lineRingProp.get(i) yields the key passed to ringListProp.getValue, whose result supplies
     * the ringtone display name shown on the ringtone row.
     */
    private LineRingProperty lineRingProp = null;
    private RingListProperty ringListProp = null;
    /**
     * Ring locale setting; when it is null, createMenuItems adds none of the vibrate, ringer
     * output, ringtone or headset rows.
     */
    private IntegerProperty ringLocale = null;
    private BooleanProperty keypadToneProp = null;

    /**
     * Compared against ringLocale: the ringtone row is built only for RINGLOCALE_DEFAULT, and a
     * change to RINGLOCALE_JAPAN removes it.
     */
    public static final int RINGLOCALE_DEFAULT = 0x00;
    public static final int RINGLOCALE_JAPAN = 0x01;

    public static final boolean FEATURE_2ND_MIC_UI = true;

    public SoundSettingModel() {
        super(pageId);
        setTitle(PhraseTags.getPhraseText(7053));
    }

    public void initialize() {
        // Lookups happen here rather than in the constructor, so these fields stay null until the
        // page is initialized.
        theActiProperty = (IntegerProperty) SystemManager.getPropertyManager()
                .getProperty("device.sessionui.activefilter");
        lineRingProp = (LineRingProperty) Property.getProperty("device.preferences.rings.lines");
        ringListProp = (RingListProperty) Property.getProperty("device.preferences.rings.info");

        ringLocale = (IntegerProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.config.vendorconfig.ringlocale");

        // Each key registered here has a matching removeListener in dispose; keep the two lists
        // matched when adding keys.
        SystemManager.getPropertyManager().addListener(this,
                "device.settings.config.vendorconfig.ringlocale");
        SystemManager.getPropertyManager().addListener(this,
                "device.preferences.rings.lines");

        SystemManager.getPropertyManager().addListener(this,
                "device.prefs.linefilter.selectedindex");

        SystemManager.getPropertyManager().addListener(this,
                "device.sessionui.activefilter");

        SystemManager.getPropertyManager().addListener(this,
                "device.preferences.ringeroutput");

        SystemManager.getPropertyManager().addListener(this,
                "device.settings.mediamanager.headsetsidetone");

        SystemManager.getPropertyManager().addListener(this,
                "device.settings.mediamanager.handsetbkgndnoisereduction");

        // The list is emptied and rebuilt before the view is told to replace it. The first row is
        // selected before getFeatures runs, because getFeatures reads the selection to choose
        // between ON and OFF.
        theList = getList();
        removeAllElements();
        createMenuItems();
        notifyUpdateToView(FIELD_REPLACE_LIST);
        setSelectedIndex(0);
        setDynamicFeatures(getFeatures());
    }

    protected void dispose() {
        SystemManager.getPropertyManager().removeListener(this,
                "device.settings.config.vendorconfig.ringlocale");
        SystemManager.getPropertyManager().removeListener(this,
                "device.preferences.rings.lines");
        SystemManager.getPropertyManager().removeListener(this,
                "device.sessionui.activefilter");
        SystemManager.getPropertyManager().removeListener(this,
                "device.prefs.linefilter.selectedindex");
        SystemManager.getPropertyManager().removeListener(this,
                "device.preferences.ringeroutput");
        SystemManager.getPropertyManager().removeListener(this,
                "device.settings.mediamanager.headsetsidetone");
        SystemManager.getPropertyManager().removeListener(this,
                "device.settings.mediamanager.handsetbkgndnoisereduction");
        // References are cleared only after the listeners are removed, since propertyChanged
        // dereferences them.
        theActiProperty = null;
        lineRingProp = null;
        ringListProp = null;
        ringLocale = null;
        removeAllElements();
    }

    protected void pauseMe() {
    }

    protected void resumeMe() {
    }


    /**
     * Rows are numbered in insertion order by index++, so positions shift with what is present.
     * With ringLocale at RINGLOCALE_DEFAULT and a noise reduction property, the rows are vibrate
     * 0, ringerOutput 1, ringtone 2, headset 3, handsetBkgndNR 4, KeypadTone 5. With any other
     * locale there is no ringtone row, so headset is 2, handsetBkgndNR 3 and KeypadTone 4.
     */
    protected void createMenuItems() {
        int index = 0;
        // Stored in the field and also handed to the KeypadTone row, whose provisional and
        // persistent values are read later.
        keypadToneProp = (BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.sound.keypadtone");

        // label for the ringer output submenu
        RingerOutputProperty ringerOutputProp = (RingerOutputProperty)
                SystemManager.getPropertyManager().getProperty("device.preferences.ringeroutput");

        // Ringer output values 0, 1 and 2 each map to a phrase; any other value leaves the label
        // empty.
        String ringerOutputLabel = "";
        if (ringerOutputProp.getValue() == 0)
            ringerOutputLabel = PhraseTags.getPhraseText(7232);
        else if (ringerOutputProp.getValue() == 1)
            ringerOutputLabel = PhraseTags.getPhraseText(7233);
        else if (ringerOutputProp.getValue() == 2)
            ringerOutputLabel = PhraseTags.getPhraseText(7234);
        // label for the headset sidetone submenu
        IntegerProperty sidetoneProp = (IntegerProperty)
                SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.headsetsidetone");

        String sidetoneLabel = "";


        // Sidetone values 0, 1, 2 and 4 each have a phrase; 3 and any other value leave the label
        // empty. propertyChanged repeats this mapping, so both places must change together.
        if (sidetoneProp.getValue() == 0)
            sidetoneLabel = PhraseTags.getPhraseText(4364);
        else if (sidetoneProp.getValue() == 1)
            sidetoneLabel = PhraseTags.getPhraseText(4363);
        else if (sidetoneProp.getValue() == 2)
            sidetoneLabel = PhraseTags.getPhraseText(4365);
        else if (sidetoneProp.getValue() == 4)
            sidetoneLabel = PhraseTags.getPhraseText(4367);

        if (ringLocale != null) {
            ListItemModel model = new ListItemModel(
                    ListItemType.TYPE_MENU,
                    "vibrate",
                    index++,
                    PhraseTags.getPhraseText(7000),
                    "",
                    null,
                    true,
                    false);

            theList.addLast(model);

            ListItemModel model1 = new ListItemModel(
                    ListItemType.TYPE_VALUEMENU,
                    "ringerOutput",
                    index++,
                    PhraseTags.getPhraseText(7002),
                    ringerOutputLabel,
                    null,
                    true,
                    true);

            theList.addLast(model1);

            // The ringtone row is added only for the default locale.
            if (ringLocale.getValue() == RINGLOCALE_DEFAULT) {

                String ringtoneLabel = "";
                // A negative active filter skips the lookup and leaves the value empty. Otherwise
                // the active index selects the line's ring key, which selects the ring entry whose
                // display name is shown.
                if (theActiProperty.getValue() >= 0) {
                    ringtoneLabel = ringListProp.getValue(lineRingProp.get(theActiProperty.getValue())).getDisplayName();
                }

                ListItemModel model2 = new ListItemModel(
                        ListItemType.TYPE_VALUEMENU,
                        "ringtone",
                        index++,
                        PhraseTags.getPhraseText(3884),
                        ringtoneLabel,
                        null,
                        true,
                        true);
                theList.addLast(model2);
            }

            ListItemModel model2 = new ListItemModel(
                    ListItemType.TYPE_VALUEMENU,
                    "headset",
                    index++,
                    PhraseTags.getPhraseText(1452),
                    sidetoneLabel,
                    null,
                    true,
                    true);
            theList.addLast(model2);

        }

        IntegerProperty noiseReductionProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.handsetbkgndnoisereduction");
        // This row does not depend on ringLocale and is added only when the property exists.
        if (noiseReductionProp != null) {
            int noiseReductionVal = 0;
            String noiseReductionLabel = "";
            if (noiseReductionProp != null)
                noiseReductionVal = noiseReductionProp.getValue();
            // Bands are tested from the highest down, so 30 gives 7409, 20 gives 7410, 12 gives
            // 7411 and 5 gives 7412, while a negative value leaves the label empty.
            if (noiseReductionVal >= 24)
                noiseReductionLabel = PhraseTags.getPhraseText(7409);
            else if (noiseReductionVal >= 18)
                noiseReductionLabel = PhraseTags.getPhraseText(7410);
            else if (noiseReductionVal >= 10)
                noiseReductionLabel = PhraseTags.getPhraseText(7411);
            else if (noiseReductionVal >= 0)
                noiseReductionLabel = PhraseTags.getPhraseText(7412);

            ListItemModel model3 = new ListItemModel(
                    ListItemType.TYPE_VALUEMENU,
                    "handsetBkgndNR",
                    index++,
                    PhraseTags.getPhraseText(7408),
                    noiseReductionLabel,
                    null,
                    true,
                    true);
            theList.addLast(model3);
        }
        // The keypad tone toggle is always the last row and is the only row here with a property
        // attached; its initial value text is the string 0.
        ListItemModel model4 = new ListItemModel(ListItemType.TYPE_TOGGLE,
                "KeypadTone",
                index++,
                PhraseTags.getPhraseText(7003),
                "0",
                keypadToneProp,
                true,
                false);
        theList.addLast(model4);
    }

    /**
     * SELECT, ON and OFF all go to performDefaultAction, which acts on whichever row is selected.
     * EXIT and BACK close this page, and anything else is passed on with deferFeature.
     */
    protected void featureInvoked(cip.app.Feature feature, int index) {
        cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(), "featureInvoked", " getSelectedIndex()= " + getSelectedIndex() + " theFeature= " + feature.getData());
        ListItemModel li = (ListItemModel) getSelectedEntry();

        if (feature.getData().equals(Features.SELECT)
                || feature.getData().equals(Features.ON)
                || feature.getData().equals(Features.OFF)) {
            if (li != null && li instanceof ListItemModel)
                performDefaultAction();
        } else if (feature.getData().equals(Features.EXIT)
                || feature.getData().equals(Features.BACK)) {
            removeMe();
        } else {
            deferFeature(feature, index);
        }
    }

    /**
     * Maps a row id to the submenu model opened for it, and gives each model a new SLComponentView
     * with a menu full display whose reference is not kept here. Ids with no submenu, such as
     * KeypadTone, yield null.
     */
    protected SLComponentModel createChildModel(cip.comp.ListItemModel item) {
        SLMenuModel theMenuModel = null;
        if (item.getId().equals("ringtone")) {
            theMenuModel = new RingMenuModel();
            new SLComponentView(theMenuModel, new SLMenuFullDisplay(""));
        } else if (item.getId().equals("vibrate")) {
            theMenuModel = new VibrateSettingModel();
            new SLComponentView(theMenuModel, new SLMenuFullDisplay(""));
        } else if (item.getId().equals("ringerOutput")) {
            theMenuModel = new RingerOutputModel();
            new SLComponentView(theMenuModel, new SLMenuFullDisplay(""));
        } else if (item.getId().equals("headset")) {
            theMenuModel = new HeadsetSidetoneModel();
            new SLComponentView(theMenuModel, new SLMenuFullDisplay(""));
        } else if (item.getId().equals("handsetBkgndNR")) {
            theMenuModel = new HandsetBkgndNoiseReductionModel();
            new SLComponentView(theMenuModel, new SLMenuFullDisplay(""));
        }
        return theMenuModel;
    }

    /**
     * The ringtone row reaches the superclass only when allowLineEditMenu passes; when it fails,
     * that method has already opened the denial alert.
     */
    public void performDefaultAction() {
        ListItemModel li = (ListItemModel) getSelectedEntry();
        if (li == null)
            return;
        if (li.getId().equals("ringtone")) {
            if(allowLineEditMenu()) {
                super.performDefaultAction();
            } 
        } else if (ListItemType.TYPE_TOGGLE == li.getType() && li.getId().equals("KeypadTone")) {
            editToggle(li);
            boolean value = false;
            Provisional provisional = li.getProperty().getProvisionalIF();
            if (provisional.hasProvisionalValue()) {
                value = ((Boolean) provisional.getProvisionalValue()).booleanValue();
            } else
                value = ((Boolean) li.getProperty().getPersistentValue()).booleanValue();
            BooleanProperty keypadToneProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.sound.keypadtone");

            keypadToneProp.setValue(value);
            li.setLabelValue(keypadToneProp.getValue() ? "On" : "Off");
            keypadToneProp.commit();
        } else {
            super.performDefaultAction();
        }
    }

    /**
     * Flips the provisional value of the row's boolean property, copies it into the row data and
     * redraws that row. Soft keys are refreshed only when the edited row is the selected one,
     * since getFeatures reads the selection.
     */
    protected void editToggle(ListItemModel item) {
        ((BooleanProperty) item.getProperty()).toggleProvisionalValue();
        item.setData(item.getProperty().getProvisionalIF().getProvisionalValue());

        updateListItem(item.getIndex());

        if (item.getIndex() == getSelectedIndex())
            setDynamicFeatures(getFeatures());
    }

    /**
     * Returns true only when some property under device.callagent.lines has line type 1 and
     * device.settings.fullyregistered is true. A PropertyException while listing lines counts as
     * no lines, and one while reading registration counts as not registered. On a false result it
     * also builds an EditDeniedAlertModel with a full display, then adds and opens it as a child.
     */
    private boolean allowLineEditMenu() {

        boolean b_lineExist = false;
        Enumeration lineProps;
        boolean fullyRegistered;

        //check for line exist
        try {
            lineProps = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        } catch (PropertyException e) {
            lineProps = null;
        }

        try {
            fullyRegistered = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered")).getValue();
        } catch (PropertyException e) {
            fullyRegistered = false;
            e.printStackTrace();
        }

        if (lineProps != null) {
            while (lineProps.hasMoreElements()) {
                LineProperty line = (LineProperty) lineProps.nextElement();
                // The first matching line is enough, so the loop stops there.
                if (line.getLineType() == 1) {
                    b_lineExist = true;
                    break;
                }

            }
        }
        if (b_lineExist == false || fullyRegistered == false) {
            cip.callui.TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "Display the alert cause no line exist");
            String alertTitle = null;
            String alertSubTitle = null;
            alertTitle = PhraseTags.getPhraseText(4230);
            alertSubTitle = PhraseTags.getPhraseText(4322);
            EditDeniedAlertModel editDeniedAlertModel = new EditDeniedAlertModel(alertTitle, alertSubTitle);
            new SLComponentView(editDeniedAlertModel, new SLFullDisplay(""));
            addChild(editDeniedAlertModel);
            openChild(editDeniedAlertModel.getName());

            return false;
        }
        else {
            return true;
        }

    }

    /**
     * Slot 0 is always BACK. Slot 1 stays null unless the selected row is a toggle; then it offers
     * the opposite of the current value, preferring a pending provisional value over the
     * persistent one. So a keypad tone that is on offers OFF.
     */
    protected Feature[] getFeatures() {
        Feature[] fSet = new Feature[2];
        fSet[0] = Features.createApplicationFeature(Features.BACK);

        ListItemModel li = (ListItemModel) getSelectedEntry();
        if (li != null && ListItemType.TYPE_TOGGLE == li.getType()) {
            boolean select = false;
            Provisional provisional = li.getProperty().getProvisionalIF();
            if (provisional.hasProvisionalValue())
                select = ((Boolean) provisional.getProvisionalValue()).booleanValue();
            else
                select = ((Boolean) li.getProperty().getPersistentValue()).booleanValue();

            //create the feature

            fSet[1] = Features.createApplicationFeature(select ? Features.OFF : Features.ON);
        }
        return fSet;
    }

    /**
     * The first three keys form one if/else chain, and the last three are separate checks. Each of
     * those three updates only its own row's label and does nothing when that row is absent.
     */
    public void propertyChanged(Property property) {
        String propertyName = property.getName();
        if (propertyName.equals("device.settings.config.vendorconfig.ringlocale")) {
            // A switch to RINGLOCALE_JAPAN only removes the ringtone row; any other value rebuilds
            // the whole list, which brings the ringtone row back when the locale is the default.
            // Either way the view is told to replace its list, and when highlited is set the
            // selection returns to the first row.
            if (ringLocale.getValue() == RINGLOCALE_JAPAN) {
                removeListItem((ListItemModel) getListItem("ringtone"), true);
            } else {
                String ringtoneLabel = "";
                if (theActiProperty.getValue() >= 0) {
                    ringtoneLabel = ringListProp.getValue(lineRingProp.get(theActiProperty.getValue())).getDisplayName();
                }
                removeAllElements();
                createMenuItems();
            }
            notifyUpdateToView(FIELD_REPLACE_LIST);
            if (highlited)
                setSelectedIndex(0);
        } else if (propertyName.equals("device.sessionui.activefilter")) {
            // Recomputed the same way as in createMenuItems; a negative active filter sets the
            // label to empty.
            ListItemModel ringtone = (ListItemModel) getListItem("ringtone");
            if (ringtone != null) {
                String ringtoneLabel = "";
                if (theActiProperty.getValue() >= 0) {
                    ringtoneLabel = ringListProp.getValue(lineRingProp.get(theActiProperty.getValue())).getDisplayName();
                }
                ringtone.setLabelValue(ringtoneLabel);
            }
        } else if (propertyName.equals("device.preferences.rings.lines")) {
            // Unlike the active filter branch, a negative active filter here leaves the existing
            // label untouched instead of clearing it.
            ListItemModel ringtone = (ListItemModel) getListItem("ringtone");
            if (ringtone != null) {
                if (theActiProperty.getValue() >= 0) {
                    String ringLabel = ringListProp.getValue(lineRingProp.get(theActiProperty.getValue())).getDisplayName();
                    if (ringLabel != ringtone.getLabelValue()) {
                        ringtone.setLabelValue(ringLabel);
                    }
                }
            }
        }

        if (propertyName.equals("device.preferences.ringeroutput")) {
            RingerOutputProperty ringerOutputProp = (RingerOutputProperty)
                    SystemManager.getPropertyManager().getProperty("device.preferences.ringeroutput");

            String ringerOutputLabel = "";
            if (ringerOutputProp.getValue() == 0)
                ringerOutputLabel = PhraseTags.getPhraseText(7232);
            else if (ringerOutputProp.getValue() == 1)
                ringerOutputLabel = PhraseTags.getPhraseText(7233);
            else if (ringerOutputProp.getValue() == 2)
                ringerOutputLabel = PhraseTags.getPhraseText(7234);
            ListItemModel item = (ListItemModel) getListItem("ringerOutput");
            if (item != null)
                item.setLabelValue(ringerOutputLabel);
        }
        if (propertyName.equals("device.settings.mediamanager.headsetsidetone")) {
            IntegerProperty sidetoneProp = (IntegerProperty)
                    SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.headsetsidetone");
            String sidetoneLabel = "";
            if (sidetoneProp.getValue() == 0)
                sidetoneLabel = PhraseTags.getPhraseText(4364);
            else if (sidetoneProp.getValue() == 1)
                sidetoneLabel = PhraseTags.getPhraseText(4363);
            else if (sidetoneProp.getValue() == 2)
                sidetoneLabel = PhraseTags.getPhraseText(4365);
            else if (sidetoneProp.getValue() == 4)
                sidetoneLabel = PhraseTags.getPhraseText(4367);
            ListItemModel item = (ListItemModel) getListItem("headset");
            if (item != null)
                item.setLabelValue(sidetoneLabel);
        }
        if (propertyName.equals("device.settings.mediamanager.handsetbkgndnoisereduction")) {
            IntegerProperty noiseReductionProp = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.mediamanager.handsetbkgndnoisereduction");

            // If the property is missing, the value stays 0, which falls in the lowest band.
            int noiseReductionVal = 0;
            String noiseReductionLabel = "";

            if (noiseReductionProp != null)
                noiseReductionVal = noiseReductionProp.getValue();

            if (noiseReductionVal >= 24)
                noiseReductionLabel = PhraseTags.getPhraseText(7409);
            else if (noiseReductionVal >= 18)
                noiseReductionLabel = PhraseTags.getPhraseText(7410);
            else if (noiseReductionVal >= 10)
                noiseReductionLabel = PhraseTags.getPhraseText(7411);
            else if (noiseReductionVal >= 0)
                noiseReductionLabel = PhraseTags.getPhraseText(7412);

            ListItemModel item = (ListItemModel) getListItem("handsetBkgndNR");
            if (item != null) {
                item.setLabelValue(noiseReductionLabel);
            }
        }

    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    /**
     * Alert opened by allowLineEditMenu when the ringtone submenu is refused. Its feature set is
     * built on first request and reused after that: slot 0 empty, slot 1 OK.
     */
    class EditDeniedAlertModel extends SLAlertModel {
        Feature[] featureSet = null;

        EditDeniedAlertModel(String title, String subtitle) {
            super(title, subtitle);
        }

        protected void featureInvoked(Feature a_feature, int index) {
            // Only OK is handled; other features are ignored.
            if (a_feature.getData().equals(Features.OK)) {
                performDefaultAction();
            }
        }

        protected Feature[] getFeatures() {
            if (featureSet == null) {
                featureSet = new Feature[2];
                featureSet[0] = null;
                featureSet[1] = Features.createApplicationFeature(Features.OK);
                featureSet[1].setMode(0);
            }
            return featureSet;
        }
    }
}
