package cip.comp;

import cip.app.Feature;
import cip.go4.Features;

/**
 * A message box: a page with a title, a message (its prompt) and the softkeys of getFeatures. It
 * is opened as a child of the page that shows it, under the name "AlertModel". OK, CANCEL, BACK
 * and EXIT close it, as its default action does; other features go to the parent.
 */
public abstract class SLAlertModel extends SLComponentModel {

    /** The name of every alert page. */
    private static final String ALERT_NAME = "AlertModel";

    public SLAlertModel() {
        super(ALERT_NAME);
    }

    /**
     * @param title the title of the box.
     * @param message the message it shows.
     */
    public SLAlertModel(String title, String message) {
        super(ALERT_NAME);
        setTitle(title);
        setPrompt(message);
    }

    protected void initialize() {
        setDynamicFeatures(getFeatures());
    }

    protected void featureInvoked(Feature feature, int eventType) {
        Object data = feature.getData();
        if (Features.OK.equals(data) || Features.CANCEL.equals(data) || Features.BACK.equals(data)
            || Features.EXIT.equals(data)) {
            removeMe();
        } else {
            deferFeature(feature, eventType);
        }
    }

    /**
     * The default action of an alert closes it.
     */
    public void performDefaultAction() {
        removeMe();
    }

    /**
     * An alert opens no child.
     */
    protected SLComponentModel createChildModel(ListItemModel item) {
        return null;
    }
}
