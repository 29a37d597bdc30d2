/*
 * VpnConfig owns the VPN group properties in three steps. createDefaultProperties makes any that
 * are missing, setConfigProperties overwrites every one of them from the parsed vpnGroup element,
 * and deleteConfig reruns the defaults with forcing on. VpnGroupElement declares the element names
 * that setConfigProperties reads back by the same constants. The authentication method differs
 * from the rest: it is a VpnAuthMethodProperty added to the property manager directly, and it is
 * always written through commitAuthMethod rather than through PropertyHelper.
 */
package cip.cfg;

import cip.props.PropertyHelper;
import cip.sys.SystemManager;
import cip.vpn.VpnAuthMethodProperty;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlConfigObject;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Maps the vpnGroup section of the device configuration onto the VPN properties
 * (device.settings.config.vpngroup.*), creates their defaults and resets them on delete. The
 * VPN counts as configured (device.settings.vpn.configured) when the group names a
 * concentrator address.
 */
class VpnConfig {

    /**
     * Property names are this prefix plus a key, and numbered keys also get an index appended. For
     * example, the second address is device.settings.config.vpngroup.address2.
     */
    private static final String PREFIX = "device.settings.config.vpngroup.";
    private static final String CONFIGURED = "device.settings.vpn.configured";
    private static final String AUTH_METHOD = PREFIX + "authmethod";

    /**
     * These counts size both the numbered properties and the numbered XML nodes, so changing one
     * changes both the property names and the parsed elements.
     */
    private static final int MAX_ADDRESSES = 3;
    private static final int MAX_HASHES = 10;

    /**
     * The MTU, connect-failure time and authentication defaults are used both when creating
     * properties and as the defaults of the matching element factories.
     */
    private static final int DEFAULT_MTU = 1290;
    private static final int DEFAULT_FAIL_CONNECT_TIME = 30;
    private static final int DEFAULT_AUTH_METHOD = 0;

    VpnConfig() {
    }

    /**
     * Creates the VPN properties that are missing.
     *
     * @param forced true to reset existing properties to their defaults.
     */
    void createDefaultProperties(boolean forced) {
        PropertyHelper.createIntegerProperty(PREFIX + "mtu", DEFAULT_MTU, forced);
        PropertyHelper.createIntegerProperty(PREFIX + "failconnecttime", DEFAULT_FAIL_CONNECT_TIME, forced);
        for (int i = 1; i <= MAX_ADDRESSES; i++) {
            PropertyHelper.createStringProperty(PREFIX + "address" + i, "", forced);
        }
        PropertyHelper.createIntegerProperty(PREFIX + "hashalg", 0, forced);
        for (int i = 1; i <= MAX_HASHES; i++) {
            PropertyHelper.createStringProperty(PREFIX + "hash" + i, "", forced);
        }
        // The authentication method is a typed property, so it is added directly rather than
        // through PropertyHelper. If it already exists and forced is false, its value is kept.
        if (!SystemManager.getPropertyManager().propertyExists(AUTH_METHOD)) {
            SystemManager.getPropertyManager().addProperty(new VpnAuthMethodProperty(DEFAULT_AUTH_METHOD), AUTH_METHOD, true);
        } else if (forced) {
            commitAuthMethod(DEFAULT_AUTH_METHOD);
        }
        PropertyHelper.createBooleanProperty(PREFIX + "pswdpersistent", false, forced);
        PropertyHelper.createBooleanProperty(PREFIX + "autonetdetect", false, forced);
        PropertyHelper.createBooleanProperty(PREFIX + "enablehostidcheck", false, forced);
        PropertyHelper.createBooleanProperty(CONFIGURED, false, forced);
    }

    /**
     * Applies the VPN group of <i>configObj</i>, which must have one.
     */
    void setConfigProperties(XmlConfigObject configObj) {
        XmlElement group = configObj.vpnGroup;
        // Every property is committed on each call. A value absent from the file therefore still
        // overwrites the old one with whatever the element returns.
        PropertyHelper.commitIntegerProperty(PREFIX + "mtu", group.getIntegerElement(VpnGroupElement.MTU));
        PropertyHelper.commitIntegerProperty(PREFIX + "failconnecttime",
                                             group.getIntegerElement(VpnGroupElement.FAIL_CONNECT_TIME));
        boolean configured = false;
        for (int i = 1; i <= MAX_ADDRESSES; i++) {
            String address = group.getStringElement(VpnGroupElement.ADDRESS + i).trim();
            // The flag stays true once any of the three slots is non-empty. Empty slots are still
            // committed, which clears addresses that an earlier file had set.
            configured |= address.length() > 0;
            PropertyHelper.commitStringProperty(PREFIX + "address" + i, address);
        }
        PropertyHelper.commitIntegerProperty(PREFIX + "hashalg", group.getIntegerElement(VpnGroupElement.HASH_ALG));
        for (int i = 1; i <= MAX_HASHES; i++) {
            PropertyHelper.commitStringProperty(PREFIX + "hash" + i,
                                                group.getStringElement(VpnGroupElement.CERT_HASH + i).trim());
        }
        // The integer is committed through the typed property. This relies on
        // createDefaultProperties having added it first.
        commitAuthMethod(group.getIntegerElement(VpnGroupElement.AUTH_METHOD));
        PropertyHelper.commitBooleanProperty(PREFIX + "pswdpersistent",
                                             isTrue(group, VpnGroupElement.PSWD_PERSISTENT));
        PropertyHelper.commitBooleanProperty(PREFIX + "autonetdetect",
                                             isTrue(group, VpnGroupElement.AUTO_NET_DETECT));
        PropertyHelper.commitBooleanProperty(PREFIX + "enablehostidcheck",
                                             isTrue(group, VpnGroupElement.ENABLE_HOST_ID_CHECK));
        PropertyHelper.commitBooleanProperty(CONFIGURED, configured);
        TraceDefaults.notice(getClass().getName(), "setConfigProperties", "VPN configured=" + configured);
    }

