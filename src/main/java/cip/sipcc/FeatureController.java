package cip.sipcc;

import cip.app.Feature;
import cip.cfg.SipPropertyNames;
import cip.go4.Features;
import cip.sys.SystemManager;

/**
 * The call features of the SIP call control that depend on the call server, the SIP profile and
 * the softkey template: the kind of call server comes from the call control's device info, swap
 * from the template, the other features from the profile (a feature the profile does not set is
 * off).
 */
public final class FeatureController {

    private FeatureController() {
    }

    /** True when the call server is a CME. */
    public static boolean isCME() {
        int device = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
        int info = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(device);
        boolean cme = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfoisCME(info);
        NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(info);
        return cme;
    }

    /** Join and transfer may take calls of different lines. */
    public static boolean isJoinTransferAcrossLineEnabled() {
        return isSet(SipPropertyNames.JOIN_ACROSS_LINES);
    }

    /** Abbreviated dialing: the profile names the abbreviated dial service. */
    public static boolean isAbbrDialEnabled() {
        return getValue(SipPropertyNames.ABBR_DIAL_SERVICE_URI).length() > 0;
    }

    /** Forward all may be set on every line, not only on the first: the phone forwards itself. */
    public static boolean isCFwdAnyLineEnabled() {
        return isSet(SipPropertyNames.LOCAL_CFWD_ENABLE);
    }

    /** Swap of the two calls: the template gives the calls of a transfer or conference a Swap key. */
    public static boolean isSwapEnabled() {
        return hasSwap(FeatureKeyHandler.CONNECTED_XFER_SET) || hasSwap(FeatureKeyHandler.CONNECTED_CONF_SET);
    }

    private static boolean hasSwap(String setName) {
        Feature[] keys = FeatureKeyHandler.getInstance().getFeatureSet(setName);
        for (int i = 0; keys != null && i < keys.length; i++) {
            if (keys[i] != null && Features.SWAP.equals(keys[i].getData())) {
                return true;
            }
        }
        return false;
    }

    private static String getValue(String name) {
        if (!SystemManager.getPropertyManager().propertyExists(name)) {
            return "";
        }
        String value = SystemManager.getPropertyManager().getProperty(name).toString();
        return value == null ? "" : value.trim();
    }

    /** A setting that is true or a number other than 0. */
    private static boolean isSet(String name) {
        String value = getValue(name);
        if (value.equals("true")) {
            return true;
        }
        try {
            return Integer.parseInt(value) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
