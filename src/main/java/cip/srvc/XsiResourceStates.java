package cip.srvc;

import cip.app.State;

import java.util.Hashtable;

/**
 * The icon states of the XML services, by name: the states of the resource icons a service may
 * name (call states, lock, check box, radio button, application icons ...) and the ten states
 * of the icons a page carries itself, named by their index ("0" to "9").
 *
 * @see AppIconFactory
 * @see XsiMenuIconFactory
 */
final class XsiResourceStates extends State
{
    /** The states by name. */
    private static final Hashtable STATES = new Hashtable();

    /** The number of icons a page can carry (IconItem Index 0 to 9). */
    static final int MAX_PAGE_ICONS = 10;

    static final XsiResourceStates SECURE_ICON_STATE = new XsiResourceStates("Secure");
    static final XsiResourceStates CONNECTED_ICON_STATE = new XsiResourceStates("Connected");
    static final XsiResourceStates AUTHENTICATED_ICON_STATE = new XsiResourceStates("Authenticated");
    static final XsiResourceStates ON_HOOK_ICON_STATE = new XsiResourceStates("OnHook");
    static final XsiResourceStates OFF_HOOK_ICON_STATE = new XsiResourceStates("OffHook");
    static final XsiResourceStates IN_USE_ICON_STATE = new XsiResourceStates("InUse");
    static final XsiResourceStates HEADSET_ICON_STATE = new XsiResourceStates("Headset");
    static final XsiResourceStates HANDSET_ICON_STATE = new XsiResourceStates("Handset");
    static final XsiResourceStates SPEAKER_ICON_STATE = new XsiResourceStates("Speaker");
    static final XsiResourceStates LOCKED_ICON_STATE = new XsiResourceStates("Locked");
    static final XsiResourceStates UNLOCKED_ICON_STATE = new XsiResourceStates("Unlocked");
    static final XsiResourceStates CHECKED_ICON_STATE = new XsiResourceStates("Checked");
    static final XsiResourceStates UNCHECKED_ICON_STATE = new XsiResourceStates("Unchecked");
    static final XsiResourceStates RADIO_ON_ICON_STATE = new XsiResourceStates("RadioOn");
    static final XsiResourceStates RADIO_OFF_ICON_STATE = new XsiResourceStates("RadioOff");
    static final XsiResourceStates MESSAGES_ICON_STATE = new XsiResourceStates("Messages");
    static final XsiResourceStates DIRECTORIES_ICON_STATE = new XsiResourceStates("Directories");
    static final XsiResourceStates SERVICES_ICON_STATE = new XsiResourceStates("Services");
    static final XsiResourceStates SETTINGS_ICON_STATE = new XsiResourceStates("Settings");
    static final XsiResourceStates HELP_ICON_STATE = new XsiResourceStates("Help");
    static final XsiResourceStates RING_IN_ICON_STATE = new XsiResourceStates("RingIn");
    static final XsiResourceStates HOLD_ICON_STATE = new XsiResourceStates("Hold");
    static final XsiResourceStates MESSAGE_WAITING_ICON_STATE = new XsiResourceStates("MessageWaiting");
    static final XsiResourceStates STREAMING_RX_ICON_STATE = new XsiResourceStates("StreamingRx");
    static final XsiResourceStates STREAMING_TX_ICON_STATE = new XsiResourceStates("StreamingTx");
    static final XsiResourceStates STREAMING_TX_RX_ICON_STATE = new XsiResourceStates("StreamingTxRx");
    static final XsiResourceStates THROBBER_ICON_STATE = new XsiResourceStates("Throbber");
    static final XsiResourceStates REMOTE_HOLD_ICON_STATE = new XsiResourceStates("RemoteHold");

    static
    {
        // The states of the icons a page carries, named by their index.
        for (int i = 0; i < MAX_PAGE_ICONS; i++)
        {
            new XsiResourceStates(Integer.toString(i));
        }
    }

    private XsiResourceStates(String name)
    {
        super(name);
        STATES.put(name, this);
    }

    /**
     * Returns the state of the name, or null if there is none.
     */
    static State getState(String name)
    {
        return (name == null) ? null : (State) STATES.get(name);
    }
}
