package cip.callui;

/**
 * State of a line: one of a fixed set of static states, or a
 * dynamic state carrying a stateData object.
 */
public class LineControlState {

    private final String name;

    /**
     * Private, so the only instances are the static states below and DynamicState objects. Static
     * states can be compared by reference.
     */
    private LineControlState(String stateName) {
        this.name = stateName;
    }


    /**
     * Overridden to provide more information
     *
     * @return String description of the state
     */
    public String toString() {
        return name;
    }

    /**
     * The set of static states for the line
     */
    final public static LineControlState UNKNOWN =      new LineControlState("UNKNOWN");
    final public static LineControlState ONHOOK =       new LineControlState("ONHOOK");
    final public static LineControlState OFFHOOK =      new LineControlState("OFFHOOK");
    final public static LineControlState RINGIN =       new LineControlState("RINGIN");
    final public static LineControlState RINGOUT =      new LineControlState("RINGOUT");
    final public static LineControlState HOLD =         new LineControlState("HOLD");
    final public static LineControlState REMOTEINUSE =  new LineControlState("REMOTEINUSE");


    /**
     * Static method to create a dynamic state.
     *
     * @param stateData object to define the state
     * @return the dynamic state
     */
    static public DynamicState createDynamicState(Object stateData) {
        return new DynamicState(stateData);
    }

    /**
     * Class to represent a dynamic state
     */
    static final public class DynamicState extends LineControlState {

        DynamicState(Object stateToCreate) {
            // Every dynamic state shares the name DYNAMIC. They differ only through stateData.
            super("DYNAMIC");
            stateData = stateToCreate;
        }

        public String toString() {
            // For example, stateData "x" prints DYNAMIC(x), and null prints DYNAMIC(null).
            return super.toString() + "(" + stateData + ")";
        }

        public Object getStateData() {
            return stateData;
        }

        /**
         * State data used to define the state
         */
        private Object stateData;
    }
}
