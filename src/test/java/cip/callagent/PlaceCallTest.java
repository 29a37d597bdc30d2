package cip.callagent;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cip.app.Application;
import cip.app.UiTestSupport;
import cip.callui.CallUi;
import cip.comp.ComponentApplication;
import cip.comp.SLComponentModel;
import cip.comp.SLTaskModel;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;

/**
 * Off-hook dialing of 1002 on line 1001: the call rings out, the far end answers and the
 * call is connected, going on-hook ends it; the states are read from the call agent.
 */
class PlaceCallTest {

    /** Boots the call modules once and registers the lines. */
    @BeforeAll
    static void boot() throws Exception {
        System.setProperty("cip.datadir", Files.createTempDirectory("calls").toString());
        assertTrue(SystemManager.boot("modules-calls.txt"));
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel() != null && CallUi.getCallUIModel().getLineListModel().getLine(2) != null;
            }
        }));
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", true, true);
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().isRegistered();
            }
        }));
    }

    @Test
    void dialRingOutConnectAndHangUp() throws Exception {
        final CallAgent agent = CallAgent.getInstance();

        // Off hook opens the dialing screen; the digits and the dial softkey place the call.
        DeviceConsole.execute("hook off");
        // The digits are typed once the dialing screen has the focus.
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                Application app = SystemManager.getApplicationManager().getApplicationInFocus();
                SLTaskModel tasks = app instanceof ComponentApplication ? ((ComponentApplication) app).getTaskContainer() : null;
                return tasks != null && tasks.theFocusModel != null && "NewCall".equals(tasks.theFocusModel.getName());
            }
        }));
        DeviceConsole.execute("key 1");
        DeviceConsole.execute("key 0");
        DeviceConsole.execute("key 0");
        DeviceConsole.execute("key 2");
        // The dial softkey is pressed once the dialing screen shows the number.
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                Object dial = CallUi.getCallUIModel().getChild("NewCall");
                return dial instanceof SLComponentModel
                        && "1002".equals(((SLComponentModel) dial).getInputField().getDataString());
            }
        }));
        DeviceConsole.execute("key softkey 2");
        Call call = UiTestSupport.ringingOut();
        assertNotNull(call);
        assertEquals("1002", call.getCallInfo().calledParty.partyNumber);
        assertEquals(1, call.getCallNumberHandle().lineInstance);

        // The far end answers.
        DeviceConsole.execute("call answer");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.getConnectedCall() != null && agent.isConnected();
            }
        }));

        // On hook ends the call.
        DeviceConsole.execute("hook on");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.getAllCallsOnAllLines().length == 0 && !agent.isConnected();
            }
        }));
    }
}
