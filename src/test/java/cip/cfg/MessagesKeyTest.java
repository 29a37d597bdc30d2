package cip.cfg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cip.app.UiTestSupport;
import cip.callagent.CallAgent;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.sipcc.FeatureKeyHandler;
import cip.stub.DeviceConsole;

/**
 * From the start: the configuration provisions the voice mail as a message service; the
 * messages key opens the messages menu with its entry, and the entry invokes the voice mail of
 * the line, which brings the call screen forward and calls the line's voice mail number; its
 * visual voice mail entry opens that client. The voice mail number is the one the SIP profile of
 * the configuration names for line 1. The missed calls list it provisions opens from the call
 * history key, counts a missed call on its line and deletes it. The softkey file the SIP profile
 * names applies, so its Park key shows on a connected call.
 */
class MessagesKeyTest {

    private static final String MESSAGES_NUMBER = "device.settings.config.sipprofile.sipline1.messagesnumber";

    @BeforeAll
    static void boot() throws Exception {
        File folder = Files.createTempDirectory("tftp").toFile();
        // The softkey file the configuration names: the default sets with Park in the connected set.
        String keys = new String(Files.readAllBytes(new File("src/main/resources/resources/xml/default_keyset.xml").toPath()), "UTF-8");
        keys = keys.replace("</typeSoftKey>", "<softKeyDef><keyId>PARK</keyId><eventId>14</eventId><tag>14</tag><helpId>0</helpId></softKeyDef></typeSoftKey>")
                .replace("<id>Connected</id>", "<id>Connected</id><softKey><keyId>PARK</keyId></softKey>");
        Files.write(new File(folder, "SKPark.xml").toPath(), keys.getBytes("UTF-8"));
        UiTestSupport.boot(folder, "<sipProfile><softKeyFile>SKPark.xml</softKeyFile><sipLines><line button=\"1\"><featureID>9</featureID>"
                + "<featureLabel>1001</featureLabel><name>1001</name><displayName>1001</displayName>"
                + "<messagesNumber>5000</messagesNumber></line></sipLines></sipProfile><phoneServices><provisioning>0</provisioning>"
                + "<phoneService type=\"2\" category=\"0\"><name>Voicemail</name>"
                + "<url>Application:Cisco/Voicemail</url><vendor></vendor><version></version></phoneService>"
                + "<phoneService type=\"2\" category=\"0\"><name>Visual</name>"
                + "<url>Application:Cisco/VisualVoiceMail</url><vendor></vendor><version></version></phoneService>"
                + "<phoneService type=\"1\" category=\"0\"><name>Missed</name>"
                + "<url>Application:Cisco/MissedCalls</url><vendor></vendor><version></version></phoneService>"
                + "</phoneServices>");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return cip.sys.SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices")
                        && cip.sys.SystemManager.getPropertyManager().propertyExists(MESSAGES_NUMBER);
            }
        }));
    }

    @Test
    void messagesKeyOpensTheMenuAndItsVoiceMailEntry() throws Exception {
        int mark = UiTestSupport.mark();
        UiTestSupport.key("messages");
        assertTrue(UiTestSupport.awaitFocus("messages"));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setList(\"MessagesMenuRoot\"", "\"Cisco/Voicemail\""}));
        UiTestSupport.key("select");
        assertTrue(UiTestSupport.awaitFocus("callui"));
        final CallAgent agent = CallAgent.getInstance();
        assertEquals("5000", UiTestSupport.ringingOut().getCallInfo().calledParty.partyNumber);
        DeviceConsole.execute("call hangup");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.getAllCallsOnAllLines().length == 0;
            }
        }));

        // Its second entry opens the visual voice mail client at its login screen.
        mark = UiTestSupport.mark();
        UiTestSupport.key("messages");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setList(\"MessagesMenuRoot\"", "\"Cisco/VisualVoiceMail\""}));
        UiTestSupport.key("down");
        UiTestSupport.key("select");
        assertTrue(UiTestSupport.awaitFocus("Cisco/VisualVoiceMail"));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"showPage(\"LoginScreen\")"}));
    }

    @Test
    void missedCallOfALineDeletedInRecents() throws Exception {
        final CallHistoryProperty missed = CallHistoryProperty.getCallHistoryProperty("device.calls.missed");
        final int before = missed.getNumberCalls();
        DeviceConsole.execute("call incoming 1 2001 Bob");
        // the call screen alerts (and takes the focus) before the call ends, and closes its alert after
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallAgent.getInstance().getCallsByState(CallControlState.RINGIN).length == 1
                    && cip.callui.CallUi.getCallUIModel().childExists("ActionableNewCallAlert");
            }
        }));
        DeviceConsole.execute("call hangup");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return missed.getNumberCalls() == before + 1
                    && !cip.callui.CallUi.getCallUIModel().childExists("ActionableNewCallAlert");
            }
        }));
        int mark = UiTestSupport.mark();
        UiTestSupport.key("callhistory");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setList(\"HomeRecents\""}));
        UiTestSupport.key("down");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setList(\"CallHistoryLineMenu\"", "1001 (1)"}));
        UiTestSupport.key("down");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setList(\"CallHistoryList\"", "\"Bob\""}));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setInputText(\"CallHistoryList\""}));
        // Delete is on the third page of the softkey bar; it asks before it deletes.
        softkey(4);
        softkey(4);
        softkey(1);
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"showPage(\"AlertModel\")"}));
        UiTestSupport.key("softkey 2");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return missed.getNumberCalls() == before;
            }
        }));
    }

    @Test
    void softkeyFileOfTheProfileGivesParkOnAConnectedCall() throws Exception {
        final FeatureKeyHandler keys = FeatureKeyHandler.getInstance();
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return keys.containsSoftKeyEvent(FeatureKeyHandler.CONNECTED_SET, CallControlFeature.PARK.getFeatureId());
            }
        }));
        assertFalse(keys.containsSoftKeyEvent(FeatureKeyHandler.HOLD_SET, CallControlFeature.PARK.getFeatureId()));
        int mark = UiTestSupport.mark();
        UiTestSupport.key("messages");
        assertTrue(UiTestSupport.awaitFocus("messages"));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setList(\"MessagesMenuRoot\""}));
        UiTestSupport.key("select");
        final CallAgent agent = CallAgent.getInstance();
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.getCallsByState(CallControlState.RINGOUT).length == 1;
            }
        }));
        mark = UiTestSupport.mark();
        DeviceConsole.execute("call answer");
        // Park (phrase tag 14 + 100) leads the connected call's softkeys.
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setSoftkeySet([\"[114]\""}));
        DeviceConsole.execute("call hangup");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.getAllCallsOnAllLines().length == 0;
            }
        }));
    }

    /** Presses softkey <i>n</i> of the bar and waits until the bar has taken it. */
    @Test
    void messagesWaitingLightTheLampAndCountOnTheLine() throws Exception {
        int mark = UiTestSupport.mark();
        DeviceConsole.execute("call mwi 1 3");
        // the line key shows the line's count
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setLineKey(", "\"1001\", ", ", 0, 1, 3, "}));
        DeviceConsole.execute("call mwi 0 2");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("lamp").indexOf("lamp 8/0 state 2") >= 0;
            }
        }), DeviceConsole.execute("lamp"));
        DeviceConsole.execute("call mwi 0 0");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("lamp").indexOf("lamp 8/0 state 1") >= 0;
            }
        }), DeviceConsole.execute("lamp"));
    }

    private static void softkey(int n) throws InterruptedException {
        int mark = UiTestSupport.mark();
        UiTestSupport.key("softkey " + n);
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"softkeyEvent(" + (n - 1) + ", 1"}));
    }
}
