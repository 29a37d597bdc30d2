package cip.vpn;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.UiTestSupport;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The VPN application runs from the start and serves IVpn; the admin settings' status
 * lists the VPN status page of a configured VPN; with a provisioned VPN group
 * and a kept password, turning the VPN on reaches connected when the concentrator (the VPN client
 * stand-in) accepts the credentials, and a refused login is reported once every attempt failed.
 */
class VpnLoginTest {

    @BeforeAll
    static void boot() throws Exception {
        UiTestSupport.boot();
        // as the configuration's vpnGroup leaves them
        PropertyHelper.commitStringProperty("device.settings.config.vpngroup.address1", "127.0.0.1");
        PropertyHelper.commitBooleanProperty("device.settings.config.vpngroup.pswdpersistent", true);
        PropertyHelper.commitBooleanProperty("device.settings.vpn.configured", true);
        PropertyHelper.commitStringProperty("device.vpn.username", "alice");
        DeviceConsole.execute("vpnclient account alice secret");
    }

    private static boolean awaitState(final int state) throws Exception {
        return UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return ((IntegerProperty) Property.getProperty(VpnStateProperty.PROPERTY_NAME)).getValue() == state;
            }
        });
    }

    @Test
    void loginReachesConnectedAndRefusalIsReported() throws Exception {
        assertNotNull(SystemManager.getService(IVpn.class), "the VPN application serves IVpn");
        DeviceConsole.execute("vpnclient password secret");
        int mark = UiTestSupport.mark();
        PropertyHelper.commitBooleanProperty("device.vpn.mode", true);
        assertTrue(awaitState(VpnStateProperty.CONNECTED));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setLabel(\"Toast\", \"[1128]\")"}));

        PropertyHelper.commitBooleanProperty("device.vpn.mode", false);
        assertTrue(awaitState(VpnStateProperty.IDLE));
        DeviceConsole.execute("vpnclient password wrong");
        mark = UiTestSupport.mark();
        PropertyHelper.commitBooleanProperty("device.vpn.mode", true);
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setLabel(\"Toast\", \"[1129]\")"}));
        assertTrue(awaitState(VpnStateProperty.ENABLED));
    }

    @Test
    void adminStatusOpensTheVpnStatus() throws Exception {
        UiTestSupport.settingsMenuOpened();
        DeviceConsole.execute("touch item settingsmenu 2");
        UiTestSupport.selectOpens("Cisco/AdminSettings", "AdminSetting");
        int mark = UiTestSupport.mark();
        DeviceConsole.execute("touch item AdminSetting 1");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"AdminStatus\"", "\"VpnStatisticsMenu\""}));
        UiTestSupport.key("down");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"VpnStatistics\")"}));
    }
}
