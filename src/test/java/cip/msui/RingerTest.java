package cip.msui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import cip.app.UiTestSupport;
import cip.base.PhoneHelper;
import cip.callagent.CallAgent;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;

/**
 * Ring per line from the start: the configuration names lines 1001 (ring setting: no ring
 * when idle) and 1002; a ring from the ring list the TFTP server serves is chosen for line 2 in
 * the user preferences; a call on line 2 rings with that tone until it is answered. A call on line
 * 1 alerts without sound, and a volume key silences a ringing call.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RingerTest {

    @BeforeAll
    static void boot() throws Exception {
        File folder = Files.createTempDirectory("tftp").toFile();
        Files.write(new File(folder, "Ringlist-wb.xml").toPath(), ("<CiscoIPPhoneRingList><Ring><DisplayName>Piano2"
                + "</DisplayName><FileName>Piano2.raw</FileName></Ring></CiscoIPPhoneRingList>").getBytes("UTF-8"));
        // The tone is 4800 zero bytes; the tests recognise it by its file name in the media state.
        Files.write(new File(folder, "Piano2.raw").toPath(), new byte[4800]);
        UiTestSupport.boot(folder, "<sipProfile><sipLines>" + line(1, 1) + line(2, 4) + "</sipLines></sipProfile>");
        // Incoming calls are faked only after the device reports itself fully registered.
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return PropertyHelper.getBooleanPropertyValue("device.settings.fullyregistered");
            }
        }));
    }

    /**
     * Builds one line element in which button n yields label, name and display name 100n; for
     * example, button 2 gives 1002.
     */
    private static String line(int button, int ringSettingIdle) {
        return "<line button=\"" + button + "\"><featureID>9</featureID><featureLabel>100" + button + "</featureLabel>"
                + "<name>100" + button + "</name><displayName>100" + button + "</displayName><ringSettingIdle>"
                + ringSettingIdle + "</ringSettingIdle><ringSettingActive>5</ringSettingActive></line>";
    }

    /** Waits until the media service's state holds the text. */
    private static void media(final String text) throws Exception {
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("media").indexOf(text) >= 0;
            }
        }), DeviceConsole.execute("media"));
    }

    /**
     * Presses select and requires a screen line logged after the mark that sets the given page's
     * list and contains the text; the page name is the failure message.
     */
    private static void select(String page, String text) throws Exception {
        int mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"" + page + "\"", text}), page);
    }

    private static void ring(int line) throws Exception {
        DeviceConsole.execute("call incoming " + line + " 200" + line);
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallAgent.getInstance().isRinging();
            }
        }));
    }

    /**
     * Waits both for the call agent to hold no calls and for the media state to list no ringers,
     * so the next ordered test starts idle.
     */
    private static void hangUp() throws Exception {
        DeviceConsole.execute("call hangup");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallAgent.getInstance().getAllCallsOnAllLines().length == 0;
            }
        }));
        media("ringers=[] ");
    }

    @Test
    @Order(1)
    void aCallRingsWithTheToneOfItsLineUntilAnswered() throws Exception {
        UiTestSupport.settingsMenuOpened();
        DeviceConsole.execute("touch item settingsmenu 0");
        select("PhoneSettings", "soundStg");
        DeviceConsole.execute("touch item PhoneSettings 0");
        select("Sounds", "ringtone");
        UiTestSupport.key("down");
        UiTestSupport.key("down");
        select("RingMenu", "line1");
        UiTestSupport.key("down");
        select("RingList", "Piano2");
        // Four downs move to the entry whose selection stores the chosen ring; the ring menu then
        // shows Piano2 as its value.
        for (int i = 0; i < 4; i++) {
            UiTestSupport.key("down");
        }
        select("RingMenu", "\"value\":\"Piano2\"");

        ring(2);
        assertTrue(UiTestSupport.answerOffered());
        media("ringing lines=[2] tone=file://" + System.getProperty("cip.datadir") + "/cache/Piano2.raw");
        media("Piano2.raw?cadence=0&loop_count=0 playing");
        assertTrue(PhoneHelper.isRingerActive());
        // the alert's Answer, once the call screen has taken the focus from the preferences
        assertTrue(UiTestSupport.awaitFocus("callui"));
        // Softkey 2 is the alert's Answer; the wait needs a connected call and a silent ringer at
        // the same time.
        DeviceConsole.execute("key softkey 2");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallAgent.getInstance().getConnectedCall() != null && !PhoneHelper.isRingerActive();
            }
        }));
        media("ringers=[] ");
        // The sessions dump must still show a session in state 4 for the Piano2 file; (?s) lets .*
        // span its lines.
        assertTrue(DeviceConsole.execute("sessions").matches("(?s).*state=4 level=\\d+ uri=\\S*Piano2.raw.*"));
        hangUp();
    }

    @Test
    @Order(2)
    void aLineSetNotToRingAlertsSilently() throws Exception {
        ring(1);
        media("ringing lines=[1] tone=file://" + System.getProperty("cip.datadir") + "/flash/token/sunrise.raw");
        media("loop_count=0 stopped");
        hangUp();
    }

    @Test
    @Order(3)
    void aVolumeKeySilencesTheRingingCall() throws Exception {
        ring(2);
        media("loop_count=0 playing");
        // voldown stops the tone playback; the call itself stays until hangUp clears it.
        UiTestSupport.key("voldown");
        media("loop_count=0 stopped");
        hangUp();
    }
}
