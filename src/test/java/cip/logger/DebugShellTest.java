/*
 * Registers a command and a trace category with a fresh trace manager. It then drives the device
 * console to check three things: the command's listener answers, a debug line hands the named
 * level to that same listener, and an unregistered command is refused.
 */
package cip.logger;

import static org.junit.jupiter.api.Assertions.*;

import cip.stub.DeviceConsole;
import org.junit.jupiter.api.Test;

/** The debug shell answers registered commands and changes trace levels. */
class DebugShellTest {

    @Test
    void registeredCommandAnswersAndDebugSetsLevel() {
        TraceManagerService trace = new TraceManagerService();
        // A one-element array lets the anonymous listener store the level it receives, since a
        // local captured by an inner class must be final.
        final Level[] level = new Level[1];
        TraceCmdListenerIF listener = new TraceCmdListenerIF() {
            public void setLevel(Level l) { level[0] = l; }
            public String userRequest(String request) { return "answer to '" + request + "'"; }
        };
        trace.registerCmd(new Category("cip.test", "show", "widget", "", "show widget", ""), listener);
        trace.registerCategory(new Category("cip.test", "debug", "Widget", ""), listener);

        assertEquals("answer to 'all'", DeviceConsole.execute("show widget all"));
        DeviceConsole.execute("debug Widget ERROR");
        assertSame(Level.ERROR, level[0]);
        assertTrue(DeviceConsole.execute("show nothing-here").startsWith("unknown command"));
    }
}
