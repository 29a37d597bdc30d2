/*
 * Loads MIDlet classes and resources from a set of base URLs, adding rules on top of
 * URLClassLoader. loadClass first checks the names already rejected, then the classes already
 * loaded, then loadFromUrl. loadFromUrl skips names under the system package prefixes and checks
 * each class found in the base URLs with the member filter. Anything not found locally is loaded
 * by the parent. Classes whose code source matches a base URL get the permission collection passed
 * in, and resource reads canonize the path and run privileged under the access context captured at
 * construction.
 */
package cip.midp.midlet;

import cip.logger.Level;
import cip.stub.MemberFilter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.PrivilegedAction;
import java.util.HashSet;

/**
 * ClassLoader implementation for loading MIDlets from a URL.
 */
public class MIDletClassLoader extends URLClassLoader {

    URL[] myBase;
    /**
     * Class name prefixes that are never loaded from the base URLs; a name such as
     * javax.microedition.lcdui.Display under the prefix javax.microedition. goes straight to the
     * parent.
     */
    String[] systemPkgs;

    private static final String JAVAX_MICRO = "javax.microedition.";

    /** disallows illegal accesses to MIDP member variables */
    private MemberFilter memberFilter;

    /**
     * Names of classes that failed the member filter, so loadClass can reject them at once without
     * reading and checking them again; entries are only ever added.
     */
    private HashSet badMidletClassnames = new HashSet();

    /** Permissions granted to classes loaded from myBase */
    private PermissionCollection perms;

    private HashSet allowedClasses;

    /**
     * Kept so loadClass can delegate on its own terms after trying the base URLs first, which
     * turns the usual parent-first order around.
     */
    private ClassLoader parent;

    private AccessControlContext ac;


    public MIDletClassLoader(URL[] base, String[] systemPkgs,
            String[] allowedParentClasses, PermissionCollection perms,
            MemberFilter memberFilter, ClassLoader parent) {

        super(base, parent);

        // Captured here so getResourceAsStream later opens resources under the access context of
        // the code that created this loader, not that of whoever asks for the resource.
        ac = AccessController.getContext();
        myBase = base;
        this.systemPkgs = systemPkgs;
        this.memberFilter = memberFilter;
        this.perms = perms;
        this.parent = parent;

        hashAllowedParentClasses(allowedParentClasses);
    }

    /**
     * Makes a HashSet of Strings, each String being one of the allowed names.
     */
    private void hashAllowedParentClasses(String[] classnames) {

        allowedClasses = new HashSet();
        for(int i = 0; i < classnames.length; i++) {
            allowedClasses.add(classnames[i].intern());
        }
    }

    /**
     * overrides getPermissions method to return my permissions for MIDlet
     * classes
     */
    protected PermissionCollection getPermissions(CodeSource cs) {

        // A class whose code source location equals one of the base URLs came from the MIDlet JAR
        // and gets perms; any other source gets the default permissions.
        for(int i = 0; i < myBase.length; i++) {
            if(myBase[i].equals(cs.getLocation())) {
                return perms;
            }
        }

        return super.getPermissions(cs);
    }

