package cip.mmgr;

import cip.app.State;

/**
 * A media key (speaker, headset, mute): active while its audio path or mute is on.
 */
public class InputFeature extends MediaFeature {

    public static final State STATE_ACTIVE = State.createState();
    public static final State STATE_INACTIVE = State.createState();

    public InputFeature(String label, boolean enabled, int invocationFlags, int state, Object data, String name) {
        super(label, enabled, invocationFlags, state, data, name);
    }
}
