/*
 * Boots the phone UI with a temporary TFTP folder holding a one-entry ring list, its tone and a
 * 240x320 default wallpaper. A local HTTP server serves pushed images and tones. The ordered tests
 * share one boot and one navigation state: each starts on the page the previous one left, so their
 * order matters. Pages are followed through the screen commands logged after a mark. Settings are
 * checked through properties or the date and time page's saved file, and pushes go to the phone's
 * own web server as XML objects.
 */
package cip.prefs;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.UiTestSupport;
import cip.io.FileSystem;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;
import cip.stub.DeviceConsole;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The user preferences, opened from the settings menu: the default wallpaper of a configuration
 * that lets the user change none comes by TFTP; the ring list comes by TFTP and a ring
 * is chosen for line 1; font size, brightness and date format change; a pushed wallpaper and a
 * pushed ring tone are set; vibrate, ringer output, sidetone, noise reduction, keypad tone, sleep
 * timer, keypad auto-lock and battery percentage change. The display schedule comes from the
 * configuration.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PreferencesTest {

    /**
     * Local server for pushed content; created and started in boot and stopped once all tests have
     * run.
     */
    private static HttpServer http;

    @BeforeAll
    static void boot() throws Exception {
        File folder = Files.createTempDirectory("tftp").toFile();
        write(new File(folder, "Ringlist-wb.xml"), ("<CiscoIPPhoneRingList><Ring><DisplayName>Piano2</DisplayName>"
                + "<FileName>Piano2.raw</FileName></Ring></CiscoIPPhoneRingList>").getBytes("UTF-8"));
        write(new File(folder, "Piano2.raw"), new byte[4800]);
        // The default wallpaper sits under a folder named for display size and depth, the path the
        // first test expects the wallpaper to take.
        new File(folder, "Desktops/240x320x24").mkdirs();
        ImageIO.write(new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "Desktops/240x320x24/a.png"));
        // Port 0 lets the system pick a free port, read back later through getAddress; backlog 0
        // leaves the system default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Paths ending in .png get an 80x48 PNG and anything else 4800 zero bytes; the
                // body is built first so its exact length goes in the response headers.
                if (exchange.getRequestURI().getPath().endsWith(".png")) {
                    ImageIO.write(new BufferedImage(80, 48, BufferedImage.TYPE_INT_RGB), "png", body);
                } else {
                    body.write(new byte[4800]);
                }
                exchange.sendResponseHeaders(200, body.size());
                exchange.getResponseBody().write(body.toByteArray());
                exchange.close();
            }
        });
        http.start();
        // The configuration sets personalization on, background image access off and a.png as
        // default wallpaper. It marks tomorrow as the only day the display is not active and keeps
        // the display on from 00:00 for 24:00 with a 0:10 idle timeout.
        UiTestSupport.boot(folder, "<phonePersonalization>1</phonePersonalization><commonProfile><backgroundImageAccess>false"
                + "</backgroundImageAccess></commonProfile><vendorConfig><defaultWallpaperFile>a.png</defaultWallpaperFile><daysDisplayNotActive>"
                + tomorrow() + "</daysDisplayNotActive><displayOnTime>00:00</displayOnTime><displayOnDuration>24:00"
                + "</displayOnDuration><displayIdleTimeout>0:10</displayIdleTimeout></vendorConfig>");
        // Seeing personalization at 1 shows the configuration was processed before any test runs.
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return PropertyHelper.getIntegerPropertyValue("device.settings.config.personalization") == 1;
            }
        }));
    }

    @AfterAll
    static void stop() throws Exception {
        // A delay of 0 stops the server at once.
        http.stop(0);
    }

    /**
     * Order -1 runs this before the tests numbered from 0.
     */
    @Test
    @Order(-1)
    void defaultWallpaperComesByTftpWhenTheUserMayNotChangeIt() throws Exception {
        final WallpaperProperty wallpaper = (WallpaperProperty) Property.getProperty("device.preferences.wallpaper");
        // the preferences fetch it when a configuration is processed after they loaded (at boot,
        // the configuration may come first): processed again, as at its next change
        PropertyHelper.commitBooleanProperty("device.settings.configprocessed", true, true);
        // The expected name is the TFTP path relative to the folder, under the size-named
        // directory created in boot.
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return "Desktops/240x320x24/a.png".equals(wallpaper.getFilename());
            }
        }), wallpaper.getFilename());
        // the pushes below need the access a configuration gives by default
        PropertyHelper.commitBooleanProperty("device.settings.config.backgroundimageaccess", true);
    }

    /**
     * A preview push opens the preferences on PhoneSettings; closing them must return focus to the
     * call screen so the next test starts from there.
     */
    @Test
    @Order(0)
    void pushedWallpaperPreviewOpensThePreferences() throws Exception {
        int mark = UiTestSupport.mark();
        // The local server answers /bg.png with its 80x48 PNG.
        String answer = post("<setBackgroundPreview><image>http://127.0.0.1:" + http.getAddress().getPort()
                + "/bg.png</image></setBackgroundPreview>");
        // The answer must contain Success after its first character.
        assertTrue(answer.indexOf("Success") > 0, answer);
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"PhoneSettings\")"}));
        ((cip.app.SLApplicationManager) cip.sys.SystemManager.getApplicationManager()).closeApplication("Cisco/UserPrefs");
        assertTrue(UiTestSupport.awaitFocus("callui"));
    }

    @Test
    @Order(1)
    void ringListComesByTftpAndARingIsChosenForLine1() throws Exception {
        UiTestSupport.settingsMenuOpened();
        DeviceConsole.execute("touch item settingsmenu 0");
        UiTestSupport.selectOpens("Cisco/UserPrefs", "PhoneSettings");
        DeviceConsole.execute("touch item PhoneSettings 0");
        // open selects the focused entry; the Sounds page shown must list ringtone.
        open("Sounds", "\"ringtone\"");
        DeviceConsole.execute("key down");
        DeviceConsole.execute("key down");
        open("RingMenu", "\"line0\"");
        open("RingList", "Piano2");
        for (int i = 0; i < 4; i++) {
            DeviceConsole.execute("key down");
        }
        // The mark taken before the select key limits the screen search to lines logged after it.
        int chosen = UiTestSupport.mark();
        UiTestSupport.key("select");
        final RingListProperty rings = (RingListProperty) Property.getProperty("device.preferences.rings.info");
        final LineRingProperty lines = (LineRingProperty) Property.getProperty(LineRingProperty.PROPERTY_NAME);
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return "Piano2".equals(rings.getValue(lines.get(1)).getDisplayName());
            }
        }));
        assertNotNull(UiTestSupport.screenLine(chosen, new String[] {"QT setList(\"RingMenu\"", "\"value\":\"Piano2\""}));
        // Two steps back return to PhoneSettings, where the next test starts.
        back("Sounds");
        back("PhoneSettings");
    }

    @Test
    @Order(2)
    void fontSizeBrightnessAndDateFormatChange() throws Exception {
        // Item 1 of PhoneSettings opens the Display page.
        DeviceConsole.execute("touch item PhoneSettings 1");
        open("Display", "\"font\"");
        DeviceConsole.execute("key down");
        open("FontSize", "\"small\"");
        DeviceConsole.execute("key up");
        open("Display", "");
        // The stored font size must equal the small adjustment once Display shows again.
        assertEquals(FontSizeProperty.SMALL_FONT_SIZE_ADJUST, PropertyHelper.getIntegerPropertyValue(FontSizeProperty.PROPERTY_NAME));

        DeviceConsole.execute("key up");
        open("BrightnessMenu", "");
        // Brightness is read before the change; one key up on the alert must raise it by exactly
        // one.
        int brightness = PropertyHelper.getIntegerPropertyValue("device.preferences.brightnessproperty");
        open("BrightnessAlert", "");
        final int raised = brightness + 1;
        DeviceConsole.execute("key up");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return PropertyHelper.getIntegerPropertyValue("device.preferences.brightnessproperty") == raised;
            }
        }));
        int mark = UiTestSupport.mark();
        // Softkey 2 on the brightness alert returns to the brightness menu, and the raised value
        // must remain.
        DeviceConsole.execute("touch softkey 2");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"BrightnessMenu\")"}));
        // saved: closing the page keeps it
        assertEquals(raised, PropertyHelper.getIntegerPropertyValue("device.preferences.brightnessproperty"));

        // Exit closes the preferences; opened again, the date format is chosen on the date and time page
        DeviceConsole.execute("touch softkey 1");
        // Exit leaves the preferences for the settings menu, from which selectOpens reopens them.
        assertTrue(UiTestSupport.awaitFocus("settingsmenu"));
        UiTestSupport.selectOpens("Cisco/UserPrefs", "PhoneSettings");
        // Item 3 of PhoneSettings opens the date and time page.
        DeviceConsole.execute("touch item PhoneSettings 3");
        open("dateTime", "\"dateFormat\"");
        mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        // Selecting the first entry must show automatic date and time as false, which lets the
        // manual entries below be changed.
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"\"automaticDateTimsStg\"", "\"value\":\"false\""}));
        // Six downs reach the date format entry.
        for (int i = 0; i < 6; i++) {
            DeviceConsole.execute("key down");
        }
        open("DateFormat", "");
        // The saved value is read first and then polled until it differs, since the file is
        // written apart from the page.
        final String before = kept("DateFormat");
        DeviceConsole.execute("key down");
        open("dateTime", "");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return !before.equals(kept("DateFormat"));
            }
        }), before);
    }

    /** A setting the date and time page keeps. */
    private static String kept(String name) {
        Properties kept = new Properties();
        try {
            FileInputStream in = new FileInputStream(FileSystem.getActualPath("DateTimeConf.properties"));
            kept.load(in);
            in.close();
        } catch (java.io.IOException e) {
            return "";
        }
        return kept.getProperty(name, "");
    }

    @Test
    @Order(3)
    void aTimeZoneIsChosen() throws Exception {
        // Continues on the dateTime page the previous test left open: five ups and select, then
        // three downs, reach the time zone entry.
        for (int i = 0; i < 5; i++) {
            DeviceConsole.execute("key up");
        }
        UiTestSupport.key("select");
        for (int i = 0; i < 3; i++) {
            DeviceConsole.execute("key down");
        }
        final String before = kept("TimeZone");
        // The zone list includes Africa/Abidjan; one down moves the focus before the choice is
        // made.
        open("TimeZone", "\"Africa/Abidjan\"");
        DeviceConsole.execute("key down");
        int mark = UiTestSupport.mark();
        open("dateTime", "");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return !before.equals(kept("TimeZone"));
            }
        }), before);
        String zone = kept("TimeZone");
        // The saved zone must be one non-blank name repeated around a comma and space, \1 matching
        // the first group.
        assertTrue(zone.matches("(\\S+), \\1"), zone);
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"dateTime\"", "\"value\":\"" + zone + "\""}));
        DeviceConsole.execute("key up");
        DeviceConsole.execute("key up");
        // the manual time and date pages open; a date is set
        open("TimeSettings", "\"timeSetting\"");
        back("dateTime");
        DeviceConsole.execute("key down");
        open("DateSettings", "\"dateSetting\"");
        open("dateTime", "");
        // The saved date must be three slash-separated numbers after the date page closes.
        assertTrue(kept("Date").matches("\\d+/\\d+/\\d+"), kept("Date"));
        // in the 24-hour format the time page takes digits too
        DeviceConsole.execute("key down");
        DeviceConsole.execute("key down");
        mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        // Two entries below, select must show entry [7030] enabled, not editable and true, the
        // switch the comment above takes as the 24-hour format.
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"dateTime\"", "\"[7030]\",\"enabled\":true,\"editable\":false,\"value\":\"true\""}));
        for (int i = 0; i < 3; i++) {
            DeviceConsole.execute("key up");
        }
        open("TimeSettings", "\"timeSetting\"");
        mark = UiTestSupport.mark();
        DeviceConsole.execute("key 0");
        // A digit on the time page must update its entry to a value starting with 0 and a colon.
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT updateListItem(\"TimeSettings\"", "\"value\":\"0:"}));
        back("dateTime");
    }

    @Test
    @Order(4)
    void pushedWallpaperAndRingToneAreSet() throws Exception {
        // Pushed URLs point at the local server, which answers bg.png and tn.png with a PNG and
        // Tone7.raw with zero bytes.
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String answer = post("<setBackground><background><image>" + base + "bg.png</image><icon>" + base
                + "tn.png</icon></background></setBackground>");
        assertTrue(answer.indexOf("Success") > 0, answer);
        WallpaperProperty wallpaper = (WallpaperProperty) Property.getProperty("device.preferences.wallpaper");
        // The wallpaper keeps the pushed image URL as its filename.
        assertEquals(base + "bg.png", wallpaper.getFilename());
        answer = post("<setRingTone><ringTone>" + base + "Tone7.raw</ringTone></setRingTone>");
        assertTrue(answer.indexOf("Success") > 0, answer);
        RingListProperty rings = (RingListProperty) Property.getProperty("device.preferences.rings.info");
        // The pushed tone may be listed with or without its .raw suffix; a ring number of 0 or
        // more for either passes.
        assertTrue(rings.getRingNumber("Tone7") >= 0 || rings.getRingNumber("Tone7.raw") >= 0);
    }

    @Test
    @Order(5)
    void soundDisplayKeypadAndBatterySettingsChange() throws Exception {
        ((cip.app.SLApplicationManager) cip.sys.SystemManager.getApplicationManager()).closeApplication("Cisco/UserPrefs");
        // Closing the preferences returns to the settings menu, where item 0 reopens them.
        assertTrue(UiTestSupport.awaitFocus("settingsmenu"));
        DeviceConsole.execute("touch item settingsmenu 0");
        UiTestSupport.selectOpens("Cisco/UserPrefs", "PhoneSettings");
        DeviceConsole.execute("touch item PhoneSettings 0");
        open("Sounds", "\"KeypadTone\"");
        open("Vibrate", "\"vibrateOnRing\"");
        changes("device.prefs.viberate", new String[] {"select"});
        back("Sounds");
        // Each key sequence moves on from the entry the previous one left focused and changes the
        // next setting, so the sequences' order matters.
        changes("device.preferences.ringeroutput", new String[] {"down", "select", "down", "select"});
        changes("device.settings.mediamanager.headsetsidetone", new String[] {"down", "down", "select", "down", "select"});
        changes("device.settings.mediamanager.handsetbkgndnoisereduction", new String[] {"down", "select", "down", "select"});
        changes("device.settings.sound.keypadtone", new String[] {"down", "select"});
        back("PhoneSettings");
        // The mark taken before the sleep timer keys lets markAfter find where the Sleep page was
        // hidden.
        int mark = UiTestSupport.mark();
        changes("device.prefs.displaysleeptimer", new String[] {"down", "select", "down", "down", "down", "select", "down", "select"});
        // the sleep timer's page closes to the display page, whose soft keys then take the touch
        mark = UiTestSupport.markAfter(mark, new String[] {"QT hidePage(\"Sleep\")"});
        assertTrue(mark > 0);
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"Display\")"}));
        back("PhoneSettings");
        // On the display page, the keypad auto-lock entry lies one below.
        changes("device.prefs.keypadautolock", new String[] {"down", "select", "select"});
        back("PhoneSettings");
        // Two downs from the top of PhoneSettings reach the battery percentage entry.
        changes("device.settings.battery.show.percentage", new String[] {"down", "down", "select"});
    }

    @Test
    @Order(6)
    void ledIndicatorToggleListsTheDisplayEntriesOnce() throws Exception {
        DeviceConsole.execute("touch item PhoneSettings 1");
        open("Display", "\"ledIndicatorLight\"");
        int mark = UiTestSupport.mark();
        DeviceConsole.execute("key down");
        DeviceConsole.execute("key down");
        // Two downs must put the selection at index 2, the entry selected next.
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSelectedIndex(\"Display\", 2)"}));
        mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        String list = UiTestSupport.screenLine(mark, new String[] {"QT setList(\"Display\"", "\"ledIndicatorLight\""});
        assertNotNull(list);
        assertEquals(list.indexOf("\"ledIndicatorLight\""), list.lastIndexOf("\"ledIndicatorLight\""), list);
        back("PhoneSettings");
    }

    @Test
    void displayScheduleComesFromTheConfiguration() {
        cip.setg.ScreenSaveProperty schedule = (cip.setg.ScreenSaveProperty) Property.getProperty("device.settings.powersave");
        // given as H:mm, the form of the configuration's default idle timeout ("1:00")
        assertEquals(600000L, schedule.getIdleDuration());
        // Today counts as an on day since only tomorrow is marked not active, and 00:00 for 24:00
        // covers the whole day.
        assertTrue(schedule.isOnDay());
        assertTrue(schedule.isWithinActiveTime());
        assertTrue(schedule.getDaysNotActive().length() > 0);
        assertTrue(PropertyHelper.getBooleanPropertyValue("device.prefs.lcdenabled"));
    }

    /** The day of the week after today, 1 (Sunday) to 7. */
    private static int tomorrow() {
        return java.util.Calendar.getInstance(cip.util.TimeFormat.getTimeZone()).get(java.util.Calendar.DAY_OF_WEEK) % 7 + 1;
    }

    /** Types the keys; the property changes. */
    private static void changes(String name, String[] keys) throws Exception {
        // Compares string forms before and after the keys, so any change passes whatever the new
        // value; the property name is the failure message.
        final Property property = Property.getProperty(name);
        final String before = property.toString();
        for (int i = 0; i < keys.length; i++) {
            UiTestSupport.key(keys[i]);
        }
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return !before.equals(property.toString());
            }
        }), name);
    }

    /** Opens the selected entry; its page shows, listing the text. */
    private static void open(String page, String text) throws Exception {
        int mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"" + page + "\")"}), page);
        // Empty text checks only that the page shows.
        if (text.length() > 0) {
            assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"" + page + "\"", text}), page);
        }
    }

    /** Goes back (the first softkey) to the page. */
    private static void back(String page) throws Exception {
        int mark = UiTestSupport.mark();
        // Softkey 1 is the page's Back, which must show the given page again.
        DeviceConsole.execute("touch softkey 1");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"" + page + "\")"}), page);
    }

    /** Posts an XML object to the phone's web server as a push and returns the answer. */
    private static String post(String xml) throws Exception {
        // The phone's web server port comes from the cip.http.port system property; the push goes
        // to /CGI/Execute.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("cip.http.port")
                + "/CGI/Execute").openConnection();
        // A 20 s read timeout stops a stalled push from hanging the test; the default of 0 waits
        // forever.
        c.setReadTimeout(20000);
        // setDoOutput makes the connection send a body, so the request is a POST.
        c.setDoOutput(true);
        OutputStream body = c.getOutputStream();
        // The XML travels as the URL-encoded form field XML.
        body.write(("XML=" + URLEncoder.encode(xml, "UTF-8")).getBytes("UTF-8"));
        body.close();
        // For status 400 or above the error stream is read, so the reply text still reaches the
        // assertion message.
        InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        return new String(in.readAllBytes(), "UTF-8");
    }

    private static void write(File file, byte[] data) throws Exception {
        // Files.write creates the file or replaces its content.
        Files.write(file.toPath(), data);
    }
}
