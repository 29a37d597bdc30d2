/*
 * Immutable pairing of a name with a Condition, both fixed at construction.
 */
package cip.comp;

import cip.util.Condition;

public class WaitData {
    public final String name;
    public final Condition condition;

    public WaitData(final String name, final Condition condition) {
        this.name = name;
        this.condition = condition;
    }
}
