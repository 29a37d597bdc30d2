package cip.embracecc;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cip.accessories.BtContactProperty;
import cip.accessories.BtPBAPListProperty;
import cip.app.UiTestSupport;
import cip.callagent.CallAgent;
import cip.callhist.PBAPCallHistoryProperty;
import cip.stub.DeviceConsole;

/**
 * Phone book access from the start: a mobile phone allowed at the desk phone's prompt gives
 * its contacts to Contacts (one is dialed) and its call lists to the mobile line's call history,
 * and both are read again after a call on the mobile line; a phone refused at the prompt gives
 * none.
 */
class PhoneBookAccessTest {

    private static final String MOBILE = "00:11:22:33:44:77";
    private static final String OTHER = "00:11:22:33:44:88";

    @BeforeAll
    static void boot() throws Exception {
        assertTrue(UiTestSupport.bootWithCallHistory());
    }

    private static void step(String key, String[] fragments) throws Exception {
        int mark = UiTestSupport.mark();
        UiTestSupport.key(key);
        assertNotNull(UiTestSupport.screenLine(mark, fragments), key + " shows " + fragments[0]);
    }

    /** The phone pairs and connects; the desk phone's phone book prompt is answered by softkey. */
    private static void connect(String mac, String softkey) throws Exception {
        int mark = UiTestSupport.mark();
        DeviceConsole.execute("bt pair " + mac + " 1234");
        DeviceConsole.execute("bt connect " + mac);
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"AlertModel\")"}));
        assertTrue(syncing(2));
        UiTestSupport.key(softkey);
    }

    private static boolean syncing(final int state) throws Exception {
        return UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return BtPBAPListProperty.PBAPSyncing == state;
            }
        });
    }

    private static boolean contacts(final int count) throws Exception {
        return UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return BtContactProperty.getBtContactProperty().getContact().size() == count;
            }
        });
    }

    @Test
    void allowedPhoneGivesContactsAndCallListsRefusedPhoneNone() throws Exception {
        String[] given = {"contact " + MOBILE + " 5550001 Alice Able", "contact " + MOBILE + " 5550002 Bob",
            "contact " + MOBILE + " 5550003 Carol", "history " + MOBILE + " missed 5550101 Dan",
            "history " + MOBILE + " received 5550102", "history " + MOBILE + " placed 5550103 Eve"};
        DeviceConsole.execute("bt add " + MOBILE + " phone 1234 Mobile");
        for (int i = 0; i < given.length; i++) {
            assertNull(DeviceConsole.execute("bt " + given[i]));
        }
        UiTestSupport.settingsMenuOpened();
        UiTestSupport.key("down");
        UiTestSupport.selectOpens("Cisco/Bluetooth", "BluetoothMenu");
        step("softkey 2", new String[] {"\"addNewBtDevice\":{\"type\":9,\"labelName\":\"[4511]\",\"enabled\":true"});
        connect(MOBILE, "softkey 3");
        assertTrue(syncing(1));

        // Contacts offers the phone's contacts; the first is dialed.
        step("contacts", new String[] {"setList(\"ContactMenuRoot\"", "\"btcontactmenu\":{"});
        UiTestSupport.key("down");
        step("down", new String[] {"setSelectedIndex(\"ContactMenuRoot\", 2)"});
        step("select", new String[] {"setList(\"BtContacts\"", "\"Alice Able\"", "\"value\":\"5550002\"",
            "\"Carol\""});
        UiTestSupport.key("softkey 1");
        assertEquals("5550001", UiTestSupport.ringingOut().getCallInfo().calledParty.partyNumber);
        DeviceConsole.execute("call hangup");
        final CallAgent agent = CallAgent.getInstance();
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.getAllCallsOnAllLines().length == 0;
            }
        }));

        // The mobile line's call history lists the missed, received and placed call.
        step("callhistory", new String[] {"setList(\"HomeRecents\""});
        UiTestSupport.key("down");
        UiTestSupport.key("down");
        step("select", new String[] {"setList(\"CallHistoryLineMenu\"", "\"line2\":{"});
        UiTestSupport.key("down");
        UiTestSupport.key("down");
        step("select", new String[] {"setList(\"CallHistoryList\"", "\"callNumber\":\"5550101\"",
            "\"callNumber\":\"5550102\"", "\"callNumber\":\"5550103\""});

        // A call on the mobile line ends: the lists are read again, with a contact added meanwhile.
        DeviceConsole.execute("bt contact " + MOBILE + " 5550004 Dave");
        assertEquals("bt: call 1", DeviceConsole.execute("bt call " + MOBILE + " outgoing 5550009"));
        assertNull(DeviceConsole.execute("bt call " + MOBILE + " end 1"));
        assertTrue(contacts(4));
        assertTrue(syncing(1));

        // Another phone, refused at the prompt, gives no list.
        DeviceConsole.execute("bt disconnect " + MOBILE);
        assertTrue(contacts(0));
        // The stack's link-down event is handled too: later, it took the next phone's hfuconnected.
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return !EmbraceCcAdapter.getInstance().getMobilePhoneConnectedStatus();
            }
        }));
        DeviceConsole.execute("bt add " + OTHER + " phone 1234 Other");
        DeviceConsole.execute("bt contact " + OTHER + " 5550005 Fay");
        DeviceConsole.execute("bt history " + OTHER + " missed 5550106");
        connect(OTHER, "softkey 2");
        assertTrue(syncing(1));
        assertEquals(0, BtContactProperty.getBtContactProperty().getContact().size());
        assertEquals(0, PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.missed")
                .getNumberCalls());
    }
}
