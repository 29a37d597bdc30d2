package cip.comp;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IApplicationGuiListener;
import cip.app.IFeatureListener;
import cip.debug.utility.WiDebug;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageQueueManager;
import cip.sys.MessageSink;
import cip.sys.SystemManager;

/**
 * <p>Title: </p>
 * <p>Description:This class implements an item that is displayed in a
 * list. The item is controlled by a model or is itself a model.</p>
 */
public abstract class ListItemDisplay extends ItemDisplay implements ItemDisplayInfoIF,
                                                                     ListItemInterface, IFeatureListener {
    // The following is a NULL component that allows for the initialization
    // to take place without proper listeners applied for the display
    // of the items.
    public static final ItemComponentInterface NULL_COMPONENT = new ItemComponentInterface() {
        public void select(boolean focusChanged, String name) {
        }

        public void set(Object data) {
        }

        public void receiveFeatureEvents(boolean enabledState) {
        }

        public void receiveNavigationEvents(boolean enabledState) {
        }

        public void receiveKeypadEvents(boolean enabledState) {
        }

        public void openMe() {
        }

        public void activate() {
        }

        public void locationChanged(String name) {
        }

        public void openWindowComplete() {
        }

        public void notifyParentDrawBottomLine() {
        }

        // Callers must accept a null proxy and a null queue manager from this component.
        public InterfaceProxy subscribe(MessageFamily family, MessageSink sink) {
            return null;
        }

        public void unsubscribe(InterfaceProxy proxy) {
        }

        public MessageQueueManager getQueueManager() {
            return null;
        }
    };
    /**
     * This should be a class containing all the methods and values detailed in
     * the interface so we don't have to have null checks sprinkled all over.
     */
    public static final ListItemDisplay NULL_ITEM_DISPLAY = new ListItemDisplay() {
        public DrawInformation getDrawCompleteInformation(DrawInformation hint) {
            return getDrawInformation();
        }

        public boolean isDisposed() {
            return false;
        }

        public void itemInitialize() {
        }

        public void itemDispose() {
        }

        public void itemGainFocus() {
        }

        public void itemLoseFocus() {
        }

        protected void itemHide() {
        }

        protected void itemShow() {
        }

        public void invoke() {
        }

        public void featureInvoked(Feature feature, int entry) {
        }

        protected void onFeatureChanged(Feature feature) {
        }

        protected void onSetLocation() {
        }

        public DrawInformation getDrawCompleteInformation() {
            return getDrawInformation();
        }

        protected void onDraw() {
        }

        public boolean contains(Object theDisplayItem) {
            return false;
        }

        // Returns null although the item is built with Feature.NULL_FEATURE.
        public Feature getFeature() {
            return null;
        }

        public void stopIconAnimationRender() {
        }

        public void startIconAnimationRender() {
        }

        // Ignores registration, so this item keeps NULL_COMPONENT.
        public void register(ItemComponentInterface iIF) {
        }

        // Both overrides return null instead of drawn geometry.
        public DrawInformation draw(int cnt, int size, DrawInformation location) {
            return null;
        }

        public DrawInformation processGainFocus(int cnt, int size, DrawInformation location) {
            return null;
        };
    };
    /**
     * A position of -1 means none was assigned; showItemNumber stays false until a draw call
     * passes a position.
     */
    protected static final int NO_ITEM_NUMBER = -1;
    public static final int NO_STATE = -1;
    protected int itemNumber = NO_ITEM_NUMBER;
    protected int listLength = 0;
    protected Object resourceBundle;
    /**
     * Previous geometry is compared only after a first draw; dispose resets this flag.
     */
    private boolean hasDrawn = false;

    public boolean isDisposed() {
        return false;
    }

    /**
     * Internal constructor for the NULL item display.
     */
    private ListItemDisplay() {
        // The super constructor calls the setFeature override, which skips listener registration
        // for NULL_FEATURE. theComponent is set afterwards.
        super(Feature.NULL_FEATURE, "");

        theComponent = NULL_COMPONENT;
    }

    /**
     * The feature must be a ComponentFeature, and unless it is NULL_FEATURE also an
     * ApplicationFeature, or the casts throw. onFeatureChanged runs while the subclass is still
     * being constructed.
     */
    public ListItemDisplay(String name, ItemDrawFactoryIF idf, Feature feature) {
        super(feature, name);

        ((ComponentFeature) feature).addItemManager(this);

        resourceBundle = idf.getModeBundle();

        // Set before the listener is registered, so callbacks during construction reach a
        // component rather than null.
        theComponent = NULL_COMPONENT;

        if (!feature.equals(Feature.NULL_FEATURE)) {
            ((ApplicationFeature) feature).setListener(this);
        }

        setLabel(feature.getLabel());
        setState(feature.getState());
        setData(feature.getData());
        onFeatureChanged(feature);
    }

    public void setFeature(Feature feature) {
        super.setFeature(feature);

        if (!feature.equals(Feature.NULL_FEATURE)) {
            ((ApplicationFeature) feature).setListener(this);
        }
    }

    /**
     * Unlike the base draw, this ignores the initialized flag and takes no lock. The component is
     * told only when the drawn geometry differs both from the last draw and from the assigned
     * location.
     */
    public final void draw() {
        if (getLocation() == null) {
            return;
        }

        if (isVisible()) {
            DrawInformation oldDrawCompleteInfo = null;

            // The first draw after construction or dispose has no previous geometry, so it never
            // reports a location change.
            if (hasDrawn) {
                oldDrawCompleteInfo = getDrawCompleteInformation();
            }

            onDraw(); // abstract method for each item

            DrawInformation newDrawCompleteInfo = getDrawCompleteInformation();

            // Notify the component when the drawn geometry of the item changed.
            if (oldDrawCompleteInfo != null && !newDrawCompleteInfo.equals(oldDrawCompleteInfo) &&
                !newDrawCompleteInfo.equals(getDrawInformation())) {
                theComponent.locationChanged(getName());
            }

            hasDrawn = true;
        }
    }

    /**
     * This method draws itself.  This method is implemented as a simple
     * helper method that just calls the other draw method with the current
     * location.
     * @param position int position in the array
     * @return DrawInformation geometry (row)  indication of what was
     * drawn. The function returns information so that it can be used
     * if needed by the container.
     */
    public final DrawInformation draw(int position) {
        // The position is stored before drawing, so onDraw sees it.
        itemNumber = position;
        draw();

        return getDrawCompleteInformation();
    }

    /**
     * This method draws itself.
     * @param position int position in the array.
     * @param row DrawInformation geometry (row)  indication of what is
     *  to be drawn. The function returns information so that it can be
     * used if needed by the container.
     * @return DrawInformation geometry (row) information with respect to
     * the axis point.
     */
    public final DrawInformation draw(int position, DrawInformation row) {
        itemNumber = position;

        return draw(row);
    }

    /**
     * A length over 99 makes showWideRef true.
     */
    public DrawInformation draw(int position, int length, DrawInformation location) {
        this.itemNumber = position;
        this.listLength = length;

        return draw(location);
    }

    /**
     * This method draws itself wit a location hint.
     * @param row DrawInformation geometry (row)  indication of what is
     * to be drawn. The function returns information so that it can be
     * used if needed by the container.
     * @return DrawInformation geometry (row) information with respect to
     * the axis point.
     */
    public final DrawInformation draw(DrawInformation row) {
        // setLocation also marks the item visible, so a non-null row is always drawn.
        setLocation(row);
        draw();

        return getDrawCompleteInformation();
    }

    /**
     * Focus is cleared only on the first initialization, not on repeated calls.
     */
    public final void initialize() {
        if (!isInitialized()) {
            super.initialize();
            setFocus(false);
        }
    }

    /**
       Dispose of any resources that might have been created for the
       display of this item.
     */
    public final void dispose() {
        // Cleared so that the first draw after re-initialization does not compare against stale
        // geometry.
        hasDrawn = false;

        super.dispose();
    }

    /**
     * Order: clear focus, run the item hook, redraw only if focus changed, then tell the
     * component.
     */
    public final void processLoseFocus() {
        WiDebug.print(this);
        setFocus(false);

        // Redraw the item to show it as not being selected.
        itemLoseFocus();

        if (focusChanged()) {
            draw();
        }

        theComponent.select(false, getName());
    }

    /**
     * Unlike losing focus, the component is told before the item hook and the redraw. With notify
     * false the redraw is skipped because the caller draws after setting the location. GUI
     * listeners are told on every call, and each one must implement IApplicationGuiListener.
     */
    private final void processGainFocus(boolean notify) {
        WiDebug.print(this);
        setFocus(true);
        theComponent.select(true, getName());
        itemGainFocus();

        if (focusChanged() && notify) {
            draw();
        }

        // Allow all listeners to know about the focus change.
        Interface[] list = SystemManager.getApplicationManager().getAppGuiLstnrs();

        for (int cnt = 0; cnt < list.length; cnt++) {
            ((IApplicationGuiListener) list[cnt]).inFocusItemChanged();
        }
    }

    public final void processGainFocus() {
        processGainFocus(true);
    }

    public DrawInformation processGainFocus(int position, DrawInformation row) {
        itemNumber = position;

        return processGainFocus(row);
    }

    public DrawInformation processGainFocus(int position, int length, DrawInformation location) {
        this.itemNumber = position;
        this.listLength = length;

        return processGainFocus(location);
    }

    /**
     * Draws once, after the new location is set, whether or not focus changed.
     */
    public DrawInformation processGainFocus(DrawInformation location) {
        processGainFocus(false);
        setLocation(location);
        draw();

        return getDrawCompleteInformation();
    }

    /**
     * Animation stops before hiding; itemHide runs only when the visible flag reports a change.
     */
    public final void hide() {
        stopIconAnimationRender();
        setIsVisible(false);

        if (visibleChanged()) {
            itemHide();
        }
    }

    /**
     * itemShow runs on every call, even when the item is already visible.
     */
    public final void show() {
        setIsVisible(true);
        itemShow();
        startIconAnimationRender();
    }

    /**
     * Uses the feature field without the null check that invoke has.
     */
    public final void activate() {
        feature.invoke();
    }

    public final void set(Object[] data) {
    }

    /**
     * The entry is ignored; the no-argument invoke is called.
     */
    public void featureInvoked(Feature feature, int entry) {
        invoke();
    }

    public boolean showItemNumber() {
        return (itemNumber != NO_ITEM_NUMBER);
    }

    /**
     * True from 100 entries on: a length of 100 gives true, 99 gives false.
     */
    public boolean showWideRef() {
        return (listLength > 99);
    }

    public boolean showPlayIcon() {
        return false;
    }

    public Feature getFeature() {
        return feature;
    }

    public abstract void itemLoseFocus();

    public abstract void itemGainFocus();

    protected abstract void itemHide();

    protected abstract void itemShow();

    public abstract DrawInformation getDrawCompleteInformation(DrawInformation hint);

    public abstract void invoke();

    public int getItemNumber() {
        return itemNumber;
    }

    public int getItemsLength() {
        return listLength;
    }
}
