package cip.vvm;

import cip.go4.DialerFeature;

/**
 * The phone as the client sees it.
 */
public class PhoneControl {

    /**
     * @return the number (DN) of the primary line, the extension offered at login; "" when the
     *         phone has none.
     */
    public String getPhoneDTMFID() {
        return DialerFeature.instanceToDn(1);
    }
}
