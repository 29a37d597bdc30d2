package cip.l10n;

/**
 * A phrase that takes values, e.g. a label followed by a number. Its text is
 * the placeholder of its id (see PhraseTags.getPhraseText) followed by the
 * values: "[id: value1, value2]".
 */
public class FormattedPhrase {

    private final int id;

    /**
     * @param id the phrase id.
     */
    public FormattedPhrase(int id) {
        this.id = id;
    }

    /**
     * Returns the phrase with one value.
     */
    public String toString(Object value) {
        return toString(new Object[] { value });
    }

    /**
     * Returns the phrase with two values.
     */
    public String toString(Object value1, Object value2) {
        return toString(new Object[] { value1, value2 });
    }

    /**
     * Returns the phrase with the given values, in order.
     */
    public String toString(Object[] values) {
        StringBuffer sb = new StringBuffer();
        sb.append('[').append(id);
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? ": " : ", ");
            sb.append(values[i]);
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * Returns the phrase without values.
     */
    public String toString() {
        return PhraseTags.getPhraseText(id);
    }
}
