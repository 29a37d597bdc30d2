package cip.app;

/**
 * Something the user can invoke: a softkey, a key, a line key, a menu entry. A Feature carries
 * what is shown for it (label, state, enabled flag, icons, data) and tells its FeatureManager when
 * that changes. invoke(reason) passes the invocation to onInvoke when the feature wants that
 * reason.
 * <p>
 * The reasons are the key edges, one bit each: 2 key down, 4 key up, 8 repeat, 16 release (see
 * getInvokeReason). A feature only takes the edges set in its invocation flags; the reason 0 is an
 * invocation without a key edge (invoke()) and is always taken.
 */
public abstract class Feature implements Cloneable {

    private static final int INVOKE_ANY = 0;
    private static final int INVOKE_DOWN = 2;
    private static final int INVOKE_UP = 4;
    private static final int INVOKE_REPEAT = 8;
    private static final int INVOKE_RELEASE = 16;

    /**
     * The feature that does nothing; used where a list needs an entry but no feature is there.
     */
    public static final Feature NULL_FEATURE = new Feature("", false, 0, null) {
        protected void onInvoke(int reason) {
        }
    };

    private String label;
    private boolean enabled;
    /**
     * While set, getEnabled answers provisionalEnabled instead of enabled.
     */
    private boolean provisional;
    private boolean provisionalEnabled;
    private int state;
    private Object data;
    private int invocationFlags;
    private int helpIndex;
    private int helpAppId;
    private int code;
    private int mode;
    private int type;
    private String icon = "";
    private String disabledIcon = "";
    private boolean rtl;
    private FeatureManager manager;
    private boolean annunciatorEnabled = true;

    /**
     * Creates an empty feature: no label, disabled, no state, no data.
     */
    protected Feature() {
        this("", false, 0, null);
    }

    /**
     * Creates a feature that is invoked on key down.
     *
     * @param label the label shown for it.
     * @param enabled whether it is enabled.
     * @param state the id of its State, 0 for none.
     * @param data the data it carries.
     */
    protected Feature(String label, boolean enabled, int state, Object data) {
        this(label, INVOKE_DOWN, enabled, state, data, 0, -1);
    }

    /**
     * @param label the label shown for it.
     * @param invocationFlags the key edges it is invoked on.
     * @param enabled whether it is enabled.
     * @param state the id of its State, 0 for none.
     * @param data the data it carries.
     * @param helpIndex its help index.
     * @param code its feature code, -1 for none.
     */
    protected Feature(String label, int invocationFlags, boolean enabled, int state, Object data, int helpIndex, int code) {
        this.label = label;
        this.invocationFlags = invocationFlags;
        this.enabled = enabled;
        this.state = state;
        this.data = data;
        this.helpIndex = helpIndex;
        this.code = code;
    }

    /**
     * Maps a key action to the reason a feature is invoked with. A pushed key (XSI), or null, gives
     * 0: invoked whatever the invocation flags are.
     */
    public static int getInvokeReason(KeyAction keyAction) {
        if (keyAction == KeyAction.DOWN) {
            return INVOKE_DOWN;
        } else if (keyAction == KeyAction.UP) {
            return INVOKE_UP;
        } else if (keyAction == KeyAction.REPEAT) {
            return INVOKE_REPEAT;
        } else if (keyAction == KeyAction.RELEASE) {
            return INVOKE_RELEASE;
        }
        return INVOKE_ANY;
    }

    /**
     * Does what the feature does.
     *
     * @param reason the reason it was invoked with.
     */
    protected abstract void onInvoke(int reason);

    /**
     * Invokes the feature without a key edge.
     */
    public void invoke() {
        invoke(INVOKE_ANY);
    }

    /**
     * Invokes the feature if it wants the reason.
     *
     * @param reason the key edge, or 0.
     */
    public void invoke(int reason) {
        if (wantsInvocation(reason)) {
            onInvoke(reason);
        }
    }

    /**
     * Invokes the feature with the reason of a key action (getInvokeReason).
     */
    public void invoke(KeyAction keyAction) {
        invoke(getInvokeReason(keyAction));
    }

    /**
     * @return true for the reason 0 and for every reason that shares a bit with the invocation
     *         flags.
     */
    public boolean wantsInvocation(int reason) {
        return reason == INVOKE_ANY || (invocationFlags & reason) != 0;
    }

    public int getInvocationFlags() {
        return invocationFlags;
    }

    public void setInvocationFlags(int invocationFlags) {
        this.invocationFlags = invocationFlags;
    }

