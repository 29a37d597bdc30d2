/*
 * View that turns keypad and navigation feature events into key callbacks on a CanvasAccessorIF.
 * Each event is mapped to a key code through KeyCodeMap. It is then dispatched by event type as
 * pressed, released or repeated.
 */
package cip.midp.lcdui;

import cip.app.Feature;
import cip.app.KeypadFeature;
import cip.comp.Component2ControlIF;
import cip.comp.ComponentView;

public class CanvasView extends ComponentView {

    private final CanvasAccessorIF canvasAccessor;

    public CanvasView(Component2ControlIF c2ci, CanvasAccessorIF canvasAccessor) {
        super(c2ci);
        this.canvasAccessor = canvasAccessor;
    }

    protected void onInitialize() {

        // no work required at this time
    }

    protected void onDispose() {

        // no work required at this time
    }

    // eventType: 2 = pressed, 4 = released, 8 = repeated
    protected void invokeKeyPadFeature(Feature feature, int eventType) {

        // Keypad features are mapped by their key; a result of 0 means there is no mapping, and
        // the event is dropped.
        int keyCode = KeyCodeMap.getKeyCode(((KeypadFeature) feature).getKey());

        // Any eventType other than 2, 4 or 8 is also ignored.
        if (keyCode != 0) {
            if (eventType == 2) {
                canvasAccessor.keyPressed(keyCode);
            } else if (eventType == 4) {
                canvasAccessor.keyReleased(keyCode);
            } else if (eventType == 8) {
                canvasAccessor.keyRepeated(keyCode);
            }
        }
    }

    protected void invokeNavigationFeature(Feature feature, int eventType) {

        // Navigation features are mapped by the feature itself, not by a key.
        int keyCode = KeyCodeMap.getKeyCode(feature);

        if (keyCode != 0) {
            if (eventType == 2) {
                canvasAccessor.keyPressed(keyCode);
            } else if (eventType == 4) {
                canvasAccessor.keyReleased(keyCode);
            } else if (eventType == 8) {
                canvasAccessor.keyRepeated(keyCode);
            }
        }
    }
}
