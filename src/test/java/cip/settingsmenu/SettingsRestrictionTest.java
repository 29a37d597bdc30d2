package cip.settingsmenu;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.SLApplicationManager;
import cip.app.UiTestSupport;
import cip.props.PropertyHelper;
import cip.sys.SystemManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The settings menu lists the settings applications and honours the settings restriction
 * (device.settings.config.vendorconfig.settingsrestriction, the vendor configuration's settings
 * access): 2 disables the admin settings, 0 every entry, and a disabled entry does not open.
 */
class SettingsRestrictionTest {

    private static final String RESTRICTION = "device.settings.config.vendorconfig.settingsrestriction";

    @BeforeAll
    static void boot() throws Exception {
        UiTestSupport.boot();
    }

    @Test
    void restrictionDisablesEntriesThatThenDoNotOpen() throws Exception {
        PropertyHelper.commitIntegerProperty(RESTRICTION, 2);
        // the menus take a restriction on their own queues: a key pressed at once races with it
        Thread.sleep(500);
        int mark = UiTestSupport.mark();
        UiTestSupport.key("settings");
        String list = UiTestSupport.screenLine(mark, new String[] {"QT setList(\"settingsmenu\""});
        assertNotNull(list);
        assertTrue(list.indexOf("\"Cisco/UserPrefs\":{\"type\":7,\"labelName\":") >= 0, list);
        assertTrue(list.indexOf("\"Cisco/AdminSettings\":{\"type\":7,\"labelName\":\"") >= 0, list);
        assertTrue(list.substring(list.indexOf("\"Cisco/AdminSettings\"")).indexOf("\"enabled\":false") > 0, list);
        assertTrue(list.substring(list.indexOf("\"Cisco/PhoneInfo\"")).indexOf("\"enabled\":true") > 0, list);
        ((SLApplicationManager) SystemManager.getApplicationManager()).closeApplication("settingsmenu");
        assertTrue(UiTestSupport.awaitFocus("callui"));

        PropertyHelper.commitIntegerProperty(RESTRICTION, 0);
        Thread.sleep(500);
        mark = UiTestSupport.mark();
        UiTestSupport.key("settings");
        list = UiTestSupport.screenLine(mark, new String[] {"QT setList(\"settingsmenu\""});
        assertNotNull(list);
        assertTrue(list.indexOf("\"enabled\":true") < 0, list);
        // Select on the disabled first entry opens nothing: it is handled on the menu's queue
        // before the menu loses the focus to the applications menu
        UiTestSupport.key("select");
        UiTestSupport.key("applications");
        assertTrue(UiTestSupport.awaitFocus("appmenu"));
        SLApplicationManager manager = (SLApplicationManager) SystemManager.getApplicationManager();
        assertFalse(manager.getRunningAppByAppId("Cisco/UserPrefs").isActive());
    }
}
