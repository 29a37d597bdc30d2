package cip.l10n;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * A locale named by the configuration (the user locale or the network locale): its name and the
 * version of its files, held as a LocaleValue.
 */
public class LocaleProperty extends Property {
    private static final int PROPERTY_VERSION = 1;

    public LocaleProperty() {
        setPersistentValue(new LocaleValue("", ""), false);
    }

    public LocaleValue getLocaleValue() {
        return (LocaleValue) getPersistentValue();
    }

    public void writeAttributes(DataOutput output) throws IOException {
        LocaleValue value = getLocaleValue();
        output.writeUTF(value.name);
        output.writeUTF(value.version);
    }

    public void readAttributes(DataInput input) throws EOFException, IOException {
        String name = input.readUTF();
        String version = input.readUTF();
        setPersistentValue(new LocaleValue(name, version), false);
    }

    public int getClassVersion() {
        return PROPERTY_VERSION;
    }

    /**
     * A locale name and the version of its files; null parts are kept as "".
     */
    public static final class LocaleValue {
        private final String name;
        private final String version;

        public LocaleValue(String name, String version) {
            this.name = (name == null) ? "" : name;
            this.version = (version == null) ? "" : version;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        public boolean equals(Object obj) {
            if (obj instanceof LocaleValue) {
                LocaleValue v = (LocaleValue) obj;
                return v.name.equals(name) && v.version.equals(version);
            }
            return false;
        }

        public int hashCode() {
            return name.hashCode() ^ version.hashCode();
        }

        public String toString() {
            return version.length() > 0 ? name + " " + version : name;
        }
    }
}
