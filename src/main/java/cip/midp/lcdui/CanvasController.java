/*
 * Controller for a canvas, built from a description string only.
 */
package cip.midp.lcdui;

import cip.comp.ComponentController;

public class CanvasController extends ComponentController {

    public CanvasController(String desc) {
        super(desc);
    }
}
