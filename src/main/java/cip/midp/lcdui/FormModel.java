/*
 * Keeps the list feature's elements as FormItemDisplay objects, one per ItemData, and rebuilds,
 * inserts, replaces or deletes them as the form's items change. Each new display gets the full
 * display as parent and is initialized and registered with the view before it joins the list; a
 * removed display is disposed. The last highlighted item, found by name, decides which commands
 * become dynamic features and receives item command invocations.
 */
package cip.midp.lcdui;

import cip.app.Feature;
import cip.g3.r2d.Rect;
import cip.midp.midlet.MIDletManager;
import cip.util.ListIterator;

import javax.microedition.lcdui.Command;

public class FormModel extends DisplayableModel {

    protected String statusText;
    private final FormFullDisplay theFullDisplay;
    private final ListView theView;
    /**
     * Set by highlite; null until an item is highlighted, or when no display matches the name.
     */
    private FormItemDisplay lastSelectedItem;
    private FormItemDisplay itemDisplayVariable;
    private final FormData formData;
    private final ListFeature listFeature;
    /**
     * When false, the next highlite skips recomputing commands once and then resets this to true.
     */
    private boolean isDynamicFeaturesChanged = true;

    public FormModel(String theName, Feature aFeature,
            FormFullDisplay theFullDisplay, ListView theView) {
        super(theName, aFeature);
        formData = (FormData) aFeature.getData();
        listFeature = (ListFeature) aFeature;

        this.theFullDisplay = theFullDisplay;
        this.theView = theView;
    }

    /**
     * Disposes and clears the current displays first, so calling it again rebuilds the list from
     * formData.formItems rather than adding to it.
     */
    public void initialize() {
        FormItemDisplay itemDisplay;

        for (ListIterator it = listFeature.getElements().get().listIterator();
                it.hasNext();) {
            ((FormItemDisplay) it.next()).dispose();
        }
        listFeature.getElements().get().clear();
        for (int i = 0; i < formData.formItems.size(); i++) {
            ItemData iData = (ItemData) formData.formItems.elementAt(i);
            // The parent must be set before the display is created, since displays reach it when
            // their layout or traversal state changes.
            iData.theParent = theFullDisplay;
            itemDisplay = iData.createItemDisplay(getApplicationProxy().getDrawInfo());
            itemDisplay.initialize();
            itemDisplay.register(theView);
            listFeature.getElements().addLast(itemDisplay);
        }

        onCommandsChanged();
    }

    /**
     * Item features are ignored while no item is highlighted; a Command payload goes to the item's
     * listener, anything else to the item, and the commands are refreshed only if the item reports
     * it handled it.
     */
    protected void featureInvoked(Feature aFeature, int entryMode) {

        if (aFeature instanceof ItemFeature) {
            if (lastSelectedItem != null) {
                ItemData iData = (ItemData) lastSelectedItem.getFeature().getData();
                if (aFeature.getData() instanceof Command) {
                    itemCommandAction((Command) aFeature.getData(), iData);
                } else if (lastSelectedItem.featureInvoked(aFeature)) {
                    onCommandsChanged();
                }
            }
        } else {
            super.featureInvoked(aFeature, entryMode);
        }
    }

    /**
     * A missing listener drops the command; listener exceptions go to
     * MIDletManager.handleException.
     */
    private void itemCommandAction(Command itemCom, ItemData iData) {
        try {
            if (iData.cmdListener != null) {
                iData.cmdListener.commandAction(itemCom, iData.theItem);
            }
        } catch (Throwable t) {
            MIDletManager.handleException(t);
        }
    }

    public void childUpdate(int location, Object changedChildID,
            Object eventObject) {
        notifyUpdateToView();
    }

    private final FormItemDisplay getItemDisplay(int index) {
        return (FormItemDisplay) (listFeature.getElements().get().get(index));
    }

    /**
     * Returns the first display with that name, or null.
     */
    private final FormItemDisplay getItemDisplay(String name) {
        FormItemDisplay itemDisplay;
        FormItemDisplay sameNameItemDisplay;

        sameNameItemDisplay = null;
        for (ListIterator it = listFeature.getElements().get().listIterator();
                it.hasNext();) {
            itemDisplay = (FormItemDisplay) it.next();
            if (itemDisplay.getName().equals(name)) {
                sameNameItemDisplay = itemDisplay;
                break;
            }
        }
        return sameNameItemDisplay;
    }

