/*
 * Drives the Applications menu through key presses and console touches, then checks focus,
 * running-application state and the UI calls printed to the screen. All tests share one booted
 * system and property tree, so later tests see earlier changes. The two ordered tests run first,
 * and the unordered one runs after them, as JUnit's OrderAnnotation orderer does for methods
 * without @Order. The services-URL test clears its property at the end so the provisioned-services
 * test works without it.
 */
package cip.appmenu;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.SLApplicationManager;
import cip.app.UiTestSupport;
import cip.cfg.XmlServicesObject;
import cip.comp.SLComponentModel;
import cip.props.PropertyHelper;
import cip.props.XmlProperty;
import cip.stub.DeviceConsole;
import cip.sys.SystemManager;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The Applications menu lists the provisioned application services
 * (device.settings.config.phoneservices, as an applied configuration commits them) and opens the
 * one selected; Exit at its root closes it; with only a services URL provisioned, opening the
 * menu opens the URL's service.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AppMenuTest {

    /**
     * One boot serves every test in the class, so focus and properties carry over from one test to
     * the next.
     */
    @BeforeAll
    static void boot() throws Exception {
        UiTestSupport.boot();
    }

    @Test
    @Order(1)
    void exitAtTheRootClosesTheMenu() throws Exception {
        // Taking the mark before the key press lets screenLine match only lines printed
        // afterwards.
        int mark = UiTestSupport.mark();
        UiTestSupport.key("applications");
        assertTrue(UiTestSupport.awaitFocus("appmenu"));
        // The menu must stand at its root page, where the first softkey is Exit.
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT showPage(\"AppMenuRoot\")"}));
        DeviceConsole.execute("touch softkey 1");
        assertTrue(UiTestSupport.awaitFocus("callui"));
        SLApplicationManager manager = (SLApplicationManager) SystemManager.getApplicationManager();
        // Closing leaves the application registered as running but no longer active.
        assertFalse(manager.getRunningAppByAppId("appmenu").isActive());
    }

    @Test
    @Order(2)
    void servicesUrlOpensItsServiceFromTheEmptyMenu() throws Exception {
        // With no services provisioned, opening the menu goes straight to the service at this URL.
        PropertyHelper.commitStringProperty("device.settings.config.servicesurl", "http://127.0.0.1:1/s.xml");
        UiTestSupport.key("applications");
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                String inFocus = UiTestSupport.shortNameInFocus();
                // The service application's short name ends in a slash plus the URL string's
                // hashCode, so the check recomputes it from the same literal.
                return inFocus != null && inFocus.endsWith("/" + "http://127.0.0.1:1/s.xml".hashCode());
            }
        }));
        // Cleared so the URL does not stay committed when the provisioned-services test runs next.
        PropertyHelper.commitStringProperty("device.settings.config.servicesurl", "");
    }

    @Test
    void provisionedServicesAreListedAndOneOpens() throws Exception {
        // The three services differ in type; the type-1 entry must not appear in the list.
        String xml = "<phoneServices><provisioning>0</provisioning>"
                + "<phoneService type=\"0\" category=\"0\"><name>Weather</name><url>http://127.0.0.1:1/w.xml</url>"
                + "<vendor></vendor><version></version></phoneService>"
                + "<phoneService type=\"0\" category=\"0\"><name>News</name><url>http://127.0.0.1:1/n.xml</url>"
                + "<vendor></vendor><version></version></phoneService>"
                + "<phoneService type=\"1\" category=\"0\"><name>Directory</name><url>http://127.0.0.1:1/d.xml</url>"
                + "<vendor></vendor><version></version></phoneService></phoneServices>";
        XmlServicesObject services = (XmlServicesObject) new XmlParser(
                new XmlDocumentFactory("phoneServices", XmlServicesObject.class)).parseString(xml, true);
        // Added under the property name the menu reads, as an applied configuration would commit
        // it.
        SystemManager.getPropertyManager().addProperty(new XmlProperty(services), "device.settings.config.phoneservices", true);

        int mark = UiTestSupport.mark();
        UiTestSupport.key("applications");
        String list = UiTestSupport.screenLine(mark, new String[] {"QT setList(\"AppMenuRoot\""});
        assertNotNull(list);
        // Matching needs an index greater than 0 because the line starts with the "QT" call. News
        // must come after Weather, as in the XML.
        assertTrue(list.indexOf("\"Weather\"") > 0 && list.indexOf("\"News\"") > list.indexOf("\"Weather\""), list);
        assertTrue(list.indexOf("Directory") < 0, list); // a contacts service, not an application

        // Moves the selection from Weather (0) to News (1).
        UiTestSupport.key("down");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSelectedIndex(\"AppMenuRoot\", 1)"}));
        // a touch on an entry selects it on the page it names
        SLComponentModel root = ((AppMenu) SystemManager.getApplicationManager().getApplicationByName("appmenu"))
                .getOverviewView().getModel().getChild("AppMenuRoot");
        // Touching 0 and then 1 shows that touch moves the selection, and it leaves News selected
        // for the select key.
        DeviceConsole.execute("touch item AppMenuRoot 0");
        assertEquals(0, root.getSelectedIndex());
        DeviceConsole.execute("touch item AppMenuRoot 1");
        assertEquals(1, root.getSelectedIndex());
        UiTestSupport.key("select");
        // the service runs in an XSI application of its own, named after the service
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                String inFocus = UiTestSupport.shortNameInFocus();
                // The service's short name begins with the service's name followed by a slash.
                return inFocus != null && inFocus.startsWith("News/");
            }
        }));
    }
}
