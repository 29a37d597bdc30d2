package cip.accessories;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.UiTestSupport;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * From the settings menu, Bluetooth is turned on, a device announced on the console is found
 * and paired with its PIN (a wrong PIN fails), connected, renamed and deleted; the on/off setting
 * survives a restart (it is written and read back as the property store does). Turning it on
 * with the hands-free unit enabled asks the reset service for a soft reset. A connected headset
 * answers and ends a call of the desk phone with its buttons (hands-free gateway), is the audio
 * path of a call placed from it, puts a call on hold to take a second call and, ending that one,
 * takes the held call back; back in range after going out of it, it connects from the list without
 * pairing again; turning Bluetooth off disconnects it; its row stays selected when the list is set
 * again.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BluetoothTest {

    @BeforeAll
    static void boot() throws Exception {
        UiTestSupport.boot(Files.createTempDirectory("tftp").toFile(), "");
    }

    private static void awaitConsole(final String line, final String what) throws Exception {
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute(line).indexOf(what) >= 0;
            }
        }), what);
    }

    private static String await(int mark, String what) throws Exception {
        String line = UiTestSupport.screenLine(mark, new String[] {what});
        assertNotNull(line, what);
        return line;
    }

    private static void keys(String[] names) throws Exception {
        for (int i = 0; i < names.length; i++) {
            UiTestSupport.key(names[i]);
            Thread.sleep(150);
        }
    }

    @Test
    @Order(1)
    void turnOnDiscoverPairRenameDelete() throws Exception {
        DeviceConsole.execute("bt add 00:11:22:33:44:55 headset 1234 Desk Headset");
        DeviceConsole.execute("bt add 00:11:22:33:44:66 phone 9999 Mobile");
        UiTestSupport.settingsMenuOpened();
        keys(new String[] {"down", "select"});
        assertTrue(UiTestSupport.awaitFocus("Cisco/Bluetooth"));
        final Vector states = new Vector();
        ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).subscribe(new IResetListener() {
            public void statusChanged(ResetService.ResetStatusData data) {
                states.addElement(Integer.valueOf(data.resetState));
            }
        });
        int mark = UiTestSupport.mark();
        keys(new String[] {"softkey 2"});
        // the stack ends the switch: adding a device becomes possible
        await(mark, "\"addNewBtDevice\":{\"type\":9,\"labelName\":\"[4511]\",\"enabled\":true");
        assertTrue(states.contains(Integer.valueOf(ResetService.ResetStates.SOFT_RESET_REQUESTED.getId())));

        mark = UiTestSupport.mark();
        keys(new String[] {"down", "select"});
        await(mark, "\"BTList1\":{\"type\":1,\"labelName\":\"Mobile\"");
        mark = UiTestSupport.mark();
        keys(new String[] {"down", "softkey 2"});
        await(mark, "QT showPage(\"BTPair\")");
        mark = UiTestSupport.mark();
        keys(new String[] {"1", "1", "1", "1", "softkey 2"});
        await(mark, "QT setLabel(\"Toast\", \"[7155]\")");

        mark = UiTestSupport.mark();
        keys(new String[] {"up", "softkey 2"});
        await(mark, "QT setTitle(\"BTPair\", \"Desk Headset\")");
        mark = UiTestSupport.mark();
        keys(new String[] {"1", "2", "3", "4", "softkey 2"});
        await(mark, "\"accdevice1\":{\"type\":14,\"labelName\":\"Desk Headset\"");
        await(mark, "QT showPage(\"BluetoothList\")");
        await(mark, "QT setList(\"BluetoothList\"");

        mark = UiTestSupport.mark();
        keys(new String[] {"softkey 1"});
        await(mark, "QT showPage(\"BluetoothMenu\")");
        mark = UiTestSupport.mark();
        keys(new String[] {"down", "down", "select"});
        await(mark, "\"editable\":true,\"value\":\"8\",\"icon\":\"bt_headset\",\"itemState\":2");
        Thread.sleep(500);

        // rename: the fourth softkey turns to the page with Delete and Rename
        mark = UiTestSupport.mark();
        keys(new String[] {"down", "softkey 4", "softkey 2"});
        await(mark, "QT showPage(\"BluetoothRename\")");
        mark = UiTestSupport.mark();
        keys(new String[] {"2", "softkey 2"});
        await(mark, "\"accdevice1\":{\"type\":14,\"labelName\":\"a\"");

        mark = UiTestSupport.mark();
        keys(new String[] {"down", "softkey 4", "softkey 1"});
        await(mark, "QT showPage(\"AlertModel\")");
        mark = UiTestSupport.mark();
        keys(new String[] {"softkey 2"});
        await(mark, "QT setList(\"BluetoothMenu\", \"[{\"bluetooth\":{\"type\":3,\"labelName\":\"[7148]\","
                + "\"enabled\":true,\"editable\":true,\"value\":\"true\"}},{\"addNewBtDevice\":{\"type\":9,"
                + "\"labelName\":\"[4511]\",\"enabled\":true,\"editable\":true,\"value\":\"\"}}]\")");
    }

    @Test
    @Order(2)
    void headsetAnswersAndEndsACall() throws Exception {
        String headset = "00:11:22:33:44:77";
        DeviceConsole.execute("bt add " + headset + " headset 1234 Ear");
        DeviceConsole.execute("bt pair " + headset + " 1234");
        DeviceConsole.execute("bt connect " + headset);
        awaitConsole("bt", headset + " Ear (headset) paired id 2 connected");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return PropertyHelper.getBooleanPropertyValue("device.settings.fullyregistered");
            }
        }));
        DeviceConsole.execute("call incoming 1 5551234 Bob");
        awaitConsole("call list", "ringin from 5551234");
        awaitConsole("bt", "callSetup=1");
        DeviceConsole.execute("bt hs " + headset + " answer");
        awaitConsole("call list", "connected from 5551234");
        awaitConsole("bt", "BtHfgInfo[call=1");
        DeviceConsole.execute("bt hs " + headset + " hangup");
        awaitConsole("bt", "BtHfgInfo[call=0");
        assertTrue(DeviceConsole.execute("call list").indexOf("5551234") < 0);
        // A call placed from the headset goes to the headset (the stack told the media service of
        // it), and its hangup ends it.
        DeviceConsole.execute("bt hs " + headset + " dial 5000");
        awaitConsole("call list", "ringout to 5000");
        awaitConsole("media", "paths=[2/3]");
        // hung up once the call agent, whose ringing out call the gateway ends, has it
        assertNotNull(UiTestSupport.ringingOut());
        DeviceConsole.execute("bt hs " + headset + " hangup");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("call list").indexOf("5000") < 0;
            }
        }));
    }

    @Test
    @Order(3)
    void headsetReleasesTheActiveCallAndTakesBackTheHeldOne() throws Exception {
        String headset = "00:11:22:33:44:77";
        DeviceConsole.execute("call incoming 1 5551111 Ann");
        awaitConsole("bt", "callSetup=1");
        DeviceConsole.execute("bt hs " + headset + " answer");
        awaitConsole("call list", "connected from 5551111");
        DeviceConsole.execute("call incoming 1 5552222 Carl");
        awaitConsole("call list", "ringin from 5552222");
        // the gateway has seen the second call ring beside the active one
        awaitConsole("bt", "BtHfgInfo[call=1,callSetup=1");
        DeviceConsole.execute("bt hs " + headset + " holdaccept");
        awaitConsole("call list", "connected from 5552222");
        awaitConsole("bt", "BtHfgInfo[call=1,callSetup=0,callHeld=1");
        // once the call agent, where the gateway looks the calls up, holds the first and has the second connected
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                CallAgent agent = CallAgent.getInstance();
                return agent.getCallsByState(CallControlState.LOCALHOLD).length == 1
                        && agent.getCallsByState(CallControlState.CONNECTED).length == 1;
            }
        }));
        // the active call ends and the held one is answered again (the ANSWER of a held call)
        DeviceConsole.execute("bt hs " + headset + " releaseaccept");
        awaitConsole("call list", "connected from 5551111");
        assertTrue(DeviceConsole.execute("call list").indexOf("5552222") < 0);
        DeviceConsole.execute("call hangup");
    }

    @Test
    @Order(4)
    void pairedHeadsetBackInRangeConnectsFromTheList() throws Exception {
        String headset = "00:11:22:33:44:77";
        DeviceConsole.execute("bt remove " + headset);
        DeviceConsole.execute("bt add " + headset + " headset 1234 Ear");
        UiTestSupport.settingsMenuOpened();
        DeviceConsole.execute("touch item settingsmenu 1");
        UiTestSupport.selectOpens("Cisco/Bluetooth", "BluetoothMenu");
        int mark = UiTestSupport.mark();
        DeviceConsole.execute("touch item BluetoothMenu 2");
        UiTestSupport.key("select");
        await(mark, "\"labelName\":\"Ear\",\"enabled\":false,\"editable\":true,\"value\":\"8\",\"icon\":\"bt_headset\",\"itemState\":2");
    }

    @Test
    @Order(5)
    void turningBluetoothOffDisconnectsTheHeadset() throws Exception {
        String headset = "00:11:22:33:44:77";
        DeviceConsole.execute("bt connect " + headset);
        awaitConsole("bt", headset + " Ear (headset) paired id 2 connected");
        int mark = UiTestSupport.mark();
        DeviceConsole.execute("touch item BluetoothMenu 0");
        await(mark, "QT setSelectedIndex(\"BluetoothMenu\", 0)");
        mark = UiTestSupport.mark();
        UiTestSupport.key("softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"BluetoothMenu\"", "\"value\":\"false\"",
                "\"labelName\":\"Ear\",\"enabled\":false,\"editable\":false", "\"itemState\":0"}));
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return !PropertyHelper.getBooleanPropertyValue("device.accessories.bt.onoffinprogress");
            }
        }));
    }

    @Test
    @Order(6)
    void theSelectedDeviceRowStaysSelectedWhenTheListIsSetAgain() throws Exception {
        String headset = "00:11:22:33:44:77";
        int mark = UiTestSupport.mark();
        UiTestSupport.key("softkey 2");
        await(mark, "\"labelName\":\"Ear\",\"enabled\":false,\"editable\":true");
        mark = UiTestSupport.mark();
        DeviceConsole.execute("touch item BluetoothMenu 2");
        await(mark, "QT setSelectedIndex(\"BluetoothMenu\", 2)");
        // the headset connects: the list is set again, and select still acts on Ear's row
        mark = UiTestSupport.mark();
        DeviceConsole.execute("bt connect " + headset);
        await(mark, "\"labelName\":\"Ear\",\"enabled\":false,\"editable\":true,\"value\":\"8\",\"icon\":\"bt_headset\",\"itemState\":2");
        mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        await(mark, "\"labelName\":\"Ear\",\"enabled\":false,\"editable\":true,\"value\":\"8\",\"icon\":\"bt_headset\",\"itemState\":0");
    }

    @Test
    void settingIsReadBackAsWritten() throws Exception {
        for (int value = 0; value <= 3; value++) {
            BluetoothEnabledProperty written = new BluetoothEnabledProperty();
            written.setValue(value);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            written.writeAttributes(new DataOutputStream(bytes));
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            BluetoothEnabledProperty read = new BluetoothEnabledProperty();
            read.readAttributes(in);
            assertEquals(value, read.getValue());
            assertEquals(0, in.available());
        }
    }
}
