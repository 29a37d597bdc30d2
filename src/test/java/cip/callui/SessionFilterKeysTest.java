package cip.callui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import cip.app.UiTestSupport;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;

/**
 * Session filters from the start: the profile's all calls and alerting calls buttons become
 * line keys; with a call connected on line 1 and one ringing on line 2, the all calls key shows
 * both sessions and the alerting calls key the ringing one.
 */
class SessionFilterKeysTest {

    /**
     * The label is used as the featureLabel, the name and the displayName alike, so each key's
     * text matches its line name.
     */
    private static String line(int button, String feature, String label) {
        return "<line button=\"" + button + "\"><featureID>" + feature + "</featureID><featureLabel>" + label
            + "</featureLabel><name>" + label + "</name><displayName>" + label + "</displayName></line>";
    }

    @Test
    void allCallsAndAlertingKeysFilterTheSessions() throws Exception {
        UiTestSupport.boot(Files.createTempDirectory("tftp").toFile(), "<sipProfile><sipLines>" + line(1, "9", "1001")
            + line(2, "9", "1002") + line(3, "140", "All") + line(4, "142", "Alerting") + "</sipLines></sipProfile>");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return PropertyHelper.getBooleanPropertyValue("device.settings.fullyregistered")
                    && CallUi.getCallUIModel().getLineListModel().getLine(4) != null;
            }
        }));
        // Screen lines are searched from this mark on, so output from boot cannot satisfy the
        // checks that follow.
        int mark = UiTestSupport.mark();
        DeviceConsole.execute("call incoming 1 2000");
        assertTrue(UiTestSupport.answerOffered());
        UiTestSupport.key("softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setLineKeys([0,1,2,3]", "[0,0,140,142]"}));
        // Before the second call, the session list holds only the answered call from 2000.
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setSessions([1]", "\"2000\"", "[1], [true]"}));
        DeviceConsole.execute("call incoming 2 3000");
        assertTrue(UiTestSupport.answerOffered());

        // A fresh mark keeps the session list sent before this key press from matching.
        mark = UiTestSupport.mark();
        UiTestSupport.key("line 3");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setSessions([1,2]", "\"2000\"", "\"3000\""}));
        assertTrue(CallUi.getCallUIModel().getLineListModel().isActiveFilterAllCalls());
        mark = UiTestSupport.mark();
        UiTestSupport.key("line 4");
        // The alerting filter lists only the still ringing call from 3000, not the connected one.
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setSessions([1]", "\"3000\""}));
        assertTrue(CallUi.getCallUIModel().getLineListModel().isActiveFilterAlertingCalls());
    }
}
