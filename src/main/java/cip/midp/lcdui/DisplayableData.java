/*
 * Plain holder for the state a displayable shares with its component model: its commands, title,
 * ticker, listener, show flags and display mode. Its fields are public and have no
 * synchronization.
 */
package cip.midp.lcdui;

import cip.comp.Component;

import java.util.Vector;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Ticker;

public class DisplayableData {

    /**
     * The allowed values of displayMode. They set how much of the softkey area a full-screen
     * displayable keeps.
     */
    public static final int MODE_NORMAL                     = 0;
    public static final int MODE_FULLSCREEN_SOFTKEY_PROMPT  = 1;
    public static final int MODE_FULLSCREEN_SOFTKEY         = 2;
    public static final int MODE_FULLSCREEN                 = 3;

    public Component    theComponent;
    public Vector       commands = new Vector();
    public String       title;
    public Ticker       ticker;
    public CommandListener theCommandListener;
    public Displayable     theDisplayable;
    /**
     * Flag representing the show status of the Displayable.
     */
    public boolean isShown = false;

    /**
     * Flag representing if show() has ever been called on this displayable
     */
    public boolean hasBeenShown = false;

    /**
     * Kept separately from displayMode, and both start in the non-full-screen state.
     */
    public boolean isFullScreen = false;
    public int displayMode = MODE_NORMAL;
    public Display theDisplay;
}
