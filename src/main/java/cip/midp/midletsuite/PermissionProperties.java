package cip.midp.midletsuite;

/**
 * Reads the "key: value" lines of the MIDP security policy file. Unlike JadProperties, a key may
 * repeat (each "domain:", "alias:" or "allow:" line is kept, in file order, for getKeyAt and
 * getValueAt), and a key may name a level with a default in parentheses, as in
 * "blanket(session)".
 */
public class PermissionProperties extends JadProperties {

    /**
     * Keeps every pair, so repeated keys are not merged.
     */
    protected void putProperty(String key, String value) {
        addProperty(key, value);
    }

    /**
     * A key is made of letters, with optional parentheses.
     */
    protected boolean checkKeyChars(String key) {
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (!Character.isLetter(c) && c != '(' && c != ')') {
                return false;
            }
        }
        return true;
    }
}
