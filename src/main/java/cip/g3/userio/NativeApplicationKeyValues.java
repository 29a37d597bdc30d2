/*
 * Native code for application keys; only the menu application, 1, is defined.
 */
package cip.g3.userio;

final class NativeApplicationKeyValues {
    private NativeApplicationKeyValues() {
    }

    static final int MENUAPP = 1;
}
