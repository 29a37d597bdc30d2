package cip.callui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import cip.app.UiTestSupport;
import cip.callagent.Call;
import cip.cfg.SipConfig;
import cip.props.PropertyHelper;

/**
 * Speed dial from the start: the profile's speed dial button (featureID 2) becomes a line key
 * with its label, and pressing it dials its number; a later report of it changes that key, and its
 * removal (also from a configuration fetched again) removes that key, not the line key before it. A service URL button (featureID 20) becomes
 * a key that runs its URI, a local feature button (messages, 194) a key that opens its application.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SpeedDialKeyTest {

    private static File tftp;

    @BeforeAll
    static void boot() throws Exception {
        tftp = Files.createTempDirectory("tftp").toFile();
        UiTestSupport.boot(tftp, "<sipProfile><sipLines>"
            + "<line button=\"1\"><featureID>9</featureID><featureLabel>1001</featureLabel><name>1001</name></line>"
            + "<line button=\"2\"><featureID>2</featureID><featureLabel>Bob</featureLabel>"
            + "<speedDialNumber>6002</speedDialNumber></line><line button=\"3\"><featureID>20</featureID>"
            + "<featureLabel>Apps</featureLabel><serviceURI>Key:Applications</serviceURI></line>"
            + "<line button=\"4\"><featureID>194</featureID></line></sipLines></sipProfile>");
    }

    @Test
    @Order(1)
    void speedDialKeyDialsItsNumber() throws Exception {
        assertNotNull(UiTestSupport.screenLine(0, new String[] {"setLineKey(1, 1,", "\"Bob\""}));
        UiTestSupport.key("line 2");
        Call call = UiTestSupport.ringingOut();
        assertNotNull(call);
        assertEquals("6002", call.getCallInfo().calledParty.partyNumber);
        UiTestSupport.key("release");
    }

    @Test
    @Order(2)
    void speedDialReportedAgainThenRemoved() throws Exception {
        final LineListModel lines = CallUi.getCallUIModel().getLineListModel();
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.sipline2.featurelabel", "Ann");
        PropertyHelper.commitBooleanProperty("device.settings.config.speeddialapplied", true, true);
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return lines.getLine(2) != null && "Ann".equals(lines.getLine(2).getLabel());
            }
        }));
        assertEquals("1001", lines.getLine(1).getLabel());
        // The call agent takes the next report once it has reset the trigger.
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return !PropertyHelper.getBooleanPropertyValue("device.settings.config.speeddialapplied");
            }
        }));
        PropertyHelper.commitStringProperty("device.settings.config.sipprofile.sipline2.featureid", "255");
        PropertyHelper.commitBooleanProperty("device.settings.config.speeddialapplied", true, true);
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return lines.getLine(2) == null;
            }
        }));
        assertNotNull(lines.getLine(1));
    }

    @Test
    @Order(3)
    void serviceUrlKeyRunsItsUri() throws Exception {
        assertNotNull(UiTestSupport.screenLine(0, new String[] {"setLineKey(2, 3,", "\"Apps\""}));
        UiTestSupport.key("line 3");
        assertTrue(UiTestSupport.awaitFocus("appmenu"));
    }

    @Test
    @Order(4)
    void localFeatureKeyOpensItsApplication() throws Exception {
        assertNotNull(UiTestSupport.screenLine(0, new String[] {"setLineKey(3, 2,", ", 194,"}));
        UiTestSupport.key("line 4");
        assertTrue(UiTestSupport.awaitFocus("messages"));
    }

    @Test
    @Order(5)
    void speedDialLeftOutOfAFetchedConfigurationGoes() throws Exception {
        final LineListModel lines = CallUi.getCallUIModel().getLineListModel();
        File file = new File(tftp, "SEP020000008851.cnf.xml");
        String config = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // Fetched by a phone not registered (as at a restart), a configuration registers it again.
        PropertyHelper.commitBooleanProperty("device.settings.fullyregistered", false);
        Files.write(file.toPath(), config.replace("Bob", "Cy").getBytes("UTF-8"));
        SipConfig.fetchConfig();
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return lines.getLine(2) != null && "Cy".equals(lines.getLine(2).getLabel());
            }
        }));
        PropertyHelper.commitBooleanProperty("device.settings.fullyregistered", false);
        Files.write(file.toPath(), config.replaceFirst("<line button=\"2\">.*?</line>", "").getBytes("UTF-8"));
        SipConfig.fetchConfig();
        assertTrue(UiTestSupport.waitFor(new UiTestSupport.Check() {
            public boolean holds() {
                return lines.getLine(2) == null;
            }
        }));
    }
}
