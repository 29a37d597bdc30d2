package cip.comp;

import cip.app.State;
import cip.sys.SystemManager;

/**
 * Example pseudo-code of component use:<br>
 * <pre>
 * final Icon extends IconFactory {
 *  protected void onInitialize() {
 *      // get icon entries from the data file
 *      // and use this.addIcon() to populate
 *  }
 *  // Called when the last reference is disposed of
 *  protected void onDispose() {
 *      // dispose of any local copies of icons and
 *      // call this.disposeIcon() if needed
 *  }
 * }
 * </pre>
 */
public abstract class IconFactory {

    /**
     * Private reference to interface manager service.
     */
    private final IconManagerIF iconManager;

    /**
     * Private reference count.
     */
    private int refCnt;

    /**
     * Default public constructor.
     */
    public IconFactory() {
        // Retrieve a reference to the Icon Manager service
        this.iconManager =
             (IconManagerIF)SystemManager.getService(IconManagerIF.class)
                    .getInterface(IconManagerIF.class);
        // Reference count for initialize/dispose pairs. Two initialize() calls run onInitialize
        // once; the second dispose() runs onDispose. A dispose() at zero still runs onDispose and
        // resets the count to zero instead of going negative.
        this.refCnt = 0;
    }

    /**
     * Public initialize method to be called upon creation of the list.
     */
    public void initialize() {
        // Call the initialize callback if this is first initialize. Keep track
        // of the reference count to prevent multiple calls.
        if (this.refCnt++ == 0) {
            // Call the initialize callback for lower layers to implement
            this.onInitialize();
        }
    }

    /**
     * Public dispose method to be called upon disposal of the list.
     */
    public void dispose() {
        // Call the dispose callback if we are about to reach the last
        // reference
        if (--this.refCnt <= 0) {
            // Call the dispose callback for lower layers to implement
            this.onDispose();

            // Insure we don't go negative
            this.refCnt = 0;
        }
    }

    /**
     * Protected method to remove an icon associated with the given state.
     * @param state Unique state of the icon
     */
    protected void removeIcon(final State state) {
        this.iconManager.removeIcon(state);
    }

    /**
     * Protected method to remove an icon associated with the given state.
     * @param state Unique state of the icon
     * @param disposeIt Specifies whether or not to dispose of the object
     *        during the same call
     */
    protected void removeIcon(final State state, final boolean disposeIt) {
        this.iconManager.removeIcon(state, disposeIt);
    }

    /**
     * Protected method to dispose of the given icon.
     * @param icon Icon to be disposed.
     */
    protected void disposeIcon(final Object icon) {
        this.iconManager.disposeIcon(icon);
    }

    /**
     * Protected method to add an icon for the given state.
     * @param state State to add for
     * @param icon Icon to add
     */
    protected void addIcon(final State state, final Object icon) {
        // Icons are stored in the shared icon manager service, not in this factory, so they stay
        // registered after onDispose unless it removes them.
        this.iconManager.addIcon(state, icon);
    }

    /**
     * Called on the first initialize. Subclasses register the desired
     * icons against their associated states here.
     */
    protected abstract void onInitialize();

    /**
     * Called when the last reference is disposed of.
     */
    protected abstract void onDispose();

}
