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
 * D6, as a Wi-Fi model: the admin settings' WLAN statistics show the native WLAN statistics the
 * device holds; behind the admin password, Diagnostics opens the WLAN scan list.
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
        UiTestSupport.key("settings");
        assertTrue(UiTestSupport.awaitFocus("settingsmenu"));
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
        PropertyHelper.commitStringProperty("device.settings.password", "ad");
        Thread.sleep(300);
        UiTestSupport.key("settings");
        assertTrue(UiTestSupport.awaitFocus("settingsmenu"));
        DeviceConsole.execute("touch item settingsmenu 3");
        int mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"AdminLogIn\")"}));
        UiTestSupport.key("2");
        UiTestSupport.key("3");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setInputText(\"AdminLogIn\", \"**\")"}));
        UiTestSupport.key("softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"Settings\"", "\"diagnostics\""}));
        DeviceConsole.execute("touch item Settings 2");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"Diagnostics\"", "\"idWlan\""}));
        UiTestSupport.key("down");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setTitle(\"AlertModel\", \"[7006]\")"}));
        UiTestSupport.key("softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"WLANDiagnostics\")"}));
        PropertyHelper.commitStringProperty("device.settings.password", "");
    }
}
