package cip.callagent;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cip.app.UiTestSupport;
import cip.callui.CallUi;
import cip.sipcc.FeatureKeyHandler;
import cip.stub.DeviceConsole;

/**
 * From the start: with a served softkey file a ringing call offers Divert and Answer in the
 * line view (its line key closes the alert and opens the dial window, whose Cancel shows the line's
 * call); Divert hands the call to the call server, which diverts it away from the phone.
 */
class DivertTest {

    @BeforeAll
    static void boot() throws Exception {
        File folder = Files.createTempDirectory("tftp").toFile();
        Files.copy(new File("src/main/resources/resources/xml/default_keyset.xml").toPath(),
                new File(folder, "SKDivert.xml").toPath());
        UiTestSupport.boot(folder, "<sipProfile><softKeyFile>SKDivert.xml</softKeyFile></sipProfile>");
        await(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().isRegistered()
                        && FeatureKeyHandler.getInstance().containsSoftKeyEvent(FeatureKeyHandler.RINGIN_SET, 31);
            }
        });
    }

    private static void await(UiTestSupport.Check check) throws InterruptedException {
        assertTrue(UiTestSupport.waitFor(check), DeviceConsole.execute("call list"));
    }

    /** Rings a call on <i>line</i>, shows it in the line view and diverts it with the Divert softkey. */
    private static void divert(int line, String number) throws InterruptedException {
        DeviceConsole.execute("call incoming " + line + " " + number);
        await(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().childExists("ActionableNewCallAlert");
            }
        });
        int mark = UiTestSupport.mark();
        UiTestSupport.key("line " + line);
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"NewCall\")"}));
        UiTestSupport.key("softkey 3");
        // Divert (phrase 180) and Answer (phrase 1468).
        await(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("touch").startsWith("softkeys: [1] \"[180]\" [2] \"[1468]\"");
            }
        });
        UiTestSupport.key("softkey 1");
        await(InCallFeaturesTest.NO_CALLS);
        await(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("call list").indexOf("line " + line + " diverted from " + number) >= 0;
            }
        });
    }

    @Test
    void divertOnLineOneAndLineTwo() throws Exception {
        divert(1, "2000");
        divert(2, "3000");
    }
}
