package cip.edge;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.UiTestSupport;
import cip.cfg.IConfig;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * From the start: a phone without a TFTP server fails to fetch its configuration and decides
 * its service mode: off premises, the activation code / service domain sign-in opens.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RemoteAccessTest {

    @BeforeAll
    static void boot() throws Exception {
        System.setProperty("cip.tftp.server", "");
        UiTestSupport.boot();
    }

    @Test
    @Order(1)
    void startWithoutTftpServerOpensTheSignIn() throws Exception {
        assertFalse(EdgeUtilities.isTFTPAvailable());
        int mark = UiTestSupport.mark();
        // the configuration is fetched again, as its retry timer does
        ((IConfig) SystemManager.getService(IConfig.class).getInterface(IConfig.class)).updateCtlFile();
        assertTrue(UiTestSupport.awaitFocus("edge"));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"HEdgeManualLogin\"", "\"code\""}));
        assertEquals(DeviceAccessModeProperty.UNDEFINED, DeviceAccessModeProperty.getMode());
    }

    @Test
    @Order(2)
    void entryThatIsNoCodeNorDomainIsRefused() throws Exception {
        int mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        UiTestSupport.key("1");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT updateSoftkey(0", "true)"}));
        DeviceConsole.execute("touch softkey 1");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setPrompt(\"HEdgeManualLogin\"", "[9136: 1]"}));
    }
}
