package cip.callagent;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cip.app.UiTestSupport;
import cip.callui.CallUi;
import cip.stub.DeviceConsole;

/** On-hook dialing keeps the first digit (a JVM of its own, booted as PlaceCallTest boots). */
class OnHookDialTest {

    @BeforeAll
    static void boot() throws Exception {
        PlaceCallTest.boot();
    }

    @Test
    void onHookDialingKeepsTheFirstDigit() throws Exception {
        final CallAgent agent = CallAgent.getInstance();
        // The first digit opens the dialing screen on hook and stays the first digit dialed.
        DeviceConsole.execute("key 1");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().childExists("NewCall");
            }
        }));
        DeviceConsole.execute("key 0");
        DeviceConsole.execute("key 0");
        DeviceConsole.execute("key 2");
        // The dial softkey is pressed once the dialing screen shows the number.
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                Object dial = CallUi.getCallUIModel().getChild("NewCall");
                return dial instanceof cip.comp.SLComponentModel
                        && "1002".equals(((cip.comp.SLComponentModel) dial).getInputField().getDataString());
            }
        }));
        DeviceConsole.execute("key softkey 2");
        assertEquals("1002", UiTestSupport.ringingOut().getCallInfo().calledParty.partyNumber);

        // The far end hangs up.
        DeviceConsole.execute("call hangup");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.getAllCallsOnAllLines().length == 0;
            }
        }));
    }
}
