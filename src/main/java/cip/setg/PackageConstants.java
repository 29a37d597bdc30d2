package cip.setg;

/**
 * Constants of the settings package.
 */
final class PackageConstants {

    /**
     * The names of the menus of the SIP line settings, one a line (SipLinesMenuModel), for as many
     * lines as a configuration holds (DeviceLines.getMaxConfigLines()).
     */
    static final String[] SIP_LINE_MENU = {"SipLine1", "SipLine2", "SipLine3", "SipLine4", "SipLine5", "SipLine6",
        "SipLine7", "SipLine8", "SipLine9", "SipLine10", "SipLine11", "SipLine12", "SipLine13", "SipLine14",
        "SipLine15", "SipLine16"};

    private PackageConstants() {
    }
}