    /** Sets whether the feature is announced when it changes. */
    public void setAnnunciatorEnabled(boolean annunciatorEnabled) {
        this.annunciatorEnabled = annunciatorEnabled;
    }

    /**
     * Tells the manager, if there is one, that this feature changed.
     */
    public void changed() {
        final FeatureManager theManager = manager;
        if (theManager != null) {
            theManager.featureChanged(this);
        }
    }

    public FeatureManager getManager() {
        return manager;
    }

    public void setManager(FeatureManager manager) {
        this.manager = manager;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        setLabel(label, true);
    }

    /**
     * @param notify whether the manager is told (changed()).
     */
    public void setLabel(String label, boolean notify) {
        this.label = label;
        if (notify) {
            changed();
        }
    }

    /**
     * @return the provisional enabled flag while one is set, else the enabled flag.
     */
    public boolean getEnabled() {
        return provisional ? provisionalEnabled : enabled;
    }

    /**
     * @return the enabled flag, whatever provisional flag is set.
     */
    public boolean getRawEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        setEnabled(enabled, true);
    }

    /**
     * @param notify whether the manager is told (changed()).
     */
    public void setEnabled(boolean enabled, boolean notify) {
        this.enabled = enabled;
        if (notify) {
            changed();
        }
    }

    /**
     * Overrides the enabled flag until clearProvisionalEnabled; the enabled flag itself is kept.
     *
     * @param notify whether the manager is told (changed()).
     */
    public void setProvisionalEnabled(boolean enabled, boolean notify) {
        this.provisional = true;
        this.provisionalEnabled = enabled;
        if (notify) {
            changed();
        }
    }

    /**
     * Drops the provisional enabled flag, so getEnabled answers the enabled flag again.
     *
     * @param notify whether the manager is told (changed()).
     */
    public void clearProvisionalEnabled(boolean notify) {
        this.provisional = false;
        if (notify) {
            changed();
        }
    }

    /**
     * @return the id of the feature's State, 0 for none.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        setState(state, true);
    }

    /**
     * @param notify whether the manager is told (changed()).
     */
    public void setState(int state, boolean notify) {
        this.state = state;
        if (notify) {
            changed();
        }
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        setData(data, true);
    }

    /**
     * @param notify whether the manager is told (changed()).
     */
    public void setData(Object data, boolean notify) {
        this.data = data;
        if (notify) {
            changed();
        }
    }

    public int getHelpIndex() {
        return helpIndex;
    }

    public void setHelpIndex(int helpIndex) {
        this.helpIndex = helpIndex;
    }

    /**
     * Sets the id of the application whose help the help index belongs to.
     */
    public void setHelpAppId(int helpAppId) {
        this.helpAppId = helpAppId;
    }

    /**
     * @return the feature code, -1 for none.
     */
    public int getCode() {
        return code;
    }

    /**
     * @return the softkey mode.
     */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Sets the softkey type, which is held as the softkey mode (getMode).
     *
     * @return this feature.
     */
    public Feature setSKType(int skType) {
        this.mode = skType;
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the icon path, "" for none.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * @return the path of the icon shown while disabled, "" for none.
     */
    public String getDisabledIcon() {
        return disabledIcon;
    }

    public void setDisabledIcon(String disabledIcon) {
        this.disabledIcon = disabledIcon;
    }

    /**
     * @return whether the icon is mirrored in right-to-left languages.
     */
    public boolean isRtl() {
        return rtl;
    }

    public void setRtl(boolean rtl) {
        this.rtl = rtl;
    }

    /**
     * Copies this feature. The copy has no manager.
     *
     * @return new feature
     */
    public Feature copy() {
        try {
            final Feature copy = (Feature) clone();
            copy.manager = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            // Feature is Cloneable, so this does not happen.
            throw new InternalError(e.toString());
        }
    }

    /**
     * Copies this feature to provided object. The manager is not copied.
     *
     * @param copy container to copy to.
     * @return the filled container.
     */
    protected Feature copy(final Feature copy) {
        copy.label = label;
        copy.enabled = enabled;
        copy.provisional = provisional;
        copy.provisionalEnabled = provisionalEnabled;
        copy.state = state;
        copy.data = data;
        copy.invocationFlags = invocationFlags;
        copy.helpIndex = helpIndex;
        copy.helpAppId = helpAppId;
        copy.code = code;
        copy.mode = mode;
        copy.type = type;
        copy.icon = icon;
        copy.disabledIcon = disabledIcon;
        copy.rtl = rtl;
        copy.annunciatorEnabled = annunciatorEnabled;
        return copy;
    }
}
