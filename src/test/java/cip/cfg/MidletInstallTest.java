/*
 * Tests MIDlet provisioning and several MIDlet runtime parts against a phone booted once. boot
 * starts a local HTTP server, builds a one-class suite, serves its JAR and two JADs from the
 * shared files map, and boots the phone with both JADs named as phone services. The handler
 * records every body sent to /notify in notified, which the install test polls for status 904. The
 * other tests need no server: they convert generated WAV data, load permission sets from
 * hand-written streams, and close socket connections. The server is stopped in stop.
 */
package cip.cfg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Hashtable;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.ThrowingSupplier;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cip.app.UiTestSupport;
import cip.midp.media.StreamDataSource;
import cip.midp.media.WavAudioSource;
import cip.midp.midletsuite.Installer;
import cip.midp.midletsuite.Permission;
import cip.midp.midletsuite.Permissions;
import cip.midp.rms.VirtualPath;

/**
 * Provisioning: a small MIDlet suite (JAD and JAR built here) provisioned as a service of
 * the configuration installs from a local HTTP server; a JAD whose JAR size does not match is
 * refused with its install status. A MIDlet's WAV sound converts to the 8 kHz mu-law the ringer
 * plays. A MIDlet's socket connection closed while its stream is open.
 */
class MidletInstallTest {

    /**
     * Bound to an ephemeral loopback port in boot. Its URL is written into the JADs and services,
     * so it must be running before the phone boots.
     */
    private static HttpServer http;
    /**
     * Maps a request path to the bytes served for it. boot fills it before the phone boots, so the
     * first provisioning requests find the files; any path not in it is answered with 404.
     */
    private static final Hashtable files = new Hashtable();
    /**
     * Holds the concatenated request bodies posted to /notify, in arrival order. A StringBuffer
     * because the server thread appends while the test thread reads.
     */
    private static final StringBuffer notified = new StringBuffer();

