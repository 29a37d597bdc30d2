package cip.callui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import cip.app.UiTestSupport;
import cip.io.FileSystem;
import cip.props.PropertyHelper;
import cip.sys.SystemManager;

/**
 * The loopback SIP stack brings lines 1001 and 1002 into service; once a configuration asks
 * the phone to register (device.settings.config.callmanager.changed committed), the call screen
 * is registered, shows its sessions and lists both lines in service. A later configuration with
 * line 1 only leaves the call screen no key of line 2.
 */
class LinesInServiceTest {

    @Test
    void linesComeIntoServiceOnTheCallScreen() throws Exception {
        System.setProperty("cip.datadir", Files.createTempDirectory("calls").toString());
        assertTrue(SystemManager.boot("modules-calls.txt"));

        // The call screen takes focus as the idle application and lists the stack's lines.
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel() != null && CallUi.getCallUIModel().getLineListModel().getLine(2) != null;
            }
        }));
        final CallUiModel model = CallUi.getCallUIModel();
        assertFalse(model.isRegistered());

        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", true, true);

        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return model.isRegistered() && model.isSessionVisible()
                    && model.getLineListModel().getLine(1).isService() && model.getLineListModel().getLine(2).isService();
            }
        }));
        assertEquals("1001", model.getLineListModel().getLine(1).getLabel());
        assertEquals("1002", model.getLineListModel().getLine(2).getLabel());
        assertTrue(PropertyHelper.getBooleanPropertyValue("device.settings.fullyregistered"));

        // A late configuration names line 1 only; the configuration manager asks to register again.
        Files.write(new File(FileSystem.getActualPath(FileSystem.RAM_FILESYSTEM), "SEP020000008851.cnf.xml").toPath(),
            ("<device><sipProfile><sipLines><line button=\"1\"><featureID>9</featureID><name>1001</name>"
                + "</line></sipLines></sipProfile></device>").getBytes("UTF-8"));
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", true, true);
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return model.getLineListModel().getLine(2) == null && model.getLineListModel().getLine(1) != null
                    && model.getLineListModel().getLine(1).isService();
            }
        }));
    }
}
