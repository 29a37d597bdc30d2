package cip.app;

import static org.junit.jupiter.api.Assertions.*;

import cip.callagent.CallAgent;
import cip.callui.CallUi;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Keys reach the application in focus through the input manager: a digit reaches the call
 * screen (on-hook dialing), a Key:KeyPad URI is answered, a navigation key moves the selection of
 * the menu in focus and a digit opens its entry of that number; in the call screen's list of more
 * softkeys a digit invokes that softkey.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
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
    @Order(1)
    void digitInvokesThatSoftkeyOfTheMoreSoftkeyList() throws Exception {
        final CallAgent agent = CallAgent.getInstance();
        DeviceConsole.execute("call incoming 1 2005 Bob");
        // answered on the alert; the connected call's softkeys are hold, end call, ...
        assertTrue(UiTestSupport.answerOffered());
        int mark = UiTestSupport.mark();
        UiTestSupport.key("softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSoftkeySet([\"[103]\",\"[109]\""}));
        DeviceConsole.execute("touch morelist on");
        UiTestSupport.key("2");
        boolean ended = UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.getAllCallsOnAllLines().length == 0;
            }
        });
        DeviceConsole.execute("touch morelist off");
        assertTrue(ended, DeviceConsole.execute("call list"));
    }

    @Test
    @Order(2)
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

    @Test
    @Order(3)
    void digitOpensTheEntryOfThatNumberInTheMenuInFocus() throws Exception {
        int mark = UiTestSupport.mark();
        // four entries: the number cannot grow, so the third opens at once
        UiTestSupport.key("3");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSelectedIndex(\"PhoneInfo\", 2)"}));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"FirmwareVersions\")"}));
    }
}
