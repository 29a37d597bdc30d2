package cip.app;

import cip.sys.Interface;

/**
 * The keypad pacifier service of the input manager: the tone that the keypad keys play while it
 * is enabled.
 */
public interface PacifierIF extends Interface {

    /** Keypad keys play the pacifier tone. */
    public void enablePacifier();

    /** Keypad keys play no pacifier tone. */
    public void disablePacifier();
}
