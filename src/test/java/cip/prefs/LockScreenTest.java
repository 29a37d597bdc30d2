package cip.prefs;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.UiTestSupport;
import cip.callagent.CallAgent;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * On the handset (model 8821) with keypad auto-lock on, the keypad locks when the display goes
 * off; while locked, an emergency number of the configuration is still dialed. A long press
 * of 0 on the call screen locks the keypad, a pushed Device:Unlock unlocks it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LockScreenTest {

    @BeforeAll
    static void boot() throws Exception {
        System.setProperty(SystemManager.MODEL_PROPERTY, "8821");
        UiTestSupport.boot(Files.createTempDirectory("tftp").toFile(),
                "<vendorConfig><specialNumbers>911</specialNumbers></vendorConfig>");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return "911".equals(PropertyHelper.getStringPropertyValue("device.settings.config.vendorconfig.specialnumbers"));
            }
        }));
    }

    @Test
    @Order(1)
    void keypadLocksAndAnEmergencyNumberIsDialed() throws Exception {
        PropertyHelper.commitBooleanProperty("device.prefs.keypadautolock", true);
        int dark = UiTestSupport.mark();
        DeviceConsole.execute("pwrman display off");
        assertTrue(UiTestSupport.awaitFocus("Cisco/LockScreenApp"));
        assertTrue(LockScreenUI.getInstance().isKeypadLocked());
        assertNotNull(UiTestSupport.screenLine(dark, new String[] {"QT setTakeAction(false)"}));
        DeviceConsole.execute("pwrman display on");
        // a key on the dark display only wakes it (unless a push woke it first, as the one sent when
        // the line registers may): a navigation key, which the lock screen ignores either way
        UiTestSupport.key("down");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return !PropertyHelper.getBooleanPropertyValue("device.prefs.lcddarkstate");
            }
        }));

        int mark = UiTestSupport.mark();
        UiTestSupport.key("9");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"EmergencyDial\")"}));
        UiTestSupport.key("1");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setInputText(\"EmergencyDial\", \"91\")"}));
        UiTestSupport.key("1");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setInputText(\"EmergencyDial\", \"911\")"}));
        DeviceConsole.execute("touch softkey 2");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("call list").indexOf("911") >= 0;
            }
        }), DeviceConsole.execute("call list"));
    }

    @Test
    @Order(2)
    void deviceUnlockUnlocksAndALongPressLocks() throws Exception {
        DeviceConsole.execute("call hangup");
        // idle again, the keypad locks as it was before the emergency call
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return LockScreenUI.getInstance().isKeypadLocked();
            }
        }));
        String answer = UiTestSupport.push("Device:Unlock");
        assertTrue(answer.indexOf("URL=\"Device:Unlock\" Data=\"Success\"") >= 0, answer);
        assertTrue(UiTestSupport.awaitFocus("callui"));
        assertFalse(LockScreenUI.getInstance().isKeypadLocked());

        // held down: the digit opens the dial page before the key repeats
        int mark = UiTestSupport.mark();
        DeviceConsole.execute("key 0 down");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setInputText(\"NewCall\", \"0\")"}));
        for (int i = 0; i < 12; i++) {
            DeviceConsole.execute("key 0 repeat");
        }
        DeviceConsole.execute("key 0 up");
        assertTrue(UiTestSupport.awaitFocus("Cisco/LockScreenApp"));
        assertTrue(LockScreenUI.getInstance().isKeypadLocked());
    }
}
