/*
 * A ComponentFeature subtype that adds no behaviour of its own: its three constructors pass the
 * label, enabled flag, state, data and the optional option and state codes straight to the
 * superclass.
 */
package cip.go4;

import cip.app.State;
import cip.comp.ComponentFeature;

public final class SubMenuFeature
    extends ComponentFeature
{
    /**
     * A State made once, when the class loads, by State.createState.
     */
    public static final State SUBMENU_STATE = State.createState();

    public SubMenuFeature(final String label, final boolean enabled,
        final int state, final Object data)
    {
        super(label, enabled, state, data);
    }

    public SubMenuFeature(final String label, final boolean enabled,
        final int state, final Object data, final int stateCodes)
    {
        super(label, enabled, state, data, stateCodes);
    }

    public SubMenuFeature(final String label, final boolean enabled,
        final int state, final Object data, final int optionCodes,
        final int stateCodes)
    {
        super(label, enabled, state, data, optionCodes, stateCodes);
    }
}
