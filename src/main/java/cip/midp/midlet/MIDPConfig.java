/*
 * Builds class loaders for MIDlet JARs, giving each the list of system package prefixes, the class
 * names allowed by MIDPFilterConfig, a permission set and a member filter. The permission set is
 * made once in the static initializer. The member filter and the permitted-name array are built
 * lazily on first use and then reused. getMemberFilter returns null until loadMemberFilter has
 * run.
 */
package cip.midp.midlet;

import cip.logger.Level;
import cip.stub.MemberFilter;

import java.io.File;
import java.net.SocketPermission;
import java.net.URL;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.util.PropertyPermission;

public final class MIDPConfig
{
    public static String    MIPDVersion  = "2.0";
    public static String    CLDCVersion  = "1.1";

    static String[] systemPackages = new String[] {
        "java.lang.",
        "java.io.",
        "java.util.",
        "javax.microedition."
    };

    static MemberFilter              mf;
    static PermissionCollection      midletPermissions;
    static String[]                  permittedSystemClasses;

    static {
        midletPermissions = newMidletPermissions();
    }

    /**
     * Runs once; later calls return at once. The three MIDPFilterConfig arrays are read in step by
     * index, so fields[i] and methods[i] must belong to classnames[i], and doneAddingRestrictions
     * is called only after every class is added.
     */
    public static void loadMemberFilter()
    {
        if (mf != null) return;
        mf = new MemberFilter();
        for (int i = 0 ; i < MIDPFilterConfig.classnames.length; i++) {
            mf.addRestrictions(MIDPFilterConfig.classnames[i],
                               MIDPFilterConfig.fields[i],
                               MIDPFilterConfig.methods[i]);
        }
        mf.doneAddingRestrictions();
    }

    public static MemberFilter getMemberFilter() { return mf; }

    /**
     * Converts slash-separated names to dotted ones, e.g. "java/lang/Object" becomes
     * "java.lang.Object", and caches the result for later calls.
     */
    private static String[] getPermittedClasses() {
        if (permittedSystemClasses != null) return permittedSystemClasses;
        permittedSystemClasses =
            new String[MIDPFilterConfig.classnames.length];
        for (int i = 0 ;i < permittedSystemClasses.length; i++) {
            permittedSystemClasses[i] =
                MIDPFilterConfig.classnames[i].replace('/', '.');
        }
        return permittedSystemClasses;
    }

    private static PermissionCollection newMidletPermissions()
    {
        PermissionCollection pc = new Permissions();
        pc.add(new SocketPermission("*", "listen,accept,connect"));
        pc.add(new RuntimePermission("modifyThread"));
        pc.add(new PropertyPermission("*", "read"));
        // After this any further add throws SecurityException, so the shared set cannot be widened
        // by a caller.
        pc.setReadOnly();
        return pc;
    }

    public static MIDletClassLoader newMIDletClassLoader(String []jars,
                                                          MemberFilter filter,
                                                          PermissionCollection pc,
                                                          ClassLoader parent) {
        // Any failure while turning a path into a URL is logged at NOTICE and yields null instead
        // of a loader, so callers must check for null.
        URL[] url = new URL[jars.length];
        try
        {
            for (int i = 0; i < jars.length; i++)
            {
                url[i] = new File(jars[i]).toURI().toURL();
            }
        } catch (Exception x) {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice("cip.midp.midlet.MIDPConfig",
                           "?", "Unable to create MIDlet JAR URL");
            }
            return null;
        }
        return new MIDletClassLoader(url,
                                            systemPackages,
                                            getPermittedClasses(),
                                            pc,
                                            filter,
                                            parent);
    }

    /**
     * Same as the overload above, using the shared read-only permissions from the static
     * initializer.
     */
    public static MIDletClassLoader newMIDletClassLoader(String []jars,
                                                          MemberFilter filter,
                                                          ClassLoader parent) {
        return newMIDletClassLoader(jars, filter, midletPermissions, parent);
    }
}
