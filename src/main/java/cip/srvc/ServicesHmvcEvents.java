/*
 * Defines integer event codes for services components and a holder that carries a URI together
 * with a PendingElement. The codes start at 0x4000 shifted left by 8, which is 0x400000, and each
 * following code adds one.
 */
package cip.srvc;

import cip.push.PendingElement;

/**
 * HMVC Event definitions for Services components.
 */
public final class ServicesHmvcEvents {
    private ServicesHmvcEvents() {
    }

    public static final int URI_FIRED = 0x4000 << 8;
    public static final int UPDATE_CURRENT_XSI_RESPONSE = URI_FIRED + 1;
    public static final int UPDATE_INPUT_ITEM_SOFTKEY_VIA_NAV_KEY = URI_FIRED + 2;

    public static final class UriFiredEventData {
        /**
         * Both fields are package-private and final, so only code in cip.srvc can read them and
         * they are fixed at construction.
         */
        final String uri;
        final PendingElement element;

        public UriFiredEventData(final String uri, final PendingElement element) {
            this.uri = uri;
            this.element = element;
        }
    }
}
