/*
 * Boots the module list in modules-shell.txt with a fresh data folder and checks that the
 * console's `show capabilities` answer names the model read from device.settings.modelnumber and
 * reports Bluetooth as Yes.
 */
package cip.cfg;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import cip.props.StringProperty;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;
import org.junit.jupiter.api.Test;

/** Booted, the debug shell answers `show capabilities` for the model in the property tree. */
class ShowCapabilitiesTest {

    @Test
    void showCapabilitiesAnswersForTheModel() throws Exception {
        System.setProperty("cip.datadir", Files.createTempDirectory("shell").toString());
        assertTrue(SystemManager.boot("modules-shell.txt"));
        String model = ((StringProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.modelnumber")).getValue();

        String answer = DeviceConsole.execute("show capabilities");
        // The model value follows the colon with no space, as the expected text spells it.
        assertTrue(answer.indexOf("Device Model         :" + model) >= 0, answer);
        assertTrue(answer.indexOf("Bluetooth            : Yes") >= 0, answer);
    }
}
