/*
 * Lists the accessory entries that are not Bluetooth devices and offers the selected entry's own
 * soft keys. Each change callback rebuilds the whole list from AccessoryData and keeps the
 * selected position within range. Details or Select opens a private DetailsModel page for the
 * selected entry. closeAccessory forwards a removal to every child page that implements
 * AccessoryIf. The static instance is set only between initialize and dispose, so other code
 * reaches the list only while it exists.
 */
package cip.accessories;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.ListItemModel;
import cip.comp.ListItemType;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;

import java.util.Enumeration;
import java.util.List;

/**
 * The list of the Accessories application: one row for each accessory that is not a Bluetooth
 * device (aux port, USB, key expansion modules), each with the soft keys of its entry; Details
 * opens the details of the selected one.
 */
public class AccListModel extends SLMenuModel {

    private static final String pageId = "AccessoriesMenu";
    /**
     * Row IDs are this prefix plus the device ID, e.g. "accdevice5" for device 5.
     */
    private static final String ROW_ID_PREFIX = "accdevice";

    private static AccListModel instance = null;

    public AccListModel() {
        super(pageId);
    }

    /** Returns the list while it is shown, else null. */
    public static AccListModel getInstance() {
        return instance;
    }

    protected void initialize() {
        instance = this;
        setTitle(PhraseTags.getPhraseText(1254));
        refreshDisplayList();
    }

    protected void dispose() {
        instance = null;
        super.dispose();
    }

    /** Rebuilds the rows from AccessoryData. */
    public synchronized void refreshDisplayList() {
        // The old index is read before the rows are cleared, so the selection can be restored by
        // position.
        int selected = getSelectedIndex();
        removeAllElements();
        int row = 0;
        for (int i = 0; i < AccessoryData.getDeviceListSize(); i++) {
            AccDevDataIF data = AccessoryData.getDeviceAt(i);
            // Skips missing entries, Bluetooth entries (type 8) and the add-a-Bluetooth-device
            // entry, which belong to other screens.
            if (data == null || data.getDeviceType() == 8 || data.getDeviceType() == AddBTDevData.AddBTDevType) {
                continue;
            }
            // The row number counts only the rows shown, so it can differ from the index i in
            // AccessoryData.
            ListItemModel item = new ListItemModel(ListItemType.TYPE_VALUEMENU, ROW_ID_PREFIX + data.getDeviceId(),
                    row++, data.getName(), data.getRightStatusText(), null, data.isActive(), true);
            item.setData(data);
            getList().addLast(item);
        }
        notifyUpdateToView(9);
        // Keeps the old position if it still exists, uses 0 if nothing was selected, and otherwise
        // moves to the last row; e.g. index 4 with 3 rows left becomes 2.
        setSelectedIndex(selected < row ? (selected < 0 ? 0 : selected) : row - 1);
        // Soft keys depend on the selected row, so they are recomputed after the selection is
        // restored.
        setDynamicFeatures(getFeatures());
    }

    /**
     * Every add, remove or change callback rebuilds the whole list, not just the row for data.
     */
    public void addMenuItemAt(AccDevDataIF data) {
        refreshDisplayList();
    }

    public void removeMenuItemAt(AccDevDataIF data) {
        refreshDisplayList();
    }

    public void refreshListItem(AccDevDataIF data) {
        refreshDisplayList();
    }

    /**
     * An accessory changed while shown: its row is rebuilt, and the soft keys follow when it is
     * the selected one.
     */
    public void updateDataInFocus(AccDevDataIF data, int updateFiredFrom) {
        refreshDisplayList();
    }

    /** Tells the children showing <i>data</i> that it is gone. */
    public void closeAccessory(AccDevDataIF data) {
        // A null enumeration is treated as having no children; each child decides by itself
        // whether data is the entry it shows.
        Enumeration e = getChildren();
        while (e != null && e.hasMoreElements()) {
            Object child = e.nextElement();
            if (child instanceof AccessoryIf) {
                ((AccessoryIf) child).close(data);
            }
        }
    }

    protected Feature[] getFeatures() {
        // With no selected row, or a row without an entry, the only soft key is Exit.
        ListItemModel item = (ListItemModel) getSelectedEntry();
        if (item != null && item.getData() instanceof AccDevDataIF) {
            return ((AccDevDataIF) item.getData()).getFeatures();
        }
        Feature[] exit = new Feature[1];
        exit[0] = Features.createApplicationFeature(Features.EXIT, 0);
        return exit;
    }

    protected void featureInvoked(Feature feature, int index) {
        if (feature.getData().equals(Features.EXIT)) {
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        } else if (feature.getData().equals(Features.BACK)) {
            removeMe();
        } else if (feature.getData().equals(Features.DETAILS) || feature.getData().equals(Features.SELECT)) {
            performDefaultAction();
        }
    }

    protected boolean canInvokeBySelect(ListItemModel item) {
        return item != null && item.getData() instanceof AccDevDataIF;
    }

    /** Opens the details of the selected accessory. */
    protected SLComponentModel createChildModel(ListItemModel item) {
        // Rows without an entry open nothing.
        if (item == null || !(item.getData() instanceof AccDevDataIF)) {
            return null;
        }
        DetailsModel details = new DetailsModel((AccDevDataIF) item.getData());
        // The view is built around the model and not kept here; only the model is returned.
        new SLComponentView(details, new SLFullDisplay(""));
        return details;
    }

    /** The details page of one accessory: one row for each AccDevData.Info. */
    private static class DetailsModel extends SLMenuModel implements AccessoryIf {

        private final AccDevDataIF data;

        DetailsModel(AccDevDataIF data) {
            super("AccessoryDetails");
            this.data = data;
        }

        protected void initialize() {
            setTitle(data.getNameForDetailPage());
            removeAllElements();
            List rows = data.getDetailsData();
            for (int i = 0; i < rows.size(); i++) {
                AccDevData.Info info = (AccDevData.Info) rows.get(i);
                // Row IDs are "detail" plus the row position, e.g. "detail0" for the name row.
                getList().addLast(new ListItemModel(ListItemType.TYPE_VALUE, "detail" + i, i, info.getName(),
                        info.getValue(), null, true, false));
            }
            notifyUpdateToView(9);
            setDynamicFeatures(getFeatures());
        }

        /**
         * A new one-element Back array on each call.
         */
        protected Feature[] getFeatures() {
            Feature[] back = new Feature[1];
            back[0] = Features.createApplicationFeature(Features.BACK, 0);
            return back;
        }

        protected void featureInvoked(Feature feature, int index) {
            if (feature.getData().equals(Features.BACK) || feature.getData().equals(Features.EXIT)) {
                removeMe();
            }
        }

        /**
         * Detail rows open no further pages.
         */
        protected SLComponentModel createChildModel(ListItemModel item) {
            return null;
        }

        /**
         * Closes only for the exact entry object this page was built with.
         */
        public void close(AccDevDataIF closed) {
            if (closed == data) {
                removeMe();
            }
        }
    }
}
