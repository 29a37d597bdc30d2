package cip.logger;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import cip.stub.DeviceConsole;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * Booted with the program's own module table, the debug shell answers the commands the
 * modules register, and a trace level changes by command; "reset factory" asks the reset
 * service for a reboot, which its listeners hear requested and then carried out.
 */
class ShellCommandsTest {

    /** Runs <i>line</i> until its answer holds <i>expected</i> or 20 s have passed. */
    static String answer(String line, String expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        String answer = DeviceConsole.execute(line);
        while ((answer == null || answer.indexOf(expected) < 0) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            answer = DeviceConsole.execute(line);
        }
        return answer;
    }

    @Test
    void registeredCommandsAnswer() throws Exception {
        System.setProperty("cip.datadir", Files.createTempDirectory("shellcmds").toString());
        assertTrue(SystemManager.boot("modules.txt"));

        assertTrue(answer("show version", "Active Load Name: cip-local").indexOf("Active Load Name: cip-local") >= 0);
        assertTrue(answer("show config network", "HostName: SEP020000008851").indexOf("HostName: SEP") >= 0);
        assertTrue(answer("show config security", "802.1X").indexOf("Device Authentication: Disabled") >= 0);
        assertTrue(answer("show line", "line 1: dn=").indexOf("line 1: dn=") >= 0);
        assertEquals("", DeviceConsole.execute("clear call history"));

        assertEquals("Settings (cip.setg) DEBUG", answer("debug Settings DEBUG", "DEBUG"));
        assertEquals("Settings (cip.setg) DEBUG", DeviceConsole.execute("debug cip.setg"));
        assertTrue(DeviceConsole.execute("debug Nosuch DEBUG").startsWith("unknown trace category"));

        final Vector states = new Vector();
        ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).subscribe(new IResetListener() {
            public void statusChanged(ResetService.ResetStatusData data) {
                states.addElement(data.toString());
            }
        });
        DeviceConsole.execute("reset factory");
        long end = System.currentTimeMillis() + 10000;
        while (!states.contains("ResetStatusData(0)") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals("[ResetStatusData(6, requested), ResetStatusData(6, pending), ResetStatusData(0)]",
                states.toString());
    }
}
