/*
 * Runs a standalone startup sequence for the property system: it creates the property manager
 * through the object factory, registers it with SystemManager, builds the property tree, overrides
 * one charset setting, parses three manifest files in a fixed order and adds a long-valued
 * property. Each step relies on the ones before it; the charset lookup and the final add need the
 * tree that buildTree produced.
 */
package cip.props;

import cip.sys.SystemManager;
import cip.util.ObjectFactory;

public class PropertiesTest {

    /**
     * Test program that creates the property manager, builds the
     * property tree, imports the manifest files and adds a property.
     */
    public static void main(String[] args)
    {
        SystemManager.initializeTrace(args);
        System.out.println("Create module for PropertyManager...");
        String catagory="propertymgr";
        String classname="cip.props.PropertyManager";
        String name = "Property Manager";
        // The Module class is looked up once and cached in moduleClass, so later calls reuse it.
        PropertyManager pm = (PropertyManager)ObjectFactory.create(classname, moduleClass==null ?
           (moduleClass=classForName("cip.sys.Module")): moduleClass);
        if (pm == null) {
            System.out.println("ERROR!!! create module failed");
            return;
        }
        SystemManager.setPropertyManager(pm);
        System.out.println("module preload......");
        try {
            System.out.println("building property tree...");
            pm.buildTree();
            System.out.println("return from buildtree()");
        } catch (Throwable th){
            System.out.println("Error preloading module " + pm + ": " + th);
            th.printStackTrace();
            System.exit(0);
        }
        System.out.println("reset property [locale charset]...");
        ((StringProperty)pm.getProperty("device.settings.config.localization.userlocale.charset")).setValue("ISO-8859-1");
        System.out.println("reset property [locale charset] success.");
        System.out.println("import the properties manifest file...");
        // The property manifest file.
        ManifestParser manifestProperties = new ManifestParser("manifest.xml",true );
        System.out.println("import the target-specific properties manifest file...");
        // The target specific property manifest file.
        ManifestParser targetManifestProperties = new ManifestParser("targetManifest.xml", true);
        System.out.println("import the callcontrol-specific properties manifest file...");
       // The callcontrol specific property manifest file.
        ManifestParser callControlManifestProperties = new ManifestParser("callControlManifest.xml", true);
        System.out.println("add property...");
        pm.addProperty(new LongProperty(0L), "device.settings.config.timeshift");
        System.out.println("add property success.");
    }

    //
    // Create a Class instance from its name.
    //
    static Class classForName(String name) {
        try {
          return Class.forName(name);
        } catch (ClassNotFoundException ce) {
            // A missing class surfaces as an unchecked NoClassDefFoundError carrying the original
            // exception as its cause, so callers need no checked handling.
            throw (NoClassDefFoundError)
              (new NoClassDefFoundError().initCause(ce));
        }
      }
    static Class moduleClass;
       

}
