package cip.appstatus;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.UiTestSupport;
import cip.callui.AppStatusModel;
import cip.callui.CallUi;
import cip.sys.SystemManager;
import cip.xml.XmlDocumentFactory;
import cip.xsi.XmlExecuteObject;
import cip.xsi.XmlStatusObject;
import cip.xsi.XsiConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A status object pushed over HTTP is shown in the status strip of the call screen, through
 * the Qt UI stand-in, and goes away after its timer or on Init:AppStatus.
 */
class AppStatusTest {

    /**
     * Chosen in boot and used by post for every request.
     */
    private static int port;
    /** What the program printed since the boot (the Qt UI stand-in prints one line a call). */
    private static final ByteArrayOutputStream screen = new ByteArrayOutputStream();

    /** Forgets what was printed so far. */
    private static void clearScreen() {
        // The lock is the one the System.out wrapper takes, because other threads print while a
        // test reads.
        synchronized (screen) {
            screen.reset();
        }
    }

    private static boolean shown(String line) {
        synchronized (screen) {
            // Searches everything printed since the last clear, so lines from an earlier test can
            // still match.
            return screen.toString().indexOf(line) >= 0;
        }
    }

    @BeforeAll
    static void boot() throws Exception {
        // Binding to port 0 gets a free port, which is closed again so the program's HTTP server
        // can take it.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        // A fresh temporary data directory, so the boot does not start from stored state.
        System.setProperty("cip.datadir", Files.createTempDirectory("appstatus").toString());
        System.setProperty("cip.http.port", String.valueOf(port));
        final PrintStream console = System.out;
        // Each byte goes to the real console and into the buffer; autoflush pushes lines out as
        // they are printed.
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                console.write(b);
                synchronized (screen) {
                    screen.write(b);
                }
            }
        }, true));
        assertTrue(SystemManager.boot("modules-appstatus.txt"));
        // The tests read the status strip from the call UI model, so the boot waits until that
        // model exists.
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel() != null;
            }
        }));
    }

    /**
     * Finds the root element name registered for the document class, so the posted XML uses the
     * name the server parses. An unregistered class throws.
     */
    private static String root(Class documentClass) {
        for (int i = 0; i < XsiConstants.SUPPORTED_OBJECTS.length; i++) {
            XmlDocumentFactory factory = XsiConstants.SUPPORTED_OBJECTS[i];
            if (factory.getDocumentClass() == documentClass) {
                return factory.getName();
            }
        }
        throw new IllegalStateException(documentClass.getName());
    }

    /** Posts the form field XML to /CGI/Execute; returns the body of the answer. */
    private static String post(String xml) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/CGI/Execute").openConnection();
        c.setReadTimeout(20000);
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        // The XML travels as the URL-encoded form field XML, for example with "<" sent as "%3C".
        out.write(("XML=" + URLEncoder.encode(xml, "UTF-8")).getBytes("UTF-8"));
        out.close();
        // A status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        // read returns -1 at end of stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            body.write(buf, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }

    private static String status(String text, int timer, String data) {
        String root = root(XmlStatusObject.class);
        return "<" + root + "><Text>" + text + "</Text><Timer>" + timer + "</Timer>"
            + "<Width>8</Width><Height>2</Height><Depth>2</Depth><Data>" + data + "</Data></" + root + ">";
    }

    @Test
    void pushedStatusIsShownAndGoesAwayAfterItsTimer() throws Exception {
        final AppStatusModel strip = CallUi.getCallUIModel().getAppStatusModel();
        clearScreen();
        // The answer must report SUCCESS before anything is shown.
        assertTrue(post(status("timed", 2, "0123ABCD")).indexOf("SUCCESS") >= 0);

        // Waits for both the model and the printed call, since printing can lag behind the model.
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return strip.getVisible() && shown("QT setAppStsVisible(true)");
            }
        }));
        assertTrue(shown("QT setAppStsTitle(\"timed\")"));
        assertTrue(shown("QT setAppStsTimer(2)"));
        assertTrue(shown("\"rawData\":\"0123ABCD\""));

        // When the 2-second timer runs out, the strip hides and the title goes back to an empty
        // string.
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return !strip.getVisible() && shown("QT setAppStsVisible(false)");
            }
        }));
        assertEquals("", strip.getXmlTitle());
        // The countdown printed the timer value 1 before it hid the strip.
        assertTrue(shown("QT setAppStsTimer(1)"));
    }

    @Test
    void statusWithoutTimerStaysUntilInitAppStatus() throws Exception {
        final AppStatusModel strip = CallUi.getCallUIModel().getAppStatusModel();
        // Data that do not fit the size: the text is shown without an image.
        post(status("untimed", 0, "01"));
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return strip.getVisible() && "untimed".equals(strip.getXmlTitle());
            }
        }));
        assertEquals(0, strip.getImages().size());
        // A timer of 0 starts no countdown, so the strip is still visible 1.5 s later.
        Thread.sleep(1500);
        assertTrue(strip.getVisible());

        String root = root(XmlExecuteObject.class);
        String answer = post("<" + root + "><ExecuteItem URL=\"Init:AppStatus\"/></" + root + ">");
        // The answer echoes the item's URL with Data Success and Status 0.
        assertTrue(answer.indexOf("URL=\"Init:AppStatus\" Data=\"Success\" Status=\"0\"") >= 0, answer);
        // Checked with no wait: the strip is already hidden when the answer arrives.
        assertFalse(strip.getVisible());
        assertEquals("", strip.getXmlTitle());
    }
}
