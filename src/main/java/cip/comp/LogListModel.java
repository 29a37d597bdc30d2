package cip.comp;

import cip.app.Feature;

import java.util.StringTokenizer;

/**
 * A page that shows a text, such as a log or statistics, as a list of its lines. The subclass
 * gives the text (getText) and sets the list from createMenuItems.
 */
public abstract class LogListModel extends SLMenuModel {

    public LogListModel(String name, Feature feature) {
        super(name, feature);
    }

    /**
     * @return the text, one entry a line.
     */
    public abstract String getText();

    /**
     * @return one item for each line of the text that is not empty; the line is its value.
     */
    protected Object[] createMenuItems() {
        StringTokenizer st = new StringTokenizer(getText(), "\n");
        Object[] items = new Object[st.countTokens()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new ListItemModel(ListItemType.TYPE_NORMAL, "line" + i, i, "", st.nextToken(), null,
                true, false);
        }
        return items;
    }
}
