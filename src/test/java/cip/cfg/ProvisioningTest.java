/*
 * Boots the full module table once, with a LocalTftpServer serving a temporary folder, and checks
 * how fetched configuration files are applied. The tests run in a fixed order and share the
 * folder, so later tests see the files earlier ones wrote or deleted: test 3 breaks the device
 * file, test 4 deletes it, and test 6 writes it again. Each fetch is synchronised through the
 * PROCESSED property: fetchAgain clears it, asks the configuration service to fetch again, and
 * awaitProcessed polls it until it is true. The default time zone is saved before boot and
 * restored at the end.
 */
package cip.cfg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.XmlProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.StatusProperty;
import cip.stub.DeviceConsole;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * From the start: the program's module table is booted once, with a TFTP server on
 * 127.0.0.1 that serves the phone's configuration files from a folder.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProvisioningTest {

    /**
     * The device file is served as HOST + ".cnf.xml". Test 4 deletes it so the fetch falls back to
     * XMLDefault.cnf.xml.
     */
    private static final String HOST = "SEP020000008851";
    /**
     * A boolean property that is true once a fetch has been processed. It is cleared before each
     * fetch, so a true value belongs to that fetch.
     */
    private static final String PROCESSED = "device.settings.configprocessed";
    private static final String CALL_MANAGER1 = "device.settings.config.callmanager.callmanager1.address";
    private static final String SETTINGS_ACCESS = "device.settings.config.vendorconfig.settingsrestriction";

    private static final String DEVICE_FILE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<device>"
            + "<fullConfig>true</fullConfig><deviceProtocol>SIP</deviceProtocol>"
            + "<devicePool><dateTimeSetting><dateTemplate>D.M.Y</dateTemplate>"
            + "<timeZone>Central Europe Standard/Daylight Time</timeZone></dateTimeSetting>"
            + "<callManagerGroup><name>G1</name><members><member priority=\"0\"><callManager>"
            + "<ports><ethernetPhonePort>5060</ethernetPhonePort></ports>"
            + "<processNodeName>127.0.0.2</processNodeName></callManager></member></members></callManagerGroup>"
            + "<srstInfo><srstOption>User Specific</srstOption><sipIpAddr1>127.0.0.5</sipIpAddr1></srstInfo>"
            + "</devicePool>"
            + "<vendorConfig><settingsAccess>0</settingsAccess><garp>0</garp></vendorConfig>"
            + "<userLocale><name>English_United_States</name></userLocale>"
            + "<networkLocaleInfo><name>United_States</name></networkLocaleInfo>"
            + "<phoneServices><provisioning>0</provisioning>"
            + "<phoneService type=\"1\" category=\"0\"><name>Missed</name><url>Application:Vendor/MissedCalls</url>"
            + "<vendor></vendor><version></version></phoneService>"
            + "<phoneService type=\"2\" category=\"0\"><name>Weather</name><url>http://127.0.0.1/w.xml</url>"
            + "<vendor></vendor><version></version></phoneService></phoneServices>"
            + "</device>\n";

    private static final String DEFAULT_FILE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Default>"
            + "<callManagerGroup><members><member priority=\"0\"><callManager>"
            + "<ports><ethernetPhonePort>5060</ethernetPhonePort></ports>"
            + "<processNodeName>127.0.0.3</processNodeName></callManager></member></members></callManagerGroup>"
            + "<autoRegistration>enabled</autoRegistration></Default>\n";

    private static File folder;
    private static LocalTftpServer server;
    /**
     * Restored in shutDown, so a change of the default zone made while the configuration is
     * applied does not carry over to other test classes.
     */
    private static TimeZone defaultZone;

    @BeforeAll
    static void boot() throws Exception {
        defaultZone = TimeZone.getDefault();
        folder = Files.createTempDirectory("tftp").toFile();
        // Written before the server starts and the phone boots, so the first fetch finds it.
        write(HOST + ".cnf.xml", DEVICE_FILE);
        server = new LocalTftpServer(folder);
        // These properties are set before boot so the modules use a fresh data folder and fetch
        // from the local server's actual port.
        System.setProperty("cip.datadir", Files.createTempDirectory("provisioning").toString());
        System.setProperty("cip.tftp.server", "127.0.0.1");
        System.setProperty("cip.tftp.port", String.valueOf(server.getPort()));
        SystemManager.shutdown(); // modules another test left running
        assertTrue(SystemManager.boot(SystemManager.DEFAULT_MODULE_TABLE));
        // Boot returns before the configuration has been processed, so the tests wait for the
        // first fetch here.
        awaitProcessed();
    }

    @AfterAll
    static void shutDown() throws Exception {
        SystemManager.shutdown();
        server.close();
        TimeZone.setDefault(defaultZone);
    }

    @Test
    @Order(1)
    void deviceFileIsApplied() {
        assertEquals("127.0.0.2", PropertyHelper.getStringPropertyValue(CALL_MANAGER1));
        assertEquals("127.0.0.5", PropertyHelper.getStringPropertyValue("device.settings.config.srstinfo.ipaddress1"));
        assertEquals(0, PropertyHelper.getIntegerPropertyValue(SETTINGS_ACCESS));
        assertTrue(PropertyHelper.getBooleanPropertyValue("device.settings.config.vendorconfig.garpenable2"));
        assertEquals(Arrays.asList("Application:Vendor/MissedCalls", "http://127.0.0.1/w.xml"), serviceUrls());
        TimeDateProperty time = (TimeDateProperty) Property.getProperty(TimeDateProperty.PROPERTY_NAME);
        // The device file's zone name "Central Europe Standard/Daylight Time" must map to the Java
        // zone Europe/Prague.
        assertEquals("Europe/Prague", time.getCurrentTimeZone().getID());
    }

    @Test
    @Order(2)
    void showConfigNetworkAnswersFromTheAppliedValues() {
        // The console answer comes from the values applied in test 1: the locale name and GARP
        // enabled.
        String answer = DeviceConsole.execute("show config network");
        assertTrue(answer.indexOf("UserLocale: English_United_States") >= 0, answer);
        assertTrue(answer.indexOf("GARP: true") >= 0, answer);
    }

    @Test
    @Order(3)
    void fileThatDoesNotParseIsReportedAndLeavesTheOldValues() throws Exception {
        // An unclosed document that cannot be parsed. The fetch still ends with PROCESSED true;
        // the earlier values and both services stay, and the status messages gain the text of
        // phrase 511.
        write(HOST + ".cnf.xml", "<?xml version=\"1.0\"?>\n<device><devicePool>\n");
        fetchAgain();
        assertEquals("127.0.0.2", PropertyHelper.getStringPropertyValue(CALL_MANAGER1));
        assertEquals(0, PropertyHelper.getIntegerPropertyValue(SETTINGS_ACCESS));
        assertEquals(2, serviceUrls().size());
        String[] messages = ((StatusProperty) Property.getProperty(StatusProperty.PROPERTY_NAME)).getValue();
        assertTrue(Arrays.asList(messages).contains(PhraseTags.getPhraseText(511)), Arrays.asList(messages).toString());
    }

    @Test
    @Order(4)
    void withoutTheDeviceFileTheDefaultFileIsUsed() throws Exception {
        // Without the device file in the folder, the next fetch must fall back to the default
        // file.
        new File(folder, HOST + ".cnf.xml").delete();
        write("XMLDefault.cnf.xml", DEFAULT_FILE);
        fetchAgain();
        assertEquals("127.0.0.3", PropertyHelper.getStringPropertyValue(CALL_MANAGER1));
    }

    @Test
    @Order(5)
    void resetFromTheConsoleReachesTheResetListeners() throws Exception {
        // A synchronised Vector, since the listener may be called from another thread while the
        // loop reads it.
        final Vector reports = new Vector();
        IResetListener listener = new IResetListener() {
            public void statusChanged(ResetService.ResetStatusData data) {
                reports.addElement(data);
            }
        };
        IReset reset = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
        reset.subscribe(listener);
        DeviceConsole.execute("reset factory");
        long end = System.currentTimeMillis() + 10000;
        boolean requested = false;
        // Polls every 50 ms for up to 10 s. Any report with a reset requested and state
        // REBOOT_REQUEST counts, so reports for other states are ignored.
        while (!requested && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            for (int i = 0; i < reports.size(); i++) {
                ResetService.ResetStatusData data = (ResetService.ResetStatusData) reports.elementAt(i);
                requested |= data.isResetRequested()
                        && data.resetState == ResetService.ResetStates.REBOOT_REQUEST.getId();
            }
        }
        reset.unsubscribe(listener);
        assertTrue(requested, reports.toString());
    }

    @Test
    @Order(6)
    void dualStackPhoneFetchesAgainAfterAFailedFetch() throws Exception {
        // Inserts ipAddressMode 2 before devicePool, which must make the phone dual stack.
        write(HOST + ".cnf.xml", DEVICE_FILE.replace("<devicePool>", "<ipAddressMode>2</ipAddressMode><devicePool>"));
        fetchAgain();
        assertTrue(IPAddressingModeProperty.isDualStack());
        // With an empty server name the next fetch fails, and fetchAgain still requires PROCESSED
        // to become true. The server is restored and PROCESSED cleared, so only a later automatic
        // retry can set it again.
        System.setProperty("cip.tftp.server", "");
        fetchAgain();
        System.setProperty("cip.tftp.server", "127.0.0.1");
        PropertyHelper.commitBooleanProperty(PROCESSED, false);
        long end = System.currentTimeMillis() + 45000; // the retry comes 30 s after the failure
        while (!((BooleanProperty) Property.getProperty(PROCESSED)).getValue() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(((BooleanProperty) Property.getProperty(PROCESSED)).getValue(), "not fetched again");
    }

    /** Asks the configuration service to fetch the configuration again and waits for the result. */
    private static void fetchAgain() throws Exception {
        // Cleared first so awaitProcessed cannot see the result of the previous fetch.
        PropertyHelper.commitBooleanProperty(PROCESSED, false);
        ((IConfig) SystemManager.getService(IConfig.class).getInterface(IConfig.class)).updateCtlFile();
        awaitProcessed();
    }

    /**
     * Polls every 50 ms for at most 30 s and fails with a message if processing never finishes.
     */
    private static void awaitProcessed() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!((BooleanProperty) Property.getProperty(PROCESSED)).getValue() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(((BooleanProperty) Property.getProperty(PROCESSED)).getValue(), "configuration not processed");
    }

    /**
     * Lists the URLs of the parsed phone services in iteration order. Test 1 compares them as an
     * ordered list against the device file.
     */
    private static Vector serviceUrls() {
        XmlProperty services = (XmlProperty) Property.getProperty("device.settings.config.phoneservices");
        Vector urls = new Vector();
        Iterator i = ((XmlServicesObject) services.getParsedItem()).getServiceIter();
        while (i.hasNext()) {
            urls.addElement(((XmlServiceObject) i.next()).getUrl());
        }
        return urls;
    }

    /**
     * Writes in UTF-8 into the served folder, replacing any file of that name.
     */
    private static void write(String name, String text) throws Exception {
        Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
