/*
 * A menu of three choices that sets the WLAN band for one profile, writes the choice straight to
 * the band property and closes. It listens to the band property from construction and to the
 * profile's lock property from initialize. A band change updates which item is marked, and a lock
 * value of 1 or 2 reverts pending edits, re-initializes the parent WlanSetupModel and closes the
 * page. setSelection uses each item's enabled flag as the "current choice" marker, and
 * getSelectedItemLabel reads that marker back. featureInvoked and performDefaultAction first check
 * editability through the settings mediator.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLEditMenuModel;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

public class WlanBandModel extends SLEditMenuModel implements
        IPropertyListener {
    /**
     * The band property. isSelected casts it to WlanBandConfigProperty when it has no provisional
     * value.
     */
    Property itemProperty = null;
    /**
     * Picks this profile's key from WlanConstants.WLAN_PROFILE_LOCKED, so it must be a valid index
     * into that array.
     */
    private int profileIndex = 0;
    private IntegerProperty profileLock = null;
    /**
     * The last lock value read in propertyChanged. Only 1 and 2 lead to any action.
     */
    private int lockState = 0;
    final Service notificationService = SystemManager.getService(INotifier.class);
    INotifier notifier = (INotifier) notificationService.getInterface(INotifier.class);

    /**
     * Stop receiving property updates when the model is disposed.
     */
    protected void dispose() {
        // Both the item property listener and the profile lock listener are removed here.
        itemProperty.removeListener(this);
        if (profileLock != null) {
            profileLock.removeListener(this);
        }
        super.dispose();
    }

    /**
     * @see cip.comp.SLEditMenuModel#processSave()
     */
    protected void processSave() {
        // The choice marks are refreshed before commit. The commit happens only when a provisional
        // value exists, and the page then closes with modified cleared.
        TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                "processSave");
        setSelection();

        if (itemProperty != null
                && itemProperty.getProvisionalIF().hasProvisionalValue()) {
            itemProperty.getProvisionalIF().commitProvisionalValue();

        }
        setModified(false);
        removeMe();
    }

    /**
     * @see cip.comp.SLEditMenuModel#processCancel()
     */
    protected void processCancel() {
        // Reverts any provisional band value and updates the marks to match the stored value
        // before the page closes.
        if (itemProperty != null) {
            itemProperty.getProvisionalIF().revertProvisionalValue();
            setSelection();
        }
        setModified(false);
        removeMe();

    }

    /**
     * Back is handled the same as cancel.
     */
    protected void processBack(Feature feature) {
        processCancel();
    }

    /**
     * @see cip.comp.SLEditMenuModel#processSelect()
     */
    protected void processSelect() {
        // The selected item's data is compared with the provisional value if one exists, otherwise
        // with the stored value. For example, stored 0 (auto) and choosing band_24 with data 1
        // sets 1, commits it at once, marks the page modified and redraws. Choosing the same value
        // writes nothing. The page closes in both cases.
        ListItemModel selectedItem = (ListItemModel) getSelectedEntry();

        if (itemProperty != null) {

            Object propertyValue = null;

            if (itemProperty.getProvisionalIF().hasProvisionalValue()) {
                propertyValue = itemProperty.getProvisionalIF()
                        .getProvisionalValue();
            } else {
                propertyValue = itemProperty.getPersistentValue();
            }

            if (!selectedItem.getData().equals(propertyValue)) {
                itemProperty.getProvisionalIF().setProvisionalValue(
                        selectedItem.getData());
                itemProperty.getProvisionalIF().commitProvisionalValue();
                setModified(true);
                setSelection();
                notifyUpdateToView(FIELD_LIST);
            }
        }
        removeMe();
    }

    /**
     * @see cip.comp.SLEditMenuModel#processRevert()
     */
    protected void processRevert() {
        // Unlike processCancel, this keeps the page open and redraws the list.
        if (itemProperty != null) {
            itemProperty.getProvisionalIF().revertProvisionalValue();
            setSelection();
        }
        setModified(false);
        notifyUpdateToView(FIELD_LIST);
    }

    /**
     * @see cip.comp.SLEditMenuModel#featureInvoked()
     */
    protected void featureInvoked(Feature f, int item) {
        // A non-editable profile only shows an alert. Both paths below remove the lock listener
        // before the page closes. Cancel goes to processBack and any other feature to
        // processSelect.
        if (!SettingsMediatorFactory.getMediator().isEditable(
                itemProperty.getName(), profileIndex)) {
            displayDisabledAlert();
            return;
        }

        if (f.getData().equals(Features.CANCEL)) {
            profileLock.removeListener(this);
            processBack();
        } else {
            profileLock.removeListener(this);
            processSelect();
        }
    }

    /**
     * @see cip.comp.SLEditMenuModel#performDefaultAction()
     */
    public void performDefaultAction() {
        if (!SettingsMediatorFactory.getMediator().isEditable(
                itemProperty.getName(), profileIndex)) {
            displayDisabledAlert();
            return;
        }
        int item = getSelectedIndex();
        // Returns when the list is empty or nothing is selected (index -1).
        if (getList().get().size() == 0 || item == -1)
            return;

        Object obj = getListItem(item);
        if (obj != null && obj instanceof ListItemModel)
            processSelect();
    }

    public WlanBandModel(String modelName, Property itemProperty,
            int profileIndex) {
        super(modelName);
        this.profileIndex = profileIndex;
        this.itemProperty = itemProperty;
        // The listener is added here, and dispose removes it, so every constructed model must be
        // disposed.
        this.itemProperty.addListener(this);

    }

    protected void initialize() {
        // The lock property is looked up through this profile's index. Its listener is removed in
        // featureInvoked, processLockState and dispose.
        this.profileLock = (IntegerProperty) SystemManager.getPropertyManager()
                .getProperty(
                        WlanConstants.WLAN_PROFILE_LOCKED[this.profileIndex]);
        profileLock.addListener(this);

        List menuItems = new DoublyLinkedList();
        ListItemModel item = new ListItemModel(ListItemType.TYPE_NORMAL,
                "band_auto", 0,
                PhraseTags.getPhraseText(3652),
                PhraseTags.getPhraseText(3652), null,
                false, true);
        // The data values 0, 1 and 2 match WLAN_AUTO_BAND, WLAN_24_BAND_ONLY and
        // WLAN_50_BAND_ONLY. processSelect writes these values to the property, while isSelected
        // matches items by id.
        item.setData(new Integer(0));
        menuItems.add(item);

        item = new ListItemModel(ListItemType.TYPE_NORMAL, "band_24", 1,
                PhraseTags.getPhraseText(3648),
                PhraseTags.getPhraseText(3648), null,
                true, true);
        item.setData(new Integer(1));
        menuItems.add(item);

        item = new ListItemModel(ListItemType.TYPE_NORMAL, "band_50", 2,
                PhraseTags.getPhraseText(3649),
                PhraseTags.getPhraseText(3649), null,
                false, true);
        item.setData(new Integer(2));
        menuItems.add(item);

        setList(menuItems);
        setSelection();
        setDynamicFeatures(getFeatures());
    }

    /**
     * @see cip.comp.SLEditMenuModel#getFeatures()
     */
    protected Feature[] getFeatures() {
        // Only slot 0 (Cancel) is filled.
        Feature[] f = new Feature[2];
        f[0] = cip.go4.Features.createApplicationFeature(cip.go4.Features.CANCEL,
                0);
        f[0].setEnabled(true);
        return f;
    }

    /**
     * Exactly one item is enabled when the value is 0, 1 or 2. For other values, such as -1, no
     * item is enabled. Each item is redrawn by its index.
     */
    public void setSelection() {
        List listItems = getList().get();
        ListItemModel item;
        for (int i = 0; i < listItems.size(); i++) {
            item = (ListItemModel) listItems.get(i);
            if (isSelected(item)) {
                item.setEnabled(true);
            } else {
                item.setEnabled(false);
            }
            updateListItem(item.getIndex());
        }
    }

    private boolean isSelected(ListItemModel item) {

        boolean bSelected = false;

        Integer bandType = null;

        WlanBandConfigProperty bandProperty;
        // A provisional value is wrapped in a new WlanBandConfigProperty so that the same check
        // methods apply to it as to the stored property.
        if (itemProperty.getProvisionalIF().hasProvisionalValue())
            bandProperty = new WlanBandConfigProperty((Integer) itemProperty
                    .getProvisionalIF().getProvisionalValue());
        else
            bandProperty = (WlanBandConfigProperty) itemProperty;

        if ("band_24".equals(item.getId())) {
            if (bandProperty.is24BandOnly())
                bSelected = true;
        } else if ("band_50".equals(item.getId())) {
            if (bandProperty.is50BandOnly())
                bSelected = true;
        } else if ("band_auto".equals(item.getId())) {
            if (bandProperty.isAutoBand())
                bSelected = true;
        }
        return bSelected;

    }

    /**
     * Returns the label of the first enabled item, which is the current choice after setSelection.
     * Returns "" when no item is enabled.
     */
    public String getSelectedItemLabel() {
        List listArray = getList().get();
        ListItemModel item = null;

        for (int i = 0; i < listArray.size(); i++) {
            if (((ListItemModel) listArray.get(i)).isEnabled()) {
                item = (ListItemModel) listArray.get(i);
                break;
            }
        }
        if (item == null)
            return "";
        else
            return item.getLabel();
    }

    protected void processLockState() {

        // Cancel the submenu if it is in edit.
        SLInputProxy submenuInputProxy = SLInputProxy
                .getInstance(this.getApplicationProxy().getAppName());

        // An edit is cancelled only if this model is the one watching input.
        if (submenuInputProxy.isEditing()
                && submenuInputProxy.getInputWatcher() == this) {
            cancelEdit();
        }

        if (theList != null) {
            ListIterator iter = theList.get().listIterator();

            while (iter.hasNext()) {
                ListItemModel curitem;
                Object o = iter.next();

                if (o instanceof ListItemModel) {
                    curitem = (ListItemModel) o;

                    // Items with a property drop any provisional value, and their data is reset to
                    // the property's value.
                    if (curitem.getProperty() != null) {
                        curitem.getProperty().getProvisionalIF()
                                .revertProvisionalValue();
                        curitem.setData(curitem.getPropertyValue());
                    }

                }
            }
        }
        profileLock.removeListener(this);
        ((WlanSetupModel) getParent()).initialize();
        removeMe();
    }

    public void propertyChanged(Property property) {
        // The lock key is matched to the property name without regard to case. Any other property,
        // such as the band, updates the choice marks.
        if (WlanConstants.WLAN_PROFILE_LOCKED[this.profileIndex]
                .equalsIgnoreCase(property.getName())) {
            this.lockState = ((Integer) property.getPersistentValue())
                    .intValue();
            if (this.lockState == 1
                    || this.lockState == 2) {
                processLockState();
            }
        } else {
            setSelection();
        }
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

}
