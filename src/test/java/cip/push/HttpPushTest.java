/*
 * Posts Execute objects over HTTP to a system booted from a push-only module list, and checks the
 * HTTP status and each item's answer in the body. boot reserves a free port, sets the data
 * directory and HTTP port before SystemManager.boot, then constructs a DisplayManager. execute
 * builds the request with the root element name taken from the XSI parser's supported object
 * table, and post sends it URL-encoded in the XML form field, reading the body from the error
 * stream for statuses of 400 and up.
 */
package cip.push;

import static org.junit.jupiter.api.Assertions.*;

import cip.display.DisplayManager;
import cip.sys.SystemManager;
import cip.xml.XmlDocumentFactory;
import cip.xsi.XmlExecuteObject;
import cip.xsi.XsiConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An Execute object pushed over HTTP reaches the registered URI handlers and is answered, also
 * right after the start, before any application or the display manager has loaded (it is created,
 * as the module table creates every module before loading any).
 */
class HttpPushTest {

    private static int port;

    @BeforeAll
    static void boot() throws Exception {
        // Binding port 0 yields a free port number; the socket is closed so the phone's HTTP
        // server can bind that same number.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        System.setProperty("cip.datadir", Files.createTempDirectory("push").toString());
        System.setProperty("cip.http.port", String.valueOf(port));
        // boot returns false on failure; every test posts to the HTTP port set just above.
        assertTrue(SystemManager.boot("modules-push.txt"));
        new DisplayManager();
    }

    /** The root element name of the execute object, as the XSI parser knows it. */
    private static String executeRoot() {
        // Scans the factories for the one whose document class is XmlExecuteObject, and throws if
        // none matches.
        for (int i = 0; i < XsiConstants.SUPPORTED_OBJECTS.length; i++) {
            XmlDocumentFactory factory = XsiConstants.SUPPORTED_OBJECTS[i];
            if (factory.getDocumentClass() == XmlExecuteObject.class) {
                return factory.getName();
            }
        }
        throw new IllegalStateException("no execute object");
    }

    /** Posts the form field XML to /CGI/Execute; returns the HTTP status and the body. */
    private static String[] post(String xml) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/CGI/Execute").openConnection();
        c.setReadTimeout(20000);
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        // Sent as one form field, XML=..., URL-encoded as UTF-8 so angle brackets and quotes
        // survive the form encoding.
        out.write(("XML=" + URLEncoder.encode(xml, "UTF-8")).getBytes("UTF-8"));
        out.close();
        int status = c.getResponseCode();
        // getInputStream throws for statuses of 400 and up, so the error stream is read instead;
        // it can be null, hence the check below.
        InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[1024];
            int n;
            // Stops at -1, the end of stream.
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
        }
        return new String[] {String.valueOf(status), body.toString("UTF-8")};
    }

    private static String execute(String[] uris) {
        String root = executeRoot();
        StringBuffer xml = new StringBuffer("<" + root + ">");
        for (int i = 0; i < uris.length; i++) {
            // Each URI goes into the attribute as given, without escaping.
            xml.append("<ExecuteItem URL=\"").append(uris[i]).append("\"/>");
        }
        return xml.append("</").append(root).append(">").toString();
    }

    @Test
    void keyUriReachesItsHandlerAndTheAnswerCarriesItsResponse() throws Exception {
        String[] answer = post(execute(new String[] {"Key:Services"}));
        assertEquals("200", answer[0]);
        assertTrue(answer[1].indexOf("URL=\"Key:Services\" Data=\"Success\" Status=\"0\"") >= 0, answer[1]);
    }

    @Test
    void unknownUriIsAnsweredWithItsError() throws Exception {
        String[] answer = post(execute(new String[] {"Key:Services", "Nothing:Here"}));
        assertEquals("200", answer[0]);
        assertTrue(answer[1].indexOf("URL=\"Key:Services\" Data=\"Success\" Status=\"0\"") >= 0, answer[1]);
        // An unknown URI does not fail the whole request: its item is answered "URI not found"
        // with status 6 while the other item still succeeds.
        assertTrue(answer[1].indexOf("URL=\"Nothing:Here\" Data=\"URI not found\" Status=\"6\"") >= 0, answer[1]);
    }

    @Test
    void textThatDoesNotParseIsAnsweredWithAnErrorObject() throws Exception {
        // An unclosed, unknown element is answered with HTTP 400 and a body containing an Error
        // object.
        String[] answer = post("<NotAnObject>");
        assertEquals("400", answer[0]);
        assertTrue(answer[1].indexOf("Error") >= 0, answer[1]);
    }
}
