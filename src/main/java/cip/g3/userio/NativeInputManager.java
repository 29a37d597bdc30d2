/*
 * Native bindings for input, output and lamps from the NativeIO library, loaded at class
 * initialization; a load failure is only printed, so errors surface at the first native call.
 */
package cip.g3.userio;

final class NativeInputManager {
    static native void initInput(int i);

    static native void initOutput();

    static native Object getEvent();

    static native void shutDown();

    static native boolean lightLamp(int index, int color, int state, int rate);

    public static native boolean isHookSwitchOnHook();

    static {
        try {
            System.loadLibrary("NativeIO");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
