package cip.go4;

import cip.app.State;
import cip.comp.ComponentFeature;

/**
 * Component feature for a check box. CHECKED_STATE and UNCHECKED_STATE are each created once and
 * shared by all instances. The constructors pass their arguments to the superclass unchanged.
 */
public final class CheckBoxFeature extends ComponentFeature
{
    /**
     * The <code>State</code> indicating that this Feature is checked.
     */
    public static final State CHECKED_STATE = State.createState();

    /**
     * A second <code>State</code> indicates that this Feature is not checked.
     */
    public static final State UNCHECKED_STATE = State.createState();

    public CheckBoxFeature(String label, boolean enabled, int extra, Object data)
    {
        super(label, enabled, extra, data);
    }

    public CheckBoxFeature(String label, boolean enabled, int extra, Object data, int style)
    {
        super(label, enabled, extra, data, style);
    }

    /**
     * This constructor allows all properties to be initialized.
     * 
     * @param label
     *            assigned <code>String</code> label.
     * @param enabled
     *            enabled state
     * @param extra
     * @param data
     * @param style
     * @param alignment
     */
    public CheckBoxFeature(String label, boolean enabled, int extra, Object data, int style, int alignment)
    {
        super(label, enabled, extra, data, style, alignment);
    }

 
}
