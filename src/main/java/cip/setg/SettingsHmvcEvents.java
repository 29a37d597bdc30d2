/*
 * Holds the event codes of the settings screens as one block of consecutive constants, 6291457
 * through 6291464, in a class whose private constructor prevents instances.
 */
package cip.setg;

class SettingsHmvcEvents {
    
    private SettingsHmvcEvents() {
    }
    
    public static final int COMMIT = 6291457;
    public static final int REVERT = 6291458;
    public static final int PREVIEW_CANCEL = 6291459;
    public static final int PREVIEW_UPDATE = 6291460;
    public static final int ERASE = 6291461;
    public static final int CONTINUE = 6291462;
    public static final int NAV_SELECT = 6291463;
    public static final int UPDATE_SK = 6291464;
}
