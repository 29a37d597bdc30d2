package cip.callui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import cip.app.UiTestSupport;
import cip.callagent.Call;

/**
 * C2 speed dial from the start: the profile's speed dial button (featureID 2) becomes a line key
 * with its label, and pressing it dials its number.
 */
class SpeedDialKeyTest {

    @Test
    void speedDialKeyDialsItsNumber() throws Exception {
        UiTestSupport.boot(Files.createTempDirectory("tftp").toFile(), "<sipProfile><sipLines>"
            + "<line button=\"1\"><featureID>9</featureID><featureLabel>1001</featureLabel><name>1001</name></line>"
            + "<line button=\"2\"><featureID>2</featureID><featureLabel>Bob</featureLabel>"
            + "<speedDialNumber>6002</speedDialNumber></line></sipLines></sipProfile>");
        assertNotNull(UiTestSupport.screenLine(0, new String[] {"setLineKey(1, 1,", "\"Bob\""}));
        UiTestSupport.key("line 2");
        Call call = UiTestSupport.ringingOut();
        assertNotNull(call);
        assertEquals("6002", call.getCallInfo().calledParty.partyNumber);
    }
}
