package cip.app;

import static org.junit.jupiter.api.Assertions.*;

import cip.callui.CallUi;
import cip.props.PropertyHelper;
import cip.sys.SystemManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * U3: keys reach the application in focus through the input manager: a digit reaches the call
 * screen (on-hook dialing), a Key:KeyPad URI is answered, a navigation key moves the selection of
 * the menu in focus.
 */
class KeysTest {

    @BeforeAll
    static void boot() throws Exception {
        UiTestSupport.boot();
        // the lines come into service, as an applied configuration makes them
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", true, true);
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().isRegistered();
            }
        }));
    }

    @Test
    void digitReachesTheCallScreenAndNavigationTheMenuInFocus() throws Exception {
        int mark = UiTestSupport.mark();
        UiTestSupport.key("5");
        // the digit starts on-hook dialing: the call screen opens its dial page
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"NewCall\")"}));
        String answer = UiTestSupport.push("Key:KeyPad2");
        assertTrue(answer.indexOf("URL=\"Key:KeyPad2\" Data=\"Success\" Status=\"0\"") >= 0, answer);

        mark = UiTestSupport.mark();
        ((SLApplicationManager) SystemManager.getApplicationManager()).appLaunchRequest(
                BuiltInAppFactory.createAppData(AppDataRepository.BuiltInApplicationsId.PHONE_INFO), 5);
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSelectedIndex(\"PhoneInfo\", 0)"}));
        UiTestSupport.key("down");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSelectedIndex(\"PhoneInfo\", 1)"}));
    }
}
