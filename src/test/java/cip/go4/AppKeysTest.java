/*
 * Boots the phone UI once, then opens applications through the Applications key and through Key:
 * URIs pushed to the phone. Each step is checked by the app that gets focus and by the printed
 * showPage command. The second test closes those menus, waits for callui to take focus again, and
 * turns the accessapps property off. It then presses Applications and Settings, relying on keys
 * being handled in order, and turns the property back on at the end.
 */
package cip.go4;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.SLApplicationManager;
import cip.app.UiTestSupport;
import cip.props.PropertyHelper;
import cip.sys.SystemManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The application keys and the Key: URIs (settings menu, favorites) open the applications
 * through the Go4Manager; the
 * Applications key does nothing while access to the applications is off.
 */
class AppKeysTest {

    @BeforeAll
    static void boot() throws Exception {
        UiTestSupport.boot();
    }

    @Test
    void applicationsKeyAndSettingsMenuUriOpenTheirMenus() throws Exception {
        int mark = UiTestSupport.mark();
        UiTestSupport.key("applications");
        assertTrue(UiTestSupport.awaitFocus("appmenu"));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"AppMenuRoot\")"}));

        // push returns the phone's reply; a handled URI is answered with Data="Success" and
        // Status="0".
        String answer = UiTestSupport.push("Key:SettingsMenu");
        assertTrue(answer.indexOf("URL=\"Key:SettingsMenu\" Data=\"Success\" Status=\"0\"") >= 0, answer);
        assertTrue(UiTestSupport.awaitFocus("settingsmenu"));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"settingsmenu\")"}));

        answer = UiTestSupport.push("Key:Favorites");
        assertTrue(answer.indexOf("URL=\"Key:Favorites\" Data=\"Success\" Status=\"0\"") >= 0, answer);
        assertTrue(UiTestSupport.awaitFocus("favorites"));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"XsiMenu\")"}));
    }

    @Test
    void applicationsKeyIsIgnoredWithoutAccessToTheApplications() throws Exception {
        // The cast gives access to closeApplication and getRunningAppByAppId.
        SLApplicationManager manager = (SLApplicationManager) SystemManager.getApplicationManager();
        manager.closeApplication("appmenu");
        manager.closeApplication("settingsmenu");
        manager.closeApplication("favorites");
        assertTrue(UiTestSupport.awaitFocus("callui"));
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.accessapps", false);
        UiTestSupport.key("applications");
        UiTestSupport.key("settings");
        // the keys are handled in order: once the settings menu has the focus, the first is done
        assertTrue(UiTestSupport.awaitFocus("settingsmenu"));
        // appmenu is checked as inactive rather than absent, because it is still looked up as a
        // running app.
        assertFalse(manager.getRunningAppByAppId("appmenu").isActive());
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.accessapps", true);
    }
}