    /**
     * Resets the VPN properties to their defaults.
     */
    void deleteConfig() {
        createDefaultProperties(true);
    }

    /**
     * The cast relies on the property under AUTH_METHOD being the VpnAuthMethodProperty that
     * createDefaultProperties added.
     */
    private void commitAuthMethod(int method) {
        VpnAuthMethodProperty property =
            (VpnAuthMethodProperty) SystemManager.getPropertyManager().getProperty(AUTH_METHOD);
        property.setValue(method);
        property.commit();
    }

    /**
     * Only "true" in any letter case, or "1", counts as true after trimming. For example, " TRUE "
     * gives true, while "yes", "0" and "" give false.
     */
    private static boolean isTrue(XmlElement group, String name) {
        String value = group.getStringElement(name).trim();
        return value.equalsIgnoreCase("true") || value.equals("1");
    }

    /**
     * The vpnGroup element of the device configuration: mtu, failConnectTime, authMethod (0 user
     * and password, 1 password only, 2 certificate), pswdPersistent, autoNetDetect,
     * enableHostIDCheck, address1 to address3 (the concentrators), hashAlg and certHash1 to
     * certHash10.
     */
    static final class VpnGroupElement extends XmlElement {

        static final String MTU = "mtu";
        static final String FAIL_CONNECT_TIME = "failConnectTime";
        static final String AUTH_METHOD = "authMethod";
        static final String PSWD_PERSISTENT = "pswdPersistent";
        static final String AUTO_NET_DETECT = "autoNetDetect";
        static final String ENABLE_HOST_ID_CHECK = "enableHostIDCheck";
        static final String ADDRESS = "address";
        static final String HASH_ALG = "hashAlg";
        static final String CERT_HASH = "certHash";

        VpnGroupElement(XmlPathName pathName) {
            super(pathName);
        }

        protected XmlNodeFactory[] getXmlNodeMap() {
            // The seven fixed nodes plus three addresses and ten hashes make 20 slots, and n fills
            // them in order. Adding a fixed node without raising the 7 overruns the array.
            XmlNodeFactory[] nodes = new XmlNodeFactory[7 + MAX_ADDRESSES + MAX_HASHES];
            int n = 0;
            nodes[n++] = new IntegerValue.ElementFactory(MTU, false, 0, 65535, DEFAULT_MTU);
            nodes[n++] = new IntegerValue.ElementFactory(FAIL_CONNECT_TIME, false, 0, Integer.MAX_VALUE,
                                                         DEFAULT_FAIL_CONNECT_TIME);
            nodes[n++] = new IntegerValue.ElementFactory(AUTH_METHOD, false, 0, 255, DEFAULT_AUTH_METHOD);
            // The three flags are kept as short strings defaulting to "false" and are turned into
            // booleans by isTrue when applied.
            nodes[n++] = new StringValue.ElementFactory(PSWD_PERSISTENT, false, 0, 5, "false");
            nodes[n++] = new StringValue.ElementFactory(AUTO_NET_DETECT, false, 0, 5, "false");
            nodes[n++] = new StringValue.ElementFactory(ENABLE_HOST_ID_CHECK, false, 0, 5, "false");
            nodes[n++] = new IntegerValue.ElementFactory(HASH_ALG, false, 0, 255, 0);
            for (int i = 1; i <= MAX_ADDRESSES; i++) {
                // Numbered names are built the same way setConfigProperties reads them, from
                // address1 to address3 and from certHash1 to certHash10.
                nodes[n++] = new StringValue.ElementFactory(ADDRESS + i, false, 0, 256, "");
            }
            for (int i = 1; i <= MAX_HASHES; i++) {
                nodes[n++] = new StringValue.ElementFactory(CERT_HASH + i, false, 0, 256, "");
            }
            // The VPN nodes are appended to those that XmlElement itself declares.
            return XmlNodeFactory.combine(super.getXmlNodeMap(), nodes);
        }
    }
}
