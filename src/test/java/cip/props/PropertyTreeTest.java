/*
 * Exercises the property tree through property managers built in the test: listeners registered by
 * name pattern, values kept across a rebuild, validators on provisional values, and the XML output
 * of a WLAN neighbor list. The data directory is pointed at a fresh temp folder once before all
 * tests, so persisted values land there and a later manager built over the same folder reads them
 * back. newManager resets tracing, creates a manager through the object factory, installs it as
 * the system's property manager and builds its tree, and the tests add their properties to it only
 * after that.
 */
package cip.props;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.Vector;

import cip.setg.ScreenSaveProperty;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.util.ObjectFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The property tree: PropertiesTest's sequence, listeners, patterns, persistence, provisional values. */
class PropertyTreeTest {

    @BeforeAll
    static void dataDir() throws Exception {
        // Set before any manager is built, since persistence and the XML file written in
        // neighborListXmlTagsEachBssidAlike both go under this folder; every test in the class
        // shares it, which is what lets a second manager find values the first one flushed.
        System.setProperty("cip.datadir", Files.createTempDirectory("props").toString());
    }

    /** Records what a listener is told. */
    static class Recorder implements IPropertyListener {
        /**
         * Holds one entry per callback in arrival order, such as "added x" then "changed x", so a
         * test can check both which callbacks fired and their order.
         */
        final Vector events = new Vector();
        public void propertyChanged(Property p) { events.add("changed " + p.getName()); }
        public void propertyAdded(Property p) { events.add("added " + p.getName()); }
        public void propertyRemoved(Property p) { events.add("removed " + p.getName()); }
    }

    @Test
    void propertiesTestSequenceRuns() {
        // Runs the PropertiesTest sequence, then reads from whatever manager SystemManager holds
        // afterwards; the checks are values and names that sequence is expected to leave in the
        // tree.
        PropertiesTest.main(new String[0]);
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        assertEquals("ISO-8859-1",
                ((StringProperty) pm.getProperty("device.settings.config.localization.userlocale.charset")).getValue());
        assertTrue(pm.propertyExists("device.settings.config.timeshift"));
        assertTrue(pm.propertyExists("device.settings.modelnumber"));
    }

    @Test
    void patternListenerHearsAddsAndChanges() {
        PropertyManagerServices pm = newManager();
        Recorder kem = new Recorder();
        // The pattern ends in a wildcard, so names under device.accessories.kem. should reach the
        // recorder; device.accessories.other, added next, is the case that must not.
        pm.addListener(kem, "device.accessories.kem.*");
        pm.addProperty(new IntegerProperty(1), "device.accessories.kem.brightness");
        pm.addProperty(new IntegerProperty(1), "device.accessories.other");
        ((IntegerProperty) pm.getProperty("device.accessories.kem.brightness")).setValue(5);
        // Exactly two events are expected: the add of the kem property and the change from
        // setValue(5). An event for device.accessories.other would make this three.
        assertEquals(2, kem.events.size());
        assertEquals("added device.accessories.kem.brightness", kem.events.get(0));
        assertEquals("changed device.accessories.kem.brightness", kem.events.get(1));
        // An unknown name throws instead of returning null.
        assertThrows(NoSuchPropertyException.class, () -> pm.getProperty("device.accessories.none"));
    }

    @Test
    void persistentValueSurvivesARebuild() {
        PropertyManager pm = newManager();
        // The third argument marks the property persistent; without it the rebuilt manager below
        // would see the default "first".
        pm.addProperty(new StringProperty("first"), "device.settings.test.persisted", true);
        StringProperty p = (StringProperty) pm.getProperty("device.settings.test.persisted");
        p.setValue("second");
        // commit followed by flushProperties writes the value out before the second manager is
        // built.
        p.commit();
        pm.flushProperties();

        // A fresh manager over the same data directory; adding the property again with the default
        // "first" must pick up the stored "second".
        PropertyManager again = newManager();
        again.addProperty(new StringProperty("first"), "device.settings.test.persisted", true);
        assertEquals("second", ((StringProperty) again.getProperty("device.settings.test.persisted")).getValue());
    }

    @Test
    void displayScheduleShownAfterARebuild() {
        PropertyManager pm = newManager();
        pm.addProperty(new ScreenSaveProperty(), ScreenSaveProperty.PROPERTY_NAME, true);
        ScreenSaveProperty schedule = (ScreenSaveProperty) pm.getProperty(ScreenSaveProperty.PROPERTY_NAME);
        // The schedule is given as strings; the dump check below looks only for 09:30 and 00:10.
        schedule.setValues("09:30", "08:00", "00:10", "1,7", true);
        schedule.commit();
        pm.flushProperties();

        // Rebuilding and adding the persistent property again loads the stored schedule, and the
        // dump is read after that rebuild.
        newManager().addProperty(new ScreenSaveProperty(), ScreenSaveProperty.PROPERTY_NAME, true);
        String shown = cip.setg.TraceDefaults.getPowerSaveDump();
        assertTrue(shown.indexOf("09:30") >= 0 && shown.indexOf("00:10") >= 0, shown);
    }

    @Test
    void validatorRefusesAProvisionalValue() {
        PropertyManager pm = newManager();
        pm.addProperty(new IntegerProperty(3), "device.settings.test.level");
        IntegerProperty level = (IntegerProperty) pm.getProperty("device.settings.test.level");
        // Accepts values up to 10, so 42 is refused and 7 is accepted.
        level.setValidator(new ValidatorIF() {
            public boolean isValid(Property property, Object value) {
                return ((Integer) value).intValue() <= 10;
            }
            public void validated(Property property) {
            }
        });
        Provisional provisional = level.getProvisionalIF();
        // A refused provisional value returns false, and the commit that follows leaves the
        // committed value at 3.
        assertFalse(provisional.setProvisionalValue(new Integer(42)));
        provisional.commitProvisionalValue();
        assertEquals(3, level.getValue());
        assertTrue(provisional.setProvisionalValue(new Integer(7)));
        provisional.commitProvisionalValue();
        assertEquals(7, level.getValue());
    }

    @Test
    void neighborListXmlTagsEachBssidAlike() throws Exception {
        newManager();
        NativeWlanNLInfoProperty list = new NativeWlanNLInfoProperty();
        // Fills one item with a BSSID; the check below expects that BSSID inside a bssid2 element.
        list.initItem(14, "00:11:22:33:44:55");
        String name = System.getProperty("cip.datadir") + "/nl.xml";
        cip.io.FileWriter out = new cip.io.FileWriter(name);
        list.toXml(out);
        out.close();
        String xml = new String(Files.readAllBytes(new java.io.File(name).toPath()), "UTF-8");
        assertTrue(xml.indexOf("<bssid2>00:11:22:33:44:55</bssid2>") >= 0, xml);
    }

    /**
     * The manager is registered with SystemManager before buildTree, so lookups through
     * SystemManager after this call reach this instance rather than one from an earlier test.
     */
    private static PropertyManager newManager() {
        SystemManager.initializeTrace(null);
        PropertyManager pm = (PropertyManager) ObjectFactory.create("cip.props.PropertyManager", Module.class);
        SystemManager.setPropertyManager(pm);
        pm.buildTree();
        return pm;
    }
}
