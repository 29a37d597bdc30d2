package cip.localcontacts;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cip.app.UiTestSupport;
import cip.callagent.CallAgent;
import cip.callui.CallUi;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;

/**
 * From the start: a local contact is added with two numbers through the Contacts key, found by
 * search and dialed; Contacts opens again with its menu, the contact is edited, made a favorite
 * and deleted; the favorites key lists the favorite and dials it; a contact without a name is refused. The phone book lies in the data directory.
 */
class LocalContactsTest {

    @BeforeAll
    static void boot() throws Exception {
        UiTestSupport.boot();
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", true, true);
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().isRegistered();
            }
        }));
    }

    /** Types the console line and waits for a screen line holding every fragment. */
    private static String step(String line, String[] fragments) throws Exception {
        int mark = UiTestSupport.mark();
        DeviceConsole.execute(line);
        String shown = UiTestSupport.screenLine(mark, fragments);
        assertNotNull(shown, line + " shows " + fragments[0]);
        return shown;
    }

    /** The only contact of the phone book, or null. */
    private static ContactsData only() {
        Iterator records = ContactDataManager.getPhoneBook().values().iterator();
        if (!records.hasNext()) {
            return null;
        }
        ContactsData data = (ContactsData) ((List) records.next()).get(0);
        assertFalse(records.hasNext());
        return data;
    }

    private static void openLocalContacts() throws Exception {
        step("key contacts", new String[] {"setList(\"ContactMenuRoot\"", "IDLocalContacts"});
        step("key down", new String[] {"setSelectedIndex(\"ContactMenuRoot\", 1)"});
        step("key select", new String[] {"showPage(\"SearchLocalContacts\")"});
    }

    @Test
    void addSearchDialEditFavoriteDelete() throws Exception {
        openLocalContacts();
        // New: the name "ad", a work number and a home number.
        step("key softkey 2", new String[] {"setList(\"ContactInputFields\""});
        step("key 2", new String[] {"\"value\":\"a\""});
        step("key 3", new String[] {"\"value\":\"ad\""});
        for (int i = 1; i <= 4; i++) {
            step("key down", new String[] {"setSelectedIndex(\"ContactInputFields\", " + i + ")"});
        }
        step("key 1", new String[] {"\"value\":\"1\""});
        step("key 0", new String[] {"\"value\":\"10\""});
        step("key 0", new String[] {"\"value\":\"100\""});
        step("key 2", new String[] {"\"value\":\"1002\""});
        step("key down", new String[] {"setSelectedIndex(\"ContactInputFields\", 5)"});
        step("key 5", new String[] {"\"value\":\"5\""});
        step("key softkey 2", new String[] {"setList(\"SearchLocalContacts\"", "\"labelName\":\"ad\""});
        ContactsData data = only();
        assertEquals("1002", data.getWorkNumber());
        assertEquals("5", data.getHomeNumber());
        assertTrue(new File(System.getProperty("cip.datadir"), "flash/localphonebook/contacts.csv").isFile());

        // Search "d" finds nothing, back to "", then "a" finds it; Dial calls its number.
        step("key 3", new String[] {"setInputText(\"SearchLocalContacts\", \"d\")"});
        step("key softkey 1", new String[] {"setInputText(\"SearchLocalContacts\", \"\")"});
        step("key 2", new String[] {"setList(\"SearchLocalContacts\"", "\"labelName\":\"ad\""});
        step("key down", new String[] {"setSoftkeySet([\"[1467]\",\"[581]\""});
        DeviceConsole.execute("key softkey 2");
        final CallAgent agent = CallAgent.getInstance();
        assertEquals("1002", UiTestSupport.ringingOut().getCallInfo().calledParty.partyNumber);
        DeviceConsole.execute("call hangup");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.getAllCallsOnAllLines().length == 0;
            }
        }));
        assertTrue(UiTestSupport.awaitFocus("callui"));

        // Contacts opens again with its menu; Details, Edit: a last name.
        openLocalContacts();
        step("key down", new String[] {"setSoftkeySet([\"[1467]\",\"[581]\",\"[179]\""});
        step("key softkey 3", new String[] {"showPage(\"SingleContactDetail\")"});
        step("key softkey 2", new String[] {"setList(\"ContactInputFields\"", "\"value\":\"ad\""});
        step("key down", new String[] {"setSelectedIndex(\"ContactInputFields\", 1)"});
        step("key 4", new String[] {"\"value\":\"g\""});
        // saved, the details page closes to the search list, whose fourth soft key is then Back
        step("key softkey 2", new String[] {"setSoftkeySet([\"<<\",\"[7425]\",\"[7426]\",\"[1467]\"]"});
        assertEquals("g", only().getLastName());
        assertEquals("1002", only().getWorkNumber());

        // Favorites: the second position gets the contact's work number.
        step("key softkey 4", new String[] {"showPage(\"ContactMenuRoot\")"});
        step("key up", new String[] {"setSelectedIndex(\"ContactMenuRoot\", 0)"});
        step("key select", new String[] {"setList(\"XsiMenu\""});
        step("key down", new String[] {"setSelectedIndex(\"XsiMenu\", 1)"});
        step("key select", new String[] {"setList(\"SearchLocalContacts\"", "\"labelName\":\"ad g\""});
        step("key down", new String[] {"setSelectedIndex(\"SearchLocalContacts\", 0)"});
        step("key softkey 2", new String[] {"showPage(\"SingleContactDetail\")"});
        step("key softkey 2", new String[] {"setList(\"XsiMenu\"", "\"labelName\":\"ad g  ("});
        assertEquals(2, only().getWorkFavorite());

        // The favorites key lists it in the second position; selecting it dials the work number.
        step("key softkey 1", new String[] {"showPage(\"ContactMenuRoot\")"});
        int mark = UiTestSupport.mark();
        UiTestSupport.push("Key:Favorites");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setList(\"XsiMenu\"", "\"labelName\":\"ad g  ("}));
        step("key down", new String[] {"setSoftkeySet("});
        DeviceConsole.execute("key select");
        assertEquals("1002", UiTestSupport.ringingOut().getCallInfo().calledParty.partyNumber);
        DeviceConsole.execute("call hangup");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.getAllCallsOnAllLines().length == 0;
            }
        }));

        // Contacts, under the favorites, comes back; delete, confirmed; then a contact with a
        // number and no name is refused.
        assertTrue(UiTestSupport.awaitFocus("contacts"));
        step("key down", new String[] {"setSelectedIndex(\"ContactMenuRoot\", 1)"});
        step("key select", new String[] {"setList(\"SearchLocalContacts\"", "\"labelName\":\"ad g\""});
        step("key down", new String[] {"setSoftkeySet([\"[1467]\",\"[581]\""});
        DeviceConsole.execute("key softkey 4"); // more: the second page of the softkeys
        step("key softkey 3", new String[] {"showPage(\"AlertModel\")"});
        step("key softkey 2", new String[] {"setList(\"SearchLocalContacts\", \"[]\")"});
        assertNull(only());
        step("key softkey 2", new String[] {"setList(\"ContactInputFields\""});
        for (int i = 1; i <= 4; i++) {
            step("key down", new String[] {"setSelectedIndex(\"ContactInputFields\", " + i + ")"});
        }
        step("key 7", new String[] {"\"value\":\"7\""});
        step("key softkey 2", new String[] {"setStatusBarMessage(\"" + cip.l10n.PhraseTags.getPhraseText(7157)});
        assertNull(only());
        assertEquals("contacts", UiTestSupport.shortNameInFocus());
    }

    @Test
    void favoriteIsAssignedAfterItsDetailsWereLeftOnce() throws Exception {
        // A contact of the phone book: the favorites' second position picks it, its details are
        // left with Back and opened again, and Assign gives the position to its work number.
        assertEquals(ContactDataManager.SUCCESS, ContactDataManager.add(new ContactsData(new String[] {
                "fa", "v", "", "", "1003", "", "", "", "", "", "", "", "", ""})));
        try {
            int mark = UiTestSupport.mark();
            UiTestSupport.push("Key:Favorites");
            assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setList(\"XsiMenu\""}));
            step("key down", new String[] {"setSelectedIndex(\"XsiMenu\", 1)"});
            step("key select", new String[] {"setList(\"SearchLocalContacts\"", "\"labelName\":\"fa v\""});
            step("key down", new String[] {"setSelectedIndex(\"SearchLocalContacts\", 0)"});
            step("key softkey 2", new String[] {"showPage(\"SingleContactDetail\")"});
            step("key softkey 1", new String[] {"showPage(\"SearchLocalContacts\")"});
            step("key softkey 2", new String[] {"showPage(\"SingleContactDetail\")"});
            step("key softkey 2", new String[] {"setList(\"XsiMenu\"", "\"labelName\":\"fa v  ("});
            assertEquals(2, only().getWorkFavorite());
        } finally {
            ContactDataManager.deleteAll();
        }
        step("key softkey 1", new String[] {"hidePage(\"XsiMenu\")"});
    }
}
