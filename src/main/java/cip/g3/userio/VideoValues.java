/*
 * Native video control codes 1 to 4: pan, zoom, brightness and camera.
 */
package cip.g3.userio;

final class VideoValues {
    private VideoValues() {
    }

    static final int PAN = 1;
    static final int ZOOM = 2;
    static final int BRIGHT = 3;
    static final int CAMERA = 4;
}
