package cip.callagent;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import cip.app.ApplicationEnvironment;
import cip.app.IApplicationListener;
import cip.app.SLApplicationManager;
import cip.app.UiTestSupport;
import cip.callui.CallUi;
import cip.l10n.PhraseTags;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;

/**
 * A ringing call shows the Ring In set of default_keyset.xml (Answer, then End, labelled by
 * their tags 11 and 9: phrases 111 and 109) on the call screen's session view; its first softkey
 * answers, and on the next ringing call its second softkey declines.
 */
class RingingSoftkeysTest {

    /** The softkey bar as the Qt UI stand-in shows it. */
    static final String RINGIN_BAR = "softkeys: [1] \"" + PhraseTags.getPhraseText(111) + "\" [2] \""
        + PhraseTags.getPhraseText(109) + "\"";

    /** Set when the call screen, which lowers itself as its alert closes, has the focus again. */
    static volatile boolean refocused;

    /**
     * Rings a call from <i>number</i> on line 1, closes its incoming call alert with a navigation
     * key and waits for the call screen's softkeys. The call screen lowers itself as the alert
     * closes and takes the focus back; its softkeys are disabled in between, so they are read once
     * it has the focus again.
     */
    static void ring(String number) throws InterruptedException {
        DeviceConsole.execute("call incoming 1 " + number);
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallAgent.getInstance().isRinging()
                    && CallUi.getCallUIModel().childExists("ActionableNewCallAlert");
            }
        }));
        refocused = false;
        DeviceConsole.execute("key down");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return refocused && DeviceConsole.execute("touch").startsWith(RINGIN_BAR);
            }
        }), DeviceConsole.execute("touch"));
    }

    @Test
    void answerAndDeclineBySoftkey() throws Exception {
        System.setProperty("cip.datadir", Files.createTempDirectory("calls").toString());
        assertTrue(SystemManager.boot("modules-calls.txt"));
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel() != null && CallUi.getCallUIModel().getLineListModel().getLine(2) != null;
            }
        }));
        ((SLApplicationManager) SystemManager.getApplicationManager()).subscribe(new IApplicationListener() {
            public void applicationRaised(ApplicationEnvironment lowered, ApplicationEnvironment raised) {
                refocused |= lowered == raised && "callui".equals(raised.getApplication().getShortName());
            }

            public void applicationRegistered(ApplicationEnvironment environment) {
            }

            public void applicationUnregistered(ApplicationEnvironment environment) {
            }

            public void applicationActiveStateChanged(ApplicationEnvironment environment, boolean active,
                    IApplicationListener.ActiveStateChangeCause cause) {
            }

            public void applicationStaysInactive(ApplicationEnvironment environment) {
            }

            public void applicationStateChanged(ApplicationEnvironment environment, int state) {
            }
        });
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", true, true);
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().isRegistered();
            }
        }));
        final CallAgent agent = CallAgent.getInstance();
        ring("2000");
        DeviceConsole.execute("key softkey 1");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.getConnectedCall() != null && !agent.isRinging();
            }
        }));
        DeviceConsole.execute("call hangup");
        UiTestSupport.Check noCalls = new UiTestSupport.Check() {
            public boolean holds() {
                return agent.getAllCallsOnAllLines().length == 0;
            }
        };
        assertTrue(UiTestSupport.waitFor(noCalls));

        ring("3000");
        DeviceConsole.execute("key softkey 2");
        assertTrue(UiTestSupport.waitFor(noCalls));
        assertNull(agent.getConnectedCall());
    }
}
