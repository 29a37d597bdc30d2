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
 * A11 from the start: every micro-servlet that the program registers answers 200 with its page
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
}
