/*
 * Serves phone XML pages from a loopback HTTP server and drives the phone's XML services through
 * `UiTestSupport`, checking both the screen commands and the requests the server receives. Each
 * test takes a mark, pushes a URL or presses keys, then searches the screen lines after that mark.
 * The handler logs every request URI into the shared `requests` vector, and submit and refusal
 * tests inspect that vector. JUnit's order annotation runs the two tests with `@Order` first, in
 * their numbered order. Tests without `@Order` run after them.
 */
package cip.srvc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cip.app.UiTestSupport;
import cip.callui.CallUi;
import cip.cfg.XmlServicesObject;
import cip.props.PropertyHelper;
import cip.props.XmlProperty;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParser;

/**
 * Input page from the start: a pushed URL opens an input form with a name and a number
 * field; text typed on the keypad goes into the field edited, Down edits the next field, and
 * Submit requests the form's URL with both values. A pushed directory page lists its entries and
 * its Dial softkey calls the selected entry's number. A page whose server asks for credentials
 * opens the sign-in page; a wrong password is asked again, the right one shows the page. An image
 * page shown after an error page carries no text. An object pushed with the application id of a
 * running service of the applications menu shows in that service. The idle URL's page shows once
 * the phone has been idle for the idle time, and again once it has been left.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class XsiInputTest {

    /**
     * Created once in `boot`; every test reads its bound port to build the page URLs.
     */
    private static HttpServer server;
    /**
     * Holds each request URI with its query string, in arrival order, and is never cleared. The
     * handler adds to it on server threads while tests read it, which is why a synchronized
     * `Vector` is used.
     */
    private static final Vector requests = new Vector();

    @BeforeAll
    static void boot() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The single context `/` receives every path, and the handler tells pages apart by path.
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange http) throws java.io.IOException {
                // Logged before the credential check, so refused `/sec.xml` requests also appear
                // in `requests`.
                requests.addElement(http.getRequestURI().toString());
                // Only `/sec.xml` is guarded. A missing Authorization header, or any value but
                // this exact one, gets a 401 with a Basic challenge, which makes the phone open
                // its sign-in page.
                if (http.getRequestURI().getPath().equals("/sec.xml")
                        && !"Basic YWQ6MWE=".equals(http.getRequestHeaders().getFirst("Authorization"))) {
                    http.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"r\"");
                    // A length of -1 sends no body, and `close` ends the exchange.
                    http.sendResponseHeaders(401, -1);
                    http.close();
                    return;
                }
                // Built per request from the bound port, so the input form's URL points back at
                // this server.
                String base = "http://127.0.0.1:" + server.getAddress().getPort();
                // `/dir.xml` gives two entries, Al 3001 and Bo 3002. `/input.xml` gives a form
                // whose URL is `/text.xml`, with field `n` (flags A, empty) and field `x` (flags
                // N, default 12). `/bad.xml` is an image without data, and `/img.xml` is an 8x2
                // image. Any other path, including `/text.xml`, `/idle.xml` and `/svc.xml`, gets a
                // text page titled "Secret" for `/sec.xml` and "R" otherwise.
                String page = http.getRequestURI().getPath().equals("/dir.xml")
                        ? "<CiscoIPPhoneDirectory><Title>D</Title><Prompt>p</Prompt><DirectoryEntry><Name>Al</Name>"
                          + "<Telephone>3001</Telephone></DirectoryEntry><DirectoryEntry><Name>Bo</Name>"
                          + "<Telephone>3002</Telephone></DirectoryEntry></CiscoIPPhoneDirectory>"
                        : http.getRequestURI().getPath().equals("/input.xml")
                        ? "<CiscoIPPhoneInput><Title>T</Title><Prompt>P</Prompt><URL>" + base + "/text.xml</URL>"
                          + "<InputItem><DisplayName>Name</DisplayName><QueryStringParam>n</QueryStringParam>"
                          + "<DefaultValue></DefaultValue><InputFlags>A</InputFlags></InputItem>"
                          + "<InputItem><DisplayName>Num</DisplayName><QueryStringParam>x</QueryStringParam>"
                          + "<DefaultValue>12</DefaultValue><InputFlags>N</InputFlags></InputItem></CiscoIPPhoneInput>"
                        : http.getRequestURI().getPath().equals("/bad.xml") ? "<CiscoIPPhoneImage><Title>B</Title></CiscoIPPhoneImage>"
                        : http.getRequestURI().getPath().equals("/img.xml")
                        ? "<CiscoIPPhoneImage><Title>I</Title><LocationX>0</LocationX><LocationY>0</LocationY><Width>8</Width>"
                          + "<Height>2</Height><Depth>2</Depth><Data>FFFF0000</Data></CiscoIPPhoneImage>"
                        : "<CiscoIPPhoneText><Title>" + (http.getRequestURI().getPath().equals("/sec.xml") ? "Secret" : "R") + "</Title><Text>ok</Text></CiscoIPPhoneText>";
                // Encoded before sending headers, so the declared length is the byte count.
                byte[] body = page.getBytes("UTF-8");
                http.getResponseHeaders().set("Content-Type", "text/xml");
                http.sendResponseHeaders(200, body.length);
                OutputStream out = http.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        // Started before the UI boots, so pages are reachable from the first push.
        server.start();
        UiTestSupport.boot();
        // Flags a call-manager change and waits for registration; dialing a directory entry and
        // taking the incoming call need a registered line.
        PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", true, true);
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return CallUi.getCallUIModel().isRegistered();
            }
        }));
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    /**
     * The mark is taken before the key, so only output caused by this key can match; the assertion
     * message names the key.
     */
    private static void step(String key, String fragment) throws Exception {
        int mark = UiTestSupport.mark();
        UiTestSupport.key(key);
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {fragment}), key);
    }

    @Test
    void typedTextIsSubmitted() throws Exception {
        // Typing traces as: key 2 gives "a" and key 3 gives "ad" in Name; Down moves to Num
        // showing its default 12, and key 5 appends to make 125.
        int mark = UiTestSupport.mark();
        UiTestSupport.push("http://127.0.0.1:" + server.getAddress().getPort() + "/input.xml");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setList(\"XsiInput\"", "\"editable\":true,\"value\":\"\""}));
        step("2", "\"value\":\"a\"");
        step("3", "\"value\":\"ad\"");
        step("down", "\"editable\":true,\"value\":\"12\"");
        step("5", "\"value\":\"125\"");
        UiTestSupport.key("softkey 1");
        // Polls until the server logs the form URL with both values in field order; a failure
        // prints every request received so far.
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return requests.contains("/text.xml?n=ad&x=125");
            }
        }), requests.toString());
    }

    /**
     * Types user "ad" and a password of keys 1 and the key given, and submits them; returns the
     * mark of the submit.
     */
    private static int signIn(String key) throws Exception {
        // The user field is first; Down selects index 1 of the `HttpAuth` list, the password
        // field, whose value shows as one star per key.
        step("2", "\"value\":\"a\"");
        step("3", "\"value\":\"ad\"");
        step("down", "setSelectedIndex(\"HttpAuth\", 1)");
        step("1", "\"value\":\"*\"");
        step(key, "\"value\":\"**\"");
        // Taken before the submit, so callers see only what the server's answer produces.
        int mark = UiTestSupport.mark();
        UiTestSupport.key("softkey 1");
        return mark;
    }

    @Test
    @Order(1) // the first page of the application
    void serverAsksForCredentials() throws Exception {
        int mark = UiTestSupport.mark();
        // Being the first test, this push also starts the services application.
        UiTestSupport.push("http://127.0.0.1:" + server.getAddress().getPort() + "/sec.xml");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setList(\"HttpAuth\"", "\"editable\":true"}));
        // the page stays in front, taking the keys, once the application has the focus
        assertTrue(UiTestSupport.awaitFocus("services"));
        // "1d": refused, asked again (the page shown again as the application took the focus came before)
        assertNotNull(UiTestSupport.screenLine(signIn("3"), new String[] {"setList(\"HttpAuth\"", "\"value\":\"\""}));
        // "1a"
        assertNotNull(UiTestSupport.screenLine(signIn("2"), new String[] {"setTitle(\"XsiText\", \"Secret\")"}));
    }

    @Test
    @Order(2)
    void idlePageShowsAgainOnceLeft() throws Exception {
        int mark = UiTestSupport.mark();
        // An idle time of 1 and an idle URL together make the phone fetch `/idle.xml`, which shows
        // the "R" text page.
        PropertyHelper.commitIntegerProperty("device.settings.config.idletimer", 1);
        PropertyHelper.commitStringProperty("device.settings.config.idleurl", "http://127.0.0.1:"
                + server.getAddress().getPort() + "/idle.xml");
        // `markAfter` returns the position of the matching line, or a value not above 0 when none
        // follows; later searches start there.
        mark = UiTestSupport.markAfter(mark, new String[] {"setTitle(\"XsiText\", \"R\")"});
        assertTrue(mark > 0 && UiTestSupport.awaitFocus("services"));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"updateSoftkey(0, \"[589]\", true)"}));
        UiTestSupport.key("softkey 1"); // Exit: the phone stays idle, the page shows again
        mark = UiTestSupport.markAfter(mark, new String[] {"setTitle(\"XsiText\", \"R\")"});
        // Cleared after the second showing, so the final Exit leaves the phone on the call screen
        // instead of reopening the page.
        PropertyHelper.commitStringProperty("device.settings.config.idleurl", "");
        assertTrue(mark > 0 && UiTestSupport.awaitFocus("services"));
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"updateSoftkey(0, \"[589]\", true)"}));
        UiTestSupport.key("softkey 1");
        assertTrue(UiTestSupport.awaitFocus("callui"));
    }

    @Test
    void imagePageAfterErrorPageShowsNoText() throws Exception {
        int mark = UiTestSupport.mark();
        // Showing a normal page first keeps the application open for the two pushes after it.
        UiTestSupport.push("http://127.0.0.1:" + server.getAddress().getPort() + "/text.xml"); // the application shows
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setTitle(\"XsiText\", \"R\")"}));
        mark = UiTestSupport.mark();
        UiTestSupport.push("http://127.0.0.1:" + server.getAddress().getPort() + "/bad.xml"); // an error page: text
        // An image without data is shown as an error on the text page.
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setPreserveString(\"XsiText\", \"[", ", 0)"}));
        mark = UiTestSupport.mark();
        UiTestSupport.push("http://127.0.0.1:" + server.getAddress().getPort() + "/img.xml");
        String first = UiTestSupport.screenLine(mark, new String[] {"setPreserveString(\"XsiImage\""});
        // The first image command after the mark must end with this page's data, not with text
        // left by the error page.
        assertTrue(first.endsWith("\"FFFF0000\"}]\", 1)"), first); // its images, not the error page's text
    }

    @Test
    void pagePushedOverDialFieldShows() throws Exception {
        int mark = UiTestSupport.mark();
        // A pushed dial string opens the edit-dial field; the text page pushed next must still
        // show over it.
        UiTestSupport.push("EditDial:1234");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setInputText(\"EditDial\", \"1234\")"}));
        mark = UiTestSupport.mark();
        UiTestSupport.push("http://127.0.0.1:" + server.getAddress().getPort() + "/text.xml");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setTitle(\"XsiText\", \"R\")"}));
    }

    @Test
    void directoryEntryIsDialed() throws Exception {
        int mark = UiTestSupport.mark();
        UiTestSupport.push("http://127.0.0.1:" + server.getAddress().getPort() + "/dir.xml");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"setList(\"XsiDirectory\"", "\"labelName\":\"Bo\""}));
        // Index 1 is Bo, so Dial must call 3002.
        step("down", "setSelectedIndex(\"XsiDirectory\", 1)");
        UiTestSupport.key("softkey 1");
        assertEquals("3002", UiTestSupport.ringingOut().getCallInfo().calledParty.partyNumber);
        // Hung up so later tests start without a call.
        DeviceConsole.execute("call hangup");
    }

    @Test
    void pageOfPriorityTwoIsRefusedDuringACall() throws Exception {
        final cip.callagent.CallAgent agent = cip.callagent.CallAgent.getInstance();
        DeviceConsole.execute("call incoming 1 2000");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.isRinging() && CallUi.getCallUIModel().getLineListModel().getRingingSession() != null;
            }
        }));
        // Going off hook answers the ringing call; the push below is made while it is connected.
        DeviceConsole.execute("hook off");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return agent.getConnectedCall() != null;
            }
        }));
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/busy.xml";
        // The quote closes the URL attribute and adds a Priority attribute of 2 to the pushed
        // request.
        String answer = UiTestSupport.push(url + "\" Priority=\"2");
        // Hung up before the assertions, so the call ends even when they fail.
        DeviceConsole.execute("hook on");
        assertTrue(answer.indexOf("Data=\"Busy\"") > 0, answer);
        // A refused page is never fetched from the server.
        assertFalse(requests.contains("/busy.xml"), requests.toString());
    }

    @Test
    void objectPushedToARunningServiceByItsIdShowsInIt() throws Exception {
        String xml = "<phoneServices><provisioning>0</provisioning><phoneService type=\"0\" category=\"0\"><name>Svc</name>"
                + "<url>http://127.0.0.1:" + server.getAddress().getPort() + "/svc.xml</url><vendor></vendor><version>"
                + "</version></phoneService></phoneServices>";
        // Installs a services list with one service, "Svc", as a property, so the applications
        // menu lists it.
        SystemManager.getPropertyManager().addProperty(new XmlProperty((XmlServicesObject) new XmlParser(
                new XmlDocumentFactory("phoneServices", XmlServicesObject.class)).parseString(xml, true)),
                "device.settings.config.phoneservices", true);
        int mark = UiTestSupport.mark();
        UiTestSupport.key("applications");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"AppMenuRoot\"", "\"Svc\""}));
        UiTestSupport.key("select");
        // Selecting the service fetches `/svc.xml`, which the server answers with the "R" text
        // page.
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setTitle(\"XsiText\", \"R\")"}));
        // the service's page is its own; an object pushed with the service's application id shows in it
        mark = UiTestSupport.mark();
        // Posts to the phone's own execute endpoint, on the port taken from the `cip.http.port`
        // system property.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("cip.http.port")
                + "/CGI/Execute").openConnection();
        c.setDoOutput(true);
        // The object goes in the form field `XML`, URL-encoded, and its `appId` names the running
        // service.
        c.getOutputStream().write(("XML=" + URLEncoder.encode("<CiscoIPPhoneText appId=\"Svc\"><Title>Pushed</Title>"
                + "<Text>t</Text></CiscoIPPhoneText>", "UTF-8")).getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setTitle(\"XsiText\", \"Pushed\")"}));
    }
}
