package cip.app;

import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.cfg.LocalTftpServer;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Boots the program's module table for the UI tests and reads the screen: the lines the Qt UI
 * stand-in prints ("QT name(args)"), kept in order as they reach standard output.
 */
public final class UiTestSupport {

    /** A state a test waits for. */
    public interface Check {
        boolean holds();
    }

    /** The QT lines printed since boot. */
    private static final Vector screen = new Vector();

    private UiTestSupport() {
    }

    /**
     * Boots the program (data in a new temporary folder, the web server on a free port) and waits
     * until the call screen, the idle application, holds the focus.
     */
    public static void boot() throws Exception {
        captureScreen();
        ServerSocket free = new ServerSocket(0);
        System.setProperty("cip.http.port", String.valueOf(free.getLocalPort()));
        free.close();
        System.setProperty("cip.datadir", Files.createTempDirectory("ui").toString());
        if (!SystemManager.boot(SystemManager.DEFAULT_MODULE_TABLE)) {
            throw new IllegalStateException("boot failed");
        }
        if (!waitFor(new Check() {
            public boolean holds() {
                return "callui".equals(shortNameInFocus());
            }
        })) {
            throw new IllegalStateException("the call screen did not take the focus");
        }
    }

    /** Keeps the QT lines printed from now on (for a test that boots a module table of its own). */
    public static void captureScreen() {
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final StringBuffer line = new StringBuffer();

            public synchronized void write(int b) {
                out.write(b);
                if (b == '\n') {
                    if (line.toString().startsWith("QT ")) {
                        screen.addElement(line.toString());
                    }
                    line.setLength(0);
                } else {
                    line.append((char) b);
                }
            }
        }, true));
    }

    /**
     * Serves the device configuration (one call manager, 127.0.0.2, and the further elements of the
     * device) with the other files of the folder from a local TFTP server and boots the program.
     */
    public static void boot(File folder, String elements) throws Exception {
        Files.write(new File(folder, "SEP020000008851.cnf.xml").toPath(), ("<device><fullConfig>true</fullConfig>"
                + "<deviceProtocol>SIP</deviceProtocol><devicePool><callManagerGroup><members><member priority=\"0\">"
                + "<callManager><ports><ethernetPhonePort>5060</ethernetPhonePort></ports><processNodeName>127.0.0.2"
                + "</processNodeName></callManager></member></members></callManagerGroup></devicePool>" + elements
                + "</device>").getBytes("UTF-8"));
        System.setProperty("cip.tftp.server", "127.0.0.1");
        System.setProperty("cip.tftp.port", String.valueOf(new LocalTftpServer(folder).getPort()));
        boot();
    }

    /**
     * Boots with one SIP line (1001) and the three call history services (missed, received,
     * placed) and waits until the phone is registered; returns false if it is not within 20 s.
     */
    public static boolean bootWithCallHistory() throws Exception {
        StringBuffer services = new StringBuffer("<phoneServices><provisioning>0</provisioning>");
        String[] lists = {"Missed", "Received", "Placed"};
        for (int i = 0; i < lists.length; i++) {
            services.append("<phoneService type=\"1\" category=\"0\"><name>" + lists[i] + "</name><url>Application:"
                    + "Cisco/" + lists[i] + "Calls</url><vendor></vendor><version></version></phoneService>");
        }
        boot(Files.createTempDirectory("tftp").toFile(), "<sipProfile><sipLines><line button=\"1\">"
                + "<featureID>9</featureID><featureLabel>1001</featureLabel><name>1001</name><displayName>1001"
                + "</displayName></line></sipLines></sipProfile>" + services + "</phoneServices>");
        return waitFor(new Check() {
            public boolean holds() {
                return cip.props.PropertyHelper.getBooleanPropertyValue("device.settings.fullyregistered");
            }
        });
    }

    /** Polls the check until it holds or 20 s have passed. */
    public static boolean waitFor(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }

    /**
     * Waits for the one call ringing out and its called party, which the stack reports just after
     * the RINGOUT state; returns that call, or null if none came within 20 s.
     */
    public static Call ringingOut() throws InterruptedException {
        final CallAgent agent = CallAgent.getInstance();
        Check called = new Check() {
            public boolean holds() {
                Call[] calls = agent.getCallsByState(CallControlState.RINGOUT);
                return calls.length == 1 && calls[0].getCallInfo().calledParty.partyNumber.length() > 0;
            }
        };
        return waitFor(called) ? agent.getCallsByState(CallControlState.RINGOUT)[0] : null;
    }

    /**
     * Waits until the soft key bar is the incoming call alert's, its Answer second (a soft key
     * pressed before reaches the set shown before); false if it did not come within 20 s.
     */
    public static boolean answerOffered() throws InterruptedException {
        return softkeysShown("softkeys: [1] - [2] \"[1468]\" [3] -");
    }

    /** Waits until the soft key bar ("touch" console word) starts with <i>bar</i>; false if not within 20 s. */
    public static boolean softkeysShown(final String bar) throws InterruptedException {
        return waitFor(new Check() {
            public boolean holds() {
                return DeviceConsole.execute("touch").startsWith(bar);
            }
        });
    }

    /** The short name of the application in focus, or null. */
    public static String shortNameInFocus() {
        ApplicationManager manager = SystemManager.getApplicationManager();
        Application application = manager == null ? null : manager.getApplicationInFocus();
        return application == null ? null : application.getShortName();
    }

    /** Waits until the application with the short name holds the focus. */
    public static boolean awaitFocus(final String shortName) throws InterruptedException {
        return waitFor(new Check() {
            public boolean holds() {
                return shortName.equals(shortNameInFocus());
            }
        });
    }

    /** A key of the device console ("key" word), pressed and released. */
    public static void key(String name) {
        DeviceConsole.execute("key " + name);
    }

    /**
     * Pushes the URI as the device receives it, in an Execute object posted to the web server,
     * and returns the answer.
     */
    public static String push(String uri) throws Exception {
        return push(new String[] {uri});
    }

    /** Pushes the URIs as the items of one Execute object and returns the answer. */
    public static String push(String[] uris) throws Exception {
        String root = null;
        for (int i = 0; i < cip.xsi.XsiConstants.SUPPORTED_OBJECTS.length; i++) {
            if (cip.xsi.XsiConstants.SUPPORTED_OBJECTS[i].getDocumentClass() == cip.xsi.XmlExecuteObject.class) {
                root = cip.xsi.XsiConstants.SUPPORTED_OBJECTS[i].getName();
            }
        }
        StringBuffer xml = new StringBuffer("<" + root + ">");
        for (int i = 0; i < uris.length; i++) {
            xml.append("<ExecuteItem URL=\"").append(uris[i]).append("\"/>");
        }
        xml.append("</" + root + ">");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("cip.http.port")
                + "/CGI/Execute").openConnection();
        c.setReadTimeout(20000);
        c.setDoOutput(true);
        OutputStream body = c.getOutputStream();
        body.write(("XML=" + URLEncoder.encode(xml.toString(), "UTF-8")).getBytes("UTF-8"));
        body.close();
        InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while (in != null && (n = in.read(buf)) > 0) {
            answer.write(buf, 0, n);
        }
        return answer.toString("UTF-8");
    }

    /**
     * Opens the settings menu with its key and waits for its list (an item touched before the list
     * is set is not kept); a settings menu in front stays as it is.
     */
    public static void settingsMenuOpened() throws InterruptedException {
        keyOpens("settings", "settingsmenu", "settingsmenu");
    }

    /**
     * Presses select on a menu entry and waits until the application it opens holds the focus and
     * has set its list (an item touched before is not kept).
     */
    public static void selectOpens(String shortName, String list) throws InterruptedException {
        keyOpens("select", shortName, list);
    }

    /**
     * Presses the key and waits until the application holds the focus and, unless it was in front
     * already, has set its list.
     */
    private static void keyOpens(String key, String shortName, String list) throws InterruptedException {
        int mark = mark();
        boolean open = shortName.equals(shortNameInFocus());
        key(key);
        if (!awaitFocus(shortName) || !open && screenLine(mark, new String[] {"QT setList(\"" + list + "\""}) == null) {
            throw new IllegalStateException(shortName + " did not open");
        }
    }

    /** The number of QT lines so far: a mark for screenLine. */
    public static int mark() {
        return screen.size();
    }

    /** Waits for a QT line after the mark that holds every fragment; returns the mark after it, -1 if none came. */
    public static int markAfter(int mark, String[] fragments) throws InterruptedException {
        String line = screenLine(mark, fragments);
        return line == null ? -1 : screen.indexOf(line, mark) + 1;
    }

    /**
     * Waits for a QT line after the mark that holds every fragment, and returns it; null if none
     * came within 20 s.
     */
    public static String screenLine(final int mark, final String[] fragments) throws InterruptedException {
        final String[] found = new String[1];
        waitFor(new Check() {
            public boolean holds() {
                for (int i = mark; i < screen.size(); i++) {
                    String line = (String) screen.elementAt(i);
                    boolean all = true;
                    for (int j = 0; j < fragments.length; j++) {
                        all &= line.indexOf(fragments[j]) >= 0;
                    }
                    if (all) {
                        found[0] = line;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}
