package cip.callui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import cip.app.UiTestSupport;

/**
 * A phone that registers before the call screen subscribes to the call agent (a
 * configuration served at once) still hands the call screen its home softkeys, so the line view
 * that select opens shows them.
 */
class HomeSoftkeysTest {

    @Test
    void lineViewShowsHomeSoftkeysWhenRegisteredFirst() throws Exception {
        UiTestSupport.boot(Files.createTempDirectory("tftp").toFile(), "");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().isRegistered();
            }
        }));
        int mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setSoftkeySet([\"[101]\""}));
    }
}
