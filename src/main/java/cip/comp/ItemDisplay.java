package cip.comp;

import cip.app.Feature;
import cip.app.FeatureManager;
import cip.app.State;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.util.BooleanValue;
import cip.util.IntegerValue;
import cip.util.ObjectValue;
import cip.util.StringValue;

/**
 * <p>Title: </p>
 * <p>Description:This class implements an item that is displayed on the
 * display. The item is controlled by a model or is itself a model.</p>
 */
public abstract class ItemDisplay implements ItemInterface, FeatureManager, Widget2DisplayIF {
    // This is the label of the item.
    private StringValue label = new StringValue();
    // The name of the item.
    private final String name;
    // This is the imbedded data that is needed to manage the display.
    private ObjectValue data = new ObjectValue();
    // This is the actual item state.
    private IntegerValue state = new IntegerValue();
    // This flag indicates whether or not the item is visible.
    // This flag is [ set/clear ] by [ setIsVisible ].
    private final BooleanValue isVisible = new BooleanValue(false);
    // This is the icon manager that provides the icons for the item.
    private final IconManagerIF iconManager =
        (IconManagerIF) SystemManager.getService(IconManagerIF.class).getInterface(IconManagerIF.class);
    // This is the location of the item.
    private DrawInformation drawInfo;
    // This flag indicates if the item has been initialized to a point it can
    // be displayed.
    private boolean isInitialized = false;
    // This is the feature that manages the item in the display.
    protected Feature feature;
    // This flag manages the focus of the item.
    private final BooleanValue focus = new BooleanValue();
    public ItemComponentInterface theComponent;

    /**
     * Reports whether the focus value is marked modified; processGainFocus and processLoseFocus
     * use it to skip redraws.
     */
    protected final boolean focusChanged() {
        return focus.modified();
    }

    protected final boolean haveFocus() {
        return focus.get();
    }

    protected final void setFocus(boolean haveFocus) {
        focus.set(haveFocus);
    }

    protected abstract void onDraw();

    public abstract DrawInformation getDrawCompleteInformation();

    /**
     * Leaves feature null, so invoke, setHelpIndex and setEnabled do nothing until setFeature is
     * called.
     */
    public ItemDisplay() {
        name = "";
    }

