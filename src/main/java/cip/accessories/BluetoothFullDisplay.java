package cip.accessories;

import cip.comp.SLFullDisplay;

/**
 * Full display of the Bluetooth application's screens.
 */
public class BluetoothFullDisplay extends SLFullDisplay {

    public BluetoothFullDisplay(String pageId) {
        super(pageId);
    }
}
