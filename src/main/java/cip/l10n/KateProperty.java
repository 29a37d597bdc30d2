package cip.l10n;

import cip.app.KeypadKey;
import cip.props.Property;
import cip.util.StringEnum;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The multi-tap (KATE) tables of the user locale (property "device.localization.kate"): for each
 * input mode, the characters that repeated presses of each keypad key cycle through. A new
 * property holds the tables of the standard telephone keypad letters; a locale download replaces
 * them through readAttributes.
 */
public final class KateProperty extends Property {
    private static final int PROPERTY_VERSION = 1;

    /** Input modes; the id names the mode's table. Compared by reference. */
    public static final StringEnum KATE_ALPHA = new StringEnum("alpha");
    public static final StringEnum KATE_UPPER = new StringEnum("upper");
    public static final StringEnum KATE_LOWER = new StringEnum("lower");
    public static final StringEnum KATE_TELEPHONE = new StringEnum("telephone");
    public static final StringEnum KATE_NUMERIC = new StringEnum("numeric");
    public static final StringEnum KATE_DECIMAL = new StringEnum("decimal");
    public static final StringEnum KATE_HEX = new StringEnum("hex");
    public static final StringEnum KATE_IPV4ADDR = new StringEnum("ipv4addr");
    public static final StringEnum KATE_DATE = new StringEnum("date");
    public static final StringEnum KATE_TIME = new StringEnum("time");

    /**
     * The keys in table order.
     */
    private static final String KEYS = "1234567890*#";
    private static final String[] LETTERS = {"", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz", " ", "", ""};

    /**
     * Maps a mode id to its String[12], one entry a key in KEYS order.
     */
    private Hashtable tables = new Hashtable();

    public KateProperty() {
        String[] lower = new String[KEYS.length()];
        String[] upper = new String[KEYS.length()];
        String[] alpha = new String[KEYS.length()];
        String[] digits = new String[KEYS.length()];
        String[] telephone = new String[KEYS.length()];
        String[] hex = new String[KEYS.length()];
        for (int i = 0; i < KEYS.length(); i++) {
            String key = KEYS.substring(i, i + 1);
            String letters = LETTERS[i];
            lower[i] = letters + key;
            upper[i] = letters.toUpperCase() + key;
            alpha[i] = letters + letters.toUpperCase() + key;
            telephone[i] = key;
            digits[i] = Character.isDigit(key.charAt(0)) ? key : "";
            hex[i] = digits[i];
        }
        hex[1] = "ABC2";
        hex[2] = "DEF3";
        tables.put(KATE_ALPHA.getId(), alpha);
        tables.put(KATE_UPPER.getId(), upper);
        tables.put(KATE_LOWER.getId(), lower);
        tables.put(KATE_TELEPHONE.getId(), telephone);
        tables.put(KATE_NUMERIC.getId(), digits);
        tables.put(KATE_DECIMAL.getId(), digits);
        tables.put(KATE_HEX.getId(), hex);
        tables.put(KATE_IPV4ADDR.getId(), digits);
        tables.put(KATE_DATE.getId(), digits);
        tables.put(KATE_TIME.getId(), digits);
    }

    /**
     * The characters of key in the mode named modeId, in press order; "" when the mode or the key
     * has none.
     */
    public String getListFromKey(String modeId, KeypadKey key) {
        String[] table = (String[]) tables.get(modeId);
        int index = (key == null) ? -1 : KEYS.indexOf(key.value);
        if (table == null || index < 0) {
            return "";
        }
        return table[index];
    }

    public void writeAttributes(DataOutput output) throws IOException {
        output.writeInt(tables.size());
        for (Enumeration e = tables.keys(); e.hasMoreElements();) {
            String mode = (String) e.nextElement();
            String[] table = (String[]) tables.get(mode);
            output.writeUTF(mode);
            for (int i = 0; i < KEYS.length(); i++) {
                output.writeUTF(table[i]);
            }
        }
    }

    public void readAttributes(DataInput input) throws EOFException, IOException {
        Hashtable read = new Hashtable();
        int count = input.readInt();
        for (int n = 0; n < count; n++) {
            String mode = input.readUTF();
            String[] table = new String[KEYS.length()];
            for (int i = 0; i < KEYS.length(); i++) {
                table[i] = input.readUTF();
            }
            read.put(mode, table);
        }
        tables = read;
    }

    public int getClassVersion() {
        return PROPERTY_VERSION;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        for (Enumeration e = tables.keys(); e.hasMoreElements();) {
            String mode = (String) e.nextElement();
            String[] table = (String[]) tables.get(mode);
            buffer.append(mode).append(':');
            for (int i = 0; i < table.length; i++) {
                buffer.append(' ').append(KEYS.charAt(i)).append('=').append(table[i]);
            }
            buffer.append('\n');
        }
        return buffer.toString();
    }
}
