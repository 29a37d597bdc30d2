package cip.callui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import cip.app.UiTestSupport;
import cip.props.PropertyHelper;
import cip.sys.SystemManager;

/**
 * C1: the loopback SIP stack brings lines 1001 and 1002 into service; once a configuration asks
 * the phone to register (device.settings.config.callmanager.changed committed), the call screen
 * is registered, shows its sessions and lists both lines in service.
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
    }
}
