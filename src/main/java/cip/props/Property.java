package cip.props;

import cip.logger.Level;
import cip.sys.SystemManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

/**
 * A named value in the property tree of the PropertyManager.
 * <p>
 * A change of the value (setPersistentValue with notify, or setPropertyChanged for a subclass
 * that keeps its own fields) marks the property changed and tells its listeners at once.
 * commit() stores the value: it takes a copy of the attributes (writeAttributes), which revert()
 * reads back while the property is still marked changed, and which flushProperties writes to the
 * persistent store for a persistent property. A subclass writes and reads its value in
 * writeAttributes/readAttributes and names the layout of that data with getClassVersion; while a
 * stored copy is read, getVersion gives the version it was written with.
 * <p>
 * Edits go through the provisional value (getProvisionalIF), which the validator set with
 * setValidator checks before it is taken.
 */
public abstract class Property {

    private String name;
    private boolean persistent;
    private Object persistentValue;
    private boolean changed;
    private final Vector listeners = new Vector();
    private ValidatorIF validator;
    private String validateError;
    /** Version of the attributes being read; -1 outside a read. */
    private int version = -1;
    /** The attributes as last committed, and the class version they were written with. */
    private byte[] committedData;
    private int committedVersion;
    private final ProvisionalValue provisional = new ProvisionalValue();

    /** The manager whose tree holds this property, or null. */
    PropertyManager manager;
    /** True for a property that buildTree created from the persistent store. */
    boolean restored;

    protected Property() {
    }

    /* Access to the property tree */

    /**
     * Returns the property named <i>name</i>.
     *
     * @throws NoSuchPropertyException if there is none.
     */
    public static Property getProperty(String name) {
        return SystemManager.getPropertyManager().getProperty(name);
    }

    /** Returns true if the property tree holds a property named <i>name</i>. */
    public static boolean propertyExists(String name) {
        return SystemManager.getPropertyManager().propertyExists(name);
    }

    /** Adds a property that is not persistent. */
    public static void addProperty(String name, Property property) {
        SystemManager.getPropertyManager().addProperty(property, name, false);
    }

    /**
     * Adds <i>property</i> to the tree under <i>name</i>; a persistent property keeps its
     * committed value across restarts.
     */
    public static void addProperty(String name, Property property, boolean persistent) {
        SystemManager.getPropertyManager().addProperty(property, name, persistent);
    }

    public static void removeProperty(String name) {
        SystemManager.getPropertyManager().removeProperty(name);
    }

    /**
     * Returns true if the property named <i>name</i> exists and holds a provisional value other
     * than its value.
     */
    public static boolean propertyChanged(String name) {
        if (!propertyExists(name)) {
            return false;
        }
        Property property = getProperty(name);
        Provisional provisionalIF = property.getProvisionalIF();
        return provisionalIF.hasProvisionalValue()
                && !valuesEqual(provisionalIF.getProvisionalValue(), property.getPersistentValue());
    }

    /* Identity */

    /** Returns the name this property has in the tree, or null before it is added. */
    public String getName() {
        return name;
    }

    final void setName(String name) {
        this.name = name;
    }

    /** Returns true if the committed value is kept in the persistent store. */
    public boolean isPersistent() {
        return persistent;
    }

    final void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /* Listeners */

