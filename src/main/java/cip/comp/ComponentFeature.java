package cip.comp;

import cip.app.ApplicationFeature;
import cip.app.FeatureManager;
import cip.util.ListValue;

import java.util.Vector;

/**
 * The feature of a component: besides what a feature carries (label, state, enabled flag, data)
 * it holds what the component's displays show: a title, a prompt, the elements of its list and
 * the data of its full display. The item displays of the component (item managers) and its full
 * display (full manager) are told when it changes.
 */
public class ComponentFeature extends ApplicationFeature {

    /** Refresh title flag bit: the title belongs to an external (CME) page and is shown as it is. */
    public static final int REFRESH_TITLE_BY_EXT_CME_PAGE = 1;

    /** The elements of the component's list. */
    protected ListValue elements = new ListValue();

    /** The full display showing the component; null when none. */
    protected FeatureManager fullManager;

    /** The item displays showing the component. */
    private final Vector itemManagers = new Vector();

    private String title;
    private String prompt = "";
    private Object fullData;

    /**
     * @param label the label shown for it.
     * @param enabled whether it is enabled.
     * @param state the id of its State, 0 for none.
     * @param data the data it carries.
     */
    public ComponentFeature(String label, boolean enabled, int state, Object data) {
        this(label, enabled, state, label, data, 0, 0);
    }

    /**
     * @param stateCodes the codes of the states of the component's item display.
     */
    public ComponentFeature(String label, boolean enabled, int state, Object data, int stateCodes) {
        this(label, enabled, state, label, data, 0, stateCodes);
    }

    /**
     * @param optionCodes the codes of the options of the component's item display.
     * @param stateCodes the codes of the states of the component's item display.
     */
    public ComponentFeature(String label, boolean enabled, int state, Object data, int optionCodes,
                            int stateCodes) {
        this(label, enabled, state, label, data, optionCodes, stateCodes);
    }

    /**
     * The option and state codes belong to the item displays, which take them from their own
     * constructors; the feature keeps none.
     *
     * @param title the title of the component's full display.
     */
    public ComponentFeature(String label, boolean enabled, int state, String title, Object data,
                            int optionCodes, int stateCodes) {
        super(label, enabled, state, data);
        this.title = title;
    }

    /**
     * Tells the manager of the feature, the full display and the item displays that it changed.
     */
    public void changed() {
        super.changed();
        FeatureManager full = fullManager;
        if (full != null && full != getManager()) {
            full.featureChanged(this);
        }
        Object[] items;
        synchronized (itemManagers) {
            items = itemManagers.toArray();
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i] != getManager() && items[i] != full) {
                ((FeatureManager) items[i]).featureChanged(this);
            }
        }
    }

    // ------------------------------------------------------------------ managers

    /**
     * Makes the full display the one that shows the component.
     */
    public void addFullManager(FeatureManager manager) {
        fullManager = manager;
    }

    public void removeFullManager() {
        fullManager = null;
    }

    public void addItemManager(FeatureManager manager) {
        synchronized (itemManagers) {
            if (!itemManagers.contains(manager)) {
                itemManagers.addElement(manager);
            }
        }
    }

    // ------------------------------------------------------------------ display data

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        setTitle(title, true);
    }

    /**
     * @param notify whether the displays are told.
     */
    public void setTitle(String title, boolean notify) {
        this.title = title;
        if (notify) {
            changed();
        }
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
        changed();
    }

    /**
     * @return the prompt shown with an animated icon; components set none.
     */
    public String getPromptWithAniIcon() {
        return "";
    }

    /**
     * @return whether the prompt is an error text; components set none.
     */
    public boolean getErrorTextFlag() {
        return false;
    }

    /**
     * @return how the title is refreshed; 0, the default, for components.
     */
    public int getRefreshTitleFlag() {
        return 0;
    }

    /**
     * @return the elements of the component's list.
     */
    public ListValue getElements() {
        return elements;
    }

    /**
     * @return the data of the full display, null for none.
     */
    public Object getFullData() {
        return fullData;
    }

    /**
     * Sets the data of the full display; null only clears it.
     */
    public void setFullData(Object data) {
        setFullData(data, data != null);
    }

    /**
     * @param notify whether the displays are told.
     */
    public void setFullData(Object data, boolean notify) {
        fullData = data;
        if (notify) {
            changed();
        }
    }
}
