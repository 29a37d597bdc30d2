package cip.callhist;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cip.app.UiTestSupport;
import cip.callagent.CallAgent;
import cip.callagent.InCallFeaturesTest;
import cip.stub.DeviceConsole;

/**
 * From the start: a call missed on line 1 counts in the missed menu of that line, its list
 * shows it, and its number is saved to a new local contact from the list, with no phone book
 * opened before: the contact the phone book held is kept. A received call is listed once in the
 * transfer list of two held calls while a number is typed there.
 */
class CallHistoryTest {

    private static File book;

    @BeforeAll
    static void boot() throws Exception {
        assertTrue(UiTestSupport.bootWithCallHistory());
        book = new File(System.getProperty("cip.datadir"), "flash/localphonebook/contacts.csv");
        book.getParentFile().mkdirs();
        Files.write(book.toPath(), "header\nd,,,,7,,,,false,false,false,,,".getBytes("UTF-8"));
    }

    private static void step(String key, String[] fragments) throws Exception {
        int mark = UiTestSupport.mark();
        UiTestSupport.key(key);
        assertNotNull(UiTestSupport.screenLine(mark, fragments), key + " shows " + fragments[0]);
    }

    @Test
    void missedCallIsCountedListedAndSavedToContacts() throws Exception {
        int mark = UiTestSupport.mark();
        DeviceConsole.execute("call incoming 1 2000 Alice");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"showPage(\"ActionableNewCallAlert\")"}));
        DeviceConsole.execute("call hangup");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"showPage(\"CallUi\")"}));

        step("callhistory", new String[] {"setList(\"HomeRecents\""});
        step("down", new String[] {"setSelectedIndex(\"HomeRecents\", 1)"});
        step("select", new String[] {"setList(\"CallHistoryLineMenu\"", "\"labelName\":\"1001 (1)\""});
        step("down", new String[] {"setSelectedIndex(\"CallHistoryLineMenu\", 1)"});
        step("select", new String[] {"setList(\"CallHistoryList\"", "\"callNumber\":\"2000\""});
        step("down", new String[] {"setSelectedIndex(\"CallHistoryList\", 0)"});

        // The fourth slot turns the softkey page: its second key then creates a new contact.
        UiTestSupport.key("softkey 4");
        step("softkey 2", new String[] {"showPage(\"ContactNumberType\")"});
        step("select", new String[] {"setList(\"ContactInputFields\"", "\"value\":\"2000\""});
        for (int i = 0; i < 4; i++) {
            UiTestSupport.key("up");
        }
        mark = UiTestSupport.mark();
        UiTestSupport.key("2");
        // the letter is taken once its multi-tap choice closes
        mark = UiTestSupport.markAfter(mark, new String[] {"\"value\":\"a\"", "\"showKate\":true"});
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"\"value\":\"a\"", "\"showKate\":false"}));
        step("softkey 2", new String[] {"setList(\"SingleContactDetail\"", "\"value\":\"2000\""});
        String saved = new String(Files.readAllBytes(book.toPath()), "UTF-8");
        assertTrue(saved.indexOf(",2000,") > 0, saved);
        assertTrue(saved.indexOf("\nd,,,,7,") > 0, saved);
    }

    @Test
    void listClosedByItsFirstSoftkeyIsHidden() throws Exception {
        step("callhistory", new String[] {"setList(\"HomeRecents\""});
        step("down", new String[] {"setSelectedIndex(\"HomeRecents\", 1)"});
        step("select", new String[] {"setList(\"CallHistoryLineMenu\""});
        step("select", new String[] {"showPage(\"CallHistoryList\")"});
        step("softkey 1", new String[] {"hidePage(\"CallHistoryList\")"});
        step("softkey 1", new String[] {"showPage(\"HomeRecents\")"});
        UiTestSupport.key("softkey 1");
        assertTrue(UiTestSupport.awaitFocus("callui"));
    }

    @Test
    void receivedCallIsListedOnceInTheTransferListWhileANumberIsTyped() throws Exception {
        InCallFeaturesTest.answer(1, "2100");
        DeviceConsole.execute("call hangup");
        assertTrue(UiTestSupport.waitFor(InCallFeaturesTest.NO_CALLS));
        InCallFeaturesTest.answer(1, "2000");
        InCallFeaturesTest.answer(1, "2001");
        // With two held calls the transfer key opens the list of the calls and the history.
        int mark = UiTestSupport.mark();
        UiTestSupport.key("transfer");
        mark = UiTestSupport.markAfter(mark, new String[] {"setList(\"SessionList\"", "\"editable\":true", "\"callNumber\":\"2100\""});
        assertTrue(mark > 0);
        UiTestSupport.key("2");
        String list = UiTestSupport.screenLine(mark, new String[] {"setList(\"SessionList\"", "\"value\":\"2\""});
        assertNotNull(list);
        int first = list.indexOf("\"callNumber\":\"2100\"");
        assertTrue(first > 0 && first == list.lastIndexOf("\"callNumber\":\"2100\""), list);

        // The release key ends the transfer's own call; the far ends end the held ones.
        UiTestSupport.key("release");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallAgent.getInstance().getAllCallsOnAllLines().length == 2;
            }
        }));
        DeviceConsole.execute("call hangup");
        DeviceConsole.execute("call hangup");
        assertTrue(UiTestSupport.waitFor(InCallFeaturesTest.NO_CALLS));
    }
}
