package cip.comp;

import cip.props.Property;

/**
 * A list item shown with an icon, named by the page (for example "bt_headset"), and an item
 * state that selects the look of the icon (for a device: 0 idle, 1 connecting, 2 connected).
 */
public class IconListItemModel extends ListItemModel {

    protected static final int FIELD_ICON = 0x80;

    private String icon;
    private int itemState = 0;

    public IconListItemModel(int type, String id, int index, String label, String labelValue,
                             Property property, String icon) {
        this(type, id, index, label, labelValue, property, icon, null);
    }

    /**
     * @param data the data the item carries.
     */
    public IconListItemModel(int type, String id, int index, String label, String labelValue,
                             Property property, String icon, Object data) {
        super(type, id, index, label, labelValue, property, true, false, data);
        this.icon = icon == null ? "" : icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon == null ? "" : icon;
        changeMask |= FIELD_ICON;
    }

    public int getItemState() {
        return itemState;
    }

    public void setItemState(int state) {
        itemState = state;
        changeMask |= FIELD_ICON;
    }

    protected java.util.List getAllAttrsInJson() {
        java.util.List attrs = super.getAllAttrsInJson();
        attrs.add(QtProvider.makeJsonAttribute("icon", icon));
        attrs.add(QtProvider.makeJsonAttribute("itemState", itemState));
        return attrs;
    }

    protected java.util.List getChangedAttrsInJson() {
        java.util.List attrs = super.getChangedAttrsInJson();
        if ((changeMask & FIELD_ICON) != 0) {
            attrs.add(QtProvider.makeJsonAttribute("icon", icon));
            attrs.add(QtProvider.makeJsonAttribute("itemState", itemState));
        }
        return attrs;
    }
}