    /**
     * setFeature runs before name is assigned and calls any subclass override while subclass
     * fields are still unset.
     */
    public ItemDisplay(Feature feature, String name) {
        setFeature(feature);
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    /**
     * The feature must not be null: this item is registered as its manager right away.
     */
    public void setFeature(Feature feature) {
        this.feature = feature;
        feature.setManager(this);
    }

    public Feature getFeature() {
        return feature;
    }

    public void invoke() {
        if (feature != null) {
            feature.invoke();
        }
    }

    /**
     * Mimic the StaticFeature - invoke this as if it is the page Feature.
     * @param entry int
     */
    public void invoke(int entry) {
        if (feature != null) {
            feature.invoke(entry);
        }
    }

    public final void setHelpIndex(int helpIndex) {
        if (feature != null) {
            feature.setHelpIndex(helpIndex);
        }
    }

    public final void setEnabled(boolean enable) {
        if (feature != null) {
            feature.setEnabled(enable);
        }
    }

    protected abstract void onFeatureChanged(Feature feature);

    protected abstract void onSetLocation();

    protected final void setIsVisible(boolean isVisible) {
        this.isVisible.set(isVisible);
    }

    protected final boolean isVisible() {
        return isVisible.get();
    }

    protected final boolean visibleChanged() {
        return isVisible.modified();
    }

    protected final void setLabel(String label) {
        this.label.set(label);
    }

    protected final String getLabel() {
        return label.get();
    }

    protected final boolean labelChanged() {
        return label.modified();
    }

    protected final void setData(Object data) {
        this.data.setObject(data);
    }

    protected final Object getData() {
        return data.get();
    }

    protected final boolean dataChanged() {
        return data.modified();
    }

    public final void setState(int state) {
        this.state.set(state);
    }

    public final int getState() {
        return state.get();
    }

    protected final boolean stateChanged() {
        return state.modified();
    }

    /**
     * The location must not be null. Visibility is always set; only a location that differs from
     * the stored one marks all values dirty and calls onSetLocation. After setDormant the stored
     * location is null, so the next call always counts as a change.
     */
    public final void setLocation(DrawInformation location) {
        setIsVisible(true);

        if (!location.equals(drawInfo)) {
            drawInfo = location;
            markAllDirty();
            onSetLocation();
        }
    }

    /**
     * Marks the item visible without touching the stored location.
     */
    public final void setLocation() {
        setIsVisible(true);
    }

    /**
       Get the current location information of my axis position.
     */
    protected final DrawInformation getLocation() {
        // Returns the stored instance itself; changes made through it change this item's location.
        return drawInfo;
    }

    /**
     * Returns a copy of the current location information, or null if none is set.
     */
    public final DrawInformation getDrawInformation() {
        // If clone throws, the stored instance itself is returned instead of a copy.
        DrawInformation info = drawInfo;

        if (info != null) {
            try {
                info = (DrawInformation) drawInfo.clone();
            } catch (CloneNotSupportedException e) {}
        }

        return info;
    }

    /**
     * This function handles a <code>setEvent</code> extension message
     * sent by the feature that is bound to the item.  Setting the item
     * data and draws the item to the screen.
     * @param feature Feature that is bound to the item
     */
    public final void featureChanged(Feature feature) {
        // Only the bound feature copies its label, state, enabled flag and data. Any feature
        // passed in still reaches onFeatureChanged, gets this item as its manager and triggers a
        // draw.
        if (feature.equals(this.feature)) {
            setLabel(feature.getLabel());
            setState(feature.getState());
            setEnabled(feature.getEnabled());
            setData(feature.getData());
        }

        // Fire setEvent that derived classes could override. The override
        // method is called on a single item display (row, menu, cell, etc.).
        onFeatureChanged(feature);

        // for features binded by the item itself
        feature.setManager(this);

        draw();
    }

    /**
     * Synchronized with initialize and dispose, so onDraw never runs while that state is changing.
     */
    protected void draw() {
        synchronized (this) {
            if (isInitialized() && isVisible()) {
                onDraw();
            }
        }
    }

    /**
     * Focus and visibility are not marked dirty here.
     */
    protected void markAllDirty() {
        label.markDirty();
        data.markDirty();
        state.markDirty();
    }

    /**
     * This method returns the icon associated with a state value.  The
     * state value could be from the current state of a feature.
     */
    protected final Object getIcon(State state) {
        return iconManager.getIcon(state);
    }

    protected final Object getIcon(int state) {
        return iconManager.getIcon(state);
    }

    protected abstract void itemInitialize();

    /**
     * Runs itemInitialize at most once per initialize/dispose cycle. The flag is set only after
     * itemInitialize returns, so a throw leaves the item uninitialized.
     */
    public void initialize() {
        synchronized (this) {
            if (!isInitialized) {
                itemInitialize();
                isInitialized = true;
            }
        }
    }

    protected abstract void itemDispose();

    // Dispose of any resources that might have been created for the
    // display of this item.  Any derived method should invoke this method
    // at the end of override.
    public void dispose() {
        // Does nothing unless initialized. The location is kept; only the flag and visibility are
        // cleared.
        synchronized (this) {
            if (isInitialized) {
                isInitialized = false;
                setIsVisible(false);
                itemDispose();
            }
        }
    }

    public void register(ItemComponentInterface iIF) {
        this.theComponent = iIF;
    }

    //////////////////////////////////////////////////////////////////////
    //
    // Protected Helper Methods.
    //
    //////////////////////////////////////////////////////////////////////
    protected boolean isInitialized() {
        return isInitialized;
    }

    public void load() {
    }

    /**
     * Loading is not supported here: the item always reports loaded, and unLoad always returns
     * false.
     */
    public boolean isLoaded() {
        return true;
    };

    public boolean unLoad() {
        return false;
    }

    public boolean supportsLoading() {
        return false;
    }

    /**
     * Clears the location; ListItemDisplay.draw then returns without drawing.
     */
    protected void setDormant() {
        drawInfo = null;
    }

    /**
     * Returns null until a component is registered, and also while the null component is
     * registered.
     */
    public MessageQueueManager getQueueManager() {
        MessageQueueManager retval = null;

        if (theComponent != null) {
            retval = theComponent.getQueueManager();
        }

        return retval;
    }

}
