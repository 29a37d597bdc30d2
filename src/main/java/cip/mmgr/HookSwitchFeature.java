package cip.mmgr;

import cip.app.State;

/**
 * The hook switch ("onhookswitch", "offhookswitch"); its states are the positions of the
 * handset.
 */
public class HookSwitchFeature extends MediaFeature {

    public static final State ON_HOOK = State.createState();
    public static final State OFF_HOOK = State.createState();
    public static final State FLASH_HOOK = State.createState();

    public HookSwitchFeature(String label, boolean enabled, int state, Object data, String name) {
        super(label, enabled, 0, state, data, name);
    }
}