    /** Adds a listener of this property's changes; a listener added twice is told once. */
    public void addListener(IPropertyListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.addElement(listener);
            }
        }
    }

    public void removeListener(IPropertyListener listener) {
        listeners.removeElement(listener);
    }

    /** Returns a copy of the listener list. */
    final IPropertyListener[] getListeners() {
        synchronized (listeners) {
            IPropertyListener[] copy = new IPropertyListener[listeners.size()];
            listeners.copyInto(copy);
            return copy;
        }
    }

    /* Value */

    /** Returns the value of a property that keeps it here (the typed properties do). */
    public Object getPersistentValue() {
        return persistentValue;
    }

    /** Sets the value as setPersistentValue(value) does. */
    public boolean setValue(Object value) {
        return setPersistentValue(value, true);
    }

    /** Sets the value, marking the property changed and telling the listeners if it changed. */
    public boolean setPersistentValue(Object value) {
        return setPersistentValue(value, true);
    }

    /**
     * Sets the value. A value equal to the current one changes nothing.
     *
     * @param notify true marks the property changed and tells the listeners (setPropertyChanged);
     *        false sets the value silently, as readAttributes does.
     * @return true if the value changed.
     */
    public boolean setPersistentValue(Object value, boolean notify) {
        synchronized (this) {
            if (valuesEqual(persistentValue, value)) {
                return false;
            }
            persistentValue = value;
        }
        if (notify) {
            setPropertyChanged();
        }
        return true;
    }

    /** Marks the property changed since its last commit and tells the listeners. */
    public void setPropertyChanged() {
        changed = true;
        notifyChanged();
    }

    /** Sets or clears the mark of a change since the last commit, without telling anyone. */
    public void setPropertyChanged(boolean changed) {
        this.changed = changed;
    }

    /** Returns true if the property changed since its last commit or revert. */
    public boolean hasChanged() {
        return changed;
    }

    /** Tells the listeners that the property changed, without marking it changed. */
    public void notifyChanged() {
        IPropertyListener[] copy = getListeners();
        for (int i = 0; i < copy.length; i++) {
            try {
                copy[i].propertyChanged(this);
            } catch (RuntimeException e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Stores the current value: revert() comes back to it, and a persistent property is written
     * to the persistent store with it.
     *
     * @return false if the value could not be stored (writeAttributes failed).
     */
    public boolean commit() {
        boolean stored = takeCommittedCopy();
        changed = false;
        PropertyManager owner = manager;
        if (stored && owner != null && persistent) {
            owner.propertyCommitted(this);
        }
        return stored;
    }

    /** Commits the property and tells the listeners, changed or not. */
    public void commitPropertyAndNotify() {
        commit();
        notifyChanged();
    }

    /**
     * Goes back to the value of the last commit. The stored attributes are read while the
     * property is still marked changed; the listeners are not told.
     */
    public void revert() {
        byte[] data = committedData;
        if (changed && data != null) {
            try {
                readCopy(data, committedVersion);
            } catch (IOException e) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "revert", name + ": " + e);
                }
            }
        }
        changed = false;
    }

    /** Releases the property; it no longer tells any listener. */
    public void dispose() {
        listeners.removeAllElements();
    }

    /* Provisional value and validation */

    /** Returns the provisional value of this property. */
    public Provisional getProvisionalIF() {
        return provisional;
    }

    /** Sets the validator that checks provisional values; null checks nothing. */
    public void setValidator(ValidatorIF validator) {
        this.validator = validator;
    }

    /** Leaves the reason why a provisional value was refused. */
    public void setValidateError(String error) {
        validateError = error;
    }

    public String getValidateError() {
        return validateError;
    }

    /* Persistence hooks */

    /**
     * Returns the version of the attributes being read (the one they were written with), or the
     * class version outside a read.
     */
    public int getVersion() {
        return version < 0 ? getClassVersion() : version;
    }

    /**
     * Called when stored attributes have another version than getClassVersion. True drops the
     * stored value; false reads it anyway, with getVersion giving the stored version.
     */
    public boolean removeOnVersionMismatch() {
        return true;
    }

    /** Reads the value from <i>input</i>, as writeAttributes wrote it. */
    public abstract void readAttributes(DataInput input) throws EOFException, IOException;

    /** Writes the value to <i>output</i>. */
    public abstract void writeAttributes(DataOutput output) throws IOException;

    /** Returns the version of the layout that writeAttributes writes. */
    public abstract int getClassVersion();

    /** Sets the value from its text form. */
    public void fromString(String value) throws PropertyFormatException {
        throw new PropertyFormatException("fromString not supported by " + getClass().getName());
    }

    /**
     * Returns true if <i>value</i> equals the value; a text is compared with the text form
     * (toString).
     */
    public boolean isEqual(Object value) {
        if (valuesEqual(getPersistentValue(), value)) {
            return true;
        }
        return value instanceof String && value.equals(toString());
    }

    /** Returns the value as text. */
    public String toString() {
        Object value = persistentValue;
        return value != null ? value.toString() : super.toString();
    }

    /* Committed copy, used by commit, revert and the persistent store */

    /** Writes the attributes into the committed copy; false if the property cannot write them. */
    final boolean takeCommittedCopy() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            writeAttributes(out);
            out.flush();
            committedData = bytes.toByteArray();
            committedVersion = getClassVersion();
            return true;
        } catch (Exception e) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.warn(getClass().getName(), "commit", name + ": " + e);
            }
            return false;
        }
    }

    /** Reads attributes written with <i>dataVersion</i>. */
    final void readCopy(byte[] data, int dataVersion) throws IOException {
        version = dataVersion;
        try {
            readAttributes(new DataInputStream(new ByteArrayInputStream(data)));
        } finally {
            version = -1;
        }
    }

    /**
     * Makes stored attributes, written with <i>dataVersion</i>, the committed value of a property
     * that was just created. Attributes of another version are read only if the property does
     * not ask for their removal (removeOnVersionMismatch).
     *
     * @return false if the stored attributes were dropped.
     */
    final boolean restore(byte[] data, int dataVersion) throws IOException {
        version = dataVersion;
        try {
            if (dataVersion != getClassVersion() && removeOnVersionMismatch()) {
                return false;
            }
        } finally {
            version = -1;
        }
        readCopy(data, dataVersion);
        changed = false;
        takeCommittedCopy();
        return true;
    }

    /** Makes the current value the committed one, as a property has it when added to the tree. */
    final void markCommitted() {
        changed = false;
        takeCommittedCopy();
    }

    final byte[] getCommittedData() {
        return committedData;
    }

    final int getCommittedVersion() {
        return committedVersion;
    }

    private static boolean valuesEqual(Object a, Object b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        if (a instanceof byte[] && b instanceof byte[]) {
            return java.util.Arrays.equals((byte[]) a, (byte[]) b);
        }
        if (a instanceof Object[] && b instanceof Object[]) {
            return java.util.Arrays.equals((Object[]) a, (Object[]) b);
        }
        return a.equals(b);
    }

    /* The provisional value */

    private final class ProvisionalValue implements Provisional {

        private Object value;
        private boolean set;

        public boolean hasProvisionalValue() {
            return set;
        }

        public Object getProvisionalValue() {
            return set ? value : getPersistentValue();
        }

        public boolean setProvisionalValue(Object newValue) {
            ValidatorIF check = validator;
            validateError = null;
            if (check != null && !check.isValid(Property.this, newValue)) {
                return false;
            }
            value = newValue;
            set = true;
            if (check != null) {
                check.validated(Property.this);
            }
            return true;
        }

        public void revertProvisionalValue() {
            value = null;
            set = false;
        }

        public void commitProvisionalValue() {
            if (!set) {
                return;
            }
            Object newValue = value;
            value = null;
            set = false;
            // Text typed for a property of another type is converted by the property itself.
            if (newValue instanceof String && !(getPersistentValue() instanceof String)) {
                fromString((String) newValue);
            } else {
                setPersistentValue(newValue, true);
            }
            commit();
        }
    }
}
