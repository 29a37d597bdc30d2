/*
 * Immutable pair of payload data and an Integer entry, which may be null.
 */
package cip.comp;

public class SetEventData {
    public final Object data;
    public final Integer entry;

    public SetEventData(final Object data, final Integer entry) {
        this.data = data;
        this.entry = entry;
    }
}
