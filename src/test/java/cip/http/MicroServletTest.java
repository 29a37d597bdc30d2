package cip.http;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cip.app.UiTestSupport;

/**
 * From the start: every micro-servlet that the program registers answers 200 with its page
 * on the phone's web server; a path that none serves is answered 404.
 */
class MicroServletTest {

    @BeforeAll
    static void boot() throws Exception {
        UiTestSupport.boot();
    }

    private static HttpURLConnection get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("cip.http.port")
                + path).openConnection();
        c.setReadTimeout(20000);
        return c;
    }

    @Test
    void everyRegisteredServletAnswersItsPage() throws Exception {
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return MicroServletRegistry.getSingleton().getServlet("/CGI/Java/CallInfo1") != null;
            }
        }));
        int count = 0;
        Enumeration paths = MicroServletRegistry.getSingleton().getAllPaths();
        while (paths.hasMoreElements()) {
            String path = (String) paths.nextElement();
            HttpURLConnection c = get(path);
            assertEquals(200, c.getResponseCode(), path);
            InputStream in = c.getInputStream();
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                page.write(buf, 0, n);
            }
            assertTrue(page.toString("UTF-8").startsWith("<line instance=\"" + path.substring(path.length() - 1)), path);
            count++;
        }
        assertTrue(count >= 2);
        assertEquals(404, get("/CGI/Java/Nothing").getResponseCode());
    }

    /**
     * The call agent registers a line's page before it checks the line (a line the stack reports
     * beyond the phone's lines, or one a later configuration no longer names): the page of a line
     * the phone does not have answers an empty line, not a registered line 0.
     */
    @Test
    void callInfoOfALineThePhoneDoesNotHaveIsEmpty() throws Exception {
        cip.sipcc.SipCcAdapter.getInstance().onLineCreated(7, "1007", "1007", "1007");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return MicroServletRegistry.getSingleton().getServlet("/CGI/Java/CallInfo7") != null;
            }
        }));
        try {
            HttpURLConnection c = get("/CGI/Java/CallInfo7");
            assertEquals(200, c.getResponseCode());
            assertEquals("<line/>", new String(c.getInputStream().readAllBytes(), "UTF-8"));
        } finally {
            MicroServletRegistry.getSingleton().remove("/CGI/Java/CallInfo7");
        }
    }
}