    /**
     * Compiles a minimal MIDlet subclass with the system compiler into folder and packs its single
     * class with a manifest. The manifest names the same suite name, vendor, version and MIDlet-1
     * entry as jad writes, so the descriptor and the archive agree.
     */
    private static byte[] jar(File folder) throws Exception {
        File src = new File(folder, "hello/Hello.java");
        src.getParentFile().mkdirs();
        Files.write(src.toPath(), ("package hello; public class Hello extends javax.microedition.midlet.MIDlet {"
                + " protected void startApp() {} protected void pauseApp() {}"
                + " protected void destroyApp(boolean u) {} }").getBytes("UTF-8"));
        // The test class path is passed so that javax.microedition.midlet.MIDlet resolves; a
        // result other than 0 means compilation failed.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
                System.getProperty("java.class.path"), "-d", folder.getPath(), src.getPath()));
        Manifest manifest = new Manifest();
        Attributes a = manifest.getMainAttributes();
        a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        a.putValue("MIDlet-Name", "Hello");
        a.putValue("MIDlet-Vendor", "Test");
        a.putValue("MIDlet-Version", "1.0");
        a.putValue("MIDlet-1", "Hello, , hello.Hello");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        JarOutputStream out = new JarOutputStream(bytes, manifest);
        out.putNextEntry(new JarEntry("hello/Hello.class"));
        out.write(Files.readAllBytes(new File(folder, "hello/Hello.class").toPath()));
        // Closing the jar stream writes the archive's central directory, so it must happen before
        // the bytes are taken.
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Builds a JAD whose JAR URL and install-notify URL both point at base, so the installer
     * downloads from and reports to the local server. size becomes MIDlet-Jar-Size: the real
     * length for hello.jad, one more for bad.jad.
     */
    private static String jad(String base, int size) {
        return "MIDlet-Name: Hello\nMIDlet-Vendor: Test\nMIDlet-Version: 1.0\nMIDlet-1: Hello, , hello.Hello\n"
                + "MIDlet-Jar-URL: " + base + "/hello.jar\nMIDlet-Jar-Size: " + size + "\n"
                + "MIDlet-Install-Notify: " + base + "/notify\n"
                + "MicroEdition-Profile: MIDP-2.0\nMicroEdition-Configuration: CLDC-1.1\n";
    }

    @BeforeAll
    static void boot() throws Exception {
        File folder = Files.createTempDirectory("midlet").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange x) throws java.io.IOException {
                byte[] body = (byte[]) files.get(x.getRequestURI().getPath());
                // Notify requests are answered even though /notify is not in the map: their body
                // is recorded and an empty 200 is sent.
                if (x.getRequestURI().getPath().equals("/notify")) {
                    notified.append(new String(x.getRequestBody().readAllBytes(), "UTF-8"));
                    body = new byte[0];
                }
                // A length of -1 tells the server there is no response body. Example: an unknown
                // path gives 404 with no body, /notify gives 200 with no body.
                x.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
                if (body != null && body.length > 0) {
                    OutputStream out = x.getResponseBody();
                    out.write(body);
                    out.close();
                }
                x.close();
            }
        });
        http.start();
        // Built from the port actually bound, since port 0 was requested.
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        byte[] jar = jar(folder);
        files.put("/hello.jar", jar);
        files.put("/hello.jad", jad(base, jar.length).getBytes("UTF-8"));
        // The bad JAD declares jar.length + 1 bytes but points at the same /hello.jar. It is
        // renamed Bad so that its suite path (Test, Bad) differs from the good one and can be
        // checked separately.
        files.put("/bad.jad", jad(base, jar.length + 1).replaceFirst("MIDlet-Name: Hello", "MIDlet-Name: Bad").getBytes("UTF-8"));
        UiTestSupport.boot(folder, "<phoneServices><provisioning>0</provisioning>" + service("Hello", base + "/hello.jad")
                + service("Bad", base + "/bad.jad") + "</phoneServices>");
    }

    /**
     * Builds one phoneService element for the configuration. Its vendor and version repeat the
     * values in the JAD.
     */
    private static String service(String name, String url) {
        return "<phoneService type=\"0\" category=\"1\"><name>" + name + "</name><url>" + url + "</url>"
                + "<vendor>Test</vendor><version>1.0</version></phoneService>";
    }

    @AfterAll
    static void stop() throws Exception {
        http.stop(0);
    }

    @Test
    void provisionedSuiteInstallsAndWrongJarSizeIsRefused() throws Exception {
        // Waits until the suite appears under its vendor and name.
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return Installer.getInstaller().suiteExists(new VirtualPath("Test", "Hello"));
            }
        }));
        // The failure message shows every notify body received, which helps when the status is a
        // different one.
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return notified.toString().indexOf("904") >= 0;
            }
        }), notified.toString());
        // Checked only after the 904 report has arrived, so the refused install has already run.
        assertFalse(Installer.getInstaller().suiteExists(new VirtualPath("Test", "Bad")));
    }

    /**
     * Builds a canonical 44-byte PCM WAV header at 8000 Hz followed by data. RIFF size is 36 +
     * data length; byte rate is 8000 × channels × bits / 8 and block align is channels × bits / 8.
     * Example: mono 16-bit gives 16000 and 2; stereo 8-bit gives 16000 and 2 as well.
     */
    private static byte[] wav(int channels, int bits, byte[] data) {
        ByteBuffer b = ByteBuffer.allocate(44 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels).putInt(8000)
                .putInt(8000 * channels * bits / 8).putShort((short) (channels * bits / 8)).putShort((short) bits);
        b.put("data".getBytes()).putInt(data.length).put(data);
        return b.array();
    }

    /**
     * Runs the conversion through an anonymous subclass whose write method calls writeMediaData
     * into the file and returns its value. The preemptive 30-second timeout turns a conversion
     * that never ends into a failure instead of a hang.
     */
    private static long convert(final byte[] wav, final File to) {
        return assertTimeoutPreemptively(Duration.ofSeconds(30), new ThrowingSupplier<Long>() {
            public Long get() throws Throwable {
                FileOutputStream out = new FileOutputStream(to);
                try {
                    return new WavAudioSource(new StreamDataSource(new ByteArrayInputStream(wav))) {
                        long write(FileOutputStream o) throws IOException {
                            return writeMediaData(o);
                        }
                    }.write(out);
                } finally {
                    out.close();
                }
            }
        }).longValue();
    }

    @Test
    void midletWavConvertsToMuLaw() throws Exception {
        File folder = Files.createTempDirectory("wav").toFile();
        // 16-bit mono, four samples; 3 is the first step of the mu-law table
        File mono = new File(folder, "mono.ulaw");
        // Eight data bytes are four 16-bit samples. The output has one byte per sample, and the
        // returned value grows by 125 per sample: 4 × 125 = 500.
        assertEquals(4 * 125, convert(wav(1, 16, new byte[] {0, 0, 3, 0, (byte) 0xfd, (byte) 0xff, 100, 0}), mono));
        assertEquals(4, mono.length());
        // 8-bit stereo, three frames: both channels make one output sample
        File stereo = new File(folder, "stereo.ulaw");
        // Six bytes are three stereo frames of two 8-bit samples each. Each frame yields one
        // output byte: three bytes in the file and 3 × 125 = 375 returned.
        assertEquals(3 * 125, convert(wav(2, 8, new byte[] {(byte) 128, (byte) 128, (byte) 200, (byte) 200, 50, 50}), stereo));
        assertEquals(3, stereo.length());
    }

    @Test
    void domainWithoutMaxPermissionsGivesNever() throws Exception {
        // The stream holds a 1, the domain name "unlisted" and a 0, so the domain carries no
        // permission entries. Asking its maximum level for the HTTP connector must then give
        // LEVEL_NEVER.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1);
        out.writeUTF("unlisted");
        out.writeInt(0);
        Permissions p = Permissions.loadPermissions(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(Permission.LEVEL_NEVER, p.getMaxPermissionLevel("javax.microedition.io.Connector.http"));
    }

    @Test
    void storedPermissionNoLongerKnownIsSkipped() throws Exception {
        // The stream names the domain "untrusted" with two entries. The first entry, "gone", is
        // written field by field; the second is written by Permission.save. Loading must skip the
        // unknown name and still read the HTTP permission after it.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1);
        out.writeUTF("untrusted");
        out.writeInt(2);
        out.writeUTF("gone");
        out.writeInt(Permission.LEVEL_ALLOW);
        out.writeBoolean(false);
        Permission.create("javax.microedition.io.Connector.http", Permission.LEVEL_ALLOW).save(out);
        Permissions p = Permissions.loadPermissions(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(Permission.LEVEL_ALLOW, p.getPermissionLevel("javax.microedition.io.Connector.http"));
        // Saving the loaded set into a discarded buffer only checks that saving completes without
        // an exception.
        p.save(new DataOutputStream(new ByteArrayOutputStream()));
    }

    @Test
    void closedConnectionFailsAndKeepsItsOpenStream() throws Exception {
        // Backlog 5 queues both connections made below, because accept is called only after both
        // have been opened.
        ServerSocket server = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        String url = "//127.0.0.1:" + server.getLocalPort();
        cip.midp.io.j2me.ssl.Protocol ssl = new cip.midp.io.j2me.ssl.Protocol();
        ssl.openPrimInternal(url, 3, false);
        ssl.openInputStream();
        // After close, getPort must throw IOException instead of answering.
        ssl.close();
        try {
            ssl.getPort();
            fail("a closed connection answered");
        } catch (IOException e) {
            // expected
        }
        cip.midp.io.j2me.socket.Protocol plain = new cip.midp.io.j2me.socket.Protocol();
        plain.openPrimInternal(url, 3, false);
        OutputStream os = plain.openOutputStream();
        // Closing twice must not throw. The output stream opened before the close stays usable:
        // the byte written afterwards still reaches the far end.
        plain.close();
        plain.close();
        os.write(7);
        os.close();
        // The first accepted socket is discarded; the written byte is read from the second one.
        server.accept();
        Socket far = server.accept();
        assertEquals(7, far.getInputStream().read());
        server.close();
    }
}
