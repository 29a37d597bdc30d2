package cip.app;

/**
 * The navigation keys as the applications see them: the four directions, the diagonals, select
 * and back. Each key is a single instance, compared by identity.
 */
public final class NavigationKey {

    public static final NavigationKey UP = new NavigationKey("Up");
    public static final NavigationKey DOWN = new NavigationKey("Down");
    public static final NavigationKey LEFT = new NavigationKey("Left");
    public static final NavigationKey RIGHT = new NavigationKey("Right");
    public static final NavigationKey UP_LEFT = new NavigationKey("UpLeft");
    public static final NavigationKey UP_RIGHT = new NavigationKey("UpRight");
    public static final NavigationKey DOWN_LEFT = new NavigationKey("DownLeft");
    public static final NavigationKey DOWN_RIGHT = new NavigationKey("DownRight");
    public static final NavigationKey SELECT = new NavigationKey("Select");
    public static final NavigationKey BACK = new NavigationKey("Back");

    private final String name;

    private NavigationKey(String name) {
        this.name = name;
    }

    /**
     * Returns the key name, such as "Up".
     */
    public String toString() {
        return name;
    }
}
