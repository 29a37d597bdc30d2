package cip.mmgr;

import cip.app.State;

/**
 * The audio path in use; its state is one of the path states, 0 for none.
 */
public class AudioPathFeature extends MediaFeature {

    public static final State HANDSET_STATE = State.createState();
    public static final State HEADSET_STATE = State.createState();
    public static final State SPEAKER_STATE = State.createState();
    public static final State EXT_SPEAKER_STATE = State.createState();
    public static final State DOCK_STATE = State.createState();
    public static final State HEADPHONE_DOCK_STATE = State.createState();

    public AudioPathFeature(String label, boolean enabled, int state, Object data) {
        super(label, enabled, state, data);
    }
}
