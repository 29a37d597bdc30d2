/*
 * Drives problem report generation and automation jar activation through pushed URIs on a booted
 * UI, with a local HTTP server as the upload target and a local TFTP server serving two jars from
 * a temp folder. boot writes those jars, sets the TFTP port, boots, and subscribes a reset
 * listener whose result is shared through the static hardReset array. The report tests set the
 * upload URL themselves and poll with UiTestSupport.waitFor, because generation and upload go on
 * after the push has answered Success. The automation test reads hardReset, which stays true once
 * it is set.
 */
package cip.prt;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.UiTestSupport;
import cip.cfg.LocalTftpServer;
import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.setg.IPAddressingModeProperty;
import cip.setg.StatusProperty;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A Device:GeneratePRT push collects a problem report that Device:PRTStatus then names; it is
 * uploaded to the configured upload URL and its link serves the archive. An
 * ActivateAutomation push fetches the server and client jars by TFTP and ends in its reset
 * request, after which the registered phone loads them; a missing jar is reported in the status
 * messages.
 */
class ReportAndAutomationTest {

    /**
     * A one-element array lets the anonymous listener write to it; the listener only ORs into it,
     * so once a hard reset request is seen it stays true for the rest of the class.
     */
    private static final boolean[] hardReset = {false};

    @BeforeAll
    static void boot() throws Exception {
        File folder = Files.createTempDirectory("jars").toFile();
        new File(folder, "auto").mkdir();
        // The jar contents are marker text; the automation test compares AutomationClient.jar
        // against "client" to show the client jar, not the server jar, was copied there.
        Files.write(new File(folder, "auto/Automation-AS-1.jar").toPath(), "server".getBytes());
        Files.write(new File(folder, "auto/Automation-AC-1.jar").toPath(), "client".getBytes());
        // The TFTP port is set before the boot that follows so the booted system can read it.
        System.setProperty("cip.tftp.port", String.valueOf(new LocalTftpServer(folder).getPort()));
        UiTestSupport.boot();
        ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).subscribe(new IResetListener() {
            public void statusChanged(ResetService.ResetStatusData data) {
                // Compares the reported state id with the HARD_RESET_REQUESTED id; other states
                // leave the flag as it was.
                hardReset[0] |= data.resetState == ResetService.ResetStates.HARD_RESET_REQUESTED.getId();
            }
        });
    }

    @Test
    void generatedReportIsNamedByItsStatus() throws Exception {
        final Vector uploads = new Vector();
        HttpServer upload = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        upload.createContext("/prt", new HttpHandler() {
            public void handle(HttpExchange http) throws java.io.IOException {
                // Decoding as ISO-8859-1 maps each byte to one char, so the multipart header text
                // stays searchable whatever the archive bytes are.
                uploads.addElement(new String(http.getRequestBody().readAllBytes(), "ISO-8859-1"));
                // A response length of -1 sends the 200 with no body.
                http.sendResponseHeaders(200, -1);
                http.close();
            }
        });
        upload.start();
        PropertyHelper.commitStringProperty("device.settings.config.prt.uploadurl",
                "http://127.0.0.1:" + upload.getAddress().getPort() + "/prt");
        assertTrue(UiTestSupport.push("Device:GeneratePRT").indexOf("Data=\"Success\"") > 0);
        final String[] status = new String[1];
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                try {
                    status[0] = UiTestSupport.push("Device:PRTStatus");
                    // Both conditions must hold: the status names a generated archive and the
                    // server has received at least one upload. A push that throws counts as not
                    // yet.
                    return status[0].indexOf("Generated PRT at https://127.0.0.1/FS/prt-") > 0 && uploads.size() > 0;
                } catch (Exception e) {
                    return false;
                }
            }
        }));
        upload.stop(0);
        String name = status[0].substring(status[0].indexOf("/FS/") + 4, status[0].indexOf(".tar.gz") + 7);
        // The uploaded multipart body must carry the same file name the status reported.
        assertTrue(((String) uploads.elementAt(0)).indexOf("filename=\"" + name + "\"") > 0);
        // Fetches the archive over HTTP on the phone's own port and only gunzips it; the tar layer
        // is not unpacked, so the search runs over the raw tar text.
        InputStream in = new GZIPInputStream(new URL("http://127.0.0.1:" + System.getProperty("cip.http.port") + "/FS/" + name).openStream());
        String archive = new String(in.readAllBytes(), "ISO-8859-1");
        in.close();
        // its description gives the date the user reported it, today
        assertTrue(archive.indexOf("User reported date: " + new SimpleDateFormat("MM/dd/yyyy").format(new Date())) > 0);
    }

    @Test
    void reportOfAnIpv6OnlyPhoneLeavesTheToolFreeForTheNext() throws Exception {
        // An IPv6-only phone uploads nothing: each run ends with its upload failed, and the next
        // request collects again.
        PropertyHelper.commitStringProperty("device.settings.config.prt.uploadurl", "http://127.0.0.1:1/prt");
        // Saved so the finally block restores the addressing mode for later tests that share this
        // booted phone.
        int mode = ((IntegerProperty) Property.getProperty("device.settings.config.ipaddressingmode")).getValue();
        PropertyHelper.commitIntegerProperty("device.settings.config.ipaddressingmode", IPAddressingModeProperty.IPV6_ONLY);
        try {
            // Two rounds: the second shows the first failed upload left the tool free to collect
            // again.
            for (int i = 0; i < 2; i++) {
                assertTrue(UiTestSupport.push("Device:GeneratePRT").indexOf("Data=\"Success\"") > 0);
                assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
                    public boolean holds() {
                        // Holds only once the tool is idle and the state is UPLOADING_FAILED.
                        return !ProblemReportingTool.checkPRTDoing()
                            && PRTStateProperty.getState() == PRTStateProperty.UPLOADING_FAILED;
                    }
                }));
            }
        } finally {
            PropertyHelper.commitIntegerProperty("device.settings.config.ipaddressingmode", mode);
        }
    }

    @Test
    void reportAskedForWhileOneIsUploadedIsRefused() throws Exception {
        // held signals that the upload request reached the server; release lets the handler
        // answer, which keeps the first report in its upload until then.
        final java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        final java.util.concurrent.CountDownLatch release = new java.util.concurrent.CountDownLatch(1);
        HttpServer upload = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        upload.createContext("/prt", new HttpHandler() {
            public void handle(HttpExchange http) throws java.io.IOException {
                held.countDown();
                try {
                    // Blocks the server's handler thread until the test counts release down; an
                    // interrupt just falls through to the response.
                    release.await();
                } catch (InterruptedException e) {
                }
                http.sendResponseHeaders(200, -1);
                http.close();
            }
        });
        upload.start();
        PropertyHelper.commitStringProperty("device.settings.config.prt.uploadurl",
                "http://127.0.0.1:" + upload.getAddress().getPort() + "/prt");
        assertTrue(UiTestSupport.push("Device:GeneratePRT").indexOf("Data=\"Success\"") > 0);
        try {
            // Waits up to 20 seconds for the upload to arrive, so the console command below runs
            // while the first report is still in progress.
            assertTrue(held.await(20, java.util.concurrent.TimeUnit.SECONDS));
            // A second request from the console while the first is held; the tool must still be
            // busy and the status must still show the first run.
            cip.stub.DeviceConsole.execute("prt create");
            assertTrue(ProblemReportingTool.checkPRTDoing());
            assertTrue(UiTestSupport.push("Device:PRTStatus").indexOf("Generating PRT") > 0);
        } finally {
            // Released in finally so a failed assertion does not leave the handler blocked and the
            // tool busy for the next test.
            release.countDown();
            assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
                public boolean holds() {
                    return !ProblemReportingTool.checkPRTDoing();
                }
            }));
            upload.stop(0);
        }
    }

    @Test
    void automationFetchesItsJarsAndAsksForReset() throws Exception {
        // Committed before the pushes so activation runs with web access enabled.
        PropertyHelper.commitBooleanProperty("device.settings.config.vendorconfig.webaccess", true);
        // The client jar named here, Automation-AC-2.jar, is not in the TFTP folder, so this run
        // should end with a status message naming it.
        UiTestSupport.push("ActivateAutomation:auto:Automation-AS-1.jar:Automation-AC-2.jar");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                String[] messages = ((StatusProperty) Property.getProperty(StatusProperty.PROPERTY_NAME)).getValue();
                // Matches the looked-up phrase text followed by the jar name anywhere in the
                // joined message list.
                return Arrays.asList(messages).toString().indexOf(PhraseTags.getPhraseText(467) + " Automation-AC-2.jar") >= 0;
            }
        }));

        // Both jars exist this time; the run is expected to end in a hard reset request, which the
        // listener from boot records.
        UiTestSupport.push("ActivateAutomation:auto:Automation-AS-1.jar:Automation-AC-1.jar");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return hardReset[0];
            }
        }));
        // The client jar's bytes must now be in AutomationClient.jar.
        assertEquals("client", new String(Files.readAllBytes(new File(FileSystem.getActualPath("AutomationClient.jar")).toPath())));
        assertTrue(new File(FileSystem.getActualPath("Automation.jar")).exists());
        // registered again after the reset, the service takes the two jars it kept to load them
        PropertyHelper.commitBooleanProperty("device.settings.fullyregistered", false);
        // Going false then true produces a fresh registration for the service to react to.
        PropertyHelper.commitBooleanProperty("device.settings.fullyregistered", true);
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                // Done once the client jar appears under the cache file system.
                return new File(FileSystem.getActualPath(FileSystem.CACHE_FILESYSTEM + "AutomationClient.jar")).exists();
            }
        }));
    }
}
