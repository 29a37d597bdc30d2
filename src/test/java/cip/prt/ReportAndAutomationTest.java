package cip.prt;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.UiTestSupport;
import cip.cfg.LocalTftpServer;
import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.setg.StatusProperty;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * D5: a Device:GeneratePRT push collects a problem report that Device:PRTStatus then names. D7: an
 * ActivateAutomation push fetches the server and client jars by TFTP and ends in its reset
 * request; a missing jar is reported in the status messages.
 */
class ReportAndAutomationTest {

    private static final boolean[] hardReset = {false};

    @BeforeAll
    static void boot() throws Exception {
        File folder = Files.createTempDirectory("jars").toFile();
        new File(folder, "auto").mkdir();
        Files.write(new File(folder, "auto/Automation-AS-1.jar").toPath(), "server".getBytes());
        Files.write(new File(folder, "auto/Automation-AC-1.jar").toPath(), "client".getBytes());
        System.setProperty("cip.tftp.port", String.valueOf(new LocalTftpServer(folder).getPort()));
        UiTestSupport.boot();
        ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).subscribe(new IResetListener() {
            public void statusChanged(ResetService.ResetStatusData data) {
                hardReset[0] |= data.resetState == ResetService.ResetStates.HARD_RESET_REQUESTED.getId();
            }
        });
    }

    @Test
    void generatedReportIsNamedByItsStatus() throws Exception {
        assertTrue(UiTestSupport.push("Device:GeneratePRT").indexOf("Data=\"Success\"") > 0);
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                try {
                    return UiTestSupport.push("Device:PRTStatus").indexOf("Generated PRT at https://127.0.0.1/FS/prt-") > 0;
                } catch (Exception e) {
                    return false;
                }
            }
        }));
    }

    @Test
    void automationFetchesItsJarsAndAsksForReset() throws Exception {
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.webaccess", true);
        UiTestSupport.push("ActivateAutomation:auto:Automation-AS-1.jar:Automation-AC-2.jar");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                String[] messages = ((StatusProperty) Property.getProperty(StatusProperty.PROPERTY_NAME)).getValue();
                return Arrays.asList(messages).toString().indexOf(PhraseTags.getPhraseText(467) + " Automation-AC-2.jar") >= 0;
            }
        }));

        UiTestSupport.push("ActivateAutomation:auto:Automation-AS-1.jar:Automation-AC-1.jar");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return hardReset[0];
            }
        }));
        assertEquals("client", new String(Files.readAllBytes(new File(FileSystem.getActualPath("AutomationClient.jar")).toPath())));
        assertTrue(new File(FileSystem.getActualPath("Automation.jar")).exists());
    }
}
