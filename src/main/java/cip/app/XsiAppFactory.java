package cip.app;

import cip.cfg.XmlServiceObject;
import cip.xsi.XmlDisplayableObject;

/**
 * Makes the XSI application entries (XsiAppData) of the application lists: from a configured
 * service, or from a pushed displayable object that names its application.
 */
public final class XsiAppFactory {

    private XsiAppFactory() {
    }

    /**
     * Returns the entry of a configured service: its name (the vendor's name first, as
     * "vendor/name", when it has a vendor) is the application id, and the service is its data.
     */
    public static ApplicationDataIF createAppData(XmlServiceObject service) {
        String name = service.getName();
        String vendor = service.getVendor();
        String appId = (vendor != null && vendor.length() > 0) ? vendor + "/" + name : name;
        return new XsiAppData(appId, name, vendor, AppDataRepository.genericIcon, appId, service);
    }

    /**
     * Returns the entry of a displayable object that names its application (XmlDisplayableObject
     * .getAppId), or null if it names none.
     */
    public static ApplicationDataIF createAppData(XmlDisplayableObject object) {
        String appId = object.getAppId();
        if (appId == null || appId.length() == 0) {
            return null;
        }
        return new XsiAppData(appId, null, AppDataRepository.genericIcon, appId, object);
    }
}