    private Class loadFromUrl(String name) throws ClassNotFoundException {

        // Plain prefix match on the name; returning null makes loadClass hand the name to the
        // parent.
        for(String s: systemPkgs) {
            if(name.startsWith(s)) {

                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "Requested class " + name +
                    " is system class, defer to parent");
                }
                return null;
            }
        }

        Class c = null;

        // try to find the class in my url
        try {
            // Any failure, including ClassNotFoundException, is swallowed so that c stays null and
            // the name falls through to the parent.
            c = super.findClass(name);
        } catch(Exception e) {}

        if(c != null) {
            // The filter reports an illegal member reference by throwing an Error; the name is
            // recorded so later loads fail fast, and the message is carried into a
            // ClassNotFoundException.
            try {
                // found the class
                memberFilter.checkMemberAccessValidity(c);
                return c;
            } catch(Error e) {

                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "Class " + name
                    + " contained references to illegal members");
                }
                badMidletClassnames.add(name);

                // copy the error message
                throw new ClassNotFoundException(e.getMessage());
            }
        } else {

            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                "Couldn't find class " + name + " in MIDlet JAR.");
            }

            return null;
        }
    }

    public synchronized Class loadClass(String name, boolean resolve)
            throws ClassNotFoundException {

        name = name.intern();

        // A rejected class was never defined, so findLoadedClass would miss it and the JAR would
        // be read again without this check.
        if(badMidletClassnames.contains(name)) {

            if(TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                "Attempting again to load bad class " + name);
            }

            // we've seen this one and it's a bad one so don't
            // try to load again
            throw new ClassNotFoundException(name
                    + " contains illegal member reference");
        }

        Class c = findLoadedClass(name);

        if(c == null) {
            // Local lookup first; only a null result, from a system prefix or a class absent from
            // the base URLs, reaches the parent, whose ClassNotFoundException propagates
            // unchanged.
            c = loadFromUrl(name);

            if(c == null) {

                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "Class " + name
                    + " not found in MIDlet JAR, delegating to parent");
                }

                c = parent.loadClass(name);
            } else {

                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "Class loaded from MIDlet JAR " + name);
                }
            }
        }

        if(c == null) {
            throw new ClassNotFoundException(name);
        }

        if(resolve) {
            resolveClass(c);
        }

        return c;
    }

    public InputStream getResourceAsStream(String name) {

        // Class files are never served as resources, so MIDlet class bytes cannot be read through
        // this method.
        if(name.endsWith(".class")) {
            return null;
        }

        // should be full path name with leading '/', but
        // may be relative
        String resource = canonizeString(name);
        if(resource == null) {
            return null;
        }

        // Only one leading separator is removed, because findResource resolves names relative to
        // the base URLs; "/img/a.png" becomes "img/a.png".
        if(resource.startsWith("/") || resource.startsWith(File.separator)) {
            resource = resource.substring(1);
        }

        final String finalResource = resource;
        return (InputStream) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {

                if(TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.traceInterface.debug(getClass().getName(),
                        "getResourceAsStream", name + " ==> " + finalResource);
                }

                URL url = findResource(finalResource);

                if(url == null ) {

                    if(TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(),
                            "getResourceAsStream",
                        "Resource not found: " + finalResource);
                    }
                }

                // A missing resource and a failed open both return null, so callers cannot tell
                // them apart.
                try {
                    return (url != null ? url.openStream() : null);
                } catch(IOException e) {

                    TraceDefaults.traceInterface.printStackTrace(e);
                    if(TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(),
                        "getResourceAsStream",
                        "Unable to open resource: " + finalResource);
                    }

                    return null;
                }
            }
        }, ac);
    }

    /**
     * Does not handle a search path. All two-dot are handled from the
     * beginning of the string.
     */
    private String canonizeString(String name) {

        int dotslash;

        // first remove all /./
        while((dotslash = name.indexOf("/./")) >= 0) {
            // Cuts the "/." and keeps the following slash: "/a/./b" gives "/a" + "/b" = "/a/b".
            name = name.substring(0, dotslash) +
                    name.substring(dotslash + 2);
        }

        // Remove one segment for each /../
        while ((dotslash = name.indexOf("/../")) >= 0 ) {
            int slash;

            // Drops the segment before "/../": for "a/b/../c" the "/../" is at 3, the previous
            // slash is at 1, giving "a" + "/c" = "a/c".
            if((slash = name.lastIndexOf('/', dotslash - 1)) >= 0) {
                name = name.substring(0, slash) +
                       name.substring(dotslash + 3);
            } else {
                // No slash before "/../" means the path climbs above its first segment, as in
                // "a/../c", so the name is refused.
                return null;
            }
        }

        // A trailing "/.." removes the segment before it: "a/b/.." gives "a/".
        while (name.endsWith("/..")){
            /* Strip off dir and "/.." */
            int dotdot = name.indexOf("/..");
            int slash = name.lastIndexOf('/', dotdot - 1);

            if (slash >= 0) {
                name = name.substring(0, slash + 1);
            } else {
                name = name.substring(0, dotdot);
            }
        }

        // A trailing "/." keeps its slash: "a/." gives "a/".
        if (name.endsWith("/.")) {
            name = name.substring(0, name.length() - 1);
         // remove trailing '.'
        }

        return name;
    }
}
