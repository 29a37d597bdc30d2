package cip.mmgr;

import cip.app.State;

/**
 * The media streams that run outside calls; its state tells which, 0 for none.
 */
public class ServicesStreamFeature extends MediaFeature {

    public static final State RX_ONLY = State.createState();
    public static final State TX_ONLY = State.createState();
    public static final State RX_TX = State.createState();
    public static final State VIEO = State.createState();

    public ServicesStreamFeature(String label, boolean enabled, int state, Object data) {
        super(label, enabled, state, data);
    }
}
