/*
 * Stand-in for the device info part of the native call control API of the SIP stack (the JNI
 * class cip.sipcc.NativeCCAPIDeviceInfoJni): it answers from the device info snapshots that
 * NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo takes of the loopback stack.
 */
package cip.sipcc;

public final class NativeCCAPIDeviceInfoJni {

    private NativeCCAPIDeviceInfoJni() {
    }

    /**
     * The mode of the call manager: 1 while the phone is registered with an SRST gateway, 0 with
     * a call manager, -1 for an unknown handle.
     */
    public static int CCAPIDeviceInfogetCUCMMode(int deviceInfo) {
        int server = NativeCCAPIDeviceJni.getServer(deviceInfo);
        if (server < 0) {
            return -1;
        }
        return server == NativeCCAPIDeviceJni.SERVER_SRST ? 1 : 0;
    }

    /** Whether the call server is a CME. */
    public static boolean CCAPIDeviceInfoisCME(int deviceInfo) {
        return NativeCCAPIDeviceJni.getServer(deviceInfo) == NativeCCAPIDeviceJni.SERVER_CME;
    }
}
