package cip.appmenu;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.UiTestSupport;
import cip.props.PropertyHelper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A2: phone information, opened from the settings menu, shows the model number of the property
 * tree on its model page.
 */
class PhoneInfoTest {

    @BeforeAll
    static void boot() throws Exception {
        UiTestSupport.boot();
    }

    @Test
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
}
