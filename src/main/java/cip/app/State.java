package cip.app;

/**
 * A state that a Feature can be in. Every State gets its own id when it is created, so ids are
 * unique among all states of the program; a Feature keeps the id of its state (getState), and
 * icons are looked up by that id. The id 0 is never handed out: it stands for "no state", the
 * state that features are usually created with.
 */
public class State {

    /**
     * Next id to hand out.
     */
    private static int nextId = 1;

    private final int id;

    private final String name;

    /**
     * Creates a state with a new unique id.
     *
     * @param name the name of the state, or null for an unnamed state.
     */
    protected State(String name) {
        this.id = newId();
        this.name = name;
    }

    private static synchronized int newId() {
        return nextId++;
    }

    /**
     * Creates an unnamed state with a new unique id.
     *
     * @return the new state.
     */
    public static State createState() {
        return new State(null);
    }

    /**
     * @return the unique id of this state.
     */
    public final int getId() {
        return id;
    }

    /**
     * @return the name given at creation; an unnamed state is named by its id.
     */
    public String getName() {
        return (name != null) ? name : String.valueOf(id);
    }

    /**
     * @return the name of this state.
     */
    public String toString() {
        return getName();
    }
}
