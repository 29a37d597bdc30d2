package cip.callagent;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import cip.app.UiTestSupport;
import cip.callui.CallUi;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;

/**
 * A call from 2000 (Bob) rings on line 1001 and shows on the call screen; going off-hook
 * answers it, going on-hook ends it; the states are read from the call agent.
 */
class ReceiveCallTest {

    @Test
    void ringAnswerAndEnd() throws Exception {
        // A fresh temporary data directory keeps stored data from earlier runs out of this boot.
        System.setProperty("cip.datadir", Files.createTempDirectory("calls").toString());
        assertTrue(SystemManager.boot("modules-calls.txt"));
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel() != null && CallUi.getCallUIModel().getLineListModel().getLine(2) != null;
            }
        }));
        // Registration is only awaited after this setting is committed.
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", true, true);
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().isRegistered();
            }
        }));
        final CallAgent agent = CallAgent.getInstance();

        DeviceConsole.execute("call incoming 1 2000 Bob");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.isRinging() && CallUi.getCallUIModel().getLineListModel().getRingingSession() != null;
            }
        }));
        // Index 0 is only taken after the wait above has seen the agent ringing.
        Call call = agent.getCallsByState(CallControlState.RINGIN)[0];
        assertEquals("2000", call.getCallInfo().callingParty.partyNumber);
        assertEquals("Bob", call.getCallInfo().callingParty.partyName);

        // Off hook answers the ringing call.
        DeviceConsole.execute("hook off");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.getConnectedCall() != null && !agent.isRinging();
            }
        }));

        DeviceConsole.execute("hook on");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.getAllCallsOnAllLines().length == 0;
            }
        }));
    }
}
