package cip.localcontacts;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cip.app.AppDataRepository;
import cip.app.UiTestSupport;
import cip.callagent.CallHistoryProperty;
import cip.stub.DeviceConsole;

/**
 * A8 number types: a missed call's number is saved from Recents as the home number of a new
 * contact, before the local contacts were ever opened; the phone book keeps the contact it held.
 */
class SaveFromHistoryTest {

    private static File book;

    @BeforeAll
    static void boot() throws Exception {
        String history = AppDataRepository.BuiltInApplicationsId.CALL_HISTORY;
        String vendor = history.substring(0, history.indexOf('/'));
        UiTestSupport.boot(Files.createTempDirectory("tftp").toFile(), "<phoneServices><phoneService type=\"1\" category=\"0\">"
                + "<name>Missed</name><url>Application:" + vendor + "/MissedCalls</url></phoneService></phoneServices>");
        book = new File(System.getProperty("cip.datadir"), "flash/localphonebook/contacts.csv");
        book.getParentFile().mkdirs();
        Files.write(book.toPath(), "header\nd,,,,7,,,,false,false,false,,,".getBytes("UTF-8"));
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return cip.sys.SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices");
            }
        }));
    }

    /** Types the console line and waits for a screen line holding every fragment. */
    private static void step(String line, String fragment) throws Exception {
        int mark = UiTestSupport.mark();
        DeviceConsole.execute(line);
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {fragment}), line);
    }

    @Test
    void missedNumberSavedAsHomeNumberOfANewContact() throws Exception {
        final CallHistoryProperty missed = CallHistoryProperty.getCallHistoryProperty("device.calls.missed");
        DeviceConsole.execute("call incoming 1 3000 Bob");
        Thread.sleep(1000);
        DeviceConsole.execute("call hangup");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return missed.getNumberCalls() == 1;
            }
        }));
        step("key callhistory", "setList(\"HomeRecents\"");
        step("key down", "setSelectedIndex(\"HomeRecents\", 1)");
        step("key select", "setList(\"CallHistoryLineMenu\"");
        step("key select", "\"callNumber\":\"3000\"");
        // New contact is on the second page of the softkey bar; the home number type takes the number.
        step("key softkey 4", "softkeyEvent(3, 1");
        step("key softkey 2", "showPage(\"ContactNumberType\")");
        step("key down", "setSelectedIndex(\"ContactNumberType\", 1)");
        step("key select", "setSelectedIndex(\"ContactInputFields\", 5)");
        for (int i = 4; i >= 0; i--) {
            step("key up", "setSelectedIndex(\"ContactInputFields\", " + i + ")");
        }
        step("key 2", "\"value\":\"a\"");
        step("key softkey 2", "showPage(\"SingleContactDetail\")");
        String saved = new String(Files.readAllBytes(book.toPath()), "UTF-8");
        assertTrue(saved.indexOf("\na,,,,,3000,") > 0, saved);
        assertTrue(saved.indexOf("\nd,,,,7,") > 0, saved);
    }
}