    protected void dispose() {
        FormItemDisplay itemDisplay;
        for (ListIterator it = listFeature.getElements().get().listIterator();
                it.hasNext();) {
            itemDisplay = (FormItemDisplay) it.next();
            itemDisplay.dispose();
        }
        listFeature.getElements().get().clear();
    }

    protected final void activate(int entry) {
    }

    public void pauseMe() {
    }

    public void resumeMe() {
    }

    /**
     * While the item edits offscreen, form and item commands are withheld and only its system
     * features remain; with no item, only the form commands are offered.
     */
    public void onCommandsChanged() {
        ItemData iData = null;
        if (lastSelectedItem != null) {

            iData = (ItemData) lastSelectedItem.getFeature().getData();

            setDynamicFeatures(lastSelectedItem.getSystemFeatureSet(),
                    iData.isOffscreenEditing ? null : formData.commands,
                    iData.isOffscreenEditing ? null : iData.commands);
        } else {
            setDynamicFeatures(null, formData.commands, null);
        }

    }
    /** Item updating
     */
    public void itemDataChanged(int index, Object eventObject) {
        // Failures are logged as warnings rather than thrown to the caller.
        try {
            FormItemDisplay itemDisplay = getItemDisplay(index);
            if (itemDisplay != null) {
                itemDisplay.itemDataChanged(eventObject);
            }
        } catch (Exception ex) {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                    ex.toString());
        }
    }

    /**
     * Example: after updateDynamicFeatures(false), one highlite keeps the current commands and
     * sets the flag back, so the next highlite recomputes them.
     */
    protected void highlite(String itemName) {
        super.highlite(itemName);
        lastSelectedItem = getItemDisplay(itemName);
        if (isDynamicFeaturesChanged) {
            onCommandsChanged();
        }
        if (!isDynamicFeaturesChanged) {
            isDynamicFeaturesChanged = true;
        }
    }

    public void setSelectedItem(int index) {
        notifyHighliteThisToView(getItemDisplay(index).getName());
    }

    public void deleteItem(int index) {
        try {
            FormItemDisplay iDisplay = getItemDisplay(index);

            if (iDisplay != null) {
                listFeature.removeElement(iDisplay);
                iDisplay.dispose();
            }
        } catch (Exception ex) {
            TraceDefaults.traceInterface.warn(getClass().getName(),
                    "deleteItem", ex.getMessage());
        }
    }

    public void deleteAllItems() {
        // Displays are collected before removeAllElements so each can still be disposed once the
        // list is empty.
        FormItemDisplay[] theItemList = new FormItemDisplay[listFeature.getElements().get().size()];
        for (int i = 0; i < listFeature.getElements().get().size(); i++) {
            theItemList[i] = getItemDisplay(i);
        }
        listFeature.removeAllElements();

        for (int j = 0; j < theItemList.length; j++) {
            theItemList[j].dispose();
        }
    }

    public void updateDynamicFeatures(boolean update) {
        isDynamicFeaturesChanged = update;
    }

    public void setItem(int index, ItemData data, boolean insert) {
        // An index equal to the current size means append rather than insert.
        boolean append = (index == listFeature.getElements().look().size());
        data.theParent = theFullDisplay;
        FormItemDisplay iDisplay = data.createItemDisplay(getApplicationProxy().getDrawInfo());
        iDisplay.initialize();
        iDisplay.register(theView);
        if (insert) {
            if (append) {
                listFeature.appendElement(iDisplay);
            } else {
                listFeature.insertElement(index, iDisplay);
            }
        } else {
            // The old display is disposed only after the new one has taken its slot.
            FormItemDisplay oDisplay = getItemDisplay(index);

            listFeature.setElement(index, iDisplay);
            if (oDisplay != null) {
                oDisplay.dispose();
            }
        }
    }

    /**
     * Only custom items have repaintable content; other indexes are ignored.
     */
    public void repaintCustomItemContent(int index, Rect rect) {
        FormItemDisplay iDisplay = getItemDisplay(index);
        if (iDisplay instanceof CustomItemDisplay) {
            theFullDisplay.repaintCustomItemContent((CustomItemDisplay) iDisplay, rect);
        }

    }
}
