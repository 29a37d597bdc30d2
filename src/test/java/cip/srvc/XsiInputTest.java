package cip.srvc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cip.app.UiTestSupport;

/**
 * A9, input page from the start: a pushed URL opens an input form with a name and a number
 * field; text typed on the keypad goes into the field edited, Down edits the next field, and
 * Submit requests the form's URL with both values.
 */
class XsiInputTest {

    private static HttpServer server;
    private static final Vector requests = new Vector();

    @BeforeAll
    static void boot() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange http) throws java.io.IOException {
                requests.addElement(http.getRequestURI().toString());
                String base = "http://127.0.0.1:" + server.getAddress().getPort();
                String page = http.getRequestURI().getPath().equals("/input.xml")
                        ? "<CiscoIPPhoneInput><Title>T</Title><Prompt>P</Prompt><URL>" + base + "/text.xml</URL>"
                          + "<InputItem><DisplayName>Name</DisplayName><QueryStringParam>n</QueryStringParam>"
                          + "<DefaultValue></DefaultValue><InputFlags>A</InputFlags></InputItem>"
                          + "<InputItem><DisplayName>Num</DisplayName><QueryStringParam>x</QueryStringParam>"
                          + "<DefaultValue>12</DefaultValue><InputFlags>N</InputFlags></InputItem></CiscoIPPhoneInput>"
                        : "<CiscoIPPhoneText><Title>R</Title><Text>ok</Text></CiscoIPPhoneText>";
                byte[] body = page.getBytes("UTF-8");
                http.getResponseHeaders().set("Content-Type", "text/xml");
                http.sendResponseHeaders(200, body.length);
                OutputStream out = http.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        UiTestSupport.boot();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    private static void step(String key, String fragment) throws Exception {
        int mark = UiTestSupport.mark();
        UiTestSupport.key(key);
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {fragment}), key);
    }

    @Test
    void typedTextIsSubmitted() throws Exception {
        int mark = UiTestSupport.mark();
        UiTestSupport.push("http://127.0.0.1:" + server.getAddress().getPort() + "/input.xml");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setList(\"XsiInput\"", "\"editable\":true,\"value\":\"\""}));
        step("2", "\"value\":\"a\"");
        step("3", "\"value\":\"ad\"");
        step("down", "\"editable\":true,\"value\":\"12\"");
        step("5", "\"value\":\"125\"");
        UiTestSupport.key("softkey 1");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return requests.contains("/text.xml?n=ad&x=125");
            }
        }), requests.toString());
    }
}
