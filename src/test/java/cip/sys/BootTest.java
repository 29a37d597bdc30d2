/*
 * Boots the system from a module table in a new temporary data directory and checks both outcomes:
 * a table that loads leaves the demo module loaded and the system running until the module unloads
 * itself, and an absent table makes boot return false.
 */
package cip.sys;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The system boots the demo module table and the demo module shuts it down 5 s later. */
class BootTest {

    @Test
    void demoModuleShutsTheSystemDown() throws Exception {
        System.setProperty("cip.datadir", Files.createTempDirectory("boot").toString());
        assertTrue(SystemManager.boot("modules-demo.txt"));
        Module demo = SystemManager.getModule("demo");
        assertNotNull(demo);
        assertEquals(Module.LOADED, demo.getState());
        assertEquals(SystemManager.SYSTEM_STATE_RUNNING, SystemManager.getSystemState());

        // Polls every 100 ms for up to 10 s, twice the 5 s the demo takes, so the null check below
        // fails only on a real timeout.
        long end = System.currentTimeMillis() + 10000;
        while (SystemManager.getModule("demo") != null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertNull(SystemManager.getModule("demo"));
        // The local reference still reaches the module after the system dropped it, so its final
        // state can be read.
        assertEquals(Module.UNLOADED, demo.getState());
    }

    @Test
    void missingModuleTableFailsTheBoot() throws Exception {
        System.setProperty("cip.datadir", Files.createTempDirectory("boot").toString());
        assertFalse(SystemManager.boot("modules-nosuchtable.txt"));
    }
}
