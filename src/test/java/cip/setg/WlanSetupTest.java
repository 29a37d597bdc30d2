package cip.setg;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.UiTestSupport;
import cip.cfg.DeviceNetworkCapabilities;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A5: started as a Wi-Fi model (the cip.model setting), the settings menu offers WLAN setup; the
 * name of a WLAN profile is edited, saved and read back in the profile list; a failed WLAN
 * authentication opens the WLAN sign-in; the admin settings' WLAN diagnostics list the site survey
 * results.
 */
class WlanSetupTest {

    @BeforeAll
    static void boot() throws Exception {
        System.setProperty(SystemManager.MODEL_PROPERTY, "8861");
        UiTestSupport.boot();
    }

    @Test
    void profileNameIsEditedSavedAndReadBack() throws Exception {
        assertEquals("8861", PropertyHelper.getStringPropertyValue("device.settings.modelnumber"));
        assertTrue(DeviceNetworkCapabilities.supportsWlan());
        int mark = UiTestSupport.mark();
        UiTestSupport.key("settings");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"settingsmenu\"", "\"Cisco/WlanSetup\""}));
        DeviceConsole.execute("touch item settingsmenu 1");
        UiTestSupport.key("select");
        assertTrue(UiTestSupport.awaitFocus("Cisco/WlanSetup"));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WiFiMenu\""}));
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WlanSetupMenu\""}));
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WlanProfileNameSetting\""}));
        UiTestSupport.key("2");
        UiTestSupport.key("3");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT updateListItem(\"WlanProfileNameSetting\"", "\"value\":\"ad\""}));
        DeviceConsole.execute("touch softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WiFiMenu\"", "\"labelName\":\"ad\""}));
        assertEquals("ad", PropertyHelper.getStringPropertyValue(WlanConstants.WLAN_PROFILE_NAME[0]));
    }

    @Test
    void signInOpensWhenTheAuthenticationFails() throws Exception {
        PropertyHelper.commitBooleanProperty("device.settings.wlan.onoff", true);
        PropertyHelper.commitIntegerProperty("device.settings.wlan.securitymode", WlanSecConfigProperty.WLAN_SECURITY_MODE_PEAP_MSCHAPV2);
        DeviceNetworkCapabilities.supportsWlanSignin(); // creates the sign-in flag
        PropertyHelper.commitBooleanProperty("device.settings.wlan.signin", true);
        int mark = UiTestSupport.mark();
        PropertyHelper.commitIntegerProperty("device.settings.wlan.connectionfail", 1);
        assertTrue(UiTestSupport.awaitFocus("Cisco/WlanSignIn"));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\""}));
    }

    @Test
    void siteSurveyResultsReachTheWlanDiagnostics() throws Exception {
        cip.app.SLApplicationManager manager = (cip.app.SLApplicationManager) SystemManager.getApplicationManager();
        // the other tests leave WLAN sign-in, WLAN setup and the settings menu open, in any order
        for (int i = 0; i < 20 && !"callui".equals(UiTestSupport.shortNameInFocus()); i++) {
            manager.closeApplication(UiTestSupport.shortNameInFocus());
            Thread.sleep(250);
        }
        assertTrue(UiTestSupport.awaitFocus("callui"));
        PropertyHelper.commitStringProperty(WlanConstants.WLAN_SSID[0], "cipnet");
        int shown = UiTestSupport.mark();
        UiTestSupport.key("settings");
        assertTrue(UiTestSupport.awaitFocus("settingsmenu"));
        assertNotNull(UiTestSupport.screenLine(shown, new String[] {"QT setList(\"settingsmenu\""}));
        DeviceConsole.execute("touch item settingsmenu 3");
        UiTestSupport.key("select");
        assertTrue(UiTestSupport.awaitFocus("Cisco/AdminSettings"));
        int mark = UiTestSupport.mark();
        DeviceConsole.execute("touch item AdminSetting 3");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"Diagnostics\""}));
        DeviceConsole.execute("key down");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"AlertModel\")"}));
        DeviceConsole.execute("touch softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"WLANDiagnostics\")"}));
        mark = UiTestSupport.mark();
        cip.props.NativePropertyManager.clearNativeStatProperty(10);
        DeviceConsole.execute("stats 10.0 2 -50dBm");
        DeviceConsole.execute("stats 10.0 4 00:11:22:33:44:55");
        DeviceConsole.execute("stats 10.0 5 cipnet");
        assertEquals(1, PropertyHelper.getIntegerPropertyValue("device.statistics.wlan.sitesurvey"));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WLANDiagnostics\"", "\"value\":\"cipnet\""}));
    }
}
