/*
 * Eight direction singletons for navigation keys, compared by identity; the private constructor
 * allows no others. There is no Select here, although NavigationValues defines a native Select
 * code 9.
 */
package cip.g3.userio;

public class NavigationKey {
    private NavigationKey() {
    }

    public static final NavigationKey Up = new NavigationKey();
    public static final NavigationKey Down = new NavigationKey();
    public static final NavigationKey Left = new NavigationKey();
    public static final NavigationKey Right = new NavigationKey();
    public static final NavigationKey UpLeft = new NavigationKey();
    public static final NavigationKey UpRight = new NavigationKey();
    public static final NavigationKey DownLeft = new NavigationKey();
    public static final NavigationKey DownRight = new NavigationKey();
}
