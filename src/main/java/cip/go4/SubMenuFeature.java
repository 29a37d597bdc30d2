package cip.go4;

import cip.app.State;
import cip.comp.ComponentFeature;

/**
 * Feature type for submenu entries; all constructors pass their arguments to ComponentFeature
 * unchanged.
 */
public final class SubMenuFeature
    extends ComponentFeature
{
    /**
     * One state object shared by every submenu, created once when the class loads.
     */
    public static final State SUBMENU_STATE = State.createState();

    public SubMenuFeature(final String label, final boolean blocked,
        final int valueId, final Object stateData)
    {
        super(label, blocked, valueId, stateData);
    }

    public SubMenuFeature(final String label, final boolean blocked,
        final int valueId, final Object stateData, final int state)
    {
        super(label, blocked, valueId, stateData, state);
    }

    public SubMenuFeature(final String label, final boolean blocked,
        final int valueId, final Object stateData, final int optionId,
        final int state)
    {
        super(label, blocked, valueId, stateData, optionId, state);
    }
}
