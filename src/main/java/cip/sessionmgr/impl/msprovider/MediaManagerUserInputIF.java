package cip.sessionmgr.impl.msprovider;

import cip.app.KeypadKey;
import cip.mmgr.ToneDirection;

/**
 * The user input side of the media provider: the DTMF digits of the keypad.
 */
public interface MediaManagerUserInputIF {

    public int dtmfOn(KeypadKey digit, ToneDirection direction);

    public int dtmfOff();

    public int dtmfBurst(KeypadKey digit, ToneDirection direction, int duration);
}
