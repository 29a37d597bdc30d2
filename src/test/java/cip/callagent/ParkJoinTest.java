/*
 * Runs one booted phone through three ordered tests that share its state: each starts with no
 * calls and ends by waiting until none remain, so a failure can leave calls behind for the next
 * test. The boot step writes a softkey file into the TFTP folder and names it in the SIP profile.
 * Calls are answered and checked through the InCallFeaturesTest helpers, and the far end is driven
 * through the device console, whose "call list" output is also what the tests read back.
 */
package cip.callagent;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import cip.app.UiTestSupport;
import cip.callui.CallUi;
import cip.sipcc.FeatureKeyHandler;
import cip.stub.DeviceConsole;

/**
 * From the start: the softkey file of the SIP profile puts Park first on a connected call; Park
 * leaves the call parked at the call server. The conference key with a held call lists the calls,
 * whose Join softkey joins them in a conference. The file's Barge (conference barge) on a call of
 * line 2 in use on another phone joins that call here.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ParkJoinTest {

    @BeforeAll
    static void boot() throws Exception {
        File folder = Files.createTempDirectory("tftp").toFile();
        // The path is relative to the working directory, so the test expects to run from the
        // project root.
        String keys = new String(Files.readAllBytes(new File("src/main/resources/resources/xml/default_keyset.xml").toPath()), "UTF-8");
        // String.replace changes every match, so each marker is expected once: the first adds the
        // PARK and CBARGE definitions, the second puts PARK at the head of the Connected set, the
        // third adds a Remote In Use set of CBARGE and NEW_CALL.
        keys = keys.replace("</typeSoftKey>", "<softKeyDef><keyId>PARK</keyId><eventId>14</eventId><tag>14</tag><helpId>0</helpId></softKeyDef>"
                + "<softKeyDef><keyId>CBARGE</keyId><eventId>32</eventId><tag>32</tag><helpId>0</helpId></softKeyDef></typeSoftKey>")
                .replace("<id>Connected</id>", "<id>Connected</id><softKey><keyId>PARK</keyId></softKey>")
                .replace("</softKeySets>", "<softKeySet><id>Remote In Use</id><softKey><keyId>CBARGE</keyId></softKey>"
                + "<softKey><keyId>NEW_CALL</keyId></softKey></softKeySet></softKeySets>");
        Files.write(new File(folder, "SKPark.xml").toPath(), keys.getBytes("UTF-8"));
        UiTestSupport.boot(folder, "<sipProfile><softKeyFile>SKPark.xml</softKeyFile></sipProfile>");
        // Waiting for PARK in the connected set as well as for registration keeps the first test
        // from starting before the new softkey file is in effect.
        await(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().isRegistered() && FeatureKeyHandler.getInstance()
                        .containsSoftKeyEvent(FeatureKeyHandler.CONNECTED_SET, CallControlFeature.PARK.getFeatureId());
            }
        });
    }

    private static void await(UiTestSupport.Check check) throws InterruptedException {
        // On failure the message is the call list at that moment, which shows what the calls were
        // instead.
        assertTrue(UiTestSupport.waitFor(check), DeviceConsole.execute("call list"));
    }

    private static void stackShows(final String text) throws InterruptedException {
        await(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("call list").indexOf(text) >= 0;
            }
        });
    }

    @Test
    @Order(1)
    void parkLeavesTheCallParkedAtTheServer() throws Exception {
        // The mark is taken before the answer, so the softkey check below only sees screen output
        // produced after it.
        int mark = UiTestSupport.mark();
        InCallFeaturesTest.answer(1, "2000");
        // Park (phrase tag 14 + 100) leads the connected call's softkeys.
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setSoftkeySet([\"[114]\""}));
        UiTestSupport.key("softkey 1");
        // Parking leaves no call on this phone; the call list of the stub still reports it.
        await(InCallFeaturesTest.NO_CALLS);
        stackShows("line 1 parked from 2000");
    }

    @Test
    @Order(2)
    void joinInTheConferenceListJoinsTheCalls() throws Exception {
        InCallFeaturesTest.answer(1, "2001");
        InCallFeaturesTest.answer(1, "2002");
        // The mark makes the screen check find only the SessionList page opened by this conference
        // key.
        int mark = UiTestSupport.mark();
        UiTestSupport.key("conference");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"SessionList\")"}));
        UiTestSupport.key("up");
        UiTestSupport.key("up");
        // The selected held call offers Cancel, Conference and Join.
        await(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("touch").startsWith("softkeys: [1] \"[586]\" [2] \"[4935]\" [3] \"[115]\"");
            }
        });
        // The third softkey is the last one listed above.
        UiTestSupport.key("softkey 3");
        await(InCallFeaturesTest.calls(CallControlState.CONNECTED, 1));
        await(new UiTestSupport.Check() {
            public boolean holds() {
                return CallAgent.getInstance().getAllCallsOnAllLines().length == 1;
            }
        });
        // Only the 2002 call is left, and the stub reports it with attr 3.
        stackShows("connected from 2002 attr 3");
        DeviceConsole.execute("call hangup");
        await(InCallFeaturesTest.NO_CALLS);
    }

    @Test
    @Order(3)
    void bargeJoinsACallOfTheLineInUseElsewhere() throws Exception {
        DeviceConsole.execute("call remote 2 2003");
        await(InCallFeaturesTest.calls(CallControlState.REMOTEINUSE, 1));
        // The line key shows the line's calls (and opens the dial window, closed by its Cancel).
        int mark = UiTestSupport.mark();
        UiTestSupport.key("line 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"NewCall\")"}));
        // Softkey 3 is the dial window's Cancel, which brings back the line's call and the
        // softkeys checked next.
        UiTestSupport.key("softkey 3");
        await(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("touch").startsWith("softkeys: [1] \"[4935]\" [2] \"[102]\"");
            }
        });
        UiTestSupport.key("softkey 1");
        stackShows("line 2 connected from 2003 attr 3");
        await(InCallFeaturesTest.calls(CallControlState.CONNECTED, 1));
        DeviceConsole.execute("call hangup");
        await(InCallFeaturesTest.NO_CALLS);
    }
}
