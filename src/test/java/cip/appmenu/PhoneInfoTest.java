package cip.appmenu;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.SLApplicationManager;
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
 * Phone information, opened from the settings menu, shows the model number of the property
 * tree on its model page, and each of its pages opens with its values; the battery page shows a
 * change made while another application was in front.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PhoneInfoTest {

    @BeforeAll
    static void boot() throws Exception {
        UiTestSupport.boot();
    }

    @Test
    @Order(1)
    void modelPageShowsTheModelNumber() throws Exception {
        int mark = UiTestSupport.mark();
        UiTestSupport.key("settings");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"settingsmenu\"", "\"Cisco/PhoneInfo\""}));
        // phone information is the last entry of the list
        String[] down = {"down", "down", "down"};
        for (int i = 0; i < down.length; i++) {
            UiTestSupport.key(down[i]);
        }
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSelectedIndex(\"settingsmenu\", 3)"}));
        UiTestSupport.key("select");
        assertTrue(UiTestSupport.awaitFocus("Cisco/PhoneInfo"));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSelectedIndex(\"PhoneInfo\", 0)"}));
        UiTestSupport.key("down");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSelectedIndex(\"PhoneInfo\", 1)"}));
        UiTestSupport.key("select");
        String model = PropertyHelper.getStringPropertyValue("device.settings.modelnumber");
        assertTrue(model.length() > 0);
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"ModelInfo\"", "\"value\":\"" + model + "\""}));
    }

    @Test
    @Order(2)
    void everyInformationPageOpens() throws Exception {
        SLApplicationManager manager = (SLApplicationManager) SystemManager.getApplicationManager();
        manager.closeApplication("Cisco/PhoneInfo");
        assertTrue(UiTestSupport.awaitFocus("settingsmenu"));
        DeviceConsole.execute("touch item settingsmenu 3");
        UiTestSupport.selectOpens("Cisco/PhoneInfo", "PhoneInfo");
        open("touch item PhoneInfo 2", "FirmwareVersions");
        back("PhoneInfo");
        open("touch item PhoneInfo 0", "DeviceInfo");
        String[] pages = {"CallManagerMenu", "NetworkMenu", "WLANMenu", "HTTPMenu", "LocaleMenu", "SecurityMenu",
            "QoSMenu", "UIMenu", "BatteryStatistics"};
        for (int i = 0; i < pages.length; i++) {
            open(i == 0 ? null : "key down", pages[i]);
            back("DeviceInfo");
        }
    }

    @Test
    @Order(3)
    void batteryPageShowsADetailTurnedOnWhileAnotherApplicationWasInFront() throws Exception {
        // the information pages stand at the battery entry, the last one opened
        open(null, "BatteryStatistics");
        int mark = UiTestSupport.mark();
        UiTestSupport.key("contacts");
        assertTrue(UiTestSupport.awaitFocus("contacts"));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT hidePage(\"BatteryStatistics\")"}));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"ContactMenuRoot\")"}));
        DeviceConsole.execute("battery detail enabled");
        assertTrue(PropertyHelper.getBooleanPropertyValue("device.settings.battery.show.detail"));
        mark = UiTestSupport.mark();
        // the first softkey closes the contacts; phone information comes back with the detail rows
        DeviceConsole.execute("touch softkey 1");
        assertTrue(UiTestSupport.awaitFocus("Cisco/PhoneInfo"));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"BatteryStatistics\"", "\"line5\""}));
    }

    /** Goes back (the first softkey) to the page. */
    private static void back(String page) throws Exception {
        int mark = UiTestSupport.mark();
        DeviceConsole.execute("touch softkey 1");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"" + page + "\")"}), page);
    }

    /** Moves the selection (a console line, or none) and opens the entry; its page lists values. */
    private static void open(String move, String page) throws Exception {
        if (move != null) {
            DeviceConsole.execute(move);
        }
        int mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"" + page + "\", \"[{"}), page);
    }
}
