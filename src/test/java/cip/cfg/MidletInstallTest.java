package cip.cfg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import cip.app.UiTestSupport;
import cip.midp.midletsuite.Installer;
import cip.midp.rms.VirtualPath;

/**
 * A10, provisioning: a small MIDlet suite (JAD and JAR built here) provisioned as a service of
 * the configuration installs from a local HTTP server; a JAD whose JAR size does not match is
 * refused with its install status.
 */
class MidletInstallTest {

    private static HttpServer http;
    private static final Hashtable files = new Hashtable();
    private static final StringBuffer notified = new StringBuffer();

    private static byte[] jar(File folder) throws Exception {
        File src = new File(folder, "hello/Hello.java");
        src.getParentFile().mkdirs();
        Files.write(src.toPath(), ("package hello; public class Hello extends javax.microedition.midlet.MIDlet {"
                + " protected void startApp() {} protected void pauseApp() {}"
                + " protected void destroyApp(boolean u) {} }").getBytes("UTF-8"));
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
        out.close();
        return bytes.toByteArray();
    }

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
                if (x.getRequestURI().getPath().equals("/notify")) {
                    notified.append(new String(x.getRequestBody().readAllBytes(), "UTF-8"));
                    body = new byte[0];
                }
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
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        byte[] jar = jar(folder);
        files.put("/hello.jar", jar);
        files.put("/hello.jad", jad(base, jar.length).getBytes("UTF-8"));
        files.put("/bad.jad", jad(base, jar.length + 1).replaceFirst("MIDlet-Name: Hello", "MIDlet-Name: Bad").getBytes("UTF-8"));
        UiTestSupport.boot(folder, "<phoneServices><provisioning>0</provisioning>" + service("Hello", base + "/hello.jad")
                + service("Bad", base + "/bad.jad") + "</phoneServices>");
    }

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
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return Installer.getInstaller().suiteExists(new VirtualPath("Test", "Hello"));
            }
        }));
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return notified.toString().indexOf("904") >= 0;
            }
        }), notified.toString());
        assertFalse(Installer.getInstaller().suiteExists(new VirtualPath("Test", "Bad")));
    }
}
