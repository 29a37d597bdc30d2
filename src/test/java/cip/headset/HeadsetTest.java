package cip.headset;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.UiTestSupport;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A USB headset plugged in on the console brings up its setup wizard, the headset commands of
 * the debug shell answer for it, and a newer firmware named by the headset firmware configuration
 * on the TFTP server is fetched and offered for upgrade; the offer can be postponed. A headset
 * base's Setup opens its settings pages.
 */
class HeadsetTest {

    @BeforeAll
    static void boot() throws Exception {
        File folder = Files.createTempDirectory("headset").toFile();
        Files.write(new File(folder, "ciscoheadsetfirmware.xml").toPath(), ("<ciscoheadsets><ciscoheadset>"
                + "<model>ddp</model><version>1-2-4</version><filename>hs-1-2-4.ptc</filename>"
                + "</ciscoheadset></ciscoheadsets>").getBytes());
        Files.write(new File(folder, "hs-1-2-4.ptc").toPath(), "firmware".getBytes());
        UiTestSupport.boot(folder, "");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return PropertyHelper.getBooleanPropertyValue("device.settings.fullyregistered");
            }
        }));
    }

    @Test
    void pluggedHeadsetIsSetUpAnsweredAndOfferedItsUpgrade() throws Exception {
        int mark = UiTestSupport.mark();
        DeviceConsole.execute("headsetmgr plug usb 0x5a6 0x17 ddp H531 SN123 1-2-3");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"HeadsetWizard\")"}));
        String version = DeviceConsole.execute("show cisco headset version");
        assertTrue(version.indexOf("usb\t1-2-3") >= 0, version);
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"Headset Upgrade\")"}));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setTitle(\"AlertModel\", \"[5212]\")"}));
        // the second soft key postpones the upgrade: the alert closes, the headset page is back
        mark = UiTestSupport.mark();
        UiTestSupport.key("softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT hidePage(\"AlertModel\")"}));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"Headset\")"}));
    }

    @Test
    void upgradeAppliesTheFetchedFirmware() throws Exception {
        DeviceConsole.execute("headsetmgr unplug usb");
        int mark = UiTestSupport.mark();
        DeviceConsole.execute("headsetmgr plug usb 0x5a6 0x17 ddp H531 SN123 1-2-3");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setTitle(\"AlertModel\", \"[5212]\")"}));
        // the third soft key upgrades now: the headset runs the firmware it took
        UiTestSupport.key("softkey 3");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("media").indexOf("firmware=") >= 0;
            }
        }), DeviceConsole.execute("media"));
        assertTrue(DeviceConsole.execute("media").indexOf("hs-1-2-4.ptc") >= 0);
        DeviceConsole.execute("headsetmgr unplug usb");
    }

    @Test
    void baseSetupOpensItsGeneralAndAudioPages() throws Exception {
        DeviceConsole.execute("headsetmgr unplug usb");
        int mark = UiTestSupport.mark();
        DeviceConsole.execute("headsetmgr plug aux 1 HEADSET-BASE-S");
        // the wizard opens again once the firmware check finds no upgrade; Setup while it counts down
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setPrompt(\"HeadsetWizard\", \"[9205: 8]\")"}));
        UiTestSupport.key("softkey 4");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"HeadsetSetup\"", "GENERAL"}));
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"HeadsetGeneral\", \"[{"}));
        // the fourth row's On turns DND sync on: the headset is sent the phone's DND state
        mark = UiTestSupport.mark();
        UiTestSupport.key("down");
        UiTestSupport.key("down");
        UiTestSupport.key("down");
        UiTestSupport.key("softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"HeadsetGeneral\"", "\"[4516]\"}}]"}));
        mark = UiTestSupport.mark();
        UiTestSupport.key("softkey 1");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"HeadsetSetup\")"}));
        UiTestSupport.key("down");
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"HeadsetAudio\", \"[{"}));
        DeviceConsole.execute("headsetmgr unplug aux");
    }
}
