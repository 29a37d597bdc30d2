package cip.callui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import cip.app.UiTestSupport;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;

/**
 * When the phone registers before its lines reach the call screen (a configuration applied
 * at once), the call screen still filters its sessions on line 1, so a call ringing there is listed.
 */
class InServiceBeforeLinesTest {

    @Test
    void ringingCallIsListedWhenRegisteredFirst() throws Exception {
        System.setProperty("cip.datadir", Files.createTempDirectory("calls").toString());
        assertTrue(SystemManager.boot("modules-calls.txt"));
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", true, true);

        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel() != null && CallUi.getCallUIModel().isRegistered()
                    && CallUi.getCallUIModel().getLineListModel().getLine(1) != null
                    && PropertyHelper.getIntegerPropertyValue("device.sessionui.activefilter") == 1;
            }
        }));

        DeviceConsole.execute("call incoming 1 2000 Bob");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().getSelectedEntry() == CallUi.getCallUIModel().getLineListModel()
                    .getRingingSession() && CallUi.getCallUIModel().getSelectedEntry() != null;
            }
        }));
    }
}
