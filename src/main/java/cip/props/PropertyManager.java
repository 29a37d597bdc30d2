package cip.props;

import cip.logger.Level;
import cip.sys.Module;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The property tree: a module (short name "propertymgr") that holds every property by name, the
 * listeners registered by name pattern, and the persistent store.
 * <p>
 * The persistent store is the file {@link #STORE_FILE} in the data directory, which the system
 * property <code>cip.datadir</code> names (default "data", relative to the working directory;
 * created when missing). It holds, for each persistent property, its name, class, class version
 * and the attributes of its last commit. buildTree reads it: a property of a class of this
 * package is created at once (so it exists before its owner runs); the stored value of any other
 * property waits until a property of that class (or a subclass) is added under its name, and is
 * then read into it. A commit of a persistent property writes the store shortly after;
 * flushProperties writes it at once.
 */
public class PropertyManager extends Module implements PropertyManagerServices {

    /** System property naming the data directory. */
    public static final String DATA_DIR_PROPERTY = "cip.datadir";
    /** Data directory used when the system property is not set. */
    public static final String DEFAULT_DATA_DIR = "data";
    /** Name of the persistent store in the data directory. */
    public static final String STORE_FILE = "properties.dat";
    /** Layout version of the store file. */
    private static final int STORE_FORMAT = 1;
    /** The base manifest, which buildTree imports after the persistent store. */
    public static final String BASE_MANIFEST = "manifest.xml";
    /** Delay between the commit of a persistent property and the write of the store. */
    private static final long FLUSH_DELAY = 1000L;

    /** Properties by name. */
    private final Hashtable properties = new Hashtable();
    /** Properties in the order they were added. */
    private final Vector order = new Vector();
    /** Listeners registered by pattern: PatternListener entries. */
    private final Vector patternListeners = new Vector();
    /** Stored values not yet read into a property, by name: StoredValue entries. */
    private final Hashtable storedValues = new Hashtable();
    /** Serializes the writes of the store file. */
    private final Object storeLock = new Object();
    private java.util.Timer flushTimer;
    private volatile boolean flushPending;

    public PropertyManager() {
        super();
    }

    /* Lookup */

    public Property getProperty(String name) {
        checkName(name);
        Property property = (Property) properties.get(name);
        if (property == null) {
            throw new NoSuchPropertyException(name);
        }
        return property;
    }

    public boolean propertyExists(String name) {
        return name != null && properties.containsKey(name);
    }

    public Enumeration getProperties(String pattern) {
        checkPattern(pattern);
        Vector matches = new Vector();
        synchronized (this) {
            for (int i = 0; i < order.size(); i++) {
                Property property = (Property) order.elementAt(i);
                if (matches(pattern, property.getName())) {
                    matches.addElement(property);
                }
            }
        }
        return matches.elements();
    }

    /* Adding and removing */

    public void addProperty(Property property, String name) {
        addProperty(property, name, false);
    }

    public void addProperty(Property property, String name, boolean persistent) {
        checkName(name);
        if (property == null) {
            throw new PropertyException("null property for " + name);
        }
        Vector told = new Vector();
        synchronized (this) {
            Property old = (Property) properties.get(name);
            property.setName(name);
            property.setPersistent(persistent);
            StoredValue stored = (StoredValue) storedValues.remove(name);
            boolean restored = false;
            if (persistent) {
                if (old != null && old.restored && isKindOf(property, old.getClass().getName())
                        && old.getCommittedData() != null) {
                    restored = restore(property, old.getCommittedData(), old.getCommittedVersion());
                } else if (stored != null && isKindOf(property, stored.className)) {
                    restored = restore(property, stored.data, stored.version);
                }
            }
            if (!restored) {
                property.markCommitted();
            }
            property.manager = this;
            properties.put(name, property);
            int index = old != null ? order.indexOf(old) : -1;
            if (index >= 0) {
                order.setElementAt(property, index);
            } else {
                order.addElement(property);
            }
            if (old != null && old != property) {
                // The listeners of the replaced property listen to the new one.
                old.manager = null;
                IPropertyListener[] oldListeners = old.getListeners();
                for (int i = 0; i < oldListeners.length; i++) {
                    property.addListener(oldListeners[i]);
                    addOnce(told, oldListeners[i]);
                }
            }
            for (int i = 0; i < patternListeners.size(); i++) {
                PatternListener entry = (PatternListener) patternListeners.elementAt(i);
                if (matches(entry.pattern, name)) {
                    property.addListener(entry.listener);
                    addOnce(told, entry.listener);
                }
            }
        }
        for (int i = 0; i < told.size(); i++) {
            try {
                ((IPropertyListener) told.elementAt(i)).propertyAdded(property);
            } catch (RuntimeException e) {
                trace(e);
            }
        }
        if (persistent) {
            propertyCommitted(property);
        }
    }

    public void removeProperty(String name) {
        checkName(name);
        Property property;
        synchronized (this) {
            storedValues.remove(name);
            property = (Property) properties.remove(name);
            if (property == null) {
                return;
            }
            order.removeElement(property);
            property.manager = null;
        }
        IPropertyListener[] listeners = property.getListeners();
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].propertyRemoved(property);
            } catch (RuntimeException e) {
                trace(e);
            }
        }
        if (property.isPersistent()) {
            propertyCommitted(property);
        }
    }

    public void removeProperty(Property property) {
        String name = property.getName();
        if (name != null && properties.get(name) == property) {
            removeProperty(name);
        }
    }

    public void removeProperties(String pattern) {
        checkPattern(pattern);
        Vector names = new Vector();
        synchronized (this) {
            for (int i = 0; i < order.size(); i++) {
                String name = ((Property) order.elementAt(i)).getName();
                if (matches(pattern, name)) {
                    names.addElement(name);
                }
            }
            Enumeration storedNames = storedValues.keys();
            while (storedNames.hasMoreElements()) {
                String name = (String) storedNames.nextElement();
                if (matches(pattern, name)) {
                    storedValues.remove(name);
                }
            }
        }
        for (int i = 0; i < names.size(); i++) {
            removeProperty((String) names.elementAt(i));
        }
    }

    /* Listeners */

    public void addListener(IPropertyListener listener, String pattern) {
        checkPattern(pattern);
        if (listener == null) {
            return;
        }
        synchronized (this) {
            for (int i = 0; i < patternListeners.size(); i++) {
                PatternListener entry = (PatternListener) patternListeners.elementAt(i);
                if (entry.listener == listener && entry.pattern.equals(pattern)) {
                    return;
                }
            }
            patternListeners.addElement(new PatternListener(listener, pattern));
            for (int i = 0; i < order.size(); i++) {
                Property property = (Property) order.elementAt(i);
                if (matches(pattern, property.getName())) {
                    property.addListener(listener);
                }
            }
        }
    }

    public void removeListener(IPropertyListener listener, String pattern) {
        checkPattern(pattern);
        synchronized (this) {
            for (int i = patternListeners.size() - 1; i >= 0; i--) {
                PatternListener entry = (PatternListener) patternListeners.elementAt(i);
                if (entry.listener == listener && entry.pattern.equals(pattern)) {
                    patternListeners.removeElementAt(i);
                }
            }
            for (int i = 0; i < order.size(); i++) {
                Property property = (Property) order.elementAt(i);
                if (matches(pattern, property.getName()) && !listensByPattern(listener, property.getName())) {
                    property.removeListener(listener);
                }
            }
        }
    }

    public void removeListener(IPropertyListener listener) {
        synchronized (this) {
            for (int i = patternListeners.size() - 1; i >= 0; i--) {
                if (((PatternListener) patternListeners.elementAt(i)).listener == listener) {
                    patternListeners.removeElementAt(i);
                }
            }
            for (int i = 0; i < order.size(); i++) {
                ((Property) order.elementAt(i)).removeListener(listener);
            }
        }
    }

    /** Returns true if another pattern of <i>listener</i> still matches <i>name</i>. */
    private boolean listensByPattern(IPropertyListener listener, String name) {
        for (int i = 0; i < patternListeners.size(); i++) {
            PatternListener entry = (PatternListener) patternListeners.elementAt(i);
            if (entry.listener == listener && matches(entry.pattern, name)) {
                return true;
            }
        }
        return false;
    }

    /* Persistent store */

    /** Returns the data directory (system property cip.datadir, default "data"). */
    public static File getDataDirectory() {
        return new File(System.getProperty(DATA_DIR_PROPERTY, DEFAULT_DATA_DIR));
    }

    /**
     * Builds the tree: reads the persistent store, where stored properties of this package are
     * created and added at once and the values of the others wait for their property to be
     * added; then imports the base manifest, which adds the system's properties that the store
     * does not hold (all of them on a first start).
     */
    public void buildTree() {
        readStore();
        new ManifestParser(BASE_MANIFEST, true);
    }

    private void readStore() {
        File file = new File(getDataDirectory(), STORE_FILE);
        if (!file.exists()) {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "readStore", "no persistent store at " + file.getPath());
            }
            return;
        }
        Vector values = new Vector();
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            if (in.readInt() != STORE_FORMAT) {
                throw new IOException("unknown store format");
            }
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                StoredValue value = new StoredValue();
                value.name = in.readUTF();
                value.className = in.readUTF();
                value.version = in.readInt();
                value.data = new byte[in.readInt()];
                in.readFully(value.data);
                values.addElement(value);
            }
        } catch (IOException e) {
            // What was read before the error is kept.
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(getClass().getName(), "readStore", file.getPath() + ": " + e);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        for (int i = 0; i < values.size(); i++) {
            StoredValue value = (StoredValue) values.elementAt(i);
            Property property = createStored(value);
            synchronized (this) {
                if (property != null && !properties.containsKey(value.name)) {
                    property.setName(value.name);
                    property.setPersistent(true);
                    property.restored = true;
                    property.manager = this;
                    properties.put(value.name, property);
                    order.addElement(property);
                } else if (property == null) {
                    storedValues.put(value.name, value);
                }
            }
        }
    }

    /** Creates a stored property of this package, or returns null to keep its value waiting. */
    private Property createStored(StoredValue value) {
        if (!value.className.startsWith("cip.props.")) {
            return null;
        }
        try {
            Property property = (Property) Class.forName(value.className).newInstance();
            return restore(property, value.data, value.version) ? property : null;
        } catch (Exception e) {
            trace(e);
            return null;
        }
    }

    /** Reads stored attributes into a property; false if they were dropped or unreadable. */
    private boolean restore(Property property, byte[] data, int version) {
        try {
            return property.restore(data, version);
        } catch (IOException e) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "restore", property.getName() + ": " + e);
            }
            return false;
        }
    }

    /**
     * Writes the store: the committed values of the persistent properties, and the stored values
     * whose properties were not added in this run. The file is written beside the store and then
     * put in its place; the data directory is created when missing.
     */
    public void flushProperties() {
        Vector values = new Vector();
        synchronized (this) {
            flushPending = false;
            for (int i = 0; i < order.size(); i++) {
                Property property = (Property) order.elementAt(i);
                byte[] data = property.getCommittedData();
                if (property.isPersistent() && data != null) {
                    StoredValue value = new StoredValue();
                    value.name = property.getName();
                    value.className = property.getClass().getName();
                    value.version = property.getCommittedVersion();
                    value.data = data;
                    values.addElement(value);
                }
            }
            Enumeration waiting = storedValues.elements();
            while (waiting.hasMoreElements()) {
                values.addElement(waiting.nextElement());
            }
        }
        synchronized (storeLock) {
            File dir = getDataDirectory();
            File file = new File(dir, STORE_FILE);
            File temp = new File(dir, STORE_FILE + ".new");
            DataOutputStream out = null;
            try {
                dir.mkdirs();
                out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(temp)));
                out.writeInt(STORE_FORMAT);
                out.writeInt(values.size());
                for (int i = 0; i < values.size(); i++) {
                    StoredValue value = (StoredValue) values.elementAt(i);
                    out.writeUTF(value.name);
                    out.writeUTF(value.className);
                    out.writeInt(value.version);
                    out.writeInt(value.data.length);
                    out.write(value.data);
                }
                out.close();
                out = null;
                if (!temp.renameTo(file)) {
                    file.delete();
                    if (!temp.renameTo(file)) {
                        throw new IOException("cannot replace " + file.getPath());
                    }
                }
            } catch (IOException e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(getClass().getName(), "flushProperties", file.getPath() + ": " + e);
                }
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /** A persistent property was committed, added or removed: the store is written shortly. */
    void propertyCommitted(Property property) {
        synchronized (this) {
            if (flushPending) {
                return;
            }
            flushPending = true;
            if (flushTimer == null) {
                flushTimer = new java.util.Timer("PropertyStore", true);
                // A commit not yet written when the program ends is written on the way out.
                Runtime.getRuntime().addShutdownHook(new Thread("PropertyStoreFlush") {
                    public void run() {
                        if (flushPending) {
                            flushProperties();
                        }
                    }
                });
            }
        }
        flushTimer.schedule(new TimerTask() {
            public void run() {
                flushProperties();
            }
        }, FLUSH_DELAY);
    }

    /** Writes the store before the module goes. */
    protected void onUnload() {
        flushProperties();
        synchronized (this) {
            if (flushTimer != null) {
                flushTimer.cancel();
                flushTimer = null;
            }
        }
        super.onUnload();
    }

    /* Names and patterns */

    private static void checkName(String name) {
        if (name == null || name.length() == 0 || name.indexOf('*') >= 0) {
            throw new InvalidPropertyNameException(String.valueOf(name));
        }
        for (int i = 0; i < name.length(); i++) {
            if (Character.isWhitespace(name.charAt(i))) {
                throw new InvalidPropertyNameException(name);
            }
        }
    }

    private static void checkPattern(String pattern) {
        if (pattern == null || pattern.length() == 0) {
            throw new InvalidPropertyNameException(String.valueOf(pattern));
        }
    }

    /** Returns true if <i>name</i> matches <i>pattern</i>, in which '*' stands for any text. */
    static boolean matches(String pattern, String name) {
        return matches(pattern, 0, name, 0);
    }

    private static boolean matches(String pattern, int p, String name, int n) {
        while (p < pattern.length()) {
            char c = pattern.charAt(p);
            if (c == '*') {
                for (int k = name.length(); k >= n; k--) {
                    if (matches(pattern, p + 1, name, k)) {
                        return true;
                    }
                }
                return false;
            }
            if (n >= name.length() || name.charAt(n) != c) {
                return false;
            }
            p++;
            n++;
        }
        return n == name.length();
    }

    /** Returns true if <i>property</i> is of the class named <i>className</i> or of a subclass. */
    private static boolean isKindOf(Property property, String className) {
        for (Class c = property.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    private static void addOnce(Vector listeners, IPropertyListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    private void trace(Exception e) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.printStackTrace(e);
        }
    }

    /** A listener registered with a name pattern. */
    private static final class PatternListener {
        final IPropertyListener listener;
        final String pattern;

        PatternListener(IPropertyListener listener, String pattern) {
            this.listener = listener;
            this.pattern = pattern;
        }
    }

    /** A value read from, or waiting to be written to, the persistent store. */
    private static final class StoredValue {
        String name;
        String className;
        int version;
        byte[] data;
    }
}
