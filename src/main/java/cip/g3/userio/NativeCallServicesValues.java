/*
 * Native call-service codes 1 to 4: hold/resume, redial, transfer and conference.
 */
package cip.g3.userio;

final class NativeCallServicesValues {
    private NativeCallServicesValues() {
    }

    static final int HOLD_RESUME = 1;
    static final int REDIAL = 2;
    static final int TRANSFER = 3;
    static final int CONFERENCE = 4;
}
