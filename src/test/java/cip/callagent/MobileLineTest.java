package cip.callagent;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cip.app.UiTestSupport;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;

/**
 * From the start: the configuration names one SIP line, so the mobile phone connected over
 * Bluetooth (hands-free) becomes line 2; its incoming call alerts on the desk phone, is answered
 * there by the Answer softkey, takes DTMF and is ended by the release key. Its alert and the call
 * screen show the far end's number, not the phone's own, and so does a call placed on line 2. A call
 * made on the phone itself after that one ended stays in use on the phone.
 */
class MobileLineTest {

    private static final String MOBILE = "00:11:22:33:44:66";

    @BeforeAll
    static void boot() throws Exception {
        UiTestSupport.boot(Files.createTempDirectory("tftp").toFile(), "<sipProfile><sipLines><line button=\"1\">"
                + "<featureID>9</featureID><featureLabel>1001</featureLabel><name>1001</name><displayName>1001"
                + "</displayName><ringSettingIdle>4</ringSettingIdle><ringSettingActive>5</ringSettingActive></line>"
                + "</sipLines></sipProfile>");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return PropertyHelper.getBooleanPropertyValue("device.settings.fullyregistered")
                        && DeviceConsole.execute("call list").indexOf("line 2") < 0;
            }
        }));
    }

    private static void await(int mark, String what) throws Exception {
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {what}), what);
    }

    /** Waits for the call screen's session list to show <i>number</i>. */
    private static void awaitSession(int mark, String number) throws Exception {
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSessions(", "[\"" + number + "\"]"}), number);
    }

    private static void awaitPhone(final String what) throws Exception {
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("bt").indexOf(what) >= 0;
            }
        }), what);
    }

    @Test
    void mobileCallIsAnsweredAndEndedOnTheDeskPhone() throws Exception {
        DeviceConsole.execute("bt add " + MOBILE + " phone 9999 Mobile");
        UiTestSupport.settingsMenuOpened();
        UiTestSupport.key("down");
        UiTestSupport.selectOpens("Cisco/Bluetooth", "BluetoothMenu");
        int mark = UiTestSupport.mark();
        UiTestSupport.key("softkey 2");
        await(mark, "\"addNewBtDevice\":{\"type\":9,\"labelName\":\"[4511]\",\"enabled\":true");

        // The phone pairs and connects with hands-free: it becomes line 2; its phone book prompt is declined.
        mark = UiTestSupport.mark();
        DeviceConsole.execute("bt number " + MOBILE + " 5550100");
        DeviceConsole.execute("bt pair " + MOBILE + " 9999");
        DeviceConsole.execute("bt connect " + MOBILE);
        await(mark, "QT showPage(\"AlertModel\")");
        await(mark, "QT setLineKey(1, 0, 3, 2, 0, \"Mobile\"");
        UiTestSupport.key("softkey 2");

        mark = UiTestSupport.mark();
        assertEquals("bt: call 1", DeviceConsole.execute("bt call " + MOBILE + " incoming 5551234"));
        await(mark, "QT setPreserveString(\"ActionableNewCallAlert\", \"5551234\", 0)");
        // Answer once the alert's soft keys are up (the call screen takes the focus from the Bluetooth application)
        assertTrue(UiTestSupport.answerOffered());
        UiTestSupport.key("softkey 2");
        awaitSession(mark, "5551234");
        awaitPhone("call 1 state 0 5551234");
        final CallAgent agent = CallAgent.getInstance();
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                Call[] calls = agent.getCallsByState(CallControlState.CONNECTED);
                return calls.length == 1 && calls[0].getCallNumberHandle().lineInstance == 2;
            }
        }));
        assertTrue(DeviceConsole.execute("bt").indexOf("connected link 1 audio") >= 0);

        UiTestSupport.key("5");
        awaitPhone("dtmf 5");
        UiTestSupport.key("release");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.getAllCallsOnAllLines().length == 0;
            }
        }));
        // the phone ends its call once told
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("bt").indexOf("call 1 ") < 0;
            }
        }));
        // The phone closed the audio link with its last call, so a call made on it afterwards stays there.
        DeviceConsole.execute("bt call " + MOBILE + " outgoing 5559999");
        DeviceConsole.execute("bt call " + MOBILE + " answer 1");
        awaitPhone("call 1 state 0 5559999");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.getCallsByState(CallControlState.REMOTEINUSE).length == 1
                        && agent.getAllCallsOnAllLines().length == 1;
            }
        }));
        mark = UiTestSupport.mark();
        DeviceConsole.execute("bt call " + MOBILE + " end 1");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.getAllCallsOnAllLines().length == 0;
            }
        }));
        // the call screen has cleared the call's session
        await(mark, "QT setPhoneIdle(true)");

        // A call placed on line 2 goes to the phone and shows the number dialed.
        mark = UiTestSupport.mark();
        UiTestSupport.key("line 2");
        await(mark, "QT setSoftkeySet([null,\"[7269]\"]");
        UiTestSupport.key("5");
        await(mark, "QT setInputText(\"NewCall\", \"5\")");
        UiTestSupport.key("5");
        UiTestSupport.key("7");
        await(mark, "QT setInputText(\"NewCall\", \"557\")");
        UiTestSupport.key("softkey 2");
        awaitPhone("state 3 557");
        awaitSession(mark, "557");
    }
}
