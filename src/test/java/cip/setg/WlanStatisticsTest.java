package cip.setg;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.UiTestSupport;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * As a Wi-Fi model: the admin settings' WLAN statistics show the native WLAN statistics the
 * device holds; behind the admin password, Diagnostics opens the WLAN scan list; the access point
 * page shows the access point's WMM support and parameters; the scan list shows each enabled
 * profile's site survey results, given before or after it opens, values in any order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WlanStatisticsTest {

    @BeforeAll
    static void boot() throws Exception {
        System.setProperty(SystemManager.MODEL_PROPERTY, "8861");
        UiTestSupport.boot();
    }

    @Test
    @Order(1)
    void wlanStatisticsShowTheNativeValues() throws Exception {
        // as an applied configuration's vendor config turns Wi-Fi on
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.wifi", true);
        UiTestSupport.settingsMenuOpened();
        DeviceConsole.execute("touch item settingsmenu 3");
        int mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"AdminSetting\""}));
        DeviceConsole.execute("touch item AdminSetting 1");
        mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"AdminStatus\"", "\"WlanStatistics\""}));
        UiTestSupport.key("down");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WlanStatistics\"", "\"line0\""}));
        long end = System.currentTimeMillis() + 10000;
        while (!DeviceConsole.execute("stats 8 0 4096").startsWith("stats 8[0]") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WlanStatistics\"", "\"[9230: 4096]\""}));
        UiTestSupport.key("back");
    }

    @Test
    @Order(2)
    void scanListOpensFromTheDiagnostics() throws Exception {
        int mark = logIn("diagnostics");
        DeviceConsole.execute("touch item Settings 2");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"Diagnostics\"", "\"idWlan\""}));
        UiTestSupport.key("down");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setTitle(\"AlertModel\", \"[7006]\")"}));
        UiTestSupport.key("softkey 2");
        pageInFocus(mark, "WLANDiagnostics");
        PropertyHelper.commitStringProperty("device.settings.password", "");
    }

    @Test
    @Order(3)
    void accessPointPageShowsWmm() throws Exception {
        // behind the password the admin settings open at their first page, whatever the tests before left open
        int mark = logIn("statusStg");
        PropertyHelper.commitStringProperty("device.settings.password", "");
        DeviceConsole.execute("touch item Settings 0");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"AdminStatus\"", "\"WlanApInfo\""}));
        UiTestSupport.key("down");
        UiTestSupport.key("down");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"WlanApInfo\")"}));
        // the access point supports WMM: the page shows it and the parameters of each access category
        DeviceConsole.execute("stats 9 20 1");
        DeviceConsole.execute("stats 9 24 3");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WlanApInfo\"", "[3869]: [583]",
                "[4199]: [3697]", "[4201]: 3"}));
    }

    @Test
    @Order(4)
    void siteSurveyResultsShowAsAScanReportsThem() throws Exception {
        // two enabled profiles with their SSIDs, as saved on their WLAN setup pages
        for (int i = 0; i < 2; i++) {
            PropertyHelper.commitStringProperty(WlanConstants.WLAN_SSID[i], "Net" + i);
            PropertyHelper.commitBooleanProperty(WlanConstants.WLAN_PROFILE_ENABLED[i], true);
        }
        // a result given before the page opens, its SSID first
        DeviceConsole.execute("stats 10.0 5 Net0");
        DeviceConsole.execute("stats 10.0 2 -60");
        DeviceConsole.execute("stats 10.0 4 00:11:22:33:44:01");
        int mark = logIn("diagnostics");
        PropertyHelper.commitStringProperty("device.settings.password", "");
        DeviceConsole.execute("touch item Settings 2");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"Diagnostics\"", "\"idWlan\""}));
        UiTestSupport.key("down");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setTitle(\"AlertModel\", \"[7006]\")"}));
        UiTestSupport.key("softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WLANDiagnostics\"", "\"value\":\"Net1\""}));
        // given while the page is open: a stronger Net0 result whose SSID comes last, and one of Net1
        DeviceConsole.execute("stats 10.1 2 -40");
        DeviceConsole.execute("stats 10.1 4 00:11:22:33:44:02");
        DeviceConsole.execute("stats 10.1 5 Net0");
        DeviceConsole.execute("stats 10.2 5 Net1");
        DeviceConsole.execute("stats 10.2 2 -50");
        DeviceConsole.execute("stats 10.2 4 00:11:22:33:44:03");
        mark = UiTestSupport.mark();
        DeviceConsole.execute("touch item WLANDiagnostics 0");
        UiTestSupport.key("select");
        String results = UiTestSupport.screenLine(mark, new String[] {"QT setList(\"WLANDiagnosticsProfile\""});
        assertTrue(results.indexOf("00:11:22:33:44:02") >= 0);
        assertTrue(results.indexOf("00:11:22:33:44:02") < results.indexOf("00:11:22:33:44:01"));
        assertEquals(-1, results.indexOf("00:11:22:33:44:03"));
    }

    /**
     * Waits until the page shown after the mark has taken the focus: its soft keys are enabled
     * after it is shown. The next sign-in's password change closes the admin settings, and a page
     * that takes the focus after that close was asked for drops it (the application only loses
     * the focus and cannot be opened again).
     */
    private static void pageInFocus(int mark, String page) throws Exception {
        int shown = UiTestSupport.markAfter(mark, new String[] {"QT showPage(\"" + page + "\")"});
        assertTrue(shown > 0);
        assertNotNull(UiTestSupport.screenLine(shown, new String[] {"QT updateSoftkey(", ", true)"}));
    }

    /**
     * Opens the admin settings behind the password "ad" (typed as 2, 3) and waits for their first
     * page to list <i>item</i>; returns the mark taken before the password page.
     */
    private static int logIn(String item) throws Exception {
        PropertyHelper.commitStringProperty("device.settings.password", "ad");
        Thread.sleep(300);
        UiTestSupport.settingsMenuOpened();
        DeviceConsole.execute("touch item settingsmenu 3");
        int mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"AdminLogIn\")"}));
        UiTestSupport.key("2");
        UiTestSupport.key("3");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setInputText(\"AdminLogIn\", \"**\")"}));
        UiTestSupport.key("softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"Settings\"", "\"" + item + "\""}));
        return mark;
    }
}
