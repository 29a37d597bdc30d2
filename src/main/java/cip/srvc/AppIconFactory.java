package cip.srvc;

import cip.app.State;
import cip.comp.IconFactory;
import cip.g3.r2d.AnimatedGraphic;
import cip.g3.r2d.Resource;
import cip.g3.r2d.Skin;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Factory class that creates and caches the necessary service icons.  Each
 * service should provide its own icon factory.
 *
 */
final class AppIconFactory
    extends IconFactory
{
    /**
     * Number of possible Xsi icons.  NOTE, this is needed for indexing into
     * statically declared arrays.  If statically declared arrays are eliminated
     * from the code, then this is no longer needed.
     */
    private static final int MAX_RESOURCE_ICONS = 27;

    /**
     * Max number of non-Xsi states.  NOTE, this is needed for indexing into
     * the static state array.  If the static state array is eliminated from
     * the code, then this is no longer needed.
     */
    private static final int MAX_CUSTOM_STATES  = 10;

    /**
     * Indexed by the index passed to addIcon and shared by all instances. An index of
     * MAX_CUSTOM_STATES or more makes addIcon throw ArrayIndexOutOfBoundsException, while getState
     * returns null for it.
     */
    private static State[] CURRENT_STATES = new State[MAX_CUSTOM_STATES];
    private static final Hashtable RESOURCE_TABLE;

    static
    {
        // Filled once when the class loads, keyed by state name. When
        // XsiCapabilities.supportsIcons() is false the table stays empty. addIcon(int, String)
        // then adds no icon for a known state, but still records the state.
        RESOURCE_TABLE = new Hashtable(MAX_RESOURCE_ICONS);

        if (XsiCapabilities.supportsIcons())
        {
            RESOURCE_TABLE.put(
                XsiResourceStates.SECURE_ICON_STATE.getName(),
                Skin.AG_SECURECALL);

            RESOURCE_TABLE.put(
                XsiResourceStates.CONNECTED_ICON_STATE.getName(),
                Skin.AG_CONNECTED);

            RESOURCE_TABLE.put(
                XsiResourceStates.AUTHENTICATED_ICON_STATE.getName(),
                Skin.AG_AUTHENTICATEDCALL);

            RESOURCE_TABLE.put(
                XsiResourceStates.ON_HOOK_ICON_STATE.getName(),
                Skin.AG_ONHOOK);

            RESOURCE_TABLE.put(
                XsiResourceStates.OFF_HOOK_ICON_STATE.getName(),
                Skin.AG_OFFHOOK);

            RESOURCE_TABLE.put(
                XsiResourceStates.IN_USE_ICON_STATE.getName(),
                Skin.AG_INUSE);

            RESOURCE_TABLE.put(
                XsiResourceStates.HEADSET_ICON_STATE.getName(),
                Skin.AG_HEADSET);

            RESOURCE_TABLE.put(
                XsiResourceStates.HANDSET_ICON_STATE.getName(),
                Skin.AG_HANDSET);

            RESOURCE_TABLE.put(
                XsiResourceStates.SPEAKER_ICON_STATE.getName(),
                Skin.AG_SPEAKER);

            RESOURCE_TABLE.put(
                XsiResourceStates.LOCKED_ICON_STATE.getName(),
                Skin.RESOURCE_ICON_LOCKED);

            RESOURCE_TABLE.put(
                XsiResourceStates.UNLOCKED_ICON_STATE.getName(),
                Skin.RESOURCE_ICON_UNLOCKED);

            RESOURCE_TABLE.put(
                XsiResourceStates.CHECKED_ICON_STATE.getName(),
                Skin.RESOURCE_ICON_CB_CHECKED);

            RESOURCE_TABLE.put(
                XsiResourceStates.UNCHECKED_ICON_STATE.getName(),
                Skin.RESOURCE_ICON_CB_UNCHECKED);

            RESOURCE_TABLE.put(
                XsiResourceStates.RADIO_ON_ICON_STATE.getName(),
                Skin.RESOURCE_ICON_RB_ON);

            RESOURCE_TABLE.put(
                XsiResourceStates.RADIO_OFF_ICON_STATE.getName(),
                Skin.RESOURCE_ICON_RB_OFF);

            RESOURCE_TABLE.put(
                XsiResourceStates.MESSAGES_ICON_STATE.getName(),
                Skin.RESOURCE_ICON_MESSAGES);

            RESOURCE_TABLE.put(
                XsiResourceStates.DIRECTORIES_ICON_STATE.getName(),
                Skin.RESOURCE_ICON_DIRECTORIES);

            RESOURCE_TABLE.put(
                XsiResourceStates.SERVICES_ICON_STATE.getName(),
                Skin.RESOURCE_ICON_SERVICES);

            RESOURCE_TABLE.put(
                XsiResourceStates.SETTINGS_ICON_STATE.getName(),
                Skin.RESOURCE_ICON_SETTINGS);

            RESOURCE_TABLE.put(
                XsiResourceStates.HELP_ICON_STATE.getName(),
                Skin.RESOURCE_ICON_HELP);


            RESOURCE_TABLE.put(
                XsiResourceStates.RING_IN_ICON_STATE.getName(),
                Skin.AG_RINGIN);

            RESOURCE_TABLE.put(
                XsiResourceStates.HOLD_ICON_STATE.getName(),
                Skin.AG_HOLD);

            RESOURCE_TABLE.put(
                XsiResourceStates.MESSAGE_WAITING_ICON_STATE.getName(),
                Skin.AG_MESSAGEWAITING);


            RESOURCE_TABLE.put(
                XsiResourceStates.STREAMING_RX_ICON_STATE.getName(),
                Skin.AG_STREAMING_RX);

            RESOURCE_TABLE.put(
                XsiResourceStates.STREAMING_TX_ICON_STATE.getName(),
                Skin.AG_STREAMING_TX);

            RESOURCE_TABLE.put(
                XsiResourceStates.STREAMING_TX_RX_ICON_STATE.getName(),
                Skin.AG_STREAMING_RX_TX);

            RESOURCE_TABLE.put(
                XsiResourceStates.THROBBER_ICON_STATE.getName(),
                Skin.AG_THROBBER);

            RESOURCE_TABLE.put(
                XsiResourceStates.REMOTE_HOLD_ICON_STATE.getName(),
                Skin.AG_REMOTE_HOLD);

        }
    }

    private static AppIconFactory theFactory;

    private Hashtable    icons = new Hashtable(MAX_CUSTOM_STATES);

    /**
     * Initialize this factory.
     */
    protected void onInitialize()
    {
    }

    /**
     * Clean up this factory.
     */
    protected void onDispose()
    {
        // The registered factory clears the shared state slots. Any other instance only disposes
        // its own cached icons through the registered factory.
        if (equals(theFactory))
        {
            for (int i = 0; i < CURRENT_STATES.length; i++)
            {
                if (CURRENT_STATES[i] != null)
                {
                    removeIcon(CURRENT_STATES[i], true);
                    CURRENT_STATES[i] = null;
                }
            }
        }
        else
        {
            for (Enumeration e = icons.keys(); e.hasMoreElements();)
            {
                State state = (State) e.nextElement();
                (theFactory != null ? theFactory : this).disposeIcon(icons.get(state));
            }
        }
    }

    /**
     * Get the state that is currently registered.
     *
     * @param index The index of the state.
     */
    protected static State getState(int index)
    {
        // An out-of-range index returns null instead of throwing.
        if (index >= 0 && index < CURRENT_STATES.length)
        {
            return CURRENT_STATES[index];
        }
        else
        {
            return null;
        }
    }

    /**
     * Registers the icon factory.
     */
    protected static void register(AppIconFactory theFactory)
    {
        // Registering the factory that is already registered does nothing. Otherwise the previous
        // factory is unregistered first, so only one is registered at a time. Then the new
        // factory's cached icons are re-added.
        if (AppIconFactory.theFactory == null
            || ! AppIconFactory.theFactory.equals(theFactory))
        {
            if (AppIconFactory.theFactory != null)
            {
                unregister(AppIconFactory.theFactory);
            }

            AppIconFactory.theFactory = theFactory;

            for (Enumeration e = theFactory.icons.keys();
                e.hasMoreElements();)
            {
                State state = (State) e.nextElement();
                theFactory.addIcon(state, theFactory.icons.get(state));
            }
        }
    }

    /**
     * Unregisters the icon factory.
     */
    protected static void unregister(AppIconFactory theFactory)
    {
        // Only the currently registered factory is unregistered. Any other factory passed in is
        // ignored.
        if (AppIconFactory.theFactory.equals(theFactory))
        {
            for (Enumeration e = AppIconFactory.theFactory.icons.keys();
                e.hasMoreElements();)
            {
                theFactory.removeIcon((State) e.nextElement(), false);
            }

            AppIconFactory.theFactory = null;
        }
    }

    /**
     * Add an icon to this factory, giving a state.
     *
     * @param index The index of the state this is mapped to.
     * @param stateName The name of the resource state
     */
    protected void addIcon(int index, String stateName)
    {
        // An unknown state name falls back to the bad-image icon, stored at the same index through
        // addIcon(int, Object).
        State state = XsiResourceStates.getState(stateName);

        if (state != null)
        {
            Object resource = RESOURCE_TABLE.get(stateName);

            if (resource instanceof Resource)
            {
                // The shared skin resource is copied, so the table entry itself is never handed
                // out.
                addIcon(state, ((Resource) resource).copy());
            }
            else if (resource instanceof AnimatedGraphic)
            {
                addIcon(state, ((AnimatedGraphic) resource).copy());
            }

            // This overload does not put the icon into icons, so register and onDispose of other
            // instances never see it.
            CURRENT_STATES[index] = state;
        }
        else
        {
            addIcon(index, Skin.RESOURCE_IMAGE_BAD_IMAGE.copy());
        }
    }

    /**
     * Add an icon to this factory, giving a state.
     *
     * @param index The index of the state this is mapped to.
     * @param icon The icon
     */
    protected void addIcon(int index, Object icon)
    {
        // The state is looked up by the index as a decimal string; for example, index 3 looks up
        // "3". If no state matches, nothing is added or recorded.
        State state
            = XsiResourceStates.getState(Integer.toString(index));

        if (state != null)
        {
            addIcon(state, icon);
            icons.put(state, icon);
            CURRENT_STATES[index] = state;
        }
    }
}
