package cip.cfg;

import cip.xml.XmlConfigObject;

/**
 * The vendor part of the device configuration: the vendorConfig section of the configuration
 * file and the properties it maps to. ConfigFactory.createVendorConfig returns the protocol's
 * implementation; Config drives it.
 */
interface VendorConfigIF {

    /**
     * Set the configuration this vendor configuration belongs to.
     */
    void setParent(Config config);

    /**
     * Create the vendor properties that do not exist yet.
     *
     * @param forceDefault true to reset existing properties to their defaults.
     */
    void createDefaultProperties(boolean forceDefault);

    /**
     * Apply the vendor section of a configuration file.
     */
    void setConfigProperties(XmlConfigObject xml);

    /**
     * Apply only the load and log servers of a configuration file, before a firmware upgrade.
     */
    void setUpgradeProperties(XmlConfigObject xml);

    /**
     * Reset the vendor properties when the configuration is deleted.
     */
    void deleteConfig();
}
