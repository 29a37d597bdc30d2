package cip.callagent;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.UiTestSupport;
import cip.callui.CallUi;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;

import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A reset asked for from the debug shell during a connected call waits until the call ends;
 * a power-down reset on a low battery shutdown goes ahead during the call.
 */
class ResetDuringCallTest {

    /** The reset states reported since boot. */
    private static final Vector statuses = new Vector();

    @BeforeAll
    static void boot() throws Exception {
        UiTestSupport.boot(Files.createTempDirectory("tftp").toFile(), "");
        // The boolean from waitFor is asserted, so a phone that never registers fails the boot
        // instead of running the tests unregistered.
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return PropertyHelper.getBooleanPropertyValue("device.settings.fullyregistered");
            }
        }));
        ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).subscribe(new IResetListener() {
            public void statusChanged(ResetService.ResetStatusData data) {
                statuses.addElement(data);
            }
        });
    }

    /** Answers a call from 2000 on line 1 and waits until it is connected. */
    private static void connect() throws Exception {
        DeviceConsole.execute("call incoming 1 2000");
        // Both the agent's ringing state and the call screen's ringing session are required, so
        // going off hook answers a call the screen already shows.
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallAgent.getInstance().isRinging()
                        && CallUi.getCallUIModel().getLineListModel().getRingingSession() != null;
            }
        }));
        // Going off hook answers the ringing call; the next wait lasts until the agent reports it
        // connected.
        DeviceConsole.execute("hook off");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallAgent.getInstance().getConnectedCall() != null;
            }
        }));
    }

    /** Waits for a reported state after the index: requested, or carried out (pending). */
    private static boolean reported(final int from, final boolean pending) throws Exception {
        // Each check scans from the given index to the current size, so states recorded before the
        // test began are skipped; for example, with from = 3 and five entries, only entries 3 and
        // 4 are examined.
        return UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                for (int i = from; i < statuses.size(); i++) {
                    ResetService.ResetStatusData data = (ResetService.ResetStatusData) statuses.elementAt(i);
                    // The pending flag picks which state counts: carried out (isResetPending) or
                    // only asked for (isResetRequested).
                    if (pending ? data.isResetPending() : data.isResetRequested()) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    void resetFactoryDuringACallFollowsWhenTheCallEnds() throws Exception {
        connect();
        int from = statuses.size();
        DeviceConsole.execute("reset factory");
        assertTrue(reported(from, false));
        // Marks the end of the states reported while the call was still up; the loop at the end
        // checks them.
        int ended = statuses.size();
        assertNotNull(CallAgent.getInstance().getConnectedCall());
        // Hanging up ends the call, so the pending state looked for from index ended on must
        // follow the call's end.
        DeviceConsole.execute("hook on");
        assertTrue(reported(ended, true));
        // No state recorded during the call may be pending: the factory reset was only requested
        // while the call lasted.
        for (int i = from; i < ended; i++) {
            assertFalse(((ResetService.ResetStatusData) statuses.elementAt(i)).isResetPending());
        }
    }

    @Test
    void lowBatteryShutdownResetsDuringTheCall() throws Exception {
        connect();
        int from = statuses.size();
        // Committing 1 starts the power-down; its pending state must arrive while the call is
        // still connected, as the next assertion checks.
        PropertyHelper.commitIntegerProperty("device.settings.energywise.systemshutdown", 1);
        assertTrue(reported(from, true));
        assertNotNull(CallAgent.getInstance().getConnectedCall());
        // Setting the property back to 0 and hanging up return the phone to idle; the final wait
        // confirms that no call is left on any line.
        PropertyHelper.commitIntegerProperty("device.settings.energywise.systemshutdown", 0);
        DeviceConsole.execute("hook on");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallAgent.getInstance().getAllCallsOnAllLines().length == 0;
            }
        }));
    }
}
