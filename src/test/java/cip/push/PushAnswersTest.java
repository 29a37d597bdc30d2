/*
 * Pushes URIs to a booted UI through UiTestSupport.push and checks the per-URL Data and Status in
 * each answer, plus the screen and property changes some of them cause. All tests share one boot,
 * so the display test turns the display back on and the registration test disposes its entry
 * afterwards. disposingASecondRegistrationKeepsTheFirst registers its own listener through
 * UriRegistryEntry.
 */
package cip.push;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.Application;
import cip.app.SLApplicationManager;
import cip.app.UiTestSupport;
import cip.props.PropertyHelper;
import cip.sys.SystemManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A launch menu's Init: URI closes the open menu and answers Success; an Application: URI is
 * answered while no services are provisioned; an Execute object with Device:PRTStatus answers each
 * of its items, and Device:PRTStatus once. A URI registered a second time and disposed there
 * keeps its first registration; a pushed URI the phone refuses leaves the display off.
 */
class PushAnswersTest {

    @BeforeAll
    static void boot() throws Exception {
        UiTestSupport.boot();
    }

    @Test
    void initUriClosesItsMenuAndAnswersSuccess() throws Exception {
        UiTestSupport.key("applications");
        // The application menu must have focus first so Init:Applications finds an open menu to
        // close.
        assertTrue(UiTestSupport.awaitFocus("appmenu"));
        String answer = UiTestSupport.push("Init:Applications");
        assertTrue(answer.indexOf("URL=\"Init:Applications\" Data=\"Success\" Status=\"0\"") >= 0, answer);
        // The closing is polled rather than checked at once, since the answer can come back before
        // the menu is inactive.
        final Application menu = ((SLApplicationManager) SystemManager.getApplicationManager()).getRunningAppByAppId("appmenu");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return !menu.isActive();
            }
        }));
    }

    @Test
    void applicationUriWithoutServicesIsAnswered() throws Exception {
        String answer = UiTestSupport.push("Application:Cisco/MissedCalls");
        // Status 6 marks a refused item, as in the other error answers here.
        assertTrue(answer.indexOf("Data=\"No Configued Services\" Status=\"6\"") >= 0, answer);
    }

    @Test
    void executeWithPrtStatusAnswersEveryItem() throws Exception {
        // One Execute object with three items; Device:PRTStatus is the first, the other two must
        // still be answered Success, and the Key item ends with the settings menu in focus.
        String answer = UiTestSupport.push(new String[] {"Device:PRTStatus", "Display:Default", "Key:SettingsMenu"});
        assertTrue(answer.indexOf("URL=\"Display:Default\" Data=\"Success\" Status=\"0\"") >= 0, answer);
        assertTrue(answer.indexOf("URL=\"Key:SettingsMenu\" Data=\"Success\" Status=\"0\"") >= 0, answer);
        assertTrue(UiTestSupport.awaitFocus("settingsmenu"));
    }

    @Test
    void prtStatusWithoutReportIsAnsweredOnlyWithItsRefusal() throws Exception {
        String answer = UiTestSupport.push(new String[] {"Device:PRTStatus", "Display:Default"});
        assertTrue(answer.indexOf("URL=\"Device:PRTStatus\" Data=\"There is no pending PRT invoked from XSI\" Status=\"6\"") >= 0, answer);
        // Guards against the one item being answered twice, once refused and once with Success.
        assertTrue(answer.indexOf("URL=\"Device:PRTStatus\" Data=\"Success\"") < 0, answer);
    }

    @Test
    void disposingASecondRegistrationKeepsTheFirst() throws Exception {
        IUriListener success = new IUriListener() {
            public void uriFired(String uri, PendingElement element) {
                // Answers every URI with Success and status 0; the priority variant delegates to
                // it.
                element.addUriResponse(uri, "Success", 0);
            }

            public void uriFired(String uri, int priority, PendingElement element) {
                uriFired(uri, element);
            }
        };
        UriRegistryEntry first = new UriRegistryEntry(success, "Test:Twice");
        // Registers the same URI a second time and disposes that registration at once; the push
        // must still reach the first one.
        new UriRegistryEntry(success, "Test:Twice").dispose();
        String answer = UiTestSupport.push("Test:Twice");
        // Disposed right after the push so the URI does not stay registered for later tests; the
        // answer is checked after that.
        first.dispose();
        assertTrue(answer.indexOf("URL=\"Test:Twice\" Data=\"Success\" Status=\"0\"") >= 0, answer);
    }

    @Test
    void refusedPushLeavesTheDisplayOff() throws Exception {
        // Turns the display off; the check below reads lcdenabled straight after the answer.
        String off = UiTestSupport.push("Display:Off:5");
        assertTrue(off.indexOf("Success") >= 0, off);
        assertFalse(PropertyHelper.getBooleanPropertyValue("device.prefs.lcdenabled"));
        // the services take SoftKey: URIs from the phone itself only, on this model
        String answer = UiTestSupport.push("SoftKey:Exit");
        // Read before Display:On restores the display and asserted only after it, so a failing
        // assertion never leaves the display off for later tests.
        boolean lcdEnabled = PropertyHelper.getBooleanPropertyValue("device.prefs.lcdenabled");
        UiTestSupport.push("Display:On");
        assertTrue(answer.indexOf("URL=\"SoftKey:Exit\" Data=\"URI not found\" Status=\"6\"") >= 0, answer);
        assertFalse(lcdEnabled);
    }
}
