package cip.appmenu;

import static org.junit.jupiter.api.Assertions.*;

import cip.app.UiTestSupport;
import cip.cfg.XmlServicesObject;
import cip.props.XmlProperty;
import cip.sys.SystemManager;
import cip.xml.XmlDocumentFactory;
import cip.xml.XmlParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A1: the Applications menu lists the provisioned application services
 * (device.settings.config.phoneservices, as an applied configuration commits them) and opens the
 * one selected.
 */
class AppMenuTest {

    @BeforeAll
    static void boot() throws Exception {
        UiTestSupport.boot();
    }

    @Test
    void provisionedServicesAreListedAndOneOpens() throws Exception {
        String xml = "<phoneServices><provisioning>0</provisioning>"
                + "<phoneService type=\"0\" category=\"0\"><name>Weather</name><url>http://127.0.0.1:1/w.xml</url>"
                + "<vendor></vendor><version></version></phoneService>"
                + "<phoneService type=\"0\" category=\"0\"><name>News</name><url>http://127.0.0.1:1/n.xml</url>"
                + "<vendor></vendor><version></version></phoneService>"
                + "<phoneService type=\"1\" category=\"0\"><name>Directory</name><url>http://127.0.0.1:1/d.xml</url>"
                + "<vendor></vendor><version></version></phoneService></phoneServices>";
        XmlServicesObject services = (XmlServicesObject) new XmlParser(
                new XmlDocumentFactory("phoneServices", XmlServicesObject.class)).parseString(xml, true);
        SystemManager.getPropertyManager().addProperty(new XmlProperty(services), "device.settings.config.phoneservices", true);

        int mark = UiTestSupport.mark();
        UiTestSupport.key("applications");
        String list = UiTestSupport.screenLine(mark, new String[] {"QT setList(\"AppMenuRoot\""});
        assertNotNull(list);
        assertTrue(list.indexOf("\"Weather\"") > 0 && list.indexOf("\"News\"") > list.indexOf("\"Weather\""), list);
        assertTrue(list.indexOf("Directory") < 0, list); // a contacts service, not an application

        UiTestSupport.key("down");
        assertNotNull(UiTestSupport.screenLine(mark, new String[] {"QT setSelectedIndex(\"AppMenuRoot\", 1)"}));
        UiTestSupport.key("select");
        // the service runs in an XSI application of its own, named after the service
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                String inFocus = UiTestSupport.shortNameInFocus();
                return inFocus != null && inFocus.startsWith("News/");
            }
        }));
    }
}
