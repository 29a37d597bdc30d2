/*
 * Ranks three call groups by weight, user above selected above unspecified, and stores each weight
 * as its IntEnum id. The weights sit at bit 27 (1 << 27 = 134217728), above CallControlState's
 * largest, 11 << 19 = 5767168, and 3 << 27 still fits in a positive int.
 */
package cip.callagent;

import cip.util.IntEnum;

final class CallGroup extends IntEnum {
    private static final int SHIFT_VALUE =                27;
    private static final int USER_GROUP_WEIGHT =          (3 << SHIFT_VALUE);
    private static final int SELECTED_GROUP_WEIGHT =      (2 << SHIFT_VALUE);
    private static final int UNSPECIFIED_GROUP_WEIGHT =   (1 << SHIFT_VALUE);

    public static final CallGroup USER_GROUP = new CallGroup("USER", USER_GROUP_WEIGHT);
    public static final CallGroup SELECTED_GROUP = new CallGroup("SELECTED", SELECTED_GROUP_WEIGHT);
    public static final CallGroup UNSPECIFIED_GROUP = new CallGroup("UNSPECIFIED", UNSPECIFIED_GROUP_WEIGHT);

    private final String name;
    
    private CallGroup(final String name, final int weight) {
        super(weight);
        this.name = name;
    } 
    
    public String toString() {
        return (new StringBuffer().append("CALL GROUP - ").append(this.name)).toString();
    }
  
    int getWeight() {
        return (this.getId());
    }
}
