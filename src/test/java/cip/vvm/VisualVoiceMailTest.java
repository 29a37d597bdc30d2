package cip.vvm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import cip.app.UiTestSupport;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.stub.DeviceConsole;
import cip.stub.VoiceMailServer;
import cip.sys.SystemManager;

/**
 * Visual voice mail from the start, with the voice mail server stand-in holding two
 * mailboxes: the messages key and the client's entry open its sign-in page with the extension of
 * the line filled in; the right PIN signs in and lists the mailbox's messages by sender; a message
 * opens the call back screen with its sender's number, whose Call rings out; Exit leaves the
 * client. A wrong PIN is refused with the sign-in alert, whose OK leaves Sign in disabled with the
 * PIN cleared. While the server is inactive, Sign in ends in the error alert, whose Exit leaves the
 * client; opened again with the server active, it signs in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VisualVoiceMailTest {

    private static final String APP = VVMApplication.APPLICATION_ID;

    private static VoiceMailServer server;

    @BeforeAll
    static void boot() throws Exception {
        server = new VoiceMailServer(0, new String[] {"1001:1234:2001,2002", "1002:5678:3001"});
        System.setProperty(SystemManager.VVM_SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/vvm");
        File folder = Files.createTempDirectory("tftp").toFile();
        UiTestSupport.boot(folder, "<sipProfile><sipLines><line button=\"1\"><featureID>9</featureID>"
                + "<featureLabel>1001</featureLabel><name>1001</name><displayName>1001</displayName></line></sipLines>"
                + "</sipProfile><phoneServices><provisioning>0</provisioning><phoneService type=\"2\" category=\"0\">"
                + "<name>Visual</name><url>Application:" + APP + "</url><vendor></vendor><version></version>"
                + "</phoneService></phoneServices>");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices");
            }
        }));
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    @Order(1)
    void wrongPinRefusedWithTheAlert() throws Exception {
        int mark = openSignIn();
        pin("9999");
        UiTestSupport.key("softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setTitle(\"AlertModel\", \"[4728]\")"}));
        mark = UiTestSupport.mark();
        UiTestSupport.key("softkey 3");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"showPage(\"LoginScreen\")"}));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"\"pin\"", "\"value\":\"\""}));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"updateSoftkey(1, \"[1483]\", false)"}));
        exit("softkey 1");
    }

    @Test
    @Order(2)
    void signInListsTheMessagesAndCallsBackTheSender() throws Exception {
        int mark = openSignIn();
        pin("1234");
        UiTestSupport.key("softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setList(\"MessageListScreen\"",
            "\"labelName\":\"2001\"", "\"labelName\":\"2002\""}));
        mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setList(\"CallBackScreen\"", "\"value\":\"2001\""}));
        UiTestSupport.key("softkey 2");
        Call call = UiTestSupport.ringingOut();
        assertNotNull(call);
        assertEquals("2001", call.getCallInfo().calledParty.partyNumber);
        DeviceConsole.execute("call hangup");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallAgent.getInstance().getAllCallsOnAllLines().length == 0;
            }
        }));
        exit("softkey 1");
    }

    @Test
    @Order(3)
    void afterTheServerErrorOpenedAgainSignsIn() throws Exception {
        server.command("inactive");
        int mark = openSignIn();
        pin("1234");
        UiTestSupport.key("softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setTitle(\"AlertModel\", \"[556]\")"}));
        exit("softkey 2");
        server.command("active");
        mark = openSignIn();
        pin("1234");
        UiTestSupport.key("softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setList(\"MessageListScreen\"",
            "\"labelName\":\"2001\"", "\"labelName\":\"2002\""}));
    }

    /**
     * Opens the client from the messages menu; its sign-in page shows the extension of line 1.
     *
     * @return the mark before the page opened.
     */
    private static int openSignIn() throws Exception {
        int mark = UiTestSupport.mark();
        if (!"messages".equals(UiTestSupport.shortNameInFocus())) {
            UiTestSupport.key("messages");
            assertTrue(UiTestSupport.awaitFocus("messages"));
        }
        UiTestSupport.key("select");
        assertTrue(UiTestSupport.awaitFocus(APP));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setList(\"LoginScreen\"",
            "\"extension\"", "\"value\":\"1001\""}));
        return mark;
    }

    /** Types the PIN and waits until Sign in is enabled. */
    private static void pin(String digits) throws Exception {
        int mark = UiTestSupport.mark();
        for (int i = 0; i < digits.length(); i++) {
            UiTestSupport.key(digits.substring(i, i + 1));
        }
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"\"value\":\"****\""}));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"updateSoftkey(1, \"[1483]\", true)"}));
    }

    /** Exit (the login screen's first softkey, the error alert's second) leaves the client. */
    private static void exit(String softkey) throws Exception {
        UiTestSupport.key(softkey);
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return !APP.equals(UiTestSupport.shortNameInFocus());
            }
        }));
    }
}
