/*
 * Item view for desktop images that can limit navigation to two directions, turning each direction
 * key into the control's left or right move. The one-argument constructor turns full navigation
 * on.
 */
package cip.setg;

import cip.app.NavigationKey;
import cip.comp.Component2ControlIF;

public class DesktopItemView extends ItemView {

    private boolean allowFullNavigation;

    public DesktopItemView(Component2ControlIF ccif, boolean allowFullNavigation) {
        super(ccif);
        this.allowFullNavigation = allowFullNavigation;
    }

    public DesktopItemView(Component2ControlIF ccif) {
        this(ccif, true);
    }

    protected void processNavigationKey(NavigationKey navKey) {
        // With full navigation off, up, left and the two left diagonals move left, while down,
        // right and the two right diagonals move right. Other keys do nothing.
        if (allowFullNavigation)
            super.processNavigationKey(navKey);
        else if (navKey == NavigationKey.UP || navKey == NavigationKey.LEFT ||
                navKey == NavigationKey.UP_LEFT || navKey == NavigationKey.DOWN_LEFT)
            theControl.left();
        else if (navKey == NavigationKey.DOWN || navKey == NavigationKey.RIGHT ||
                navKey == NavigationKey.UP_RIGHT || navKey == NavigationKey.DOWN_RIGHT)
            theControl.right();
    }

}
