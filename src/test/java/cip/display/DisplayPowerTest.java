/*
 * Boots the module list in modules-display.txt and drives Display: URIs through UriRegistry,
 * reading device.prefs.lcdenabled to see the effect. A valid off and then on request toggles the
 * property. A bad state or an interval above the accepted range is answered with an error and
 * leaves the display on.
 */
package cip.display;

import static org.junit.jupiter.api.Assertions.*;

import cip.props.BooleanProperty;
import cip.props.Property;
import cip.push.IPushListener;
import cip.push.PushElement;
import cip.push.UriRegistry;
import cip.sys.SystemManager;
import cip.xml.XmlBaseRspObject;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The display manager runs EW; Display: URIs turn the display off and on again. */
class DisplayPowerTest {

    @BeforeAll
    static void boot() throws Exception {
        System.setProperty("cip.datadir", Files.createTempDirectory("display").toString());
        // Port 0 lets the system choose a free HTTP port.
        System.setProperty("cip.http.port", "0");
        assertTrue(SystemManager.boot("modules-display.txt"));
        assertNotNull(SystemManager.getModule("displaymanager"));
    }

    /** Executes a URI as the phone does and returns the text of its response. */
    private static String execute(String uri) throws Exception {
        // Single-element array used both as the result holder and as the monitor. The listener
        // fills it from the response thread and wakes the waiting caller; a response with no
        // object gives "".
        final String[] answer = new String[1];
        UriRegistry.executeUri(uri, new IPushListener() {
            public void pushResponse(PushElement pushElement) {
                XmlBaseRspObject rsp = pushElement.getPushResponse().responseObject;
                synchronized (answer) {
                    answer[0] = rsp == null ? "" : rsp.xmlToString();
                    answer.notifyAll();
                }
            }
        });
        // Waits in 100 ms steps for at most 10 s; a missing answer fails the test instead of
        // returning null.
        long end = System.currentTimeMillis() + 10000;
        synchronized (answer) {
            while (answer[0] == null && System.currentTimeMillis() < end) {
                answer.wait(100);
            }
        }
        assertNotNull(answer[0], "no response to " + uri);
        return answer[0];
    }

    private static boolean lcdEnabled() {
        return ((BooleanProperty) Property.getProperty("device.prefs.lcdenabled")).getValue();
    }

    @Test
    void displayOffThenOn() throws Exception {
        assertNotNull(EW.getInstance());
        assertTrue(lcdEnabled());

        // The interval 5 is within range, so the display goes off; the refused request in the
        // other test uses 1441.
        String off = execute("Display:Off:5");
        assertTrue(off.indexOf("Success") >= 0, off);
        assertFalse(lcdEnabled());

        String on = execute("Display:On");
        assertTrue(on.indexOf("Success") >= 0, on);
        assertTrue(lcdEnabled());
    }

    @Test
    void badDisplayUrisAreRefused() throws Exception {
        String state = execute("Display:Bright");
        assertTrue(state.indexOf("invalid state") >= 0, state);
        String interval = execute("Display:Off:1441");
        assertTrue(interval.indexOf("out of range") >= 0, interval);
        assertTrue(lcdEnabled());
    }
}
