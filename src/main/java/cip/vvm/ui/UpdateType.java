package cip.vvm.ui;

/**
 * How a screen of the client is brought up to date.
 */
public final class UpdateType {

    /** Fetch the data from the server now, on a thread of its own, and show it when it arrives. */
    public static final UpdateType UPDATE_NOW_IN_BACKGROUND = new UpdateType("UPDATE_NOW_IN_BACKGROUND");

    private final String name;

    private UpdateType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
