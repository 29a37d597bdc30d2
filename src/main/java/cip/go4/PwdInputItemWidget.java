/*
 * Forwards keypad key presses and releases to the display of the selected menu entry, but only
 * when that display is a PwdInputItemDisplay; other entries ignore keys. The selected entry must
 * be a MenuItem for the cast, and item numbers are hidden.
 */
package cip.go4;

import cip.app.KeypadKey;
import cip.comp.List2DisplayIF;
import cip.comp.ListWidget;

public class PwdInputItemWidget extends ListWidget {
    public PwdInputItemWidget(List2DisplayIF ldif) {
        super(ldif);
    }

    public void processKeyDown(KeypadKey key) {
        if (((MenuItem) listItems[selectedEntry]).getItemDisplay() instanceof cip.go4.PwdInputItemDisplay) {
            ((cip.go4.PwdInputItemDisplay) ((MenuItem) listItems[selectedEntry]).getItemDisplay()).processKeyDown(key);
        }
    }

    public void processKeyUp(KeypadKey key) {
        if (((MenuItem) listItems[selectedEntry]).getItemDisplay() instanceof cip.go4.PwdInputItemDisplay) {
            ((cip.go4.PwdInputItemDisplay) ((MenuItem) listItems[selectedEntry]).getItemDisplay()).processKeyUp(key);
        }
    }

    protected boolean showItemNumber() {
        return false;
    }
}
