/*
 * Walks the admin settings pages with console touch and key commands and checks the screen trace
 * lines each step produces, then calls the settings mediator directly. The ordered tests run 1 to
 * 4, and each starts from the AdminSetting page the previous one went back to, so their order
 * matters; the mediator test uses no page. open and back take a trace mark before acting, so
 * screenLine only matches lines written after that step.
 */
package cip.setg;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.UiTestSupport;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.stub.DeviceConsole;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;

import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The admin settings, opened from the settings menu, show the status messages, the network
 * statistics and the trace settings, take a USB address typed number by number, run the audio
 * loopback test while its page is open, reach the reset service from their reset entries, and
 * SettingsMediator refuses an invalid IP address.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AdminSettingsTest {

    @BeforeAll
    static void boot() throws Exception {
        UiTestSupport.boot();
    }

    @Test
    @Order(1)
    void statusShowsMessagesAndNetworkStatistics() throws Exception {
        // Logged before the pages open so the status messages list shows this marker text.
        StatusProperty.logStatusMessage("cip-status-1");
        UiTestSupport.settingsMenuOpened();
        // Item 2 of the settings menu; selectOpens then expects the admin settings application on
        // its AdminSetting page.
        DeviceConsole.execute("touch item settingsmenu 2");
        UiTestSupport.selectOpens("Cisco/AdminSettings", "AdminSetting");
        DeviceConsole.execute("touch item AdminSetting 1");
        // Each open selects the highlighted entry and waits for the page and for a list containing
        // the given text; here the AdminStatus list must include NetworkStatistics.
        open("AdminStatus", "\"NetworkStatistics\"");
        open("StatusMessages", "cip-status-1");
        back("AdminStatus");
        // One step down from the first entry reaches network statistics and two more reach trace
        // settings, so a changed menu order breaks these moves.
        DeviceConsole.execute("key down");
        open("NetworkStatistics", "\"line0\"");
        back("AdminStatus");
        DeviceConsole.execute("key down");
        DeviceConsole.execute("key down");
        open("TraceSettings", "\"traceProfile\"");
        back("AdminStatus");
        back("AdminSetting");
    }

    @Test
    @Order(2)
    void usbAddressIsTypedFieldByFieldAndSaved() throws Exception {
        DeviceConsole.execute("touch item AdminSetting 2");
        open("SystemConfiguration", "\"usb\"");
        DeviceConsole.execute("key down");
        open("SysConfigUsb", "\"usbIPAddress\"");
        UiTestSupport.key("select");
        // the right key moves on to the next number of the address
        String[] keys = {"1", "9", "2", "right", "1", "6", "8", "right", "7", "right", "9"};
        int mark = UiTestSupport.mark();
        for (int i = 0; i < keys.length; i++) {
            UiTestSupport.key(keys[i]);
        }
        // Looks for an update of the SysConfigUsb list showing the whole address among the lines
        // after the mark taken before typing.
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT updateListItem(\"SysConfigUsb\"", "192.168.7.9"}));
        // Softkey 2 saves; the property is polled, and on failure the message shows its last
        // value.
        DeviceConsole.execute("touch softkey 2");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return "192.168.7.9".equals(PropertyHelper.getStringPropertyValue("device.settings.network.usbipaddr"));
            }
        }), PropertyHelper.getStringPropertyValue("device.settings.network.usbipaddr"));
        back("SystemConfiguration");
        back("AdminSetting");
    }

    @Test
    @Order(3)
    void audioLoopbackRunsWhileItsPageIsOpen() throws Exception {
        DeviceConsole.execute("touch item AdminSetting 3");
        open("Diagnostics", "\"idAudio\"");
        // An empty text skips the list check; this page is verified through the media console
        // state instead.
        open("AudioDiagnostics", "");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return DeviceConsole.execute("media").indexOf("audiodiagnostics=true") > 0;
            }
        }));
        back("Diagnostics");
        // Leaving the page must stop the loopback, checked right after the back without polling.
        assertTrue(DeviceConsole.execute("media").indexOf("audiodiagnostics=false") > 0);
        back("AdminSetting");
    }

    @Test
    @Order(4)
    void networkResetReachesTheResetService() throws Exception {
        // Collects every reset state id reported from here on, so the wait below can look for one
        // among them.
        final Vector states = new Vector();
        IReset reset = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
        reset.subscribe(new IResetListener() {
            public void statusChanged(ResetService.ResetStatusData data) {
                states.addElement(Integer.valueOf(data.resetState));
            }
        });
        DeviceConsole.execute("touch item AdminSetting 4");
        open("ResetSettings", "\"network\"");
        DeviceConsole.execute("key down");
        // The alert that follows; softkey 2 on it leads to the reset request checked below.
        open("AlertModel", "");
        DeviceConsole.execute("touch softkey 2");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                // The network reset shows up as a RE_DHCP_REQUEST state; the message lists the
                // states seen if it never arrives.
                return states.contains(Integer.valueOf(ResetService.ResetStates.RE_DHCP_REQUEST.getId()));
            }
        }), states.toString());
    }

    @Test
    void mediatorRefusesAnInvalidAddress() {
        Property address = Property.getProperty("device.settings.network.hostipaddress");
        SettingsMediator mediator = SettingsMediatorFactory.getMediator();
        assertFalse(mediator.isValid(address, "300.1.2.3"));
        assertFalse(mediator.isValid(address, "127.0.0.9"));
        assertTrue(mediator.isValid(address, "192.0.2.10"));
    }

    /** Goes back (the first softkey) to the page. */
    private static void back(String page) throws Exception {
        // The mark comes first so a showPage line from an earlier step cannot satisfy the check.
        int mark = UiTestSupport.mark();
        DeviceConsole.execute("touch softkey 1");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"" + page + "\")"}), page);
    }

    /** Opens the selected entry; its page shows, listing the text. */
    private static void open(String page, String text) throws Exception {
        int mark = UiTestSupport.mark();
        UiTestSupport.key("select");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"" + page + "\")"}), page);
        // With an empty text only the page itself is checked.
        if (text.length() > 0) {
            assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setList(\"" + page + "\"", text}), page);
        }
    }
}
