package cip.accessories.kem;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.UiTestSupport;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The page keys of a key expansion module (Key:Kem<n>Page<p>) reach the module manager (the
 * side-car service), and a module's brightness is sent to it within its range.
 */
class KemPageKeyTest {

    @BeforeAll
    static void boot() throws Exception {
        UiTestSupport.boot();
    }

    @Test
    void pageKeyReachesTheManager() throws Exception {
        String answer = UiTestSupport.push("Key:Kem1Page2");
        assertTrue(answer.indexOf("Success") >= 0, answer);
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("kem").indexOf("pages {0=2}") >= 0;
            }
        }), DeviceConsole.execute("kem"));
    }

    @Test
    void moduleBeyondTheModelIsRefused() throws Exception {
        // the model (8851) takes two modules: a third has no page keys
        String answer = UiTestSupport.push("Key:Kem3Page1");
        assertTrue(answer.indexOf("Success") < 0, answer);
        assertTrue(DeviceConsole.execute("kem").indexOf("2=") < 0);
    }

    @Test
    void brightnessIsClippedAndSent() {
        KEMBrightnessProperty brightness = new KEMBrightnessProperty(1);
        SystemManager.getPropertyManager().addProperty(brightness, KEMBrightnessProperty.createPropertyName(1), false);
        assertTrue(brightness.setValue(20));
        assertEquals(15, brightness.getValue());
        assertTrue(DeviceConsole.execute("kem").indexOf("brightness {1=15}") >= 0, DeviceConsole.execute("kem"));
    }
}
