package cip.srvc;

import cip.comp.IconListItemModel;
import cip.comp.ListItemType;
import cip.comp.QtProvider;

/**
 * One item of an XSI menu page: its label is the item's name, its data the URL (or macro) the
 * item runs. An item of an icon menu also shows the icon of its icon index.
 *
 * @see MenuResponse
 */
final class XsiMenuListItemModel extends IconListItemModel
{
    /** The id of the icon state of the item, -1 for none. */
    private final int iconStateId;

    /**
     * An item of an icon menu.
     *
     * @param iconStateId The id of the icon state, -1 for none.
     * @param index       The position of the item.
     * @param id          The id of the item.
     * @param url         The URL the item runs.
     * @param label       The name shown.
     * @param src         The icon image, "" for none.
     */
    XsiMenuListItemModel(int iconStateId, int index, String id, String url, String label, String src)
    {
        super(ListItemType.TYPE_ICONMENUITEM, id, index, label, "", null, src, url);
        this.iconStateId = iconStateId;
    }

    /**
     * An item of a plain menu.
     *
     * @param iconStateId The id of the icon state, -1 for none.
     * @param id          The id of the item.
     * @param url         The URL the item runs.
     * @param label       The name shown.
     * @param labelValue  The text shown beside the name.
     */
    XsiMenuListItemModel(int iconStateId, String id, String url, String label, String labelValue)
    {
        super(ListItemType.TYPE_XSIMENU, id, 0, label, labelValue, null, "", url);
        this.iconStateId = iconStateId;
    }

    protected java.util.List getAllAttrsInJson()
    {
        java.util.List attrs = super.getAllAttrsInJson();
        attrs.add(QtProvider.makeJsonAttribute("iconState", iconStateId));
        return attrs;
    }
}
